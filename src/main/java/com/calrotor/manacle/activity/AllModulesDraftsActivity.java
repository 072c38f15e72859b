/*
 * Lists only the modules that have saved drafts, each with its row count, and opens that module's
 * own drafts screen when a row is tapped. onResume rebuilds the list from database row counts
 * every time the screen becomes visible, so counts stay current after returning from a drafts
 * screen. The numeric kind stored in each Slot ties the rows built in onResume to the screen
 * chosen in the click listener, so the two places must use the same codes.
 */
package com.calrotor.manacle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.DraftsModuleAdapter;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.mchallan.MChallanDraftsActivity;

import java.util.ArrayList;

public class AllModulesDraftsActivity extends AppCompatActivity {

    private TextView noDataText;
    private ListView listView;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Rebuilt on each onResume; its indices match the ListView positions that the click listener
     * reads.
     */
    private ArrayList<Slot> draftItems;
    /**
     * Scratch value reused for each table's count; a module gets a row only when its count is
     * above zero.
     */
    private int draftCount = 0;

    private AppDatabaseHelper dbHelper;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        (findViewById(R.id.tv_count)).setVisibility(View.GONE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        noDataText = (TextView) findViewById(R.id.no_data_found_text_view);
        listView = (ListView) findViewById(R.id.list_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Drafts");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                Slot category = draftItems.get(position);
                // Kinds: 29 field inspection, 34 PTU, 35 m-Challan, 32 hawker, 33 parking lot. Any
                // other kind leaves intent null, so the tap does nothing.
                switch (category.getKind()){
                    case 32:
                        intent = new Intent(AllModulesDraftsActivity.this, HawkerDraftsListActivity.class);
                        break;
                    case 34:
                        intent = new Intent(AllModulesDraftsActivity.this, PTUDraftsListActivity.class);
                        // Only the PTU drafts screen receives an extra, its short name.
                        intent.putExtra("ptu_short_name", "PTU");
                        break;
                    case 29:
                        intent = new Intent(AllModulesDraftsActivity.this, FieldInspectionDraftsActivity.class);
                        break;
                    case 35:
                        intent = new Intent(AllModulesDraftsActivity.this, MChallanDraftsActivity.class);
                        break;
                    case 33:
                        intent = new Intent(AllModulesDraftsActivity.this, ParkingLotDraftsActivity.class);
                        break;
                    default:
                        break;
                }
                if(intent != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        draftItems = new ArrayList<>();

        // A fresh helper is created on each resume.
        dbHelper = new AppDatabaseHelper(AllModulesDraftsActivity.this);
        draftCount = dbHelper.countRows("drafts_field_inspection_table");
        // The order of these checks sets the list order. Example: counts 0, 3, 0, 2, 0 give two
        // rows, PTU (34, 3) then Hawker (32, 2), and tapping position 1 opens
        // HawkerDraftsListActivity.
        if(draftCount > 0)
            draftItems.add(new Slot("Field Inspection Drafts", 29, draftCount));

        draftCount = dbHelper.countRows("drafts_ptu_table");
        if(draftCount > 0)
            draftItems.add(new Slot("PTU Inspection Drafts", 34, draftCount));

        draftCount = dbHelper.countRows("m_challan_form_one_table");
        if(draftCount > 0)
            draftItems.add(new Slot("m-Challan Drafts", 35, draftCount));

        draftCount = dbHelper.countRows("drafts_hawker_table");
        if(draftCount > 0)
            draftItems.add(new Slot("Hawker Inspection Drafts", 32, draftCount));

        draftCount = dbHelper.countRows("drafts_parking_lot_table");
        if(draftCount > 0)
            draftItems.add(new Slot("Parking Lot Inspection Drafts", 33, draftCount));

        // With no drafts in any table, the list is hidden and the no-data text is shown.
        if (draftItems.isEmpty()) {
            listView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            // The adapter is recreated on every resume with the "ALL_MODULES_DRAFTS" mode tag.
            DraftsModuleAdapter adapter = new DraftsModuleAdapter(AllModulesDraftsActivity.this, draftItems, "ALL_MODULES_DRAFTS");
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

}
