/*
 * Binds a list of AttendanceRecord2 entries to list rows, one inflated row layout per record.
 * getView reuses a recycled row through the holder stored in its tag. It then writes the record's
 * in-time, remarks and formatted submit date into the row, and colours a status bar green for
 * status 1 and red otherwise.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.AttendanceRecord2;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class AttendanceAdapter extends BaseAdapter {

    /**
     * The backing list is held by reference, so changes to it appear only after
     * notifyDataSetChanged is called.
     */
    private ArrayList<AttendanceRecord2> items;
    private Context context;
    /**
     * Holds the row most recently bound and is overwritten on every getView call.
     */
    private AttendanceViewHolder currentHolder;

    public AttendanceAdapter(ArrayList<AttendanceRecord2> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so a row's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is made on every call but is dropped when a recycled row already carries
        // one in its tag.
        currentHolder = new AttendanceViewHolder();

        AttendanceRecord2 record = items.get(position);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_attendanceadapter, null);

            currentHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            currentHolder.totalView = (TextView) convertView.findViewById(R.id.tv_total);
            currentHolder.inView = (TextView) convertView.findViewById(R.id.tv_in);
            currentHolder.outView = (TextView) convertView.findViewById(R.id.tv_out);
            currentHolder.statusLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout);
            currentHolder.subStatusLayout = (LinearLayout) convertView.findViewById(R.id.sub_linear_layout);
            currentHolder.outNameView = (TextView) convertView.findViewById(R.id.tv_out_name);

            // Keeping the holder in the tag lets later calls for this row skip the findViewById
            // lookups.
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (AttendanceViewHolder) convertView.getTag();
        }

        // Both views are hidden for every record, whether the row is new or recycled.
        currentHolder.statusLayout.setVisibility(View.GONE);
        currentHolder.outView.setVisibility(View.GONE);

        // Only the name view's typeface is set here; no text is written to it.
        currentHolder.nameView.setTypeface(null, Typeface.BOLD);
        currentHolder.totalView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        currentHolder.inView.setText(AppUtils.formatTime(record.getInTime()));
        currentHolder.inView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        currentHolder.outNameView.setText(record.getRemarks());
        currentHolder.outNameView.setAllCaps(false);
        currentHolder.outNameView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        // The total column shows AppUtils.formatDuration applied to the submit date, not a value
        // computed from the in and out times.
        currentHolder.totalView.setText(AppUtils.formatDuration(record.getSubmitDate()));

        // Status 1 gives a light-green bar. Every other value, including 0 or a negative number,
        // gives red.
        if (record.getStatus() == 1) {
            currentHolder.subStatusLayout.setBackgroundColor(context.getResources().getColor(R.color.colorLightGreen));
        } else {
            currentHolder.subStatusLayout.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
        }

        return convertView;
    }

    public class AttendanceViewHolder {

        TextView nameView, totalView, inView, outView, outNameView;
        LinearLayout statusLayout, subStatusLayout;

    }

}
