package com.calrotor.manacle.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.Comment2;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * What InspectionCommentActivity and VBDCommentActivity share: the comment list of one
 * inspection, the box at the bottom that posts a new comment, the reply dialog their adapters'
 * reply links open, and the officer's current location and its address, which each post carries.
 * Each screen names its own requests.
 */
abstract class CommentThreadActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 101;

    CoordinatorLayout coordinatorLayout;
    private ListView listView;
    private TextView noDataTextView;
    private EditText commentEditText;
    ProgressDialog progressDialog;

    OfficerApiService apiService;
    UserProfile userProfile;
    ArrayList<Comment2> comments;
    String inspectionId;

    private BaseAdapter commentAdapter;
    private LocationManager locationManager;
    private Location currentLocation;
    /**
     * The location permission is asked once per screen; a refusal is not asked again on resume.
     */
    private boolean locationPermissionAsked;
    private String logTag = getClass().getSimpleName();

    /**
     * Shows the layout and reads the inspection id from the idExtra extra.
     */
    void setUpScreen(int layoutId, String idExtra) {
        setContentView(layoutId);
        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.listview);
        noDataTextView = (TextView) findViewById(R.id.no_data_found_text_view);
        commentEditText = (EditText) findViewById(R.id.et_writeComments);
        Button sendButton = (Button) findViewById(R.id.send_button);

        sendButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        inspectionId = getIntent().getStringExtra(idExtra);
        userProfile = AppUtils.getUserProfile(this);
        comments = new ArrayList<>();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
    }

    void setCommentAdapter(BaseAdapter adapter) {
        commentAdapter = adapter;
        listView.setAdapter(commentAdapter);
    }

    /**
     * Reloads the list after a post.
     */
    abstract void loadNewestComments();

    /**
     * The request that posts a comment or reply with the given values.
     */
    abstract Call<JsonObject> addComment(MultipartBody.Part attachment, String parentId, String comment,
                                         double latitude, double longitude, String address);

    /**
     * Called with an accepted response once its comments are in the list.
     */
    void onCommentsLoaded(JsonObject body) {
    }

    /**
     * Replaces the list with the comments under the response's "data".
     */
    void loadComments(Call<JsonObject> commentsCall) {
        progressDialog.show();
        commentsCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                try {
                    Log.i(logTag, "code:" + response.code());
                    JsonObject body = response.body();
                    if (response.code() == 200 && body != null) {
                        if (body.get("response").getAsBoolean()) {
                            comments.clear();
                            JsonArray data = body.getAsJsonArray("data");
                            for (int i = 0; i < data.size(); i++) {
                                comments.add(new GsonBuilder().create().fromJson(data.get(i), Comment2.class));
                            }
                            onCommentsLoaded(body);
                            commentAdapter.notifyDataSetChanged();
                            showList();
                        } else {
                            comments.clear();
                            commentAdapter.notifyDataSetChanged();
                            showList();
                            AppUtils.showToast(CommentThreadActivity.this, body.get("message").getAsString().trim(), Toast.LENGTH_SHORT);
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, CommentThreadActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.showRequestFailure(coordinatorLayout, CommentThreadActivity.this, progressDialog, call, t);
            }
        });
    }

    private void showList() {
        noDataTextView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by the comment adapter's reply link with the id of the comment to reply to.
     */
    public void showReplyDialog(final String commentId) {
        final EditText replyEditText = new EditText(this);
        replyEditText.setHint("Write a reply");
        replyEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        final AlertDialog replyDialog = new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                .setTitle("Reply")
                .setView(replyEditText)
                .setPositiveButton("SEND", null)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        replyDialog.show();
        // Set after show so a blank reply keeps the dialog open.
        replyDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply = replyEditText.getText().toString().trim();
                if (reply.isEmpty()) {
                    AppUtils.showToast(CommentThreadActivity.this, "Comment Field Should not be Blank !", Toast.LENGTH_SHORT);
                } else {
                    replyDialog.dismiss();
                    postComment(commentId, reply);
                }
            }
        });
    }

    /**
     * Posts a comment ("0" as parent) or a reply. Without a location fix the coordinates are 0
     * and the address "N/A".
     */
    private void postComment(String parentId, String comment) {
        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        if (networkStatus == AppConstants.TYPE_NOT_CONNECTED) {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
            return;
        }
        progressDialog.show();
        double latitude = currentLocation != null ? currentLocation.getLatitude() : 0;
        double longitude = currentLocation != null ? currentLocation.getLongitude() : 0;
        String address = currentLocation != null ? AppUtils.getAddress(this, latitude, longitude) : "N/A";
        // No attachment: the "image_source" part is sent empty so the form always has the same
        // fields.
        MultipartBody.Part attachment = MultipartBody.Part.createFormData("image_source", "");

        addComment(attachment, parentId, comment, latitude, longitude, address).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                try {
                    JsonObject body = response.body();
                    if (response.code() == 200 && body != null) {
                        if (body.get("response").getAsBoolean()) {
                            commentEditText.setText("");
                            loadNewestComments();
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, CommentThreadActivity.this, true, "Sorry !", body.get("message").getAsString());
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, CommentThreadActivity.this, true, "Sorry !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, CommentThreadActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.showRequestFailure(coordinatorLayout, CommentThreadActivity.this, progressDialog, call, t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_button) {
            String comment = commentEditText.getText().toString().trim();
            if (!comment.isEmpty()) {
                postComment("0", comment);
            } else {
                AppUtils.showToast(this, "Comment Field Should not be Blank !", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Starts updates from every enabled provider, taking the last known fix first. Without a
     * location permission it asks for one, once.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!locationPermissionAsked) {
                locationPermissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            }
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null && currentLocation == null) {
                    currentLocation = lastKnown;
                }
                locationManager.requestLocationUpdates(provider, 5000L, 0f, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
