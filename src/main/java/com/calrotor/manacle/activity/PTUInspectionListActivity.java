/*
 * Fetches the inspections for one PTU type from the officer API and lists them; tapping a row
 * opens PTUInspectionDetailsActivity with that row's model. onCreate reads the type id from the
 * intent and starts loadInspections at once. The asynchronous callback fills the inspections field
 * and then binds the adapter to it. Later row clicks index into that same list, so rows and click
 * positions line up. A successful response also writes the returned module id into shared
 * preferences.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.PtuInspectionAdapter2;
import com.calrotor.manacle.model.InspectionModel;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class PTUInspectionListActivity extends AppCompatActivity {

    ListView listView;
    CoordinatorLayout coordinatorLayout;
    ArrayList<InspectionModel> inspections;
    private TextView countTextView;
    private TextView noDataTextView;
    /**
     * Static, so the values are shared by every instance of this screen. ptuTypeId is set from the
     * launching intent; ptuId is passed on to each opened detail screen.
     */
    public static int ptuTypeId, ptuId;
    OfficerApiService apiService;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    PtuInspectionAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Inspections List");

        // The editor is kept as a field because the response callback writes module_id into the
        // same preferences file later.
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listView = (ListView) findViewById(R.id.list_view);
        countTextView = (TextView) findViewById(R.id.tv_count);
        noDataTextView = (TextView) findViewById(R.id.no_data_found_text_view);

        countTextView.setVisibility(View.GONE);
        // Defaults to -1927 when the launching intent has no "ptu_type_id"; the value is sent as
        // the filter in the list request.
        ptuTypeId = getIntent().getIntExtra("ptu_type_id", -1927);

        loadInspections();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                Intent intent = new Intent(PTUInspectionListActivity.this, PTUInspectionDetailsActivity.class);
                // The extra keys match those read by PTUInspectionDetailsActivity: the whole
                // Serializable model, its id and the PTU id.
                intent.putExtra("list_data", inspections.get(position));
                intent.putExtra("inspection_id", inspections.get(position).getInspectionId());
                intent.putExtra("ptu_id", ptuId);
                startActivity(intent);

            }
        });

    }


    private void loadInspections() {

        // A fresh list on every call, so results from an earlier load never carry over into a new
        // one.
        inspections = new ArrayList<>();
        inspections.clear();

        final ProgressDialog progressDialog = new ProgressDialog(PTUInspectionListActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(this.getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();

        // The user id is taken from the stored profile and sent together with the PTU type id as
        // request parameters.
        int userId = AppUtils.getUserProfile(this).getUserId();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The request carries the stored auth token in a Bearer header and a JSON content type.
        // enqueue runs it off the main thread and delivers onResponse or onFailure back on the
        // main thread, where the views can be updated.
        apiService.getPtuInspectionList("Bearer  " + AppUtils.getAuthToken(PTUInspectionListActivity.this), "application/json", userId, ptuTypeId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    int code = response.code();
                    Log.i("Civic_Officer", "code:" + code);

                    // Only HTTP 200 is parsed. Any other status, such as 401 or 500, shows the
                    // session-expired message and leaves the list empty.
                    if (code == 200) {

                        // A 200 with no body shows the no-data view and hides the list itself.
                        if (response.body() == null) {

                            progressDialog.dismiss();

                            AppUtils.showSnackbar(coordinatorLayout,
                                    PTUInspectionListActivity.this, true, "PTU Details not found !",
                                    "No data found !");
                            noDataTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);

                        } else {

                            JsonObject jsonObject = response.body();
                            // The body carries its own boolean "response" flag. When it is false,
                            // the server's "message" string is trimmed and shown, and no items are
                            // parsed.
                            boolean success = jsonObject.get("response").getAsBoolean();

                            if (!success) {

                                progressDialog.dismiss();
                                AppUtils.showSnackbar(coordinatorLayout,
                                        PTUInspectionListActivity.this, true, "PTU Details not found !",
                                        response.body().get("message").getAsString().trim());

                            } else {

                                // module_id is saved before the data array is read, so it is
                                // stored even if a later array element fails to parse.
                                prefsEditor.putInt("module_id", response.body().get("module_id").getAsInt());
                                prefsEditor.apply();

                                JsonArray dataArray = jsonObject.getAsJsonArray("data");

                                // Each element of the "data" array is parsed into an
                                // InspectionModel with its own Gson instance. An empty array
                                // leaves the list empty and only closes the dialog.
                                if (dataArray.size() > 0) {

                                    for (int i = 0; i < dataArray.size(); i++) {

                                        InspectionModel model = new GsonBuilder().create().fromJson(dataArray.get(i), InspectionModel.class);
                                        inspections.add(model);
                                    }
                                }

                                progressDialog.dismiss();
                            }
                        }
                    } else {

                        AppUtils.showSnackbar(coordinatorLayout,
                                PTUInspectionListActivity.this, true, "PTU Details not found !",
                                "Your session has been expired,\nPlease login again !");

                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    progressDialog.dismiss();

                    AppUtils.showSnackbar(coordinatorLayout,
                            PTUInspectionListActivity.this, true, "Alert !", "Something went wrong !");
                }

                // This runs after the try/catch, so the adapter is bound for every HTTP response,
                // error or not, and shows whatever the list holds at that point, possibly nothing.
                adapter = new PtuInspectionAdapter2(PTUInspectionListActivity.this, coordinatorLayout, inspections);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();

                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {

                    AppUtils.showSnackbar(coordinatorLayout,
                            PTUInspectionListActivity.this, true, "Info !", "Please check your internet !");

                } else {

                    AppUtils.showSnackbar(coordinatorLayout,
                            PTUInspectionListActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }

        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first, and the slide animation then replaces the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
