/*
 * Shows one task's details and, in reassign mode, lets the signed-in officer pick another officer
 * from a server list and send the task to them. onCreate reads the Task and a "page_type" extra
 * from the Intent: "page_view" hides the reassign controls and renders the details, and
 * "re_assign" shows the controls and fetches the officer options. fetchReassignOptions fills
 * spinnerItems and spinnerLabels, re-renders the details and preselects the current assignee.
 * Spinner selection stores selectedId and selectedName, and submitReassign sends selectedId when
 * the button is pressed. Both Retrofit calls run asynchronously and share one progress dialog.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Task;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.model.ComplaintType;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ReassignActivity extends AppCompatActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        NetworkUtils.ConnectivityListener {
    /**
     * Officer id of the spinner's current selection, sent by submitReassign as the new assignee;
     * it stays 0 until onItemSelected runs.
     */
    int selectedId;
    Spinner reassignSpinner;
    Button submitButton;
    AppDatabaseHelper dbHelper;
    TextView projectNameView, priorityView, departmentView, descriptionView, statusView, isRepetitiveView,
            startDateView, endDateView, completionPercentView, assignToView, printReassignView;
    CoordinatorLayout rootLayout;
    ArrayList<Task> taskList;
    ArrayList<String> stringList;
    Task task;
    /**
     * spinnerItems and spinnerLabels are appended together, one entry per officer, so adapter
     * position i maps to spinnerItems.get(i).
     */
    private List<ComplaintType> spinnerItems;
    private List<String> spinnerLabels;
    /**
     * Created in fetchReassignOptions and reused by submitReassign.
     */
    OfficerApiService apiService;
    UserProfile user;
    private ProgressDialog progressDialog;
    FloatingActionButton fab;
    String selectedName = "";

    /**
     * Must run after setContentView because it looks up views, and it creates the lists before any
     * fetch appends to them.
     */
    public void initViews() {
        dbHelper = new AppDatabaseHelper(this);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        taskList = new ArrayList<>();
        spinnerLabels = new ArrayList<>();
        stringList = new ArrayList<>();
        projectNameView = (TextView) findViewById(R.id.tv_projectName);
        isRepetitiveView = (TextView) findViewById(R.id.tv_isRepetitive);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        statusView = (TextView) findViewById(R.id.tv_status);
        startDateView = (TextView) findViewById(R.id.tv_startdate);
        endDateView = (TextView) findViewById(R.id.tv_enddate);
        rootLayout = (CoordinatorLayout) findViewById(R.id.coor_layout);
        completionPercentView = (TextView) findViewById(R.id.tv_completionpercent);
        priorityView = (TextView) findViewById(R.id.tv_priority);
        departmentView = (TextView) findViewById(R.id.tv_department);
        assignToView = (TextView) findViewById(R.id.tv_assignTo);
        reassignSpinner = (Spinner) findViewById(R.id.sp_reassignTask);
        printReassignView = (TextView) findViewById(R.id.tv_printReAssign);
        submitButton = (Button) findViewById(R.id.btn_reassignTask);
        spinnerItems = new ArrayList<>();
        reassignSpinner.setOnItemSelectedListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Linear scan that selects the first entry whose id matches; with no match the selection is
     * left as it was. Example: ids [7, 12, 20] and itemId 12 give setSelection(1).
     */
    private void selectSpinnerItem(Spinner spinner, List<ComplaintType> mapList, int itemId) {
        for (int i = 0; i < mapList.size(); i++) {
            if (mapList.get(i).getId() == itemId) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Builds each line as a bold label from Html.fromHtml plus a value, looking up status,
     * priority, department and repetitive names through dbHelper by id. It runs once before the
     * options arrive and again after, because the adapter is rebuilt from spinnerLabels on each
     * call.
     */
    public void displayTaskDetails() {
        Spanned sp_projectName = Html.fromHtml("<b>Project Name: </b>" + task.getProjectName());
        Spanned sp_isRepetitive = Html.fromHtml("<b>isRepitive: </b>" + dbHelper.getRepetitiveName(task.getRepetitiveId()));
        Spanned sp_description = Html.fromHtml("<b>Description: </b>" + task.getDescription());
        Spanned sp_status = Html.fromHtml("<b>Status: </b>" + dbHelper.getStatusName(task.getStatusId()));
        Spanned sp_startTime = Html.fromHtml("<b>Start Time: </b>" + task.getStartTime());
        Spanned sp_endTime = Html.fromHtml("<b>End Time: </b>" + task.getEndTime());
        Spanned sp_completionPercent = Html.fromHtml("<b> Completion Percent: </b> " + task.getCompletionPercent());
        Spanned sp_priority = Html.fromHtml("<b> Priority: </b>  " + dbHelper.getPriorityName(task.getPriorityId()));
        Spanned sp_department = Html.fromHtml("<b> Department: </b>" + dbHelper.getDepartmentName(task.getDepartmentId()));
        // The assignee: the signed-in officer, or the officer of that id in the reassign list.
        String assignTo = task.getAssignedUserId() == user.getUserId() ? user.getFirstName() + " " + user.getLastName() : "";
        // A matching officer overrides the signed-in user's name, and a later match overrides an
        // earlier one.
        for (ComplaintType officer : spinnerItems) {
            if (officer.getId() == task.getAssignedUserId()) {
                assignTo = officer.getName();
            }
        }
        Spanned sp_assignTo = Html.fromHtml("<b> Assign To: </b> " + assignTo);
        projectNameView.setText(sp_projectName);
        isRepetitiveView.setText(sp_isRepetitive);
        descriptionView.setText(sp_description);
        statusView.setText(sp_status);
        startDateView.setText(sp_startTime);
        endDateView.setText(sp_endTime);
        // The percent sign is appended after the Spanned, so a value of 40 shows as "Completion
        // Percent: 40%".
        completionPercentView.setText(TextUtils.concat(sp_completionPercent, "%"));
        priorityView.setText(sp_priority);
        departmentView.setText(sp_department);
        assignToView.setText(sp_assignTo);
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, spinnerLabels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reassignSpinner.setAdapter(dataAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reassignTask: {
                // The dialog is shown here and dismissed by submitReassign's callbacks.
                progressDialog.show();
                submitReassign();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reassign);
        initViews();
        // Not cancelable, so it stays up until a callback dismisses it; it must exist before
        // fetchReassignOptions or onClick show it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        user = AppUtils.getUserProfile(this);
        if (getIntent() != null) {
            // The rest of the screen dereferences task, so the caller must put a Task under
            // "task_data".
            task = (Task) getIntent().getSerializableExtra("task_data");
            if (getIntent().getStringExtra("page_type") != null) {
                // "page_view" is matched case-sensitively and "re_assign" case-insensitively; any
                // other value leaves the layout's default visibility and fetches nothing.
                if (getIntent().getStringExtra("page_type").equals("page_view")) {
                    reassignSpinner.setVisibility(View.GONE);
                    printReassignView.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    getSupportActionBar().setTitle("Task Details");
                    displayTaskDetails();
                    // A task given to another officer names its assignee from the reassign list.
                    if (task.getAssignedUserId() != user.getUserId()) {
                        fetchReassignOptions();
                    }
                } else if (getIntent().getStringExtra("page_type").equalsIgnoreCase("re_assign")) {
                    getSupportActionBar().setTitle("Re-assign Task");
                    reassignSpinner.setVisibility(View.VISIBLE);
                    printReassignView.setVisibility(View.VISIBLE);
                    fetchReassignOptions();
                }
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Index i is valid for spinnerItems because the adapter is built from spinnerLabels, which
        // are filled in the same order.
        this.selectedId = spinnerItems.get(i).getId();
        this.selectedName = spinnerItems.get(i).getName();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation reopens TaskListActivity for the task's project and then finishes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(this, TaskListActivity.class);
            i.putExtra("project_id", this.task.getProjectId());
            i.putExtra("project_name", this.task.getProjectName());
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectivityChanged(int networkType) {
    }

    @Override
    protected void onPause() {
        // Unregisters while paused; onResume registers this activity again.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setEventListener(this);
        // When connected, a "from" extra only sets the title, and "view_task" also replaces task
        // with the "task" extra; when offline, the connectivity status is shown instead.
        int networkType = NetworkUtils.getConnectivityStatus(this);
        if (networkType != AppConstants.TYPE_NOT_CONNECTED) {
            if (getIntent().getStringExtra("from") != null) {
                if (getIntent().getStringExtra("from").equals("view_task")) {
                    getSupportActionBar().setTitle("Task Details");
                    this.task = (Task) getIntent().getExtras().getSerializable("task");
                } else if (getIntent().getStringExtra("from").equalsIgnoreCase("re_assign")) {
                    getSupportActionBar().setTitle("Re-assign Task");
                }
            }
        } else {
            AppUtils.showConnectivityStatus(this.rootLayout, this, networkType);
        }
    }

    /**
     * Requests the officers available to the signed-in user. A body holds a "response" boolean, a
     * "data" array of ComplaintType objects and a "message". spinnerItems is cleared first.
     */
    private void fetchReassignOptions() {
        progressDialog.show();
        spinnerItems.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> juniorListCall = apiService.getJuniorList("Bearer  " + AppUtils.getAuthToken(this),
                "application/json", user.getUserId());
        juniorListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.body() != null) {
                        // Only a true "response" with a non-empty "data" array fills the lists,
                        // re-renders and preselects the current assignee; an empty array or a
                        // false flag shows the server's message instead.
                        if (response.body().get("response").getAsBoolean()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("data");
                            if (jsonArray.size() > 0) {
                                for (int index = 0; index < jsonArray.size(); index++) {
                                    ComplaintType option = new GsonBuilder().create().fromJson(jsonArray.get(index), ComplaintType.class);
                                    spinnerLabels.add(option.getName());
                                    spinnerItems.add(option);
                                }
                                displayTaskDetails();
                                selectSpinnerItem(reassignSpinner, spinnerItems, task.getAssignedUserId());
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(rootLayout, ReassignActivity.this, true, "Sorry !",
                                        response.body().get("message").getAsString().trim());
                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(rootLayout, ReassignActivity.this, true, "Sorry !",
                                    response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(rootLayout, ReassignActivity.this, true, "Sorry !", "Something went wrong !");
                    }
                } catch (NullPointerException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                // The text from AppUtils.getErrorMessage chooses between the connectivity "Info !"
                // snackbar and the generic error.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(rootLayout, ReassignActivity.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(rootLayout, ReassignActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Sends the task's own fields unchanged with selectedId as the new assignee. It relies on
     * apiService from fetchReassignOptions, which re_assign mode calls in onCreate.
     */
    private void submitReassign() {
        Call<JsonObject> reassignCall = apiService.reassignTask("Bearer  " + AppUtils.getAuthToken(this),
                "application/json", user.getUserId(), task.getTaskId(), task.getTaskTitle(), task.getProjectId(),
                task.getStartDate(), task.getEndDate(), task.getDescriptions(), task.getCompletionPercent(),
                this.selectedId);
        reassignCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed before any branch, so every response closes the dialog; a null body
                // shows nothing more.
                progressDialog.dismiss();
                if (response.body() != null) {
                    JsonObject responseJson = response.body();
                    if (responseJson.get("response").getAsBoolean()) {
                        AppUtils.showToast(ReassignActivity.this, responseJson.get("message").getAsString().trim(), 1);
                        // On success the toast is shown, then back navigation and finish close
                        // this screen.
                        onBackPressed();
                        finish();
                    } else {
                        AppUtils.showSnackbar(rootLayout, ReassignActivity.this, true, "Sorry !",
                                responseJson.get("message").getAsString().trim());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dbHelper.clearTable("zone_table");
                dbHelper.clearTable("circle_table");
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(rootLayout, ReassignActivity.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(rootLayout, ReassignActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }
}
