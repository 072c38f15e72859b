/*
 * Lists the view history of one zonal task, fetched from the server each time the screen comes to
 * the front. onCreate reads the task id from the intent and the user id from the stored profile,
 * then binds the views. onResume registers the screen as the app's connectivity listener and calls
 * loadHistory only when a connection is reported; otherwise it shows the connectivity status.
 * onPause clears that listener again. loadHistory sends an authorised request, turns each element
 * of the returned "data" array into a ComplaintHistory and shows them through a new
 * ComplaintsHistoryAdapter.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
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
import com.calrotor.manacle.adapter.ComplaintsHistoryAdapter;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.model.ComplaintHistory;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ZonalTaskHistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, NetworkUtils.ConnectivityListener {

    CoordinatorLayout coordinatorLayout;
    ListView listView;
    TextView countView;
    FloatingActionButton fab;
    ComplaintsHistoryAdapter adapter;
    /**
     * Created in initViews and refilled by each loadHistory, which clears it first.
     */
    ArrayList<ComplaintHistory> items;
    ArrayList<ComplaintStatus> historyEntries = new ArrayList<>();
    UserProfile userSession;
    OfficerApiService apiService;

    /**
     * Read once in onCreate and sent with every history request.
     */
    private int taskId;
    private int userId;


    @Override
    public void onConnectivityChanged(int networkStatus) {

    }

    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        countView = (TextView) findViewById(R.id.tv_count);
        // Must exist before onResume's first load adds rows to it.
        items = new ArrayList<>();
        listView = (ListView) findViewById(R.id.list_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // Hide the fab and the count view
        fab.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);

        listView.setOnItemClickListener(this);
    }


    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_divider_list_view);

        getSupportActionBar().setTitle("Zonal Task History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Falls back to a fixed default when the caller sends no "task_id".
        taskId = getIntent().getIntExtra("task_id", -1927);
        userSession = AppUtils.getUserProfile(ZonalTaskHistoryActivity.this);
        userId = userSession.getUserId();

        initViews();
    }

    private void loadHistory() {
        final ProgressDialog dialog = new ProgressDialog(ZonalTaskHistoryActivity.this, R.style.DialogSlideAnim);
        dialog.setMessage(getString(R.string.loading_dialog_msg));
        dialog.setCancelable(false);
        dialog.show();
        // Every resume issues a new request. Clearing the list and detaching the adapter keeps a
        // reload from showing rows twice.
        items.clear();
        listView.setAdapter(null);
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        // Sends both the user id and the task id, authorised with the stored token.
        Call<JsonObject> call = apiService.getZonalTaskViewedHistory(userId, taskId, "Bearer  " + AppUtils.getAuthToken(this), "application/json");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject jsonResponse = response.body();
                        // A false "response" flag means the server declined the request, and its
                        // "message" text is shown instead.
                        if (jsonResponse.get("response").getAsBoolean()) {
                            JsonArray arr = jsonResponse.get("data").getAsJsonArray();
                            // An empty array sets no adapter, so the list, detached above, stays
                            // blank.
                            if (arr.size() > 0) {
                                for (int i = 0; i < arr.size(); i++) {
                                    // Each element is decoded on its own into a ComplaintHistory
                                    // and appended in server order.
                                    ComplaintHistory obj = new GsonBuilder().create().fromJson(arr.get(i), ComplaintHistory.class);
                                    items.add(obj);
                                }

                                adapter = new ComplaintsHistoryAdapter(items, ZonalTaskHistoryActivity.this);
                                listView.setAdapter(adapter);
                            }

                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, ZonalTaskHistoryActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, ZonalTaskHistoryActivity.this, true, "Sorry !", "Something went wrong !");
                    }

                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                dialog.dismiss();
                t.printStackTrace();
                // The exact text from AppUtils.getErrorMessage decides between the "Info" snackbar
                // and the generic one.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, ZonalTaskHistoryActivity.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, ZonalTaskHistoryActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The shared search menu is reused with its search item shown and its filter item hidden.
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_filter).setVisible(false);

        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != myActionMenuItem) {
            final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
            if (null != searchView && null != searchManager) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setQueryHint("Search here...");

                ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                // Clears the typed query without closing the search field.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.setQuery("", false);
                    }
                });

                // Both callbacks return false, which leaves query handling to the SearchView's
                // default behaviour.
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
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Clears the application's listener before pausing, so no listener is held for this screen
        // while it is in the background.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setEventListener(this);
        int status = NetworkUtils.getConnectivityStatus(this);

        // When offline, no request is made and only the connection status is shown.
        if (status != AppConstants.TYPE_NOT_CONNECTED) {
            loadHistory();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
        }
    }
}
