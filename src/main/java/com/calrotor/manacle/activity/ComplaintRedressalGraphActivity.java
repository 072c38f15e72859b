/*
 * Shows a pie chart of complaint counts for each redressal status of the logged-in user, with a
 * list of the same statuses below it; tapping a row opens ComplaintsSummary for that status.
 * onCreate binds the views, reads the user id and the stored view type, then calls fetchGraphData
 * once. That request's callback fills redressalStatuses, which both the chart and the list adapter
 * read. Entries, colors and labels are built together so each slice keeps its own status color.
 * Statuses with a zero count get no slice but still appear in the list.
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.AssignToMeAdapter2;
import com.calrotor.manacle.model.CategoryItem;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.IntValueFormatter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintRedressalGraphActivity extends AppCompatActivity implements OnChartValueSelectedListener {

    PieChart pieChart;
    PieData pieData;
    PieDataSet pieDataSet;
    /**
     * One empty-string x label per drawn slice, kept the same length as the entries because
     * PieData pairs labels and entries by index.
     */
    ArrayList<String> sliceLabels;
    /**
     * Slice colors parsed from each status's color string, in the same order as the entries.
     */
    ArrayList<Integer> sliceColors;
    CategoryItem currentStatus;
    OfficerApiService apiService;
    ProgressDialog progressDialog;
    /**
     * viewType is read from preferences in onCreate and sent both with the summary request and to
     * the adapter. complaintTotal sums the counts of the drawn slices and is shown in
     * totalValueText.
     */
    private int viewType, complaintTotal;
    private TextView totalValueText;
    private AssignToMeAdapter2 graphAdapter;
    int userId;
    private CardView parentLayout;
    private TextView headingText, noDataText;
    /**
     * Parsed statuses in server order; the list adapter and the row click handler both index into
     * this list, so a row position maps straight to an element here.
     */
    ArrayList<CategoryItem> redressalStatuses;

    ListView complaintsListView;

    /* fetch the complaints redressal data and show the graph */
    private void fetchGraphData() {
        // A fresh list for each request, so rows from an earlier call are never mixed in.
        redressalStatuses = new ArrayList<>();
        redressalStatuses.clear();
        // The user cannot dismiss the dialog; every path through the callback dismisses it itself.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.getComplaintsSummary(userId, viewType,
                "Bearer  " + AppUtils.getAuthToken(this), "application/json");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject result = response.body();
                        boolean status = result.get("response").getAsBoolean();
                        List<Entry> valSet1 = new ArrayList<>();
                        if (status) {
                            JsonArray redressalArray = result.get("data").getAsJsonArray();

                            if (redressalArray.size() > 0) {

                                for (int i = 0; i < redressalArray.size(); i++) {
                                    // Gson maps each array element onto a CategoryItem by field
                                    // name.
                                    currentStatus = new GsonBuilder().create().fromJson(redressalArray.get(i), CategoryItem.class);
                                    redressalStatuses.add(currentStatus);
                                }
                                sliceLabels = new ArrayList<>();
                                sliceColors = new ArrayList<>();
                                // currentIndex counts only drawn slices, while j counts every
                                // status. For example, counts 3, 0 and 5 give entries (3, index 0)
                                // and (5, index 1), two colors, two labels and a total of 8.
                                int currentIndex = 0;
                                for (int j = 0; j < redressalStatuses.size(); j++) {
                                    int val = redressalStatuses.get(j).getCount();
                                    if (val > 0) {
                                        // one color per drawn slice, so the colors stay aligned with the entries
                                        sliceColors.add(Color.parseColor(redressalStatuses.get(j).getColor()));
                                        // The second argument is the slice's x index, which must
                                        // match its position in sliceLabels.
                                        valSet1.add(new Entry(val, currentIndex));
                                        sliceLabels.add("");
                                        complaintTotal += redressalStatuses.get(j).getCount();
                                        currentIndex++;
                                    }
                                }
                                // The total is shown even when it is zero.
                                totalValueText.setText(String.valueOf(complaintTotal));
                                // When no count is positive, the chart gets no data and stays as
                                // the layout set it up.
                                if (complaintTotal > 0) {
                                    pieDataSet = new PieDataSet(valSet1, "Complaints Redressal Detail");
                                    pieData = new PieData(sliceLabels, pieDataSet);
                                    pieChart.setData(pieData);
                                    pieChart.setDescription("");
                                    pieChart.setDrawHoleEnabled(false);
                                    pieChart.setTransparentCircleRadius(25f);
                                    pieChart.setHoleRadius(25f);
                                    pieData.setValueTextSize(14f);
                                    pieData.setValueTextColor(Color.WHITE);
                                    pieDataSet.setColors(sliceColors);
                                    // Slice values go through IntValueFormatter instead of the
                                    // default float text.
                                    pieDataSet.setValueFormatter(new IntValueFormatter());
                                    pieData.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    pieChart.animateXY(1500, 1500);
                                    pieChart.getLegend().setEnabled(false);
                                }
                            }
                            progressDialog.dismiss();
                        } else {
                            // A false "response" flag hides the heading, chart and list and shows
                            // the no-data text with the server's message.
                            parentLayout.setVisibility(View.GONE);
                            headingText.setVisibility(View.GONE);
                            pieChart.setVisibility(View.GONE);
                            complaintsListView.setVisibility(View.GONE);
                            progressDialog.dismiss();
                            noDataText.setVisibility(View.VISIBLE);
                            AppUtils.showToast(ComplaintRedressalGraphActivity.this,
                                    response.body().get("message").getAsString().trim(), 2);
                        }

                    } else {
                        progressDialog.dismiss();
                        AppUtils.showToast(ComplaintRedressalGraphActivity.this,
                                "Something went wrong !", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Runs after every response, successful or not, so the list is always bound, even
                // when redressalStatuses stayed empty.
                graphAdapter = new AssignToMeAdapter2(ComplaintRedressalGraphActivity.this,
                        redressalStatuses, viewType);
                complaintsListView.setAdapter(graphAdapter);
                graphAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure or an unreadable body, the dialog is closed and AppUtils'
                // error text is toasted; no adapter is set on this path.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showToast(ComplaintRedressalGraphActivity.this,
                        AppUtils.getErrorMessage(t), 0);
            }
        });
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Ends the activity with the slide animation; up navigation also comes through here.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_redressal_graph);
        complaintsListView = findViewById(R.id.lv_complaints_rederrasal);
        pieChart = findViewById(R.id.piechart);
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        totalValueText = findViewById(R.id.tv_total_value);
        parentLayout = findViewById(R.id.parent_layout);
        noDataText = findViewById(R.id.no_data_found_text_view);
        headingText = findViewById(R.id.tv_complaint_redressal_heading_text);
        userId = AppUtils.getUserProfile(this).getId();
        // The -1927 default applies when no view type was saved, and the value is passed on
        // unchanged.
        viewType = AppUtils.getPreferences(this).getInt("view_type", -1927);
        String actionBarTitle = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(actionBarTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The "title" extra fills both the action bar and the heading text.
        headingText.setText(actionBarTitle);
        // The request is asynchronous, so the click listener set just below is in place before any
        // rows exist.
        fetchGraphData();
        complaintsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes redressalStatuses, the adapter's own list, so the status
                // matches the tapped row.
                Intent intent = new Intent(ComplaintRedressalGraphActivity.this, ComplaintsSummary.class);
                intent.putExtra("current_status", redressalStatuses.get(position).getStatus());
                startActivity(intent);
            }
        });
    }
}
