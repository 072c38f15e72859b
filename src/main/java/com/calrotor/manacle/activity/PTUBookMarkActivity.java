/*
 * Shows the bookmarked PTU inspections for the PTU type passed in the "ptu_type_id" extra.
 * onCreate sets up a shared-preferences editor and the views, then calls loadInspections, which
 * fetches this user's inspection list for that type, stores the returned module_id in preferences
 * and keeps only the entries whose bookmark flag is 1. The list adapter is rebuilt over the same
 * inspections list after each response, so a row's position indexes that list directly when a tap
 * opens PTUInspectionDetailsActivity.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.PtuInspectionAdapter;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.model.InspectionModel;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class PTUBookMarkActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all instances; it is only read in this class and starts at 0. Its
     * value is sent as the "ptu_id" extra when a row is tapped.
     */
    public static int ptuId;
    private TextView countText, noDataText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private CoordinatorLayout coordinatorLayout;
    ListView listView;
    ArrayList<InspectionModel> inspections;
    OfficerApiService apiService;
    PtuInspectionAdapter adapter;
    /**
     * Static; each onCreate overwrites it from the intent before loadInspections sends it to the
     * API.
     */
    public static int ptuTypeId;


    /**
     * Replaces inspections with a new empty list before the request is sent, then fills it and
     * binds it to a fresh adapter in onResponse; onFailure leaves the list without a new adapter.
     */
    private void loadInspections() {
        inspections = new ArrayList<>();
        inspections.clear();

        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();
        int userId = AppUtils.getUserProfile(this).getUserId();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Fetches the full list for this user and PTU type; bookmark filtering happens on the
        // client below.
        Call<JsonObject> call = apiService.getPtuInspectionList("Bearer  " + AppUtils.getAuthToken(this), "application/json", userId, ptuTypeId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int code = response.code();
                    Log.i("Civic_Officer", "code:" + code);

                    if (code == 200) {
                        if (response.body() != null) {
                            JsonObject responseObject = response.body();
                            boolean isSuccess = responseObject.get("response").getAsBoolean();

                            if (!isSuccess) {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(coordinatorLayout, PTUBookMarkActivity.this, true, "PTU Details not found !", response.body().get("message").getAsString().trim());
                            } else {
                                // Needs prefsEditor from onCreate; a missing "module_id" throws,
                                // and the catch block shows "Something went wrong !".
                                prefsEditor.putInt("module_id", response.body().get("module_id").getAsInt());
                                prefsEditor.apply();


                                JsonArray complaintDataArray = responseObject.getAsJsonArray("data");
                                // An empty "data" array leaves the list empty; the no-data text is
                                // shown only in the null-body branch.
                                if (complaintDataArray.size() > 0) {

                                    // keep only bookmarked inspections
                                    for (int i = 0; i < complaintDataArray.size(); i++) {
                                        GsonBuilder gson = new GsonBuilder();
                                        InspectionModel model = gson.create().fromJson(complaintDataArray.get(i), InspectionModel.class);
                                        // For example, five entries with bookmark flags 1, 0, 1,
                                        // 0, 0 give a list of two rows.
                                        if (model.getIsBookmark() == 1)
                                            inspections.add(model);

                                    }
                                }
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, PTUBookMarkActivity.this, true, "PTU Details not found !", "Something went wrong !");
                            noDataText.setVisibility(View.VISIBLE);                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        // Show an error alert
                        AppUtils.showSnackbar(coordinatorLayout, PTUBookMarkActivity.this, true, "PTU Details not found !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, PTUBookMarkActivity.this, true, "Alert !", "Something went wrong !");

                }
                // Runs after every onResponse, including the failure branches, so the list shows
                // whatever was collected, possibly nothing.
                adapter = new PtuInspectionAdapter(PTUBookMarkActivity.this, coordinatorLayout, inspections, "NA");
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, PTUBookMarkActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));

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
        setContentView(R.layout.layout_list_view);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // Here set back button visibility
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bookmarks");

        // The editor is kept in a field so that the response callback can write module_id later.
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.list_view);
        countText = (TextView) findViewById(R.id.tv_count);
        noDataText = (TextView) findViewById(R.id.no_data_found_text_view);
        countText.setVisibility(View.GONE);
        // When the extra is absent, -1927 is used and sent to the API as it stands.
        ptuTypeId = getIntent().getIntExtra("ptu_type_id", -1927);
        // The request is only queued here, and its callback runs on the main thread later, so the
        // click listener below is set before any rows exist.
        loadInspections();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(PTUBookMarkActivity.this, PTUInspectionDetailsActivity.class);
                // The model can be put as an extra because InspectionModel is Serializable or
                // Parcelable; the position matches because the adapter wraps this same list.
                intent.putExtra("list_data", inspections.get(position));
                intent.putExtra("inspection_id", inspections.get(position).getInspectionId());
                intent.putExtra("ptu_id", ptuId);
                startActivity(intent);

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // The Up button behaves the same as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
