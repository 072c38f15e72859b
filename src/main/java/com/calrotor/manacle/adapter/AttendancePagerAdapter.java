/*
 * Supplies the pages of a view pager, each a new PtuListFragment built from one of three
 * StaffReport lists given at construction. Positions 0, 1 and 2 map to the all, present and absent
 * lists, and any other position yields null. Every page also gets the date and, as its role list,
 * the present list. The page count comes straight from the constructor.
 */
package com.calrotor.manacle.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calrotor.manacle.fragment.PtuListFragment;
import com.calrotor.manacle.model.StaffReport;

import java.util.ArrayList;

public class AttendancePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Reported to the pager as given; getItem builds pages only for positions 0 to 2.
     */
    int count;
    ArrayList<StaffReport> presentList;
    ArrayList<StaffReport> allList;
    ArrayList<StaffReport> absentList;
    String date;

    public AttendancePagerAdapter(FragmentManager fm, int count,ArrayList<StaffReport>presentList,
                                  ArrayList<StaffReport>allList,ArrayList<StaffReport>absentList,String date) {
        super(fm);
        this.count=count;
        this.presentList = presentList;
        this.allList = allList;
        this.absentList = absentList;
        this.date = date;
    }

    @Override
    public Fragment getItem(int position) {
        // Arguments for the list fragment
        Bundle bundle = new Bundle();

        PtuListFragment ptuListFragment = new PtuListFragment();
        // Set in every non-default case before it is used, because the default case returns early.
        ArrayList<StaffReport> arrayList;

        // Pass arguments to fragment based on position
        switch (position) {
            case 0:
                arrayList = allList;
                // The same "attendanceList" key is used for every page, so the fragment reads its
                // list the same way whatever its position.
                bundle.putSerializable("attendanceList", arrayList);
                break;
            case 1:
                arrayList = presentList;
                bundle.putSerializable("attendanceList", arrayList);
                break;
            case 2:
                arrayList = absentList;
                bundle.putSerializable("attendanceList", arrayList);
                break;
            default:
                return null;
        }
        // The header is the first report's title; an empty list
        // puts no header.
        if (!arrayList.isEmpty()) {
            bundle.putString("header", arrayList.get(0).getTitle());
        }
        bundle.putString("date",date);
        // Every page's roleList is the present list, whichever list that page shows.
        bundle.putSerializable("roleList",presentList);
        ptuListFragment.setArguments(bundle);
        return ptuListFragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
