/*
 * Lists the locally stored field inspection drafts and lets the user open, delete or upload the
 * ones ticked in the list. onResume loads the drafts from AppDatabaseHelper, sorts them and binds
 * them to the ListView. The menu actions read each row's check box to find the selection. Deleting
 * removes the ticked rows by unique id. Syncing posts the completed ones, with their two images,
 * as one multipart request and removes the drafts the server reports back. Both actions then call
 * invalidateOptionsMenu and onResume to reload the list and close the progress dialog.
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
import android.view.MenuInflater;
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
import java.util.Set;

public class FieldInspectionDraftsActivity extends AppCompatActivity {

    /**
     * Log tag, used only for the image path lines written during sync.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Read from the stored user profile in onCreate; sent as user_id in every draft object and as
     * a separate argument of the sync call.
     */
    private int userId;
    /**
     * Rebuilt on every onResume; list positions match ListView row positions, which is why the
     * selection loops index both with the same i.
     */
    private ArrayList<HawkerRecord> drafts;
    private AppDatabaseHelper draftsDatabase;
    private CoordinatorLayout coordinatorLayout;
    private ListView listView;
    private TextView noDataTextView;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder deleteDialogBuilder;

    /**
     * Builds one JSON entry and two file entries for each ticked draft whose status is 35, then
     * enqueues a single upload; nothing is sent when no such draft is ticked. The caller has
     * already shown progressDialog, and each callback branch either dismisses it or leaves that to
     * onResume.
     */
    private void syncDrafts() {
        JsonArray fieldInspectionArray = new JsonArray();

        HashMap<String, File> fieldInspectionFiles = new HashMap<>();

        boolean hasCompletedItems = false;

        for (int i = 0; i < drafts.size(); i++) {
            CheckBox itemCheckBox = AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            // Status 35 marks a completed draft
            if (itemCheckBox.isChecked() && drafts.get(i).getStatus() == 35) {
                hasCompletedItems = true;
                HawkerRecord draft = drafts.get(i);

                // The draft's getLongitude value acts as its unique id here: it becomes
                // data_unique_id, the image keys and the delete key. For an id of "171" the keys
                // are "171_front" and "171_rear".
                String frontIdTag = draft.getLongitude() + "_front";
                String rearIdTag = draft.getLongitude() + "_rear";

                String frontPath = draft.getImagePath();
                String rearPath = draft.getThumbnailPath();

                JsonObject fieldInspectionObject = new JsonObject();
                fieldInspectionObject.addProperty("user_id", userId);
                fieldInspectionObject.addProperty("custom_address", draft.getLatitude());
                fieldInspectionObject.addProperty("data_unique_id", draft.getLongitude());
                fieldInspectionObject.addProperty("dept_id", draft.getHawkerCount());
                fieldInspectionObject.addProperty("geo_address", draft.getFirstName());
                fieldInspectionObject.addProperty("inspected_type_id", draft.getDailyLimit());
                fieldInspectionObject.addProperty("inspection_date_time", draft.getGeoAddress());
                fieldInspectionObject.addProperty("lat", draft.getLastName());
                fieldInspectionObject.addProperty("lng", draft.getMobileNo());
                fieldInspectionObject.addProperty("remarks", draft.getDepartment());

                fieldInspectionObject.addProperty("inspection_image_id", rearIdTag);
                fieldInspectionObject.addProperty("officer_image_id", frontIdTag);

                fieldInspectionArray.add(fieldInspectionObject);

                Log.v(tag, frontIdTag + ": " + frontPath);
                Log.v(tag, rearIdTag + ": " + rearPath);

                // Keys are unique per draft id, so two ticked drafts that share an id would
                // collapse into one pair of map entries and upload only the later files.
                fieldInspectionFiles.put(frontIdTag, new File(frontPath));
                fieldInspectionFiles.put(rearIdTag, new File(rearPath));
            }
        }

        if (hasCompletedItems) {
            JsonObject sendRequestObject = new JsonObject();

            JsonObject fieldInspectionParentObject = new JsonObject();
            // Round-tripping through a string embeds a parsed copy of the array, giving the body
            // shape {"response":{"fieldInspection":[...]}}.
            fieldInspectionParentObject.add("fieldInspection", new JsonParser().parse(String.valueOf(fieldInspectionArray)));
            sendRequestObject.add("response", new JsonParser().parse(String.valueOf(fieldInspectionParentObject)));

            MultipartBody.Part[] parts = null;
            // Each completed draft adds two entries, so this is true whenever the block runs and
            // parts stays null only if the map is empty.
            if (fieldInspectionFiles.size() > 0) {
                Set<String> parameterSet = fieldInspectionFiles.keySet();
                String[] parameterArray = parameterSet.toArray(new String[0]);
                parts = new MultipartBody.Part[parameterArray.length];
                for (int i = 0; i < parameterArray.length; i++) {
                    String key = parameterArray[i];
                    File file = fieldInspectionFiles.get(key);
                    // A missing image file still gets a part under the same draft_files[key] name,
                    // with an empty value, so the server receives a field for every key.
                    if (file != null && file.exists()) {
                        RequestBody imageFileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        parts[i] = MultipartBody.Part.createFormData("draft_files[" + key + "]", file.getName(), imageFileBody);
                    } else {
                        parts[i] = MultipartBody.Part.createFormData("draft_files[" + key + "]", "");
                    }
                }
            }

            RequestBody parametersBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(sendRequestObject));

            ApiClient.getClient().create(OfficerApiService.class)
                    .syncFieldInspection(parts, parametersBody, userId, "Bearer " + AppUtils.getAuthToken(this), "application/json").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> responseObject) {
                    // A null body, such as from a non-2xx reply, takes the "Something went wrong"
                    // branch.
                    if (responseObject.body() != null) {
                        if (responseObject.body().get("response").getAsBoolean()) {

                            String dataUniqueId = responseObject.body().get("data_unique_id").getAsString();
                            // The server returns the ids it accepted as one comma-separated
                            // string, such as "171,172"; each id deletes its matching rows and the
                            // counts are summed.
                            String[] dataUniqueIdArray = dataUniqueId.split(",");
                            int deletedRecords = 0;
                            for (String anId : dataUniqueIdArray) {
                                deletedRecords += draftsDatabase.deleteWhereEquals("drafts_field_inspection_table", "unique_id", anId);
                            }

                            // Only a success that deleted at least one row counts. onResume then
                            // reloads the list and dismisses the progress dialog, so the early
                            // return skips the dismiss below.
                            if (deletedRecords > 0) {
                                AppUtils.showSnackbar(coordinatorLayout, FieldInspectionDraftsActivity.this,
                                        false, "Success !", "Field Inspection draft(s) synced successfully !");
                                invalidateOptionsMenu();
                                onResume();
                                return;
                            }
                        }
                        // Reached when the server reports false or when none of the returned ids
                        // matched a stored draft.
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, FieldInspectionDraftsActivity.this, true,
                                "Sorry !", "Please try again later !");
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, FieldInspectionDraftsActivity.this, true,
                                "Alert !", "Something went wrong !");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    call.cancel();
                    AppUtils.showSnackbar(coordinatorLayout, FieldInspectionDraftsActivity.this, true,
                            "Alert !", AppUtils.getErrorMessage(t));
                }
            });
        }
    }

    /**
     * True as soon as any row's check box is ticked, whatever the draft's status; gates the delete
     * dialog.
     */
    private boolean hasAnySelection() {
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox itemCheckBox = AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (itemCheckBox.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as syncDrafts uses, so when this returns true syncDrafts is sure to send a
     * request.
     */
    private boolean hasCompletedSelection() {
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox itemCheckBox = AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (itemCheckBox.isChecked() && drafts.get(i).getStatus() == 35) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every ticked draft by the same unique id the sync uses. Because the database rows
     * are removed before the reload, onResume rebuilds the list without them and
     * invalidateOptionsMenu hides the menu items if the list is now empty.
     */
    private void deleteSelectedDrafts() {
        boolean hasAnySelection = false;

        for (int i = 0; i < drafts.size(); i++) {
            CheckBox itemCheckBox = AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (itemCheckBox.isChecked()) {
                hasAnySelection = true;
                draftsDatabase.deleteWhereEquals("drafts_field_inspection_table", "unique_id", drafts.get(i).getLongitude());
            }
        }

        if (!hasAnySelection) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select an item first !");
        } else {
            AppUtils.showSnackbar(coordinatorLayout, this, false, "Success !", "Field Inspection draft(s) deleted successfully !");
            invalidateOptionsMenu();
            onResume();
        }
    }

    /**
     * Built once in onCreate and shown again on each delete request; YES runs the deletion, NO
     * only closes the dialog.
     */
    private void initDeleteDialog() {
        deleteDialogBuilder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);

        deleteDialogBuilder.setTitle("Delete Drafts !");

        deleteDialogBuilder.setMessage("Do you want to delete selected drafts ?");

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

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after super.onBackPressed so it applies to this activity's
        // exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Drafts");

        listView = findViewById(R.id.list_view);
        noDataTextView = findViewById(R.id.no_data_found_text_view);
        // Not cancelable, so while a sync is running it stays up until a callback or onResume
        // dismisses it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        userId = AppUtils.getUserProfile(this).getUserId();

        // The count label from the shared layout is not used on this screen.
        findViewById(R.id.tv_count).setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the draft for editing. The two image paths are passed as URIs under
                // front_image_path and back_image_path, matching the front and rear roles used in
                // syncDrafts.
                Intent intent = new Intent(FieldInspectionDraftsActivity.this, CreateFieldInspectionActivity.class);
                intent.putExtra("drafts_data", drafts.get(position));
                intent.putExtra("category", "page_draft");

                File firstFile = new File(drafts.get(position).getImagePath());
                intent.putExtra("front_image_path", com.ipaulpro.afilechooser.utils.FileUtils.getUri(firstFile));

                File secondFile = new File(drafts.get(position).getThumbnailPath());
                intent.putExtra("back_image_path", com.ipaulpro.afilechooser.utils.FileUtils.getUri(secondFile));

                intent.putExtra("category", "page_draft");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        initDeleteDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_drafts, menu);
        if (drafts.isEmpty()) {
            menu.findItem(R.id.sync_data).setVisible(false);
            menu.findItem(R.id.delete_data).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_data:
                if (hasAnySelection()) {
                    deleteDialogBuilder.show();
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select an item first !");
                }
                return true;

            case R.id.sync_data:
                if (hasCompletedSelection()) {
                    progressDialog.show();
                    syncDrafts();
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select completed drafts only !");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh helper and list on every resume, so a return from the edit screen or a sync or
        // delete shows the current table contents.
        draftsDatabase = new AppDatabaseHelper(this);
        drafts = new ArrayList<HawkerRecord>();
        drafts = draftsDatabase.getDraftFieldInspections();

        // Newest unique id first
        Collections.sort(drafts, new Comparator<HawkerRecord>() {
            @Override
            public int compare(HawkerRecord lhs, HawkerRecord rhs) {
                // Comparison is on strings, so it is lexicographic: "3" sorts ahead of "20"
                // because '3' > '2'. Ids of equal length sort numerically.
                return rhs.getLongitude().compareTo(lhs.getLongitude());
            }
        });

        // When empty, the old adapter stays attached but the list view is hidden behind the
        // no-data text.
        if (drafts.isEmpty()) {
            listView.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
        } else {
            DraftsAdapter2 adapter = new DraftsAdapter2(this, coordinatorLayout, drafts, "FIELD_INSPECTION_DRAFTS");
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // This dismiss is what closes the progress dialog after a successful sync, since that path
        // calls onResume instead of dismissing it directly.
        progressDialog.dismiss();
    }
}
