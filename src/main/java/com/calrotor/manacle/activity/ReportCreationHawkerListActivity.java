/*
 * Lists the hawkers returned by the server for the signed-in officer and the first stored zone,
 * and opens CameraActivity for the hawker that is tapped. onCreate sets up preferences, the
 * database, the session and the views, then starts LoadHawkersTask. Its onPreExecute shows
 * progressDialog, and doInBackground calls loadHawkers, which enqueues a Retrofit request. The
 * response callback fills the shared hawkers and hawkerStatuses lists, saves module_id to
 * preferences, builds the adapter and dismisses the dialog. The same status list is passed on to
 * CameraActivity and InspectionsSummaryActivity.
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
import com.calrotor.manacle.adapter.HawkerListAdapter;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.OfficerProfile;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ReportCreationHawkerListActivity extends AppCompatActivity {
    CoordinatorLayout coordinatorLayout;
    ProgressDialog progressDialog;
    ListView listView;
    HawkerListAdapter adapter;
    TextView countText;
    UserProfile session;
    AppDatabaseHelper database;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Rows are built from this list in order, so a clicked position indexes straight into it.
     */
    private List<OfficerProfile> hawkers;
    /**
     * Holds the statuses from the response plus one added "All" entry, and is handed to other
     * screens as an intent extra.
     */
    private ArrayList<ComplaintStatus> hawkerStatuses;
    private OfficerApiService apiService;
    private String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hawkers List");

        // Get Shared Preferences
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        // The editor is kept in a field so the response callback can write module_id later without
        // opening a new one.
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        database = new AppDatabaseHelper(this);
        hawkers = new ArrayList<>();
        hawkerStatuses = new ArrayList<>();

        // The session id goes into both the hawker request and the adapter.
        session = AppUtils.getUserProfile(this);

        initViews();

        // Load Hawker List
        new LoadHawkersTask().execute();

        // Registered right after the load starts, but rows exist only once setupAdapter runs in
        // the response callback, so clicks cannot arrive before the lists are filled.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ReportCreationHawkerListActivity.this,CameraActivity.class);
                intent.putExtra("is_camera_front",false);
                intent.putExtra("category","challan");
                intent.putExtra("status_List", hawkerStatuses);
                intent.putExtra("new_challan", "m_challan");
                // Position i matches hawkers because setupAdapter passes this same list to the
                // adapter.
                intent.putExtra("hawker_id", hawkers.get(i).getOfficerId());
                startActivity(intent);
            }
        });
    }

    // Load Hawker List
    private void loadHawkers()
    {
        // Both lists are cleared first so that a repeated load does not append to earlier results.
        hawkers.clear();
        hawkerStatuses.clear();

        // Only the first zone's count is sent, so at least one zone must be stored for the request
        // to be built.
        List<Slot> slots = database.getZones();

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        apiService.getHawkerListByLocation(
                "Bearer  " + AppUtils.getAuthToken(this),
                "application/json",
                session.getId(),
                slots.get(0).getCount())
        .enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body, for example from a non-2xx reply, gets a generic snackbar and
                // leaves the list empty.
                if (response.body() != null) {
                    if (response.body().get("response").getAsBoolean()) {
                        // module_id is saved as soon as the response flag is true, before the data
                        // array is checked for entries.
                        prefsEditor.putInt("module_id", response.body().get("module_id").getAsInt());
                        prefsEditor.apply();

                        JsonArray hwkList = response.body().getAsJsonArray("data");
                        // An empty data array shows the server message as a toast and closes the
                        // screen, since there is nothing to list.
                        if (hwkList.size() > 0) {

                            for (int i = 0; i < hwkList.size(); i++) {
                                OfficerProfile hwk = new GsonBuilder().create().fromJson(hwkList.get(i), OfficerProfile.class);
                                hawkers.add(hwk);
                            }
                            Log.v(tag, "Hawker-List-Data===> " + hawkers.toString());

                            // Statuses are parsed only when hawkers exist, and the "All" entry is
                            // added only when the server sent at least one status.
                            JsonArray Statuses = response.body().getAsJsonArray("hawker_status");
                            if (Statuses.size() > 0) {
                                int i;
                                for (i = 0; i < Statuses.size(); i++) {
                                    ComplaintStatus status = new GsonBuilder().create().fromJson(Statuses.get(i), ComplaintStatus.class);
                                    hawkerStatuses.add(status);
                                }

                                ComplaintStatus status = new ComplaintStatus();
                                // After the loop i equals the number of parsed statuses, so with 3
                                // statuses the "All" entry gets id 4.
                                status.setId(i + 1);
                                status.setName("All");
                                hawkerStatuses.add(status);
                            }
                            // The adapter is built only after both lists are complete, because it
                            // receives references to both.
                            setupAdapter();
                            progressDialog.dismiss();
                        } else {
                            AppUtils.showToast(ReportCreationHawkerListActivity.this, response.body().get("message").getAsString().trim(), 1);
                            progressDialog.dismiss();
                            finish();
                        }

                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, ReportCreationHawkerListActivity.this,true,"Sorry !",response.body().get("message").getAsString().trim());
                    }
                } else {
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, ReportCreationHawkerListActivity.this,true,"Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                progressDialog.dismiss();
                call.cancel();
                e.printStackTrace();
                String message = AppUtils.getErrorMessage(e);

                // Only this exact text from AppUtils.getErrorMessage gets the "Info !" title, and
                // the error itself is shown; any other failure shows the generic message.
                if (message.equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, ReportCreationHawkerListActivity.this,true,"Info !", message);
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, ReportCreationHawkerListActivity.this,true,"Sorry !", "Something went wrong !");
                }
            }
        });
    }

    // Initialize the Views
    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.list_view);
        countText = (TextView) findViewById(R.id.tv_count);
        FloatingActionButton addButton = (FloatingActionButton) findViewById(R.id.fab);
        // The shared list layout includes a counter and an add button that this screen hides.
        countText.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    // Load Hawker List Asyncronously
    private class LoadHawkersTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the UI thread before the background step runs, so it
            // already exists when a response or failure callback dismisses it.
            progressDialog = new ProgressDialog(ReportCreationHawkerListActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // loadHawkers only enqueues the call, so this returns almost at once; the results
                // arrive later through the Retrofit callback.
                loadHawkers();
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }
    }

    // Set ListView Adapter
    public void setupAdapter() {
        adapter = new HawkerListAdapter(hawkers, hawkerStatuses, this, session.getId());
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_hawker, menu);
        menu.findItem(R.id.action_search).setVisible(true);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        if (searchItem != null) {
            final SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null && searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setQueryHint("Search here...");

                ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clear Text
                        searchView.setQuery("", false);
                    }
                });

                // Both handlers return false and apply no filter, so typing in the search box does
                // not change the list.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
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
        if (id == android.R.id.home) {
            // The slide animation is set before finish so that the close uses it.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            return true;
        } else if (id == R.id.action_ndmc_section) {
            startActivity(new Intent(this, SectionsOfNDMCActivity.class));
            return true;
        } else if (id == R.id.action_inspection_summary) {
            Intent intent = new Intent(this, InspectionsSummaryActivity.class);
            // The status list, including the added "All" entry, is passed under a different key
            // from the one used for CameraActivity.
            intent.putExtra("statusList", hawkerStatuses);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
