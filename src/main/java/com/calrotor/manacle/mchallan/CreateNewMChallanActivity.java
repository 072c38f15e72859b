/*
 * Collects the details for a new challan: the user's location, a cropped photo, a challan type, a
 * department and an optional hawker, then hands them to a form screen. onCreate asks for location,
 * camera and storage permissions, starts fused location updates and shows a blocking progress
 * dialog while two chained server requests fill the challan-type spinner, the hawker list and the
 * department spinner. Each location fix is stored in lastLocation and redraws a single map marker
 * and geo-address label. Spinner callbacks and the hawker dialog write actId, departmentId and
 * hawkerId, and the submit click reads them to pick the next activity and pass the values as
 * extras.
 */
package com.calrotor.manacle.mchallan;

import android.Manifest.permission;
import android.app.Dialog;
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.google.android.gms.location.SettingsClient;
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
import com.calrotor.manacle.activity.SectionActNdmcDetailActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.OfficerProfile;
import com.calrotor.manacle.model.StaffReport;
import com.calrotor.manacle.model.Topic;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.adapter.ContentListAdapter4;
import com.calrotor.manacle.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateNewMChallanActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * Reassigned by onCreate and by each loader before a request is made.
     */
    OfficerApiService apiService;
    AppDatabaseHelper sessionHelper;
    int userId, pageIndex;
    /**
     * Built from the logged-in user's id in onCreate and forwarded to the next screen as the
     * "unique_id" extra.
     */
    String uniqueId;

    /**
     * Shown once in onCreate; whichever request ends the loading chain, or fails, dismisses it.
     */
    ProgressDialog progressDialog;
    ListView dialogListView;
    /**
     * Hawker picker built by showHawkerDialog; its rows line up index-for-index with hawkerList.
     */
    Dialog compCatDialog;

    private FusedLocationProviderClient locationClient;
    /**
     * Created once, on the first startLocationUpdates call; it forwards each fused-location result
     * to onLocationChanged.
     */
    private LocationCallback locationCallback;
    private MapFragment mapFragment;
    private TextView geoAddressText, imageCaptureText;
    /**
     * Latest fix, null until the first location result arrives; onMapReady and onClick both read
     * it.
     */
    private Location lastLocation;
    /**
     * Built on the first startLocationUpdates call; the lifecycle callbacks skip it while it is
     * still null.
     */
    private GoogleApiClient apiClient;
    private String logTag = getClass().getSimpleName();
    /**
     * Shared by startLocationUpdates, which sets its intervals, and onConnected, which reuses it
     * for the settings check.
     */
    private LocationRequest locationRequest = new LocationRequest();

    CoordinatorLayout rootLayout;

    Spinner challanSpinner, deptSpinner, deptSpinnerSecondary;
    /**
     * Same order as the challan spinner items, so a spinner position maps straight back to an
     * entry here.
     */
    ArrayList<Topic> challanTypes;
    /**
     * Created in onCreate before loadChallanTypes appends to it; row i of the hawker dialog is
     * entry i here.
     */
    ArrayList<OfficerProfile> hawkerList;
    Uri imageUri = null;
    /**
     * First the camera output file in the external cache; after a successful crop it points at the
     * cropped file instead.
     */
    private File tempImageFile;

    /**
     * parkingLotId comes from the launching intent, or -1927 when the extra is absent; actId comes
     * from the challan spinner and picks the form opened on submit.
     */
    int parkingLotId, actId;
    private ImageButton captureImageButton;
    private SimpleDraweeView challanDraweeView;
    private ImageView challanImageView;
    private final int resolveRequestCode = 938;
    /**
     * A final int with a constant initializer, which is why it can serve as a case label in
     * onActivityResult.
     */
    private final int imagePickRequestCode = 1001;

    /**
     * After a crop, userImage and userImageName both hold the cropped file's path; only
     * userImageName leaves this screen as an extra.
     */
    private String userImageName, userImage, timestamp;
    /**
     * Stay 0 when there is no fix, so the next screen then receives "0.0" for both.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Pattern uses HH, so onClick's timestamp is in 24-hour time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Same order as the department spinner items, indexed by spinner position in onItemSelected.
     */
    ArrayList<StaffReport> departments;
    /**
     * Both stay 0 until the user selects a department or taps a hawker row.
     */
    int departmentId = 0, hawkerId = 0;

    /**
     * Builds the hawker picker from hawkerList. Tapping row i copies that hawker's officer id into
     * hawkerId and closes the dialog; the cancel button closes it and leaves hawkerId unchanged.
     */
    private void showHawkerDialog() {

        compCatDialog = new Dialog(CreateNewMChallanActivity.this, R.style.DialogSlideAnim);
        compCatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        compCatDialog.setContentView(R.layout.layout_comp_cat_dialog);
        // Back and outside touches do not close it, so only a row tap or the cancel button can.
        compCatDialog.setCancelable(false);

        dialogListView = (ListView) compCatDialog.findViewById(R.id.dialog_list_view);
        ArrayList<String> listItems = new ArrayList<>();

        // Names are added as first name, a space and last name, in list order, keeping row
        // positions aligned with hawkerList.
        for (int i = 0; i < hawkerList.size(); i++) {
            listItems.add(hawkerList.get(i).getFirstName() + " " + hawkerList.get(i).getLastName());
        }

        ContentListAdapter4 mAdapter = new ContentListAdapter4(this, listItems, null);
        dialogListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hawkerId = hawkerList.get(i).getOfficerId();
                compCatDialog.dismiss();
            }
        });

        compCatDialog.findViewById(R.id.cancel_dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compCatDialog.dismiss();
            }
        });
    }

    /**
     * Always uses the same cache file name, so each capture overwrites the previous temporary
     * image. The FileProvider authority is the package name plus ".provider", which has to match
     * the provider declared for the app, or getUriForFile throws.
     */
    private Uri createTempImageUri() {

        tempImageFile = new File(getExternalCacheDir(), "temp_ndmc.jpg");
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", tempImageFile);
    }

    /**
     * First request of the loading chain: fetches the section-act list, fills challanTypes and the
     * challan spinner, appends any "hawker_list" entries to hawkerList, then calls
     * loadDepartments. Every path that stops the chain early dismisses the progress dialog itself.
     */
    private void loadChallanTypes() {

        challanTypes = new ArrayList<>();
        challanTypes.clear();


        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Sends the page index, an Authorization value built from the stored auth token, and the
        // JSON content-type string.
        apiService.getSectionActList(this.pageIndex, "Bearer  " + AppUtils.getAuthToken(this), "application/json")

                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try {

                            // Any status other than 200, a server error included, is reported as
                            // an expired session.
                            if (response.code() == 200) {

                                JsonObject mJsonObject = response.body();

                                // A false "response" flag shows the server's own "message" text
                                // instead of loading anything.
                                if (mJsonObject.get("response").getAsBoolean()) {

                                    JsonArray mJsonArray = mJsonObject.get("data").getAsJsonArray();

                                    // With an empty "data" array the spinner stays empty, and
                                    // hawkers and departments are not loaded.
                                    if (mJsonArray.size() > 0) {

                                        for (int i = 0; i < mJsonArray.size(); i++) {

                                            // Each array element is parsed into its own Topic, in
                                            // server order.
                                            Topic mTopic = new GsonBuilder().create().fromJson(mJsonArray.get(i), Topic.class);
                                            challanTypes.add(mTopic);
                                        }

                                        List<String> items = new ArrayList<>();

                                        for (int i = 0; i < challanTypes.size(); i++) {

                                            items.add(challanTypes.get(i).getTitle());
                                        }

                                        ArrayAdapter<String> challanAdapter = new ArrayAdapter<String>(CreateNewMChallanActivity.this,
                                                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, items);

                                        challanSpinner.setAdapter(challanAdapter);
                                        challanSpinner.setOnItemSelectedListener(CreateNewMChallanActivity.this);


                                        // Load hawker list
                                        JsonArray mJsonArray2 = mJsonObject.get("hawker_list").getAsJsonArray();

                                        // The hawker dialog is only built when the server returns
                                        // at least one hawker; otherwise hawkerId stays 0.
                                        if (mJsonArray2.size() > 0) {

                                            for (int i = 0; i < mJsonArray2.size(); i++) {

                                                OfficerProfile mProfile = new GsonBuilder().create().fromJson(mJsonArray2.get(i), OfficerProfile.class);
                                                hawkerList.add(mProfile);
                                            }

                                            showHawkerDialog();
                                        }

                                        // The progress dialog is dismissed once the departments are loaded
                                        loadDepartments();
                                    } else {
                                        // Ends the chain here, because loadDepartments is not
                                        // reached.
                                        progressDialog.dismiss();
                                    }
                                } else {

                                    AppUtils.showSnackbar(rootLayout, CreateNewMChallanActivity.this, true, "Sorry !",
                                            response.body().get("message").getAsString().trim());
                                    progressDialog.dismiss();
                                }

                            } else {

                                AppUtils.showSnackbar(rootLayout, CreateNewMChallanActivity.this, true, "Sorry !",
                                        "Your session has been expired,\nPlease login again !");
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            // A missing key or a wrong JSON type throws here; the dialog is
                            // dismissed and the user sees no message.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        call.cancel();
                        progressDialog.dismiss();

                        t.printStackTrace();

                        // Tells the two failure texts apart by comparing the message from
                        // AppUtils.getErrorMessage with this exact string.
                        if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {

                            AppUtils.showSnackbar(rootLayout, CreateNewMChallanActivity.this, true, "Info !",
                                    "Please check your internet !");
                        } else {

                            AppUtils.showSnackbar(rootLayout, CreateNewMChallanActivity.this, true, "Sorry !",
                                    "Something went wrong !");
                        }
                    }

                });
    }

    /**
     * Second request of the chain: reads the "department_role" array into departments and the
     * department spinner. Success and a false "response" flag dismiss the progress dialog at the
     * same point.
     */
    private void loadDepartments() {

        departments = new ArrayList<>();
        departments.clear();


        apiService = ApiClient.getClient().create(OfficerApiService.class);
        ApiClient.getClient().create(OfficerApiService.class).getDefaultMaster()

                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try {

                            if (response.code() == 200) {

                                JsonObject mJsonObject = response.body();

                                if (mJsonObject.get("response").getAsBoolean()) {

                                    // Load department roles
                                    JsonArray mJsonArray4 = mJsonObject.get("department_role").getAsJsonArray();

                                    // An empty array leaves the department spinner without an
                                    // adapter, so departmentId stays 0.
                                    if (mJsonArray4.size() > 0) {

                                        for (int i = 0; i < mJsonArray4.size(); i++) {

                                            StaffReport mDepartment = new GsonBuilder().create().fromJson(mJsonArray4.get(i), StaffReport.class);
                                            departments.add(mDepartment);
                                        }

                                        List<String> items = new ArrayList<>();

                                        for (int i = 0; i < departments.size(); i++) {
                                            items.add(departments.get(i).getName());
                                        }

                                        ArrayAdapter<String> deptAdapter = new ArrayAdapter<String>(CreateNewMChallanActivity.this,
                                                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, items);

                                        deptSpinner.setAdapter(deptAdapter);
                                        deptSpinner.setOnItemSelectedListener(CreateNewMChallanActivity.this);
                                    }
                                } else {

                                    AppUtils.showSnackbar(rootLayout, CreateNewMChallanActivity.this, true, "Sorry !",
                                            response.body().get("message").getAsString().trim());
                                }

                                // Closes the dialog opened in onCreate for both the success case
                                // and the server-message case.
                                progressDialog.dismiss();

                            } else {

                                AppUtils.showSnackbar(rootLayout, CreateNewMChallanActivity.this, true, "Sorry !",
                                        "Your session has been expired,\nPlease login again !");
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        call.cancel();
                        progressDialog.dismiss();

                        t.printStackTrace();

                        if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {

                            AppUtils.showSnackbar(rootLayout, CreateNewMChallanActivity.this, true, "Info !",
                                    "Please check your internet !");
                        } else {

                            AppUtils.showSnackbar(rootLayout, CreateNewMChallanActivity.this, true, "Sorry !",
                                    "Something went wrong !");
                        }
                    }

                });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before the null check, so a null result clears lastLocation and onClick then
        // falls back to 0 coordinates.
        lastLocation = location;
        Log.d(logTag, "Firing onLocationChanged ..............");
        if (lastLocation != null) {
            // getMapAsync calls onMapReady, so the marker and address are redrawn on every
            // non-null fix.
            mapFragment.getMapAsync(this);
            Log.d(logTag, "LAT: " + lastLocation.getLatitude() + ",\nLONG: " + lastLocation.getLongitude());
        }
    }


    /**
     * Once the client connects, it re-requests updates and asks for high-accuracy settings. If the
     * settings need a change the user can make, a system dialog opens under request code 101,
     * which onActivityResult handles.
     */
    @SuppressWarnings({"MissingPermission"})
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        Log.d(logTag, "onConnected - isConnected ...............: " + apiClient.isConnected());

        if (apiClient.isConnected()) {
            // apiClient already exists at this point, so this only refreshes the location request
            // and does not build a new client.
            startLocationUpdates();
        }

        Log.i(logTag, "GoogleApiClient connected");

        // Set high accuracy settings
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));

        // Marks location as required for this request in the settings resolution dialog.
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {

                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

                        final Status status = locationSettingsResult.getStatus();
                        // Only RESOLUTION_REQUIRED is acted on; success and other codes fall
                        // through the switch without doing anything.
                        switch (status.getStatusCode()) {

                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                                try {
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    status.startResolutionForResult(CreateNewMChallanActivity.this, 101);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }

                                break;
                        }
                    }
                });
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logged; fused updates requested through locationClient do not depend on this
        // connection.
        Log.d(logTag, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Clearing first keeps only one marker on the map; it runs even without a fix, which
        // leaves the map empty.
        googleMap.clear();

        if (lastLocation != null) {

            double mLat = lastLocation.getLatitude();
            double mLang = lastLocation.getLongitude();

            LatLng mLatLang = new LatLng(mLat, mLang);

            // The label reads back as plain text with a "Geo-Address:" prefix, and onClick
            // forwards that text unchanged.
            geoAddressText.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + AppUtils.getAddress(this, mLat, mLang)));

            Marker mMarker = googleMap.addMarker(new MarkerOptions()
                    .position(mLatLang)
                    .title("Your Coordinates")
                    .snippet(mLatLang.latitude + ", " + mLatLang.longitude)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.ic_placeholder))));

            googleMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLang));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18f));
            mMarker.showInfoWindow();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the Up arrow through onBackPressed so both exits use the same slide transition.
        onBackPressed();
        return true;
    }

    /**
     * Builds one explicit intent per camera app, each writing to the temporary file, and one per
     * image picker app. The documents UI entry becomes the chooser's main intent if present,
     * otherwise the last collected one, and the rest become EXTRA_INITIAL_INTENTS. Example: one
     * camera and two gallery apps, none of them documents UI, gives the second gallery as main and
     * the other two as extra choices.
     */
    public Intent createImageChooserIntent() {

        Uri outputFileUri = createTempImageUri();

        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        // Collect camera intents
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // At least one camera or gallery activity must resolve, or allIntents.get(size - 1) below
        // throws IndexOutOfBoundsException.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        for (ResolveInfo res : listCam) {

            // From Lollipop the grant flags on the intent cover the content URI; older versions
            // grant it to each camera package explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, outputFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // Copied per app so each entry carries its own explicit component.
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);

            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }

            allIntents.add(intent);
        }

        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);

        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // target chooser intent
        Intent mainIntent = allIntents.get(allIntents.size() - 1);

        try {

            for (Intent mIntent : allIntents) {
                if (mIntent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = mIntent;
                    break;
                }
            }

            // Taken out of the extra list so the main choice does not show up twice in the
            // chooser.
            allIntents.remove(mainIntent);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    /**
     * The first call builds the GoogleApiClient with auto-manage, connects it and creates the
     * callback. Every call sets a 3000 ms interval, a 2000 ms fastest interval and high accuracy,
     * then requests fused updates. It runs from onCreate, the permission callback, onConnected, a
     * settings result of RESULT_OK and onResume, each time with the same callback object.
     */
    @SuppressWarnings("MissingPermission")
    protected void startLocationUpdates() {

        // Build the API client and the location callback once
        if (apiClient == null) {

            apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).enableAutoManage(this, this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this).useDefaultAccount()
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
            apiClient.connect();

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    onLocationChanged(result.getLastLocation());
                }
            };
        }

        // Assigned on every call, after the callback exists, which is why a non-null callback also
        // means a non-null client.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest.setInterval(3000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Check whether location settings are satisfied
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // The returned task is not observed; the resolution dialog comes from onConnected.
        settingsClient.checkLocationSettings(locationSettingsRequest);

        if (ActivityCompat.checkSelfPermission(this,
                permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permissions are requested in onCreate
        }

        // Results go to the calling thread's looper, which is the main thread from onCreate and
        // onResume, so onLocationChanged can update views.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    protected void stopLocationUpdates() {

        // Removing location updates
        if (locationCallback != null) {
            // locationClient is assigned whenever the callback exists, so it can be used under
            // this guard.
            locationClient.removeLocationUpdates(locationCallback);
            Log.d(logTag, "Location update stopped ..............");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            switch (requestCode) {

                case 101:

                    switch (resultCode) {
                        case RESULT_OK:
                            startLocationUpdates();
                            break;
                        case RESULT_CANCELED:
                            // Declining to enable location closes the screen, as declining the
                            // permissions does.
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            break;
                        default:
                            break;
                    }

                    break;

                case imagePickRequestCode:

                    if (resultCode == RESULT_OK) {

                        // A camera app given EXTRA_OUTPUT may return a null intent, so the
                        // temporary file is used then. A gallery pick returns its Uri in data. If
                        // data is present but holds no Uri, the temporary file is used as well.
                        imageUri = data != null && data.getData() != null ? data.getData() :
                                FileUtils.getUri(tempImageFile);

                        if (imageUri != null) {
                            // The chosen image goes straight to the crop screen, whose result
                            // comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage.activity(imageUri).start(this);
                        }
                    } else {
                        // A cancelled chooser clears any earlier selection.
                        imageUri = null;
                    }
                    // No break: the crop result handling below also runs for this request code

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                    // result can be null, which the OK branch below checks before reading its Uri.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);

                    if (resultCode == RESULT_OK) {

                        Uri resultUri = result != null ? result.getUri() : null;

                        userImage = FileUtils.getPath(this, resultUri);
                        // The preview and file fields change only when the cropped Uri resolves to
                        // a file path.
                        if (userImage != null) {

                            tempImageFile = FileUtils.getFile(this, resultUri);
                            // The size is only written to the log.
                            double file_size = AppUtils.getFileSizeInMb(tempImageFile);
                            userImageName = FileUtils.getPath(this, resultUri);

                            Log.v(logTag, "file_size(MB): " + file_size + "\n file_name: " +
                                    tempImageFile.getName() + "\n file_path: " + userImage);

                            // Decodes the whole cropped image into a bitmap and hides the capture
                            // prompt text.
                            Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            challanImageView.setImageBitmap(mBitmap);
                            imageCaptureText.setVisibility(View.GONE);
                        }

                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        // Reached only on the crop library's error code, so result holds the error
                        // to log here.
                        result.getError().printStackTrace();

                        AppUtils.showSnackbar(rootLayout, this, true, "Alert !",
                                "Something went wrong !");
                    }

                    break;
            }

        } catch (IOException | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onClick(View view) {

        // Runs on every click, the capture button included, and takes a timestamp and the current
        // coordinates, with 0 when there is no fix.
        timestamp = dateFormat.format(Calendar.getInstance().getTime());
        latitude = lastLocation != null ? lastLocation.getLatitude() : 0;
        longitude = lastLocation != null ? lastLocation.getLongitude() : 0;
        // Only logged; the address sent on submit comes from geoAddressText instead.
        String addressName = lastLocation != null ? AppUtils.getAddress(this,
                latitude, longitude) : "N/A";

        Log.v(logTag, "User Location Info===> LAT: " + latitude + ",\nLONG: " + longitude +
                ",\nGEO-ADDRESS: " + addressName);

        switch (view.getId()) {

            case R.id.capture_image_button:
                startActivityForResult(createImageChooserIntent(), imagePickRequestCode);
                break;

            case R.id.submit_button:

                Intent mIntent;
                String fromKey = "fill_form";

                // Maps actId to a form: 2, 3 and 4 open section forms with their own "from" keys,
                // 5 opens its form under "fill_form", and any other value, 0 included, opens
                // FillMChallanActivity. Example: actId 3 opens FillmChallanSection225_369Activity
                // with from "mchallan_section_225_369_edit".
                switch (actId) {

                    case 2:
                        mIntent = new Intent(this, FillmChallanSection224_369Activity.class);
                        fromKey = "mchallan_section_224_369_edit";
                        break;
                    case 3:
                        mIntent = new Intent(this, FillmChallanSection225_369Activity.class);
                        fromKey = "mchallan_section_225_369_edit";
                        break;
                    case 4:
                        mIntent = new Intent(this, FillmChallanSection264_265_369Activity.class);
                        fromKey = "mchallan_section_264_265_369_edit";
                        break;
                    case 5:
                        mIntent = new Intent(this, FillmChallanSection267_3_a_Activity.class);
                        break;
                    default:
                        mIntent = new Intent(this, FillMChallanActivity.class);
                        break;
                }

                mIntent.putExtra("from", fromKey);
                mIntent.putExtra("unique_id", uniqueId);
                mIntent.putExtra("user_image_name", userImageName);
                mIntent.putExtra("act_id", actId);
                mIntent.putExtra("dept_id", departmentId);
                mIntent.putExtra("hawker_id", hawkerId);
                // Sends an empty title when the spinner has nothing selected.
                mIntent.putExtra("challan_act_title", challanSpinner.getSelectedItem() != null ?
                        challanSpinner.getSelectedItem().toString() : "");
                // Before the first fix this is whatever text the layout put in the view.
                mIntent.putExtra("challan_geo_address", geoAddressText.getText().toString());
                mIntent.putExtra("challan_user_lat", String.valueOf(latitude));
                mIntent.putExtra("challan_user_lng", String.valueOf(longitude));

                startActivity(mIntent);
                // Finishing here means Back from the form does not return to this screen.
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_new_mchallan);

        challanSpinner = (Spinner) findViewById(R.id.sp_select_challan);
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        deptSpinner = (Spinner) findViewById(R.id.sp_department_spinner);

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        geoAddressText = (TextView) findViewById(R.id.geo_address_text_view);
        imageCaptureText = (TextView) findViewById(R.id.image_capture_text_view);
        challanDraweeView = (SimpleDraweeView) findViewById(R.id.mChallan_simple_drawee_view);

        challanImageView = (ImageView) findViewById(R.id.mChallan_image_view);
        captureImageButton = (ImageButton) findViewById(R.id.capture_image_button);

        geoAddressText = (TextView) findViewById(R.id.geo_address_text_view);

        deptSpinnerSecondary = (Spinner) findViewById(R.id.department_spinner);

        Button mSubmitButton = (Button) findViewById(R.id.submit_button);

        getSupportActionBar().setTitle("Create m-Challan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Prompts when neither location permission is granted or the camera permission is missing.
        // Example: fine location granted and camera denied still prompts. The storage permissions
        // are requested but not checked here.
        if ((ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                ActivityCompat.checkSelfPermission(this, permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {

            TedPermission.with(CreateNewMChallanActivity.this)
                    .setPermissionListener(new PermissionListener() {

                        @Override
                        public void onPermissionGranted() {
                            startLocationUpdates();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            // Any denied permission closes the screen.
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    })
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION,
                            permission.CAMERA, permission.READ_EXTERNAL_STORAGE,
                            permission.WRITE_EXTERNAL_STORAGE)
                    .check();

        } else {
            startLocationUpdates();
        }

        hawkerList = new ArrayList<>();

        sessionHelper = new AppDatabaseHelper(this);
        uniqueId = AppUtils.generateUniqueId(AppUtils.getUserProfile(this).getUserId());

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        userId = AppUtils.getUserProfile(this).getUserId();

        if (getIntent() != null) {
            parkingLotId = getIntent().getIntExtra("parking_lot_id", -1927);
        }

        // Not cancelable, so it stays up until a loader callback dismisses it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();

        captureImageButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        loadChallanTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.section_diary, menu);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


        switch (((Spinner) adapterView).getId()) {

            case R.id.sp_select_challan:

                actId = challanTypes.get(i).getId();

                break;

            case R.id.sp_department_spinner:

                departmentId = departments.get(i).getId();

                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Opens the section detail screen on top of this one without finishing it.
        if (id == R.id.action_search) {

            Intent intent = new Intent(this, SectionActNdmcDetailActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // stopAutoManage takes a FragmentActivity, which AppCompatActivity is. After this call,
        // onResume or onStart connects it again.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.stopAutoManage((FragmentActivity) this);
            apiClient.disconnect();
        }
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        // Does nothing until the first startLocationUpdates has built the client; after that it
        // reconnects when needed and re-requests updates with the same callback.
        super.onResume();

        // Reconnect the client if needed and resume location updates
        if (apiClient != null) {
            if (!apiClient.isConnected()) {
                apiClient.connect();
            }
            startLocationUpdates();
            Log.d(logTag, "Location update resumed ..............");
        }
    }

    @Override
    public void onStart() {
        // The client is null here when onCreate was still waiting on the permission prompt.
        super.onStart();

        // Connect the client.
        Log.d(logTag, "onStart fired ..............");
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Disconnects without removing fused updates; onPause, which runs before onStop, has
        // already removed them.
        super.onStop();

        Log.d(logTag, "onStop fired ..............");
        if (apiClient != null) {
            apiClient.disconnect();
            Log.d(logTag, "isConnected ..............: " + apiClient.isConnected());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
