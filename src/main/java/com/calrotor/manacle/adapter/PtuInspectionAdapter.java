/*
 * Lists PTU inspections, each with a thumbnail, a running number, maintenance status, remarks,
 * addresses, and controls to open comments or toggle a bookmark. getView binds each row from an
 * InspectionModel and looks up the status name through AppDatabaseHelper. A bookmark tap first
 * checks connectivity, then sets the shared bookmarkFlag field to the opposite of the item's state
 * and runs BookmarkTask. That task shows a progress dialog and enqueues a request; when the server
 * reports true under "response", it restarts the hosting activity to show the new state. moduleId
 * is read once from shared preferences in the constructor and sent with every bookmark request.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.PTUCommentActivity;
import com.calrotor.manacle.activity.PTUInspectionListActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.InspectionModel;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class PtuInspectionAdapter extends BaseAdapter {

    private String tag = getClass().getSimpleName();
    private ArrayList<InspectionModel> inspections;
    private Activity activity;
    private AppDatabaseHelper dbHelper;
    private final String label;
    private SharedPreferences prefs;
    /**
     * bookmarkFlag is written by the bookmark click listener and read by sendBookmark, so it must
     * be set before the task is started. Because one field serves all rows, the value from the
     * latest tap is the one sent.
     */
    private int moduleId, bookmarkFlag;
    private CoordinatorLayout coordinatorLayout;

    public PtuInspectionAdapter(Activity activity, CoordinatorLayout coordinatorLayout,
                                ArrayList<InspectionModel> inspections, String label) {
        this.activity = activity;
        this.label = label;
        this.coordinatorLayout = coordinatorLayout;
        this.inspections = inspections;
        dbHelper = new AppDatabaseHelper(activity);
        prefs = activity.getSharedPreferences(
                "NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        // The module id defaults to 0 when the preference is absent.
        moduleId = prefs.getInt("module_id", 0);
    }

    public InspectionModel getInspection(int position) {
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
        InspectionViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_view_inspection_ptu, parent, false);
            viewHolder = new InspectionViewHolder();
            viewHolder.inspectionId = convertView.findViewById(R.id.inspection_id_text_view);
            viewHolder.serialNumber = convertView.findViewById(R.id.serial_num_text_view);
            viewHolder.photo = convertView.findViewById(R.id.sv_view_inspection);
            viewHolder.imageView = convertView.findViewById(R.id.image_view);
            viewHolder.status = convertView.findViewById(R.id.tv_view_status);
            viewHolder.remarks = convertView.findViewById(R.id.tv_view_remarks);
            viewHolder.address = convertView.findViewById(R.id.tv_view_address);
            viewHolder.geoAddress = convertView.findViewById(R.id.tv_view_geo_address);
            viewHolder.comment = convertView.findViewById(R.id.tv_ptu_comment);
            viewHolder.bookmarksText = convertView.findViewById(R.id.tv_ptu_bookmarks_text);
            viewHolder.commentBookmarkLayout = convertView.findViewById(R.id.LV_comment_bookmark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InspectionViewHolder) convertView.getTag();
        }

        final InspectionModel inspection = getInspection(position);
        // The thumbnail is loaded through a controller that AppUtils builds for a target size of
        // 80 by 80.
        viewHolder.photo.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL
                + inspection.getSiteImage(), 80, 80));
        // The plain ImageView is hidden on every bind; only the drawee view shows the photo.
        viewHolder.imageView.setVisibility(View.GONE);
        viewHolder.inspectionId.setText(inspection.getInspectionId());
        // Numbering is 1-based, so position 0 shows "1.".
        viewHolder.serialNumber.setText(String.valueOf(position + 1) + ".");
        viewHolder.status.setText(Html.fromHtml("<strong>Maintenance Status:</strong> "
                + dbHelper.getMaintenanceStatusName(inspection.getMaintenanceStatus())));
        viewHolder.remarks.setText(Html.fromHtml("<strong>Remarks:</strong> "
                + inspection.getRemarks()));
        viewHolder.address.setText(Html.fromHtml("<strong>Address:</strong> "
                + inspection.getInspectionAddress()));
        viewHolder.geoAddress.setText(Html.fromHtml("<strong>Geo-Address:</strong> "
                + inspection.getGeoAddress()));

        viewHolder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PTUCommentActivity.class);
                // The PTU id comes from a static field on PTUInspectionListActivity rather than
                // from the inspection, and the inspection id is sent along with it.
                intent.putExtra("ptu_id", PTUInspectionListActivity.ptuTypeId);
                intent.putExtra("inspection_id", inspection.getInspectionId());
                activity.startActivity(intent);
            }
        });

        viewHolder.bookmarksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED) {
                    // The flag sent is the opposite of the current state: isBookmark 0 sends 1,
                    // and any other value sends 0.
                    if (inspection.getIsBookmark() == 0) bookmarkFlag = 1;
                    else bookmarkFlag = 0;
                    // The inspection id is the only parameter passed, and sendBookmark reads it as
                    // inspectionIds[0].
                    new BookmarkTask().execute(new String[]{inspection.getInspectionId()});
                } else {
                    // Without a connection, only a snackbar is shown and no request is made.
                    AppUtils.showSnackbar(coordinatorLayout,
                            activity, true, "Info !",
                            "No internet connection found !");
                }
            }
        });

        // Not-bookmarked rows get a grey background and bookmarked rows a light blue one. The
        // icon, tag and white text colour are the same in both cases; the background must be set
        // on every bind because recycled rows keep their old colour.
        if (inspection.getIsBookmark() == 0) {
            viewHolder.bookmarksText.setTag(true);
            viewHolder.bookmarksText.setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
            viewHolder.bookmarksText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
        } else {
            viewHolder.bookmarksText.setTag(true);
            viewHolder.bookmarksText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            viewHolder.bookmarksText.setBackgroundColor(activity.getResources().getColor(R.color.colorLightBlue));
        }

        viewHolder.bookmarksText.setTextColor(activity.getResources().getColor(R.color.colorWhite));



        return convertView;
    }

    private class InspectionViewHolder {
        SimpleDraweeView photo;
        TextView inspectionId;
        TextView serialNumber;
        TextView status;
        TextView remarks;
        TextView address;
        TextView geoAddress;
        ImageView imageView;
        TextView comment, bookmarksText;
        LinearLayout commentBookmarkLayout;
    }

    /**
     * The task is a raw AsyncTask: doInBackground only enqueues the request and returns null, and
     * the response is handled in the Retrofit callbacks.
     */
    private class BookmarkTask extends AsyncTask {

        ProgressDialog progressDialog;

        /**
         * inspectionIds[0] is the inspection id. The request carries the user id, that id, moduleId,
         * a hash of the user id, bookmarkFlag and the bearer token.
         */
        protected String sendBookmark(String... inspectionIds) {

            try {
                // enqueue returns at once and the call runs asynchronously. The progress dialog
                // opened in onPreExecute is therefore closed in onResponse or onFailure, or in the
                // catch block if building the call throws.
                ApiClient.getClient().create(OfficerApiService.class)
                        .submitBookmarkStatus(AppUtils.getUserProfile(activity).getUserId(),
                                inspectionIds[0],
                                moduleId,
                                AppUtils.getUserKey(AppUtils.getUserProfile(activity).getUserId()),
                                bookmarkFlag,
                                "Bearer  " + AppUtils.getAuthToken(activity), "application/json")
                        .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                            @Override
                            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {

                                if (response.body() != null) {
                                    // Only a body whose "response" field is true triggers the
                                    // reload; a false value just logs and closes the dialog.
                                    if (response.body().get("response").getAsBoolean()
                                            == true) {
                                        Log.v(tag, response.body()
                                                .get("response").getAsString());
                                        progressDialog.dismiss();
                                        // reload the screen without animation to show the new bookmark state
                                        activity.finish();
                                        // Calling overridePendingTransition(0, 0) after both
                                        // finish and startActivity suppresses the closing and
                                        // opening animations, so the reload looks like an in-place
                                        // refresh.
                                        activity.overridePendingTransition(0, 0);
                                        activity.startActivity(activity.getIntent());
                                        activity.overridePendingTransition(0, 0);

                                    } else {
                                        Log.v(tag, response.body()
                                                .get("response").getAsString());
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable throwable) {
                                // On a network failure, the dialog is closed and a snackbar shows
                                // the message from AppUtils.getErrorMessage.
                                progressDialog.dismiss();
                                // The failed call is cancelled with cancel() before the error message
                                // is shown.
                                call.cancel();
                                throwable.printStackTrace();
                                AppUtils.showSnackbar(coordinatorLayout,
                                        activity, true, "Alert !",
                                        AppUtils.getErrorMessage(throwable));
                            }
                        });
            } catch (Exception e) {
                // If building or enqueuing the call throws, the dialog is closed here and no
                // message is shown to the user.
                progressDialog.dismiss();
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute was given the String[] itself, which Java passes as
            // the varargs array.
            return sendBookmark((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created in onPreExecute, which runs on the UI thread before
            // doInBackground. It therefore exists before any callback tries to dismiss it, and it
            // cannot be cancelled by the user.
            progressDialog = new ProgressDialog(activity, R.style.DialogSlideAnim);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
        }
    }
}
