/*
 * Lists hawker inspection summaries with a search filter and a per-row bookmark toggle. The
 * adapter keeps the full list and a filtered copy; getCount, getItem and getView read only the
 * filtered copy, which InspectionFilter replaces before calling notifyDataSetChanged. Tapping a
 * bookmark stores the wanted state in a shared field, then BookmarkTask sends it through Retrofit
 * and, on a true response, restarts the activity. The comment link opens HawkerCommentActivity for
 * that row's hawker and inspection.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.HawkerCommentActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.model.HawkerSummary;
import com.calrotor.manacle.model.InspectionRecord;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint ("SetTextI18n")
public class InspectionAdapter4 extends BaseAdapter implements Filterable {

  InspectionFilter filter;
  // Unfiltered source. The filter searches this list, never the filtered copy, so narrowing a
  // query rescans every item.
  private ArrayList<HawkerSummary> inspections;
  // Starts as a copy of inspections so every row shows before any filter runs; later it is
  // replaced by whichever list the filter publishes.
  private ArrayList<HawkerSummary> filteredInspections;
  Activity activity;
  private String logTag = "InspectionAdapter";
  private String listMode;
  private CoordinatorLayout coordinatorLayout;
  // Holds the value the next BookmarkTask sends: 1 to bookmark, 0 to remove. The click handler
  // sets it just before starting the task, and the task reads it when building the request.
  private int bookmarkStatus;

  public InspectionAdapter4(CoordinatorLayout coordinatorLayout,
                            ArrayList<HawkerSummary> inspections,
                            Activity activity, String listMode) {
    this.inspections = inspections;
    this.activity = activity;
    this.listMode = listMode;
    this.filteredInspections = new ArrayList<>();
    filteredInspections.addAll(inspections);
    this.coordinatorLayout = coordinatorLayout;
  }

  // Indexes filteredInspections, as getView does.
  public HawkerSummary getInspection(int position) {
    return filteredInspections.get(position);
  }

  @Override
  public int getCount() {
    return filteredInspections.size();
  }

  @Override
  public Filter getFilter() {

    // Created on first request and reused afterwards, so every caller gets the same filter
    // instance.
    if (filter == null) {
      filter = new InspectionFilter();
    }

    return filter;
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

    // A fresh holder is made each call but is replaced by the tagged one when the view is
    // recycled.
    InspectionViewHolder holder = new InspectionViewHolder();
    final HawkerSummary inspection = filteredInspections.get(position);

    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_inspections, parent, false);

      holder.selectBox = (CheckBox) convertView.findViewById(R.id.check_select_box);
      // The listener is attached once at inflate time and finds its data through the checkbox tag,
      // which is reset on each bind below, not through a captured item.
      holder.selectBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CheckBox checkBox = (CheckBox) v;
          InspectionRecord inspectionRecord = (InspectionRecord) checkBox.getTag();
          inspectionRecord.setBookmarked(checkBox.isChecked());
          notifyDataSetChanged();
        }
      });
      holder.serialNumText = (TextView) convertView.findViewById(R.id.serial_num_text_view);
      holder.indicatorIcon = (ImageView) convertView.findViewById(R.id.indicator_icon);
      holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
      holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
      holder.bookmarkButton = (TextView) convertView.findViewById(R.id.tv_bookmark);
      holder.categoryText = (TextView) convertView.findViewById(R.id.tv_category);
      holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
      holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
      holder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
      holder.historyText = (TextView) convertView.findViewById(R.id.tv_history);
      holder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.image);

      convertView.setTag(holder);
    } else {
      holder = (InspectionViewHolder) convertView.getTag();
    }

    // listMode "simple_list" hides the selection checkbox; any other mode shows it.
    if (listMode.equals("simple_list")) {
      holder.selectBox.setVisibility(View.GONE);
    } else {
      holder.selectBox.setVisibility(View.VISIBLE);
    }

    holder.phoneText.setVisibility(View.GONE);

    holder.selectBox.setTag(inspection);
    // Numbers are 1-based positions in the filtered list, so the third visible match shows "3."
    // whatever its place in the full list.
    holder.serialNumText.setText(String.valueOf(position + 1) + ".");

    // The thumbnail is requested at 80 by 80 through AppUtils.getImageController.
    holder.thumbnail.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL + inspection.getSiteImage(), 80, 80));

    holder.nameText.setText(inspection.getHawkerName());
    // The "Description:" label and remarks go in the view held as dateText; the "Date:" label
    // below goes in categoryText.
    holder.dateText.setText(Html.fromHtml("<strong>" + "Description:" + "</strong>" + " " + inspection.getRemarks()));

    holder.categoryText.setText(Html.fromHtml("<strong>" + "Date:" + "</strong>"
        + " " + AppUtils.formatDate(inspection.getCreatedAt())));
    holder.statusText.setTypeface(null, Typeface.BOLD);


    // Status 2 shows a red "Unauthorized" badge and status 1 a green "Authorized" one. Any other
    // value clears the badge text and background.
    if (inspection.getHawkerStatus() == 2) {
      holder.statusText.setText("Unauthorized");
      holder.statusText.setTextColor(Color.WHITE);
      holder.statusText.setBackgroundColor(activity.getResources().getColor(R.color.colorRed));

    } else if (inspection.getHawkerStatus() == 1) {
      holder.statusText.setText("Authorized");
      holder.statusText.setTextColor(Color.WHITE);
      holder.statusText.setBackgroundColor(activity.getResources().getColor(R.color.colorGreen));


    } else {
      holder.statusText.setText("");
      holder.statusText.setBackgroundColor(Color.TRANSPARENT);
    }

    // Listeners are reassigned on every bind and capture the final inspection, so a recycled row
    // opens the item it now shows.
    holder.commentText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, HawkerCommentActivity.class);
        intent.putExtra("hawker_id", inspection.getHawkerId());
        intent.putExtra("hawker_inspection_id", inspection.getInspectionId());
        activity.startActivity(intent);
      }
    });

    holder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Without connectivity only a snackbar appears; no request is sent and the bookmark stays
        // as it was.
        if (NetworkUtils.getConnectivityStatus(activity) != AppConstants.TYPE_NOT_CONNECTED) {

          // Toggles from the row's current state: 0 becomes 1, and any other value becomes 0.
          if (inspection.getIsBookmark() == 0) {

            bookmarkStatus = 1;

          } else {
            bookmarkStatus = 0;
          }

          new BookmarkTask().execute(inspection.getInspectionId());

        } else {
          AppUtils.showSnackbar(coordinatorLayout, activity,
              true, "Info !", "No internet connection found !");
        }
      }
    });

    // Both states use the same white icon and text color and set the tag to true; only the
    // background differs, grey when not bookmarked and light blue when bookmarked.
    if (inspection.getIsBookmark() == 0) {
      holder.bookmarkButton.setTag(true);
      holder.bookmarkButton.setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
      holder.bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
    } else {
      holder.bookmarkButton.setTag(true);
      holder.bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bookmark_white, 0, 0, 0);
      holder.bookmarkButton.setBackgroundColor(activity.getResources().getColor(R.color.colorLightBlue));

    }
    holder.bookmarkButton.setTextColor(activity.getResources().getColor(R.color.colorWhite));

    return convertView;
  }

  public class InspectionViewHolder {
    CheckBox selectBox;
    ImageView indicatorIcon;
    TextView nameText;
    TextView serialNumText;
    TextView dateText;
    TextView categoryText;
    TextView statusText;
    TextView phoneText;
    TextView commentText;
    TextView historyText;
    TextView bookmarkButton;
    SimpleDraweeView thumbnail;
  }

  // Shows a non-cancelable progress dialog, then issues the bookmark request. doInBackground only
  // enqueues the Retrofit call, which returns at once. The dialog is closed later in the callback,
  // so the task's own result, always null, carries nothing.
  private class BookmarkTask extends AsyncTask<String, Void, String> {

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
    protected String doInBackground(String... strings) {

      try {
        // Sends the user id, the inspection id passed to execute, the stored module id, a user key
        // derived from the user id, the shared bookmarkStatus and a bearer token.
        ApiClient.getClient()
            .create(OfficerApiService.class)
            .submitBookmarkStatus(
                AppUtils.getUserProfile(activity).getId(),
                strings[0],
                AppUtils.getPreferences(activity).getInt("module_id", -1927),
                AppUtils.getUserKey(AppUtils.getUserProfile(activity).getId()),
                bookmarkStatus,
                "Bearer  " + AppUtils.getAuthToken(activity),
                "application/json")
            .enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
              @Override
              public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call,
                            retrofit2.Response<com.google.gson.JsonObject> response) {
                // A null body, which Retrofit gives for a non-success status, only closes the
                // dialog.
                if (response.body() != null) {

                  // The JSON must hold a boolean "response"; if the key is missing, get returns
                  // null and the callback throws.
                  if (response.body().get("response").getAsBoolean()) {

                    Log.v(logTag, response.body().get("response").getAsString());
                    progressDialog.dismiss();

                    // simple refresh
                    activity.finish();
                    // Finishing and restarting with the same intent, with both transitions set to
                    // 0, rebuilds the screen without animation, so the new bookmark state shows
                    // through a fresh activity rather than through this adapter's data.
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
              public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                // On a network failure the dialog closes and the stack trace is printed; the user
                // sees no message.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
              }
            });

      } catch (Exception e) {
        progressDialog.dismiss();
        e.printStackTrace();
      }
      return null;
    }
  }

  // Keeps rows whose lowercased hawker name and remarks, joined with nothing between them, contain
  // the lowercased query. Because the two are joined, a query can span both: name "Ali" and
  // remarks "Cart" give "alicart", which matches "icar".
  private class InspectionFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

      FilterResults results = new FilterResults();

      if (constraint != null && constraint.length() > 0) {

        List<HawkerSummary> matches = new ArrayList<>();

        for (HawkerSummary inspection : inspections) {

          if ((inspection.getHawkerName().toLowerCase() + inspection.getRemarks().toLowerCase())
              .contains(constraint.toString().toLowerCase())) {

            matches.add(inspection);
          }
        }
        results.count = matches.size();
        results.values = matches;

      } else {
        // A null or empty query publishes the full list itself, not a copy, so filteredInspections
        // then refers to the same object as inspections.
        results.count = inspections.size();
        results.values = inspections;
      }

      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // The cast holds because both branches publish ArrayList instances.
      filteredInspections = (ArrayList<HawkerSummary>) results.values;
      notifyDataSetChanged();
    }
  }
}
