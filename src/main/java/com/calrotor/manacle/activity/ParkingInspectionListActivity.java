/*
 * Lists the inspections of one parking lot fetched from the server and opens
 * ParkingInspectionDetails for the tapped row. onCreate stores the lot id from the intent in a
 * static field. loadInspections then shows a progress dialog and sends a request carrying the auth
 * token, the stored user's id and that lot id. The callback turns the "data" array into Inspection
 * objects and saves the response's "module_id" into shared preferences. It switches between the
 * list and a no-data text, and on every response path attaches a new ParkingLotAdapter over the
 * list. The options menu shows a search field whose close button clears the query.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ParkingLotAdapter;
import com.calrotor.manacle.model.Inspection;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ParkingInspectionListActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Replaced with a new list at the start of each load and filled by the response callback. The
     * click handler reads it by row position.
     */
    ArrayList<Inspection> inspections;
    OfficerApiService apiService;
    CoordinatorLayout rootLayout;
    /**
     * Shared preferences file that the callback writes "module_id" into through prefsEditor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Static, so it is shared by all instances of this activity and overwritten by each onCreate.
     * It is also visible to other classes.
     */
    public static int parkingLotId;
    private TextView noDataText;
    ParkingLotAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Inspections List");
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.list_view);
        noDataText = (TextView) findViewById(R.id.no_data_found_text_view);
        findViewById(R.id.tv_count).setVisibility(View.GONE);

        if (getIntent() != null) {
            // When the extra is absent, the fixed default is stored and sent to the server
            // unchanged.
            parkingLotId = getIntent().getIntExtra("parking_lot_id", -1927);
        }

        // The request is asynchronous, so the list stays empty until the callback sets the
        // adapter.
        loadInspections();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The adapter is built from this same list, so a position maps directly to an
                // entry; the guard skips taps while the list is empty.
                if (inspections != null && inspections.size() > 0) {
                    Inspection inspection = inspections.get(position);

                    Intent intent = new Intent(ParkingInspectionListActivity.this, ParkingInspectionDetails.class);
                    // The whole Inspection travels as a Serializable extra, which
                    // ParkingInspectionDetails casts back with getSerializableExtra.
                    intent.putExtra("view_type", inspection);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadInspections() {

        inspections = new ArrayList<>();
        inspections.clear();
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);

        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        // This dialog keeps the default cancelable setting, so the user can dismiss it with back
        // while the request runs.
        progressDialog.show();

        // Both userId and parkingLotId are sent with the request. getUserProfile must return
        // stored details here.
        int userId = AppUtils.getUserProfile(this).getUserId();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        apiService.getParkingInspectionList("Bearer " + " " + AppUtils.getAuthToken(this),
                "application/json", userId, parkingLotId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            int statusCode = response.code();
                            Log.i("NDMC_Officer", "code:" + statusCode);
                            // Only status 200 is parsed; any other status shows the no-data text
                            // and an expired-session message.
                            if (statusCode == 200) {
                                if (response.body() == null) {
                                    progressDialog.dismiss();
                                    noDataText.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    AppUtils.showSnackbar(rootLayout, ParkingInspectionListActivity.this,
                                            true, "Inspection details not found !",
                                            "Inspection details not found !");
                                } else {
                                    JsonObject jsonObject = response.body();
                                    if (jsonObject.get("response").getAsBoolean()) {

                                        // Read only when "response" is true. If "module_id" is
                                        // missing, the exception skips parsing and the catch block
                                        // shows the no-data state even when "data" has entries.
                                        prefsEditor.putInt("module_id", response.body().get("module_id").getAsInt());
                                        prefsEditor.apply();

                                        JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                                        // An empty array still hides the no-data text and shows
                                        // the list, which has no rows.
                                        if (jsonArray.size() > 0) {
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                Inspection inspection =
                                                        new GsonBuilder().create().fromJson(jsonArray.get(i), Inspection.class);
                                                inspections.add(inspection);
                                            }
                                        }
                                        progressDialog.dismiss();
                                        noDataText.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        progressDialog.dismiss();
                                        noDataText.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                        // Shows the server's "message" trimmed. If that key is
                                        // missing, the exception goes to the catch block and the
                                        // generic alert replaces this message.
                                        AppUtils.showSnackbar(rootLayout, ParkingInspectionListActivity.this,
                                                true, "Inspection details not found !",
                                                response.body().get("message").getAsString().trim());
                                    }
                                }
                            } else {
                                progressDialog.dismiss();
                                noDataText.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                AppUtils.showSnackbar(rootLayout, ParkingInspectionListActivity.this,
                                        true, "Inspection details not found !",
                                        "Your session has been expired,\nPlease login again !");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            noDataText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);

                            AppUtils.showSnackbar(rootLayout, ParkingInspectionListActivity.this,
                                    true, "Alert !",
                                    "Something went wrong !");
                        }

                        // Runs after every branch, including errors, so the adapter shows whatever
                        // was parsed before a failure. ParkingLotAdapter also receives rootLayout.
                        adapter = new ParkingLotAdapter(ParkingInspectionListActivity.this, rootLayout, inspections);
                        listView.setAdapter(adapter);
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        // Cancels the failed call before the error is reported.
                        call.cancel();
                        listView.setVisibility(View.GONE);
                        t.printStackTrace();

                        // The message comes straight from AppUtils.getErrorMessage, with the title
                        // "Alert !".
                        AppUtils.showSnackbar(rootLayout, ParkingInspectionListActivity.this,
                                true, "Alert !", AppUtils.getErrorMessage(t));
                    }
                });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The shared search menu also has a filter item, which this screen hides.
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_filter).setVisible(false);

        final MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        // The action view is null if the menu item defines none; the next check skips all search
        // setup in that case.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null && searchManager != null) {
            // Links the search field to this activity's searchable configuration from the
            // SearchManager.
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
            searchView.setQueryHint("Search here...");
            final SearchView finalSearchView = searchView;

            // The close button clears the query text without submitting it, and the search field
            // stays expanded.
            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finalSearchView.setQuery("", false);

                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submission to the SearchView's default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false lets the SearchView apply its default behaviour for text
                    // changes; the list itself is not changed here.
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed and the event is consumed.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
