/*
 * Builds the list rows for attendance records. Each row shows the employee's name, a ward label
 * taken from the static headerText of EmployeeListActivity, notes, a clock glyph with the
 * formatted submit time, a photo loaded by Picasso, and a coloured IN or OUT status. getView
 * inflates the row layout only when no recycled view is given, and stores the looked-up child
 * views in a ViewHolder set as the view's tag, so recycled rows skip the findViewById calls.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.EmployeeListActivity;
import com.calrotor.manacle.model.AttendanceRecord;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EmployeeListAdapter extends BaseAdapter {
    Context context;
    ArrayList<AttendanceRecord> employees;
    /**
     * Points at the holder of the row bound most recently by getView, and each call replaces it.
     */
    ViewHolder holder;

    public EmployeeListAdapter(ArrayList<AttendanceRecord> employees, Context context) {
        this.employees = employees;
        this.context = context;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot and not the record when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call but kept only for freshly inflated rows; for a
        // recycled row it is replaced by the holder read from the tag.
        holder = new ViewHolder();
        final AttendanceRecord model = (AttendanceRecord) getItem(position);
        if (convertView == null) {
            // Inflated with a null parent, so the list's layout parameters are not applied to the
            // row's root.
            convertView = View.inflate(context, R.layout.activity_employeelist, null);
            holder.image = (CircleImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.remarks = (TextView) convertView.findViewById(R.id.tv_remarks);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ward = (TextView) convertView.findViewById(R.id.tv_ward);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(model.getFirstName() + " " + model.getLastName());
        holder.ward.setText("Ward: " + EmployeeListActivity.headerText);
        holder.remarks.setText("Notes : " + model.getRemarks());
        holder.time.setText(AppUtils.getIconText(context, holder.time, "f017") + " " + AppUtils.formatTime(model.getSubmitTime()));
        // Base URL, image path and image name are joined with no separator added, so any slashes
        // must already be part of those values.
        String url = ApiClient.IMAGE_BASE_URL + model.getImagePath() + model.getImageName();
        // ic_person is shown while the image loads and again if the load fails.
        com.squareup.picasso.Picasso.with(context).load(url).placeholder(R.drawable.ic_person).error(R.drawable.ic_person).into(holder.image);
        holder.status.setGravity(Gravity.LEFT); //Align text to left

        // Only status 0 is shown as OUT in red; every other value, not just 1, is shown as IN in
        // green.
        if (model.getInOutStatus() == 0) {
            holder.status.setText(context.getResources().getString(R.string.status) + " OUT");
            holder.status.setTextColor(context.getResources().getColor(R.color.colorRed));
        } else {
            holder.status.setText(context.getResources().getString(R.string.status) + " IN");
            holder.status.setTextColor(context.getResources().getColor(R.color.colorLightGreen));
        }
        return convertView;

    }

    public class ViewHolder {
        CircleImageView image;
        TextView name, status, time, remarks, ward;

    }
}
