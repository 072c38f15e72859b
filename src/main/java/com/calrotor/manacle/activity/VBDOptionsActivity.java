/*
 * Shows a four-row menu for the VBD module and opens the screen for the tapped row. Row order in
 * `options` must match the switch cases in the click handler, because positions select both the
 * target screen and the label passed as the title. The two report rows share one list screen and
 * save a "category" preference first; the list screen reads it to decide between inspections and
 * challans.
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
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class VBDOptionsActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Built once in onCreate; its order sets positions 0 to 3 for the click handler.
     */
    private List<Slot> options;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("VBD Borne Tracker");
        this.listView = (ListView) findViewById(R.id.list_view);
        this.findViewById(R.id.tv_count).setVisibility(View.GONE);
        this.options = new ArrayList<>();
        Slot slot;
        slot = new Slot(R.drawable.icon_add_project, "Create Inspection");
        options.add(slot);
        slot = new Slot(R.drawable.icon_project_reports, "Inspection Reports");
        options.add(slot);
        slot = new Slot(R.drawable.icon_m_challan, "Challan Reports");
        options.add(slot);
        slot = new Slot(R.drawable.icon_drafts, "Drafts");
        options.add(slot);
        // Cases 1 and 2 save "category" before starting VBDInspectionListActivity, so the
        // preference must be written before that screen's onCreate reads it.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                Intent intent = null;
                switch (position) {
                    case 0: {
                        intent = new Intent(VBDOptionsActivity.this, CreateVBDInspectionActivity.class);
                        intent.putExtra("page_type", "page_add");
                        break;
                    }
                    case 1: {
                        intent = new Intent(VBDOptionsActivity.this, VBDInspectionListActivity.class);
                        AppUtils.savePreference(VBDOptionsActivity.this, "category", "type_inspection");
                        break;
                    }
                    case 2: {
                        intent = new Intent(VBDOptionsActivity.this, VBDInspectionListActivity.class);
                        AppUtils.savePreference(VBDOptionsActivity.this, "category", "type_challan");
                        break;
                    }
                    case 3: {
                        intent = new Intent(VBDOptionsActivity.this, VBDInspectionDraftsActivity.class);
                        intent.putExtra("page_type", "page_draft");
                        break;
                    }
                }
                // The intent stays null only for a position outside 0 to 3, and then nothing is
                // launched.
                if (intent != null) {
                    // The label of the tapped row is passed as the "title" extra.
                    intent.putExtra("title", VBDOptionsActivity.this.options.get(position).getLabel());
                    VBDOptionsActivity.this.startActivity(intent);
                    VBDOptionsActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume from the same `options` list.
        DraftsModuleAdapter adapter = new DraftsModuleAdapter(this, options, "VBD_DRAFTS");
        this.listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
