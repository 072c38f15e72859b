/*
 * Shows a fixed menu of five hawker-related entries and opens the matching screen when one is
 * tapped. The entries are built once in onCreate, while the adapter over them is recreated on
 * every resume with the HAWKERS_DRAFTS key. The row position alone picks the target, so the order
 * of menuItems must match the cases of the click switch.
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

import java.util.ArrayList;
import java.util.List;

public class HawkerOptionsActivity extends AppCompatActivity {

    private ListView listView;
    private List<Slot> menuItems;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the slide animation is applied after the extra
        // finish call.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);

        // The shared list layout's count label is not used on this screen.
        findViewById(R.id.tv_count).setVisibility(View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hawker");

        listView = (ListView) findViewById(R.id.list_view);
        menuItems = new ArrayList<>();
        // Each case in the click handler relies on this order, so inserting or reordering an entry
        // changes which screen every later row opens.
        menuItems.add(new Slot(R.drawable.icon_hawker_list, "Hawkers List"));
        menuItems.add(new Slot(R.drawable.icon_add_project, "Create Inspections"));
        menuItems.add(new Slot(R.drawable.icon_inspection_reports, "Inspection Reports"));
        menuItems.add(new Slot(R.drawable.icon_drafts, "Drafts"));
        menuItems.add(new Slot(R.drawable.icon_bookmark, "Bookmark"));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                switch (position) {
                    case 0:
                        startActivity(new Intent(HawkerOptionsActivity.this
                                , HawkerListActivity.class));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;

                    case 1:
                        Intent cameraActivity = new Intent(HawkerOptionsActivity.this,
                                CameraActivity.class);
                        // CameraActivity receives the hawker_inspection category and
                        // is_camera_front set to true.
                        cameraActivity.putExtra("category",
                                "hawker_inspection");
                        cameraActivity.putExtra("is_camera_front", true);
                        startActivity(cameraActivity);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;

                    case 2:
                        Intent inspectionListIntent = new Intent(HawkerOptionsActivity.this,
                                HawkerInspectionListActivity.class);
                        // The reports screen receives page_type set to simple_list.
                        inspectionListIntent.putExtra("page_type",
                                "simple_list");
                        startActivity(inspectionListIntent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;

                    case 3:
                        // Unlike the other entries, Drafts opens without the slide transition.
                        startActivity(new Intent(HawkerOptionsActivity.this
                                , HawkerDraftsListActivity.class));
                        break;

                    case 4:
                        startActivity(new Intent(HawkerOptionsActivity.this
                                , HawkerBookmarkActivity.class));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume rather than once in onCreate, so the adapter is recreated
        // whenever the user returns from any of the screens above; HAWKERS_DRAFTS is its third
        // argument.
        DraftsModuleAdapter adapter = new DraftsModuleAdapter(HawkerOptionsActivity.this,
                menuItems, "HAWKERS_DRAFTS");
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
