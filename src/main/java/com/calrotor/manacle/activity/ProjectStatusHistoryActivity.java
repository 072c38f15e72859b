/*
 * Shows the status history of one project, named by the project_id and project_name extras. Each
 * onResume registers the activity as connectivity listener with MyApplication and, when a
 * connection exists, runs loadHistory. loadHistory shows a progress dialog and sends the user id
 * and project id. Each element of the reply becomes a HandlingStatus tagged with the project name,
 * and the filled list goes to a new HistoryAdapter. onPause clears the listener again, and error
 * replies and failures are reported as snackbars on the coordinator layout.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.HistoryAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.HandlingStatus;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ProjectStatusHistoryActivity extends AppCompatActivity implements NetworkUtils.ConnectivityListener {

    ListView listView;
    TextView countTextView;
    HistoryAdapter historyAdapter;
    /**
     * Created in initViews; each load clears and refills it in place.
     */
    ArrayList<HandlingStatus> historyItems;
    int projectId;
    String projectName;
    UserProfile session;
    com.calrotor.manacle.network.OfficerApiService apiService;
    CoordinatorLayout coordinatorLayout;

    private void loadHistory() {
        // Depends on initViews having run, since historyItems is created there.
        historyItems.clear();
        // HistoryAdapter shows its own copy of the list, so the old rows are taken off here.
        listView.setAdapter(null);
        // A new dialog is made for each load and held only by the callback. The try block, the
        // catch and onFailure each dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        // Not cancelable, so the user waits until a reply or failure arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The Retrofit client and the service are fetched again on each load and stored in
        // apiService.
        retrofit2.Retrofit apiClient = com.calrotor.manacle.network.ApiClient.getClient();
        apiService = apiClient.create(com.calrotor.manacle.network.OfficerApiService.class);
        String token = com.calrotor.manacle.utils.AppUtils.getAuthToken(this);
        Call<JsonObject> call = apiService.getProjectHistoryList("Bearer  " + token, "application/json", session.getId(),projectId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int statusCode = response.code();
                    Log.i("NDMC_Officer", "code:" + statusCode);
                    // Any status other than 200, such as 401 or 500, is reported as an expired
                    // session without looking at the body.
                    if (statusCode == 200) {
                        if (response.body() != null) {

                            JsonObject jsonObject = response.body();
                            // The response field is read first. A body without it throws, and the
                            // catch then only dismisses the dialog.
                            boolean is_success = jsonObject.get("response").getAsBoolean();
                            if (is_success) {
                                JsonArray mArray = jsonObject.getAsJsonArray("data");
                                // An empty array sets no adapter and shows no message. The list
                                // view stays empty.
                                if (mArray.size() > 0) {
                                    for (int i = 0; i < mArray.size(); i++) {
                                        HandlingStatus currentItem = null;
                                        currentItem = new GsonBuilder().create().fromJson(mArray.get(i), HandlingStatus.class);
                                        // The name comes from the intent rather than the server,
                                        // so every row carries the project_name extra.
                                        currentItem.setProjectName(projectName);
                                        historyItems.add(currentItem);
                                    }
                                    // A fresh adapter is built from the filled list on every load
                                    // that has data.
                                    historyAdapter = new HistoryAdapter(ProjectStatusHistoryActivity.this, historyItems, getSupportFragmentManager());
                                    listView.setAdapter(historyAdapter);
                                }
                            } else {
                                // A false flag shows the server's message, and the cleared list
                                // stays detached.
                                com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout, ProjectStatusHistoryActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                            }
                        } else {
                            // A 200 reply with no body gets a fixed retry message.
                            com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout, ProjectStatusHistoryActivity.this, true, "Sorry !", "No data received, please try again !");
                        }
                    } else {
                        com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout, ProjectStatusHistoryActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Any exception while parsing only dismisses the dialog; no message is shown.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure shows, under "Alert !", whatever text AppUtils.getErrorMessage derives
                // from the throwable.
                progressDialog.dismiss();
                t.printStackTrace();
                call.cancel();
                String errorMessage = com.calrotor.manacle.utils.AppUtils.getErrorMessage(t);
                com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout, ProjectStatusHistoryActivity.this, true, "Alert !",errorMessage);
            }
        });
    }

    @Override
    public void onConnectivityChanged(int connectivityStatus) {
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        countTextView = (TextView) findViewById(R.id.tv_count);
        // This screen uses layout_list_view, like the other list screens, and hides both its count
        // label and its add button.
        countTextView.setVisibility(View.GONE);
        historyItems = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        FloatingActionButton fb = (FloatingActionButton) findViewById(R.id.fab);
        fb.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // session is read after initViews. Both are ready before onResume starts the first load.
        session = AppUtils.getUserProfile(this);
        if (getIntent() != null) {
            // project_name is null when that extra is absent. It is then used both as the title
            // and as each row's project name.
            projectName = getIntent().getStringExtra("project_name");
            projectId = getIntent().getIntExtra("project_id", -1927);
            getSupportActionBar().setTitle(projectName);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_filter).setVisible(false);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != item) {
            final SearchView searchView = (SearchView)item.getActionView();
            if (null != searchView && null != searchManager)
            {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setQueryHint("Search here...");
                ImageView closeButton = (ImageView)searchView.findViewById(R.id.search_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        searchView.setQuery("", false);
                    }
                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String arg0) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String arg0) {
                        return false;
                    }
                });
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes with the slide animation and returns true, so the superclass does not handle
        // the event as well.
        if (id == android.R.id.home) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            return true;
        } else if (id == R.id.action_filter) {
            Intent i =new Intent(this,ProjectTrackingFilterActivity.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // The listener set in onResume is cleared here, so registration matches the resumed state.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setEventListener(this);

        // When offline, loadHistory is skipped and a connectivity snackbar is shown. Rows from an
        // earlier load stay on screen because nothing is cleared.
        int connectionStatus = NetworkUtils.getConnectivityStatus(this);
        if (connectionStatus != AppConstants.TYPE_NOT_CONNECTED) {
            loadHistory();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, connectionStatus);
        }
    }
}
