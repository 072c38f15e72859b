/*
 * Shows the signed-in user's attendance for one month: a pie chart of IN and OUT shares, check-in
 * and check-out totals, and a list of the individual records. initViews sets the period to the
 * current month. onResume fetches the logs over Retrofit when the device is connected, and
 * choosing another month in the picker dialog updates the period and fetches again. The period and
 * the header label are static fields, so every instance shares them. onDestroy releases the static
 * label view.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.AttendanceAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.AttendanceRecord2;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.MonthYearPickerDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat, SetTextI18n")
public class AttendanceLogActivity extends AppCompatActivity
        implements View.OnClickListener, OnChartValueSelectedListener, NetworkUtils.ConnectivityListener {


    /**
     * Formats the header label as the full month name, a comma and the year.
     */
    public static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");
    /**
     * The year and 1-based month of the period shown; loadAttendanceLogs sends them to the server.
     */
    static int year;
    /**
     * Not assigned anywhere in this class, so it stays 0, which the date string in initViews
     * relies on.
     */
    static int day;
    /**
     * A static view reference; onDestroy clears it so it does not outlive this screen.
     */
    static TextView dateText;
    static int month;
    ListView logListView;
    TextView userNameText;
    CoordinatorLayout coordinatorLayout;
    ArrayList<AttendanceRecord2> attendanceLogs;

    TextView checkInText;
    TextView checkOutText;
    PieChart pieChart;

    PieDataSet pieDataSet;
    PieData pieData;
    String message = "";

    UserProfile currentUser;
    OfficerApiService apiService;
    /**
     * Per-load tallies of records with status 0, status 1 and any other status.
     */
    int case0Count, case1Count, otherCount;
    ArrayList<String> legendLabels;
    private SimpleDraweeView profileImage;

    public AttendanceLogActivity() {
        attendanceLogs = new ArrayList<>();
    }

    /**
     * Shows a progress dialog and requests the logs for the static month and year. Every branch of
     * the callback closes the dialog. The list, tallies and chart are all rebuilt from the
     * response.
     */
    private void loadAttendanceLogs() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading_dialog_msg));
        pd.show();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.getAttendanceLogs(month, year, currentUser.getId(), "Bearer  " + AppUtils.getAuthToken(this), "application/json");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject mainObj = response.body();
                // A null body, as for a non-success HTTP response, shows the HTTP reason text
                // instead.
                if (mainObj == null) {
                    pd.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, AttendanceLogActivity.this, true, "Alert !", response.message());
                    return;
                }
                boolean isResponseTrue = mainObj.get("response").getAsBoolean();

                // Reset before filling so that reloading a month does not add to the previous
                // month's records.
                attendanceLogs.clear();
                case1Count = case0Count = otherCount = 0;
                List<Entry> values = new ArrayList<>();
                if (isResponseTrue) {

                    JsonArray logsJsonArray = mainObj.get("attendance_logs").getAsJsonArray();
                    if (logsJsonArray.size() > 0) {

                        for (int i = 0; i < logsJsonArray.size(); i++) {

                            AttendanceRecord2 record = new com.google.gson.GsonBuilder().create().fromJson(logsJsonArray.get(i), AttendanceRecord2.class);
                            attendanceLogs.add(record);

                            // Status 1 is shown as IN and status 0 as OUT; any other value is only
                            // counted.
                            switch (record.getStatus()) {
                                case 0:
                                    case0Count++;
                                    break;
                                case 1:
                                    case1Count++;
                                    break;
                                default:
                                    otherCount++;
                                    break;
                            }

                        }

                        // Entry(value, xIndex): index 0 carries the status-1 count under the "IN"
                        // label and index 1 the status-0 count under "OUT". Other statuses are
                        // left out of the chart. Because setUsePercentValues is on, 6 IN and 2 OUT
                        // draw as 75% and 25%.
                        values.add(new Entry(case1Count, 0));
                        values.add(new Entry(case0Count, 1));

                        int[] colors = {Color.rgb(29, 148, 85), Color.rgb(201, 50, 50)};

                        pieDataSet = new PieDataSet(values, "Attendance Logs Record");
                        legendLabels = new ArrayList<>();
                        legendLabels.add("IN");
                        legendLabels.add("OUT");

                        pieData = new PieData(legendLabels, pieDataSet);

                        pieData.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());

                        pieChart.setData(pieData);
                        pieChart.setDescription("");
                        pieChart.setDrawHoleEnabled(false);
                        pieChart.setTransparentCircleRadius(25f);
                        pieChart.setHoleRadius(25f);

                        pieData.setValueTextSize(12f);
                        pieData.setValueTextColor(Color.WHITE);
                        pieDataSet.setColors(colors);
                        pieData.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        pieChart.animateXY(1400, 1400);
                        pieChart.getLegend().setEnabled(false);

                        // Each total subtracts the opposite tally from all records. Example: 6
                        // status-1, 2 status-0 and 1 other gives size 9, so check out is 9 - 6 = 3
                        // and check in is 9 - 2 = 7; records with other statuses add to both
                        // totals.
                        String checkOutCount = String.valueOf(attendanceLogs.size() - case1Count);
                        String checkInCount = String.valueOf(attendanceLogs.size() - case0Count);
                        checkInText.setText(" Check In: " + checkInCount);
                        checkOutText.setText(" Check Out: " + checkOutCount);

                        AttendanceAdapter attendanceAdapter = new AttendanceAdapter(attendanceLogs, AttendanceLogActivity.this);
                        logListView.setAdapter(attendanceAdapter);
                        pd.cancel();
                    } else {
                        // A successful response with no records resets the labels, empties the
                        // chart and removes the list.
                        checkInText.setText("Check in");
                        checkOutText.setText("Check out");
                        pieChart.clear();
                        logListView.setAdapter(null);
                        pd.dismiss();
                    }
                } else {
                    checkInText.setText("Check in");
                    checkOutText.setText("Check out");

                    // A false response draws one placeholder slice of 100 labelled "NA" in blue,
                    // then shows the server's message field.
                    List<String> legendNA = new ArrayList<>();
                    List <Entry> pieNA = new ArrayList <> ();

                    int[] colorNA = {Color.rgb(0, 109, 240)};

                    pieNA.add(new Entry(100f, 0));
                    legendNA.add("NA");

                    pieDataSet = new PieDataSet(pieNA, "");
                    pieData = new PieData(legendNA, pieDataSet);
                    pieData.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());

                    pieChart.setData(pieData);
                    pieData.setValueTextSize(12f);

                    pieData.setValueTextColor(Color.WHITE);
                    pieData.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    pieDataSet.setColors(colorNA);
                    pieChart.animateXY(1400, 1400);
                    pieChart.getLegend().setEnabled(false);

                    logListView.setAdapter(null);
                    case1Count = 0;
                    String msg= response.body().get("message").getAsString().trim();
                    AppUtils.showSnackbar(coordinatorLayout, AttendanceLogActivity.this, true, "Sorry !", msg);
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // On a network or parse failure, the dialog is closed and a readable error message
                // is shown.
                call.cancel();
                pd.dismiss();
                t.printStackTrace();
                String error = AppUtils.getErrorMessage(t);
                AppUtils.showSnackbar(coordinatorLayout, AttendanceLogActivity.this, true, "Alert !", error);
            }
        });

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onConnectivityChanged(int status) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Binds the views, turns on percentage values for the chart, sets the period to the current
     * month and writes the header label.
     */
    public void initViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        logListView = (ListView) findViewById(R.id.lv_attendanceLog);
        dateText = (TextView) findViewById(R.id.tv_date);
        userNameText = (TextView) findViewById(R.id.tv_user_name);

        checkInText = (TextView) findViewById(R.id.IV_check_in);
        checkOutText = (TextView) findViewById(R.id.TV_check_out);

        pieChart = (PieChart) findViewById(R.id.piechart);
        pieChart.setUsePercentValues(true);
        //Get current date
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so the stored month is 1 to 12.
        month = c.get(Calendar.MONTH) + 1;

        // day 0 of the following month is parsed leniently as the last day of the current month
        String dateStr = "" + year + "-" + (month + 1) + "-" + day;
        // The default lenient parsing rolls over out-of-range fields. With month 12 the string is
        // "year-13-0", which resolves to the last day of December of that year, so the header
        // names the current month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateText.setText(getResources().getString(R.string.select_month) + " " + monthFormat.format(date));
        dateText.setOnClickListener(this);
    }

    /**
     * Leaves straight away with the slide animation, without calling super.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_date:
                final MonthYearPickerDialog mpd = new MonthYearPickerDialog(this);
                mpd.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String month = String.valueOf(mpd.getMonth() + 1);
                        String yearMonth = mpd.getMonthName() + "," + mpd.getYear();

                        SimpleDateFormat input = new SimpleDateFormat("MMMM,yyyy");
                        try {
                            // The static fields are updated before the reload, because
                            // loadAttendanceLogs reads them.
                            AttendanceLogActivity.month = mpd.getMonth() + 1;
                            AttendanceLogActivity.year = mpd.getYear();
                            // Parsing and then formatting with "MMMM,yyyy" renders the picked
                            // month name and year in that pattern, with no space after the comma.
                            AttendanceLogActivity.dateText.setText(AttendanceLogActivity.this.getResources().getString(R.string.select_month) + " " + input.format(input.parse(yearMonth)));
                            loadAttendanceLogs();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mpd.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendancelog);

        getSupportActionBar().setTitle("Attendance Log");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loaded here because onCreate runs before onResume, whose request needs this user's id.
        currentUser = AppUtils.getUserProfile(this);

        profileImage = (SimpleDraweeView) findViewById(R.id.view_profile_image);

        initViews();
        pieChart.setOnChartValueSelectedListener(this);

        // The profile image URL is the image base URL followed by the stored image path.
        Uri uri = Uri.parse(ApiClient.IMAGE_BASE_URL + AppUtils.getUserProfile(this).getProfileImage());
        profileImage.setImageURI(uri);

        userNameText.setText(AppUtils.getUserProfile(this).getFirstName() + " " + AppUtils.getUserProfile(this).getLastName());
        userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AttendanceLogActivity.this, ViewUserProfileActivity.class);
                intent.putExtra("user_id", AppUtils.getUserProfile(AttendanceLogActivity.this).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cleared only when the static field still points at this screen's own view, so a view set
        // by a newer instance is left alone.
        if (dateText != null && dateText == findViewById(R.id.tv_date)) {
            dateText = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregisters while hidden; onResume registers this screen again.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MyApplication.getInstance().setEventListener(this);
        // Logs are fetched again on every resume, but only when connected; otherwise the
        // connectivity status is shown.
        int statusCode = NetworkUtils.getConnectivityStatus(this);
        if (statusCode != AppConstants.TYPE_NOT_CONNECTED) {
            loadAttendanceLogs();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, statusCode);
        }
    }
}
