package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.AttendancePagerAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.StaffReport;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the attendance report for one date, split across the Circle, Role and Department tabs. The
 * date starts as today, and each newly picked date loads the report again.
 */
@SuppressLint("SetTextI18n")
public class StaffReportActivity extends AppCompatActivity implements View.OnClickListener
        , NetworkUtils.ConnectivityListener {



    TabLayout tabLayout;

    ArrayList<StaffReport> roleList = new ArrayList<StaffReport>();
    ArrayList<StaffReport> circleList = new ArrayList<StaffReport>();
    ArrayList<StaffReport> departmentList = new ArrayList<StaffReport>();
    ImageView dateIcon;

    AttendancePagerAdapter reportPagerAdapter;
    ViewPager viewPager;
    TextView dateText,totalCountText;
    UserProfile session;
    ProgressDialog loadingDialog;
    OfficerApiService apiService;
    /**
     * selectedMonth keeps the zero-based Calendar month, so it is written out as selectedMonth +
     * 1. A stored month of 0 appears as 1 in the date string.
     */
    private int selectedYear, selectedMonth, selectedDay;

    /**
     * This field is static, so every instance shares it. Each initViews call points it at that
     * activity's layout, and the snackbars use whichever layout was set last.
     */
    public static CoordinatorLayout coordinatorLayout;
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // These fields hold the picked date. loadReport does not read them; it reads
                    // the date back from dateText.
                    selectedYear = year;
                    selectedMonth = monthOfYear;
                    selectedDay = dayOfMonth;
                    dateText.setText(" " + AppUtils.formatDate(selectedYear + "-"
                            + (selectedMonth + 1) + "-" + selectedDay));
                    // loadReport parses the date out of dateText, so the text must be set before
                    // this call.
                    loadReport();
                }
            };

    @Override
    public void onConnectivityChanged(int type) {
        AppUtils.showConnectivityStatus(coordinatorLayout, this, type);
    }

    // Setup UI widgets
    void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        dateText = (TextView) findViewById(R.id.tv_date);
        dateIcon = (ImageView) findViewById(R.id.iv_date);
        totalCountText = (TextView) findViewById(R.id.tv_totalCount);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Circle"));
        tabLayout.addTab(tabLayout.newTab().setText("Role"));
        tabLayout.addTab(tabLayout.newTab().setText("Department"));
        tabLayout.setTabGravity(0);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // This runs after onCreate has filled selectedYear, selectedMonth and selectedDay, so the
        // first date shown is today.
        dateText.setText(" " + AppUtils.formatDate(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay));
        // Assign click listeners to views
        dateIcon.setOnClickListener(this);
    }

    /**
     * Fetches attendance for the date shown in dateText. It shows the blocking dialog and empties
     * all three lists before sending the request. A failed or rejected request therefore leaves
     * the lists empty.
     */
    public void loadReport() {
        loadingDialog.show();

        roleList.clear();
        circleList.clear();
        departmentList.clear();

        // The date is taken from the displayed text. Whatever AppUtils.formatDate writes must be
        // something AppUtils.toDbDate can parse.
        String apiDate = AppUtils.toDbDate(dateText.getText().toString().trim());


        apiService = ApiClient.getClient().create(OfficerApiService.class);
        retrofit2.Call<JsonObject> mService = apiService.getAttendance("Bearer  " + AppUtils.getAuthToken(this),
                "application/json", session.getId(), apiDate);
        mService.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                final int code = response.code();
                Log.i("Civic_Officer", "code:" + code);
                // Any status other than 200 is reported as an expired session.
                if (code == 200) {
                    JsonObject jsonObject = response.body();
                    String resp = jsonObject.get("response").getAsString().trim();
                    // "response" is compared as text, ignoring case. Any other value removes the
                    // pages and reports that no data was found.
                    if (resp.equalsIgnoreCase("true")) {

                        totalCountText.setText(String.valueOf(jsonObject.get("total_attendance").getAsInt()));

                        JsonArray roleJsonArray = jsonObject.get("role").getAsJsonArray();

                        // An empty array skips the loop and leaves that list empty.
                        if (roleJsonArray.size() > 0) {
                            for (int i = 0; i < roleJsonArray.size(); i++) {
                                StaffReport staffReport = new GsonBuilder().create().fromJson(roleJsonArray.get(i), StaffReport.class);
                                roleList.add(staffReport);
                            }
                        }

                        JsonArray circleJsonArray = jsonObject.get("circle").getAsJsonArray();
                        if (circleJsonArray.size() > 0) {
                            for (int i = 0; i < circleJsonArray.size(); i++) {
                                StaffReport staffReport = new GsonBuilder().create().fromJson(circleJsonArray.get(i), StaffReport.class);
                                circleList.add(staffReport);
                            }
                        }
                        JsonArray departmentJsonArray = jsonObject.get("department").getAsJsonArray();
                        if (departmentJsonArray.size() > 0) {
                            for (int i = 0; i < departmentJsonArray.size(); i++) {
                                StaffReport staffReport = new GsonBuilder().create().fromJson(departmentJsonArray.get(i), StaffReport.class);
                                departmentList.add(staffReport);
                            }
                        }


                        // This runs on every successful load. setOnTabSelectedListener below
                        // replaces the tab listener set by the previous load.
                        viewPager.clearOnPageChangeListeners();
                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                viewPager.setCurrentItem(tab.getPosition());
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                        // The adapter is rebuilt with the refreshed lists. The tab count is the
                        // three tabs added in initViews.
                        reportPagerAdapter =
                                new AttendancePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),
                                        roleList, circleList, departmentList,dateText.getText().toString().trim());
                        viewPager.setAdapter(reportPagerAdapter);
                        reportPagerAdapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    } else {
                        // Removing the adapter stops pages from the previous date being shown for
                        // a date that has no data.
                        viewPager.setAdapter(null);
                        loadingDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, StaffReportActivity.this,
                                true, "Sorry !", "No data found !");
                    }
                } else {
                    loadingDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, StaffReportActivity.this,
                            true, "Sorry !", "Your session has been expired,\nPlease login again !");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                call.cancel();
                loadingDialog.dismiss();
                t.printStackTrace();
                // Connection failures are recognised only by this exact text from
                // AppUtils.getErrorMessage. If that text changes there, they fall into the generic
                // message.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, StaffReportActivity.this,
                            true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, StaffReportActivity.this,
                            true, "Sorry !", "Something went wrong !");
                }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_date:
                // The id 1111 must match the case in onCreateDialog. The framework creates a
                // managed dialog once and reuses it after that.
                showDialog(1111);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staffreport);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Staff Report");

        session = AppUtils.getUserProfile(this);

        final Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        loadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        loadingDialog.setMessage(getString(R.string.loading_dialog_msg));
        // The dialog cannot be cancelled, so every branch of the loadReport callbacks must dismiss
        // it. Otherwise the screen stays blocked.
        loadingDialog.setCancelable(false);


        initViews();
    }

    @Override
    protected void onDestroy() {
        if (coordinatorLayout == findViewById(R.id.coordinatorLayout)) {
            coordinatorLayout = null;
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1111:
                DatePickerDialog dialog = new DatePickerDialog(this,
                        R.style.DialogSlideAnim, dateSetListener,
                        selectedYear, selectedMonth, selectedDay);
                // Dates later than now cannot be picked.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                return dialog;
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen for connectivity changes each time it comes to the foreground.
        MyApplication.getInstance().setEventListener(this);
        int connectionCode = NetworkUtils.getConnectivityStatus(this);
        // loadReport runs only when the status differs from AppConstants.TYPE_NOT_CONNECTED. In the other
        // case the status is shown and nothing loads.
        if (connectionCode != AppConstants.TYPE_NOT_CONNECTED) {
            loadReport();
        } else {
            loadingDialog.dismiss();
            AppUtils.showConnectivityStatus(coordinatorLayout, this, connectionCode);
        }
    }


}
