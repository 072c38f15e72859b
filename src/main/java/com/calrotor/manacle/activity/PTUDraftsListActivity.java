/*
 * Lists locally stored PTU inspection drafts for one type and lets the user check rows, then
 * either upload the checked completed drafts or delete the checked drafts. onResume reloads the
 * drafts from AppDatabaseHelper, sorts them and rebinds the adapter. Both sync and delete call
 * onResume afterwards to refresh the screen. Selection is read from the checkbox in each row view,
 * so index i of drafts must match list row i. Each draft keeps its unique id in the longitude
 * field and its image path in remarks. syncDrafts shows how the other fields map to request keys.
 */
package com.calrotor.manacle.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.DraftsAdapter2;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.HawkerRecord;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PTUDraftsListActivity extends AppCompatActivity {

    private TextView noDataTextView;
    private CoordinatorLayout coordinatorLayout;
    private ListView listView;
    /**
     * Simple class name, used as the log tag.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Replaced on every onResume. After sorting, its order is the row order that the checkbox
     * loops rely on.
     */
    private ArrayList<HawkerRecord> drafts;
    private AppDatabaseHelper dbHelper;
    /**
     * Shared by sync: shown before syncDrafts, then dismissed at the end of onResume or in a
     * failure branch of the callback.
     */
    private ProgressDialog progressDialog;
    private int userId, ptuTypeId;
    /**
     * Built once in onCreate. Each show() call creates and displays a new dialog from it.
     */
    private AlertDialog.Builder deleteDialogBuilder;
    private String ptuShortName;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Drafts");

        listView = (ListView) findViewById(R.id.list_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        noDataTextView = (TextView) findViewById(R.id.no_data_found_text_view);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        userId = AppUtils.getUserProfile(this).getUserId();

        findViewById(R.id.tv_count).setVisibility(View.GONE);

        dbHelper = new AppDatabaseHelper(this);

        // Selects which drafts the database query returns. -1927 is used when the extra is
        // missing.
        ptuTypeId = getIntent().getIntExtra("ptu_type_id", -1927);
        ptuShortName = getIntent().getStringExtra("ptu_short_name");

        // Reopens the tapped draft in the inspection screen in draft mode. Its circle id is sent
        // as the type id, and its remarks path is turned into a file Uri for the image.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HawkerRecord selectedFile = drafts.get(position);
                Intent intent = new Intent(PTUDraftsListActivity.this, CreatePTUInspectionActivity.class);
                intent.putExtra("ptu_short_name", ptuShortName);
                intent.putExtra("drafts_data", selectedFile);
                intent.putExtra("ptu_type_id", selectedFile.getCircleId());
                intent.putExtra("image_path", com.ipaulpro.afilechooser.utils.FileUtils.getUri(new File(selectedFile.getRemarks())));
                intent.putExtra("page_type", "page_draft");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        buildDeleteDialog();
    }

    /**
     * Hides sync and delete when there are no drafts. invalidateOptionsMenu after a sync or delete
     * re-runs this, so both items vanish once the list empties.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_drafts, menu);

        if (drafts.isEmpty()) {
            menu.findItem(R.id.sync_data).setVisible(false);
            menu.findItem(R.id.delete_data).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The dialog is shown only when at least one checked draft is completed. syncDrafts
            // then sends only those, skipping checked incomplete ones.
            case R.id.sync_data:
                if (hasSyncableDrafts()) {
                    progressDialog.show();
                    syncDrafts();
                    return true;
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select completed drafts only !");
                    return true;
                }

            // The confirmation dialog appears only when at least one row is checked.
            case R.id.delete_data:
                if (hasSelectedDrafts()) {
                    deleteDialogBuilder.show();
                    return true;
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select an item first !");
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        drafts = new ArrayList<>();
        // The list from getDraftPtus replaces the empty one created just above.
        drafts = dbHelper.getDraftPtus(ptuTypeId);

        // Sorts by unique id as strings, in descending order. For example "20" comes before "100",
        // because '2' > '1'.
        Collections.sort(drafts, new Comparator() {
            public int compareDrafts(HawkerRecord firstFile, HawkerRecord secondFile) {

                return secondFile.getLongitude().compareTo(firstFile.getLongitude());

            }

            @Override
            public int compare(Object firstFile, Object secondFile) {

                return compareDrafts((HawkerRecord) firstFile, (HawkerRecord) secondFile);
            }
        });

        // With no drafts, the list is hidden and the placeholder shown. The old adapter is not
        // replaced.
        if (drafts.isEmpty()) {
            listView.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
        } else {

            DraftsAdapter2 adapter = new DraftsAdapter2(this, coordinatorLayout, drafts, "PTU_DRAFTS");
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Ends the sync spinner when onResume is called after a successful upload.
        progressDialog.dismiss();
    }

    /**
     * Collects every checked draft with status 35 into a JSON array, plus a map from unique id to
     * image file, then posts both as one multipart request. Nothing is sent if no row qualifies.
     */
    private void syncDrafts() {

        JsonArray inspections_jsonArray = new JsonArray();
        HashMap<String, File> filesMap = new HashMap<>();
        boolean syncable = false;

        for (int i = 0; i < drafts.size(); i++) {

            // Reads the row view for index i from the ListView so its checkbox state can be
            // checked.
            View v = AppUtils.getViewByPosition(i, listView);
            CheckBox box = (CheckBox) v.findViewById(R.id.check_select_box);

            // status 35 marks a completed draft
            if (box.isChecked() && drafts.get(i).getStatus() == 35) {

                syncable = true;
                HawkerRecord draft = drafts.get(i);
                String uniqueId = draft.getLongitude();
                String filePath = draft.getRemarks();
                JsonObject inspection_object = new JsonObject();
                // Maps the draft fields onto the server's inspection keys. The unique id is sent
                // both as data_unique_id and inspection_image_id, so each JSON entry can be
                // matched to its file part.
                inspection_object.addProperty("user_id", Integer.valueOf(userId));
                inspection_object.addProperty("custom_address", draft.getLatitude());
                inspection_object.addProperty("data_unique_id", draft.getLongitude());
                inspection_object.addProperty("maintenance_status", Integer.valueOf(draft.getWardId()));
                inspection_object.addProperty("ptu_id", Integer.valueOf(draft.getZoneId()));
                inspection_object.addProperty("geo_address", draft.getFirstName());
                inspection_object.addProperty("inspection_date_time", draft.getGeoAddress());
                inspection_object.addProperty("lat", draft.getLastName());
                inspection_object.addProperty("lng", draft.getMobileNo());
                inspection_object.addProperty("remarks", draft.getDepartment());
                inspection_object.addProperty("inspection_image_id", uniqueId);
                inspections_jsonArray.add(inspection_object);
                Log.v(tag, uniqueId + ": " + filePath);

                // Keyed by unique id, so two drafts with the same id leave only the later file.
                filesMap.put(uniqueId, new File(filePath));
            }
        }

        if (syncable) {
            JsonObject dataJson = new JsonObject();
            JsonObject topJson = new JsonObject();
            JsonParser parser = new JsonParser();
            // The resulting body is {"response":{"ptuInspection":[ ... ]}}. Both levels are
            // rebuilt by parsing their string form.
            topJson.add("ptuInspection", parser.parse(String.valueOf(inspections_jsonArray)));
            dataJson.add("response", parser.parse(String.valueOf(topJson)));

            final MultipartBody.Part[] fileParts;

            // Every qualifying draft adds a map entry, so the map is non-empty whenever syncable
            // is true.
            if (filesMap.size() > 0) {

                final String[] fileKeys = filesMap.keySet().toArray(new String[0]);
                fileParts = new MultipartBody.Part[fileKeys.length];
                for (int k = 0; k < fileKeys.length; k++) {

                    String key = fileKeys[k];
                    File file = filesMap.get(key);
                    if (file != null && file.exists()) {
                        // The part name carries the unique id, e.g. draft_files[abc]. The existing
                        // file is sent as the body under its own file name.
                        fileParts[k] = MultipartBody.Part.createFormData("draft_files[" + key + "]", file.getName(),
                                RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    } else {
                        // A missing file still sends a part with the same key and an empty value,
                        // keeping one part per draft.
                        fileParts[k] = MultipartBody.Part.createFormData("draft_files[" + key + "]", "");
                    }
                }
            } else {
                fileParts = null;
            }

            // Sends the file parts, the JSON as a form-data body, the user id, the bearer token
            // and the accept type.
            ApiClient.getClient().create(OfficerApiService.class)
                    .syncPtuInspection(fileParts,
                            RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(dataJson)),
                            userId,
                            "Bearer " + AppUtils.getAuthToken(this),
                            "application/json")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {

                                JsonObject responseJson, dataJson;
                                responseJson = response.body();
                                dataJson = response.body();

                                // On success the server returns the synced ids as one
                                // comma-separated string. For example "a1,b2" deletes two rows
                                // from drafts_ptu_table.
                                if (responseJson.get("response").getAsBoolean()) {
                                    String uniqueIds = dataJson.get("data_unique_id").getAsString();

                                    String[] uniqueId_array = uniqueIds.split(",");

                                    for (String uniqueId : uniqueId_array) {
                                        dbHelper.deleteWhereEquals("drafts_ptu_table", "unique_id", uniqueId);
                                    }
                                    AppUtils.showToast(PTUDraftsListActivity.this, ptuShortName + " draft(s) synced successfully !", 1);
                                    // The menu is refreshed, then onResume reloads the remaining
                                    // drafts and dismisses the progress dialog.
                                    invalidateOptionsMenu();
                                    onResume();
                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, PTUDraftsListActivity.this, true,
                                            "Sorry !", "Please try again later !");
                                }
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(coordinatorLayout, PTUDraftsListActivity.this, true,
                                        "Alert !", "Something went wrong !");
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            progressDialog.dismiss();
                            call.cancel();
                            AppUtils.showSnackbar(coordinatorLayout, PTUDraftsListActivity.this, true,
                                    "Alert !", AppUtils.getErrorMessage(t));
                        }
                    });
        }
    }

    /**
     * Deletes each checked row's draft by its unique id. drafts is not changed inside the loop, so
     * indices stay aligned with rows until onResume reloads.
     */
    private void deleteSelectedDrafts() {

        boolean deletable = false;
        for (int i = 0; i < drafts.size(); i++) {

            View v = AppUtils.getViewByPosition(i, listView);
            CheckBox box = (CheckBox) v.findViewById(R.id.check_select_box);
            if (box.isChecked()) {

                deletable = true;
                dbHelper.deleteWhereEquals("drafts_ptu_table", "unique_id",
                        drafts.get(i).getLongitude());
            }
        }
        // The success snackbar, menu refresh and reload happen only if at least one row was
        // checked.
        if (deletable) {
            AppUtils.showSnackbar(coordinatorLayout, this, false, "Success !", ptuShortName + " Inspection draft(s) deleted successfully !");
            invalidateOptionsMenu();
            onResume();

        } else {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select an item first !");
        }
    }

    /**
     * Returns true as soon as one checked row holds a completed draft. Checked incomplete drafts
     * alone give false.
     */
    private boolean hasSyncableDrafts() {

        boolean syncable = false;

        for (int i = 0; i < drafts.size(); i++) {

            View v = AppUtils.getViewByPosition(i, listView);
            CheckBox box = (CheckBox) v.findViewById(R.id.check_select_box);
            if (box.isChecked()) {
                if (drafts.get(i).getStatus() == 35) {
                    syncable = true;
                    break;
                }
            }
        }

        return syncable;
    }

    /**
     * Returns true as soon as any checkbox is checked, whatever the draft's status.
     */
    private boolean hasSelectedDrafts() {

        boolean selected = false;

        for (int i = 0; i < drafts.size(); i++) {

            View v = AppUtils.getViewByPosition(i, listView);
            CheckBox box = (CheckBox) v.findViewById(R.id.check_select_box);
            if (box.isChecked()) {
                selected = true;
                break;
            }
        }

        return selected;
    }

    private void buildDeleteDialog() {

        deleteDialogBuilder = new AlertDialog.Builder(PTUDraftsListActivity.this, R.style.DialogSlideAnim);
        deleteDialogBuilder.setTitle("Delete Drafts !");
        deleteDialogBuilder.setMessage("Do you want to delete selected drafts ?");
        // YES closes the dialog before deleting, so the snackbar from deleteSelectedDrafts is not
        // covered by it.
        deleteDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteSelectedDrafts();
            }
        });
        deleteDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
