/*
 * Lists the complaints of one type for the user, with a button that shows all of them on a
 * multi-map view and a menu item that opens a heat map. onCreate reads the complaint id, category
 * id and category name from the intent and binds the views. onResume registers the activity as the
 * connectivity listener and reloads through loadComplaints when online. The callback fills
 * complaints and statuses, then hands both lists, with the ids and the name, to
 * ComplaintsListAdapter. Later connectivity changes only show a status message through AppUtils.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ComplaintsListAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.ComplaintSummary;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintsActivity extends AppCompatActivity implements View.OnClickListener,
        NetworkUtils.ConnectivityListener {

    ListView listView;
    UserProfile userProfile;
    TextView countText;
    int complaintId, categoryId;
    String categoryName;
    /**
     * Refilled by each load. The fab passes this list to MultiMapActivity as parcelables, so the
     * map gets whatever the last load returned.
     */
    ArrayList<ComplaintSummary> complaints = new ArrayList<>();
    /**
     * Entries from the response's "complaint_status" array, given to the adapter alongside the
     * complaints.
     */
    private ArrayList<ComplaintStatus> statuses = new ArrayList<>();
    FloatingActionButton fab;
    OfficerApiService apiService;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setEventListener(this);
        int status = NetworkUtils.getConnectivityStatus(this);
        if (status != AppConstants.TYPE_NOT_CONNECTED) {
            loadComplaints();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
        }
    }

    @Override
    protected void onPause() {
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    private void loadComplaints() {
        // Both lists are cleared before the request, so a reload on resume replaces the rows
        // rather than adding to them.
        complaints.clear();
        statuses.clear();
        final ProgressDialog progressDialog = new ProgressDialog(ComplaintsActivity.this,
                R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // complaintId from the intent selects the complaint type; userProfile must already be set,
        // which onCreate does.
        Call<JsonObject> call = apiService.getComplaintsByType(
                "Bearer  " + AppUtils.getAuthToken(this),
                "application/json", userProfile.getId(), complaintId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject result = response.body();
                        boolean status = result.get("response").getAsBoolean();
                        if (status) {
                            JsonArray complaintsArray = result.get("data").getAsJsonArray();
                            // Statuses are parsed only when at least one complaint came back; an
                            // empty data array leaves the list with no adapter.
                            if (complaintsArray.size() > 0) {
                                for (int index = 0; index < complaintsArray.size(); index++) {
                                    ComplaintSummary complaint =
                                            new GsonBuilder().create().fromJson(complaintsArray.get(index),
                                                    ComplaintSummary.class);
                                    complaints.add(complaint);
                                }
                                // A missing "complaint_status" key throws here and falls into the
                                // catch, which only closes the dialog.
                                JsonArray statusArray = result.get("complaint_status").getAsJsonArray();
                                if (statusArray.size() > 0) {
                                    for (int index = 0; index < statusArray.size(); index++) {
                                        ComplaintStatus complaintStatus =
                                                new GsonBuilder().
                                                        create().fromJson(statusArray.get(index), ComplaintStatus.class);
                                        statuses.add(complaintStatus);
                                    }
                                }
                                // A new adapter is built on each successful load, with the same
                                // ids and category name the activity got from its intent.
                                ComplaintsListAdapter adapter =
                                        new ComplaintsListAdapter(complaints,
                                                statuses, ComplaintsActivity.this,
                                                complaintId, categoryId,
                                                categoryName);
                                listView.setAdapter(adapter);
                            }
                            progressDialog.dismiss();
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, ComplaintsActivity.this, true, "Sorry !",
                                    response.body().get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }
                    } else {
                        // Any status code other than 200 is reported as an expired session.
                        AppUtils.showSnackbar(coordinatorLayout, ComplaintsActivity.this, true, "Sorry !",
                                "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, ComplaintsActivity.this, true, "Alert !",
                        AppUtils.getErrorMessage(t));
            }
        });
    }


    @Override
    public void onConnectivityChanged(int state) {
        // A change of state does not trigger a reload here; only the status message is shown.
        AppUtils.showConnectivityStatus(coordinatorLayout, this, state);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        countText = findViewById(R.id.tv_count);
        listView = findViewById(R.id.list_view);
        fab = findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        // The count text shows the category name here, not a number.
        countText.setText(categoryName);
        fab.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Up navigation also comes through here, so both exits play the same slide transition.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        getSupportActionBar().setTitle("Complaints List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        complaintId = getIntent().getIntExtra("complaint_id", 0);
        categoryId = getIntent().getIntExtra("category_id", 0);
        categoryName = getIntent().getStringExtra("category_name");
        userProfile = AppUtils.getUserProfile(this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // Sends every loaded complaint under "project_data", with the category
                // "complaints". If the button is pressed before a load completes, the list is
                // empty.
                Intent intent = new Intent(ComplaintsActivity.this, MultiMapActivity.class);
                intent.putParcelableArrayListExtra("project_data", complaints);
                intent.putExtra("category", "complaints");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_heat_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the heat map for the complaints category; any other item goes to the default
        // handling.
        if (id == R.id.action_heat_map) {
            Intent intent = new Intent(this, HeatMapActivity.class);
            intent.putExtra("category", "complaints");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
