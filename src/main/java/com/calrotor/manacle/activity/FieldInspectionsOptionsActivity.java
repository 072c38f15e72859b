/*
 * Shows the field-inspection menu as a list of four icon-and-label options and sends each tap to
 * another screen. Create, Drafts and Send E-mail open their screens straight away. Reports expands
 * a bottom sheet of date choices, and a tap on one of those opens the inspection list with an
 * aging_filter extra. The list taps, the sheet's own taps and Back all share the bottom sheet's
 * state. Back collapses an expanded sheet before it will close the screen.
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
import com.calrotor.manacle.adapter.DraftsModuleAdapter;
import com.calrotor.manacle.model.Slot;

import java.util.ArrayList;
import java.util.List;

public class FieldInspectionsOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate from bottomLayout, so every method that reads it must run after onCreate
     * or it is null.
     */
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout bottomLayout;
    private ListView listView;
    /**
     * Built once in onCreate. Its order fixes the positions the item-click switch relies on, so
     * adding or reordering entries means changing the switch cases too.
     */
    private List<Slot> options;

    CoordinatorLayout coordinatorLayout;


    /**
     * Flips between expanded and collapsed. Any state other than expanded, such as hidden or
     * settling, counts as not expanded, so the sheet is set to expanded.
     */
    private void toggleBottomSheet() {
        bottomSheetBehavior.setState(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Acts only when the sheet is expanded, so calling it before every navigation leaves a
     * collapsed sheet untouched.
     */
    private void collapseBottomSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // With the sheet open, the first Back only collapses it. A second Back finishes the screen
        // with the slide animation.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }

    }

    @Override
    public void onClick(View v) {
        collapseBottomSheet();
        Intent intent = new Intent(this, FieldInspectionsListActivity.class);
        intent.putExtra("page_type", "simple_list");

        // Today sends 0, yesterday -1, last week -6 and last month -30. An id outside these cases
        // would start the list with no aging_filter extra.
        switch (v.getId()) {

            case R.id.text_view_today:
                intent.putExtra("aging_filter", 0);
                break;
            case R.id.text_view_yesterday:
                intent.putExtra("aging_filter", -1);

                break;
            case R.id.text_view_last_week:
                intent.putExtra("aging_filter", -6);

                break;
            case R.id.text_view_last_month:
                intent.putExtra("aging_filter", -30);

                break;

        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain list_view, coordinatorLayout and bottom_layout with the four
        // date text views, or the lookups below return null.
        setContentView(R.layout.activity_complaint_redressal);
        listView = (ListView) findViewById(R.id.list_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);


        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottomLayout.findViewById(R.id.text_view_today).setOnClickListener(this);
        bottomLayout.findViewById(R.id.text_view_yesterday).setOnClickListener(this);
        bottomLayout.findViewById(R.id.text_view_last_week).setOnClickListener(this);
        bottomLayout.findViewById(R.id.text_view_last_month).setOnClickListener(this);

        // bottom_layout must be a child of a CoordinatorLayout with a bottom-sheet behavior, or
        // from() throws.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomLayout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Field Inspection");
        options = new ArrayList<Slot>();
        options.add(new Slot(R.drawable.icon_create_inspection, "Create New Inspection"));
        options.add(new Slot(R.drawable.icon_inspection_reports, "Inspection Reports"));
        options.add(new Slot(R.drawable.icon_drafts, "Drafts"));
        options.add(new Slot(R.drawable.icon_send_email, "Send E-mail Inspection Reports"));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                collapseBottomSheet();
                Intent intent = null;
                // Positions follow the order of options. Reports leaves intent null, so it only
                // toggles the sheet and starts nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(FieldInspectionsOptionsActivity.this, CameraActivity.class);
                        intent.putExtra("is_camera_front", true);
                        intent.putExtra("category", "field_inspection");
                        break;
                    case 1:
                        // Reports are opened from the date filter sheet
                        toggleBottomSheet();
                        break;
                    case 2:
                        intent = new Intent(FieldInspectionsOptionsActivity.this, FieldInspectionDraftsActivity.class);
                        break;
                    case 3:
                        intent = new Intent(FieldInspectionsOptionsActivity.this, FieldInspectionsListActivity.class);
                        intent.putExtra("page_type", "sharing_list");
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter is set on every resume, so returning from another screen redraws the
        // list from options.
        DraftsModuleAdapter dataAdapter = new DraftsModuleAdapter(this, options, "FIELD_INSPECTION_DRAFTS");
        listView.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
    }
}
