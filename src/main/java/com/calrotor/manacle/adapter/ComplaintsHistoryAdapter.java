/*
 * Shows a complaint's assignment history as rows with avatar, creation time, assigned-to,
 * assigned-from and assigned-by names, remark, and a status label tinted with the status color,
 * and supports text search through a Filter. The full list is kept in complaints, while getCount,
 * getItem and getView read only filteredComplaints. filteredComplaints starts as a copy of the
 * full list. ComplaintFilter rebuilds it from the full list and then calls notifyDataSetChanged.
 * Each of the three names opens ViewUserProfileActivity with the matching user id under the
 * "user_id" extra.
 */
package com.calrotor.manacle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ViewUserProfileActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.ComplaintHistory;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ComplaintsHistoryAdapter extends BaseAdapter implements Filterable {
    Activity activity;
    AppDatabaseHelper dbHelper;
    private ArrayList<ComplaintHistory> complaints ;
    private List<ComplaintHistory> filteredComplaints;
    private ComplaintFilter filter;

    public ComplaintsHistoryAdapter(ArrayList<ComplaintHistory> complaints, Activity activity) {
        this.complaints = complaints;
        this.activity = activity;
        dbHelper = new AppDatabaseHelper(activity);
        // Copying means later edits to the caller's list do not appear in the rows until a filter
        // run replaces this list.
        filteredComplaints = new ArrayList<>();
        filteredComplaints.addAll(complaints);
    }

    public ComplaintHistory getFilteredComplaint(int position) {
        return filteredComplaints.get(position);
    }

    @Override
    public int getCount() {
        return filteredComplaints.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so every call returns the same filter instance.
        if(filter == null)
            filter = new ComplaintFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getFilteredComplaint(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is a field, so after getView returns it refers to the row that was bound last.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        holder = new ViewHolder();
        final ComplaintHistory complaint = getFilteredComplaint(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_adapter_complaints_history, parent, false);

            holder.userImage = convertView.findViewById(R.id.user_image_view);
            holder.dateTime =  convertView.findViewById(R.id.date_time_stamp_text_view);
            holder.assignedTo =  convertView.findViewById(R.id.assigned_to_text_view);
            holder.remarks =  convertView.findViewById(R.id.remarks_text_view);
            holder.status =  convertView.findViewById(R.id.status_text_view);
            holder.assignedBy =  convertView.findViewById(R.id.assigned_by_text_view);
            holder.assignFromLayout =  convertView.findViewById(R.id.linear_layout_assign_from);
            holder.assignFromName =  convertView.findViewById(R.id.assign_from_name);

            // set visible assign from layout.
            holder.assignFromLayout.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A null image path yields an empty URI rather than the base URL followed by "null".
        Uri userImage = Uri.parse(complaint.getUserImage() != null ?ApiClient.IMAGE_BASE_URL + complaint.getUserImage(): "");
        holder.userImage.setImageURI(userImage);


        // set assigned to name.
        holder.assignedTo.setText(Html.fromHtml("<strong>@"+ complaint.getAssignedToName() +"</strong>"));

        // set assign from name.
        holder.assignFromName.setText(Html.fromHtml("<strong>@" + complaint.getAssignFromName()+ "</strong>"));

        // set assigned by.
        if (complaint.getAssignedByName() != null)
            holder.assignedBy.setText(Html.fromHtml("<strong>@"+ complaint.getAssignedByName() +"</strong>"));
        else
            holder.assignedBy.setText("Auto Assign");

        // get status color
        int hexColor = Color.parseColor(complaint.getStatusColor());

        // set date and time stamp
        holder.dateTime.setText(Html.fromHtml("Created at : <strong>" + AppUtils.formatDate(complaint.getCreatedAt()) + "</strong>"));

        // set remarks
        if (complaint.getRemark() != null)
            holder.remarks.setText(Html.fromHtml("Remark : <strong>"+ complaint.getRemark ()+"</strong>"));
        else
            holder.remarks.setText(Html.fromHtml("Remark : <strong>" + "NA" + "</strong>"));

        // set status
        holder.status.setText(complaint.getStatus());
        // The label takes the color parsed from getStatusColor; parseColor throws
        // IllegalArgumentException for a value it cannot parse.
        holder.status.setBackgroundColor(hexColor);

        // add click listener of assigned by name.
        holder.assignedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // open user profile
                Intent intent = new Intent(activity, ViewUserProfileActivity.class);
                // Each listener is re-created on every bind and captures the final complaint, so a
                // recycled row opens the profile for the complaint it now shows.
                intent.putExtra("user_id", complaint.getAssignedById());
                activity.startActivity(intent);
            }
        });

        // add click listener of assign from name
        holder.assignFromName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // open user profile
                Intent intent = new Intent(activity, ViewUserProfileActivity.class);
                intent.putExtra("user_id", complaint.getAssignFromId());
                activity.startActivity(intent);
            }
        });


        // add click listener of assigned to name
        holder.assignedTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // open user profile
                Intent intent = new Intent(activity, ViewUserProfileActivity.class);
                intent.putExtra("user_id", complaint.getAssignedToId());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    public class ViewHolder {

        SimpleDraweeView userImage;
        TextView dateTime;
        TextView assignedTo;
        TextView remarks;
        TextView status;
        TextView assignedBy;

        LinearLayout assignFromLayout;
        TextView assignFromName;
    }

    private class ComplaintFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // A null or empty constraint resets to the whole list, and the result then holds the
            // complaints list itself, not a copy.
            if (constraint != null && constraint.length() > 0) {

                List<ComplaintHistory> filterList = new ArrayList<>();
                for (ComplaintHistory complaint : complaints) {
                    // The searched text is the formatted creation date, a space, then the remark;
                    // a null remark counts as empty text, so only the date can match.
                    String text = AppUtils.formatDate(complaint.getCreatedAt()) +" "+(complaint.getRemark() != null ? complaint.getRemark() : "");

                    // Case-insensitive substring test: both sides are lowercased, so the
                    // constraint "PEND" matches a remark reading "pending check".
                    if ( text.toLowerCase().contains(constraint.toString().toLowerCase())) {

                        filterList.add(complaint);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = complaints.size();
                results.values = complaints;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and this method on the UI thread;
            // after an empty constraint, filteredComplaints and complaints are the same list
            // object.
            filteredComplaints = (List<ComplaintHistory>) results.values;
            notifyDataSetChanged();
        }
    }

}
