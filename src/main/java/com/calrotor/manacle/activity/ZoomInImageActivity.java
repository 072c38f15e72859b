/*
 * Shows one image full screen with zoom, loading it through Fresco from the URI string in the
 * "image_path" extra. onCreate initialises Fresco, hides the action bar and inflates the layout.
 * When a path is present, it gives the zoomable view a controller that loads the image and a
 * hierarchy that fits it and shows a progress bar. Back and the home item both close the screen
 * with a slide animation.
 */
package com.calrotor.manacle.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.calrotor.manacle.R;
import com.calrotor.manacle.facebook.samples.zoomable.ZoomableDraweeView;

public class ZoomInImageActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco must be initialised before the layout holding its drawee view is inflated below.
        Fresco.initialize(this);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_zoominimage);

        String imagePath = getIntent().getStringExtra("image_path");
        // A null or empty path leaves the view blank rather than loading anything.
        if (imagePath != null && !imagePath.isEmpty()) {
            ZoomableDraweeView mDraweeView = (ZoomableDraweeView) findViewById(R.id.zoomable);
            Uri uri = Uri.parse(imagePath);
            // Tap-to-retry lets the user tap a failed image to load it again.
            com.facebook.drawee.interfaces.DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .build();
            // FIT_CENTER scales the whole image into the view without cropping, and a progress bar
            // shows while it loads.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setProgressBarImage(new ProgressBarDrawable())
                    .build();

            mDraweeView.setController(controller);
            mDraweeView.setHierarchy(hierarchy);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
