/*
 * Runs the screen where an officer records an inspection of one parking lot: a cropped photo, a
 * maintenance status, remarks and an address, plus the device's live position shown on a map.
 * onCreate reads the intent extras, asks for permissions, starts location updates and, when the
 * page type is "page_draft", fills the form from a draft record. Each fix from the fused location
 * provider goes through onLocationChanged into currentLocation, and then through getMapAsync into
 * onMapReady, which redraws the marker and the geo address. onClick copies the time and the
 * current coordinates into fields before it branches. The submit branch validates the form and
 * sends a multipart request from submitInspection, and the draft branch inserts or updates a row
 * in the drafts table. The image goes from the chooser intent through onActivityResult to the
 * cropper, and the crop result sets both imageUri and the preview.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.HawkerRecord;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own click, spinner, Play services connection, location and map-ready
 * listener, so `this` is what gets passed to each of those registrations below.
 */
@SuppressLint("SimpleDateFormat, SetTextI18n")
public class CreateParkingInspectionActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback {

    /**
     * Built from the runtime class's simple name, and used only as the logcat tag.
     */
    private String TAG = this.getClass().getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private TextView captureHintView, parkingLotTitleView, geoAddressView;
    private SimpleDraweeView draweeView;
    private ImageView imagePreview;
    private Spinner statusSpinner;
    private EditText remarksEditText, addressEditText;

    /**
     * Holds the same order as the spinner's labels, so a spinner position indexes straight into
     * this list in onItemSelected and in the draft prefill loop.
     */
    private List<Slot> statusList;
    /**
     * Can be set from the "image_path" extra, from the picker result, or from the crop result. The
     * crop result is the last one written, and it is what submit and draft saving read.
     */
    private Uri imageUri;
    /**
     * uniqueId is generated in onCreate and then replaced by the draft's value when a draft is
     * opened. It keys the drafts table row and names the camera temp file. creationDateTime is
     * restamped on every click.
     */
    private String uniqueId, creationDateTime;
    /**
     * Only the most recent fix delivered through onLocationChanged, and null until the first one
     * arrives.
     */
    private Location currentLocation;
    private File imageFile;
    /**
     * Copied from currentLocation in onClick, or 0.0 when no fix has arrived yet. These are the
     * values sent with the inspection and stored in drafts.
     */
    private double latitude, longitude;
    /**
     * maintenanceStatusId comes from the selected Slot's getCount(). parkingLotId comes from the
     * intent (default -1927) or from the draft record. userId comes from the stored user profile.
     */
    private int maintenanceStatusId, parkingLotId, userId;
    private HawkerRecord draftRecord;
    /**
     * When this equals "page_draft", submitting deletes the draft row and saving a draft updates
     * that row instead of inserting a new one.
     */
    private String pageType;

    // Google Play Services related variables
    private GoogleApiClient apiClient;
    /**
     * Fetched again on every startLocationUpdates call, so stopLocationUpdates always uses the
     * client from the latest request.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Created once, in the same branch that builds apiClient. Because of that, a non-null callback
     * implies that locationClient has been set too.
     */
    private LocationCallback locationCallback;
    /**
     * Looked up in onCreate, and asked for the map again on each location fix.
     */
    private MapFragment mapFragment;

    /**
     * Created in onCreate before populateStatusSpinner, which reads statuses through it.
     */
    private AppDatabaseHelper databaseHelper;
    private OfficerApiService inspectionApi;
    /**
     * Shown by onClick just before submitInspection, and dismissed on every path of the request
     * callback.
     */
    private ProgressDialog progressDialog;
    /**
     * imagePickRequestCode is final with a constant initializer, which is what lets it serve as a
     * case label in onActivityResult.
     */
    private final int settingsRequestCode = 938, imagePickRequestCode = 1001;
    /**
     * Formats the click time as year-month-day followed by 24-hour time to the second. That string
     * is sent as creation_date_time and stored in drafts.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Shows the server-issued inspection number after a successful submit. Pressing OK dismisses
     * the dialog and finishes this activity.
     */
    private void showSuccessDialog(final String inspectionNo) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        dialogBuilder.setTitle("Inspection Submitted Successfully !");
        // Html.fromHtml renders the <big> tag, so the inspection number appears larger than the
        // text around it. The number is inserted as received.
        dialogBuilder.setMessage(Html.fromHtml("Please use this " +
                "Inspection No.: <big>" + inspectionNo + "</big>" +
                " for further assistance."));
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismiss dialog
                dialogInterface.dismiss();
                // Close current Activity
                CreateParkingInspectionActivity.this.finish();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Must run after databaseHelper exists and before the draft prefill in onCreate, because that
     * prefill loops over statusList. Registering this activity as the listener is how spinner
     * selections reach maintenanceStatusId.
     */
    private void populateStatusSpinner() {
        // Get the list of maintenance statuses from database
        statusList = databaseHelper.getInspectionMaintenanceStatuses();

        List<String> statusLabels = new ArrayList<>();
        // Adds labels by index, so label i always belongs to statusList.get(i).
        for (int i = 0; i < statusList.size(); i++) {
            statusLabels.add(statusList.get(i).getLabel());
        }

        // Uses the platform dropdown row layout and writes each label into its text1 TextView.
        ArrayAdapter<String> typeArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, statusLabels
        );

        // Attaching the adapter before the listener, as here, keeps the two steps in this order on
        // every call.
        statusSpinner.setAdapter(typeArrayAdapter);
        statusSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Expects onClick to have validated the form, filled creationDateTime, latitude and longitude,
     * and shown progressDialog. The enqueued callback runs later and is the only place that
     * dismisses that dialog.
     */
    private void submitInspection() {

        MultipartBody.Part imagePart;
        // A drawable in the preview is the sign that an image was chosen or loaded from a draft.
        // Only then is imageUri resolved to a file and attached.
        if (imagePreview.getDrawable() != null) {
            // Get the file to upload
            imageFile = FileUtils.getFile(this, imageUri);
            // Sends the file under the form field "image_source", using the file's own name as the
            // part's filename.
            imagePart = MultipartBody.Part.createFormData(
                    "image_source",
                    imageFile.getName(),
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            imageFile
                    )
            );
        } else {
            // Without an image, the same "image_source" field is still sent, with an empty value.
            imagePart = MultipartBody.Part.createFormData(
                    "image_source",
                    ""
            );
        }

        // Call the inspection API here
        inspectionApi
                .createParkingInspection(
                        imagePart,
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                String.valueOf(maintenanceStatusId)
                        ),
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                String.valueOf(parkingLotId)
                        ),
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                creationDateTime
                        ),
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                remarksEditText.getText().toString().trim()
                        ),
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                String.valueOf(latitude)
                        ),
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                String.valueOf(longitude)
                        ),
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                geoAddressView.getText().toString()
                        ),
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                addressEditText.getText().toString().trim()
                        ),
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                uniqueId
                        ),
                        String.valueOf(userId),
                        "Bearer  " + AppUtils.getAuthToken(this),
                        "application/json"
                )
                .enqueue(new Callback<JsonObject>() {
                    // A usable reply is a JSON object whose boolean "response" says whether the
                    // inspection was accepted. When it is true, "inspection_id" is read as a
                    // string.
                    @Override
                    public void onResponse(Call<JsonObject> call,
                                           final Response<JsonObject> response) {
                        // Missing keys or values of the wrong type in the JSON throw here. They
                        // land in the catch, which dismisses the dialog and shows the generic
                        // alert.
                        try {
                            // Retrofit leaves body() null for non-2xx responses and for empty
                            // bodies, so both reach the "Something went wrong" branch.
                            if (response.body() != null) {

                                JsonObject jsonObject = response.body();
                                if (jsonObject.get("response").getAsBoolean()) {

                                    // The inspection number is read from a second body() call,
                                    // which returns the same object that jsonObject already holds.
                                    final String inspectionNo = response.body()
                                            .get("inspection_id").getAsString();

                                    // An accepted inspection that came from a draft must also
                                    // remove that draft's row, matched by the draft's uniqueId.
                                    if (pageType != null && pageType.equals("page_draft")) {
                                        int deletedRows = databaseHelper
                                                .deleteWhereEquals(
                                                        "drafts_parking_lot_table",
                                                        "unique_id",
                                                        uniqueId
                                                );
                                        // If no draft row was deleted, a toast appears and no
                                        // success dialog is shown, so the activity stays open.
                                        if (deletedRows <= 0) {
                                            AppUtils.showToast(
                                                    CreateParkingInspectionActivity.this,
                                                    "Please try again later !",
                                                    2
                                            );
                                        } else {
                                            // Show success dialog
                                            showSuccessDialog(inspectionNo);
                                        }
                                    } else {
                                        // Show success dialog
                                        showSuccessDialog(inspectionNo);
                                    }

                                    // Logged after either branch above, including the one where
                                    // the draft delete removed no rows.
                                    Log.v(TAG, "Inspection submitted successfully !!!" +
                                            "\nInspection No.===>" + inspectionNo);

                                } else {
                                    // When the server rejects the inspection, its "message" text
                                    // is trimmed, then logged and shown in a snackbar.
                                    Log.v(TAG, "Message===>"
                                            + jsonObject.get("message").getAsString().trim());
                                    AppUtils.showSnackbar(
                                            coordinatorLayout,
                                            CreateParkingInspectionActivity.this,
                                            true,
                                            "Alert !",
                                            jsonObject.get("message").getAsString().trim()
                                    );
                                }
                                // Placed after the accepted and rejected branches alike, so the
                                // dialog is dismissed in both cases.
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(
                                        coordinatorLayout,
                                        CreateParkingInspectionActivity.this,
                                        true,
                                        "Alert !",
                                        "Something went wrong !"
                                );
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            AppUtils.showSnackbar(
                                    coordinatorLayout,
                                    CreateParkingInspectionActivity.this,
                                    true,
                                    "Alert !",
                                    "Something went wrong !"
                            );
                        }
                    }

                    // Called for transport failures such as no connection or a timeout. AppUtils
                    // turns the throwable into the text the snackbar shows.
                    @Override
                    public void onFailure(Call<JsonObject> call,
                                          Throwable t) {
                        progressDialog.dismiss();
                        call.cancel();
                        t.printStackTrace();
                        AppUtils.showSnackbar(
                                coordinatorLayout,
                                CreateParkingInspectionActivity.this,
                                true,
                                "Alert !",
                                AppUtils.getErrorMessage(t)
                        );
                    }
                });

    }

    ////////////////////////////////////
    // GOOGLE PLAY SERVICES INTEGRATION
    ////////////////////////////////////

    @Override
    public void onConnected(Bundle bundle) {
        // Logs the connection state before it is checked again just below.
        Log.d(TAG, "onConnected - isConnected ...............: " + apiClient.isConnected());

        // A connected client restarts fused updates; the settings check below runs either way.
        if (apiClient.isConnected()) {
            startLocationUpdates();
        }

        Log.i(TAG, "GoogleApiClient connected");

        /**
         * Here, the location settings will be checked whether GPS is on or off
         */
        LocationRequest locationRequest = new LocationRequest();
        // High accuracy is the level checked against the device's location settings.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // Uses the older SettingsApi on apiClient. Its result arrives asynchronously in the
        // callback below.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // SUCCESS needs no action. RESOLUTION_REQUIRED opens the system's enable-location
                // dialog with request code 101, which is handled in onActivityResult. Other codes
                // fall through with nothing done.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, Show the user a dialog to upgrade location settings
                        try {
                            // Show the dialog by calling startResolutionForResult() and check the result in onActivityResult()
                            status.startResolutionForResult(CreateParkingInspectionActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignored
                        }
                        // If startResolutionForResult cannot send its intent, the exception is
                        // swallowed and no dialog appears.
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged; nothing else reacts to it.
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Reached from locationCallback with the last location of each batch. A null location is
        // stored too, which clears the previous fix.
        currentLocation = location;
        Log.d(TAG, "Firing onLocationChanged ..............");
        if (currentLocation != null) {
            // Every fix triggers a full redraw, since onMapReady clears the map and adds a new
            // marker each time.
            mapFragment.getMapAsync(this);
            Log.d(TAG, "LAT: " + currentLocation.getLatitude() +
                    ",\nLONG: " + currentLocation.getLongitude());
        }
    }

    /**
     * Clears the map, so there is only ever one marker. It then writes the geo address for the
     * fix, centres the camera on it and zooms to street level (18).
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clear the googleMap object
        googleMap.clear();

        if (currentLocation != null) {
            // These locals shadow the fields, so the map does not change the latitude and
            // longitude that get submitted. Those fields are set only in onClick.
            double latitude = currentLocation.getLatitude();
            double longitude = currentLocation.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);

            // The address from AppUtils is rendered as HTML, and it is this text that a newly
            // inserted draft stores as its geo address.
            geoAddressView.setText(Html.fromHtml(AppUtils.getAddress(
                    this, latitude, longitude
            )));

            // Add marker on user's current location on the Map
            Marker currentLocationMarker =
                    googleMap.addMarker(
                            new MarkerOptions()
                                    .position(latLng)
                                    .title("Your Coordinates")
                                    .snippet(latLng.latitude + ", " + latLng.longitude)
                                    .icon(BitmapDescriptorFactory
                                            .fromBitmap(
                                                    AppUtils.getBitmapFromDrawable(
                                                            this,
                                                            R.drawable.ic_placeholder
                                                    )
                                            ))
                    );

            // Move the camera to the user's location
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

            // Create the ZoomLevel to be applied on the googleMap object
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18f));

            // Show current Location InfoWindow
            currentLocationMarker.showInfoWindow();
        }
    }

    /**
     * The toolbar's up arrow runs the same path as the back key, animation included, and returns
     * true to mark the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    ////////////////////////////////////////////
    // CODE FOR UNIVERSALLY GET FILE/IMAGE URI
    ////////////////////////////////////////////

    // Return a content Uri for a temporary image file named after the unique ID
    private Uri createImageUri() {
        // Puts the camera output file in the app's external cache, named after uniqueId. The field
        // is kept because it is the fallback source when the camera returns no data Uri.
        imageFile = new File(getExternalCacheDir(), uniqueId + "_temp_ndmc.jpg");
        // FileProvider only hands out this content Uri if a provider is declared with the
        // authority of the package name plus ".provider".
        return FileProvider.getUriForFile(this,
                getPackageName() + ".provider", imageFile);
    }

    /**
     * Builds one explicit intent per camera app and one per gallery app. Example: with one camera
     * app and two galleries, three intents are collected, the second gallery becomes the main
     * intent, and the other two go in as initial intents. The system documents picker takes the
     * main slot when it is present.
     */
    public Intent createImageChooserIntent() {

        Uri outputUri = createImageUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        // COLLECT CAMERA INTENTS
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each activity that can handle ACTION_IMAGE_CAPTURE gets its own copy of the intent, so
        // the chooser lists every camera app.
        List<ResolveInfo> listCam = packageManager
                .queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            // On Lollipop and later, the Uri grant travels with the intent's flags. On older
            // versions it is granted explicitly to each camera package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The flags are added to captureIntent itself, so each copy made below inherits
                // them.
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, outputUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(
                    res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            // EXTRA_OUTPUT makes the camera write the full image into imageFile. Such a result
            // usually comes back with no data Uri, which is why onActivityResult falls back to
            // imageFile.
            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            allIntents.add(intent);
        }

        // COLLECT GALLERY INTENTS
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        // Restricts the gallery query to apps that can pick any image type.
        galleryIntent.setType("image/*");

        List<ResolveInfo> listGallery =
                packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(
                    new ComponentName(
                            res.activityInfo.packageName, res.activityInfo.name
                    )
            );
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // Defaults the main intent to the last one collected, a gallery app when at least one
        // exists.
        Intent mainIntent = allIntents.get(allIntents.size() - 1);

        try {
            // The first intent whose component class is the system documents activity replaces the
            // default main intent.
            for (Intent intent : allIntents) {

                // Detect the system documents picker intent
                if (intent.getComponent().getClassName()
                        .equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }

            // Remove the main intent from the list of extra intents
            allIntents.remove(mainIntent);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        // Create a chooser from the main intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents
        chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                allIntents.toArray(new Parcelable[allIntents.size()])
        );

        // The chooser shows the main intent together with the initial intents, and its result
        // comes back under imagePickRequestCode.
        return chooserIntent;
    }

    /**
     * Builds and connects the GoogleApiClient only on the first call. Every call then re-requests
     * fused updates at high accuracy, every 3 s and at most every 2 s. It is called from onCreate
     * or the permission grant, from onConnected, from onResume and after the settings dialog
     * returns OK. Passing the same callback again replaces its earlier request.
     */
    protected void startLocationUpdates() {

        // Initialize the GoogleApiClient, by registering ConnectionCallbacks
        // and OnConnectionFailedListeners
        if (apiClient == null) {
            // enableAutoManage ties the client to this activity's lifecycle and reports unresolved
            // connection failures to this activity.
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener(this)
                    .build();

            // Connect the mGoogleApiClient object
            apiClient.connect();

            // Forwards only the newest location of each delivered batch.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationChanged(locationResult.getLastLocation());
                }
            };
        }

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Create the location request
        LocationRequest mLocationRequest = new LocationRequest();
        // Intervals are in milliseconds. The request is rebuilt on every call, so these values
        // apply on each restart.
        mLocationRequest.setInterval((long) 3000);
        mLocationRequest.setFastestInterval((long) 2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // The task returned here is not observed. The settings dialog the user sees comes from the
        // check in onConnected.
        settingsClient.checkLocationSettings(locationSettingsRequest);

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            // Missing permissions are not handled here
        }

        // Looper.myLooper() delivers callbacks on the calling thread's looper. All the callers
        // here run on the main thread.
        locationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Removes only the callback registered in startLocationUpdates. A null callback means updates
     * were never started, so there is nothing to remove.
     */
    protected void stopLocationUpdates() {

        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
            Log.d(TAG, "Location update stopped ..............");
        }
    }

    /**
     * Handles three results: the location settings dialog (101), the image chooser
     * (imagePickRequestCode) and the cropper (CropImage's request code).
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Case 101 matches the request code passed to startResolutionForResult in onConnected.
        switch (requestCode) {
            /**
             * If location settings are not satisfied, system shows
             * the dialog to enable location settings. So, when the
             * user clicks either [ENABLE] or [DISABLE], system
             * directs here to be handled accordingly.
             */
            case 101:

                try {
                    switch (resultCode) {
                        // Accepting the settings dialog restarts updates. Declining it closes the
                        // screen with the slide animation, as a permission denial does.
                        case Activity.RESULT_OK:
                            startLocationUpdates();
                            break;
                        case Activity.RESULT_CANCELED:
                            // Go back to previous Activity
                            finish();
                            overridePendingTransition(
                                    R.anim.slide_in_up,
                                    R.anim.slide_out_up
                            );
                            break;
                    }
                } catch (IllegalArgumentException | NullPointerException e) {
                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            this,
                            true,
                            "Alert !",
                            "Something went wrong !"
                    );
                    e.printStackTrace();
                }

                break;


            // Proceed after image capture or selection
            case imagePickRequestCode:

                try {
                    // Any result other than RESULT_OK, such as a cancelled chooser, leaves
                    // imageUri and the preview as they were.
                    if (resultCode == RESULT_OK) {

                        // Get the file from URI returned by
                        // the Gallery/File chooser Intent
                        imageUri = (data != null && data.getData() != null) ?
                                data.getData() : FileUtils.getUri(imageFile);

                        if (imageUri != null) {
                            // Sends the image to the cropper, which saves it as JPEG at quality
                            // 25. Its result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage
                                    .activity(imageUri)
                                    .setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .start(this);
                        } else {
                            AppUtils.showSnackbar(
                                    coordinatorLayout,
                                    this,
                                    true,
                                    "Alert !",
                                    "Something went wrong !"
                            );
                        }
                    }
                } catch (IllegalArgumentException | NullPointerException e) {
                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            this,
                            true,
                            "Alert !",
                            "Something went wrong !"
                    );
                    e.printStackTrace();
                }

                break;


            // Save the cropped image and show a preview
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                try {
                    // With null data, the result can be null. The later result.getUri() then
                    // throws a NullPointerException, which the catch turns into the generic alert.
                    final CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // Only a RESULT_OK crop changes the preview and imageUri. If the cropped
                    // file's path cannot be resolved, nothing visible happens.
                    if (resultCode == RESULT_OK) {

                        Uri croppedUri = result.getUri();

                        // Get the file path from URI
                        String filePath = FileUtils.getPath(this, croppedUri);

                        // Check if filePath is not empty/null
                        if (filePath != null) {

                            // Retrieve file information
                            imageFile = FileUtils.getFile(this, croppedUri);
                            // The size in megabytes is computed for the log line only.
                            double size = AppUtils.getFileSizeInMb(imageFile);

                            Log.v(TAG, "file_size(MB): " + size + "" +
                                    "\n file_name: " + imageFile.getName() +
                                    "\n file_path: " + filePath);

                            // The whole cropped bitmap is decoded for the preview. Once it is set,
                            // getDrawable() is non-null, which satisfies the image check for
                            // submit and for the completion status.
                            Bitmap previewImage = MediaStore.Images.Media.getBitmap(
                                    getContentResolver(), croppedUri
                            );
                            imagePreview.setImageBitmap(previewImage);
                            captureHintView.setVisibility(View.GONE);
                            // From here on imageUri points at the cropped image, which
                            // submitInspection uploads and drafts store as a path.
                            imageUri = croppedUri;
                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        // Crop errors are printed and reported with the generic alert; other
                        // result codes are ignored.
                        result.getError().printStackTrace();
                        AppUtils.showSnackbar(
                                coordinatorLayout,
                                this,
                                true,
                                "Alert !",
                                "Something went wrong !"
                        );
                    }
                } catch (IOException | IllegalArgumentException | NullPointerException e) {
                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            this,
                            true,
                            "Alert !",
                            "Something went wrong !"
                    );
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * super.onBackPressed() already finishes the activity. The transition set next replaces the
     * default exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Go back to previous Activity
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    /**
     * Runs the same four checks as submit validation, without the connectivity test. Example:
     * image and status present but remarks empty gives 675; all four present gives 35.
     */
    private int getCompletionStatus() {
        boolean hasImage = true, hasStatus = true,
                hasRemarks = true, hasAddress = true;

        if (imagePreview.getDrawable() == null) {
            hasImage = false;
        }

        if (statusSpinner.getSelectedItem() == null) {
            hasStatus = false;
        }

        // A remark made only of spaces counts as filled here, because the text is not trimmed
        // before isEmpty().
        if (remarksEditText.getText().toString().isEmpty()) {
            hasRemarks = false;
        }

        if (addressEditText.getText().toString().isEmpty()) {
            hasAddress = false;
        }

        // 675 marks an incomplete draft, 35 a complete one
        if (!hasImage || !hasStatus ||
                !hasRemarks || !hasAddress) {
            return 675;
        }

        return 35;
    }

    /**
     * Every button press first stamps the time and copies the current coordinates, the capture
     * button included. With no fix yet, the coordinates become 0.0 and the geo address becomes
     * "N/A".
     */
    @Override
    public void onClick(View view) {

        creationDateTime = dateFormat.format(Calendar.getInstance().getTime());
        latitude = (currentLocation != null) ? currentLocation.getLatitude() : 0.0;
        longitude = (currentLocation != null) ? currentLocation.getLongitude() : 0.0;
        // This freshly computed address is what a draft update stores. A new draft stores the text
        // shown by geoAddressView instead.
        String geoAddress = (currentLocation != null) ?
                AppUtils.getAddress(this, latitude, longitude) : "N/A";

        Log.v(TAG, "User Location Info===>" + " LAT: " + latitude +
                ",\nLONG: " + longitude + ",\nGEO-ADDRESS: " + geoAddress);

        switch (view.getId()) {
            // Load System Camera, File Manager or Gallery
            case R.id.capture_image_button:
                // The result returns to onActivityResult under imagePickRequestCode.
                startActivityForResult(createImageChooserIntent(), imagePickRequestCode);
                break;

            case R.id.submit_button:
                // Checks run in a fixed order: image, status, remarks, address, connectivity. The
                // first one that fails shows its snackbar and stops the submit.
                if (imagePreview.getDrawable() == null) {
                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            this,
                            true,
                            "Info !",
                            "Inspection image is compulsory !"
                    );
                } else if (statusSpinner.getSelectedItem() == null) {
                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            this,
                            true,
                            "Info !",
                            "Select inspection status !"
                    );
                } else if (remarksEditText.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            this,
                            true,
                            "Info !",
                            "Inspection remarks is compulsory !"
                    );
                } else if (addressEditText.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            this,
                            true,
                            "Info !",
                            "Please enter your address !"
                    );
                } else if (NetworkUtils.getConnectivityStatus(this) == AppConstants.TYPE_NOT_CONNECTED) {
                    // Connectivity is checked last, so form errors are reported even when the
                    // device is offline.
                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            this,
                            true,
                            "Info !",
                            "No internet connection found !"
                    );
                } else {
                    // Show Progress Dialog
                    progressDialog.show();

                    // Submit the inspection
                    submitInspection();
                }
                break;

            case R.id.submit_draft_button:

                // Holds the affected-row count from the update path or the new row id from the
                // insert path. In both cases a value above zero counts as saved.
                long rowId;
                // Uri.EMPTY stands in when no image was chosen, so FileUtils.getPath is never
                // passed a null Uri.
                String filePath = FileUtils.getPath(this,
                        (imageUri != null) ? imageUri : Uri.EMPTY);

                // Update draft if this record is coming from Drafts list
                if (pageType != null && pageType.equals("page_draft")) {
                    // Rewrites every column of the draft row whose unique_id matches, so the draft
                    // keeps its key while all its values are replaced.
                    ContentValues values = new ContentValues();
                    values.put("unique_id", uniqueId);
                    values.put("maintenance_status_id", maintenanceStatusId);
                    values.put("parking_lot_id", parkingLotId);
                    values.put("parking_lot_title", parkingLotTitleView
                            .getText().toString().trim());
                    values.put("remarks", remarksEditText.getText().toString().trim());
                    values.put("creation_date_time", creationDateTime);
                    values.put("inspection_user_address", addressEditText.getText()
                            .toString().trim());
                    values.put("inspection_geo_address", geoAddress);
                    values.put("latitude", latitude);
                    values.put("longitude", longitude);
                    values.put("image_path", filePath);
                    // Records 675 or 35, depending on whether all four form parts were present
                    // when the draft was saved.
                    values.put("completion_status", getCompletionStatus());
                    rowId = databaseHelper.updateWhereEquals(
                            "drafts_parking_lot_table", values, "unique_id", uniqueId);
                } else {
                    // A new draft is keyed by the uniqueId generated in onCreate, and takes its
                    // geo address from the on-screen text.
                    rowId = databaseHelper.insertDraftParkingLot(
                            uniqueId,
                            maintenanceStatusId,
                            parkingLotId,
                            parkingLotTitleView.getText().toString().trim(),
                            remarksEditText.getText().toString().trim(),
                            creationDateTime,
                            addressEditText.getText().toString().trim(),
                            geoAddressView.getText().toString().trim(),
                            latitude,
                            longitude,
                            filePath,
                            getCompletionStatus()
                    );
                }

                // Show alert dialog if inserted successfully
                if (rowId > 0) {

                    // The dialog is not cancellable, so OK is the only way to leave it, and OK
                    // also finishes the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this,
                            R.style.DialogSlideAnim
                    );
                    builder.setCancelable(false);
                    builder.setTitle("Draft Created !");
                    builder.setMessage("Data successfully saved as a Draft !");
                    builder.setPositiveButton(
                            "OK !",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Close dialog
                                    dialogInterface.dismiss();

                                    // Close current activity as well
                                    CreateParkingInspectionActivity.this.finish();
                                }
                            }
                    );
                    builder.show();
                } else {
                    // When saving fails, any row stored under this uniqueId is deleted before the
                    // failure snackbar is shown.
                    databaseHelper.deleteWhereEquals(
                            "drafts_parking_lot_table",
                            "unique_id",
                            uniqueId
                    );

                    AppUtils.showSnackbar(
                            coordinatorLayout,
                            this,
                            true,
                            "Sorry !",
                            "Please try again later !"
                    );
                }

                break;
        }
    }

    /**
     * Work happens in this order: views, intent extras, permissions and location, the database
     * helper, uniqueId, the API client, userId, spinner, listeners, then the draft prefill. The
     * prefill must come last, because it overrides uniqueId and parkingLotId and reads statusList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the shared form. The code below swaps one selector section for the
        // parking lot title.
        setContentView(R.layout.activity_ptu_project_creation);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id
                .coordinatorLayout);
        captureHintView = (TextView) findViewById(R.id.image_capture_text_view);
        draweeView = (SimpleDraweeView) findViewById(R.id.ptu_simple_drawee_view);
        imagePreview = (ImageView) findViewById(R.id.ptu_image_view);
        statusSpinner = (Spinner) findViewById(R.id.maintenance_status_spinner);

        // Hide the PTU type selector and show the parking lot title instead
        findViewById(R.id.layout_ptu_types).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layout_text_view)).setVisibility(View.VISIBLE);
        parkingLotTitleView = (TextView) findViewById(R.id.parking_lot_text_view);
        ImageButton imageButton = (ImageButton) findViewById(R.id.capture_image_button);

        remarksEditText = (EditText) findViewById(R.id.ptu_remarks_edit_text);
        addressEditText = (EditText) findViewById(R.id.ptu_address_edit_text);
        geoAddressView = (TextView) findViewById(R.id.geo_address_text_view);
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map_fragment);

        Button submitButton = (Button) findViewById(R.id.submit_button);
        Button submitDraftButton = (Button) findViewById(R.id
                .submit_draft_button);

        // Made non-cancellable, so while a submit is in flight only the request callback can close
        // it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        // Add title and back button to the toolbar
        getSupportActionBar().setTitle("Create Parking Inspection");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get the passed Page Type
        if (getIntent() != null) {
            // Reads four extras: the page type, an image Uri (used for drafts), the parking lot id
            // and a serializable draft record.
            pageType = getIntent().getStringExtra("page_type");
            imageUri = getIntent().getParcelableExtra("image_path");
            // -1927 is what parkingLotId gets when the caller passes no id. A draft later
            // overwrites it.
            parkingLotId = getIntent().getIntExtra("parking_lot_id", -1927);
            // Stays null unless the caller passed "drafts_data". The prefill at the end of
            // onCreate dereferences it whenever the page type is "page_draft".
            draftRecord = (HawkerRecord) getIntent().getSerializableExtra("drafts_data");

            // Set the parking lot title received from calling page
            parkingLotTitleView.setText(getIntent().getStringExtra("title"));
        }

        // Set Image in case of an already existing draft
        if (imageUri != null && pageType.equals("page_draft")) {
            // Decodes the stored draft image from its file path, so the preview drawable counts as
            // an existing image for submit and for the completion status.
            imagePreview.setImageBitmap(
                    BitmapFactory.decodeFile(
                            FileUtils.getPath(this, imageUri)
                    )
            );

            // Hides the capture hint once a draft image is showing, as onActivityResult does after
            // a crop.
            captureHintView.setVisibility(View.GONE);
        }

        // Check for Android 6.0+ runtime permissions
        if ((ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED)) {

            // When permissions are granted, location updates start. When any are denied, the
            // screen closes, the same way a declined settings dialog does.
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // Start location updates once permissions are granted
                    startLocationUpdates();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    // Go back to previous Activity
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            };

            // Check and request missing or ungranted permissions as required
            TedPermission
                    .with(this)
                    .setPermissionListener(permissionListener)
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .check();
        } else {
            // Start location updates
            startLocationUpdates();
        }

        // Create an instance of the Db Helper class
        databaseHelper = new AppDatabaseHelper(this);

        // Generate unique inspection ID
        uniqueId = AppUtils.generateUniqueId(AppUtils.getUserProfile(this).getUserId());

        // Initialize the inspection Api object
        inspectionApi = ApiClient
                .getClient()
                .create(OfficerApiService.class);

        // userId is sent as a plain string argument in the submit call, not as a multipart part.
        userId = AppUtils.getUserProfile(this).getUserId();

        // Set maintenance statuses in the Spinner
        populateStatusSpinner();

        // Handle the Clickable views
        imageButton.setOnClickListener(this);
        // Submit and draft share this activity's onClick, which tells them apart by view id.
        submitButton.setOnClickListener(this);
        submitDraftButton.setOnClickListener(this);

        // Prepare the form in case of an existing draft record
        if (pageType != null && pageType.equals("page_draft")) {

            // Populate the fields as with the received draft record
            parkingLotId = draftRecord.getInspectedBy();
            // Takes the draft's stored key from getLongitude(), so later updates and deletes
            // target the existing row and not the newly generated id.
            uniqueId = draftRecord.getLongitude();

            // Select the status type in the Spinner
            for (int i = 0; i < statusList.size(); i++) {
                // Status ids are compared with the draft's getWardId(). If several match, the last
                // one wins; if none do, the spinner keeps its default selection. The selection
                // change is what sets maintenanceStatusId.
                if (statusList.get(i).getCount() == draftRecord.getWardId()) {
                    statusSpinner.setSelection(i);
                }
            }

            // Populate other fields as well
            parkingLotTitleView.setText(draftRecord.getCustomAddress());
            remarksEditText.setText(draftRecord.getDepartment());
            addressEditText.setText(draftRecord.getLatitude());
            geoAddressView.setText(draftRecord.getFirstName());
        }
    }

    /**
     * Only the maintenance status spinner is handled. The position indexes statusList because both
     * were built in the same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Any other adapter view reporting a selection is ignored.
        switch (adapterView.getId()) {
            // Maintenance Status ID
            case R.id.maintenance_status_spinner:
                // Get the Maintenance Status ID
                maintenanceStatusId = statusList.get(position).getCount();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Stops auto-management and disconnects the client only while it is connected. Fused updates
     * are removed in either case.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stop auto-management and disconnect the ApiClient
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.stopAutoManage(this);
            apiClient.disconnect();
        }

        // Stop Location Update
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        // When apiClient is null (permissions not yet granted), nothing resumes here, and the
        // permission grant starts updates instead.
        super.onResume();
        if (apiClient != null) {
            // onPause disconnects the client, so connect it again before resuming updates
            if (!apiClient.isConnected()) {
                apiClient.connect();
            }
            // Registers the same callback again, replacing any earlier request instead of adding a
            // second one.
            startLocationUpdates();
            Log.d(TAG, "Location update resumed ..............");
        }
    }

    @Override
    public void onStart() {
        // Reconnects on every start. onStop disconnects, so connection tracks whether the activity
        // is visible.
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // The log shows the state right after disconnect(), which is expected to read false.
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        if (apiClient != null) {
            apiClient.disconnect();
            Log.d(TAG, "isConnected ..............: " + apiClient.isConnected());
        }
    }
}
