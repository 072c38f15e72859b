/*
 * Records a progress update for one project or task and sends it as a single multipart request.
 * The project comes from the launching intent, the status comes from a locally stored list shown
 * in a spinner, and a camera or gallery photo is cropped and compressed before use. Picked
 * documents appear as rows in a container. Location updates run through the fused location
 * provider, so the latest fix and an address looked up from it go along with the upload. Photo and
 * document choices come back through onActivityResult, which fills photoFile and the attachment
 * rows. onClick then reads the rows into attachmentPaths and calls uploadProjectStatus, while the
 * lifecycle callbacks connect, disconnect, start and stop location tracking.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.theartofdev.edmodo.cropper.CropImage;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, spinner, connection and location listener, so it passes itself
 * wherever these callbacks are registered, including to enableAutoManage.
 */
public class UpdateProjectStatusActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {

    /**
     * Log tag, taken from the runtime class name.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Local store that supplies the status list read by loadStatuses.
     */
    private AppDatabaseHelper statusStore;
    /**
     * Kept in the same order as the spinner labels, so a spinner position indexes this list
     * directly in onItemSelected.
     */
    private List<Slot> statuses;
    /**
     * Shown by the submit path and dismissed by the upload's result handlers. It is built as
     * non-cancelable, so only code closes it.
     */
    private ProgressDialog progressDialog;
    private OfficerApiService apiService;
    private UserProfile userData;
    private com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
    /**
     * Replaced on every startLocationUpdates call: 5 s interval, 2 s fastest interval, high
     * accuracy.
     */
    private LocationRequest locationRequest;
    /**
     * Created once, together with the client. It forwards each batch's last location to
     * onLocationChanged, and stopLocationUpdates uses it as the key for removing updates.
     */
    private LocationCallback locationCallback;
    /**
     * Stays null until the first startLocationUpdates call. onResume, onStart and onStop read null
     * as "tracking never started" and skip their work.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Latest fix. While it is null, the upload sends 0.0 for both coordinates and "N/A" as the
     * address.
     */
    private Location lastLocation;

    private TextView addMoreAttachmentTextView;
    private LinearLayout addAttachmentLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Rebuilt from the attachment rows on each submit, just before uploadProjectStatus reads it.
     */
    private ArrayList<String> attachmentPaths;

    private ImageView projectImageView;
    private ImageButton captureImageButton;
    private TextView imageCaptureTextView;
    private TextView projectNameTextView;
    private Spinner statusSpinner;
    private EditText completionEditText;
    private EditText financialEditText;
    private TextInputEditText remarksEditText;

    private String category;
    private Project projectData;
    /**
     * Holds the selected Slot's getCount value, not the spinner position, and is sent as the
     * status field of the upload.
     */
    private int selectedStatusId;
    /**
     * Codes that tell results apart in onActivityResult. They must differ from the literal 101
     * used for the settings dialog and from the crop library's request code.
     */
    private final int requestCodeImagePicker = 1001, requestCodeFilePicker = 938;
    /**
     * The cropped photo, set only in the crop result branch and read when the image part is built.
     */
    private File photoFile = null;
    /**
     * Target file for the camera's full-size output. It is used when a capture result comes back
     * without a data Uri.
     */
    private File captureFile = null;

    // this method is used for given selection
    // to user after data retrieval
    private void selectStatus(Spinner spinner, List<Slot> collection, int statusId) {
        // Linear scan that selects the first Slot whose getCount equals statusId. For example,
        // counts [3, 5, 7] with statusId 5 select index 1. With no match, the spinner keeps its
        // current selection.
        for (int i = 0; i < collection.size(); i++) {
            if (collection.get(i).getCount() == statusId) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Reads the statuses, builds one label per Slot in the same order, and attaches the adapter
     * and this activity as the selection listener.
     */
    private void loadStatuses() {
        statuses = statusStore.getStatuses();
        List<String> labels = new ArrayList<>();

        // Building the labels index for index keeps spinner position i paired with
        // statuses.get(i).
        for (int i = 0; i < statuses.size(); i++)
            labels.add(statuses.get(i).getLabel());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, labels);
        statusSpinner.setAdapter(dataAdapter);
        statusSpinner.setOnItemSelectedListener(this);
    }

    // this method uploads project updates
    private void uploadProjectStatus() {

        // bind attachments (documents)
        MultipartBody.Part[] documents;
        // Each path becomes a part named documents[i] that carries the file's own name, so two
        // paths give documents[0] and documents[1]. With no attachments, a single empty
        // documents[0] form field is sent instead, so the field is always present in the request.
        if (attachmentPaths.size() > 0) {
            documents = new MultipartBody.Part[attachmentPaths.size()];
            for (int i = 0; i < attachmentPaths.size(); i++) {
                Log.d(tag, "UploadFiles: Documents " + i + "  " + attachmentPaths.get(i));
                File docFile = new File(attachmentPaths.get(i));
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), docFile);
                documents[i] = MultipartBody.Part.createFormData("documents[" + i + "]", docFile.getName(), requestFile);
            }
        } else {
            documents = new MultipartBody.Part[]{MultipartBody.Part.createFormData("documents[0]", "")};
        }

        // bind project image
        RequestBody requestFileImage = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
        // The image part is named image_source and built from photoFile. The submit check only
        // tests whether the preview ImageView has a drawable.
        MultipartBody.Part imageToUpload = MultipartBody.Part.createFormData("image_source", photoFile.getName(), requestFileImage);

        // get user location
        double latitude = lastLocation != null ? lastLocation.getLatitude() : 0.0;
        // The reverse geocoding lookup runs only when a real fix exists; otherwise the defaults
        // above are used.
        double longitude = lastLocation != null ? lastLocation.getLongitude() : 0.0;
        String addressInfo = "N/A";
        if (lastLocation != null)
            addressInfo = AppUtils.getAddress(this, latitude, longitude);
        Log.v(tag, "User Location Info===> LAT: " + latitude + ",\nLONG: " + longitude + ",\nGEO-ADDRESS: " + addressInfo);

        // call stays null if building the request throws a NullPointerException. The catch then
        // closes the dialog and shows an alert, and the enqueue below is skipped.
        retrofit2.Call<JsonObject> call = null;
        // Arguments are positional, so their order has to match the parameter order declared in
        // OfficerApiService. Here that order is user id, project id, an empty field, latitude,
        // longitude, address, completion, financial progress, remarks, status id, documents, then
        // the auth and accept headers.
        try {
            call = apiService.updateProjectStatusMultipart(
                    imageToUpload,
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(userData.getId())),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(projectData.getProjectId())),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf("")),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(latitude)),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(longitude)),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(addressInfo)),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            completionEditText.getText().toString().trim()),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            financialEditText.getText().toString().trim()),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            remarksEditText.getText().toString().trim()),
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(selectedStatusId)),
                    documents,
                    "Bearer  " + AppUtils.getAuthToken(this),
                    "application/json");
        } catch (NullPointerException npe) {
            progressDialog.dismiss();
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Alert !", "Something went wrong !");
            npe.printStackTrace();
        }

        if (call != null) {
            // Sends asynchronously. On Android, Retrofit delivers onResponse and onFailure on the
            // main thread, so the UI work inside them is allowed.
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Retrofit leaves body() null for non-2xx responses as well as for empty
                        // bodies, and both cases are reported with the same connectivity message.
                        if (response.body() != null) {
                            // Success is decided only by the boolean "response" field of the JSON
                            // body. On true the screen shows a toast and leaves; on false it shows
                            // the server's "message" text.
                            if (response.body().get("response").getAsBoolean()) {
                                AppUtils.showToast(UpdateProjectStatusActivity.this,
                                        "Project Status UPDATED successfully !", Toast.LENGTH_LONG);
                                onBackPressed();
                                progressDialog.dismiss();
                                finish();
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(coordinatorLayout,
                                        UpdateProjectStatusActivity.this, true,
                                        "Sorry !", response.body().get("message").getAsString().trim());
                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout,
                                    UpdateProjectStatusActivity.this, true,
                                    "Sorry !", "Please check your internet !");
                        }
                    } catch (Exception e) {
                        // Reached, for example, when the JSON lacks "response" or "message". The
                        // dialog is closed and no message is shown.
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                    // Called on network or conversion failures. The user sees the text produced by
                    // AppUtils.getErrorMessage.
                    progressDialog.dismiss();
                    call.cancel();
                    t.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout,
                            UpdateProjectStatusActivity.this, true,
                            "Alert !", AppUtils.getErrorMessage(t));
                }
            });
        }
    }

    private Uri createImageUri(){
        // Uses the same fixed file name in the external cache each time, so every chooser launch
        // overwrites the previous capture. The authority, package name plus ".provider", must
        // match a FileProvider declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        captureFile = new File(getExternalCacheDir(), "temp_ndmc.jpg");
        return FileProvider.getUriForFile(UpdateProjectStatusActivity.this,
                UpdateProjectStatusActivity.this.getPackageName() + ".provider", captureFile);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Fed both by locationCallback and by the legacy listener interface. Only the latest value
        // is kept.
        lastLocation = location;
        Log.d(tag, "Firing onLocationChanged ..............");
        if (lastLocation != null) {
            Log.d(tag, "LAT: " + lastLocation.getLatitude() + ",\nLONG: " + lastLocation.getLongitude());
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once the client connects, this re-requests updates. It then asks whether the settings
        // allow high-accuracy location. setAlwaysShow(true) makes the system dialog appear without
        // a "never" choice.
        Log.d(tag, "onConnected - isConnected ...............: " + googleApiClient.isConnected());
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
        Log.i(tag, "GoogleApiClient connected");

        // check whether GPS is enabled
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new com.google.android.gms.common.api.ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;

                    // resolution required
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Opens the system dialog to change location settings. Its outcome
                            // returns to onActivityResult under code 101, which must match the
                            // case there.
                            status.startResolutionForResult(UpdateProjectStatusActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        // Only logs; the screen keeps working without location, and the upload then falls back to
        // the defaults.
        Log.d(tag, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    // this method is used to generate
    // camera and gallery chooser intent
    public Intent createImageChooserIntent() {
        // Determine Uri of camera image to  save.
        Uri outputFileUri = createImageUri();

        // Builds one explicit intent per camera app and per gallery app, then wraps them in a
        // single chooser. Camera intents are given EXTRA_OUTPUT pointing at captureFile.
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        // collect all camera intents
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            // From Lollipop on, flags on the intent carry the Uri grant. Older versions need an
            // explicit grant to each camera package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            else grantUriPermission(res.activityInfo.packageName, outputFileUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            // With EXTRA_OUTPUT set, the camera writes into captureFile and often returns no data
            // Uri. The image picker branch of onActivityResult covers that case by falling back to
            // captureFile.
            if (outputFileUri != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            allIntents.add(intent);
        }

        // collect all gallery intents
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGall = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGall) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // the main intent is the documents UI if present, else the last one in the list
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        try {
            for (Intent intent : allIntents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            // Removed so the main target is not listed twice: once as the chooser's intent and
            // again among EXTRA_INITIAL_INTENTS.
            allIntents.remove(mainIntent);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    // method to start fetching user location
    protected void startLocationUpdates() {
        // The client and the callback are created only on the first call. Later calls from
        // onConnected, onResume and the settings result reuse them and only re-register the
        // request.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(UpdateProjectStatusActivity.this)
                    .addApi(com.google.android.gms.location.LocationServices.API).enableAutoManage(this, this).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .useDefaultAccount().addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
            googleApiClient.connect();
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    UpdateProjectStatusActivity.this.onLocationChanged(locationResult.getLastLocation());
                }
            };
        }
        // A fresh provider client and request are built on each call.
        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        // The result of this settings check is not observed; the dialog flow lives in onConnected.
        com.google.android.gms.location.LocationServices.getSettingsClient(UpdateProjectStatusActivity.this).checkLocationSettings(locationSettingsRequest);

        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED ||
                android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
        }
        // Registering the same callback again replaces its earlier request rather than adding one,
        // so repeated calls do not stack updates. Looper.myLooper() delivers results on the
        // calling thread, which is the main thread for every caller here.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    // method to stop the location updates
    protected void stopLocationUpdates() {
        // locationCallback is null until tracking has started at least once, for example while
        // permissions are still pending. When it is set, fusedLocationClient was set in the same
        // call.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            Log.d(tag, "Location update stopped ..............");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                // Result of the location-settings dialog. OK restarts updates; cancel pops the
                // fragment back stack.
                case 101:
                    switch (resultCode) {
                        case RESULT_OK:
                            startLocationUpdates();
                            break;
                        case RESULT_CANCELED:
                            getFragmentManager().popBackStackImmediate();
                            break;
                    }
                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // Crop result. On success, the output Uri becomes photoFile, the preview is
                    // decoded from the same Uri, and the capture hint is hidden.
                    CropImage.ActivityResult activityResult =
                            CropImage.getActivityResult(data);
                    if (resultCode == RESULT_OK) {
                        Uri uri = activityResult.getUri();
                        String filePath = com.ipaulpro.afilechooser.utils.FileUtils.getPath(UpdateProjectStatusActivity.this, uri);
                        if (filePath != null) {
                            // Set only when the Uri resolves to a file path. Otherwise the
                            // previous photoFile and preview stay as they were.
                            photoFile = com.ipaulpro.afilechooser.utils.FileUtils.getFile(UpdateProjectStatusActivity.this, uri);

                            // The size is only logged here; no limit is applied to the photo.
                            double file_size = AppUtils.getFileSizeInMb(photoFile);
                            Log.v(tag, "file_size(MB): " + file_size + "\n file_name: " +
                                    photoFile.getName() + "\n file_path: " + filePath);

                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                    getContentResolver(), uri);
                            projectImageView.setImageBitmap(bitmap);
                            imageCaptureTextView.setVisibility(View.GONE);
                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        // cropping failed
                        activityResult.getError().printStackTrace();
                        AppUtils.showToast(UpdateProjectStatusActivity.this,
                                "Something went wrong !", Toast.LENGTH_SHORT);
                    }
                    break;

                // Document picker result. The picked Uri is turned into a path and checked against
                // an 800 KB limit before a row is added.
                case requestCodeFilePicker:
                    if (resultCode == RESULT_OK) {
                        Uri selectedUri = data.getData();
                        String filePath = AppUtils.getFilePath(this, selectedUri);
                        if (filePath != null && !filePath.isEmpty()) {

                            File attachmentFile = new File(filePath);
                            // Size in KB. For example, 819200 bytes gives exactly 800.0, which is
                            // rejected because the test is strictly less than.
                            double file_size = attachmentFile.length() / 1024.0;
                            if (file_size < 800.0) {

                                LayoutInflater layoutInflater = (LayoutInflater)
                                        getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View addView = null;

                                if (layoutInflater != null) {
                                    // Inflated without a parent. Only the row found by
                                    // parent_layout is added to the container further down.
                                    addView = layoutInflater.inflate(R.layout.layout_add_attachment, null);
                                }

                                if (addView != null) {
                                    final View attachmentView = addView;
                                    RelativeLayout attachmentLayout = addView.findViewById(R.id.parent_layout);
                                    TextView attachmentTextView = addView.findViewById(R.id.attachment_path_text_view);
                                    ImageView removeAttachmentImageView = addView.findViewById(R.id.remove_attachment_image_view);

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0, 5, 0, 0);
                                    attachmentLayout.setLayoutParams(params);

                                    // The row's path text is the only record of the attachment;
                                    // onClick reads it back into attachmentPaths at submit.
                                    attachmentTextView.setText(filePath);
                                    attachmentTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                                    removeAttachmentImageView.setImageResource(R.drawable.ic_delete);
                                    removeAttachmentImageView.setPadding(10, 10, 15, 10);

                                    removeAttachmentImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((LinearLayout) attachmentView.getParent()).removeView(attachmentView);
                                            addMoreAttachmentTextView.setVisibility(View.VISIBLE);
                                        }
                                    });

                                    addAttachmentLayout.addView(attachmentLayout);
                                    // The add link is hidden when the container reaches ten
                                    // children, and any removal shows it again.
                                    if (addAttachmentLayout.getChildCount() == 10) {
                                        addMoreAttachmentTextView.setVisibility(View.GONE);
                                    }
                                } else {
                                    AppUtils.showSnackbar(coordinatorLayout, this, true,
                                            "Alert !", "Something went wrong !");
                                }
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, this, true, "Sorry !",
                                        "Please add file size <800 KB !");
                            }
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, this, true, "Sorry !",
                                    "Please try again later !");
                        }
                    }
                    break;

                // Gallery apps return the image Uri in data. A camera that wrote to EXTRA_OUTPUT
                // may return none, so captureFile's Uri is used instead.
                case requestCodeImagePicker:
                    if (resultCode == RESULT_OK) {
                        Uri selectedImage;

                        if (data != null && data.getData() != null)  selectedImage = data.getData();
                        else selectedImage = com.ipaulpro.afilechooser.utils.FileUtils.getUri(captureFile);

                        if (selectedImage != null) {
                            // Starts cropping with JPEG output at quality 25. The result comes
                            // back under the crop library's request code, handled above.
                            CropImage.activity(selectedImage).setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG).start(UpdateProjectStatusActivity.this);
                        } else {
                            AppUtils.showToast(UpdateProjectStatusActivity.this,
                                    "Something went wrong !", Toast.LENGTH_SHORT);
                        }
                    }
                    break;
            }
        } catch (NullPointerException npe) {
            AppUtils.showSnackbar(coordinatorLayout, this, true,
                    "Alert !", "Something went wrong !");
            npe.printStackTrace();
        } catch (IOException ie) {
            AppUtils.showSnackbar(coordinatorLayout, this, true,
                    "Alert !", "Something went wrong !");
            ie.printStackTrace();
        } catch (IllegalArgumentException iae) {
            AppUtils.showSnackbar(coordinatorLayout, this, true,
                    "Alert !", "Something went wrong !");
            iae.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit_button:
                // Checks run in this order: photo, completion, financial progress, remarks. Only
                // the first failing check shows its message, and nothing is sent.
                if (projectImageView.getDrawable() == null) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Alert !",
                            "Update image is required !");
                } else if (completionEditText.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Alert !",
                            "Project Completion Value is required !");
                } else if (financialEditText.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Alert !",
                            "Financial Progress Value is required !");
                } else if (remarksEditText.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Alert !",
                            "Project Remarks is required !");
                } else {
                    // The dialog is shown before the upload starts. It is non-cancelable, so the
                    // upload's callbacks have to close it.
                    progressDialog.show();
                    // Clearing and re-reading every row on each submit keeps removed rows out and
                    // avoids duplicates after repeated taps.
                    attachmentPaths.clear();
                    for (int i = 0; i < addAttachmentLayout.getChildCount(); i++) {
                        TextView attachmentTextView = addAttachmentLayout.getChildAt(i)
                                .findViewById(R.id.attachment_path_text_view);
                        attachmentPaths.add(attachmentTextView.getText().toString());
                    }
                    uploadProjectStatus();
                }
                break;

            case R.id.capture_image_button:
                // Opens the camera/gallery chooser. Its result is handled under
                // requestCodeImagePicker.
                startActivityForResult(createImageChooserIntent(), requestCodeImagePicker);
                break;

            case R.id.add_more_attachment_text_view:
                // Opens the document chooser only after the permissions listed below are granted.
                com.gun0912.tedpermission.PermissionListener permissionlistener3 = new com.gun0912.tedpermission.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        String[] MIME_TYPES = new String[]{"application/msword", "text/plain", "application/pdf", "application/zip", "image/*"};
                        Intent chooseFile;
                        Intent intent;
                        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            chooseFile.setType(MIME_TYPES.length == 1 ? MIME_TYPES[0] : "*/*");
                            if (MIME_TYPES.length > 0) {
                                chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, MIME_TYPES);
                            }
                        } else {
                            String MIME_TYPES_STR = "";
                            for (String type : MIME_TYPES) {
                                MIME_TYPES_STR += type + "|";
                            }
                            chooseFile.setType(MIME_TYPES_STR.substring(0, MIME_TYPES_STR.length() - 1));
                        }
                        intent = Intent.createChooser(chooseFile, "ChooseFile");
                        startActivityForResult(intent, requestCodeFilePicker);
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> arrayList) {
                        AppUtils.showSnackbar(coordinatorLayout, UpdateProjectStatusActivity.this, true,
                                "Permission Denied !", "Please allow access permission !");
                    }
                };
                // Asks for the location, camera and storage permissions each time the add link is
                // tapped. Denial only shows a snackbar.
                com.gun0912.tedpermission.TedPermission.with(UpdateProjectStatusActivity.this).
                        setPermissionListener(permissionlistener3).
                        setGotoSettingButtonText("SETTINGS").
                        setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]").
                        setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE).
                        check();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_project_status);

        addMoreAttachmentTextView = findViewById(R.id.add_more_attachment_text_view);
        addAttachmentLayout = findViewById(R.id.add_attachment_layout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        projectImageView = findViewById(R.id.project_image_view);
        captureImageButton = findViewById(R.id.capture_image_button);
        imageCaptureTextView = findViewById(R.id.image_capture_text_view);
        projectNameTextView = findViewById(R.id.project_name_text_view);
        statusSpinner = findViewById(R.id.status_spinner);
        completionEditText = findViewById(R.id.completion_edit_text);
        financialEditText = findViewById(R.id.financial_edit_text);
        remarksEditText = findViewById(R.id.remarks_edit_text);

        // initialize google client
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // request the missing permissions first
            com.gun0912.tedpermission.PermissionListener permissionlistener = new com.gun0912.tedpermission.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    startLocationUpdates();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> arrayList) {
                    // Denying any requested permission closes the screen with a slide animation.
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            };
            com.gun0912.tedpermission.TedPermission.with(UpdateProjectStatusActivity.this).
                    setPermissionListener(permissionlistener).
                    setGotoSettingButtonText("SETTINGS").
                    setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]").
                    setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE).
                    check();
        } else {
            // All checked permissions are present, so location tracking starts immediately.
            startLocationUpdates();
        }

        statusStore = new AppDatabaseHelper(this);
        userData = AppUtils.getUserProfile(this);
        statusStore = new AppDatabaseHelper(this);
        attachmentPaths = new ArrayList<>();
        // Statuses are loaded before the intent is read, because selectStatus needs the list to
        // preselect the project's current status.
        loadStatuses();

        try {
            if (getIntent() != null) {
                // If the "project_data" extra is missing, projectData is null and getTitle throws.
                // The catch below then leaves the name and remarks empty.
                projectData = (Project) getIntent().getSerializableExtra("project_data");
                category = getIntent().getStringExtra("category");

                projectNameTextView.setText(projectData.getTitle());
                remarksEditText.setText(projectData.getRemarks());
                selectStatus(statusSpinner, statuses, projectData.getCurrentStatus());
            }

            // here we set action-bar title as per category
            if (category != null) {
                // The category "project" gives "Project Status", any other non-null value gives
                // "Task Status", and null keeps the default title.
                if (category.equals("project"))
                    getSupportActionBar().setTitle("Project Status");
                else getSupportActionBar().setTitle("Task Status");
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set on-click listener on buttons
        findViewById(R.id.submit_button).setOnClickListener(this);
        captureImageButton.setOnClickListener(this);
        addMoreAttachmentTextView.setOnClickListener(this);

        // initialize instances and variables
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        progressDialog = new ProgressDialog(this,
                R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.status_spinner:
                // Uses the same index into statuses that loadStatuses used to build the labels.
                selectedStatusId = statuses.get(position).getCount();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        // While connected, auto-manage is stopped and the client disconnected, then location
        // updates are removed.
        super.onPause();
        // Updates stop on pause and restart in onResume whenever the client exists.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.stopAutoManage((FragmentActivity) UpdateProjectStatusActivity.this);
            googleApiClient.disconnect();
        }

        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking is resumed only if a client was built earlier, which happens only after the
        // permission checks have passed.
        if (googleApiClient != null) {
            startLocationUpdates();
            Log.d(tag, "Location update resumed ..............");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(tag, "onStart fired ..............");
        // Reconnects the existing client each time the screen becomes visible. onConnected then
        // re-requests updates and re-checks the settings.
        if (googleApiClient != null)
            googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(tag, "onStop fired ..............");
        // Disconnects whenever the screen leaves view. The log shows the connection state
        // afterwards.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            Log.d(tag, "isConnected ..............: " + googleApiClient.isConnected());
        }
    }
}
