/*
 * Binds Complaint2 records to summary rows showing a 1-based serial number, a thumbnail, complaint
 * number, complainer, department, a colored status label and date, plus taps that open the view,
 * comments, status-update and history screens keyed by the complaint id. Tapping the bookmark icon
 * checks connectivity, stores the flipped flag in the adapter-wide newBookmarkStatus field and
 * runs a StatusUpdateTask. That task shows a blocking progress dialog and enqueues a Retrofit
 * call. A true "response" restarts the host activity so the list reloads with the new bookmark
 * color; other outcomes close the dialog.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ComplaintCommentsActivity;
import com.calrotor.manacle.activity.ComplaintViewActivity;
import com.calrotor.manacle.activity.ComplaintsHistoryActivity;
import com.calrotor.manacle.activity.UpdateComplaintStatusActivity;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.Complaint2;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("SetTextI18n")
public class ComplaintSummaryAdapter extends BaseAdapter {

    /**
     * Tag for Log calls, taken from the runtime class's simple name.
     */
    private String logTag = getClass().getSimpleName();
    private ArrayList<Complaint2> complaints;
    private Activity activity;
    private CoordinatorLayout rootLayout;
    /**
     * Shared by all rows: each bookmark tap overwrites it, and the next StatusUpdateTask reads it
     * when it builds the request.
     */
    private int newBookmarkStatus;

    public ComplaintSummaryAdapter(CoordinatorLayout layout, Activity activity, ArrayList<Complaint2> complaints) {
        this.activity = activity;
        this.complaints = complaints;
        this.rootLayout = layout;
    }

    public Complaint2 getItemAt(int position) {
        return complaints.get(position);
    }

    @Override
    public int getCount() {
        return complaints.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SummaryViewHolder holder;
        final Complaint2 complaint;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.complaint_summary_list, parent, false);
            holder = new SummaryViewHolder();

            holder.serialNumText = convertView.findViewById(R.id.serial_num_text_view);
            holder.photoView = convertView.findViewById(R.id.sv_view_complaint_summary);
            holder.numberText = convertView.findViewById(R.id.complaint_number);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.departmentText = convertView.findViewById(R.id.tv_department_name);
            holder.statusText = convertView.findViewById(R.id.tv_complaint_status);
            holder.dateText = convertView.findViewById(R.id.tv_complaint_date_time);
            holder.commentText = convertView.findViewById(R.id.tv_summary_comment);
            holder.bookmarkIcon = convertView.findViewById(R.id.bookmark_icon);
            holder.updateStatusText = convertView.findViewById(R.id.tv_summary_update_status);
            holder.historyText = convertView.findViewById(R.id.tv_summary_history);
            holder.rightIcon = convertView.findViewById(R.id.right_icon);
            holder.viewIcon = convertView.findViewById(R.id.view_icon);

            convertView.setTag(holder);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
        }

        complaint = getItemAt(position);

        // Serial numbers are 1-based: position 0 shows "1.", position 4 shows "5.".
        holder.serialNumText.setText((position + 1) + ".");

        // Color.parseColor throws on any string it cannot read, such as "FF0000" without the
        // leading '#', so each complaint needs a valid status color.
        int color = Color.parseColor(complaint.getStatusColor());

        String path = ApiClient.IMAGE_BASE_URL + complaint.getImagePath();

        // The thumbnail loads through a Fresco controller that AppUtils builds for this URL with
        // the sizes 80 and 80.
        holder.photoView.setController(AppUtils.getImageController(path, 80, 80));

        holder.numberText.setText(Html.fromHtml("<strong>Complaint No:</strong> " + complaint.getComplaintId()));
        // Name and number are joined with no space before the bracket, e.g. first "A", last "B"
        // and number "123" give "Complainer: A B(123)".
        holder.nameText.setText(Html.fromHtml("<strong>Complainer:</strong> " + complaint.getFirstName() + " "
                + complaint.getLastName() + "(" + complaint.getContactNumber() + ")"));
        holder.departmentText.setText(Html.fromHtml("<strong>Department:</strong> " + complaint.getDepartmentName()));
        holder.statusText.setText(Html.fromHtml("<strong>" + complaint.getStatusName() + "</strong>"));
        holder.statusText.setBackgroundColor(color);
        holder.dateText.setText(AppUtils.formatDateTime(complaint.getDateTime()));

        // A new listener on every bind captures this row's complaint, so a recycled view acts on
        // the item it currently shows.
        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, only a snackbar is shown and no request is made.
                if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED) {
                    // Toggle the bookmark flag
                    if (complaint.getBookmarkStatus() == 0) {
                        // A stored 0 becomes 1; any other value, including 1, becomes 0.
                        newBookmarkStatus = 1;
                    } else
                        newBookmarkStatus = 0;

                    // A fresh task is made for each tap, since an AsyncTask instance can be
                    // executed only once; the complaint id becomes strings[0] in sendStatusUpdate.
                    StatusUpdateTask statusUpdateTask = new StatusUpdateTask();
                    statusUpdateTask.execute(complaint.getComplaintId());
                } else {
                    AppUtils.showSnackbar(rootLayout, activity, true, "Info !", "No internet connection found !");
                }
            }
        });

        int bookmarkColor;
        // Grey marks an unbookmarked complaint (0) and light blue marks any other value. The tint
        // is set on every bind so recycled rows do not keep an old color.
        if (complaint.getBookmarkStatus() == 0) {
            holder.bookmarkIcon.setTag(true);
            bookmarkColor = activity.getResources().getColor(R.color.colorGrey);
        } else {
            holder.bookmarkIcon.setTag(true);
            bookmarkColor = activity.getResources().getColor(R.color.colorLightBlue);
        }

        holder.bookmarkIcon.setColorFilter(bookmarkColor);
        // The view icon's text comes from AppUtils for the given glyph code.
        holder.viewIcon.setText(AppUtils.getIconText(activity, holder.viewIcon, "f06e"));

        holder.viewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ComplaintViewActivity.class);
                intent.putExtra("complaint_id", complaint.getComplaintId());
                activity.startActivity(intent);
            }
        });

        holder.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent commentIntent = new Intent(activity, ComplaintCommentsActivity.class);
                commentIntent.putExtra("complaint_id", complaint.getComplaintId());
                // The comments screen gets the status id under "current_status", whereas the
                // update screen below gets the status name under the same key.
                commentIntent.putExtra("current_status", complaint.getStatusId());
                commentIntent.putExtra("assigned_to", complaint.getAssignedTo());
                commentIntent.putExtra("assigned_by", complaint.getAssignedBy());
                activity.startActivity(commentIntent);
            }
        });

        holder.updateStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent updateIntent = new Intent(activity, UpdateComplaintStatusActivity.class);
                updateIntent.putExtra("complaint_id", complaint.getComplaintId());
                updateIntent.putExtra("assigned_to", complaint.getAssignedTo());
                updateIntent.putExtra("current_status", complaint.getStatusName());
                activity.startActivity(updateIntent);
            }
        });

        holder.historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyIntent = new Intent(activity, ComplaintsHistoryActivity.class);
                historyIntent.putExtra("complaint_id", complaint.getComplaintId());
                activity.startActivity(historyIntent);
            }
        });

        return convertView;
    }

    private class SummaryViewHolder {
        TextView numberText, nameText, departmentText, statusText, commentText, dateText, updateStatusText,
                historyText, viewIcon;
        TextView serialNumText;
        ImageView bookmarkIcon, rightIcon;
        SimpleDraweeView photoView;
    }

    /**
     * Runs the bookmark update. onPreExecute shows the dialog on the UI thread, doInBackground
     * calls sendStatusUpdate on a worker thread, and the network result arrives later in the
     * Retrofit callbacks. Those callbacks close the dialog themselves because no onPostExecute is
     * defined.
     */
    private class StatusUpdateTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            return sendStatusUpdate(strings);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so the user cannot dismiss it; it stays up until a
            // callback or the catch block dismisses it.
            progressDialog = new ProgressDialog(activity, R.style.DialogSlideAnim);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
        }

        protected String sendStatusUpdate(String... strings) {
            try {
                OfficerApiService apiService = ApiClient.getClient().create(OfficerApiService.class);

                // The user id from the stored profile also derives the device key that goes into
                // the request.
                int userId = AppUtils.getUserProfile(activity).getUserId();
                String deviceId = AppUtils.getUserKey(userId);
                // The value -1927 is returned when no module_id is stored.
                int moduleId = AppUtils.getPreferences(activity).getInt("module_id", -1927);
                String complaintNum = strings[0];
                // The bearer token is read from storage on each request.
                String authorization = "Bearer  " + AppUtils.getAuthToken(activity);
                String contentType = "application/json";

                // newBookmarkStatus is read here, on the worker thread, when the call is built, not when
                // the click happened.
                Call<JsonObject> call = apiService.submitBookmarkStatus(userId, complaintNum, moduleId,
                        deviceId, newBookmarkStatus, authorization, contentType);

                // enqueue returns at once and runs the call asynchronously. On Android, Retrofit
                // delivers these callbacks on the main thread, so they may touch the dialog and
                // the activity.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrofit gives a null body for unsuccessful HTTP codes, and that case
                        // closes the dialog without any message.
                        if (response.body() != null) {
                            // The body must hold a boolean "response" field; only true leads to
                            // the reload below.
                            if (response.body().get("response").getAsBoolean()) {
                                Log.v(logTag, response.body().get("response").getAsString());
                                progressDialog.dismiss();

                                // Finishing and restarting with the same intent, with transitions
                                // set to 0, rebuilds the screen and its list without animation so
                                // the new bookmark color shows.
                                activity.finish();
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
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network or conversion failures close the dialog and show AppUtils'
                        // message for the error in a snackbar.
                        progressDialog.dismiss();
                        call.cancel();
                        t.printStackTrace();
                        AppUtils.showSnackbar(rootLayout, activity, true, "Alert !", AppUtils.getErrorMessage(t));
                    }
                });

            } catch (Exception e) {
                // Any exception while building the call, for example from the profile or
                // preference lookups, closes the dialog and is only printed.
                progressDialog.dismiss();
                e.printStackTrace();
            }

            // The result carries nothing; completion is handled in the callbacks.
            return null;
        }
    }
}
