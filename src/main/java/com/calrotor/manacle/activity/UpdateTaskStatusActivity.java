/*
 * Screen where a user posts a progress update for the project passed in the "task_data" intent
 * extra. The update carries completion percent, financial and physical progress, remarks, file
 * attachments and the device's current location. onCreate binds the views, requests permissions,
 * starts fused location updates, fills the status spinner from the local database and prefills the
 * fields from the task. The location callback writes the shared `location` field, and
 * submitTaskUpdate reads it at send time. Attachments live only as inflated rows in
 * attachmentLayout, and their path text is copied into documentPaths just before the multipart
 * upload. Lifecycle callbacks disconnect the Play services client and stop updates on pause, then
 * resume them once a client exists.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Project;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateTaskStatusActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {
    /**
     * Request code for the camera/gallery chooser; onActivityResult handles it in the same branch
     * as chooseFileRequestCode.
     */
    private final int captureRequestCode = 1001;
    CoordinatorLayout coordinatorLayout;
    private LinearLayout attachmentLayout;
    private ImageView projectImageView;
    private TextView projectNameTextView;
    private Spinner statusSpinner;
    private ImageButton captureImageButton;
    private EditText completionEditText,financialEditText,physicalProgressEditText;
    private TextInputEditText remarksEditText;
    private Button submitButton;
    private GoogleApiClient apiClient;
    /**
     * Set by createTempImageUri when the chooser is built, and read back in onActivityResult when
     * a capture returns no data URI, so it must be set before a captureRequestCode result arrives.
     */
    private File tempImageFile = null;
    /**
     * Loaded in setupStatusSpinner in the same order as the spinner adapter, so a spinner position
     * indexes straight into this list.
     */
    private List<Slot> statusList;
    private TextView statusTextView, captureTextView, addMoreTextView;
    private RelativeLayout spinnerParentLayout;
    /**
     * Rebuilt from the attachment rows on each submit that passes validation, and cleared first so
     * paths from an earlier attempt are not sent again.
     */
    private ArrayList<String> documentPaths;
    private Project task;
    private ProgressDialog progressDialog;
    private OfficerApiService apiService;
    /**
     * selectedStatusId is written by spinner selection; taskId and projectId are both copied from
     * task.getId() in onCreate.
     */
    private int selectedStatusId, taskId, projectId;
    private AppDatabaseHelper statusDatabase;
    private LocationCallback locationCallback;
    /**
     * Latest fix forwarded by the location callback; it stays null until the first result, and
     * submitTaskUpdate treats null as an unknown position.
     */
    private Location location;
    private com.google.android.gms.location.FusedLocationProviderClient locationProvider;
    private LocationRequest locationRequest;

    private CardView parentCard;
    /**
     * Request code for the document picker opened from the add-more control.
     */
    private final int chooseFileRequestCode = 938;
    private double latitude, longitude;
    private TextView userNameTextView;
    private String taskName;
    UserProfile user;
    /**
     * Log tag taken from the runtime class name for each instance.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Points tempImageFile at a fixed file name in the external cache directory and wraps it in a
     * content URI from the app's FileProvider, whose authority is the package name plus
     * ".provider". Every capture therefore targets the same file name.
     */
    private Uri createTempImageUri() {
        tempImageFile = new File(getExternalCacheDir(), "temp_capture.jpg");
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tempImageFile);

        return imageUri;
    }

    /**
     * Sends the whole update as one multipart request. Each attachment path becomes a part named
     * by its index, so two paths give "documents[0]" and "documents[1]", each carrying its own
     * file name. Every other value goes as a separate text part. The reply's boolean "response"
     * key decides success, and on failure its "message" text is shown.
     */
    private void submitTaskUpdate() {
        MultipartBody.Part[] body;
        // With no attachments, one empty form field named documents[0] is sent instead, so the
        // request carries at least one documents part in both cases.
        if (documentPaths.size() > 0) {
            body = new MultipartBody.Part[documentPaths.size()];
            for (int i = 0; i < documentPaths.size(); i++) {
                Log.d(tag, "UploadFiles: Documents " + i + "  " + documentPaths.get(i));
                File file = new File(documentPaths.get(i));
                RequestBody documentsBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                body[i] = MultipartBody.Part.createFormData("documents[" + i + "]", file.getName(), documentsBody);
            }
        } else {
            body = new MultipartBody.Part[1];
            body[0] = MultipartBody.Part.createFormData("documents[0]", "");
        }

        // Without a fix, both coordinates become 0 and the address becomes "N/A"; reverse
        // geocoding through AppUtils is only tried for a real location.
        latitude = location != null ? location.getLatitude() : 0;
        longitude = location != null ? location.getLongitude() : 0;
        String geoAddress;
        if (location != null) {
            geoAddress = AppUtils.getAddress(this, latitude, longitude);
        } else
            geoAddress = "N/A";

        Log.v(tag, "User Location Info===> LAT: " + latitude + ",\n" + "LONG: " + longitude + "," +
                "\n" + "GEO-ADDRESS: " + geoAddress);

        // A fresh service instance is created on each submit from the shared ApiClient.
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(AppUtils.getUserProfile(this).getId()));
        // Completion and financial values are trimmed before sending, while remarks and physical
        // progress go exactly as typed.
        RequestBody completionRate = RequestBody.create(MediaType.parse("multipart/form-data"), completionEditText.getText().toString().trim());
        RequestBody financialProgress = RequestBody.create(MediaType.parse("multipart/form-data"), financialEditText.getText().toString().trim());
        // The project id comes from task, which onCreate fills only when the "task_data" extra is
        // present.
        RequestBody projectIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(task.getId()));
        RequestBody remarks = RequestBody.create(MediaType.parse("multipart/form-data"), remarksEditText.getText().toString());
        RequestBody physicalProgress = RequestBody.create(MediaType.parse("multipart/form-data"), physicalProgressEditText.getText().toString());
        RequestBody lat = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(latitude));
        RequestBody lng = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(longitude));
        RequestBody geo = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(geoAddress));

        // The stored auth token goes in a Bearer header, with "application/json" as the final
        // argument; enqueue runs the call asynchronously and reports to exactly one of the two
        // callbacks below.
        apiService.updateProjectStatus(body, userId, completionRate, financialProgress, projectIdBody, remarks, physicalProgress, lat, lng, geo, "Bearer  " + AppUtils.getAuthToken(this),
                "application/json").enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    Log.e("UpdateTask", "res==" + response.body());
                    if (response.body() != null) {
                        Log.e(tag, "response==" + response.body());
                        // A body without a "response" key makes get() return null, so getAsBoolean
                        // throws and the catch below shows the generic message.
                        if (response.body().get("response").getAsBoolean()) {
                            AppUtils.showToast(UpdateTaskStatusActivity.this,
                                    "Project Status Updated successfully !"
                                    , 1);
                            // On success the screen closes through onBackPressed, which also plays
                            // the slide transition, and then the progress dialog is dismissed.
                            onBackPressed();
                            progressDialog.dismiss();
                            finish();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, UpdateTaskStatusActivity.this, true,
                                    "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, UpdateTaskStatusActivity.this, true,
                                "Sorry !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, UpdateTaskStatusActivity.this, true,
                            "Sorry !", "Something went wrong !");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();

                if (AppUtils.getErrorMessage(t).equals("Please check your internet !"))
                    AppUtils.showSnackbar(coordinatorLayout, UpdateTaskStatusActivity.this, true,
                            "Info !", "Please check your internet !");
                else
                    AppUtils.showSnackbar(coordinatorLayout, UpdateTaskStatusActivity.this, true,
                            "Sorry !", "Something went wrong !");
            }
        });
    }


    /**
     * Reads the statuses from the local database and shows their labels in the spinner, in the
     * same order as statusList. Registering this activity as the listener makes onItemSelected
     * store the chosen status id.
     */
    private void setupStatusSpinner() {
        statusList = statusDatabase.getStatuses();

        List<String> statusNames = new ArrayList<>();
        for (int i = 0; i < statusList.size(); i++) {
            statusNames.add(statusList.get(i).getLabel());
        }

        ArrayAdapter proAdapter = new ArrayAdapter(UpdateTaskStatusActivity.this,
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, statusNames);

        statusSpinner.setAdapter(proAdapter);
        statusSpinner.setOnItemSelectedListener(this);
    }


    /**
     * Suspension is not handled; updates resume only through the later lifecycle callbacks.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Stores the newest fix for submitTaskUpdate. The LocationCallback built in
     * startLocationUpdates forwards each result's last location here.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        Log.d(tag, "Firing onLocationChanged ..............");
        // getLastLocation can be null, so coordinates are logged only for a real fix.
        if (this.location != null) {
            Log.d(tag, "LAT: " + this.location.getLatitude() + ",\n" + "LONG: " + this.location.getLongitude());
        }
    }


    /**
     * Runs once the GoogleApiClient connects. It starts updates, then asks Play services whether
     * high-accuracy settings are met. If a settings change is needed, the resolution dialog is
     * launched with request code 101. onActivityResult then restarts updates on OK and closes the
     * screen on cancel.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(tag, "onConnected - isConnected ...............: " + apiClient.isConnected());
        if (apiClient.isConnected()) {
            startLocationUpdates();
        }
        Log.i(tag, "GoogleApiClient connected");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);
        com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new com.google.android.gms.common.api.ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Status codes other than these two fall through the switch with no action.
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Ask the user to change the location settings.
                            status.startResolutionForResult(UpdateTaskStatusActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Connection failures are not handled here; the screen keeps working without a location, and
     * submit falls back to 0 coordinates.
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
    }

    /**
     * On the first call, it lazily builds the GoogleApiClient, which this activity auto-manages
     * and connects at once, together with the LocationCallback; later calls reuse both. Every call
     * builds a new provider and a high-accuracy request that asks for updates every 5 s and
     * accepts them as fast as every 2 s, then registers the same callback again. It is called from
     * onCreate, onConnected, onResume once a client exists, and from an accepted settings
     * resolution.
     */
    protected void startLocationUpdates() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(com.google.android.gms.location.LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();
            apiClient.connect();

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    UpdateTaskStatusActivity.this.onLocationChanged(locationResult.getLastLocation());
                }
            };
        }

        locationProvider = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // The result of this settings check is not observed; resolution happens only through the
        // SettingsApi check in onConnected.
        com.google.android.gms.location.LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);

        if (android.support.v4.app.ActivityCompat.checkSelfPermission(UpdateTaskStatusActivity.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.checkSelfPermission(UpdateTaskStatusActivity.this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // Updates are delivered on the calling thread's looper, which is the main thread for the
        // lifecycle and connection callers.
        locationProvider.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * locationCallback is set only inside startLocationUpdates, which then assigns
     * locationProvider, so a non-null callback means a provider is available to remove it from.
     */
    protected void stopLocationUpdates() {
        if (locationCallback != null) {
            locationProvider.removeLocationUpdates(locationCallback);
            Log.d(tag, "Location update stopped ..............");
        }
    }

    /**
     * Builds an image chooser that lists every camera app and every gallery app. The primary entry
     * is the system documents activity if it is present, otherwise the last intent collected. All
     * other intents are offered as extra choices. Each camera intent carries EXTRA_OUTPUT pointing
     * at the temp file, which is where onActivityResult looks when a capture returns no URI.
     * Example: two camera apps, one gallery and no documents UI make the gallery intent primary,
     * with the two camera intents as extras.
     */
    public Intent createImageChooserIntent() {
        Uri outputFileUri = createTempImageUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        //to get only camera intent
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read/write grant flags are added to captureIntent itself before it is copied, so
        // every per-app copy carries them.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {

            // From Lollipop on, the URI grant flags on the intent are enough; older versions need
            // an explicit grantUriPermission for each camera package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, outputFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        //to get only gallery intent
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // the main intent is the last in the list unless the documents UI is found
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        try {
            // Every intent in the list had setComponent called, so getComponent returns a value
            // for each one checked here.
            for (Intent intent : allIntents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            // The primary intent is removed so it does not also appear among the extra initial
            // intents.
            allIntents.remove(mainIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    /**
     * Only the status spinner is handled. Its position indexes statusList directly because the
     * adapter was built from that list in the same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (((Spinner) adapterView).getId()) {
            case R.id.status_spinner:
                selectedStatusId = statusList.get(adapterView.getSelectedItemPosition()).getId();
                break;

            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Adds the slide animation to every back navigation, including the programmatic ones after a
     * successful submit and from the home button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Handles clicks from the submit button, the capture button and the add-more attachment text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Checks run in order and stop at the first failure: completion empty, remarks empty,
            // completion below the task's stored percent, financial empty, financial below the
            // stored value. Example: with a stored completion of "40", an entry of "35" parses to
            // 35.0, which is less than 40.0, so the alert is shown. Physical progress is not
            // checked.
            case R.id.submit_button:
                // Submit Button Clicked...

                if (completionEditText.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true,
                            "Alert !", "Please enter completion percent");
                } else if (remarksEditText.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true,
                            "Alert !", "Please enter remarks");
                } else if (Double.parseDouble(completionEditText.getText().toString()) < Double.parseDouble(task.getCompletionPercent())) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true,
                            "Alert !", "Enter Completion Percent Should be Greater Than or Equal to Past fill Completion Percent !");
                } else if (financialEditText.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true,
                            "Alert !", "Please enter financial progress");
                } else if (Double.parseDouble(financialEditText.getText().toString()) < task.getFinancialProgress()) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true,
                            "Alert !", "Enter Financial Progress Should be Greater Than or Equal to Past fill Financial Progress !");
                } else {
                    // The dialog is shown before the request is built, and each branch of both
                    // network callbacks dismisses it.
                    progressDialog.show();

                    // The attachment rows are the only record of attachments. Each row's path text
                    // holds the absolute path set in onActivityResult, so rows removed by their
                    // delete icon are simply not collected.
                    documentPaths.clear();
                    for (int i = 0; i < attachmentLayout.getChildCount(); i++) {
                        View childLayout = attachmentLayout.getChildAt(i);
                        TextView attachmentPathTextView = (TextView) childLayout.findViewById(R.id.attachment_path_text_view);

                        documentPaths.add(attachmentPathTextView.getText().toString());
                    }

                    submitTaskUpdate();
                }
                break;

            case R.id.capture_image_button:

                // The chooser also sets tempImageFile, which the result handler may read for this
                // request code.
                Intent intent = createImageChooserIntent();
                startActivityForResult(intent, captureRequestCode);

                break;

            case R.id.add_more_attachment_text_view:

                // The document picker opens only after TedPermission reports that all five listed
                // permissions are granted; a denial shows a snackbar instead.
                com.gun0912.tedpermission.TedPermission.with(this)
                        .setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                String[] MIME_TYPES = new String[]{
                                        "application/msword",
                                        "text/plain",
                                        "application/pdf",
                                        "application/zip",
                                        "image/*"
                                };

                                Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    StringBuilder mimeTypes = new StringBuilder();
                                    for (String mimeType : MIME_TYPES) {
                                        mimeTypes.append(mimeType).append("|");
                                    }
                                    // The substring drops the trailing "|" that the loop leaves
                                    // after the last type.
                                    target.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
                                } else {
                                    target.setType(MIME_TYPES.length == 1 ? MIME_TYPES[0] : "*/*");
                                    if (MIME_TYPES.length > 0) {
                                        target.putExtra(Intent.EXTRA_MIME_TYPES, MIME_TYPES);
                                    }
                                }

                                Intent intent = Intent.createChooser(target, "ChooseFile");
                                startActivityForResult(intent, chooseFileRequestCode);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                AppUtils.showSnackbar(coordinatorLayout, UpdateTaskStatusActivity.this, true,
                                        "Permission Denied !", "Please allow access permission !");
                            }
                        })
                        .setGotoSettingButtonText("SETTINGS")
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();

                break;
        }
    }

    /**
     * Handles the location-settings resolution (101) and both file sources. For files, the URI is
     * resolved to a File through the file chooser library's FileUtils, its size is checked, and an
     * attachment row is inflated that holds the file's absolute path.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 101:
                    switch (resultCode) {
                        // Accepting the settings change restarts updates; declining closes the
                        // screen with the usual slide animation.
                        case RESULT_OK:
                            // All required changes were successfully made ...
                            startLocationUpdates();
                            break;
                        case RESULT_CANCELED:
                            // The user was asked to change settings, but chose not to ...
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            break;
                        default:
                            break;
                    }
                    break;

                case captureRequestCode:
                case chooseFileRequestCode:
                    if (resultCode == RESULT_OK) {

                        // A camera capture may return no data URI, so the photo is then read from
                        // the temp file it was written to.
                        final Uri uri = requestCode == captureRequestCode && (data == null || data.getData() == null)
                                ? Uri.fromFile(tempImageFile) : data.getData();

                        // For the document picker, the URI always comes from data.getData(); a
                        // null data throws a NullPointerException, which the outer catch turns
                        // into a generic alert.
                        if (uri != null) {
                            // Get the File from the Uri
                            File file = com.ipaulpro.afilechooser.utils.FileUtils.getFile(this, uri);
                            if (file != null) {

                                // The size is compared in megabytes: exactly 0 is rejected, and
                                // anything above 5 is rejected. For example, 5.0 is accepted and
                                // 5.01 is refused.
                                double fileLength = AppUtils.getFileSizeInMb(file);

                                if (fileLength == 0) {
                                    AppUtils.showSnackbar(coordinatorLayout, this, true,
                                            "Sorry !", "Please add file of size > 0 Bytes !");
                                } else if (fileLength > 5) {
                                    // condition to check file size...5 MB limit check...
                                    AppUtils.showSnackbar(coordinatorLayout, this, true,
                                            "Sorry !", "Please add file of size < 5 MB !");
                                } else {

                                    // The inflater is taken from the application context and
                                    // checked for null before use.
                                    LayoutInflater inflater = (LayoutInflater) UpdateTaskStatusActivity.this
                                            .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                    View rowView = null;

                                    if (inflater != null) {
                                        // The row is inflated with no parent, so it gets no layout
                                        // params from XML; they are set in code below.
                                        rowView = inflater.inflate(R.layout.layout_add_attachment, null);
                                    }

                                    if (rowView != null) {
                                        RelativeLayout parentLayout = (RelativeLayout) rowView.findViewById(R.id.parent_layout);
                                        TextView attachmentPathTextView = (TextView) rowView.findViewById(R.id.attachment_path_text_view);
                                        ImageView attachmentDeleteView = (ImageView) rowView.findViewById(R.id.remove_attachment_image_view);

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // A 5-pixel top margin separates consecutive rows.
                                        params.setMargins(0, 5, 0, 0);   // left,top,right,bottom
                                        parentLayout.setLayoutParams(params);

                                        // Setup the source Text views.
                                        attachmentPathTextView.setText(file.getAbsolutePath());
                                        attachmentPathTextView.setTextColor(getResources().getColor(R.color.colorBlack));

                                        // Setup the click listener for removing the row
                                        attachmentDeleteView.setImageResource(android.R.drawable.ic_delete);
                                        attachmentDeleteView.setPadding(10, 10, 15, 10);

                                        // A final reference is needed by the anonymous listener,
                                        // which detaches the row from whatever LinearLayout holds
                                        // it.
                                        final View attachmentRow = rowView;
                                        attachmentDeleteView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ((LinearLayout) attachmentRow.getParent()).removeView(attachmentRow);
                                                // Removing a row brings the count below ten, so the
                                                // add-more control is shown again; it is hidden when
                                                // the tenth row is added.
                                                addMoreTextView.setVisibility(View.VISIBLE);
                                            }
                                        });

                                        // Adding a row to the layout.
                                        attachmentLayout.addView(parentLayout);

                                        // Constraint to add up-to 10 attachments only...
                                        if (attachmentLayout.getChildCount() == 10)
                                            addMoreTextView.setVisibility(View.GONE);
                                    } else {
                                        // Reached only when the inflater was unavailable and no
                                        // row was built.
                                        AppUtils.showSnackbar(coordinatorLayout, this, true,
                                                "Alert !", "Something went wrong !");
                                    }
                                }
                            } else {
                                // FileUtils could not turn the URI into a file, so nothing is
                                // added.
                                AppUtils.showSnackbar(coordinatorLayout, this, true,
                                        "Sorry !", "Please try again later !");
                            }
                        }

                    }
                    break;
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            // An IllegalArgumentException or NullPointerException from any branch above ends here
            // with a generic alert, and no row is added.
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Alert !", "Something went wrong !");
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, then sets up input filters, the dialog, the database helper and the
     * attachment list. It starts location through the permission flow, fills the spinner, and
     * prefills the fields from the task. setupStatusSpinner must run after statusDatabase is
     * created, and the click listeners are registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_project_status);

        attachmentLayout = (LinearLayout) findViewById(R.id.add_attachment_layout);
        projectImageView = (ImageView) findViewById(R.id.project_image_view);
        projectNameTextView = (TextView) findViewById(R.id.project_name_text_view);
        statusSpinner = (Spinner) findViewById(R.id.status_spinner);
        captureImageButton = (ImageButton) findViewById(R.id.capture_image_button);
        completionEditText = (EditText) findViewById(R.id.completion_edit_text);
        financialEditText = (EditText) findViewById(R.id.financial_edit_text);
        remarksEditText = (TextInputEditText) findViewById(R.id.remarks_edit_text);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        submitButton = (Button) findViewById(R.id.submit_button);
        addMoreTextView = (TextView) findViewById(R.id.add_more_attachment_text_view);
        captureTextView = (TextView) findViewById(R.id.image_capture_text_view);

        user = AppUtils.getUserProfile(this);
        projectNameTextView.setFocusable(false);
        parentCard = (CardView) findViewById(R.id.parent_layout);
        statusTextView = (TextView) findViewById(R.id.tv_status_text);
        spinnerParentLayout = (RelativeLayout) findViewById(R.id.spinner_parent_layout);
        physicalProgressEditText = (EditText) findViewById(R.id.tv_physical_progress);
        userNameTextView = (TextView) findViewById(R.id.tv_user_name);

        // The card, the status label and the spinner row start hidden; the spinner is still filled
        // below.
        parentCard.setVisibility(View.GONE);
        statusTextView.setVisibility(View.GONE);

        spinnerParentLayout.setVisibility(View.GONE);

        userNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UpdateTaskStatusActivity.this,
                        ViewUserProfileActivity.class);
                intent.putExtra("user_id", AppUtils.getUserProfile(UpdateTaskStatusActivity.this).getId());
                startActivity(intent);
            }
        });

        // setting input filter to limit user input...
        completionEditText.setFilters(new InputFilter[]{new DecimalRangeInputFilter("0", "100")});
        // All three progress fields get the same "0" to "100" bounds through
        // DecimalRangeInputFilter.
        financialEditText.setFilters(new InputFilter[]{new DecimalRangeInputFilter("0", "100")});
        physicalProgressEditText.setFilters(new InputFilter[]{new DecimalRangeInputFilter("0", "100")});

        financialEditText.setVisibility(View.VISIBLE);

        // Marked non-cancelable, so the back key cannot dismiss the dialog while a request is
        // pending; only the network callbacks close it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        statusDatabase = new AppDatabaseHelper(this);

        documentPaths = new ArrayList<>();

        // Because && binds tighter than ||, this reads as (fine and coarse location both missing)
        // or camera missing. For example, fine location granted but camera missing still prompts.
        // Granting starts location updates, and denying closes the screen. If nothing is missing,
        // updates start directly.
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(UpdateTaskStatusActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) && (android.support.v4.app.ActivityCompat.checkSelfPermission(UpdateTaskStatusActivity.this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (android.support.v4.app.ActivityCompat.checkSelfPermission(UpdateTaskStatusActivity.this, android.Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED)) {

            // requesting runtime permission to access location.
            com.gun0912.tedpermission.TedPermission.with(this)
                    .setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            startLocationUpdates();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    })
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        } else
            startLocationUpdates();

        setupStatusSpinner();

        if (getIntent() != null && getIntent().getSerializableExtra("task_data") != null) {
            Object taskData = getIntent().getSerializableExtra("task_data");
            // A Project is used as-is; any other serializable value is turned into JSON with Gson
            // and parsed back into a Project.
            task = taskData instanceof Project ? (Project) taskData : new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(taskData), Project.class);

            projectNameTextView.setText(task.getName());
            // The stored completion string is shown unchanged, while financial progress is
            // converted with String.valueOf before display.
            completionEditText.setText(task.getCompletionPercent());
            remarksEditText.setText(task.getRemarks());

            financialEditText.setText(String.valueOf(task.getFinancialProgress()));
            financialEditText.setVisibility(View.VISIBLE);

            taskId = task.getId();
            taskName = task.getName();

            // projectId and taskId hold the same value, task.getId().
            projectId = task.getId();

            // The name shown comes from the stored user profile, not from the task; tapping it
            // opens that profile.
            userNameTextView.setText("@" + AppUtils.getUserProfile(this).getFirstName() + " " + AppUtils.getUserProfile(this).getLastName());
        }

        // Setting Toolbar properties
        getSupportActionBar().setTitle("Update Progress");
        // The resulting home button is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Looks up the submit button again by id, which gives the same view as submitButton.
        findViewById(R.id.submit_button).setOnClickListener(this);
        captureImageButton.setOnClickListener(this);
        addMoreTextView.setOnClickListener(this);
    }

    /**
     * The toolbar up arrow behaves like back, including the slide animation, and then calls
     * finish.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops auto-management and disconnects the client if it is connected, then removes location
     * updates. onResume restarts updates only once a client exists, which means after the first
     * call to startLocationUpdates.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (apiClient != null && (apiClient.isConnected())) {
            apiClient.stopAutoManage((FragmentActivity) this);
            apiClient.disconnect();
        }

        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (apiClient != null) {
            startLocationUpdates();
            Log.d(tag, "Location update resumed ..............");
        }
    }

    /**
     * Reconnects an existing client when the screen becomes visible again; onConnected then
     * restarts updates and repeats the settings check.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(tag, "onStart fired ..............");
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    /**
     * Disconnects the client when the screen is no longer visible; the log shows the connection
     * state right after the disconnect call.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(tag, "onStop fired ..............");
        if (apiClient != null) {
            apiClient.disconnect();
            Log.d(tag, "isConnected ..............: " + apiClient.isConnected());
        }
    }
}
