/*
 * Shows draft modules or sections as rows with an icon, a name and an optional count badge. The
 * draftType string decides which row, if any, shows a badge and where its number comes from. For
 * most types a single fixed position gets a row count from a drafts table through dbHelper, while
 * ALL_MODULES_DRAFTS puts a badge on every row using the Slot's level. A count of zero or less
 * switches the badge to a green circle, and a positive count restores the background the badge had
 * when it was inflated.
 */
package com.calrotor.manacle.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Slot;

import java.util.List;

public class DraftsModuleAdapter extends BaseAdapter {

    private Activity activity;
    private List<Slot> items;
    private AppDatabaseHelper dbHelper;
    private final String draftType;
    /**
     * Only the four-argument constructor sets this; the three-argument one leaves it at 0. It is
     * used only by the PTU case, as the argument to countByPtuType.
     */
    private int moduleId;

    public DraftsModuleAdapter(Activity activity, List<Slot> items, String draftType) {
        this.activity = activity;
        this.items = items;
        this.draftType = draftType;
        dbHelper = new AppDatabaseHelper(this.activity);
    }

    public DraftsModuleAdapter(Activity activity, List<Slot> items, String draftType, int moduleId) {
        this.activity = activity;
        this.items = items;
        this.draftType = draftType;
        this.moduleId = moduleId;
        dbHelper = new AppDatabaseHelper(this.activity);
    }

    public Slot getDraftItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDraftItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DraftsModuleViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_drafts_list_view, parent, false);

            viewHolder = new DraftsModuleViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.list_content_text_view);
            viewHolder.count = (TextView) convertView.findViewById(R.id.item_count_text_view);
            // The inflated background is saved because the zero-count branch replaces it; without
            // this copy, a recycled row that once showed zero could not get its original
            // background back.
            viewHolder.countBackground = viewHolder.count.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DraftsModuleViewHolder) convertView.getTag();
        }

        int count = 0;

        // A null item leaves the recycled row's previous label and badge unchanged.
        if (getDraftItem(position) != null) {
            // Hidden by default so that rows other than the chosen position carry no badge; the
            // matching case shows it again.
            viewHolder.count.setVisibility(View.GONE);
            switch (draftType) {
                case "FIELD_INSPECTION_DRAFTS":
                    // Badges sit at fixed positions per type: position 2 for field inspection,
                    // parking lot and PTU, position 3 for hawkers and VBD, and position 5 for
                    // zonal. Each is a database count, fetched again every time that row is bound.
                    if (position == 2) {
                        count = dbHelper.countRows("drafts_field_inspection_table");
                        viewHolder.count.setVisibility(View.VISIBLE);
                    }
                    break;
                case "ALL_MODULES_DRAFTS":
                    // Here the number comes from the Slot's level rather than a table, and every
                    // row shows a badge.
                    count = getDraftItem(position).getLevel();
                    viewHolder.count.setVisibility(View.VISIBLE);
                    break;
                case "HAWKERS_DRAFTS":
                    if (position == 3) {
                        count = dbHelper.countRows("drafts_hawker_table");
                        viewHolder.count.setVisibility(View.VISIBLE);
                    }
                    break;
                case "PARKING_LOT_DRAFTS":
                    if (position == 2) {
                        count = dbHelper.countRows("drafts_parking_lot_table");
                        viewHolder.count.setVisibility(View.VISIBLE);
                    }
                    break;
                case "ZONAL_DRAFTS":
                    if (position == 5) {
                        count = dbHelper.countRows("drafts_zonal_table");
                        viewHolder.count.setVisibility(View.VISIBLE);
                    }
                    break;
                case "VBD_DRAFTS":
                    if (position == 3) {
                        count = dbHelper.countRows("drafts_vbd_table");
                        viewHolder.count.setVisibility(View.VISIBLE);
                    }
                    break;
                case "PTU_DRAFTS":
                    if (position == 2) {
                        count = dbHelper.countByPtuType("drafts_ptu_table", moduleId);
                        viewHolder.count.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Example: zonal at position 5 with 0 drafts shows "0" on a green circle, and with 4
            // drafts it shows "4" on the saved background. A negative count is treated like zero.
            if (count <= 0) {
                viewHolder.count.setBackgroundResource(R.drawable.circle_background_green);
            } else {
                viewHolder.count.setBackgroundDrawable(viewHolder.countBackground);
            }

            // The text is set on every non-null row, including rows whose count view stays
            // hidden.
            viewHolder.count.setText(String.valueOf(count));
            // Slot.getCount() is passed as the left drawable resource id, not used as the badge
            // number.
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getCount(), 0, 0, 0);
            viewHolder.count.setTypeface(null, Typeface.BOLD);
            viewHolder.label.setText(getDraftItem(position).getName());
        }
        return convertView;
    }

    private class DraftsModuleViewHolder {
        TextView label;
        TextView count;
        android.graphics.drawable.Drawable countBackground;
    }
}
