/*
 * Shows the recorded action-taken history of one complaint as a list. onCreate reads the complaint
 * number, ids and category name from the launching intent and binds the views. Each onResume, if
 * the device is connected, calls loadHistory. loadHistory fetches the field inspection comments
 * and complaint status entries for that complaint, parses each JSON element with Gson into the
 * shared historyItems and complaintStatuses lists, and hands both lists to the adapter. onPause
 * cancels the pending call and dismisses its dialog, and back navigation relaunches the inspection
 * list with the ids it came from.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.FieldInspectionHistoryAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.Comment3;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Implements the connectivity listener so MyApplication can notify it while it is registered,
 * which is between onResume and onPause.
 */
public class FieldInspectionsHistoryActivity extends AppCompatActivity implements NetworkUtils.ConnectivityListener {

    UserProfile userProfile;
    OfficerApiService apiService;
    ArrayList<Comment3> inspections = new ArrayList<>();
    ArrayList<ComplaintStatus> complaintStatuses = new ArrayList<>();
    String complaintNumber,categoryName;
    ListView listView;
    FieldInspectionHistoryAdapter adapter;
    TextView countText;
    CoordinatorLayout rootLayout;
    FloatingActionButton floatingButton;
    /**
     * Created in initViews, then cleared and refilled by every loadHistory; the adapter shows this
     * same list instance.
     */
    ArrayList<Comment3> historyItems;
    int complaintId,categoryId;
    /**
     * The latest request and its dialog are kept in fields so onPause can cancel and dismiss them,
     * since loadHistory's local variables are out of reach there.
     */
    private Call<JsonObject> historyCall;
    private ProgressDialog historyDialog;

    /**
     * Builds a fresh dialog and request on each call; the callbacks run later, so the screen stays
     * blank until onResponse sets a new adapter.
     */
    private void loadHistory() {
        final ProgressDialog progressDialog = new ProgressDialog(FieldInspectionsHistoryActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();
        historyDialog = progressDialog;
        // Clearing both lists and detaching the adapter first stops a second onResume from
        // appending duplicate rows to the previous result.
        historyItems.clear();
        complaintStatuses.clear();
        listView.setAdapter(null);
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The request is keyed by the complaint number from the intent and authorised with the
        // stored token.
        final Call<JsonObject> call = apiService.getFieldInspectionComments(0, complaintNumber,
                "Bearer  " + AppUtils.getAuthToken(FieldInspectionsHistoryActivity.this), "application/json");
        historyCall = call;

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Every status other than 200, not only 401, falls through to the
                    // session-expired message below.
                    if (response.code() == 200) {

                        JsonObject apiResponse = response.body();
                        // A body whose "response" flag is false carries a server message, which is
                        // shown trimmed instead of data.
                        if (apiResponse.get("response").getAsBoolean()) {
                            // On Request Success
                            JsonArray jsonArray = apiResponse.get("data").getAsJsonArray();
                            // An empty "data" array leaves the list empty with no message, and the
                            // status array is then not read at all.
                            if (jsonArray.size() > 0) {
                                // Bind All Inspections To List View
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // To get Inspection Data
                                    Comment3 comment = new GsonBuilder().create().fromJson(jsonArray.get(i), Comment3.class);
                                    historyItems.add(comment);
                                }

                                // To Get Complaint Status
                                JsonArray jsonArray2 = apiResponse.get("complaint_status").getAsJsonArray();
                                if (jsonArray2.size() > 0) {
                                    for (int j = 0; j < jsonArray2.size(); j++) {
                                        // To get Complaint Status Data
                                        ComplaintStatus complaintStatus = new GsonBuilder().create().fromJson(jsonArray2.get(j), ComplaintStatus.class);
                                        complaintStatuses.add(complaintStatus);
                                    }
                                }

                                // A new adapter is built per load from both lists plus
                                // categoryName taken from the intent.
                                adapter = new FieldInspectionHistoryAdapter(historyItems, complaintStatuses, FieldInspectionsHistoryActivity.this,categoryName);
                                listView.setAdapter(adapter);
                            }
                        } else {
                            // On Server Error !
                            AppUtils.showSnackbar(rootLayout, FieldInspectionsHistoryActivity.this,
                                    true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        // Unauthenticated : Require Login Again
                        AppUtils.showSnackbar(rootLayout, FieldInspectionsHistoryActivity.this, true,
                                "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                    // Dismissed only after every branch has run, so the dialog covers parsing as
                    // well as the network wait.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Any parse or null-access failure is logged, and the dialog is dismissed here
                    // because the dismiss above was skipped.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(rootLayout, FieldInspectionsHistoryActivity.this,
                            true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A call cancelled by onPause ends up here; it returns quietly because onPause
                // already dismissed the dialog.
                if (call.isCanceled()) {
                    return;
                }
                // Used To Cancel Currently Executing Request
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                // The helper's text decides the title: the connectivity text gets "Info !", and
                // anything else gets a generic "Sorry !" message.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(rootLayout, FieldInspectionsHistoryActivity.this,
                            true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(rootLayout, FieldInspectionsHistoryActivity.this,
                            true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    @Override
    public void onConnectivityChanged(int code) {

    }

    /**
     * Must run before the first onResume, because loadHistory clears historyItems, which is
     * created here.
     */
    public void initViews() {
        rootLayout = findViewById(R.id.coordinatorLayout);
        countText =  findViewById(R.id.tv_count);
        historyItems = new ArrayList<Comment3>();
        listView = findViewById(R.id.list_view);
        floatingButton = findViewById(R.id.fab);
        // The add button and count label from the shared list layout are hidden on this screen.
        floatingButton.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The parent call already finishes this screen; the list screen is then started again with
        // the category, complaint id and name read in onCreate, so it can rebuild its state.
        super.onBackPressed();
        Intent intent = new Intent(this, FieldInspectionsListActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("complaint_id", complaintId);
        intent.putExtra("category_name", categoryName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        getSupportActionBar().setTitle("Action Taken");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra leaves complaintNumber null and both ids at 0.
        complaintNumber = getIntent().getStringExtra("complaintNum");
        complaintId = getIntent().getIntExtra("complaint_id",0);
        categoryId = getIntent().getIntExtra("category_id",0);
        categoryName = getIntent().getStringExtra("category_name");
        userProfile = AppUtils.getUserProfile(FieldInspectionsHistoryActivity.this);
        initViews();
    }

    // Add Menu Items To The App Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // To show search view only and hide filter menu item
        menu.findItem(R.id.action_search).setVisible(true);
        // The shared search menu also holds a filter item, which this screen hides.
        menu.findItem(R.id.action_filter).setVisible(false);

        // Associate searchable configuration with the SearchView
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            final SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                if (searchManager != null) {
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                    // To make further changes in search view
                    searchView.setQueryHint("Search here...");
                    // The close button clears the query text without submitting it (false as the
                    // second argument).
                    ImageView searchViewCloseButton =  searchView.findViewById(R.id.search_close_btn);
                    searchViewCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchView.setQuery("", false);
                        }
                    });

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
        }
        return true;
    }

    // To Perform Actions When Menu Items Are Clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The app-bar up button finishes directly and, unlike onBackPressed, does not start the
        // list screen again.
        if (item.getItemId() == android.R.id.home) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The connectivity listener is detached before pausing, so no callbacks reach a paused
        // screen.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
        // Cancelling makes onFailure return early through its isCanceled check.
        if (historyCall != null) {
            historyCall.cancel();
        }
        if (historyDialog != null) {
            historyDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registering and reloading on every resume means returning to this screen always
        // refetches the history.
        MyApplication.getInstance().setEventListener(FieldInspectionsHistoryActivity.this);
        int connectivityState = NetworkUtils.getConnectivityStatus(FieldInspectionsHistoryActivity.this);
        // Check Network Connection
        if (connectivityState != AppConstants.TYPE_NOT_CONNECTED) {
            // If Network is available then refresh data
            loadHistory();
        } else {
            // If Network is Not Available
            AppUtils.showConnectivityStatus(rootLayout, FieldInspectionsHistoryActivity.this, connectivityState);
        }
    }
}
