/*
 * Shows one PTU inspection that arrives whole as a serialized model in the launching intent, with
 * no network request of its own. onCreate maps the model's numeric maintenance status and priority
 * to coloured labels, loads the image, fills in the first two comments and wires taps to the zoom,
 * comment-list and user-profile screens. It then asks the map fragment for its map, and onMapReady
 * places a marker at the model's coordinates. Both onCreate and onMapReady read the same
 * inspection field, and each checks it for null before use, so a missing model leaves the layout
 * defaults and an empty map.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.InspectionModel;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

@SuppressLint("SimpleDateFormat")
public class PTUInspectionDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private String className = getClass().getSimpleName();
    private TextView geoAddressTextView, statusTextView;
    private TextView customAddressTextView, viewAllCommentsTextView;
    private TextView maintenanceTextView, descriptionTextView, dateTimeTextView;
    private TextView commentUserNameTextView, commentTextView;
    private TextView commentUserName1TextView, commentText1TextView;
    private TextView ptuNameTextView, ptuCircleTextView;
    private SimpleDraweeView inspectionImageView;
    private MapFragment mapFragment;
    private ProgressDialog progressDialog, loadingDialog;
    /**
     * Taken from the "inspection_id" extra and shown in the action-bar title. If the intent lacks
     * that extra, getStringExtra replaces this empty default with null.
     */
    private String inspectionId = "";
    /**
     * Deserialized from the "list_data" extra, which PTUInspectionListActivity fills with the
     * tapped list item; every later read of it sits behind a null check.
     */
    private InspectionModel inspection;
    private ImageView priorityIconView, maintenanceStatusIcon;
    private TextView priorityTextView;
    /**
     * Read from the "ptu_id" extra, with -1927 when that extra is absent, and passed on unchanged
     * to PTUCommentActivity.
     */
    public int ptuId;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptuinspection_details);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        geoAddressTextView = (TextView) findViewById(R.id.geo_address_text_view);

        if (getIntent() != null) {
            inspectionId = getIntent().getStringExtra("inspection_id");
            inspection = (InspectionModel) getIntent().getSerializableExtra("list_data");
        }

        // Html.fromHtml turns the strong tag into bold, so the title reads as a bold "PTU"
        // followed by "#" and the inspection id.
        getSupportActionBar().setTitle(Html.fromHtml("<strong>PTU </strong>#" + inspectionId));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        loadingDialog.setMessage(getString(R.string.loading_map_dialog_msg));
        loadingDialog.setCancelable(true);

        ptuId = getIntent().getIntExtra("ptu_id", -1927);
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);

        statusTextView = (TextView) findViewById(R.id.view_status);
        dateTimeTextView = (TextView) findViewById(R.id.view_date_time);
        viewAllCommentsTextView = (TextView) findViewById(R.id.view_all_comments_text);
        customAddressTextView = (TextView) findViewById(R.id.custom_address_name);

        maintenanceStatusIcon = (ImageView) findViewById(R.id.iv_maintenance_status_icon);
        maintenanceTextView = (TextView) findViewById(R.id.tv_maintenance_text);

        inspectionImageView = (SimpleDraweeView) findViewById(R.id.sv_ptu_insp_image_show);
        descriptionTextView = (TextView) findViewById(R.id.decription_data_show);

        priorityTextView = (TextView) findViewById(R.id.tv_priority_text);
        priorityIconView = (ImageView) findViewById(R.id.iv_priority_status_icon);

        commentUserNameTextView = (TextView) findViewById(R.id.comments_user_name);
        commentTextView = (TextView) findViewById(R.id.comments_text);

        commentUserName1TextView = (TextView) findViewById(R.id.comments_user_name1);

        ptuNameTextView = (TextView) findViewById(R.id.tv_ptu_name);
        ptuCircleTextView = (TextView) findViewById(R.id.tv_ptu_circle);


        commentText1TextView = (TextView) findViewById(R.id.comments_text1);

        // Four colours shared by the maintenance and priority mappings below, so the same status
        // level always gets the same colour in both places.
        int redColor = Color.parseColor("#FF0000");
        int brownColor = Color.parseColor("#8B4513");
        int greenColor = Color.parseColor("#008000");
        int orangeColor = Color.parseColor("#CCCC00");

        if (inspection != null) {

            // Only statuses 1 (Clean, green) and 2 (Dusty, brown) are mapped; any other value
            // leaves the label and icon as the layout defines them, because there is no else
            // branch.
            if (inspection.getMaintenanceStatus() == 1) {
                maintenanceTextView.setText("Clean");
                maintenanceTextView.setTextColor(greenColor);
                maintenanceStatusIcon.setColorFilter(greenColor);
            } else if (inspection.getMaintenanceStatus() == 2) {
                maintenanceTextView.setText("Dusty");
                maintenanceTextView.setTextColor(brownColor);
                maintenanceStatusIcon.setColorFilter(brownColor);
            }

            // Priorities 1, 2 and 3 become Normal, Medium and High; any other value, for example
            // 0, falls through to "NA" in black.
            if (inspection.getPriority() == 1) {
                priorityTextView.setText("Normal");
                priorityTextView.setTextColor(greenColor);
                priorityIconView.setColorFilter(greenColor);
            } else if (inspection.getPriority() == 2) {
                priorityTextView.setText("Medium");
                priorityTextView.setTextColor(orangeColor);
                priorityIconView.setColorFilter(orangeColor);
            } else if (inspection.getPriority() == 3) {
                priorityTextView.setText("High");
                priorityTextView.setTextColor(redColor);
                priorityIconView.setColorFilter(redColor);
            } else {
                priorityTextView.setText("NA");
                priorityTextView.setTextColor(Color.BLACK);
                priorityIconView.setColorFilter(Color.BLACK);
            }

            ptuNameTextView.setText(Html.fromHtml("<strong> Name: </strong> " + inspection.getName()));
            ptuCircleTextView.setText(Html.fromHtml("<strong> Ward: </strong> " + inspection.getWard()));

            SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.sv_ptu_insp_image_show);
            // The image address is IMAGE_BASE_URL with the model's path appended. The zoom screen
            // below builds the same string, so both screens show the same file.
            draweeView.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + inspection.getImagePath()));

            // The zoom screen gets the full URL in "image_path", not just the model's relative
            // path.
            inspectionImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PTUInspectionDetailsActivity.this, ZoomInImageActivity.class);
                    i.putExtra("image_path", ApiClient.IMAGE_BASE_URL + inspection.getImagePath());
                    startActivity(i);
                }
            });

            descriptionTextView.setText(inspection.getDescription());
            // The comment screen gets the id from the model rather than the inspectionId extra,
            // together with ptuId.
            viewAllCommentsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PTUInspectionDetailsActivity.this, PTUCommentActivity.class);
                    i.putExtra("inspection_id", inspection.getInspectionId());
                    i.putExtra("ptu_id", ptuId);
                    startActivity(i);
                }
            });

            // An empty custom address is shown as "NA" rather than as a blank line.
            customAddressTextView.setText(!inspection.getCustomAddress().isEmpty() ? inspection.getCustomAddress() : "NA");

            // Only the first two comments of the list are shown inline. An empty list puts the "No
            // Comments Available !" placeholder in the first slot. A first comment whose user id
            // is null leaves both of its views untouched and clickless.
            if (inspection.getComments().size() > 0) {
                if (inspection.getComments().get(0).getUserId() != null) {
                    commentUserNameTextView.setText("@" + inspection.getComments().get(0).getUserName() + " ");
                    // Each comment is built from its text, a line break, an icon glyph that
                    // AppUtils.getIconText makes from the code "f073", a space and the formatted
                    // date and time.
                    commentTextView.setText(inspection.getComments().get(0).getComment() + "\n" + AppUtils.getIconText(PTUInspectionDetailsActivity.this, commentTextView, "f073") + " " + AppUtils.formatDateTime(inspection.getComments().get(0).getDateTime()));

                    commentUserNameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PTUInspectionDetailsActivity.this, ViewUserProfileActivity.class);
                            // The click handler reads the comment again when tapped, so it opens
                            // the profile of whoever is at index 0 at that time.
                            intent.putExtra("user_id", inspection.getComments().get(0).getUserId());
                            startActivity(intent);
                        }
                    });
                }
            } else {
                commentTextView.setText("No Comments Available !");
            }

            // True when there are at least two comments. With fewer, the second text view is
            // hidden; with a second comment whose user id is null, its visibility is left as the
            // layout sets it.
            if (inspection.getComments().size() == 2 || inspection.getComments().size() > 2) {

                if (inspection.getComments().get(1).getUserId() != null) {
                    commentUserName1TextView.setText("@" + inspection.getComments().get(1).getUserName() + " ");
                    commentText1TextView.setText(inspection.getComments().get(1).getComment() + "\n" + AppUtils.getIconText(PTUInspectionDetailsActivity.this, commentText1TextView, "f073") + " " + AppUtils.formatDateTime(inspection.getComments().get(1).getDateTime()));
                    commentText1TextView.setVisibility(View.VISIBLE);

                    commentUserName1TextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PTUInspectionDetailsActivity.this, ViewUserProfileActivity.class);
                            intent.putExtra("user_id", inspection.getComments().get(1).getUserId());
                            startActivity(intent);
                        }
                    });
                }

            } else {
                commentText1TextView.setVisibility(View.GONE);
            }
        }

        // The map is requested last. onMapReady runs later on the main thread, by which time
        // inspection has already been read from the intent.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Clearing first removes any markers left from an earlier call, so only one marker is ever
        // on the map.
        googleMap.clear();

        if (inspection != null) {

            // Latitude and longitude are stored as strings in the model and must parse as decimal
            // numbers, for example "28.61" becomes 28.61.
            double latitude = Double.parseDouble(inspection.getLatitude());
            double longitude = Double.parseDouble(inspection.getLongitude());

            LatLng latLng = new LatLng(latitude, longitude);
            // The geo-address label shows whatever text AppUtils.getAddress returns for these
            // coordinates, after a bold heading.
            geoAddressTextView.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + AppUtils.getAddress(PTUInspectionDetailsActivity.this, latitude, longitude)));

            // The snippet repeats the raw coordinates, for example "28.61, 77.2". The marker icon
            // is a bitmap made from the placeholder drawable.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).title("PTU Inspection Location").snippet(latLng.latitude + ", " + latLng.longitude).icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.ic_placeholder))));

            // The camera first jumps to the point without animation, and then only the zoom to
            // level 18 is animated, so the marker stays centred while the map zooms in.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18.0F));

            // Opening the info window right away shows the title and coordinates without the user
            // having to tap the marker.
            marker.showInfoWindow();

        }
    }

    // Create the menu at the top
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_heat_map, menu);

        // The screen reuses the heat-map menu resource and hides its heat-map and send items.
        MenuItem item = menu.findItem(R.id.action_heat_map);
        item.setVisible(false);

        MenuItem item1 = menu.findItem(R.id.action_send);
        item1.setVisible(false);

        return true;
    }

    // Add listener for an icon click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it gets the same slide-out animation as the
        // back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; calling overridePendingTransition right after
        // it replaces the default exit animation with the slide animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks up navigation as handled after the back handling has already run.
        onBackPressed();
        return true;
    }

}
