/*
 * Shows parking lot inspections in a searchable list and lets the user bookmark or comment on each
 * row. The adapter keeps a full list and a filtered list; getCount, getItem and getView read the
 * filtered one, and InspectionFilter rebuilds it from the full list on each search. A bookmark
 * click stores the toggled status in a shared field and starts ParkingBookmarkTask. That task
 * sends the status through OfficerApiService with Retrofit and, when the server reports success,
 * restarts the host activity with its own intent. A comment click opens ParkingLotCommentActivity
 * for that inspection.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ParkingLotCommentActivity;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Inspection;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("SetTextI18n")
public class ParkingLotAdapter extends BaseAdapter implements Filterable
{
    /**
     * Tag for the bookmark response log lines.
     */
    private String TAG = getClass().getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private Activity activity;
    /**
     * The full, unfiltered list. Both branches of the filter start from this one.
     */
    private ArrayList<Inspection> inspections;
    /**
     * The rows actually shown. It starts as a separate copy of inspections; after a search with an
     * empty constraint it becomes the inspections list itself.
     */
    private List<Inspection> filteredInspections;
    private AppDatabaseHelper maintenanceHelper;
    /**
     * Created on the first getFilter call and reused afterwards, so one filter instance serves
     * every search.
     */
    InspectionFilter filter;
    private SharedPreferences preferences;
    /**
     * bookmarkStatus holds the value the next request sends; the click listener writes it just
     * before the task starts. moduleId is read once from preferences in the constructor and is 0
     * if absent.
     */
    private int bookmarkStatus, moduleId;

    public ParkingLotAdapter(Activity activity, CoordinatorLayout coordinatorLayout, ArrayList<Inspection> inspections)
    {
        this.activity = activity;
        this.coordinatorLayout = coordinatorLayout;
        this.inspections = inspections;
        filteredInspections = new ArrayList<>();
        // A copy, so later changes to the caller's list are not shown until a filter result
        // replaces this list.
        filteredInspections.addAll(inspections);
        // Used only to turn a maintenance status code into its display name.
        this.maintenanceHelper = new AppDatabaseHelper(activity);
        preferences = this.activity.getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        moduleId = preferences.getInt("module_id", 0);
    }


    public Inspection getInspection(int position)
    {
        return this.inspections.get(position);
    }

    @Override
    public int getCount()
    {
        // Counts the filtered list, so the ListView shows only matching rows.
        return filteredInspections.size();
    }

    @Override
    public Filter getFilter()
    {
        if (filter == null)
            filter = new InspectionFilter();

        return filter;
    }

    @Override
    public Object getItem(int position)
    {
        // Reads the filtered list, matching getCount and getView.
        return filteredInspections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ParkingViewHolder holder;
        if (convertView == null)
        {
            // Inflated against parent without attaching, so the row keeps the layout params from
            // the XML.
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_view_inspection_ptu, parent, false);

            holder = new ParkingViewHolder();

            holder.tvSerialNum = (TextView) convertView.findViewById(R.id.serial_num_text_view);
            holder.tvInspectionId = (TextView) convertView.findViewById(R.id.inspection_id_text_view);
            holder.imgInspection = convertView.findViewById(R.id.sv_view_inspection);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.tvStatus = convertView.findViewById(R.id.tv_view_status);
            holder.tvRemarks = convertView.findViewById(R.id.tv_view_remarks);
            holder.tvAddress = convertView.findViewById(R.id.tv_view_address);
            holder.tvGeoAddress = convertView.findViewById(R.id.tv_view_geo_address);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tv_ptu_comment);
            holder.tvBookmark = (TextView) convertView.findViewById(R.id.tv_ptu_bookmarks_text);
            convertView.setTag(holder);
        }
        else
            holder = (ParkingViewHolder) convertView.getTag();

        // Rows are bound from the filtered list. A null element leaves the row unbound.
        final Inspection inspection = filteredInspections.get(position);
        if (inspection != null)
        {
            // Serial numbers follow the position in the filtered list. The first shown row reads
            // "1." even if it is the fifth inspection overall.
            holder.tvSerialNum.setText(String.valueOf(position + 1) + ".");

            // The image path is appended to the API base URL as is.
            Uri imageUri = Uri.parse(ApiClient.BASE_URL + inspection.getInspectionImage());
            holder.imgInspection.setImageURI(imageUri);

            holder.tvInspectionId.setText(Html.fromHtml("<strong>" + "#" + inspection.getInspectionId() + "</strong>"));
            // The status code is turned into its name through the database helper on every bind.
            holder.tvStatus.setText(Html.fromHtml("<strong>Maintenance Status:</strong> " + maintenanceHelper.getMaintenanceStatusName(inspection.getMaintenanceStatus())));
            holder.tvRemarks.setText(Html.fromHtml("<strong>Remarks:</strong> " + inspection.getRemarks()));
            holder.tvAddress.setText(Html.fromHtml("<strong>Address:</strong> " + inspection.getCustomAddress()));
            holder.tvGeoAddress.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + inspection.getGeoAddress()));

            // Listeners are reassigned on every bind so a recycled row acts on its current
            // inspection.
            holder.tvComment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(activity, ParkingLotCommentActivity.class);
                    // The inspection id travels under the project_id extra.
                    intent.putExtra("project_id", inspection.getInspectionId());
                    activity.startActivity(intent);
                    // Called right after startActivity so the new screen slides up.
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });

            holder.tvBookmark.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With no connection, only a snackbar is shown; the status field is left
                    // unchanged and no request is sent.
                    if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED)
                    {
                        // Inverts the current state: an unbookmarked row (0) sends 1, and a
                        // bookmarked one sends 0.
                        if (inspection.getIsBookmark() == 0)
                            bookmarkStatus = 1;
                        else
                            bookmarkStatus = 0;

                        // The id is the task's only argument; the status reaches the request
                        // through the shared field instead.
                        new ParkingBookmarkTask().execute(inspection.getInspectionId());
                    }
                    else
                        AppUtils.showSnackbar(coordinatorLayout, activity, true, "Info !", "No internet connection found !");
                }
            });

            // A grey background means not bookmarked and light blue means bookmarked. The icon and
            // white text are the same in both branches.
            if (inspection.getIsBookmark() == 0)
            {
                holder.tvBookmark.setTag(true);
                holder.tvBookmark.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                holder.tvBookmark.setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
                holder.tvBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }
            else
            {
                holder.tvBookmark.setTag(true);
                holder.tvBookmark.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                holder.tvBookmark.setBackgroundColor(activity.getResources().getColor(R.color.colorLightBlue));
                holder.tvBookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            }

            return convertView;

        }
        else
            return convertView;
    }

    private class InspectionFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Runs off the UI thread. It only reads inspections and returns a list; publishResults
            // installs that list.
            FilterResults filterResults = new FilterResults();
            // A null or empty constraint returns the whole list.
            if ((constraint != null) && (constraint.length() > 0))
            {
                List<Inspection> matches = new ArrayList<Inspection>();
                for (Inspection inspection : inspections)
                {
                    // A space separates every field. For example, id 12, status 3
                    // and remarks "Ok" give "12 3 ok ...". Remarks and custom address must be
                    // non-null; a null geo address becomes the text "null".
                    String searchText = (inspection.getInspectionId() + " " +
                            inspection.getMaintenanceStatus() + " " +
                            inspection.getRemarks().toLowerCase() + " " +
                            inspection.getCustomAddress().toLowerCase() + " " +
                            inspection.getGeoAddress()).toLowerCase();

                    // Substring match ignoring case. Typing "ok" matches remarks "OK done", and
                    // "12" also matches id 112 or status 12.
                    if (searchText.contains(constraint.toString().toLowerCase()))
                        matches.add(inspection);
                }
                filterResults.count = matches.size();
                filterResults.values = matches;
            }
            else
            {
                filterResults.count = inspections.size();
                // Hands back the full list itself rather than a copy.
                filterResults.values = inspections;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Both branches of performFiltering produce an ArrayList, so this cast holds. The
            // Filter runs this on the UI thread, and notifyDataSetChanged then redraws the rows.
            filteredInspections = (ArrayList<Inspection>) results.values;
            notifyDataSetChanged();
        }
    }


    private class ParkingViewHolder
    {
        SimpleDraweeView imgInspection;
        TextView tvStatus;
        TextView tvRemarks;
        TextView tvAddress;
        TextView tvGeoAddress;
        ImageView imageView;
        TextView tvInspectionId;
        TextView tvComment;
        TextView tvBookmark;
        TextView tvSerialNum;
    }


    /**
     * Wraps the Retrofit call. doInBackground only enqueues it and returns null at once, so the
     * dialog from onPreExecute stays up until a callback dismisses it.
     */
    private class ParkingBookmarkTask extends AsyncTask<String, Object, String>
    {
        /**
         * Created in onPreExecute, which runs before doInBackground, so it exists when a callback
         * or the catch block dismisses it.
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
                                        // Reuses the activity's own intent, so the restarted
                                        // screen receives the same extras.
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
