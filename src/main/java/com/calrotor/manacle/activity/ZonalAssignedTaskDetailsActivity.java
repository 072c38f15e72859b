package com.calrotor.manacle.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.TaskData;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One zonal task assignment, passed by ZonalAssignedTaskActivity as "task_data". The shown fields
 * are refreshed from the server's assignment details. From here the officer opens the task's
 * comments or status history (the actions the task list offers), sees who it is assigned to or
 * viewed by (ZonalItemListActivity), picks a new status and reassigns it to another officer
 * (ZonalOfficerFilterActivity in its officer case), or deletes the assignment.
 */
public class ZonalAssignedTaskDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private CoordinatorLayout coordinatorLayout;
    private SimpleDraweeView taskImageView;
    private TextView titleText, descriptionText, statusText, assignedToText, assignDateText, dueDateText, updatedAtText;
    private ProgressDialog progressDialog;
    private OfficerApiService apiService;
    private TaskData task;
    private Spinner statusSpinner;
    private java.util.List<Integer> statusIds = new java.util.ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonal_assigned_task_details);
        getSupportActionBar().setTitle("Task Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        taskImageView = (SimpleDraweeView) findViewById(R.id.task_image);
        titleText = (TextView) findViewById(R.id.tv_title);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        statusText = (TextView) findViewById(R.id.tv_status);
        assignedToText = (TextView) findViewById(R.id.tv_assigned_to);
        assignDateText = (TextView) findViewById(R.id.tv_assign_date);
        dueDateText = (TextView) findViewById(R.id.tv_due_date);
        updatedAtText = (TextView) findViewById(R.id.tv_updated_at);
        findViewById(R.id.comments_button).setOnClickListener(this);
        findViewById(R.id.history_button).setOnClickListener(this);
        findViewById(R.id.delete_button).setOnClickListener(this);
        findViewById(R.id.assigned_to_button).setOnClickListener(this);
        findViewById(R.id.viewed_by_button).setOnClickListener(this);
        findViewById(R.id.reassign_button).setOnClickListener(this);
        statusSpinner = (Spinner) findViewById(R.id.status_spinner);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        task = (TaskData) getIntent().getSerializableExtra("task_data");
        if (task == null) {
            AppUtils.showToast(this, "Something went wrong !", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        showTask(task);

        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
            loadDetails();
            loadStatuses();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
        }
    }

    /**
     * Empty values show as "N/A". The status takes the colour the server gives it.
     */
    private void showTask(TaskData taskData) {
        titleText.setText(orNa(taskData.getZonalTitle()));
        descriptionText.setText(orNa(taskData.getZonalDescription()));
        statusText.setText(Html.fromHtml("<strong>Status: </strong>" + orNa(taskData.getTaskStatusName())));
        try {
            if (taskData.getColorCode() != null && !taskData.getColorCode().isEmpty()) {
                statusText.setTextColor(android.graphics.Color.parseColor(taskData.getColorCode()));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        assignedToText.setText(Html.fromHtml("<strong>Assigned To: </strong>" + orNa(taskData.getAssignToName())));
        assignDateText.setText(Html.fromHtml("<strong>Assigned On: </strong>" + orNa(AppUtils.formatDate(taskData.getAssignDate()))));
        dueDateText.setText(Html.fromHtml("<strong>Due Date: </strong>" + orNa(AppUtils.formatDate(taskData.getDueDate()))));
        updatedAtText.setText(Html.fromHtml("<strong>Updated At: </strong>" + orNa(AppUtils.formatDateTime(taskData.getUpdatedAt()))));
        if (taskData.getImageName() != null && !taskData.getImageName().isEmpty()) {
            taskImageView.setVisibility(View.VISIBLE);
            taskImageView.setImageURI(ApiClient.IMAGE_BASE_URL + taskData.getImageName());
        } else {
            taskImageView.setVisibility(View.GONE);
        }
    }

    private double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    private String orNa(String value) {
        return value == null || value.trim().isEmpty() ? "N/A" : value;
    }

    /**
     * The details come back under "data", as one object or as an array whose first element is
     * the assignment.
     */
    private void loadDetails() {
        progressDialog.show();
        apiService.getZonalTaskAssignmentDetails(AppUtils.getUserProfile(this).getId(), task.getTaskAssignmentId(),
                task.getZonalTaskId(), "Bearer  " + AppUtils.getAuthToken(this), "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        try {
                            JsonObject body = response.body();
                            if (response.code() == 200 && body != null) {
                                if (body.get("response").getAsBoolean()) {
                                    JsonElement data = body.get("data");
                                    if (data != null && data.isJsonArray() && data.getAsJsonArray().size() > 0) {
                                        data = data.getAsJsonArray().get(0);
                                    }
                                    if (data != null && data.isJsonObject()) {
                                        task = new GsonBuilder().create().fromJson(data, TaskData.class);
                                        showTask(task);
                                    }
                                } else {
                                    AppUtils.showSnackbar(coordinatorLayout, ZonalAssignedTaskDetailsActivity.this, true, "Sorry !", body.get("message").getAsString().trim());
                                }
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, ZonalAssignedTaskDetailsActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.showRequestFailure(coordinatorLayout, ZonalAssignedTaskDetailsActivity.this, progressDialog, call, t);
                    }
                });
    }

    /**
     * The statuses a reassignment can set, with the task's own status selected.
     */
    private void loadStatuses() {
        apiService.getZonalTaskStatusList("Bearer  " + AppUtils.getAuthToken(this), "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject body = response.body();
                        if (body != null && body.get("response").getAsBoolean()) {
                            JsonArray data = body.getAsJsonArray("data");
                            java.util.List<String> names = new java.util.ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                statusIds.add(data.get(i).getAsJsonObject().get("task_status_id").getAsInt());
                                names.add(data.get(i).getAsJsonObject().get("task_status_name").getAsString());
                            }
                            statusSpinner.setAdapter(new ArrayAdapter<>(ZonalAssignedTaskDetailsActivity.this,
                                    android.R.layout.simple_spinner_dropdown_item, names));
                            statusSpinner.setSelection(Math.max(0, statusIds.indexOf(task.getStateId())));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.showToast(ZonalAssignedTaskDetailsActivity.this, AppUtils.getErrorMessage(t), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * On success the screen closes; the task list reloads on resume.
     */
    private void deleteAssignment() {
        progressDialog.show();
        apiService.deleteZonalTaskAssignment(task.getTaskAssignmentId(), "Bearer  " + AppUtils.getAuthToken(this), "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        try {
                            JsonObject body = response.body();
                            if (response.code() == 200 && body != null) {
                                if (body.get("response").getAsBoolean()) {
                                    AppUtils.showToast(ZonalAssignedTaskDetailsActivity.this, body.has("message")
                                            ? body.get("message").getAsString().trim() : "Task deleted successfully !", Toast.LENGTH_LONG);
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                } else {
                                    AppUtils.showSnackbar(coordinatorLayout, ZonalAssignedTaskDetailsActivity.this, true, "Sorry !", body.get("message").getAsString().trim());
                                }
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, ZonalAssignedTaskDetailsActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showSnackbar(coordinatorLayout, ZonalAssignedTaskDetailsActivity.this, true, "Sorry !", "Something went wrong !");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.showRequestFailure(coordinatorLayout, ZonalAssignedTaskDetailsActivity.this, progressDialog, call, t);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.comments_button:
                intent = new Intent(this, ZonalCommentsActivity.class);
                intent.putExtra("task_id", task.getTaskId());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.history_button:
                intent = new Intent(this, ZonalTaskHistoryActivity.class);
                intent.putExtra("task_id", task.getTaskId());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.assigned_to_button:
            case R.id.viewed_by_button:
                intent = new Intent(this, ZonalItemListActivity.class);
                intent.putExtra("task_id", task.getTaskId());
                intent.putExtra("assignment_id", task.getAssignId());
                intent.putExtra("category_id", view.getId() == R.id.viewed_by_button ? 2376 : 2312);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.reassign_button:
                if (statusSpinner.getSelectedItemPosition() >= 0 && statusSpinner.getSelectedItemPosition() < statusIds.size()) {
                    task.setTaskStatus(statusIds.get(statusSpinner.getSelectedItemPosition()));
                }
                double latitude = parse(task.getLat()), longitude = parse(task.getLng());
                intent = new Intent(this, ZonalOfficerFilterActivity.class);
                intent.putExtra("key_officer_case", "officer_case_check_text");
                intent.putExtra("task_data", task);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("challan_geo_address", AppUtils.getAddress(this, latitude, longitude));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.delete_button:
                int networkStatus = NetworkUtils.getConnectivityStatus(this);
                if (networkStatus == AppConstants.TYPE_NOT_CONNECTED) {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
                    break;
                }
                new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                        .setTitle("Delete Task !")
                        .setMessage("Do you want to delete this task assignment ?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteAssignment();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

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
}
