/*
 * Lists zonal tasks in an expandable list with every group expanded, reloading them each time the
 * screen resumes. If the "view_type" extra is present, onResume passes it and the "current_status"
 * extra to the assigned-to-me endpoint. Otherwise it fetches tasks assigned by the logged-in user.
 * Both fetch methods parse the "data" array into TaskData, store "module_id", and hand off to
 * populateList, which builds a fresh adapter and closes the progress dialog. Tapping a child row
 * opens the task details screen with that TaskData.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ZonalTaskExpandableAdapter;
import com.calrotor.manacle.model.TaskData;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ZonalAssignedTaskActivity extends AppCompatActivity {

    private ExpandableListView taskList;
    private ProgressDialog progressDialog;
    private ArrayList<TaskData> tasks;
    private ZonalTaskExpandableAdapter adapter;
    /**
     * The four filter strings start empty and are passed as date, time, employee and location
     * filters.
     */
    private String filter1 = "";
    private String filter2 = "";
    private String filter3 = "";
    private String filter4 = "";
    /**
     * Holds -1927 when the "view_type" extra is absent; that sentinel selects fetchTasks over
     * fetchTasksByStatus.
     */
    private int viewType;
    private int currentStatus;
    /**
     * Taken from the latest successful response and passed to the adapter in populateList.
     */
    private int moduleId;

    /**
     * Calls the assigned-by-me endpoint. On success the dialog is closed by populateList; on
     * failure it is closed in each error branch.
     */
    private void fetchTasks(int userId, String filter1Date, String filter2Time,
                            String filter3Employee, String filter4Location) {
        progressDialog.show();
        // A fresh list on every call keeps repeated resumes from piling up duplicate tasks.
        tasks = new ArrayList<>();
        ApiClient.getClient().create(OfficerApiService.class).getZonalTaskAssignedByMe(userId, filter1Date, filter2Time, filter3Employee, filter4Location, "Bearer " + AppUtils.getAuthToken(this), "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response != null) {
                            if (response.code() == 200) {
                                JsonObject jsonObject = response.body();
                                if (jsonObject.get("response").getAsBoolean()) {
                                    // Stored in the field before parsing so that populateList
                                    // picks it up.
                                    moduleId = jsonObject.get("module_id").getAsInt();
                                    JsonArray dataArray = jsonObject.getAsJsonArray("data");
                                    // An empty array still reaches populateList, which then shows
                                    // an empty list.
                                    if (dataArray.size() > 0) {
                                        for (int i = 0; i < dataArray.size(); i++) {
                                            // Each array element is mapped to its own TaskData and
                                            // appended in server order.
                                            TaskData taskData = new GsonBuilder().create().fromJson(dataArray.get(i), TaskData.class);
                                            tasks.add(taskData);
                                        }
                                    }
                                    populateList();
                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showToast(ZonalAssignedTaskActivity.this, jsonObject.get("message").getAsString(), 2);
                                }
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showToast(ZonalAssignedTaskActivity.this, "Something went wrong !", 0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        call.cancel();
                        AppUtils.showToast(ZonalAssignedTaskActivity.this, AppUtils.getErrorMessage(t), 0);
                    }
                });
    }

    /**
     * Same flow as fetchTasks but against the assigned-to-me endpoint, with a status code in the
     * place of the employee filter. onResume passes viewType as the first argument.
     */
    private void fetchTasksByStatus(int userId, String filter1Date, String filter2Time,
                                    int currentStatus, String filter4Location) {
        progressDialog.show();
        tasks = new ArrayList<>();
        ApiClient.getClient().create(OfficerApiService.class).getZonalTaskAssignedToMe(userId, filter1Date, filter2Time, currentStatus, filter4Location, "Bearer " + AppUtils.getAuthToken(this), "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response != null) {
                            if (response.code() == 200) {
                                JsonObject jsonObject = response.body();
                                if (jsonObject.get("response").getAsBoolean()) {
                                    moduleId = jsonObject.get("module_id").getAsInt();
                                    JsonArray dataArray = jsonObject.getAsJsonArray("data");
                                    if (dataArray.size() > 0) {
                                        for (int i = 0; i < dataArray.size(); i++) {
                                            TaskData taskData = new GsonBuilder().create().fromJson(dataArray.get(i), TaskData.class);
                                            tasks.add(taskData);
                                        }
                                    }
                                    populateList();
                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showToast(ZonalAssignedTaskActivity.this, jsonObject.get("message").getAsString(), 2);
                                }
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showToast(ZonalAssignedTaskActivity.this, "Something went wrong !", 0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        call.cancel();
                        AppUtils.showToast(ZonalAssignedTaskActivity.this, AppUtils.getErrorMessage(t), 0);
                    }
                });
    }

    /**
     * A new adapter is built on each load rather than updating the old one, so the list always
     * shows exactly the latest tasks.
     */
    private void populateList() {
        adapter = new ZonalTaskExpandableAdapter(this, tasks, moduleId);
        taskList.setAdapter(adapter);
        // Expands every group, for example groups 0, 1 and 2 when the adapter reports three.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            taskList.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
        // Dismissed last on the success path of both fetch methods.
        progressDialog.dismiss();
    }

    /**
     * Up goes through onBackPressed so it gets the same exit animation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_expandable_list_view);
        taskList = findViewById(R.id.expandable_list_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        // -1927 marks a missing extra and is checked in onResume.
        viewType = getIntent().getIntExtra("view_type", -1927);
        currentStatus = getIntent().getIntExtra("current_status", -1927);
        // The tapped child's TaskData comes from the adapter and travels as the "task_data" extra.
        // Returning false leaves the click unconsumed.
        taskList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TaskData taskData = adapter.getChildTask(groupPosition, childPosition);
                Intent selectTaskIntent = new Intent(ZonalAssignedTaskActivity.this, ZonalAssignedTaskDetailsActivity.class);
                selectTaskIntent.putExtra("task_data", taskData);
                startActivity(selectTaskIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return false;
            }
        });
    }

    /**
     * Runs on first display and on each return, such as coming back from the details screen, so
     * the list is refreshed every time. For example, view_type 5 leads to fetchTasksByStatus(5,
     * "", "", currentStatus, "").
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (viewType != -1927) {
            fetchTasksByStatus(viewType, filter1, filter2, currentStatus, filter4);
        } else {
            // Without view_type, the logged-in user's id is used.
            int userId = AppUtils.getUserProfile(this).getUserId();
            fetchTasks(userId, filter1, filter2, filter3, filter4);
        }
    }

}
