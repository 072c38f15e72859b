/*
 * Creates or edits a project record and uploads it to the server as one multipart request.
 * onCreate binds the views, asks for permissions and starts fused location updates, and fills the
 * zone spinner from the local database. It then fetches the user's sub-categories, and only when
 * that response succeeds does it read page_type to pick edit mode ("page_view") or add mode. The
 * user sets start, end and completion dates with ordering checks, chooses a category from a
 * server-loaded dialog that is reused until a fetch fails, chooses zone and circle from the
 * database, and adds up to ten attachment rows. Submit checks the required fields, rebuilds
 * attachmentPaths from the rows, and sends the form with the last location fix; the lifecycle
 * methods connect and disconnect the location client around this.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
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

import com.google.android.gms.common.ConnectionResult;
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
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ExpandableGroupAdapter;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.CategoryGroup;
import com.calrotor.manacle.model.ComplaintType;
import com.calrotor.manacle.model.Project;
import com.calrotor.manacle.model.Slot;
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
 * Implements its own click, spinner-selection, API-client connection and location listeners, so
 * onClick and onItemSelected each branch on the id of the view that fired.
 */
@SuppressLint({"SetTextI18n","SimpleDateFormat"})
public class AddEditProjectActivity extends AppCompatActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private CoordinatorLayout rootLayout;
    private TextView addMoreAttachmentView;
    private EditText projectNameEdit;
    private TextInputLayout projectInchargeLayout;
    // Set only by the category dialog's child click, together with categoryId; if the user never
    // picks a category it stays 0, and 0 is what both submit methods send.
    int subCategoryId;
    // Holds the expected completion date and is also the picker's opening date, so reopening the
    // picker shows the last choice.
    private Calendar completionCalendar;
    private TextView completionDateView;
    private TextInputEditText workOrderEdit;
    private EditText completionEdit, financialEdit;
    private LinearLayout attachmentsLayout, projectSpinnerLayout, repetitiveSpinnerLayout, reassignLayout, bottomLayout;
    private Button submitButton;
    private Spinner zoneSpinner, circleSpinner, reassignSpinner;
    // Read from the page_type extra only after sub-categories load successfully; "page_view" means
    // edit mode for both validation and submission, and any other value, null included, means add
    // mode.
    private String pageType;
    private TextInputEditText projectCostEdit, remarksEdit, inchargeEdit;
    // Each list runs parallel to its spinner's rows: spinner position i maps to element i here,
    // which onItemSelected relies on when it reads the ids.
    private List<Slot> zones, circles;
    // Captured when the activity is constructed and used as the opening date of both the start and
    // end pickers, however long the screen stays open.
    private Calendar today = Calendar.getInstance();
    // Parses the picker's unpadded year-month-day text and formats it back in padded form, and
    // parses the stored start and end texts when they are compared.
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private List<ComplaintType> subCategories;
    // All three start at 0 and are sent as they stand if no selection callback has set them.
    private int zoneId, circleId,categoryId;
    // Filled from the attachment rows right before each submit; adding or removing a row does not
    // change it.
    private ArrayList<String> attachmentPaths;
    private OfficerApiService apiService;
    private ProgressDialog progressDialog;
    // formattedUserId is built from the session id in onCreate and sent as the created-by part of
    // both requests.
    private String tag = getClass().getSimpleName(),formattedUserId;
    private AppDatabaseHelper database;
    private UserProfile session;

    private TextView startDateView, endDateView, categoryView;
    private TextView categoryTitleView;
    private ArrayList<CategoryGroup> categories;
    private Dialog categoryDialog;
    private ExpandableListView categoryListView;
    // True until bindCategoryAdapter runs; every fetch failure sets it back to true, so the next
    // tap on the category field refetches instead of reshowing the existing dialog.
    private boolean categoriesStale = true;
    // Request code for the file chooser.
    private final int fileRequestCode = 938;
    // Copied from the Project extra in edit mode and sent as its own part by submitEditedProject;
    // it stays 0 in add mode.
    private int projectId;

    // Built once by startLocationUpdates and null before that, which is why every lifecycle method
    // checks it for null before connecting or disconnecting.
    private GoogleApiClient googleApiClient;
    // Latest fix delivered to onLocationChanged; while it is null, both submit methods send 0.0
    // for latitude and longitude and "N/A" as the address.
    private Location lastLocation;
    // Created once, together with googleApiClient, and passed to every requestLocationUpdates and
    // removeLocationUpdates call so they refer to the same listener.
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    // Fetched again on each startLocationUpdates call; stopLocationUpdates removes updates through
    // whichever client was stored last.
    private FusedLocationProviderClient locationClient;

    // Makes the toolbar's up arrow act exactly like the back key.
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // Builds a new dialog on each call and makes it non-cancelable, so only the cancel button or a
    // sub-category pick closes it. It hides the flat list and shows the expandable group list
    // bound to categories.
    private void showCategoryDialog() {

        categoryDialog = new Dialog(AddEditProjectActivity.this, R.style.DialogSlideAnim);
        categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryDialog.setContentView(R.layout.layout_comp_cat_dialog);
        categoryDialog.setCancelable(false);

        categoryDialog.findViewById(R.id.dialog_list_view).setVisibility(View.GONE);
        categoryListView = (ExpandableListView) categoryDialog.findViewById(R.id.expandable_list_view);

        categoryTitleView = (TextView) categoryDialog.findViewById(R.id.tv_category_tittle);
        categoryTitleView.setText("Select a Category");

        categoryListView.setVisibility(View.VISIBLE);
        // Binding here is what clears categoriesStale, so later taps on the category field just
        // reshow this dialog.
        bindCategoryAdapter();

        categoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Example: tapping the second child of the first group sets categoryId to group
                // 0's id, sets subCategoryId to that group's child 1 id, and shows "GroupName
                // (ChildName)" in the field.
                categoryId = categories.get(groupPosition).getId();
                subCategoryId = categories.get(groupPosition).getSubCategories().get(childPosition).getId();
                categoryView.setText(categories.get(groupPosition).getName() + " (" + categories.get(groupPosition).getSubCategories().get(childPosition).getName() + ")");
                categoryDialog.dismiss();
                return false;
            }
        });

        categoryDialog.findViewById(R.id.cancel_dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDialog.dismiss();
            }
        });

        // Shown only after categories is filled, because fetchCategories calls this method from
        // its success branch.
        categoryDialog.show();

    }

    // Starts a fresh list so a refetch does not append to groups from an earlier load;
    // fetchCategories adds the parsed groups into this new list.
    private void reloadCategories() {
        categories = new ArrayList<CategoryGroup>();
        categories.clear();
        fetchCategories();

    }

    // The adapter is built from the current categories list, so it must run after the fetch has
    // filled that list.
    private void bindCategoryAdapter() {
        ExpandableGroupAdapter adapter = new ExpandableGroupAdapter(AddEditProjectActivity.this, categories);
        categoryListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        categoriesStale = false;
    }

    // Loads the full category and sub-category tree; no user id is sent. The caller shows
    // progressDialog first, and every branch below dismisses it.
    private void fetchCategories() {
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        String authToken = "Bearer  " + AppUtils.getAuthToken(AddEditProjectActivity.this);
        Call<JsonObject> call = apiService.getDepartmentAndSubType(authToken, "application/json");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(final Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    // Any status other than 200 takes the else branch, which always shows the
                    // session-expired message.
                    int code = response.code();
                    Log.i("Civic_Officer", "code:" + code);
                    if (code == 200) {
                        if (response.body() != null) {

                            JsonObject jsonObject = response.body();
                            // The server's "response" flag decides success; when it is false, the
                            // server's "message" text is shown instead.
                            boolean isSuccess = jsonObject.get("response").getAsBoolean();
                            if (isSuccess) {
                                JsonArray dataArray = jsonObject.getAsJsonArray("data");
                                // Only a non-empty data array builds the dialog. An empty array
                                // shows the server's message and leaves categoriesStale true, so
                                // the next tap fetches again.
                                if (dataArray.size() > 0) {
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        // Each array element is turned into a CategoryGroup by
                                        // Gson and added to the list that reloadCategories
                                        // created.
                                        CategoryGroup categoryGroup = new GsonBuilder().create().fromJson(dataArray.get(i), CategoryGroup.class);
                                        categories.add(categoryGroup);
                                    }
                                    showCategoryDialog();

                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", jsonObject.get("message").getAsString().trim());
                                }

                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", jsonObject.get("message").getAsString().trim());
                            }
                        } else {
                            categoriesStale = true;
                            // The list view is null until a dialog has been built at least once,
                            // so it is checked before it is hidden.
                            if (categoryListView != null) {
                                categoryListView.setVisibility(View.GONE);
                            }
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }

                    } else {
                        categoriesStale = true;
                        if (categoryListView != null) {
                            categoryListView.setVisibility(View.GONE);
                        }
                        AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();

                    }


                } catch (Exception e) {
                    // A missing field or parse error lands here; the fetch is marked stale and the
                    // spinner is dismissed, with no message to the user.
                    categoriesStale = true;
                    e.printStackTrace();


                    progressDialog.dismiss();


                }
            }

            @Override
            public void onFailure(final Call<JsonObject> call, Throwable t) {
                // On a network failure the fetch is marked stale, the dialog list is hidden if it
                // exists, and the error text from AppUtils is shown.
                categoriesStale = true;
                progressDialog.dismiss();
                call.cancel();
                if (categoryListView != null) {
                    categoryListView.setVisibility(View.GONE);
                }
                t.printStackTrace();
                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    // Formats with Locale.US so the completion date text always uses ASCII digits in yyyy-MM-dd
    // form.
    private void updateCompletionDate() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        completionDateView.setText(sdf.format(completionCalendar.getTime()));
    }

    // The order matters: views are bound first, session and database must exist before loadZones,
    // and apiService and progressDialog must exist before fetchSubCategories runs at the end.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_project);

        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        projectNameEdit = (EditText) findViewById(R.id.project_name_edit_text);
        startDateView = (TextView) findViewById(R.id.start_date_text_view);
        endDateView = (TextView) findViewById(R.id.end_date_text_view);
        categoryView = (TextView) findViewById(R.id.select_category_text_view);
        zoneSpinner = (Spinner) findViewById(R.id.zone_spinner);
        circleSpinner = (Spinner) findViewById(R.id.circle_spinner);
        reassignSpinner = (Spinner) findViewById(R.id.reassign_task_spinner);
        projectInchargeLayout = (TextInputLayout) findViewById(R.id.project_incharge);
        projectCostEdit = (TextInputEditText) findViewById(R.id.project_cost_edit_text);
        completionEdit = (EditText) findViewById(R.id.completion_edit_text);
        financialEdit = (EditText) findViewById(R.id.financial_edit_text);
        remarksEdit = (TextInputEditText) findViewById(R.id.remarks_edit_text);
        attachmentsLayout = (LinearLayout) findViewById(R.id.add_attachment_layout);
        projectSpinnerLayout = (LinearLayout) findViewById(R.id.project_spinner_layout);
        repetitiveSpinnerLayout = (LinearLayout) findViewById(R.id.repetitive_spinner_layout);
        reassignLayout = (LinearLayout) findViewById(R.id.reassign_task_layout);
        addMoreAttachmentView = (TextView) findViewById(R.id.add_more_attachment_text_view);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        inchargeEdit = (TextInputEditText) findViewById(R.id.tie_project_incharge);
        submitButton = (Button) findViewById(R.id.submit_button);

        workOrderEdit = (TextInputEditText) findViewById(R.id.tie_work_order_number);
        completionCalendar = Calendar.getInstance();
        completionDateView = (TextView) findViewById(R.id.tv_completion_date);
        completionDateView.setFocusable(false);
        categoryView.setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Because && binds tighter than ||, this reads as (fine and coarse both denied) or camera
        // denied. For example, with fine location granted but the camera denied, the permission
        // request still runs.
        if (ActivityCompat.checkSelfPermission(AddEditProjectActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AddEditProjectActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(AddEditProjectActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            TedPermission.with(AddEditProjectActivity.this)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Location updates start only after the grant, so googleApiClient
                            // stays null until the user accepts.
                            startLocationUpdates();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            // Refusing any requested permission closes the screen with the
                            // slide-up animation.
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }
                    })
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .check();
        } else {

            // All needed permissions are already held, so location updates start at once.
            startLocationUpdates();

        }

        // session is needed for getUserKey and for the user id in every request. database must
        // be ready before loadZones runs.
        session = AppUtils.getUserProfile(AddEditProjectActivity.this);
        database = new AppDatabaseHelper(AddEditProjectActivity.this);
        subCategories = new ArrayList<>();
        attachmentPaths = new ArrayList<>();

        // Depends on session having been loaded just above.
        formattedUserId = AppUtils.getUserKey(session.getId());

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        addMoreAttachmentView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // These sections are hidden in both add and edit mode.
        projectSpinnerLayout.setVisibility(View.GONE);
        repetitiveSpinnerLayout.setVisibility(View.GONE);
        reassignLayout.setVisibility(View.GONE);
        // Reads zones from the database; setting the spinner's adapter also leads to a selection
        // callback that loads the circles.
        loadZones();

        // Assigned here before fetchSubCategories uses it; fetchCategories later replaces it with
        // a new instance of the same service.
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Shared by every request on this screen; each caller shows it and each response branch
        // dismisses it.
        progressDialog = new ProgressDialog(AddEditProjectActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        // Writes the picked day into completionCalendar and refreshes the text; unlike the start
        // and end pickers, no ordering check is made against other dates.
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                completionCalendar.set(Calendar.YEAR, year);
                completionCalendar.set(Calendar.MONTH, month);
                completionCalendar.set(Calendar.DAY_OF_MONTH, day);
                updateCompletionDate();
            }

        };
        // Focus is turned off above, so a tap reaches this listener and opens the picker instead
        // of focusing the field.
        completionDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddEditProjectActivity.this, R.style.DialogSlideAnim, dateListener, completionCalendar
                        .get(Calendar.YEAR), completionCalendar.get(Calendar.MONTH),
                        completionCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Runs last because it shows progressDialog and uses apiService and session, all set
        // above.
        fetchSubCategories();


    }

    // Zone labels are taken from the database in list order, so spinner position i matches
    // zones.get(i).
    private void loadZones() {

        zones = database.getZones();
        List zoneLabels = new ArrayList();
        for (int i = 0; i < zones.size(); i++) {
            zoneLabels.add(zones.get(i).getLabel());
        }
        zoneSpinner.setAdapter(new ArrayAdapter<String>(AddEditProjectActivity.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, zoneLabels));
        // The activity listens itself; onItemSelected uses the spinner's id to tell the zone
        // spinner from the circle spinner.
        zoneSpinner.setOnItemSelectedListener(this);
    }

    // The parameter is the selected zone's getCount value, which is what getCirclesByZone
    // receives; the spinner rows follow the returned list order.
    private void loadCircles(int count) {

        circles = database.getCirclesByZone(count);
        List circleLabels = new ArrayList();
        for (int i = 0; i < circles.size(); i++) {
            circleLabels.add(circles.get(i).getLabel());
        }
        circleSpinner.setAdapter(new ArrayAdapter<String>(AddEditProjectActivity.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, circleLabels));
        circleSpinner.setOnItemSelectedListener(this);
    }


    // Fetches the sub-categories for the signed-in user and, on success, sets up add or edit mode
    // from the launching intent. It shows progressDialog itself, and each branch dismisses it.
    private void fetchSubCategories() {

        progressDialog.show();

        // Cleared first so that a second call does not add duplicate entries.
        subCategories.clear();
        final String authToken = "Bearer  " + AppUtils.getAuthToken(AddEditProjectActivity.this);
        Call<JsonObject> subCategoriesCall = apiService.getDepartmentAndSubTypeForUser(authToken, "application/json", session.getId());

        subCategoriesCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().get("response").getAsBoolean()) {
                            JsonArray dataArray = response.body().getAsJsonArray("data");
                            // pageType is only set inside this branch. After an empty or failed
                            // response it stays null, so a later submit validates and sends the
                            // form as a new project.
                            if (dataArray.size() > 0) {
                                for (int i = 0; i < dataArray.size(); i++) {
                                    ComplaintType pojo = new GsonBuilder().create().fromJson(dataArray.get(i), ComplaintType.class);
                                    subCategories.add(pojo);
                                }

                                Log.v(tag, "Junior-List-Data===> " + subCategories.toString());

                                if (getIntent() != null) {

                                    // A missing page_type extra makes pageType null; the
                                    // NullPointerException from equals is caught below, which
                                    // leaves the title unset and the completion and financial
                                    // fields enabled.
                                    try {
                                        pageType = getIntent().getStringExtra("page_type");
                                        if (pageType.equals("page_view")) {
                                            submitButton.setText("save changes");
                                            // Edit mode copies the project's id, title and remarks
                                            // into the form; the other fields are not filled from
                                            // it here.
                                            Project projectData = (Project) getIntent().getSerializableExtra("project_data");
                                            Log.v(tag, projectData.toString());
                                            projectId = projectData.getProjectId();
                                            projectNameEdit.setText(projectData.getTitle());
                                            remarksEdit.setText(projectData.getRemarks());
                                            getSupportActionBar().setTitle(projectData.getTitle());

                                        } else {
                                            getSupportActionBar().setTitle("Add Project");
                                            // In add mode these two fields are disabled, and
                                            // submitNewProject sends fixed "0.0" values for them.
                                            completionEdit.setEnabled(false);
                                            financialEdit.setEnabled(false);

                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }


                                }


                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                            }

                        } else {

                            progressDialog.dismiss();
                            AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());

                        }


                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", "Something went wrong !");
                    }
                } catch (NullPointerException npe) {
                    progressDialog.dismiss();
                    npe.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    // Sends a new project as a multipart request in which every form value is a text part. The
    // caller has already shown progressDialog and filled attachmentPaths.
    private void submitNewProject() {


        RequestBody idRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(session.getId()));
        RequestBody titleRequest = RequestBody.create(MediaType.parse("multipart/form-data"), projectNameEdit.getText().toString().trim());
        RequestBody workOrderRequest = RequestBody.create(MediaType.parse("multipart/form-data"), workOrderEdit.getText().toString().trim());
        RequestBody projectCostRequest = RequestBody.create(MediaType.parse("multipart/form-data"), projectCostEdit.getText().toString().trim());
        RequestBody remarksRequest = RequestBody.create(MediaType.parse("multipart/form-data"), remarksEdit.getText().toString().trim());
        RequestBody startDateRequest = RequestBody.create(MediaType.parse("multipart/form-data"), startDateView.getText().toString().trim());
        RequestBody endDateRequest = RequestBody.create(MediaType.parse("multipart/form-data"), endDateView.getText().toString().trim());
        RequestBody completionDateRequest = RequestBody.create(MediaType.parse("multipart/form-data"), completionDateView.getText().toString().trim());
        // The selected circle's value is sent in the pincode part and the zone's value in the
        // district part.
        RequestBody pincodeRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(circleId));
        RequestBody districtRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(zoneId));
        RequestBody latRequest, lngRequest, geoRequest;


        MultipartBody.Part[] documents;
        // Each path becomes a part named by its index: two paths give documents[0] and
        // documents[1], each named after its file.
        if (attachmentPaths.size() > 0) {
            documents = new MultipartBody.Part[attachmentPaths.size()];
            for (int i = 0; i < attachmentPaths.size(); i++) {

                Log.d(tag, "UploadFiles: Documents " + i + "  " + attachmentPaths.get(i));

                File file = new File(attachmentPaths.get(i));
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                documents[i] = MultipartBody.Part.createFormData("documents[" + i + "]", file.getName(), requestFile);
            }
        } else {
            // With no attachments a single empty text field named documents[0] is sent in place of
            // a file.
            documents = new MultipartBody.Part[1];
            documents[0] = MultipartBody.Part.createFormData("documents[" + 0 + "]", "");
        }

        // The 0.0 coordinates and "N/A" address stay in place when there has been no location fix
        // yet.
        double lat = 0.0;
        double lng = 0.0;
        String geo = "N/A";
        if (lastLocation != null) {
            lat = lastLocation.getLatitude();
        }
        if (lastLocation != null) {
            lng = lastLocation.getLongitude();
        }
        if (lastLocation != null) {
            // The address is looked up only when a fix exists; AppUtils.getAddress receives the
            // coordinates copied just above.
            geo = AppUtils.getAddress(AddEditProjectActivity.this, lat, lng);
        }

        Log.v(tag, "User Location Info===> LAT: " + lat + ",\nLONG: " + lng + ",\nGEO-ADDRESS: " + geo);

        latRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lat));
        lngRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lng));
        geoRequest = RequestBody.create(MediaType.parse("multipart/form-data"), geo);
        RequestBody categoryRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(categoryId));
        RequestBody subCategoryRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(subCategoryId));
        // A new project always starts with completion and financial values of "0.0", which matches
        // the fields disabled in add mode.
        RequestBody completionRequest = RequestBody.create(MediaType.parse("multipart/form-data"), "0.0");
        RequestBody financialRequest = RequestBody.create(MediaType.parse("multipart/form-data"), "0.0");
        RequestBody projectInchargeRequest = RequestBody.create(MediaType.parse("multipart/form-data"), inchargeEdit.getText().toString().trim());
        RequestBody createdByRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(formattedUserId));

        final String authToken = "Bearer  " + AppUtils.getAuthToken(AddEditProjectActivity.this);

        Call<JsonObject> createCall = null;
        try {
            // The arguments are passed by position, so their order must match
            // createProjectMultipart's parameter list exactly.
            createCall = apiService.createProjectMultipart(idRequest, titleRequest, remarksRequest, startDateRequest, endDateRequest, completionDateRequest, pincodeRequest, districtRequest, latRequest, lngRequest,
                    geoRequest, workOrderRequest, projectCostRequest, categoryRequest, subCategoryRequest, completionRequest, financialRequest, projectInchargeRequest, createdByRequest, documents, authToken, "application/json");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // If building the call threw a NullPointerException, createCall stays null and no request
        // is sent.
        if (createCall != null) {

            createCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(final Call<JsonObject> call, Response<JsonObject> response) {

                    try {
                        if (response.body() != null) {

                            if (response.body().get("response").getAsBoolean()) {

                                // On success the screen shows a toast, goes back and finishes; the
                                // dialog is dismissed in between.
                                AppUtils.showToast(AddEditProjectActivity.this, "Project ADDED successfully !", 1);
                                AddEditProjectActivity.this.onBackPressed();
                                progressDialog.dismiss();
                                AddEditProjectActivity.this.finish();
                            } else {

                                progressDialog.dismiss();
                                // A false "response" flag shows the server's own message.
                                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());

                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", "Something went wrong !");
                        }

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(final Call<JsonObject> call, Throwable t) {
                    call.cancel();
                    progressDialog.dismiss();
                    t.printStackTrace();
                    AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
                }
            });

        }

    }

    // Same request as submitNewProject, except that it adds a projectId part and sends the
    // completion and financial values as typed. Edit mode checks that both fields are non-empty
    // before calling this.
    private void submitEditedProject() {

        RequestBody idRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(session.getId()));

        RequestBody projectIdRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(projectId));

        RequestBody titleRequest = RequestBody.create(MediaType.parse("multipart/form-data"), projectNameEdit.getText().toString().trim());
        RequestBody workOrderRequest = RequestBody.create(MediaType.parse("multipart/form-data"), workOrderEdit.getText().toString().trim());
        RequestBody projectCostRequest = RequestBody.create(MediaType.parse("multipart/form-data"), projectCostEdit.getText().toString().trim());
        RequestBody remarksRequest = RequestBody.create(MediaType.parse("multipart/form-data"), remarksEdit.getText().toString().trim());
        RequestBody startDateRequest = RequestBody.create(MediaType.parse("multipart/form-data"), startDateView.getText().toString().trim());
        RequestBody completionDateRequest = RequestBody.create(MediaType.parse("multipart/form-data"), completionDateView.getText().toString().trim());
        RequestBody endDateRequest = RequestBody.create(MediaType.parse("multipart/form-data"), endDateView.getText().toString().trim());
        RequestBody pincodeRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(circleId));
        RequestBody districtRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(zoneId));
        RequestBody latRequest, lngRequest, geoRequest;

        MultipartBody.Part[] documents;
        if (attachmentPaths.size() > 0) {
            documents = new MultipartBody.Part[attachmentPaths.size()];
            for (int i = 0; i < attachmentPaths.size(); i++) {

                Log.d(tag, "UploadFiles: Documents " + i + "  " + attachmentPaths.get(i));

                File file = new File(attachmentPaths.get(i));
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                documents[i] = MultipartBody.Part.createFormData("documents[" + i + "]", file.getName(), requestFile);
            }
        } else {
            documents = new MultipartBody.Part[1];
            documents[0] = MultipartBody.Part.createFormData("documents[" + 0 + "]", "");
        }

        double lat = 0.0;
        double lng = 0.0;
        String geo = "N/A";
        if (lastLocation != null) {
            lat = lastLocation.getLatitude();
        }
        if (lastLocation != null) {
            lng = lastLocation.getLongitude();
        }
        if (lastLocation != null) {
            geo = AppUtils.getAddress(AddEditProjectActivity.this, lat, lng);
        }

        Log.v(tag, "User Location Info===> LAT: " + lat + ",\nLONG: " + lng + ",\nGEO-ADDRESS: " + geo);

        latRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lat));
        lngRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lng));
        geoRequest = RequestBody.create(MediaType.parse("multipart/form-data"), geo);
        RequestBody categoryRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(categoryId));
        RequestBody subCategoryRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(subCategoryId));
        // Sent as typed after trimming; edit-mode validation has already checked that the text is
        // not empty.
        RequestBody completionRequest = RequestBody.create(MediaType.parse("multipart/form-data"), completionEdit.getText().toString().trim());
        RequestBody financialRequest = RequestBody.create(MediaType.parse("multipart/form-data"), financialEdit.getText().toString().trim());
        RequestBody projectInchargeRequest = RequestBody.create(MediaType.parse("multipart/form-data"), inchargeEdit.getText().toString().trim());
        RequestBody createdByRequest = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(formattedUserId));

        final String authToken = "Bearer  " + AppUtils.getAuthToken(AddEditProjectActivity.this);

        Call<JsonObject> updateCall = null;
        try {
            // projectIdRequest comes second, right after the user id; the order must match
            // updateProjectMultipart's parameters.
            updateCall = apiService.updateProjectMultipart(idRequest, projectIdRequest, titleRequest, remarksRequest, startDateRequest, endDateRequest, completionDateRequest, pincodeRequest, districtRequest, latRequest,
                    lngRequest, geoRequest, workOrderRequest, projectCostRequest, categoryRequest, subCategoryRequest, completionRequest, financialRequest, projectInchargeRequest, createdByRequest, documents, authToken, "application/json");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (updateCall != null) {


            updateCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(final Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response.body() != null) {

                            if (response.body().get("response").getAsBoolean()) {

                                AppUtils.showToast(AddEditProjectActivity.this, "Project EDITED successfully !", 1);
                                AddEditProjectActivity.this.onBackPressed();
                                progressDialog.dismiss();
                                AddEditProjectActivity.this.finish();
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());

                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Sorry !", "Something went wrong !");
                        }

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(final Call<JsonObject> call, Throwable t) {
                    // Unlike the create failure path, this one logs the error and does not cancel
                    // the call.
                    Log.e(tag, t.toString());
                    progressDialog.dismiss();
                    t.printStackTrace();
                    AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
                }
            });

        }

    }

    // Handles two results: a file picked for a new attachment row, and the answer to the
    // location-settings prompt started in onConnected.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // The result of the file chooser.
            case fileRequestCode:
                if (resultCode == RESULT_OK) {

                    try {
                        Uri uri = data.getData();
                        if (uri != null) {

                            // Converts the returned content URI into a File; a null result shows
                            // the try-again message.
                            File file = FileUtils.getFile(this, uri);
                            if (file != null) {
                                double fileSizeInMB = AppUtils.getFileSizeInMb(file);
                                // Sizes are in MB: 0 is rejected, exactly 5.0 is accepted, and 5.1
                                // is rejected.
                                if (fileSizeInMB == 0) {
                                    AppUtils.showSnackbar(rootLayout, this, true, "Sorry !", "Please add file of size > 0 Bytes !");
                                } else {
                                    if (fileSizeInMB > 5) {

                                        AppUtils.showSnackbar(rootLayout, this, true, "Sorry !", "Please add file of size < 5 MB !");

                                    } else {


                                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

                                        // The row is inflated with no parent, so it gets explicit
                                        // layout parameters below before it is added.
                                        final View attachmentView = inflater != null ? inflater.inflate(R.layout.layout_add_attachment, null) : null;

                                        if (attachmentView != null) {

                                            RelativeLayout parentLayout = (RelativeLayout) attachmentView.findViewById(R.id.parent_layout);
                                            TextView pathTextView = (TextView) attachmentView.findViewById(R.id.attachment_path_text_view);
                                            ImageView removeImageView = (ImageView) attachmentView.findViewById(R.id.remove_attachment_image_view);

                                            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            // A 5-pixel top margin separates each row from the one
                                            // above.
                                            parentLayoutParams.setMargins(0, 5, 0, 0);

                                            parentLayout.setLayoutParams(parentLayoutParams);

                                            // This text is the source that submit reads back into
                                            // attachmentPaths, so it has to remain the file's
                                            // absolute path.
                                            pathTextView.setText(file.getAbsolutePath());

                                            pathTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                                            removeImageView.setImageResource(android.R.drawable.ic_delete);
                                            removeImageView.setPadding(10, 10, 15, 10);
                                            // Removing a row detaches it from its parent and shows
                                            // the add link again, so a full list can drop back
                                            // below ten rows.
                                            removeImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ((LinearLayout) attachmentView.getParent()).removeView(attachmentView);
                                                    addMoreAttachmentView.setVisibility(View.VISIBLE);
                                                }
                                            });

                                            attachmentsLayout.addView(parentLayout);
                                            // Once the tenth row is added, the add link is hidden,
                                            // so no more files can be added.
                                            if (attachmentsLayout.getChildCount() == 10) {
                                                addMoreAttachmentView.setVisibility(View.GONE);
                                            }

                                        } else {
                                            AppUtils.showSnackbar(rootLayout, this, true, "Alert !", "Something went wrong !");

                                        }


                                    }


                                }

                            } else {
                                AppUtils.showSnackbar(rootLayout, this, true, "Sorry !", "Please try again later !");
                            }
                        }
                    } catch (IllegalArgumentException | NullPointerException iae) {
                        AppUtils.showSnackbar(rootLayout, this, true, "Alert !", "Something went wrong !");
                        iae.printStackTrace();

                    }
                }
                break;

            // Request code 101 is the one onConnected passes to startResolutionForResult:
            // acceptance restarts location updates, and cancelling closes the screen.
            case 101:

                try {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            startLocationUpdates();
                            break;
                        case Activity.RESULT_CANCELED:
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    break;
                } catch (IllegalArgumentException | NullPointerException iae) {
                    AppUtils.showSnackbar(rootLayout, this, true, "Alert !", "Something went wrong !");
                    iae.printStackTrace();
                }
        }
    }

    // Dispatches on the clicked view's id; the four cases are the start date, the end date, adding
    // an attachment, submitting, and opening the category picker.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date_text_view:


                // The picker opens on today's date. Its month is zero-based, so +1 is added; a
                // month index of 0 with day 5 becomes "Y-1-5", which dateFormat parses and then
                // formats back as "Y-01-05".
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddEditProjectActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            if (!endDateView.getText().toString().isEmpty()) {
                                // With an end date set, a start date equal to it is accepted, an
                                // earlier one is accepted, and a later one is rejected with a
                                // message; with no end date, any start date is accepted.
                                if (!dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth).equals(dateFormat.parse(endDateView.getText().toString().trim()))) {
                                    if (dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth).before(dateFormat.parse(endDateView.getText().toString().trim()))) {
                                        startDateView.setText(dateFormat.format(dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)));
                                    } else {
                                        AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Alert !", "Start-Date shouldn't be greater than End-Date !");
                                    }
                                } else {
                                    startDateView.setText(dateFormat.format(dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)));
                                }
                            } else {
                                startDateView.setText(dateFormat.format(dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)));
                            }
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.end_date_text_view:


                // The end date requires a start date, because the picker's result is compared with
                // it.
                if (startDateView.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Alert !", "Please select Start-Date first !");
                } else {
                    DatePickerDialog datePickerDialog1 = new DatePickerDialog(AddEditProjectActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // A date before the start is rejected; the same day or a later one
                                // is stored in padded form.
                                if (dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth).before(dateFormat.parse(startDateView.getText().toString().trim()))) {
                                    AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Alert !", "End-Date shouldn't be smaller than Start-Date !");
                                } else {
                                    endDateView.setText(dateFormat.format(dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)));
                                }
                            } catch (ParseException pe) {
                                pe.printStackTrace();
                            }
                        }
                    }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog1.show();
                }
                break;
            case R.id.add_more_attachment_text_view:


                // The file chooser opens only after the full permission set is granted; a refusal
                // shows a message and leaves the screen open.
                TedPermission.with(AddEditProjectActivity.this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {

                                // Word, plain text, PDF, zip and any image type are offered.
                                String[] mimetypes = {"application/msword", "text/plain", "application/pdf", "application/zip", "image/*"};


                                Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                                target.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // From API 19 on, the intent's type is set to the wildcard and the
                                // list goes into EXTRA_MIME_TYPES.
                                if (Build.VERSION.SDK_INT >= 19) {

                                    // several MIME types go in the extra with a wildcard type
                                    target.setType(mimetypes.length == 1 ? mimetypes[0] : "*/*");
                                    if (mimetypes.length > 0) {
                                        target.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                                    }
                                } else {
                                    String mimetypesStr = "";
                                    for (String mimeType : mimetypes) {
                                        mimetypesStr += mimeType + "|";
                                    }
                                    target.setType(mimetypesStr.substring(0, mimetypesStr.length() - 1));
                                }
                                // The result comes back to onActivityResult under fileRequestCode.
                                startActivityForResult(Intent.createChooser(target, "ChooseFile"), fileRequestCode);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Permission Denied !", "Please allow access permission !");
                            }
                        })
                        .setGotoSettingButtonText("SETTINGS")
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                        .setPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .check();
                break;
            case R.id.submit_button:

                // Edit mode requires, in this order: name, start, end, cost, completion date,
                // completion value, work order, incharge, financial value and remarks. The first
                // empty one stops the submit and shows a snackbar.
                if ("page_view".equals(pageType)) {

                    if (projectNameEdit.getText().toString().isEmpty()) {
                        AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Project Name");
                    } else {
                        if (startDateView.getText().toString().isEmpty()) {
                            AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Start-Date");
                        } else {
                            if (endDateView.getText().toString().isEmpty()) {
                                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter End-Date");
                            } else {
                                if (projectCostEdit.getText().toString().isEmpty()) {
                                    AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Project Cost");
                                } else {
                                    if (completionDateView.getText().toString().isEmpty()) {
                                        AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Expected Completion Date");
                                    } else {
                                        if (completionEdit.getText().toString().isEmpty()) {
                                            AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Completion value");
                                        } else {
                                            if (workOrderEdit.getText().toString().isEmpty()) {
                                                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Work Order No");
                                            } else {
                                                if (inchargeEdit.getText().toString().isEmpty()) {
                                                    AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Project Incharge");
                                                } else {
                                                    if (financialEdit.getText().toString().isEmpty()) {
                                                        AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Financial value");
                                                    } else {
                                                        if (remarksEdit.getText().toString().isEmpty()) {
                                                            AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Remarks");
                                                        } else {


                                                            // The spinner is shown here and dismissed by the
                                                            // submit method's response callbacks.
                                                            progressDialog.show();

                                                            // The paths are rebuilt from the rows now on screen,
                                                            // so rows removed by the user are not uploaded.
                                                            attachmentPaths.clear();

                                                            for (int i = 0; i < attachmentsLayout.getChildCount(); i++) {
                                                                TextView pathTextView = (TextView) attachmentsLayout.getChildAt(i).findViewById(R.id.attachment_path_text_view);
                                                                attachmentPaths.add(pathTextView.getText().toString());
                                                            }
                                                            if (pageType.equals("page_view")) {
                                                                submitEditedProject();
                                                            } else {
                                                                submitNewProject();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }

                    }


                } else {

                    // Add mode requires only name, start date, end date, cost and remarks; work
                    // order, incharge and completion date can be left empty.
                    if (projectNameEdit.getText().toString().isEmpty()) {
                        AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Project Name");
                    } else {
                        if (startDateView.getText().toString().isEmpty()) {
                            AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Start-Date");
                        } else {
                            if (endDateView.getText().toString().isEmpty()) {
                                AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter End-Date");
                            } else {
                                if (projectCostEdit.getText().toString().isEmpty()) {
                                    AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Project Cost");
                                } else {
                                    if (remarksEdit.getText().toString().isEmpty()) {
                                        AppUtils.showSnackbar(rootLayout, AddEditProjectActivity.this, true, "Info !", "Please enter Remarks");
                                    } else {

                                        progressDialog.show();

                                        attachmentPaths.clear();

                                        for (int i = 0; i < attachmentsLayout.getChildCount(); i++) {
                                            TextView pathTextView = (TextView) attachmentsLayout.getChildAt(i).findViewById(R.id.attachment_path_text_view);
                                            attachmentPaths.add(pathTextView.getText().toString());
                                        }
                                        if ("page_view".equals(pageType)) {
                                            submitEditedProject();
                                        } else {
                                            submitNewProject();
                                        }
                                    }
                                }

                            }

                        }

                    }

                }

                break;
            // The first tap, and any tap after a failed fetch, loads categories from the server;
            // after that the same dialog is shown again without a new request.
            case R.id.select_category_text_view:

                if (categoriesStale) {
                    progressDialog.show();
                    reloadCategories();

                } else {
                    categoryDialog.show();

                }

                break;
        }
    }

    // Each spinner position maps to the same index in zones or circles, and their getCount values
    // are stored as the ids.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        switch (parent.getId()) {
            case R.id.zone_spinner:
                zoneId = zones.get(position).getCount();
                // Choosing a zone rebuilds the circle spinner for that zone, and circleId is then
                // updated through the circle spinner's own selection callback.
                loadCircles(zoneId);
                break;
            case R.id.circle_spinner:
                circleId = circles.get(position).getCount();
                break;


        }
    }

    // With nothing selected, zoneId and circleId keep their previous values.
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Builds the API client and the location callback once, then checks location settings and
    // requests high-accuracy updates. It is called after permissions, from onConnected, from
    // onResume, and after the settings prompt.
    protected void startLocationUpdates() {
        //Initialize googleApiClient only if it is null , this helps to avoid multiple initialization of googleApiClient
        if (googleApiClient == null) {

            // enableAutoManage ties the client to this activity's lifecycle and sends connection
            // failures to onConnectionFailed.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener(this)
                    .build();

            googleApiClient.connect();

            // Each batch of results is forwarded to onLocationChanged, which stores the newest fix
            // for the next submit.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationChanged(locationResult.getLastLocation());
                }

            };
        }
        locationClient = LocationServices.getFusedLocationProviderClient(AddEditProjectActivity.this);
        locationRequest = new LocationRequest();
        // Updates are requested every 5000 ms and accepted as often as every 2000 ms.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        final LocationSettingsRequest locationSettingsRequest = builder.build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // The task this returns is not listened to; asking the user to turn on location happens in
        // onConnected.
        settingsClient.checkLocationSettings(locationSettingsRequest);
        if (ActivityCompat.checkSelfPermission(AddEditProjectActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(AddEditProjectActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
        // Looper.myLooper() delivers the callbacks on the thread that calls this method, the main
        // thread here.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    // Does nothing until startLocationUpdates has created the callback, so it can run in onPause
    // before permissions are granted.
    protected void stopLocationUpdates() {
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
            Log.d(tag, "Location update stopped ..............");
        }
    }

    // Once connected, this starts updates again and checks location settings; setAlwaysShow(true)
    // asks for the settings dialog to be shown, and RESOLUTION_REQUIRED launches it under request
    // code 101.
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(tag, "onConnected - isConnected ...............: " + googleApiClient.isConnected());
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
        Log.i(tag, "GoogleApiClient connected");

        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult>
                result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // If the prompt cannot be launched the exception is ignored, and
                            // updates continue without the prompt.
                            status.startResolutionForResult(AddEditProjectActivity.this, 101);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    // Failures are only logged; lastLocation stays null, so submissions fall back to 0.0
    // coordinates.
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.d(tag, "Connection failed: " + connectionResult.toString());

    }

    // Overwrites lastLocation on every call, null included, so a submit always uses the newest
    // value it was given.
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        Log.d(tag, "Firing onLocationChanged ..............");
        if (lastLocation != null) {
            Log.d(tag, "LAT: " + lastLocation.getLatitude() + ",\nLONG: " + lastLocation.getLongitude());

        }
    }

    // Stops automatic management and disconnects before removing updates, so that onResume can
    // reconnect the same client.
    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes once a client exists, reconnecting it if onPause disconnected it. The first
        // start goes through the permission path in onCreate.
        if (googleApiClient != null) {
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
            }
            // Requests updates again with a new request object, reusing the same client and
            // callback built on the first start.
            startLocationUpdates();
            Log.d(tag, "Location update resumed ..............");

        }
    }

    // Reconnects only a client that already exists; before permissions are granted, nothing is
    // connected here.
    @Override
    public void onStart() {
        super.onStart();
        Log.d(tag, "onStart fired ..............");
        // the client is only built once location updates have started
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    // Disconnects whenever the client exists; the log line then records whether it still reports a
    // connection.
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
