/*
 * Shows the signed-in user's projects for one department and opens project screens from the list.
 * Each onResume runs FetchProjectsTask, whose onPreExecute shows a blocking progress dialog and
 * whose onPostExecute calls loadProjects. The Retrofit callback then refills the shared projects
 * list, builds a new adapter through setupAdapter and dismisses that dialog. The dialog lives in a
 * field, so each exit of the callback dismisses it. onCreate runs first because loadProjects reads
 * apiService, session, prefsEditor and deptId, which onCreate and initViews set up.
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
import com.calrotor.manacle.adapter.ProjectTrackingAdapter;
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

public class ProjectListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //Variable and Widgets
    private List<Project> projects;
    ListView listView;
    CoordinatorLayout coordinatorLayout;
    TextView countTextView;
    UserProfile session;
    private String tag = getClass().getSimpleName();
    private TextView noDataTextView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private OfficerApiService apiService;
    ProjectTrackingAdapter adapter;
    /**
     * This field is static, so it is shared across instances of this activity. Each parsed element
     * overwrites it, so after a load with data it holds the last project in the server's array.
     */
    public static Project currentProject;
    private int deptId;
    /**
     * Each FetchProjectsTask.onPreExecute replaces it, and the loadProjects callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    private void loadProjects() {
        // The list is emptied before the request is sent and is refilled only by a successful
        // reply that carries data.
        projects.clear();
        // Sends the user id and deptId. When the dept_id extra is absent, deptId is the default
        // -1927 and goes to the server as is.
        Call<JsonObject> call = apiService.getProjectList("Bearer  " + AppUtils.getAuthToken(this), "application/json", session.getId(),deptId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit leaves the body null for a non-2xx reply. That branch only dismisses
                // the dialog and shows no message.
                if (response.body() != null) {
                    if (response.body().get("response").getAsBoolean()) {
                        // module_id from a successful reply is saved to NDMC_OFFICER_PREFS before
                        // the data array is checked, so it is stored even when the array is empty.
                        prefsEditor.putInt("module_id", response.body().get("module_id").getAsInt());
                        prefsEditor.apply();
                        JsonArray mArray = response.body().getAsJsonArray("data");
                        // Only the non-empty case returns early. The empty-array case and the
                        // false-flag case both fall through to the snackbar that shows the
                        // server's message under "Sorry !".
                        if (mArray.size() > 0) {
                            projects.clear();
                            for (int i = 0; i < mArray.size(); i++) {
                                // A new Gson instance is built for each element, and each array
                                // element maps to one Project.
                                currentProject = new GsonBuilder().create().fromJson(mArray.get(i), Project.class);
                                projects.add(currentProject);
                            }
                            Log.v(tag, "Project-List-Data===> " + projects.toString());
                            noDataTextView.setVisibility(View.GONE);
                            // setupAdapter creates a fresh adapter over the same projects list, so
                            // a reload does not reuse the earlier adapter.
                            setupAdapter();
                            progressDialog.dismiss();
                            return;
                        }else{
                            // A successful reply with an empty array detaches the adapter but
                            // leaves noDataTextView as it was. Only the snackbar below tells the
                            // user there is nothing to show.
                            projects.clear();
                            listView.setAdapter(null);
                        }
                    }else{
                        projects.clear();
                        listView.setAdapter(null);
                        noDataTextView.setVisibility(View.VISIBLE); // Display no data found message to user
                    }
                    progressDialog.dismiss();
                    // Reached for a false response flag and for an empty data array. It reads the
                    // reply's message field, which both of these replies must carry.
                    AppUtils.showSnackbar(coordinatorLayout,ProjectListActivity.this,true,"Sorry !",response.body().get("message").getAsString().trim());
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure clears the list and detaches the adapter. If
                // AppUtils.getErrorMessage returns exactly the internet text, that text is shown
                // under "Info !". Any other error shows a generic message instead of the error
                // text.
                call.cancel();
                projects.clear();
                listView.setAdapter(null);
                progressDialog.dismiss();
                t.printStackTrace();
                String errorMessage = AppUtils.getErrorMessage(t);
                if (errorMessage.equals("Please check your internet !")){
                    AppUtils.showSnackbar(coordinatorLayout,ProjectListActivity.this,true,"Info !", "Please check your internet !");
                }else {
                    AppUtils.showSnackbar(coordinatorLayout, ProjectListActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Up navigation goes through onBackPressed, so both ways out use the same slide animation.
     * Returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * deptId is read from the intent here, and onCreate calls this before the first onResume load.
     */
    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.list_view);
        countTextView = (TextView) findViewById(R.id.tv_count);
        deptId = getIntent().getIntExtra("dept_id", -1927);
        FloatingActionButton fabButton = (FloatingActionButton) findViewById(R.id.fab);
        countTextView.setVisibility(View.GONE);
        fabButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Builds a new adapter each time over the shared projects list. notifyDataSetChanged right
     * after setAdapter redraws the list with its current contents.
     */
    public void setupAdapter() {
        adapter = new ProjectTrackingAdapter(coordinatorLayout, projects,this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // finish comes before overridePendingTransition, so the slide animation applies to this
        // activity's exit.
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // Opens the project form in add mode. When the user comes back, onResume fetches
                // the list again.
                Intent intent = new Intent(this, AddEditProjectActivity.class);
                intent.putExtra("page_type", "page_add");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        projects = new ArrayList<>();
        session = AppUtils.getUserProfile(this);
        noDataTextView = (TextView)findViewById(R.id.no_data_found_text_view);
        initViews();

        getSupportActionBar().setTitle("Project Tracking List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        // This listener is set after initViews and takes the activity's place as the list's item
        // listener. A tap sends the tapped Project in the list_data extra to
        // ProjectDetailActivity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ProjectListActivity.this,ProjectDetailActivity.class);
                i.putExtra("list_data",projects.get(position));
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // From menu_search, the search item is shown and the filter item is hidden.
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
                // The close button only clears the query text; passing false keeps the empty query
                // from being submitted.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        searchView.setQuery("", false);
                    }
                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    // Returning false lets SearchView carry out its default action. With the
                    // searchable info set above, that action sends the query as a search intent.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                Intent i =new Intent(this, ProjectTrackingFilterActivity.class);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Fetching in onResume reloads the list each time the screen comes back to the front, for
        // example after the add form or the detail screen closes.
        super.onResume();
        FetchProjectsTask fetchProjectsTask = new FetchProjectsTask();
        fetchProjectsTask.execute();
    }

    /**
     * This Inner class fetches the Project data from the server on background thread.
     */
    private class FetchProjectsTask extends AsyncTask<String, String, String> {
        /**
         * Does no work; the request itself is enqueued from onPostExecute on the main thread.
         */
        @Override
        protected String doInBackground(String... params) {
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // loadProjects runs on the main thread because it clears the adapter's list. It only
            // enqueues the call, and Retrofit delivers the reply on the main thread.
            try {
            loadProjects();
            }catch(Exception e){
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog still showing from an earlier task is dismissed before the field is
            // overwritten. Otherwise it would stay on screen with nothing holding a reference to
            // it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(ProjectListActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getString(R.string.loading_dialog_msg));
            // Not cancelable, so the dialog stays up until a callback or the catch in
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
