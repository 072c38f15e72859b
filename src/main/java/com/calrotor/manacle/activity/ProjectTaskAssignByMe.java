/*
 * Lists the tasks the signed-in user assigned, limited to the project passed in the intent. Each
 * onResume registers with MyApplication for connectivity changes and, when online, runs loadTasks.
 * loadTasks shows a progress dialog and asks the server for all tasks assigned by the user. It
 * keeps only those whose project id matches and sets a new TaskListAdapter. onPause drops the
 * registration, replies and failures end in snackbars, and the FAB passes the project id and name
 * to the task form.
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
import com.calrotor.manacle.adapter.TaskListAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.Task;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Lists the tasks the signed-in user assigned in the project named in the intent. The FAB opens
 * AddEditTaskActivity in add mode for that project.
 */
public class ProjectTaskAssignByMe extends AppCompatActivity implements View.OnClickListener, NetworkUtils.ConnectivityListener {

    ListView listView;
    TextView countTextView;
    /**
     * Created in initViews. It is cleared in place before each request and again before parsing.
     */
    ArrayList<Task> taskList;
    int projectId;
    /**
     * Starts as an empty string, but onCreate overwrites it with the project_name extra, which is
     * null when that extra is absent.
     */
    String projectName = "";
    UserProfile session;
    CoordinatorLayout coordinatorLayout;
    com.calrotor.manacle.network.OfficerApiService apiService;
    TaskListAdapter adapter;
    /**
     * This field is static. Each parsed element overwrites it, including tasks the filter drops,
     * so after a load it holds the last element of the data array whatever its project.
     */
    public static Task currentTask;
    private FloatingActionButton addButton;

    private void loadTasks() {
        taskList.clear();
        // TaskListAdapter shows its own copy of the list, so the old rows are taken off here.
        listView.setAdapter(null);
        // A new dialog is made for each load and held by the callback. It is not marked
        // non-cancelable, so the back key can close it before the reply arrives.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();

        retrofit2.Retrofit apiClient = com.calrotor.manacle.network.ApiClient.getClient();
        apiService = apiClient.create(com.calrotor.manacle.network.OfficerApiService.class);
        String token = com.calrotor.manacle.utils.AppUtils.getAuthToken(this);
        // Only the user id is sent. projectId is not part of this request, so the list is
        // narrowed to this project's tasks when it is parsed.
        Call<JsonObject> call = apiService.getTaskListAssignedByMe("Bearer  " + token, "application/json", session.getId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int statusCode = response.code();
                    Log.i("NDMC_Officer", "code:" + statusCode);
                    // Any status other than 200 is reported as an expired session.
                    if (statusCode == 200) {
                        if (response.body() != null) {

                            JsonObject jsonObject = response.body();
                            boolean is_success = jsonObject.get("response").getAsBoolean();
                            if (is_success) {
                                JsonArray mArray = jsonObject.getAsJsonArray("data");
                                // An empty array leaves the list detached and shows no message.
                                if (mArray.size() > 0) {
                                    taskList.clear();
                                    for (int i = 0; i < mArray.size(); i++) {
                                        currentTask = new GsonBuilder().create().fromJson(mArray.get(i), Task.class);
                                        // The name from the intent is set before the filter, so
                                        // every parsed task gets it, kept or not.
                                        currentTask.setProjectName(projectName);
                                        // For example, data with tasks for projects 4, 7 and 4 and
                                        // a projectId of 4 keeps two rows. If none match, an
                                        // adapter over the empty list is still set.
                                        if (currentTask.getProjectId() == projectId) {
                                            taskList.add(currentTask);
                                        }
                                    }
                                    adapter = new TaskListAdapter(ProjectTaskAssignByMe.this, taskList);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A false flag shows the server's message under "Sorry !".
                                com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout, ProjectTaskAssignByMe.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                            }
                        } else {
                            com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout, ProjectTaskAssignByMe.this, true, "Sorry !", "Something went wrong !");
                        }
                    } else {
                        com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout, ProjectTaskAssignByMe.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // A parsing error, such as a missing response field, dismisses the dialog and
                    // shows a generic message.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout, ProjectTaskAssignByMe.this, true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // When getErrorMessage returns exactly the internet text, that text is shown under
                // "Info !". Any other error shows a generic "Sorry !" message.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                String errorMessage = com.calrotor.manacle.utils.AppUtils.getErrorMessage(t);
                if (errorMessage.equals("Please check your internet !")){
                    com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout,ProjectTaskAssignByMe.this, true,"Info !", "Please check your internet !");
                }else {
                    com.calrotor.manacle.utils.AppUtils.showSnackbar(coordinatorLayout,ProjectTaskAssignByMe.this, true,"Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Registered with MyApplication between onResume and onPause. Each reported change is shown as
     * a snackbar.
     */
    @Override
    public void onConnectivityChanged(int connectivityStatus) {
        AppUtils.showConnectivityStatus(coordinatorLayout, this, connectivityStatus);
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        countTextView = (TextView) findViewById(R.id.tv_count);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        countTextView.setVisibility(View.GONE);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        taskList = new ArrayList<>();
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab:
                // The form gets page_add plus this project's id and name, so it opens in add mode
                // for this project. onResume reloads the list when the user returns.
                Intent i = new Intent(this,AddEditTaskActivity.class);
                i.putExtra("page_type","page_add");
                i.putExtra("project_id",projectId);
                i.putExtra("project_name",projectName);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        getSupportActionBar().setTitle("Tasks Assign By Me");
        if (getIntent() != null) {
            // The intent is read before initViews and the first load, so loadTasks filters with
            // this id. When the extra is absent, the default shown here is used.
            projectId = getIntent().getIntExtra("project_id", 65);
            projectName = getIntent().getStringExtra("project_name");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = AppUtils.getUserProfile(this);
        initViews();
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
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // Drops the registration made in onResume before the activity pauses.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setEventListener(this);

        // When offline, loadTasks is skipped and the status snackbar is shown. Rows from an
        // earlier load remain on screen.
        int connectionStatus = NetworkUtils.getConnectivityStatus(this);
        if (connectionStatus != AppConstants.TYPE_NOT_CONNECTED) {
            loadTasks();
        }else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, connectionStatus);
        }
    }
}
