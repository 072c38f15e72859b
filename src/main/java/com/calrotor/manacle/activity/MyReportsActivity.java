/*
 * Lists the signed-in officer's reports, fetching them from the server each time the screen
 * resumes. onCreate builds the views and reads the stored user profile. onResume checks
 * connectivity and either shows a status message or calls loadReports. loadReports clears the
 * shared reports list, calls the reports endpoint with the saved auth token and the user id, maps
 * each element of the reply's data array to a ProjectProgress, and hands the list to a new
 * ProjectStatusAdapter. While resumed, the activity is registered as the application's event
 * listener, and it removes itself on pause.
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
import com.calrotor.manacle.adapter.ProjectStatusAdapter;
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

public class MyReportsActivity extends AppCompatActivity implements NetworkUtils.ConnectivityListener {

    OfficerApiService apiService;

    UserProfile session;

    ProjectStatusAdapter reportAdapter;

    /**
     * Backing list for the adapter. It is created in initViews and cleared and refilled by each
     * loadReports, so initViews must run before any load.
     */
    ArrayList<ProjectProgress> reports;
    ArrayList<HandlingStatus> handlingStatuses;

    ListView listView;

    TextView countView;

    CoordinatorLayout coordinatorLayout;
    /**
     * Made visible when a load fails or the server reports no success. It is looked up in
     * onCreate, which runs before onResume can start a load.
     */
    private TextView noDataTextView;

    String projectName;

    /**
     * Empties the list and notifies any existing adapter so old rows disappear while the request
     * runs. The non-cancellable dialog stays up until a callback branch dismisses it.
     */
    private void loadReports() {
        reports.clear();
        if(reportAdapter!=null)
        {
            reportAdapter.notifyDataSetChanged();
        }

        final ProgressDialog progressDialog = new ProgressDialog(this,R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();

        apiService = ApiClient.getClient()
                .create(OfficerApiService.class);

        // The header is a Bearer prefix plus the stored token. The call is queued asynchronously,
        // and Retrofit delivers its callbacks on the main thread, where the views are updated.
        apiService.getMyReports("Bearer  "+ AppUtils.getAuthToken(this),
                "application/json", session.getUserId())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            int statusCode  = response.code();

                            Log.i("NDMC_Officer","code:"+statusCode);

                            // Only HTTP 200 is parsed. Any other code, such as 401 or 500, goes to
                            // the else branch and shows the expired-session message.
                            if(statusCode==200)
                            {
                                if(response.body()==null)
                                {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, MyReportsActivity.this, true,
                                            "Sorry !", "Something went wrong !");
                                    noDataTextView.setVisibility(View.VISIBLE);
                                    return;
                                }

                                JsonObject jsonObject = response.body();

                                // The boolean "response" field decides success, and a false value
                                // shows the server's own "message" text. If the field is absent,
                                // Gson's get returns null, and the resulting NullPointerException
                                // is handled by the catch below.
                                boolean status = jsonObject.get("response").getAsBoolean();

                                if(!status)
                                {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, MyReportsActivity.this, true, "Sorry !",
                                            response.body().get("message").getAsString().trim());
                                    noDataTextView.setVisibility(View.VISIBLE);
                                    return;
                                }

                                JsonArray data = jsonObject.getAsJsonArray("data");

                                // Each element is converted by Gson into one row. For example, a
                                // three-element array adds three reports, and then a new adapter
                                // replaces any earlier one. An empty array leaves the list cleared
                                // with no adapter change.
                                if(data.size()>0)
                                {
                                    for(int i=0;i<data.size();i++)
                                    {
                                        ProjectProgress report = new GsonBuilder().create()
                                                .fromJson(data.get(i), ProjectProgress.class);
                                        reports.add(report);
                                    }

                                    reportAdapter  = new ProjectStatusAdapter(MyReportsActivity.this,reports,getSupportFragmentManager());
                                    listView.setAdapter(reportAdapter);
                                }
                            }else {
                                AppUtils.showSnackbar(coordinatorLayout,MyReportsActivity.this,true,
                                        "Sorry !","Your session has been expired,\nPlease login again !");
                            }
                            // Reached from both the 200 path and the non-200 path, so the dialog
                            // closes in either case.
                            progressDialog.dismiss();
                        }catch (Exception e){e.printStackTrace();
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MyReportsActivity.this, true,
                                    "Sorry !", "Something went wrong !");
                            noDataTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        call.cancel();
                        t.printStackTrace();

                        final String errorMessage = AppUtils.getErrorMessage(t);

                        // The text from AppUtils.getErrorMessage is compared literally. Only that
                        // exact connectivity message is shown under an Info title; every other
                        // failure gets the generic apology.
                        if(errorMessage.equals("Please check your internet !"))
                        {
                            AppUtils.showSnackbar(coordinatorLayout,MyReportsActivity.this,true,
                                    "Info !",errorMessage);
                        }else {
                            AppUtils.showSnackbar(coordinatorLayout,MyReportsActivity.this,true,
                                    "Sorry !","Something went wrong !");
                        }
                    }
                });
    }

    @Override
    public void onConnectivityChanged(int status) {

    }

    public void initViews() {
        listView  = (ListView) findViewById(R.id.list_view);
        countView = (TextView) findViewById(R.id.tv_count);

        // The shared list layout's count view and floating button are both hidden on this screen.
        countView.setVisibility(View.GONE);

        reports = new ArrayList<>();
        handlingStatuses  = new ArrayList<>();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        View fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        initViews();

        // Must be read before onResume, because loadReports takes the user id from it.
        session = AppUtils.getUserProfile(this);

        noDataTextView = (TextView) findViewById(R.id.no_data_found_text_view);


        if(getIntent()!=null)
        {
            projectName = getIntent().getStringExtra("project_name");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Reports");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item_search = menu.findItem(R.id.action_search);
        MenuItem item_filter = menu.findItem(R.id.action_filter);

        // Both menu items are hidden. The search view below is still wired to the searchable
        // configuration and to a close button that clears its text.
        item_search.setVisible(false);
        item_filter.setVisible(false);

        //action search menu item config
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchMenuItem != null) {

            /*----------------------
            init SearchView-----------------------*/

            final SearchView searchView = (SearchView) searchMenuItem.getActionView();

            if(searchView!=null&&searchManager!=null)
            {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

                /*-----------------
                customise SearchView------------------*/

                searchView.setQueryHint("Search here...");
                ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        searchView.setQuery("", false);
                    }
                });

                //search listener:
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    // Returning false from both handlers leaves query submission and changes to
                    // SearchView's default behaviour.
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
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                return true;

            // Opens the filter screen. Because this case ends with break rather than return, the
            // result still comes from the superclass.
            case R.id.action_filter:
                Intent i=new Intent(MyReportsActivity.this, ProjectTrackingFilterActivity.class);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Detaches before super.onPause so the application holds no listener for a paused screen;
        // onResume registers it again.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setEventListener(this);

        // Every resume reloads, so returning from another screen refreshes the list. With no
        // connection, loadReports is skipped, the earlier rows stay, and only the status message
        // appears.
        int status = NetworkUtils.getConnectivityStatus(this);

        if (status != AppConstants.TYPE_NOT_CONNECTED) {

            loadReports();

        } else {
            //Show No Network view
             AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
        }
    }

}
