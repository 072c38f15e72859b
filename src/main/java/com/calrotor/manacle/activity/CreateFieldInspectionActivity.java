/*
 * Creates a new field inspection, resumes a saved draft, or shows a stored inspection, depending
 * on the "category" intent extra. The value "page_view" shows the InspectionRecord read-only,
 * allows only priority and severity updates, and can snapshot the map for a PDF screen. The value
 * "page_draft" fills the form from a HawkerRecord and keeps its unique id. Any other value starts
 * a blank form. Location fixes flow from the fused provider through locationCallback into
 * onLocationChanged, which asks for the map so onMapReady can redraw the marker and
 * reverse-geocode the address. onClick copies the latest fix into latitude and longitude before
 * submit or draft save, and both of those depend on onCreate having bound the views and read the
 * intent extras first.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ExpandableGroupAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.CategoryGroup;
import com.calrotor.manacle.model.HawkerRecord;
import com.calrotor.manacle.model.InspectionRecord;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity registers itself as the listener for clicks, the Play services client, location
 * updates, map readiness and map snapshots, so all these callbacks share the fields below.
 */
@SuppressLint("SimpleDateFormat, StaticFieldLeak, SetTextI18n")
public class CreateFieldInspectionActivity extends AppCompatActivity
        implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GoogleMap.SnapshotReadyCallback,
        GoogleMap.OnMapLoadedCallback,
        OnMapReadyCallback {

    /**
     * Anchor view for every snackbar shown by this screen.
     */
    CoordinatorLayout rootLayout;
    /**
     * Shared non-cancelable progress dialog for the category fetch, submit and update requests;
     * each request callback path dismisses it.
     */
    ProgressDialog loadingDialog;
    /**
     * Shown just before googleMap.snapshot is requested and dismissed in onSnapshotReady; unlike
     * loadingDialog it can be cancelled.
     */
    ProgressDialog mapLoadingDialog;
    /**
     * Created in onCreate and used to insert, update and delete rows of
     * drafts_field_inspection_table.
     */
    private AppDatabaseHelper database;
    /**
     * Set only from the "project_data" intent extra and read in "page_view" mode; it is also
     * forwarded to the PDF screen.
     */
    InspectionRecord projectData;
    /**
     * Set from the "drafts_data" extra and read only in "page_draft" mode, in onCreate and in
     * setupSeveritySpinner.
     */
    private HawkerRecord draftData;
    /**
     * Rebuilt on every loadCategories call; the group and child positions from the expandable list
     * index directly into this list and each group's sub-categories.
     */
    ArrayList<CategoryGroup> categoryGroups;
    /**
     * Created in onCreate and created again in fetchCategories before each category request.
     */
    OfficerApiService apiService;
    /**
     * Built in showCategoryDialog after a successful fetch; later taps on the category text reuse
     * this same dialog while categoriesNeedReload is false.
     */
    private Dialog categoryDialog;
    private ExpandableListView categoryListView;
    private TextView dialogTitleText;
    private TextView categoryText;
    private EditText descriptionEdit;
    EditText customAddressEdit;
    TextView customAddressTitleText;
    private TextView geoAddressText;
    private ImageView inspectionImage;
    private ImageButton captureImageButton;
    private Spinner prioritySpinner;
    /**
     * Filled from the local database in setupPrioritySpinner; spinner position i corresponds to
     * priorityItems.get(i).
     */
    private List<Slot> priorityItems;
    private Spinner severitySpinner;
    /**
     * Four fixed entries with ids 1 to 4, built in onCreate before setupSeveritySpinner runs.
     */
    private List<Slot> severityItems;
    private ButtonView submitButton;
    private ButtonView updateButton;
    private ButtonView draftButton;
    MapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Latest fix from the location callback, or null until the first one arrives; onClick then
     * falls back to 0 coordinates and an "N/A" address.
     */
    private Location currentLocation;
    /**
     * Refreshed from currentLocation at the start of every onClick, so submit and draft save use
     * the position at the time of the tap.
     */
    private double latitude = 0;
    private double longitude = 0;
    String categoryName = "";
    /**
     * Built in the constructor; onClick uses it to stamp creationTime for drafts.
     */
    private SimpleDateFormat dateFormat;
    private String creationTime;
    private int userId;
    /**
     * Id of the chosen sub-category, set from the category dialog or from a draft; it is sent as
     * the complaint field and stored as category_id.
     */
    int complaintId;
    /**
     * Department of the chosen category group, set alongside complaintId.
     */
    private int departmentId;
    /**
     * Mode string from the "category" extra; it selects the branch taken in onCreate, onMapReady,
     * the spinners, the menu and draft saving.
     */
    String category;
    /**
     * Updated by the spinner listener and stays 0 until the spinner reports a selection.
     */
    private int priorityId;
    private int severityId;
    /**
     * Priority id from the viewed record or the draft, used only to preselect the priority
     * spinner.
     */
    private int initialPriorityId;
    /**
     * Created lazily on the first startLocationUpdates call; the lifecycle methods test it for
     * null to tell whether location setup has started.
     */
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationApi;
    /**
     * Created together with apiClient; it forwards each result's last location to
     * onLocationChanged.
     */
    private LocationCallback locationCallback;
    /**
     * Starts true and is set back to true after any failed fetch; setupCategoryList sets it to
     * false once the list has an adapter.
     */
    private boolean categoriesNeedReload = true;
    /**
     * Server image URL in "page_view" mode, opened in the zoom screen when the image is tapped.
     */
    private Uri imageUri;
    /**
     * Both come from intent extras: they are uploaded as two file parts, stored as paths in
     * drafts, and the back image is the one displayed.
     */
    Uri frontImageUri, backImageUri;
    private String logTag = getClass().getSimpleName();
    /**
     * Generated from userId in onCreate and replaced by the draft's id in "page_draft" mode, so a
     * resent or re-saved draft targets the same database row.
     */
    private String uniqueId;

    /**
     * The pattern gives a four-digit year, month, day and a 24-hour time with seconds, which is
     * stored as creation_date_time.
     */
    public CreateFieldInspectionActivity() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Sends the priority and severity picked in the spinners for the viewed inspection id. On
     * success it opens the inspections list and finishes this screen; otherwise it shows a
     * snackbar. The caller does not show the dialog, because this method shows it itself.
     */
    private void updateInspection(int priorityId, int severityId) {
        loadingDialog.show();
        apiService.updatePrioritySeverity(priorityId, severityId, projectData.getInspectionId(),
                "Bearer " + AppUtils.getAuthToken(this),
                "application/json").enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Both checks are needed: a 200 response with no body still takes the error
                // branch.
                if (response.body() != null && response.code() == 200) {

                    //if the request was successful,then send the user to the inspection list activity
                    Intent intent = new Intent(CreateFieldInspectionActivity.this, FieldInspectionsListActivity.class);
                    startActivity(intent);
                    loadingDialog.dismiss();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    // Finishing removes this screen, so pressing back from the list does not
                    // return to the stale form.
                    finish();

                } else {

                    loadingDialog.dismiss();
                    AppUtils.showSnackbar(rootLayout, CreateFieldInspectionActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures land here; the user-facing text comes from
                // AppUtils.getErrorMessage.
                call.cancel();
                loadingDialog.dismiss();
                //fire if any error occurs
                t.printStackTrace();
                AppUtils.showSnackbar(rootLayout,
                        CreateFieldInspectionActivity.this,
                        true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Loads priorities from a new database helper and shows their titles in the same order, so a
     * spinner position maps straight back to an id.
     */
    private void setupPrioritySpinner() {

        final AppDatabaseHelper database = new AppDatabaseHelper(this);
        priorityItems = database.getPriorities();
        List<String> itemsTitle = new ArrayList<>();
        for (int i = 0; i < priorityItems.size(); i++) {
            itemsTitle.add(priorityItems.get(i).getTitle());
        }

        prioritySpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, itemsTitle));

        // Spinners report a selection after the adapter is set and after setSelection, so
        // priorityId follows whatever item is shown.
        prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                priorityId = priorityItems.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Preselects the item whose id equals initialPriorityId; if none matches, the spinner
        // keeps its first item, and if several match, the last one wins.
        if (category != null) {
            for (int i = 0; i < priorityItems.size(); i++) {
                if (initialPriorityId == priorityItems.get(i).getId()) {
                    prioritySpinner.setSelection(i, true);
                }
            }
        }
    }

    /**
     * Same title-to-position mapping as the priority spinner, but over the fixed severityItems
     * list.
     */
    private void setupSeveritySpinner() {

        List<String> itemsTitle = new ArrayList<>();
        for (int i = 0; i < severityItems.size(); i++) {
            itemsTitle.add(severityItems.get(i).getTitle());
        }

        severitySpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, itemsTitle));

        severitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                severityId = severityItems.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The preselected severity comes from the draft or the viewed record. For example, a draft
        // severity of 3 matches index 2, "Warning". In other modes passedServerity stays 0, which
        // matches none of ids 1 to 4.
        if (category != null) {
            int passedServerity = 0;
            if (category.equals("page_draft")) {
                passedServerity = draftData.getSeverity();
            } else if (category.equals("page_view")) {
                passedServerity = projectData.getSeverityId();
            }

            for (int i = 0; i < severityItems.size(); i++) {
                if (passedServerity == severityItems.get(i).getId()) {
                    severitySpinner.setSelection(i, true);
                }
            }
        }
    }

    /**
     * Checks the same three fields as validateForm, in the same order. It returns 675 when any of
     * them is empty and 35 when all are filled, and the result is stored as a draft's
     * completion_status.
     */
    private int getCompletionStatus() {

        if (categoryText.getText().toString().isEmpty()) {
            return 675;
        } else if (descriptionEdit.getText().toString().isEmpty()) {
            return 675;
        } else if (customAddressEdit.getText().toString().isEmpty()) {
            return 675;
        } else {
            return 35;
        }
    }

    /**
     * Wraps each form value in a text part and the two image files in file parts, then enqueues
     * createFieldInspection. The caller shows loadingDialog beforehand, and every response path
     * dismisses it. Latitude and longitude are the values onClick copied just before calling this
     * method. If a URI or other referenced object is null, the NullPointerException is caught
     * below and no request is enqueued.
     */
    private void submitInspection() {

        try {

            final String descriptionText = descriptionEdit.getText().toString();
            final String geoAddress = geoAddressText.getText().toString();
            final String customAddress = customAddressEdit.getText().toString();
            final RequestBody descriptionBody = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionText);
            final RequestBody uniqueIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), uniqueId);
            final RequestBody latitudeBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(latitude));
            final RequestBody longitudeBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(longitude));
            final RequestBody geoAddressBody = RequestBody.create(MediaType.parse("multipart/form-data"), geoAddress);
            final RequestBody userAddressBody = RequestBody.create(MediaType.parse("multipart/form-data"), customAddress);
            final RequestBody projectStatusBody = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
            final RequestBody departmentIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(departmentId));
            final RequestBody priorityBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(priorityId));
            final RequestBody severityBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(severityId));
            final RequestBody complaintBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(complaintId));
            final RequestBody userIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userId));
            //getting header for loggedIn user
            String authToken = "Bearer  " + AppUtils.getAuthToken(this);
            //get image from local storage

            final File frontImageFile = new File(frontImageUri.getPath());
            // Each URI's path component is used directly as a local file path for the upload.
            final File rearImageFile = new File(backImageUri.getPath());
            //creating RequestBody instance from normal file
            final RequestBody dvrFrontImageBody = RequestBody.create(MediaType.parse("multipart/form-data"), frontImageFile);
            final RequestBody dvrRearImageBody = RequestBody.create(MediaType.parse("multipart/form-data"), rearImageFile);
            //wrapping the file bodies in multipart parts with their keys
            final MultipartBody.Part dvrFront =
                    MultipartBody.Part.createFormData("user_image",
                            frontImageFile.getName(),
                            dvrFrontImageBody);
            // The front file is sent under the key "user_image" and the rear file under
            // "image_source".
            final MultipartBody.Part dvrRear =
                    MultipartBody.Part.createFormData("image_source",
                            rearImageFile.getName(),
                            dvrRearImageBody);
            // The arguments are positional, so their order must match the OfficerApiService
            // method's parameter order.
            apiService.createFieldInspection(dvrFront, dvrRear,
                    descriptionBody, latitudeBody, longitudeBody,
                    geoAddressBody, userAddressBody, departmentIdBody,
                    priorityBody, severityBody, complaintBody,
                    uniqueIdBody, userIdBody, authToken, "application/json")
                    .enqueue(new Callback<JsonObject>() {

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            //get a response code
                            int responseCode = response.code();

                            // Only a 200 response is parsed; any other status shows the generic
                            // error snackbar.
                            if (responseCode == 200) {

                                JsonObject responseObject = response.body();
                                android.util.Log.e("FieldInspection", "response_object: " + responseObject);
                                //then check for a success tag of the boolean type
                                //only then navigate out of the current activity
                                Boolean responseStatus = responseObject.get("response").getAsBoolean();
                                // A 200 response still counts as a failure unless its "response"
                                // field is true.
                                if (responseStatus) {

                                    // In draft mode, the local draft row with this uniqueId is
                                    // deleted after a successful send. The screen navigates away
                                    // only if at least one row was deleted.
                                    if (category != null
                                            && category.equals("page_draft")) {

                                        //the sent draft is deleted from the local drafts
                                        if (database.deleteWhereEquals("drafts_field_inspection_table",
                                                "unique_id",
                                                uniqueId) > 0) {

                                            openInspectionsList();

                                        } else {

                                            AppUtils.showSnackbar(rootLayout, CreateFieldInspectionActivity.this,
                                                    true, "Sorry !", "Please try again later !");
                                        }
                                    } else {

                                        openInspectionsList();
                                    }
                                } else {

                                    AppUtils.showSnackbar(rootLayout, CreateFieldInspectionActivity.this,
                                            true, "Sorry !", "Please try again later !");
                                }
                            } else {

                                AppUtils.showSnackbar(rootLayout, CreateFieldInspectionActivity.this,
                                        true, "Sorry !", "Something went wrong !");
                            }

                            // This dismissal runs after every branch above, whether or not
                            // navigation happened.
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable throwable) {
                            call.cancel();
                            loadingDialog.dismiss();
                            throwable.printStackTrace();

                            AppUtils.showSnackbar(rootLayout, CreateFieldInspectionActivity.this,
                                    true, "Alert !", AppUtils.getErrorMessage(throwable));
                        }
                    });
        } catch (NullPointerException e) {
            // The stack trace is the only trace of this failure; no snackbar is shown.
            e.printStackTrace();
        }
    }

    /**
     * Passes the chosen complaint id, the category name and a success message to the list screen,
     * then finishes so the sent form cannot be reopened with back.
     */
    private void openInspectionsList() {

        //after sending an inspection, the user is taken back to the inspections list
        Intent intent = new Intent(CreateFieldInspectionActivity.this, FieldInspectionsListActivity.class);
        intent.putExtra("complaint_id", complaintId);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("success_message", "Inspection Send Successfully");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    /**
     * Starts from an empty list so a retry does not duplicate groups. The dialog itself is opened
     * later from the fetch callback, not here.
     */
    private void loadCategories() {

        categoryGroups = new ArrayList<>();
        categoryGroups.clear();
        fetchCategories();
    }

    /**
     * Binds a fresh adapter over categoryGroups and clears categoriesNeedReload, so later taps
     * only call categoryDialog.show().
     */
    private void setupCategoryList() {

        ExpandableGroupAdapter adapter = new ExpandableGroupAdapter(this, categoryGroups);
        categoryListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        categoriesNeedReload = false;
    }

    /**
     * Builds the category dialog around the expandable list and hides the plain list view that
     * shares its layout. Because setCancelable is false, the dialog closes only through the cancel
     * button or by picking a sub-category.
     */
    private void showCategoryDialog() {

        categoryDialog = new Dialog(this, R.style.DialogSlideAnim);
        //the custom dialog view has no title bar
        categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryDialog.setContentView(R.layout.layout_comp_cat_dialog);
        categoryDialog.setCancelable(false);
        //replace list-view with expandable-list-view
        categoryDialog.findViewById(R.id.dialog_list_view).setVisibility(View.GONE);
        categoryListView = categoryDialog.findViewById(R.id.expandable_list_view);
        dialogTitleText = categoryDialog.findViewById(R.id.tv_category_tittle);
        dialogTitleText.setText("Select a Category");
        categoryListView.setVisibility(View.VISIBLE);

        setupCategoryList();

        categoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, final int i, final int i1, long l) {

                // i is the group position and i1 the child position. The group supplies the
                // department, and the child supplies complaintId and the label; for example, group
                // "Roads" with child "Potholes" becomes "Roads (Potholes)". Returning false leaves
                // the click unconsumed.
                departmentId = categoryGroups.get(i).getDepartmentId();
                complaintId = categoryGroups.get(i).getSubCategories().get(i1).getId();
                categoryText.setText(categoryGroups.get(i).getName() + " ("
                        + categoryGroups.get(i).getSubCategories().get(i1).getName() + ")");
                categoryDialog.dismiss();
                return false;
            }
        });

        categoryDialog.findViewById(R.id.cancel_dialog_button)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        categoryDialog.dismiss();
                    }
                });

        categoryDialog.show();
    }

    /**
     * Requests the departments and sub-types for the logged-in user. When the response flag is
     * true and "data" is non-empty, each element is parsed into a CategoryGroup and the dialog
     * opens. Every failure path sets categoriesNeedReload back to true so the next tap retries. A
     * true response with an empty array opens nothing and leaves the flag true.
     */
    private void fetchCategories() {

        //get an instance of retrofit api client

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        apiService.getDepartmentAndSubTypeForUser("Bearer  " +
                AppUtils.getAuthToken(this),
                "application/json",
                AppUtils.getUserProfile(this).getUserId()).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    //get a response code
                    int responseCode = response.code();
                    Log.i("Civic_Officer", "code:" + responseCode);
                    // Any non-200 status goes to the session-expired message further down.
                    if (responseCode == 200) {

                        // A 200 response with no body counts as a failure and allows a reload.
                        if (response.body() != null) {

                            JsonObject responseObject = response.body();

                            //then check for a success tag of the boolean type
                            Boolean responseStatus = responseObject.get("response").getAsBoolean();
                            if (responseStatus) {

                                //then fetch the data json array
                                JsonArray jsonArray = responseObject.getAsJsonArray("data");
                                if (jsonArray.size() > 0) {

                                    // Each array element is converted separately, in server order,
                                    // which fixes the group positions used by the child click
                                    // listener.
                                    for (int i = 0; i < jsonArray.size(); i++) {

                                        //converting each item to model objects using Gson Library
                                        GsonBuilder gson = new GsonBuilder();
                                        //use instance of Gson to convert the json object to java object
                                        CategoryGroup group = gson.create().fromJson(jsonArray.get(i), CategoryGroup.class);
                                        categoryGroups.add(group);
                                    }

                                    showCategoryDialog();
                                }
                            }
                        } else {

                            categoriesNeedReload = true;
                            loadingDialog.dismiss();
                            AppUtils.showSnackbar(rootLayout, CreateFieldInspectionActivity.this, true,
                                    "Sorry !",
                                    "Something went wrong !");
                        }
                    } else {

                        // Any non-200 status is reported to the user as an expired session.
                        categoriesNeedReload = true;
                        //the current loggedIn token session is expired
                        AppUtils.showSnackbar(rootLayout, CreateFieldInspectionActivity.this, true,
                                "Sorry !",
                                "Your session has been expired,\nPlease login again !");
                    }
                    // Reached on the success path and on the session message, so the dialog closes
                    // in both cases.
                    loadingDialog.dismiss();

                } catch (Exception e) {

                    // Parsing problems land here, for example a body without a "response" field or
                    // "data" array.
                    categoriesNeedReload = true;
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                categoriesNeedReload = true;
                loadingDialog.dismiss();
                call.cancel();
                //fire if any error occurs
                t.printStackTrace();
                // The error text itself decides between the connectivity message and the generic
                // one.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {

                    AppUtils.showSnackbar(rootLayout,
                            CreateFieldInspectionActivity.this,
                            true, "Info !",
                            "Please check your internet !");
                } else {

                    AppUtils.showSnackbar(rootLayout,
                            CreateFieldInspectionActivity.this,
                            true, "Sorry !",
                            "Something went wrong !");
                }
            }
        });
    }

    /**
     * Suspension is ignored; updates continue once the client reconnects through the lifecycle
     * methods.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Registers this activity again as the map-loaded callback whenever a map has been stored.
     */
    @Override
    public void onMapLoaded() {

        if (googleMap != null) {

            googleMap.setOnMapLoadedCallback(this);
        }
    }

    /**
     * Reached after onOptionsItemSelected calls googleMap.snapshot. It saves the bitmap, then
     * opens the PDF form screen with the saved path and the viewed record, closing the map
     * progress dialog first.
     */
    @Override
    public void onSnapshotReady(Bitmap bitmap) {

        if (googleMap != null) {

            //saving the captured snapshot to local storage and getting the path of image
            String mapImagePath = AppUtils.saveBitmap(bitmap);

            //now start a new activity altogether and pass the captured image path
            //passing google map snapshot image uri to the pdf screen

            AppUtils.checkPermissions(this, AppUtils.PERMISSIONS);
            Intent intent = new Intent(this, FieldInspectionPdfFormActivity.class);
            intent.putExtra("project_data", (Serializable) projectData);
            intent.putExtra("image_path", mapImagePath);
            mapLoadingDialog.dismiss();
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Receives fixes forwarded by locationCallback every 2 to 5 seconds. Each non-null fix
     * requests the map again, so onMapReady redraws the marker at the newest position.
     */
    @Override
    public void onLocationChanged(Location location) {

        currentLocation = location;

        Log.d(logTag, "Firing onLocationChanged ..............");
        if (currentLocation != null) {

            Log.d(logTag, "LAT: " + currentLocation.getLatitude() + ",\nLONG: " + currentLocation.getLongitude());

            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Starts updates once the Play services client is connected, then checks the device's location
     * settings for high accuracy. If those settings need changing, a system dialog is shown with
     * request code 101, whose outcome returns in onActivityResult.
     */
    @Override
    public void onConnected(Bundle bundle) {

        Log.d(logTag, "onConnected - isConnected ...............: " + apiClient.isConnected());

        if (apiClient.isConnected()) {
            startLocationUpdates();
        }

        Log.i(logTag, "GoogleApiClient connected");

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode()) {
                    // Settings are already sufficient, so nothing more is needed.
                    case LocationSettingsStatusCodes.SUCCESS:

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {

                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(CreateFieldInspectionActivity.this, 101);

                        } catch (IntentSender.SendIntentException e) {
                            // the settings dialog could not be shown
                        }

                        break;
                }

            }
        });
    }

    /**
     * A failed connection is only logged; no retry is made here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.d(logTag, "Connection failed: " + connectionResult.toString());
    }

    /**
     * Clears the map and picks a point. In "page_view" mode it parses the stored latitude and
     * longitude strings; otherwise it uses currentLocation and reverse-geocodes it into
     * geoAddressText. With no point, the map stays empty and the googleMap field is left
     * unchanged. Exceptions such as an unparsable stored coordinate are caught and printed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {

            googleMap.clear();
            LatLng latLng = null;

            if (category.equalsIgnoreCase("page_view")) {

                latLng = new LatLng(
                        Double.parseDouble(projectData.getLatitude()),
                        Double.parseDouble(projectData.getLongitude()));

            } else { //for the new projects

                // This check has an empty body; the location permissions themselves are requested
                // in onCreate.
                if (ActivityCompat.checkSelfPermission(CreateFieldInspectionActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(CreateFieldInspectionActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    //the location permissions are requested in onCreate
                }

                if (currentLocation != null) {

                    double lat = currentLocation.getLatitude();
                    double lng = currentLocation.getLongitude();
                    String address = AppUtils.getAddress(this, lat, lng);
                    geoAddressText.setText(address);
                    latLng = new LatLng(lat, lng);
                }
            }

            if (latLng != null) {

                // The snippet shows "lat, lng"; for example, 12.5 and 77.25 give "12.5, 77.25".
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("Your Coordinates")
                        .snippet(String.valueOf(latLng.latitude) + ", " + String.valueOf(latLng.longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.ic_placeholder))));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                // Zoom level 16 is applied after the camera is centered on the marker.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(16.0F));
                marker.showInfoWindow();
                // The map is stored only once it shows a marker, which is what makes the send menu
                // item's snapshot possible.
                this.googleMap = googleMap;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Must run before any code touching these views. Only the five views listed below get the
     * click listener here; the inspection image gets one later, and only in "page_view" mode.
     */
    public void bindViews() {

        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        inspectionImage = findViewById(R.id.inspection_image_sdv);
        captureImageButton = findViewById(R.id.capture_image_button);
        categoryText = findViewById(R.id.select_category_text_view);
        prioritySpinner = findViewById(R.id.priority_spinner);
        severitySpinner = findViewById(R.id.severity_spinner);
        descriptionEdit = findViewById(R.id.description_edit_text);
        geoAddressText = findViewById(R.id.geo_address_text_view);
        customAddressTitleText = findViewById(R.id.custom_address_title_text_view);
        submitButton = (ButtonView) findViewById(R.id.btn_submit_complaint);
        draftButton = (ButtonView) findViewById(R.id.submit_draft_button);
        updateButton = (ButtonView) findViewById(R.id.update_btn);
        customAddressEdit = findViewById(R.id.custom_address_edit_text);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        //adding click listener for the views
        captureImageButton.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        draftButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    /**
     * Checks category, description and custom address in that order and shows the message for the
     * first empty field only.
     */
    boolean validateForm() {

        if (categoryText.getText().toString().isEmpty()) {

            AppUtils.showSnackbar(rootLayout, this, true, "Sorry !", "Please select a category !");
            return false;

        } else if (descriptionEdit.getText().toString().isEmpty()) {

            AppUtils.showSnackbar(rootLayout, this, true, "Sorry !", "Please enter description !");
            return false;

        } else if (customAddressEdit.getText().toString().isEmpty()) {

            AppUtils.showSnackbar(rootLayout, this, true, "Sorry !", "Please enter Custom Address !");
            return false;
        }
        return true;
    }

    /**
     * The first call creates the Play services client and the location callback. Every call builds
     * a new fused client and a request with a 5-second interval, a 2-second fastest interval and
     * high accuracy, then requests updates. The settings check result is not read here. The method
     * is called from onCreate or the permission grant, onConnected, onActivityResult and onResume,
     * so it can run several times.
     */
    protected void startLocationUpdates() {

        // Create the location request to start receiving updates

        if (apiClient == null) {

            // Auto-managed against this activity; onPause stops that management before calling
            // disconnect().
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener(this)
                    .build();

            // Connecting triggers onConnected, which calls this method again and registers updates
            // a second time.
            apiClient.connect();

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    // pass the latest location on
                    CreateFieldInspectionActivity.this.onLocationChanged(locationResult.getLastLocation());
                }
            };
        }

        locationApi = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5 * 1000L);
        locationRequest.setFastestInterval(2 * 1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Check whether location settings are satisfied
        LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);

        if (ActivityCompat.checkSelfPermission(CreateFieldInspectionActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(CreateFieldInspectionActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            //the location permissions are requested in onCreate
        }

        // Results are delivered on the looper of the calling thread, which is the main thread for
        // every caller shown here.
        locationApi.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Removes updates only if the callback exists; locationApi is assigned in the same first call
     * that creates the callback.
     */
    protected void stopLocationUpdates() {

        if (locationCallback != null) {

            locationApi.removeLocationUpdates(locationCallback);
            Log.d(logTag, "Location update stopped ..............");
        }
    }

    /**
     * Request code 101 is the settings resolution started in onConnected. An OK result restarts
     * location updates now that the settings allow them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 101:

                    switch (resultCode) {

                        case Activity.RESULT_OK:

                            startLocationUpdates();

                            break;
                        case Activity.RESULT_CANCELED:

                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Applies the slide animation to the exit and makes sure this screen is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    /**
     * Every tap refreshes creationTime, latitude, longitude and the logged address before the view
     * id is examined, so all buttons see the current fix.
     */
    @Override
    public void onClick(View view) {

        //getting network status
        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        //getting the current date time
        final Date date = Calendar.getInstance().getTime();
        //formatting date time to a user readable format
        creationTime = dateFormat.format(date);
        latitude = (currentLocation != null) ? currentLocation.getLatitude() : 0;
        longitude = (currentLocation != null) ? currentLocation.getLongitude() : 0;
        String address = (currentLocation != null) ? AppUtils.getAddress(this, latitude, longitude) : "N/A";
        Log.v(logTag, "User Location Info===> LAT: " + latitude + ",\nLONG: " + longitude + ",\nGEO-ADDRESS: " + address);

        switch (view.getId()) {

            case R.id.select_category_text_view:

                //if the categories list was not loaded before ,then hit the api and reload the list
                //otherwise make the dialog visible without loading the categories again
                if (categoriesNeedReload) {

                    loadingDialog.show();
                    loadCategories();
                } else {

                    categoryDialog.show();
                }
                break;

            case R.id.btn_submit_complaint:

                //validating the project form before closing

                if (validateForm()) {

                    //fire the api hit only if the internet connection  is available
                    //otherwise inform the user without making an api call
                    if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {

                        //make the loading dialog visible
                        loadingDialog.show();
                        submitInspection();

                    } else {

                        AppUtils.showConnectivityStatus(rootLayout, this, networkStatus);
                    }
                }
                break;

            case R.id.inspection_image_sdv:

                // The zoom screen opens only in "page_view" mode, where imageUri holds the server
                // URL.
                if (category != null && category.equals("page_view")) {

                    //go to on full screen activity and zoom-in capability
                    Intent intent = new Intent(this, ZoomInImageActivity.class);
                    intent.putExtra("image_path", imageUri.toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                break;

            case R.id.submit_draft_button:

                // Drafts store resolved file paths, not the URIs themselves.
                final String frontImagePath = FileUtils.getPath(this, frontImageUri);
                final String backImagePath = FileUtils.getPath(this, backImageUri);
                //store the inspection locally as a draft
                long rowId;
                // An existing draft is updated in place by its uniqueId, while any other mode
                // inserts a new row. Both results are treated as success when greater than 0.
                if (category.equals("page_draft")) {

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("unique_id", uniqueId);
                    contentValues.put("category_title", categoryText.getText().toString().trim());
                    contentValues.put("category_id", complaintId);
                    contentValues.put("department_id", departmentId);
                    contentValues.put("description", descriptionEdit.getText().toString().trim());
                    contentValues.put("creation_date_time", creationTime);
                    contentValues.put("inspection_user_address", customAddressEdit.getText().toString().trim());
                    contentValues.put("inspection_geo_address", geoAddressText.getText().toString().trim());
                    contentValues.put("latitude", latitude);
                    contentValues.put("longitude", longitude);
                    contentValues.put("front_image_path", frontImagePath);
                    contentValues.put("rear_image_path", backImagePath);
                    contentValues.put("completion_status", getCompletionStatus());
                    rowId = database.updateWhereEquals("drafts_field_inspection_table",
                            contentValues,
                            "unique_id",
                            uniqueId);
                } else {

                    rowId = database.insertDraftFieldInspection(uniqueId,
                            categoryText.getText().toString().trim(),
                            complaintId,
                            departmentId,
                            descriptionEdit.getText().toString().trim(),
                            creationTime,
                            customAddressEdit.getText().toString().trim(),
                            geoAddressText.getText().toString().trim(),
                            latitude,
                            longitude,
                            frontImagePath,
                            backImagePath,
                            getCompletionStatus());
                }

                // Once saved, the user must acknowledge the dialog, which then closes the screen.
                if (rowId > 0) {

                    //on draft saved close the current screen
                    new AlertDialog.Builder(CreateFieldInspectionActivity.this, R.style.DialogSlideAnim)
                            .setCancelable(false)
                            .setTitle("Draft Created !".toUpperCase())
                            .setMessage("Data successfully saved as a Draft !")
                            .setPositiveButton("OK !", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    dialogInterface.dismiss();
                                    finish();
                                }
                            }).show();

                } else {
                    //remove the draft record if it could not be saved
                    database.deleteWhereEquals("drafts_field_inspection_table",
                            "unique_id",
                            uniqueId);
                    // Before this message, any row with this uniqueId is deleted so that a failed
                    // save leaves no partial draft.
                    AppUtils.showSnackbar(rootLayout, this, true, "Sorry !", "Please try again later !");
                }
                break;

            case R.id.update_btn:

                // Uses the ids last reported by the two spinners.
                updateInspection(priorityId, severityId);
                break;
        }
    }

    /**
     * The setup order matters: views are bound and the intent extras are read before the mode
     * switch, map request and spinners that depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_field_inspection);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        //set up views for the activity
        bindViews();

        //setting up the api service
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        loadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        loadingDialog.setMessage(getString(R.string.loading_dialog_msg));
        loadingDialog.setCancelable(false);

        //setting up the map loading dialog
        mapLoadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        mapLoadingDialog.setMessage(getString(R.string.loading_map_dialog_msg));
        mapLoadingDialog.setCancelable(true);
        //creating instance of sqlite helper class
        database = new AppDatabaseHelper(this);
        // The user id comes from the stored profile and seeds the generated uniqueId for a new
        // inspection.
        userId = AppUtils.getUserProfile(this).getUserId();
        uniqueId = AppUtils.generateUniqueId(userId);
        //fetching the category type from intent extra
        category = getIntent().getStringExtra("category");
        projectData = (InspectionRecord) getIntent().getSerializableExtra("project_data");
        //fetching drafts serialized object from intent
        draftData = (HawkerRecord) getIntent().getSerializableExtra("drafts_data");
        // Both image URIs arrive as parcelables; the back image is displayed further down.
        frontImageUri = getIntent().getParcelableExtra("front_image_path");
        backImageUri = getIntent().getParcelableExtra("back_image_path");
        //adding severity widget
        severityItems = new ArrayList<>();
        // Severity ids 1 to 4 are the values sent to the server and matched against stored
        // severities.
        severityItems.add(new Slot(1, "Minor"));
        severityItems.add(new Slot(2, "Major"));
        severityItems.add(new Slot(3, "Warning"));
        severityItems.add(new Slot(4, "Critical"));
        //asking permission for location service
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED

                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {

            // Location updates start only after a grant; a denial closes the screen.
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {

                    startLocationUpdates();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> arrayList) {

                    //the service can not be used without the permissions
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            };

            // Five permissions are requested together, including storage access for the image
            // files.
            TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();

        } else {
            //start location updates
            startLocationUpdates();
        }
        //hide capture image button
        captureImageButton.setVisibility(View.GONE);

        // Selects the form mode from the category extra.
        switch (category) {

            case "page_view":
                //showing update button
                updateButton.setVisibility(View.VISIBLE);

                //set up the description for the edit text
                descriptionEdit.setText(projectData.getDescription());
                geoAddressText.setText(projectData.getGeoAddress());
                //allow read only options by simply disabling editing
                descriptionEdit.setFocusable(false);

                //do not allow user to enter a custom address
                customAddressEdit.setText(projectData.getCustomAddress());
                customAddressEdit.setFocusable(false);
                customAddressEdit.setMaxLines(Integer.MAX_VALUE);
                descriptionEdit.setMaxLines(Integer.MAX_VALUE);
                initialPriorityId = projectData.getPriorityId();

                //allow read-only options by simply disabling editing
                categoryText.setClickable(false);
                categoryText.setText(projectData.getDepartment() + " (" + projectData.getInspectionCategory() + ")");
                //hide the draft and submit buttons
                draftButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                // The stored image path is appended to the server's image base URL.
                imageUri = Uri.parse(ApiClient.IMAGE_BASE_URL + projectData.getImagePath());
                //show the inspection id as the title
                getSupportActionBar().setTitle("#" + projectData.getInspectionId());
                inspectionImage.setImageURI(imageUri);
                geoAddressText.setText(projectData.getGeoAddress());
                inspectionImage.setOnClickListener(this);

                break;

            // Fills the form from the draft and sets the priority to preselect, then continues
            // into the default branch for the title.
            case "page_draft":

                //the draft keeps its unique id so it can be removed from the drafts once sent
                uniqueId = draftData.getUniqueId();
                // getDraftFieldInspections keeps department_id, category_id and category_title in
                // the record's hawkerCount, dailyLimit and category fields.
                departmentId = draftData.getHawkerCount();
                complaintId = draftData.getDailyLimit();

                //set up the description for the edit text
                descriptionEdit.setText(draftData.getDescription());
                geoAddressText.setText(draftData.getFirstName());
                customAddressEdit.setText(draftData.getUserAddress());
                categoryText.setText(draftData.getCategory());
                initialPriorityId = draftData.getPriority();
                //falls through to set the title
            default:

                // Drafts and new inspections share this title.
                getSupportActionBar().setTitle("New Inspection");

                break;
        }

        try {

            // The back image is decoded through the content resolver; any failure, such as a
            // missing URI, is printed and the image view stays empty.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), backImageUri);
            inspectionImage.setImageBitmap(bitmap);

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The first map request draws the stored point in "page_view" mode; other modes get their
        // marker when fixes arrive.
        mapFragment.getMapAsync(this);
        setupPrioritySpinner();
        setupSeveritySpinner();
    }

    /**
     * The heat map item is hidden in every mode, and the send item is shown only in "page_view"
     * mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_heat_map, menu);
        menu.findItem(R.id.action_heat_map).setVisible(false);
        //the send button is shown only when viewing an inspection
        if (!category.equals("page_view")) {

            menu.findItem(R.id.action_send).setVisible(false);
        }
        return true;
    }

    /**
     * The up button behaves like back. Send needs a network connection and a stored map, and its
     * result arrives in onSnapshotReady.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
            return true;

        } else if (id == R.id.action_send) {

            if (NetworkUtils.getConnectivityStatus(this) != AppConstants.TYPE_NOT_CONNECTED) {

                if (googleMap != null) {

                    mapLoadingDialog.show();
                    googleMap.snapshot(this);

                } else {

                    AppUtils.showSnackbar(rootLayout, this, true, "Sorry !", "Something went wrong !");
                }

            } else {

                AppUtils.showSnackbar(rootLayout, this, true, "Sorry !", "No internet connection found !");
            }
        }

        // The send item also falls through to the superclass result.
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Ends auto-management before disconnecting the client, then removes the fused location
     * updates.
     */
    @Override
    public void onPause() {
        super.onPause();

        // onResume restarts updates whenever the api client exists, even after this disconnect.
        if (apiClient != null) {

            //release the auto-managed google play services api client connection
            if (apiClient.isConnected()) {

                apiClient.stopAutoManage(this);
                apiClient.disconnect();
            }
        }

        stopLocationUpdates();
    }

    /**
     * Restarts updates once the client and callback exist, which pairs with the removal in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (apiClient != null) {

            //restart location updates that onPause stopped
            if (locationCallback != null) {

                startLocationUpdates();
                Log.d(logTag, "Location update resumed ..............");
            }
        }
    }

    /**
     * Reconnects an existing client; a client created later connects in startLocationUpdates
     * instead.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (apiClient != null) {

            Log.d(logTag, "onStart fired ..............");
            apiClient.connect();
        }
    }

    /**
     * Disconnects the client when the screen is no longer visible and logs the resulting state.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (apiClient != null) {

            Log.d(logTag, "onStop fired ..............");
            apiClient.disconnect();
            Log.d(logTag, "isConnected ..............: " + apiClient.isConnected());
        }
    }
}
