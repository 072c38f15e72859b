/*
 * Lists inspection records, with each row showing a thumbnail, a 1-based serial number, the
 * inspection title and bold-labelled details. Each row has three actions: open the comments
 * screen, open challan creation, and toggle the bookmark. A bookmark click stores the opposite of
 * the item's current state in the shared bookmarkFlag field, then starts BookmarkTask. That task
 * shows a blocking progress dialog and enqueues a Retrofit request carrying the user, the
 * inspection id, the module id read from preferences at construction, and the flag. On a true
 * "response" the host activity is finished and restarted with its own intent so the list reloads.
 * Every response and failure path dismisses the dialog.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.CreateVBDChallanActivity;
import com.calrotor.manacle.activity.VBDCommentActivity;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.InspectionDetail;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class InspectionListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<InspectionDetail> inspections;
    /**
     * Taken from the runtime class's simple name and used as the tag for the bookmark task's logs.
     */
    private String logTag = this.getClass().getSimpleName();
    /**
     * Read once, in the constructor, from the "module_id" preference. The literal is the fallback
     * when the key is absent. It is sent with every bookmark request.
     */
    private int moduleId;
    /**
     * Shared by all rows. A click writes it just before starting BookmarkTask, and doInBackground
     * reads it when building the request.
     */
    private int bookmarkFlag;

    public InspectionListAdapter(Activity activity, ArrayList<InspectionDetail> inspections) {
        this.activity = activity;
        this.inspections = inspections;
        // Reading the preference here means a later change to "module_id" is not picked up until a
        // new adapter is built.
        this.moduleId = AppUtils.getPreferences(activity).getInt("module_id", -1927);
    }

    public InspectionDetail getInspection(int position) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        final InspectionViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_inspections, parent, false);
            holder = new InspectionViewHolder();
            holder.thumbnailView = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.serialNumView = (TextView) convertView.findViewById(R.id.serial_num_text_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_category);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.circleView = (TextView) convertView.findViewById(R.id.tv_circle);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.bookmarkView = (TextView) convertView.findViewById(R.id.tv_bookmark);
            holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.historyView = (TextView) convertView.findViewById(R.id.tv_history);

            // The status view and the selection checkbox are hidden only when a row is inflated,
            // not on each bind.
            convertView.findViewById(R.id.tv_status).setVisibility(View.GONE);
            convertView.findViewById(R.id.check_select_box).setVisibility(View.INVISIBLE);


            convertView.setTag(holder);

        } else {

            holder = (InspectionViewHolder) convertView.getTag();

        }

        final InspectionDetail inspection = getInspection(position);

        if (inspection != null) {

            String imageUrl = ApiClient.IMAGE_BASE_URL + inspection.getImageName();

            holder.thumbnailView.setController(AppUtils.getImageController(imageUrl, 80, 80));

            // Integer addition runs before the string concatenation, so position 0 shows "1. " and
            // position 9 shows "10. ".
            holder.serialNumView.setText(String.valueOf(position + 1 + ". "));
            holder.nameView.setText("Inspection #" + inspection.getInspectionId());
            // Html.fromHtml renders the <strong> label in bold, and the field value follows it as
            // plain text.
            holder.categoryView.setText(Html.fromHtml("<strong>Contact Person: </strong>" + inspection.getContactPersonName()));
            holder.dateView.setText(Html.fromHtml("<strong>Created At: </strong>" + inspection.getCreatedAt()));
            holder.circleView.setText(Html.fromHtml("<strong>Circle: </strong>" + inspection.getCircle()));
            // The phoneView holder field displays the inspection's remarks.
            holder.phoneView.setText(Html.fromHtml("<strong>Remarks: </strong>" + inspection.getRemarks()));


            // 0 means not bookmarked and shows grey. Any other value shows blue.
            if (inspection.getIsBookmark() == 0) {
                holder.bookmarkView.setBackgroundResource(R.drawable.background_bookmark_rounded_grey);
            } else {
                holder.bookmarkView.setBackgroundResource(R.drawable.background_bookmark_rounded_blue);
            }

            // All three listeners are reassigned on every bind so each captures this row's
            // inspection and not one from a recycled row.
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, VBDCommentActivity.class);
                    // The inspection id is passed under the key "unique_id".
                    intent.putExtra("unique_id", inspection.getInspectionId());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                }
            });

            // The row's third link issues a challan for this inspection (CreateVBDChallanActivity
            // reads the same "unique_id" and prefills the offender's name).
            holder.historyView.setText("Challan");
            holder.historyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CreateVBDChallanActivity.class);
                    intent.putExtra("unique_id", inspection.getInspectionId());
                    intent.putExtra("edit_offender_name", inspection.getContactPersonName());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });

            holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When offline, the click only shows a toast, and neither bookmarkFlag nor the
                    // server is touched.
                    if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED) {

                        // Toggle the current bookmark state
                        if (inspection.getIsBookmark() == 0) {
                            bookmarkFlag = 1;
                        } else {
                            bookmarkFlag = 0;
                        }

                        // The inspection id reaches doInBackground as params[0], which is why the
                        // task's parameter type is String.
                        new BookmarkTask().execute(inspection.getInspectionId());

                    } else {
                        AppUtils.showToast(activity, "No internet connection found !", 0);
                    }

                }
            });

        }

        return convertView;

    }

    public class InspectionViewHolder {
        SimpleDraweeView thumbnailView;
        TextView nameView;
        TextView categoryView;
        TextView dateView;
        TextView circleView;
        TextView phoneView;
        TextView serialNumView;
        TextView commentView;
        TextView bookmarkView;
        TextView historyView;
    }

    /**
     * Sends one bookmark change. onPreExecute shows the dialog, doInBackground only enqueues the
     * Retrofit call, and the callback dismisses the dialog and reloads the screen when the change
     * succeeds.
     */
    private class BookmarkTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Not cancelable, so the screen stays blocked until a response or failure dismisses
            // it.
            progressDialog = new ProgressDialog(activity, R.style.DialogSlideAnim);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                OfficerApiService service = ApiClient.getClient().create(OfficerApiService.class);

                // Argument order: user id, inspection id, module id, a user key derived from the
                // user id, bookmark flag, authorization header and content type. The user profile
                // is fetched twice here.
                service.submitBookmarkStatus(AppUtils.getUserProfile(activity).getUserId(), params[0], moduleId, AppUtils.getUserKey(AppUtils.getUserProfile(activity).getUserId()), bookmarkFlag, "Bearer  " + AppUtils.getAuthToken(activity), "application/json").enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {

                        // Retrofit gives a null body for non-2xx responses, and that case only
                        // dismisses the dialog.
                        if (response.body() != null) {

                            // The JSON body must contain a "response" member that parses as a
                            // boolean. Otherwise get returns null or getAsBoolean throws inside
                            // the callback.
                            if (response.body().get("response").getAsBoolean()) {

                                Log.v(logTag, response.body().get("response").getAsString());

                                progressDialog.dismiss();

                                // Restart the screen so the list shows the new bookmark state
                                activity.finish();
                                // Disabling the transition on both finish and restart makes the
                                // reload look like an in-place refresh of the same screen.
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

                        // No message is shown to the user on failure; the stack trace is only
                        // printed.
                        progressDialog.dismiss();

                        call.cancel();
                        throwable.printStackTrace();

                    }
                });

            } catch (Exception e) {

                progressDialog.dismiss();
                e.printStackTrace();

            }

            // enqueue returns at once, so this runs before the server answers and the task's
            // result is always null.
            return null;

        }

    }

}
