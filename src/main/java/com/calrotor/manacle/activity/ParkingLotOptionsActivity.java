/*
 * Offers four actions for one parking site: create an inspection, view inspections, drafts and
 * bookmarks. The site arrives as a serialized "project_data" extra, and its title becomes the
 * screen title. A tap's list position picks the activity to open, and each of those activities is
 * given the site id as "parking_lot_id". The option list is built once in onCreate, but its
 * adapter is rebuilt in every onResume.
 */
package com.calrotor.manacle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.DraftsModuleAdapter;
import com.calrotor.manacle.model.ParkingSite;
import com.calrotor.manacle.model.Slot;

import java.util.ArrayList;
import java.util.List;

public class ParkingLotOptionsActivity extends AppCompatActivity {

    /**
     * The order of entries in this list must match the position cases in the click handler; moving
     * an entry changes which screen opens.
     */
    private List<Slot> options;
    private ListView optionsList;
    private ParkingSite parkingSite;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, and the slide animation is applied
        // after that.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        findViewById(R.id.tv_count).setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Field Inspection");

        optionsList = (ListView) findViewById(R.id.list_view);
        // The cast requires a ParkingSite extra; without one, parkingSite is null and the next
        // line throws.
        parkingSite = (ParkingSite) getIntent().getSerializableExtra("project_data");
        getSupportActionBar().setTitle(parkingSite.getTitle());

        options = new ArrayList<Slot>();
        options.add(new Slot(R.drawable.icon_create_inspection, "Create Inspection"));
        options.add(new Slot(R.drawable.icon_inspection_reports, "View Inspection"));
        options.add(new Slot(R.drawable.icon_drafts, "Draft"));
        options.add(new Slot(R.drawable.icon_bookmark, "Bookmark"));

        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0: {
                        intent = new Intent(ParkingLotOptionsActivity.this, CreateParkingInspectionActivity.class);
                        // Only the create screen receives the site title.
                        intent.putExtra("title", parkingSite.getTitle());
                        break;
                    }
                    case 1: {
                        intent = new Intent(ParkingLotOptionsActivity.this, ParkingInspectionListActivity.class);
                        break;
                    }
                    case 2: {
                        intent = new Intent(ParkingLotOptionsActivity.this, ParkingLotDraftsActivity.class);
                        break;
                    }
                    case 3: {
                        intent = new Intent(ParkingLotOptionsActivity.this, ParkingLotOfBookmark.class);
                        break;
                    }
                }
                // The four cases cover positions 0 to 3, matching the four options, so intent is
                // set for every tap. A fifth option with no case would leave it null here.
                intent.putExtra("parking_lot_id", parkingSite.getId());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, so the adapter is created again each time the user returns from
        // one of the opened screens. The "PARKING_LOT_DRAFTS" key is passed to DraftsModuleAdapter
        // for this list.
        DraftsModuleAdapter draftsModuleAdapter = new DraftsModuleAdapter(this, options, "PARKING_LOT_DRAFTS");
        optionsList.setAdapter(draftsModuleAdapter);
        draftsModuleAdapter.notifyDataSetChanged();
    }
}
