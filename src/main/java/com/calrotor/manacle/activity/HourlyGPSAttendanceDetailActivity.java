package com.calrotor.manacle.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.HourlyDetailAdapter;
import com.calrotor.manacle.model.HourlyLog;
import com.calrotor.manacle.model.VisitorModel;

import java.util.ArrayList;

/**
 * Shows the GPS logs of one hour that HourlyGPSAttendance passes: its time under "time" and the
 * HourlyLog under "hourly_logs_list".
 */
public class HourlyGPSAttendanceDetailActivity extends AppCompatActivity {

    TextView timeText, totalText, noDataText;
    ListView logList;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly_gpsattendance_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hourly GPS Attendance");

        timeText = (TextView) findViewById(R.id.tv_time);
        totalText = (TextView) findViewById(R.id.total_attendance_count);
        noDataText = (TextView) findViewById(R.id.no_data_found_text_view);
        logList = (ListView) findViewById(R.id.listViewHourlyDetail);

        HourlyLog hourlyLog = (HourlyLog) getIntent().getSerializableExtra("hourly_logs_list");
        String time = getIntent().getStringExtra("time");
        if (time == null && hourlyLog != null) {
            time = hourlyLog.getTime();
        }
        timeText.setText("Time: " + (time != null ? time : ""));

        // A missing extra or an hour without logs shows the empty text instead of the list.
        ArrayList<VisitorModel> logs = hourlyLog != null ? hourlyLog.getHourlyLogs() : null;
        if (logs == null) {
            logs = new ArrayList<>();
        }
        totalText.setText(String.valueOf(logs.size()));
        if (logs.isEmpty()) {
            logList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
            logList.setAdapter(new HourlyDetailAdapter(this, logs));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen with the same animation as the back button.
        if (item.getItemId() == android.R.id.home) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
