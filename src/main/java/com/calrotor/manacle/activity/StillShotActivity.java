package com.calrotor.manacle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.utils.ImageUtils;

import java.io.IOException;

/**
 * Previews a captured photo. Retry goes back to the camera with the current image URIs. Confirm
 * forwards them to the screen for the category.
 */
public class StillShotActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView previewImage;
    private Uri frontImageUri;
    private Uri backImageUri;
    /**
     * Chooses which URI is previewed: true shows frontImageUri, false shows backImageUri.
     */
    private boolean isCameraFront;
    private Button retryButton;
    private Button confirmButton;
    private String category;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Binds the views, shows the captured image scaled to the screen width
     * and attaches click listeners
     */
    public void initViews() {
        previewImage = (ImageView) findViewById(R.id.iv_stillShot);
        retryButton = (Button) findViewById(R.id.retry);
        confirmButton = (Button) findViewById(R.id.confirm);

        try {
            // The bitmap is oriented first, then scaled to the display width in pixels.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            Bitmap bitmap;
            if (isCameraFront) {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), frontImageUri);
                bitmap = ImageUtils.scaleBitmap(
                        ImageUtils.fixOrientation(bitmap, frontImageUri), width);
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), backImageUri);
                bitmap = ImageUtils.scaleBitmap(
                        ImageUtils.fixOrientation(bitmap, backImageUri), width);
            }
            previewImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            confirmButton.setEnabled(false);
        }

        retryButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // finish is called directly, without the superclass handling.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry:
                Intent intent = new Intent(StillShotActivity.this, CameraActivity.class);
                intent.putExtras(getIntent()); // the caller's other extras (hawker_id, status_List) go back too
                intent.putExtra("category", category);
                // Attendance carries only the front image back to the camera. Every other category
                // carries both URIs, so earlier captures are not lost.
                if (category.equalsIgnoreCase("hawker_inspection")) {
                    intent.putExtra("front_image_path", frontImageUri);
                    intent.putExtra("back_image_path", backImageUri);
                } else if (category.equalsIgnoreCase("attendance")) {
                    intent.putExtra("front_image_path", frontImageUri);
                } else {
                    intent.putExtra("front_image_path", frontImageUri);
                    intent.putExtra("back_image_path", backImageUri);
                }
                intent.putExtra("is_camera_front", isCameraFront);
                startActivity(intent);
                finish();
                break;

            case R.id.confirm:
                Intent intent1 = null;
                if (category.equalsIgnoreCase("attendance")) {
                    intent1 = new Intent(StillShotActivity.this, MarkAttendanceActivity.class);
                    intent1.putExtra("image_path", frontImageUri);
                } else if (category.equalsIgnoreCase("field_inspection")) {
                    // A field inspection needs both images. Without a back image, the user returns
                    // to the camera with is_camera_front false to capture it.
                    if (backImageUri != null) {
                        intent1 = new Intent(StillShotActivity.this, CreateFieldInspectionActivity.class);
                        intent1.putExtra("front_image_path", frontImageUri);
                        intent1.putExtra("back_image_path", backImageUri);
                    } else {
                        intent1 = new Intent(StillShotActivity.this, CameraActivity.class);
                    }
                    intent1.putExtra("back_image_path", backImageUri);
                    intent1.putExtra("front_image_path", frontImageUri);
                    intent1.putExtra("is_camera_front", false);
                    intent1.putExtra("category", "field_inspection");
                } else if (category.equalsIgnoreCase("hawker_inspection")) {
                    // A hawker inspection follows the same rule: it opens the form only once a
                    // back image exists.
                    if (backImageUri != null) {
                        intent1 = new Intent(StillShotActivity.this, CreateHawkerInspection.class);
                    } else {
                        intent1 = new Intent(StillShotActivity.this, CameraActivity.class);
                        intent1.putExtra("is_camera_front", false);
                    }
                    intent1.putExtra("back_image_path", backImageUri);
                    intent1.putExtra("front_image_path", frontImageUri);
                    intent1.putExtra("category", category);
                    intent1.putExtra("page_type", "page_add");
                } else if (category.equalsIgnoreCase("vbd_module")) {
                    intent1 = new Intent(StillShotActivity.this, CreateVBDInspectionActivity.class);
                    intent1.putExtra("image_path", backImageUri);
                    intent1.putExtra("page_type", "page_add");
                } else if (category.equalsIgnoreCase("complaint")) {
                    // Front, then back photo, then the new complaint form with the chosen type.
                    intent1 = new Intent(StillShotActivity.this, backImageUri != null ? NewComplaintActivity.class : CameraActivity.class);
                    intent1.putExtras(getIntent());
                    intent1.putExtra("is_camera_front", false);
                } else if (category.equalsIgnoreCase("challan")) {
                    // The hawker report: its one photo (back camera) goes on as the front image, with hawker_id.
                    intent1 = new Intent(StillShotActivity.this, ReportCreationActivity.class);
                    intent1.putExtras(getIntent());
                    intent1.putExtra("front_image_path", backImageUri);
                }
                startActivity(intent1);
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stillshot);
        // category must be present in the intent, because equalsIgnoreCase is called on it.
        category = getIntent().getStringExtra("category");
        if (category.equalsIgnoreCase("hawker_inspection")) {
            frontImageUri = (Uri) getIntent().getParcelableExtra("front_image_path");
            backImageUri = (Uri) getIntent().getParcelableExtra("back_image_path");
            isCameraFront = getIntent().getBooleanExtra("is_camera_front", false);
        } else if (category.equalsIgnoreCase("attendance")) {
            frontImageUri = (Uri) getIntent().getParcelableExtra("front_image_path");
            isCameraFront = getIntent().getBooleanExtra("is_camera_front", false);
        } else if (category.equals("field_inspection")) {
            isCameraFront = getIntent().getBooleanExtra("is_camera_front", false);
            frontImageUri = (Uri) getIntent().getParcelableExtra("front_image_path");
            backImageUri = (Uri) getIntent().getParcelableExtra("back_image_path");
        } else if (category.equals("complaint")) {
            isCameraFront = getIntent().getBooleanExtra("is_camera_front", false);
            frontImageUri = (Uri) getIntent().getParcelableExtra("front_image_path");
            backImageUri = (Uri) getIntent().getParcelableExtra("back_image_path");
        } else if (category.equals("challan")) {
            backImageUri = (Uri) getIntent().getParcelableExtra("back_image_path");
        } else if (category.equals("vbd_module")) {
            // vbd_module provides only a back image, so frontImageUri stays null.
            backImageUri = (Uri) getIntent().getParcelableExtra("back_image_path");
            isCameraFront = getIntent().getBooleanExtra("is_camera_front", false);
        }

        getSupportActionBar().setTitle("Image Preview");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }
}
