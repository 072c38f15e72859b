/*
 * Shows the m-Challan menu with three rows (reports, create new, drafts) and opens the matching
 * screen when a row is tapped. The drafts row carries a count, which is the row count of a cursor
 * read from the local database. The same query and list build run in onCreate and again in
 * onResume, so every return to this screen binds a fresh adapter with the current count.
 */
package com.calrotor.manacle.mchallan;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.DraftsAdapter;
import com.calrotor.manacle.database.AppDatabaseHelper;

import java.util.ArrayList;

public class MChallanNewActivity extends AppCompatActivity {

    /**
     * Row order fixes the positions the click listener switches on: 0 is reports, 1 is create and
     * 2 is drafts.
     */
    ArrayList<ChallanMenuItem> menuItems;
    CoordinatorLayout coordinator;
    private AppDatabaseHelper database;
    /**
     * The cursor's row count as text; for example, three saved drafts give "3". It is shown only
     * on the drafts row.
     */
    private String draftCount;
    ListView menuList;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The transition override comes right after finish so that the closing screen leaves with
        // the slide animation instead of the default one.
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_new);

        // Action bar with up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("m-Challan");

        menuList = (ListView) findViewById(R.id.mChallan_list_listView);

        coordinator = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        database = new AppDatabaseHelper(this);
        // Only the row count is needed, so the cursor is closed as soon as the count is read.
        Cursor draftsCursor = database.getAllChallanFormOne();
        draftCount = String.valueOf(draftsCursor.getCount());
        draftsCursor.close();

        menuItems = new ArrayList<>();
        menuItems.add(new ChallanMenuItem("m-Challan Reports", "", R.drawable.icon_inspection_reports));
        menuItems.add(new ChallanMenuItem("Create New m-Challan", "", R.drawable.icon_m_challan));
        // The second argument is the badge text: empty for the first two rows and the draft count
        // for this one.
        menuItems.add(new ChallanMenuItem("m-Challan Drafts", draftCount, R.drawable.icon_drafts));

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stays null for any position outside 0 to 2, and then nothing is started.
                Intent mChallanIntent = null;

                if (position == 0) {
                    mChallanIntent = new Intent(MChallanNewActivity.this, MChallanReports.class);
                } else if (position == 1) {
                    mChallanIntent = new Intent(MChallanNewActivity.this, CreateNewMChallanActivity.class);
                } else if (position == 2) {
                    mChallanIntent = new Intent(MChallanNewActivity.this, MChallanDraftsActivity.class);
                }

                if (mChallanIntent != null) {
                    startActivity(mChallanIntent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });
        DraftsAdapter adapter = new DraftsAdapter(this, menuItems);
        menuList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding the rows and the adapter on each resume lets a draft saved or removed on
        // another screen change the count shown here.
        Cursor draftsCursor = database.getAllChallanFormOne();
        draftCount = String.valueOf(draftsCursor.getCount());
        draftsCursor.close();
        menuItems = new ArrayList<>();
        menuItems.add(new ChallanMenuItem("m-Challan Reports", "", R.drawable.icon_inspection_reports));
        menuItems.add(new ChallanMenuItem("Create New m-Challan", "", R.drawable.icon_m_challan));
        menuItems.add(new ChallanMenuItem("m-Challan Drafts", draftCount, R.drawable.icon_drafts));
        DraftsAdapter adapter = new DraftsAdapter(this, menuItems);
        menuList.setAdapter(adapter);
    }
}
