/*
 * Lists PTU inspections without filtering and lets the user bookmark or comment on each row.
 * getView fills a recycled row from the inspection at that position and loads its site image
 * through AppUtils.getImageController. It also sets listeners on the comment and bookmark labels.
 * A bookmark click stores the toggled status in a shared field and starts PtuBookmarkTask, which
 * enqueues the request and, if the server reports success, relaunches the host activity with its
 * own intent. A comment click opens PTUCommentActivity with the PTU type id and the inspection id.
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
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.PTUCommentActivity;
import com.calrotor.manacle.activity.PTUInspectionListActivity;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.InspectionModel;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("SetTextI18n")
public class PtuInspectionAdapter2 extends BaseAdapter
{
    private String TAG = getClass().getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private Activity activity;
    private SharedPreferences preferences;
    /**
     * The caller's list, kept by reference and read directly by getCount, getItem and getView.
     */
    private ArrayList<InspectionModel> inspections;
    /**
     * Used only to turn a maintenance status code into its display name.
     */
    private AppDatabaseHelper maintenanceHelper;
    /**
     * bookmarkStatus is one field shared by the whole adapter. A bookmark click sets it just before
     * starting the task, and the task reads it when it builds the request. It is 1 when the row is
     * not bookmarked yet and 0 when it is.
     */
    private int bookmarkStatus, moduleId;


    public PtuInspectionAdapter2(Activity activity, CoordinatorLayout coordinatorLayout, ArrayList<InspectionModel> inspections)
    {
        this.activity = activity;
        this.coordinatorLayout = coordinatorLayout;
        this.inspections = inspections;
        this.maintenanceHelper = new AppDatabaseHelper(activity);
        preferences = this.activity.getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        // Read once here and 0 when the preference is absent, so later preference changes do not
        // reach this adapter.
        moduleId = preferences.getInt("module_id", 0);
    }


    public InspectionModel getInspection(int position)
    {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return inspections.get(position);
    }

    @Override
    public int getCount()
    {
        return inspections.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getInspection(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        PtuViewHolder holder;
        if (convertView == null)
        {
            // Uses the same row layout as ParkingLotAdapter, inflated against parent without
            // attaching.
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_view_inspection_ptu, parent, false);

            holder = new PtuViewHolder();

            holder.tvInspectionId = convertView.findViewById(R.id.inspection_id_text_view);
            holder.tvSerialNum = convertView.findViewById(R.id.serial_num_text_view);
            holder.imgInspection = convertView.findViewById(R.id.sv_view_inspection);
            holder.imageView = convertView.findViewById(R.id.image_view);
            holder.tvStatus = convertView.findViewById(R.id.tv_view_status);
            holder.tvRemarks = convertView.findViewById(R.id.tv_view_remarks);
            holder.tvAddress = convertView.findViewById(R.id.tv_view_address);
            holder.tvGeoAddress = convertView.findViewById(R.id.tv_view_geo_address);
            holder.tvComment = convertView.findViewById(R.id.tv_ptu_comment);
            holder.tvBookmark = convertView.findViewById(R.id.tv_ptu_bookmarks_text);
            holder.llCommentBookmark = convertView.findViewById(R.id.LV_comment_bookmark);

            convertView.setTag(holder);
        }
        else
            holder = (PtuViewHolder) convertView.getTag();

        final InspectionModel inspection = this.getInspection(position);
        if (inspection != null)
        {
            // The plain image view is hidden on every bind, so only the site image shows.
            holder.imageView.setVisibility(View.GONE);

            // Position 0 reads "1." and position 4 reads "5.".
            holder.tvSerialNum.setText(String.valueOf(position + 1) + ".");

            // The full URL and the two values 80 and 80 are passed to AppUtils.getImageController,
            // and the controller it returns loads the image.
            holder.imgInspection.setController(AppUtils.getImageController(ApiClient.BASE_URL + inspection.getSiteImage(), 80, 80));

            // The id is shown bold with a leading #, for example "#42".
            holder.tvInspectionId.setText(Html.fromHtml("<strong>" + "#" + inspection.getInspectionId() + "</strong>"));
            holder.tvStatus.setText(Html.fromHtml("<strong>Maintenance Status:</strong> " + maintenanceHelper.getMaintenanceStatusName(inspection.getMaintenanceStatus())));
            holder.tvRemarks.setText(Html.fromHtml("<strong>Remarks:</strong> " + inspection.getRemarks()));
            holder.tvAddress.setText(Html.fromHtml("<strong>Address:</strong> " + inspection.getInspectionAddress()));
            holder.tvGeoAddress.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + inspection.getGeoAddress()));

            // Listeners are reassigned on every bind so a recycled row acts on its current
            // inspection.
            holder.tvComment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(activity, PTUCommentActivity.class);
                    // The PTU type comes from a static field of PTUInspectionListActivity, not
                    // from the inspection, so it is whatever that field holds at click time.
                    intent.putExtra("ptu_id", PTUInspectionListActivity.ptuTypeId);
                    intent.putExtra("inspection_id", inspection.getInspectionId());
                    activity.startActivity(intent);
                }
            });

            holder.tvBookmark.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // With no connection, only a snackbar is shown and no request is sent.
                    if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED)
                    {
                        if (inspection.getIsBookmark() == 0)
                            bookmarkStatus = 1;
                        else
                            bookmarkStatus = 0;

                        // The id is the task's only argument; the toggled status reaches the task
                        // through the shared field.
                        new PtuBookmarkTask().execute(inspection.getInspectionId());
                    }
                    else
                        AppUtils.showSnackbar(coordinatorLayout, activity, true, "Info !", "No internet connection found !");
                }
            });


            // A grey background marks not bookmarked and light blue marks bookmarked. The white
            // text color is set after the branch and applies to both.
            if (inspection.getIsBookmark() == 0)
            {
                holder.tvBookmark.setTag(true);
                holder.tvBookmark.setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
                holder.tvBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            else
            {
                holder.tvBookmark.setTag(true);
                holder.tvBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                holder.tvBookmark.setBackgroundColor(activity.getResources().getColor(R.color.colorLightBlue));
            }
            holder.tvBookmark.setTextColor(activity.getResources().getColor(R.color.colorWhite));

            return convertView;
        }
        else
            return convertView;
    }


    private class PtuViewHolder
    {
        SimpleDraweeView imgInspection;
        TextView tvSerialNum;
        TextView tvStatus;
        TextView tvRemarks;
        TextView tvAddress;
        TextView tvGeoAddress;
        ImageView imageView;
        TextView tvInspectionId;
        TextView tvComment;
        TextView tvBookmark;
        LinearLayout llCommentBookmark;

    }

    /**
     * doInBackground only enqueues the Retrofit call and returns null at once. The dialog from
     * onPreExecute stays up until one of the callbacks or the catch block dismisses it.
     */
    private class PtuBookmarkTask extends AsyncTask<String, Object, String>
    {
        /**
         * Created in onPreExecute, before doInBackground runs, so it exists by the time any path
         * dismisses it.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... args)
        {
            return submitBookmark(args);
        }

        /**
         * args[0] is the inspection id. The user id, key and token are looked up from the
         * activity's stored profile on each call.
         */
        protected String submitBookmark(String... args)
        {
            try
            {
                // bookmarkStatus and moduleId are read when the call is built. A second click before
                // this point changes the status this request sends.
                ApiClient.getClient()
                        .create(OfficerApiService.class)
                        .submitBookmarkStatus(AppUtils.getUserProfile(activity).getUserId(), args[0], moduleId,
                                AppUtils.getUserKey(AppUtils.getUserProfile(activity).getUserId()), bookmarkStatus,
                                "Bearer  " + AppUtils.getAuthToken(activity),
                                "application/json")
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                // A missing body, as Retrofit gives for a non-2xx status, only
                                // closes the dialog and shows no message.
                                if (response.body() != null) {

                                    // The body's boolean response field decides success, so the
                                    // body must contain that field.
                                    if (response.body().get("response").getAsBoolean()) {
                                        Log.v(TAG, response.body().get("response").getAsString());
                                        progressDialog.dismiss();
                                        // Restart the activity without animation to show the new bookmark state
                                        activity.finish();
                                        activity.overridePendingTransition(0, 0);
                                        // Reuses the activity's own intent, so the relaunched
                                        // screen gets the same extras.
                                        activity.startActivity(activity.getIntent());
                                        activity.overridePendingTransition(0, 0);
                                    } else {
                                        Log.v(TAG, response.body().get("response").getAsString());
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t)
                            {
                                // On a network or conversion failure, the dialog is closed and the
                                // text from AppUtils.getErrorMessage is shown in a snackbar.
                                progressDialog.dismiss();
                                call.cancel();
                                t.printStackTrace();
                                AppUtils.showSnackbar(coordinatorLayout, activity, true, "Alert !", AppUtils.getErrorMessage(t));
                            }
                        });
            }
            catch (Exception e)
            {
                // Covers exceptions thrown while building or enqueuing the call. It only closes
                // the dialog and prints the stack trace.
                progressDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity, R.style.DialogSlideAnim);
            // Not cancelable, so the back key cannot hide it while the request is pending.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
        }
    }
}
