/*
 * Shows the full details of one complaint whose id arrives in the launching intent's
 * "complaint_id" extra. onCreate binds every view and builds both progress dialogs. It then starts
 * loadComplaintDetails and attaches click listeners that open other screens; these listeners do
 * nothing while `complaint` is still null. The network callback parses the reply into `complaint`,
 * fills the views and only then asks the map fragment for its map. onMapReady pins the complaint's
 * coordinates and stores `map`, which enables the send action: that action snapshots the map, and
 * onSnapshotReady passes the saved image and the complaint to the PDF screen.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.Comment;
import com.calrotor.manacle.model.ComplaintItem;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The activity registers itself as the callback for the map-ready, map-loaded and snapshot events,
 * so these flows share the `complaint`, `map` and dialog fields instead of passing values between
 * them.
 */
@SuppressLint("SimpleDateFormat, SetTextI18n")
public class ComplaintsSummaryDetail extends AppCompatActivity
        implements GoogleMap.SnapshotReadyCallback, GoogleMap.OnMapLoadedCallback, OnMapReadyCallback {

    private String tag = getClass().getSimpleName();
    CoordinatorLayout coordinatorLayout;
    private MapFragment mapFragment;
    private TextView geoAddressTextView;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private OfficerApiService apiService;
    private ProgressDialog progressDialog;

    /**
     * onCreate replaces this with the intent extra before the request is sent, and that extra can
     * be null if the launcher omitted it.
     */
    private String complaintId = "";
    /**
     * This stays null until a successful response has been parsed. Every click listener and
     * onMapReady check it, so taps made while loading are ignored.
     */
    private ComplaintItem complaint;
    private ImageView priorityIcon;
    private TextView priorityText;
    private SimpleDraweeView complaintImage;
    private TextView assignedToText;
    private TextView departmentText;
    private TextView statusText;
    private TextView dateTimeText;
    private CircleImageView citizenImage;
    private TextView citizenNameText;
    private TextView citizenMobileText;
    private TextView citizenEmailText;
    private TextView descriptionText;
    private TextView respondText;
    private TextView resolvedText;
    private TextView commentUserName;
    private TextView commentText;
    private TextView viewAllCommentsText;
    private TextView wardText;
    private TextView channelText;
    private ImageView statusIcon;
    private TextView secondCommentUserName;
    private TextView secondCommentText;
    private TextView escalationStatusText;
    private TextView escalateIcon;
    private TextView respondIcon;
    private TextView escalationStatusIcon;
    private TextView customAddressText;
    /**
     * This is assigned only in onMapReady. The send menu action checks it for null, so a snapshot
     * can be requested only after the map has been delivered.
     */
    private GoogleMap map;
    /**
     * This is shown when send is tapped and dismissed in onSnapshotReady. Unlike the loading
     * dialog it is cancelable, so the user can hide it without waiting.
     */
    private ProgressDialog mapProgressDialog;
    private TextView assignedByText;
    private TextView viewByText;
    /**
     * Fetches the complaint asynchronously and renders it. Retrofit delivers the callback on the
     * main thread, so the view updates below need no extra thread hop. Every branch that reports
     * an outcome also dismisses the loading dialog.
     */
    private void loadComplaintDetails() {

        // While loading, the dialog cannot be dismissed by the user, which keeps them off a
        // half-filled screen until the callback ends it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The request carries the signed-in user's id, a bearer string built from the stored auth
        // token, a JSON content type and the complaint id. Both user values are read from AppUtils
        // at call time.
        Call<JsonObject> call = apiService.getComplaintDetails(AppUtils.getUserProfile(ComplaintsSummaryDetail.this).getId(), "Bearer " + AppUtils.getAuthToken(ComplaintsSummaryDetail.this), "application/json", complaintId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Success needs two checks: an HTTP 200 status, and a true "response" flag in
                    // the body. A 200 with a false flag shows the server's own "message"; any
                    // other status shows a generic error.
                    if (response.code() == 200) {
                        JsonObject jsonObject = response.body();
                        if (jsonObject.get("response").getAsBoolean()) {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            if (data == null) return;
                            // Gson maps the "data" object field by field onto ComplaintItem. This
                            // instance becomes the shared `complaint` that the listeners, map and
                            // PDF flow read later.
                            complaint = new GsonBuilder().create().fromJson(data, ComplaintItem.class);
                            if (complaint == null) {
                                return;
                            }
                            // All priority and status color codding
                            int status_color_code = Color.parseColor(complaint.getStatusColor());
                            int color_code_yellow_low = Color.parseColor("#CCCC00");
                            int color_code_red_high_normal = Color.parseColor("#FF0000");
                            int color_code_for_green = Color.parseColor("#008000");
                            // Priority codes map as follows: 1 gives "Normal" in green, 2 gives
                            // "Medium" in #CCCC00, and 3 gives "High" in red. Any other value
                            // shows "NA" in black and leaves the icon untinted; for example, a
                            // priority of 0 shows "NA".
                            if(complaint.getPriority() == 1){
                                priorityText.setText("Normal");
                                priorityText.setTextColor(color_code_for_green);
                                priorityIcon.setColorFilter(color_code_for_green);

                            }
                            else if(complaint.getPriority() == 2){
                                priorityText.setText("Medium");
                                priorityText.setTextColor(color_code_yellow_low);
                                priorityIcon.setColorFilter(color_code_yellow_low);
                            }
                            else if(complaint.getPriority() == 3){
                                priorityText.setText("High");
                                priorityText.setTextColor(color_code_red_high_normal);
                                priorityIcon.setColorFilter(color_code_red_high_normal);
                            }
                            else{
                                priorityText.setText("NA");
                                priorityText.setTextColor(Color.BLACK);
                            }

                            // Complaint image loading using fresco
                            SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.complaint_image_show);
                            // The image URL is plain concatenation: base URL plus the complaint's
                            // relative path, with no separator added. Fresco then loads it into
                            // the same view that `complaintImage` refers to.
                            draweeView.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + complaint.getImagePath()));

                            // The listener reads `complaint` at tap time and sends the same
                            // concatenated URL to the zoom screen under "image_path".
                            complaintImage.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    Intent gotoImageZoomIn = new Intent(ComplaintsSummaryDetail.this, ZoomInImageActivity.class);
                                    gotoImageZoomIn.putExtra("image_path", ApiClient.IMAGE_BASE_URL + ComplaintsSummaryDetail.this.complaint.getImagePath());
                                    startActivity(gotoImageZoomIn);
                                }
                            });

                            // A missing custom address is shown as "NA" rather than left blank.
                            if (complaint.getCustomAddress() != null) {
                                customAddressText.setText(complaint.getCustomAddress());
                            } else {
                                customAddressText.setText("NA");
                            }
                            // When no assignee name is present, a placeholder is shown and taps
                            // are switched off. onCreate's setOnClickListener had made the view
                            // clickable, but this callback always runs after onCreate returns, so
                            // the false set here is what remains.
                            if (complaint.getAssignedToName() != null) {
                                assignedToText.setText("Assign To @"+complaint.getAssignedToName());
                            } else {
                                assignedToText.setText("Assign To @Auto Assign");
                                assignedToText.setClickable(false);
                            }

                            if (complaint.getAssignedByName() != null) {
                                assignedByText.setText("Assign By @"+complaint.getAssignedByName());
                            } else {
                                assignedByText.setText("Assign By @Auto Assign");
                                assignedByText.setClickable(false);
                            }
                            // The text is built as "Department(SubDepartment)", e.g.
                            // "Roads(Potholes)". Because this is string concatenation, a null part
                            // appears as the text "null".
                            departmentText.setText(complaint.getDepartmentName()+"("+complaint.getSubDepartmentName()+")");
                            statusText.setText(complaint.getStatusName());
                            statusText.setTextColor(status_color_code);
                            statusIcon.setColorFilter(status_color_code);
                            dateTimeText.setText(AppUtils.getIconText(ComplaintsSummaryDetail.this, dateTimeText, "f073")+" "+AppUtils.formatDate(complaint.getCreatedAt()));
                            // The description is wrapped in <strong> and parsed as HTML, so any
                            // markup inside the description text is interpreted rather than shown
                            // literally.
                            descriptionText.setText(Html.fromHtml("<strong>"+complaint.getDescription()+"</strong>"));
                            respondText.setText(complaint.getRespondTime());
                            resolvedText.setText(complaint.getResolveTime());
                            escalateIcon.setText(""+AppUtils.getIconText(ComplaintsSummaryDetail.this, escalateIcon, "f017"));
                            respondIcon.setText(""+AppUtils.getIconText(ComplaintsSummaryDetail.this, respondIcon, "f017"));
                            wardText.setText(Html.fromHtml("<strong>Circle: </strong>"+complaint.getCircleName()));
                            channelText.setText(Html.fromHtml("<strong>Channel: </strong>"+complaint.getChannelName()));
                            // The escalation flag drives one shared color. Escalated complaints
                            // turn the status icon, both time values and both time icons red; all
                            // others turn them green. The glyph itself is the same in both cases.
                            if(complaint.isEscalated()){
                                escalationStatusIcon.setText(""+AppUtils.getIconText(ComplaintsSummaryDetail.this, escalationStatusIcon, "f058"));
                                escalationStatusIcon.setTextColor(Color.RED);
                                respondText.setTextColor(Color.RED);
                                escalateIcon.setTextColor(Color.RED);
                                resolvedText.setTextColor(Color.RED);
                                respondIcon.setTextColor(Color.RED);
                            }
                            else if(complaint.isEscalated() == false){
                                escalationStatusIcon.setText(""+AppUtils.getIconText(ComplaintsSummaryDetail.this, escalationStatusIcon, "f058"));
                                escalationStatusIcon.setTextColor(color_code_for_green);
                                respondText.setTextColor(color_code_for_green);
                                resolvedText.setTextColor(color_code_for_green);
                                respondIcon.setTextColor(color_code_for_green);
                                escalateIcon.setTextColor(color_code_for_green);
                            }
                            citizenNameText.setText(Html.fromHtml("<strong>Name: </strong>"+complaint.getCitizenName()));
                            citizenMobileText.setText(AppUtils.getIconText(ComplaintsSummaryDetail.this, citizenMobileText, "f10b")+" "+complaint.getCitizenMobile());
                            citizenEmailText.setText(AppUtils.getIconText(ComplaintsSummaryDetail.this, citizenEmailText, "f0e0")+" "+complaint.getCitizenEmail());
                            // Picasso shows the person placeholder while the citizen photo loads
                            // and swaps in the no-image drawable if loading fails.
                            Picasso.with(ComplaintsSummaryDetail.this)
                                    .load(ApiClient.IMAGE_BASE_URL + complaint.getCitizenImage())
                                    .placeholder(R.drawable.ic_person_white)
                                    .error(R.drawable.place_holder_no_image)
                                    .into(citizenImage);

                            // At most two comments are previewed here; the "view all" screen lists
                            // the rest. With one comment only the first pair is filled. With two
                            // or more, the second pair is also filled and made visible. An empty
                            // list writes the no-comments text into the first slot.
                            if (complaint.getComments() != null) {

                                // The list is used raw, so each element is cast to Comment before
                                // its fields are read.
                                ArrayList comments = complaint.getComments();
                                if (comments.size() == 1) {

                                    commentUserName.setText("@"+((Comment) comments.get(0)).getUserName()+" ");
                                    commentText.setText(((Comment) comments.get(0)).getCommentText() + "\n" +
                                            AppUtils.getIconText(ComplaintsSummaryDetail.this, commentText, "f073") + " " +
                                            AppUtils.formatDate(((Comment) comments.get(0)).getCreatedAt()));

                                } else if (comments.size() == 2 || comments.size() > 2) {

                                    commentUserName.setText("@"+((Comment) comments.get(0)).getUserName()+" ");
                                    commentText.setText(((Comment) comments.get(0)).getCommentText() + "\n" +
                                            AppUtils.getIconText(ComplaintsSummaryDetail.this, commentText, "f073") + " " +
                                            AppUtils.formatDate(((Comment) comments.get(0)).getCreatedAt()));

                                    secondCommentUserName.setText("@"+((Comment) comments.get(1)).getUserName()+" ");
                                    secondCommentUserName.setVisibility(View.VISIBLE);
                                    secondCommentText.setText(((Comment) comments.get(1)).getCommentText() + "\n" +
                                            AppUtils.getIconText(ComplaintsSummaryDetail.this, secondCommentText, "f073") + " " +
                                            AppUtils.formatDate(((Comment) comments.get(1)).getCreatedAt()));
                                    secondCommentText.setVisibility(View.VISIBLE);


                                } else {

                                    secondCommentText.setVisibility(View.VISIBLE);
                                    commentText.setText("No Comments Available !");
                                }
                            }
                            // The map is requested only after a successful parse, so onMapReady
                            // always finds `complaint` set when called from here.
                            mapFragment.getMapAsync(ComplaintsSummaryDetail.this);
                            progressDialog.dismiss();
                        } else {
                            // Here the server returned 200 but flagged failure. Its "message" text
                            // is trimmed and shown under a "Sorry !" title.
                            AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummaryDetail.this,
                                    true, "Sorry !", response.body().get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummaryDetail.this,
                                true, "Sorry !", "Something went wrong !");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or filling views lands here. Views
                    // already filled before the throw keep their values, and the loading dialog is
                    // closed.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummaryDetail.this,
                            true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // This runs when no HTTP response arrived at all. AppUtils turns the throwable
                // into the message text, which is shown under an "Alert !" title.
                call.cancel();
                progressDialog.dismiss();
                throwable.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummaryDetail.this,
                        true, "Alert !", AppUtils.getErrorMessage(throwable));
            }
        });
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {

        if (map != null) {

            // We got the bitmap map snapshot here
            String filepath = AppUtils.saveBitmap(bitmap);
            AppUtils.createDirectory(ComplaintsSummaryDetail.this, AppUtils.APP_DIRECTORY);
            Intent pdfIntent = new Intent(ComplaintsSummaryDetail.this, ComplaintDetailsPdfFormActivity.class);
            // The complaint travels as a Serializable extra, while its comments travel separately
            // as a parcelable list under "comment_list_data".
            pdfIntent.putExtra("project_data", (Serializable) complaint);
            pdfIntent.putParcelableArrayListExtra("comment_list_data", complaint.getComments());
            pdfIntent.putExtra("image_path", filepath);
            mapProgressDialog.dismiss();
            startActivity(pdfIntent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.clear();

        if (complaint != null) {

            double latitude = Double.parseDouble(complaint.getLatitude());
            double longitude = Double.parseDouble(complaint.getLongitude());
            LatLng locationLatLang = new LatLng(latitude, longitude);

            geoAddressTextView.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + AppUtils.getAddress(this, latitude, longitude)));

            Marker customMarker = googleMap
                    .addMarker(new MarkerOptions()
                            .position(locationLatLang)
                            .title("Complaint Location")
                            .snippet(locationLatLang.latitude + ", " + locationLatLang.longitude)
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    AppUtils.getBitmapFromDrawable(this, R.drawable.ic_placeholder))
                            ));

            // The camera first jumps straight to the point, then animates to zoom level 18, so the
            // zoom happens around the marker instead of the previous center.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(locationLatLang));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));

            // This opens the marker's title and snippet bubble without the user having to tap the
            // pin.
            customMarker.showInfoWindow();
        }

        // The map is stored even when there was no complaint to plot, and storing it is what
        // unlocks the send action.
        map = googleMap;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onMapLoaded() {
        // This acts only after onMapReady has stored the map. Its only effect is to register this
        // activity again as that map's load callback.
        if (map != null) {
            map.setOnMapLoadedCallback(this);
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition has to follow finish for the slide animation to replace the
        // default exit transition.
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints_summary_detail);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        geoAddressTextView = (TextView) findViewById(R.id.geo_address_text_view);

        complaintId = getIntent().getStringExtra("complaint_id");
        // The action bar title is "Comp: " in bold followed by the raw id extra.
        getSupportActionBar().setTitle(Html.fromHtml("<strong>Comp: </strong>"+complaintId));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        complaintId = getIntent().getStringExtra("complaint_id");

        // This dialog is built now but shown only from the send action. Its message covers the
        // wait for the map snapshot.
        mapProgressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        mapProgressDialog.setMessage(getString(R.string.loading_map_dialog_msg));
        mapProgressDialog.setCancelable(true);

		/* Progress dialog */
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);

        priorityIcon = (ImageView) findViewById(R.id.iv_priority_icon);
        priorityText = (TextView) findViewById(R.id.tv_priority_text);
        // Complaint image set here...
         complaintImage = (SimpleDraweeView) findViewById(R.id.complaint_image_show);
        assignedToText = (TextView) findViewById(R.id.view_profile_name);
        departmentText = (TextView) findViewById(R.id.view_department_name);
        statusText = (TextView) findViewById(R.id.view_status);
        dateTimeText = (TextView) findViewById(R.id.view_date_time);
        citizenImage = (CircleImageView) findViewById(R.id.citizen_user_image);
        citizenNameText = (TextView) findViewById(R.id.citizen_user_name);
        citizenMobileText = (TextView) findViewById(R.id.citizen_user_mobile);
        citizenEmailText = (TextView) findViewById(R.id.citizen_user_email);
        descriptionText = (TextView) findViewById(R.id.decription_data_show);
        respondText = (TextView) findViewById(R.id.respond_text_value);
        resolvedText = (TextView) findViewById(R.id.resolved_expired_value);
        commentUserName = (TextView) findViewById(R.id.comments_user_name);
        commentText = (TextView) findViewById(R.id.comments_text);

        viewAllCommentsText = (TextView) findViewById(R.id.view_all_comments_text);
        customAddressText = (TextView) findViewById(R.id.custom_address_name);
        wardText = (TextView) findViewById(R.id.ward_text);
        citizenNameText = (TextView) findViewById(R.id.citizen_user_name);
        statusIcon = (ImageView) findViewById(R.id.iv_view_status_icon);
        channelText = (TextView) findViewById(R.id.channel_info);

        secondCommentUserName = (TextView) findViewById(R.id.comments_user_name1);
        secondCommentText = (TextView) findViewById(R.id.comments_text1);
        escalationStatusText = (TextView) findViewById(R.id.escaltion_status);
        escalateIcon = (TextView) findViewById(R.id.escalate_icon_left);
        respondIcon = (TextView) findViewById(R.id.respond_icon_left);
        escalationStatusIcon = (TextView) findViewById(R.id.escalation_status_icon_left);
        // View ids and field names do not line up here: "Assign By" text goes into
        // view_assign_to_name, and "Assign To" text goes into view_profile_name. Layout changes
        // must follow the ids used in these lookups.
        assignedByText = (TextView) findViewById(R.id.view_assign_to_name);
        viewByText = (TextView) findViewById(R.id.tv_view_text);   // View by: view button name field

        loadComplaintDetails();

        viewAllCommentsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (complaint == null) return;
                // The comments screen receives the complaint id, both assignment ids and the
                // current status, all read from the loaded complaint at tap time.
                Intent gotoCommentScreen = new Intent(ComplaintsSummaryDetail.this, ComplaintCommentsActivity.class);
                gotoCommentScreen.putExtra("complaint_id", complaint.getComplaintId());
                gotoCommentScreen.putExtra("assigned_to", complaint.getAssignedToId());
                gotoCommentScreen.putExtra("assigned_by", complaint.getAssignedById());
                gotoCommentScreen.putExtra("current_status", complaint.getCurrentStatus());
                startActivity(gotoCommentScreen);

            }
        });

        // Assigned to profile
        assignedToText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (complaint == null) return;
                // This opens the assignee's profile by id. Once the response shows no assignee
                // name, the view is made unclickable, so this no longer fires.
                Intent gotoUserProfile = new Intent(ComplaintsSummaryDetail.this, ViewUserProfileActivity.class);
                gotoUserProfile.putExtra("user_id", ComplaintsSummaryDetail.this.complaint.getAssignedToId());
                startActivity(gotoUserProfile);
            }
        });

        // Assign by profile
        assignedByText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (complaint == null) return;
                Intent gotoUserProfile = new Intent(ComplaintsSummaryDetail.this, ViewUserProfileActivity.class);
                gotoUserProfile.putExtra("user_id", ComplaintsSummaryDetail.this.complaint.getAssignedById());
                startActivity(gotoUserProfile);
            }
        });

        // Comment user profile
        commentUserName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list must hold at least one comment. The profile opened belongs to the
                // author of the first previewed comment.
                if (complaint == null || complaint.getComments() == null || complaint.getComments().isEmpty()) return;
                Intent gotoUserProfile = new Intent(ComplaintsSummaryDetail.this, ViewUserProfileActivity.class);
                gotoUserProfile.putExtra("user_id", ComplaintsSummaryDetail.this.complaint.getComments().get(0).getUserId());
                startActivity(gotoUserProfile);
            }
        });
        // Comment 2 user profile
        secondCommentUserName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The second comment exists only when the list holds two or more entries, so the
                // guard checks size rather than emptiness.
                if (complaint == null || complaint.getComments() == null || complaint.getComments().size() < 2) return;
                Intent gotoUserProfile = new Intent(ComplaintsSummaryDetail.this, ViewUserProfileActivity.class);
                gotoUserProfile.putExtra("user_id", ComplaintsSummaryDetail.this.complaint.getComments().get(1).getUserId());
                startActivity(gotoUserProfile);
            }
        });



        // The icon text is appended after the label and set once here, independent of whether the
        // complaint has loaded.
        viewByText.setText("View By: "+AppUtils.getIconText(ComplaintsSummaryDetail.this, viewByText, "f06e"));
        viewByText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (complaint == null) return;
                // This opens the complaint view screen by the loaded complaint's id, not by the
                // raw intent extra.
                Intent gotoComplaintView = new Intent(ComplaintsSummaryDetail.this, ComplaintViewActivity.class);
                gotoComplaintView.putExtra("complaint_id", ComplaintsSummaryDetail.this.complaint.getComplaintId());
                startActivity(gotoComplaintView);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_heat_map, menu);
        // The menu resource is shared with a heat-map screen. This screen hides the heat-map item
        // and shows only send.
        menu.findItem(R.id.action_heat_map).setVisible(false);
        menu.findItem(R.id.action_send).setVisible(true);
        return true;
    }

    /**
     * Home behaves like back. Send first checks connectivity, then needs a stored map. Tapping
     * send before the map is ready shows the generic error instead of waiting.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_send) {

            int connectionType = NetworkUtils.getConnectivityStatus(this);

            if (connectionType != AppConstants.TYPE_NOT_CONNECTED) {

                if (map != null) {
                    mapProgressDialog.show();
                    // The snapshot is delivered asynchronously to onSnapshotReady, which closes
                    // the dialog shown just above.
                    map.snapshot(this);
                } else
                    AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummaryDetail.this,
                            true, "Sorry !", "Something went wrong !");

            } else
                AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummaryDetail.this,
                        true, "Sorry !", "No internet connection found !");
        }

        // Handled items still fall through to the superclass, so send returns whatever the default
        // handling returns.
        return super.onOptionsItemSelected(item);
    }
}
