/*
 * Shows one project's parking-inspection comments page by page and posts new comments or replies,
 * each optionally with a cropped photo and each carrying the device's latest location. Pages come
 * from the server through loadComments, which refills the shared comments list behind the list
 * view; the next and previous controls move currentPage within the page count the server reports.
 * Posting runs through UploadCommentTask, which reads attachMode, tempImageFile, currentLocation
 * and the text fields set elsewhere, sends a multipart request, and on success clears the input
 * and reloads page 1. Photos come from a camera-or-gallery chooser and then a crop step, whose
 * result becomes tempImageFile and a preview in the main box or the reply dialog according to
 * attachMode. Location fixes come from fused-location updates started once permissions are held
 * and stopped on pause.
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
import android.widget.Toast;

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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.CommentWithReplyAdapter2;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.Comment2;
import com.calrotor.manacle.model.UserProfile;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click and item-click listeners for its own views, the Google API client callbacks
 * and location listener for position updates, and the connectivity listener that MyApplication
 * notifies while the screen is resumed.
 */
public class ParkingLotCommentActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, NetworkUtils.ConnectivityListener {

    ImageView sendButton;
    ImageView attachImageView;
    TextView nextTextView;
    TextView previousTextView;
    EditText commentEditText;
    EditText replyEditText;
    String projectId;
    FloatingActionButton fab;
    UserProfile userProfile;
    /**
     * Backing list for the list view; loadComments clears and refills it in place, and onItemClick
     * indexes into it by list position.
     */
    ArrayList<Comment2> comments;
    ListView listView;
    CoordinatorLayout coordinatorLayout;

    OfficerApiService apiService;
    ImageView showImageView;
    ImageView replySendView;
    ImageView replyShowImageView;

    /**
     * Read from the "status" extra in onCreate and only forwarded to the comment screen the fab
     * opens.
     */
    int status;
    /**
     * Photo to attach to the next upload; null means the upload carries an empty image part. It
     * first points at the camera output file, then at the cropped image once cropping succeeds.
     */
    File tempImageFile;
    /**
     * These request codes tell onActivityResult whether a chooser result belongs to the main
     * comment box or to the reply dialog; both lead into the same crop step.
     */
    private final int attachRequestCode = 937;
    private final int replyRequestCode = 938;
    private String logTag = getClass().getSimpleName();
    /**
     * "C" posts a top-level comment from the main box and "R" a reply from the dialog; it selects
     * the text field, parent id and preview view used by the upload and by the crop result. Being
     * static, the value is shared by all instances of this activity in the process.
     */
    private static String attachMode = "C";
    /**
     * One-based page currently shown; it stays 0 until the first load in onCreate increments it.
     */
    int currentPage = 0;
    /**
     * Filled from each page response; pageCount is the number of pages rounded up.
     */
    int perPage, totalCount, pageCount;
    /**
     * Parent id sent with a reply; set by showReplyDialog and by tapping a list row.
     */
    String selectedCommentId = "";
    String messageText = "";

    CommentWithReplyAdapter2 commentAdapter;
    private GoogleApiClient apiClient;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Most recent fix from the location callback; it is null until the first fix arrives, and
     * every upload reads it.
     */
    private Location currentLocation;
    /**
     * Built once in onCreate and reused by every showReplyDialog call.
     */
    private Dialog replyDialog;


    /**
     * Fetches one page for projectId and replaces the list contents with it. The list is cleared
     * and the adapter notified before the request, so the previous page disappears while the
     * progress dialog is showing.
     */
    private void loadComments(int pageNum) {
        comments.clear();
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }

        // The progress dialog is local to this call, so each callback closes the dialog its own
        // request opened.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        Call<JsonObject> loadComments = apiService.getParkingInspectionCommentsWithReply(
                "Bearer  " + AppUtils.getAuthToken(this),
                "application/json",
                AppUtils.getUserProfile(this).getId(),
                String.valueOf(projectId),
                pageNum);


        // Retrofit delivers these callbacks on the Android main thread, so views and the dialog
        // are touched directly.
        loadComments.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int responseCode = response.code();
                    Log.i("NDMC_Officer", "code:" + responseCode);
                    if (responseCode == 200) {

                        // The body's boolean "response" field marks success; when it is false the
                        // server's "message" is shown as a toast instead.
                        if (response.body() != null && response.body().get("response").getAsBoolean()) {

                            perPage = response.body().get("per_page").getAsInt();
                            totalCount = response.body().get("total").getAsInt();
                            // Integer division rounds down and the remainder check below adds the
                            // partial last page: a total of 23 with 10 per page gives 2, remainder
                            // 3, so pageCount becomes 3. A per_page of 0 throws here and ends in
                            // the catch, which only dismisses the dialog.
                            pageCount = totalCount / perPage;
                            int currentPageFromServer = response.body().get("current_page").getAsInt();

                            if (totalCount % perPage > 0) {
                                pageCount++;
                            }

                            // Each element of "data" is parsed into a Comment2 and appended in
                            // server order.
                            JsonArray ja = response.body().getAsJsonArray("data");
                            if (ja.size() > 0) {
                                for (int i = 0; i < ja.size(); i++) {
                                    Comment2 data = new GsonBuilder().create()
                                            .fromJson(ja.get(i), Comment2.class);

                                    comments.add(data);
                                }

                                // A fresh adapter is attached only when the page has rows; for an
                                // empty page the list stays as cleared at the start of the method.
                                commentAdapter = new CommentWithReplyAdapter2(comments, ParkingLotCommentActivity.this);
                                listView.setAdapter(commentAdapter);
                            }
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showToast(ParkingLotCommentActivity.this, response.body() != null ? response.body().get("message").getAsString().trim() : "Something went wrong !", Toast.LENGTH_SHORT);
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showToast(ParkingLotCommentActivity.this, "Something went wrong !", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // A missing field or a null body throws inside the try; the dialog is
                    // dismissed and no message is shown.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures land here and are reported in a snackbar through
                // AppUtils.getErrorMessage.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, ParkingLotCommentActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    private Uri createImageUri() {
        // The same file name in the external cache is used for every capture, so each new photo
        // overwrites the previous one. The authority must match a FileProvider the app declares,
        // or getUriForFile throws.
        tempImageFile = new File(getExternalCacheDir(), "temp_ndmc.jpg");
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", tempImageFile);
    }

    @Override
    public void onConnectivityChanged(int networkStatus) {
        // Called by MyApplication only while this activity is registered as its event listener,
        // that is between onResume and onPause.
        AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix that UploadCommentTask reads; fed by the LocationCallback built in
        // startLocationUpdates.
        currentLocation = location;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once connected with google api, start location updates and check the location settings
        if (apiClient.isConnected()) {
            // By now apiClient is set, so startLocationUpdates skips building the client and only
            // re-registers the fused updates.
            startLocationUpdates();
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(apiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {

                Status status = locationSettingsResult.getStatus();

                // Only RESOLUTION_REQUIRED leads to any action, opening the system prompt for
                // changing settings with request code 101; the other outcomes are left alone.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // Ask the user to change the location settings
                            status.startResolutionForResult(ParkingLotCommentActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Clearing tempImageFile stops an attachment picked for a top-level comment from being sent
     * with this reply, and its preview is hidden with it. Listeners are set again on every call
     * and replace the earlier ones.
     */
    public void showReplyDialog(String commentId) {
        tempImageFile = null;
        showImageView.setVisibility(View.GONE);
        replyDialog.show();
        // Showing the dialog switches to reply mode, as the other comment screens' reply dialogs do;
        // otherwise a reply without a photo was sent as a top-level comment from the main field.
        attachMode = "R";
        // The parent id for the reply; UploadCommentTask reads it only while attachMode is "R".
        selectedCommentId = commentId;
        // The views are looked up on each call; they are the same views every time because
        // replyDialog is built once.
        ImageView replyAttachmentView = (ImageView) replyDialog.findViewById(R.id.iv_attachImage_reply);
        replySendView = (ImageView) replyDialog.findViewById(R.id.iv_sendData_reply);
        replyEditText = (EditText) replyDialog.findViewById(R.id.et_writeComments_reply);
        replyShowImageView = (ImageView) replyDialog.findViewById(R.id.iv_showImage_reply);
        replyShowImageView.setVisibility(View.GONE);
        String commentText = replyEditText.getText().toString();


        replyAttachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachMode = "R";
                // The picked image returns under replyRequestCode and, after cropping, fills
                // replyShowImageView.
                startActivityForResult(createImageChooserIntent(), replyRequestCode);
            }
        });


        replySendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-blank reply is sent; the dialog closes first and the task then reads
                // replyEditText with attachMode still "R".
                if (!replyEditText.getText().toString().trim().isEmpty()) {
                    replyDialog.dismiss();
                    new UploadCommentTask().execute();
                } else {
                    AppUtils.showToast(ParkingLotCommentActivity.this, "Comment Field Should not be Blank !", 2);
                }
            }
        });
        replyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                attachMode = "R";
            }

        });
    }

    @Override
    public void onConnectionSuspended(int resultCode) {

    }

    /**
     * Builds the GoogleApiClient and LocationCallback on the first call only; connecting the
     * client leads to onConnected, which calls back here, and that second call skips the building
     * step and re-requests updates. Later calls from onResume take the same short path.
     */
    protected void startLocationUpdates() {

        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).enableAutoManage(this, this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this).useDefaultAccount()
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
            apiClient.connect();

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Only the newest location of each delivered batch is kept.
                    onLocationChanged(locationResult.getLastLocation());
                }
            };

        }

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        // Updates are asked for every 5 seconds and accepted as often as every 2 seconds, at high
        // accuracy.
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);


        LocationSettingsRequest locationSettingsRequest = builder.build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // This check's outcome is not read here; onConnected runs the check that can prompt the
        // user.
        settingsClient.checkLocationSettings(locationSettingsRequest);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permissions are requested through TedPermission in onCreate
        }
        // Location callbacks arrive on the looper of the thread that calls this method.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

    }

    protected void stopLocationUpdates() {

        // locationCallback exists only after the first startLocationUpdates, and locationClient is
        // assigned in that same call, so both are set whenever this removal runs.
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }

    }

    public void initViews() {
        // Must run after setContentView, since it reads the action bar and looks up the layout's
        // views.
        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sendButton = (ImageView) findViewById(R.id.iv_sendData);
        attachImageView = (ImageView) findViewById(R.id.iv_attachImage);
        nextTextView = (TextView) findViewById(R.id.tv_next);
        previousTextView = (TextView) findViewById(R.id.tv_previous);
        commentEditText = (EditText) findViewById(R.id.et_writeComments);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.listview);
        showImageView = (ImageView) findViewById(R.id.iv_showImage);


        // Lets the screen that opened this one pass a message to show as a success snackbar on
        // arrival.
        if (getIntent().getStringExtra("success_message") != null) {
            AppUtils.showSnackbar(coordinatorLayout, this, false, "Success !", getIntent().getStringExtra("success_message"));
        }
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The fab of this shared comment layout opens the complaint comment screen; parking comments
        // are added with the box below, so the fab is hidden as ZonalCommentsActivity hides its own.
        fab.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);

        // All five controls share this activity's onClick, which switches on the view id.
        attachImageView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        previousTextView.setOnClickListener(this);
        fab.setOnClickListener(this);
    }


    /**
     * Sends one comment or reply. doInBackground only builds and enqueues the request, so it
     * finishes before the server answers; the progress dialog made in onPreExecute is handed to
     * uploadComment and dismissed from the response callbacks.
     */
    private class UploadCommentTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ParkingLotCommentActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.show();
            // The user cannot dismiss the dialog, so it stays until a response callback closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }


        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread, so AppUtils.getAddress and the request building happen in
            // the background.
            return prepareAndUpload(params);
        }


        /**
         * A reply sends selectedCommentId as its parent, and a top-level comment sends "0". If no
         * location fix has arrived yet, currentLocation is null. The exception is then caught
         * below, the dialog dismissed without sending anything, and a toast says so.
         */
        protected String prepareAndUpload(String[] postData) {
            try {
                if (attachMode.equals("R")) {
                    uploadComment(selectedCommentId, String.valueOf(userProfile.getId()), tempImageFile, String.valueOf(projectId),
                            String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()),
                            AppUtils.getAddress(ParkingLotCommentActivity.this, currentLocation.getLatitude(), currentLocation.getLongitude()),
                            replyEditText.getText().toString(), progressDialog);
                } else {
                    uploadComment("0", String.valueOf(userProfile.getId()), tempImageFile, String.valueOf(projectId),
                            String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()),
                            AppUtils.getAddress(ParkingLotCommentActivity.this, currentLocation.getLatitude(), currentLocation.getLongitude()),
                            commentEditText.getText().toString(), progressDialog);
                }

            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                // Still on the background thread here, hence the UI-thread toast helper.
                AppUtils.showToastOnUiThread(ParkingLotCommentActivity.this, "Something went wrong !", 0);
            }
            return "";

        }

        /**
         * Wraps each text value as its own multipart body and posts them with the photo; the
         * indentId slot carries projectId. On success it resets the inputs that match attachMode
         * and reloads page 1.
         */
        private void uploadComment(String commentId, String userId, File selectedPhotoFile, String indentId,
                                   String latitude, String longitude, String address, String comment, Dialog dialog) {

            try {
                apiService = ApiClient.getClient().create(OfficerApiService.class);


                RequestBody parentIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), commentId);
                RequestBody userIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
                RequestBody indentIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), indentId);
                RequestBody latitudeBody = RequestBody.create(MediaType.parse("multipart/form-data"), latitude);
                RequestBody longitudeBody = RequestBody.create(MediaType.parse("multipart/form-data"), longitude);
                RequestBody addressBody = RequestBody.create(MediaType.parse("multipart/form-data"), address);
                RequestBody commentBody = RequestBody.create(MediaType.parse("multipart/form-data"), comment);

                MultipartBody.Part isData;

                // With a photo the part carries the file under its own name; without one an empty
                // "image_source" form field is sent, so the part is present either way.
                if (selectedPhotoFile != null) {
                    // create multipart
                    RequestBody isBody = RequestBody.create(MediaType.parse("multipart/form-data"), selectedPhotoFile);
                    isData = MultipartBody.Part.createFormData("image_source", selectedPhotoFile.getName(), isBody);
                } else {
                    isData = MultipartBody.Part.createFormData("image_source", "");
                }


                // finally, execute the request
                Call<JsonObject> call = apiService.addParkingInspectionComments(
                        isData,
                        parentIdBody,
                        userIdBody,
                        indentIdBody,
                        latitudeBody,
                        longitudeBody,
                        addressBody,
                        commentBody,
                        "Bearer  " + AppUtils.getAuthToken(ParkingLotCommentActivity.this),
                        "application/json");

                // enqueue returns at once; the callbacks below close the passed dialog in each
                // outcome.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {

                                JsonObject opd = response.body();
                                // opd is null when a 200 response has no body; the get then throws
                                // and the catch shows the generic snackbar.
                                if (opd.get("response").getAsBoolean()) {

                                    // Clears only the inputs of the mode just used; a reply also
                                    // sets attachMode back to "C".
                                    if (attachMode.equals("R")) {
                                        attachMode = "C";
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
                                    dialog.dismiss();
                                    // Returns to page 1 and reloads it, whichever page was open
                                    // before.
                                    currentPage = 1;
                                    loadComments(currentPage);
                                    // The return skips the later dismiss, since the dialog was
                                    // already closed just above.
                                    return;
                                } else {
                                    AppUtils.showSnackbar(coordinatorLayout, ParkingLotCommentActivity.this, true, "Sorry !", opd.get("message").getAsString());

                                }
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, ParkingLotCommentActivity.this, true, "Sorry !", "Something went wrong !");

                            }

                            dialog.dismiss();
                        } catch (Exception e) {
                            dialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, ParkingLotCommentActivity.this, true, "Sorry !", "Something went wrong !");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        dialog.dismiss();
                        call.cancel();
                        t.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout, ParkingLotCommentActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds a chooser offering every camera app, with its output aimed at the capture file's URI,
     * plus every app that handles an image pick. createImageUri runs first, so tempImageFile
     * points at the capture file whichever source the user picks.
     */
    public Intent createImageChooserIntent() {
        Uri outputFileUri = createImageUri();

        List<Intent> intentList = new ArrayList<Intent>();

        PackageManager packageManager = getPackageManager();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final Intent intent;
            // From Lollipop the grant flags on the intent cover the output URI; earlier versions
            // need an explicit grant to each camera package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                this.grantUriPermission(res.activityInfo.packageName,
                        outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            }
            // Each entry is a copy pinned to one app, so each app appears as its own choice.
            intent = new Intent(captureIntent);


            intent.setComponent(new ComponentName(
                    res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            intentList.add(intent);
        }

        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intentList.add(intent);
        }

        // The system documents activity, when listed, becomes the chooser's main intent; otherwise
        // the last gathered intent does. It is removed from the list so it is not offered twice.
        // Example: two camera apps and one gallery with no documents activity gives the gallery as
        // the main intent and the two cameras as the extra entries.
        Intent mainIntent = intentList.get(intentList.size() - 1);
        try {
            for (Intent intent : intentList) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            intentList.remove(mainIntent);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));

        return chooserIntent;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {

        try {
            switch (requestCode) {
                // Both request codes follow the same path; which preview gets filled later depends
                // on attachMode, not on the code.
                case attachRequestCode:
                    if (resultCode == Activity.RESULT_OK) {
                        // A gallery pick returns its URI in data; a camera capture written to
                        // EXTRA_OUTPUT may return no data, so the capture file is used instead.
                        final Uri imageUri = data != null && data.getData() != null ? data.getData() : FileUtils.getUri(tempImageFile);
                        if (imageUri != null) {
                            CropImage.ActivityBuilder cropRequest;
                            // The cropped output is saved as JPEG at quality 25, and its result
                            // comes back to this method under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            cropRequest = CropImage.activity(imageUri)
                                    .setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
                            cropRequest.start(this);
                        } else {
                            AppUtils.showToast(this, "Something went wrong !", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // A cancelled pick leaves no attachment.
                        tempImageFile = null;
                    }
                    break;
                case replyRequestCode:
                    if (resultCode == Activity.RESULT_OK) {
                        final Uri imageUri = data != null && data.getData() != null ? data.getData() : FileUtils.getUri(tempImageFile);
                        if (imageUri != null) {
                            CropImage.ActivityBuilder cropRequest;
                            cropRequest = CropImage.activity(imageUri)
                                    .setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
                            cropRequest.start(this);
                        } else {
                            AppUtils.showToast(this, "Something went wrong !", Toast.LENGTH_SHORT);
                        }
                    } else {
                        tempImageFile = null;
                    }
                    break;
                // Result of the crop activity
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode != Activity.RESULT_OK)
                        tempImageFile = null;

                    if (resultCode == Activity.RESULT_OK) {
                        Uri resultUri = result.getUri();
                        // Only a crop result that resolves to a file path replaces tempImageFile
                        // and is previewed.
                        String path = FileUtils.getPath(this, resultUri);
                        if (path != null) {
                            tempImageFile = FileUtils.getFile(this, resultUri);
                            double fileSize = AppUtils.getFileSizeInMb(tempImageFile);
                            Log.v(logTag, "file_size(MB): " + fileSize + "\n file_name: " + tempImageFile.getName() + "\n file_path: " + path);

                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            // The preview goes to the dialog or to the main box according to
                            // attachMode, which the attach click set.
                            if (attachMode.equals("R")) {
                                replyShowImageView.setImageBitmap(bitmap);
                                replyShowImageView.setVisibility(View.VISIBLE);

                            } else {
                                showImageView.setImageBitmap(bitmap);
                                showImageView.setVisibility(View.VISIBLE);

                            }
                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        // Crop error
                        result.getError().printStackTrace();
                        AppUtils.showToast(this, "Something went wrong !", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        } catch (NullPointerException | IOException e) {
            // NullPointerException and IOException from any branch end here with only a stack
            // trace.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        finish();
    }

    @Override
    public void onClick(View v) {
        // Read up front for the paging cases; the attach and send cases do not check it.
        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        switch (v.getId()) {

            case R.id.iv_attachImage:
                attachMode = "C";
                // Clearing tempImageFile drops any earlier photo; the chooser then points it at a
                // new capture file.
                tempImageFile = null;
                startActivityForResult(createImageChooserIntent(), attachRequestCode);

                break;

            case R.id.iv_sendData:


                if (!commentEditText.getText().toString().trim().isEmpty()) {
                    // Forces top-level mode, so an "R" left over from the reply dialog does not
                    // send this text as a reply.
                    attachMode = "C";
                    new UploadCommentTask().execute();

                } else {
                    AppUtils.showToast(this, "Comment Field Should not be Blank !", 2);
                }
                return;

            case R.id.fab: {

                // Passes the project id as complaintNum, along with the page type and status, and
                // finishes this screen so the new one replaces it.
                Intent fabIntent = new Intent(this, NewComplaintCommentActivity.class);
                fabIntent.putExtra("is_camera_front", true);
                fabIntent.putExtra("complaintNum", String.valueOf(projectId));
                fabIntent.putExtra("page_type", getIntent().getStringExtra("page_type"));
                fabIntent.putExtra("status", status);
                fabIntent.putExtra("page", "complaint");

                startActivity(fabIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();

            }
            return;

            // The page counter is incremented, and the page loaded, only while it is below
            // pageCount.
            case R.id.tv_next:
                if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // With pageCount 3 and page 1 showing, taps load page 2 and then page 3, after
                    // which taps do nothing. pageCount is 0 until a page response has arrived, so
                    // nothing loads before that.
                    if (pageCount > currentPage)
                        loadComments(++currentPage);
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
                }

                return;
            case R.id.tv_previous:
                if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // Stops at page 1; a currentPage of 0 also loads nothing.
                    if (currentPage > 1) {
                        currentPage--;
                        loadComments(currentPage);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
                }
                return;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaintcomment);

        projectId = getIntent().getStringExtra("project_id");
        status = getIntent().getIntExtra("status", 0);


        userProfile = AppUtils.getUserProfile(this);
        comments = new ArrayList<Comment2>();
        // The reply dialog is built before anything can call showReplyDialog, which only shows and
        // wires it.
        replyDialog = new Dialog(this, R.style.DialogSlideAnim);
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        replyDialog.setContentView(R.layout.dialog_replycomment);
        replyDialog.setCancelable(true);


        initViews();

        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
            // Pre-increment turns 0 into 1, so the first request is for page 1.
            loadComments(++currentPage);
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
        }
        // && binds tighter than ||, so the prompt appears when both location permissions are
        // missing or when camera permission is missing. Example: fine location granted but camera
        // denied asks again; both location permissions denied with camera granted asks too.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            TedPermission.with(this)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            startLocationUpdates();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            // Refusing any requested permission closes the screen.
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    })
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();


            // While the prompt is pending, location updates start only from onPermissionGranted.
            return;

        } else startLocationUpdates();


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only records the tapped row's comment id as the reply parent; no dialog opens here.
        selectedCommentId = comments.get(position).getCommentId();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // The up arrow closes the screen with the same slide animation the back button uses.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            finish();
            return true;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An auto-managed client is released from the activity before it is disconnected. Updates are
     * stopped on every pause, and onResume restarts them whenever the client exists.
     */
    @Override
    public void onPause() {
        // Unregistering stops connectivity callbacks while paused; onResume registers the activity
        // again.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
        // Disconnect the apiClient when the activity pauses

        if (apiClient != null && apiClient.isConnected()) {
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
        }
        MyApplication.getInstance().setEventListener(ParkingLotCommentActivity.this);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null) {
            // Disconnects on stop even when onPause skipped it because the client was not yet
            // connected.
            apiClient.disconnect();
        }
    }

}
