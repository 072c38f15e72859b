/*
 * Shows the bookmarked inspections of one parking lot. onCreate binds the views, opens the
 * preferences editor and reads the lot id from the intent into the static parkingLotId before it
 * calls loadBookmarks. loadBookmarks asks the server for the lot's inspection list for the
 * logged-in officer. It keeps only entries whose bookmark flag is 1 and saves the returned
 * module_id to preferences. Every outcome of onResponse, including the catch branch, ends by
 * binding a fresh adapter over the bookmarks list. onFailure only shows the no-data view and a
 * message.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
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

public class ParkingLotOfBookmark extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    ListView listView;
    ArrayList<Inspection> bookmarks;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private TextView noDataView; //Text view to show if no data found
    OfficerApiService apiService;
    /**
     * Static, so one value is shared by all instances of this activity and outlives any of them.
     * onCreate writes it from the intent just before loadBookmarks reads it for the request.
     */
    public static  int parkingLotId;
    ParkingLotAdapter adapter;

    private TextView noDataTextView;

    /**
     * Starts with a new empty list and shows a progress dialog. It then sends the inspection list
     * request asynchronously, and the callback below fills the list and switches between the list
     * and the no-data view.
     */
    private void loadBookmarks() {
        bookmarks = new ArrayList<>();
        bookmarks.clear();
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(this.getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();
        // The officer id comes from the profile stored by AppUtils, so a profile must already be
        // saved when this screen opens.
        int officerId = AppUtils.getUserProfile(ParkingLotOfBookmark.this).getId();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The token is sent as a Bearer header. enqueue returns at once, and the Retrofit
        // callbacks run later on the main thread, so they can touch views directly.
        Call<JsonObject> call = apiService.getParkingInspectionList("Bearer  " + AppUtils.getAuthToken(ParkingLotOfBookmark.this), "application/json", officerId, parkingLotId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Branch choice: 200 with a body whose "response" is true fills the list. 200
                    // with "response" false shows the server's message. 200 with no body shows a
                    // generic message. Any other code, for example 401, shows the session-expired
                    // text.
                    int code = response.code();
                    Log.i("NDMC_Officer", "code:" + code);
                    if (code == 200) {
                        if (response.body() != null) {
                            JsonObject jsonObject = response.body();
                            // If the body has no "response" field, Gson's get returns null and
                            // getAsBoolean throws. The catch below then shows the "Alert !"
                            // snackbar.
                            boolean responseStatus = jsonObject.get("response").getAsBoolean();
                            if (responseStatus) {
                                // module_id is stored for every successful response, even one with
                                // no bookmarks; apply writes it to disk in the background.
                                prefsEditor.putInt("module_id", response.body().get("module_id").getAsInt());
                                prefsEditor.apply();
                                JsonArray dataArray = jsonObject.getAsJsonArray("data");
                                if (dataArray.size() > 0) {
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        Inspection inspection = new GsonBuilder().create().fromJson(dataArray.get(i), Inspection.class);
                                        // Example: a data array of three inspections whose
                                        // bookmark flags are 1, 0, 1 leaves two items in
                                        // bookmarks.
                                        if (inspection.getIsBookmark() == 1) {
                                            bookmarks.add(inspection);
                                        }
                                    }
                                }
                                // Hide progress dialog
                                progressDialog.dismiss();
                                // Visibility depends on the response flag, not on how many
                                // bookmarks matched, so zero matches gives an empty list rather
                                // than the no-data text.
                                noDataView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                // Hide progress dialog
                                progressDialog.dismiss();
                                noDataView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                // The second text is the server's "message" field, trimmed; if
                                // that field is absent the resulting exception falls into the
                                // catch.
                                AppUtils.showSnackbar(coordinatorLayout, ParkingLotOfBookmark.this, true,
                                        "Inspection details not found !",
                                        response.body().get("message").getAsString().trim());
                            }
                        } else {
                            // Hide progress dialog
                            progressDialog.dismiss();
                            noDataView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            AppUtils.showSnackbar(coordinatorLayout, ParkingLotOfBookmark.this, true,
                                    "Inspection details not found !",
                                    "Something went wrong !");
                        }
                    } else {
                        // Hide progress dialog
                        progressDialog.dismiss();
                        noDataView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        AppUtils.showSnackbar(coordinatorLayout, ParkingLotOfBookmark.this, true,
                                "Inspection details not found !", "Your session has been expired,\n" + "Please login again !");
                    }
                } catch (Exception e) {
                    // Catches any parse or field error from the branches above; every branch, this
                    // one included, dismisses the dialog itself.
                    e.printStackTrace();
                    // Hide progress dialog
                    progressDialog.dismiss();
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    AppUtils.showSnackbar(coordinatorLayout, ParkingLotOfBookmark.this, true,
                            "Alert !", "Something went wrong !");
                }
                // Create instance of inspection list adapter
                adapter = new ParkingLotAdapter(ParkingLotOfBookmark.this, coordinatorLayout, bookmarks);
                listView.setAdapter(adapter);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Hide progress dialog
                progressDialog.dismiss();
                // Cancel request
                call.cancel();
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                t.printStackTrace();
                // AppUtils maps the throwable to a user-facing text, which the check below
                // compares with the connectivity message.
                String networkErrorMessage = AppUtils.getErrorMessage(t);
                // Exact string match. It must stay identical to the text
                // AppUtils.getErrorMessage returns for a connectivity failure, or the
                // generic message is shown instead.
                if (networkErrorMessage.equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, ParkingLotOfBookmark.this, true,
                            "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, ParkingLotOfBookmark.this, true,
                            "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_lot_of_bookmark);
        // Initializing App Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bookmark(s)");

        // Same preferences file that the callback's editor writes module_id into.
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Applies no changes; it only leaves the editor ready for loadBookmarks.
        prefsEditor.apply();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // Bind widget components with view instances
        listView = (ListView) findViewById(R.id.list_view);
        // noDataTextView and noDataView are bound to the same view id, so both fields refer to one
        // TextView.
        noDataTextView = (TextView) findViewById(R.id.no_data_found_text_view);
        noDataView = (TextView) findViewById(R.id.no_data_found_text_view);
        //Hide inspection count text view
        View inspectionCountTextView = findViewById(R.id.tv_count);
        // The shared list layout includes a count view that this screen does not use.
        inspectionCountTextView.setVisibility(View.GONE);

        if (getIntent() != null)
        {
            // Get intent data
            Intent intent = getIntent();
            // getIntExtra returns -1927 when the extra is absent, and that value is then sent as
            // the lot id.
            parkingLotId = intent.getIntExtra("parking_lot_id",-1927);
        }
        //load bookMarks
        loadBookmarks();
    }

    /**
     * Event handling for all menu options
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The app-bar up arrow is handled as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
