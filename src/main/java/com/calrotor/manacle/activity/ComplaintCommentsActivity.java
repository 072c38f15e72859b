/*
 * Shows one complaint's comments a page at a time and lets the user post a new comment or a reply,
 * each with an optional cropped photo and the device's current location. loadComments fetches a
 * page from the server and rebuilds the list adapter, and onClick moves the currentPage field
 * within 1..totalPages. An image goes from createImageChooserIntent through onActivityResult to
 * the crop screen and back, ending in tempImageFile and in the preview that the static sourceType
 * selects. UploadCommentTask reads that file, the text box that sourceType picks and lastLocation,
 * which the location callbacks keep current, and posts them as multipart form data. A successful
 * post clears the inputs and reloads page 1.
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
import com.calrotor.manacle.adapter.CommentWithRepliesAdapter;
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
 * Serves as its own click, list-item, Play services connection and location listener. Between
 * onResume and onPause it is also the connectivity listener registered with the application.
 */
public class ComplaintCommentsActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, NetworkUtils.ConnectivityListener {

    CoordinatorLayout coordinatorLayout;
    ListView listView;
    /**
     * sendDataButton, attachImageButton and showImageView are bound in initViews. replySendButton
     * and replyShowImageView belong to replyDialog's layout and are looked up only in
     * showReplyDialog, so they stay null until the first reply dialog opens.
     */
    ImageView sendDataButton, attachImageButton, showImageView, replySendButton, replyShowImageView;
    FloatingActionButton fab;
    TextView nextTextView, previousTextView;

    /**
     * While the camera runs this is the capture target from createImageUri. Once cropping succeeds
     * it is the cropped file. postComment uploads whatever it holds, and setting it to null sends
     * no image.
     */
    File tempImageFile;

    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Created again on every startLocationUpdates call. stopLocationUpdates uses it to remove
     * locationCallback.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private GoogleApiClient googleApiClient;
    /**
     * The latest fix handed to onLocationChanged. It is null until the first update arrives, and
     * pausing does not reset it.
     */
    private Location lastLocation;
    UserProfile userSession;

    /**
     * Set in loadComments as total divided by per_page, rounded up. It starts at 0, so Next does
     * nothing until a page has loaded.
     */
    int totalPages;

    /**
     * Taken from the launching intent in onCreate. It is sent with every load and every post and
     * forwarded by the fab.
     */
    String complaintId = "";
    /**
     * currentStatus, assignedTo and assignedBy are sent back unchanged with every posted comment.
     * Each is -1927 when the launching intent lacks its extra.
     */
    private int currentStatus;
    private int assignedTo;
    private int assignedBy;

    /**
     * Built once in onCreate with its content view and reused for every reply. Its child views
     * therefore keep their text between openings.
     */
    private Dialog replyDialog;
    EditText replyEditText;
    /**
     * Sent as the parent id of a reply. Both showReplyDialog and onItemClick set it.
     */
    String replyCommentId = "";
    /**
     * Read from the "status" extra, with 0 as the default. It is only passed on to the new comment
     * screen.
     */
    int complaintStatus;

    /**
     * Either "C" (main comment box) or "R" (reply dialog). It decides which preview an image goes
     * to and which text and parent id get posted. It is static, so its value outlives this
     * instance and is shared by all instances. It goes back to "C" when the main attach or send
     * button is tapped or a reply posts successfully.
     */
    private static String sourceType = "C";
    /**
     * Both codes start the same chooser and are handled the same way in onActivityResult. The main
     * attach button uses cameraRequestCode and the reply attach button uses galleryRequestCode.
     */
    private final int cameraRequestCode = 937;
    private final int galleryRequestCode = 938;

    private String className = getClass().getSimpleName();
    String pendingText = "";
    private String emptyTag = "";

    /**
     * Backing list for the adapter. loadComments clears it and refills it with the items of the
     * page it fetched.
     */
    ArrayList<Comment2> comments;
    OfficerApiService apiService;
    CommentWithRepliesAdapter commentsAdapter;
    /**
     * perPage and totalCount are overwritten from each successful page response.
     */
    int perPage, totalCount;
    /**
     * 1-based page number. onCreate pre-increments it to 1 for the first load.
     */
    int currentPage = 0;
    EditText commentEditText;

    /**
     * Fetches one page of comments for complaintId and shows it. A progress dialog stays open
     * until the request succeeds, fails or throws. On success, perPage, totalCount and totalPages
     * are refreshed from the response and a new adapter over the refilled list is set on the
     * ListView. Every non-success outcome closes the dialog, and all but a caught exception also
     * show a message.
     */
    private void loadComments(final int page) {
        // Cleared before the request starts, so the backing list is empty while the request runs
        // and stays empty if it fails.
        comments.clear();
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(ComplaintCommentsActivity.this,
                R.style.DialogSlideAnim);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The user id and complaint id select which comments come back, and page selects the
        // slice. The bearer token comes from AppUtils.
        apiService.getComplaintCommentsWithReply(
                "Bearer  " + AppUtils.getAuthToken(ComplaintCommentsActivity.this),
                        "application/json", AppUtils.getUserProfile(ComplaintCommentsActivity.this).getUserId(), complaintId, page)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            int statusCode = response.code();
                            Log.i("NDMC_Officer", "code:" + statusCode);
                            if (statusCode == 200) {
                                if (response.body() != null) {
                                    JsonObject parentObj = response.body();
                                    // "response" is the server's success flag. When it is false,
                                    // the server's own "message" text is shown instead.
                                    if (parentObj.get("response").getAsBoolean()) {
                                        perPage = (parentObj.get("per_page").getAsInt());
                                        totalCount = (parentObj.get("total").getAsInt());
                                        // Integer division followed by a remainder check gives a
                                        // ceiling. For example, total 23 with per_page 10 gives 2,
                                        // and the remainder 3 adds one page for 3. A per_page of 0
                                        // throws ArithmeticException, which the catch below
                                        // handles by closing the dialog.
                                        totalPages = totalCount / perPage;
                                        // This local shadows the field. The field that paging uses
                                        // changes only in onClick, onCreate and after a post, never
                                        // from the server's current_page.
                                        int currentPage = (parentObj.get("current_page").getAsInt());
                                        if ((totalCount % perPage) > 0) {
                                            totalPages = totalPages + 1;
                                        }
                                        JsonArray dataArray = parentObj.getAsJsonArray("data");
                                        // Each element is decoded into a Comment2 with a new Gson
                                        // instance. An empty "data" array leaves the list empty
                                        // but still installs an adapter.
                                        if (dataArray.size() > 0) {
                                            for (int i = 0; i < dataArray.size(); i++) {
                                                Comment2 comment = new GsonBuilder().create().fromJson(dataArray.get(i), Comment2.class);
                                                comments.add(comment);
                                            }
                                        }
                                        commentsAdapter = new CommentWithRepliesAdapter(comments, ComplaintCommentsActivity.this);

                                        listView.setAdapter(commentsAdapter);
                                        progressDialog.dismiss();
                                    } else {
                                        progressDialog.dismiss();
                                        AppUtils.showToast(ComplaintCommentsActivity.this, response.body().get("message").getAsString().trim(), 0);
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showToast(ComplaintCommentsActivity.this, "Something went wrong !", 0);
                                }
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showToast(ComplaintCommentsActivity.this, "Something went wrong !", 0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        progressDialog.dismiss();
                        call.cancel();
                        throwable.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout, ComplaintCommentsActivity.this,
                                true, "Alert !", AppUtils.getErrorMessage(throwable));

                    }
                });
    }

    /**
     * Points the camera at one fixed file in the external cache, so each capture overwrites the
     * previous one. The authority is the package name plus ".provider", which must match the
     * FileProvider the app declares, or getUriForFile throws.
     */
    private Uri createImageUri() {
        tempImageFile = new File(getExternalCacheDir(), "temp_ndmc.jpg");
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", tempImageFile);
    }

    @Override
    public void onLocationChanged(Location location) {
        this.lastLocation = location;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // googleApiClient is already set at this point, so startLocationUpdates skips building a
        // client and only makes a new fused request.
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult status) {
                final Status mStatus = status.getStatus();
                // Only RESOLUTION_REQUIRED leads to any action. Success and settings that cannot
                // be changed are left alone.
                switch (mStatus.getStatusCode()) {
                    // resolution required
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            mStatus.startResolutionForResult(ComplaintCommentsActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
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
     * Opens the reply dialog for commentId and wires its views. The attach, send and show
     * listeners are set again on each call and replace the earlier ones. Sending runs the same
     * UploadCommentTask as a main comment, and sourceType makes it read the reply fields and
     * parent id.
     */
    public void showReplyDialog(String commentId) {
        // Cleared so that an image picked for an earlier comment or reply is not uploaded with
        // this reply. The comment's preview of it is hidden too.
        tempImageFile = null;
        showImageView.setVisibility(View.GONE);
        sourceType = "R"; // the show listener below is only registered after this first show()
        replyDialog.show();
        // Set right after show(). A send needs a click on the shown dialog, so the value is in
        // place before any upload reads it.
        replyCommentId = commentId;

        // The dialog resolves these ids against the content view set once in onCreate, so the same
        // view objects come back on every call.
        ImageView attachImageView = (ImageView) replyDialog.findViewById(R.id.iv_attachImage_reply);
        replySendButton = (ImageView) replyDialog.findViewById(R.id.iv_sendData_reply);
        replyEditText = (EditText) replyDialog.findViewById(R.id.et_writeComments_reply);
        replyShowImageView = (ImageView) replyDialog.findViewById(R.id.iv_showImage_reply);
        // Hidden because tempImageFile was just cleared. A new crop result makes it visible again
        // in onActivityResult.
        replyShowImageView.setVisibility(View.GONE);
        attachImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceType = "R";
                // sourceType is set again before picking, so the crop result goes to the reply
                // preview even if a main-screen action reset it to "C".
                startActivityForResult(createImageChooserIntent(), galleryRequestCode);
            }
        });

        replySendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is only whitespace is refused with a toast. The dialog closes before
                // the upload starts, but its EditText keeps the text, which the task then reads.
                if (!replyEditText.getText().toString().trim().isEmpty()) {
                    replyDialog.dismiss();
                    new UploadCommentTask().execute();
                } else {
                    AppUtils.showToast(ComplaintCommentsActivity.this, "Comment Field Should not be Blank !", 2);
                }
            }
        });

        replyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                sourceType = "R";
            }
        });
    }

    @Override
    public void onConnectivityChanged(int i) {
        AppUtils.showConnectivityStatus(coordinatorLayout, this, i);
    }

    /**
     * On the first call only, builds and connects the Play services client and creates
     * locationCallback. Every call then makes a new fused client and a request for high-accuracy
     * fixes every 5 seconds, at most every 2 seconds, and registers the same callback. Fixes
     * arrive through the callback into onLocationChanged.
     */
    protected void startLocationUpdates() {
        // Create the location request to start receiving updates
        // Create LocationSettingsRequest object using location request
        if (googleApiClient == null) {
            // enableAutoManage ties the client to this activity. onPause calls stopAutoManage
            // before disconnecting.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();
            googleApiClient.connect();

            // Forwards only the newest location in each batch, so lastLocation always holds the
            // most recent fix.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    ComplaintCommentsActivity.this.onLocationChanged(locationResult.getLastLocation());
                }
            };
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        locationRequest = new LocationRequest();

        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        final LocationSettingsRequest mLocationSettingsRequest = builder.build();

        // The Task returned by this settings check is not observed. The prompt the user sees comes
        // from the check in onConnected.
        LocationServices.getSettingsClient(this).checkLocationSettings(mLocationSettingsRequest);

        if (ActivityCompat.checkSelfPermission(ComplaintCommentsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(ComplaintCommentsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
        // Callbacks are delivered on the looper of the calling thread, which is passed here.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * locationCallback is only non-null after a startLocationUpdates call that also set
     * fusedLocationClient, so the guard covers both fields.
     */
    protected void stopLocationUpdates() {
        // Removing location updates
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            Log.d(className, "Location update stopped ..............");
        }
    }

    /**
     * Binds the main layout views and sends their clicks to onClick and list taps to onItemClick.
     * It must run after setContentView, and loadComments relies on listView and coordinatorLayout
     * being bound.
     */
    public void initViews() {
        getSupportActionBar().setTitle("Comments");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sendDataButton = (ImageView) findViewById(R.id.iv_sendData);
        attachImageButton = (ImageView) findViewById(R.id.iv_attachImage);
        nextTextView = (TextView) findViewById(R.id.tv_next);
        previousTextView = (TextView) findViewById(R.id.tv_previous);
        commentEditText = (EditText) findViewById(R.id.et_writeComments);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.listview);
        showImageView = (ImageView) findViewById(R.id.iv_showImage);
        // A "success_message" extra on the launching intent is shown once as a snackbar when the
        // screen opens.
        if (getIntent().getStringExtra("success_message") != null) {
            AppUtils.showSnackbar(coordinatorLayout, this, false, "Success !", getIntent().getStringExtra("success_message"));

        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        listView.setOnItemClickListener(this);
        attachImageButton.setOnClickListener(this);
        sendDataButton.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        previousTextView.setOnClickListener(this);
        fab.setOnClickListener(this);

    }

    /**
     * Builds a chooser that offers every camera app, each pointed at the file from createImageUri,
     * plus every app that answers ACTION_PICK for images. Calling it replaces tempImageFile with
     * the camera target. onActivityResult falls back to that file when the camera returns no data.
     */
    public Intent createImageChooserIntent() {
        // Determine Uri of camera image to  save.
        Uri outputFileUri = createImageUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        // collect all camera intents
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            // From Lollipop on, the grant flags on the intent are enough. Older versions need an
            // explicit grant of the FileProvider Uri to each camera package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, outputFileUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Each app gets its own copy pinned to its component, so it appears as a separate
            // entry in the chooser.
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }
        // collect all gallery intents
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }
        // the main intent is the last in the list, unless the documents picker is present
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        try {
            for (Intent intent : allIntents) {
                if (intent.getComponent().getClassName()
                        .equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            // The main intent is removed so it does not show up twice: once as the chooser target
            // and once among the extra entries.
            allIntents.remove(mainIntent);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        // Create a chooser from the main intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imageResultUri;
        Bitmap takenImage;
        String path = "";
        try {
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE is the result of the crop screen
            if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                switch (requestCode) {
                    case cameraRequestCode:
                        if (resultCode == RESULT_OK) {
                            Uri imageUri;
                            // A gallery pick returns its Uri in data. When data carries no Uri,
                            // the camera file set by createImageChooserIntent is used instead.
                            if (data != null && data.getData() != null) {
                                imageUri = data.getData();
                            } else {
                                imageUri = FileUtils.getUri(tempImageFile);
                            }
                            if (imageUri != null) {
                                CropImage.ActivityBuilder builder = CropImage.activity(imageUri).setOutputCompressQuality(25)
                                        .setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
                                builder.start(this);
                            } else {
                                AppUtils.showToast(this, "Something went wrong !", 0);
                            }
                        }
                        break;
                    // Same handling as the camera case. Which code arrives depends only on which
                    // attach button started the chooser.
                    case galleryRequestCode:
                        if (resultCode == RESULT_OK) {
                            Uri imageUri;
                            if (data != null && data.getData() != null) {
                                imageUri = data.getData();
                            } else {
                                imageUri = FileUtils.getUri(tempImageFile);
                            }
                            if (imageUri != null) {
                                CropImage.ActivityBuilder builder = CropImage.activity(imageUri).setOutputCompressQuality(25)
                                        .setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
                                builder.start(this);
                            } else {
                                AppUtils.showToast(this, "Something went wrong !", 0);
                            }
                        }
                        break;
                }
            } else {
                // A crop result that could not be parsed leads to a NullPointerException that the
                // catch below handles, and then nothing is attached.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    imageResultUri = result.getUri();
                    path = FileUtils.getPath(this, imageResultUri);
                    // path is null when FileUtils cannot map the cropped Uri to a file. Then
                    // nothing is attached or previewed, and tempImageFile keeps its previous
                    // value.
                    if (path != null) {
                        // From here on tempImageFile is the cropped file, not the camera file, and
                        // this is what postComment uploads.
                        tempImageFile = FileUtils.getFile(this, imageResultUri);
                        double image_size = AppUtils.getFileSizeInMb(tempImageFile);
                        Log.v(className, "file_size(MB): " + image_size + "\n file_name: " + tempImageFile.getName() +
                                "\n file_path: " + path);
                        takenImage = MediaStore.Images.Media.getBitmap(getContentResolver(), imageResultUri);
                        // A static sourceType of "R" sends the image to the reply dialog's
                        // preview. Any other value uses the main comment preview.
                        if (sourceType.equals("R")) {
                            replyShowImageView.setImageBitmap(takenImage);
                            replyShowImageView.setVisibility(View.VISIBLE);
                        } else {
                            showImageView.setImageBitmap(takenImage);
                            showImageView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // crop screen reported an error
                    Exception error = result.getError();
                    error.printStackTrace();
                    AppUtils.showToast(this, "Something went wrong !", 0);
                }
            }
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        int connectionStatus = NetworkUtils.getConnectivityStatus(this);
        switch (view.getId()) {
            case R.id.iv_attachImage:
                sourceType = "C";
                // Cleared here, and createImageChooserIntent then sets it to the camera file.
                tempImageFile = null;
                startActivityForResult(createImageChooserIntent(), cameraRequestCode);
                break;
            case R.id.iv_sendData:
                // Send does not check connectivity. A network failure shows up through
                // postComment's onFailure.
                if (!commentEditText.getText().toString().trim().isEmpty()) {
                    sourceType = "C";

                    new UploadCommentTask().execute();

                } else {
                    AppUtils.showToast(this, "Comment Field Should not be Blank !", 2);
                }
                break;
            case R.id.tv_next:
                if (connectionStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // For example, with totalPages 3, Next only works from pages 1 and 2.
                    if (currentPage < totalPages) {
                        currentPage++;
                        loadComments(currentPage);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, connectionStatus);
                }
                break;
            case R.id.tv_previous:
                if (connectionStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // Previous stops at page 1, since pages are 1-based.
                    if (currentPage > 1) {
                        currentPage--;
                        loadComments(currentPage);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, connectionStatus);
                }
                break;
            case R.id.fab:
                Intent intent = new Intent(this, NewComplaintCommentActivity.class);
                intent.putExtra("is_camera_front", true);
                // The id goes out under "complaintNum", the key onCreate falls back to when
                // "complaint_id" is absent.
                intent.putExtra("complaintNum", String.valueOf(complaintId));
                intent.putExtra("page_type", getIntent().getStringExtra("page_type"));
                intent.putExtra("status", complaintStatus);
                intent.putExtra("page", "complaint");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                // This screen is finished, so returning from the new comment screen does not land
                // back on this one.
                finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaintcomment);
        // "complaint_id" takes priority over "complaintNum". If both are absent, complaintId is
        // null.
        complaintId = getIntent().hasExtra("complaint_id") ? getIntent().getStringExtra("complaint_id") : getIntent().getStringExtra("complaintNum");
        currentStatus = getIntent().getIntExtra("current_status", -1927);
        assignedTo = getIntent().getIntExtra("assigned_to", -1927);
        assignedBy = getIntent().getIntExtra("assigned_by", -1927);
        complaintStatus = getIntent().getIntExtra("status", 0);
        userSession = AppUtils.getUserProfile(ComplaintCommentsActivity.this);

        comments = new ArrayList<>();
        // The layout is set once here, so showReplyDialog can look up the same views on each call.
        replyDialog = new Dialog(this, R.style.DialogSlideAnim);
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        replyDialog.setContentView(R.layout.dialog_replycomment);
        replyDialog.setCancelable(true);

        initViews();
        int connectionStatus = NetworkUtils.getConnectivityStatus(this);

        if (connectionStatus != AppConstants.TYPE_NOT_CONNECTED) {
            // Pre-incrementing makes the first load ask for page 1 and leaves currentPage at 1 for
            // paging.
            loadComments(++currentPage);
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, connectionStatus);
        }


        // The request runs if both location permissions are missing or the camera permission is
        // missing. The storage permissions are only requested along with those, never checked on
        // their own.
        if ((ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    startLocationUpdates();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    ComplaintCommentsActivity.this.finish();
                    ComplaintCommentsActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            };

            TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.CAMERA
                            , Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        } else {
            startLocationUpdates();
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        replyCommentId = comments.get(i).getCommentId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        MyApplication.getInstance().setEventListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

    }

    /**
     * Reads the location and builds the post on a background thread, then hands off to
     * postComment. Retrofit's enqueue returns at once, so the progress dialog is closed by the
     * network callbacks and not by an onPostExecute. The task takes no arguments, and its result
     * string is unused.
     */
    private class UploadCommentTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ComplaintCommentsActivity.this,
                    R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.show();
            // Cannot be cancelled or dismissed by touch, so the user cannot start another action
            // until the post finishes.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String parentCommentId, userId, complaintId, latitude, longitude, complainantAddress,
                        commentBody;
                File imageFile;

                // Both branches read lastLocation, which stays null until the first fix arrives.
                // Before that, the NullPointerException is caught below, nothing is posted and a
                // toast says so.
                if (sourceType.equals("R")) {
                    parentCommentId = replyCommentId;
                    userId = String.valueOf(userSession.getUserId());
                    imageFile = tempImageFile;
                    complaintId = ComplaintCommentsActivity.this.complaintId;
                    latitude = String.valueOf(lastLocation.getLatitude());
                    longitude = String.valueOf(lastLocation.getLongitude());
                    complainantAddress = AppUtils.getAddress(ComplaintCommentsActivity.this,
                            lastLocation.getLatitude(), lastLocation.getLongitude());
                    commentBody = replyEditText.getText().toString();
                    postComment(parentCommentId, userId, imageFile, complaintId,
                            latitude, longitude, complainantAddress, commentBody, progressDialog);
                } else {
                    parentCommentId = "0";
                    userId = String.valueOf(userSession.getUserId());
                    imageFile = tempImageFile;
                    complaintId = ComplaintCommentsActivity.this.complaintId;
                    latitude = String.valueOf(lastLocation.getLatitude());
                    longitude = String.valueOf(lastLocation.getLongitude());
                    complainantAddress = AppUtils.getAddress(ComplaintCommentsActivity.this,
                            lastLocation.getLatitude(), lastLocation.getLongitude());
                    commentBody = commentEditText.getText().toString();
                    postComment(parentCommentId, userId, imageFile, complaintId,
                            latitude, longitude, complainantAddress, commentBody, progressDialog);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The toast goes through a UI-thread helper because this code runs on the
                // background thread.
                progressDialog.dismiss();
                AppUtils.showToastOnUiThread(ComplaintCommentsActivity.this, "Something went wrong !", 0);
            }
            return "";
        }

        /**
         * Wraps each value as a text part, adds the image part and the bearer header, and queues
         * the request. currentStatus, assignedTo and assignedBy are sent exactly as read from the
         * launching intent. The callbacks close the dialog passed in, which is the task's progress
         * dialog.
         */
        private void postComment(String parentCommentId, String userId,
                                 File imageFile, String complaintId,
                                 String latitude, String longitude,
                                 String address, String commentDetail, final Dialog dialog) {
            try {
                apiService = ApiClient.getClient().create(OfficerApiService.class);

                RequestBody fParentCommentId = RequestBody.create(MediaType.parse("multipart/form-data"), parentCommentId);
                RequestBody fUserId = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
                RequestBody fComplaintId = RequestBody.create(MediaType.parse("multipart/form-data"), complaintId);
                RequestBody fLatitude = RequestBody.create(MediaType.parse("multipart/form-data"), latitude);
                RequestBody fLongitude = RequestBody.create(MediaType.parse("multipart/form-data"), longitude);
                RequestBody fCurrentStatus = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(currentStatus));
                RequestBody fAssignedTo = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(assignedTo));
                RequestBody fAssignedBy = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(assignedBy));
                RequestBody fComplainantAddress = RequestBody.create(MediaType.parse("multipart/form-data"), address);
                RequestBody fCommentDetail = RequestBody.create(MediaType.parse("multipart/form-data"), commentDetail);
                MultipartBody.Part imagePart;
                // Without an image, an empty "image_source" field is still sent, so the part is
                // always present in the request.
                if (imageFile != null) {
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                    imagePart = MultipartBody.Part.createFormData("image_source", imageFile.getName(), requestFile);
                } else {
                    imagePart = MultipartBody.Part.createFormData("image_source", "");
                }

                apiService.addComplaintComments(imagePart, fParentCommentId, fUserId, fComplaintId, fLatitude,
                        fLongitude, fComplainantAddress, fCommentDetail,
                        fCurrentStatus, fAssignedTo, fAssignedBy,
                        "Bearer " + AppUtils.getAuthToken(ComplaintCommentsActivity.this), "application/json"
                ).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                JsonObject parentObj = response.body();
                                // On success, only the inputs of the box that posted are cleared.
                                // For a reply, sourceType also goes back to "C".
                                if (parentObj.get("response").getAsBoolean()) {
                                    dialog.dismiss();
                                    if (sourceType.equals("R")) {
                                        sourceType = "C";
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
                                    // After any successful post the list returns to page 1,
                                    // however far the user had paged.
                                    currentPage = 1;
                                    loadComments(currentPage);
                                } else {

                                    // The server refused the post, and its own message is shown.
                                    AppUtils.showSnackbar(coordinatorLayout, ComplaintCommentsActivity.this,
                                            true, "Sorry !", parentObj.get("message").getAsString());
                                    dialog.dismiss();
                                }

                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, ComplaintCommentsActivity.this,
                                        true, "Sorry !", "Something went wrong !");
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, ComplaintCommentsActivity.this,
                                    true, "Sorry !", "Something went wrong !");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        // Transport failure. The inputs and the image are kept, so the user can
                        // send again.
                        dialog.dismiss();
                        call.cancel();
                        throwable.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout, ComplaintCommentsActivity.this,
                                true, "Alert !", AppUtils.getErrorMessage(throwable));

                    }
                });
            } catch (Exception ex) {
                // Errors while building the request parts are only logged here.
                ex.printStackTrace();
            }
        }
    }
}
