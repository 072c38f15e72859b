package com.calrotor.manacle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calrotor.manacle.R;
import com.calrotor.manacle.utils.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera step of attendance, field inspection, hawker inspection and challan. It takes one
 * photo with the device camera app into a file of its own and hands it on to StillShotActivity,
 * together with every extra it was started with: "is_camera_front" true stores the photo as
 * "front_image_path", false as "back_image_path" (both file Uris), and StillShotActivity routes
 * by "category".
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int CAPTURE_REQUEST_CODE = 1001;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1002;
    private static final String KEY_PHOTO_PATH = "photo_path";

    private TextView messageText;
    private Button captureButton;
    private boolean isCameraFront;
    private String category;
    /**
     * The file the camera app writes the photo to. Kept across a restart of this screen while
     * the camera app is in front.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        getSupportActionBar().setTitle("Camera");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageText = (TextView) findViewById(R.id.camera_message_text_view);
        captureButton = (Button) findViewById(R.id.capture_button);
        captureButton.setOnClickListener(this);

        category = getIntent().getStringExtra("category");
        isCameraFront = getIntent().getBooleanExtra("is_camera_front", false);
        messageText.setText(isCameraFront ? "Take the front photo" : "Take the back photo");

        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_PATH) != null) {
            // The camera app is (or was) in front; its result still arrives in onActivityResult.
            photoFile = new File(savedInstanceState.getString(KEY_PHOTO_PATH));
        } else {
            openCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_PHOTO_PATH, photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.capture_button) {
            openCamera();
        }
    }

    /**
     * The app declares the CAMERA permission, so the camera app may only be started once it is
     * granted.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            return;
        }
        photoFile = createPhotoFile();
        // The authority is the FileProvider declared in the manifest; provider_paths.xml shares
        // the files folder the photo is written to.
        Uri outputUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isCameraFront) {
            // Hints that camera apps read to open the front camera; others ignore them.
            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        try {
            startActivityForResult(captureIntent, CAPTURE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppUtils.showToast(this, "No camera app found !", Toast.LENGTH_SHORT);
        }
    }

    /**
     * A new file for each photo, under the app's files folder, so earlier photos of the same
     * inspection are kept.
     */
    private File createPhotoFile() {
        File directory = new File(getFilesDir(), "images");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(directory, (category != null ? category : "photo") + "_" + timeStamp + ".jpg");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                AppUtils.showToast(this, "Camera permission is required !", Toast.LENGTH_SHORT);
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && photoFile != null && photoFile.exists() && photoFile.length() > 0) {
            showStillShot(Uri.fromFile(photoFile));
        } else if (resultCode == Activity.RESULT_OK) {
            AppUtils.showToast(this, "Something went wrong !", Toast.LENGTH_SHORT);
        } else {
            // Cancelled in the camera app: back to the screen that opened the camera.
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Passes every extra on unchanged and adds the new photo under the key of the side it was
     * taken for, so the photo of the other side taken earlier travels on too.
     */
    private void showStillShot(Uri photoUri) {
        Intent intent = new Intent(this, StillShotActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (isCameraFront) {
            intent.putExtra("front_image_path", photoUri);
        } else {
            intent.putExtra("back_image_path", photoUri);
        }
        intent.putExtra("is_camera_front", isCameraFront);
        intent.putExtra("category", category);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
