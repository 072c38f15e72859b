/*
 * Shows the viewed history of one complaint as a list, and opens a full-screen image preview when
 * a row is tapped. onCreate reads the intent extras and binds the views. onResume registers the
 * activity as the application's connectivity listener and, when a network is present, calls
 * loadComplaints. That method clears the old rows and requests the history for the string
 * complaint id. Its callback parses each item into complaints and binds a new
 * ComplaintHistoryAdapter, and onItemClick reads that same list by position. onPause unregisters
 * the listener.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ComplaintHistoryAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.Comment3;
import com.calrotor.manacle.model.Complaint3;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintViewActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        NetworkUtils.ConnectivityListener {

    ListView listView;
    UserProfile userProfile;
    TextView countText;
    ComplaintHistoryAdapter adapter;
    int complaintId, categoryId;
    /**
     * Rows in server order. onItemClick reads this list by the tapped position, so it must stay
     * the adapter's backing list.
     */
    ArrayList<Complaint3> complaints = new ArrayList<>();
    ArrayList<Comment3> attachments;
    FloatingActionButton fab;
    OfficerApiService apiService;
    CoordinatorLayout coordinatorLayout;
    String categoryName;
    /**
     * The "complaint_id" extra read as a String; this form is the one loadComplaints sends to the
     * server.
     */
    String complaintIdText;

    @Override
    protected void onPause() {
        // Clears the application-wide listener so no connectivity events reach this activity while
        // it is paused.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setEventListener(this);
        // Reloads on every resume, including the return from the image preview; without a network
        // only the status message is shown.
        int status = NetworkUtils.getConnectivityStatus(this);
        if (status != AppConstants.TYPE_NOT_CONNECTED) {
            loadComplaints();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
        }
    }

    /* load the complaint details */
    private void loadComplaints() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Clearing both lists and detaching the adapter first keeps a reload from adding to the
        // old rows.
        attachments.clear();
        complaints.clear();
        listView.setAdapter(null);
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.getComplaintViewedHistory(AppUtils.getUserProfile(this).getId(),
                "Bearer  " + AppUtils.getAuthToken(this), "application/json",
                complaintIdText);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject result = response.body();
                        boolean status = result.get("response").getAsBoolean();
                        if (status) {
                            JsonArray complaintsArray = result.get("data").getAsJsonArray();
                            // An empty array leaves the list with no adapter, so the screen stays
                            // blank.
                            if (complaintsArray.size() > 0) {
                                for (int index = 0; index < complaintsArray.size(); index++) {
                                    Complaint3 complaint =
                                            new GsonBuilder().create().fromJson(complaintsArray.get(index), Complaint3.class);
                                    complaints.add(complaint);
                                }
                                adapter = new ComplaintHistoryAdapter(complaints, ComplaintViewActivity.this);
                                listView.setAdapter(adapter);
                            }
                            progressDialog.dismiss();
                        } else {
                            // A false "response" flag shows the server's message in a snackbar.
                            AppUtils.showSnackbar(coordinatorLayout, ComplaintViewActivity.this, true, "Sorry !",
                                    response.body().get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, ComplaintViewActivity.this, true, "Sorry !",
                                "Something went wrong !");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Parse errors only close the dialog; no message is shown to the user.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, ComplaintViewActivity.this, true, "Alert !",
                        AppUtils.getErrorMessage(t));
            }
        });
    }

    @Override
    public void onConnectivityChanged(int status) {
    }

    /**
     * Must run before the first load in onResume, because loadComplaints clears attachments and
     * uses listView. The fab and count text are hidden for this screen.
     */
    public void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        countText = findViewById(R.id.tv_count);
        attachments = new ArrayList<>();
        listView = findViewById(R.id.list_view);
        fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(2);
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_divider_list_view);
        getSupportActionBar().setTitle("View Complaint");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        complaintIdText = getIntent().getStringExtra("complaint_id");
        // complaintId and categoryId fall back to 0 when their extras are absent.
        complaintId = getIntent().getIntExtra("complaint_id", 0);
        categoryId = getIntent().getIntExtra("category_id", 0);
        categoryName = getIntent().getStringExtra("category_name");
        userProfile = AppUtils.getUserProfile(this);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> view, View widget, int position, long id) {
        Intent imagePreview = new Intent(ComplaintViewActivity.this, ZoomInImageActivity.class);
        // The preview URL is IMAGE_BASE_URL followed by the tapped row's user image path.
        String fullPath = ApiClient.IMAGE_BASE_URL +
                complaints.get(position).getUserImage();
        imagePreview.putExtra("image_path", fullPath);
        startActivity(imagePreview);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow goes through onBackPressed so the same animation plays.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
