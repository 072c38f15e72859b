/*
 * Shows the server's parking sites for the signed-in user one page at a time, with Next and
 * Previous controls, and opens ParkingLotOptionsActivity for a tapped site. loadPage clears
 * parkingSites and fetches one page. From the reply it sets total, perPage and totalPages, which
 * onClick checks against pageNumber to decide whether to move. onCreate registers the activity as
 * the app's connectivity listener and loads page 1 when a connection exists. The search action is
 * shown with a hint and a clear button, but its text listeners do not filter the list.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import com.calrotor.manacle.adapter.ParkingLotAdapter2;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.model.ParkingSite;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Acts as its own click, row-click and connectivity listener; all paging state lives in the int
 * fields below.
 */
public class ParkingLotListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkUtils.ConnectivityListener {

    OfficerApiService apiService;
    ArrayList<ParkingSite> parkingSites;
    TextView previousTextView, nextTextView, countTextView;
    ListView listView;
    ParkingLotAdapter2 adapter;
    CoordinatorLayout coordinatorLayout;

    UserProfile session;
    /**
     * pageNumber 0 means no page has been requested yet; total, perPage and totalPages hold the
     * latest non-empty reply and stay unchanged across empty or failed loads.
     */
    int pageNumber = 0, total, perPage, totalPages;

    /**
     * parkingSites is emptied before the request returns, and an adapter over the empty list is set at
     * once. A new adapter is set again when the page holds data.
     */
    private void loadPage(int currentPage) {
        // Clearing first means a failed or empty load leaves an empty list on screen rather than
        // the previous page.
        parkingSites.clear();
        adapter = new ParkingLotAdapter2(parkingSites, ParkingLotListActivity.this);
        listView.setAdapter(adapter);
        final ProgressDialog progress = new ProgressDialog(ParkingLotListActivity.this, R.style.DialogSlideAnim);
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
        progress.show();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Asks for currentPage for the session user's id; the reply carries data, per_page, total
        // and current_page.
        apiService.getParkingList("Bearer  " + AppUtils.getAuthToken(this), "application/json", session.getId(), currentPage).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any status other than 200 is reported as an expired session, whatever the
                    // actual cause.
                    if (response.code() == 200) {
                        JsonObject result = response.body();
                        if (result.get("response").getAsBoolean()) {
                            JsonArray dataArray = result.get("data").getAsJsonArray();
                            // An empty data array keeps the earlier page counts and leaves the
                            // list empty.
                            if (dataArray.size() > 0) {

                                perPage = result.get("per_page").getAsInt();
                                total = result.get("total").getAsInt();
                                // With total 45 and perPage 20, integer division gives 2 and the
                                // remainder 5 raises it to 3.
                                totalPages = total / perPage;
                                result.get("current_page").getAsInt();

                                // A partly filled last page counts as a page
                                if (total % perPage > 0)
                                    totalPages++;

                                for (int i = 0; i < dataArray.size(); i++) {
                                    // Each array element is mapped onto ParkingSite by Gson field
                                    // names, one builder per element.
                                    ParkingSite parkingSite = new GsonBuilder().create().fromJson(dataArray.get(i), ParkingSite.class);
                                    parkingSites.add(parkingSite);
                                }

                                adapter = new ParkingLotAdapter2(parkingSites, ParkingLotListActivity.this);
                                listView.setAdapter(adapter);
                            }
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, ParkingLotListActivity.this, true, "Sorry !", result.get("message").getAsString().trim());
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, ParkingLotListActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                    progress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, ParkingLotListActivity.this, true, "Sorry !", AppUtils.getErrorMessage(e));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progress.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, ParkingLotListActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    @Override
    public void onConnectivityChanged(int i) {
        AppUtils.showConnectivityStatus(coordinatorLayout, this, i);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Must run before loadPage, since loadPage clears parkingSites and uses listView.
     */
    public void initViews() {
        parkingSites = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.list_view);
        countTextView = (TextView) findViewById(R.id.tv_count);
        nextTextView = (TextView) findViewById(R.id.tv_next);
        previousTextView = (TextView) findViewById(R.id.tv_previous);
        countTextView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        previousTextView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onClick(View view) {
        // Both buttons check connectivity first; offline, they only show the status and leave
        // pageNumber unchanged.
        int connectivityStatus = NetworkUtils.getConnectivityStatus(this);
        switch (view.getId()) {
            case R.id.tv_next:
                if (connectivityStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // Next loads only while pageNumber + 1 <= totalPages. While no page has been
                    // requested yet, Next loads page 1.
                    if (pageNumber > 0 && totalPages < pageNumber + 1) {
                        return;
                    } else {
                        // pageNumber moves before the request, so after a failed load it still
                        // points at the page that failed. With totalPages 3, Next from page 3
                        // gives 3 < 4 and returns.
                        pageNumber = pageNumber + 1;
                        loadPage(pageNumber);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, ParkingLotListActivity.this, connectivityStatus);
                }
                break;
            case R.id.tv_previous:
                if (connectivityStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    // Page 1 is the lowest page; Previous does nothing there, and before any page
                    // has loaded.
                    if (pageNumber <= 1) {
                        return;
                    } else {
                        pageNumber = pageNumber - 1;
                        loadPage(pageNumber);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, ParkingLotListActivity.this, connectivityStatus);
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglot);

        getSupportActionBar().setTitle("Parking Lot List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();

        session = AppUtils.getUserProfile(this);
        // Registers this activity with the application object so connectivity changes arrive at
        // onConnectivityChanged.
        MyApplication.getInstance().setEventListener(this);

        int status = NetworkUtils.getConnectivityStatus(ParkingLotListActivity.this);
        if (status != AppConstants.TYPE_NOT_CONNECTED) {
            // Raises pageNumber from 0 to 1, so the first load is page 1 and Next afterwards
            // compares against the reply's totalPages.
            pageNumber = pageNumber + 1;
            loadPage(pageNumber);
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, ParkingLotListActivity.this, status);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        // Only search is offered on this screen; the filter action from the shared menu is hidden.
        menu.findItem(R.id.action_filter).setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (item != null) {
            final SearchView searchView = (SearchView) item.getActionView();
            if (searchView != null && searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setQueryHint("Search here...");

                ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the query text without submitting it.
                        searchView.setQuery("", false);
                    }
                });

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // Returning false in both methods leaves query handling to the
                        // SearchView's default behaviour, so the list itself is never filtered
                        // here.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(ParkingLotListActivity.this, ParkingLotOptionsActivity.class);
        // position indexes parkingSites, which matches the rows only while the adapter still shows the
        // current list.
        i.putExtra("project_data", parkingSites.get(position));
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
