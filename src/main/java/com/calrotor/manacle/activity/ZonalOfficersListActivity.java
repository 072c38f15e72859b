/*
 * Lists the officers returned for a department and role filter. Depending on the incoming
 * key_officer_case extra, it either uploads a new zonal task to the selected officers or assigns
 * the task in taskData to one tapped officer. onCreate reads the intent extras, the bearer token
 * and the ZONAL_MODULE_PREFS shared preferences, then calls loadOfficers, which fills officers and
 * binds them through showOfficers. In the default mode, the submit button's onClick calls
 * uploadTask, which sends the task fields stored in those preferences together with the ids from
 * getSelectedOfficerIds. On success, navigateToOptions clears the preferences and returns to
 * ZonalOptionsActivity. In the officer-case mode, submit is hidden and a row tap calls assignTask,
 * which on success opens ZonalAssignedTaskActivity.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ZonalOfficersListAdapter;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.TaskData;
import com.calrotor.manacle.model.ZonalOfficer;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ZonalOfficersListActivity is a part of
 * Zonal Module !
 * <p>
 * this activity:
 * 1. lists Officers fetched via API for the selected Department/Role parameters.
 * <p>
 * 2. lets the user select multiple Officers to assign task; on clicking 'submit'
 * button, the task data is uploaded to the server.
 */

public class ZonalOfficersListActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * bearerToken is built once in onCreate and used by assignTask. The other requests rebuild the
     * header from AppUtils at call time.
     */
    private String tag = getClass().getSimpleName(), pageType, bearerToken, challanGeoAddress;
    private SharedPreferences prefs;
    /**
     * Read from prefs in onCreate, with the text not_available as fallback. It is sent with both
     * uploadTask and assignTask and is the key used to delete a draft row.
     */
    private String uniqueId;

    /**
     * Static, so all instances share one value, which each onCreate overwrites. It is forwarded to
     * ZonalAssignedTaskActivity after an assignment.
     */
    public static String keyOfficerCase;

    // API
    private OfficerApiService taskService;
    private ProgressDialog progressDialog;

    /**
     * Replaced with a new list at each loadOfficers call. Row positions of listView map to indices
     * here, which both getSelectedOfficerIds and the row click rely on.
     */
    private ArrayList<ZonalOfficer> officers;

    private TaskData taskData;
    private double latitude, longitude;

    // Widgets
    private ListView listView;
    private TextView noDataText;
    private LinearLayout buttonLayout;


    /**
     * Posts a status update for the task held in taskData. Its priority id and task id come from
     * taskData, the other ids come from the arguments, and an empty string fills the parameter
     * after taskId. The row click in onCreate is the only caller and passes the same officer id
     * for assignedBy and taskId.
     */
    private void assignTask(String address,
                            double latitude,
                            double longitude,
                            int assignedBy,
                            int taskId,
                            int assignId,
                            int stateId,
                            int assignTo) {

        progressDialog.show();

        taskService.updateZonalTaskStatus(taskData.getPriorityId(),
                taskData.getTaskId(),
                stateId,
                assignedBy,
                assignTo,
                taskId,
                "",
                address,
                latitude, longitude,
                uniqueId,
                assignId,
                bearerToken, "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.body() != null) {

                            if (response.body().get("response").getAsBoolean()) {

                                progressDialog.dismiss();

                                AppUtils.showToast(ZonalOfficersListActivity.this,
                                        "Task assign to officer successfully !", 1);

                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                // ZonalAssignedTaskActivity forward and closes the screens above
                                // it; finish then removes this screen as well.
                                Intent intent = new Intent(ZonalOfficersListActivity.this, ZonalAssignedTaskActivity.class);
                                intent.putExtra("task_data", taskData);
                                intent.putExtra("title", "Assigned by me to others");
                                intent.putExtra("key_officer_case", keyOfficerCase);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_up,
                                        R.anim.slide_out_up);
                                finish();

                            } else {

                                progressDialog.dismiss();

                                // The server message is read without a null check, so a false
                                // response must carry a message field.
                                AppUtils.showToast(ZonalOfficersListActivity.this,
                                        response.body().get("message").getAsString(), 2);
                            }
                        } else {

                            // Retrofit leaves the body null for non-success HTTP codes, and every
                            // such case is reported to the user as an already assigned task.
                            progressDialog.dismiss();

                            AppUtils.showToast(ZonalOfficersListActivity.this,
                                    "Task already assigned !", 2);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {

                        call.cancel();

                        progressDialog.dismiss();

                        AppUtils.showToast(ZonalOfficersListActivity.this,
                                AppUtils.getErrorMessage(throwable), 0);
                    }
                });
    }

    /**
     * Starts with a new officers list so a reload never mixes results. A non-empty data array
     * binds the rows and shows the list and buttons. An empty array only closes the dialog and
     * leaves visibility as the layout set it. A false flag, a null body or a failure hides the
     * list and buttons and shows the no-data text.
     */
    private void loadOfficers(String departments, int roleId) {

        officers = new ArrayList<>();

        progressDialog.show();

        taskService.getZonalOfficerListing(departments, roleId,
                "Bearer " + AppUtils.getAuthToken(this), "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.body() != null) {

                            if (response.body().get("response").getAsBoolean()) {

                                JsonArray dataArray = response.body().getAsJsonArray("data");

                                if (dataArray.size() > 0) {

                                    for (int i = 0; i < dataArray.size(); i++) {

                                        // Each element is mapped to ZonalOfficer by Gson, and the
                                        // server order becomes the row order.
                                        ZonalOfficer officer = new GsonBuilder()
                                                .create()
                                                .fromJson(dataArray.get(i)
                                                        , ZonalOfficer.class);

                                        officers.add(officer);
                                    }

                                    Log.v(tag, officers.toString());

                                    showOfficers();

                                    listView.setVisibility(View.VISIBLE);
                                    buttonLayout.setVisibility(View.VISIBLE);
                                    noDataText.setVisibility(View.GONE);

                                } else progressDialog.dismiss();
                            } else {

                                buttonLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);

                                progressDialog.dismiss();

                                AppUtils.showToast(ZonalOfficersListActivity.this,
                                        response.body().get("message").getAsString(), 2);
                            }

                        } else {

                            progressDialog.dismiss();

                            buttonLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);

                            AppUtils.showToast(ZonalOfficersListActivity.this,
                                    "Something went wrong !", 0);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {

                        call.cancel();

                        progressDialog.dismiss();

                        buttonLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);

                        throwable.printStackTrace();

                        AppUtils.showToast(ZonalOfficersListActivity.this,
                                AppUtils.getErrorMessage(throwable), 0);
                    }
                });
    }

    /**
     * Builds a multipart request from the task fields stored in prefs: the image part plus one
     * form-data text part per field. Missing string fields are sent as the text not_available
     * (edit_date as an empty string), and missing int fields as -1927 in text form. On success, a
     * task opened from a draft (pageType page_draft) must first have its draft row with this
     * uniqueId deleted. navigateToOptions runs only when at least one row is deleted; otherwise an
     * error toast is shown and the screen stays.
     */
    private void uploadTask() {

        progressDialog.show();

        // image_path holds a URI string, which FileUtils turns into a file below.
        Uri imageUri = Uri.parse(prefs.getString("image_path", "not_available"));

        MultipartBody.Part imagePart;

        // With a non-empty path, the part carries the file named by the URI under its own file
        // name. Otherwise image_source is still sent, with an empty value.
        if (!String.valueOf(imageUri).isEmpty()) {

            File imageFile = FileUtils.getFile(this, imageUri);

            imagePart = MultipartBody.Part.createFormData("image_source",
                    imageFile.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            imageFile));

        } else imagePart = MultipartBody.Part.createFormData("image_source", "");


        // Field order must match the parameter order of addZonalTask. The selected officer ids go
        // as one comma-separated text part, and the creator is the signed-in user's id.
        taskService.addZonalTask(
                imagePart,
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        prefs.getString("key_task_title", "not_available")),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        prefs.getString("description", "not_available")),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        String.valueOf(prefs.getInt("priority_id", -1927))),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        String.valueOf(prefs.getInt("has_due_date", -1927))),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        prefs.getString("edit_date", "")),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        prefs.getString("latitude", "not_available")),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        prefs.getString("longitude", "not_available")),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        prefs.getString("challan_geo_address", "not_available")),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        prefs.getString("custom_address", "not_available")),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        uniqueId),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        getSelectedOfficerIds()),
                RequestBody.create(MediaType.parse("multipart/form-data"),
                        String.valueOf(AppUtils.getUserProfile(this).getUserId())),
                "Bearer " + AppUtils.getAuthToken(this), "application/json").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.body() != null) {

                    if (response.body().get("response").getAsBoolean()) {

                        if (pageType != null &&
                                pageType.equals("page_draft")) {

                            // A new database helper is created for this delete. rows_deleted
                            // counts the rows in drafts_zonal_table whose unique_id equals
                            // uniqueId.
                            int rows_deleted = new AppDatabaseHelper(ZonalOfficersListActivity.this)
                                    .deleteWhereEquals("drafts_zonal_table",
                                            "unique_id", uniqueId);

                            if (rows_deleted > 0)
                                navigateToOptions();
                            else {

                                progressDialog.dismiss();

                                AppUtils.showToast(ZonalOfficersListActivity.this,
                                        "Please try again later !", 0);
                            }
                        } else
                            navigateToOptions();

                    } else {

                        progressDialog.dismiss();

                        AppUtils.showToast(ZonalOfficersListActivity.this,
                                response.body().get("message").getAsString(), 1);
                    }
                } else {

                    progressDialog.dismiss();

                    AppUtils.showToast(ZonalOfficersListActivity.this,
                            "Please try again later !", 1);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {

                call.cancel();

                progressDialog.dismiss();

                AppUtils.showToast(ZonalOfficersListActivity.this,
                        AppUtils.getErrorMessage(throwable), 0);
            }
        });
    }

    /**
     * Clears every key in ZONAL_MODULE_PREFS, not only the task fields, so it must run only after
     * the upload succeeded. CLEAR_TOP returns to an existing ZonalOptionsActivity and closes the
     * screens above it.
     */
    private void navigateToOptions() {

        prefs.edit().clear().apply();

        progressDialog.dismiss();

        AppUtils.showToast(this, "Task added successfully !", 1);

        Intent intent = new Intent(this, ZonalOptionsActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_up,
                R.anim.slide_out_up);
    }

    /**
     * Reads each officer's checkbox through its row view by index, so the officers list and the
     * listView rows must be in the same order. Example: checked officers 12 and 15 give "[12, 15]"
     * from List.toString, and stripping the brackets leaves "12, 15". With none checked, the
     * result is an empty string.
     */
    private String getSelectedOfficerIds() {

        List<Integer> identifiers = new ArrayList<>();

        for (int i = 0; i < officers.size(); i++) {

            View view = AppUtils.getViewByPosition(i, listView);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_check_box);

            if (checkBox.isChecked())
                identifiers.add(officers.get(i).getId());
        }

        return identifiers.toString()
                .replace("[", "")
                .replace("]", "");
    }

    /**
     * Binds a new adapter over officers and closes the dialog; loadOfficers makes the views
     * visible afterwards.
     */
    private void showOfficers() {

        ZonalOfficersListAdapter officerAdapter = new ZonalOfficersListAdapter(this, officers);
        listView.setAdapter(officerAdapter);
        officerAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }


    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.slide_in_up,
                R.anim.slide_out_up);
    }

    /**
     * The submit check reads the isSelected flag on the officer models, while uploadTask takes ids
     * from the row checkboxes. One selected officer is enough to start a single upload.
     * save_draft_button also reports here but matches no case, so its clicks do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.submit_button:

                for (int i = 0; i < officers.size(); i++) {

                    if (officers.get(i).isSelected()) {

                        uploadTask();
                        return;
                    }
                }

                AppUtils.showToast(ZonalOfficersListActivity.this,
                        "Please select an officer first !", 2);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonal_officers_list);

        // Initialize Widgets
        listView = (ListView) findViewById(R.id.list_view);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        noDataText = (TextView) findViewById(R.id.no_data_found_text_view);

        findViewById(R.id.submit_button).setOnClickListener(this);
        findViewById(R.id.save_draft_button).setOnClickListener(this);

        // Get Action Bar
        getSupportActionBar().setTitle("Officers List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Get Data via Intent
        pageType = getIntent().getStringExtra("page_type");
        keyOfficerCase = getIntent().getStringExtra("key_officer_case");
        taskData = (TaskData) getIntent().getSerializableExtra("task_data");
        // The location extras fall back to -1927 and are used only as arguments to assignTask.
        latitude = getIntent().getDoubleExtra("latitude", -1927);
        longitude = getIntent().getDoubleExtra("longitude", -1927);
        challanGeoAddress = getIntent().getStringExtra("challan_geo_address");

        // Init Token
        bearerToken = "Bearer " + AppUtils.getAuthToken(ZonalOfficersListActivity.this);

        // Init Shared Preferences
        prefs = getSharedPreferences("ZONAL_MODULE_PREFS", 0);
        uniqueId = prefs.getString("unique_id", "not_available");

        taskService =
                ApiClient.getClient().create(OfficerApiService.class);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        // Not cancelable, so the back key cannot dismiss it while a request is running.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));

        // role_id falls back to -1927 when absent; both values are sent as received.
        loadOfficers(
                getIntent().getStringExtra("dept_id"),
                getIntent().getIntExtra("role_id", -1927)
        );

        // Click functionality for Officer case !
        if (keyOfficerCase != null &&
                keyOfficerCase.equals("officer_case_check_text")) {

            // In officer case, the submit button is hidden and a row tap assigns the task to that
            // single officer instead.
            findViewById(R.id.submit_button).setVisibility(View.GONE);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // When the signed-in user created the task, the creator id fills both officer
                    // slots. Otherwise the task's current assignee fills them.
                    if (taskData.getCreatedBy() == AppUtils.getUserProfile(ZonalOfficersListActivity.this).getUserId()) {

                        assignTask(
                                challanGeoAddress,
                                latitude,
                                longitude,
                                taskData.getCreatedBy(),
                                taskData.getCreatedBy(),
                                taskData.getAssignId(),
                                taskData.getStateId(),
                                officers.get(position).getId());

                    } else {

                        assignTask(
                                challanGeoAddress,
                                latitude,
                                longitude,
                                taskData.getAssignedTo(),
                                taskData.getAssignedTo(),
                                taskData.getAssignId(),
                                taskData.getStateId(),
                                officers.get(position).getId());
                    }
                }
            });
        }
    }
}
