/*
 * Lists Task items behind a text filter. taskList holds every task, and visibleTasks is what the
 * list actually shows; it starts with all tasks and is replaced by each published filter result.
 * Each row shows labelled task fields, with the repetitive and status codes turned into names
 * through AppDatabaseHelper. Each row has three actions that open the history, view and
 * status-update screens for the task at that visible position. Filtering matches the constraint
 * case-insensitively against each task's status and description.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ReassignActivity;
import com.calrotor.manacle.activity.TaskStatusHistoryActivity;
import com.calrotor.manacle.activity.UpdateTaskStatusActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Task;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class TaskListAdapter2 extends BaseAdapter implements Filterable {

    /**
     * The full source that every filter pass scans, so a new query always starts again from all
     * tasks.
     */
    ArrayList<Task> taskList;
    /**
     * getCount, getItem and getView all read this list, so positions are indexes into it, not into
     * taskList. After an empty constraint is published it is taskList itself.
     */
    private List<Task> visibleTasks;
    TaskFilter filter;
    Context context;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    TaskViewHolder holder;
    AppDatabaseHelper helper;

    public TaskListAdapter2(Context context, ArrayList<Task> taskList) {
        this.context = context;
        this.taskList = taskList;
        // One helper for the adapter's lifetime, queried for the repetitive and status names on
        // every bind.
        helper = new AppDatabaseHelper(context);
        visibleTasks = new ArrayList<>();
        // Starts with the same tasks as taskList but in a separate list object.
        visibleTasks.addAll(taskList);
    }

    @Override
    public int getCount() {
        return visibleTasks.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so every getFilter call returns the same
        // filter.
        if (filter == null) {
            filter = new TaskFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int pos) {
        return visibleTasks.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View child, ViewGroup parent) {
        // Kept only when a row is inflated; a recycled row swaps in its tagged holder.
        holder = new TaskViewHolder();
        if (child == null) {
            child = View.inflate(context, R.layout.adapter_tasklist, null);
            holder.nameView = (TextView) child.findViewById(R.id.tv_taskNameHeading);
            holder.updatedAtView = (TextView) child.findViewById(R.id.tv_update_at);
            holder.repetitiveView = (TextView) child.findViewById(R.id.tv_isRepetitive);
            holder.createdAtView = (TextView) child.findViewById(R.id.tv_creationdate);
            holder.descriptionView = (TextView) child.findViewById(R.id.tv_description);
            holder.statusView = (TextView) child.findViewById(R.id.tv_status);
            holder.completionView = (TextView) child.findViewById(R.id.tv_completionpercent);
            holder.editView = (TextView) child.findViewById(R.id.tv_edit);
            holder.historyView = (TextView) child.findViewById(R.id.tv_history);
            holder.viewTaskView = (TextView) child.findViewById(R.id.tv_view_task);
            holder.reassignView = (TextView) child.findViewById(R.id.tv_reassign);
            holder.addStatusView = (TextView) child.findViewById(R.id.tv_add_project_status);
            //hide textviews
            holder.editView.setVisibility(View.GONE);
            holder.reassignView.setVisibility(View.GONE);
            child.setTag(holder);
        } else {
            holder = (TaskViewHolder) child.getTag();
        }

        // The raw codes go through the database helper to readable names before being wrapped in
        // HTML with a bold label.
        Spanned isRepetitiveText = Html.fromHtml("<b>Is Repetitive: </b>" + helper.getRepetitiveName(visibleTasks.get(position).getIsRepetitive()));
        Spanned descriptionText = Html.fromHtml("<b>Description: </b>" + visibleTasks.get(position).getDescription());
        Spanned statusText = Html.fromHtml("<b>Status: </b>" + helper.getStatusName(visibleTasks.get(position).getStatus()));
        Spanned completionText = Html.fromHtml("<b>Completion Percent: </b>" + visibleTasks.get(position).getCompletionPercent());

        holder.nameView.setText(visibleTasks.get(position).getTaskName());
        // Dates are formatted by AppUtils.formatDate before the label is added, so the HTML gets
        // the already formatted string.
        holder.updatedAtView.setText(Html.fromHtml("<strong>Updated at: </strong> " + AppUtils.formatDate(visibleTasks.get(position).getUpdatedAt())));
        holder.repetitiveView.setText(isRepetitiveText);
        holder.createdAtView.setText(Html.fromHtml("<strong>Created at: </strong> " + AppUtils.formatDate(visibleTasks.get(position).getCreatedAt())));
        holder.descriptionView.setText(descriptionText);
        holder.statusView.setText(statusText);
        // Appending "%" keeps the Spanned styling, e.g. "Completion Percent: 75%".
        holder.completionView.setText(TextUtils.concat(completionText, "%"));

        // The listeners are replaced on every bind, and each one reads visibleTasks.get(position)
        // only when it is clicked.
        holder.historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TaskStatusHistoryActivity.class);
                i.putExtra("task_id", visibleTasks.get(position).getTaskId());
                i.putExtra("project_name", visibleTasks.get(position).getProjectName());
                context.startActivity(i);
            }
        });
        holder.viewTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The view-task action opens ReassignActivity with page_type "page_view" and the
               // whole Task as the task_data extra.
               Intent i = new Intent(context, ReassignActivity.class);
                i.putExtra("page_type", "page_view");
                i.putExtra("task_data", visibleTasks.get(position));
                context.startActivity(i);
            }
        });
        holder.addStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the Task under the same task_data key used by the view action, plus its
                // name as the screen title.
                Intent i = new Intent(context, UpdateTaskStatusActivity.class);
                i.putExtra("task_data", visibleTasks.get(position));
                i.putExtra("key_task_title", visibleTasks.get(position).getTaskName());
                context.startActivity(i);
            }
        });

        return child;
    }

    public class TaskViewHolder {
        TextView nameView, updatedAtView, repetitiveView,
                createdAtView, descriptionView, statusView,
                completionView, editView, historyView, viewTaskView, reassignView, addStatusView;
    }

    private class TaskFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter calls this on a worker thread; it only reads taskList and builds the result,
            // and visibleTasks is swapped later in publishResults.
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            if (constraint == null || constraint.length() <= 0) {
                // No filter implemented we return all the list
                results.values = taskList;
                results.count = taskList.size();
            } else {
                // We perform filtering operation
                List<Task> newTaskList = new ArrayList<Task>();
                for (Task t : taskList) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(t.getStatus())
                            .append(" ").append(t.getDescription()); // match on status and description
                    // Both sides are lowercased, so with a status whose text is "2" and the
                    // description "Fix Pump" the joined text is "2 fix pump", and "PUMP" or "2
                    // fix" both match.
                    if (builder.toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        newTaskList.add(t);
                    }
                }
                results.values = newTaskList;
                results.count = newTaskList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            visibleTasks = (List<Task>) results.values;
            // Makes the list re-query getCount and getView against the new visibleTasks.
            notifyDataSetChanged();
        }
    }
}
