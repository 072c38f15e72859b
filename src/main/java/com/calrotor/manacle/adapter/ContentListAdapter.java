/*
 * Shows department names in a list, each with an icon on the left taken from a parallel list of
 * drawable ids and a chevron on the right. getView inflates the row layout only when no recycled
 * view is supplied, and keeps its single TextView in a holder set as the view's tag. Row i takes
 * its icon from icons at index i, so the icon list needs at least as many entries as the
 * department list.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.DepartmentModel;

import java.util.ArrayList;

public class ContentListAdapter extends BaseAdapter {

    private ArrayList<DepartmentModel> items;
    private ArrayList<Integer> icons;
    private Context context;

    public ContentListAdapter(Context context, ArrayList<DepartmentModel> items, ArrayList<Integer> icons) {
        this.context = context;
        this.items = items;
        this.icons = icons;
    }


    /**
     * String.valueOf returns the model's toString() result, or "null" for a null entry, so getItem
     * yields text rather than the DepartmentModel.
     */
    public String getItemText(int position) {
        return String.valueOf(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContentViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row to it; the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_content_list_view, parent, false);
            viewHolder = new ContentViewHolder();
            viewHolder.text = convertView.findViewById(R.id.list_content_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) convertView.getTag();
        }

        DepartmentModel item = items.get(position);
        viewHolder.text.setText(item.getDepartmentName());
        // The left drawable is the icon for this position and the right one is the chevron. A 0
        // means no drawable on the top and bottom sides.
        viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, R.drawable.ic_chevron_right_24dp, 0);

        return convertView;
    }

    private class ContentViewHolder {
        TextView text;
    }
}
