/*
 * Lets the signed-in user edit first name, last name and phone, and pick, crop or remove a profile
 * photo, then posts the form as a multipart request. onCreate fills the fields from the stored
 * profile and loads the current photo behind a progress dialog. Tapping the image button checks
 * camera and storage permissions, then opens a chooser that combines camera apps, a remove entry
 * and gallery apps. onActivityResult passes a picked or captured image to the cropper, whose
 * output becomes tempImageFile and imageUri; submitProfile reads those two fields and imageRemoved
 * to choose image_source. On success the returned user_data replaces the "user_data" preference
 * and the task restarts at HomeActivity.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ImageUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UpdateUserProfileActivity extends AppCompatActivity implements View.OnClickListener {

    // vars
    private String tag = getClass().getSimpleName();
    /**
     * Request code for the chooser started from onClick; onActivityResult handles it as case 1001,
     * so the two values must stay equal.
     */
    private final int requestCode = 1001;
    boolean profileImageLoaded = true;
    /**
     * Set only when the chooser's remove entry returns. It makes submitProfile send image_source
     * "2" instead of "0" when no new image is attached.
     */
    private boolean imageRemoved = false;
    /**
     * Set to the picked Uri before cropping, reset at the start of the crop result, and kept only
     * if the crop yields a file path. submitProfile uploads tempImageFile whenever this is
     * non-null, so the two must describe the same picture.
     */
    private Uri imageUri = null;
    UserProfile userSession;
    /**
     * First the camera output file from createTempImageUri, then replaced by the cropped file.
     * submitProfile uploads it and the success path deletes it.
     */
    private File tempImageFile;
    private ProgressDialog progressDialog;

    // view
    EditText firstNameField, emailField, phoneField, lastNameField;
    TextView roleText;
    CircleImageView profileImage;
    private CoordinatorLayout layout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    // retrofit
    private OfficerApiService apiService;


    /**
     * Looks up the views, creates the Retrofit service and registers this activity as click
     * listener for the image and submit buttons. onCreate must call it before touching any view
     * field.
     */
    private void bindViews() {

        firstNameField = (EditText) findViewById(R.id.et_name_employeeFirstName);
        lastNameField = (EditText) findViewById(R.id.et_name_employeeLastName);
        emailField = (EditText) findViewById(R.id.et_email_employeeDetails);
        phoneField = (EditText) findViewById(R.id.et_phone_no_employeeDetails);
        roleText = (TextView) findViewById(R.id.tv_role_employeeDetails);

        ImageView imageChooserView = (ImageView) findViewById(R.id.update_image_button);
        Button updateProfileBtn = (Button) findViewById(R.id.update_profile_button);
        profileImage = (CircleImageView) findViewById(R.id.update_simple_drawee_view);
        layout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // retrofit api service
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        imageChooserView.setOnClickListener(this);
        updateProfileBtn.setOnClickListener(this);
    }

    /**
     * Every call reuses the same file name in the external cache dir, so a new capture overwrites
     * the previous one. The authority is the package name plus ".provider" and has to match a
     * declared FileProvider, or getUriForFile throws IllegalArgumentException.
     */
    private Uri createTempImageUri() {
        tempImageFile = new File(getExternalCacheDir(), "temp_ndmc.jpg");
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", tempImageFile);
    }

    /**
     * Sends "1" with the cropped file, "2" after a removal, and "0" otherwise, plus phone, first
     * name, last name and the user id. For example, remove then submit gives a null imageUri and
     * imageRemoved true, so "2" is sent with an empty image_source part.
     */
    private void submitProfile() {

        progressDialog.show();
        MultipartBody.Part imagePart = null;
        String image_source = "";

        // With an image, the file part is also named image_source and carries the cropped file's
        // bytes, while the separate text part carries "1".
        if (imageUri != null) {
            image_source = "1";
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), tempImageFile);
            imagePart = MultipartBody.Part.createFormData("image_source", tempImageFile.getName(), fileBody);
        } else {
            image_source = imageRemoved ? "2" : "0";
            imagePart = MultipartBody.Part.createFormData("image_source", "");
        }
        String token = "Bearer  " + AppUtils.getAuthToken(this);
        Call<JsonObject> updateProfileCall = apiService
                .updateUserProfile(imagePart,
                        token,
                        "application/json",
                        String.valueOf(userSession.getId()),
                        RequestBody.create(MediaType.parse("multipart/form-data"), image_source),
                        RequestBody.create(MediaType.parse("multipart/form-data"), phoneField.getText().toString()),
                        RequestBody.create(MediaType.parse("multipart/form-data"), firstNameField.getText().toString()),
                        RequestBody.create(MediaType.parse("multipart/form-data"), lastNameField.getText().toString())
                );

        /**
         * update user
         */

        updateProfileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Retrofit leaves body() null for non-2xx responses, so that case shows the
                    // generic alert.
                    if (response.body() != null) {
                        JsonObject responseJson = response.body();
                        // A missing "response" or "user_data" key makes get return null and throw
                        // here, and the catch below turns that into the generic alert.
                        boolean isSuccess = responseJson.get("response").getAsBoolean();
                        if (isSuccess) {
                            // put it in shared pref
                            JsonObject user_data = responseJson.get("user_data").getAsJsonObject();
                            if (user_data != null) {
                                // Stores the server's updated user object as JSON text under
                                // "user_data"; apply writes it to disk asynchronously.
                                prefsEditor.putString("user_data", user_data.toString());
                                prefsEditor.apply();
                            }
                            progressDialog.dismiss();

                            // delete temp image
                            if (tempImageFile != null && tempImageFile.exists()) {
                                tempImageFile.delete();
                            }

                            // show toast and go back to home
                            AppUtils.showToast(UpdateUserProfileActivity.this, "Profile Updated Successfully !", 1);
                            Intent sessionIntent = new Intent(UpdateUserProfileActivity.this, HomeActivity.class);
                            // CLEAR_TASK together with NEW_TASK discards every activity in the
                            // task, so Back from Home cannot return to this screen.
                            sessionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(sessionIntent);
                            finish();
                        } else {
                            // When "response" is false, the server's trimmed "message" is shown
                            // and the screen stays open, so the user can correct the form and
                            // submit again.
                            String msg = responseJson.get("message").getAsString();
                            Log.v(tag, "Message===>" + msg.trim());
                            AppUtils.showSnackbar(layout, UpdateUserProfileActivity.this, true, "Alert !", responseJson.get("message").getAsString().trim());
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(layout, UpdateUserProfileActivity.this, true, "Alert !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    AppUtils.showSnackbar(layout, UpdateUserProfileActivity.this, true, "Alert !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and conversion errors land here. The exact text returned by
                // getErrorMessage decides between the connectivity hint and the generic apology.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                String errMessage = AppUtils.getErrorMessage(t);
                if (errMessage.equals("Please check your internet !")) {
                    AppUtils.showSnackbar(layout, UpdateUserProfileActivity.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(layout, UpdateUserProfileActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Adds one explicit capture intent per camera app, with EXTRA_OUTPUT pointing at the temp
     * file, then the remove entry, then one explicit ACTION_PICK intent per gallery app. The local
     * imageUri shadows the field, so the field is left untouched.
     */
    public Intent createImageChooserIntent() {

        Uri imageUri = createTempImageUri();
        List<Intent> cameraIntents = new ArrayList<Intent>();
        PackageManager packageManager = getPackageManager();
        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            // let the camera app read and write the output uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            cameraIntents.add(intent);
        }
        // The chooser's "remove photo" entry: DeleteProfileImageActivity answers with EXTRA_REMOVE.
        cameraIntents.add(new Intent(this, DeleteProfileImageActivity.class));

        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            cameraIntents.add(intent);
        }

        // The default chooser target is the last entry, which is a gallery app if one exists and
        // otherwise the remove entry, unless a DocumentsActivity entry is found. It is taken out
        // of the list so it is not offered twice. With two cameras and one gallery, the list has 4
        // entries, the gallery becomes the main intent, and 3 remain.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        try {
            for (Intent intent : cameraIntents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            cameraIntents.remove(mainIntent);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        // EXTRA_INITIAL_INTENTS shows the remaining camera, remove and gallery entries ahead of
        // the targets resolved for mainIntent.
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        return chooserIntent;
    }

    /**
     * Cases that break fall through to profileImageLoaded = true, and cases that return skip it.
     * IO, argument and null-pointer errors from any case show the generic alert.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 101:
                    switch (resultCode) {
                        case RESULT_OK:
                            break;
                        case RESULT_CANCELED:
                            // A cancelled result for request 101 closes the screen with the slide
                            // animation.
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            break;
                        default:
                            break;
                    }
                    return;
                case 1001:
                    if (resultCode == RESULT_OK) {
                        // Checked before data.getData(), because the remove entry returns no
                        // image.
                        if (data != null && data.getBooleanExtra(DeleteProfileImageActivity.EXTRA_REMOVE, false)) {
                            // No photo now: the submit sends image_source "2" so the server drops it.
                            imageUri = null;
                            imageRemoved = true;
                            profileImage.setImageResource(R.drawable.ic_person_white);
                            return;
                        }

                        // Gallery picks return a content Uri in data. Camera captures usually
                        // return none, so the file written through EXTRA_OUTPUT is used instead.
                        if (data != null && data.getData() != null) {

                            imageUri = data.getData();
                        } else {
                            imageUri = FileUtils.getUri(tempImageFile);
                        }
                        if (imageUri != null) {

                            // start crop activity
                            CropImage.activity(imageUri).start(this);
                        }
                    } else {

                        // Cancelling the chooser clears imageUri, so a later submit sends no file.
                        imageUri = null;
                    }
                    return;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // Cleared first so that any crop ending without a usable file leaves nothing
                    // to upload.
                    imageUri = null;
                    if (resultCode == RESULT_OK) {
                        Uri imgUri = result.getUri();
                        String filePath = FileUtils.getPath(this, imgUri);
                        // A cropped Uri that FileUtils cannot map to a path is dropped without a
                        // message, leaving imageUri null.
                        if (filePath == null) return;
                        tempImageFile = FileUtils.getFile(this, imgUri);
                        imageUri = imgUri;
                        double file_size = AppUtils.getFileSizeInMb(tempImageFile);
                        Log.v(tag, "file_size(MB): " + file_size + "\n file_name: " + tempImageFile.getName() + "\n file_path: " + filePath);

                        // getBitmap can throw IOException, which the catch below reports.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);

                        profileImage.setImageBitmap(bitmap);

                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                        Exception error = result.getError();
                        error.printStackTrace();
                        AppUtils.showSnackbar(layout, this, true, "Alert !", "Something went wrong !");
                        return;
                    } else {
                        return;
                    }
                    break;
                case 8376:
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        return;
                    }
                    // bitmap passed back in the result extras
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    // fixOrientation gets the temp file's path, so tempImageFile must already be
                    // set by createImageChooserIntent. A null data, extra or file throws
                    // NullPointerException and ends in the generic alert.
                    bitmap = ImageUtils.fixOrientation(bitmap, tempImageFile.getAbsolutePath());
                    bitmap = ImageUtils.scaleBitmap(bitmap, 500);

                    if (bitmap == null) {
                        return;
                    }
                    profileImage.setImageBitmap(bitmap);
                    break;
                default:
                    return;
            }
            // Reached only through the break paths: a successful crop or a shown case-8376 bitmap.
            profileImageLoaded = true;
        } catch (IOException | IllegalArgumentException | NullPointerException ex) {
            AppUtils.showSnackbar(layout, this, true, "Alert !", "Something went wrong !");
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Permissions are checked on every tap, and the chooser opens only when camera, read
            // and write storage are all granted.
            case R.id.update_image_button:
                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent captureIntent = createImageChooserIntent();
                                startActivityForResult(captureIntent, requestCode);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                AppUtils.showSnackbar(layout, UpdateUserProfileActivity.this, true, "Info !", "Please ALLOW permission first !");
                            }
                        })
                        .setGotoSettingButtonText("SETTINGS")
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
                break;
            case R.id.update_profile_button:
                String msg = "";
                // First name must be non-blank, then the trimmed phone must be exactly 10
                // characters; last name is not checked. For example, "98765 43210" stays 11
                // characters after trimming and is rejected.
                if (firstNameField.getText().toString().trim().isEmpty()) {
                    msg = "Please enter first name !";
                } else if (phoneField.getText().toString().trim().length() != 10) {
                    msg = "Please enter valid mobile number !";
                } else {
                    // The return skips the toast below, which shows the message chosen above.
                    submitProfile();
                    return;
                }
                AppUtils.showToast(this, msg, 2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_employee_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Update Profile");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // progress
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        // Shown before the photo load. Only the Picasso callbacks dismiss it, and
        // setCancelable(false) keeps Back from closing it early.
        progressDialog.show();

        bindViews();

        // init shared pref
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", MODE_PRIVATE);
        // The editor is kept in a field so that the submit callback can write through it later.
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        // get user
        userSession = AppUtils.getUserProfile(this);
        firstNameField.setText(userSession.getFirstName());
        lastNameField.setText(userSession.getLastName());
        emailField.setText(userSession.getEmail());
        phoneField.setText(userSession.getMobileNo());
        roleText.setText(userSession.getRoleName());

        // The image URL is ApiClient.BASE_URL followed by the stored profile image path.
        Picasso.with(this).load(ApiClient.BASE_URL + userSession.getProfileImage()).placeholder(R.drawable.ic_person_white).error(R.drawable.ic_person_white).into(profileImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                profileImageLoaded = true;
                progressDialog.dismiss();
            }

            @Override
            public void onError() {
                // A failed load still dismisses the dialog, and the error drawable is left in
                // place.
                profileImageLoaded = false;
                progressDialog.dismiss();
            }
        });
    }
}
