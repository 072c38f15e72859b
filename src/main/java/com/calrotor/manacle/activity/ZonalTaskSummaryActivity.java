/*
 * Shows how many zonal tasks fall under each status for one category, as a pie chart plus a
 * tappable list. The category is the "view_type" preference saved by the screen that launched this
 * one. onCreate reads it and the user id, then calls loadSummary once. The callback decodes each
 * element of the "data" array into an AssignedCount, builds one chart slice per status with a
 * positive count, and lists every row. Tapping a row with a positive count opens
 * ZonalAssignedTaskActivity for that status, passing on the title, view type and status.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.AssignToMeAdapter;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.model.AssignedCount;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.IntValueFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ZonalTaskSummaryActivity extends AppCompatActivity {

    /**
     * Sum of the positive counts. It is shown as the total and decides whether the chart is drawn.
     */
    private int totalCount;
    private TextView headingView, noDataView, totalValueView;
    private CardView cardLayout;
    private AssignToMeAdapter adapter;
    private int viewType;
    PieChart pieChart;
    PieDataSet pieDataSet;
    PieData pieData;
    ListView listView;
    int userId;
    ArrayList<String> labels;
    ArrayList<Integer> colors;
    /**
     * Holds only the element decoded last; all rows are kept in items.
     */
    AssignedCount item;
    OfficerApiService apiService;
    /**
     * Assigned at the start of loadSummary, before the request, so it is not null once onCreate
     * returns.
     */
    ArrayList<AssignedCount> items;
    ProgressDialog progressDialog;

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
        setContentView(R.layout.activity_complaint_redressal_graph);
        listView = (ListView) findViewById(R.id.lv_complaints_rederrasal);
        pieChart           = (PieChart) findViewById(R.id.piechart);
        // Created before loadSummary runs, because that method shows the dialog and its callback
        // dismisses it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        totalValueView     = (TextView) findViewById(R.id.tv_total_value);
        cardLayout         = (CardView) findViewById(R.id.parent_layout);
        noDataView         = (TextView) findViewById(R.id.no_data_found_text_view);
        headingView        = (TextView) findViewById(R.id.tv_complaint_redressal_heading_text);

        userId = AppUtils.getUserProfile(ZonalTaskSummaryActivity.this).getUserId();

        // Falls back to a fixed default when no category has been saved.
        viewType = AppUtils.getPreferences(this).getInt("view_type", -1927);

        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        headingView.setText("Status Wise");
        // Starts the request before the click listener is set. The list fills only when the
        // callback arrives.
        loadSummary();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a zero count have no tasks behind them, so taps on them are ignored.
                if (items.get(position).getCount() > 0) {
                    Intent intent = new Intent(ZonalTaskSummaryActivity.this, ZonalAssignedTaskActivity.class);
                    intent.putExtra("title", items.get(position).getTitle());
                    intent.putExtra("view_type", viewType);
                    intent.putExtra("current_status", items.get(position).getCurrentStatus());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });
    }

    private void loadSummary() {
        items = new ArrayList<>();
        items.clear();

        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        // Sends the user id and category, authorised with the stored token.
        Call<JsonObject> call = apiService.getZonalTaskSummary(userId, viewType, "Bearer  " + AppUtils.getAuthToken(this), "application/json");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {

                        JsonObject jsonResponse = response.body();

                        List<Entry> entries = new ArrayList<>();

                        if (jsonResponse.get("response").getAsBoolean()) {
                            JsonArray arr = jsonResponse.get("data").getAsJsonArray();
                            if (arr.size() > 0) {
                                for (int i = 0; i < arr.size(); i++) {
                                    item = new GsonBuilder().create().fromJson(arr.get(i), AssignedCount.class);
                                    items.add(item);
                                }

                                labels = new ArrayList<>();
                                colors = new ArrayList<>();

                                // Counts only the slices actually added, so the indices stay
                                // contiguous. Counts 3, 0, 5 give entries (3, index 0) and (5,
                                // index 1) and a total of 8.
                                int entryIndex = 0;

                                // only non-empty statuses get a slice, each with its status's colour
                                for (int i = 0; i < items.size(); i++) {
                                    int value = items.get(i).getCount();
                                    if (value > 0) {
                                        // Each slice takes its status's colour code. A code
                                        // Color.parseColor rejects throws into the catch below.
                                        colors.add(Color.parseColor(items.get(i).getColorCode()));
                                        entries.add(new Entry(value, entryIndex));
                                        // Empty labels keep names off the slices, so only the
                                        // values show, formatted as integers by IntValueFormatter.
                                        labels.add("");
                                        totalCount = totalCount + items.get(i).getCount();
                                        entryIndex++;
                                    }
                                }

                                totalValueView.setText(String.valueOf(totalCount));

                                // When every count is zero, no data is given to the chart.
                                if (totalCount > 0) {

                                    pieDataSet = new PieDataSet(entries, "Zonal Tasks Detail");
                                    pieData = new PieData(labels, pieDataSet);
                                    pieChart.setData(pieData);
                                    pieChart.setDescription("");
                                    pieChart.setDrawHoleEnabled(false);
                                    pieChart.setTransparentCircleRadius(25f);
                                    pieChart.setHoleRadius(25f);

                                    pieData.setValueTextSize(14f);
                                    pieData.setValueTextColor(Color.WHITE);
                                    pieDataSet.setColors(colors);
                                    pieDataSet.setValueFormatter(new IntValueFormatter());
                                    pieData.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    pieChart.animateXY(1500, 1500);
                                    // The legend is hidden, so the slices are identified only by
                                    // their colours.
                                    pieChart.getLegend().setEnabled(false);
                                }
                            }

                            progressDialog.dismiss();
                        } else {
                            // A declined response hides the chart, list and heading, shows the
                            // no-data text and toasts the server's message.
                            cardLayout.setVisibility(View.GONE);
                            headingView.setVisibility(View.GONE);
                            pieChart.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            progressDialog.dismiss();
                            AppUtils.showToast(ZonalTaskSummaryActivity.this, response.body().get("message").getAsString().trim(), 2);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showToast(ZonalTaskSummaryActivity.this, "Something went wrong !", 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressDialog.dismiss();
                }

                // Runs after the try block on every response, including errors and exceptions, so
                // the list shows whatever rows were decoded, possibly none. A network failure
                // skips this step.
                adapter = new AssignToMeAdapter(ZonalTaskSummaryActivity.this, items);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();

                // The toast shows the text AppUtils derives from the failure.
                AppUtils.showToast(ZonalTaskSummaryActivity.this, AppUtils.getErrorMessage(t), 0);

            }
        });
    }
}
