/*
 * Lets a signed-in officer create a new task or edit an existing task or project, then sends the
 * form to the server as one multipart or field request. onCreate binds the views, fills the
 * department, zone, priority, status and repeat spinners from the local database, and starts
 * location updates once permissions allow. Last, it calls loadProjectData, which fetches the
 * assignee list and, in "page_view" mode, fills the form from the intent's "task_data" extra.
 * Spinner events and the category dialog write the id fields that the uploads later read. Submit
 * checks four required fields, collects attachment paths from the attachment rows, and sends the
 * form with the latest location fix. On success the screen closes.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsClient;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ExpandableGroupAdapter;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.CategoryGroup;
import com.calrotor.manacle.model.ComplaintType;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.model.Project;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.model.Task;
import com.calrotor.manacle.model.UserProfile;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click, spinner, connection and location listener, so each `this` passed
 * to a view or to the API client routes back to a method below.
 */
@SuppressLint("SetTextI18n, SimpleDateFormat")
public class AddEditTaskActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code for the file chooser started in onClick. onActivityResult matches it to add an
     * attachment row.
     */
    private final int FILE_PICK_REQUEST = 938;
    /**
     * Set by the category dialog or by project prefill. Only uploadEditedTask sends it.
     */
    int categoryId;
    private TextView startDateText, endDateText, addAttachmentText, completionText, financialText;
    private Spinner departmentSpinner, zoneSpinner, circleSpinner, prioritySpinner, statusSpinner, assignToSpinner,
            reassignSpinner;
    private TextInputLayout projectCostLayout, projectInchargeLayout;
    private TextInputEditText projectCostEdit, workOrderEdit;
    private EditText completionEdit, financialEdit;
    private TextInputEditText remarksEdit;
    private Button submitButton;
    /**
     * Taken once at creation. The start and end date pickers always open on this date, and picking
     * a date never moves it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Parses the "year-month-day" strings built from picker values. Formatting the parsed result
     * pads month and day to two digits.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String tag = getClass().getSimpleName();
    private OfficerApiService apiService;
    private UserProfile userSession;
    /**
     * The user id after AppUtils.getUserKey, set in onCreate. Both uploads send it alongside the
     * plain ids.
     */
    private String encodedUserId;
    private AppDatabaseHelper dataRepository;
    /**
     * Each list is parallel to its spinner. The adapter names are added in list order, so a
     * spinner position is also an index into the list, and onItemSelected and selectSpinnerItem
     * both rely on this.
     */
    private List<Slot> departments, zones, circles, priorities, statuses;
    private TextView selectCategoryText;
    private ExpandableListView categoryList;
    private ArrayList<CategoryGroup> categoryGroups;
    private TextView categoryTitle;
    private Dialog categoryDialog;
    /**
     * True means the next tap on the category text must fetch categories from the server.
     * setupCategoryAdapter clears it once a dialog exists, and every failed fetch sets it again so
     * the next tap retries.
     */
    private boolean categoriesLoaded = true;
    /**
     * Filled only by loadProjectData. Positions in the assign-to spinner index it.
     */
    private List<ComplaintType> assignees;
    /**
     * Rebuilt from the attachment rows at submit time and read by the upload methods.
     */
    private ArrayList<String> attachmentPaths;
    private LinearLayout attachmentsLayout, projectSpinnerLayout, repetitiveLayout, reassignLayout, bottomLayout;
    private EditText projectNameEdit;
    private TextView completionDateText, workOrderText, inchargeText;
    private TextView categoryText;
    /**
     * Holds the completion date picked in the dialog. It starts at the current time.
     */
    private Calendar dueCalendar;
    private Spinner projectNameSpinner;
    /**
     * Receives every name from listData each time loadProjectData's prefill runs. It is never
     * cleared.
     */
    private List<String> projectNames;
    /**
     * Comes from the "list_data" extra and is null when that extra is absent.
     */
    private ArrayList<Magistrate> listData;
    private List<Slot> repetitiveList;
    private Spinner repetitiveSpinner;
    /**
     * Prefill sets at most one of taskData and editedTask. uploadEditedTask uses editedTask's id
     * when it is set and taskData's otherwise.
     */
    private Project taskData;
    private Task editedTask;
    private ProgressDialog progressDialog;
    /**
     * Each id is 0 until its spinner reports a selection or prefill assigns it, and the uploads
     * send whatever value is present.
     */
    private int departmentId, zoneId, circleId, priorityId, statusId, repetitiveId, projectId, projectTypeId;
    /**
     * Read only inside loadProjectData. The submit branch reads the "page_type" extra again
     * directly.
     */
    private String pageType;
    private CoordinatorLayout coordinatorLayout;
    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    /**
     * Latest fix, null until the first update arrives. The uploads then fall back to 0.0
     * coordinates and "N/A".
     */
    private Location location;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Linear search that selects the first item with the given id. For ids [4, 7, 9] and id 7 it
     * selects position 1. With no match the selection is left unchanged. A changed selection then
     * reaches onItemSelected, which writes the matching id field.
     */
    private void selectSpinnerItem(Spinner spinner, List<Slot> itemList, int id) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getId() == id) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Suspension needs no handling; the client reconnects on its own or through onStart.
     */
    @Override
    public void onConnectionSuspended(int reqCode) {
    }

    /**
     * Replaces the circles field, so later circle events index the new zone's list. The new
     * adapter resets the spinner to its first item. With an empty list there is no selection, and
     * circleId keeps its earlier value.
     */
    private void loadCircles(int id) {
        circles = dataRepository.getCirclesByZone(id);
        List<String> circleNames = new ArrayList<>();
        for (int i = 0; i < circles.size(); i++) {
            circleNames.add(circles.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, circleNames);
        circleSpinner.setAdapter(adapter);
        circleSpinner.setOnItemSelectedListener(this);
    }

    /**
     * A fresh list on each call means a refetch after a failure starts empty, because
     * fetchCategories only appends.
     */
    private void loadCategories() {
        categoryGroups = new ArrayList<>();
        categoryGroups.clear();
        fetchCategories();
    }

    /**
     * Reached both as the LocationListener callback and from the LocationCallback built in
     * startLocationUpdates. A null fix overwrites the stored one and is only skipped for logging.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        Log.d(tag, "Firing onLocationChanged ..............");
        if (this.location != null) {
            Log.d(tag, "LAT: " + this.location.getLatitude() + ",\nLONG: " + this.location.getLongitude());
        }
    }

    /**
     * Runs each time the API client connects. It first registers the location updates and then
     * asks whether the device settings meet a high-accuracy request. setAlwaysShow(true) keeps the
     * system dialog free of a "never" choice.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(tag, "onConnected - isConnected ...............: " + googleApiClient.isConnected());
        if (googleApiClient.isConnected())
            startLocationUpdates();
        Log.i(tag, "GoogleApiClient connected");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();

                // Status codes other than SUCCESS and RESOLUTION_REQUIRED fall through with no
                // action.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    // Opens the system prompt to change location settings under request code 101.
                    // onActivityResult does not match that code, so it only passes to super.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied.
                        // But could be fixed by showing the user a dialog.
                        try {
                            // Ask to turn on GPS automatically
                            status.startResolutionForResult(AddEditTaskActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Only logs. Location then stays null and the uploads send the fallback values.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(tag, "Connection failed: " + connectionResult.toString());
    }


    /**
     * Builds a new dialog on every call over the shared categoryGroups list. Since it is not
     * cancelable, only a child tap or the cancel button closes it.
     */
    private void showCategoryDialog() {
        categoryDialog = new Dialog(this, R.style.DialogSlideAnim);
        categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryDialog.setContentView(R.layout.layout_comp_cat_dialog);
        categoryDialog.setCancelable(false);

        View options = categoryDialog.findViewById(R.id.dialog_list_view);
        // The layout holds both a plain list and an expandable list. Only the expandable one is
        // used here.
        options.setVisibility(View.GONE);
        categoryList = categoryDialog.findViewById(R.id.expandable_list_view);
        categoryTitle = categoryDialog.findViewById(R.id.tv_category_tittle);
        categoryTitle.setText("Select a Category");
        categoryList.setVisibility(View.VISIBLE);
        setupCategoryAdapter();

        categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // The group's id overwrites departmentId, replacing any department spinner choice,
                // and the child's id becomes categoryId. Tapping child 2 of group 0 stores group
                // 0's id and that child's id, and shows "GroupName (ChildName)".
                departmentId = categoryGroups.get(groupPosition).getId();
                categoryId = categoryGroups.get(groupPosition).getSubCategories().get(childPosition).getId();
                selectCategoryText.setText(categoryGroups.get(groupPosition).getName()
                        + " (" + categoryGroups.get(groupPosition).getSubCategories().get(childPosition).getName() + ")");
                categoryDialog.dismiss();
                // Returning false leaves the click unconsumed. The dialog is already dismissed by
                // then.
                return false;
            }
        });

        // Cancel only closes the dialog, so the previous category and department choices stay.
        View btnCancel = categoryDialog.findViewById(R.id.cancel_dialog_button);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDialog.dismiss();
            }
        });
        categoryDialog.show();
    }

    /**
     * Clearing categoriesLoaded here makes the next tap reopen this same dialog instead of
     * fetching again.
     */
    private void setupCategoryAdapter() {
        ExpandableGroupAdapter expandableGroupAdapter = new ExpandableGroupAdapter(this, categoryGroups);
        categoryList.setAdapter(expandableGroupAdapter);
        expandableGroupAdapter.notifyDataSetChanged();
        categoriesLoaded = false;
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    private void updateDateLabel() {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        completionDateText.setText(sdf.format(dueCalendar.getTime()));
    }

    /**
     * Reads departments from the local database and binds their names. Setting the adapter leads
     * to a first selection event that sets departmentId.
     */
    private void loadDepartments() {
        departments = dataRepository.getDepartments();
        List<String> departmentNames = new ArrayList<>();
        for (int i = 0; i < departments.size(); i++) {
            departmentNames.add(departments.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,
                departmentNames);
        departmentSpinner.setAdapter(adapter);
        departmentSpinner.setOnItemSelectedListener(this);
    }

    //Fetching all categories
    private void fetchCategories() {
        // Builds a new service instance, replacing the one made in onCreate, which later calls
        // then use.
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Same "Bearer" header and content type as every other call here. The callback runs on the
        // main thread, so views can be touched directly.
        apiService.getDepartmentAndSubType("Bearer  " + AppUtils.getAuthToken(this),
                "application/json").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int code = response.code();
                    Log.i("NDMC_Officer", "code:" + code);
                    // Only HTTP 200 is parsed. Any other code is reported as an expired session.
                    if (code == 200) {
                        if (response.body() != null) {
                            JsonObject responseObject = response.body();
                            // When the "response" flag is false, nothing is added, no dialog
                            // opens, and categoriesLoaded stays true for a retry.
                            boolean responseFlag = responseObject.get("response").getAsBoolean();
                            if (responseFlag) {
                                JsonArray categoryData = responseObject.getAsJsonArray("data");
                                // An empty "data" array opens no dialog and leaves
                                // categoriesLoaded true.
                                if (categoryData.size() > 0) {
                                    CategoryGroup categoryGroup;
                                    for (int position = 0; position < categoryData.size(); position++) {
                                        // Each array element becomes one CategoryGroup, its
                                        // sub-categories included, in server order. That order is
                                        // the group order in the dialog.
                                        categoryGroup = new GsonBuilder().create().fromJson(categoryData.get(position), CategoryGroup.class);
                                        categoryGroups.add(categoryGroup);
                                    }
                                    // Shown after all groups are added, because the adapter is
                                    // built from the list inside showCategoryDialog.
                                    showCategoryDialog();
                                }
                            }
                            progressDialog.dismiss();
                        } else {
                            // A 200 response with no body resets the flag so the next tap fetches
                            // again.
                            categoriesLoaded = true;
                            categoryList.setVisibility(View.GONE);
                            progressDialog.dismiss();

                            //noinspection ConstantConditions
                            AppUtils.showSnackbar(coordinatorLayout, AddEditTaskActivity.this, true,
                                    "Sorry !", "Something went wrong !");
                        }
                    } else {
                        // Any non-200 code lands here. The list is hidden only when a dialog was
                        // built earlier.
                        categoriesLoaded = true;
                        // The dialog holding the list is only built after the first successful load
                        if (categoryList != null) {
                            categoryList.setVisibility(View.GONE);
                        }
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout,
                                AddEditTaskActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    // Catches any parsing failure, such as a missing "response" or "data" field,
                    // resetting the flag and closing the progress dialog.
                    categoriesLoaded = true;
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network-level failure. The flag reset allows a retry from the category text.
                categoriesLoaded = true;
                progressDialog.dismiss();
                call.cancel();
                if (categoryList != null) {
                    categoryList.setVisibility(View.GONE);
                }
                t.printStackTrace();
                // The snackbar title depends on whether AppUtils maps the throwable to its
                // no-internet message.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, AddEditTaskActivity.this,
                            true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, AddEditTaskActivity.this,
                            true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Setting the adapter produces a first zone selection. Through onItemSelected, that loads
     * circles for the first zone.
     */
    private void loadZones() {
        zones = dataRepository.getZones();
        List<String> zoneNames = new ArrayList<>();
        for (int i = 0; i < zones.size(); i++) {
            zoneNames.add(zones.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,
                zoneNames);
        zoneSpinner.setAdapter(adapter);
        zoneSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Same pattern as loadDepartments, for priorities.
     */
    private void loadPriorities() {
        priorities = dataRepository.getPriorities();
        List<String> priorityNames = new ArrayList<>();
        for (int i = 0; i < priorities.size(); i++) {
            priorityNames.add(priorities.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,
                priorityNames);
        prioritySpinner.setAdapter(adapter);
        prioritySpinner.setOnItemSelectedListener(this);
    }

    /**
     * Same pattern, for statuses. The first status becomes statusId once the spinner reports it.
     */
    private void loadStatuses() {
        statuses = dataRepository.getStatuses();
        List<String> statusNames = new ArrayList<>();
        for (int i = 0; i < statuses.size(); i++) {
            statusNames.add(statuses.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,
                statusNames);
        statusSpinner.setAdapter(adapter);
        statusSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Uses the assignees already filled by loadProjectData and does not query the database.
     */
    private void loadAssignees() {
        List<String> assigneeNames = new ArrayList<>();
        for (int i = 0; i < assignees.size(); i++) {
            assigneeNames.add(assignees.get(i).getName());
        }
        ArrayAdapter<String> assigneeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, assigneeNames);
        assignToSpinner.setAdapter(assigneeAdapter);
        assignToSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Same pattern, for the repeat options that set repetitiveId.
     */
    private void loadRepetitiveTasks() {
        repetitiveList = dataRepository.getRepetitives();
        List<String> repetitiveNames = new ArrayList<>();
        for (int i = 0; i < repetitiveList.size(); i++) {
            repetitiveNames.add(repetitiveList.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,
                repetitiveNames);
        repetitiveSpinner.setAdapter(adapter);
        repetitiveSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Assignees are fetched first. Edit-mode prefill, the action bar title and the project name
     * spinner all happen after a successful assignee response, an empty one included.
     */
    private void loadProjectData() {
        // Every branch below dismisses this dialog, the catch included.
        progressDialog.show();
        // Clearing first keeps a repeated call from appending duplicate assignees.
        assignees.clear();
        // userSession must already be set, which onCreate does before calling this method.
        apiService.getJuniorList("Bearer  " + AppUtils.getAuthToken(this),
                "application/json", userSession.getUserId()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.body() != null) {
                        // A missing "response" field throws here. Only a NullPointerException is
                        // caught below.
                        if (response.body().get("response").getAsBoolean()) {
                            JsonArray assigneeData = response.body().getAsJsonArray("data");
                            if (assigneeData.size() > 0) {
                                for (int i = 0; i < assigneeData.size(); i++) {
                                    ComplaintType assignee = new GsonBuilder().create().fromJson(assigneeData.get(i), ComplaintType.class);
                                    assignees.add(assignee);
                                }
                                // The adapter is bound only when at least one assignee arrives.
                                // Otherwise the spinner stays empty and projectId stays 0.
                                loadAssignees();
                            }
                                // Edit-mode prefill runs with or without assignees, so an edit
                                // always knows the task or project it saves.
                                if (getIntent() != null) {
                                    List<String> incharges = new ArrayList<>();
                                    try {
                                        // Without a "page_type" extra, equals throws. The catch
                                        // below then skips prefill and the project name list.
                                        pageType = getIntent().getStringExtra("page_type");
                                        // The runtime type of "task_data" picks the branch: a Task
                                        // takes the first branch and anything else takes the
                                        // Project branch.
                                        if (pageType.equals("page_view") && getIntent().getSerializableExtra("task_data") instanceof Task) {
                                            // A by-me row's task: its name, dates, description
                                            // (the remarks field) and completion are edited.
                                            editedTask = (Task) getIntent().getSerializableExtra("task_data");
                                            projectNameEdit.setText(editedTask.getTitle());
                                            remarksEdit.setText(editedTask.getDescriptions());
                                            startDateText.setText(editedTask.getStartDate());
                                            endDateText.setText(editedTask.getEndDate());
                                            completionEdit.setText(editedTask.getCompletionPercent());
                                            // Only the department is selected for a Task. Zone and
                                            // circle stay at the first items.
                                            selectSpinnerItem(departmentSpinner, departments, editedTask.getDepartmentId());
                                            getSupportActionBar().setTitle("Edit Task");
                                        } else if (pageType.equals("page_view")) {
                                            // Otherwise "task_data" holds a serialized Project.
                                            // Every field filled below comes from it.
                                            taskData = (Project) getIntent().getSerializableExtra("task_data");
                                            incharges.add(taskData.getName());
                                            incharges.add(String.valueOf(taskData.getDepartmentId()));
                                            // departmentId and categoryId are assigned directly,
                                            // because the category dialog may never open in edit
                                            // mode.
                                            departmentId = taskData.getDepartmentId();
                                            categoryId = taskData.getCategoryId();
                                            projectNameEdit.setText(taskData.getName());
                                            completionEdit.setText(taskData.getCompletion());
                                            remarksEdit.setText(taskData.getRemarks());
                                            startDateText.setText(taskData.getStartDate());
                                            endDateText.setText(taskData.getEndDate());
                                            categoryText.setText(taskData.getCategoryName());
                                            selectSpinnerItem(departmentSpinner, departments, taskData.getDepartmentId());
                                            selectSpinnerItem(zoneSpinner, zones, taskData.getZoneId());
                                            // zoneId is set and circles loaded before the circle
                                            // is chosen. When the zone spinner later reports the
                                            // same zone id, onItemSelected skips the reload, so
                                            // the prefilled circle is kept.
                                            zoneId = taskData.getZoneId();
                                            loadCircles(zoneId);
                                            selectSpinnerItem(circleSpinner, circles, taskData.getCircleId());
                                            completionDateText.setText(taskData.getCompletionDate());
                                            workOrderText.setText(taskData.getWorkOrderNumber());
                                            projectCostEdit.setText(taskData.getProjectCost());
                                            // String.valueOf turns the numeric financial progress
                                            // into text for the field.
                                            financialEdit.setText(String.valueOf(taskData.getFinancialProgress()));
                                            inchargeText.setText(taskData.getProjectIncharge());
                                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                            getSupportActionBar().setTitle("Edit Project");
                                        } else {
                                            // Add mode keeps empty fields and only sets the hint
                                            // again.
                                            projectInchargeLayout.setHint("Project Incharge");
                                        }
                                        // Runs in every mode. When listData is null this throws,
                                        // and the catch leaves the project spinner empty.
                                        for (int i = 0; i < listData.size(); i++) {
                                            projectNames.add(listData.get(i).getName());
                                        }
                                        ArrayAdapter<String> projectAdapter = new ArrayAdapter<>(AddEditTaskActivity.this,
                                                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, projectNames);
                                        projectNameSpinner.setAdapter(projectAdapter);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached after prefill whether or not assignees arrived.
                                progressDialog.dismiss();
                            // An empty but successful list still ran prefill above. Here only the
                            // server's message is shown.
                            if (assigneeData.size() == 0) {
                                AppUtils.showSnackbar(coordinatorLayout,
                                        AddEditTaskActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                            }
                        } else {
                            // A false "response" flag shows the server message with no prefill, so
                            // an edit submitted afterwards has neither taskData nor editedTask.
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout,
                                    AddEditTaskActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout,
                                AddEditTaskActivity.this, true, "Sorry !", "Something went wrong !");
                    }
                } catch (NullPointerException npe) {
                    progressDialog.dismiss();
                    npe.printStackTrace();
                }
            }

            // Same failure handling as fetchCategories, apart from the category flag.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, AddEditTaskActivity.this,
                            true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, AddEditTaskActivity.this,
                            true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * The action bar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds the API client only on the first call. enableAutoManage ties it to this activity, and
     * connecting leads to onConnected, which calls this method again. Later calls skip the builder
     * and reuse the same LocationCallback.
     */
    protected void startLocationUpdates() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();
            googleApiClient.connect();
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    AddEditTaskActivity.this.onLocationChanged(locationResult.getLastLocation());
                }
            };
        }
        // A new provider client and request are made on every call. Updates arrive about every
        // 5000 ms, and no faster than every 2000 ms.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder locationSettingsRequest = new LocationSettingsRequest.Builder();
        locationSettingsRequest.addLocationRequest(locationRequest);
        LocationSettingsRequest g = locationSettingsRequest.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        settingsClient.checkLocationSettings(g);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
        // Passing the same callback again replaces its earlier request instead of adding a second
        // one. Looper.myLooper() is the main looper here, because every caller runs on the UI
        // thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * locationCallback exists only after startLocationUpdates created the client. Before then,
     * this does nothing.
     */
    protected void stopLocationUpdates() {
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            Log.d(tag, "Location update stopped ..............");
        }
    }

    /**
     * Sends a new task. Each attachment path becomes a file part named "documents[i]", so two rows
     * give "documents[0]" and "documents[1]" carrying their file names.
     */
    private void uploadNewTask() {
        MultipartBody.Part[] fileToUploads;
        if (attachmentPaths.size() > 0) {
            fileToUploads = new MultipartBody.Part[attachmentPaths.size()];
            for (int i = 0; i < attachmentPaths.size(); i++) {
                Log.d(tag, "UploadFiles: Documents " + i + "  " + attachmentPaths.get(i));
                File file = new File(attachmentPaths.get((i)));
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                fileToUploads[i] = MultipartBody.Part.createFormData("documents[" + i + "]", file.getName(), requestBody);
            }
        } else {
            // With no attachments, one empty text part "documents[0]" is sent in place of a file.
            fileToUploads = new MultipartBody.Part[1];
            fileToUploads[0] = MultipartBody.Part.createFormData("documents[0]", "");
        }

        // Without a fix, the coordinates go out as "0.0" and the address as "N/A".
        double latitude = 0.0;
        double longitude = 0.0;
        String geoAddress;

        if (location != null) {
            latitude = location.getLatitude();
        }
        if (location != null) {
            longitude = location.getLongitude();
        }

        if (location != null) {
            // The address is looked up only when a fix exists.
            geoAddress = AppUtils.getAddress(this, latitude, longitude);
        } else {
            geoAddress = "N/A";
        }
        Log.v(tag, "User Location Info===> LAT: " + latitude + ",\nLONG: " + longitude + ",\nGEO-ADDRESS: " + geoAddress);

        // These arguments are positional and must follow the parameter order of
        // OfficerApiService.createTaskMultipart. The fixed "0" after the department id is always sent as it
        // is. Every plain field goes out as its own multipart text body.
        apiService.createTaskMultipart(
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(projectTypeId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userSession.getUserId())),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(repetitiveId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), projectNameEdit.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), remarksEdit.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), workOrderText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), startDateText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), endDateText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(circleId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(zoneId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(latitude)),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(longitude)),
                RequestBody.create(MediaType.parse("multipart/form-data"), geoAddress),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(priorityId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(departmentId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), "0"),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(statusId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(projectId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(encodedUserId)),
                fileToUploads,
                "Bearer  " + AppUtils.getAuthToken(this),
                "application/json").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.body() != null) {
                        // Success shows a toast and closes the screen. A false flag shows the
                        // server message and keeps the form for another try.
                        if (response.body().get("response").getAsBoolean()) {
                            AppUtils.showToast(AddEditTaskActivity.this, "Task CREATED successfully !", Toast.LENGTH_LONG);
                            // onBackPressed only schedules finishing, so the progress dialog is
                            // still dismissed before the window goes.
                            onBackPressed();
                            progressDialog.dismiss();
                            finish();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout,
                                    AddEditTaskActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout,
                                AddEditTaskActivity.this, true, "Sorry !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            // The form stays filled after a failure, so submit can be pressed again.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, AddEditTaskActivity.this,
                            true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, AddEditTaskActivity.this,
                            true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Requires taskData or editedTask, which loadProjectData sets only in "page_view" mode after the assignee
     * list loads. A submit before that point fails inside this method.
     */
    private void uploadEditedTask() {
        MultipartBody.Part[] fileToUploads;
        if (attachmentPaths.size() > 0) {
            fileToUploads = new MultipartBody.Part[attachmentPaths.size()];
            for (int i = 0; i < attachmentPaths.size(); i++) {
                Log.d(tag, "UploadFiles: Documents " + i + "  " + attachmentPaths.get(i));
                File file = new File(attachmentPaths.get((i)));
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                fileToUploads[i] = MultipartBody.Part.createFormData("documents[" + i + "]", file.getName(), requestBody);
            }
        } else {
            fileToUploads = new MultipartBody.Part[1];
            fileToUploads[0] = MultipartBody.Part.createFormData("documents[0]", "");
        }

        // Same location fallback as uploadNewTask.
        double latitude = 0.0;
        double longitude = 0.0;
        String geoAddress;

        if (location != null) {
            latitude = location.getLatitude();
        }
        if (location != null) {
            longitude = location.getLongitude();
        }

        if (location != null) {
            geoAddress = AppUtils.getAddress(this, latitude, longitude);
        } else {
            geoAddress = "N/A";
        }

        Log.v(tag, "User Location Info===> LAT: " + latitude + ",\nLONG: " + longitude + ",\nGEO-ADDRESS: " + geoAddress);
        // Read fresh from AppUtils rather than from userSession.
        int userId = AppUtils.getUserProfile(this).getUserId();
        // The arguments are positional, as in createTaskMultipart, but here the ids are passed as raw ints and
        // there are no file parts. userId holds the profile's user id unchanged, while
        // encodedUserId is that same id after AppUtils.getUserKey. Both are sent.
        apiService.updateProject(editedTask != null ? editedTask.getId() : taskData.getId(),
                userId,
                projectNameEdit.getText().toString().trim(),
                remarksEdit.getText().toString().trim(),
                startDateText.getText().toString().trim(),
                endDateText.getText().toString().trim(),
                completionDateText.getText().toString().trim(),
                circleId,
                zoneId,
                String.valueOf(latitude),
                String.valueOf(longitude),
                geoAddress,
                departmentId,
                categoryId,
                completionEdit.getText().toString().trim(),
                financialEdit.getText().toString().trim(),
                workOrderText.getText().toString().trim(),
                inchargeText.getText().toString().trim(),
                projectCostEdit.getText().toString().trim(),
                encodedUserId,
                "Bearer  " + AppUtils.getAuthToken(this),
                "application/json").enqueue(new Callback<JsonObject>() {
            // Same result handling as uploadNewTask, with an edit message.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().get("response").getAsBoolean()) {
                            AppUtils.showToast(AddEditTaskActivity.this, "Project EDITED successfully !",
                                    Toast.LENGTH_LONG);
                            onBackPressed();
                            progressDialog.dismiss();
                            finish();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout,
                                    AddEditTaskActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout,
                                AddEditTaskActivity.this, true, "Sorry !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            // Same failure handling as the create call.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, AddEditTaskActivity.this,
                            true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, AddEditTaskActivity.this,
                            true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Only FILE_PICK_REQUEST is handled. Other request codes, such as the settings prompt, only
     * reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILE_PICK_REQUEST:
                if (resultCode == RESULT_OK) {
                    try {
                        // AppUtils.getFilePath turns the picked Uri into a file path. A null
                        // intent throws and is caught below.
                        String path = AppUtils.getFilePath(this, data.getData());
                        if (path != null && !path.isEmpty()) {
                            File file = new File(path);
                            // The size is in KiB. 819,200 bytes gives exactly 800.0, which is
                            // rejected because the check is strictly less than. 819,199 bytes
                            // gives about 799.999 and is accepted.
                            double fileSize = (double) file.length() / 1024.0;
                            if (fileSize < 800.0) {
                                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                                View addView = null;
                                if (inflater != null) {
                                    // Inflated without a parent, so the row gets its margins from
                                    // the params set below.
                                    addView = inflater.inflate(R.layout.layout_add_attachment, null);
                                }
                                if (addView != null) {
                                    RelativeLayout layout = addView.findViewById(R.id.parent_layout);
                                    TextView textView = addView.findViewById(R.id.attachment_path_text_view);

                                    ImageView removeImage = addView.findViewById(R.id.remove_attachment_image_view);

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0, 5, 0, 0);
                                    layout.setLayoutParams(params);
                                    // This text view is the only record of the path. Submit reads
                                    // it back through the same id to rebuild attachmentPaths.
                                    textView.setText(path);
                                    textView.setTextColor(getResources().getColor(R.color.colorBlack));
                                    removeImage.setImageResource(R.drawable.ic_delete);
                                    removeImage.setPadding(10, 10, 15, 10);

                                    final View attachmentView = addView;
                                    removeImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((LinearLayout) attachmentView.getParent()).removeView(attachmentView);
                                            addAttachmentText.setVisibility(View.VISIBLE);
                                        }
                                    });

                                    attachmentsLayout.addView(layout);
                                    // The add link is hidden once the tenth row is added, which
                                    // caps the list at ten.
                                    if (attachmentsLayout.getChildCount() == 10) {
                                        addAttachmentText.setVisibility(View.GONE);
                                    }
                                } else {
                                    AppUtils.showSnackbar(coordinatorLayout,
                                            this, true, "Alert !", "Something went wrong !");
                                }
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout,
                                        this, true, "Sorry !",
                                        "Please add file size <800 KB !");
                            }
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout,
                                    this, true, "Sorry !", "Please try again later !");
                        }
                    } catch (IllegalArgumentException | NullPointerException ex) {
                        AppUtils.showSnackbar(coordinatorLayout,
                                this, true, "Alert !", "Something went wrong !");
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Handles the attachment link, both date fields, the category text and submit. Spinners go
     * through onItemSelected instead.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        DatePickerDialog picker;
        switch (v.getId()) {
            case R.id.add_more_attachment_text_view:
                // All five permissions are checked on each tap. The chooser opens only when all
                // are granted.
                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                String[] mimeTypes =
                                        {"application/msword", "text/plain", "application/pdf", "application/zip", "image/*"};
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                if (Build.VERSION.SDK_INT >= 19) {
                                    intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
                                    if (mimeTypes.length > 0) {
                                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                    }
                                } else {
                                    StringBuilder mimeTypesStr = new StringBuilder();
                                    for (String mimeType : mimeTypes) {
                                        mimeTypesStr.append(mimeType).append("|");
                                    }
                                    intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
                                }
                                startActivityForResult(Intent.createChooser(intent, "ChooseFile"), FILE_PICK_REQUEST);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                AppUtils.showSnackbar(coordinatorLayout,
                                        AddEditTaskActivity.this, true, "Permission Denied !",
                                        "Please allow access permission !");
                            }
                        })
                        .setGotoSettingButtonText("SETTINGS")
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
                break;
            // The start date is accepted when no end date exists, when it equals the end date, or
            // when it falls before it. Only a start after the end is rejected.
            case R.id.start_date_text_view:
                picker = new DatePickerDialog(this, R.style.DialogSlideAnim,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                try {
                                    if (!endDateText.getText().toString().isEmpty()) {
                                        // monthOfYear is zero-based, so 1 is added before parsing.
                                        // The unpadded month and day still parse, since the fields
                                        // are separated by "-".
                                        if (!dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
                                                .equals(dateFormat.parse(endDateText.getText().toString().trim()))) {
                                            if (dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
                                                    .before(dateFormat.parse(endDateText.getText().toString().trim()))) {
                                                startDateText.setText(dateFormat.format(dateFormat
                                                        .parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)));
                                            } else {
                                                AppUtils.showSnackbar(coordinatorLayout,
                                                        AddEditTaskActivity.this, true, "Alert !",
                                                        "Start-Date shouldn't be greater than End-Date !");
                                            }
                                        } else {
                                            startDateText.setText(dateFormat.format(dateFormat
                                                    .parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)));
                                        }
                                    } else {
                                        startDateText.setText(dateFormat
                                                .format(dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)));
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                picker.show();
                break;
            case R.id.end_date_text_view:
                // An end date needs a start date first. A same-day end passes, because only a
                // strictly earlier date is rejected.
                if (!startDateText.getText().toString().isEmpty()) {
                    picker = new DatePickerDialog(this, R.style.DialogSlideAnim,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    try {
                                        if (!(dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
                                                .before(dateFormat.parse(startDateText.getText().toString().trim())))) {
                                            endDateText.setText(dateFormat
                                                    .format(dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)));
                                        } else {
                                            AppUtils.showSnackbar(coordinatorLayout,
                                                    AddEditTaskActivity.this, true,
                                                    "Alert !", "End-Date shouldn't be smaller than Start-Date !");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    picker.show();
                } else {
                    AppUtils.showSnackbar(coordinatorLayout,
                            this, true, "Alert !", "Please select Start-Date first !");
                }
                break;
            // Fetch when categoriesLoaded is true, otherwise reopen the dialog already built. The
            // progress dialog is dismissed by fetchCategories.
            case R.id.select_category_text_view:
                if (categoriesLoaded) {
                    progressDialog.show();
                    loadCategories();
                } else {
                    categoryDialog.show();
                }
                break;
            case R.id.submit_button:
                // Only the first empty field is reported, in the order name, start date, end date,
                // remarks.
                if (projectNameEdit.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout,
                            this, true, "Alert !", "Please enter Project Name");
                } else if (startDateText.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout,
                            this, true, "Alert !", "Please enter Start-Date");
                } else if (endDateText.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout,
                            this, true, "Alert !", "Please enter End-Date");
                } else if (remarksEdit.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout,
                            this, true, "Alert !", "Please enter Remarks");
                } else {
                    progressDialog.show();
                    // Rebuilt from the rows present now, so removed attachments are not sent.
                    attachmentPaths.clear();
                    for (int i = 0; i < attachmentsLayout.getChildCount(); i++) {
                        TextView fileText = attachmentsLayout.getChildAt(i).findViewById(R.id.attachment_path_text_view);
                        attachmentPaths.add(fileText.getText().toString());
                    }
                    // "page_add" creates and "page_view" edits, matched ignoring case. Any other
                    // value sends nothing.
                    if (getIntent().getStringExtra("page_type") != null) {
                        if (getIntent().getStringExtra("page_type").equalsIgnoreCase("page_add")) {
                            uploadNewTask();
                        } else if (getIntent().getStringExtra("page_type").equalsIgnoreCase("page_view")) {
                            uploadEditedTask();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Order matters: the views and the session come before the spinner loaders, and
     * loadProjectData runs last. It needs apiService, progressDialog, userSession and the
     * department and zone lists for prefill.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_project);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        projectNameEdit = findViewById(R.id.project_name_edit_text);
        startDateText = findViewById(R.id.start_date_text_view);
        endDateText = findViewById(R.id.end_date_text_view);
        departmentSpinner = findViewById(R.id.department_spinner);
        zoneSpinner = findViewById(R.id.zone_spinner);
        circleSpinner = findViewById(R.id.circle_spinner);
        prioritySpinner = findViewById(R.id.priority_spinner);
        statusSpinner = findViewById(R.id.status_spinner);
        assignToSpinner = findViewById(R.id.assign_to_spinner);
        selectCategoryText = findViewById(R.id.select_category_text_view);
        repetitiveSpinner = findViewById(R.id.repetitive_task_spinner);
        reassignSpinner = findViewById(R.id.reassign_task_spinner);
        projectInchargeLayout = findViewById(R.id.project_incharge);
        projectCostLayout = findViewById(R.id.project_cost_input_layout);
        projectCostEdit = findViewById(R.id.project_cost_edit_text);
        completionText = findViewById(R.id.completion_text_view);
        completionEdit = findViewById(R.id.completion_edit_text);
        financialText = findViewById(R.id.financial_text_view);
        financialEdit = findViewById(R.id.financial_edit_text);
        remarksEdit = findViewById(R.id.remarks_edit_text);
        submitButton = findViewById(R.id.submit_button);
        attachmentsLayout = findViewById(R.id.add_attachment_layout);
        projectSpinnerLayout = findViewById(R.id.project_spinner_layout);
        projectNameSpinner = findViewById(R.id.project_name_spinner);
        repetitiveLayout = findViewById(R.id.repetitive_spinner_layout);
        reassignLayout = findViewById(R.id.reassign_task_layout);
        addAttachmentText = findViewById(R.id.add_more_attachment_text_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        completionDateText = findViewById(R.id.tv_completion_date);
        workOrderText = findViewById(R.id.tie_work_order_number);
        inchargeText = findViewById(R.id.tie_project_incharge);
        // categoryText and selectCategoryText are the same view, because both look up the same id.
        // This is why CutPasteId is suppressed.
        categoryText = findViewById(R.id.select_category_text_view);
        // The project name spinner is hidden, though loadProjectData still fills it.
        projectSpinnerLayout.setVisibility(View.GONE);
        categoryText.setOnClickListener(this);
        dueCalendar = Calendar.getInstance();

        // Both percentage fields are given a DecimalRangeInputFilter with the bounds "0" and
        // "100".
        completionEdit.setFilters(new InputFilter[]{new DecimalRangeInputFilter("0", "100")});
        financialEdit.setFilters(new InputFilter[]{new DecimalRangeInputFilter("0", "100")});

        // Storing the picked date in dueCalendar makes the completion picker reopen on the last
        // chosen date.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dueCalendar.set(Calendar.YEAR, year);
                dueCalendar.set(Calendar.MONTH, monthOfYear);
                dueCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel();
            }
        };
        completionDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(AddEditTaskActivity.this, R.style.DialogSlideAnim, dateSetListener,
                        dueCalendar.get(Calendar.YEAR), dueCalendar.get(Calendar.MONTH),
                        dueCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Project");
        projectNames = new ArrayList<>();
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Unchecked cast. The result is null when the extra is missing.
        listData = (ArrayList<Magistrate>) getIntent().getSerializableExtra("list_data");
        // The project a new task belongs to, as ProjectTaskAssignByMe passes it.
        projectTypeId = getIntent().getIntExtra("project_id", 0);
        // Updates start at once only when the camera is granted and at least one of fine or coarse
        // location is granted. Otherwise all five permissions are requested.
        if (!((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED)) {
            startLocationUpdates();
        } else {
            TedPermission.with(this).setPermissionListener(new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    startLocationUpdates();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    // Denying any requested permission closes the screen, using a slide
                    // transition.
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            })
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }

        startDateText.setOnClickListener(this);
        startDateText.setEnabled(true);
        endDateText.setOnClickListener(this);
        endDateText.setEnabled(true);
        submitButton.setOnClickListener(this);
        addAttachmentText.setOnClickListener(this);
        completionText.setText("Task Completion");
        // The same hint is set again in loadProjectData for add mode.
        projectInchargeLayout.setHint("Project Incharge");
        projectCostLayout.setVisibility(View.VISIBLE);
        financialText.setVisibility(View.VISIBLE);
        reassignLayout.setVisibility(View.GONE);

        // userSession must be set before the getUserKey call below and before loadProjectData, which sends
        // its user id.
        userSession = AppUtils.getUserProfile(this);
        dataRepository = new AppDatabaseHelper(this);
        assignees = new ArrayList<>();
        attachmentPaths = new ArrayList<>();
        // getUserKey encodes the profile's user id. The result is sent as encodedUserId by both
        // uploads.
        encodedUserId = AppUtils.getUserKey(userSession.getUserId());

        // These loaders read only the local database and fill the lists that prefill searches with
        // selectSpinnerItem.
        loadDepartments();
        loadZones();
        loadPriorities();
        loadStatuses();
        loadRepetitiveTasks();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Must exist before loadProjectData shows it. It is not cancelable, so only the callbacks
        // close it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        loadProjectData();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Picking a new zone rebuilds the circle adapter. The circle spinner then reports its own
        // selection, which sets circleId, so circleId always belongs to the current zone list.
        // departmentId is also written by the category dialog, and whichever choice is made last
        // is the one sent.
        switch (adapterView.getId()) {
            case R.id.department_spinner:
                departmentId = departments.get(position).getId();
                break;
            case R.id.zone_spinner:
                // The zone's circles reload only on the first event or on a real zone change. With
                // zone ids [3, 8], zoneId starting at 0 and circles null, the first event loads
                // zone 3's circles. After prefill has set zoneId to 8, the event for position 1
                // reloads nothing.
                if (circles == null || zones.get(position).getId() != zoneId) {
                    zoneId = zones.get(position).getId();
                    loadCircles(zoneId);
                }
                break;
            case R.id.circle_spinner:
                circleId = circles.get(position).getId();
                break;
            case R.id.priority_spinner:
                priorityId = priorities.get(position).getId();
                break;
            case R.id.status_spinner:
                statusId = statuses.get(position).getId();
                break;
            case R.id.repetitive_task_spinner:
                repetitiveId = repetitiveList.get(position).getId();
                break;
            case R.id.assign_to_spinner:
                // The chosen assignee's id is stored in projectId and sent under that name by
                // uploadNewTask.
                projectId = assignees.get(position).getId();
                break;
        }
    }

    /**
     * Nothing changes, so each id keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Ends the lifecycle management set up by enableAutoManage, disconnects, then removes the
     * location callback. Each step is skipped when it has nothing to act on.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.stopAutoManage((FragmentActivity) this);
            googleApiClient.disconnect();
        }
        stopLocationUpdates();
    }

    /**
     * startLocationUpdates is skipped until the client exists. Later, each resume registers the
     * callback again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The client only exists once location permissions have been granted
        if (googleApiClient != null) {
            startLocationUpdates();
            Log.d(tag, "Location update resumed ..............");
        }
    }

    /**
     * Reconnecting here leads to onConnected, which repeats the settings check.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(tag, "onStart fired ..............");
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * Disconnects without removing updates; onPause has already removed them.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(tag, "onStop fired ..............");
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            Log.d(tag, "isConnected ..............: " + googleApiClient.isConnected());
        }
    }
}
