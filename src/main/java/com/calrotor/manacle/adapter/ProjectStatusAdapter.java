/*
 * Lists project progress updates, showing dates, description, financial and completion
 * percentages, and the poster's name and picture, and lets the user filter them by description
 * text. items holds the full list and filteredItems the visible subset; getCount, getItem and
 * getView read only filteredItems. ProjectStatusFilter builds a new subset and swaps it in through
 * publishResults, then refreshes the list. Each row's controls open ViewUserProfileActivity, or a
 * MapDialogFragment in map or image mode, for that row's ProjectProgress.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ViewUserProfileActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.fragment.MapDialogFragment;
import com.calrotor.manacle.model.ProjectProgress;
import com.calrotor.manacle.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ProjectStatusAdapter extends BaseAdapter implements Filterable {

    Context context;
    ArrayList<ProjectProgress> items;
    ProjectStatusFilter filter;
    /**
     * A single holder field is shared by the whole adapter and overwritten on every getView call,
     * so it only refers to the row currently being bound.
     */
    ProjectStatusViewHolder holder;
    AppDatabaseHelper dbHelper;
    private android.support.v4.app.FragmentManager fragmentManager;
    private List<ProjectProgress> filteredItems;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Constructor
     *
     * @param context Context
     * @param items   collection of items
     */
    public ProjectStatusAdapter(Context context, ArrayList<ProjectProgress> items, android.support.v4.app.FragmentManager fragmentManager) {
        this.context = context;
        this.items = items;
        this.fragmentManager = fragmentManager;
        dbHelper = new AppDatabaseHelper(context);
        // filteredItems starts as a separate copy of items so that every entry is visible before
        // any filter runs.
        filteredItems = new ArrayList<ProjectProgress>();
        filteredItems.addAll(items);
    }

    /**
     * Return number of items in list
     *
     * @return size of the list
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return filteredItems.size();
    }

    /**
     * Returns the filter, creating it on first use.
     *
     * @return Filter
     */
    @Override
    public Filter getFilter() {
        // The filter is created on first request and then reused for later calls.
        if (filter == null)
            filter = new ProjectStatusFilter();
        return filter;
    }

    /**
     * Get the specific item from the list
     *
     * @param position position of the item
     * @return item at the specified position
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get the display view
     *
     * @param position    position of the item
     * @param convertView recycled view
     * @param parent      parent view
     * @return display view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ProjectStatusViewHolder();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_projectstatushistory, null);

            holder.updateDate = convertView.findViewById(R.id.tv_updateDate);
            holder.remarks = convertView.findViewById(R.id.tv_remarks);
            holder.status = convertView.findViewById(R.id.tv_status);
            holder.completionPercent = convertView.findViewById(R.id.tv_completionpercent);
            holder.viewImageButton = convertView.findViewById(R.id.tv_viewImage);
            holder.viewMapButton = convertView.findViewById(R.id.tv_viewmap);
            holder.createDate = convertView.findViewById(R.id.tv_createDate);
            holder.userName = convertView.findViewById(R.id.tv_user_name);
            holder.profileImage = convertView.findViewById(R.id.view_profile_image);
            holder.projectName = convertView.findViewById(R.id.tv_project_name);
            convertView.setTag(holder);
        } else
            holder = (ProjectStatusViewHolder) convertView.getTag();

        // If anything in this block throws a NullPointerException, the remaining setText calls are
        // skipped and the row keeps whatever text its recycled view last showed.
        try {
            // Each value is appended after a bold HTML label and the whole string is parsed by
            // Html.fromHtml, so any markup inside the values is interpreted as well.
            Spanned updateDate = android.text.Html.fromHtml("<b>Update Date: </b>" + AppUtils.formatDate(filteredItems.get(position).getUpdatedAt()));
            Spanned createDate = android.text.Html.fromHtml("<b>Created Date: </b>" + AppUtils.formatDate(filteredItems.get(position).getCreatedAt()));
            Spanned remarks = android.text.Html.fromHtml("<b>Description: </b>" + filteredItems.get(position).getRemarks());
            Spanned projectName = android.text.Html.fromHtml("<b>Project Title: </b>" + filteredItems.get(position).getProjectName());

            holder.updateDate.setText(updateDate);
            holder.remarks.setText(remarks);
            // A financial progress of 45 shows as "Financial Progress: 45%", with the label in
            // bold.
            holder.status.setText(android.text.Html.fromHtml("<strong>Financial Progress: </strong>" + filteredItems.get(position).getFinancialProgress() + "%"));
            holder.createDate.setText(createDate);
            holder.projectName.setText(projectName);
            holder.completionPercent.setText(android.text.Html.fromHtml("<strong>Completion Percent: </strong>" + filteredItems.get(position).getCompletionPercent() + "%"));
            // The user name is shown with a leading "@"; tapping it opens the profile screen for
            // that user.
            holder.userName.setText("@" + filteredItems.get(position).getUserName());
            // The image name is appended straight after IMAGE_BASE_URL, and no separator is added.
            holder.profileImage.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + filteredItems.get(position).getImageName()));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The listeners capture the bound position and look up filteredItems only when tapped.
        // They are set again on every bind because recycled views keep their old listeners.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ViewUserProfileActivity.class);
                // The profile screen receives the row's user id under the "user_id" extra.
                intent.putExtra("user_id", filteredItems.get(position).getUserId());
                context.startActivity(intent);
            }
        });
        holder.viewMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapDialogFragment alertDialogFragment = new MapDialogFragment();
                Bundle data = new Bundle();
                // The map and image buttons build identical arguments ("task" category and the
                // serialized item under "task_data") and differ only in dialog_type: "mapView"
                // here and "image" below.
                data.putString("dialog_type", "mapView");
                data.putString("category", "task");
                data.putSerializable("task_data", filteredItems.get(position));

                alertDialogFragment.setArguments(data);
                alertDialogFragment.show(fragmentManager, "Alert Dialog Fragment");

            }
        });
        holder.viewImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapDialogFragment alertDialogFragment = new MapDialogFragment();

                Bundle data = new Bundle();
                data.putString("dialog_type", "image");
                data.putString("category", "task");
                data.putSerializable("task_data", filteredItems.get(position));
                alertDialogFragment.setArguments(data);

                alertDialogFragment.show(fragmentManager, "Alert Dialog Fragment");
            }
        });


        return convertView;
    }

    public class ProjectStatusViewHolder {
        TextView updateDate;
        TextView remarks;
        TextView status;
        TextView completionPercent;
        TextView viewImageButton;
        TextView viewMapButton;
        TextView createDate;
        TextView userName;
        TextView projectName;

        SimpleDraweeView profileImage;
    }

    private class ProjectStatusFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint skips matching and returns the full list.
            if (constraint != null && constraint.length() > 0) {
                List<ProjectProgress> tempList = new ArrayList<>();
                // match the constraint against the remarks of each item
                for (ProjectProgress projectProgress : items) {
                    // Case-insensitive substring match on remarks. An entry with null remarks
                    // never matches.
                    if (projectProgress.getRemarks() != null && projectProgress.getRemarks().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(projectProgress);

                    }
                }

                // For example, the constraint "Road" keeps an entry with the remarks "road repair
                // done" and drops one with the remarks "drain".
                results.count = tempList.size();
                results.values = tempList;
            } else {
                // The values are items itself rather than a copy, so after an empty filter
                // filteredItems and items are the same list object.
                results.count = items.size();
                results.values = items;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls publishResults on the UI thread after performFiltering finishes on a
            // worker thread, so the visible list is swapped and refreshed on the UI thread.
            filteredItems = (List<ProjectProgress>) results.values;
            notifyDataSetChanged();
        }

    }
}
