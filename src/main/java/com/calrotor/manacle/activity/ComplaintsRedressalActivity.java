/*
 * Menu of complaint redressal views whose rows depend on the user's role, plus a bottom sheet of
 * time ranges for SLA violations. onCreate builds parallel titles and icons lists and handles row
 * taps. Row 0 toggles the sheet, the last row opens ComplaintsCategoryActivity, and the rest store
 * a view_type preference and open ComplaintRedressalGraphActivity with the row title. Picking a
 * range in the sheet collapses it and opens SLAViolationActivity with a day offset. Back collapses
 * an expanded sheet before it closes the screen.
 */
package com.calrotor.manacle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ContentListAdapter3;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class ComplaintsRedressalActivity extends AppCompatActivity implements View.OnClickListener {
    CoordinatorLayout coordinatorLayout;
    ListView listView;
    /**
     * titles and icons are parallel lists: index n of each describes row n of the adapter.
     */
    ArrayList<String> titles;
    ArrayList<Integer> icons;

    BottomSheetBehavior bottomSheet;
    LinearLayout bottomLayout;

    private void toggleBottomSheet() {
        // Any state other than expanded, including collapsed or one still settling, expands the
        // sheet; an expanded sheet collapses.
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void collapseBottomSheet() {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded sheet; only a second press, with the sheet closed,
        // finishes the screen.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    @Override
    public void onClick(View v) {
        // The sheet is collapsed before leaving so that it is closed when the user returns.
        collapseBottomSheet();

        Intent i = new Intent(this, SLAViolationActivity.class);
        // Tapping Last week sends aging_filter -6 and Today sends 0. Only these four views are
        // registered, so one case always sets the extra.
        int agingFilter = 0;
        // Offset in days for the SLA violation filter
        switch (v.getId()) {
            case R.id.text_view_today:
                agingFilter = 0;
                i.putExtra("aging_filter", agingFilter);
                break;

            case R.id.text_view_yesterday:
                agingFilter = -1;
                i.putExtra("aging_filter", agingFilter);
                break;

            case R.id.text_view_last_week:
                agingFilter = -6;
                i.putExtra("aging_filter", agingFilter);
                break;

            case R.id.text_view_last_month:
                agingFilter = -30;
                i.putExtra("aging_filter", agingFilter);
                break;
        }

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_redressal);

        listView = (ListView) findViewById(R.id.list_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottomLayout.findViewById(R.id.text_view_today).setOnClickListener(this);
        bottomLayout.findViewById(R.id.text_view_yesterday).setOnClickListener(this);
        bottomLayout.findViewById(R.id.text_view_last_week).setOnClickListener(this);
        bottomLayout.findViewById(R.id.text_view_last_month).setOnClickListener(this);

        bottomSheet = BottomSheetBehavior.from(bottomLayout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Complaint Redressal");

        titles = new ArrayList<>();
        icons = new ArrayList<>();

        // Declared final so the row listener can read it. Role 1 gets four rows in all and every
        // other role gets six.
        final int roleId = AppUtils.getUserProfile(this).getRoleId();

        if (roleId == 1) {
            titles.add("SLA Violation");
            icons.add(R.drawable.icon_sla_violation);

            titles.add("All Complaints");
            icons.add(R.drawable.icon_complaint);
        } else {
            titles.add("SLA Violation");
            icons.add(R.drawable.icon_sla_violation);

            titles.add("Complaints Assign to me");
            icons.add(R.drawable.icon_assign_to_me);

            titles.add("Complaints that I have closed");
            icons.add(R.drawable.icon_assign_cancel);

            titles.add("Complaints Assigned by me");
            icons.add(R.drawable.icon_project_reports);
        }
        titles.add("Bookmarks");
        icons.add(R.drawable.icon_bookmark);
        // Added after Bookmarks so the rows above keep their positions; it is always the last row.
        titles.add("Complaints by Category");
        icons.add(R.drawable.icon_complaint);

        ContentListAdapter3 adapter = new ContentListAdapter3(this, titles, icons);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Every row except the first collapses the sheet; row 0 toggles it instead and
                // opens nothing.
                if (position != 0) {
                    collapseBottomSheet();
                }

                Intent i = null;

                // Role 1 rows: 0 SLA Violation, 1 All Complaints (view_type 5), 2 Bookmarks
                // (view_type 4), 3 Complaints by Category.
                if (roleId == 1) {
                    switch (position) {
                        case 0:
                            toggleBottomSheet();
                            break;

                        case 1:
                            i = new Intent(ComplaintsRedressalActivity.this, ComplaintRedressalGraphActivity.class);
                            // The chosen view goes out through AppUtils.savePreference under "view_type",
                            // not as an intent extra.
                            AppUtils.savePreference(ComplaintsRedressalActivity.this, "view_type", 5);
                            break;

                        case 2:
                            i = new Intent(ComplaintsRedressalActivity.this, ComplaintRedressalGraphActivity.class);
                            AppUtils.savePreference(ComplaintsRedressalActivity.this, "view_type", 4);
                            break;
                    }
                } else {
                    // Other roles: 1 assign to me (view_type 1), 2 closed (2), 3 assigned by me
                    // (3), 4 Bookmarks (4), 5 Complaints by Category. Bookmarks uses view_type 4
                    // for both roles.
                    switch (position) {
                        case 0:
                            toggleBottomSheet();
                            break;

                        case 1:
                            i = new Intent(ComplaintsRedressalActivity.this, ComplaintRedressalGraphActivity.class);
                            AppUtils.savePreference(ComplaintsRedressalActivity.this, "view_type", 1);
                            break;

                        case 2:
                            i = new Intent(ComplaintsRedressalActivity.this, ComplaintRedressalGraphActivity.class);
                            AppUtils.savePreference(ComplaintsRedressalActivity.this, "view_type", 2);
                            break;

                        case 3:
                            i = new Intent(ComplaintsRedressalActivity.this, ComplaintRedressalGraphActivity.class);
                            AppUtils.savePreference(ComplaintsRedressalActivity.this, "view_type", 3);
                            break;

                        case 4:
                            i = new Intent(ComplaintsRedressalActivity.this, ComplaintRedressalGraphActivity.class);
                            AppUtils.savePreference(ComplaintsRedressalActivity.this, "view_type", 4);
                            break;
                    }
                }

                // This check runs after the switches, so the last row's intent wins. For role 1
                // that row is position 3, which no case handles; for other roles it is position 5.
                if (position == titles.size() - 1) {
                    i = new Intent(ComplaintsRedressalActivity.this, ComplaintsCategoryActivity.class);
                }
                // Row 0 leaves i null, so nothing starts; every other row passes its visible title
                // as the "title" extra.
                if (i != null) {
                    i.putExtra("title", titles.get(position));
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });
    }
}
