/*
 * Shows a list of options for one section, picked by the "category" intent extra, and opens the
 * next screen when an option is tapped. onCreate fills the list from two parallel extras (titles
 * and icons), sets the toolbar title and copies the complaint or inspection extras for that
 * category into fields. onItemClick turns the category into a screen code, then uses the tapped
 * position to build an intent that carries those fields forward. Back, Up and every item tap play
 * the same slide-up transition.
 */
package com.calrotor.manacle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ContentListAdapter4;

import java.util.ArrayList;

/**
 * Option list for one section, chosen by the "category" extra.
 */
public class ContentListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Per instance, so each ContentListActivity reads the value from its own intent.
     */
    private String category;
    /**
     * These stay 0 unless the category's branch in onCreate sets them, so a later tap forwards 0
     * for categories that never read them.
     */
    int complaintId;
    /**
     * Starts as "" but is replaced by getStringExtra, which gives null when the extra is absent.
     */
    String complaintNo = "";
    int status;
    int categoryId;
    String categoryName;


    /**
     * Up goes through onBackPressed, so it finishes this screen with the same animation as Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Finishes directly instead of calling super, then sets the slide-up transition for leaving.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    /**
     * Reads the extras before the switch because the switch needs category, and registers the
     * click listener last, once the fields onItemClick reads are filled in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.list_view);
        // The count view is not used in this list
        findViewById(R.id.tv_count).setVisibility(View.GONE);

        if (getIntent() != null) {
            category = getIntent().getStringExtra("category");
            ArrayList<String> contentTitleArrayList = getIntent().getStringArrayListExtra("content_title_list");
            ArrayList<Integer> iconResourceArrayList = getIntent().getIntegerArrayListExtra("content_icon_list");

            // The adapter is only set when both lists are non-null and non-empty, so a missing
            // icon list leaves the screen blank even if there are titles. Position i is assumed to
            // pair title i with icon i.
            if (contentTitleArrayList != null && !contentTitleArrayList.isEmpty() && iconResourceArrayList != null && !iconResourceArrayList.isEmpty()) {
                ContentListAdapter4 adapter = new ContentListAdapter4(ContentListActivity.this, contentTitleArrayList, iconResourceArrayList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        // The category extra has to be present, because switching on a null String throws a
        // NullPointerException. A category with no case here keeps the default title and loads no
        // extra fields.
        switch (category) {
            case "ptu":
                getSupportActionBar().setTitle("PTU");
                break;
            case "complaint_comment":
                getSupportActionBar().setTitle("Comments");
                // The comment flow reads the number from "complaintNum", while
                // field_inspection_comment reads it from "complaint_no".
                complaintNo = getIntent().getStringExtra("complaintNum");
                status = getIntent().getIntExtra("status", 0);
                break;
            case "field_inspection":
                getSupportActionBar().setTitle("Field Inspection");
                complaintId = getIntent().getIntExtra("complaint_id", 0);
                categoryId = getIntent().getIntExtra("category_id", 0);
                categoryName = getIntent().getStringExtra("category_name");
                break;
            case "field_inspection_comment":
                getSupportActionBar().setTitle("Field Inspection");
                complaintNo = getIntent().getStringExtra("complaint_no");
                status = getIntent().getIntExtra("status", 0);
                break;
            case "attendance":
                getSupportActionBar().setTitle("Attendance");
                getIntent().getIntegerArrayListExtra("content_icon_list");
                break;

        }
        listView.setOnItemClickListener(this);
    }

    /**
     * Works in two steps: category to screen code, then screen code plus position to a target
     * activity. Positions match the order of the titles passed in.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        Intent intent = null;
        int screen = -1;

        // Categories not listed keep screen -1, and "project" and "project_details" get codes that
        // the next switch has no case for. In both cases no intent is built.
        switch (category) {
            case "ptu":
                screen = 1;
                break;
            case "project":
                screen = 0;
                break;
            case "project_details":
                screen = 2;
                break;
            case "complaint_comment":
                screen = 3;
                break;
            case "attendance":
                screen = 4;
                break;
            case "field_inspection":
                screen = 5;
                break;
            case "field_inspection_comment":
                screen = 6;
                break;
        }

        switch (screen) {
            case 1:
                // Only the first PTU row does anything, and it replaces this screen, so Back does
                // not return here.
                if (position == 0) {
                    startActivity(new Intent(ContentListActivity.this, PTUTypesActivity.class));
                    finish();
                }
                break;

            case 3:
                switch (position) {
                    case 0:
                        intent = new Intent(ContentListActivity.this, ComplaintCommentsActivity.class);
                        intent.putExtra("complaintNum", complaintNo);
                        intent.putExtra("status", status);
                        break;
                    case 1:
                        intent = new Intent(ContentListActivity.this, NewComplaintCommentActivity.class);
                        intent.putExtra("is_camera_front", true);
                        // String.valueOf on a null complaintNo gives the text "null", not null.
                        intent.putExtra("complaintNum", String.valueOf(complaintNo));
                        intent.putExtra("page_type", getIntent().getStringExtra("page_type"));
                        intent.putExtra("status", status);
                        intent.putExtra("page", "complaint");
                        break;
                }


                break;
            case 4:
                // Position 0 is camera check-in, 1 the log, 2 hourly GPS and 3 the staff report. A
                // position of 4 or more builds no intent.
                switch (position) {
                    case 0:
                        intent = new Intent(ContentListActivity.this, CameraActivity.class);
                        intent.putExtra("is_camera_front", true);
                        intent.putExtra("category", "attendance");
                        intent.putExtra("page_type", getIntent().getStringExtra("page_type"));
                        break;
                    case 1:
                        intent = new Intent(ContentListActivity.this, AttendanceLogActivity.class);
                        break;
                    case 2:
                        intent = new Intent(ContentListActivity.this, HourlyGPSAttendance.class);
                        break;
                    case 3:
                        intent = new Intent(ContentListActivity.this, StaffReportActivity.class);
                        break;
                }


                break;
            case 5:
                switch (position) {
                    case 0:
                        intent = new Intent(ContentListActivity.this, FieldInspectionsListActivity.class);
                        intent.putExtra("category_id", categoryId);
                        intent.putExtra("complaint_id", complaintId);
                        intent.putExtra("category_name", categoryName);
                        break;
                    case 1:
                        // A new inspection starts from the camera
                        Intent cameraIntent = new Intent(ContentListActivity.this, CameraActivity.class);
                        cameraIntent.putExtra("is_camera_front", true);
                        cameraIntent.putExtra("category", "field_inspection");
                        cameraIntent.putExtra("complaint_id", complaintId);
                        cameraIntent.putExtra("category_name", categoryName);
                        cameraIntent.putExtra("category_id", categoryId);
                        // Started for a result with request code 1, which this class does not
                        // handle. The shared intent stays null, so nothing is started twice.
                        startActivityForResult(cameraIntent, 1);
                        break;

                    case 2:
                        intent = new Intent(ContentListActivity.this, FieldInspectionDraftsActivity.class);
                        intent.putExtra("category_id", categoryId);
                        break;
                }
                break;
            // Position 1 sends the number under "complaintNum", even though this category received
            // it as "complaint_no".
            case 6:
                switch (position) {
                    case 0:
                        intent = new Intent(ContentListActivity.this, InspectionCommentActivity.class);
                        intent.putExtra("complaint_no", complaintNo);
                        intent.putExtra("status", status);
                        break;
                    case 1:
                        intent = new Intent(ContentListActivity.this, NewCommentActivity.class);
                        intent.putExtra("is_camera_front", true);
                        intent.putExtra("complaintNum", String.valueOf(complaintNo));
                        intent.putExtra("status", status);
                        intent.putExtra("page", "complaint");
                        break;
                }


                break;

        }
        // The intent stays null for unhandled positions, for the PTU and camera branches that
        // start activities themselves, and for unmapped categories.
        if (intent != null) {
            startActivity(intent);
        }
        // The transition is set on every tap, even when nothing was started.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
