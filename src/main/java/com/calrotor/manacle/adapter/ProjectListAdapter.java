/*
 * Shows a searchable list of projects, one row per project with its details and actions to view,
 * update, open the status history and bookmark. The full list stays in projects, while
 * filteredProjects holds what is on screen. The filter from getFilter replaces filteredProjects
 * and notifies the view, and getCount, getItem and getView all read from it. Tapping the bookmark
 * icon stores the new value in the shared bookmarkStatus field and starts ProjectListToggleTask.
 * That task sends the value to the server and, on success, restarts the hosting activity so the
 * list reloads.
 */
package com.calrotor.manacle.adapter;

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

public class ProjectListAdapter extends BaseAdapter implements Filterable {

    /**
     * Unfiltered source list. The filter always searches this list, so an earlier query never
     * narrows a later one.
     */
    List<Project> projects;
    Activity activity;
    /**
     * Overwritten on every getView call; it only carries the current row's holder within that
     * call.
     */
    ProjectListHolder holder;
    private ProjectListFilter filter;
    /**
     * Rows currently shown. It starts as a copy of projects, and after an empty query it becomes
     * the same list object as projects.
     */
    private List<Project> filteredProjects;
    private AppDatabaseHelper dbHelper;
    // Bookmark value sent to the server on the next toggle
    private int bookmarkStatus;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private CoordinatorLayout layout;

    /**
     * filteredProjects gets its own copy so every project shows before any filter runs. Later
     * changes to the passed list reach the filter, but they do not reach the screen until a filter
     * pass publishes them.
     */
    public ProjectListAdapter(CoordinatorLayout layout, List<Project> projects, Activity activity) {
        this.projects = projects;
        this.activity = activity;
        this.filteredProjects = new ArrayList<>();
        this.filteredProjects.addAll(projects);
        this.dbHelper = new AppDatabaseHelper(activity);
        this.layout = layout;
    }

    /**
     * Positions index the filtered list, so position 0 is the first match of the current query,
     * not the first project overall.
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
        // Created on first use and then reused, so every call returns the same filter instance.
        if (filter == null)
            filter = new ProjectListFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getProject(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so the same project can get a different id after
        // the query changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built each call, but it is only kept when a new row is inflated; a
        // recycled row takes its holder back from the view tag instead.
        holder = new ProjectListHolder();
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
            holder = (ProjectListHolder) convertView.getTag();
        }

        // Text and listeners are rebound on every call, so a recycled row never keeps the previous
        // project's content or actions.
        final Project project = filteredProjects.get(position);
        holder.titleView.setText(project.getTitle());
        // Html.fromHtml renders the bold labels. Values are concatenated as they are, so a null
        // value shows as the word null.
        holder.descriptionView.setText(Html.fromHtml("<strong>Description:</strong> " + project.getRemarks()));
        holder.statusView.setText(Html.fromHtml("<strong>Work Order No: </strong>" + project.getWorkOrderNo()));
        holder.completionView.setText(Html.fromHtml("<strong>Completion: </strong> " + project.getCompletionPercent() + "%"));
        holder.departmentView.setText(Html.fromHtml("<strong>Department: </strong>" + project.getDepartment()));
        holder.financialView.setText(Html.fromHtml("<strong>Financial Progress:</strong> " + String.valueOf(project.getCurrentFinancialProgress()) + "%"));
        // Without a start date the row shows only NA, and the Created at label is dropped as well.
        if (project.getStartDatetime() != null) {
            holder.createdAtView.setText(Html.fromHtml("<strong>Created at:</strong> " + AppUtils.formatDate(project.getStartDatetime())));
        } else {
            holder.createdAtView.setText("NA");
        }

        // The handler captures this row's project, so the toggle is computed from the bookmark
        // flag the row was bound with.
        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While offline nothing is sent and the user only sees a snackbar.
                if (NetworkUtils.getConnectivityStatus(activity)
                        != AppConstants.TYPE_NOT_CONNECTED) {

                    // Any flag other than 0 counts as bookmarked: 0 becomes 1, and 1 or, for
                    // example, 2 becomes 0.
                    if (project.getIsBookmark() == 0) {
                        bookmarkStatus = 1;
                    } else {
                        bookmarkStatus = 0;
                    }

                    // Only the project id travels as the task parameter; the new bookmark value
                    // goes through the bookmarkStatus field.
                    new ProjectListToggleTask()
                            .execute(String.valueOf(project.getProjectId()));
                } else {
                    AppUtils.showSnackbar(layout, activity, true,
                            "Info !", "No internet connection found !");
                }
            }
        });
        // Grey marks an unbookmarked project and light blue a bookmarked one, using the same zero
        // test as the click handler.
        if (project.getIsBookmark() == 0) {
            holder.bookmarkIcon.setTag(true);
            holder.bookmarkIcon.setColorFilter(activity.getResources().getColor(R.color.colorGrey));
        } else {
            holder.bookmarkIcon.setTag(true);
            holder.bookmarkIcon.setColorFilter(activity.getResources().getColor(R.color.colorLightBlue));
        }

        // This handler and the two below look up filteredProjects by position when clicked, rather
        // than using the project captured above.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddEditTaskActivity.class);
                intent.putExtra("page_type", "page_view");
                intent.putExtra("key_task_title", filteredProjects.get(position).getTitle());
                // Passing a Project as an extra compiles only because Project is Parcelable or
                // Serializable.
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
                // The history screen receives only the project id and title, not the whole
                // project.
                intent.putExtra("project_id", filteredProjects.get(position).getProjectId());
                intent.putExtra("project_name", filteredProjects.get(position).getTitle());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs once per inflated row instead of on every bind.
     */
    public class ProjectListHolder {
        TextView statusView, descriptionView, completionView, historyView, updateView, createdAtView,
                editView, departmentView, financialView, titleView;
        ImageView bookmarkIcon;
    }

    private class ProjectListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            if (constraint != null && constraint.length() > 0) {

                List<Project> filteredList = new ArrayList<>();
                for (Project project : projects) {
                    // Title, department and work order number are not searched here, so a query
                    // for a title alone matches only if the same text appears in the status or
                    // remarks.
                    String searchText = (project.getCurrentStatus() + " " +
                            project.getRemarks())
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
     * Sends the adapter's bookmark value for the given project id while a non-cancelable dialog
     * blocks the screen.
     */
    private class ProjectListToggleTask extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute, which runs before doInBackground, so it is already set when a
         * callback or the catch block dismisses it.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {

                // The shared bookmark field is read when the task runs, so it holds the value from
                // the most recent tap.
                int userId = AppUtils.getUserProfile(activity).getUserId();
                // The request carries the user id, the project id, a module id from preferences
                // with a fixed fallback, the user key for that id, the new bookmark value, a
                // bearer token and a JSON content type.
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
                                // A null body, which Retrofit gives for non-success HTTP codes,
                                // shows a generic error. A body whose response flag is false only
                                // closes the dialog, with no message.
                                if (response.body() != null) {
                                    if (response.body().get("response").getAsBoolean()) {
                                        progressDialog.dismiss();

                                        // Restart the screen so the list shows the new bookmark state
                                        activity.finish();
                                        // Zero for both animations makes the finish and the
                                        // relaunch look like an in-place refresh; each transition
                                        // call must follow its own finish or startActivity.
                                        activity.overridePendingTransition(0, 0);
                                        activity.startActivity(activity.getIntent());
                                        activity.overridePendingTransition(0, 0);


                                    } else {
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(layout, activity, true,
                                            "Sorry !", "Something went wrong !");
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable error) {
                                progressDialog.dismiss();
                                call.cancel();
                                error.printStackTrace();
                                // Only the exact no-internet text from getErrorMessage gets the
                                // Info snackbar; every other failure shows the generic message.
                                if (AppUtils.getErrorMessage(error).equals("Please check your internet !")) {
                                    AppUtils.showSnackbar(layout, activity, true,
                                            "Info !", "Please check your internet !");
                                } else {
                                    AppUtils.showSnackbar(layout, activity, true,
                                            "Sorry !", "Something went wrong !");
                                }

                            }
                        });
            } catch (Exception e) {
                // Any exception while building or enqueuing the request closes the dialog and logs
                // the trace; the user sees no message.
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
