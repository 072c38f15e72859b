/*
 * Lets the user write a comment on a complaint, optionally attach a cropped photo taken with the
 * camera or picked from the gallery, and post it with the device's coarse location and its
 * address. onStart asks for the location permission or fetches the last known location into
 * currentLocation. The capture button opens a chooser whose result is passed to the cropper, and
 * the cropped file becomes tempImageFile and the preview. The submit button validates the text,
 * checks connectivity and starts SubmitCommentTask, which sends the multipart request through
 * uploadComment. A successful response opens ComplaintCommentsActivity and closes this screen.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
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
import android.support.v4.app.ActivityCompat;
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

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Suppresses the lint warning for the two SimpleDateFormat fields below, which are built without
 * an explicit Locale and so format with the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class NewComplaintCommentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the image chooser, matched in onActivityResult.
     */
    private final int imageChooserRequestCode = 937;
    /**
     * Read from the "status" extra, 0 when absent; it is sent as the complaint status and handed
     * back to the comments list after a successful upload.
     */
    int status;
    CoordinatorLayout coordinatorLayout;
    /**
     * complaintNum starts as "" but onCreate overwrites it with getStringExtra, which yields null
     * when the "complaintNum" extra is absent.
     */
    String commentText, complaintNum = "";
    Button submitButton;
    ImageButton captureButton;
    UserProfile userSession;
    OfficerApiService apiService;
    ImageView commentImage;
    /**
     * Keeps "" unless the "page_type" extra is present; onCreate and onResume both refresh it from
     * the intent.
     */
    String pageType = "";
    private String tag = getClass().getSimpleName();
    private FusedLocationProviderClient locationClient;
    /**
     * Stays null until a getLastLocation task succeeds with a non-null fix; uploadInBackground
     * reads its latitude and longitude.
     */
    private Location currentLocation;

    /**
     * Static and shared by every instance: an abbreviated month, a two-digit day and a four-digit
     * year; timeFormat gives a 12-hour clock with seconds and an AM/PM marker.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
    TextView dateText, timeText;
    EditText commentInput;

    /**
     * Null until the chooser is first opened, then the camera's output file, and after a
     * successful crop the cropped file; while it is null no image part is uploaded.
     */
    File tempImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomment);
        getSupportActionBar().setTitle("Add Comment");
        complaintNum = getIntent().getStringExtra("complaintNum");
        status = getIntent().getIntExtra("status", 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userSession = AppUtils.getUserProfile(this);
        // Builds the views and the location client, which must exist before onStart calls
        // fetchLocation.
        initViews();

        if (getIntent().getStringExtra("page_type") != null) {
            pageType = getIntent().getStringExtra("page_type");
        }
    }

    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        commentImage = (ImageView) findViewById(R.id.iv_comment);
        dateText = (TextView) findViewById(R.id.tv_date);
        timeText = (TextView) findViewById(R.id.tv_time);
        commentInput = (EditText) findViewById(R.id.et_comment);
        submitButton = (Button) findViewById(R.id.btn_submit_comment);
        captureButton = (ImageButton) findViewById(R.id.capture_image_button);

        // The labels show the moment the screen was built, not the moment of submitting;
        // uploadInBackground later reads these label texts back.
        Calendar cal = Calendar.getInstance();
        dateText.setText(getResources().getString(R.string.date) + " " + dateFormat.format(cal.getTime()));
        timeText.setText(getResources().getString(R.string.time) + " " + timeFormat.format(cal.getTime()));

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        submitButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getStringExtra("page_type") != null)
            pageType = getIntent().getStringExtra("page_type");
    }

    @Override
    @SuppressLint("NewApi")
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the location is fetched again on
        // every return to it.
        if (!hasLocationPermission())
            requestLocationPermissionIfNeeded();
        else {
            fetchLocation();
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // Request code 34 is the value matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 34);
    }

    private void requestLocationPermissionIfNeeded() {
        // When the system says a rationale should be shown, no request is made and none is shown,
        // so currentLocation stays null for this start.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
            requestLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 34:
                // An empty result array means the request was interrupted, so nothing is fetched.
                if (grantResults.length <= 0)
                    return;

                if (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                    fetchLocation();
                break;
            default:
                break;
        }
    }


    private void fetchLocation() {
        // The listener is bound to this activity; a failed task or a null result (no recent fix)
        // leaves currentLocation at its previous value.
        locationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    currentLocation = task.getResult();
                }
            }
        });
    }

    boolean validateComment() {

        boolean isValid = true;

        // Trimming makes a whitespace-only entry count as empty, while uploadInBackground sends
        // the untrimmed text from the field.
        commentText = commentInput.getText().toString().trim();

        if (commentText.equals("")) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Sorry !", "Please enter comment.");
            isValid = false;
        }

        return isValid;
    }

    // Create Temp Image Uri
    private Uri createTempImageUri() {
        // A fixed file name in the external cache means each capture overwrites the previous one;
        // the field is reassigned here even if the user then picks from the gallery.
        tempImageFile = new File(getExternalCacheDir(), "temp_civic.jpg");
        // FileProvider throws IllegalArgumentException unless a provider with the authority
        // "<package>.provider" is declared for this app.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", tempImageFile);
    }

    /**
     * This function is to create Image Selection Chooser Intent
     *
     * @return the chooser intent
     */
    public Intent createImageChooserIntent() {

        Uri outputFileUri = createTempImageUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        // Camera Capture Intent
        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // One explicit intent is built for each activity that can handle image capture.
        List<ResolveInfo> capture_img_list = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : capture_img_list) {
            // From Lollipop the grant flags travel on the intent itself; on older versions the
            // output URI is granted to each camera package directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, outputFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // The copy keeps the action, the grant flags added above and the EXTRA_OUTPUT extra.
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        // Get Image From Gallery
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> gallery_list = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : gallery_list) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // Get Choose Chooser Intent
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        try {
            for (Intent intent : allIntents) {
                // Prefers the system documents picker as the chooser's main target when it is
                // among the gallery handlers.
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            // The main intent is removed so that it is not listed twice in the chooser.
            allIntents.remove(mainIntent);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        // The remaining intents are offered as extra choices beside the main target.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));


        return chooserIntent;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            switch (requestCode) {

                // The cropper's result, which arrives after the imageChooserRequestCode branch
                // started the cropper.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == RESULT_OK) {
                        Uri selectedUri = result.getUri();

                        // If the URI cannot be resolved to a path, nothing changes: tempImageFile
                        // and the preview keep their earlier values.
                        String realPath = FileUtils.getPath(this, selectedUri);
                        if (realPath != null) {
                            // tempImageFile now points at the cropped output, which is the file
                            // uploadComment sends.
                            tempImageFile = FileUtils.getFile(this, selectedUri);
                            double fileSizeMb = AppUtils.getFileSizeInMb(tempImageFile);
                            Log.v(tag, "file_size(MB): " + fileSizeMb + "\n file_name: " + tempImageFile.getName() + "\n file_path: " + realPath);

                            // Decodes the full bitmap on the main thread; an IOException here is
                            // caught at the end of the method.
                            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedUri);
                            commentImage.setImageBitmap(imageBitmap);
                        }


                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        // the cropper reported an error
                        Exception error = result.getError();
                        error.printStackTrace();
                        AppUtils.showToast(this, "Something went wrong !", 0);
                    }


                    break;

                // A final int field initialised with a constant counts as a constant expression,
                // so it can be used as a case label.
                case imageChooserRequestCode:

                    if (resultCode != RESULT_OK)
                        return;
                    Uri selectedImageUri;
                    // Gallery picks return their URI in data; a camera given EXTRA_OUTPUT may
                    // return no data, so the file it wrote to is used instead.
                    if (data != null && data.getData() != null) {
                        selectedImageUri = data.getData();
                    } else {
                        selectedImageUri = FileUtils.getUri(tempImageFile);
                    }

                    if (selectedImageUri != null) {
                        // The cropper saves a JPEG at quality 25, which keeps the upload small;
                        // its result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        CropImage.activity(selectedImageUri)
                                .setOutputCompressQuality(25)
                                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                .start(NewComplaintCommentActivity.this);
                    } else {
                        AppUtils.showToast(this, "Something went wrong !", 0);
                    }

                    break;
            }

        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The slide animation is set after the default back handling; finish then ends the screen.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // The Up button finishes with the same animation without going through onBackPressed.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch for either button; only the submit branch uses it.
        int connectivityStatus = NetworkUtils.getConnectivityStatus(this);
        switch (v.getId()) {

            case R.id.btn_submit_comment:

                if (validateComment()) {
                    if (connectivityStatus != AppConstants.TYPE_NOT_CONNECTED) {
                        // A new task is started for each valid tap; the empty array is never read.
                        new SubmitCommentTask().execute(new String[0]);
                    } else {
                        // show network error dialog
                        AppUtils.showConnectivityStatus(coordinatorLayout, this, connectivityStatus);
                    }
                }

                break;

            case R.id.capture_image_button:

                Intent chooserIntent = createImageChooserIntent();
                // The picked or captured image returns through onActivityResult under this request
                // code.
                startActivityForResult(chooserIntent, imageChooserRequestCode);

                break;
        }
    }


    /**
     * A raw AsyncTask: doInBackground and onPostExecute cast their Object arguments and pass them
     * to the typed helpers below.
     */
    private class SubmitCommentTask extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background work starts and made non-cancelable, so
            // it stays up until the response callbacks or the catch block dismiss it.
            progressDialog = new ProgressDialog(NewComplaintCommentActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        protected String uploadInBackground(String... args) {
            // Any exception thrown while the request is being built, such as an unknown location, is
            // logged, the dialog is closed and the user is told.
            try {
                String date = dateText.getText().toString().trim();
                String time = timeText.getText().toString().trim();

                // submit comment
                uploadComment(String.valueOf(userSession.getUserId()),
                        String.valueOf(currentLocation.getLatitude()),
                        tempImageFile,
                        String.valueOf(currentLocation.getLongitude()),
                        AppUtils.getAddress(NewComplaintCommentActivity.this, currentLocation.getLatitude(), currentLocation.getLongitude()),
                        commentInput.getText().toString(),
                        complaintNum,
                        status, progressDialog);

            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                AppUtils.showToastOnUiThread(NewComplaintCommentActivity.this, "Something went wrong !", 0);
            }

            // The returned value reaches onUploadFinished, which does nothing with it.
            return "";
        }


        protected void onUploadFinished(String result) {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a String[] as its varargs array, so params is that String[] at run
            // time and the cast succeeds.
            return uploadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onUploadFinished((String) result);
        }
    }


    /**
     * Builds the multipart request and queues it, then returns at once; the queued callbacks
     * dismiss loadingDialog. An exception while building is only logged, and the dialog is left
     * showing.
     */
    private void uploadComment(String user_id, String lat, File file_image, String lng, String address, String comment, String num, int status, final Dialog loadingDialog) {

        try {
            apiService = ApiClient.getClient().create(OfficerApiService.class);

            // Each text field becomes a plain string body labelled multipart/form-data.
            RequestBody userIdRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), user_id);
            RequestBody latRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), lat);
            RequestBody lngRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), lng);
            RequestBody addressRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), address);
            RequestBody commentRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), comment);
            RequestBody complaintNumRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), num);
            RequestBody disLatRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "0");
            RequestBody statusRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(status));

            MultipartBody.Part image_multi_part = null;

            // With no image file the part stays null, and Retrofit leaves a null part out of the
            // request.
            if (file_image != null) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file_image);
                // Sent under the field "image_source", using the file's own name as the file name.
                image_multi_part = MultipartBody.Part.createFormData("image_source", file_image.getName(), requestFile);
            }


            // Arguments are positional and must follow the parameter order of
            // addComplaintComments. The status body is sent as complaint_status; the "0" body has no part.
            RequestBody emptyRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
            Call<JsonObject> call = apiService.addComplaintComments(image_multi_part, emptyRequestBody, userIdRequestBody,
                    complaintNumRequestBody, latRequestBody, lngRequestBody, addressRequestBody, commentRequestBody,
                    statusRequestBody, emptyRequestBody, emptyRequestBody, "Bearer  " + AppUtils.getAuthToken(this), "application/json");

            // enqueue sends the request on a background thread; on Android, Retrofit runs these
            // callbacks on the main thread, so they can update the views.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    try {
                        // Only HTTP 200 counts as reaching the API; any other code is reported as
                        // an expired session.
                        if (response.code() == 200) {

                            JsonObject jsonObject = response.body();
                            // The body must carry a boolean "response" and a string "message"; a
                            // missing key or a null body throws and is handled by the catch below.
                            boolean isSuccess = jsonObject.get("response").getAsBoolean();

                            if (isSuccess) {
                                loadingDialog.dismiss();

                                // Redirect to new comment list page after successfully comment upload
                                Intent mainIntent = new Intent(NewComplaintCommentActivity.this, ComplaintCommentsActivity.class);
                                mainIntent.putExtra("complaintNum", num);
                                mainIntent.putExtra("page_type", "complaint");
                                // Passes back the status from the activity field, which is the
                                // same value that was sent as the status argument.
                                mainIntent.putExtra("status", NewComplaintCommentActivity.this.status);
                                mainIntent.putExtra("success_message", jsonObject.get("message").getAsString());
                                startActivity(mainIntent);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                // Finishing here means Back from the comments list does not return
                                // to this form.
                                finish();

                            } else {
                                // Show alert displaying the failure message
                                String message = jsonObject.get("message").getAsString();
                                AppUtils.showSnackbar(coordinatorLayout, NewComplaintCommentActivity.this, true, "Sorry !", message);
                                loadingDialog.dismiss();
                            }

                        } else {
                            // Show an error alert
                            AppUtils.showSnackbar(coordinatorLayout, NewComplaintCommentActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                            loadingDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    loadingDialog.dismiss();
                    // Cancels the failed call before the error is logged and shown.
                    call.cancel();
                    t.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, NewComplaintCommentActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
