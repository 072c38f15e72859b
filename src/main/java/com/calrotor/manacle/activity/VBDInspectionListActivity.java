/*
 * Loads VBD inspection or challan records from the server, depending on the "category" preference,
 * and shows them in a list with the adapter that fits that type. fetchRecords picks the endpoint;
 * on a successful response, onInspectionsLoaded or onChallansLoaded converts each element of the
 * "data" array with Gson and binds the adapter, which also dismisses the progress dialog. Only
 * inspection rows react to taps, opening the details screen with the tapped record.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.InspectionAdapter;
import com.calrotor.manacle.adapter.InspectionListAdapter;
import com.calrotor.manacle.model.Challan;
import com.calrotor.manacle.model.InspectionDetail;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class VBDInspectionListActivity extends AppCompatActivity {

    private ListView listView;
    private ProgressDialog progressDialog;
    private ArrayList<Challan> challans;
    private ArrayList<InspectionDetail> inspections;
    private TextView noDataTextView;
    private String category;
    /**
     * Sent as the search keyword; together with userId it makes the request unfiltered by keyword
     * or user.
     */
    private String emptyString;
    private String userId;

    public VBDInspectionListActivity() {

        this.emptyString = "";
        this.userId = "";
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        findViewById(R.id.tv_count).setVisibility(View.GONE);
        this.listView = (ListView) findViewById(R.id.list_view);
        this.noDataTextView = (TextView) findViewById(R.id.no_data_found_text_view);
        // Any value other than "type_inspection", including the "not_available" default, is
        // treated as the challan list for the title, the endpoint and the parsing.
        this.category = this.getSharedPreferences("NDMC_OFFICER_PREFS", 0).getString("category", "not_available");
        if (this.category.equals("type_inspection")) {
            this.getSupportActionBar().setTitle("Inspection Record(s)");
        } else {
            this.getSupportActionBar().setTitle("Challan Record(s)");
        }
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        (this.progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim)).setMessage(this.getString(R.string.loading_dialog_msg));
        // Both arguments are empty strings, set in the constructor.
        this.fetchRecords(this.emptyString, this.userId);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Challan rows are ignored on tap; inspection rows pass the adapter's item as an
                // extra.
                if (VBDInspectionListActivity.this.category.equals("type_inspection")) {
                    final InspectionDetail inspectionDetail = (InspectionDetail) adapterView.getItemAtPosition(position);
                    final Intent intent = new Intent(VBDInspectionListActivity.this, VBDInspectionDetailsActivity.class);
                    intent.putExtra("list_data", inspectionDetail);
                    VBDInspectionListActivity.this.startActivity(intent);
                    VBDInspectionListActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });
    }

    private void fetchRecords(final String keyword, final String userId) {
        this.progressDialog.show();
        Call<JsonObject> call;
        // The same category test runs again in the callback, so the endpoint and the parser always
        // match.
        if (this.category.equals("type_inspection")) {
            call = ApiClient.getClient().create(OfficerApiService.class).getVBDInspectionList(keyword, userId, "Bearer  " + AppUtils.getAuthToken(this), "application/json");
        } else {
            call = ApiClient.getClient().create(OfficerApiService.class).getVBDChallanList(keyword, userId, "Bearer  " + AppUtils.getAuthToken(this), "application/json");
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(final Call<JsonObject> call, final Response<JsonObject> response) {
                try {
                    // Only HTTP 200 is parsed; a body whose "response" is false hides the list and
                    // shows the server's "message" text.
                    if (response.code() == 200) {
                        final JsonObject body = response.body();
                        if (body.get("response").getAsBoolean()) {
                            if (VBDInspectionListActivity.this.category.equals("type_inspection")) {
                                VBDInspectionListActivity.this.onInspectionsLoaded(body);
                            } else {
                                VBDInspectionListActivity.this.onChallansLoaded(body);
                            }
                            // The progress dialog was already dismissed by the show...Adapter
                            // method called inside the loader.
                            VBDInspectionListActivity.this.listView.setVisibility(View.VISIBLE);
                            VBDInspectionListActivity.this.noDataTextView.setVisibility(View.GONE);
                        } else {
                            VBDInspectionListActivity.this.listView.setVisibility(View.GONE);
                            VBDInspectionListActivity.this.noDataTextView.setVisibility(View.VISIBLE);
                            VBDInspectionListActivity.this.progressDialog.dismiss();
                            AppUtils.showToast(VBDInspectionListActivity.this, body.get("message").getAsString().trim(), 2);
                        }
                    } else {
                        VBDInspectionListActivity.this.listView.setVisibility(View.GONE);
                        VBDInspectionListActivity.this.noDataTextView.setVisibility(View.VISIBLE);
                        VBDInspectionListActivity.this.progressDialog.dismiss();
                        AppUtils.showToast(VBDInspectionListActivity.this, "Something went wrong !", 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    VBDInspectionListActivity.this.progressDialog.dismiss();
                    AppUtils.showToast(VBDInspectionListActivity.this, "Something went wrong !", 0);
                }
            }

            @Override
            public void onFailure(final Call<JsonObject> call, final Throwable t) {
                // Failure hides the list and shows a message derived from the throwable.
                call.cancel();
                VBDInspectionListActivity.this.progressDialog.dismiss();
                VBDInspectionListActivity.this.listView.setVisibility(View.GONE);
                VBDInspectionListActivity.this.noDataTextView.setVisibility(View.VISIBLE);
                t.printStackTrace();
                AppUtils.showToast(VBDInspectionListActivity.this, AppUtils.getErrorMessage(t), 0);
            }
        });
    }

    private void onChallansLoaded(final JsonObject jsonObject) {
        challans = new ArrayList<Challan>();
        // An empty "data" array still sets an empty adapter, and the list is made visible with no
        // rows.
        JsonArray dataArray = jsonObject.get("data").getAsJsonArray();
        if (dataArray.size() > 0) {
            for (int i = 0; i < dataArray.size(); ++i) {
                challans.add(new GsonBuilder().create().fromJson(dataArray.get(i), Challan.class));
            }
        }
        showChallanAdapter();
    }

    private void onInspectionsLoaded(final JsonObject jsonObject) {
        this.inspections = new ArrayList<InspectionDetail>();
        final JsonArray dataArray = jsonObject.get("data").getAsJsonArray();
        // module_id is stored before the rows are parsed; if the field is missing, getAsInt throws
        // and the catch in onResponse handles it, so no adapter is set.
        getSharedPreferences("NDMC_OFFICER_PREFS", 0).edit().putInt("module_id", jsonObject.get("module_id").getAsInt()).apply();
        if (dataArray.size() > 0) {
            for (int i = 0; i < dataArray.size(); ++i) {
                this.inspections.add(new GsonBuilder().create().fromJson(dataArray.get(i), InspectionDetail.class));
            }
        }
        this.showInspectionAdapter();
    }

    /**
     * Each load builds a new adapter over a new list and dismisses the loading dialog.
     */
    private void showChallanAdapter() {
        final InspectionAdapter inspectionAdapter = new InspectionAdapter(this, this.challans);
        this.listView.setAdapter(inspectionAdapter);
        inspectionAdapter.notifyDataSetChanged();
        this.progressDialog.dismiss();
    }

    private void showInspectionAdapter() {
        final InspectionListAdapter inspectionListAdapter = new InspectionListAdapter(this, this.inspections);
        this.listView.setAdapter(inspectionListAdapter);
        inspectionListAdapter.notifyDataSetChanged();
        this.progressDialog.dismiss();
    }
}
