/*
 * Shows the zonal officer's menu as a six-row list and opens the matching screen when a row is
 * tapped. onCreate builds the rows and a click handler that maps list position to a target
 * activity, passing the row label as the "title" extra. Three rows open the same summary screen
 * and differ only by a "view_type" preference (1, 2 or 3) saved just before launch, which
 * ZonalTaskSummaryActivity reads back. The adapter is rebuilt in onResume, so the rows are redrawn
 * each time the screen returns to the front.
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

public class ZonalOptionsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and reused by onResume, which always runs after it.
     */
    ListView listView;
    private List<Slot> items;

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
        getSupportActionBar().setTitle("Zonal Officer Module");

        listView = (ListView) findViewById(R.id.list_view);

        findViewById(R.id.tv_count).setVisibility(View.GONE);

        // Row order must match the case numbers in the click handler below. Inserting a row shifts
        // every later case onto the wrong screen.
        items = new ArrayList<>();
        items.add(new Slot(R.drawable.icon_add_project, "Add Task"));
        items.add(new Slot(R.drawable.icon_project_reports, "Assigned by me to others"));
        items.add(new Slot(R.drawable.icon_assign_to_me, "Assigned to me"));
        items.add(new Slot(R.drawable.icon_bookmark, "My Bookmarks"));
        items.add(new Slot(R.drawable.icon_comments, "My Comments"));
        items.add(new Slot(R.drawable.icon_drafts, "Drafts"));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent(ZonalOptionsActivity.this, AddZonalTaskActivity.class);
                        // The "page_type" extra tells the add screen it is opened to create a new
                        // task.
                        intent.putExtra("page_type", "page_add");
                        break;
                    case 1:
                        intent = new Intent(ZonalOptionsActivity.this, ZonalAssignedTaskActivity.class);
                        break;
                    case 2:
                        intent = new Intent(ZonalOptionsActivity.this, ZonalTaskSummaryActivity.class);
                        // Saved before the screen starts. Its value picks which category that
                        // screen requests from the server.
                        AppUtils.savePreference(ZonalOptionsActivity.this, "view_type", 1);
                        break;
                    case 3:
                        intent = new Intent(ZonalOptionsActivity.this, ZonalTaskSummaryActivity.class);
                        AppUtils.savePreference(ZonalOptionsActivity.this, "view_type", 2);
                        break;
                    case 4:
                        intent = new Intent(ZonalOptionsActivity.this, ZonalTaskSummaryActivity.class);
                        AppUtils.savePreference(ZonalOptionsActivity.this, "view_type", 3);
                        break;
                    case 5:
                        intent = new Intent(ZonalOptionsActivity.this, ZonalDraftsActivity.class);
                        break;

                }

                // Only positions 0 to 5 create an intent, so any other position does nothing.
                if (intent != null) {
                    intent.putExtra("title", items.get(position).getLabel());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter, tagged "ZONAL_DRAFTS", is attached on every resume.
        DraftsModuleAdapter adapter = new DraftsModuleAdapter(this, items, "ZONAL_DRAFTS");
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
