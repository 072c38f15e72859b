/*
 * Lists hawker inspection summaries with a site photo, the hawker's name, remarks, creation time
 * and an authorized or unauthorized badge, plus buttons to open comments on an inspection and to
 * toggle its bookmark on the server. The listType given at construction decides whether rows show
 * a selection checkbox, and "simple_list" hides it. A bookmark tap writes the wanted state to the
 * shared bookmarkStatus field and starts InspectionBookmarkTask. The task sends that state with
 * the officer's id and key, the module id and the auth token, and on a true response relaunches
 * the host activity so the list reloads.
 */
package com.calrotor.manacle.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.HawkerCommentActivity;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.HawkerSummary;
import com.calrotor.manacle.model.InspectionRecord;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class InspectionAdapter3 extends BaseAdapter {
    Activity activity;
    /**
     * List as given by the caller; getInspection and getItem read from it directly.
     */
    private ArrayList<HawkerSummary> inspections;
    /**
     * Copy made at construction that getCount and getView read. No method here changes either list
     * afterwards.
     */
    private ArrayList<HawkerSummary> filteredInspections;
    private String listType;
    private String tag = "InspectionAdapter";
    /**
     * Target state for the next bookmark request, written by the click listener and read by the
     * task's doInBackground.
     */
    private int bookmarkStatus;
    /**
     * Snackbar target used when a bookmark tap finds no connection.
     */
    private CoordinatorLayout coordinatorLayout;


    public InspectionAdapter3(CoordinatorLayout coordinatorLayout, ArrayList<HawkerSummary> inspections, Activity activity, String listType) {
        this.inspections = inspections;
        this.activity = activity;
        this.listType = listType;
        filteredInspections = new ArrayList<>();
        filteredInspections.addAll(inspections);
        this.coordinatorLayout = coordinatorLayout;
    }

    /**
     * Reads the caller's list, not the copy that getCount counts.
     */
    public HawkerSummary getInspection(int location) {
        return inspections.get(location);
    }

    @Override
    public int getCount() {
        return filteredInspections.size();
    }

    @Override
    public Object getItem(int i) {
        return getInspection(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        InspectionViewHolder holder = new InspectionViewHolder();
        final HawkerSummary summary = filteredInspections.get(i);
        View rView = convertView;
        if (rView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            // Passing the parent with attachToRoot false gives the row layout params from the
            // parent without adding the row yet.
            rView = layoutInflater.inflate(R.layout.adapter_inspections, viewGroup, false);
            holder.checkBox = (CheckBox) rView.findViewById(R.id.check_select_box);
            // This listener is set once per inflated row and finds its item through the checkbox
            // tag, which each bind refreshes, so it does not hold a position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    InspectionRecord record = (InspectionRecord) checkBox.getTag();
                    record.setBookmarked(checkBox.isChecked());
                    notifyDataSetChanged();
                }
            });
            holder.serialNum = (TextView) rView.findViewById(R.id.serial_num_text_view);
            holder.indicatorIcon = (ImageView) rView.findViewById(R.id.indicator_icon);
            holder.name = (TextView) rView.findViewById(R.id.tv_name);
            holder.date = (TextView) rView.findViewById(R.id.tv_date);
            holder.bookmark = (TextView) rView.findViewById(R.id.tv_bookmark);
            holder.category = (TextView) rView.findViewById(R.id.tv_category);
            holder.status = (TextView) rView.findViewById(R.id.tv_status);
            holder.phone = (TextView) rView.findViewById(R.id.tv_phone);
            holder.comment = (TextView) rView.findViewById(R.id.tv_comment);
            holder.history = (TextView) rView.findViewById(R.id.tv_history);
            holder.image = (SimpleDraweeView) rView.findViewById(R.id.image);
            rView.setTag(holder);
        } else {
            holder = (InspectionViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because a recycled row keeps whatever state its last use
        // left.
        if (listType.equals("simple_list")) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);

        }

        // The phone field is hidden in every row.
        holder.phone.setVisibility(View.GONE);
        holder.checkBox.setTag(summary);
        holder.serialNum.setText(String.valueOf(i + 1) + ".");
        holder.image.setImageURI(Uri.parse(ApiClient.BASE_URL + summary.getSiteImage()));
        holder.name.setText(summary.getHawkerName());
        // The view named date shows the remarks and the one named category shows the creation
        // time, each with a bold label.
        holder.date.setText(Html.fromHtml("<strong>Description:</strong> " + summary.getRemarks()));
        holder.category.setText(Html.fromHtml("<strong>Date:</strong> " + AppUtils.formatDateTime(summary.getCreatedAt())));
        holder.status.setTypeface(null, Typeface.BOLD);

        // Status 2 shows "Unauthorized" and status 1 shows "Authorized"; any other value leaves
        // the text and colours the recycled row last had.
        if (summary.getHawkerStatus() == 2) {
            holder.status.setText("Unauthorized");
            holder.status.setTextColor(Color.WHITE);
            holder.status.setBackgroundColor(activity.getResources().getColor(R.color.colorGreen));
        } else if (summary.getHawkerStatus() == 1) {
            holder.status.setText("Authorized");
            holder.status.setTextColor(Color.WHITE);
            holder.status.setBackgroundColor(activity.getResources().getColor(R.color.colorRed));
        }

        // Opens the comments screen for this inspection, keyed by both the hawker id and the
        // inspection id.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HawkerCommentActivity.class);
                intent.putExtra("hawker_id", summary.getHawkerId());
                intent.putExtra("hawker_inspection_id", summary.getInspectionId());
                activity.startActivity(intent);
            }
        });

        holder.bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the tap shows an info snackbar instead of sending a request.
                if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED) {
                    // Flips the current state: isBookmark 0 sends 1, and any other value sends 0.
                    if (summary.getIsBookmark() == 0) {
                        bookmarkStatus = 1;
                    } else {
                        bookmarkStatus = 0;
                    }
                    // The inspection id is the bookmark target and goes to the task as its only
                    // argument.
                    new InspectionBookmarkTask().execute(summary.getInspectionId());
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, activity, true, "Info !", "No internet connection found !");
                }
            }
        });

        // Both states use the white icon and differ only in background colour, grey when not
        // bookmarked and light blue when bookmarked.
        if (summary.getIsBookmark() == 0) {
            holder.bookmark.setTag(true);
            holder.bookmark.setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
            holder.bookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
        } else {
            holder.bookmark.setTag(true);
            holder.bookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            holder.bookmark.setBackgroundColor(activity.getResources().getColor(R.color.colorLightBlue));
        }
        holder.bookmark.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        return rView;
    }

    public class InspectionViewHolder {
        CheckBox checkBox;
        ImageView indicatorIcon;
        SimpleDraweeView image;
        TextView serialNum;
        TextView name;
        TextView phone;
        TextView status;
        TextView date;
        TextView category;
        TextView bookmark;
        TextView history;
        TextView comment;
    }

    private class InspectionBookmarkTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... strings) {
            try {
                // The officer's id comes from the stored profile on each request, and the key sent
                // with it is derived from that id by AppUtils.getUserKey.
                String encodedId = AppUtils.getUserKey(AppUtils.getUserProfile(activity).getUserId());
                SharedPreferences prefs = AppUtils.getPreferences(activity);
                // Module id is read fresh for each request; when none is stored, the fixed
                // fallback given here is sent instead.
                int moduleId = prefs.getInt("module_id", -1927);
                ApiClient
                        .getClient()
                        .create(OfficerApiService.class)
                        .submitBookmarkStatus(AppUtils.getUserProfile(activity).getUserId(),
                                strings[0],
                                moduleId,
                                encodedId,
                                bookmarkStatus,
                                "Bearer  " + AppUtils.getAuthToken(activity),
                                "application/json").enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        if (response.body() != null) {
                            // Only a true "response" restarts the screen; a false one is logged
                            // and the dialog closes.
                            if (response.body().get("response").getAsBoolean()) {
                                Log.v(tag, response.body().get("response").getAsString());
                                progressDialog.dismiss();
                                // Restart the screen without animation so the list shows the new bookmark state
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                                activity.startActivity(activity.getIntent());
                                activity.overridePendingTransition(0, 0);
                            } else {
                                Log.v(tag, response.body().get("response").getAsString());
                                progressDialog.dismiss();
                            }
                        } else {
                            // A missing body still closes the dialog so the screen does not stay
                            // blocked.
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable throwable) {
                        // On a network failure the call is cancelled and the error printed; the
                        // list keeps its old bookmark state.
                        progressDialog.dismiss();
                        call.cancel();
                        throwable.printStackTrace();
                    }
                });

            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays until a callback or the catch block
            // dismisses it.
            progressDialog = new ProgressDialog(activity, R.style.DialogSlideAnim);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
        }
    }
}
