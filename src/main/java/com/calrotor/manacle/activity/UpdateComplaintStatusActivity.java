/*
 * Lets an officer update one complaint: it loads officer and status choices from the server,
 * collects remarks, an optional cropped photo and the device location, and sends them all in one
 * multipart request. onCreate binds the views, reads complaint_id, assigned_to and current_status
 * from the launching intent, and starts the fetch that fills both spinners. onItemSelected turns
 * each spinner pick into the officer or status id that submitComplaintUpdate sends. Location comes
 * from a Google API client plus fused location updates, and only the latest fix is kept. The photo
 * goes from a camera-or-gallery chooser through CropImage into imageFile.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.theartofdev.edmodo.cropper.CropImage;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationCallback;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.ComplaintType;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, spinner, connection and location listener, so each callback below is
 * wired by passing this to the view, spinner or API client.
 */
public class UpdateComplaintStatusActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {
    /**
     * assignedToId picks the officer shown first in the spinner. selectedOfficerId and
     * selectedStatusId stay 0 until onItemSelected stores a picked item's id, and they are sent as
     * they are on submit.
     */
    private int assignedToId, selectedOfficerId, selectedStatusId;
    private String complaintId, currentStatus;
    private List<ComplaintType> officers;
    private CoordinatorLayout coordinatorLayout;
    private TextInputEditText remarksEditText;
    private ProgressDialog progressDialog;
    ArrayList<ComplaintStatus> statuses;
    /**
     * Most recent fix delivered through onLocationChanged. It stays null until the first update,
     * and submitComplaintUpdate then sends 0.0/0.0 and "N/A".
     */
    Location location;
    AppDatabaseHelper dbHelper;
    private ImageView commentImageView;
    /**
     * imageFile is the cropped result that gets uploaded. captureFile is the camera output target
     * that createImageUri creates, read back when the camera returns no data intent.
     */
    private File imageFile = null;
    private File captureFile = null;
    /**
     * Request code for the image chooser, matched by case 1001 in onActivityResult.
     */
    private final int imageRequestCode = 1001;
    private OfficerApiService apiService;
    UserProfile currentUser;
    private String logTag;
    private TextView imageCaptureTextView;
    private com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    ImageButton captureImageButton;
    Button submitButton;
    Spinner officerSpinner, statusSpinner;
    private GoogleApiClient googleApiClient;
    /**
     * Only the status list and log tag are set here; views, the officer list and the API service
     * are set up later in onCreate and bindViews.
     */
    public UpdateComplaintStatusActivity() {
        statuses = new ArrayList<ComplaintStatus>();
        logTag = getClass().getSimpleName();
    }

    /**
     * Must run after officers has been filled from the server reply. Adapter rows are built in
     * list order, so spinner position i maps to officers.get(i), which onItemSelected relies on.
     */
    private void populateOfficerSpinner() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < officers.size(); i++) {
            list.add(officers.get(i).getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, list);
        officerSpinner.setAdapter(dataAdapter);
        // Preselects the officer whose id equals assignedToId. If several match, the last one
        // wins; if none match, the spinner stays on position 0.
        for (int i = 0; i < officers.size(); i++) {
            if (officers.get(i).getId() == assignedToId) {
                officerSpinner.setSelection(i);
            }
        }
    }

    /**
     * Shows the progress dialog and asks the server for this user's update data. Each branch of
     * the callback dismisses the dialog. The reply is read as a JSON object with a boolean
     * "response", a "data" officer array, a "complaint_status" array and a "message" string.
     */
    private void fetchSpinnerData() {
        progressDialog.show();
        String authToken = "Bearer " + " " + AppUtils.getAuthToken(this);
        // Emptied before the request so the officer list holds only this reply's entries.
        officers.clear();
        String cacheHeader = "application/json";
        retrofit2.Call<JsonObject> call = apiService.getComplaintUpdateData(authToken,
                cacheHeader,
                currentUser.getId());
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().get("response").getAsBoolean()) {
                            com.google.gson.JsonArray array = response.body().getAsJsonArray("data");
                            // Statuses are parsed only when the officer array is non-empty; an
                            // empty "data" array falls to the else branch and shows the server
                            // message instead.
                            if (array.size() > 0) {
                                for (int i = 0; i < array.size(); i++) {
                                    // Each officer entry is mapped onto ComplaintType, so only its
                                    // id and name are used here.
                                    ComplaintType officer = new GsonBuilder().create().fromJson(array.get(i), ComplaintType.class);
                                    officers.add(officer);
                                }
                                // The officer spinner is filled first, then the status list is
                                // parsed from the same reply.
                                populateOfficerSpinner();
                                com.google.gson.JsonArray Statusarray = response.body().getAsJsonArray("complaint_status");
                                if (Statusarray.size() > 0) {
                                    for (int i = 0; i < Statusarray.size(); i++) {
                                        ComplaintStatus status = new GsonBuilder().create().fromJson(Statusarray.get(i), ComplaintStatus.class);
                                        statuses.add(status);
                                    }
                                    List<String> list = new ArrayList<String>();
                                    for (int i = 0; i < statuses.size(); i++) {
                                        list.add(statuses.get(i).getName());
                                    }
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(UpdateComplaintStatusActivity.this,
                                            android.R.layout.simple_spinner_dropdown_item,
                                            android.R.id.text1, list);

                                    statusSpinner.setAdapter(dataAdapter);
                                    // The status listener is attached only once the adapter
                                    // exists, so status picks can reach onItemSelected only after
                                    // this reply.
                                    statusSpinner.setOnItemSelectedListener(UpdateComplaintStatusActivity.this);
                                }
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(coordinatorLayout,
                                        UpdateComplaintStatusActivity.this,
                                        true,
                                        "Sorry !",
                                        response.body().get("message").getAsString().trim());
                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout,
                                    UpdateComplaintStatusActivity.this,
                                    true,
                                    "Sorry !",
                                    response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout,
                                UpdateComplaintStatusActivity.this,
                                true,
                                "Sorry !",
                                "Something went wrong !");
                    }
                } catch (NullPointerException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // Cancels the failed call, then shows the error text AppUtils derives from the
                // throwable.
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, UpdateComplaintStatusActivity.this, true, "Alert !",
                        AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Uses the same fixed file name in the external cache directory each time, so each capture
     * overwrites the last one. The FileProvider authority is the package name plus ".provider",
     * which must match the provider declared for the app.
     */
    private Uri createImageUri() {
        this.captureFile = new File(getExternalCacheDir(),
                "temp_ndmc.jpg");
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", this.captureFile);
    }

    /**
     * Builds the update request from the current screen state. The caller has already shown the
     * progress dialog, and the callbacks here dismiss it.
     */
    private void submitComplaintUpdate() {
        MultipartBody.Part body;
        retrofit2.Call<JsonObject> resultCall = null;
        // The image part is chosen by whether the preview holds a drawable, which is set only
        // after a successful crop that also sets imageFile. Otherwise an empty "image_source"
        // field is sent.
        if (commentImageView.getDrawable() != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),
                    this.imageFile);
            body = MultipartBody.Part.createFormData("image_source", this.imageFile.getName(), requestFile);
        } else {
            body = MultipartBody.Part.createFormData("image_source", "");
        }
        // Without a fix, latitude and longitude are sent as 0.0 and the address as "N/A". With a
        // fix, the address is looked up by AppUtils from the coordinates.
        double latitude = this.location != null ? this.location.getLatitude() : 0.0d;
        double longitude = this.location != null ? this.location.getLongitude() : 0.0d;
        String address = "N/A";
        if (this.location != null) {
            address = AppUtils.getAddress(this, latitude, longitude);
        }
        try {
            // Each text field goes as its own multipart part, in the order the service method
            // declares: user id, latitude, longitude, address, remarks, complaint id, status id,
            // officer id, then the auth and accept headers.
            resultCall = apiService.updateComplaintStatus(body,
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(currentUser.getId())),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(latitude)),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(longitude)),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            address),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            remarksEditText.getText().toString()),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            complaintId),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(selectedStatusId)),

                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(selectedOfficerId)),
                    "Bearer " + " " + AppUtils.getAuthToken(this),
                    "application/json");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (resultCall != null) {
            resultCall.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response.body() != null) {
                            if (response.body().get("response").getAsBoolean()) {
                                AppUtils.showToast(UpdateComplaintStatusActivity.this,
                                        "Project Status UPDATED successfully !",
                                        Toast.LENGTH_LONG);
                                progressDialog.dismiss();
                                // On success the activity returns to ComplaintsRedressalActivity
                                // with CLEAR_TOP, so an existing instance of that screen is
                                // brought forward, and this activity finishes.
                                Intent intent = new Intent(UpdateComplaintStatusActivity.this,
                                        ComplaintsRedressalActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(coordinatorLayout,
                                        UpdateComplaintStatusActivity.this,
                                        true, "Sorry !",
                                        response.body().get("message").getAsString().trim());
                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout,
                                    UpdateComplaintStatusActivity.this,
                                    true,
                                    "Sorry !",
                                    "Something went wrong !");
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call,
                              Throwable t) {
                    progressDialog.dismiss();
                    call.cancel();
                    t.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout,
                            UpdateComplaintStatusActivity.this,
                            true,
                            "Alert !",
                            AppUtils.getErrorMessage(t));
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Keeps only the newest fix. It is called by the LocationCallback from startLocationUpdates
     * with each result's last location.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        Location location2 = this.location;
    }

    /**
     * Once the client connects, location updates are (re)started and the high-accuracy settings
     * are checked. If the settings need the user's consent, a system dialog is opened with request
     * code 101, which onActivityResult handles.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (googleApiClient.isConnected() == true)
            startLocationUpdates();
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        // setAlwaysShow asks for the settings dialog to be shown whenever the settings can be
        // resolved.
        builder.setAlwaysShow(true);
        com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new com.google.android.gms.common.api.ResultCallback<com.google.android.gms.location.LocationSettingsResult>() {
            @Override
            public void onResult(com.google.android.gms.location.LocationSettingsResult result) {
                Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    // Settings can be fixed by showing the user a dialog
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(UpdateComplaintStatusActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }

            }
        });

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * Looks up every view and creates the officer list; onCreate needs these before
     * fetchSpinnerData and the listener setup run. It then either starts location updates straight
     * away or first asks for permissions.
     */
    public void bindViews() {
        this.statusSpinner = (Spinner) findViewById(R.id.status_spinner);
        this.dbHelper = new AppDatabaseHelper(this);
        this.officerSpinner = (Spinner) findViewById(R.id.select_officer_to_reassign_spinner);
        this.remarksEditText = (TextInputEditText) findViewById(R.id.remarks_edit_text);
        this.officers = new ArrayList<>();
        this.imageCaptureTextView = (TextView) findViewById(R.id.image_capture_text_view);
        this.commentImageView = (ImageView) findViewById(R.id.iv_comment);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.captureImageButton = (ImageButton) findViewById(R.id.capture_image_button);
        this.submitButton = (Button) findViewById(R.id.submit_button);
        // By Java precedence this reads (fine denied AND coarse denied) OR camera denied. For
        // example, fine granted and camera denied still asks; fine denied, coarse granted and
        // camera granted skips the request.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || android.support.v4.app
                .ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request also asks for storage read/write. If the user refuses, the screen closes
            // with the slide animation.
            com.gun0912.tedpermission.TedPermission.with(this)
                    .setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            UpdateComplaintStatusActivity.this.startLocationUpdates();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> arrayList) {
                            finish();
                            UpdateComplaintStatusActivity.this.overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up);
                        }
                    })
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Builds and connects the Google API client and its LocationCallback only on the first call,
     * so later calls from onConnected, onResume or the settings result reuse them. Each call still
     * builds a fresh request and subscribes the same callback again.
     */
    protected void startLocationUpdates() {

        if (googleApiClient == null) {
            this.googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(com.google.android.gms.location.LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();

            googleApiClient.connect();

            this.locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    UpdateComplaintStatusActivity.this.onLocationChanged(locationResult.getLastLocation());
                }
            };

        }
        this.fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        // Asks for a high-accuracy fix about every 5000 ms, and accepts one as often as every 2000
        // ms.
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        com.google.android.gms.location.LocationSettingsRequest locationSettingsRequest = builder.build();
        com.google.android.gms.location.LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Results are delivered on the calling thread's looper, which is the main thread for every
        // caller in this class.
        this.fusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());
    }

    /**
     * The locationCallback check covers the case where permissions were never granted, so
     * startLocationUpdates never ran and there is nothing to remove.
     */
    protected void stopLocationUpdates() {
        if (this.locationCallback != null) {
            this.fusedLocationClient.removeLocationUpdates(this.locationCallback);
        }
    }



    /**
     * Builds a chooser with one explicit intent per camera app and per gallery app. One of them
     * becomes the chooser's main intent and the rest go into the initial-intents extra.
     */
    public Intent createImageChooserIntent() {
        Intent mainIntent;
        Intent chooserIntent;
        // Side effect: captureFile is pointed at the capture target that case 1001 in
        // onActivityResult falls back to.
        Uri uri = createImageUri();
        List<Intent> intentList = new ArrayList();
        PackageManager pm = getPackageManager();
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        for (ResolveInfo res : pm.queryIntentActivities(cameraIntent, 0)) {
            // On Lollipop and later, the grant flags set on the shared camera intent are copied
            // into each clone below. Older versions instead grant the URI to each camera package
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            Intent intent = new Intent(cameraIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (uri != null) {
                // "output" is the key the camera uses as the destination for the full-size photo,
                // which is captureFile.
                intent.putExtra("output", uri);
            }
            intentList.add(intent);
        }
        Intent galleryIntent = new Intent("android.intent.action.PICK");
        galleryIntent.setType("image/*");
        for (ResolveInfo res2 : pm
                .queryIntentActivities(galleryIntent, 0)) {
            Intent intent2 = new Intent(galleryIntent);
            intent2.setComponent(new ComponentName(res2.activityInfo.packageName, res2.activityInfo.name));
            intent2.setPackage(res2.activityInfo.packageName);
            intentList.add(intent2);
        }
        // Defaults to the last entry, which is the last gallery app if any exist, otherwise the
        // last camera app. A DocumentsActivity entry is preferred if present. For example, with
        // one camera and two gallery apps, the second gallery app is chosen and the other two
        // become initial intents.
        mainIntent = intentList.get(intentList.size() - 1);
        try {
            for (Intent intent3 : intentList) {
                if (intent3.getComponent()
                        .getClassName()
                        .equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent3;
                    break;
                }
            }
            // Removed so the main intent is not listed a second time among the initial intents.
            intentList.remove(mainIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS",
                intentList.toArray(new Parcelable[intentList.size()]));
        return chooserIntent;
    }

    /**
     * Handles three flows: 101 is the location-settings dialog, 1001 is the image chooser, and the
     * CropImage code is the crop that 1001 starts. A failure in any of them shows a generic
     * snackbar through the catch at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 101:
                    switch (resultCode) {
                        case Activity.RESULT_CANCELED:
                            // If the user declines the location-settings dialog, the top entry of
                            // the fragment back stack is popped.
                            getFragmentManager().popBackStackImmediate();
                            break;
                        case Activity.RESULT_OK:
                            // After accepting, location updates restart, then control falls
                            // through to the default case and returns.
                            startLocationUpdates();
                        default:
                            return;
                    }
                    break;
                // Result of the crop started in case 1001.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The crop output was written as JPEG at quality 25, as requested in case
                    // 1001.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == Activity.RESULT_OK) {
                        Uri resultUri = result.getUri();
                        // The content URI is resolved to a file path. When it can't be resolved,
                        // imageFile and the preview stay as they were.
                        String fileName = com.ipaulpro.afilechooser.utils.FileUtils.getPath(this, resultUri);
                        if (fileName != null) {
                            this.imageFile = com.ipaulpro.afilechooser.utils.FileUtils.getFile(this, resultUri);
                            Log.v(this.logTag, "file_size(MB): " + AppUtils.getFileSizeInMb(this.imageFile) + "\n file_name: " + this.imageFile.getName() + "\n file_path: " + fileName);
                            // getBitmap can throw IOException, which the outer catch turns into
                            // the generic snackbar.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            this.commentImageView.setImageBitmap(bitmap);
                            this.imageCaptureTextView.setVisibility(View.GONE);
                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                        error.printStackTrace();
                        AppUtils.showSnackbar(this.coordinatorLayout,
                                this,
                                true,
                                "Alert !",
                                "Something went wrong !");
                    }
                    break;
                case 1001:
                    // A cancelled or failed pick leaves the switch without any message.
                    if (resultCode == Activity.RESULT_OK) {
                        Uri selectedImageUri;
                        if (data != null && data.getData() != null) {
                            selectedImageUri = data.getData();
                        } else {
                            // With an output URI the camera may return no data intent, so the URI
                            // is rebuilt from captureFile, which createImageUri set when the
                            // chooser was built.
                            selectedImageUri = com.ipaulpro.afilechooser.utils.FileUtils.getUri(this.captureFile);
                        }
                        if (selectedImageUri != null) {
                            // Every picked or captured image goes through the cropper, and its
                            // result comes back under CropImage's request code.
                            CropImage.activity(selectedImageUri).setOutputCompressQuality(25).setOutputCompressFormat(Bitmap.CompressFormat.JPEG).start(UpdateComplaintStatusActivity.this);
                            break;
                        } else
                            AppUtils.showSnackbar(this.coordinatorLayout,
                                    this,
                                    true,
                                    "Alert !",
                                    "Something went wrong !");
                        break;
                    }

            }
        } catch (NullPointerException | IOException | IllegalArgumentException e) {
            AppUtils.showSnackbar(this.coordinatorLayout,
                    this,
                    true,
                    "Alert !",
                    "Something went wrong !");
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen with the slide animation; the home button in onOptionsItemSelected goes
     * through here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.capture_image_button:
                startActivityForResult(createImageChooserIntent(), imageRequestCode);
                return;
            case R.id.submit_button:
                // The remarks are trimmed before the check, so whitespace-only input is rejected
                // and nothing is sent.
                if (remarksEditText.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout,
                            this,
                            true,
                            "Alert !",
                            "Project Remarks is required !");
                } else {
                    // The dialog is shown here, and only the callbacks in submitComplaintUpdate
                    // dismiss it.
                    progressDialog.show();
                    submitComplaintUpdate();
                }
                return;
            default:
                return;
        }
    }

    /**
     * The order matters: bindViews must run before fetchSpinnerData, which clears officers and
     * fills the spinners. progressDialog, apiService and currentUser must also exist before the
     * fetch that uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatecomplaintstatus);
        bindViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Update Complaint");
        this.complaintId = getIntent().getStringExtra("complaint_id");
        // When the extra is missing, the given fallback value is used, and it only preselects an
        // officer whose id happens to equal it.
        this.assignedToId = getIntent().getIntExtra("assigned_to", -1927);
        this.currentStatus = getIntent().getStringExtra("current_status");
        apiService = ApiClient.getClient()
                .create(OfficerApiService.class);
        this.currentUser = AppUtils.getUserProfile(this);
        this.progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        this.progressDialog.setMessage(getResources().getString(R.string
                .loading_dialog_msg));
        this.progressDialog.setCancelable(false);
        fetchSpinnerData();
        submitButton.setOnClickListener(this);
        captureImageButton.setOnClickListener(this);
        officerSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Maps a spinner position back to an id through the list that built that spinner's adapter, so
     * both must stay in the same order. The officer branch covers both the assign and reassign
     * spinner ids.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (((Spinner) adapterView).getId()) {
            case R.id.status_spinner:
                this.selectedStatusId = statuses.get(i)
                        .getId();
                return;
            case R.id.assign_to_spinner:
            case R.id.select_officer_to_reassign_spinner:
                this.selectedOfficerId = this.officers.get(i)
                        .getId();
                return;
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }
    /**
     * Removes auto-management and disconnects the client, then drops the fused location
     * subscription. onResume reconnects and resubscribes.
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
     * Does nothing until the client exists, meaning startLocationUpdates has run at least once
     * after permissions were granted.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (googleApiClient != null) {
            if (!googleApiClient.isConnected())
                googleApiClient.connect();
            startLocationUpdates();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is only built once location permission is granted
        if (googleApiClient != null)
            googleApiClient.connect();
    }

    /**
     * Disconnects without stopping auto-management; onStart reconnects the same client.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (googleApiClient != null)
            googleApiClient.disconnect();
    }
}
