/*
 * Shows a menu of project-tracking screens and opens one screen for each tapped row; the row
 * titles and icons arrive as intent extras from the screen that opens it. Only the row position
 * picks the target, so the order of those extra lists must match the switch in the click listener:
 * project count summary, add-project form, reports, then bookmarks. Back and the action-bar home
 * button both close this screen with the same slide animation.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ContentListAdapter2;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class ProjectTrackingActivity extends AppCompatActivity {

    ListView listView;
    TextView countText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    CoordinatorLayout coordinatorLayout;
    ArrayList<Integer> contentIcons;
    ArrayList<String> contentTitles;
    private UserProfile userSession;
    private ProgressDialog progressDialog;
    private OfficerApiService apiService;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide pair is applied after super.onBackPressed has begun finishing the activity, so
        // it replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Project Tracking");

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);

        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();


        userSession = AppUtils.getUserProfile(this);

        // ContentListAdapter2 receives both lists as they are, so the number and order of the rows
        // follow these extras.
        contentTitles = getIntent().getStringArrayListExtra("content_title_list");
        contentIcons = getIntent().getIntegerArrayListExtra("content_icon_list");


        countText = findViewById(R.id.tv_count);
        // The count header in the shared list layout has no use on this menu, so it is hidden.
        countText.setVisibility(View.GONE);
        listView = findViewById(R.id.list_view);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        ContentListAdapter2 adapter = new ContentListAdapter2(this, contentTitles, contentIcons);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Positions are fixed: tapping the second row (position 1), for example, opens
                // AddEditProjectActivity in add mode.
                switch (position) {
                    case 0:
                        intent = new Intent(ProjectTrackingActivity.this, ProjectsListCountActivity.class);
                        break;
                    case 1:
                        intent = new Intent(ProjectTrackingActivity.this, AddEditProjectActivity.class);
                        // "page_add" under "page_type" is the same extra the bookmark screen's
                        // floating button sends to this form.
                        intent.putExtra("page_type", "page_add");
                        break;
                    case 2:
                        intent = new Intent(ProjectTrackingActivity.this, MyReportsActivity.class);
                        break;
                    case 3:
                        intent = new Intent(ProjectTrackingActivity.this, ProjectTrackingBookmark.class);
                        break;
                }

                startActivity(intent);
                // Called right after startActivity so the new screen slides in with the same
                // animation pair used when leaving.
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action-bar up arrow finishes this screen directly instead of navigating to a
            // parent activity, and reuses the back animation.
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                return true;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
