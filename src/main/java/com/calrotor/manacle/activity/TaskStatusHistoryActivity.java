/*
 * Fetches the history entries of one task from the server and shows them in a list view, reloading
 * whenever the activity resumes while a connection is available. onCreate sets up the views and
 * reads the user profile, project name and task id from the launching intent. onResume registers
 * with the application as its event listener and calls loadTaskHistory, which clears the list,
 * shows a progress dialog and queues an asynchronous API request. The callback turns each "data"
 * element into a ProjectProgress with Gson and binds the results through a
 * TaskStatusHistoryAdapter, or shows a snackbar on failure. onPause unregisters the listener.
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
import com.calrotor.manacle.adapter.TaskStatusHistoryAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.HandlingStatus;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.model.ProjectProgress;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class TaskStatusHistoryActivity extends AppCompatActivity implements NetworkUtils.ConnectivityListener {

    ListView listView;
    TextView countView;
    /**
     * The only list instance, created in initViews. It is cleared at the start of every load and
     * filled by the callback, and each adapter built in the callback wraps this same list.
     */
    ArrayList<ProjectProgress> historyItems;
    ArrayList<HandlingStatus> projectList;
    OfficerApiService apiService;
    CoordinatorLayout coordinatorLayout;
     TaskStatusHistoryAdapter adapter;


    /**
     * Static, so every instance of this activity shares it and a later launch overwrites it. It is
     * null when the intent has no "project_name" extra.
     */
    public static String projectName;

    UserProfile session;

    /**
     * Read from the "task_id" extra, defaulting to -1927 when absent, and sent to the API
     * unchanged.
     */
    int taskId;

    /**
     * Needs initViews and the session profile from onCreate to have run first, which holds because
     * onResume is its only caller. Clearing the list and detaching the adapter first means stale
     * rows from a previous load are not shown while the request is running.
     */
    private void loadTaskHistory() {

        historyItems.clear();
        listView.setAdapter(null);
        // Every branch of both callbacks dismisses this dialog, including the error and exception
        // paths, so it never stays on screen after a response or failure.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The user id comes from the profile read in onCreate, and the task id comes from the
        // intent. enqueue returns at once, and Retrofit on Android delivers onResponse or
        // onFailure on the main thread, which is why the callbacks can touch views directly.
        apiService.getProjectHistoryList("Bearer  " + AppUtils.getAuthToken(this), "application/json", session.getUserId(), taskId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            int rescode = response.code();
                            Log.i("Civic_Officer", "code:" + rescode);
                            // Only HTTP 200 is parsed. Any other code, whether 401 or 500, falls
                            // to the else branch and shows the session-expired message.
                            if (rescode == 200) {
                                if (response.body() == null) {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, TaskStatusHistoryActivity.this, true, "Sorry !"
                                            , "No data received,\nPlease try again !");
                                    return;
                                }
                                JsonObject object = response.body();
                                // If the body has no "response" member, get returns null and this
                                // line throws. The catch block then closes the dialog without
                                // showing any snackbar.
                                boolean status = object.get("response").getAsBoolean();
                                if (!status) {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, TaskStatusHistoryActivity.this, true, "Sorry !"
                                            , response.body().get("message").getAsString().trim());
                                    return;
                                }
                                JsonArray historyArray = object.getAsJsonArray("data");
                                // With an empty "data" array no new adapter is set, so the list
                                // view stays empty.
                                if (historyArray.size() > 0) {

                                    for (int i = 0; i < historyArray.size(); i++) {
                                        // Each array element is mapped on its own. An element that
                                        // does not fit ProjectProgress throws into the catch
                                        // block, leaving any earlier elements in historyItems but
                                        // with no adapter set.
                                        ProjectProgress progressPojo = new GsonBuilder().create().fromJson(historyArray.get(i), ProjectProgress.class);
                                        historyItems.add(progressPojo);
                                    }
                                    // A fresh adapter is built on each successful load, wrapping
                                    // the same historyItems instance that is cleared at the start of
                                    // each load.
                                    adapter = new TaskStatusHistoryAdapter(TaskStatusHistoryActivity.this, historyItems, getSupportFragmentManager());
                                    listView.setAdapter(adapter);

                                }
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, TaskStatusHistoryActivity.this, true, "Sorry !"
                                        , "Your session has been expired,\nPlease login again !");
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            // Catches any parsing or binding error. The user only sees the dialog
                            // close, and the printed stack trace is the only record of the error.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        // Reached when the request could not complete or the body could not be
                        // converted. AppUtils.getErrorMessage turns the Throwable into the text
                        // shown in the snackbar.
                        call.cancel();
                        t.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout, TaskStatusHistoryActivity.this, true, "Alert !"
                                , AppUtils.getErrorMessage(t));
                    }
                });

    }

    /**
     * This is an empty method, so connectivity events delivered while the activity is registered
     * do not trigger a reload. A reload happens only in onResume.
     */
    @Override
    public void onConnectivityChanged(int status) {

    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        countView = (TextView) findViewById(R.id.tv_count);
        // The layout's count label and floating button are hidden because this screen does not use
        // them.
        countView.setVisibility(View.GONE);
        historyItems = new ArrayList<>();
        projectList = new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        findViewById(R.id.fab).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        initViews();
        session = AppUtils.getUserProfile(this);

        // The title "Project History" set at the end of onCreate replaces this one.
        getSupportActionBar().setTitle("Task History");
        if (getIntent() != null) {
            projectName = getIntent().getStringExtra("project_name");
            // getIntExtra returns the given default when the key is missing, so taskId is always
            // assigned whenever an intent is present.
            taskId = getIntent().getIntExtra("task_id", -1927);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Project History");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        // Both the search and filter items are hidden, so the search setup below and the filter
        // branch in onOptionsItemSelected only take effect if these items are made visible.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (itemSearch != null) {
            final SearchView searchView = (SearchView) itemSearch.getActionView();
            if (searchView != null) {
                if (searchManager != null) {
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                    searchView.setQueryHint("Search here...");

                    ImageView close = (ImageView) searchView.findViewById(R.id.search_close_btn);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // clear the query text without submitting it
                            searchView.setQuery("", false);
                        }
                    });

                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Returning false from both listener methods leaves query handling to
                            // the SearchView's default behaviour.
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            return false;
                        }
                    });
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Applies the slide animation for leaving this screen, then finishes the activity
            // instead of navigating up through the back stack.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            return true;
        }

        if (id == R.id.action_filter) {
            startActivity(new Intent(this, ProjectTrackingFilterActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Clearing the listener before pausing means the application stops holding this activity
        // as its listener while it is in the background.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setEventListener(this);
        // Runs on every resume, so returning from another screen refetches the whole history. When
        // there is no connection, only a status message is shown and the list stays as it was.
        int statusCode = NetworkUtils.getConnectivityStatus(this);
        if (statusCode != AppConstants.TYPE_NOT_CONNECTED) {
            loadTaskHistory();
        } else
            AppUtils.showConnectivityStatus(coordinatorLayout, this, statusCode);
    }

}
