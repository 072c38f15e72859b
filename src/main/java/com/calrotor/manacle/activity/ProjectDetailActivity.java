/*
 * Shows one project's details from a serialized Project passed as "list_data". onCreate sets the
 * title from the project id, binds the text views, fills them, with "NA" for missing dates, and
 * then asks for the map asynchronously. When the map is ready, onMapReady parses the project's
 * coordinates, shows the resolved address and places a titled marker there with the camera zoomed
 * in. The options menu hides two heat-map items and adds two task-list entries, which open task
 * screens keyed by the project id and name. projectData must be set before onCreate reaches the
 * title line, because it is read without a null check.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.Project;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class ProjectDetailActivity extends AppCompatActivity implements com.google.android.gms.maps.OnMapReadyCallback {

    private String className = this.getClass().getSimpleName();
    /**
     * Read from the "ptu_id" extra; -1927 is returned when that extra is absent.
     */
    public int ptuId;
    private TextView endDateText;
    private TextView startDateText;
    private TextView financialProgressText;
    private TextView priorityText;
    private TextView statusText;
    private TextView descriptionText;
    private TextView projectCostText;
    private TextView departmentText;
    private TextView completionPercentText;
    private TextView inchargeNameText;
    private TextView departmentNameText;
    private TextView workOrderNumberText;
    private TextView wardNameText;
    private TextView actualEndDateText;
    private TextView geoAddressText;
    private TextView dateTimeText;

    private ImageView statusIcon;
    private ImageView priorityIcon;
    private SimpleDraweeView inspectionImage;
    private ProgressDialog dialog;

    //coordinator layout
    CoordinatorLayout coordinatorLayout;

    //layout add_attachment
    private LinearLayout addAttachmentLayout;
    private ArrayList<String> attachmentPaths;

    // Linear layout for show attachment list view
    private LinearLayout linearLayout;

    private MapFragment mapFragment;
    private ProgressDialog loadingDialog;

    private ArrayList<Object> attachPaths;
    private Project projectData;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clears anything already drawn before the single project marker is added.
        googleMap.clear();
        if (projectData != null) {
            // Place a marker on the project location
            double lat = Double.parseDouble(projectData.getLat());
            double lng = Double.parseDouble(projectData.getLng());
            LatLng latLng = new LatLng(lat, lng);
            // Resolve the address of the project location
            String address = AppUtils.getAddress(ProjectDetailActivity.this, lat, lng);
            // Display the geo address
            geoAddressText.setText(
                    Html.fromHtml("<strong>Geo-Address:</strong> " + address)
            );
            // Add marker
            com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng).title("Project Creation Location")
                    .snippet(String.valueOf(latLng.latitude) + ", " + String.valueOf(latLng.longitude))
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.ic_placeholder))));

            // Move camera position on the map
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
            // Zoom map
            googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(18f));
            // Opens the marker's window right away, so the title and coordinates show without a
            // tap.
            marker.showInfoWindow();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The transition is set after the default back handling and before finish.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);

        // instantiating coordinatorLayout
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // Initialize map fragment
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        geoAddressText = (TextView) findViewById(R.id.geo_address_text_view);

        //Intents getting data
        if (getIntent() != null) {
            // Both extras are read only when an intent exists; attachPaths is an unchecked cast of
            // the serialized list.
            projectData = (Project) getIntent().getSerializableExtra("list_data");
            attachPaths = (ArrayList<Object>) getIntent().getSerializableExtra("attach_path");
        }

        // Initializing App Bar
        getSupportActionBar().setTitle(Html.fromHtml("<strong>" + "Project Details #" + "</strong>" + projectData.getProjectId()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Cancelable, so the user can close it with back.
        loadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        loadingDialog.setMessage(ProjectDetailActivity.this.getString(R.string.loading_map_dialog_msg));
        loadingDialog.setCancelable(true);
        // Bind widget components with view instances

        Intent intent = getIntent();
        ptuId = intent.getIntExtra("ptu_id", -1927);
        dialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        dateTimeText = (TextView) findViewById(R.id.view_date_time);
        addAttachmentLayout = (LinearLayout) findViewById(R.id.add_attachment_layout);

        inspectionImage = (SimpleDraweeView) findViewById(R.id.sv_ptu_insp_image_show);

        descriptionText = (TextView) findViewById(R.id.decription_data_show);
        priorityIcon = (ImageView) findViewById(R.id.iv_priority_icon);
        priorityText = (TextView) findViewById(R.id.tv_priority_text);
        statusText = (TextView) findViewById(R.id.view_status);
        statusIcon = (ImageView) findViewById(R.id.iv_view_status_icon);
        financialProgressText = (TextView) findViewById(R.id.financial_progress_text_show);

        startDateText = (TextView) findViewById(R.id.tv_start_date_show);

        endDateText = (TextView) findViewById(R.id.tv_end_date_show);

        completionPercentText = (TextView) findViewById(R.id.tv_completion_percent_text_show);
        wardNameText = (TextView) findViewById(R.id.tv_ward_name);
        actualEndDateText = (TextView) findViewById(R.id.tv_actual_end_date_show);
        projectCostText = (TextView) findViewById(R.id.tv_project_cost_show);
        departmentText = (TextView) findViewById(R.id.department_text_show);
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
        inchargeNameText = (TextView) findViewById(R.id.tv_incharge_name);
        departmentNameText = (TextView) findViewById(R.id.tv_department_name);
        workOrderNumberText = (TextView) findViewById(R.id.tv_work_order_number);


        //initialize attachment list
        attachmentPaths = new ArrayList<>();

        // Store color codes
        int greenCode = Color.parseColor("#008000");
        int yellowCode = Color.parseColor("#CCCC00");
        int redCode = Color.parseColor("#FF0000");

        // Shown as the raw value followed by "%", for example 40 becomes "40%".
        financialProgressText.setText(projectData.getCurrentFinancialProgress() + "%");
        // A null start date shows "NA"; any other value is passed through AppUtils.formatDate. The
        // end dates below follow the same rule.
        startDateText.setText(projectData.getStartDatetime() != null ? AppUtils.formatDate(projectData.getStartDatetime()) : "NA");
        endDateText.setText(projectData.getExpectedEndDatetime() != null ? AppUtils.formatDate(projectData.getExpectedEndDatetime()) : "NA");
        descriptionText.setText(projectData.getRemarks());
        projectCostText.setText(projectData.getProjectCost());

        departmentNameText.setText("Department: " + projectData.getDepartment());
        workOrderNumberText.setText(projectData.getWorkOrderNo());
        inchargeNameText.setText("Incharge Name: @" + projectData.getProjectIncharge());
        completionPercentText.setText(projectData.getCompletionPercent() + "%");
        // Html.fromHtml makes the "Circle:" label bold, followed by the circle value.
        wardNameText.setText(Html.fromHtml("<strong>Circle: </strong> " + projectData.getCircle()));

        actualEndDateText.setText(projectData.getActualEndDate() != null ? AppUtils.formatDate(projectData.getActualEndDate()) : "NA");

        // initialize Map with callback
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Two menu resources are inflated into one menu. Both heat-map items are hidden so that
        // only the task entries from the second resource and the up arrow remain.
        getMenuInflater().inflate(R.menu.menu_heat_map, menu);
        menu.findItem(R.id.action_heat_map).setVisible(false);
        menu.findItem(R.id.action_send).setVisible(false);
        getMenuInflater().inflate(R.menu.menu_project_tasks, menu);
        return true;
    }

    /**
     * Event handling for all menu option
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // This project's tasks: those given by me (with "+" to add one) and those given to me.
            case R.id.action_tasks_by_me:
            case R.id.action_tasks_to_me:
                // One intent serves both items: "tasks by me" opens ProjectTaskAssignByMe and
                // "tasks to me" opens TaskListActivity, each with the project id and title.
                startActivity(new Intent(this, item.getItemId() == R.id.action_tasks_by_me
                        ? ProjectTaskAssignByMe.class : TaskListActivity.class)
                        .putExtra("project_id", projectData.getProjectId())
                        .putExtra("project_name", projectData.getTitle()));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
