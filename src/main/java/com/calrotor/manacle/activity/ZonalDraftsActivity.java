/*
 * Manages zonal task drafts stored in the local "drafts_zonal_table": it lists them, opens one for
 * editing, syncs the ticked ones to the server, or deletes them. onResume reloads the drafts from
 * the database, sorts them in descending order of the unique id string, and rebuilds the adapter.
 * Selection lives only in each row's checkbox, read through AppUtils.getViewByPosition, so list
 * positions must line up with indexes in the drafts list. Syncing packs the ticked drafts into a
 * JSON text part plus one file part per image and uploads them. It then deletes the rows whose ids
 * the server returns and reloads by calling onResume, which also dismisses the progress dialog.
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

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ZonalDraftsActivity extends AppCompatActivity {

    private CoordinatorLayout rootLayout;
    private ListView listView;
    private TextView emptyText;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder deleteDialogBuilder;
    /**
     * Replaced on every onResume. Its indexes match list row positions, which the checkbox lookups
     * rely on.
     */
    private ArrayList<HawkerRecord> drafts;
    private AppDatabaseHelper database;
    private int userId;
    /**
     * Used only as the tag for the verbose image-path logs in syncDrafts.
     */
    private String logTag = getClass().getSimpleName();

    // Method to sync offline drafts
    private void syncDrafts() {
        // Prepare json data
        JsonArray inspections = new JsonArray();
        // Maps each upload key, the draft's unique id plus "_front", to its image file.
        HashMap<String, File> hashMapFiles = new HashMap<>();
        boolean isSelected = false;
        // Walks every position and reads the checkbox from that row's view, so only ticked drafts
        // are packed.
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox checkBox = AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (checkBox.isChecked()) {
                HawkerRecord record = drafts.get(i);
                // The unique id is kept in the record's longitude field, so a draft with id "abc"
                // uploads under "abc_front".
                String frontImageId = record.getLongitude() + "_front";
                String rearImageId = record.getLongitude() + "_rear";
                String frontImage = record.getAttachmentPath();
                // The rear path is only logged and never uploaded.
                String rearImage = record.getThumbnailPath();
                JsonObject singleInspection = new JsonObject();
                singleInspection.addProperty("user_id", userId);
                // The getters do not match the JSON keys by name. Latitude holds the custom
                // address, firstName the geo address, moduleId the priority, geoAddress the
                // date-time, lastName the latitude and mobileNo the longitude.
                singleInspection.addProperty("custom_address", record.getLatitude());
                singleInspection.addProperty("data_unique_id", record.getLongitude());
                singleInspection.addProperty("zonal_title", record.getTaskTitle());
                singleInspection.addProperty("geo_address", record.getFirstName());
                singleInspection.addProperty("task_priority", record.getModuleId());
                singleInspection.addProperty("inspection_date_time", record.getGeoAddress());
                singleInspection.addProperty("lat", record.getLastName());
                singleInspection.addProperty("lng", record.getMobileNo());
                singleInspection.addProperty("zonal_description", record.getDescription());
                singleInspection.addProperty("is_due_date", record.getHasDueDate());
                singleInspection.addProperty("due_date", record.getDueDate());
                // A zonal draft has one image, sent under the front key.
                singleInspection.addProperty("image_id", frontImageId);
                inspections.add(singleInspection);
                Log.v(logTag, frontImageId + ": " + frontImage);
                Log.v(logTag, rearImageId + ": " + rearImage);
                // Two ticked drafts with the same unique id share one key, so the later file
                // replaces the earlier one in the map.
                hashMapFiles.put(frontImageId, new File(frontImage));
                isSelected = true;
            }
        }

        // Nothing is sent when no box is ticked. Whenever a box is ticked, the map holds at least
        // one file, so the file array below is always built.
        if (isSelected) {
            JsonObject responseObject = new JsonObject();
            JsonObject parentObject = new JsonObject();
            // Produces the payload {"response":{"zonalTask":[...]}}; turning each tree into a
            // string and parsing it back gives an equal tree.
            parentObject.add("zonalTask", new JsonParser().parse(String.valueOf(inspections)));
            responseObject.add("response", new JsonParser().parse(String.valueOf(parentObject)));

            MultipartBody.Part[] filePart = null;
            if (hashMapFiles.size() > 0) {
                // HashMap key order is unspecified, so the file parts may not follow the
                // inspection order. Each part is named after its key, which matches an
                // inspection's "image_id".
                String[] keys = hashMapFiles.keySet().toArray(new String[]{});
                filePart = new MultipartBody.Part[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    String keyName = keys[i];
                    File file = hashMapFiles.get(keyName);
                    // A missing file still sends an empty form field under its key, so each
                    // inspection's key appears in the upload.
                    if (file != null && file.exists()) {
                        filePart[i] = MultipartBody.Part.createFormData("draft_files[" + keyName + "]", file.getName(),
                                RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    } else {
                        filePart[i] = MultipartBody.Part.createFormData("draft_files[" + keyName + "]", "");
                    }
                }
            }

            // The JSON travels as a text body alongside the files, with the user id and bearer
            // token as further arguments.
            Call<JsonObject> call = ApiClient.getClient().create(OfficerApiService.class)
                    .syncZonalTask(filePart, RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(responseObject)), userId, "Bearer " + AppUtils.getAuthToken(this),
                            "application/json");

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A non-2xx reply has no body here, so it takes the generic alert branch.
                    if (response != null && response.body() != null) {
                        if (response.body().get("response").getAsBoolean()) {

                            int deleted = 0;
                            // The server answers with comma-separated ids; "a1,b2" deletes the
                            // rows whose unique_id is a1 or b2, and the counts returned are
                            // summed.
                            String dataUniqueIds = response.body().get("data_unique_id").getAsString();
                            String[] ids = dataUniqueIds.split(",");
                            for (String id : ids) {
                                deleted += database
                                        .deleteWhereEquals("drafts_zonal_table",
                                                "unique_id", id);
                            }

                            // At least one removed row counts as success. The menu is rebuilt and
                            // onResume reloads the list and dismisses the dialog. Zero removals
                            // shows a retry message instead.
                            if (deleted > 0) {
                                AppUtils.showSnackbar(rootLayout, ZonalDraftsActivity.this,
                                        false, "Success !",
                                        "Zonal draft(s) synced successfully !");
                                invalidateOptionsMenu();
                                onResume();
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(rootLayout, ZonalDraftsActivity.this,
                                        true, "Sorry !",
                                        "Please try again later !");
                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(rootLayout, ZonalDraftsActivity.this,
                                    true, "Sorry !",
                                    "Please try again later !");
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(rootLayout, ZonalDraftsActivity.this,
                                true, "Alert !", "Something went wrong !");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    call.cancel();
                    AppUtils.showSnackbar(rootLayout, ZonalDraftsActivity.this, true,
                            "Alert !", AppUtils.getErrorMessage(t));
                }
            });
        }
    }

    /**
     * Returns at the first ticked row; an empty list gives false.
     */
    private boolean hasSelectedDrafts() {
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox checkBox = AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (checkBox.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, ticked drafts with statuses 675 and 100 give false, and an unticked incomplete
     * draft is ignored.
     */
    private boolean hasCompletedSelectedDrafts() {
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox checkBox = AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            // Every ticked draft must have status 675 (a draft saved complete), and at least one must be ticked,
            // since syncDrafts sends every ticked draft.
            if (checkBox.isChecked() && drafts.get(i).getStatus() != 675) {
                return false;
            }
        }
        return hasSelectedDrafts();
    }

    /**
     * Deletes each ticked draft's database row by unique id. The in-memory list is untouched
     * during the loop, so row indexes stay aligned. The list is then reloaded through onResume.
     */
    private void deleteSelectedDrafts() {
        boolean isSelected = false;
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox checkBox = AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (checkBox.isChecked()) {
                database.deleteWhereEquals("drafts_zonal_table", "unique_id",
                        drafts.get(i).getLongitude());
                isSelected = true;
            }
        }
        if (isSelected) {
            AppUtils.showSnackbar(rootLayout, ZonalDraftsActivity.this, false, "Success !",
                    "Zonal draft(s) deleted successfully !");
            invalidateOptionsMenu();
            onResume();
        } else {
            AppUtils.showSnackbar(rootLayout, ZonalDraftsActivity.this, true, "Info !",
                    "Please select an item first !");
        }
    }

    /**
     * Built once in onCreate and shown from the delete menu item; only YES runs the deletion.
     */
    private void buildDeleteDialog() {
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

    /**
     * Adds the slide animation to the default back handling.
     */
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
        rootLayout = findViewById(R.id.coordinatorLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Drafts");
        listView = findViewById(R.id.list_view);
        emptyText = findViewById(R.id.no_data_found_text_view);
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        // Not cancelable, so it stays up until a sync callback or onResume dismisses it.
        progressDialog.setCancelable(false);
        // The logged-in user's id, sent with every inspection and as a call argument.
        userId = AppUtils.getUserProfile(this).getUserId();
        findViewById(R.id.tv_count).setVisibility(View.GONE);

        // Opens the add screen in draft mode with the tapped draft; returning here resumes this
        // screen, which reloads the list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent selectedDraftIntent = new Intent(ZonalDraftsActivity.this,
                        AddZonalTaskActivity.class);
                selectedDraftIntent.putExtra("drafts_data", drafts.get(position));
                selectedDraftIntent.putExtra("page_type", "page_draft");
                startActivity(selectedDraftIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        buildDeleteDialog();

    }

    /**
     * Depends on drafts having been loaded by onResume. The sync and delete items are hidden when
     * there are no drafts.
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
            case R.id.sync_data:
                // Syncs only when at least one box is ticked and every ticked draft has the
                // complete status. The dialog is shown before the upload and closed by a callback
                // or by onResume.
                if (hasCompletedSelectedDrafts()) {
                    progressDialog.show();
                    syncDrafts();
                } else {
                    AppUtils.showSnackbar(rootLayout, ZonalDraftsActivity.this, true,
                            "Info !", "Please select completed drafts only !");
                }
                return true;
            case R.id.delete_data:
                if (hasSelectedDrafts()) {
                    // Deletion waits for the user's confirmation in the dialog.
                    deleteDialogBuilder.show();
                } else {
                    AppUtils.showSnackbar(rootLayout, ZonalDraftsActivity.this, true,
                            "Info !", "Please select an item first !");
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new database helper and a fresh query run on every resume, including the direct calls
        // after sync and delete.
        database = new AppDatabaseHelper(this);
        drafts = new ArrayList<>();
        drafts = database.getDraftZonals();
        // Sorts in descending lexicographic order of the unique id string, so "3" comes before
        // "20".
        Collections.sort(drafts, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                HawkerRecord record1 = (HawkerRecord) o1;
                HawkerRecord record2 = (HawkerRecord) o2;
                String dateStr1 = record1.getLongitude();
                String dateStr2 = record2.getLongitude();
                return dateStr2.compareTo(dateStr1);
            }
        });
        // An empty result hides the list and shows the empty-state text instead.
        if (drafts.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            DraftsAdapter2 draftsAdapter = new DraftsAdapter2(ZonalDraftsActivity.this,
                    rootLayout, drafts, "ZONAL_DRAFTS");
            listView.setAdapter(draftsAdapter);
            draftsAdapter.notifyDataSetChanged();
        }
        // Ends any progress dialog left showing by a sync.
        progressDialog.dismiss();
    }
}
