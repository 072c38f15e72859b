/*
 * Shows project counts grouped by department, adds them into a total, and opens the project list
 * for a tapped department. onCreate reads the stored profile's id and calls loadProjects.
 * loadProjects shows a progress dialog and requests the summary from OfficerApiService. On a
 * successful response it fills the list through HourlyAttendanceAdapter and writes the total into
 * the header. The deptCounts field is both the adapter's data and the lookup for the row click
 * listener, so a tap is resolved against the most recently loaded list.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.HourlyAttendanceAdapter;
import com.calrotor.manacle.model.DeptCount;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;

public class ProjectsListCountActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    ListView listView;
    /**
     * Replaced with a new list on each load; the click listener's position indexes whichever list
     * is current.
     */
    ArrayList<DeptCount> deptCounts;
    OfficerApiService apiService;
    Calendar calendar;
    int deptId;
    /**
     * Holds the last parsed row.
     */
    private DeptCount deptCount;
    private CardView cardView;
    private TextView totalText, countText;
    /**
     * The sum of every row's count from the last successful load.
     */
    private int totalCount;
    private LinearLayout linearLayout;

    private void loadProjects() {
        // Each call starts with a fresh list, so rows from an earlier load are never mixed in.
        deptCounts = new ArrayList<>();
        deptCounts.clear();

        // The dialog is local and cannot be cancelled by the user; the callback captures it, so
        // only the callback can dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(ProjectsListCountActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        Call<JsonObject> summaryCall;
        String accessToken = AppUtils.getAuthToken(this);

        // The id read in onCreate is sent as the dept id argument of the summary request.
        summaryCall = apiService.getProjectSummaryList("Bearer  " + accessToken, "application/json", deptId);

        summaryCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int code = response.code();
                    Log.i("NDMC_Officer", "code:" + code);
                    // Only HTTP 200 goes on to parse the body; any other code, such as 401, is
                    // reported as an expired session.
                    if (code == 200) {
                        if (response.body() != null) {
                            JsonObject responseJson = response.body();
                            boolean success = responseJson.get("response").getAsBoolean();
                            if (success) {
                                JsonArray jsonArray = responseJson.getAsJsonArray("data");
                                // An empty data array leaves the list as it was and only shows the
                                // server's message.
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        deptCount = new GsonBuilder().create().fromJson(jsonArray.get(i), DeptCount.class);
                                        deptCounts.add(deptCount);
                                    }
                                    HourlyAttendanceAdapter hourlyAttendanceAdapter = new HourlyAttendanceAdapter(ProjectsListCountActivity.this, deptCounts);
                                    listView.setAdapter(hourlyAttendanceAdapter);
                                    totalCount = 0;
                                    // The total is the plain sum of the counts; rows of 4, 7 and
                                    // 2, for example, put 13 in countText.
                                    for (int j = 0; j < deptCounts.size(); j++) {
                                        totalCount = totalCount + deptCounts.get(j).getCount();
                                    }
                                    countText.setText(String.valueOf(totalCount));
                                    progressDialog.dismiss();

                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, ProjectsListCountActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                                }
                            } else {
                                // A server-reported failure detaches the adapter so that no
                                // earlier rows remain.
                                progressDialog.dismiss();
                                deptCounts.clear();
                                listView.setAdapter(null);
                                AppUtils.showSnackbar(coordinatorLayout, ProjectsListCountActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());

                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, ProjectsListCountActivity.this, true, "Sorry !", "Something went wrong, please try again !");

                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, ProjectsListCountActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // An exception thrown while reading the body, such as a missing "response" or
                    // "message" field, is printed and then only the dialog is closed.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Runs after every branch and after the catch block; dismissing a dialog that is
                // already closed does nothing.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();

                // The failure text comes straight from AppUtils.getErrorMessage for the throwable.
                AppUtils.showSnackbar(coordinatorLayout, ProjectsListCountActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly_gpsattendance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("View Projects");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        listView = findViewById(R.id.listViewListHourly);
        cardView = findViewById(R.id.cv_parent_view);
        countText = findViewById(R.id.total_attendance_count);
        totalText = findViewById(R.id.tv_total_text);
        linearLayout = findViewById(R.id.linear_layout);
        // The layout's card view is hidden, and the label beside countText names the sum that
        // loadProjects writes there.
        cardView.setVisibility(View.GONE);
        totalText.setText("Total Projects:");
        calendar = Calendar.getInstance();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The stored profile's own id is used as the department id for the summary request.
        deptId = AppUtils.getUserProfile(this).getId();

        loadProjects();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectsListCountActivity.this, ProjectListActivity.class);
                // The tapped row's dept id is passed under "dept_id", the same key
                // ProjectTrackingBookmark reads when it is launched.
                intent.putExtra("dept_id", deptCounts.get(position).getDeptId());
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                return true;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
