/*
 * Collects a zonal task (title, description, address, priority, an optional due date and one
 * cropped image) while tracking the device location on a map. It then either passes the data to
 * ZonalOfficerFilterActivity through the "ZONAL_MODULE_PREFS" shared preferences or saves it as a
 * row in "drafts_zonal_table". onCreate binds the views and, when page_type is "page_draft",
 * prefills them from a HawkerRecord. It then either starts location updates or asks for
 * permissions, and fills the priority spinner last. Location fixes flow from a fused-provider
 * callback into onLocationChanged and then to onMapReady, which draws the marker and writes the
 * geocoded address that a saved draft later reads. Image selection runs as a chain of activity
 * results (chooser, then crop, then preview), and the GoogleApiClient is connected and
 * disconnected across onStart, onPause, onResume and onStop.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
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
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.HawkerRecord;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The lint suppression covers the two SimpleDateFormat fields below, which are built without an
 * explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class AddZonalTaskActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener,
        OnMapReadyCallback {

    /**
     * Log tag taken from the runtime class's simple name, so a subclass would log under its own
     * name.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Request code for the image chooser; it is final so it can be a case label in
     * onActivityResult, next to 101 for the location-settings dialog and the crop library's own
     * code.
     */
    private final int pickImageRequestCode = 1001;
    /**
     * uniqueId comes from the user id in onCreate and is replaced by the draft's id in draft mode.
     * It names the temp camera file, the prefs entry and the draft row. dueDate holds a
     * "yyyy-MM-dd" string, is reset to "" when the switch is turned off, and stays null if never
     * set.
     */
    private String uniqueId, pageType, creationDateTime, dueDate;

    /**
     * hasDueDate mirrors the switch as 1 or 0. priorityId holds getCount() of the selected Slot,
     * not the spinner position.
     */
    private int userId, priorityId, hasDueDate;

    /**
     * imageFile is the cropped result that both save paths read; cameraImageFile is only the
     * target the camera app writes into before cropping.
     */
    private File imageFile;
    private File cameraImageFile;
    /**
     * Snapshot of the fix taken on each click, 0 when there is no fix; onMapReady uses its own
     * local copies instead.
     */
    private double latitude, longitude;

    private TextView captureImageText, dueDateTextView, geoAddressTextView;
    private EditText titleEditText, descriptionEditText, addressEditText;
    private Switch dueDateSwitch;
    private ImageView taskImageView;
    private LinearLayout dueDateLayout;
    private Spinner prioritySpinner;

    /**
     * Parallel to the spinner labels: spinner position i maps to priorityList.get(i).
     */
    private List<Slot> priorityList;

    private ProgressDialog progressDialog;

    /**
     * dateTimeFormat stamps creationDateTime on every click; dateFormat normalises the picked due
     * date.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private AppDatabaseHelper dbHelper;

    /**
     * Set only in draft mode; loadPriorities and onCreate read it only under the same "page_draft"
     * check.
     */
    private HawkerRecord draftData;

    /**
     * Created on every startLocationUpdates call; stopLocationUpdates relies on it being set
     * whenever locationCallback is.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Built lazily on the first startLocationUpdates call; whether it is null decides if onStart,
     * onResume and onPause touch location at all.
     */
    private GoogleApiClient apiClient;
    private LocationCallback locationCallback;
    /**
     * Latest fix, or null if the last result carried none; both onMapReady and onClick fall back
     * when it is null.
     */
    private Location currentLocation;
    private MapFragment mapFragment;

    /**
     * Reads the priorities through a fresh database helper, builds labels in the same order,
     * attaches the adapter and listener, and in draft mode selects the stored priority. It needs
     * draftData, so onCreate calls it only after the draft has been unpacked.
     */
    private void loadPriorities() {
        priorityList = new AppDatabaseHelper(this).getPriorities();

        // Raw list of label strings, kept index-aligned with priorityList.
        List priorityLabels = new ArrayList();
        for (int i = 0; i < priorityList.size(); i++) {
            priorityLabels.add(priorityList.get(i).getLabel());
        }

        prioritySpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, priorityLabels));
        prioritySpinner.setOnItemSelectedListener(this);

        if (pageType != null) {
            if (pageType.equals("page_draft")) {
                for (int i = 0; i < priorityList.size(); i++) {
                    // The draft keeps its priority as a module id, which is matched against each
                    // Slot's count rather than its position. With several matches the last one
                    // wins; with none, the spinner keeps its default first entry.
                    if (draftData.getModuleId() == priorityList.get(i).getCount()) {
                        prioritySpinner.setSelection(i, true);
                    }
                }
            }
        }
    }

    // Creates the temp file the camera writes to and returns its content uri
    private Uri createImageUri() {
        // The file name depends only on uniqueId, so a second capture for the same task reuses and
        // overwrites the same cache file.
        cameraImageFile = new File(getExternalCacheDir(), uniqueId + "_temp_ndmc.jpg");
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app or getUriForFile throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraImageFile);
    }

    /**
     * Runs the checks in a fixed order; the first one that fails shows its toast and returns
     * false, so only one message appears. For example, with both title and description empty, only
     * the title toast shows. The due date is required only while the switch is on, and image and
     * location are not checked.
     */
    private boolean validateTaskForm() {
        if (dueDateSwitch.isChecked() && dueDateTextView.getText().toString().isEmpty()) {
            AppUtils.showToast(this, "Please select due date !", 2);

        } else if (titleEditText.getText().toString().isEmpty()) {
            AppUtils.showToast(this, "Please enter task title !", 2);

        } else if (descriptionEditText.getText().toString().isEmpty()) {
            AppUtils.showToast(this, "Please enter task description !", 2);

        } else if (addressEditText.getText().toString().isEmpty()) {
            AppUtils.showToast(this, "Please enter your address !", 2);

        } else {
            return true;
        }

        return false;
    }

                    /**
                     * Applies the same four checks in the same order as validateTaskForm; only the
                     * draft button calls it.
                     */
                    private boolean validateDraftForm() {
                        if (dueDateSwitch.isChecked() && dueDateTextView.getText().toString().isEmpty()) {
                            AppUtils.showToast(this, "Please select due date !", 2);

                        } else if (titleEditText.getText().toString().isEmpty()) {
                            AppUtils.showToast(this, "Please enter task title !", 2);

                        } else if (descriptionEditText.getText().toString().isEmpty()) {
                            AppUtils.showToast(this, "Please enter task description !", 2);

                        } else if (addressEditText.getText().toString().isEmpty()) {
                            AppUtils.showToast(this, "Please enter your address !", 2);

                        } else {
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }

                    /**
                     * Called by locationCallback with each result's last location. It stores the
                     * fix and requests the map, so each fix redraws the marker in onMapReady,
                     * roughly every 2 to 3 seconds given the request intervals.
                     */
                    @Override
                    public void onLocationChanged(Location location) {
                        currentLocation = location;

                        Log.d(tag, "Firing onLocationChanged ..............");
                        // A null fix still overwrites currentLocation first, so onClick then falls
                        // back to coordinates 0 and the address "N/A".
                        if (currentLocation != null) {

                            mapFragment.getMapAsync(this);

                            Log.d(tag, "LAT: " + currentLocation.getLatitude() + ",\nLONG: " +
                                    currentLocation.getLongitude());
                        }
                    }

                    /**
                     * Runs after apiClient.connect(). It requests updates again and then checks
                     * the device location settings, showing the system dialog when they need
                     * changing.
                     */
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d(tag, "onConnected - isConnected ...............: " + apiClient.isConnected());

                        // Since apiClient already exists here, startLocationUpdates skips the
                        // builder and only registers a new high-accuracy request with the same
                        // callback.
                        if (apiClient.isConnected()) {
                            startLocationUpdates();
                        }
                        Log.i(tag, "GoogleApiClient connected");

                        LocationRequest locationRequest = new LocationRequest();
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                                .addLocationRequest(locationRequest);
                        // Marks location as required for this request, so the settings resolution
                        // dialog is offered to the user.
                        builder.setAlwaysShow(true);

                        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                                .checkLocationSettings(apiClient, builder.build());
                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(LocationSettingsResult result) {
                                final Status status = result.getStatus();
                                switch (status.getStatusCode()) {

                                    case LocationSettingsStatusCodes.SUCCESS:
                                        // All location settings are satisfied.
                                        break;

                                    // The dialog's answer returns to onActivityResult under
                                    // request code 101: OK restarts updates and cancel closes the
                                    // screen. If the intent cannot be sent, the exception is
                                    // ignored and the screen stays open with the current settings.
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        // you need to ask user to enable it
                                        try {
                                            // Show the dialog by calling startResolutionForResult()
                                            // And check the result in onActivityResult().
                                            status.startResolutionForResult(AddZonalTaskActivity.this, 101);

                                        } catch (IntentSender.SendIntentException e) {
                                            // Ignore the error.
                                        }
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(tag, "Connection failed: " + result.toString());
                    }

                    /**
                     * Clears the map first, so only one marker exists at a time. The geocoded
                     * address written here is what a saved draft reads back as
                     * inspection_geo_address.
                     */
                    @Override
                    public void onMapReady(final GoogleMap googleMap) {
                        googleMap.clear();

                        if (currentLocation != null) {
                            final double latitude = currentLocation.getLatitude(), longitude = currentLocation.getLongitude();

                            // Add a marker at the current location and move the camera
                            LatLng latLng = new LatLng(latitude, longitude);
                            // AppUtils.getAddress returns markup that is rendered through
                            // Html.fromHtml; submit_draft later saves this view's plain text.
                            geoAddressTextView.setText(Html.fromHtml(AppUtils.getAddress(this, latitude, longitude)));

                            // The snippet joins the coordinates with a comma, e.g. "12.5, 77.25",
                            // and the icon is a bitmap made from a drawable resource.
                            Marker mMarker = googleMap.addMarker(new MarkerOptions().position(latLng)
                                    .title("Your Coordinates").snippet(String.valueOf(latLng.latitude) + ", " + String.valueOf(latLng.longitude))
                                    .icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(AddZonalTaskActivity.this,
                                            R.drawable.ic_placeholder))));

                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            // The camera is moved without animation to the point and then animated
                            // to zoom level 18.
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18.0f));

                            mMarker.showInfoWindow();
                        }
                    }

                    /**
                     * The action-bar up arrow behaves exactly like back, including the slide-out
                     * animation.
                     */
                    @Override
                    public boolean onSupportNavigateUp() {
                        onBackPressed();
                        return true;
                    }

                    // Create chooser to identify different type of image sources
                    public Intent createImageChooserIntent() {

                        // Called first so cameraImageFile is set before any app starts;
                        // onActivityResult falls back to that file when the camera returns no
                        // data.
                        Uri outputUri = createImageUri();
                        List allIntents = new ArrayList();
                        PackageManager packageManager = getPackageManager();

                        // collect all camera intents (only for... well... the camera)
                        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // One explicit intent is built for each activity that handles image
                        // capture, each with EXTRA_OUTPUT pointing at the temp file.
                        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

                        for (ResolveInfo res : listCam) {
                            // The grant flags are added to captureIntent itself before each copy,
                            // so every copy carries them. Older releases instead grant the uri
                            // explicitly to each camera package.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else { // Older versions need an explicit grant
                                grantUriPermission(res.activityInfo.packageName, outputUri,
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                            Intent intent = new Intent(captureIntent);
                            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                            intent.setPackage(res.activityInfo.packageName);
                            if (outputUri != null) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                            }

                            allIntents.add(intent);
                        }

                        // Collect all gallery intents
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                        galleryIntent.setType("image/*");

                        // Gallery apps get no output uri; their pick comes back in the result's
                        // data.
                        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
                        for (ResolveInfo res : listGallery) {
                            Intent intent = new Intent(galleryIntent);
                            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                            intent.setPackage(res.activityInfo.packageName);

                            allIntents.add(intent);
                        }

                        // The last intent is the main one unless the documents UI is in the list
                        Intent mainIntent = (Intent) allIntents.get(allIntents.size() - 1);
                        // The default main intent is the last one collected, replaced by the
                        // system documents UI if present. It is removed from the list so it is not
                        // offered twice. A NullPointerException from an intent without a component
                        // is caught, so the chooser is still built.
                        try {
                            for (Intent intent : (List<Intent>) allIntents) {
                                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                                    mainIntent = intent;
                                    break;
                                }
                            }
                            allIntents.remove(mainIntent);
                        } catch (NullPointerException ne) {
                            ne.printStackTrace();
                        }

                        // Create a chooser from the main intent
                        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

                        // Add all other intents
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) allIntents.toArray(new Parcelable[allIntents.size()]));

                        return chooserIntent;
                    }

                    // Tells your activity to start requesting location updates.
                    protected void startLocationUpdates() {

                        // Kick off the flow by creating GoogleApiClient.
                        if (apiClient == null) {
                            // The first call builds the client (auto-managed with this activity as
                            // the failure listener), connects it and creates the callback; later
                            // calls skip this. Each call then builds a new request and registers
                            // for updates again.
                            apiClient = new GoogleApiClient.Builder(this)
                                    .addApi(LocationServices.API)
                                    .enableAutoManage(this, this)
                                    .addConnectionCallbacks(this)
                                    .useDefaultAccount()
                                    .addOnConnectionFailedListener(this)
                                    .build();
                            // Connecting leads to onConnected, which calls back into this method,
                            // so updates are requested a second time there.
                            apiClient.connect();

                            // Creates a callback for receiving location events.
                            locationCallback = new LocationCallback() {
                                @Override
                                public void onLocationResult(LocationResult locationResult) {
                                    // Passes the last location of the batch, which may be null, to
                                    // the same handler the LocationListener path uses.
                                    onLocationChanged(locationResult.getLastLocation());
                                }
                            };
                        }

                        // Starting the Location Updates
                        locationClient = LocationServices.getFusedLocationProviderClient(this);

                        // Creates a request for location updates.
                        LocationRequest locationRequest = new LocationRequest();
                        // Updates are requested every 3000 ms, but may arrive as often as every
                        // 2000 ms when another client drives them.
                        locationRequest.setInterval(3000);
                        locationRequest.setFastestInterval(2000);
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                        // Get the current location settings of the device.
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                        builder.addLocationRequest(locationRequest);
                        LocationSettingsRequest locationSettingsRequest = builder.build();

                        //Get the SettingsClient used to check location settings
                        SettingsClient client = LocationServices.getSettingsClient(this);
                        // Check the current location settings before making any location requests.
                        client.checkLocationSettings(locationSettingsRequest);

                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Permissions are requested in onCreate; updates are requested either way
                        }
                        // Results are delivered on the looper of the calling thread, and the
                        // callback is the one created with the client.
                        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    }

                    // Stops location updates, called from onPause.
                    protected void stopLocationUpdates() {
                        // locationCallback is only set alongside a client, so a non-null callback
                        // means locationClient is also set.
                        if (locationCallback != null) {
                            locationClient.removeLocationUpdates(locationCallback);
                            Log.d(tag, "Location update stopped ..............");
                        }
                    }

                    /**
                     * Dispatches on the request code: location settings (101), image chooser, then
                     * crop. IOException, IllegalArgumentException and NullPointerException from
                     * any branch end in one generic toast.
                     */
                    @Override
                    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                        try {
                            switch (requestCode) {

                                case 101:
                                    switch (resultCode) {
                                        case Activity.RESULT_OK:
                                            startLocationUpdates();
                                            break;

                                        case Activity.RESULT_CANCELED:
                                            // Declining the location-settings dialog closes the
                                            // screen with the same animation as back.
                                            finish();
                                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                            break;

                                        default:
                                            break;
                                    }
                                    break;

                                case pickImageRequestCode:
                                    switch (resultCode) {
                                        case Activity.RESULT_OK:
                                            Uri selectedImage = null;
                                            // A gallery pick puts its uri in data. The camera
                                            // writes to cameraImageFile and may return no data, so
                                            // that file is used instead.
                                            if (data != null && data.getData() != null) {
                                                selectedImage = data.getData();
                                            } else {
                                                // With EXTRA_OUTPUT set, the camera writes to
                                                // cameraImageFile and may return no data, so the
                                                // file is used then. A gallery pick returns its uri
                                                // in the data.
                                                selectedImage = FileUtils.getUri(cameraImageFile);
                                            }
                                            // Every chosen image goes through the crop screen,
                                            // which compresses to JPEG at quality 25 and reports
                                            // back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                                            if (selectedImage != null)
                                                CropImage.activity(selectedImage).setOutputCompressQuality(25).setOutputCompressFormat(Bitmap.CompressFormat.JPEG).start(this);
                                            else
                                                AppUtils.showToast(this, "Something went wrong !", 0);
                                            break;
                                    }
                                    break;

                                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                                    switch (resultCode) {
                                        case Activity.RESULT_OK:
                                            Uri resultUri = result.getUri();
                                            // If the path cannot be resolved, nothing changes and
                                            // any earlier image stays selected.
                                            String mediaPath = FileUtils.getPath(this, resultUri);

                                            if (mediaPath != null) {
                                                // imageFile is replaced only after a successful
                                                // crop; both save buttons read it.
                                                imageFile = FileUtils.getFile(this, resultUri);
                                                // Get the file instance
                                                double fileSize = AppUtils.getFileSizeInMb(imageFile);
                                                Log.v(tag, "file_size(MB): " + fileSize + "\n file_name: " + imageFile.getName() + "\n file_path: " + mediaPath);

                                                Bitmap bitmapProfileImage = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                                                taskImageView.setImageBitmap(bitmapProfileImage);
                                                captureImageText.setVisibility(View.GONE);
                                            }
                                            break;

                                        case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
                                            result.getError().printStackTrace();
                                            AppUtils.showToast(this, "Something went wrong !", 0);
                                            break;
                                    }
                                    break;

                                default:
                                    break;
                            }

                        } catch (IOException | IllegalArgumentException | NullPointerException e) {
                            // The toast is the only feedback; the current image and form state are
                            // left as they were.
                            AppUtils.showToast(this, "Something went wrong !", 0);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBackPressed() {
                        finish();
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }

                    /**
                     * Turning the switch on only shows the date row. Turning it off also clears
                     * dueDate to "" and the shown text, so a later save stores no date.
                     */
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean val) {
                        if (val) {
                            hasDueDate = 1;
                            dueDateLayout.setVisibility(View.VISIBLE);
                        } else {
                            hasDueDate = 0;
                            dueDate = "";
                            dueDateTextView.setText(null);
                            dueDateLayout.setVisibility(View.GONE);
                        }
                    }

                    /**
                     * Every click, including image or date taps, first stamps the current time and
                     * snapshots and geocodes the location before dispatching on the view id.
                     */
                    @Override
                    public void onClick(View view) {
                        // Getting User Location
                        Calendar calendar = Calendar.getInstance();
                        creationDateTime = dateTimeFormat.format(calendar.getTime());

                        // Without a fix, both coordinates become 0 and the address becomes "N/A".
                        latitude = currentLocation != null ? currentLocation.getLatitude() : 0;
                        longitude = currentLocation != null ? currentLocation.getLongitude() : 0;
                        String address = currentLocation != null ? AppUtils.getAddress(this, latitude, longitude) : "N/A";
                        Log.v(tag, "User Location Info===> LAT: " + latitude + ",\nLONG: " + longitude + ",\nGEO-ADDRESS: " + address);

                        switch (view.getId()) {
                            case R.id.capture_image_button:
                                startActivityForResult(createImageChooserIntent(), pickImageRequestCode);
                                break;

                            case R.id.due_date_text_view:
                                final DatePickerDialog dueDatePickerDialog = new DatePickerDialog(this,
                                        R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                        try {
                                            // The picker's month is zero-based, hence +1. Parsing
                                            // and re-formatting pads the parts, so year Y, month
                                            // 0, day 5 gives "Y-1-5" and is stored as "Y-01-05".
                                            dueDate = dateFormat.format(dateFormat.parse(year + "-" + (month + 1) + "-" + day));
                                            dueDateTextView.setText(AppUtils.formatDate(dueDate));

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                                // Subtracting one second from now as the minimum keeps today
                                // itself selectable.
                                dueDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                                dueDatePickerDialog.show();
                                break;

                            // Writes every form value into shared preferences for the next screen
                            // and opens ZonalOfficerFilterActivity with the same page_type. This
                            // activity stays in the back stack.
                            case R.id.next_button:
                                if (validateTaskForm()) {
                                    SharedPreferences.Editor editor = getSharedPreferences("ZONAL_MODULE_PREFS", MODE_PRIVATE).edit();

                                    editor.putInt("priority_id", priorityId);
                                    editor.putInt("has_due_date", hasDueDate);
                                    editor.putString("unique_id", uniqueId);
                                    // The image is stored as its file uri string, or "" when no
                                    // image was chosen.
                                    editor.putString("image_path", imageFile != null ? "" + FileUtils.getUri(imageFile) : "");
                                    editor.putString("edit_date", dueDate);
                                    editor.putString("key_task_title", titleEditText.getText().toString().trim());
                                    editor.putString("description", descriptionEditText.getText().toString().trim());
                                    editor.putString("custom_address", addressEditText.getText().toString().trim());
                                    // The address geocoded at click time is stored here, while a
                                    // saved draft uses the text shown under the map.
                                    editor.putString("challan_geo_address", address);
                                    editor.putString("latitude", String.valueOf(latitude));
                                    editor.putString("longitude", String.valueOf(longitude));

                                    editor.apply();

                                    Intent addZonalOfficersIntent = new Intent(this, ZonalOfficerFilterActivity.class);
                                    addZonalOfficersIntent.putExtra("page_type", pageType);
                                    startActivity(addZonalOfficersIntent);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }
                                break;

                            // In draft mode the existing row is updated by uniqueId; otherwise a
                            // new row is inserted. Both store 675 as the completion status and the
                            // image as a filesystem path.
                            case R.id.submit_draft_button:
                                if (validateDraftForm()) {
                                    long retVal = -1;
                                    String imagePath = "";

                                    if (imageFile != null) {
                                        Uri fileUri = FileUtils.getUri(imageFile);
                                        // The draft stores a plain path, which onCreate later
                                        // turns back into a File when the draft is reopened.
                                        imagePath = FileUtils.getPath(this, fileUri);
                                    }

                                    // If page type is "page_draft", update existing draft
                                    if (pageType != null && pageType.equals("page_draft")) {
                                        ContentValues cv = new ContentValues();
                                        cv.put("unique_id", uniqueId);

                                        cv.put("has_due_date", hasDueDate);
                                        cv.put("due_date", dueDate);
                                        cv.put("priority_id", priorityId);

                                        cv.put("task_title", titleEditText.getText().toString().trim());
                                        cv.put("description", descriptionEditText.getText().toString().trim());
                                        cv.put("inspection_user_address", addressEditText.getText().toString().trim());

                                        cv.put("creation_date_time", creationDateTime);
                                        cv.put("inspection_geo_address", geoAddressTextView.getText().toString().trim());

                                        cv.put("latitude", latitude);
                                        cv.put("longitude", longitude);
                                        cv.put("image_path", imagePath);
                                        cv.put("completion_status", 675);

                                        // Only the row whose unique_id equals this task's id is
                                        // changed.
                                        retVal = dbHelper.updateWhereEquals("drafts_zonal_table", cv,
                                                "unique_id", uniqueId);

                                    } else {
                                        // Creating a new draft with the specified uniqueId
                                        retVal = dbHelper.insertDraftZonal(uniqueId, hasDueDate, dueDate,
                                                priorityId, titleEditText.getText().toString().trim(),
                                                descriptionEditText.getText().toString().trim(),
                                                addressEditText.getText().toString().trim(),
                                                creationDateTime, geoAddressTextView.getText().toString().trim(),
                                                latitude, longitude, imagePath, 675);
                                    }

                                    // Any positive return from the insert or update counts as
                                    // saved.
                                    if (retVal > 0) {
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                                        builder.setCancelable(false).setTitle("Draft Created !".toUpperCase())
                                                .setMessage("Data successfully saved as a Draft !")
                                                .setPositiveButton("OK !", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Closing the dialog also finishes the screen; the
                                                        // dialog cannot be dismissed any other way because
                                                        // it is not cancelable.
                                                        finish();
                                                    }
                                                }).show();

                                    } else {
                                        // On failure, the row with this uniqueId is deleted, which
                                        // in draft mode includes the existing draft, and the user
                                        // is asked to retry.
                                        dbHelper.deleteWhereEquals("drafts_zonal_table",
                                                "unique_id", uniqueId);
                                        AppUtils.showToast(this, "Please try again later !", 2);
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    /**
                     * Order matters here. The views are bound first, then uniqueId and pageType
                     * are set, then the draft is unpacked, then location is started or permissions
                     * requested, and the priorities load last, since that step reads draftData.
                     */
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        setContentView(R.layout.activity_add_zonal_task);

                        taskImageView = (ImageView) findViewById(R.id.task_image_sdv);
                        captureImageText = (TextView) findViewById(R.id.image_capture_text_view);

                        dueDateSwitch = (Switch) findViewById(R.id.due_date_switch);
                        dueDateLayout = (LinearLayout) findViewById(R.id.layout_due_date);
                        dueDateTextView = (TextView) findViewById(R.id.due_date_text_view);

                        prioritySpinner = (Spinner) findViewById(R.id.priority_spinner);
                        titleEditText = (EditText) findViewById(R.id.title_edit_text);
                        descriptionEditText = (EditText) findViewById(R.id.description_edit_text);
                        addressEditText = (EditText) findViewById(R.id.custom_address_edit_text);
                        geoAddressTextView = (TextView) findViewById(R.id.geo_address_text_view);

                        // The map is a framework MapFragment, so it is found through
                        // getFragmentManager rather than the support manager.
                        mapFragment = (MapFragment) getFragmentManager()
                                .findFragmentById(R.id.map_fragment);

                        // Setting activity title
                        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
                        // The up arrow is handled by onSupportNavigateUp, which behaves like back.
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                        dueDateSwitch.setOnCheckedChangeListener(this);
                        dueDateTextView.setOnClickListener(this);
                        findViewById(R.id.capture_image_button).setOnClickListener(this);
                        findViewById(R.id.next_button).setOnClickListener(this);
                        findViewById(R.id.submit_draft_button).setOnClickListener(this);

                        dbHelper = new AppDatabaseHelper(this);
                        userId = AppUtils.getUserProfile(this).getUserId();
                        // A new id is made from the user id even in draft mode; the draft branch
                        // then overwrites it with the stored id.
                        uniqueId = AppUtils.generateUniqueId(userId);
                        pageType = getIntent().getStringExtra("page_type");

                        if (pageType != null) {
                            if (pageType.equals("page_draft")) {
                                draftData = (HawkerRecord) getIntent().getSerializableExtra("drafts_data");
                                uniqueId = draftData.getUniqueId();

                                hasDueDate = draftData.getHasDueDate();
                                dueDate = draftData.getDueDate();

                                titleEditText.setText(draftData.getTaskTitle());
                                descriptionEditText.setText(draftData.getDescription());
                                addressEditText.setText(draftData.getUserAddress());

                                if (!draftData.getAttachmentPath().isEmpty()) {
                                    // imageFile is set before the bitmap loads, so the path is
                                    // still saved again even if the preview fails.
                                    imageFile = new File(draftData.getAttachmentPath());
                                    try {
                                        Bitmap bitmapProfileImage = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                                FileUtils.getUri(imageFile));
                                        taskImageView.setImageBitmap(bitmapProfileImage);
                                        captureImageText.setVisibility(View.GONE);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Setting up due date if it is available
                                if (hasDueDate == 1) {
                                    // setChecked only reaches onCheckedChanged when the state
                                    // actually changes, so a draft with hasDueDate 0 keeps its
                                    // stored dueDate untouched.
                                    dueDateSwitch.setChecked(true);
                                    dueDateTextView.setVisibility(View.VISIBLE);
                                    dueDateTextView.setText(AppUtils.formatDate(dueDate));

                                } else {
                                    dueDateSwitch.setChecked(false);
                                }
                            }
                        }

                        // Built as non-cancelable with the loading message.
                        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
                        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
                        progressDialog.setCancelable(false);

                        // Enables location update request
                        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED || ActivityCompat
                                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) && ActivityCompat
                                .checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            // Updates start right away only if fine or coarse location and the
                            // camera are granted; the storage permissions are not part of this
                            // check.
                            startLocationUpdates();

                        } else {
                            // Requests all five permissions together. Granting starts location
                            // updates, and any denial closes the screen.
                            TedPermission.with(this).setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    startLocationUpdates();
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }
                            }).setGotoSettingButtonText("SETTINGS").setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
                        }

                        // Runs last, so in draft mode the stored priority can be matched against
                        // the loaded list.
                        loadPriorities();
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Stores the Slot's count as the priority, so every save reflects the
                        // current selection.
                        priorityId = priorityList.get(i).getCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }

                    /**
                     * Disconnects the client only when it is connected, then removes the fused
                     * updates through the shared callback.
                     */
                    @Override
                    public void onPause() {
                        super.onPause();

                        // Now stop the location updates.
                        if (apiClient != null) {
                            if (apiClient.isConnected()) {

                                // Auto-management is stopped before disconnecting, so the client
                                // stays disconnected until onStart or onResume reconnects it.
                                apiClient.stopAutoManage(this);
                                apiClient.disconnect();
                            }
                        }

                        stopLocationUpdates();
                    }

                    /**
                     * Once a client exists, updates are requested again. This also runs on first
                     * launch when permissions were already granted, since onCreate has created the
                     * client by then.
                     */
                    @Override
                    public void onResume() {
                        super.onResume();

                        // Resume location updates when the activity is back in the foreground
                        if (apiClient != null) {
                            startLocationUpdates();
                            Log.d(tag, "Location update resumed ..............");
                        }
                    }

                    /**
                     * Reconnecting leads to onConnected, which starts updates and repeats the
                     * settings check.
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
                     * Disconnects when the screen is no longer visible, and logs the resulting
                     * connection state.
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
