/*
 * Shows one user's hourly GPS attendance logs for a chosen day and opens a detail screen for a
 * tapped hour. The date shown in the header text is the only input to each fetch: onCreate and the
 * date picker both write that text, and then fetchAttendance reads it back, converts it, and
 * requests the logs. A successful response is parsed into HourlyLog objects, which replace
 * hourlyLogs, feed a new list adapter, and are summed into the total attendance count. The item
 * click handler reads from that same hourlyLogs list by position.
 */
package com.calrotor.manacle.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.HourlyGpsAttendanceAdapter;
import com.calrotor.manacle.model.HourlyLog;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HourlyGPSAttendance extends AppCompatActivity {

    TextView dateText, totalAttendanceText;
    ImageView dateIcon;
    ListView attendanceList;
    Calendar calendar;

    CoordinatorLayout coordinatorLayout;
    /**
     * Assigned only inside the fetch callback, either to the parsed logs or to an empty list when
     * the server reports failure. It must be the same list the adapter was built from, so that
     * list positions match.
     */
    ArrayList<HourlyLog> hourlyLogs;
    OfficerApiService apiService;

    String userId = "";

    /**
     * Starts empty but is replaced in onCreate by the intent extra, which is null if the caller
     * did not supply one. It is handed unchanged to every adapter this screen builds.
     */
    ArrayList<Integer> contentIconList;
    private String formattedDate;

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, and the slide transition is then applied to
        // that exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly_gpsattendance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hourly GPS Attendance");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        dateText = (TextView) findViewById(R.id.select_date);
        dateIcon = (ImageView) findViewById(R.id.iv_date_icon);
        attendanceList = (ListView) findViewById(R.id.listViewListHourly);
        totalAttendanceText = (TextView) findViewById(R.id.total_attendance_count);

        contentIconList = new ArrayList<>();
        calendar = Calendar.getInstance();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The profile id is kept as a string because it is sent as a request parameter on every
        // fetch.
        userId = String.valueOf(AppUtils.getUserProfile(HourlyGPSAttendance.this).getId());

        contentIconList = getIntent().getIntegerArrayListExtra("content_icon_list");

        // Today's date is written into the header before the first fetch, because fetchAttendance
        // takes its date from this text rather than from calendar.
        formattedDate = String.valueOf(new SimpleDateFormat("MMM dd, yyyy").format(calendar.getTime()));
        dateText.setText(formattedDate);
        fetchAttendance();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so the value is stored
                // without adjustment.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The text must be updated before fetching, otherwise the request would still use
                // the previously shown date.
                updateDateText();
                fetchAttendance();
            }

        };

        dateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on whatever date calendar currently holds, so it reopens on the
                // last picked day.
                new DatePickerDialog(HourlyGPSAttendance.this,R.style.DialogSlideAnim, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        attendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent intent = new Intent(HourlyGPSAttendance.this, HourlyGPSAttendanceDetailActivity.class);
                // The position indexes hourlyLogs directly, so the handler relies on the adapter
                // having been built from that list.
                intent.putExtra("time", hourlyLogs.get(position).getTime());
                intent.putExtra("hourly_logs_list",hourlyLogs.get(position)) ;
                startActivity(intent);
            }
        });
    }

    private void updateDateText() {
        // The pattern matches the one used in onCreate, so toDbDate sees the same text shape
        // whichever path set it.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        dateText.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Each call shows a progress dialog, sends the displayed date and userId to the server, and
     * updates the list and total when the response arrives asynchronously.
     */
    private void fetchAttendance() {

        // Results collect in a fresh list, so the list on screen stays untouched until a
        // successful parse replaces it.
        final ArrayList<HourlyLog> fetchedLogs = new ArrayList<>();

        String date = AppUtils.toDbDate(dateText.getText().toString().trim());

        final ProgressDialog progressDialog = new ProgressDialog(HourlyGPSAttendance.this,R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.getHourlyAttendanceLogs("Bearer  " + AppUtils.getAuthToken(HourlyGPSAttendance.this),
                "application/json", userId, date);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int status = response.code();
                    Log.i("CityOfficer", "code:" + status);
                    if (status == 200) {
                        if (response.body() != null) {
                            JsonObject object = response.body();
                            // An HTTP 200 can still carry an application failure, and the body's
                            // "response" flag chooses between showing the data and showing the
                            // server's message.
                            boolean isSuccessful = object.get("response").getAsBoolean();
                            if (isSuccessful) {
                                JsonArray jsonArray = object.getAsJsonArray("data");
                                // When the call succeeds but returns no entries, the server
                                // message is shown, and the previous list and total stay on
                                // screen.
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {

                                        HourlyLog hourlyLog = new GsonBuilder().create().fromJson(jsonArray.get(i),HourlyLog.class);
                                        fetchedLogs.add(hourlyLog);

                                    }
                                    progressDialog.dismiss();
                                    hourlyLogs = fetchedLogs;
                                    HourlyGpsAttendanceAdapter adapter = new HourlyGpsAttendanceAdapter(HourlyGPSAttendance.this, hourlyLogs,contentIconList);
                                    attendanceList.setAdapter(adapter);

                                    // Set total attendance count
                                    int totalAttendance = 0;
                                    for (int i = 0; i< hourlyLogs.size(); i++) {
                                        totalAttendance = totalAttendance + hourlyLogs.get(i).getLogs().size();
                                    }
                                    totalAttendanceText.setText(String.valueOf(totalAttendance));
                                } else {
                                    progressDialog.dismiss();

                                    AppUtils.showSnackbar(coordinatorLayout, HourlyGPSAttendance.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                                }

                            } else {
                                progressDialog.dismiss();
                                // A failure flag clears the screen: the list gets an empty backing
                                // list, the count is set to 0, and the adapter is removed.
                                hourlyLogs = fetchedLogs;
                                totalAttendanceText.setText(String.valueOf("0"));
                                attendanceList.setAdapter(null);

                                AppUtils.showSnackbar(coordinatorLayout, HourlyGPSAttendance.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                            }

                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, HourlyGPSAttendance.this, true, "Sorry !", "Something went wrong !");
                        }

                    } else {
                        // Any status other than 200 is reported to the user as an expired session.
                        AppUtils.showSnackbar(coordinatorLayout, HourlyGPSAttendance.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception while parsing the body is logged and the dialog is closed,
                    // with no message shown to the user.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // This final dismiss runs after every branch, including the ones that already
                // dismissed the dialog.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures close the dialog and show the text that AppUtils derives from
                // the throwable.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, HourlyGPSAttendance.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow exits with the same transition as the back button.
        if (item.getItemId() == android.R.id.home) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
