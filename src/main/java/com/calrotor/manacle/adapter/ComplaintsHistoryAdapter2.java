/*
 * Feeds a list view with the history entries of a complaint and lets a text query narrow the list.
 * The constructor copies every entry into filteredComplaints, and getCount, getItem and getView
 * all read that list, so the rows shown are always the latest filter result. ComplaintsFilter
 * searches the full complaints list and swaps its result into filteredComplaints before asking the
 * view to redraw. Each row shows the assignee, the assigner, a timestamp, remarks and a colored
 * status badge looked up in statuses, and tapping either name opens that user's profile.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ViewUserProfileActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Comment3;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ComplaintsHistoryAdapter2 extends BaseAdapter implements Filterable {

    Activity activity;
    AppDatabaseHelper dbHelper;
    /**
     * Full, unfiltered list; every query searches this one, so entries hidden by an earlier query
     * can reappear.
     */
    private ArrayList<Comment3> complaints;
    /**
     * Rows currently shown; positions passed to getView and getComplaint index this list, not
     * complaints, and publishResults replaces it as a whole.
     */
    private List<Comment3> filteredComplaints;
    /**
     * Lookup table for the badge; a row takes the first entry whose id equals the complaint's
     * status id.
     */
    private ArrayList<ComplaintStatus> statuses;
    /**
     * Created on first request by getFilter and reused afterwards, so every query goes through one
     * instance.
     */
    private ComplaintsFilter filter;
    /**
     * Overwritten on each getView call, so it only refers to the row bound last.
     */
    ComplaintsViewHolder viewHolder;

    public ComplaintsHistoryAdapter2(ArrayList<Comment3> complaints, ArrayList<ComplaintStatus> statuses, Activity activity) {
      this.complaints = complaints;
        this.statuses = statuses;
        this.activity = activity;
        dbHelper = new AppDatabaseHelper(activity);
        filteredComplaints = new ArrayList<>();
        // A new list is filled instead of keeping a second reference to complaints, so the shown
        // list and the source list start as separate objects.
        filteredComplaints.addAll(this.complaints);
    }

    public Comment3 getComplaint(int position) {
        // The position is relative to the filtered list; an index outside it throws
        // IndexOutOfBoundsException.
        return filteredComplaints.get(position);
    }

    @Override
    public int getCount() {
        return filteredComplaints.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ComplaintsFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getComplaint(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so the same complaint gets a different id
        // when the filter result changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        viewHolder = new ComplaintsViewHolder();
        final Comment3 complaint = getComplaint(position);

        // Only a freshly inflated row has its views looked up and stored as the tag; a recycled
        // row takes the holder already attached, replacing the one created above.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_adapter_complaints_history, parent, false);
            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.user_image_view);
            viewHolder.dateTime = (TextView) convertView.findViewById(R.id.date_time_stamp_text_view);
            viewHolder.assignedTo = (TextView) convertView.findViewById(R.id.assigned_to_text_view);
            viewHolder.remarks = (TextView) convertView.findViewById(R.id.remarks_text_view);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status_text_view);
            viewHolder.assignedBy = (TextView) convertView.findViewById(R.id.assigned_by_text_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ComplaintsViewHolder) convertView.getTag();
        }

        // A null image path becomes an empty URI instead of being appended to
        // ApiClient.IMAGE_BASE_URL.
        viewHolder.image.setImageURI(Uri.parse(complaint.getUserImage() != null ? ApiClient.IMAGE_BASE_URL+complaint.getUserImage() : ""));
        // An empty assignee name shows a bold NA in place of the @-prefixed name.
        if(!complaint.getAssignedToName().isEmpty()) viewHolder.assignedTo.setText(Html.fromHtml("<strong>@" + complaint.getAssignedToName() + "</strong>"));
        else viewHolder.assignedTo.setText(Html.fromHtml("<strong>NA</strong>"));

        // A null assigner name shows plain "Auto Assign" text, but the click listener below is
        // still attached and passes getAssignedById.
        if(complaint.getAssignedByName() != null){
            viewHolder.assignedBy.setText(Html.fromHtml("<strong>@" + complaint.getAssignedByName() + "</strong>"));
        }else {
            viewHolder.assignedBy.setText("Auto Assign");
        }

        viewHolder.dateTime.setText(AppUtils.formatDateTime(complaint.getDateTime()));
        viewHolder.remarks.setText(complaint.getRemarks());

        // Linear search that stops at the first matching status and sets its color, name and white
        // text; when no id matches, the badge is left untouched. Example: statusId 3 with status
        // ids [1, 3] stops at index 1.
        for (int i = 0; i < statuses.size(); i++) {
            if (complaint.getStatusId() == statuses.get(i).getId()) {
                // Color.parseColor accepts forms such as #RRGGBB; the value is upper-cased and
                // trimmed first, and a string it cannot parse throws IllegalArgumentException.
                int statusColor = Color.parseColor(statuses.get(i).getColor().toUpperCase().trim());
                viewHolder.status.setBackgroundColor(statusColor);
                viewHolder.status.setText(statuses.get(i).getName());
                viewHolder.status.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                break;
            }
        }

        // Listeners are set on every bind, not once at inflation, so a recycled row opens the
        // profile for the complaint it currently shows.
        viewHolder.assignedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewUserProfileActivity.class);
                intent.putExtra("user_id", complaint.getAssignedById());
                activity.startActivity(intent);
            }
        });

        viewHolder.assignedTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewUserProfileActivity.class);
                intent.putExtra("user_id", complaint.getAssignedToId());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that binding a recycled row needs no findViewById calls.
     */
    public class ComplaintsViewHolder {
        SimpleDraweeView image;
        TextView dateTime;
        TextView assignedTo;
        TextView remarks;
        TextView status;
        TextView assignedBy;
    }

    /**
     * Matches the query case-insensitively against the formatted date-time and the remarks joined
     * by one space, so a query can hit either part. Example: remarks "Leak fixed" match the
     * queries "LEAK" and "fixed".
     */
    private class ComplaintsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the complaints list itself, not a copy, so every entry
            // is shown again.
            if (constraint != null && constraint.length() > 0) {
                // This local list shadows the adapter field of the same name; the field changes
                // only in publishResults.
                List<Comment3> filteredComplaints = new ArrayList<>();

                for (Comment3 complaint :
                        complaints) {
                    String complaint_details = AppUtils.formatDateTime(complaint.getDateTime()) + " " + complaint.getRemarks();

                    if (complaint_details.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredComplaints.add(complaint);
                    }
                }

                results.count = filteredComplaints.size();
                results.values = filteredComplaints;
            } else {
                results.count = complaints.size();
                results.values = complaints;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Filter runs publishResults on the UI thread, so swapping the list and notifying
            // together keep getCount and getView in step.
            filteredComplaints = (List) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
