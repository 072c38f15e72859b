/*
 * Shows a list of complaints fetched from the server for the signed-in user and opens a detail
 * screen for a tapped row. onCreate reads the status filter from the launching intent and the view
 * type from saved preferences, then builds the progress dialog and API service. onResume reloads
 * the list each time the screen returns while a connection exists. loadComplaints clears the
 * shared complaints list, enqueues an asynchronous request, and on success refills the list and
 * attaches a fresh adapter; onDestroy cancels any pending request.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ComplaintSummaryAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.Complaint2;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.AppConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ComplaintsSummary extends AppCompatActivity {

  ListView listView;
  CoordinatorLayout coordinatorLayout;
  ArrayList<Complaint2> complaints;
  private ComplaintSummaryAdapter adapter;
  private ProgressDialog progressDialog;
  /**
   * Holds the latest request so onDestroy can cancel it; each loadComplaints call replaces it.
   */
  private Call<JsonObject> complaintsCall;
  OfficerApiService apiService;
  /**
   * Filters sent with every request; each falls back to -1927 when absent from the intent or
   * preferences.
   */
  private int status, viewType;

  /**
   * Also reached from the toolbar up button, so both exits use the same slide-up animation.
   */
  @Override public void onBackPressed() {
    finish();
    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.layout_list_view);

    findViewById(R.id.tv_count).setVisibility(View.GONE);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("Complaints Summary");

    listView = (ListView) findViewById(R.id.list_view);
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

    status = getIntent().getIntExtra("current_status", -1927);
    viewType = AppUtils.getPreferences(this).getInt("view_type", -1927);

    complaints = new ArrayList<>();

    // progress dialog
    progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));

    apiService = ApiClient.getClient().create(OfficerApiService.class);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        Intent intent = new Intent(ComplaintsSummary.this, ComplaintsSummaryDetail.class);
        // Positions index straight into complaints, the same list the adapter shows, so a row and
        // its complaint stay aligned.
        intent.putExtra("complaint_id", complaints.get(i).getComplaintNo());
        startActivity(intent);
      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override protected void onDestroy() {
    if (complaintsCall != null) {
      complaintsCall.cancel();
    }
    progressDialog.dismiss();
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();

    int networkStatus = NetworkUtils.getConnectivityStatus(this);

    // When offline no request is made, so the rows already on screen stay as they were.
    if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
      progressDialog.show();
      loadComplaints();
    } else {
      AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummary.this, true, "Sorry !",
          "Please check your internet !");
    }
  }

  private void loadComplaints() {
    // Without this clear, every resume would append a second copy of each complaint; notifying the
    // old adapter empties the visible rows while the reload runs.
    complaints.clear();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    // Sends the user id, both filters and a bearer token built from the saved auth token.
    complaintsCall = apiService.getComplaints(AppUtils.getUserProfile(this).getId(), status, viewType,
        "Bearer " + AppUtils.getAuthToken(this), "application/json");
    complaintsCall.enqueue(new Callback<JsonObject>() {
      @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

        try {
          // Any code other than 200 is reported as an expired session.
          if (response.code() == 200) {

            JsonObject jsonObject = response.body();

            // A false "response" flag means the server declined; its "message" text is shown
            // instead.
            if (jsonObject.get("response").getAsBoolean()) {

              AppUtils.savePreference(ComplaintsSummary.this, "module_id", response.body().get("module_id").getAsInt());

              JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();

              if (jsonArray.size() > 0) {

                for (int i = 0; i < jsonArray.size(); i++) {
                  // Each array element is converted to a Complaint2 independently, in server
                  // order.
                  Complaint2 complaint = new GsonBuilder().create()
                      .fromJson(jsonArray.get(i), Complaint2.class);
                  complaints.add(complaint);
                }
              }

              // A new adapter is attached even for an empty array, so an empty result shows an
              // empty list.
              adapter = new ComplaintSummaryAdapter(coordinatorLayout, ComplaintsSummary.this,
                  complaints);
              listView.setAdapter(adapter);
              adapter.notifyDataSetChanged();

              progressDialog.dismiss();
            } else {
              AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummary.this, true, "Sorry !",
                  jsonObject.get("message").getAsString().trim());
              progressDialog.dismiss();
            }
          } else {
            AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummary.this, true, "Sorry !",
                "Your session has been expired,\nPlease login again !");
            progressDialog.dismiss();
          }
        } catch (Exception e) {
          e.printStackTrace();
          progressDialog.dismiss();
        }
      }

      @Override public void onFailure(Call<JsonObject> call, Throwable e) {
        progressDialog.dismiss();
        // A cancel from onDestroy arrives here; returning skips the snackbar for a screen that is
        // closing.
        if (call.isCanceled()) {
          return;
        }

        call.cancel();
        e.printStackTrace();

        // The mapped error text decides between a connectivity notice and a generic failure
        // message.
        if (AppUtils.getErrorMessage(e).equals("Please check your internet !")) {
          AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummary.this, true, "Info !",
              "Please check your internet !");
        } else {
          AppUtils.showSnackbar(coordinatorLayout, ComplaintsSummary.this, true, "Sorry !",
              "Something went wrong !");
        }
      }
    });
  }
}
