/*
 * Shows a list of DeptCount time slots, with each row showing the slot's time label and its total
 * count. getView reuses rows through a view holder kept in the row tag, then sets both texts for
 * the slot at that position.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.DeptCount;

import java.util.ArrayList;

public class HourlyAttendanceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; getCount and getView read it directly each time they run.
     */
    private ArrayList<DeptCount> hourlySlots;

    public HourlyAttendanceAdapter(Context context, ArrayList<DeptCount> hourlySlots) {

        this.context = context;
        this.hourlySlots = hourlySlots;

    }

    public DeptCount getSlot(int position) {
        return hourlySlots.get(position);
    }

    @Override
    public int getCount() {
        return hourlySlots.size();
    }

    @Override
    public Object getItem(int position) {
        return getSlot(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than slot identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HourlyViewHolder holder;

        if (convertView == null) {

            // Holder lookups run only for newly inflated rows; recycled rows reuse the holder from
            // the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_hourly_gps_attendance, parent, false);
            holder = new HourlyViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.list_time_slot_time);
            holder.totalCountView = (TextView) convertView.findViewById(R.id.list_total_count);

            convertView.setTag(holder);

        } else {
            holder = (HourlyViewHolder) convertView.getTag();
        }

        DeptCount slot = getSlot(position);

        // A null slot leaves the row untouched, so a recycled row would still show the previous
        // slot's values.
        if (slot != null) {
            holder.timeView.setText(slot.getTimeSlot());

            // Both branches give the same text: a count of 12 shows "12", and 0 shows "0", as
            // String.valueOf(0) would.
            if (slot.getTotalCount() != 0) {
                holder.totalCountView.setText(String.valueOf(slot.getTotalCount()));
            } else {
                holder.totalCountView.setText("0");
            }

        }

        return convertView;

    }

    private class HourlyViewHolder {
        TextView timeView, totalCountView;
    }

}
