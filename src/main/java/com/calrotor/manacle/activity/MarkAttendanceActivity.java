/*
 * Lets the stored user mark attendance with a photo passed in by Uri, the time the screen opened,
 * a remark, an address and the current location. onCreate binds the views and calls
 * requestPermissions, which starts fused location updates and asks the server whether the current
 * coordinates fall inside a geofence circle. Each fix goes through onLocationChanged to
 * onMapReady, which copies it into latitude and longitude, fills the address field and moves the
 * marker. The submit button checks GPS, input and connectivity, then SubmitAttendanceTask uploads
 * everything along with the circleId from the status reply. Lifecycle callbacks disconnect and
 * reconnect the client and remove and re-register updates.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

@SuppressLint("SetTextI18n, SimpleDateFormat")
public class MarkAttendanceActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
    /**
     * Display formats shared by every instance: an abbreviated month name, a two-digit day and a
     * four-digit year, and a 12-hour clock with seconds and an AM/PM marker.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
    private String tag = getClass().getSimpleName();
    /**
     * Both stay 0 until onMapReady copies in the first fix, and onMapReady reads 0, 0 as meaning
     * that no fix has arrived yet.
     */
    double latitude = 0, longitude = 0;
    /**
     * remark and address are filled by validateInput and read by SubmitAttendanceTask. dateString
     * and timeString are set once in bindViews, so the values submitted are from when the screen
     * opened, not from when submit is pressed.
     */
    String address = "", remark, dateString = "", timeString = "";
    /**
     * Formats sent to the server: an ISO-style date and a 24-hour time, kept apart from the
     * display formats above.
     */
    SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat apiTimeFormat = new SimpleDateFormat("HH:mm:ss");
    CoordinatorLayout coordinatorLayout;
    ImageView profileImage;
    TextView dateText, timeText, inOutStatusText;
    EditText remarkEdit, addressEdit;
    Button submitButton;
    TextView latitudeText, longitudeText;
    OfficerApiService apiService;
    SupportMapFragment mapFragment;
    /**
     * Read from the "image_path" extra in onCreate; used both for the preview in bindViews and for
     * the uploaded file.
     */
    Uri imageUri;
    File imageFile;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;
    private CardView statusCard;
    /**
     * Stays 0 until a status reply with response true supplies "circle_id"; the task submits
     * whatever value it holds.
     */
    private int circleId;
    UserProfile user;

    /**
     * Because && binds tighter than ||, the dialog is shown when both location permissions are
     * missing or when CAMERA is missing. The storage permissions are requested in the dialog but
     * are not part of the check. loadAttendanceStatus runs at the end either way, without waiting
     * for the dialog's answer.
     */
    private void requestPermissions() {
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Granting starts location updates; denying closes the screen with the same slide
            // animation used on back.
            TedPermission.with(this)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            startLocationUpdates();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> arrayList) {
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    })
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service" +
                            "\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, CAMERA,
                            READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                    .check();
        } else {
            startLocationUpdates();
        }
        // On the first call this runs before any fix exists, so the status is requested for 0, 0;
        // onMapReady asks again once real coordinates arrive.
        loadAttendanceStatus();
    }

    /**
     * Shows a non-cancellable dialog and asks the server for the geofence status of the current
     * latitude and longitude for this user. A true "response" stores circle_id and turns the card
     * green with the circle number. A false one shows a red "Out of Office" card. A null body
     * shows the generic error snackbar.
     */
    private void loadAttendanceStatus() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();

        // Reassigns the same apiService field that SubmitAttendanceTask also sets.
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.getGeofenceStatus(latitude, longitude, user.getUserId(),
                "Bearer  " + AppUtils.getAuthToken(MarkAttendanceActivity.this), "application/json");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (jsonObject != null) {
                    // The "response" key is expected in every body; "circle_id" is read only when
                    // it is true, so circleId keeps its old value when the user is out of office.
                    if (jsonObject.get("response").getAsBoolean()) {
                        circleId =jsonObject.get("circle_id").getAsInt();
                        inOutStatusText.setText("In Office (Circle No: "+ circleId +")");
                        inOutStatusText.setTextColor(Color.WHITE);
                        statusCard.setCardBackgroundColor(getResources().getColor(R.color.colorGreen));
                    } else {
                        inOutStatusText.setText("Out of Office");
                        inOutStatusText.setTextColor(Color.WHITE);
                        statusCard.setCardBackgroundColor(getResources().getColor(R.color.colorRed));
                    }
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this,
                            true, "Sorry !", "Something went wrong !");
                }
                // Dismissed after both the success and the error branch, so the dialog never stays
                // up after a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();

                // The message text from AppUtils decides the snackbar: a connectivity message gets
                // an "Info !" title, anything else the generic error.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this,
                            true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this,
                            true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        Log.d(tag, "Firing onLocationChanged ..............");
        if (null != lastLocation) {
            Log.d(tag, "LAT: " + lastLocation.getLatitude() + ",\nLONG: " + lastLocation.getLongitude());
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(tag, "onConnected - isConnected ...............: " + googleApiClient.isConnected());

        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
        Log.i(tag, "GoogleApiClient connected");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(
                new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                break;

                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // 101 must match the case in onActivityResult, or the user's
                                    // answer to the settings dialog would be ignored.
                                    status.startResolutionForResult(MarkAttendanceActivity.this, 101);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }
                                break;
                        }
                    }
                }
        );
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(tag, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (ActivityCompat.checkSelfPermission(MarkAttendanceActivity.this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION);
        }

        // Whether this is the first fix is read before the fields are overwritten. For example,
        // fields at 0, 0 give true and reload the status with the real coordinates. Later fixes do
        // not reload it, so the in/out status reflects the first real position. Each fix also
        // replaces the address field with a fresh reverse-geocoded address.
        if (lastLocation != null) {
            boolean firstFix = latitude == 0 && longitude == 0;
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            if (firstFix) {
                // The status shown before the first fix was for 0, 0: check the real position.
                loadAttendanceStatus();
            }

            String addressText = AppUtils.getAddress(MarkAttendanceActivity.this, latitude, longitude);
            addressEdit.setText(addressText);

            LatLng latLng = new LatLng(latitude, longitude);
            // Clearing first keeps a single marker on the map instead of one per fix.
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(latLng));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // Zoom 16 is street level; the camera is moved first and then zoomed with animation.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));

            // Html.fromHtml renders the label in bold before the raw coordinate value.
            latitudeText.setText(Html.fromHtml("<strong>Latitude:</strong> " + latitude));
            longitudeText.setText(Html.fromHtml("<strong>Longitude:</strong> " + longitude));
        }
    }

    /**
     * Looks up every view and shows a preview of the photo. Any exception while decoding the
     * photo, for example from a missing Uri, is caught and logged, so the screen opens without a
     * preview. It also captures one Calendar instant for both the shown and the submitted date and
     * time.
     */
    public void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        profileImage = findViewById(R.id.iv_user);
        dateText = findViewById(R.id.tv_date);
        timeText = findViewById(R.id.tv_time);
        inOutStatusText = findViewById(R.id.tv_in_out_status);
        remarkEdit = findViewById(R.id.et_remark);
        addressEdit = findViewById(R.id.et_address);
        submitButton = findViewById(R.id.btn_submit_attendance);
        latitudeText = findViewById(R.id.tv_latitudeTextShow);
        longitudeText = findViewById(R.id.tv_longitudeTextShow);
        statusCard = findViewById(R.id.status_card_view);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment_mark);

        try {
            profileImage.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getPath(MarkAttendanceActivity.this, imageUri)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One Calendar instance feeds all four strings, so the displayed and submitted values
        // cannot fall on different sides of a second or of midnight.
        Calendar calendar = Calendar.getInstance();
        dateText.setText(dateFormat.format(calendar.getTime()));
        timeText.setText(timeFormat.format(calendar.getTime()));

        dateString = apiDateFormat.format(calendar.getTime());
        timeString = apiTimeFormat.format(calendar.getTime());

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        switch (view.getId()) {
            case R.id.btn_submit_attendance:
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked; network-based location alone counts as off
                // here.
                boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // With GPS off, the client is torn down and requestPermissions builds a fresh one.
                // Its onConnected runs the settings check again, which can show the dialog that
                // turns location on. requestPermissions also reloads the geofence status.
                if (!isLocationEnabled) {
                    googleApiClient.stopAutoManage(this);
                    googleApiClient.disconnect();
                    // The callback that startLocationUpdates is about to replace is taken off first.
                    stopLocationUpdates();
                    // Required: startLocationUpdates builds a new client and callback only when
                    // this field is null.
                    googleApiClient = null;
                    requestPermissions();
                } else {
                    // Checks run in order: input first, then connectivity; the task starts only
                    // when both pass.
                    if (validateInput()) {
                        if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
                            new SubmitAttendanceTask().execute();
                        } else {
                            AppUtils.showConnectivityStatus(coordinatorLayout, MarkAttendanceActivity.this, networkStatus);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Trims both fields and stores them for the task. The remark is checked before the address, so
     * only one snackbar shows at a time; for example, a remark of "   " trims to "" and fails.
     */
    boolean validateInput() {
        remark = remarkEdit.getText().toString().trim();
        address = addressEdit.getText().toString().trim();
        if (remark.equals("")) {
            AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this,
                    true, "Sorry !", "Please enter remark.");
            return false;
        } else if (address.equals("")) {
            AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this,
                    true, "Sorry !", "Please enter your address.");
            return false;
        }
        return true;
    }

    @SuppressWarnings("MissingPermission")
    protected void startLocationUpdates() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .useDefaultAccount().addOnConnectionFailedListener(this)
                    .build();
            // Connecting leads to onConnected, which calls back into this method. Because the
            // client is already set by then, that second call only re-registers updates.
            googleApiClient.connect();

            // Forwards the newest location of each result to onLocationChanged, which makes this
            // activity's LocationListener path serve fused results too.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationChanged(locationResult.getLastLocation()); // Firing location changed...
                }
            };
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // The result of this check is not observed here; the resolution dialog comes from the
        // check in onConnected.
        settingsClient.checkLocationSettings(locationSettingsRequest);

        if (ActivityCompat.checkSelfPermission(MarkAttendanceActivity.this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION);
        }

        // Results are delivered on the looper of the calling thread; the callers here are
        // lifecycle, permission and click callbacks.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    protected void stopLocationUpdates() {
        // The callback and fusedLocationClient are both set in the same startLocationUpdates call,
        // so a non-null callback means there is a client to remove it from.
        if (null != locationCallback) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            Log.d(tag, "Location update stopped ..............");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        finish();
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    case Activity.RESULT_OK:
                        requestPermissions();
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_markattendence);
        imageUri = getIntent().getParcelableExtra("image_path");

        getSupportActionBar().setTitle("Mark Today Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        user = AppUtils.getUserProfile(MarkAttendanceActivity.this);
        bindViews();
        requestPermissions(); // request permission
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != googleApiClient && googleApiClient.isConnected()) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != googleApiClient) {
            startLocationUpdates();
            Log.d(tag, "Location update resumed ..............");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (googleApiClient != null) {
            Log.d(tag, "onStart fired ..............");
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != googleApiClient) {
            Log.d(tag, "onStop fired ..............");
            googleApiClient.disconnect();
            Log.d(tag, "isConnected ..............: " + googleApiClient.isConnected());
        }
    }

    /**
     * Builds the multipart request on a worker thread and only enqueues it; Retrofit performs the
     * call and reports back through the callback below. The progress dialog shown in onPreExecute
     * is dismissed on success, on error replies, on call failure and when building the request
     * throws.
     */
    private class SubmitAttendanceTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String token;

        public SubmitAttendanceTask() {
            // The token is read once, on the UI thread where the task is constructed.
            token = AppUtils.getAuthToken(MarkAttendanceActivity.this);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MarkAttendanceActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                apiService = ApiClient.getClient().create(OfficerApiService.class);
                // Resolves the same Uri shown in the preview to the File that is uploaded.
                imageFile = FileUtils.getFile(MarkAttendanceActivity.this, imageUri);

                RequestBody remark = RequestBody.create(MediaType.parse("multipart/form-data"), MarkAttendanceActivity.this.remark); // remark
                RequestBody circleId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(MarkAttendanceActivity.this.circleId));
                RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(user.getUserId()));
                RequestBody markDate = RequestBody.create(MediaType.parse("multipart/form-data"), dateString);
                RequestBody markTime = RequestBody.create(MediaType.parse("multipart/form-data"), timeString);
                // Coordinates come from lastLocation, not from the latitude and longitude fields.
                // With no fix yet this throws, and the catch below reports it.
                RequestBody latitude = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lastLocation.getLatitude()));
                RequestBody longitude = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lastLocation.getLongitude()));
                RequestBody address = RequestBody.create(MediaType.parse("multipart/form-data"), MarkAttendanceActivity.this.address); // address
                // Every text part and the photo are sent as multipart/form-data; the photo goes
                // under the field name "image_source" with the file's own name.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                MultipartBody.Part image = MultipartBody.Part.createFormData("image_source", imageFile.getName(), requestFile);

                Call<JsonObject> call = apiService.submitAttendance(
                        image,
                        remark,
                        circleId, // circle id
                        userId, // user id
                        markDate,
                        markTime,
                        latitude, // latitude
                        longitude, // longitude
                        address,
                        "Bearer " + token,
                        "application/json"
                );

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only HTTP 200 is treated as a reply with a body, and that body is
                        // expected to hold a boolean "response".
                        if (response.code() == 200) {
                            // On success it opens the attendance log with a marker extra, shows a
                            // toast and finishes. The return skips the shared dismiss after the
                            // if, since the dialog was already dismissed here.
                            if (Boolean.valueOf(response.body().get("response").getAsBoolean())) {
                                Intent intent = new Intent(MarkAttendanceActivity.this, AttendanceLogActivity.class);
                                intent.putExtra("mark_attendance", "Attendance_marked_successfully.");
                                startActivity(intent);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.showToast(MarkAttendanceActivity.this, "Attendance marked successfully !",
                                                1);
                                    }
                                });
                                progressDialog.dismiss();
                                finish();
                                return;
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this, true,
                                        "Sorry !",
                                        "Please try again later !");
                            }
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this, true,
                                    "Sorry !",
                                    "Something went wrong !");
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        call.cancel();
                        progressDialog.dismiss();
                        t.printStackTrace();
                        if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                            AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this,
                                    true, "Info !", "Please check your internet !");
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this,
                                    true, "Sorry !", "Something went wrong !");
                        }
                    }
                });

            } catch (Exception e) {
                // An exception while building the request, such as no location fix yet, is logged.
                // The dialog is dismissed and the failure shown, as a failed call shows it.
                e.printStackTrace();
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showSnackbar(coordinatorLayout, MarkAttendanceActivity.this,
                                true, "Sorry !", "Something went wrong !");
                    }
                });
            }
            return "";
        }
    }
}
