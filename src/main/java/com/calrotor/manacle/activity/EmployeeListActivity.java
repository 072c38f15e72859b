/*
 * Lists the attendance records from the "attendanceList" extra and opens EmployeeDetailActivity
 * for a tapped row, passing that record and the "roleList" extra. The "date" extra becomes the
 * action bar title, and this screen hides the count text and floating button of the shared list
 * layout.
 */
package com.calrotor.manacle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.EmployeeListAdapter;
import com.calrotor.manacle.model.AttendanceRecord;
import com.calrotor.manacle.model.StaffReport;

import java.util.ArrayList;

public class EmployeeListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Static, so these are shared by every instance and keep the last values read in onCreate even
     * after this screen closes.
     */
    static public String headerText = "",dateText = "";
    FloatingActionButton fab;
    TextView countTextView;
    ArrayList<AttendanceRecord> attendanceList;
    ArrayList<StaffReport> roleList;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        headerText = getIntent().getStringExtra("header");
        dateText = getIntent().getStringExtra("date");
        getSupportActionBar().setTitle(dateText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        attendanceList = (ArrayList<AttendanceRecord>) getIntent().getSerializableExtra("attendanceList");
        roleList = (ArrayList<StaffReport>) getIntent().getSerializableExtra("roleList");
        countTextView = (TextView) findViewById(R.id.tv_count);
        countTextView.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The adapter receives the same list that onItemClick indexes, so row position i maps
        // directly to attendanceList.get(i).
        EmployeeListAdapter adapter = new EmployeeListAdapter(attendanceList,this);
        listView.setAdapter(adapter);
        fab.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it gets the same slide animation as
                // the back button.
                onBackPressed();
                return true;

            default: return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The detail screen needs the whole role list, not just this record, because it finds the
        // role name by searching every role for the employee's id.
        Intent intent = new Intent(this,EmployeeDetailActivity.class);
        intent.putExtra("employee_detail",attendanceList.get(i));
        intent.putExtra("roleList",roleList);
        startActivity(intent);
    }
}
