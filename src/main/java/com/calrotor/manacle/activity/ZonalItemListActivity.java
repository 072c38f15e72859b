/*
 * Shows the officers linked to one zonal task assignment: either those it is assigned to or those
 * who viewed it, depending on the category id passed in. onCreate reads the task, assignment and
 * category ids from the intent, prepares the progress dialog and calls loadItems once. loadItems
 * requests the assignment details using the user id from the stored profile. It picks the JSON
 * array that matches categoryId, parses each element into itemList and hands the list to
 * showItems. showItems binds the adapter and closes the dialog.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ZonalItemListAdapter;
import com.calrotor.manacle.model.ZonalItem;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZonalItemListActivity extends AppCompatActivity {

    private String tag = getClass().getSimpleName();
    private ListView listView;
    /**
     * These come from intent extras, and each falls back to -1927 when its extra is absent.
     * categoryId decides both the JSON key read in loadItems and the toolbar title.
     */
    private int taskId, assignmentId, categoryId;
    /**
     * Filled only by loadItems, which appends without clearing. It therefore relies on loadItems
     * running once per activity instance.
     */
    private ArrayList<ZonalItem> itemList;
    private ProgressDialog progressDialog;


    private void loadItems() {

        // Shown before the asynchronous call starts. The callback runs later on the main thread
        // and closes the dialog on each branch, either directly or through showItems.
        progressDialog.show();
        ApiClient.getClient().create(OfficerApiService.class)
                .getZonalTaskAssignmentDetails(AppUtils.getUserProfile(this).getUserId(),
                        assignmentId, taskId,
                        "Bearer " + AppUtils.getAuthToken(this), "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response != null && response.body() != null) {

                            if (response.body().get("response").getAsBoolean()) {

                                // Stays null for any categoryId other than the two handled cases,
                                // which ends in the same silent dismiss as an empty array.
                                JsonArray dataArray = null;

                                // 2312: officers the task is assigned to, 2376: officers who viewed it
                                switch (categoryId) {

                                    case 2312:

                                        dataArray = response.body().getAsJsonArray("assign_to");

                                        break;

                                    case 2376:

                                        dataArray = response.body().getAsJsonArray("viewed_by");

                                        break;
                                }

                                // With no rows, nothing is bound and the list stays empty; no
                                // message is shown to the user.
                                if (dataArray != null && dataArray.size() > 0) {

                                    for (int i = 0; i < dataArray.size(); i++) {

                                        // Each element is mapped to ZonalItem by Gson field names,
                                        // with a fresh Gson built per element.
                                        ZonalItem item = new GsonBuilder()
                                                .create()
                                                .fromJson(dataArray.get(i)
                                                        , ZonalItem.class);

                                        itemList.add(item);
                                    }

                                    showItems();

                                } else progressDialog.dismiss();

                            } else progressDialog.dismiss();

                        } else progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {

                        call.cancel();

                        progressDialog.dismiss();

                        AppUtils.showToast(ZonalItemListActivity.this,
                                AppUtils.getErrorMessage(throwable), 0);
                    }
                });
    }

    private void showItems() {

        // Runs only after itemList is fully filled, so the adapter gets the complete list at once.
        // categoryId is passed through unchanged.
        ZonalItemListAdapter itemAdapter = new ZonalItemListAdapter(this, itemList, categoryId);
        listView.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        finish();
        // Uses the same slide animation pair as the other zonal screens when leaving.
        overridePendingTransition(R.anim.slide_in_up,
                R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_divider_list_view);

        findViewById(R.id.tv_count).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list_view);


        // Get Data via Intent
        taskId = getIntent().getIntExtra("task_id", -1927);
        assignmentId = getIntent().getIntExtra("assignment_id", -1927);
        categoryId = getIntent().getIntExtra("category_id", -1927);


        // Get Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Any categoryId other than 2376, including the -1927 default, gets the assigned-to title.
        getSupportActionBar().setTitle(categoryId == 2376 ? "Viewed By" : "Assigned To");


        itemList = new ArrayList<>();

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));

        // Called after itemList and progressDialog exist, since loadItems uses both.
        loadItems();

    }
}
