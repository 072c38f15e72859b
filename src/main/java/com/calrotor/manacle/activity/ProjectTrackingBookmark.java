/*
 * Lists the projects from the stored user's list that carry a bookmark flag, and lets the user
 * open one, add a new project or search. Each time the screen resumes, LoadProjectsTask shows a
 * blocking progress dialog and then calls loadProjects. loadProjects requests the user's full
 * project list from OfficerApiService and keeps only the entries whose bookmark flag is 1. The
 * shared projects list is the adapter's data and also the lookup for row taps, so positions line
 * up with what is shown. The task creates the progressDialog field, and each branch of the network
 * callback dismisses it.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ProjectListAdapter;
import com.calrotor.manacle.model.Project;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ProjectTrackingBookmark extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Public and static, it holds the last project parsed in loadProjects, whether or not that
     * project was bookmarked, and it stays set after this screen closes.
     */
    public static Project project;
    ProjectListAdapter adapter;
    ListView listView;
    TextView countText;
    UserProfile userSession;
    CoordinatorLayout coordinatorLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ProgressDialog progressDialog;

    private String tag = getClass().getSimpleName();
    /**
     * Backs ProjectListAdapter and the row-tap lookup; it is created once in onCreate and cleared
     * at the start of every load.
     */
    private List<Project> projects;
    private OfficerApiService apiService;
    private int deptId;
    private TextView noDataText;

    private void loadProjects() {
        // Cleared before the request so that a failed or empty load never shows stale entries
        // through the same list.
        projects.clear();
        Call<JsonObject> projectsCall;
        String accessToken = AppUtils.getAuthToken(this);
        int userId = userSession.getId();
        // The user id comes from the stored profile; all of that user's projects come back, and
        // the bookmarked ones are picked out locally below.
        projectsCall = apiService.getProjectListForUser("Bearer  " + accessToken, "application/json", userId);
        projectsCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    JsonObject responseJson = response.body();
                    boolean success = responseJson.get("response").getAsBoolean();
                    if (success) {

                        // A successful response also carries module_id, which is saved in
                        // NDMC_OFFICER_PREFS before the list is parsed.
                        prefsEditor.putInt("module_id", response.body().get("module_id").getAsInt());
                        prefsEditor.apply();

                        JsonArray jsonArray = responseJson.getAsJsonArray("data");
                        if (jsonArray.size() > 0) {
                            projects.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // Each element is parsed into a Project with a fresh Gson
                                // instance; for example, three elements with bookmark flags 1, 0
                                // and 1 leave two projects in the list.
                                project = new GsonBuilder().create().fromJson(jsonArray.get(i), Project.class);
                                // only bookmarked projects are listed
                                if (project.getIsBookmark() == 1) {
                                    projects.add(project);
                                }
                            }
                            Log.v(tag, "Project-List-Data===> " + projects.toString());
                            // The adapter is rebuilt even when no element was bookmarked, so an
                            // empty list still replaces the previous rows.
                            setupAdapter();
                            progressDialog.dismiss();
                            // Returning here skips the snackbar below, which is reached only when
                            // the data array is empty or the server reported failure.
                            return;

                        } else {
                            projects.clear();
                            // Detaching the adapter removes any rows left from an earlier load.
                            listView.setAdapter(null);
                            progressDialog.dismiss();

                        }
                    }else {
                        projects.clear();
                        listView.setAdapter(null);
                        progressDialog.dismiss();
                        // Only the server-failure branch reveals the no-data text; the empty-array
                        // branch leaves it as it was.
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    // Both the empty-array branch and the failure branch show the server's own
                    // message, trimmed.
                    AppUtils.showSnackbar(coordinatorLayout, ProjectTrackingBookmark.this, true, "Sorry !", responseJson.get("message").getAsString().trim());
                } else {
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, ProjectTrackingBookmark.this, true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                projects.clear();
                listView.setAdapter(null);
                progressDialog.dismiss();
                t.printStackTrace();
                // The title depends on the text AppUtils.getErrorMessage returns for the
                // throwable: the connectivity message gets "Info !", and anything else gets the
                // generic "Sorry !" text.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, ProjectTrackingBookmark.this, true, "Info !", "Please check your internet !");

                } else {
                    AppUtils.showSnackbar(coordinatorLayout, ProjectTrackingBookmark.this, true, "Sorry !", "Something went wrong !");

                }

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        listView = findViewById(R.id.list_view);
        countText = findViewById(R.id.tv_count);
        noDataText = findViewById(R.id.no_data_found_text_view);
        // -1927 is the value used when the launching intent carries no dept_id.
        deptId = getIntent().getIntExtra("dept_id", -1927);
        FloatingActionButton fab = findViewById(R.id.fab);
        countText.setVisibility(View.GONE);
        fab.setOnClickListener(this);
        // The activity registers itself as the click listener here, but onCreate later sets
        // another listener, and taps reach that one.
        listView.setOnItemClickListener(this);

    }

    public void setupAdapter() {
        // Each load builds a new adapter over the same projects list instance.
        adapter = new ProjectListAdapter(coordinatorLayout, projects, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fab:
                // The floating button opens the project form in add mode, using the same page_type
                // extra as the tracking menu.
                Intent intent = new Intent(ProjectTrackingBookmark.this, AddEditProjectActivity.class);
                intent.putExtra("page_type", "page_add");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The list must exist before initViews and onResume, because loadProjects clears it and
        // the tap listener reads it.
        projects = new ArrayList<>();
        userSession = AppUtils.getUserProfile(this);
        initViews();
        getSupportActionBar().setTitle("Bookmark(s)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The editor is kept as a field because the network callback later writes module_id
        // through it.
        prefs = this.getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();


        // Replaces the listener set in initViews; the tapped project is passed whole under
        // "list_data", so Project must be a type an intent extra can carry.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectTrackingBookmark.this, ProjectDetailActivity.class);
                intent.putExtra("list_data", projects.get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        // Retrieve the SearchView and plug it into SearchManager
        MenuItem item = menu.findItem(R.id.action_search);

        // The shared search menu also has a filter item, and this screen shows only the search
        // item.
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_filter).setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != item) {

            final SearchView searchView = (SearchView) item.getActionView();

            if (null != searchView && null != searchManager) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setQueryHint("Search here...");

                // The close button only clears the query text, with submit set to false.
                ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        searchView.setQuery("", false);
                    }
                });
                // Both handlers return false, so the SearchView falls back to its default handling
                // and this list is not filtered by the query here.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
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

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_filter) {


            startActivity(new Intent(ProjectTrackingBookmark.this, ProjectTrackingFilterActivity.class));
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new load runs on every resume, so coming back from the detail or add screen refreshes
        // the bookmarks.
        new LoadProjectsTask().execute();
    }

    /**
     * loadProjects only enqueues the call and runs in onPostExecute on the main thread. The dialog
     * created here is dismissed by the callback. Each run creates a new dialog.
     */
    private class LoadProjectsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog left over from an earlier run is dismissed before the field is replaced, so
            // it does not stay on screen with no reference to it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(ProjectTrackingBookmark.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                loadProjects();
            } catch (Exception e) {
                // Only an exception thrown while building or enqueuing the call ends up here;
                // response errors are handled inside the callback.
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }
    }

}
