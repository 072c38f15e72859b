/*
 * Loads complaints for the current user through OfficerApiService, filtered by a status and date
 * range saved in preferences, and shows them in a list that opens a complaint detail on tap.
 * onCreateView binds the views and starts fetchComplaints, whose asynchronous callback either
 * passes the parsed list to showComplaints or switches to the no-data text. Progress is shown with
 * SLAViolationActivity's static loadingDialog, which each outcome dismisses. filterComplaints
 * narrows the current adapter by a query and binds the click handler again so taps match the
 * visible rows.
 */
package com.calrotor.manacle.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ComplaintListAdapter;
import com.calrotor.manacle.activity.ComplaintsSummaryDetail;
import com.calrotor.manacle.activity.SLAViolationActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.model.Complaint;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Response;

import java.util.ArrayList;

public class SlaViolationListFragment extends Fragment {
    ListView listView;
    CoordinatorLayout coordinatorLayout;
    ComplaintListAdapter adapter;
    /**
     * Replaced on each fetch and filled by the response callback; filterComplaints falls back to
     * it when the query is cleared.
     */
    ArrayList<Complaint> complaints;
    private TextView noDataTextView;

    /**
     * The status and dates are sent as given, and they may be null when the preferences were never
     * saved.
     */
    private void fetchComplaints(String complaintStatus, String addedDateFrom , String addedDateTo) {
        // The shared dialog is shown only if it is not already up, so overlapping calls do not
        // show it twice.
        if (!SLAViolationActivity.loadingDialog.isShowing())
            SLAViolationActivity.loadingDialog.show();
        complaints = new ArrayList<>();
        complaints.clear();

        OfficerApiService service = ApiClient.getClient().create(OfficerApiService.class);
        // Sends the user id, the fixed value 3, the date range, the status, a Bearer token built
        // from the stored auth token, and a JSON content type.
        retrofit2.Call<JsonObject> call = service.filterViolationComplaints(AppUtils.getUserProfile(getActivity()).getUserId(), 3, addedDateFrom, addedDateTo, complaintStatus, "Bearer " + AppUtils.getAuthToken(getActivity()), "application/json");
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only HTTP 200 counts as success; any other code is reported to the user as
                    // an expired session.
                    if (response.code() == 200) {
                        JsonObject jsonObject = response.body();
                        // A false "response" flag is handled like an empty result: the list is
                        // hidden and the no-data text is shown.
                        if (jsonObject.get("response").getAsBoolean()) {
                            // On success the module_id from the server is saved to preferences
                            // before the data is parsed.
                            AppUtils.savePreference(getActivity(), "module_id", (response.body().get("module_id").getAsInt()));
                            com.google.gson.JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
                            if (jsonArray.size() > 0) {
                                Complaint complaint;
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Each element of "data" is mapped onto Complaint with Gson,
                                    // e.g. three elements give three complaints in server order.
                                    complaint = new GsonBuilder().create().fromJson(jsonArray.get(i), Complaint.class);
                                    complaints.add(complaint);
                                }
                                showComplaints(complaints);

                            } else {
                                SLAViolationActivity.loadingDialog.dismiss();
                                listView.setVisibility(View.GONE);
                                noDataTextView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            SLAViolationActivity.loadingDialog.dismiss();
                            listView.setVisibility(View.GONE);
                            noDataTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        SLAViolationActivity.loadingDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    // A parse or null error in the body is only printed; the dialog is closed and
                    // the views stay as they were.
                    e.printStackTrace();
                    SLAViolationActivity.loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                SLAViolationActivity.loadingDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Binds taps to the list it is given, so that list must match what the adapter currently
     * shows; the tapped row's complaint number goes to the detail screen.
     */
    private void setItemClickListener(final ArrayList<Complaint> complaints) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), ComplaintsSummaryDetail.class);
                intent.putExtra("complaint_id", complaints.get(position).getComplaintNo());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_list_view, container, false);

        TextView complaintsCountTextView = (TextView)rootView.findViewById(R.id.tv_count);
        complaintsCountTextView.setVisibility(View.GONE);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        noDataTextView = (TextView)rootView.findViewById(R.id.no_data_found_text_view);

        // Filter values come from preferences saved elsewhere, and a missing key gives null.
        SharedPreferences preferences = AppUtils.getPreferences(getActivity());
        String complaintStatus = preferences.getString("complaint_status", null);
        String addedDateFrom = preferences.getString("start_date", null);
        String addedDateTo = preferences.getString("end_date", null);
        fetchComplaints(complaintStatus,addedDateFrom,addedDateTo);

        return rootView;
    }

    /**
     * Builds a new adapter over the list, shows the list and hides the no-data text. The loading
     * dialog is closed 2000 ms later through a Handler on the calling thread rather than at once.
     */
    public void showComplaints(ArrayList<Complaint> complaints) {
        adapter = new ComplaintListAdapter(coordinatorLayout, getActivity(), complaints);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setItemClickListener(complaints);

        listView.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SLAViolationActivity.loadingDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Does nothing until a successful load has created the adapter. A non-empty query filters
     * through the adapter's Filter and binds taps to getVisibleComplaints; an empty query rebuilds
     * from the full complaints list, which also schedules another delayed dialog dismiss.
     */
    public void filterComplaints(String query) {

        if (adapter != null) {
            if (!query.isEmpty()) {
                adapter.getFilter().filter(query);
                setItemClickListener(adapter.getVisibleComplaints());
            } else {
                showComplaints(complaints);
            }
        }
    }
}
