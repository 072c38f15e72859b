/*
 * Shows tasks in an expandable list. Each group is a TaskData whose group name is formatted with
 * AppUtils.formatDate, and its children are that task's child tasks. Group rows show an icon and
 * the formatted name. Child rows show a thumbnail, assignee, task name, a priority name looked up
 * in the local database, last-updated time, a status coloured by the server's colour string, and
 * links to history, comments and the bookmark toggle. The bookmark flow matches
 * InspectionListAdapter's: a click writes the shared bookmarkFlag field, and ZonalBookmarkTask
 * enqueues the request and restarts the host activity when the server confirms.
 */
package com.calrotor.manacle.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ZonalCommentsActivity;
import com.calrotor.manacle.activity.ZonalTaskHistoryActivity;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.TaskData;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class ZonalTaskExpandableAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private String logTag = this.getClass().getSimpleName();
    private ArrayList<TaskData> zonalTasks;
    private int bookmarkFlag;
    /**
     * Passed in by the caller and sent as the third argument of submitBookmarkStatus, the slot
     * InspectionListAdapter fills with its preference module id.
     */
    private int groupId;
    /**
     * Read once, at construction, so AppUtils.getUserProfile must already return a profile when
     * the adapter is created.
     */
    private int userId;

    public ZonalTaskExpandableAdapter(Activity activity, ArrayList<TaskData> zonalTasks, int groupId) {

        this.activity = activity;
        this.zonalTasks = zonalTasks;
        this.groupId = groupId;

        this.userId = AppUtils.getUserProfile(activity).getUserId();

    }

    public TaskData getZonalTask(int groupPosition) {
        return zonalTasks.get(groupPosition);
    }

    public TaskData getChildTask(int groupPosition, int childPosition) {
        // Both the group list and that group's child list must be non-null, and both indices must
        // be in range.
        return zonalTasks.get(groupPosition).getChildTasks().get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return zonalTasks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return zonalTasks.get(groupPosition).getChildTasks().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getZonalTask(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildTask(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final ZonalGroupViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_group_list_item_new, parent, false);
            holder = new ZonalGroupViewHolder();
            holder.iconView = (TextView) convertView.findViewById(R.id.icon_text_view);
            holder.groupTextView = (TextView) convertView.findViewById(R.id.group_text_view);

            convertView.setTag(holder);

        } else {
            holder = (ZonalGroupViewHolder) convertView.getTag();
        }

        // Text colours and icon are reapplied on every bind, so recycled group rows all look the
        // same.
        holder.iconView.setTextColor(Color.WHITE);
        holder.groupTextView.setTextColor(Color.WHITE);
        // The hex code string is passed as-is to AppUtils.getIconText, which produces the icon
        // text for this view.
        holder.iconView.setText(AppUtils.getIconText(activity, holder.iconView, "f073"));
        // The group's name is passed through AppUtils.formatDate before display.
        holder.groupTextView.setText(AppUtils.formatDate(getZonalTask(groupPosition).getGroupName()));

        return convertView;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Looked up before the view, and captured by the three click listeners below.
        final TaskData task = getChildTask(groupPosition, childPosition);

        ZonalTaskViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_child_zonal_task_list_item, parent, false);

            holder = new ZonalTaskViewHolder();
            holder.serialNumView = (TextView) convertView.findViewById(R.id.serial_num_text_view);
            holder.thumbnailView = (SimpleDraweeView) convertView.findViewById(R.id.sv_view_complaint_summary);
            holder.complaintNumberView = (TextView) convertView.findViewById(R.id.complaint_number);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.departmentView = (TextView) convertView.findViewById(R.id.tv_department_name);
            holder.dateTimeView = (TextView) convertView.findViewById(R.id.tv_complaint_date_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_complaint_status);
            holder.historyView = (TextView) convertView.findViewById(R.id.task_history_text_view);
            holder.commentView = (TextView) convertView.findViewById(R.id.task_comment_text_view);
            holder.bookmarkView = (TextView) convertView.findViewById(R.id.task_bookmark_text_view);

            convertView.setTag(holder);

        } else {
            holder = (ZonalTaskViewHolder) convertView.getTag();
        }

        // Numbering restarts at "1. " inside each group, because it is based on childPosition.
        holder.serialNumView.setText(String.valueOf(childPosition + 1 + ". "));
        holder.thumbnailView.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL + task.getImageName(), 80, 80));
        holder.complaintNumberView.setText(Html.fromHtml("<strong>Assign To: </strong>" + task.getAssignedTo()));
        holder.nameView.setText(Html.fromHtml("<strong>Task: </strong>" + task.getTaskName()));
        // A helper is created on each child bind to turn the task's priority id into a display
        // name.
        AppDatabaseHelper databaseHelper = new AppDatabaseHelper(activity);
        holder.departmentView.setText(Html.fromHtml("<strong>Priority: </strong>" + databaseHelper.getPriorityName(task.getPriorityId())));
        holder.dateTimeView.setText(Html.fromHtml("<strong>Last Updated: </strong>" + AppUtils.formatDate(task.getUpdatedAt())));
        holder.statusView.setText(task.getStatusName());
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse. Trimming
        // and upper-casing turn " #ff8800 " into "#FF8800" first.
        holder.statusView.setBackgroundColor(Color.parseColor(task.getStatusColor().trim().toUpperCase()));

        // Here 1 means bookmarked (blue) and any other value grey. The click below instead tests
        // for 0, sending 1 for 0 and 0 for anything else.
        if (task.getIsBookmark() == 1) {
            holder.bookmarkView.setBackgroundResource(R.drawable.background_bookmark_rounded_blue);
        } else {
            holder.bookmarkView.setBackgroundResource(R.drawable.background_bookmark_rounded_grey);
        }

        holder.historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ZonalTaskHistoryActivity.class);
                // History and comments are keyed by getTaskId under "task_id", while the bookmark
                // request below sends getId.
                intent.putExtra("task_id", task.getTaskId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });

        holder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ZonalCommentsActivity.class);
                intent.putExtra("task_id", task.getTaskId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });

        holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, only a toast is shown and no request is made.
                if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED) {

                    // Toggle the current bookmark state
                    if (task.getIsBookmark() == 0) {
                        bookmarkFlag = 1;
                    } else {
                        bookmarkFlag = 0;
                    }

                    // getId arrives in doInBackground as an Integer and is converted to a string
                    // for the request.
                    new ZonalBookmarkTask().execute(task.getId());

                } else {
                    AppUtils.showToast(activity, "No internet connection found !", 2);
                }

            }
        });

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ZonalTaskViewHolder {
        TextView serialNumView;
        SimpleDraweeView thumbnailView;
        TextView complaintNumberView;
        TextView nameView;
        TextView departmentView;
        TextView statusView;
        TextView dateTimeView;
        TextView historyView;
        TextView commentView;
        TextView bookmarkView;
    }

    private class ZonalGroupViewHolder {
        TextView iconView;
        TextView groupTextView;
    }

    /**
     * Same lifecycle as InspectionListAdapter's bookmark task. It also shows an error toast on
     * failure, and onPostExecute cancels the task once the call is enqueued.
     */
    private class ZonalBookmarkTask extends AsyncTask<Integer, Void, Integer> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog = new ProgressDialog(activity, R.style.DialogSlideAnim);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();

        }

        @Override
        protected Integer doInBackground(Integer... params) {

            try {

                OfficerApiService service = ApiClient.getClient().create(OfficerApiService.class);

                // The id becomes a string, so 57 is sent as "57". The cached userId fills both the
                // user argument and the user-key argument.
                service.submitBookmarkStatus(userId, String.valueOf(params[0]), groupId, AppUtils.getUserKey(userId), bookmarkFlag, "Bearer  " + AppUtils.getAuthToken(activity), "application/json").enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {

                        if (response.body() != null) {

                            // A missing or non-boolean "response" member makes get return null or
                            // getAsBoolean throw inside this callback.
                            if (response.body().get("response").getAsBoolean()) {

                                Log.v(logTag, response.body().get("response").getAsString());

                                progressDialog.dismiss();

                                // Restart the screen so the list shows the new bookmark state
                                activity.finish();
                                // Suppressing the transitions makes finishing and restarting with
                                // the same intent look like an in-place list refresh.
                                activity.overridePendingTransition(0, 0);
                                activity.startActivity(activity.getIntent());
                                activity.overridePendingTransition(0, 0);

                            } else {

                                Log.v(logTag, response.body().get("response").getAsString());

                                progressDialog.dismiss();

                            }

                        } else {

                            progressDialog.dismiss();

                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable throwable) {

                        progressDialog.dismiss();

                        call.cancel();
                        throwable.printStackTrace();

                        // Unlike the inspection list, failures here show the user a message from
                        // AppUtils.getErrorMessage.
                        AppUtils.showToast(activity, AppUtils.getErrorMessage(throwable), 0);

                    }
                });

            } catch (Exception e) {

                progressDialog.dismiss();
                e.printStackTrace();

            }

            // Returns as soon as the call is enqueued, so onPostExecute always receives null,
            // usually before the response arrives.
            return null;

        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);

            cancel(true);

        }

    }

}
