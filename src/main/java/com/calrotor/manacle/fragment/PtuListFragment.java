/*
 * Lists staff report entries passed in through arguments and opens an attendance screen for the
 * entry that is tapped. onCreate copies "header", "date", "attendanceList" and "roleList" from the
 * arguments into fields, and onCreateView, which the framework calls afterwards, binds the list to
 * AttendanceAdapter2 and installs the click handler. On a tap, the entry's attendance records are
 * sent on to EmployeeListActivity together with the role list, header and date; if the entry has
 * no records, a snackbar says nothing is available.
 */
package com.calrotor.manacle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.AttendanceAdapter2;
import com.calrotor.manacle.activity.EmployeeListActivity;
import com.calrotor.manacle.activity.StaffReportActivity;
import com.calrotor.manacle.model.AttendanceRecord;
import com.calrotor.manacle.model.StaffReport;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class PtuListFragment extends Fragment {
    ListView listView;

    String header;
    String date;
    /**
     * Sent on to EmployeeListActivity on each tap without being read here.
     */
    ArrayList<StaffReport> roleList;

    /**
     * Backs the list, so list positions index straight into it.
     */
    ArrayList<StaffReport> attendanceList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_fragment_ptu_activity, container, false);
        listView= (ListView) rootView.findViewById(R.id.view_fragment_ptu);

        // An empty list leaves the view without an adapter; the list must not be null, because
        // onCreate sets it from the arguments.
        if (attendanceList.isEmpty()) {
            listView.setAdapter(null);
        } else {
            AttendanceAdapter2 attendanceAdapter=new AttendanceAdapter2(attendanceList,getActivity());
            listView.setAdapter(attendanceAdapter);
            attendanceAdapter.notifyDataSetChanged();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the records of the tapped entry only; an empty list shows the snackbar
                // instead of opening the next screen.
                ArrayList<AttendanceRecord> attendanceRecords=attendanceList.get(position).getAttendanceList();
                if(attendanceRecords.size()>0){
                    Intent intent=new Intent(getActivity(), EmployeeListActivity.class);
                    intent.putExtra("attendanceList", attendanceRecords);
                    intent.putExtra("roleList", roleList);
                    intent.putExtra("header",header);
                    intent.putExtra("date",date);
                    startActivity(intent);
                }else{
                    // The snackbar is anchored on StaffReportActivity's static coordinatorLayout,
                    // so that activity's layout must already be bound.
                    AppUtils.showSnackbar(StaffReportActivity.coordinatorLayout,getActivity(), true, "Sorry !", "No Data Available !");
                }

            }
        });
        return rootView;
    }

    /**
     * Arguments are required: all four keys are read with no null check on the bundle, and both
     * lists are cast to ArrayList<StaffReport>.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header= getArguments().getString("header");
        date= getArguments().getString("date");
        attendanceList = (ArrayList<StaffReport>) getArguments().getSerializable("attendanceList");
        roleList = (ArrayList<StaffReport>) getArguments().getSerializable("roleList");
    }


}
