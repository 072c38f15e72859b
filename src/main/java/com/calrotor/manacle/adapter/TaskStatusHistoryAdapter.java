/*
 * Displays a task's progress history rows with a search over remarks. The constructor copies the
 * full list into filteredTasks, and every row, click handler and item lookup reads filteredTasks,
 * which TaskFilter replaces when a query is published. Each row shows dates, remarks, financial
 * and completion percentages, the poster's name and image, and the project title taken from the
 * static TaskStatusHistoryActivity.projectName, so every row shows the same title. The name opens
 * ViewUserProfileActivity, and two buttons open MapDialogFragment with the row's task.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.TaskStatusHistoryActivity;
import com.calrotor.manacle.activity.ViewUserProfileActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.fragment.MapDialogFragment;
import com.calrotor.manacle.model.ProjectProgress;
import com.calrotor.manacle.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TaskStatusHistoryAdapter extends BaseAdapter implements Filterable {


    /**
     * One holder field shared by the whole adapter; getView overwrites it on each call, so it only
     * refers to the row being bound at that moment.
     */
    TaskViewHolder holder;
    TaskFilter filter;
    ArrayList<ProjectProgress> tasks;
    Context context;
    /**
     * Used to show the map and image dialogs, so it must belong to the screen hosting the list.
     */
    private android.support.v4.app.FragmentManager fragmentManager;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private List<ProjectProgress> filteredTasks;
    AppDatabaseHelper helper;

    public TaskStatusHistoryAdapter(Context context, ArrayList<ProjectProgress> tasks, android.support.v4.app.FragmentManager fragmentManager) {
        this.context = context;
        this.tasks = tasks;
        this.fragmentManager = fragmentManager;

         helper =new AppDatabaseHelper(context);

        filteredTasks = new ArrayList<>();
        // Starting with a copy means all tasks show before any filter runs.
        filteredTasks.addAll(tasks);
    }

    @Override
    public int getCount() {

        return filteredTasks.size();
    }

    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new TaskFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        // Reads filteredTasks, the same list getView reads.
        return filteredTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new TaskViewHolder();

        View v = convertView;

        if (convertView == null) {
            // Inflates without a parent, so the row keeps its layout defaults rather than taking
            // the list's.
            v = View.inflate(context, R.layout.adapter_projectstatushistory, null);

            holder.updateDate = (TextView) v.findViewById(R.id.tv_updateDate);
            holder.remarks = (TextView) v.findViewById(R.id.tv_remarks);
            holder.financialProgress = (TextView) v.findViewById(R.id.tv_status);
            holder.completionPercent = (TextView) v.findViewById(R.id.tv_completionpercent);
            holder.viewImageButton = (TextView) v.findViewById(R.id.tv_viewImage);
            holder.viewMapButton = (TextView) v.findViewById(R.id.tv_viewmap);
            holder.createDate = (TextView) v.findViewById(R.id.tv_createDate);
            holder.userName = (TextView) v.findViewById(R.id.tv_user_name);
            holder.profileImage = (SimpleDraweeView) v.findViewById(R.id.view_profile_image);
            holder.projectName = (TextView) v.findViewById(R.id.tv_project_name);

            v.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        // A NullPointerException in this block is printed and swallowed. The setText calls after
        // the failing one are skipped, so those fields keep whatever the recycled view last
        // showed.
        try {

            Spanned updateDateText = Html.fromHtml("<b>" + "Update Date: " + "</b>" + AppUtils.formatDate(filteredTasks.get(position).getUpdatedAt()));
            Spanned createDateText = Html.fromHtml("<b>" + "Created Date: " + "</b>" + AppUtils.formatDate(filteredTasks.get(position).getCreatedAt()));
            Spanned remarks = Html.fromHtml("<b>" + "Description: " + "</b>" + filteredTasks.get(position).getRemarks());
            Spanned projectName=Html.fromHtml("<b>" + "Project Title: " + "</b>" + TaskStatusHistoryActivity.projectName);

            holder.updateDate.setText(updateDateText);
            holder.remarks.setText(remarks);
            // Percent values get a literal "%" appended, so 45 shows as "Financial Progress: 45%".
            holder.financialProgress.setText(Html.fromHtml("<strong>" + "Financial Progress: " +
                    "</strong>" + filteredTasks.get(position).getFinancialProgress() + "%"));
            holder.createDate.setText(createDateText);
            holder.completionPercent.setText(Html.fromHtml("<strong>" + "Completion Percent: " +
                    "</strong>" + filteredTasks.get(position).getCompletionPercent() + "%"));
            // The user name is prefixed with "@"; a null name shows as "@null" because string
            // concatenation converts it.
            holder.userName.setText("@"+filteredTasks.get(position).getUserName());

            // The profile image URI is the image base URL followed by the task's image name.
            Uri uri = Uri.parse(ApiClient.IMAGE_BASE_URL + filteredTasks.get(position).getImageName());
            holder.profileImage.setImageURI(uri);

            holder.projectName.setText(projectName);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Listeners capture the position, not the task, and look it up in filteredTasks at click
        // time; if the filter changes before a click, the position refers to the new list.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewUserProfileActivity.class);
                intent.putExtra("user_id",filteredTasks.get(position).getUserId());
                context.startActivity(intent);
            }
        });

        // The map and image dialogs get the same task payload and differ only in "dialog_type"
        // ("mapView" or "image").
        holder.viewMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapDialogFragment dialogFragment = new MapDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("dialog_type", "mapView");
                bundle.putString("category", "task");
                // The task object itself goes into the arguments as Serializable, so
                // ProjectProgress must stay serializable for the dialog to receive it.
                bundle.putSerializable("task_data", filteredTasks.get(position));
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fragmentManager, "Alert Dialog Fragment");
            }
        });

        holder.viewImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MapDialogFragment dialogFragment = new MapDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("dialog_type", "image");
                bundle.putString("category", "task");
                bundle.putSerializable("task_data", filteredTasks.get(position));
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fragmentManager, "Alert Dialog Fragment");
            }
        });
        return v;
    }

    public class TaskViewHolder {

        TextView updateDate,createDate, remarks;
        TextView financialProgress,userName;
        TextView completionPercent,projectName;
        TextView viewImageButton, viewMapButton;
        SimpleDraweeView profileImage;

    }

    private class TaskFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // The query is matched case-insensitively against remarks only. A task with null
            // remarks never matches.
            if (constraint != null && constraint.length() > 0) {
                List<ProjectProgress> matches = new ArrayList<>();
                for (ProjectProgress task : tasks) {
                    if (task.getRemarks() != null && (task.getRemarks().toLowerCase())
                            .contains(constraint.toString().toLowerCase())) {

                        matches.add(task);
                    }

                }
                results.count = matches.size();
                results.values = matches;

            } else {
                // An empty or null query publishes tasks itself, not a copy.
                results.count = tasks.size();
                results.values = tasks;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast accepts either the matches list or tasks; after an empty query,
            // filteredTasks and tasks are the same object.
            filteredTasks = (List<ProjectProgress>) results.values;
            notifyDataSetChanged();
        }
    }
}
