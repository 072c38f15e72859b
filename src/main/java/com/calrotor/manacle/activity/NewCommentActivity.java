/*
 * Collects a comment, an optional cropped photo and the device's last known location, and posts
 * them as one multipart request for the complaint named by the launching intent. onStart either
 * asks for coarse location permission or reads the last location into a field. The capture button
 * opens a chooser of camera and gallery apps; whatever they return goes through the image cropper,
 * and the crop result sets both the image file and the preview. Submitting validates the text,
 * checks connectivity and starts CommentUploadTask, which gathers the fields and calls
 * uploadComment; a successful reply opens CommentsActivity for the same complaint and closes this
 * screen.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.google.android.gms.location.LocationServices;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

public class NewCommentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "status" intent extra in onCreate, defaulting to 0, and sent as text with the
     * comment.
     */
    int complaintStatus;

    String complaintNumber = "";

    /**
     * Used once, in initViews, to stamp the date and time labels.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy");
    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm:ss a");


    /**
     * Filled asynchronously by fetchLastLocation, so it remains null until a fix arrives;
     * buildAndUpload reads it directly.
     */
    private Location location;
    private com.google.android.gms.location.FusedLocationProviderClient locationClient;

    /**
     * Identifies the chooser's result in onActivityResult. It must differ from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is tested first, or the two branches would
     * collide.
     */
    private final int captureRequestCode = 937;

    /**
     * Stores the trimmed text in the comment field and blocks submission when it is empty. For
     * example, input of only spaces trims to "" and shows the snackbar.
     */
    boolean validateComment()
    {
        boolean statusok = true;

        comment = commentInput.getText().toString().trim();

        if(comment.equals(""))
        {
            statusok = false;

            AppUtils.showSnackbar(coordinatorLayout,NewCommentActivity.this,true,
                    "Sorry !","Please enter comment.");
        }

        return statusok;
    }


    private boolean hasLocationPermission() {

        return android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses request code 34, which onRequestPermissionsResult matches before fetching the location.
     */
    private void requestLocationPermission() {

        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{ACCESS_COARSE_LOCATION
                },34);

    }

    private void requestLocationPermissionIfNeeded() {

        //Nothing is requested when a permission rationale is due
        if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,ACCESS_COARSE_LOCATION))
            return;

        requestLocationPermission();
    }

    /**
     * Reads the fused provider's cached fix. A failed task, or a null result when no fix is
     * cached, leaves the current location value unchanged.
     */
    private void fetchLastLocation() {
         locationClient.getLastLocation()
                .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {

                            location = task.getResult();
                        }
                    }
                });
    }

    CoordinatorLayout coordinatorLayout;
    ImageView imageView;
    TextView dateView;
    TextView timeView;
    EditText commentInput;
    Button submitButton;

    ImageButton captureButton;

    String comment;

    OfficerApiService apiService;

    UserProfile session;

    /**
     * Set only by a successful crop; uploadComment reads it when the preview holds an image.
     */
    File imageFile;
    /**
     * The camera's output target. createImageUri recreates it each time the chooser opens, and it
     * supplies the fallback Uri when a capture result carries no data.
     */
    File captureFile;

    private String tag = getClass().getSimpleName();

    public void initViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        imageView = (ImageView) findViewById(R.id.iv_comment);
        dateView = (TextView) findViewById(R.id.tv_date);
        timeView = (TextView) findViewById(R.id.tv_time);
        commentInput = (EditText) findViewById(R.id.et_comment);
        submitButton = (Button) findViewById(R.id.btn_submit_comment);
        captureButton = (ImageButton) findViewById(R.id.capture_image_button);

        Calendar c = Calendar.getInstance();

        dateView.setText(getResources().getString(R.string.date)+" "+
                DATE_FORMAT.format(c.getTime()));

        timeView.setText(getResources().getString(R.string.time)+" "+TIME_FORMAT.format(c.getTime()));

        // The client has to exist before onStart, which may call fetchLastLocation; initViews runs
        // from onCreate, which comes before onStart.
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        submitButton.setOnClickListener(this);
        captureButton.setOnClickListener(NewCommentActivity.this);
    }

    /**
     * Gathers the fields and sets up the request off the main thread while a non-cancellable
     * dialog is shown. The task ends as soon as the call is queued, so the dialog is passed to
     * uploadComment and closed by the network callbacks.
     */
    private class CommentUploadTask extends AsyncTask
    {
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(NewCommentActivity.this,R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // buildAndUpload takes every value from the activity's views and fields rather than
            // from params, and its result is always the empty string.
            return buildAndUpload((String[]) params);
        }

        protected String buildAndUpload(String... params) {

            // Any exception while gathering the fields, including an unset location, closes the
            // dialog and tells the user.
            try{

                String date = dateView.getText().toString().trim();
                String time = timeView.getText().toString().trim();

                String latString = String.valueOf(location.getLatitude());
                String longString = String.valueOf(location.getLongitude());

                String userId = String.valueOf(session.getUserId());

                // Resolved by AppUtils from the same latitude and longitude that are sent with the
                // comment.
                String geoAddress = AppUtils.getAddress(NewCommentActivity.this,
                        location.getLatitude(),location.getLongitude());
                String comment = commentInput.getText().toString();

                uploadComment(userId,latString,imageFile,longString,geoAddress,comment,
                        complaintNumber,complaintStatus,progressDialog);

            }catch (Exception e){

                e.printStackTrace();
                progressDialog.dismiss();
                AppUtils.showToastOnUiThread(NewCommentActivity.this, "Something went wrong !", 0);
            }
            return "";
        }
    }

    /**
     * Wraps each text value in a multipart/form-data RequestBody, adds the image part and queues
     * the authenticated call. The reply decides whether to move on to CommentsActivity or stay
     * with a message, and each callback branch dismisses the dialog it was given.
     */
    private void uploadComment(String userId, String latString, File imageFile,
                                String longString, String geoAddress, String comment,
                               final String complaintNo, int complaintStatus, final Dialog dialog)
    {
        try{

            apiService = ApiClient.getClient()
                    .create(OfficerApiService.class);

            RequestBody useridBody = RequestBody.create(MediaType.parse("multipart/form-data"), userId);

            RequestBody latitude = RequestBody.create(MediaType.parse("multipart/form-data"), latString);

            RequestBody longitude = RequestBody.create(MediaType.parse("multipart/form-data"), longString);

            RequestBody geoaddress = RequestBody.create(MediaType.parse("multipart/form-data"), geoAddress);

            RequestBody commentString  = RequestBody.create(MediaType.parse("multipart/form-data"), comment);

            RequestBody complaint_no  = RequestBody.create(MediaType.parse("multipart/form-data"), complaintNo);

            // The numeric status is sent as text; for example, 2 becomes "2".
            RequestBody status  = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(complaintStatus));

            retrofit2.Call<JsonObject> call  = null;

            //Capture real pic when requested by user
            MultipartBody.Part requestImage = null;

            // A drawable in the preview means a crop succeeded and imageFile is set. Without one,
            // an "image_source" part with an empty value is still sent, so the field is always
            // present.
            if(imageView.getDrawable()!=null){

                RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                requestImage = MultipartBody.Part.createFormData("image_source", imageFile.getName(), reqFile);

            }else {
                    requestImage = MultipartBody.Part.createFormData("image_source", "");
            }



            call = apiService.addFieldInspectionComments(requestImage,useridBody,latitude,longitude,
                    geoaddress,commentString,complaint_no,status,
                    "Bearer  "+ AppUtils.getAuthToken(NewCommentActivity.this), "application/json");

            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if(response.code()==200)
                        {

                            JsonObject jsonObject = response.body();

                            boolean status = jsonObject.get("response").getAsBoolean();

                            // On success, the complaint number and the server's message are
                            // forwarded, and this screen finishes so it is removed from the back
                            // stack.
                            if(status)
                            {
                                dialog.dismiss();

                                Intent in=new Intent(NewCommentActivity.this,CommentsActivity.class);
                                in.putExtra("complaint_no",complaintNo);
                                in.putExtra("success_message",jsonObject.get("message").getAsString());
                                startActivity(in);
                                finish();
                            }else {

                                AppUtils.showSnackbar(coordinatorLayout, NewCommentActivity.this, true,
                                        "Sorry !", jsonObject.get("message").getAsString());
                                dialog.dismiss();
                            }

                        }else {
                            AppUtils.showSnackbar(coordinatorLayout, NewCommentActivity.this, true,
                                    "Sorry !", "Something went wrong !");
                            dialog.dismiss();
                        }

                    }catch (Exception e){
                        // A null body or a missing field ends here with the generic message.
                        dialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, NewCommentActivity.this, true,
                                "Sorry !", "Something went wrong !");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

                    dialog.dismiss();
                    call.cancel();
                    t.printStackTrace();

                    final String errorMessage = AppUtils.getErrorMessage(t);

                    // Only the exact connectivity text from AppUtils.getErrorMessage is shown as
                    // information; every other failure gets the generic apology.
                    if(errorMessage.equals("Please check your internet !"))
                    {
                        AppUtils.showSnackbar(coordinatorLayout,NewCommentActivity.this,true,
                                "Info !",errorMessage);
                    }else {
                        AppUtils.showSnackbar(coordinatorLayout,NewCommentActivity.this,true,
                                "Sorry !","Something went wrong !");
                    }

                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onClick(View v) {
        // Connectivity is read on every click but only the submit case uses it; the capture case
        // ignores it.
        int status = NetworkUtils.getConnectivityStatus(NewCommentActivity.this);
        switch (v.getId())
        {
            case R.id.btn_submit_comment :
                if(validateComment())
                {
                    if (status != AppConstants.TYPE_NOT_CONNECTED)
                    {

                        new CommentUploadTask().execute(new String[0]);

                    }else {

                        AppUtils.showConnectivityStatus(coordinatorLayout,NewCommentActivity.this,status);
                    }
                }
                break;

            case R.id.capture_image_button :

                startActivityForResult(createImageChooserIntent(),captureRequestCode);
                break;
        }
    }


    /**
     * Each call points captureFile at the same fixed name in the external cache, so a new capture
     * overwrites the previous one. The Uri comes from FileProvider with the package name plus
     * ".provider" as its authority, which must match a provider the app declares, or getUriForFile
     * throws.
     */
    private Uri createImageUri() {

        captureFile = new File(getExternalCacheDir(), "temp_ndmc.jpg");
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", captureFile);

    }

    /**
     * Builds one explicit intent per camera app, each told to write to the FileProvider Uri, and
     * one per gallery app. The last entry, or the system documents picker if it is in the list,
     * becomes the chooser's main intent and is removed from the list; the rest are offered as
     * initial choices. For example, two cameras and one gallery give [cam1, cam2, gallery]: the
     * gallery leads and the two cameras appear beside it.
     */
    public Intent createImageChooserIntent() {
        Uri outputFileUri = createImageUri();
        List < Intent > cameraIntents = new ArrayList < > ();
        PackageManager packageManager = NewCommentActivity.this.getPackageManager();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List < ResolveInfo > listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res: listCam) {
            // From Lollipop on, the grant flags are set on captureIntent and copied into each
            // per-app intent made from it below. Older versions grant the Uri to each camera
            // package directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            else grantUriPermission(res.activityInfo.packageName, outputFileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            cameraIntents.add(intent);
        }
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List < ResolveInfo > listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res: listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            cameraIntents.add(intent);
        }

        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        try {
            for (Intent intent: cameraIntents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            cameraIntents.remove(mainIntent);

        }catch (NullPointerException e){e.printStackTrace();}
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        return chooserIntent;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The cropper's result is handled before the chooser's. A successful crop resolves its
        // output Uri to a file path, and a null path returns without changing the preview or
        // imageFile.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();

                    String filePath = com.ipaulpro.afilechooser.utils.FileUtils.getPath(this, resultUri);

                    if (filePath == null) {
                        return;
                    }
                    imageFile = com.ipaulpro.afilechooser.utils.FileUtils.getFile(this, resultUri);

                    // The size is read only for the log line below.
                    double fileSize = AppUtils.getFileSizeInMb(imageFile);

                    Log.v(tag, "file_size(MB): " + fileSize + "\n file_name: " + imageFile.getName() +
                            "\n file_path: " + filePath);

                    // The decoded bitmap becomes the preview, which uploadComment later checks to
                    // decide whether to attach imageFile.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);

                    imageView.setImageBitmap(bitmap);


                }else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    error.printStackTrace();
                    AppUtils.showToast(this, "Something went wrong !", 0);
                }
            } catch (NullPointerException | IOException e) {
                e.printStackTrace();
            }
        }else if (requestCode == captureRequestCode){
            // A cancelled chooser returns here and nothing changes.
            if (resultCode != RESULT_OK) {return;}
            try {
                Uri imageUri ;

                // Gallery apps return the picked Uri in data. A camera that wrote to EXTRA_OUTPUT
                // may return no data, in which case the capture file's Uri is used instead.
                if (data != null && data.getData() != null)
                    imageUri = data.getData();
                else imageUri = com.ipaulpro.afilechooser.utils.FileUtils.getUri(captureFile);
                if (imageUri != null) {
                    // Every source passes through the cropper, which re-encodes the image as JPEG
                    // at quality 25 and reports back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    com.theartofdev.edmodo.cropper.CropImage.activity(imageUri).setOutputCompressQuality(25).setOutputCompressFormat(Bitmap.CompressFormat.JPEG).start(this);
                } else {
                    AppUtils.showToast(this, "Something went wrong !", 0);
                }
            } catch (NullPointerException e) {e.printStackTrace();}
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
        setContentView(R.layout.activity_newcomment);

        getSupportActionBar().setTitle("Add Comment");

        // getStringExtra returns null when the "complaintNum" extra is absent. The value is sent
        // with the comment and later passed to CommentsActivity as "complaint_no".
        complaintNumber = getIntent().getStringExtra("complaintNum");
        complaintStatus = getIntent().getIntExtra("status",0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session=AppUtils.getUserProfile(this);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes Up navigation through onBackPressed so both exits share the slide transition.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the code used in requestLocationPermission. A denial also leaves location unset.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {

                /*If request is cancelled, the result arrays are empty.*/

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                /*Permission was granted, great!-So fetch the last location
                through fused location provider client*/
                fetchLastLocation();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the location is read again each time the screen becomes visible.
        // When permission is missing, the fetch waits for onRequestPermissionsResult.
        if (!hasLocationPermission()) {

            /*If permission has not been granted, we request it now*/

            requestLocationPermissionIfNeeded();
        } else {

            /*Permission already granted, fetch the last location*/

            fetchLastLocation();
        }
    }

}
