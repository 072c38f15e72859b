/*
 * Shows a searchable list of hawker records, each row with a photo, validity dates, contact
 * details and status, plus buttons that open a QR code dialog, start the camera screen for a
 * challan or an inspection report, open comments or drafts, and toggle a bookmark on the server.
 * The full list and the shown list are kept apart: HawkerFilter builds a new shown list from the
 * full one, and getView, getCount and getHawker all index into the shown one. A bookmark tap
 * stores the target state in the adapter's bookmarkStatus field. HawkerBookmarkTask then reads
 * that field when it sends the request and, on a true response, relaunches the host activity so
 * the list is rebuilt.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.CameraActivity;
import com.calrotor.manacle.activity.CommentsActivity;
import com.calrotor.manacle.activity.HawkerDraftsListActivity;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.HawkerInfo;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row text such as the serial number is built by string concatenation inside setText, which this
 * lint check would otherwise flag.
 */
@SuppressLint("SetTextI18n")
public class HawkerAdapter2 extends BaseAdapter implements Filterable {
    /**
     * Full list as given by the caller; the filter always searches this one, never the shown
     * subset.
     */
    List<HawkerInfo> hawkers;
    /**
     * Rows actually shown. It starts as a copy of hawkers and is replaced by each filter result,
     * so every position passed to getView and getHawker refers to this list.
     */
    private List<HawkerInfo> filteredHawkers;
    Activity activity;
    /**
     * Holder of the row bound most recently; getView overwrites it on each call, so it is only
     * meaningful within that call.
     */
    HawkerViewHolder holder;
    private HawkerFilter filter;
    private String tag = getClass().getSimpleName();
    /**
     * Target state for the next bookmark request, 1 to add and 0 to remove. A row's click listener
     * writes it just before starting the task, and doInBackground reads it.
     */
    private int bookmarkStatus;
    private int userId;
    private int moduleId;
    private SharedPreferences prefs;
    private ArrayList<ComplaintStatus> statusList;

    public HawkerAdapter2(List<HawkerInfo> hawkers, ArrayList<ComplaintStatus> statusList, Activity activity, int userId) {
        this.hawkers = hawkers;
        this.statusList = statusList;
        this.activity = activity;
        filteredHawkers = new ArrayList<>();
        filteredHawkers.addAll(hawkers);
        this.userId = userId;
        prefs = activity.getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        // Read once here, 0 when nothing is stored, and sent with every bookmark request; a later
        // change in preferences is not seen until the adapter is built again.
        moduleId = prefs.getInt("module_id", 0);

    }

    /**
     * Opens a titleless, cancelable dialog showing the hawker's name and a QR image that the
     * Fresco view loads from the given Uri.
     */
    private void showQrDialog(Uri imagePath, String name) {
        Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_dialog_qr_code);

        TextView hawkerNameTextView = dialog.findViewById(R.id.hawker_name_text_view);
        SimpleDraweeView qrCodeImageView = dialog.findViewById(R.id.qr_code_image_view);

        hawkerNameTextView.setText(name);
        qrCodeImageView.setImageURI(imagePath);
        dialog.show();
    }


    /**
     * The position is into the filtered list, so after a search position 0 is the first match, not
     * the first hawker overall.
     */
    public HawkerInfo getHawker(int location) {
        return filteredHawkers.get(location);
    }

    @Override
    public int getCount() {
        return filteredHawkers.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new HawkerFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int i) {
        return getHawker(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the filter changes the shown list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A fresh holder is made on every call but is dropped when a recycled view already carries
        // one in its tag.
        holder = new HawkerViewHolder();
        View rView = convertView;
        if (rView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            rView = layoutInflater.inflate(R.layout.adapter_hawker, null);
            holder.serialNum = (TextView) rView.findViewById(R.id.serial_num_text_view);
            holder.image = (SimpleDraweeView) rView.findViewById(R.id.image);
            holder.qrIcon = rView.findViewById(R.id.qr_code_icon);
            holder.name = (TextView) rView.findViewById(R.id.tv_hawkerName);
            holder.validFrom = (TextView) rView.findViewById(R.id.tv_validfrom);
            holder.validUpto = (TextView) rView.findViewById(R.id.tv_validupto);
            holder.email = (TextView) rView.findViewById(R.id.tv_email);
            holder.mobile = (TextView) rView.findViewById(R.id.tv_mobile);
            holder.status = rView.findViewById(R.id.tv_status);
            holder.challan = rView.findViewById(R.id.tv_challan);
            holder.bookmark = (TextView) rView.findViewById(R.id.tv_bookmark);
            // The layout's original drawables are saved once per inflated row, so a recycled row
            // that was drawn bookmarked can later be put back to the unbookmarked look.
            holder.bookmarkIcons = holder.bookmark.getCompoundDrawables();
            holder.reportCreation = rView.findViewById(R.id.tv_report_creation);
            holder.comment = (TextView) rView.findViewById(R.id.tv_comment);
            holder.draft = rView.findViewById(R.id.tv_draft);
            rView.setTag(holder);
        } else {
            holder = (HawkerViewHolder) convertView.getTag();
        }

        final HawkerInfo hawker = getHawker(i);
        // Numbering is one-based within the shown list: position 0 shows "1.".
        holder.serialNum.setText(String.valueOf(i + 1) + ".");

        // Listeners are set on every bind, not only on inflate, so a recycled row acts on the
        // hawker it now shows and not the one it was first built for.
        holder.qrIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored QR path is relative and is joined onto the API base URL.
                Uri path = Uri.parse(ApiClient.BASE_URL + hawker.getQrCodePath());
                String hawkerName = hawker.getFirstName() + " " + hawker.getLastName();
                showQrDialog(path, hawkerName);
            }
        });

        holder.challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("category", "challan");
                intent.putExtra("is_camera_front", false);
                // The complaint status list given to the constructor is passed on so the camera
                // screen has it for the challan.
                intent.putExtra("status_List", statusList);
                intent.putExtra("hawker_id", hawker.getHawkerId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        holder.bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the tap is ignored and no message is shown.
                if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED) {
                    // Flips the current state: a hawker with isBookmark 0 gets request status 1,
                    // and any other value gets 0.
                    if (hawker.getIsBookmark() == 0) {
                        bookmarkStatus = 1;
                    } else {
                        bookmarkStatus = 0;
                    }
                    // The hawker's id goes as the bookmark's data_id; the userId field given to
                    // the constructor is the officer's id, sent as user_id with the shared
                    // bookmarkStatus field.
                    new HawkerBookmarkTask().execute(String.valueOf(hawker.getHawkerId()));
                }
            }
        });

        holder.reportCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("category", "hawker_inspection");
                intent.putExtra("is_camera_front", true);
                intent.putExtra("hawker_id", hawker.getHawkerId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommentsActivity.class);
                intent.putExtra("hawker_id", hawker.getHawkerId());
                intent.putExtra("complaint_no", String.valueOf(hawker.getHawkerId()));   // the record the comments are on
                intent.putExtra("page", "hawker");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        holder.draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HawkerDraftsListActivity.class);
                intent.putExtra("hawker_id", hawker.getHawkerId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });


        // Labels are made bold through HTML markup; values are appended as they are, except dates,
        // which go through AppUtils.formatDate first.
        Spanned name = Html.fromHtml((hawker.getFirstName() + " " + hawker.getLastName()));
        Spanned validFrom = Html.fromHtml("<b>Valid From: </b>" + AppUtils.formatDate(hawker.getValidFrom()));
        Spanned validUpto = Html.fromHtml("<b>Valid To: </b>" + AppUtils.formatDate(hawker.getValidUpto()));
        Spanned email = Html.fromHtml("<b>Email: </b>" + hawker.getEmail());
        Spanned mobile = Html.fromHtml("<b>Mo: </b>" + hawker.getMobileNum());
        Spanned status = Html.fromHtml("<b>Status: </b>" + hawker.getHawkerStatus());

        // The thumbnail is requested at 80 by 80 through the controller that AppUtils builds for
        // the full image URL.
        holder.image.setController(AppUtils.getImageController(ApiClient.BASE_URL + hawker.getImagePath(), 80, 80));
        holder.name.setText(name);
        holder.validFrom.setText(validFrom);
        holder.validUpto.setText(validUpto);
        holder.email.setText(email);
        holder.mobile.setText(mobile);
        holder.status.setText(status);

        // Each branch sets the drawables, background and text colour, because a recycled row
        // otherwise keeps the look the previous hawker left.
        if (hawker.getIsBookmark() == 0) {
            holder.bookmark.setTag(true);
            // Restores the drawables saved when this row was inflated.
            holder.bookmark.setCompoundDrawablesWithIntrinsicBounds(holder.bookmarkIcons[0], holder.bookmarkIcons[1], holder.bookmarkIcons[2], holder.bookmarkIcons[3]);
            holder.bookmark.setBackgroundResource(R.drawable.ripple_text_view);
            holder.bookmark.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        } else {
            holder.bookmark.setTag(true);
            // Bookmarked rows get a white icon on a light blue background with white text.
            holder.bookmark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
            holder.bookmark.setBackgroundColor(activity.getResources().getColor(R.color.colorLightBlue));
            holder.bookmark.setTextColor(activity.getResources().getColor(R.color.colorWhite));

        }

        return rView;
    }

    private class HawkerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query makes the full list itself the result, the same object and not
            // a copy, so every hawker is shown again.
            if (constraint != null && constraint.length() > 0) {

                List<HawkerInfo> filterList = new ArrayList<>();
                for (HawkerInfo hawker : hawkers) {
                    // Case-insensitive substring match over first name, last name, email and
                    // mobile joined by spaces. For example, first name "Ravi" and last name
                    // "Kumar" give "ravi kumar ...", so both "kum" and "ravi kum" match.
                    String values = hawker.getFirstName() + " " + hawker.getLastName() + " " + hawker.getEmail() + " " + hawker.getMobileNum();
                    if (values.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterList.add(hawker);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = hawkers.size();
                results.values = hawkers;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; it swaps in the new shown list and then redraws.
            filteredHawkers = (List<HawkerInfo>) results.values;
            notifyDataSetChanged();
        }
    }

    public class HawkerViewHolder {
        ImageView qrIcon;
        SimpleDraweeView image;
        TextView name;
        TextView validFrom;
        TextView validUpto;
        TextView email;
        TextView mobile;
        TextView status;
        TextView challan;
        TextView bookmark;
        TextView reportCreation;
        TextView comment;
        TextView draft;
        TextView serialNum;
        Drawable[] bookmarkIcons;
    }

    /**
     * Sends one bookmark toggle for the hawker id passed as the first argument, showing a blocking
     * progress dialog until the call ends.
     */
    private class HawkerBookmarkTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The request is only queued here and Retrofit calls back later, so doInBackground
                // returns at once and the dialog stays up until a callback dismisses it.
                ApiClient
                        .getClient()
                        .create(OfficerApiService.class)
                        .submitBookmarkStatus(userId,
                                strings[0],
                                moduleId,
                                AppUtils.getUserKey(userId),
                                bookmarkStatus,
                                "Bearer  " + AppUtils.getAuthToken(activity),
                                "application/json").enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                        if (response.body() != null) {
                            // The server's "response" field decides success; when it is false the
                            // screen stays as it is and the value is only logged.
                            if (response.body().get("response").getAsBoolean()) {
                                // Restart the screen so the list shows the new bookmark state
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                                activity.startActivity(activity.getIntent());
                                activity.overridePendingTransition(0, 0);
                            }
                            Log.v(tag, response.body().get("response").getAsString());
                        }
                        // Dismissed whether or not a body came back.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable throwable) {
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
            // It cannot be cancelled, so it stays until a callback or the catch block dismisses
            // it.
            progressDialog = new ProgressDialog(activity, R.style.DialogSlideAnim);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
        }
    }

}
