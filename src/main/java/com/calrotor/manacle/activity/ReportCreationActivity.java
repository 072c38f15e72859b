/*
 * Collects an inspection report for a hawker: it previews the front photo passed in, reads the
 * device's last known location, marks it on a map and fills the address from it, then uploads the
 * remark, address, coordinates and both photos as a multipart request. Location flows from
 * onStart, which either requests coarse permission or reads the last location. A found location
 * triggers getMapAsync, and onMapReady geocodes it and places the marker. Submit checks the
 * fields, the location and the connection before UploadReportTask runs the blocking Retrofit call
 * off the main thread. Back and Up both go to HawkerListActivity.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ImageUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class ReportCreationActivity extends AppCompatActivity implements View.OnClickListener,
        com.google.android.gms.maps.OnMapReadyCallback {
    EditText remarkInput, addressInput;
    SupportMapFragment mapFragment;
    Button submitButton;
    OfficerApiService apiService;
    ImageView userImage;
    /**
     * Front image becomes the "officer_image" part and the preview, and the back image becomes the
     * "hawker_image" part.
     */
    Uri frontImageUri, backImageUri;
    File imageFile;
    /**
     * Derived from the user id in onCreate and sent as a form part.
     */
    String userKey;
    UserProfile user;
    /**
     * Read from "hawker_id", falling back to -125 when the extra is absent.
     */
    int hawkerId;
    /**
     * remark and address are set by validateInputs; uploadedValue stays empty and is sent as the
     * checkbox part.
     */
    String remark, address = "", uploadedValue = "";
    public static SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy");
    public static SimpleDateFormat displayTimeFormat = new SimpleDateFormat("hh:mm:ss a");
    String date = "", time = "";
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Null until getLastLocation succeeds with a result; onMapReady and the submit handler both
     * check it.
     */
    private Location lastLocation;
    private com.google.android.gms.location.FusedLocationProviderClient locationClient;

    CoordinatorLayout rootLayout;

    /**
     * A single read of the cached last location, not continuous updates. A null result, when the
     * device has no cached fix, leaves lastLocation null and never asks for the map.
     */
    private void requestLocationUpdates() {
        locationClient.getLastLocation().addOnCompleteListener(this,
                new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                lastLocation = task.getResult();
                                mapFragment.getMapAsync(ReportCreationActivity.this);
                            }
                        }
                    }
                });
    }

    @Override
    @SuppressLint("NewApi")
    public void onStart() {
        super.onStart();
        // Runs on every start, so a permission granted later is picked up the next time the
        // activity starts.
        if (!hasLocationPermission()) {
            requestPermissionIfNeeded();
        } else {
            requestLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Must match the request code used in requestLocationPermission. An empty result
            // array, as when the request is interrupted, is ignored.
            case 34:
                if (grantResults.length <= 0) {
                    return;
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationUpdates();
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_creation);
        // Both Uris come from the caller and must be set: the upload reads both, and the preview
        // reads frontImageUri.
        frontImageUri = getIntent().getParcelableExtra("front_image_path");
        backImageUri = getIntent().getParcelableExtra("back_image_path");
        getSupportActionBar().setTitle("Report Creation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        user = AppUtils.getUserProfile(this);
        userKey = AppUtils.getUserKey(user.getUserId());
        // Read after the views' dependencies but before initViews, so the upload can send it.
        hawkerId = getIntent().getIntExtra("hawker_id", -125);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        initViews();
    }

    /**
     * Checks coarse location only; the fine permission is not required here.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 34);
    }

    /**
     * When a rationale should be shown, no request is made and location stays unavailable for this
     * start.
     */
    private void requestPermissionIfNeeded() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
        } else {
            requestLocationPermission();
        }
    }

    public void initViews() {
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        userImage = (ImageView) findViewById(R.id.iv_user);
        remarkInput = (EditText) findViewById(R.id.et_remark);
        addressInput = (EditText) findViewById(R.id.et_address);
        submitButton = (Button) findViewById(R.id.btn_submit_report);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // Corrects the bitmap's orientation from the Uri, then turns it 180 degrees. Any failure,
        // such as a null or unreadable Uri, is logged and leaves the image view empty.
        try {
            Bitmap bitmap = ImageUtils.rotate(ImageUtils.fixOrientation(
                    MediaStore.Images.Media.getBitmap(getContentResolver(),
                            frontImageUri), frontImageUri), 180);
            userImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Date and time are captured once at setup as yyyy-MM-dd and HH:mm:ss.
        Calendar calendar = Calendar.getInstance();
        date = dateFormat.format(calendar.getTime());
        time = timeFormat.format(calendar.getTime());
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
        }
        // Geocodes the point into the address field, clears earlier markers, places one marker and
        // zooms to level 16.
        if (lastLocation != null) {
            double latitude = lastLocation.getLatitude();
            double longitude = lastLocation.getLongitude();

            String geoAddress = AppUtils.getAddress(this, latitude, longitude);
            addressInput.setText(geoAddress);
            LatLng latLng = new LatLng(latitude, longitude);
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(latLng));
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(16.0F));
        }
    }

    /**
     * Trims both inputs into the fields the upload sends. Remark is checked first, so only one
     * message shows at a time.
     */
    boolean validateInputs() {
        remark = remarkInput.getText().toString().trim();
        address = addressInput.getText().toString().trim();
        if (remark.equals("")) {
            AppUtils.showSnackbar(rootLayout, ReportCreationActivity.this, true,
                    "Sorry !", "Please enter remark.");
            return false;
        } else if (address.equals("")) {
            AppUtils.showSnackbar(rootLayout, ReportCreationActivity.this, true,
                    "Sorry !", "Please enter your address.");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HawkerListActivity is started explicitly; the Up button
        // goes through this same path.
        super.onBackPressed();
        startActivity(new Intent(this, HawkerListActivity.class));
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Connectivity is read before the switch, so it reflects the moment of the click.
        int networkType = NetworkUtils.getConnectivityStatus(this);
        switch (view.getId()) {
            case R.id.btn_submit_report: {
                if (validateInputs()) {
                    // The upload starts only when the inputs are valid, a location is known and
                    // some connection is present.
                    if (lastLocation == null) {
                        AppUtils.showSnackbar(rootLayout, ReportCreationActivity.this, true,
                                "Sorry !", "Location is not available yet.");
                    } else if (networkType != AppConstants.TYPE_NOT_CONNECTED) {
                        new UploadReportTask().execute();
                    } else {
                        AppUtils.showConnectivityStatus(rootLayout, ReportCreationActivity.this, networkType);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground runs uploadReport off it, and
     * onPostExecute passes the empty result to an empty hook.
     */
    private class UploadReportTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        /**
         * Read when the task object is built in onClick, on the UI thread.
         */
        String authToken = AppUtils.getAuthToken(ReportCreationActivity.this);

        /**
         * Sends every field as a "multipart/form-data" part and always returns an empty string. A
         * null lastLocation ends in the catch below, which logs, dismisses the dialog and tells the user.
         */
        protected String uploadReport(String... imageUri) {
            try {
                // Uses the Uri's path as a filesystem path, so the caller's Uri must point to a
                // local file. A null frontImageUri throws here and reaches the outer catch, which
                // only logs.
                imageFile = new File(frontImageUri.getPath());
                try {
                    apiService = ApiClient.getClient().create(OfficerApiService.class);
                    RequestBody meetingRemark = RequestBody.create(MediaType.parse("multipart/form-data"), remark);
                    RequestBody hawkerTransactionId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(hawkerId));
                    RequestBody hawkerTransaction = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
                    RequestBody checkBoxValue = RequestBody.create(MediaType.parse("multipart/form-data"), uploadedValue);
                    RequestBody encryptedUserKey = RequestBody.create(MediaType.parse("multipart/form-data"), userKey);
                    RequestBody latitude = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lastLocation.getLatitude()));
                    RequestBody longitude = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lastLocation.getLongitude()));
                    RequestBody location = RequestBody.create(MediaType.parse("multipart/form-data"), address);
                    // the front image goes as the officer's photo and the back image as the hawker's
                    RequestBody frontRequestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);//Prepare file
                    MultipartBody.Part frontImage = MultipartBody.Part.createFormData("officer_image", imageFile.getName(), frontRequestFile);
                    File backImageFile = new File(backImageUri.getPath());
                    RequestBody backRequestFile = RequestBody.create(MediaType.parse("multipart/form-data"), backImageFile);//Prepare file
                    MultipartBody.Part backImage = MultipartBody.Part.createFormData("hawker_image", backImageFile.getName(), backRequestFile);
                    // execute() blocks until the server replies, which is why this runs in
                    // doInBackground.
                    Response<JsonObject> response = apiService.addHawkerInspectionWithRemarks(frontImage, backImage, meetingRemark,
                            hawkerTransactionId, hawkerTransaction, checkBoxValue, encryptedUserKey,
                            latitude, longitude, location,
                            "Bearer " + authToken, "application/json").execute();
                    // Code 200 lets the body's "response" flag pick success or retry text; any
                    // other code shows the session-expired message.
                    if (response.code() == 200) {
                        Boolean isSuccess = response.body().get("response").getAsBoolean();
                        if (isSuccess) {
                            AppUtils.showSnackbar(rootLayout, ReportCreationActivity.this, true,
                                    "Success !", "Attendance marked successfully.");
                        } else {
                            AppUtils.showSnackbar(rootLayout, ReportCreationActivity.this, true,
                                    "Sorry !", "Please try again later !");
                        }
                        progressDialog.dismiss();
                    } else {
                        AppUtils.showSnackbar(rootLayout, ReportCreationActivity.this, true,
                                "Sorry !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(rootLayout, ReportCreationActivity.this, true,
                            "Sorry !", "Please try again later !");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        protected void onUploadFinished(String results) {
        }

        @Override
        protected String doInBackground(String... imageUrl) {
            return uploadReport(imageUrl);
        }

        @Override
        protected void onPostExecute(String results) {
            onUploadFinished(results);
        }

        @Override
        protected void onPreExecute() {
            // Created in onPreExecute so it exists before doInBackground dismisses it; neither
            // Back nor an outside touch can cancel it.
            progressDialog = new ProgressDialog(ReportCreationActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
