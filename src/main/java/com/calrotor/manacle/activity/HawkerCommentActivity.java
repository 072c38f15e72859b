/*
 * Shows a paged list of comments and replies for one hawker inspection, and posts new comments or
 * replies with an optional cropped photo and the device's current location. onCreate reads the
 * hawker and inspection ids from the intent, builds the reply dialog and loads page 1 through
 * loadComments. Once location and camera permissions are held, it starts fused location updates
 * that keep currentLocation fresh. A chosen image goes from createImageChooserIntent through
 * onActivityResult into the crop screen, and ends as tempImageFile plus a preview.
 * UploadCommentTask sends the text, image, location and ids as one multipart request, and on
 * success clears the input and reloads page 1. The static commentMode decides whether the main
 * comment box or the reply dialog is the target for previews, input and upload.
 */
package com.calrotor.manacle.activity;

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
import com.calrotor.manacle.adapter.CommentWithReplyAdapter4;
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
 * The activity acts as its own click, list-item, Play services connection, location and
 * connectivity listener, so all of those callbacks arrive on this one instance and share its
 * fields.
 */
public class HawkerCommentActivity extends AppCompatActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        NetworkUtils.ConnectivityListener {

    /**
     * status is only forwarded to NewComplaintCommentActivity from the FAB. perPage, total and
     * pageCount are overwritten by each successful list response, and pageCount bounds the next
     * button.
     */
    int status,perPage,total,pageCount;
    /**
     * Starts at 0 and becomes 1 in onCreate just before the first load. The next and previous
     * buttons then keep it between 1 and pageCount.
     */
    int pageNumber=0;
    ListView listView;
    /**
     * Holds only the page currently shown: loadComments clears it before each request, and
     * onItemClick indexes it by list position.
     */
    ArrayList<Comment2> comments;
    FloatingActionButton floatingButton;
    UserProfile userProfile;
    CoordinatorLayout coordinatorLayout;
    ImageView sendButton, attachButton, showImage;
    TextView nextButton, previousButton;
    EditText commentInput;
    /**
     * Read from the "ptu_id" extra, defaulting to 0, and forwarded as "complaintNum" when the FAB
     * opens the new-comment screen.
     */
    int ptuId;
    OfficerApiService apiService;
    /**
     * The image to attach to the next upload. createTempImageUri points it at the camera's cache
     * file, a successful crop replaces it with the cropped file, and it is set back to null after
     * a successful upload or when the reply dialog opens.
     */
    File tempImageFile;
    /**
     * This is static, so every instance shares it. "R" sends the cropped image preview and the
     * upload to the reply dialog, and "C" sends them to the main comment box. It becomes "R" when
     * the reply dialog shows or attaches an image. It goes back to "C" when the main attach or send
     * button is pressed or a reply uploads.
     */
    private static String commentMode="C";
    private FusedLocationProviderClient fusedLocationApi;
    /**
     * Null until the first fix arrives through locationCallback; prepareComment reads its latitude
     * and longitude for every upload.
     */
    private Location currentLocation;
    CommentWithReplyAdapter4 adapter;
    /**
     * The main attach button uses this code and the reply attach button uses pickRequestCode. Both
     * launch the same chooser, and both results go on to the crop screen.
     */
    private final int captureRequestCode=937;
    private final int pickRequestCode=938;
    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    private LocationCallback locationCallback;
    ImageView replySendButton,replyImage;
    EditText replyInput;
    /**
     * The comment a reply is attached to, set by showReplyDialog and onItemClick. deviceToken is
     * fetched again in each upload.
     */
    String commentId="",deviceToken="";
    /**
     * Created once in onCreate and reused for every reply; showReplyDialog looks up its views
     * again on each call.
     */
    private Dialog replyDialog;
    private String className;
    /**
     * hawkerInspectionId comes from the "hawker_inspection_id" extra and is sent with both the
     * list request and every upload.
     */
    String replyText="",draftText="", hawkerInspectionId;
    private int hawkerId;

    /**
     * className serves as the log tag when a cropped image arrives in onActivityResult.
     */
    public HawkerCommentActivity(){
        className=getClass().getSimpleName();
    }

    @Override
    public void onConnectionSuspended(int cause){

    }

    @Override
    public void onLocationChanged(Location location){
        // Each location batch delivers its last location here, so currentLocation always holds the
        // newest fix.
        currentLocation=location;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // onConnected comes back through startLocationUpdates, so every reconnect requests fused
        // updates again before the settings check below runs.
        if(googleApiClient.isConnected()){
            startLocationUpdates();
        }

        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks Play services whether high-accuracy location is enabled; setAlwaysShow keeps the
        // system prompt from offering a "never" choice.
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED is acted on. The system dialog's outcome returns to
                // onActivityResult with request code 101, which matches no case there and is
                // ignored.
                switch (status.getStatusCode()) {
                    // resolution required
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(HawkerCommentActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                            // the settings dialog could not be shown
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult){

    }

    /**
     * Needs replyDialog from onCreate. Every call replaces the dialog's click listeners, and they
     * read commentId from the field, so they always act on the most recent comment passed in.
     */
    public void showReplyDialog(String commentId) {

        // The comment's image is dropped so it is not sent with the reply, and its preview with it.
        tempImageFile=null;
        showImage.setVisibility(View.GONE);

        commentMode="R"; // the show listener below is only registered after this first show()
        replyDialog.show();
        // The send listener below does not capture this id; prepareComment reads the field when
        // the upload runs.
        this.commentId=commentId;

        ImageView replyAttachButton=replyDialog.findViewById(R.id.iv_attachImage_reply);
        replySendButton=replyDialog.findViewById(R.id.iv_sendData_reply);
        replyInput=replyDialog.findViewById(R.id.et_writeComments_reply);
        replyImage=replyDialog.findViewById(R.id.iv_showImage_reply);

        // The reply preview is hidden to match tempImageFile, which was cleared above, so no
        // earlier image is shown or sent.
        replyImage.setVisibility(View.GONE);

        replyAttachButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){

                commentMode="R";
                // Using pickRequestCode routes the result through the pick branch of
                // onActivityResult, and commentMode "R" puts the cropped preview into replyImage.
                startActivityForResult(createImageChooserIntent(),pickRequestCode);
            }
        });

        replySendButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                // Only the emptiness check trims the text; prepareComment sends the reply text
                // untrimmed.
                if(!replyInput.getText().toString().trim().isEmpty()){

                    // The reply dialog closes first, and UploadCommentTask's own progress dialog
                    // takes over. replyInput keeps its text until a successful upload clears it.
                    replyDialog.dismiss();
                    // An empty String array is passed because doInBackground casts its arguments
                    // back to String[].
                    new UploadCommentTask().execute(new String[0]);
                }else{

                    AppUtils.showToast(HawkerCommentActivity.this, "Comment Field Should not be Blank !", 2);
                }
            }
        });

        replyDialog.setOnShowListener(new DialogInterface.OnShowListener(){

            @Override
            public void onShow(DialogInterface dialogInterface) {
                commentMode="R";
            }
        });
    }

    @Override
    public void onConnectivityChanged(int networkStatus){

        // Called through MyApplication while this activity is registered, from onResume until
        // onPause.
        AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
    }

    /**
     * The GoogleApiClient and locationCallback are built only on the first call. enableAutoManage
     * ties the client to this activity, and its onConnected comes back here. The fused client and
     * a request for updates every 5000 ms, and at most every 2000 ms, are rebuilt on each call.
     */
    protected void startLocationUpdates(){

        if(googleApiClient==null){

            googleApiClient =new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this,this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .useDefaultAccount().addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener)this)
                    .build();
            googleApiClient.connect();

            // Because this callback is created only once, every later requestLocationUpdates
            // reuses the same object, and stopLocationUpdates removes that same one.
            locationCallback=new LocationCallback(){
                @Override
                public void onLocationResult(LocationResult locationResult){

                    onLocationChanged(locationResult.getLastLocation());
                }
            };
        }

        fusedLocationApi = LocationServices.getFusedLocationProviderClient(this);
        locationRequest=new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder=new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest=builder.build();
        LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){

        }
        // Looper.myLooper makes results arrive on the looper of the calling thread, the same one
        // that runs the lifecycle and connection callbacks that call this method.
        fusedLocationApi.requestLocationUpdates(locationRequest,locationCallback, Looper.myLooper());
    }

    protected void stopLocationUpdates() {
        // A non-null callback means startLocationUpdates has already run, so fusedLocationApi has
        // been assigned by then too.
        if(locationCallback!=null){

            fusedLocationApi.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Must run after setContentView in onCreate, and assumes the theme supplies a support action
     * bar. Every button goes to this activity's onClick, and list taps go to onItemClick.
     */
    public void initViews(){

        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sendButton = findViewById(R.id.iv_sendData);
        attachButton = findViewById(R.id.iv_attachImage);
        nextButton = findViewById(R.id.tv_next);
        previousButton = findViewById(R.id.tv_previous);
        commentInput = findViewById(R.id.et_writeComments);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        listView = findViewById(R.id.listview);
        showImage = findViewById(R.id.iv_showImage);

        // A caller can pass "success_message" to show a success snackbar on arrival.
        if(getIntent().getStringExtra("success_message")!=null){
            AppUtils.showSnackbar(coordinatorLayout, this, false, "Success !", getIntent().getStringExtra("success_message"));
        }

        floatingButton = findViewById(R.id.fab);

        listView.setOnItemClickListener(this);
        attachButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        floatingButton.setOnClickListener(this);
    }

    /**
     * Retrofit runs the request asynchronously, and every branch of the callback, including the
     * catch, dismisses the progress dialog. An empty "data" array leaves the list empty.
     */
    private void loadComments(int page){

        // Clearing and notifying first blanks the old page while the new one loads.
        comments.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        final ProgressDialog progressDialog=new ProgressDialog(HawkerCommentActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        apiService= ApiClient.getClient().create(OfficerApiService.class);
        // Sends the user id, hawker id, bearer token, JSON accept header, inspection id and the
        // 1-based page number.
        Call<JsonObject> call=apiService.getHawkerCommentList(userProfile.getId(), hawkerId,
                "Bearer  "+AppUtils.getAuthToken(this),
                "application/json",hawkerInspectionId, page);
        call.enqueue(new Callback<JsonObject>(){

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try{

                    int responseCode=response.code();
                    Log.i("NDMC_Officer", "code:" + responseCode);

                    switch(responseCode){

                        case 200:{

                            if(response.body()!=null){

                                JsonObject responseBody= response.body();

                                // When the server's "response" flag is false, its "message" is
                                // shown in a toast and the list stays empty.
                                if(responseBody.get("response").getAsBoolean()){
                                    perPage=responseBody.get("per_page").getAsInt();
                                    total=responseBody.get("total").getAsInt();
                                    // pageCount is total divided by perPage, rounded up: with
                                    // total 23 and perPage 10, 23/10 gives 2, the remainder 3 adds
                                    // one, so there are 3 pages. A perPage of 0 throws here, and
                                    // the catch below only closes the dialog.
                                    pageCount=total/perPage;
                                    int currentPage=responseBody.get("current_page").getAsInt();
                                    if(total%perPage>0){
                                        pageCount=pageCount+1;
                                    }
                                    
                                    JsonArray jsonArray=responseBody.getAsJsonArray("data");
                                    if(jsonArray.size()>0){
                                        for(int i=0;i<jsonArray.size();i++){
                                            // Gson maps each array element onto a Comment2 one at
                                            // a time, in server order.
                                            Comment2 comment=new GsonBuilder().create().fromJson(jsonArray.get(i),Comment2.class);
                                            comments.add(comment);
                                        }

                                        // A new adapter is created for every page and is given
                                        // this activity along with the list.
                                        adapter=new CommentWithReplyAdapter4(comments,HawkerCommentActivity.this);
                                        listView.setAdapter(adapter);
                                        progressDialog.dismiss();
                                    }else{
                                        progressDialog.dismiss();
                                    }

                                }else{
                                    progressDialog.dismiss();
                                    AppUtils.showToast(HawkerCommentActivity.this, response.body().get("message").getAsString().trim(), 0);
                                }
                            }else{
                                progressDialog.dismiss();
                                AppUtils.showToast(HawkerCommentActivity.this, "Something went wrong !", 0);
                            }

                            break;
                        }default:{
                            progressDialog.dismiss();
                            AppUtils.showToast(HawkerCommentActivity.this, "Something went wrong !", 0);
                            break;
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable ex) {

                progressDialog.dismiss();
                call.cancel();
                ex.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, HawkerCommentActivity.this, true, "Alert !", AppUtils.getErrorMessage(ex));
            }
        });
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread. doInBackground builds the request off
     * that thread and enqueues it, and Retrofit's callbacks then return to the main thread on
     * Android.
     */
    private class UploadCommentTask extends AsyncTask{

        ProgressDialog progressDialog;

        /**
         * Every text field becomes its own multipart part. The dialog parameter is the task's
         * progress dialog, closed on the failure paths.
         */
        private void uploadComment(String commentId, String userId, File imageFile, int ptuId, String latitude, String longitude, String address, String reply, final Dialog dialog){

            try{

                // The device token is read again for the current user on each upload, and is also
                // kept in the deviceToken field.
                deviceToken=AppUtils.getUserKey(userProfile.getId());
                apiService=ApiClient.getClient().create(OfficerApiService.class);
                RequestBody commentIdBody=RequestBody.create(MediaType.parse("multipart/form-data"),commentId);
                RequestBody userIdBody=RequestBody.create(MediaType.parse("multipart/form-data"),userId);
                RequestBody latitudeBody=RequestBody.create(MediaType.parse("multipart/form-data"),latitude);
                RequestBody longitudeBody=RequestBody.create(MediaType.parse("multipart/form-data"),longitude);
                RequestBody addressBody=RequestBody.create(MediaType.parse("multipart/form-data"),address);
                RequestBody inspectionIdBody=RequestBody.create(MediaType.parse("multipart/form-data"),hawkerInspectionId);
                RequestBody commentText=RequestBody.create(MediaType.parse("multipart/form-data"),reply);
                RequestBody deviceTokenBody=RequestBody.create(MediaType.parse("multipart/form-data"),deviceToken);

                MultipartBody.Part imagePart=null;

                // The "image_source" part is always present: with a file it carries the file and
                // its name, and without one it is sent as an empty form field.
                if(imageFile!=null){

                    RequestBody requestFile=RequestBody.create(MediaType.parse("multipart/form-data"),imageFile);
                    imagePart=MultipartBody.Part.createFormData("image_source",imageFile.getName(),requestFile);
                }else{

                    imagePart = MultipartBody.Part.createFormData("image_source","");
                }

                // The parts are passed in the order of the addHawkerComments parameters.
                Call<JsonObject> call= apiService.addHawkerComments(imagePart,userIdBody,inspectionIdBody,
                        latitudeBody,
                        longitudeBody,
                        addressBody,
                        commentIdBody,
                        commentText,
                        deviceTokenBody,
                        "Bearer  "+AppUtils.getAuthToken(HawkerCommentActivity.this),
                        "application/json");
                call.enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try{

                            if(response.code()==200){

                                JsonObject responseBody= response.body();

                                if(responseBody.get("response").getAsBoolean()){

                                    progressDialog.dismiss();
                                    // Success resets whichever input commentMode names. A reply
                                    // also sets the mode back to "C" so the next crop preview goes
                                    // to the main box.
                                    if(commentMode.equals("R")){

                                        commentMode="C";
                                        replyInput.setText("");
                                        tempImageFile=null;
                                        replyImage.setVisibility(View.GONE);
                                        replyImage.setImageBitmap(null);
                                    }else{

                                        showImage.setImageBitmap(null);
                                        tempImageFile=null;
                                        showImage.setVisibility(View.GONE);
                                        commentInput.setText("");
                                    }

                                    // Always reloads page 1 so the new entry is visible.
                                    loadComments(1);
                                    // Returning here skips the dismiss below, since the progress
                                    // dialog was already closed above.
                                    return;
                                }else{
                                    AppUtils.showSnackbar(coordinatorLayout, HawkerCommentActivity.this, true, "Sorry !", responseBody.get("message").getAsString());
                                }
                            }else{
                                AppUtils.showSnackbar(coordinatorLayout, HawkerCommentActivity.this, true, "Sorry !", "Something went wrong !");
                            }

                            // Reached only when the server rejects the comment or returns a status
                            // other than 200; it closes the progress dialog after the snackbar.
                            dialog.dismiss();

                        }catch(Exception e){
                            dialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, HawkerCommentActivity.this, true, "Sorry !", "Something went wrong !");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable ex) {
                        progressDialog.dismiss();
                        call.cancel();
                        ex.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout, HawkerCommentActivity.this, true, "Alert !", AppUtils.getErrorMessage(ex));
                    }
                });

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * commentMode picks the target: a reply goes to commentId, and a new comment is sent with
         * comment id "0". Latitude, longitude and address come from currentLocation. Before the
         * first fix arrives it is null, so the call throws here and the catch below closes the
         * dialog without sending anything, and says so in a toast.
         */
        protected String prepareComment(String... strings) {
            try {
                if (commentMode.equals("R")) {
                    uploadComment(commentId,
                            String.valueOf(userProfile.getId()),
                            tempImageFile,
                            ptuId,
                            String.valueOf(currentLocation.getLatitude()),
                            String.valueOf(currentLocation.getLongitude()),
                            AppUtils.getAddress(HawkerCommentActivity.this,currentLocation.getLatitude(),currentLocation.getLongitude()),
                            replyInput.getText().toString(),
                            progressDialog);
                } else {
                    if (!commentInput.getText().toString().trim().isEmpty()) {
                        uploadComment("0",
                                String.valueOf(userProfile.getId()),
                                tempImageFile,
                                ptuId,
                                String.valueOf(currentLocation.getLatitude()),
                                String.valueOf(currentLocation.getLongitude()),
                                AppUtils.getAddress(HawkerCommentActivity.this,currentLocation.getLatitude(),currentLocation.getLongitude()),
                                commentInput.getText().toString(),
                                progressDialog);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // the dialog is not cancelable, so it has to be closed here
                progressDialog.dismiss();
                AppUtils.showToastOnUiThread(HawkerCommentActivity.this, "Something went wrong !", 0);
            }
            return "";
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return prepareComment((String[])objects);
        }

        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(HawkerCommentActivity.this,R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.show();

            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The file name is fixed, so every capture writes to the same cache file. The provider
     * authority is the package name plus ".provider", which has to match a FileProvider declared
     * in the manifest.
     */
    private Uri createTempImageUri(){

        tempImageFile=new File(getExternalCacheDir(),"temp_ndmc.jpg");
        return FileProvider.getUriForFile(this,this.getPackageName()+".provider",tempImageFile);
    }

    /**
     * Builds one explicit intent per camera app, each with EXTRA_OUTPUT set to the temp URI, and
     * one explicit intent per gallery app. It then wraps them in a single chooser, so the caller
     * learns which source was used only from the result.
     */
    public Intent createImageChooserIntent(){

        Uri uri=createTempImageUri();
        List cameraIntents=new ArrayList<>();
        PackageManager packageManager=getPackageManager();
        Intent imageCaptureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        for(ResolveInfo resolveInfo:packageManager.queryIntentActivities(imageCaptureIntent,0)){

            // From Lollipop on, the grant flags travel on the intent, and each copy made below
            // inherits them. On older releases each camera package is granted the URI directly.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }else{

                grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            Intent intent=new Intent(imageCaptureIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            }
            cameraIntents.add(intent);
        }

        Intent galleryIntent=new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List listGallery=packageManager.queryIntentActivities(galleryIntent,0);
        for(Object res:listGallery){

            ResolveInfo resolveInfo=(ResolveInfo)res;
            Intent intent=new Intent(galleryIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            cameraIntents.add(intent);
        }

        // The main intent defaults to the last one gathered, and is replaced by the system
        // documents UI when that is present. It is removed from the extra list so the chooser does
        // not show it twice.
        Intent mainIntent=(Intent)cameraIntents.get(cameraIntents.size()-1);
        try{

            for(Object intent:cameraIntents){

                if(((Intent)intent).getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")){

                    mainIntent=(Intent) intent;
                    break;
                }
            }
            cameraIntents.remove(mainIntent);

        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

        Intent chooserIntent=Intent.createChooser(mainIntent,"Select source");
        // EXTRA_INITIAL_INTENTS adds the remaining camera and gallery intents as extra choices
        // alongside the main intent's targets.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,((Parcelable[])cameraIntents.toArray(new Parcelable[cameraIntents.size()])));
        return chooserIntent;
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){

        try{

            switch(requestCode){

                // result of the crop screen
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:{

                    CropImage.ActivityResult result=CropImage.getActivityResult(data);
                    if(resultCode==RESULT_OK){

                        Uri resultUri=result.getUri();
                        // If the cropped URI cannot be turned into a path, no preview is shown and
                        // tempImageFile keeps whatever it held.
                        String path= FileUtils.getPath(this, resultUri);
                        if(path!=null){

                            tempImageFile=FileUtils.getFile(this, resultUri);
                            // The size is worked out only for the log line.
                            double fileSizeMb=AppUtils.getFileSizeInMb(tempImageFile);
                            Log.v(className,"file_size(MB): "+fileSizeMb+"\n file_name: "+tempImageFile.getName()+"\n file_path: "+path);
                            Bitmap bitmap= MediaStore.Images.Media.getBitmap(getContentResolver(),resultUri);
                            // The same commentMode that picked the request code decides which
                            // preview receives the bitmap.
                            if(commentMode.equals("R")){
                                replyImage.setImageBitmap(bitmap);
                                replyImage.setVisibility(View.VISIBLE);
                            }else{
                                showImage.setImageBitmap(bitmap);
                                showImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }else if(resultCode==CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){

                        result.getError().printStackTrace();
                        AppUtils.showToast(this, "Something went wrong !", 0);
                    }

                    break;
                }case pickRequestCode:{

                    if(resultCode==RESULT_OK){

                        // A gallery pick returns its URI in data. If that is missing, the camera
                        // wrote into tempImageFile, so that file's URI is cropped instead.
                        Uri imageUri=null;
                        if(data!=null){
                            imageUri=data.getData();
                        }
                        if(imageUri==null){
                            imageUri= FileUtils.getUri(tempImageFile);
                        }
                        if(null!=imageUri){

                            // The crop output is a JPEG at quality 25 out of 100.
                            CropImage.ActivityBuilder activity=CropImage.activity(imageUri).setOutputCompressQuality(25);
                            activity.setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
                            activity.start(this);
                        }else{
                            AppUtils.showToast(this, "Something went wrong !", 0);
                        }
                    }else{

                        // On cancel nothing is shown, and the previous preview stays as it was.
                        return;
                    }
                    break;
                }case captureRequestCode:{

                    if(resultCode==RESULT_OK){

                        Uri imageUri=null;
                        // Same as the pick branch, except that data.getData is checked as well
                        // before falling back to the temp file.
                        if(data!=null && data.getData()!=null){
                            imageUri=data.getData();
                        }else{

                            imageUri= FileUtils.getUri(tempImageFile);
                        }
                        if(null!=imageUri){

                            CropImage.ActivityBuilder activity=CropImage.activity(imageUri).setOutputCompressQuality(25);
                            activity.setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
                            activity.start(this);
                        }else{
                            AppUtils.showToast(this, "Something went wrong !", 0);
                        }
                    }else{
                        return;
                    }

                    break;
                }default:{

                    break;
                }
            }

        }catch(NullPointerException | IOException ex){
            // Covers null results and the IOException that getBitmap can throw; both are only
            // logged.
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animation as the activity closes.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onClick(View view){

        // Read once per click, but only the pagination buttons use it.
        int currentStatus=NetworkUtils.getConnectivityStatus(this);
        switch(view.getId()){

            case R.id.fab:{

                // Passes ptuId as "complaintNum", the caller's "page_type" and this screen's
                // status, then finishes this activity.
                Intent intent=new Intent(this,NewComplaintCommentActivity.class);
                intent.putExtra("is_camera_front",true);
                intent.putExtra("complaintNum",String.valueOf(ptuId));
                intent.putExtra("page_type",getIntent().getStringExtra("page_type"));
                intent.putExtra("status",status);
                intent.putExtra("page","complaint");
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                break;
            }case R.id.iv_attachImage:{

                // Sets the mode to "C" and drops any earlier image before the chooser sets
                // tempImageFile to the temp capture file.
                commentMode="C";
                tempImageFile=null;
                startActivityForResult(createImageChooserIntent(), captureRequestCode);
                break;
            }case R.id.iv_sendData:{

                if(!commentInput.getText().toString().trim().isEmpty()){
                    // Forcing "C" makes the upload send commentInput as a new comment with id "0",
                    // even right after a reply.
                    commentMode="C";
                    new UploadCommentTask().execute(new String[0]);
                }else{
                    AppUtils.showToast(HawkerCommentActivity.this, "Comment Field Should not be Blank !", 2);
                }

                break;
            }case R.id.tv_next:{

                if(currentStatus!=AppConstants.TYPE_NOT_CONNECTED){

                    // Moves forward only while pages remain: with pageCount 3 and pageNumber 3
                    // nothing happens. Before the first response pageCount is 0, so the button
                    // does nothing.
                    if(pageCount>pageNumber){
                        pageNumber++;
                        loadComments(pageNumber);
                    }

                }else{
                    AppUtils.showConnectivityStatus(coordinatorLayout, HawkerCommentActivity.this, currentStatus);
                }

                break;
            }case R.id.tv_previous:{

                if(currentStatus!=AppConstants.TYPE_NOT_CONNECTED){

                    // Never goes below page 1.
                    if(pageNumber>1){

                        pageNumber--;
                        loadComments(pageNumber);
                    }

                }else{
                    AppUtils.showConnectivityStatus(coordinatorLayout, HawkerCommentActivity.this, currentStatus);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaintcomment);
        ptuId=getIntent().getIntExtra("ptu_id", 0);
        status=getIntent().getIntExtra("status",0);
        userProfile= AppUtils.getUserProfile(this);
        // -1927 is only the fallback when the extra is absent, and it is passed to
        // getHawkerCommentList unchanged.
        hawkerId=getIntent().getIntExtra("hawker_id",-1927);
        hawkerInspectionId=getIntent().getStringExtra("hawker_inspection_id");
        comments=new ArrayList<>();
        // The reply dialog is built once here, untitled and cancelable; showReplyDialog wires its
        // views each time.
        replyDialog=new Dialog(this,R.style.DialogSlideAnim);
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        replyDialog.setContentView(R.layout.dialog_replycomment);
        replyDialog.setCancelable(true);
        initViews();

        int currentStatus=NetworkUtils.getConnectivityStatus(this);
        if(currentStatus!=AppConstants.TYPE_NOT_CONNECTED){

            // Makes pageNumber 1 for the first request.
            pageNumber++;
            loadComments(pageNumber);
        }else{
            AppUtils.showConnectivityStatus(coordinatorLayout, HawkerCommentActivity.this, currentStatus);
        }

        // Asks for permissions when neither location permission is granted or when the camera
        // permission is missing; otherwise updates start straight away.
        if((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                !=PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        !=PackageManager.PERMISSION_GRANTED)||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                        !=PackageManager.PERMISSION_GRANTED){
            PermissionListener permissionListener = new PermissionListener() {

                @Override
                public void onPermissionGranted() {
                    startLocationUpdates();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    // Denying any requested permission closes the screen.
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            };

            // TedPermission also requests storage access here, along with location and camera.
            TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.CAMERA,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }else{

            startLocationUpdates();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id){

        commentId=comments.get(i).getCommentId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up/Home closes the screen with the same slide animation as the back key.
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        MyApplication.getInstance().setEventListener(null);
        super.onPause();

        if(googleApiClient !=null&& googleApiClient.isConnected()){

            googleApiClient.stopAutoManage((FragmentActivity)this);
            googleApiClient.disconnect();
        }
        stopLocationUpdates();
    }

    @Override
    public void onResume(){
        super.onResume();

        if(googleApiClient!=null){
            startLocationUpdates();
        }

        MyApplication.getInstance().setEventListener(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        if(googleApiClient!=null){
            googleApiClient.disconnect();
        }
    }
}
