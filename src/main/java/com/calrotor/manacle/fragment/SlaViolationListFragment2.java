/*
 * Lists the signed-in user's violation complaints fetched from the officer API, passing 2 as the
 * second argument, and opens the detail screen for a tapped row. Errors are reported in snackbars
 * on the coordinator layout. onCreateView reads the saved status and date range and starts
 * loadComplaints. Its callback turns the data array into Complaint objects and passes them to
 * showComplaints, which installs a fresh adapter and click listener. filterComplaints narrows the
 * visible rows by a query or restores them all. SLAViolationActivity's static loading dialog must
 * already exist before this view is created.
 */
package com.calrotor.manacle.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.calrotor.manacle.model.Complaint;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class SlaViolationListFragment2 extends Fragment {
    /**
     * Hosts the error snackbars and is given to each adapter; it stays null until onCreateView
     * runs.
     */
    CoordinatorLayout coordinatorLayout;
    ListView listView;
    /**
     * Null before the first non-empty result arrives, which makes filterComplaints a no-op until
     * then.
     */
    ComplaintListAdapter adapter;
    /**
     * Unfiltered rows of the most recent load, which filterComplaints falls back to on an empty
     * query.
     */
    ArrayList<Complaint> complaints;
    private TextView noDataFoundTextView;

    /**
     * Starts an asynchronous request and returns immediately; the null-tolerant status and date
     * arguments come straight from preferences.
     */
    private void loadComplaints(String complaintStatus, String startDate, String endDate) {
        // Checking isShowing first means a second load while one is pending keeps the same dialog
        // on screen.
        if (!SLAViolationActivity.loadingDialog.isShowing()) SLAViolationActivity.loadingDialog.show();
        // Replaced rather than reused, so an adapter from an earlier load keeps its own list
        // untouched.
        complaints = new ArrayList<>();
        complaints.clear();
        // The request sends user id, the constant 2, start and end date, status, the bearer token
        // header and the JSON content type.
        ApiClient.getClient().create(OfficerApiService.class)
                .filterViolationComplaints(AppUtils.getUserProfile(getActivity()).getUserId(), 2, startDate, endDate, complaintStatus, "Bearer " + AppUtils.getAuthToken(getActivity()), "application/json")
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // Success means exactly HTTP 200; anything else goes to the session
                            // message below.
                            if (response.code() == 200) {
                                // Dismissing first guarantees the dialog closes on the no-data
                                // return and on exceptions thrown while parsing.
                                SLAViolationActivity.loadingDialog.dismiss();
                                JsonObject json = response.body();
                                // When the response flag is false, the list is hidden and the
                                // no-data text shown; nothing else is read from the body.
                                if (!json.get("response").getAsBoolean()) {
                                    listView.setVisibility(View.GONE);
                                    noDataFoundTextView.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // A reply without module_id throws here, and the catch below then
                                // leaves the list unchanged.
                                AppUtils.savePreference(getActivity(), "module_id", response.body().get("module_id").getAsInt());
                                com.google.gson.JsonArray dataArray = json.get("data").getAsJsonArray();
                                // An empty data array builds no adapter and leaves the views as
                                // they were.
                                if (dataArray.size() > 0) {
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        // One Complaint per array element, kept in reply order;
                                        // for example, 4 elements become positions 0 to 3.
                                        Complaint complaint = new GsonBuilder().create().fromJson(dataArray.get(i), Complaint.class);
                                        complaints.add(complaint);
                                    }
                                    showComplaints(complaints);
                                }
                            } else {
                                // Every non-200 status, not only an authorisation error, is shown
                                // as an expired session.
                                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Your session has been expired,\nPlease login again !");
                                SLAViolationActivity.loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // A null body, absent key or malformed element lands here; the failure
                            // is logged only.
                            e.printStackTrace();
                            SLAViolationActivity.loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Reached when no HTTP response was received; the snackbar shows the
                        // message that getErrorMessage builds from the throwable.
                        SLAViolationActivity.loadingDialog.dismiss();
                        call.cancel();
                        t.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !", AppUtils.getErrorMessage(t));
                    }
                });
    }

    /**
     * The listener indexes the given list by row position, so the list passed in must be the one
     * on screen.
     */
    private void bindItemClick(final ArrayList<Complaint> complaints) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ComplaintsSummaryDetail.class);
                // Only the complaint id travels to the detail screen, under complaint_id.
                intent.putExtra("complaint_id", complaints.get(position).getComplaintId());
                startActivity(intent);
                // Follows startActivity so the up-slide animation applies to the screen just
                // started.
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    /**
     * Views are looked up before loadComplaints because its callback uses listView and
     * noDataFoundTextView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_list_view, container, false);
        // Hides the shared layout's count label, which this screen does not fill.
        view.findViewById(R.id.tv_count).setVisibility(View.GONE);
        // bindWidgets
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        listView = (ListView) view.findViewById(R.id.list_view);
        noDataFoundTextView = (TextView) view.findViewById(R.id.no_data_found_text_view);

        SharedPreferences preferences = AppUtils.getPreferences(getActivity());
        // Each value defaults to null when the preference was never written.
        String complaintStatus = preferences.getString("complaint_status", null);
        String startDate = preferences.getString("start_date", null);
        String endDate = preferences.getString("end_date", null);
        loadComplaints(complaintStatus, startDate, endDate);
        return view;
    }

    /**
     * Creates a new adapter each time, binds clicks to the same list and makes the list visible in
     * place of the empty-state text.
     */
    public void showComplaints(ArrayList<Complaint> complaints) {
        adapter = new ComplaintListAdapter(coordinatorLayout, getActivity(), complaints);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        bindItemClick(complaints);
        listView.setVisibility(View.VISIBLE);
        noDataFoundTextView.setVisibility(View.GONE);
    }

    /**
     * Expects a non-null query. Non-empty text filters the adapter and rebinds clicks to
     * adapter.getVisibleComplaints(); empty text calls showComplaints with the full list again.
     */
    public void filterComplaints(String query) {
        if (adapter != null) {
            if (!query.isEmpty()) {
                adapter.getFilter().filter(query);
                bindItemClick(adapter.getVisibleComplaints());
            } else {
                showComplaints(complaints);
            }
        }
    }

}
