/*
 * Shows a filterable list of tasks. Each row gives the title, update and creation times,
 * repetitive flag, description, status and completion percentage, and five buttons that each start
 * an activity with the task attached. Repetitive and status codes are turned into names through
 * AppDatabaseHelper while the row is bound. filteredTasks starts as a copy of tasks and backs the
 * count, item lookup, row binding and every click. TaskListFilter searches tasks and swaps
 * filteredTasks in before the list redraws.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.AddEditTaskActivity;
import com.calrotor.manacle.activity.ReassignActivity;
import com.calrotor.manacle.activity.TaskStatusHistoryActivity;
import com.calrotor.manacle.activity.UpdateTaskStatusActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Task;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter implements Filterable {
    /**
     * Full source list that the filter always searches.
     */
    ArrayList<Task> tasks;
    Context context;
    /**
     * Queried twice per bound row, once for the repetitive name and once for the status name.
     */
    AppDatabaseHelper taskHelper;
    TaskListViewHolder holder;
    TaskListFilter filter;
    /**
     * An empty query makes this the same list object as tasks, not a copy.
     */
    private List<Task> filteredTasks;
    public TaskListAdapter(Context context, ArrayList<Task> tasks) {
        this.context = context;
        this.tasks = tasks;
        taskHelper = new AppDatabaseHelper(context);
        filteredTasks = new ArrayList<>();
        filteredTasks.addAll(tasks);
    }
    @Override
    public int getCount() {
        return filteredTasks.size();
    }
    @Override
    public Filter getFilter() {
        if(filter == null){
            filter = new TaskListFilter();
        }
        return filter;
    }
    @Override
    public Object getItem(int position) {
        return filteredTasks.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Used only when a view is inflated; a recycled view brings its own holder in its tag.
        holder = new TaskListViewHolder();
        if(view==null){
            view=View.inflate(context,R.layout.adapter_tasklist, null);
            holder.taskNameView=view.findViewById(R.id.tv_taskNameHeading);
            holder.updatedAtView=view.findViewById(R.id.tv_update_at);
            holder.isRepetitiveView=view.findViewById(R.id.tv_isRepetitive);
            holder.creationDateView=view.findViewById(R.id.tv_creationdate);
            holder.descriptionView=view.findViewById(R.id.tv_description);
            holder.statusView=view.findViewById(R.id.tv_status);
            holder.completionView=view.findViewById(R.id.tv_completionpercent);
            holder.editView=view.findViewById(R.id.tv_edit);
            holder.historyView=view.findViewById(R.id.tv_history);
            holder.viewTaskView=view.findViewById(R.id.tv_view_task);
            holder.reassignView=view.findViewById(R.id.tv_reassign);
            holder.addProjectStatusView=view.findViewById(R.id.tv_add_project_status);
            view.setTag(holder);
        }
        else {
            holder=(TaskListViewHolder)view.getTag();
        }
        // The stored repetitive code is shown as the name AppDatabaseHelper returns for it.
        Spanned isRepetitive =
                Html.fromHtml("<b>Is Repetitive: </b>"
                        + taskHelper.getRepetitiveName(filteredTasks.get(position).getIsRepetitive()));
        Spanned description =
                Html.fromHtml("<b>Description: </b>"
                        +filteredTasks.get(position).getDescriptions());
        // The row shows the status name, while the filter searches the raw status value.
        Spanned status =
                Html.fromHtml("<b>Status: </b>"
                        +taskHelper.getStatusName(filteredTasks.get(position).getStatus()));
        Spanned completionPercent =
                Html.fromHtml("<b>Completion Percent: </b>"
                        +filteredTasks.get(position).getCompletionPercent()+"%");
        holder.taskNameView.setText(filteredTasks.get(position).getTitle());
        holder.updatedAtView.setText(Html.fromHtml("<strong>Updated at: </strong> "+
                AppUtils.formatDateTime(filteredTasks.get(position).getUpdatedAt())));
        holder.isRepetitiveView.setText(isRepetitive);
        holder.creationDateView.setText(Html.fromHtml("<strong>Created at: </strong> "+
                AppUtils.formatDateTime(filteredTasks.get(position).getCreatedAt())));
        holder.descriptionView.setText(description);
        holder.statusView.setText(status);
        holder.completionView.setText(completionPercent);

        // Listeners are reset on each bind and read filteredTasks when clicked, so a tap uses the
        // list as it is then.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editIntent=new Intent(context, AddEditTaskActivity.class);
                // Opens AddEditTaskActivity with page_type "page_view", passing the title on its
                // own besides the whole task.
                editIntent.putExtra("page_type", "page_view");
                editIntent.putExtra("key_task_title", filteredTasks.get(position).getTitle());
                editIntent.putExtra("task_data", filteredTasks.get(position));
                context.startActivity(editIntent);
            }
        });
        holder.historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent historyIntent=new Intent(context, TaskStatusHistoryActivity.class);
                // The task's note is sent under the "project_name" key along with its id.
                historyIntent.putExtra("task_id", filteredTasks.get(position).getId());
                historyIntent.putExtra("project_name",filteredTasks.get(position).getNote());
                context.startActivity(historyIntent);
            }
        });

        holder.viewTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ReassignActivity.class);
                // This button and the reassign button below both open ReassignActivity; only
                // page_type differs, "page_view" here and "re_assign" there.
                intent.putExtra("page_type", "page_view");
                intent.putExtra("task_data", filteredTasks.get(position));
                context.startActivity(intent);
            }
        });

        holder.reassignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ReassignActivity.class);
                intent.putExtra("page_type", "re_assign");
                intent.putExtra("task_data", filteredTasks.get(position));
                context.startActivity(intent);
            }
        });

        holder.addProjectStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets the title on its own as well as the whole task, like the edit action.
                Intent intent=new Intent(context, UpdateTaskStatusActivity.class);
                intent.putExtra("key_task_title", filteredTasks.get(position).getTitle());
                intent.putExtra("task_data", filteredTasks.get(position));
                context.startActivity(intent);
            }
        });

        return view;
    }
    private class TaskListFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query restores every task.
            if (constraint != null && constraint.length() > 0) {
                List<Task> tempList=new ArrayList<Task>();
                // match the query against status and description
                for (Task task : tasks) {
                    // Status and description are joined with a space, lower-cased and searched for
                    // the lower-cased query. For status value 2 and description "Clean drain" the
                    // text is "2 clean drain", so "Drain" matches. The status name shown in the
                    // row does not match unless the description contains it.
                    if ((task.getStatus()+" "+task.getDescriptions()
                    ).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(task);
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = tasks.size();
                filterResults.values = tasks;
               }
            return filterResults;
        }

        /**
         * Suppresses the warning from casting results.values, which Filter stores as Object.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, so the list is swapped and redrawn there.
            filteredTasks = (List<Task>) results.values;
            notifyDataSetChanged();
        }
    }
    /**
     * Caches the row's views in its tag, so lookups happen only when the row is first inflated.
     */
    public class TaskListViewHolder{
        TextView taskNameView, updatedAtView, isRepetitiveView, creationDateView, descriptionView,
                statusView, completionView, editView, historyView, viewTaskView, reassignView,
                addProjectStatusView;
    }

}
