/*
 * Lists the stored parking-lot inspection drafts for one parking lot, and lets the user open,
 * delete or upload the checked ones. onResume reloads the drafts field from the database and
 * rebuilds the list. Every other method pairs drafts.get(i) with the checkbox in row i, so list
 * positions and drafts must stay in step. Syncing packs the checked status-35 drafts into a JSON
 * payload, with one file part per draft. On a positive server reply, it deletes the returned ids
 * from drafts_parking_lot_table and calls onResume to reload. Deleting first asks for confirmation
 * through a dialog that onCreate builds once.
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
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.DraftsAdapter2;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.HawkerRecord;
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

public class ParkingLotDraftsActivity extends AppCompatActivity {

    /**
     * Replaced on every onResume and sorted there in descending order of getLongitude, which this
     * screen uses as the draft's unique id; index i here is row i of listView.
     */
    ArrayList<HawkerRecord> drafts;

    /**
     * parkingLotId selects which drafts onResume loads; userId goes into every uploaded record and
     * into the sync call itself.
     */
    private int parkingLotId, userId;
    private ListView listView;
    private TextView noDataTextView;
    private AlertDialog.Builder deleteDialogBuilder;
    private AppDatabaseHelper dbHelper;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Used only as the log tag in syncDrafts.
     */
    private String className = this.getClass().getSimpleName();

    /**
     * The caller only requires one checked draft with status 35, and only checked drafts with that
     * status are packed here.
     */
    private void syncDrafts() {
        // Stays false when no checked row has status 35, in which case nothing is sent and the
        // caller's progress dialog is left showing.
        boolean needSync = false;
        HashMap<String, File> fileMap = new HashMap<>();
        JsonArray inspectionsArray = new JsonArray();

        for (int i = 0; i < drafts.size(); i++) {
            CheckBox cb = (CheckBox) AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (cb.isChecked() && drafts.get(i).getStatus() == 35) {
                HawkerRecord draft = drafts.get(i);
                // getLongitude is the key used everywhere on this screen: the JSON id, the file
                // map key, the multipart field name and the database delete key.
                String dataUniqueId = draft.getLongitude();
                // getRemarks holds the local image path; onItemClick reads the same field to build
                // the image URI.
                String imagePath = draft.getRemarks();

                JsonObject object = new JsonObject();
                // The JSON property names do not match the record getters, so this mapping (for
                // example getLatitude to custom_address, getWardId to maintenance_status) is what
                // the server receives.
                object.addProperty("user_id", userId);
                object.addProperty("custom_address", draft.getLatitude());
                object.addProperty("data_unique_id", draft.getLongitude());
                object.addProperty("maintenance_status", draft.getWardId());
                object.addProperty("parking_id", draft.getInspectedBy());
                object.addProperty("geo_address", draft.getFirstName());
                object.addProperty("inspection_date_time", draft.getGeoAddress());
                object.addProperty("lat", draft.getLastName());
                object.addProperty("lng", draft.getMobileNo());
                object.addProperty("remarks", draft.getDepartment());
                object.addProperty("inspection_image_id", dataUniqueId);

                inspectionsArray.add(object);
                Log.v(className, dataUniqueId + ": " + imagePath);

                // Two drafts with the same id collapse into one map entry (the later one wins),
                // while the JSON array keeps both.
                fileMap.put(dataUniqueId, new File(imagePath));
                needSync = true;
            }
        }

        if (needSync == true) {
            JsonObject responseBody = new JsonObject();
            JsonObject response = new JsonObject();
            JsonParser parser = new JsonParser();
            // The nesting is built by writing each level to text and parsing it back, which gives
            // the body {"response":{"parkingInspection":[...]}}.
            response.add("parkingInspection", parser.parse(String.valueOf(inspectionsArray)));
            responseBody.add("response", parser.parse(String.valueOf(response)));

            // One multipart part per draft, keyed by its unique id; empty when the image file is missing
            MultipartBody.Part[] parts = null;
            // Whenever needSync is true at least one put has happened, so this branch always runs
            // and parts is never passed as null from here.
            if (fileMap.size() > 0) {
                // HashMap key order is unspecified, so part order need not match the order of the
                // JSON array; the server can pair them by the id inside each part name.
                String[] keys = fileMap.keySet().toArray(new String[0]);
                parts = new MultipartBody.Part[keys.length];

                for (int i = 0; i < keys.length; i++) {
                    String dataId = keys[i];
                    File file = fileMap.get(dataId);
                    if (file != null && file.exists()) {
                        parts[i] = MultipartBody.Part.createFormData("draft_files[" + dataId + "]", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    } else {
                        parts[i] = MultipartBody.Part.createFormData("draft_files[" + dataId + "]", "");
                    }
                }
            }

            OfficerApiService api = ApiClient.getClient().create(OfficerApiService.class);
            // The JSON payload travels as its own multipart text body next to the file parts, with
            // userId and the bearer token sent as separate arguments.
            Call<JsonObject> request = api.syncParkingInspection(parts, RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(responseBody)), userId,
                    "Bearer " + AppUtils.getAuthToken(ParkingLotDraftsActivity.this), "application/json");
            request.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response != null && response.body() != null) {
                        // A missing "response" field makes get return null and this line throw;
                        // there is no catch here, unlike in the list screen.
                        if (response.body().get("response").getAsBoolean()) {
                            // data_unique_id is a comma-separated list of the synced ids, so
                            // "a1,b2" deletes two rows; ids the server leaves out stay as drafts.
                            String[] dataIds = response.body().get("data_unique_id").getAsString().split(",");
                            for (String id : dataIds) {
                                dbHelper.deleteWhereEquals("drafts_parking_lot_table", "unique_id", id);
                            }
                            AppUtils.showToast(ParkingLotDraftsActivity.this, "Parking Lot draft(s) synced successfully !", Toast.LENGTH_LONG);
                            invalidateOptionsMenu();
                            // onResume reloads drafts and dismisses progressDialog, which is why
                            // this success path has no dismiss of its own.
                            onResume();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, ParkingLotDraftsActivity.this, true, "Sorry !", "Please try again later !");
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, ParkingLotDraftsActivity.this, true, "Alert !", "Something went wrong !");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    call.cancel();
                    AppUtils.showSnackbar(coordinatorLayout, ParkingLotDraftsActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
                }
            });
        }
    }

    /**
     * Returns on the first checked row whatever its status; onOptionsItemSelected uses it as the
     * gate for deletion.
     */
    private boolean hasSelectedItems() {
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox cb = (CheckBox) AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (cb.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single checked completed draft lets sync start even when other checked rows are
     * incomplete; syncDrafts then skips those.
     */
    private boolean hasCompletedSelectedItems() {
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox cb = (CheckBox) AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (cb.isChecked()) {
                HawkerRecord draft = drafts.get(i);
                // Status 35 marks a completed draft
                if (draft.getStatus() == 35) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes every checked row regardless of status, keyed by getLongitude, then reloads through
     * onResume so rows and drafts match again.
     */
    private void deleteSelectedDrafts() {
        boolean deleteCondition = false;
        for (int i = 0; i < drafts.size(); i++) {
            CheckBox cb = (CheckBox) AppUtils.getViewByPosition(i, listView).findViewById(R.id.check_select_box);
            if (cb.isChecked()) {
                dbHelper.deleteWhereEquals("drafts_parking_lot_table", "unique_id", drafts.get(i).getLongitude());
                deleteCondition = true;
            }
        }
        // Reached with nothing checked only if the selection changed after the dialog opened,
        // since the menu handler already required a checked row.
        if (!deleteCondition) {
            AppUtils.showSnackbar(coordinatorLayout, ParkingLotDraftsActivity.this, true, "Info !", "Please select an item first !");
        } else {
            AppUtils.showSnackbar(coordinatorLayout, ParkingLotDraftsActivity.this, false, "Success !", "Parking Lot draft(s) deleted successfully !");
            invalidateOptionsMenu();
            onResume();
        }
    }

    private void buildDeleteDialog() {
        // Built once and reused: each show() makes a new dialog from the same builder, and the YES
        // handler always deletes the selection as it stands at that moment.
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
        finish();
        // Both exit paths, Up and Back, end here so the same slide animation plays.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Drafts");

        listView = (ListView) findViewById(R.id.list_view);
        noDataTextView = (TextView) findViewById(R.id.no_data_found_text_view);
        // The count label from the shared list layout is not used on this screen.
        findViewById(R.id.tv_count).setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        // Not cancelable, so during a sync it stays up until the callback or onResume dismisses
        // it.
        progressDialog.setCancelable(false);

        dbHelper = new AppDatabaseHelper(this);
        userId = AppUtils.getUserProfile(this).getId();
        // The lot id comes from the launching intent; a fixed default is used when the extra is
        // absent.
        parkingLotId = getIntent().getIntExtra("parking_lot_id", -1927);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the draft for editing in CreateParkingInspectionActivity, passing the
                // record, its image as a file URI and the "page_draft" page type; onResume reloads
                // the list on return.
                HawkerRecord draft = drafts.get(position);
                Intent i = new Intent(ParkingLotDraftsActivity.this, CreateParkingInspectionActivity.class);
                i.putExtra("drafts_data", draft);
                i.putExtra("image_path", FileUtils.getUri(new File(draft.getRemarks())));
                i.putExtra("page_type", "page_draft");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        buildDeleteDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drafts, menu);
        // Reads drafts loaded by onResume. invalidateOptionsMenu after a sync or delete re-runs
        // this method, so sync and delete hide once no drafts remain.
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
                // Sync needs at least one checked draft with status 35; the progress dialog is
                // shown before syncDrafts so the upload is covered from its start.
                if (hasCompletedSelectedItems()) {
                    progressDialog.show();
                    syncDrafts();
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, ParkingLotDraftsActivity.this, true, "Info !", "Please select completed drafts only !");
                }
                return true;

            case R.id.delete_data:
                if (hasSelectedItems()) {
                    deleteDialogBuilder.show();
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, ParkingLotDraftsActivity.this, true, "Info !", "Please select an item first !");
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        drafts = new AppDatabaseHelper(this).getDraftParkingLots(parkingLotId);
        // Compares the id strings in reverse, so the order is descending by text, not by number:
        // "9" sorts before "10".
        Collections.sort(drafts, new Comparator<HawkerRecord>() {
            public int compare(HawkerRecord d1, HawkerRecord d2) {
                return d2.getLongitude().compareTo(d1.getLongitude());
            }
        });

        // When the list empties, the ListView is hidden rather than given an empty adapter.
        if (drafts.isEmpty()) {
            listView.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
        } else {
            DraftsAdapter2 adapter = new DraftsAdapter2(ParkingLotDraftsActivity.this, coordinatorLayout, drafts, "PARKING_LOT_DRAFTS");
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Dismissing here closes any dialog left open by a sync that ended in a reload.
        progressDialog.dismiss();
    }
}
