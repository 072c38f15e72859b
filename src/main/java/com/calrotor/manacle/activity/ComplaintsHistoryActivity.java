/*
 * Lists the history entries of one complaint, identified by the String form of the complaint_id
 * extra; tapping an entry opens its image full screen. onResume registers for connectivity events
 * and calls loadComplaints whenever a connection is reported. onPause unregisters, cancels the
 * request in flight and dismisses its dialog, using the historyCall and historyDialog fields that
 * loadComplaints keeps. The callback parses the data and complaint_status arrays into two lists
 * that feed a single adapter. The search menu is shown, but its query listeners leave all handling
 * to the SearchView.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ComplaintsHistoryAdapter2;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.Comment3;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ComplaintsHistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, NetworkUtils.ConnectivityListener {

    /**
     * categoryId, complaintId and categoryName are read from the intent, but only complaintNo is
     * sent to the server in this class.
     */
    int categoryId, complaintId;
    String categoryName, complaintNo;
    CoordinatorLayout coordinatorLayout;
    ListView listView;
    TextView countView;
    ArrayList<Comment3> complaints;
    OfficerApiService apiService;
    UserProfile session;
    FloatingActionButton fab;
    ComplaintsHistoryAdapter2 adapter;
    /**
     * Kept so that onPause can cancel the request and close the dialog of the latest load; each
     * load overwrites both fields.
     */
    private Call<JsonObject> historyCall;
    private ProgressDialog historyDialog;

    /**
     * Statuses parsed from complaint_status and passed to the adapter alongside complaints;
     * cleared on each load.
     */
    ArrayList<ComplaintStatus> statusList=new ArrayList<>();
    private void loadComplaints() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        // The dialog cannot be dismissed by the user while the request runs; only the callback or
        // onPause closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        historyDialog = progressDialog;

        // Both lists are cleared and the adapter detached before fetching. onResume calls this on
        // every return to the screen, so without this step rows would be duplicated or stale rows
        // shown.
        complaints.clear();
        statusList.clear();
        listView.setAdapter(null);

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // complaintNo is the String form of the complaint_id extra read in onCreate.
        Call<JsonObject> call = apiService.getComplaintsHistory(complaintNo, "Bearer  " + AppUtils.getAuthToken(ComplaintsHistoryActivity.this), "application/json");
        historyCall = call;

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> c, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        // A null body or a missing field throws here and is handled by the catch,
                        // which shows a generic message.
                        JsonObject res = response.body();

                        if (res.get("response").getAsBoolean()) {
                            JsonArray complaintArray = res.get("data").getAsJsonArray();

                            // With an empty data array, complaint_status is not read and the list
                            // stays without an adapter.
                            if (complaintArray.size() > 0) {
                                for (int i = 0; i < complaintArray.size(); i++) {
                                    Comment3 complaint = new GsonBuilder().create().fromJson(complaintArray.get(i), Comment3.class);
                                    complaints.add(complaint);
                                }

                                JsonArray statusArray = res.get("complaint_status").getAsJsonArray();
                                if (statusArray.size() > 0) {
                                    for (int i = 0; i < statusArray.size(); i++) {
                                        ComplaintStatus complaintStatus = new GsonBuilder().create().fromJson(statusArray.get(i), ComplaintStatus.class);
                                        statusList.add(complaintStatus);
                                    }

                                }

                                // The adapter receives both lists; its rows index into complaints,
                                // the list onItemClick reads from.
                                adapter = new ComplaintsHistoryAdapter2(complaints,statusList, ComplaintsHistoryActivity.this);
                                listView.setAdapter(adapter);
                            }
                        } else {
                            // When "response" is false, the server's own message, trimmed, is
                            // shown.
                            AppUtils.showSnackbar(coordinatorLayout, ComplaintsHistoryActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, ComplaintsHistoryActivity.this, true, "Sorry !", "Something went wrong !");
                    }

                    progressDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, ComplaintsHistoryActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> c, Throwable t) {
                // A cancelled call, such as one cancelled in onPause, returns here silently, so
                // leaving the screen shows no error snackbar.
                if (c.isCanceled()) {
                    return;
                }
                c.cancel();
                progressDialog.dismiss();

                t.printStackTrace();
                // Exactly the internet message gets the "Info !" title; any other error text gets
                // the generic "Sorry !" message.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, ComplaintsHistoryActivity.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, ComplaintsHistoryActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Registered in onResume, but status changes are ignored here, so a reconnect does not reload
     * the list.
     */
    @Override
    public void onConnectivityChanged(int status) {

    }

    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        countView = (TextView) findViewById(R.id.tv_count);

        complaints = new ArrayList<>();
        listView = (ListView) findViewById(R.id.list_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button and count label in the shared layout are hidden on this screen.
        fab.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(2);

    }

    @Override
    public void onBackPressed() {
        // Closes without calling super, which returns to whatever screen started this one; the
        // transition is set before finish.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_divider_list_view);

        getSupportActionBar().setTitle("Complaint History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // One key is read twice. A Bundle returns the default, null or 0, when the stored type
        // does not match the getter, so at most one of complaintNo and complaintId receives the
        // passed value.
        complaintNo = getIntent().getStringExtra("complaint_id");

        complaintId = getIntent().getIntExtra("complaint_id", 0);
        categoryId = getIntent().getIntExtra("category_id", 0);
        categoryName = getIntent().getStringExtra("category_name");
        session = AppUtils.getUserProfile(this);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Reuses the shared search menu with the filter item hidden.
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_filter).setVisible(false);

        final MenuItem searchViewItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Get SearchView object.
        if (searchViewItem != null) {
            final SearchView searchView = (SearchView) searchViewItem.getActionView();
            if (searchView != null && searchManager != null) {
                // Associate searchable configuration with the SearchView
                searchView.setSearchableInfo(searchManager
                        .getSearchableInfo(getComponentName()));

                searchView.setQueryHint("Search here...");

                ImageView v = (ImageView) searchView.findViewById(R.id.search_close_btn);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close button clears the query text without submitting it.
                        searchView.setQuery("", false);
                    }
                });

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false from both callbacks leaves the SearchView to its default
                        // handling.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        return false;
                    }
                });
            }
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, ZoomInImageActivity.class);
        // The image URL is BASE_URL with the entry's image path appended; for example, a path of
        // uploads/a.jpg becomes BASE_URL + "uploads/a.jpg".
        i.putExtra("image_path", ApiClient.BASE_URL + complaints.get(position).getComplaintImage());
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering first stops connectivity events from reaching a paused screen. The
        // cancelled call then ends in onFailure's cancelled branch without a message.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
        if (historyCall != null) {
            historyCall.cancel();
        }
        if (historyDialog != null) {
            historyDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setEventListener(this);
        // Runs on every resume when connected, so coming back from the image viewer fetches the
        // history again.
        int status = NetworkUtils.getConnectivityStatus(this);

        if (status != AppConstants.TYPE_NOT_CONNECTED) {
            loadComplaints();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
        }

    }
}
