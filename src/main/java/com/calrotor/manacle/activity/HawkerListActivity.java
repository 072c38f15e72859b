/*
 * Shows the hawkers assigned to the signed-in officer in a list, and opens one either when a row
 * is tapped or after a QR code is scanned. On creation, a background task shows a progress dialog
 * and enqueues a request keyed by the officer's id and the first stored zone's count. Its callback
 * fills the shared hawker and status lists, appends an "All" status and builds the adapter from
 * them. A scan result triggers a second request, and the last hawker it returns is opened in
 * HawkerInfoActivity. Both callbacks store the returned module id in preferences and dismiss the
 * dialog that the load task created.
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
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.HawkerAdapter2;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.HawkerInfo;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class HawkerListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    CoordinatorLayout coordinatorLayout;
    /**
     * Created in the load task's onPreExecute and dismissed by every outcome of both network
     * callbacks; the scan lookup reuses this same dialog without showing it again.
     */
    ProgressDialog progressDialog;
    ListView listView;
    TextView countText;
    HawkerAdapter2 adapter;
    AppDatabaseHelper database;
    UserProfile session;
    /**
     * The editor is kept for the life of the activity, and both network callbacks write the
     * returned module_id through it.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Set by the QR-code lookup to the last hawker in its response and never cleared, so it keeps
     * the previous scan's value between scans.
     */
    HawkerInfo selectedHawker;

    private OfficerApiService apiService;
    private String logTag = this.getClass().getSimpleName();
    /**
     * Text from the most recent scan, sent by fetchHawkerByQrCode as the lookup key.
     */
    private String qrCodeData;
    /**
     * Filled by fetchHawkers and handed to the adapter together with hawkerStatuses; both are
     * cleared before each fetch.
     */
    private List<HawkerInfo> hawkers;
    private ArrayList<ComplaintStatus> hawkerStatuses;

    //To scan qr codes
    private com.google.zxing.integration.android.IntentIntegrator qrScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_divider_list_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hawkers List");

        // Applying the fresh editor with no changes writes nothing; the editor stays in
        // prefsEditor for the later putInt calls.
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        qrScanner = new com.google.zxing.integration.android.IntentIntegrator(this);
        database = new AppDatabaseHelper(this);
        hawkers = new ArrayList<>();
        hawkerStatuses = new ArrayList<>();
        session = AppUtils.getUserProfile(this);

        // Views are bound before the task starts because the callbacks use listView and
        // coordinatorLayout. execute() runs onPreExecute on this thread, so the dialog exists
        // before onCreate returns and before any scan result can arrive.
        initViews();
        new HawkerLoadTask().execute();
    }

    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.list_view);
        countText = (TextView) findViewById(R.id.tv_count);

        ButtonView qrCodeButton = (ButtonView) findViewById(R.id.scan_qr_code_button);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // Of the shared layout's controls, only the scan button is shown; the count label and
        // floating button stay hidden.
        qrCodeButton.setVisibility(View.VISIBLE);
        qrCodeButton.setOnClickListener(this);

        countText.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter over the current lists and the officer id, and attaches the row-click
     * handler; called only after a successful list load.
     */
    public void setupAdapter() {
        adapter = new HawkerAdapter2(hawkers, hawkerStatuses, this,
                session.getId());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not the scanner's, so other
        // results are ignored; getContents is null for a cancelled scan, which skips the lookup.
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            try {
                qrCodeData = result.getContents();
                Log.v(logTag, "QR Code Data===>" + qrCodeData);
                if (qrCodeData != null) {
                    fetchHawkerByQrCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, then plays the slide animation; the Up
        // button reaches this through onSupportNavigateUp.
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.scan_qr_code_button:
                // The scanned text comes back through onActivityResult.
                qrScanner.initiateScan();
                //scan qr code
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void fetchHawkers() {
        // Clearing first keeps a reload from appending duplicates to earlier results.
        hawkers.clear();
        hawkerStatuses.clear();
        List<Slot> zones = database.getZones();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Sends the officer id and the count of the first zone in the local database. With no
        // stored zones, get(0) throws; loadHawkers catches this and dismisses the dialog.
        apiService.getHawkerListByLocation("Bearer  " + AppUtils.getAuthToken(this), "application/json",
                session.getId(), zones.get(0).getCount()).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                // The failure paths each dismiss the dialog. A null body shows the HTTP status
                // message, a false response flag shows the server's message in a snackbar, and an
                // empty data array shows that message as a toast and closes the screen.
                if (response.body() != null) {
                    if (response.body().get("response").getAsBoolean()) {
                        prefsEditor.putInt("module_id",
                                response.body().get("module_id").getAsInt());
                        prefsEditor.apply();

                        com.google.gson.JsonArray dataArray = response.body().getAsJsonArray("data");
                        if (dataArray.size() > 0) {
                            for (int i = 0; i < dataArray.size(); i++) {
                                // Each element is mapped to HawkerInfo by Gson and appended in the
                                // order the server sent it.
                                HawkerInfo hawker = new GsonBuilder().create().fromJson(dataArray.get(i),
                                        HawkerInfo.class);
                                hawkers.add(hawker);
                            }

                            Log.v(logTag, "Hawker-List-Data===> " + hawkers.toString());

                            com.google.gson.JsonArray statusesArray = response.body().getAsJsonArray("hawker_status");
                            if (statusesArray.size() > 0) {

                                // The index is declared outside the loop so the synthetic All
                                // entry can take the next id. With three statuses parsed, i ends
                                // at 3 and All gets id 4. No All entry is added when the server
                                // sends no statuses.
                                int i = 0;
                                for (; i < statusesArray.size(); i++) {
                                    ComplaintStatus status = new GsonBuilder().create().fromJson(
                                            statusesArray.get(i), ComplaintStatus.class);
                                    hawkerStatuses.add(status);
                                }

                                ComplaintStatus status = new ComplaintStatus();
                                status.setStatusId(i + 1);
                                status.setStatusName("All");
                                hawkerStatuses.add(status);
                            }

                            // The adapter is built only once both lists are filled.
                            setupAdapter();
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showToast(HawkerListActivity.this, response.body().get("message").
                                    getAsString().trim(), 1);

                            //Something went wrong
                            finish();
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, HawkerListActivity.this,
                                true, "Sorry !", response.body().get("message").
                                        getAsString().trim());
                    }
                } else {
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, HawkerListActivity.this,
                            true, "Alert !", response.message());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, HawkerListActivity.this,
                        true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Looks up a hawker by the scanned text, the officer id and the officer's circle id, and opens
     * its detail screen. No dialog is shown for this request; each branch dismisses the one left
     * from the initial load.
     */
    private void fetchHawkerByQrCode() {
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        apiService.getHawkerList("Bearer  " + AppUtils.getAuthToken(this),
                "application/json", qrCodeData, session.getId(), session.getCircleId())
                .enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    if (response.body().get("response").getAsBoolean()) {
                        prefsEditor.putInt("module_id",
                                response.body().get("module_id").getAsInt());
                        prefsEditor.apply();

                        com.google.gson.JsonArray dataArray = response.body().getAsJsonArray("data");
                        if (dataArray.size() > 0) {
                            for (int i = 0; i < dataArray.size(); i++) {
                                // Each element overwrites selectedHawker, so when several match,
                                // only the last one is opened.
                                selectedHawker = new GsonBuilder().create().fromJson(dataArray.get(i),
                                        HawkerInfo.class);
                            }

                            Log.v(logTag, "Hawker-List-Data===> " + hawkers.toString());
                            if (selectedHawker != null) {
                                Intent intent = new Intent(HawkerListActivity.this,
                                        HawkerInfoActivity.class);
                                // Uses the same extra key as onItemClick, so HawkerInfoActivity
                                // receives a hawker the same way from either path.
                                intent.putExtra("project_data", selectedHawker);
                                startActivity(intent);
                            }

                            progressDialog.dismiss();
                        } else {
                            // Unlike the list load, an empty result here leaves the screen open
                            // and only shows the message.
                            AppUtils.showSnackbar(coordinatorLayout, HawkerListActivity.this,
                                    true, "Sorry !", response.body().get("message").
                                            getAsString().trim());

                            //Something went wrong
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, HawkerListActivity.this,
                                true, "Sorry !", response.body().get("message").
                                        getAsString().trim());
                    }
                } else {
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, HawkerListActivity.this,
                            true, "Alert !", response.message());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, HawkerListActivity.this,
                        true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_hawker, menu);

        // Of the shared hawker menu, only search is shown on this screen.
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_ndmc_section).setVisible(false);
        menu.findItem(R.id.action_inspection_summary).setVisible(false);

        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchViewItem != null) {
            final SearchView searchView = (SearchView) searchViewItem.getActionView();
            if (searchView != null && searchManager != null) {
                // The searchable configuration is taken from this activity's own component.
                searchView.setSearchableInfo(
                        searchManager.getSearchableInfo(getComponentName()));
                searchView.setQueryHint("Search here...");

                ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
                // The close button clears the text without submitting it.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Clear query
                        searchView.setQuery("", false);
                    }
                });

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    // Both listeners return false, so SearchView falls back to its default
                    // handling and no filtering happens in this class.
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        //Here u can get the value "query" which is entered in the search box.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(HawkerListActivity.this,
                HawkerInfoActivity.class);
        // The row's item is cast to HawkerInfo, so the adapter's getItem must return the hawker at
        // that position.
        intent.putExtra("project_data", (HawkerInfo) adapterView.getItemAtPosition(position));
        startActivity(intent);
    }

    /**
     * Calls fetchHawkers off the main thread, though that method only enqueues the request.
     * Retrofit delivers the callbacks on the main thread, where the lists, adapter and dialog are
     * touched.
     */
    private class HawkerLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HawkerListActivity.this, R.style.DialogSlideAnim);
            progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return loadHawkers(params);
        }

        protected String loadHawkers(String... params) {
            try {
                fetchHawkers();
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }

            // Always null; the real outcome arrives through the network callbacks, not through the
            // task result.
            return null;
        }
    }
}
