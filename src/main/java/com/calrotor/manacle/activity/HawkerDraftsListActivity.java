/*
 * Shows the hawker inspection drafts stored in the local database and lets the user tap one to
 * edit it, or check rows to upload or delete them. onResume reloads and sorts the drafts and
 * builds a new adapter each time. Delete and sync call onResume again to refresh the list. Which
 * rows are chosen is never stored: each action walks drafts by index and reads the checkbox in
 * that row of listView. Sync sends one JSON payload plus image files keyed by each draft's
 * getLongitude value. On success it removes the rows whose ids the server returns, and the
 * progress dialog shown before the upload is closed by a callback or by onResume.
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

import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class HawkerDraftsListActivity extends AppCompatActivity {
    private String logTag = getClass().getSimpleName();
    private AlertDialog.Builder deleteDialogBuilder;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private AppDatabaseHelper database;
    private ListView listView;
    /**
     * Rebuilt on every onResume; its indexes are used as listView positions by every selection
     * method and by the item click listener, which holds because the adapter is built from this
     * same list.
     */
    private ArrayList<HawkerRecord> drafts;
    private TextView noDataTextView;
    /**
     * Loaded once in onCreate from the stored profile; syncDrafts sends it inside each inspection
     * object and again as a separate call argument.
     */
    private int userId;

    /**
     * Builds the upload from the checked rows only, then enqueues one Retrofit call; the caller
     * has already shown progressDialog, and the callbacks or onResume dismiss it.
     */
    private void syncDrafts() {
        JsonArray draftInspections = new JsonArray();
        HashMap<String, File> fileData = new HashMap<>();

        boolean isSelected = false;
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox selectBox = com.calrotor.manacle.utils.AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (selectBox.isChecked()) {
                isSelected = true;
                HawkerRecord draft = drafts.get(i);

                // getLongitude also feeds data_unique_id and is the unique_id column used for
                // deletes, so it doubles as the draft key; a value of A1 gives the file keys
                // A1_front and A1_rear.
                String keyFront = draft.getLongitude() + "_front";
                String keyRear = draft.getLongitude() + "_rear";
                // The image path goes with the front key and the thumbnail path with the rear key;
                // below, the rear key is sent as inspection_image_id and the front key as
                // officer_image_id.
                String valueFront = draft.getImagePath();
                String valueRear = draft.getThumbnailPath();

                JsonObject inspection = new JsonObject();
                inspection.addProperty("user_id", this.userId);
                inspection.addProperty("custom_address", draft.getLatitude());
                inspection.addProperty("data_unique_id", draft.getLongitude());
                inspection.addProperty("hawker_id", draft.getPriority());
                inspection.addProperty("hawker_status", draft.getSeverity());
                inspection.addProperty("is_smartcard", draft.getComplaintType());
                inspection.addProperty("geo_address", draft.getFirstName());
                inspection.addProperty("inspection_date_time", draft.getGeoAddress());
                inspection.addProperty("lat", draft.getLastName());
                inspection.addProperty("lng", draft.getMobileNo());
                inspection.addProperty("remarks", draft.getDepartment());
                inspection.addProperty("inspection_image_id", keyRear);
                inspection.addProperty("officer_image_id", keyFront);


                draftInspections.add(inspection);

                Log.v(logTag, keyFront + ": " + valueFront);
                Log.v(logTag, keyRear + ": " + valueRear);
                // Two checked drafts with the same getLongitude value produce the same keys, so
                // the later draft's files replace the earlier ones in the map.
                fileData.put(keyFront, new File(valueFront));
                fileData.put(keyRear, new File(valueRear));

            }
        }

        // With nothing checked, no request is built or sent.
        if (isSelected) {
            JsonObject sendRequestObject = new JsonObject();
            JsonObject hawkerInspectionParentObject = new JsonObject();
            JsonParser parser = new JsonParser();
            // The payload ends up shaped as {"response":{"hawkerInspection":[...]}}; each level is
            // serialised to a string and parsed back before it is added.
            hawkerInspectionParentObject.add("hawkerInspection", parser.parse(String.valueOf(draftInspections)));
            sendRequestObject.add("response", parser.parse(String.valueOf(hawkerInspectionParentObject)));

            MultipartBody.Part[] fileArray = null;

            // The array has one slot per map key, filled in keySet iteration order, so the part
            // order follows the HashMap rather than the list order.
            if (fileData.size() > 0) {
                fileArray = new MultipartBody.Part[fileData.keySet().toArray(new String[0]).length];
                Object[] keys = fileData.keySet().toArray();

                for (int i = 0; i < keys.length; i++) {
                    String key = String.valueOf(keys[i]);
                    File file = fileData.get(key);
                    // A missing or null file still gets a part with the same draft_files[key]
                    // field name and an empty value, so the server sees every key.
                    if (file != null && file.exists()) {
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        fileArray[i] = MultipartBody.Part.createFormData("draft_files[" + key + "]", file.getName(), requestBody);
                    } else {
                        fileArray[i] = MultipartBody.Part.createFormData("draft_files[" + key + "]", "");
                    }
                }
            }

            // Passes the file parts, the JSON as a multipart form body, the user id, a bearer
            // token from AppUtils and the string application/json, in that order.
            OfficerApiService apiService = ApiClient.getClient().create(OfficerApiService.class);
            retrofit2.Call<JsonObject> draftCall = apiService.syncHawkerInspection(fileArray,
                    RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(sendRequestObject)),
                    this.userId,
                    "Bearer " + AppUtils.getAuthToken(HawkerDraftsListActivity.this),
                    "application/json");

            // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main
            // thread, so they can touch views and dialogs directly.
            draftCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                    if (response != null && response.body() != null) {
                        // The server signals success with a boolean response field and lists the
                        // synced ids in data_unique_id, comma separated; for example, A1,B2
                        // deletes two rows.
                        if (response.body().get("response").getAsBoolean()) {
                            String uniqueIds[] = response.body().get("data_unique_id").getAsString().split(",");
                            for (String uniqueId : uniqueIds) {
                                database.deleteWhereEquals("drafts_hawker_table", "unique_id", uniqueId);
                            }

                            AppUtils.showToast(HawkerDraftsListActivity.this, "Hawker draft(s) synced successfully !", 1);
                            invalidateOptionsMenu();
                            // Reloading through onResume also dismisses progressDialog, which is
                            // why this path returns without dismissing it.
                            onResume();
                            return;
                        }
                        // The body was readable but its response flag was false.
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, HawkerDraftsListActivity.this, true, "Sorry !", "Please try again later !");
                        return;
                    }
                    // Reached when the call completed without a parsed body, such as a non-success
                    // HTTP status.
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, HawkerDraftsListActivity.this, true, "Alert !", "Something went wrong !");
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable throwable) {
                    progressDialog.dismiss();
                    call.cancel();
                    AppUtils.showSnackbar(coordinatorLayout, HawkerDraftsListActivity.this, true, "Alert !", AppUtils.getErrorMessage(throwable));

                }
            });
        }
    }

    /**
     * Stops at the first checked row; it is used only to decide whether to show the delete
     * confirmation.
     */
    private boolean isAnyItemSelected() {
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox selectBox = com.calrotor.manacle.utils.AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (selectBox.isChecked()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Passes if at least one draft is checked and every checked draft has status 35.
     */
    private boolean isCompletedDraftSelected() {
        boolean isSelected = false;
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox selectBox = com.calrotor.manacle.utils.AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (selectBox.isChecked()) {
                isSelected = true;
                HawkerRecord draft = drafts.get(i);
                // If the checked rows have statuses 35 and then 12, the loop returns false at the
                // second one; when no row is checked, the final isSelected is false.
                if (draft.getStatus() != 35) {
                    return false;
                }
            }
        }
        return isSelected;

    }

    /**
     * Deletes each checked row from the database inside the loop, then refreshes once if anything
     * was deleted.
     */
    private void deleteSelectedDrafts() {
        boolean isSelected = false;
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox selectBox = AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (selectBox.isChecked()) {
                isSelected = true;
                // Uses the same getLongitude value that syncDrafts sends as data_unique_id.
                database.deleteWhereEquals("drafts_hawker_table", "unique_id", drafts.get(i).getLongitude());
            }
        }
        // When nothing is checked, only the snackbar is shown; the menu and list are not
        // refreshed.
        if (!isSelected) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select an item first !");
            return;
        }

        AppUtils.showSnackbar(coordinatorLayout, this, false, "Success !", "Hawker Inspection draft(s) deleted successfully !");
        invalidateOptionsMenu();
        onResume();
    }


    /**
     * Built once in onCreate and shown from the menu; YES re-reads the checkboxes at the moment it
     * is pressed, not when the menu item was tapped.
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
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // The getSupportActionBar() and setTitle() calls are left as they appear.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Drafts");

        listView = findViewById(R.id.list_view);
        noDataTextView = findViewById(R.id.no_data_found_text_view);
        findViewById(R.id.tv_count).setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        // Needs a stored user profile; the id is read once and is not refreshed on resume.
        userId = AppUtils.getUserProfile(this).getUserId();
        database = new AppDatabaseHelper(this);

        // Opens the editor with the draft object, both image paths as URIs and page_type
        // page_draft; the position indexes drafts directly.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HawkerDraftsListActivity.this, CreateHawkerInspection.class);
                intent.putExtra("drafts_data", drafts.get(position));
                intent.putExtra("front_image_path", com.ipaulpro.afilechooser.utils.FileUtils.getUri(new File(drafts.get(position).getImagePath())));
                intent.putExtra("back_image_path", com.ipaulpro.afilechooser.utils.FileUtils.getUri(new File(drafts.get(position).getThumbnailPath())));
                intent.putExtra("page_type", "page_draft");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        initDeleteDialog();
    }

    /**
     * Reads drafts, so it depends on onResume having already loaded the list;
     * invalidateOptionsMenu after a sync or delete reruns this so both actions hide once the list
     * is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_drafts, menu);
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
                // Syncing needs at least one checked row and every checked row at status 35; the
                // progress dialog is shown before the asynchronous call starts.
                if (isCompletedDraftSelected()) {
                    progressDialog.show();
                    syncDrafts();
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select completed drafts only !");
                }
                return true;
            case R.id.delete_data:
                // The confirmation appears only when at least one row is checked; otherwise the
                // same hint as deleteSelectedDrafts is shown.
                if (isAnyItemSelected()) {
                    deleteDialogBuilder.show();
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select an item first !");
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replaces the list from the database each time, so edits made in CreateHawkerInspection
        // and rows deleted here appear on return.
        drafts = new ArrayList<>();
        drafts = database.getDraftHawkers();

        // Sorts in descending order by comparing getLongitude as strings, so 20 comes before 100
        // because 2 is greater than 1.
        Collections.sort(drafts, new Comparator<HawkerRecord>() {
            public int compare(HawkerRecord record1, HawkerRecord record2) {
                return record2.getLongitude().compareTo(record1.getLongitude());
            }
        });

        // The previous adapter stays attached but hidden, so the list is not cleared when it
        // becomes empty.
        if (drafts.isEmpty()) {
            listView.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
        } else {
            // A fresh adapter over the new list keeps row positions in step with drafts indexes.
            DraftsAdapter2 adapter = new DraftsAdapter2(this, coordinatorLayout, drafts, "HAWKERS_DRAFTS");
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Closes the dialog that a successful sync leaves open; when no dialog is showing, this
        // has no visible effect.
        progressDialog.dismiss();
    }
}
