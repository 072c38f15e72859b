/*
 * Shows inspection records as numbered rows with an 80 by 80 Fresco image, inspection id, date,
 * circle, remarks and category. For listType "simple_list" the selection checkbox is hidden; any
 * other listType hides the comment button, bookmark button and indicator, and shows the checkbox.
 * Checkbox clicks write the bookmarked flag into the InspectionRecord held in the checkbox's tag.
 * The comment and history buttons open InspectionCommentActivity and
 * FieldInspectionsHistoryActivity. When a network is present, the bookmark button sends a toggled
 * status to the server through BookmarkUpdateTask and, on a true response, restarts the host
 * activity so the list is rebuilt.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.FieldInspectionsHistoryActivity;
import com.calrotor.manacle.activity.InspectionCommentActivity;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.InspectionRecord;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class InspectionAdapter2 extends BaseAdapter {

    /**
     * The tag is the runtime class's simple name.
     */
    private String logTag = this.getClass().getSimpleName();

    ArrayList<InspectionRecord> inspections;
    Activity activity;
    private String listType;
    private int serviceId;
    private int complaintId;
    private int categoryId;
    /**
     * Holds the status to send in the next bookmark request; the bookmark click handler sets it
     * just before the task starts, and requestBookmarkUpdate reads it.
     */
    private int bookmarkStatus;


    /**
     * serviceId goes out with bookmark requests; complaintId and categoryId are only passed on to
     * the history screen.
     */
    public InspectionAdapter2(ArrayList<InspectionRecord> inspections, Activity activity, int complaintId, int categoryId, int serviceId, String listType) {

        this.inspections = inspections;
        this.serviceId = serviceId;
        this.activity = activity;
        this.complaintId = complaintId;
        this.categoryId = categoryId;
        this.listType = listType;

    }

    public InspectionRecord getInspection(int position) {
        return inspections.get(position);
    }

    @Override
    public int getCount() {
        return inspections.size();
    }

    @Override
    public Object getItem(int position) {
        return getInspection(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        final InspectionRecord inspection = getInspection(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_inspections, parent, false);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_select_box);
            // Attached once, when the row is inflated, so it reads the record from the checkbox
            // tag instead of capturing one; the setTag call further down keeps that tag on the
            // record bound last.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    InspectionRecord inspectionRecord = (InspectionRecord) cb.getTag();
                    inspectionRecord.setBookmarked(cb.isChecked());
                    // Redraws the list so every row picks up the changed flag.
                    notifyDataSetChanged();
                }
            });
            holder.serialNum  = (TextView)convertView.findViewById(R.id.serial_num_text_view);
            holder.indicatorIcon = (ImageView)convertView.findViewById(R.id.indicator_icon);

            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.circle = (TextView) convertView.findViewById(R.id.tv_circle);
            holder.bookmark = (TextView) convertView.findViewById(R.id.tv_bookmark);
            holder.category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            // The status view is hidden once, at inflation, and is not touched again.
            convertView.findViewById(R.id.tv_status).setVisibility(View.GONE);
            holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.history = (TextView)convertView.findViewById(R.id.tv_history);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // listType is checked on every bind. "simple_list" only makes the checkbox INVISIBLE,
        // which keeps its space; any other value hides comment, bookmark and indicator and shows
        // the checkbox.
        if (listType.equals("simple_list")){
            holder.checkBox.setVisibility(View.INVISIBLE);
        }else {
            holder.comment.setVisibility(View.GONE);
            holder.bookmark.setVisibility(View.GONE);
            holder.indicatorIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // Retags the checkbox on each bind so the click listener above edits the record now shown
        // in this row.
        holder.checkBox.setTag(inspection);
        holder.checkBox.setChecked(inspection.isBookmarked());

        // Serial numbers start at one: position 0 shows "1.".
        holder.serialNum.setText(String.valueOf(position + 1)+".");
        holder.image.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL + inspection.getInspectionImage(),80, 80));
        holder.name.setText("Inspection #" + inspection.getInspectionId());
        holder.date.setText(Html.fromHtml("<strong>Date:</strong> " + AppUtils.formatDate(inspection.getCreatedAt())));
        holder.circle.setVisibility(View.VISIBLE);
        holder.circle.setText(Html.fromHtml("<strong>" + inspection.getCircle()+ "</strong>"));
        holder.phone.setText(Html.fromHtml("<strong>Description</strong>: " + inspection.getRemarks()));
        holder.category.setText(Html.fromHtml("<strong>Category</strong>: " + inspection.getInspectionCategory()));


        // Listeners are replaced on every bind, so a recycled row acts on the inspection it now
        // shows.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, InspectionCommentActivity.class);
                // The inspection id is sent under the key complaint_no.
                intent.putExtra("complaint_no", inspection.getInspectionId());
                activity.startActivity(intent);
            }
        });

        holder.bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only TYPE_NOT_CONNECTED counts as offline; any other connectivity type lets the
                // request go out.
                boolean isNetworkAvailable = NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED;
                if (isNetworkAvailable) {
                    // Toggle: a record with status 0 sends 1, and any other status sends 0.
                    if (inspection.getBookmarkStatus() == 0) {
                        bookmarkStatus = 1;
                    } else {
                        bookmarkStatus = 0;
                    }
                    // The id travels as the only element of the task's argument array.
                    new BookmarkUpdateTask().execute(new String[]{inspection.getInspectionId()});
                } else {
                    AppUtils.showToast(activity, "No internet connection found !", Toast.LENGTH_SHORT);
                }
            }
        });

        holder.history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FieldInspectionsHistoryActivity.class);
                intent.putExtra("complaintNum", inspection.getInspectionId());
                intent.putExtra("category_name", inspection.getInspectionCategory());
                intent.putExtra("category_id", categoryId);
                intent.putExtra("complaint_id", complaintId);
                activity.startActivity(intent);
            }
        });
        // Grey background when the bookmark status is 0, blue for any other value.
        if(inspection.getBookmarkStatus() == 0){
            holder.bookmark.setTag(true);
            holder.bookmark.setBackgroundResource(R.drawable.background_bookmark_rounded_grey);
        }else {
            holder.bookmark.setTag(true);
            holder.bookmark.setBackgroundResource(R.drawable.background_bookmark_rounded_blue);
        }
        return convertView;
    }

    public class ViewHolder {
        SimpleDraweeView image;
        TextView name, date, category, circle, phone, comment, bookmark, history;
        TextView serialNum;
        ImageView indicatorIcon;
        CheckBox checkBox;
    }

    /**
     * Shows a blocking progress dialog before it runs, then starts the Retrofit call from its
     * background method. The callbacks or the catch block dismiss the dialog, not onPostExecute.
     */
    private class BookmarkUpdateTask extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute receives a String[], which Java passes as the varargs array itself, so this
            // cast holds.
            return requestBookmarkUpdate((String[]) objects);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity, R.style.DialogSlideAnim);
            // Not cancelable, so the user waits until a callback or the catch block dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
        }

        /**
         * Returns null in every path; the outcome reaches the screen only through the enqueued
         * callback.
         */
        protected String requestBookmarkUpdate(String... inspectionIds) {

            try {
                // The user id is read twice: once sent as it is and once passed through
                // getUserKey.
                ApiClient.getClient().create(OfficerApiService.class).
                        submitBookmarkStatus(AppUtils.getUserProfile(activity).getUserId(), inspectionIds[0], serviceId,
                                AppUtils.getUserKey(AppUtils.getUserProfile(activity).getUserId()), bookmarkStatus,
                                "Bearer  " + AppUtils.getAuthToken(activity),
                                "application/json").enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    // Retrofit on Android delivers this callback on the main thread, so it can
                    // dismiss the dialog and restart the activity.
                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        if (response.body() != null) {
                            // Success means a non-null body whose "response" field reads as true.
                            if (response.body().get("response").getAsBoolean()) {

                                Log.v(logTag, response.body().get("response").getAsString());
                                progressDialog.dismiss();
                                // Restarts the host activity with its own intent, with the
                                // transition set to none before and after, so the list reloads
                                // with the new bookmark state and no animation shows.
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                                activity.startActivity(activity.getIntent());
                                activity.overridePendingTransition(0, 0);
                            } else {
                                // On a false response, only the dialog closes and the list stays
                                // as it was.
                                Log.v(logTag, response.body().get("response").getAsString());
                                progressDialog.dismiss();
                            }
                        } else {
                            // A null body, as Retrofit gives for an unsuccessful HTTP status, just
                            // closes the dialog.
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                        // On a network or parsing failure, the dialog closes and the stack trace
                        // is printed.
                        progressDialog.dismiss();
                        call.cancel();
                        t.printStackTrace();
                    }
                });

            } catch (Exception ex) {
                // Reached when building or enqueuing the call throws, for example while reading
                // the profile or token; the dialog is closed.
                progressDialog.dismiss();
                ex.printStackTrace();
            }
            return null;
        }
    }


}
