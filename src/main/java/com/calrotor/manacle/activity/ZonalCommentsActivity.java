/*
 * Shows the comments and replies for one zonal task, whose id comes from the "task_id" intent
 * extra, one server page at a time, and lets the user post a top-level comment or a reply with an
 * optional cropped photo and the current location. onCreate reads the extras, builds the reusable
 * reply dialog, binds views, loads page 1 and, once permissions are granted, starts fused location
 * updates that keep currentLocation fresh. Picking an image goes through the chooser, then
 * onActivityResult, then the crop screen, and lands in the shared tempImageFile slot with a
 * preview. The static mode flag ("C" or "R") decides which text box, preview and parent id are
 * used. Sending runs SendCommentTask, which builds a multipart request and, on success, clears the
 * inputs and reloads page 1.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.CommentWithReplyAdapter3;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.model.Comment2;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.NetworkUtils;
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
import java.util.ArrayList;
import java.util.List;

public class ZonalCommentsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
        , NetworkUtils.ConnectivityListener {

    /**
     * Host view for every snackbar this screen shows.
     */
    CoordinatorLayout coordinatorLayout;
    ImageView sendButton, attachButton;
    TextView nextButton, previousButton;
    EditText commentEditText;
    /**
     * Parent id sent with a reply; set by showReplyDialog and by tapping a list row.
     */
    String selectedCommentId = "";
    ListView listView;
    // "C" while writing a comment, "R" while writing a reply
    private static String mode = "C";
    String complaintNumber = "";
    /**
     * Single shared image slot: createImageUri points it at the camera output file before capture,
     * a successful crop replaces it with the cropped file, and null means no image; the upload
     * sends whatever it holds at that moment.
     */
    File tempImageFile;
    FloatingActionButton fab;
    /**
     * Read from the "status" extra and only forwarded to the fab's launch intent.
     */
    int status;

    /**
     * Backing list for the adapter; emptied at the start of every page load.
     */
    ArrayList<Comment2> comments;
    OfficerApiService apiService;
    ImageView showImageView;
    /**
     * currentPage starts at 0 and is pre-incremented to 1 in onCreate; perPage, totalItems and
     * totalPages are filled from each page response and bound the next and previous buttons.
     */
    int perPage, currentPage = 0, totalPages, totalItems;
    String placeholder = "";
    UserProfile user;

    private String scratch = "";

    /**
     * Task whose comments are fetched and posted to; defaults to -125 when the extra is missing.
     */
    private int taskId;

    /**
     * Recomputed from the user id before each upload and sent as a form field.
     */
    private String userCode;

    /**
     * Built once in onCreate and reused by every showReplyDialog call, so its views and typed text
     * persist between replies.
     */
    private Dialog replyDialog;
    EditText replyEditText;
    ImageView replyShowImageView, replySendButton;
    CommentWithReplyAdapter3 commentAdapter;
    private int currentStatus, assignedTo, assignedBy;

    /**
     * Fetches one page of comments with their replies for this user and task, using the user id
     * from AppUtils and a bearer token header, then rebuilds the list from the JSON "data" array.
     * The parameter is the page to load; the currentPage field is not changed here.
     */
    private void loadComments(int currentPage) {

        // Emptying the list and notifying the adapter first makes the old rows disappear while the
        // request is in flight.
        comments.clear();
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // A fresh service proxy is created on every load and also reused by name in uploadComment.
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        apiService.getZonalTaskCommentsWithReply(AppUtils.getUserProfile(this).getId(), taskId, "Bearer  " + AppUtils.getAuthToken(this),"application/json", currentPage)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            int statusCode = response.code();
                            Log.i("ACME_Officer", "code:" + statusCode);
                            if (statusCode == 200) {
                                if (response.body() != null) {
                                    JsonObject jsonObject = response.body();
                                    // The body's "response" boolean gates parsing; if that key is
                                    // missing, get returns null and the resulting exception lands
                                    // in the catch below, which only dismisses the dialog.
                                    boolean success = jsonObject.get("response").getAsBoolean();
                                    if (success) {

                                        // Page count is rounded up: with total 23 and per_page 10,
                                        // 23 / 10 gives 2 and the remainder 3 adds one, so
                                        // totalPages is 3; a per_page of 0 throws
                                        // ArithmeticException, handled by the catch below.
                                        perPage = jsonObject.get("per_page").getAsInt();
                                        totalItems = jsonObject.get("total").getAsInt();
                                        totalPages = totalItems / perPage;
                                        int current_page = jsonObject.get("current_page").getAsInt();
                                        if (totalItems % perPage > 0) totalPages++;

                                        JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                                        // An empty data array clears the list view's adapter.
                                        if (jsonArray.size() > 0) {

                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                // Each array element is mapped to a Comment2 by
                                                // Gson.
                                                Comment2 comment2 = new GsonBuilder().create().fromJson(jsonArray.get(i), Comment2.class);
                                                comments.add(comment2);
                                            }

                                            // A new adapter is set for every page instead of
                                            // notifying the old one, so the list view scrolls back
                                            // to its top.
                                            commentAdapter = new CommentWithReplyAdapter3(comments, ZonalCommentsActivity.this);
                                            listView.setAdapter(commentAdapter);

                                            progressDialog.dismiss();

                                        } else {
                                            listView.setAdapter(null);
                                            progressDialog.dismiss();
                                        }
                                    } else {
                                        progressDialog.dismiss();
                                        AppUtils.showToast(ZonalCommentsActivity.this,
                                                response.body().get("message").getAsString().trim(), 0);
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showToast(ZonalCommentsActivity.this,
                                            "Something went wrong !", 0);
                                }
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showToast(ZonalCommentsActivity.this,
                                        "Something went wrong !", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        call.cancel();
                        t.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout,ZonalCommentsActivity.this
                                , true, "Alert !", AppUtils.getErrorMessage(t));
                    }
                });
    }

    /**
     * The two request codes tell whether the chooser was opened from the main box or from the
     * reply dialog; both lead to the same crop step, after which mode picks the preview.
     */
    private final int requestCodeAttach = 937;
    private final int requestCodeReply = 938;

    /**
     * Points tempImageFile at a fixed file name in the external cache, so every capture overwrites
     * the previous one, and wraps it in a FileProvider URI whose authority, package name plus
     * ".provider", must match the provider declared for the app.
     */
    private Uri createImageUri() {
        tempImageFile = new File(getExternalCacheDir(), "temp_acme" + ".jpg");
        return FileProvider.getUriForFile(this,
                getPackageName() + ".provider", tempImageFile);
    }

    private String logTag = getClass().getSimpleName();

    private FusedLocationProviderClient locationProvider;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;

    @Override
    public void onConnectionSuspended(int i) {

    }

    private Location currentLocation;

    /**
     * Stores the newest fix; the location callback feeds it and prepareAndUpload reads latitude,
     * longitude and the address from it.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult
                                      locationSettingsResult) {
                final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Ask the user to turn on the location settings
                            status.startResolutionForResult(ZonalCommentsActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Opens the shared reply dialog for the given parent comment id, rebinding its views and
     * listeners each time.
     */
    public void showReplyDialog(String selectedCommentId) {

        // Clearing the shared image slot keeps an image picked for the main comment from going out
        // with the reply, and the main comment's preview of it is hidden. The listeners below are
        // set again on each call and replace the previous ones, since each view holds one click
        // listener.
        tempImageFile = null;
        showImageView.setVisibility(View.GONE);

        mode = "R"; // the show listener below is only registered after this first show()
        replyDialog.show();
        this.selectedCommentId = selectedCommentId;

        ImageView imageView = replyDialog.findViewById(R.id.iv_attachImage_reply);
        replySendButton = replyDialog.findViewById(R.id.iv_sendData_reply);
        replyEditText = replyDialog.findViewById(R.id.et_writeComments_reply);

        replyShowImageView = replyDialog.findViewById(R.id.iv_showImage_reply);
        replyShowImageView.setVisibility(View.GONE);

        String comment = replyEditText.getText().toString();

        // Attaching inside the dialog switches to reply mode and opens the chooser with the reply
        // request code; building the chooser resets tempImageFile to a new camera file.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = "R";
                startActivityForResult(createImageChooserIntent(), requestCodeReply);
            }
        });

        // The dialog is closed before the upload starts, so the progress dialog shows over the
        // comments; blank text is rejected with a toast and the dialog stays open.
        replySendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!replyEditText.getText().toString().trim().isEmpty()) {
                    replyDialog.dismiss();
                    // The empty array is passed through as the task's params and never read;
                    // prepareAndUpload takes every value from fields.
                    new SendCommentTask().execute(new String[0]);
                } else {
                    AppUtils.showToast(ZonalCommentsActivity.this,
                            "Comment Field Should not be Blank !", 2);
                }
            }
        });

        replyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mode = "R";
            }
        });
    }

    /**
     * Reached through the application event listener registered in onResume; shows the
     * connectivity snackbar for the new status.
     */
    @Override
    public void onConnectivityChanged(int connectivityStatus) {
        AppUtils.showConnectivityStatus(coordinatorLayout, this, connectivityStatus);
    }

    // Trigger new location updates at interval
    protected void startLocationUpdates() {
        // The client and locationCallback are built only on the first call, with auto-manage tying
        // the client to this activity; later calls reuse both, which is why stopLocationUpdates
        // can test the callback alone.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(((GoogleApiClient.ConnectionCallbacks) this))
                    .useDefaultAccount()
                    .addOnConnectionFailedListener(((GoogleApiClient.OnConnectionFailedListener) this))
                    .build();
            googleApiClient.connect();
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationChanged(locationResult.getLastLocation());
                }
            };
        }
        // Provider and request are rebuilt on every call: updates every 5000 ms, never faster than
        // 2000 ms, at high accuracy.
        locationProvider = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        // The settings check result is not observed here; onConnected runs its own check that can
        // prompt the user.
        LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        //noinspection MissingPermission
        locationProvider.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

    }

    /**
     * Removes the callback from the fused provider; locationProvider is set in the same first
     * startLocationUpdates call that creates the callback, so the guard covers both.
     */
    protected void stopLocationUpdates() {
        if (locationCallback != null) {
            locationProvider.removeLocationUpdates((this.locationCallback));
            Log.d(logTag, "Location update stopped ..............");
        }
    }


    /**
     * Must run after setContentView so findViewById finds the layout's views; it also needs a
     * theme that supplies an action bar, since getSupportActionBar is used without a null check.
     */
    public void initViews() {
        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sendButton = findViewById(R.id.iv_sendData);
        attachButton = findViewById(R.id.iv_attachImage);
        nextButton = findViewById(R.id.tv_next);
        previousButton = findViewById(R.id.tv_previous);

        commentEditText = findViewById(R.id.et_writeComments);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        listView = findViewById(R.id.listview);
        showImageView = findViewById(R.id.iv_showImage);

        // A launching screen can pass "success_message" to have it shown as a success snackbar on
        // arrival.
        if (getIntent().getStringExtra("success_message") != null) {
            AppUtils.showSnackbar(coordinatorLayout, this, false
                    , "Success !", getIntent().getStringExtra("success_message"));
        }

        fab = findViewById(R.id.fab);
        // The fab of this shared comment layout opens the complaint comment screen; zonal comments
        // are added with the box below, so the fab is hidden as ZonalTaskHistoryActivity hides its own.
        fab.setVisibility(View.GONE);

        // This activity receives row taps and clicks on every bound button; onClick tells them
        // apart by view id.
        listView.setOnItemClickListener(this);
        attachButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        fab.setOnClickListener(this);
    }

    public Intent createImageChooserIntent() {

        // Called for its side effect too: tempImageFile now names the camera output file, used as
        // a fallback when a camera returns no data URI.
        Uri outputFileUri = createImageUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            // From Lollipop on, the URI grant travels with the intent flags; on older versions
            // each camera package is granted access explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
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

        // Prefer the documents UI as the main chooser target, else the last one found
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        try {
            for (Intent intent : allIntents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            // The main target is removed from the extra list so it is not offered twice in the
            // chooser.
            allIntents.remove(mainIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        // The remaining intents become extra entries shown next to the main target.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case requestCodeAttach:
                    if (resultCode == Activity.RESULT_OK) {
                        Uri imageUri;
                        // Gallery pickers return the picked URI in data, while cameras writing to
                        // EXTRA_OUTPUT usually return none, so the URI of the file written by the
                        // camera is used instead.
                        if (data != null && data.getData() != null) {
                            imageUri = data.getData();
                        } else {
                            imageUri = FileUtils.getUri(tempImageFile);
                        }
                        if (imageUri != null) {
                            // Crops and recompresses as JPEG at quality 25; the result comes back
                            // with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage.activity(imageUri)
                                    .setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .start(this);
                        } else {
                            AppUtils.showToast(this, "Something went wrong !", 0);
                        }
                    } else {
                        // Cancelling the picker clears the slot so no earlier file goes out with
                        // the next upload.
                        tempImageFile = null;
                    }
                    break;

                case requestCodeReply:
                    if (resultCode == Activity.RESULT_OK) {
                        Uri imageUri;
                        if (data != null && data.getData() != null) {
                            imageUri = data.getData();
                        } else {
                            imageUri = FileUtils.getUri(tempImageFile);
                        }
                        if (imageUri != null) {
                            CropImage.activity(imageUri)
                                    .setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .start(this);
                        } else {
                            AppUtils.showToast(this, "Something went wrong !", 0);
                        }
                    } else {
                        tempImageFile = null;
                    }
                    break;
                // On a successful crop, the cropped file replaces tempImageFile, its size is
                // logged, and its bitmap is shown in the reply dialog in "R" mode or under the
                // main box otherwise.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // Any non-OK crop result, including the error code handled below, empties the
                    // slot.
                    if (resultCode != Activity.RESULT_OK)
                        tempImageFile = null;
                    if (resultCode == Activity.RESULT_OK) {
                        Uri resultUri = result.getUri();
                        String imagePath = FileUtils.getPath(this, resultUri);
                        if (imagePath != null) {
                            tempImageFile = FileUtils.getFile(this, resultUri);
                            double file_size = AppUtils.getFileSizeInMb(tempImageFile);
                            Log.v(logTag, "file_size(MB): " + file_size + "\n file_name: " + tempImageFile.getName() + "\n file_path: " + imagePath);

                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                    getContentResolver(), resultUri);
                            if (mode.equals("R")) {
                                replyShowImageView.setImageBitmap(bitmap);
                                replyShowImageView.setVisibility(View.VISIBLE);
                            } else {
                                showImageView.setImageBitmap(bitmap);
                                showImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                        error.printStackTrace();
                        AppUtils.showToast(this, "Something went wrong !", 0);
                    }
                    break;
                default:
                    break;
            }
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    /**
     * Shows a non-cancellable progress dialog on the UI thread, then in the background gathers the
     * fields for the current mode and hands them, with that dialog, to uploadComment; the Retrofit
     * callbacks dismiss it.
     */
    private class SendCommentTask extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ZonalCommentsActivity.this,
                    R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(new String[0]) hands that array over as the varargs array itself, so this
            // cast to String[] holds.
            return prepareAndUpload((String[])params);
        }

        /**
         * Runs on the background thread and reads the edit texts and currentLocation from there;
         * the address is looked up from the coordinates through AppUtils.
         */
        protected String prepareAndUpload(String... params) {
            try {
                String commentId = "";
                String userId = "";
                File tempImageFile = null;
                String complaintNumber = "";
                String latitude = "";
                String longitude = "";
                String address = "";
                String description = "";

                // Replies send the selected comment's id as parent, and top-level comments send
                // "0". Both branches read currentLocation, so before the first fix it is null. The
                // NullPointerException is then caught below, which dismisses the dialog with
                // nothing uploaded and says so in a toast.
                if (mode.equals("R")) {
                    commentId = selectedCommentId;
                    userId = String.valueOf(user.getId());
                    tempImageFile = ZonalCommentsActivity.this.tempImageFile;
                    complaintNumber = ZonalCommentsActivity.this.complaintNumber;
                    latitude = String.valueOf(currentLocation.getLatitude());
                    longitude = String.valueOf(currentLocation.getLongitude());
                    address = AppUtils.getAddress(ZonalCommentsActivity.this,
                            currentLocation.getLatitude(), currentLocation.getLongitude());
                    description = replyEditText.getText().toString();
                } else {
                    commentId = "0";
                    userId = String.valueOf(user.getId());
                    tempImageFile = ZonalCommentsActivity.this.tempImageFile;
                    complaintNumber = ZonalCommentsActivity.this.complaintNumber;
                    latitude = String.valueOf(currentLocation.getLatitude());
                    longitude = String.valueOf(currentLocation.getLongitude());
                    address = AppUtils.getAddress(ZonalCommentsActivity.this,
                            currentLocation.getLatitude(), currentLocation.getLongitude());
                    description = commentEditText.getText().toString();
                }

                uploadComment(commentId, userId, tempImageFile, complaintNumber, latitude,
                        longitude, address, description,progressDialog);
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                AppUtils.showToastOnUiThread(ZonalCommentsActivity.this, "Something went wrong !", 0);
            }
            // The return value is unused because the task defines no onPostExecute.
            return "";
        }

        /**
         * Wraps each value as a multipart text part and posts them with the image part and a
         * bearer token; the response handler resets the inputs for the current mode.
         */
        private void uploadComment(String commentId, String userId, File imageFile, String complaint_num
                , String latitude, String longitude, String address, String description,Dialog progressDialog) {
            try {
                // The user key is derived from the user id on each upload and stored in the
                // userCode field.
                userCode = AppUtils.getUserKey(user.getId());
                apiService = ApiClient.getClient().create(OfficerApiService.class);
                MediaType type = MediaType.parse("multipart/form-data");

                RequestBody parent_idRequest = RequestBody.create(type, commentId);
                RequestBody userCodeRequest = RequestBody.create(type, userCode);
                RequestBody createdByRequest = RequestBody.create(type, userId);

                RequestBody longitudeRequest = RequestBody.create(type, longitude);
                RequestBody addressRequest = RequestBody.create(type, address);
                RequestBody taskidRequest = RequestBody.create(type, String.valueOf(taskId));
                RequestBody latitudeRequest = RequestBody.create(type, latitude);
                RequestBody descriptionRequest = RequestBody.create(type, description);

                MultipartBody.Part imagePart = null;
                // With an image the "image_source" part carries the file and its name; without one
                // it is sent as an empty form field, so the part is present either way.
                if (imageFile != null) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                    imagePart = MultipartBody.Part
                            .createFormData("image_source", imageFile.getName(), requestBody);
                } else {
                    imagePart = MultipartBody.Part
                            .createFormData("image_source", "");
                }

                // Enqueued asynchronously, so the background thread returns at once; Retrofit on
                // Android delivers these callbacks on the main thread, where touching views is
                // allowed.
                apiService.addZonalTaskComments(imagePart, createdByRequest, taskidRequest,
                        latitudeRequest, longitudeRequest, addressRequest, parent_idRequest,
                        userCodeRequest, descriptionRequest, "Bearer " + AppUtils.getAuthToken(ZonalCommentsActivity.this)
                        , "application/json")
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                try {
                                    int code = response.code();
                                    if (code == 200) {
                                        JsonObject jsonObject = response.body();
                                        Boolean success = jsonObject.get("response").getAsBoolean();
                                        if (success) {
                                            progressDialog.dismiss();
                                            // After a reply, mode returns to "C", and the reply
                                            // text, image slot and reply preview are cleared;
                                            // after a comment the main box and its preview are
                                            // cleared instead.
                                            if (mode.equals("R")) {
                                                mode = "C";

                                                replyEditText.setText("");
                                                tempImageFile = null;
                                                replyShowImageView.setVisibility(View.GONE);
                                                replyShowImageView.setImageBitmap(null);
                                            } else {
                                                showImageView.setImageBitmap(null);
                                                tempImageFile = null;
                                                showImageView.setVisibility(View.GONE);

                                                commentEditText.setText("");
                                            }
                                            // Reloads page 1 so the new entry is visible.
                                            loadComments(1);
                                        } else {
                                            // The server refused the post; its message is shown
                                            // and the typed text and image stay for another try.
                                            AppUtils.showSnackbar(coordinatorLayout, ZonalCommentsActivity.this
                                                    , true, "Sorry !", jsonObject.get("message").getAsString());
                                            progressDialog.dismiss();

                                        }
                                    } else {
                                        AppUtils.showSnackbar(coordinatorLayout, ZonalCommentsActivity.this
                                                , true, "Sorry !", "Something went wrong !");
                                        progressDialog.dismiss();

                                    }
                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, ZonalCommentsActivity.this
                                            , true, "Sorry !", "Something went wrong !");
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                progressDialog.dismiss();
                                call.cancel();
                                t.printStackTrace();
                                AppUtils.showSnackbar(coordinatorLayout
                                        , ZonalCommentsActivity.this
                                        , true, "Alert !", AppUtils.getErrorMessage(t));
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaintcomment);

        // Missing extras fall back to the sentinel defaults -125 and -1927.
        taskId = getIntent().getIntExtra("task_id", -125);
        currentStatus = getIntent().getIntExtra("current_status", -1927);
        assignedTo = getIntent().getIntExtra("assigned_to", -1927);
        assignedBy = getIntent().getIntExtra("assigned_by", -1927);

        status = getIntent().getIntExtra("status", 0);
        user = AppUtils.getUserProfile(this);

        comments = new ArrayList<>();

        replyDialog = new Dialog(ZonalCommentsActivity.this, R.style.DialogSlideAnim);
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        replyDialog.setContentView(R.layout.dialog_replycomment);
        replyDialog.setCancelable(true);


        initViews();

        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {

            // Pre-increment turns currentPage from 0 into 1 and loads that first page.
            loadComments(++currentPage);
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
        }

        // Since && binds tighter than ||, permissions are requested when both location permissions
        // are missing or when the camera permission is missing.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {

            PermissionListener permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    startLocationUpdates();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    // Refusing the requested permissions closes this screen.
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            };
            TedPermission.with(this)
                    .setPermissionListener(permissionlistener)

                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\n" +
                            "Please turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        } else {
            // Everything needed is granted, so updates start at once.
            startLocationUpdates();
        }
    }

    @Override
    public void onClick(View v) {
        final int networkStatus = NetworkUtils.getConnectivityStatus(this);
        switch (v.getId()) {

            case R.id.iv_sendData:
                if (!commentEditText.getText().toString().trim().isEmpty()) {
                    // Sending from the main box forces comment mode, so the main text and a parent
                    // id of "0" are used.
                    mode = "C";
                    new SendCommentTask().execute(new String[0]);
                } else {
                    AppUtils.showToast(this,
                            "Comment Field Should not be Blank !", 2);
                }
                break;

            // The fab is hidden in initViews, so this branch runs only if the button is made
            // visible; it opens the complaint comment screen and closes this one.
            case R.id.fab:
                Intent intentFab = new Intent(ZonalCommentsActivity.this
                        , NewComplaintCommentActivity.class);
                intentFab.putExtra("is_camera_front", true);
                intentFab.putExtra("complaintNum", String.valueOf(complaintNumber));
                intentFab.putExtra("page_type", getIntent().getStringExtra("page_type"));
                intentFab.putExtra("status", status);
                intentFab.putExtra("page", "complaint");
                startActivity(intentFab);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                break;

            case R.id.iv_attachImage:
                // Switching to comment mode and clearing the slot before opening the chooser keeps
                // a reply image out of the main comment.
                mode = "C";

                tempImageFile = null;
                startActivityForResult(createImageChooserIntent(), requestCodeAttach);
                break;

            case R.id.tv_next:
                if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // Stops at the last page: with totalPages 3 and currentPage 3 nothing happens.
                    if (totalPages > currentPage) {
                        currentPage = currentPage + 1;
                        loadComments(currentPage);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
                }
                break;

            case R.id.tv_previous:
                if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // Stops at page 1, so currentPage never drops below 1.
                    if (currentPage > 1) {
                        currentPage = currentPage - 1;
                        loadComments(currentPage);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter was built from, so it maps to the tapped
        // comment.
        this.selectedCommentId = comments.get(position).getId();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen with the same slide animation as back.
        if (item.getItemId() == android.R.id.home) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
        // Updates stop on every pause, and onResume restarts them whenever the client exists.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // stopAutoManage is called before disconnect to release the lifecycle binding made by
            // enableAutoManage.
            googleApiClient.stopAutoManage((FragmentActivity) this);
            googleApiClient.disconnect();
        }
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (googleApiClient != null) {
            startLocationUpdates();
        }
        // Registers this activity so connectivity changes reach onConnectivityChanged.
        MyApplication.getInstance().setEventListener(this);

    }

    private GoogleApiClient googleApiClient;

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }
}
