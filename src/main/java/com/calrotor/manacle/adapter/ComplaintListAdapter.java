/*
 * Lists complaints with a text filter, a selection checkbox, links to the comments and history
 * screens, and a bookmark toggle that calls the server. The constructor keeps the caller's list as
 * the full set and copies it into visibleComplaints. getCount, getItem and getView read only that
 * visible list, which ComplaintFilter replaces on each filtering pass. A bookmark tap writes the
 * flipped value into the shared bookmarkValue field and then starts BookmarkTask. On a successful
 * response, the task restarts the host activity so the screen is rebuilt.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ComplaintCommentsActivity;
import com.calrotor.manacle.activity.ComplaintsHistoryActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.model.Complaint;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("SetTextI18n")
public class ComplaintListAdapter extends ArrayAdapter implements Filterable {

    /**
     * The rows currently shown. It starts as a copy of the full list and afterwards holds whatever
     * the filter published, which for an empty key is allComplaints itself.
     */
    public ArrayList<Complaint> visibleComplaints;
    /**
     * Rebuilt by each filtering pass that has a non-empty key.
     */
    public ArrayList<Complaint> matchedComplaints;
    private Activity activity;
    /**
     * The full set that the filter searches; it is the same list object the caller passed in.
     */
    private ArrayList<Complaint> allComplaints;
    private ComplaintFilter complaintFilter;
    /**
     * Written by the bookmark click just before BookmarkTask starts and read when the request is
     * built, so the request sends the value from the latest tap.
     */
    private int bookmarkValue;
    private String className = getClass().getSimpleName();
    private CoordinatorLayout coordinatorLayout;

    public ComplaintListAdapter(CoordinatorLayout coordinatorLayout, Activity activity, ArrayList<Complaint> complaints) {
        // The ArrayAdapter superclass also holds this list, but the overridden count and item
        // methods go through visibleComplaints instead.
        super(activity, 0, complaints);
        this.activity = activity;
        this.allComplaints = complaints;
        this.coordinatorLayout = coordinatorLayout;
        visibleComplaints = new ArrayList<>();
        visibleComplaints.addAll(complaints);
    }

    /**
     * The position indexes the visible (filtered) list, not the full one.
     */
    public Complaint getComplaint(int position) {
        return visibleComplaints.get(position);
    }

    public ArrayList<Complaint> getVisibleComplaints() {
        Log.v(className, "filtered_list_size: " + visibleComplaints.size());
        return visibleComplaints;
    }

    @Override
    public int getCount() {
        return visibleComplaints.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused, so repeated filter calls share one instance.
        if (complaintFilter == null) {
            complaintFilter = new ComplaintFilter();
        }
        return complaintFilter;
    }

    @Override
    public Object getItem(int i) {
        return getComplaint(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ComplaintViewHolder holder;

        final Complaint complaint = getComplaint(i);

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);

            view = inflater.inflate(R.layout.sla_list, viewGroup, false);

            holder = new ComplaintViewHolder();
            holder.complaintImage = view.findViewById(R.id.sv_view_complaint_summary);
            holder.serialNumber = view.findViewById(R.id.serial_num_text_view);
            holder.complaintNumber = view.findViewById(R.id.complaint_number);
            holder.civilianName = view.findViewById(R.id.tv_name);
            holder.departmentName = view.findViewById(R.id.tv_department_name);
            holder.complaintStatus = view.findViewById(R.id.tv_complaint_status);
            holder.complaintDateTime = view.findViewById(R.id.tv_complaint_date_time);
            holder.summaryComment = view.findViewById(R.id.tv_summary_comment);
            holder.bookmarkIcon = view.findViewById(R.id.bookmark_icon);
            holder.updateStatus = view.findViewById(R.id.tv_summary_update_status);
            holder.history = view.findViewById(R.id.tv_summary_history);
            holder.rightIcon = view.findViewById(R.id.right_icon);
            holder.commentBookmarkLayout = view.findViewById(R.id.LV_comment_bookmark);
            holder.assignedByName = view.findViewById(R.id.tv_assigned_by_name);
            holder.bookmark = view.findViewById(R.id.tv_bookmark);
            holder.selectBox = view.findViewById(R.id.check_select_box);
            // The listener is attached once per inflated row and finds its complaint through the
            // checkbox tag. Because that tag is reset on every bind, a recycled row updates the
            // complaint it currently shows.
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    Complaint complaint = (Complaint) cb.getTag();
                    // The selection is stored on the Complaint itself, so it survives row
                    // recycling and filtering.
                    complaint.setSelected(cb.isChecked());
                    notifyDataSetChanged();
                }
            });
            view.setTag(holder);
        } else {
            holder = (ComplaintViewHolder) view.getTag();
        }

        // Setting the tag and the checked state on every bind keeps a recycled checkbox from
        // showing the previous row's selection.
        holder.selectBox.setTag(complaint);
        holder.selectBox.setChecked(complaint.isSelected());
        // Numbering follows the visible position, so after filtering the rows are numbered again
        // from 1.
        holder.serialNumber.setText(String.valueOf(i + 1) + ".");

        // Color.parseColor reads strings such as "#FF0000" and throws IllegalArgumentException on
        // a format it cannot read.
        int color = Color.parseColor(complaint.getColorCode());

        // Loads the thumbnail from the image base URL followed by the complaint's image name,
        // passing 80 and 80 as the size arguments.
        holder.complaintImage.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL + complaint.getComplaintImage(), 80, 80));

        holder.complaintNumber.setText(Html.fromHtml("<strong>Complaint No:</strong> " + complaint.getComplaintNo()));
        holder.civilianName.setText(Html.fromHtml("<strong>Civilian Name:</strong> " + complaint.getCivilianName() + "(" + complaint.getCivilianMob() + ")"));
        holder.departmentName.setText(Html.fromHtml("<strong>" + complaint.getDepartment() + "(" + complaint.getComplaintType() + ")" + "</strong>"));
        holder.assignedByName.setText(Html.fromHtml("<strong>" + "Assigned:" + "</strong> " + complaint.getAssignedToName()));
        holder.complaintStatus.setText(Html.fromHtml("<strong>" + complaint.getComplaintStatus() + "</strong>"));

        holder.complaintStatus.setBackgroundColor(color);

        // A missing creation time shows "NA" instead of a formatted value.
        if (complaint.getCreatedAt() != null)
            holder.complaintDateTime.setText(AppUtils.formatDateTime(complaint.getCreatedAt()));
        else
            holder.complaintDateTime.setText("NA");

        // These listeners are replaced on every bind, so each captures the complaint at the
        // current position.
        holder.summaryComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comments screen with the complaint number, the status id and the
                // assigned-to and assigned-by values as extras.
                Intent intent = new Intent(activity, ComplaintCommentsActivity.class);
                intent.putExtra("complaint_id", complaint.getComplaintNo());
                intent.putExtra("current_status", complaint.getComplaintStatusId());
                intent.putExtra("assigned_to", complaint.getAssignedTo());
                intent.putExtra("assigned_by", complaint.getAssignedBy());
                activity.startActivity(intent);
            }
        });

        holder.bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts only when a connection is present. Offline, a snackbar
                // appears and the bookmark state does not change.
                if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED) {
                    // Toggle the bookmark state
                    if (complaint.getBookmarkStatus() == 0)
                        bookmarkValue = 1;
                    else
                        bookmarkValue = 0;

                    // The complaint number is passed as the single array element that
                    // updateBookmark reads as compIds[0].
                    new BookmarkTask().execute(new String[]{complaint.getComplaintNo()});
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, activity, true, "Info !", "No internet connection found !");
                }
            }
        });

        // Both states use the same white icon and differ only in background: grey when the status
        // is 0, light blue otherwise.
        if (complaint.getBookmarkStatus() == 0) {
            holder.bookmark.setTag(true);
            holder.bookmark.setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
            holder.bookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
        } else {
            holder.bookmark.setTag(true);
            holder.bookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            holder.bookmark.setBackgroundColor(activity.getResources().getColor(R.color.colorLightBlue));
        }

        holder.bookmark.setTextColor(activity.getResources().getColor(R.color.colorWhite));

        // Opens the history screen with only the complaint number as an extra.
        holder.history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ComplaintsHistoryActivity.class);
                intent.putExtra("complaint_id", complaint.getComplaintNo());
                activity.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Matches by case-insensitive substring over one string per complaint that joins, with spaces,
     * the type, department, formatted creation time, assignee name, civilian name and complaint
     * number.
     */
    class ComplaintFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence key) {
            FilterResults filterResults = new FilterResults();
            if (key != null && key.length() > 0) {
                matchedComplaints = new ArrayList<>();
                for (Complaint complaint : allComplaints) {

                    String complaintInfo = complaint.getComplaintType() + " " +
                            complaint.getDepartment() + " " +
                            AppUtils.formatDateTime(complaint.getCreatedAt())
                            + " " + complaint.getAssignedToName() + " " + complaint.getCivilianName()
                            + " " + complaint.getComplaintNo();

                    // Both sides are lowercased, so the key "water" matches a complaint whose type
                    // is "Water Supply".
                    if (complaintInfo.toLowerCase().contains(key.toString().toLowerCase()))
                        matchedComplaints.add(complaint);

                }

                Log.v(className, "temp_list_size: " + matchedComplaints.size());

                filterResults.count = matchedComplaints.size();
                filterResults.values = matchedComplaints;
            } else {
                Log.v(className, "main_data_list_size: " + allComplaints.size());

                filterResults.count = allComplaints.size();
                // A null or empty key publishes the full list object itself, so visibleComplaints
                // then refers to allComplaints.
                filterResults.values = allComplaints;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing the list reference and notifying makes every row redraw from the new set.
            visibleComplaints = (ArrayList<Complaint>) results.values;
            notifyDataSetChanged();
        }
    }

    private class ComplaintViewHolder {
        SimpleDraweeView complaintImage;
        TextView complaintNumber;
        TextView civilianName;
        TextView departmentName;
        TextView complaintStatus;
        TextView summaryComment;
        TextView complaintDateTime;
        TextView updateStatus;
        TextView history;
        ImageView bookmarkIcon;
        ImageView rightIcon;
        TextView assignedByName;
        TextView bookmark;
        LinearLayout commentBookmarkLayout;
        CheckBox selectBox;
        TextView serialNumber;
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog, then doInBackground builds and enqueues
     * the bookmark request. The dialog is dismissed in the Retrofit callbacks or in the catch
     * block.
     */
    private class BookmarkTask extends AsyncTask {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity, R.style.DialogSlideAnim);
            dialog.setCancelable(false);
            dialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The execute arguments arrive as Object[] and are cast to the String[] that
            // updateBookmark takes.
            return updateBookmark((String[]) objects);
        }

        /**
         * enqueue is asynchronous, so this method returns null before any response arrives, and
         * the outcome is handled only in the callbacks.
         */
        protected String updateBookmark(String... compIds) {
            try {
                int userId = AppUtils.getUserProfile(activity).getUserId();

                // Sends the user id, complaint number, stored module id, user key, bookmarkValue,
                // a bearer token header and a JSON content type.
                ApiClient.getClient().create(OfficerApiService.class)
                        .submitBookmarkStatus(userId, compIds[0], AppUtils.getPreferences(activity).getInt("module_id", -1927), AppUtils.getUserKey(userId),
                                bookmarkValue, "Bearer  " + AppUtils.getAuthToken(activity), "application/json")
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // A null body, a false "response" value or a failed call each just
                                // dismiss the dialog and leave the list unchanged.
                                if (response.body() != null) {

                                    if (response.body().get("response").getAsBoolean()) {
                                        Log.v(className, response.body().get("response").getAsString());
                                        dialog.dismiss();
                                        // Reload the screen to show the new bookmark state
                                        activity.finish();
                                        // Setting the transitions to 0 around finish and restart
                                        // turns off their animations, so the reload looks like an
                                        // in-place refresh.
                                        activity.overridePendingTransition(0, 0);
                                        activity.startActivity(activity.getIntent());
                                        activity.overridePendingTransition(0, 0);

                                    } else {
                                        Log.v(className, response.body().get("response").getAsString());
                                        dialog.dismiss();
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                dialog.dismiss();
                                Log.e(className, t.toString());
                                call.cancel();
                            }
                        });

            } catch (Exception e) {
                // Any exception thrown while building or enqueuing the request also dismisses the
                // dialog.
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }
    }
}
