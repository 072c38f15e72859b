/*
 * Shows challans in a searchable list and lets each row open the comment screen or toggle a
 * bookmark on the server. Rows are bound from filteredChallans, which starts as a copy of the full
 * list and is later replaced by ChallanFilter with either the matches or the full list itself.
 * Clicking the bookmark label sets the shared bookmarkFlag and starts BookmarkTask. The task's
 * Retrofit callback dismisses its progress dialog and, on success, restarts the host activity.
 * Office names come from the Magistrate list passed in, matched by office id.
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
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.mchallan.MChallanCommentActivity;
import com.calrotor.manacle.model.ChallanModel;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class MyChallanAdapter extends ArrayAdapter implements Filterable {
    private ChallanFilter challanFilter;
    private AppDatabaseHelper database;
    private ArrayList<ChallanModel> challans;
    private List<ChallanModel> filteredChallans;
    private ArrayList<Magistrate> officeList;
    private OfficerApiService apiService;
    private Activity activity;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private SharedPreferences prefs;
    private int moduleId;
    private final String title;
    private int bookmarkFlag;
    private String logTag = getClass().getSimpleName();
    String stringFieldA = "", stringFieldB = "", stringFieldC = "", stringFieldD = "", stringFieldE = "", stringFieldF = "", stringFieldG = "", stringFieldH = "",
            stringFieldI = "", stringFieldJ = "", stringFieldK = "", stringFieldL = "", stringFieldM = "",stringFieldN = "",stringFieldO = "";


    public MyChallanAdapter(Activity activity, CoordinatorLayout coordinatorLayout, ArrayList<ChallanModel> challans, ArrayList<Magistrate> list, String title) {
        // The base ArrayAdapter keeps its own reference to challans, but getCount, getItem and
        // getView here read filteredChallans instead.
        super(activity, 0, challans);
        this.activity = activity;
        this.title = title;
        this.coordinatorLayout = coordinatorLayout;
        this.officeList = list;
        this.challans = challans;
        database = new AppDatabaseHelper(activity);
        progressDialog = new ProgressDialog(activity);
        // Starts as a separate list holding every challan, so the unfiltered list shows before any
        // search.
        filteredChallans = new ArrayList<>();
        filteredChallans.addAll(challans);
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        prefs = this.activity.getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        // The module id is read once from the preferences, defaults to 0, and is sent with every
        // bookmark request.
        moduleId = prefs.getInt("module_id", 0);
    }

    private class MyChallanViewHolder {
        TextView serialNum;
        TextView challanNo;
        SimpleDraweeView challanImage;
        ImageView imageView;
        TextView offenderName;
        TextView hearingDate;
        TextView submittedAt;
        TextView status;
        TextView officeAddress;
        TextView commentView;
        TextView bookmarkText;
        TextView sectionName;
        LinearLayout commentLayout;
    }

    public ChallanModel getChallan(int position) {
        return filteredChallans.get(position);
    }

    @Override
    public int getCount() {
        // Counts the filtered rows, so every position in this adapter refers to the filtered list.
        return filteredChallans.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so repeated searches share one Filter.
        if (challanFilter == null)
            challanFilter = new ChallanFilter();
        return challanFilter;
    }

    private class ChallanFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query restores the full list; otherwise each challan is matched
            // case-insensitively on salutation, name and challan number joined by spaces, so the
            // query "ab12" matches challan number "AB123".
            if (constraint != null && constraint.length() > 0) {
                List<ChallanModel> filterLists = new ArrayList<>();
                // match against offender name and challan number
                for (ChallanModel challan : challans) {
                    if ((challan.getOffenderSalutation() + " " + challan.getOffenderName() + " " + challan.getChallanNo()).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterLists.add(challan);
                    }
                }
                filterResults.count = filterLists.size();
                filterResults.values = filterLists;
            } else {
                filterResults.count = challans.size();
                // The full list object itself is returned, not a copy, so after a search is
                // cleared filteredChallans and challans are the same list.
                filterResults.values = challans;
            }
            return filterResults;
        }

        /**
         * The Filter class runs performFiltering on a worker thread and this method on the UI
         * thread, where the list is swapped and the rows redrawn.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredChallans = (List<ChallanModel>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int i) {
        return getChallan(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MyChallanViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_my_challan, viewGroup, false);
            viewHolder = new MyChallanViewHolder();
            viewHolder.serialNum = (TextView) view.findViewById(R.id.serial_num_text_view);
            viewHolder.challanNo = (TextView) view.findViewById(R.id.challan_no);
            viewHolder.challanImage = (SimpleDraweeView) view.findViewById(R.id.sv_my_challan_image);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view);
            viewHolder.offenderName = (TextView) view.findViewById(R.id.offender_name);
            viewHolder.hearingDate = (TextView) view.findViewById(R.id.heairng_date);
            viewHolder.submittedAt = (TextView) view.findViewById(R.id.submitted_at);
            viewHolder.status = (TextView) view.findViewById(R.id.status);
            viewHolder.officeAddress = (TextView) view.findViewById(R.id.office_address);
            viewHolder.commentView = (TextView) view.findViewById(R.id.tv_my_challan_comment);
            viewHolder.bookmarkText = (TextView) view.findViewById(R.id.tv_ptu_bookmarks_text);
            viewHolder.commentLayout = (LinearLayout) view.findViewById(R.id.LV_comment_bookmark);
            viewHolder.sectionName = (TextView) view.findViewById(R.id.tv_section_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MyChallanViewHolder) view.getTag();
        }

        final ChallanModel challan = getChallan(position);

        if (challan != null) {

            // Serial numbers follow the filtered position, so the first search match is numbered
            // 1.
            viewHolder.serialNum.setText(String.valueOf(position + 1) + ".");
            // The image path is appended to the server base URL.
            Uri parsedUri = Uri.parse(ApiClient.BASE_URL + challan.getImageName());
            viewHolder.challanImage.setImageURI(parsedUri);
            viewHolder.sectionName.setText(Html.fromHtml("<strong>Section Name: </strong>" + challan.getSectionOrActName()));

            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.challanNo.setText(Html.fromHtml("<strong>Challan No:</strong> " + challan.getChallanNo()));
            viewHolder.offenderName.setText(Html.fromHtml("<strong>Offender Name:</strong> " + challan.getOffenderSalutation() + " " + challan.getOffenderName()));
            // A missing hearing or submission time shows NA instead of going through the date
            // formatter.
            if (challan.getHearingDate() == null)
                viewHolder.hearingDate.setText(Html.fromHtml("<strong>Hearing Date:</strong> " + "NA"));
            else
            viewHolder.hearingDate.setText(Html.fromHtml("<strong>Hearing Date:</strong> " + AppUtils.formatDate(challan.getHearingDate())));

            if (challan.getChallanDateTime() == null)
                viewHolder.submittedAt.setText(Html.fromHtml("<strong>Submitted at:</strong> " + "NA"));
            else
                viewHolder.submittedAt.setText(Html.fromHtml("<strong>Submitted at:</strong> " + AppUtils.formatDateTime(challan.getChallanDateTime())));
            // Status 0 reads Close, 1 reads Open and any other value reads All.
            if (challan.getStatus() == 0)
                viewHolder.status.setText(Html.fromHtml("<strong>Status:</strong> " + "Close"));
            else if (challan.getStatus() == 1)
                viewHolder.status.setText(Html.fromHtml("<strong>Status:</strong> " + "Open"));
            else
                viewHolder.status.setText(Html.fromHtml("<strong>Status:</strong> " + "All"));

            // The office text is reset to NA before the search below, so a recycled row never
            // keeps the previous challan's office.
            int officeId = challan.getMagistrateOfficeId();

            // an office id outside 1..(id of the last office) shows as NA
            viewHolder.officeAddress.setText(Html.fromHtml("<strong>Office:</strong> " + "NA"));
            // The range check takes the last office's id as the upper bound, so officeList must be
            // in ascending id order; an office whose id equals officeId sets its name.
            for (int i = 0; i < officeList.size(); i++) {

                // For example, with offices whose ids run 1..12, id 0 or 13 shows NA. With an
                // empty office list the loop never runs, so the text stays NA.
                if(officeId >= 1 && officeId <= officeList.get(officeList.size()-1).getId()) {
                    if (officeId == officeList.get(i).getId())
                        viewHolder.officeAddress.setText(Html.fromHtml("<strong>Office:</strong> " + officeList.get(i).getOfficeName()));

                }else{
                    viewHolder.officeAddress.setText(Html.fromHtml("<strong>Office:</strong> " + "NA"));
                }
            }

            // A new listener per bind captures this row's challan; the comment screen receives its
            // challan number under the challan_num extra.
            viewHolder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(activity, MChallanCommentActivity.class);
                    in.putExtra("challan_num", challan.getChallanNo());
                    activity.startActivity(in);
                }
            });

            viewHolder.bookmarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped and the task started only with a network connection;
                    // offline, a snackbar is shown and nothing else changes.
                    if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED) {
                        // toggle the bookmark state
                        if (challan.getBookmark() == 0)
                            bookmarkFlag = 1;
                        else
                            bookmarkFlag = 0;
                        // The challan number travels as params[0]; bookmarkFlag is read from the
                        // adapter field when the request is built, so it holds the toggle of the
                        // last clicked row.
                        new BookmarkTask().execute(new String[]{challan.getChallanNo()});
                    } else {
                     AppUtils.showSnackbar(coordinatorLayout, activity, true, "Info !", "No internet connection found !");
                    }
                }
            });

                // Unbookmarked rows get a grey background and bookmarked ones light blue; both
                // states use the white bookmark icon and set the tag to true.
                if(challan.getBookmark() == 0) {
                    ((TextView) view.findViewById(R.id.tv_ptu_bookmarks_text)).setTag(true);
                    ((TextView) view.findViewById(R.id.tv_ptu_bookmarks_text)).setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
                    ((TextView) view.findViewById(R.id.tv_ptu_bookmarks_text)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                }
                else {
                    ((TextView) view.findViewById(R.id.tv_ptu_bookmarks_text)).setTag(true);
                    ((TextView) view.findViewById(R.id.tv_ptu_bookmarks_text)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
                    ((TextView) view.findViewById(R.id.tv_ptu_bookmarks_text)).setBackgroundColor(activity.getResources().getColor(R.color.colorLightBlue));
                }

            // The label text is white in both states.
            viewHolder.bookmarkText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        }

        return view;
    }

    /**
     * Shows a non-cancelable progress dialog, then enqueues the bookmark request; the dialog is
     * dismissed from the Retrofit callback or the catch block, not in onPostExecute.
     */
    private class BookmarkTask extends AsyncTask {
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
        protected Object doInBackground(Object[] objects) {
            // Returns as soon as the call is enqueued; the result arrives later through the
            // callback.
            return sendBookmarkRequest((String[]) objects);
        }

        protected String sendBookmarkRequest(String... params) {
            try {
                // Sends the user id, challan number, module id, a user key derived from the user
                // id, the new flag, a bearer token from AppUtils and a JSON content type.
                ApiClient.getClient().create(OfficerApiService.class).submitBookmarkStatus(AppUtils.getUserProfile(activity).getUserId(), params[0], moduleId,
                        AppUtils.getUserKey(AppUtils.getUserProfile(activity).getUserId()), bookmarkFlag, "Bearer  " + AppUtils.getAuthToken(activity), "application/json")
                        .enqueue(new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                                // A null body only closes the dialog; a body must carry a boolean
                                // "response" member, or reading it throws inside the callback.
                                if (response.body() != null) {
                                    if (response.body().get("response").getAsBoolean()) {
                                        Log.v(logTag, response.body().get("response").getAsString());
                                        progressDialog.dismiss();
                                        // reload the screen to show the new bookmark state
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

                            // Network or parsing failures close the dialog and show AppUtils'
                            // message for the throwable in a snackbar.
                            @Override
                            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                                progressDialog.dismiss();
                                call.cancel();
                                t.printStackTrace();
                                AppUtils.showSnackbar(coordinatorLayout, activity, true, "Alert !", AppUtils.getErrorMessage(t));
                            }
                        });
            } catch (Exception e) {
                // Exceptions thrown while building or enqueueing the call, such as from the
                // profile lookups, close the dialog and are only printed.
                progressDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }
    }
}
