/*
 * Shows one page at a time of the comments and replies for a single challan, whose number comes
 * from the "challan_num" intent extra, and lets the user post a new comment or a reply with an
 * optional cropped photo and the current location. onCreate loads page 1, asks for permissions and
 * starts location fixes, which keep lastLocation current. The attach buttons open a camera or
 * gallery chooser; onActivityResult sends the picked image through the cropper, then stores the
 * result in photoFile and shows a preview. The send buttons run SubmitCommentTask, which uploads a
 * multipart request and reloads page 1 on success. replyMode, photoFile, selectedCommentId and
 * lastLocation are shared across these steps, so they must be set before a submit starts.
 */
package com.calrotor.manacle.mchallan;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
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
import com.google.android.gms.common.api.PendingResult;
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
import com.google.android.gms.location.SettingsClient;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.CommentAdapter2;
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

public class MChallanCommentActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, NetworkUtils.ConnectivityListener {

    ImageView ivShowImage,ivSendData,ivAttachImage,ivShowReply,ivSendReply;
    EditText commentEditText,replyEditText;
    TextView tvNext, tvPrevious;
    /**
     * The image sent with the next comment or reply, shared by both composers. createPhotoUri sets
     * it to the camera target, a successful crop replaces it, and a cancel, a successful send or a
     * new reply dialog resets it to null.
     */
    File photoFile;
    CoordinatorLayout coordinatorLayout;
    ListView listView;
    FloatingActionButton fab;
    ArrayList<Comment2> commentList;
    OfficerApiService apiService;
    CommentAdapter2 adapter;
    /**
     * currentPage starts at 0 and is raised to 1 before the first load. lastPage and perPage come
     * from each page response and bound the next and previous buttons.
     */
    int status,currentPage = 0,perPage,lastPage,totalRecords;
    UserProfile user;
    /**
     * selectedCommentId is the parent id sent with a reply. challanNum comes from the intent and
     * goes into both the load and the submit calls.
     */
    String selectedCommentId = "",pendingComment = "",challanNum = "";

    /**
     * Attaching to a main comment uses cameraRequestCode and attaching to a reply uses
     * galleryRequestCode. onActivityResult handles both the same way; replyMode alone decides
     * which preview gets the image.
     */
    private final int cameraRequestCode = 937,galleryRequestCode = 938;
    // "C" while writing a new comment, "R" while replying to one
    private static String replyMode = "C";
    /**
     * userKey is derived from the user id in onCreate and sent as a form field with every submit.
     */
    private String tag = getClass().getSimpleName(),userKey = "";
    private GoogleApiClient googleApiClient;
    private Location lastLocation;
    private LocationRequest locationRequest;
    /**
     * Created once in onCreate and reused by every call to showReplyDialog.
     */
    private Dialog replyDialog;

    //The Fused Location Provider and Location Callback
    private FusedLocationProviderClient locationClient;
    /**
     * Created once, together with googleApiClient, in startLocationUpdates. It forwards each fix
     * to onLocationChanged. stopLocationUpdates relies on it being null until then.
     */
    private LocationCallback locationCallback;

    /**
     * Clears the list and shows a progress dialog, then fetches the given page for the current
     * user and challan. On success it rebuilds the adapter from the "data" array.
     */
    private void loadComments(int page){
        // The list is emptied and the adapter is told before the request, so the old page
        // disappears even when the new request fails or returns no rows.
        commentList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        final ProgressDialog commentDialog = new ProgressDialog(MChallanCommentActivity.this, R.style.DialogSlideAnim);
        commentDialog.setMessage("Please wait...");
        commentDialog.show();
        // Retrofit delivers both callbacks below on the main thread on Android, so they can touch
        // the list and dialogs directly.
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.getMChallanCommentsWithReply("Bearer  " + AppUtils.getAuthToken(MChallanCommentActivity.this), "application/json", AppUtils.getUserProfile(MChallanCommentActivity.this).getId() ,challanNum, page);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                try {
                    int statusCode = response.code();
                    Log.i("Civic_Officer","code:"+statusCode);
                    if (statusCode == 200) {
                        if (response.body() != null) {
                            JsonObject jsonRootObject = response.body();
                            boolean success = jsonRootObject.get("response").getAsBoolean();
                            if (success) {
                                perPage = jsonRootObject.get("per_page").getAsInt();
                                totalRecords = jsonRootObject.get("total").getAsInt();
                                // The page count is rounded up. For example, total 23 with
                                // per_page 10 gives 23 / 10 = 2, and the remainder 3 makes it 3. A
                                // per_page of 0 throws ArithmeticException here; the catch below
                                // then dismisses the dialog and shows nothing.
                                lastPage = totalRecords / perPage;
                                jsonRootObject.get("current_page").getAsInt();
                                if (totalRecords % perPage > 0){
                                    lastPage = lastPage + 1;
                                }

                                JsonArray array = jsonRootObject.getAsJsonArray("data");
                                // An empty "data" array leaves the list empty (it was cleared
                                // above) and keeps the previous adapter in place.
                                if (array.size() > 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        // Each element becomes one Comment2. A malformed element
                                        // throws and ends the loop through the catch below, with
                                        // no toast.
                                        Comment2 comment = new GsonBuilder().create().fromJson(array.get(i), Comment2.class);
                                        commentList.add(comment);
                                    }

                                    adapter = new CommentAdapter2(commentList, MChallanCommentActivity.this);
                                    listView.setAdapter(adapter);
                                    commentDialog.dismiss();

                                } else {
                                    commentDialog.dismiss();
                                }
                            } else {
                                commentDialog.dismiss();
                                // On a false "response", the server's "message" text is shown as
                                // the toast.
                                AppUtils.showToast(MChallanCommentActivity.this, response.body().get("message").getAsString().trim(), 0);
                            }

                        } else {
                            commentDialog.dismiss();
                            AppUtils.showToast(MChallanCommentActivity.this, "Something went wrong !", 0);
                        }
                    } else {
                        commentDialog.dismiss();
                        AppUtils.showToast(MChallanCommentActivity.this, "Something went wrong !", 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    commentDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {

                commentDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                // AppUtils.getErrorMessage maps the throwable to text. Only the exact no-internet
                // string gets the "Info !" snackbar; every other failure gets the generic one.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, MChallanCommentActivity.this,true, "Info !", "Please check your internet !");

                } else {
                    AppUtils.showSnackbar(coordinatorLayout, MChallanCommentActivity.this,true, "Sorry !", "Something went wrong !");
                }
            }
        });

    }

    /**
     * Builds a chooser whose main entry is one image source and whose extra entries are every
     * camera app, each writing to the temp file from createPhotoUri, plus every image picker app.
     * Calling it sets photoFile to that temp file as a side effect.
     */
    public Intent createChooserIntent() {
        Uri outputUri = createPhotoUri();
        List<Intent> cameraIntents = new ArrayList<Intent>();
        PackageManager packageManager = getPackageManager();

        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // One explicit intent is made per camera app, so each entry targets that app's own
        // activity.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            // On Lollipop and later, read/write flags on the intent grant access to the
            // FileProvider uri. Older versions need an explicit grant to each camera package
            // instead. The flags go on captureIntent before the copy at 206, so every copy carries
            // them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            cameraIntents.add(intent);
        }
        // The last intent in the list is the default main entry: the last gallery app if any was
        // found, otherwise the last camera app.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        try {
            // The system document picker, if present, is used as the main entry instead.
            for (Intent intent : cameraIntents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            // The main entry is removed from the extras so it does not appear twice in the
            // chooser. remove finds it by reference, since it was taken from this list.
            cameraIntents.remove(mainIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        // EXTRA_INITIAL_INTENTS puts the remaining camera and gallery intents next to the main one
        // in the chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        return chooserIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before loadComments and initViews, because both use views found in it.
        setContentView(R.layout.activity_complaintcomment);

        //Get user info
        status = getIntent().getIntExtra("status",0);
        user = AppUtils.getUserProfile(MChallanCommentActivity.this);
        challanNum = getIntent().getStringExtra("challan_num");
        userKey = AppUtils.getUserKey(user.getId());
        commentList = new ArrayList<>();

        // The dialog is built once here; showReplyDialog looks up its views and sets its listeners
        // each time it opens.
        replyDialog = new Dialog(this, R.style.DialogSlideAnim);
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        replyDialog.setContentView(R.layout.dialog_replycomment);
        replyDialog.setCancelable(true);

        initViews();
        int connStatus  = NetworkUtils.getConnectivityStatus(this);

        if (connStatus != AppConstants.TYPE_NOT_CONNECTED) {
            // The pre-increment sets currentPage to 1 and loads page 1.
            loadComments(++currentPage);
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, MChallanCommentActivity.this, connStatus);
        }

        // By Java precedence this reads as (fine denied AND coarse denied) OR camera denied.
        // TedPermission then asks for all five permissions, including storage.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            TedPermission.with(this)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            startLocationUpdates();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            // Denying any permission closes the screen.
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    })
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();

        } else {
            startLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // The newest fix replaces lastLocation. prepareAndSubmit reads it for latitude, longitude
        // and address.
        lastLocation = location;
        Location latestLocation = lastLocation;
    }

    /**
     * Runs once googleApiClient connects. It asks for updates again with the same callback, then
     * checks that high-accuracy location is enabled.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // When settings need a change, the system dialog is shown with request code
                    // 101. onActivityResult has no case for 101, so its result is ignored. The
                    // SendIntentException is swallowed.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(MChallanCommentActivity.this, 101);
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
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Opens the reply composer for commentId. It sets reply mode, finds the dialog's views, and
     * replaces the attach, send and show listeners on every call.
     */
    public void showReplyDialog(String commentId) {

        // This clears any image picked for the main comment so it is not sent with the reply,
        // and hides its preview.
        photoFile = null;
        ivShowImage.setVisibility(View.GONE);
        replyMode = "R"; // the show listener below is only registered after this first show()
        replyDialog.show();

        // This overwrites any id set by onItemClick; a reply submit sends this value as its
        // parent.
        selectedCommentId = commentId;
        ImageView ivAttachReply = (ImageView) replyDialog.findViewById(R.id.iv_attachImage_reply);
        ivSendReply = (ImageView) replyDialog.findViewById(R.id.iv_sendData_reply);
        replyEditText = (EditText) replyDialog.findViewById(R.id.et_writeComments_reply);
        ivShowReply = (ImageView) replyDialog.findViewById(R.id.iv_showImage_reply);

        // The reply preview is hidden each time the dialog opens, to match the photoFile reset
        // above.
        ivShowReply.setVisibility(View.GONE);
        ivAttachReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attaching sets reply mode again before the chooser opens, so the crop result
                // goes to ivShowReply.
                replyMode = "R";
                startActivityForResult(createChooserIntent(), galleryRequestCode);
            }
        });

        ivSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!replyEditText.getText().toString().trim().isEmpty()) {

                    // The dialog is dismissed before the upload starts. replyEditText keeps its
                    // text until a successful response clears it.
                    replyDialog.dismiss();
                    new SubmitCommentTask().execute(new String[0]);

                } else {
                    AppUtils.showToast(MChallanCommentActivity.this, "Comment Field Should not be Blank !", 2);
                }
            }
        });

        replyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                replyMode = "R";

            }
        });
    }

    /**
     * Registered through MyApplication in onResume and removed in onPause, so connectivity
     * snackbars appear only while this screen is in the foreground.
     */
    @Override
    public void onConnectivityChanged(int networkStatus) {

        AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);

    }

    /**
     * A raw AsyncTask. doInBackground only builds the request and enqueues it. The progress dialog
     * stays up until a Retrofit callback, or the catch in prepareAndSubmit, dismisses it.
     */
    private class SubmitCommentTask extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancellable, so the user cannot leave it before the upload
            // resolves.
            progressDialog = new ProgressDialog(MChallanCommentActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(MChallanCommentActivity.this.getString(R.string.loading_dialog_msg));
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute(new String[0]) passes the String[] itself as the varargs array, so this cast
            // holds. params is not read.
            return prepareAndSubmit((String[]) objects);
        }

        /**
         * Runs on the background thread. It picks the parent id and the text field from replyMode,
         * then passes location and the resolved address to submit.
         */
        protected String prepareAndSubmit(String... params) {

            try {
                // Until the first fix arrives, lastLocation is null. getLatitude() then throws,
                // the catch below dismisses the dialog, nothing is sent, and a toast says so.
                if (replyMode.equals("R")) {
                    submit(
                            selectedCommentId,
                            String.valueOf(user.getId()),
                            photoFile,
                            challanNum,
                            String.valueOf(lastLocation.getLatitude()),
                            String.valueOf(lastLocation.getLongitude()),
                            AppUtils.getAddress(com.calrotor.manacle.mchallan.MChallanCommentActivity.this, lastLocation.getLatitude(), lastLocation.getLongitude()),
                            replyEditText.getText().toString(),
                            progressDialog
                    );
                } else {
                    // "0": not a reply to an existing comment
                    submit(
                            "0",
                            String.valueOf(user.getId()),
                            photoFile,
                            challanNum,
                            String.valueOf(lastLocation.getLatitude()),
                            String.valueOf(lastLocation.getLongitude()),
                            AppUtils.getAddress(com.calrotor.manacle.mchallan.MChallanCommentActivity.this, lastLocation.getLatitude(), lastLocation.getLongitude()),
                            commentEditText.getText().toString(),
                            progressDialog
                    );
                }

            } catch (Exception e) {
                // This catch runs off the main thread, so the toast goes through
                // AppUtils.showToastOnUiThread.
                e.printStackTrace();
                progressDialog.dismiss();
                AppUtils.showToastOnUiThread(MChallanCommentActivity.this, "Something went wrong !", 0);
            }
            return "";
        }

        /**
         * Wraps each text value as its own multipart part plus the image part, then posts to
         * createMchallanComments. On a true "response" it resets the composer that matches
         * replyMode and reloads page 1.
         */
        private void submit(String commentId, String userId, final File photo, String mchallan_not, String lat, String lng,
                            String address, String comment, final Dialog progressDialog) {

            try {

                apiService = ApiClient.getClient().create(OfficerApiService.class);

                // Every field, including userKey, is sent as a separate form-data part; the server
                // reads them by the parameter order in createMchallanComments.
                RequestBody commentidBody = RequestBody.create(MediaType.parse("multipart/form-data"), commentId);
                RequestBody userIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
                RequestBody challanNumBody = RequestBody.create(MediaType.parse("multipart/form-data"), mchallan_not);
                RequestBody latbody = RequestBody.create(MediaType.parse("multipart/form-data"), lat);
                RequestBody lngbody = RequestBody.create(MediaType.parse("multipart/form-data"), lng);
                RequestBody addressbody = RequestBody.create(MediaType.parse("multipart/form-data"), address);
                RequestBody commentbody = RequestBody.create(MediaType.parse("multipart/form-data"), comment);
                RequestBody userKeybody = RequestBody.create(MediaType.parse("multipart/form-data"), userKey);

                MultipartBody.Part photoPart;

                // With no image, "image_source" is still sent, as an empty plain field, so the
                // request always has that part.
                if (photo != null) {
                    RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), photo);
                    photoPart = MultipartBody.Part.createFormData("image_source", photo.getName(), imageBody);
                } else {
                    photoPart = MultipartBody.Part.createFormData("image_source", "");
                }
                Call<JsonObject> call = apiService.createMchallanComments(
                        photoPart,
                        commentidBody,
                        userIdBody,
                        challanNumBody,
                        latbody,
                        lngbody,
                        addressbody,
                        commentbody,
                        userKeybody,
                        "Bearer  " + AppUtils.getAuthToken(com.calrotor.manacle.mchallan.MChallanCommentActivity.this),
                        "application/json"
                );
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                        try {
                            if (response.code() == 200) {
                                JsonObject jsonRootObject = response.body();

                                boolean success = jsonRootObject.get("response").getAsBoolean();
                                if (success) {

                                    // replyMode is still "R" here only if no other action has
                                    // changed it since the submit. A reply success sets it back to
                                    // "C" and clears the reply preview and text.
                                    if (replyMode.equals("R")) {

                                        replyMode = "C";
                                        replyEditText.setText("");
                                        photoFile = null;
                                        ivShowReply.setVisibility(View.GONE);
                                        ivShowReply.setImageBitmap(null);


                                    } else {
                                        ivShowImage.setImageBitmap(null);
                                        photoFile = null;
                                        ivShowImage.setVisibility(View.GONE);
                                        commentEditText.setText("");
                                    }
                                    progressDialog.dismiss();
                                    // After any successful post, page 1 is reloaded to show the
                                    // new entry, whatever page was open before.
                                    loadComments(1);



                                } else {
                                    // A false "response" shows the server message and keeps the
                                    // typed text and image for a retry.
                                    AppUtils.showSnackbar(coordinatorLayout, com.calrotor.manacle.mchallan.MChallanCommentActivity.this,true, "Sorry !", jsonRootObject.get("message").getAsString());
                                    progressDialog.dismiss();
                                }
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, com.calrotor.manacle.mchallan.MChallanCommentActivity.this,true, "Sorry !", "Something went wrong !");
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, com.calrotor.manacle.mchallan.MChallanCommentActivity.this,true, "Sorry !", "Something went wrong !");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        progressDialog.dismiss();
                        call.cancel();
                        t.printStackTrace();
                        if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                            AppUtils.showSnackbar(coordinatorLayout, com.calrotor.manacle.mchallan.MChallanCommentActivity.this,true, "Info !", "Please check your internet !");
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, com.calrotor.manacle.mchallan.MChallanCommentActivity.this,true, "Sorry !", "Something went wrong !");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The camera always writes to the same file in the external cache, so each capture overwrites
     * the last. The authority is the package name plus ".provider".
     */
    private Uri createPhotoUri() {
        photoFile = new File(getExternalCacheDir(), "temp_civic.jpg");
        return FileProvider.getUriForFile(this, getPackageName() + ".provider",photoFile);
    }

    @Override
    public void onPause() {
        // Removing the listener first stops connectivity callbacks to a paused screen.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Auto-management is stopped before disconnecting, so the client is not reconnected on
            // its own.
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
        // No fixes are taken while the screen is paused. onResume restarts them whenever the
        // client exists.
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first start comes from onCreate or the permission grant. Here updates restart only
        // after that has happened. Fixes come from the FusedLocationProviderClient, which does not
        // depend on googleApiClient being connected.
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
     * Builds and connects googleApiClient and the callback only on the first call. Every call then
     * builds a new 5-second, high-accuracy request and asks the fused client for updates.
     */
    protected void startLocationUpdates() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener(this)
                    .build();
            googleApiClient.connect();

            // The callback is created in the same branch as the client, so it stays the same
            // object across calls. stopLocationUpdates can therefore remove it.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    MChallanCommentActivity.this.onLocationChanged(locationResult.getLastLocation());
                }
            };
        }

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        // Updates are wanted every 5000 ms but are accepted as often as every 2000 ms.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // The returned task is not observed; the settings prompt the user sees comes from
        // onConnected.
        settingsClient.checkLocationSettings(locationSettingsRequest);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Updates are requested below whatever the result.
        }

        // Called from the main thread, so Looper.myLooper() delivers fixes on the main looper.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    protected void stopLocationUpdates() {
        // locationClient is always set in the same call that creates locationCallback, so it is
        // non-null whenever this check passes.
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    public void initViews() {
        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ivSendData = (ImageView) findViewById(R.id.iv_sendData);
        ivAttachImage = (ImageView) findViewById(R.id.iv_attachImage);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvPrevious = (TextView) findViewById(R.id.tv_previous);
        commentEditText = (EditText) findViewById(R.id.et_writeComments);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.listview);
        ivShowImage = (ImageView) findViewById(R.id.iv_showImage);
        // A "success_message" extra from the caller is shown once as a snackbar when the screen
        // opens.
        if (getIntent().getStringExtra("success_message") != null){
            AppUtils.showSnackbar(coordinatorLayout, this,false, "Success !",getIntent().getStringExtra("success_message"));
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);

        // The list, buttons and fab all route to this class's onItemClick and onClick.
        listView.setOnItemClickListener(this);
        ivAttachImage.setOnClickListener(this);
        ivSendData.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvPrevious.setOnClickListener(this);
        fab.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // Any result other than OK drops the picked image, including the crop error
                    // case handled below.
                    if (resultCode != RESULT_OK)
                        photoFile = null;
                    if (resultCode == RESULT_OK) {
                        Uri inputUri = result.getUri();
                        // If the uri cannot be resolved to a path, photoFile and the preview are
                        // left unchanged.
                        String real_path = FileUtils.getPath(this, inputUri);
                        if (real_path != null) {
                            photoFile = FileUtils.getFile(this, inputUri);
                            double file_size = AppUtils.getFileSizeInMb(photoFile);
                            Log.v(tag, "file_size(MB): " + file_size + "\n file_name: " + photoFile.getName() + "\n file_path: " + real_path);

                            // The cropped image is decoded in full for the preview, while
                            // photoFile points at the compressed file that will be uploaded.
                            Bitmap resizedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), inputUri);

                            if (replyMode.equals("R")) {
                                ivShowReply.setImageBitmap(resizedBitmap);
                                ivShowReply.setVisibility(View.VISIBLE);

                            } else {
                                ivShowImage.setImageBitmap(resizedBitmap);
                                ivShowImage.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        result.getError().printStackTrace();
                        AppUtils.showToast(this, "Something went wrong !", 0);
                    }
                    break;
                case cameraRequestCode:
                case galleryRequestCode:
                    if (resultCode == RESULT_OK) {
                        Uri source;
                        // Gallery pickers return the image uri in data. The camera returns none
                        // and has written to photoFile, so its uri is used instead.
                        if (data != null && data.getData() != null) {
                            source = data.getData();
                        } else {
                            source = FileUtils.getUri(photoFile);
                        }
                        if (source != null) {
                            // Every source goes through the cropper as JPEG at quality 25. Its
                            // result comes back here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage.activity(source).setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .start(this);
                        } else {
                            AppUtils.showToast(this, "Something went wrong !", 0);
                        }
                    } else {
                        photoFile = null;
                    }
                    break;
            }

        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Connectivity is checked once per click, but only paging uses it; send and attach go
        // ahead offline.
        int connStatus  = NetworkUtils.getConnectivityStatus(this);
        switch (view.getId()) {
            case R.id.iv_sendData:
                if (!commentEditText.getText().toString().trim().isEmpty()) {
                    // Sending from the main field always forces comment mode, so the parent id
                    // becomes "0" even if a reply dialog was opened before.
                    replyMode = "C";
                    new SubmitCommentTask().execute(new String[0]);

                } else {
                    AppUtils.showToast(MChallanCommentActivity.this, "Comment Field Should not be Blank !", 2);
                }
                break;
            case R.id.iv_attachImage:
                replyMode = "C";
                // The old image is dropped before the chooser opens. createChooserIntent then
                // points photoFile at the camera temp file.
                photoFile = null;
                startActivityForResult(createChooserIntent(), cameraRequestCode);
                break;
            case R.id.tv_previous:
                if (connStatus != AppConstants.TYPE_NOT_CONNECTED){
                    // Paging back stops at page 1.
                    if (currentPage > 1) {
                        currentPage--;
                        loadComments(currentPage);
                    }
                }else{
                    AppUtils.showConnectivityStatus(coordinatorLayout, MChallanCommentActivity.this, connStatus);
                }
                break;
            case R.id.tv_next:
                if (connStatus != AppConstants.TYPE_NOT_CONNECTED){
                    // The page is advanced only while it is below lastPage.
                    if (lastPage <= currentPage)
                        return;
                    currentPage++;
                    loadComments(currentPage);
                }else{
                    AppUtils.showConnectivityStatus(coordinatorLayout, MChallanCommentActivity.this, connStatus);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is set after super, which has already started finishing the activity;
        // finish() is then called again.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped row's id is stored for a later reply. Opening the reply dialog overwrites it
        // with the id passed to showReplyDialog.
        selectedCommentId = commentList.get(i).getCommentId();
    }
}
