/*
 * Fetches one hawker inspection record for the hawker and inspection ids carried by the launching
 * intent, and shows it as a detail screen with a map marker. onCreate binds every view, reads the
 * two ids and starts loadHawkerDetail. That method's Retrofit callback parses the JSON body into
 * the shared hawkerData field and writes it into the views. Only after that parse succeeds does
 * the callback request the map, so onMapReady runs only once hawkerData holds a non-null value.
 * The click listeners read hawkerData and the ids when tapped, not when attached, and open the
 * zoom, profile and comment screens.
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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.Comment;
import com.calrotor.manacle.model.HawkerDetail;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shows the details of a hawker inspection, its latest comments and its location on a map.
 */
@SuppressLint("SetTextI18n, SimpleDateFormat")
public class HawkerDetailActivity extends AppCompatActivity implements com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Created again from ApiClient each time loadHawkerDetail runs, not in onCreate.
     */
    private OfficerApiService apiService;
    private SimpleDraweeView hawkerImage, officerImage;
    private TextView officerName, hawkerName, description, address, hawkerMobileView, officerMobileView,
            createdAtView, smartCardView, authorizedView, validUptoView, validFromView, geoAddressView;
    private TextView firstCommentText, firstCommentUser, secondCommentText, secondCommentUser;
    private ImageView smartCardIcon, authorizedIcon;
    /**
     * Written only by the request callback and read later by onMapReady and the click listeners,
     * all of which run on the main thread.
     */
    private HawkerDetail hawkerData;
    private String activityName = getClass().getSimpleName();
    /**
     * Read from the intent in onCreate, then sent both in the detail request and to the comments
     * screen.
     */
    private int hawkerId;
    /**
     * Kept as the raw string extra and used in the request, the action bar title and the comments
     * intent.
     */
    private String inspectionId;
    private TextView viewAllCommentsView;
    /**
     * Anchor view for every snackbar this screen shows.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * Shown before the request, then dismissed in the success, server-error, exception and
     * network-failure branches of the callback.
     */
    private ProgressDialog progressDialog;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private MapFragment mapFragment;
    /**
     * Set by onMapReady on both its marker path and its parse-failure path.
     */
    private GoogleMap googleMap;

    /**
     * Loads the inspection details from the server and fills the views.
     */
    private void loadHawkerDetail() {
        // Not cancelable, so it blocks the screen while the request is in flight until the
        // callback dismisses it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The request carries the logged-in user's id from the stored profile, both ids, and a
        // bearer token header built from the stored auth token. enqueue returns at once, and
        // Retrofit on Android delivers onResponse or onFailure on the main thread, which is why
        // the views can be touched directly there.
        apiService.getHawkerInspectionDetails(AppUtils.getUserProfile(this)
                .getUserId(), hawkerId, inspectionId, "Bearer " + AppUtils.getAuthToken(this), "application/json")
                .enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                // Any exception raised while reading the body or filling views lands in the catch
                // below. For example, a body without a "response" key makes get return null, which
                // throws NullPointerException and ends with the generic snackbar.
                try {
                    // Only HTTP 200 is treated as an answer. Every other status, including other
                    // 2xx codes, goes to the generic error branch.
                    if (response.code() == 200) {
                        JsonObject finalResponse = response.body();
                        boolean success = finalResponse.get("response")
                                .getAsBoolean();
                        // The server signals its own outcome through the boolean "response" field.
                        // When it is false, the "message" field is shown instead of any data.
                        if (success) {
                            JsonObject data = finalResponse.get("data")
                                    .getAsJsonObject();
                            if (data == null) {
                                return;
                            }
                            // Gson fills HawkerDetail by matching JSON keys to its field names.
                            // Keys it does not know are ignored.
                            hawkerData = new GsonBuilder().create().fromJson(data, HawkerDetail.class);
                            if (hawkerData == null) {
                                return;
                            }
                            // The server sends a relative path, which is prefixed with
                            // ApiClient.IMAGE_BASE_URL to form the full image URL.
                            hawkerImage.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + hawkerData.getHawkerImage()));
                            // The zoom screen receives the same full URL under the "image_path"
                            // extra.
                            hawkerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(HawkerDetailActivity.this,
                                            ZoomInImageActivity.class);
                                    intent.putExtra("image_path", ApiClient.IMAGE_BASE_URL + hawkerData.getHawkerImage());
                                    startActivity(intent);
                                }
                            });
                            officerImage.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + hawkerData.getOfficerImage()));
                            officerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(HawkerDetailActivity.this,
                                            ZoomInImageActivity.class);
                                    intent.putExtra("image_path", ApiClient.IMAGE_BASE_URL + hawkerData.getOfficerImage());
                                    startActivity(intent);
                                }
                            });
                            // Names are shown with a leading "@" and a trailing space, e.g. "@Ravi
                            // ".
                            hawkerName.setText("@" + hawkerData.getHawkerName() + " ");
                            officerName.setText("@" + hawkerData.getOfficerName() + " ");
                            description.setText(hawkerData.getDescription());
                            // A null address is shown as "NA". The description and geo address are
                            // set as they come.
                            if (hawkerData.getAddress() != null) {
                                address.setText(hawkerData.getAddress());
                            } else {
                                address.setText("NA");
                            }
                            geoAddressView.setText(hawkerData.getGeoAddress());
                            // Each mobile line is the icon text from AppUtils.getIconText, two
                            // spaces, then the number.
                            hawkerMobileView.setText(AppUtils.getIconText(HawkerDetailActivity.this, hawkerMobileView, "f10b") + "  "
                                    + hawkerData.getHawkerMobile());
                            officerMobileView.setText(AppUtils.getIconText(HawkerDetailActivity.this, officerMobileView, "f10b") +
                                    "  " + hawkerData.getOfficerMobile());
                            // Only the officer name is tappable here. It opens that officer's
                            // profile by getOfficerId.
                            officerName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(HawkerDetailActivity.this, ViewUserProfileActivity.class);
                                    intent.putExtra("user_id", hawkerData.getOfficerId());
                                    startActivity(intent);
                                }
                            });
                            // Each of the three dates goes through AppUtils.formatDate when
                            // present and shows "NA" when null.
                            if (hawkerData.getValidFrom() != null) {
                                validFromView.setText(AppUtils.formatDate(hawkerData.getValidFrom()));
                            } else {
                                validFromView.setText("NA");
                            }
                            if (hawkerData.getValidUpto() != null) {
                                validUptoView.setText(AppUtils.formatDate(hawkerData.getValidUpto()));
                            } else {
                                validUptoView.setText("NA");
                            }
                            if (hawkerData.getCreatedAt() != null) {
                                createdAtView.setText(AppUtils.formatDate(hawkerData.getCreatedAt()));
                            } else {
                                createdAtView.setText("NA");
                            }
                            // smart card
                            int red = Color.parseColor("#FF0000");
                            int green = Color.parseColor("#008000");
                            // Smart card status 0 gives red text with the error icon and 1 gives
                            // green text with the tick. Any other value, e.g. 5, gives white text
                            // on a black background and leaves the icon unchanged.
                            if (hawkerData.getSmartCardStatus() == 0) {
                                smartCardView.setText("SmartCard");
                                smartCardView.setTextColor(red);
                                smartCardIcon.setImageResource(R.drawable.ic_error_red);
                            } else if (hawkerData.getSmartCardStatus() == 1) {
                                smartCardView.setText("SmartCard");
                                smartCardView.setTextColor(green);
                                smartCardIcon.setImageResource(R.drawable.ic_tick_inside_circle);
                            } else {
                                smartCardView.setText("SmartCard");
                                smartCardView.setTextColor(Color.WHITE);
                                smartCardView.setBackgroundColor(Color.BLACK);
                            }
                            // authorized or not
                            if (hawkerData.getAuthorizedStatus() == 1) {
                                authorizedView.setText("Authorized");
                                authorizedView.setTextColor(green);
                                authorizedIcon.setImageResource(R.drawable.ic_tick_inside_circle);
                            } else if (hawkerData.getAuthorizedStatus() == 2) {
                                authorizedView.setText("Unauthorized");
                                authorizedView.setTextColor(red);
                                authorizedIcon.setImageResource(R.drawable.ic_error_red);
                            } else {
                                authorizedView.setText("NA");
                                authorizedView.setTextColor(Color.BLACK);
                            }
                            // for comments
                            if (hawkerData.getComments() != null) {
                                ArrayList<Comment> comments = hawkerData.getComments();
                                // At most the first two comments are shown. With five comments,
                                // indices 0 and 1 fill the two slots and the rest are reachable
                                // only through the view-all screen. Each text is the comment body,
                                // a newline, the icon text, a space and the timestamp formatted by
                                // AppUtils.formatDateTime.
                                if (comments.size() == 1) {
                                    firstCommentUser.setText("@" + comments.get(0).getUserName() + " ");
                                    firstCommentText.setText(comments.get(0).getComment() + "\n"
                                            + AppUtils.getIconText(HawkerDetailActivity.this, firstCommentText, "f073")
                                            + " " +
                                            AppUtils.formatDateTime(comments.get(0).getCreatedAt()));
                                } else if (comments.size() == 2 || comments.size() > 2) {
                                    firstCommentUser.setText("@" + comments.get(0).getUserName() + " ");
                                    firstCommentText.setText(comments.get(0).getComment() + "\n"
                                            + AppUtils.getIconText(HawkerDetailActivity.this, firstCommentText, "f073")
                                            + " " + AppUtils.formatDateTime(
                                            comments.get(0).getCreatedAt()));
                                    secondCommentUser.setText("@" + comments.get(1).getUserName() + " ");
                                    // The second user and text views are made visible only in this
                                    // two-or-more branch.
                                    secondCommentUser.setVisibility(View.VISIBLE);
                                    secondCommentText.setText(comments.get(1).getComment() + "\n" +
                                            AppUtils.getIconText(HawkerDetailActivity.this, secondCommentText,
                                                    "f073") + " " + AppUtils.formatDateTime(
                                            comments.get(1).getCreatedAt()));
                                    secondCommentText.setVisibility(View.VISIBLE);
                                } else {
                                    // Reached only for an empty, non-null list. The message goes
                                    // into the first comment text view.
                                    firstCommentText.setVisibility(View.VISIBLE);
                                    firstCommentText.setText("No Comments Available !");
                                }
                            }
                            // The activity is handed to the map fragment only after hawkerData is
                            // set, because the onMapReady(GoogleMap) method below places a marker only when
                            // hawkerData is non-null. Moving this earlier would leave the map
                            // without a marker.
                            mapFragment.getMapAsync(HawkerDetailActivity.this);
                            progressDialog.dismiss();
                        } else {
                            // The server's message is trimmed of surrounding whitespace before
                            // display.
                            AppUtils.showSnackbar(coordinatorLayout, HawkerDetailActivity.this, true, "Sorry !", response.body()
                                    .get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, HawkerDetailActivity.this, true, "Sorry !",
                                "Something went wrong !");
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    // The dialog is dismissed before the snackbar so the message is not left
                    // behind a blocking dialog.
                    ex.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, HawkerDetailActivity.this, true, "Sorry !",
                            "Something went wrong !");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // Cancels the failed call, closes the dialog, and shows the text
                // AppUtils.getErrorMessage derives from the throwable.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, HawkerDetailActivity.this, true, "Alert !",
                        AppUtils.getErrorMessage(t));
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Removes any earlier markers, so repeated callbacks leave exactly one marker.
        googleMap.clear();
        if (hawkerData != null) {
            // Latitude and longitude arrive as strings and must parse as decimal numbers. When
            // either does not, no marker is placed.
            double lat, lng;
            try {
                lat = Double.parseDouble(hawkerData.getLatitude());
                lng = Double.parseDouble(hawkerData.getLongitude());
            } catch (NumberFormatException | NullPointerException ex) {
                ex.printStackTrace();
                // The map reference is kept even when no marker can be placed.
                this.googleMap = googleMap;
                return;
            }
            LatLng latLng = new LatLng(lat, lng);
            // The marker uses a bitmap from the placeholder drawable. Its snippet joins the parsed
            // values, e.g. latitude 22.5 and longitude 88.25 give "22.5, 88.25".
            com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .position(latLng).title("Complaint Location")
                    .snippet(String.valueOf(latLng.latitude) + ", " + String.valueOf(latLng.longitude))
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(this,
                            R.drawable.ic_placeholder))));
            // The camera is first centered on the point without animation, then animated to zoom
            // level 18, which is close street level.
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
            // zoom in
            googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18.0F));
            // Opens the info window at once so the title and coordinates show without a tap.
            marker.showInfoWindow();
        }
        this.googleMap = googleMap;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is handled as back, so it gets the same exit animation, and returning true
        // marks the event as consumed.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animation to this screen's exit. It runs after super.onBackPressed has
        // started finishing the activity.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, and each cast must match the view type
        // declared for that id.
        setContentView(R.layout.activity_hawker_detail);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        hawkerImage = (SimpleDraweeView) findViewById(R.id.iv_hawker_image);
        officerImage = (SimpleDraweeView) findViewById(R.id.iv_officer_image);
        hawkerName = (TextView) findViewById(R.id.tv_hawker_name);
        officerName = (TextView) findViewById(R.id.tv_officer_name);
        firstCommentText = (TextView) findViewById(R.id.comments_text);
        secondCommentText = (TextView) findViewById(R.id.comments_text1);
        viewAllCommentsView = (TextView) findViewById(R.id.view_all_comments_text);
        secondCommentUser = (TextView) findViewById(R.id.comments_user_name1);
        firstCommentUser = (TextView) findViewById(R.id.comments_user_name);
        description = (TextView) findViewById(R.id.decription_data_show);
        address = (TextView) findViewById(R.id.custom_address_name);
        hawkerMobileView = (TextView) findViewById(R.id.tv_hawker_mob_number);
        officerMobileView = (TextView) findViewById(R.id.tv_officer_mobile_number);
        createdAtView = (TextView) findViewById(R.id.tv_created_at_date);
        validUptoView = (TextView) findViewById(R.id.tv_valid_upto_date);
        validFromView = (TextView) findViewById(R.id.tv_valid_from_date);
        smartCardView = (TextView) findViewById(R.id.tv_smartcard);
        smartCardIcon = (ImageView) findViewById(R.id.iv_smartcard);
        geoAddressView = (TextView) findViewById(R.id.geo_address_text_view);
        authorizedView = (TextView) findViewById(R.id.tv_authorized);
        authorizedIcon = (ImageView) findViewById(R.id.iv_authorized);
        // Looked up through the platform fragment manager, not the support one, to match the
        // MapFragment type. getMapAsync is called on it only later, from the callback.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        // When the extra is absent, -1927 is used and sent to the server as it is.
        hawkerId = getIntent().getIntExtra("hawker_id", -1927);
        // May be null when the extra is missing. String concatenation then puts "null" in the
        // title.
        inspectionId = getIntent().getStringExtra("inspection_id");
        // Only starts the request. The views and title below are set up before any callback can
        // run, because callbacks are posted to the main thread after onCreate returns.
        loadHawkerDetail();
        // Html.fromHtml renders "Inspection" in bold, followed by "#" and the id, e.g. "Inspection
        // #42".
        getSupportActionBar().setTitle(Html.fromHtml("<strong>Inspection </strong>#" + inspectionId));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The comments screen gets the hawker id under "hawker_id" and the inspection id under the
        // key "hawker_inspection_id".
        viewAllCommentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HawkerDetailActivity.this, HawkerCommentActivity.class);
                intent.putExtra("hawker_id", hawkerId);
                intent.putExtra("hawker_inspection_id", inspectionId);
                startActivity(intent);
            }
        });
        // Does nothing until hawkerData, null until the request succeeds, holds at least one
        // comment.
        firstCommentUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hawkerData == null || hawkerData.getComments() == null || hawkerData.getComments().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(HawkerDetailActivity.this, ViewUserProfileActivity.class);
                intent.putExtra("user_id", hawkerData.getComments().get(0).getUserId());
                startActivity(intent);
            }
        });
        // Does nothing with fewer than two comments. This view is made visible only in the
        // two-or-more branch of the comment handling.
        secondCommentUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hawkerData == null || hawkerData.getComments() == null || hawkerData.getComments().size() < 2) {
                    return;
                }
                Intent intent = new Intent(HawkerDetailActivity.this, ViewUserProfileActivity.class);
                intent.putExtra("user_id", hawkerData.getComments().get(1).getUserId());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses this menu resource but hides both of its items, so the toolbar shows no actions.
        // Returning true still lets the menu be created.
        getMenuInflater().inflate(R.menu.menu_heat_map, menu);
        MenuItem menuItem = menu.findItem(R.id.action_heat_map);
        menuItem.setVisible(false);
        MenuItem menuItem1 = menu.findItem(R.id.action_send);
        menuItem1.setVisible(false);
        return true;
    }
}
