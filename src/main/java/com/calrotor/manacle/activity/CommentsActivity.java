/*
 * Shows the comments on one complaint, named by the "complaint_no" intent extra, in a list fetched
 * from the server each time the screen resumes with a network connection. onCreate reads the
 * extras and binds the views through initViews. onResume registers the activity as the
 * application's connectivity listener and calls loadComments, and onPause clears that listener.
 * loadComments parses the response's "data" array into Comment3 objects held in the shared
 * comments list and gives that list to a CommentsAdapter. The floating button opens
 * NewCommentActivity with the complaint number and status, then finishes this screen.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.CommentsAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.Comment3;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class CommentsActivity extends AppCompatActivity implements View.OnClickListener, NetworkUtils.ConnectivityListener {

    CoordinatorLayout coordinatorLayout;
    ListView listView;
    FloatingActionButton fab;
    ArrayList<Comment3> comments;
    OfficerApiService apiService;

    /**
     * Passed on unchanged to NewCommentActivity; it is 0 when the starting intent carries no
     * "status" extra.
     */
    int status;
    String complaintNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);

        complaintNo = getIntent().getStringExtra("complaint_no");
        status = getIntent().getIntExtra("status", 0);

        // The list must exist before onResume runs, because loadComments clears it on every call.
        comments = new ArrayList<>();
        initViews();

    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume, so the listener is set only while this screen
        // is resumed.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume makes this screen the receiver of onConnectivityChanged while it
        // is in front.
        MyApplication.getInstance().setEventListener(this);
        int networkState = NetworkUtils.getConnectivityStatus(this);
        // The list is reloaded on every resume. With no connection the request is skipped, and
        // only the connectivity status is shown.
        if (networkState != AppConstants.TYPE_NOT_CONNECTED) loadComments();
        else AppUtils.showConnectivityStatus(coordinatorLayout, CommentsActivity.this, networkState);
    }

    // Fetches the comments of the complaint and shows them in the list
    private void loadComments() {

        final android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Detaching the adapter and clearing the list before each request stops repeated resumes
        // from appending the same comments twice.
        listView.setAdapter(null);
        comments.clear();

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        // The token is read again on each call, so a refreshed login is picked up on the next
        // resume.
        Call<JsonObject> call = apiService.getFieldInspectionComments(0, complaintNo, "Bearer  " + AppUtils.getAuthToken(this), "application/json");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    // Any status other than 200 is reported as an expired session, whatever the
                    // actual cause.
                    if (response.code() == 200) {
                        JsonObject jsonObject = response.body();
                        if (jsonObject.get("response").getAsBoolean()) {
                            JsonArray imageArray = jsonObject.get("data").getAsJsonArray();
                            // An empty "data" array sets no adapter, so the list stays blank and
                            // no message is shown.
                            if (imageArray.size() > 0) {
                                for (int i = 0; i < imageArray.size(); i++) {
                                    Comment3 comment = new GsonBuilder().create().fromJson(imageArray.get(i), Comment3.class);
                                    comments.add(comment);
                                }
                                CommentsAdapter commentsAdapter = new CommentsAdapter(comments, CommentsActivity.this);
                                listView.setAdapter(commentsAdapter);
                            }
                        } else
                            AppUtils.showSnackbar(coordinatorLayout, CommentsActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                    } else
                        AppUtils.showSnackbar(coordinatorLayout, CommentsActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");

                    // The dialog is not cancelable, so every path must dismiss it. This covers
                    // both the success branch and the "Sorry" branches.
                    progressDialog.dismiss();

                } catch (Exception x) {
                    x.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable x) {
                call.cancel();
                progressDialog.dismiss();
                x.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, CommentsActivity.this, true, "Alert !", AppUtils.getErrorMessage(x));
            }
        });
    }

    @Override
    public void onConnectivityChanged(int state) {
        AppUtils.showConnectivityStatus(coordinatorLayout, CommentsActivity.this, state);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void initViews() {
        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView countText = (TextView) findViewById(R.id.tv_count);
        countText.setVisibility(View.GONE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.list_view);

        // This must follow the coordinatorLayout lookup, because the snackbar is anchored to that
        // layout.
        if (getIntent().getStringExtra("success_message") != null) {
            AppUtils.showSnackbar(coordinatorLayout, CommentsActivity.this, false, "Success !", getIntent().getStringExtra("success_message"));
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // onSupportNavigateUp also routes here, so the toolbar arrow and the back key both close
        // the screen with the same slide animation.
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                Intent newIntent = new Intent(CommentsActivity.this, NewCommentActivity.class);
                newIntent.putExtra("is_camera_front", true);
                newIntent.putExtra("complaintNum", String.valueOf(complaintNo));
                newIntent.putExtra("status", status);
                newIntent.putExtra("page", "complaint");
                startActivity(newIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                // Finishing here keeps this screen out of the back stack behind
                // NewCommentActivity. Any return to the comments list needs a fresh start of this
                // activity, which may carry a "success_message" extra.
                finish();
                break;

        }
    }
}
