/*
 * Shows a searchable, numbered list of projects, one row per project with its details and actions
 * to view, update, open the status history and bookmark. projects keeps the full list and
 * filteredProjects the rows on screen. The filter from getFilter swaps filteredProjects and
 * notifies the view, and getCount, getItem and getView read only from it. A bookmark tap sets the
 * shared bookmarkStatus field, then runs BookmarkToggleTask with the project id. That task posts
 * the value and, on success, relaunches the hosting activity so the list reloads.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.AddEditTaskActivity;
import com.calrotor.manacle.activity.ProjectStatusHistoryActivity;
import com.calrotor.manacle.activity.UpdateProjectStatusActivity;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Project;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Silences the lint warning for a SimpleDateFormat built without an explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class ProjectTrackingAdapter extends BaseAdapter implements Filterable {

    /**
     * Unfiltered source list that every filter pass searches from scratch.
     */
    List<Project> projects;
    Activity activity;
    /**
     * Reassigned on every getView call and only meaningful inside that call.
     */
    ProjectTrackingHolder holder;
    private ProjectTrackingFilter filter;
    /**
     * Starts as a copy of projects; after an empty query it is the projects list object itself.
     */
    private List<Project> filteredProjects;
    private AppDatabaseHelper dbHelper;
    // Bookmark value sent to the server on the next toggle
    private int bookmarkStatus;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private CoordinatorLayout layout;

    /**
     * Copies the projects so all of them show before any filter has run.
     */
    public ProjectTrackingAdapter(CoordinatorLayout layout, List<Project> projects, Activity activity) {
        this.projects = projects;
        this.activity = activity;
        this.filteredProjects = new ArrayList<>();
        this.filteredProjects.addAll(projects);
        this.dbHelper = new AppDatabaseHelper(activity);
        this.layout = layout;
    }

    /**
     * Indexes the filtered list, so a position refers to the current query's results.
     */
    public Project getProject(int position) {
        return filteredProjects.get(position);
    }

    @Override
    public int getCount() {
        return filteredProjects.size();
    }

    @Override
    public Filter getFilter() {
        // Built on first request and reused afterwards.
        if (filter == null)
            filter = new ProjectTrackingFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getProject(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever filtering reorders or shrinks the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept only for a newly inflated row; a recycled row takes back the holder stored in its
        // tag.
        holder = new ProjectTrackingHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_projectracking, null);
            holder.historyView = (TextView) convertView.findViewById(R.id.tv__project_history);
            holder.updateView = (TextView) convertView.findViewById(R.id.tv_update_project_status);
            holder.bookmarkIcon = (ImageView) convertView.findViewById(R.id.iv_bookmarks_icon);
            holder.createdAtView = (TextView) convertView.findViewById(R.id.tv_creationdate);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_statusOpen);
            holder.completionView = (TextView) convertView.findViewById(R.id.tv_completionpercent);
            holder.editView = (TextView) convertView.findViewById(R.id.tv_edit_project_status);
            holder.departmentView = (TextView) convertView.findViewById(R.id.tv_department_name);
            holder.financialView = (TextView) convertView.findViewById(R.id.tv_financial_progress);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_projectNameHeading);
            convertView.setTag(holder);
        } else {
            holder = (ProjectTrackingHolder) convertView.getTag();
        }

        // Rebinding everything each call keeps a recycled row from showing the previous project's
        // data or actions.
        final Project project = filteredProjects.get(position);
        // Numbers follow the filtered list from 1: position 0 shows "1. " plus the title, and the
        // numbering restarts after each filter.
        holder.titleView.setText(String.valueOf(position + 1) + ". " + project.getTitle());
        holder.descriptionView.setText(Html.fromHtml("<strong>Description:</strong> " + project.getRemarks()));
        holder.statusView.setText(Html.fromHtml("<strong>Work Order No: </strong>" + project.getWorkOrderNo()));
        holder.completionView.setText(Html.fromHtml("<strong>Completion: </strong> " + project.getCompletionPercent() + "%"));
        holder.departmentView.setText(Html.fromHtml("<strong>Department: </strong>" + project.getDepartment()));
        holder.financialView.setText(Html.fromHtml("<strong>Financial Progress:</strong> " + String.valueOf(project.getCurrentFinancialProgress()) + "%"));
        // A missing start date shows NA in place of the whole labelled line.
        if (project.getStartDatetime() != null) {
            holder.createdAtView.setText(Html.fromHtml("<strong>Created at:</strong> " + AppUtils.formatDate(project.getStartDatetime())));
        } else {
            holder.createdAtView.setText("NA");
        }

        // Uses the project captured at bind time to decide the new bookmark value.
        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline taps only show a snackbar and start no task.
                if (NetworkUtils.getConnectivityStatus(activity)
                        != AppConstants.TYPE_NOT_CONNECTED) {

                    // Zero means not bookmarked and becomes 1; any other flag, such as 1, becomes
                    // 0.
                    if (project.getIsBookmark() == 0) {
                        bookmarkStatus = 1;
                    } else {
                        bookmarkStatus = 0;
                    }

                    // The task reads the new value from bookmarkStatus, so only the id is passed
                    // here.
                    new BookmarkToggleTask()
                            .execute(String.valueOf(project.getProjectId()));
                } else {
                    AppUtils.showSnackbar(layout, activity, true,
                            "Info !", "No internet connection found !");
                }
            }
        });

        // The color mirrors the zero test above: grey for 0, light blue otherwise.
        if (project.getIsBookmark() == 0) {
            holder.bookmarkIcon.setTag(true);
            holder.bookmarkIcon.setColorFilter(activity.getResources().getColor(R.color.colorGrey));
        } else {
            holder.bookmarkIcon.setTag(true);
            holder.bookmarkIcon.setColorFilter(activity.getResources().getColor(R.color.colorLightBlue));
        }

        // These handlers read filteredProjects by position at click time, not the project captured
        // above.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddEditTaskActivity.class);
                intent.putExtra("page_type", "page_view");
                intent.putExtra("key_task_title", filteredProjects.get(position).getTitle());
                // The extra needs Project to be Parcelable or Serializable.
                intent.putExtra("task_data", filteredProjects.get(position));
                activity.startActivity(intent);
            }
        });

        holder.updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UpdateProjectStatusActivity.class);
                intent.putExtra("key_task_title", filteredProjects.get(position).getTitle());
                intent.putExtra("project_data", filteredProjects.get(position));
                intent.putExtra("category", "project");
                activity.startActivity(intent);
            }
        });

        holder.historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProjectStatusHistoryActivity.class);
                // Only the id and title are passed to the history screen.
                intent.putExtra("project_id", filteredProjects.get(position).getProjectId());
                intent.putExtra("project_name", filteredProjects.get(position).getTitle());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's views so each is looked up once per inflated row.
     */
    public class ProjectTrackingHolder {
        TextView statusView, descriptionView, completionView, historyView, updateView, createdAtView,
                editView, departmentView, financialView, titleView;
        ImageView bookmarkIcon;
    }

    private class ProjectTrackingFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            if (constraint != null && constraint.length() > 0) {

                List<Project> filteredList = new ArrayList<>();
                for (Project project : projects) {
                    String searchText = (project.getCurrentStatus() + " " +
                            project.getTitle() + " " + project.getRemarks())
                            .toLowerCase();
                    String query = constraint.toString().toLowerCase();
                    if (searchText.contains(query)) {
                        filteredList.add(project);
                    }
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
            } else {
                filterResults.count = projects.size();
                filterResults.values = projects;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredProjects = (List<Project>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Sends the adapter's bookmark value for the project id passed as the only parameter, behind a
     * blocking progress dialog.
     */
    private class BookmarkToggleTask extends AsyncTask<String, String, String> {

        /**
         * Set in onPreExecute before doInBackground starts, so it exists when any dismiss call
         * runs.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {

                // The shared bookmark field is read here, when the task runs, not when the icon was
                // tapped.
                int userId = AppUtils.getUserProfile(activity).getUserId();
                // Sends the user id, the project id, a module id from preferences with a fixed
                // fallback, the user key for that id, the new bookmark value, a bearer token and a
                // JSON content type.
                ApiClient.getClient().create(OfficerApiService.class)
                        .submitBookmarkStatus(userId,
                                ("" + params[0]),
                                AppUtils.getPreferences(activity).getInt("module_id", -1927),
                                AppUtils.getUserKey(userId),
                                bookmarkStatus,
                                "Bearer  " + (AppUtils.getAuthToken(activity)),
                                "application/json")
                        .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                            @Override
                            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                                // A null body, as Retrofit returns for non-success HTTP codes,
                                // just closes the dialog with no message. A false response flag
                                // does the same.
                                if (response.body() != null) {
                                    if (response.body().get("response").getAsBoolean()) {
                                        progressDialog.dismiss();
                                        // Restart the screen so the list shows the new bookmark state
                                        activity.finish();
                                        // Zero animations on both sides make the relaunch look
                                        // like a refresh of the same screen.
                                        activity.overridePendingTransition(0, 0);
                                        activity.startActivity(activity.getIntent());
                                        activity.overridePendingTransition(0, 0);
                                    } else {
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable error) {
                                progressDialog.dismiss();
                                call.cancel();
                                error.printStackTrace();
                                // Shows whatever text getErrorMessage derives from the failure,
                                // under an Alert title.
                                AppUtils.showSnackbar(layout, activity, true,
                                        "Alert !", AppUtils.getErrorMessage(error));
                            }
                        });
            } catch (Exception e) {
                // A failure while building or enqueuing the request only closes the dialog and
                // logs the trace.
                progressDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity,
                    R.style.DialogSlideAnim);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
        }
    }
}
