/*
 * Android screen that either shows an existing complaint read-only or collects a new one and
 * uploads it, with the mode chosen by the "page" intent extra. In "details" mode the fields, image
 * and map are filled from a serialized ComplaintSummary, and the capture and submit buttons are
 * hidden. Otherwise the back image passed in the intent is shown. After location permission, the
 * device's last location fills the geo address field and centers the map. Submit validates the
 * text, checks connectivity and runs SubmitComplaintTask, which sends a multipart
 * registerComplaint call off the main thread and reports the outcome in a snackbar.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.model.ComplaintSummary;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ImageUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the capture and submit buttons and receives the map callback. getMapAsync
 * is requested from initViews in details mode and from fetchLastLocation in new mode.
 */
@SuppressLint("SetTextI18n")
public class NewComplaintActivity extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback {

    /**
     * Both come from intent extras and are sent as form fields. complaintIdValue reads the same
     * "complaint_id" extra as complaintId.
     */
    int complaintIdValue, categoryId;
    /**
     * userSession and sessionData both load the profile through AppUtils.getUserProfile; the
     * upload takes the user id from userSession.
     */
    UserProfile userSession;
    private UserProfile sessionData;
    /**
     * URIs from the launching intent; their local file paths are uploaded as the image_source and
     * user_image parts.
     */
    Uri frontImageUri, backImageUri;
    /**
     * description and geoAddress are filled by validateInputs; page selects the mode, and
     * "details" is compared ignoring case.
     */
    String description, geoAddress, complaintStatus, statusColor, page;
    CoordinatorLayout rootLayout;
    private ImageView complaintImage;
    private ImageButton captureButton;
    private EditText descriptionInput, geoAddressInput;
    private Button submitButton;
    String categoryName = "";
    ComplaintSummary complaintDetail;
    private TextView categoryText;
    int complaintId;
    Uri capturedImageUri;
    private FusedLocationProviderClient locationClient;
    /**
     * Set only when fetchLastLocation succeeds; onMapReady and the uploaded latitude and longitude
     * read it.
     */
    private Location currentLocation;
    SupportMapFragment mapFragment;
    TextView complaintAddressLabel;
    CardView addressCard;
    EditText addressField;
    String complaintDescriptionText;

    OfficerApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_complaint);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userSession = AppUtils.getUserProfile(this);
        // getExtras() must be non-null here, so the screen has to be launched with extras.
        complaintDetail = (ComplaintSummary) getIntent().getExtras().getSerializable("complaintDetail");
        complaintId = getIntent().getIntExtra("complaint_id", 0);
        complaintStatus = getIntent().getStringExtra("complaintStatus");
        categoryName = getIntent().getStringExtra("category_name");
        statusColor = getIntent().getStringExtra("statusColor");
        page = getIntent().getStringExtra("page");
        frontImageUri = getIntent().getParcelableExtra("front_image_path");
        backImageUri = getIntent().getParcelableExtra("back_image_path");
        sessionData = AppUtils.getUserProfile(this);
        complaintIdValue = getIntent().getIntExtra("complaint_id", 0);
        categoryId = getIntent().getIntExtra("category_id", 0);
        initViews();
    }

    /**
     * Returns a file URI for "profile.jpg" in the external cache dir, the same name on every call,
     * so each capture replaces the last one. Returns null when the external cache dir is
     * unavailable. The camera output and the read-back of that output both go through this method,
     * so both point at the same file.
     */
    private Uri createTempImageUri() {
        File image = null;
        File mediaStorageDir = getExternalCacheDir();
        if (mediaStorageDir != null) {
            image = new File(mediaStorageDir.getPath(), "profile" + ".jpg");
            return Uri.fromFile(image);
        }
        return null;
    }

    /**
     * The permission check is done by the callers: onStart calls this only after
     * hasLocationPermission, and onRequestPermissionsResult only after a grant. The listener is
     * bound to the activity, so its callback runs on the main thread.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        locationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                // With a failed task or no known fix, currentLocation stays unset and the map is
                // not requested.
                if (!task.isSuccessful() || task.getResult() == null) {
                    return;
                }
                currentLocation = task.getResult();
                mapFragment.getMapAsync(NewComplaintActivity.this);
            }

        });
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 34 must match the case handled in onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                34);
    }

    /**
     * When the system suggests a rationale, this returns without requesting and without showing
     * anything, so the location stays unavailable on that start.
     */
    private void requestLocationPermissionIfNeeded() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
            return;
        requestLocationPermission();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = null;
        // Details mode parses the stored coordinate strings, so "12.5" becomes 12.5; a non-numeric
        // value throws NumberFormatException.
        if (page.equalsIgnoreCase("details")) {
            latLng = new LatLng(Double.parseDouble(complaintDetail.getLatitude()),
                    Double.parseDouble(complaintDetail.getLongitude()));
        } else {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.
                    permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.
                            permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            }
            if (currentLocation != null) {
                double lat = currentLocation.getLatitude();
                double lng = currentLocation.getLongitude();
                // The reverse-geocoded address replaces whatever is in the geo address field,
                // which is the field validateInputs requires.
                String address = AppUtils.getAddress(NewComplaintActivity.this, lat, lng);
                geoAddressInput.setText(address);
                latLng = new LatLng(lat, lng);
            }
        }
        // Clearing first keeps a single marker when the callback runs again after a later location
        // fetch.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(latLng));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // Zoom level 16 is applied after the camera has moved to the marker.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(16.0F));
    }


    /**
     * A null result intent is taken as a camera capture and read back from the temp file that was
     * given as EXTRA_OUTPUT. An intent whose action is ACTION_IMAGE_CAPTURE counts as a camera
     * capture too. Any other intent is a gallery pick, and its data URI is returned.
     */
    public Uri getImageUriFromResult(Intent resultIntent) {
        boolean isCamera = true;
        if (resultIntent != null) {
            String action = resultIntent.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        if (isCamera) {
            return createTempImageUri();
        } else {
            return resultIntent.getData();
        }
    }

    public void initViews() {

        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        complaintImage = (ImageView) findViewById(R.id.iv_complaint);
        captureButton = (ImageButton) findViewById(R.id.capture_image_button);
        categoryText = (TextView) findViewById(R.id.tv_sel_complaint);
        descriptionInput = (EditText) findViewById(R.id.et_complaint_description);
        geoAddressInput = (EditText) findViewById(R.id.et_geo_address);
        complaintAddressLabel = (TextView) findViewById(R.id.tv_complaintaddress);
        addressCard = (CardView) findViewById(R.id.card_complaintaddress);
        submitButton = (Button) findViewById(R.id.btn_submit_complaint);
        addressField = (EditText) findViewById(R.id.et_complaint_address);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment);
        // All three text fields start non-focusable; the new-complaint branch re-enables only the
        // description.
        findViewById(R.id.et_complaint_description).setFocusable(false);
        findViewById(R.id.et_complaint_address).setFocusable(false);
        findViewById(R.id.et_geo_address).setFocusable(false);

        // In details mode, the later setText calls on the same fields replace the first ones. The
        // description ends as complaintDetail's description and the geo address ends as its
        // address.
        if (page.equalsIgnoreCase("details")) {
            descriptionInput.setText(complaintDescriptionText);
            geoAddressInput.setText(complaintStatus);
            categoryText.setText(categoryName);
            descriptionInput.setText(complaintDetail.getDescription());
            captureButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            // The image URI is the server base URL joined directly with the stored image path.
            Uri complaintImageUri = Uri.parse(ApiClient.IMAGE_BASE_URL + complaintDetail.getImagePath());
            getSupportActionBar().setTitle("Comp No: " + complaintDetail.getComplaintNo());
            complaintImage.setImageURI(complaintImageUri);
            geoAddressInput.setText(complaintDetail.getAddress());
            // The map can be requested at once here, because the coordinates come from
            // complaintDetail rather than a location fetch.
            mapFragment.getMapAsync(this);
        } else {
            // The capture button is hidden in this branch as well, so it starts out gone in both
            // modes.
            captureButton.setVisibility(View.GONE);
            addressCard.setVisibility(View.GONE);
            complaintAddressLabel.setVisibility(View.GONE);
            getSupportActionBar().setTitle("New Complaint");
            descriptionInput.setFocusableInTouchMode(true); // a new complaint's description is typed in
            categoryText.setText(categoryName);
            try {
                // The back image is decoded, turned upright by ImageUtils.fixOrientation and
                // scaled with 180. Any failure is only logged, and the image view keeps its layout
                // content.
                Bitmap bitmap = ImageUtils.fixOrientation(MediaStore.Images.
                        Media.getBitmap(getContentResolver(), backImageUri), backImageUri);
                bitmap = ImageUtils.scaleBitmap(bitmap, 180);
                complaintImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The location client is created only in this mode; onStart likewise fetches the
            // location only when page is not "details".
            locationClient = LocationServices.getFusedLocationProviderClient(this);
        }
        // Listeners are attached in both modes, including to buttons that are hidden.
        captureButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Trims both fields and stores them, then checks description before address, so only the first
     * missing one is reported. For example, "  " trims to "" and shows the description message.
     * Returns true only when both are non-empty.
     */
    boolean validateInputs() {
        description = descriptionInput.getText().toString().trim();
        geoAddress = geoAddressInput.getText().toString().trim();
        if (description.equals(""))
            AppUtils.showSnackbar(rootLayout, NewComplaintActivity.this, true, "Sorry !",
                    "Please enter description.");
        else if (geoAddress.equals(""))
            AppUtils.showSnackbar(rootLayout, NewComplaintActivity.this, true, "Sorry !",
                    "Please enter your address.");
        else
            return true;
        return false;
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground runs the upload off it, and
     * onPostExecute hands the returned "" to showResult.
     */
    private class SubmitComplaintTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by back or by an outside touch; uploadComplaint
            // dismisses it on every path it handles.
            progressDialog = new ProgressDialog(NewComplaintActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadComplaint(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * The varargs are not read; execute is called with no arguments. The values are taken from
         * the views at send time rather than from the trimmed fields saved by validateInputs.
         */
        protected String uploadComplaint(String... args) {
            try {
                String desc = descriptionInput.getText().toString();
                String address = geoAddressInput.getText().toString();
                String comp_address = addressField.getText().toString();
                try {
                    apiService = ApiClient.getClient().create(OfficerApiService.class);
                    // Each text value becomes its own part with a multipart/form-data media type,
                    // in the order the registerComplaint parameters expect.
                    RequestBody ReqDescription =
                            RequestBody.create(MediaType.parse("multipart/form-data"), desc);
                    RequestBody ReqLat = RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(currentLocation.getLatitude()));
                    RequestBody ReqLng = RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(currentLocation.getLongitude()));
                    RequestBody ReqAddress = RequestBody.create(MediaType.parse("multipart/form-data"), address);
                    RequestBody ReqCompAddress = RequestBody.create(MediaType.parse("multipart/form-data"), comp_address);
                    // The officer id field is sent as the constant "1".
                    RequestBody ReqOfficerId = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
                    RequestBody ReqCategoryId = RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(categoryId));
                    RequestBody ReqComplaintIdValue = RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(complaintIdValue));

                    // The image parts are built from the local paths of the intent URIs, with the
                    // file name used as the part's filename. The back image goes under
                    // "user_image" and the front image under "image_source".
                    MultipartBody.Part body2 = null;
                    MultipartBody.Part body = null;
                    if (new File(backImageUri.getPath()).getPath() != null) {
                        final RequestBody requestFile2 = RequestBody.create(MediaType.parse
                                ("multipart/form-data"), new File(backImageUri.getPath()));
                        body = MultipartBody.Part.
                                createFormData("user_image", new File(backImageUri.getPath()).
                                        getName(), requestFile2);
                    }
                    if (new File(frontImageUri.getPath()).getPath() != null) {
                        final RequestBody requestFile3 = RequestBody.create(MediaType.parse
                                ("multipart/form-data"), new File(frontImageUri.getPath()));
                        body2 = MultipartBody.Part.
                                createFormData("image_source", new File(frontImageUri.getPath()).
                                        getName(), requestFile3);
                    }

                    // execute() makes the call synchronously, which works here because this runs
                    // on the task's background thread. The user id is passed as a string.
                    Response<JsonObject> resp = apiService
                            .registerComplaint(body, body2, ReqDescription, ReqLat, ReqLng,
                                    ReqAddress, ReqCompAddress, ReqOfficerId,
                                    ReqCategoryId, ReqComplaintIdValue,
                                    String.valueOf(userSession.getUserId())).execute();

                    int code = resp.code();
                    Log.e("NewComplaintActivity", "Res==" + code);

                    // Only a 200 response is parsed, by reading the boolean "response" member of
                    // the JSON body. Any other status code is reported as an expired session.
                    if (code == 200) {
                        boolean status = Boolean.valueOf(resp.body()
                                .get("response").getAsBoolean());
                        if (status)
                            AppUtils.showSnackbar(rootLayout, NewComplaintActivity.this, true,
                                    "Success !", "Complaint send  successfully.");
                        else
                            AppUtils.showSnackbar(rootLayout, NewComplaintActivity.this, true,
                                    "Sorry !", "Please try again later !");
                    } else {
                        AppUtils.showSnackbar(rootLayout, NewComplaintActivity.this, true, "Sorry !",
                                "Your session has been expired," + "\n" + "Please login again !");
                        progressDialog.dismiss();
                    }

                    // Reached on both the 200 and non-200 paths, so the dialog is dismissed after
                    // every completed response.
                    progressDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(rootLayout, NewComplaintActivity.this, true,
                            "Sorry !", "Please try again later !");
                }

            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            // The result is always "", and showResult does nothing with it.
            return "";
        }

        protected void showResult(String result) {

        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onStart() {
        super.onStart();
        // Runs on every start in new mode, so the location and map refresh when the user returns
        // to the screen. It either asks for permission or fetches directly.
        if (!page.equalsIgnoreCase("details")) {
            if (!hasLocationPermission())
                requestLocationPermissionIfNeeded();
            else
                fetchLastLocation();
        }
    }

    /**
     * Builds one explicit intent per camera app, each carrying the temp output URI, and one per
     * gallery app, then wraps them all in a system chooser.
     */
    public Intent createImageChooserIntent() {

        Uri outputFileUri = createTempImageUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            // From Lollipop on, read and write grant flags on the intent cover the output URI.
            // Older versions grant the URI explicitly to each camera package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, outputFileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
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

        // The system document picker, if present, becomes the chooser's main intent
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        try {
            for (Intent intent : allIntents) {
                // A list entry whose class is the system documents activity replaces the default
                // main intent, which is the last entry in the list (the last gallery app, or the
                // last camera app if no gallery app was found).
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            // The main intent is removed from the extra list so the chooser does not show it
            // twice.
            allIntents.remove(mainIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        // The remaining intents are shown alongside the main one as initial chooser options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Every request code is handled the same way; only RESULT_OK results are shown.
        if (resultCode == RESULT_OK) {
            if (getImageUriFromResult(result) != null) {
                // A repeated camera call returns the same temp URI, so both calls agree.
                capturedImageUri = getImageUriFromResult(result);
                try {
                    Bitmap bitmap = ImageUtils.fixOrientation(MediaStore.Images.Media.getBitmap(getContentResolver(), capturedImageUri), capturedImageUri);
                    // Picked or captured images are scaled with 500, larger than the 180 used for
                    // the intent image in initViews.
                    bitmap = ImageUtils.scaleBitmap(bitmap, 500);
                    complaintImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when no URI came back: a camera result with no cache dir, or a gallery
                // result without data. The thumbnail bitmap in the "data" extra is shown instead.
                Bitmap bitmap = (Bitmap) result.getExtras().get("data");
                complaintImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() is called directly instead of the superclass method, with the same slide
        // transition as the up button.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 34:
                // An empty result array, as when the request is interrupted, is ignored.
                if (grantResults.length <= 0)
                    return;
                // Only the first entry is checked, since the request asks for coarse location
                // alone.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    fetchLastLocation();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the bar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate, and it closes the screen the same way
        // as back.
        if (item.getItemId() == android.R.id.home) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Connectivity is read for every click, though only the submit branch uses it.
        int NetworkType = NetworkUtils.getConnectivityStatus(this);
        switch (v.getId()) {
            case R.id.btn_submit_complaint:
                // Validation runs before the connectivity check, so missing input is reported even
                // when offline.
                if (validateInputs())
                    if (NetworkType != AppConstants.TYPE_NOT_CONNECTED)
                        new SubmitComplaintTask().execute();
                    else
                        AppUtils.showConnectivityStatus(rootLayout, NewComplaintActivity.this, NetworkType);
                break;
            case R.id.capture_image_button:
                // Request code 200 is not checked in onActivityResult.
                startActivityForResult(createImageChooserIntent(), 200);
                break;
        }
    }
}
