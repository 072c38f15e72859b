/*
 * Lists HourlyLog time slots. Each row shows an icon glyph, the slot's formatted time and a count
 * of how many of the slot's log entries have an in-out status of 1 or 0. Rows reuse their views
 * through a holder stored in the row's tag.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.HourlyLog;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class HourlyGpsAttendanceAdapter extends BaseAdapter {

    Context context;
    ArrayList<HourlyLog> slots;
    private ArrayList<Integer> ids;

    public HourlyGpsAttendanceAdapter(Context context, ArrayList<HourlyLog> slots, ArrayList<Integer> ids) {
        this.context = context;
        this.slots = slots;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return slots.size();
    }

    @Override
    public Object getItem(int position) {
        return slots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HourlyGpsViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_hourly_gps_attendance, parent, false);
            holder = new HourlyGpsViewHolder();
            holder.iconView = (TextView) convertView.findViewById(R.id.icon_text_view);
            holder.timeView = (TextView) convertView.findViewById(R.id.list_time_slot_time);
            holder.countView = (TextView) convertView.findViewById(R.id.list_total_count);
            convertView.setTag(holder);
        } else {
            holder = (HourlyGpsViewHolder) convertView.getTag();
        }

        HourlyLog slot = slots.get(position);

        // The icon view is made visible on every bind, and its glyph text comes from
        // AppUtils.getIconText with the given code.
        holder.iconView.setVisibility(View.VISIBLE);
        holder.iconView.setText(AppUtils.getIconText(context, holder.iconView, "f017"));
        holder.timeView.setText(AppUtils.formatTime(slot.getTime()));
        // n counts entries whose in-out status is 1 or 0, and any other value is left out. For
        // statuses 1, 0 and 2, n ends at 2.
        int n = 0;

        for (int i = 0; i < slot.getHourlyLogs().size(); i++) {
            if (slot.getHourlyLogs().get(i).getInOutStatus() == 1 || slot.getHourlyLogs().get(i).getInOutStatus() == 0) {
                n++;
            } else {
                holder.countView.setText("0");
            }
        }

        // This count is what the row finally shows; a slot with no log entries shows 0.
        holder.countView.setText(String.valueOf(n));

        return convertView;
    }

    private class HourlyGpsViewHolder {
        TextView timeView, countView, iconView;
    }

}
