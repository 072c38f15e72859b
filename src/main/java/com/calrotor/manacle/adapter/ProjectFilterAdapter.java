/*
 * Backs a list of checkable status rows, each showing a status name and a check box. Ticking a box
 * writes the new state straight into that row's FilterStatus object in the list passed to the
 * constructor. getView binds the label, check state and tag from the list. The box's click
 * listener reads the item back from the tag, so no other state is needed to map clicks to items.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.FilterStatus;

import java.util.ArrayList;

public class ProjectFilterAdapter extends BaseAdapter {

    Context context;
    ArrayList<FilterStatus> statuses;
    FilterItemHolder holder;

    public ProjectFilterAdapter(Context context, ArrayList<FilterStatus> statuses) {
        this.context = context;
        this.statuses = statuses;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only kept when a row is inflated; a recycled row replaces it with the holder stored in
        // the view tag.
        holder = new FilterItemHolder();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_projecttrackingfilter, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_selectStatus);
            holder.label = (TextView) convertView.findViewById(R.id.tv_selectStatus);
            // Created once per inflated row. Because it finds its item through the box's tag, it
            // always acts on whichever status the row was last bound to.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    // The tag holds the status item bound to this row
                    ((FilterStatus) box.getTag()).setChecked(box.isChecked());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }
        holder.label.setText(statuses.get(position).getStatusName());
        // setChecked does not raise click events, so binding a row never writes back into the
        // status list; only a user tap does.
        holder.checkBox.setChecked(statuses.get(position).isChecked());
        holder.checkBox.setTag(statuses.get(position));

        return convertView;
    }

    public class FilterItemHolder {
        TextView label;
        CheckBox checkBox;
    }
}
