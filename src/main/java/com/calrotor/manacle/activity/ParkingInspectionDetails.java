/*
 * Shows one inspection that the launching intent passes as a serialized Inspection under
 * "view_type". It displays the maintenance status, remarks, addresses, image, the first two
 * comments and a map marker at the inspection's coordinates. onCreate binds the views and calls
 * populateViews to fill them, then requests the map asynchronously. onMapReady later places the
 * marker and overwrites the geo-address text with an address looked up from the coordinates. The
 * comment rows, the image and "view all" open the user profile, zoomed image and full comment
 * screens through intents built from the same inspection.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Comment;
import com.calrotor.manacle.model.Inspection;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

/**
 * Covers the setText calls below that pass concatenated strings.
 */
@SuppressLint("SetTextI18n")
public class ParkingInspectionDetails extends AppCompatActivity implements com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * Set once in onCreate from the intent. onMapReady and every click listener read it later.
     */
    private Inspection inspection;
    private MapFragment mapFragment;
    private TextView maintenanceText, descriptionTitle, descriptionData,
            commentsText, commentsUserName, viewAllCommentsText, customAddressName,
            geoAddressText, commentsUserName1, commentsText1;
    private SimpleDraweeView complaintImage;
    /**
     * Assigned the inspection's comment list at the end of populateViews.
     */
    private ArrayList<Comment> comments;
    private ImageView statusIcon;
    private AppDatabaseHelper dbHelper;

    @Override
    public void onMapReady(GoogleMap mGmap) {

        // Clearing first means a repeated map callback still leaves a single marker.
        mGmap.clear();

        if (inspection != null) {
            // The model stores the coordinates as strings. parseDouble throws
            // NumberFormatException on non-numeric text and NullPointerException on null.
            double latitude = Double.parseDouble(inspection.getLat());
            double longitude = Double.parseDouble(inspection.getLng());
            LatLng latLng = new LatLng(latitude, longitude);
            // The map callback arrives after populateViews, so this replaces the text
            // populateViews set from getGeoAddress.
            geoAddressText.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + AppUtils.getAddress(this, latitude, longitude)));

            // The snippet shows the coordinates as "latitude, longitude", for example "28.61,
            // 77.2". The icon is a bitmap made from the placeholder drawable.
            com.google.android.gms.maps.model.Marker selectedMarker = mGmap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("Complaint Location")
                    .snippet(String.valueOf(latLng.latitude) + ", " +
                            String.valueOf(latLng.longitude))
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.ic_placeholder))));
            // moveCamera centres the view on the marker without animation, then the zoom to level
            // 18 is animated.
            mGmap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
            mGmap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0F));
            // Opening the info window right away shows the title and coordinates without a tap.
            selectedMarker.showInfoWindow();
        }
    }


    public void populateViews() {
        if (inspection != null) {

            int redColor = Color.parseColor("#FF0000");
            int greenColor = Color.parseColor("#008000");
            int brownColor = Color.parseColor("#8B4513");

            // Replaces the "Insp.: " title set in onCreate with a bold "Inspection: " prefix
            // followed by the id.
            getSupportActionBar().setTitle(Html.fromHtml("<strong>Inspection: </strong>"+inspection.getInspectionId()));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Status 1 shows "Clean" in green and 2 shows "Dusty" in brown. Any other value, for
            // example 0, shows "NA" in black, and the status icon is tinted to match.
            if (inspection.getMaintenanceStatus() == 1) {
                maintenanceText.setText("Clean");
                maintenanceText.setTextColor(greenColor);
                statusIcon.setColorFilter(greenColor);
            } else if (inspection.getMaintenanceStatus() == 2) {
                maintenanceText.setText("Dusty");
                maintenanceText.setTextColor(brownColor);
                statusIcon.setColorFilter(brownColor);
            } else {
                maintenanceText.setText("NA");
                maintenanceText.setTextColor(Color.BLACK);
                statusIcon.setColorFilter(Color.BLACK);
            }
            if (inspection.getComments() != null) {
                // Exactly one comment fills only the first row. Two or more fill both rows and
                // make the second row visible; comments after the second are reachable only
                // through "view all". A null list leaves both rows untouched.
                if (inspection.getComments().size() == 1) {
                    commentsUserName.setText("@" + inspection.getComments().get(0).getCommentByName() + " ");
                    commentsText.setText(inspection.getComments().get(0).getCommentText());
                } else if (inspection.getComments().size() == 2 || inspection.getComments().size() > 2) {
                    commentsUserName.setText("@" + inspection.getComments().get(0).getCommentByName() + " ");
                    commentsText.setText(inspection.getComments().get(0).getCommentText());
                    commentsUserName1.setText("@" + inspection.getComments().get(1).getCommentByName() + " ");
                    commentsUserName1.setVisibility(View.VISIBLE);
                    commentsText1.setText(inspection.getComments().get(1).getCommentText());
                    commentsText1.setVisibility(View.VISIBLE);
                }
            }

            descriptionData.setText(inspection.getRemarks());

            // A null custom address shows "NA". Remarks and geo address are passed to setText as
            // they are.
            customAddressName.setText((inspection.getCustomAddress() != null ? inspection.getCustomAddress() : "NA"));
            geoAddressText.setText(inspection.getGeoAddress());


            // This looks up the same view id as complaintImage, so the image URI and the click
            // listener below land on the same view.
            SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.complaint_image_show);
            // The full image URL is IMAGE_BASE_URL followed by the inspection's image path.
            Uri imageUri = Uri.parse(ApiClient.IMAGE_BASE_URL + inspection.getInspectionImage());
            imageView.setImageURI(imageUri);

            complaintImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ParkingInspectionDetails.this, ZoomInImageActivity.class);
                    // ZoomInImageActivity receives the complete URL under "image_path", not just
                    // the relative path.
                    intent.putExtra("image_path", ApiClient.IMAGE_BASE_URL + inspection.getInspectionImage());
                    startActivity(intent);
                }
            });
            comments = inspection.getComments();
        }

        // The commenter is looked up by index when clicked; the first row does nothing when the
        // comment list is missing or empty. The second row's listener relies on index 1.
        commentsUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inspection == null || inspection.getComments() == null || inspection.getComments().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(ParkingInspectionDetails.this, ViewUserProfileActivity.class);
                intent.putExtra("user_id", inspection.getComments().get(0).getCommentBy());
                startActivity(intent);
            }
        });

        // populateViews makes this row visible only in the branch for two or more comments.
        commentsUserName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParkingInspectionDetails.this, ViewUserProfileActivity.class);
                intent.putExtra("user_id", inspection.getComments().get(1).getCommentBy());
                startActivity(intent);
            }
        });
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Plays the slide-up pair as the activity closes.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_inspection_details);
        // The launching intent must supply an Inspection under this key. The next lines
        // dereference it before any null check.
        inspection = (Inspection) getIntent().getSerializableExtra("view_type");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); /*enable back button*/
        getSupportActionBar().setTitle("Insp.: "+inspection.getInspectionId());

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        geoAddressText = (TextView) findViewById(R.id.geo_address_text_view);
        maintenanceText = (TextView) findViewById(R.id.tv_maintenance_text);
        descriptionTitle = (TextView) findViewById(R.id.decription_title);
        descriptionData = (TextView) findViewById(R.id.decription_data_show);
        commentsText = (TextView) findViewById(R.id.comments_text);
        commentsUserName = (TextView) findViewById(R.id.comments_user_name);
        viewAllCommentsText = (TextView) findViewById(R.id.view_all_comments_text);
        customAddressName = (TextView) findViewById(R.id.custom_address_name);
        complaintImage = (SimpleDraweeView) findViewById(R.id.complaint_image_show);
        statusIcon = (ImageView) findViewById(R.id.iv_maintenance_status);
        commentsUserName1 = (TextView) findViewById(R.id.comments_user_name1);
        commentsText1 = (TextView) findViewById(R.id.comments_text1);

        dbHelper = new AppDatabaseHelper(this);

        populateViews();
        viewAllCommentsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParkingInspectionDetails.this, ParkingLotCommentActivity.class);
                // ParkingLotCommentActivity receives the inspection id under "project_id".
                intent.putExtra("project_id", inspection.getInspectionId());
                startActivity(intent);
            }
        });

        // onMapReady runs later on the main thread, after populateViews has already filled the
        // text views.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed, which closes the activity, and the event is
        // still passed to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
