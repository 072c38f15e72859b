/*
 * Offers four actions for one PTU type: inspection reports, creating an inspection, drafts and
 * bookmarks. Each action opens its own screen. onCreate reads the type id, short name and heading
 * from the intent and builds the fixed option list. onResume binds that list to a
 * DraftsModuleAdapter. onItemClick relies on the option order, because it maps the tapped row
 * position to the target activity and forwards the relevant extras.
 */
package com.calrotor.manacle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.DraftsModuleAdapter;
import com.calrotor.manacle.model.Slot;

import java.util.ArrayList;

public class PTUOptionsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    CoordinatorLayout coordinatorLayout;
    private int ptuTypeId;
    private ArrayList<Slot> options;
    /**
     * Both are read from the launching intent; headingName becomes the title and ptuShortName is
     * forwarded to the create and drafts screens.
     */
    private String ptuShortName = "", headingName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);

        listView = (ListView) findViewById(R.id.list_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.tv_count).setVisibility(View.GONE);

        // Defaults to -1927 when the extra is missing, and every branch of onItemClick forwards
        // this value.
        ptuTypeId = getIntent().getIntExtra("ptu_type_id", -1927);
        ptuShortName = getIntent().getStringExtra("ptu_short_name");
        headingName = getIntent().getStringExtra("heading_name");

        getSupportActionBar().setTitle(headingName);

        options = new ArrayList<>();

        // The order of these four slots must match the case numbers in onItemClick; reordering one
        // without the other opens the wrong screen.
        options.add(new Slot(R.drawable.icon_inspection_reports, "Inspection Reports"));
        options.add(new Slot(R.drawable.icon_create_inspection, "Create Inspection"));
        options.add(new Slot(R.drawable.icon_drafts, "Drafts"));
        options.add(new Slot(R.drawable.icon_bookmark, "Bookmark"));

        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = null;

        switch (position) {

            case 0:
                intent = new Intent(PTUOptionsActivity.this, PTUInspectionListActivity.class);
                intent.putExtra("ptu_type_id", ptuTypeId);
                break;

            case 1:
                intent = new Intent(PTUOptionsActivity.this, CreatePTUInspectionActivity.class);
                intent.putExtra("ptu_type_id", ptuTypeId);
                // Only the create screen gets a PTU id, read from this activity's own intent with
                // -1 as its default.
                intent.putExtra("ptu_id", getIntent().getIntExtra("ptu_id", -1));
                intent.putExtra("ptu_short_name", ptuShortName);
                break;

            case 2:
                intent = new Intent(PTUOptionsActivity.this, PTUDraftsListActivity.class);
                intent.putExtra("ptu_type_id", ptuTypeId);
                intent.putExtra("ptu_short_name", ptuShortName);
                break;

            case 3:
                intent = new Intent(PTUOptionsActivity.this, PTUBookMarkActivity.class);
                intent.putExtra("ptu_type_id", ptuTypeId);
                break;
        }

        startActivity(intent);

        // The slide animation is used for forward navigation too, so it matches the exit animation
        // used in onBackPressed.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    // Always refresh
    @Override
    protected void onResume() {
        // The adapter is rebuilt on every resume, which also makes this the first place where the
        // list is filled in. It is given the "PTU_DRAFTS" tag and the type id along with the
        // options.
        super.onResume();

        DraftsModuleAdapter adapter = new DraftsModuleAdapter(PTUOptionsActivity.this, options, "PTU_DRAFTS", ptuTypeId);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
}
