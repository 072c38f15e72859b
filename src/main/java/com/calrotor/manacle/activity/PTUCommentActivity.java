/*
 * Shows one inspection's comments with their replies, a page at a time, and lets the user post a
 * comment or a reply with an optional cropped image and the device's last known location. onCreate
 * reads the intent extras, builds the reusable reply dialog, loads page 1 and then checks
 * permissions before it starts location updates. An image is picked from a chooser, passed through
 * the crop screen, and the cropped file is kept in tempImageFile. SubmitCommentTask sends that
 * file with the text in a multipart request, and a successful post clears the inputs and reloads
 * page 1. The static attachTarget flag decides whether image results and submits belong to the
 * main box or to the reply dialog. mLastLocation is written only by the location callbacks and
 * read when a post is built.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.CommentWithReplyAdapter;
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
 * The activity is its own click listener for the send, attach, paging and fab views, the list's
 * item listener, the Google API client's connection callbacks, a location listener fed by
 * locationCallback, and the connectivity listener it registers with MyApplication in onResume.
 */
public class PTUCommentActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        NetworkUtils.ConnectivityListener {

    CoordinatorLayout coordinatorLayout;
    ListView listView;
    FloatingActionButton floatingButton;
    /**
     * Holds the comments of the page on screen. loadComments clears it and refills it from each
     * response, and every adapter it creates wraps this same list.
     */
    ArrayList<Comment2> comments;
    OfficerApiService apiService;
    UserProfile session;
    /**
     * Stays 0 until the first load. After that it holds the 1-based page last requested, and the
     * next and previous buttons move it.
     */
    int currentPage = 0;
    /**
     * Set by each successful load. pageCount is totalCount divided by perPage, rounded up, and it
     * bounds the next button.
     */
    int perPage, totalCount, pageCount;


    EditText commentEditText, replyEditText;
    ImageView sendDataButton, attachImageButton, showImageView,
            replySendButton, replyImageView;

    TextView nextButton, previousButton;
    /**
     * Both come from intent extras and default to 0. ptuId is sent with every post, and both are
     * passed on by the fab.
     */
    int ptuId, status;
    /**
     * Read from the "inspection_id" extra. It selects the comments to load and is sent with every
     * post.
     */
    String inspectionId;
    /**
     * Shared by every instance because it is static. "C" sends an attached image, a crop result
     * and a submit to the main comment box, and "R" sends them to the reply dialog. It becomes "R"
     * when the reply dialog shows or its attach button is tapped. It goes back to "C" after a
     * successful reply or a tap on the main attach or send button.
     */
    private static String attachTarget = "C";
    /**
     * selectedCommentId becomes the parent id of a reply. It is set by showReplyDialog and by a
     * tap on a list row.
     */
    String selectedCommentId = "",
            draftComment = "", draftReply = "";

    private LocationRequest mLocationRequest;
    /**
     * Refilled from AppUtils.getUserKey at the start of each upload and sent as a form field.
     */
    String userToken = "";
    /**
     * The one pending image, shared by the main box and the reply dialog. createTempImageUri
     * points it at a fixed cache file for camera output, and a crop result replaces it with the
     * cropped file. A cancelled pick or crop and a successful post set it to null.
     */
    File tempImageFile;
    /**
     * Created and given its layout once in onCreate. showReplyDialog shows the same instance for
     * every reply.
     */
    private Dialog replyDialog;

    /**
     * Stays null until the first location callback arrives. SubmitCommentTask reads its latitude
     * and longitude.
     */
    private Location mLastLocation;
    private GoogleApiClient googleApiClient;

    /**
     * The two pick codes only tell onActivityResult that a chooser returned. Both lead into the
     * same crop flow, and attachTarget, not the code, decides where the image goes.
     */
    private final int REQUEST_PICK_COMMENT_IMAGE = 937;
    private final int REQUEST_PICK_REPLY_IMAGE = 938;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient locationApi;

    CommentWithReplyAdapter commentAdapter;
    private String logTag = getClass().getSimpleName();

    /**
     * Replaces the visible page with page pageNumber. The list is cleared and the adapter notified
     * before the request, so the old page disappears while the blocking dialog shows. Every branch
     * of the callback dismisses that dialog. Each element of "data" is parsed into a Comment2, and
     * a new adapter is set over the refilled list.
     */
    private void loadComments(final int pageNumber) {
        comments.clear();
        if (commentAdapter != null)
            commentAdapter.notifyDataSetChanged();
        final ProgressDialog loadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.show();

        // A fresh service is created from ApiClient for each load, and uploadComment does the
        // same.
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The request carries the bearer token, the session user's id, the inspection id and the
        // page number.
        final Call<JsonObject> call = apiService.getPtuInspectionCommentsWithReply
                ("Bearer  " + AppUtils.getAuthToken(this), "application/json", session.getId(), inspectionId, pageNumber);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int code = response.code();
                    Log.i("Sample_Officer", "code:" + code);
                    if (code == 200) {
                        if (response.body() != null) {
                            JsonObject jsonResponse = response.body();
                            // The server signals success with a boolean "response" key. When it is
                            // false, its "message" is shown as a toast.
                            if (jsonResponse.get("response").getAsBoolean()) {
                                perPage = jsonResponse.get("per_page").getAsInt();
                                totalCount = jsonResponse.get("total").getAsInt();
                                // Integer division, then a remainder check, round the count up.
                                // For example, total 23 and per_page 10 give 23/10 = 2, and the
                                // remainder 3 raises it to 3 pages. A per_page of 0 makes this
                                // division throw, and the catch below then only dismisses the
                                // dialog.
                                pageCount = totalCount / perPage;
                                // The server's current page is not kept. The client tracks the
                                // page number in currentPage.
                                jsonResponse.get("current_page").getAsInt();
                                if (totalCount % perPage > 0)
                                    pageCount += 1;

                                JsonArray jsonArray = jsonResponse.getAsJsonArray("data");
                                // An empty page leaves the list empty, because it was cleared and
                                // the adapter notified before the request.
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        Comment2 comment = new GsonBuilder()
                                                .create().fromJson(jsonArray.get(i), Comment2.class);
                                        comments.add(comment);
                                    }
                                    commentAdapter = new CommentWithReplyAdapter(comments, PTUCommentActivity.this);
                                    listView.setAdapter(commentAdapter);
                                    loadingDialog.dismiss();
                                } else {
                                    loadingDialog.dismiss();
                                }
                            } else {
                                loadingDialog.dismiss();
                                AppUtils.showToast(PTUCommentActivity.this,
                                        response.body().get("message").getAsString().trim(),
                                        0);
                            }
                        } else {
                            loadingDialog.dismiss();
                            AppUtils.showToast(PTUCommentActivity.this,
                                    "Something went wrong !",
                                    0);
                        }
                    } else {
                        loadingDialog.dismiss();
                        AppUtils.showToast(PTUCommentActivity.this,
                                "Something went wrong !",
                                0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout,
                        PTUCommentActivity.this, true,
                        "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Gathers the post's fields and starts the upload. The server call is enqueued, so
     * doInBackground returns before the answer arrives. The dialog opened in onPreExecute is
     * closed by the callbacks in uploadComment, or by the catch when gathering the fields throws.
     */
    private class SubmitCommentTask extends AsyncTask<String, Void, String> {
        /**
         * Created and shown in onPreExecute on the UI thread, then handed to uploadComment as
         * currentDialog, whose callbacks dismiss it.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                String parentId, userId, commentText;
                File tempImageFile1;
                int ptuId1;
                Dialog currentDialog;
                String latitude, longitude, address;
                // A reply uses the selected comment as parent and takes its text from the dialog's
                // field.
                if (attachTarget.equals("R")) {
                    parentId = selectedCommentId;
                    userId = String.valueOf(session.getId());
                    tempImageFile1 = tempImageFile;
                    ptuId1 = ptuId;
                    latitude = String.valueOf(mLastLocation.getLatitude());
                    longitude = String.valueOf(mLastLocation.getLongitude());
                    address = AppUtils.getAddress(PTUCommentActivity.this,
                            mLastLocation.getLatitude(),
                            mLastLocation.getLongitude());
                    commentText = replyEditText.getText().toString();
                    currentDialog = progressDialog;
                } else {
                    if (commentEditText.getText().toString().trim().isEmpty()) {
                        return "";
                    }
                    // The parent id "0" marks a top-level comment rather than a reply.
                    parentId = "0";
                    userId = String.valueOf(session.getId());
                    tempImageFile1 = tempImageFile;
                    ptuId1 = ptuId;
                    latitude = String.valueOf(mLastLocation.getLatitude());
                    longitude = String.valueOf(mLastLocation.getLongitude());
                    address = AppUtils.getAddress(PTUCommentActivity.this,
                            mLastLocation.getLatitude(),
                            mLastLocation.getLongitude());
                    commentText = commentEditText.getText().toString();
                    currentDialog = progressDialog;
                }
                // The call only enqueues the request, so control returns here at once and
                // doInBackground finishes before the server answers.
                uploadComment(parentId, userId, tempImageFile1, ptuId1, latitude, longitude, address,
                        commentText, currentDialog);
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                // This runs on the worker thread, so the toast goes through showToastOnUiThread.
                AppUtils.showToastOnUiThread(PTUCommentActivity.this, "Something went wrong !", 0);
            }
            // No onPostExecute is defined, so the returned string is not used.
            return "";
        }

        /**
         * The tempImageFile parameter shadows the field of the same name. That is why the success
         * path clears the pending image through PTUCommentActivity.this.tempImageFile.
         */
        private void uploadComment(String parentId, String userId, File tempImageFile, int ptuId, String latitude, String longitude, String address, String commentText, final Dialog currentDialog) {
            try {
                userToken = AppUtils.getUserKey(session.getId());
                apiService = ApiClient.getClient().create(OfficerApiService.class);
                // Each text value becomes its own form part, and each is created with the same
                // multipart media type.
                RequestBody rParentId = RequestBody.create(MediaType.parse("multipart/form-data"), parentId);
                RequestBody rUserId = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
                RequestBody rPtuId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(ptuId));
                RequestBody rLatitude = RequestBody.create(MediaType.parse("multipart/form-data"), latitude);
                RequestBody rLongitude = RequestBody.create(MediaType.parse("multipart/form-data"), longitude);
                RequestBody rAddress = RequestBody.create(MediaType.parse("multipart/form-data"), address);
                RequestBody rInspectionId = RequestBody.create(MediaType.parse("multipart/form-data"), inspectionId);
                RequestBody rCommentTxt = RequestBody.create(MediaType.parse("multipart/form-data"), commentText);
                RequestBody rUserToken = RequestBody.create(MediaType.parse("multipart/form-data"), userToken);
                MultipartBody.Part
                        body;
                // With an image, the file's bytes and name are sent in the part "image_source".
                // Without one, an empty "image_source" field is sent, so the request carries that
                // part either way.
                if (tempImageFile != null) {
                    RequestBody imageFile = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            tempImageFile
                    );
                    body = MultipartBody.Part
                            .createFormData("image_source", tempImageFile.getName(), imageFile);
                } else {
                    body = MultipartBody.Part.createFormData("image_source", "");
                }
                // The arguments are positional, so their order must match the parameter order of
                // addPtuInspectionComment.
                final Call<JsonObject> call = apiService.addPtuInspectionComment(body, "Bearer  " +
                                AppUtils.getAuthToken(PTUCommentActivity.this),
                        "application/json",
                        rParentId,
                        rUserId,
                        rPtuId,
                        rInspectionId,
                        rLatitude,
                        rLongitude,
                        rAddress,
                        rUserToken,
                        rCommentTxt);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            int code = response.code();
                            if (code == 200) {
                                JsonObject jsonResponse = response.body();
                                if (jsonResponse.get("response").getAsBoolean()) {
                                    currentDialog.dismiss();
                                    // attachTarget is read when the answer arrives. It decides
                                    // which input, preview and pending image are cleared, and a
                                    // reply also sets the flag back to "C".
                                    if (attachTarget.equals("R")) {
                                        attachTarget = "C";
                                        replyEditText.setText("");
                                        PTUCommentActivity.this.tempImageFile = null;
                                        replyImageView.setVisibility(View.GONE);
                                        replyImageView.setImageBitmap(null);
                                    } else {
                                        showImageView.setImageBitmap(null);
                                        PTUCommentActivity.this.tempImageFile = null;
                                        showImageView.setVisibility(View.GONE);
                                        commentEditText.setText("");
                                    }
                                    // After any successful post the list reloads page 1, where the
                                    // new comment is expected to appear.
                                    loadComments(1);
                                } else {
                                    currentDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout,
                                            PTUCommentActivity.this,
                                            true,
                                            "Sorry !",
                                            jsonResponse.get("message").getAsString());
                                }
                            } else {
                                currentDialog.dismiss();
                                AppUtils.showSnackbar(coordinatorLayout,
                                        PTUCommentActivity.this,
                                        true,
                                        "Sorry !",
                                        "Something went wrong !");
                            }
                        } catch (Exception e) {
                            currentDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout,
                                    PTUCommentActivity.this,
                                    true,
                                    "Sorry !",
                                    "Something went wrong !");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        currentDialog.dismiss();
                        call.cancel();
                        t.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout,
                                PTUCommentActivity.this, true,
                                "Alert !", AppUtils.getErrorMessage(t));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PTUCommentActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Ask the user to change the location settings.
                            status.startResolutionForResult(PTUCommentActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Opens the reply dialog for commentId. Any image pending for the main box is dropped first so
     * it cannot be sent with the reply. The dialog's views are looked up after show(), and the
     * listeners are set again on each call, replacing those from earlier calls. The reply text
     * stays in the field between openings unless a reply succeeds.
     */
    public void showReplyDialog(String commentId) {
        // The comment's image is dropped so it is not sent with the reply, and its preview with it.
        tempImageFile = null;
        showImageView.setVisibility(View.GONE);
        attachTarget = "R"; // the show listener below is only registered after this first show()
        replyDialog.show();
        // This becomes the parentId that SubmitCommentTask sends for the reply.
        selectedCommentId = commentId;


        // The views come from the dialog's own layout, set in onCreate, not from the activity's
        // layout.
        ImageView sendReplyDataButton =
                (ImageView) replyDialog.findViewById(R.id.iv_sendData_reply);
        ImageView attachReplyImageButton =
                (ImageView) replyDialog.findViewById(R.id.iv_attachImage_reply);
        replySendButton = sendReplyDataButton;
        replyEditText = (EditText) replyDialog.findViewById(R.id.et_writeComments_reply);
        replyImageView = (ImageView) replyDialog.findViewById(R.id.iv_showImage_reply);
        // Hidden on every opening, so the preview shows again only after a new crop result for the
        // reply.
        replyImageView.setVisibility(View.GONE);


        attachReplyImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the chooser opens so that the crop result fills the reply preview.
                attachTarget = "R";
                startActivityForResult
                        (createImageChooserIntent(), REQUEST_PICK_REPLY_IMAGE);
            }
        });

        replySendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!replyEditText.getText().toString().trim().isEmpty()) {
                    // The dialog is dismissed before the task starts. Its EditText keeps the text,
                    // which the task reads afterwards.
                    replyDialog.dismiss();
                    new SubmitCommentTask().execute();
                } else {
                    AppUtils.showToast(PTUCommentActivity.this,
                            "Comment Field Should not be Blank !",
                            2);
                }
            }
        });

        replyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                attachTarget = "R";
            }
        });
    }

    @Override
    public void onConnectivityChanged(int connectivityStatus) {
        AppUtils.showConnectivityStatus(coordinatorLayout,
                PTUCommentActivity.this, connectivityStatus);
    }

    /**
     * The API client and locationCallback are created together, once, on the first call. Every
     * call builds a new request for high-accuracy updates every 5 seconds, at most every 2, and
     * registers locationCallback on the calling thread's looper. enableAutoManage ties the
     * client's connection to this activity's lifecycle.
     */
    protected void startLocationUpdates() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .useDefaultAccount().addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();
            googleApiClient.connect();
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationChanged(locationResult.getLastLocation());
                }
            };

        }

        locationApi = LocationServices.getFusedLocationProviderClient(this);
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000L);
        mLocationRequest.setFastestInterval(2000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // The result of this settings check is not observed here. The settings prompt comes from
        // onConnected.
        LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);

        int permissionFine = ActivityCompat.checkSelfPermission(this,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        if (permissionFine != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this,
                    Manifest.permission
                            .ACCESS_COARSE_LOCATION);
        }

        // The looper of the thread making this call delivers the location results.
        locationApi.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * locationCallback and locationApi are set only by startLocationUpdates, so the null check
     * stops the removal from running before any updates were requested.
     */
    protected void stopLocationUpdates() {
        if (locationCallback != null)
            locationApi.removeLocationUpdates(locationCallback);
    }

    /**
     * Binds the activity's views and wires the click handlers, all of which go to onClick.
     */
    public void initViews() {
        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sendDataButton = (ImageView) findViewById(R.id.iv_sendData);
        attachImageButton = (ImageView) findViewById(R.id.iv_attachImage);

        nextButton = (TextView) findViewById(R.id.tv_next);
        previousButton = (TextView) findViewById(R.id.tv_previous);

        commentEditText = (EditText) findViewById(R.id.et_writeComments);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.listview);
        showImageView = (ImageView) findViewById(R.id.iv_showImage);


        // A caller can pass "success_message" to have it shown as a success snackbar when the
        // screen opens.
        if (getIntent().getStringExtra("success_message") != null)
            AppUtils.showSnackbar(coordinatorLayout, PTUCommentActivity.this,
                    false,
                    "Success !", getIntent().getStringExtra("success_message"));

        floatingButton = findViewById(R.id.fab);
        // The fab of this shared comment layout opens the complaint comment screen; PTU comments are
        // added with the box below, so the fab is hidden as the parking and zonal comment screens hide theirs.
        floatingButton.setVisibility(View.GONE);

        // A tap on a row only records that row's comment id as selectedCommentId.
        listView.setOnItemClickListener(this);
        attachImageButton.setOnClickListener(this);
        sendDataButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        floatingButton.setOnClickListener(this);
    }

    /**
     * Always uses the same file name in the external cache, so each new camera capture overwrites
     * the last one. The authority must match a FileProvider declared under the package name plus
     * ".provider".
     */
    private Uri createTempImageUri() {
        tempImageFile = new File(getExternalCacheDir(), "temp_sample.jpg");
        return FileProvider.getUriForFile(this,
                getPackageName()
                        + ".provider", tempImageFile);
    }

    /**
     * Builds one chooser from two groups: a camera intent for each camera app, writing to the temp
     * file URI, and a pick intent for each gallery app. The documents picker becomes the chooser's
     * main intent when present, and otherwise the last collected intent does. The rest are added
     * as initial intents. At least one app must resolve, since an empty list makes get(-1) throw.
     */
    public Intent createImageChooserIntent() {
        Uri outputImage = createTempImageUri();
        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            // Before Lollipop, each camera package gets read and write access to the URI
            // explicitly. Later releases get access from the flags on the intent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.grantUriPermission(
                        res.activityInfo.packageName, outputImage,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputImage != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputImage);
            }
            cameraIntents.add(intent);
        }

        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            cameraIntents.add(intent);
        }

        // If no component matches the documents picker, the last entry, normally a gallery app,
        // stays the main intent.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        try {
            for (Intent intent : cameraIntents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            // The main intent is removed so it does not appear twice in the chooser.
            cameraIntents.remove(mainIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        // The remaining intents are shown next to the main intent's targets.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        return chooserIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                // the result of the crop screen
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // A cancelled or failed crop drops the pending image, so nothing stale is
                    // sent.
                    if (resultCode != RESULT_OK)
                        tempImageFile = null;
                    if (resultCode == RESULT_OK) {
                        Uri resultUri = result.getUri();
                        String tempPath = FileUtils.getPath(this, resultUri);
                        if (tempPath != null) {
                            tempImageFile = FileUtils.getFile(this, resultUri);
                            // The size is only logged.
                            double fileSize = AppUtils.getFileSizeInMb(tempImageFile);
                            Log.v(logTag, "file_size(MB): "
                                    + fileSize + "\n"
                                    + " file_name: "
                                    + tempImageFile.getName()
                                    + "\n"
                                    + " file_path: " + tempPath);
                            // The cropped image is decoded in full for the preview. An IOException
                            // here lands in the catch at the end.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            // The preview goes to whichever input attachTarget names, whichever
                            // chooser started the pick.
                            if (attachTarget.equals("R")) {
                                replyImageView.setImageBitmap(bitmap);
                                replyImageView.setVisibility(View.VISIBLE);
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
                case REQUEST_PICK_COMMENT_IMAGE:
                    if (resultCode == RESULT_OK) {
                        Uri imageUri = null;
                        if (data != null && data.getData() != null)
                            imageUri = data.getData();
                        else
                            imageUri = FileUtils.getUri(tempImageFile);

                        if (imageUri != null)
                            CropImage.activity(imageUri)
                                    .setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .start(this);
                        else
                            AppUtils.showToast(this, "Something went wrong !", 0);
                    } else {
                        // A cancelled pick drops the pending image, including a temp camera file
                        // that was never written.
                        tempImageFile = null;
                        return;
                    }
                    break;
                case REQUEST_PICK_REPLY_IMAGE:
                    if (resultCode == RESULT_OK) {
                        Uri imageUri = null;
                        if (data != null && data.getData() != null)
                            imageUri = data.getData();
                        else
                            imageUri = FileUtils.getUri(tempImageFile);
                        if (imageUri != null)
                            CropImage.activity(imageUri)
                                    .setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .start(this);
                        else
                            AppUtils.showToast(this, "Something went wrong !", 0);
                    } else {
                        tempImageFile = null;
                        return;
                    }
                    break;
                default:
                    break;
            }
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied as the screen closes.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    /**
     * The connectivity status is read on every click but gates only the paging buttons.
     */
    public void onClick(View v) {
        int connectivityStatus = NetworkUtils.getConnectivityStatus(this);
        switch (v.getId()) {
            case R.id.iv_sendData:
                if (!commentEditText.getText().toString().trim().isEmpty()) {
                    // Resetting the flag makes the task take the main box's text with parent "0",
                    // even after the reply dialog was opened.
                    attachTarget = "C";
                    new SubmitCommentTask().execute();
                } else {
                    AppUtils.showToast(PTUCommentActivity.this,
                            "Comment Field Should not be Blank !",
                            2);
                }
                break;
            case R.id.iv_attachImage:
                attachTarget = "C";
                // The pending image is cleared first, and createImageChooserIntent then points it
                // at the temp camera file.
                tempImageFile = null;
                startActivityForResult
                        (createImageChooserIntent(), REQUEST_PICK_COMMENT_IMAGE);
                break;
            case R.id.tv_next:
                // Pages are 1-based. Next moves to the following page only while one remains
                // within pageCount.
                if (connectivityStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // For example, with pageCount 3 and currentPage 3, nothing happens.
                    if (pageCount > currentPage) {
                        currentPage++;
                        loadComments(currentPage);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout,
                            PTUCommentActivity.this, connectivityStatus);
                }
                break;
            case R.id.tv_previous:
                if (connectivityStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // Previous stops at page 1, the first 1-based page.
                    if (currentPage > 1) {
                        currentPage--;
                        loadComments(currentPage);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout,
                            PTUCommentActivity.this, connectivityStatus);
                }
                break;
            case R.id.fab:
                // Opens the complaint comment screen with this PTU's id as the complaint number,
                // the status and page type passed on, and the front camera requested. This screen
                // then finishes.
                Intent intent = new Intent(PTUCommentActivity.this, NewComplaintCommentActivity.class);
                intent.putExtra("is_camera_front", true);
                intent.putExtra("complaintNum", String.valueOf(ptuId));
                intent.putExtra("page_type", getIntent().getStringExtra("page_type"));
                intent.putExtra("status", status);
                intent.putExtra("page", "complaint");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaintcomment);

        ptuId = getIntent().getIntExtra("ptu_id", 0);
        status = getIntent().getIntExtra("status", 0);
        inspectionId = getIntent().getStringExtra("inspection_id");
        session = AppUtils.getUserProfile(PTUCommentActivity.this);


        comments = new ArrayList<>();
        replyDialog = new Dialog(this, R.style.DialogSlideAnim);
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        replyDialog.setContentView(R.layout.dialog_replycomment);
        replyDialog.setCancelable(true);

        initViews();

        int connectivityStatus = NetworkUtils.getConnectivityStatus(PTUCommentActivity.this);
        if (connectivityStatus != AppConstants.TYPE_NOT_CONNECTED) {
            // currentPage goes from 0 to 1, so the first load fetches page 1.
            currentPage++;
            loadComments(currentPage);
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout,
                    PTUCommentActivity.this, connectivityStatus);
        }

        int permissionFine = ActivityCompat.checkSelfPermission(this,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        int permissionCoarse =
                ActivityCompat
                        .checkSelfPermission(this,
                                Manifest.permission
                                        .ACCESS_COARSE_LOCATION);

        int permissionCAMERA =
                ActivityCompat
                        .checkSelfPermission(this,
                                Manifest.permission
                                        .CAMERA);
        // The prompt opens when neither location permission is granted, or when the camera
        // permission is missing. It asks for all five permissions together. A grant starts
        // location updates, and a denial closes the screen.
        if ((permissionFine != PackageManager.PERMISSION_GRANTED
                && permissionCoarse != PackageManager.PERMISSION_GRANTED) ||
                permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            PermissionListener permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    startLocationUpdates();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            };
            TedPermission.with(this)
                    .setPermissionListener(permissionlistener)
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();

        } else {
            // With location and camera already granted, updates start at once.
            startLocationUpdates();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter shows, so the id matches the tapped row.
        selectedCommentId = comments.get(position).getId();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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
        if (googleApiClient != null && googleApiClient.isConnected()) {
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


        // register connection status listener
        MyApplication.getInstance().setEventListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }
}
