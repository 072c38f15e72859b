/*
 * Shows the VBD inspection drafts saved in the local database, lets the user tick rows, and either
 * deletes the ticked drafts or uploads the ticked completed ones (status 35) to the server with
 * their image files. onResume reloads and sorts `drafts` from the database and binds it to the
 * list, so row position i in the list is `drafts.get(i)`. The click handler, menu, sync and delete
 * code all rely on that alignment and read each row's checkbox through its view. After a
 * successful sync or delete, the code calls invalidateOptionsMenu and then onResume directly,
 * which refreshes both the menu and the list.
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
import java.util.Map;

public class VBDInspectionDraftsActivity extends AppCompatActivity {

    private TextView noDataTextView;
    private ListView listView;
    private AlertDialog.Builder confirmDialogBuilder;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private AppDatabaseHelper dbHelper;
    /**
     * Simple class name, used as the log tag for the file paths logged during sync.
     */
    private String tag;
    /**
     * Filled in onResume; the menu, click, sync and delete code all read it, so they depend on
     * onResume having run first.
     */
    private ArrayList<HawkerRecord> drafts;
    private int draftCount;


    public VBDInspectionDraftsActivity() {
        tag = this.getClass().getSimpleName();
    }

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
        this.coordinatorLayout = findViewById(R.id.coordinatorLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Drafts");
        this.listView = findViewById(R.id.list_view);
        this.noDataTextView = findViewById(R.id.no_data_found_text_view);
        this.progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        this.progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        this.progressDialog.setCancelable(false);
        this.draftCount = AppUtils.getPreferences(this).getInt("draft_count", 0);
        this.findViewById(R.id.tv_count).setVisibility(View.GONE);

        // Opens the create screen in draft mode with the tapped record; getRemarks holds the
        // draft's image file path, which is passed on as a file URI.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(VBDInspectionDraftsActivity.this, CreateVBDInspectionActivity.class);
            intent.putExtra("drafts_data", drafts.get(position));
            intent.putExtra("page_type", "page_draft");
            intent.putExtra("image_path", com.ipaulpro.afilechooser.utils.FileUtils.getUri(new File(drafts.get(position).getRemarks())));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });
        // Only prepares the dialog builder; the delete menu item shows it once a row is ticked.
        showDeleteConfirmation();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drafts, menu);
        // Sync and delete are hidden when there are no drafts; invalidateOptionsMenu after a sync
        // or delete runs this again against the reloaded list.
        if (drafts.isEmpty()) {
            menu.findItem(R.id.sync_data).setVisible(false);
            menu.findItem(R.id.delete_data).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selectedValue = item.getItemId();
        if (selectedValue == R.id.sync_data) {
            // The progress dialog stays open until the network callback dismisses it, or until the
            // onResume call after a successful sync dismisses it.
            if (hasCompletedCheckedItem()) {
                progressDialog.show();
                syncDrafts();
            } else {
                AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select completed drafts only !");
            }
            return true;
        } else if (selectedValue == R.id.delete_data) {
            // Confirmation is asked only if some row is ticked; the dialog's YES button does the
            // actual deletion.
            if (hasCheckedItem())
                confirmDialogBuilder.show();
            else {
                AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select an item first !");
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and is also called directly after a sync or delete, so the database
        // is re-read and the list rebuilt each time.
        dbHelper = new AppDatabaseHelper(this);
        drafts = new ArrayList<>();
        drafts = dbHelper.getDraftVbds();
        // Sorts by the getLongitude string in descending order, which is also the id used for
        // deletion; the comparison is by characters, not numbers, so "9" comes before "10" because
        // '9' > '1'.
        Collections.sort(drafts, new Comparator<HawkerRecord>() {
            public int compare(HawkerRecord lhs, HawkerRecord rhs) {
                return rhs.getLongitude().compareTo(lhs.getLongitude());
            }
        });
        // With no drafts left, the list is hidden and the empty-state text is shown instead of an
        // empty adapter.
        if (drafts.isEmpty()) {
            listView.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
        } else {
            DraftsAdapter2 adapter = new DraftsAdapter2(this, coordinatorLayout, drafts, "VBD_DRAFTS");
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // This dismiss also closes the sync progress dialog when onResume is re-called from the
        // success callback.
        progressDialog.dismiss();
    }

    /**
     * Builds one JSON entry per ticked draft with status 35 and maps its image file under the key
     * "<id>_front"; for example, id "A1" becomes key "A1_front" and part name
     * "draft_files[A1_front]". Ticked drafts that are not completed are skipped.
     */
    private void syncDrafts() {
        Map<String, File> fileMap = null;
        JsonArray syncData = new JsonArray();
        JsonObject record = new JsonObject();
        JsonObject info = new JsonObject();
        boolean isSyncItemAvailable = false;
        fileMap = new HashMap<>();
        for (int i = 0; i < drafts.size(); i++) {
            // Reads the checkbox from the row view at position i, which matches `drafts.get(i)`
            // because the adapter was built from this same list.
            View listItem = AppUtils.getViewByPosition(i, listView);
            CheckBox checkBox = listItem.findViewById(R.id.check_select_box);
            if (checkBox.isChecked()) {
                if(drafts.get(i).getStatus() == 35){
                    HawkerRecord draft = drafts.get(i);
                    String unique_id = draft.getLongitude();
                    String file_path = draft.getRemarks();
                    String image_key_value = unique_id + "_front";
                    JsonObject draftRecord = new JsonObject();
                    draftRecord.addProperty("inspection_id", unique_id);
                    draftRecord.addProperty("inspection_image_id", image_key_value);
                    draftRecord.addProperty("draft_date_time", draft.getGeoAddress());
                    draftRecord.addProperty("place", draft.getSiteImage());
                    draftRecord.addProperty("lat", draft.getLastName());
                    draftRecord.addProperty("lng", draft.getMobileNo());
                    draftRecord.addProperty("geo_address", draft.getFirstName());
                    draftRecord.addProperty("contact_person_name", draft.getOfficerImage());
                    draftRecord.addProperty("severity_status", draft.getGender());
                    draftRecord.addProperty("population", draft.getInspectionImage());
                    draftRecord.addProperty("action_taken", draft.getCreatedAt());
                    draftRecord.addProperty("required_prevention", draft.getLicenseNo());
                    draftRecord.addProperty("infected_area_type", draft.getHawkerStatus());
                    draftRecord.addProperty("planned_action", draft.getValidUpto());
                    draftRecord.addProperty("remarks", draft.getUpdatedAt());
                    syncData.add(draftRecord);
                    Log.v(tag, image_key_value + ": " + file_path);
                    // The map is keyed by image key, so two drafts with the same id would leave
                    // only the last file.
                    fileMap.put(image_key_value, new File(file_path));
                    isSyncItemAvailable = true;
                }
            }
        }

        // The caller has already checked hasCompletedCheckedItem, so a sync started from the menu
        // always reaches this branch with at least one entry.
        if (isSyncItemAvailable) {
            // Produces the body {"response":{"VBDInspection":[...]}} by serializing each level to
            // text and parsing it back as a JSON element.
            info.add("VBDInspection", new JsonParser().parse(String.valueOf(syncData)));
            record.add("response", new JsonParser().parse(String.valueOf(info)));
            MultipartBody.Part[] fileList = null;
            if (fileMap.size() > 0) {
                String[] key_set = fileMap.keySet().toArray(new String[0]);
                fileList = new MultipartBody.Part[key_set.length];
                for (int j = 0; j < key_set.length; j++) {
                    String key = key_set[j];
                    File file = fileMap.get(key);
                    // A missing or absent file still sends a part under its key, with an empty
                    // value, so each synced record has a matching draft_files entry.
                    if (file != null && file.exists()) {
                        fileList[j] = MultipartBody.Part.createFormData("" +
                                "draft_files[" + key + "]", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    } else {
                        fileList[j] = MultipartBody.Part.createFormData("" +
                                "draft_files[" + key + "]", "");
                    }
                }
            }
            // Sends the file parts, the JSON record as a text part, and the bearer token from
            // preferences; the callback runs later, on the main thread under Retrofit's Android
            // default.
            ApiClient.getClient().create(OfficerApiService.class).syncVBDInspection(fileList,
                    RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(record)), "Bearer " + AppUtils.getAuthToken(this), "application/json")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                if (response.body() != null) {
                                    // On success the server returns the synced ids as one
                                    // comma-separated string; for example, "A1,B2" deletes two
                                    // rows, and the per-id delete counts are summed.
                                    if (response.body().get("response").getAsBoolean()) {
                                        String unique_id = response.body().get("data_unique_id").getAsString();
                                        String[] draft_ids = unique_id.split(",");
                                        int deletionResponse = 0;
                                        for (String id : draft_ids) {
                                            deletionResponse += dbHelper.deleteWhereEquals("drafts_vbd_table", "unique_id", id);
                                        }
                                        // A row deleted for any id shows the success message.
                                        if (deletionResponse > 0) {
                                            AppUtils.showSnackbar(coordinatorLayout, VBDInspectionDraftsActivity.this, false, "Success !", "VBD Inspection draft(s) synced successfully !");
                                            invalidateOptionsMenu();
                                            // Reloads the list, which also dismisses the progress
                                            // dialog.
                                            onResume();
                                        } else {
                                            progressDialog.dismiss();
                                            AppUtils.showSnackbar(coordinatorLayout, VBDInspectionDraftsActivity.this, true, "Sorry !", "Please try again later !");
                                        }
                                    } else {
                                        progressDialog.dismiss();
                                        AppUtils.showSnackbar(coordinatorLayout, VBDInspectionDraftsActivity.this, true, "Sorry !", "Please try again later !");
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, VBDInspectionDraftsActivity.this, true, "Alert !", "Something went wrong !");
                                }
                            } catch (NullPointerException | IllegalArgumentException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                AppUtils.showToast(VBDInspectionDraftsActivity.this, "Something went wrong !", 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            progressDialog.dismiss();
                            // Each failure path dismisses the dialog itself, since onResume is not
                            // called here.
                            call.cancel();
                            AppUtils.showSnackbar(coordinatorLayout, VBDInspectionDraftsActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
                        }
                    });
        }
    }

    private boolean hasCheckedItem() {
        // Returns as soon as it finds one ticked row, scanning positions 0 to drafts.size() - 1.
        for (int i = 0; i < drafts.size(); i++) {
            View listItem = AppUtils.getViewByPosition(i, listView);
            CheckBox checkBox = listItem.findViewById(R.id.check_select_box);
            if (checkBox.isChecked())
                return true;
        }
        return false;
    }

    // Status 35 marks a completed draft that may be synced
    private boolean hasCompletedCheckedItem() {
        // Same scan as hasCheckedItem, but a ticked row counts only when its draft has the
        // completed status.
        for (int i = 0; i < drafts.size(); i++) {
            View listItem = AppUtils.getViewByPosition(i, listView);
            CheckBox checkBox = listItem.findViewById(R.id.check_select_box);
            if (checkBox.isChecked() && drafts.get(i).getStatus()==35)
                return true;
        }
        return false;
    }

    /**
     * Deletes every ticked draft by its id, whatever its status, unlike sync, and then refreshes
     * the menu and the list.
     */
    private void deleteSelectedDrafts() {
        boolean isDataExist = false;
        for (int i = 0; i < drafts.size(); i++) {
            View listItem = AppUtils.getViewByPosition(i, listView);
            CheckBox checkBox = listItem.findViewById(R.id.check_select_box);
            if (checkBox.isChecked()) {
                dbHelper.deleteWhereEquals("drafts_vbd_table", "unique_id", drafts.get(i).getLongitude());
                isDataExist = true;
            }
        }
        // The else branch is reached only if nothing is ticked, which the menu handler already
        // checks before showing the dialog.
        if (isDataExist) {
            AppUtils.showSnackbar(coordinatorLayout, this, false, "Success !", "VBD Inspection draft(s) deleted successfully !");
            invalidateOptionsMenu();
            onResume();
        } else
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select an item first !");

    }

    /**
     * The builder is kept in a field and shown again for each delete request, so the same title,
     * message and buttons are reused.
     */
    private void showDeleteConfirmation() {
        confirmDialogBuilder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        confirmDialogBuilder.setTitle("Delete Drafts !");
        confirmDialogBuilder.setMessage("Do you want to delete selected drafts ?");
        confirmDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is closed first; deletion then reads the checkboxes, which are still
                // set.
                deleteSelectedDrafts();
            }
        });
        confirmDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
