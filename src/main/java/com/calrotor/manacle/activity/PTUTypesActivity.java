/*
 * Shows a list of PTU types fetched from the server and opens a detail screen for the tapped row.
 * onCreate binds the views and reads the icon id list from the launching intent. It then calls
 * loadPtuTypes, which shows a progress dialog that cannot be cancelled and sends an asynchronous
 * request. The callback turns each element of the response's "data" array into a DepartmentModel
 * in ptuTypes. On every response path it then sets a new ContentListAdapter over ptuTypes and
 * iconIds. The click listener reads ptuTypes by position, so it relies on the adapter rows keeping
 * that list's order.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ContentListAdapter;
import com.calrotor.manacle.model.DepartmentModel;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Lists the PTU types returned by the server. Tapping one opens PTUDetailActivity with that
 * type's id, short name and name.
 */
public class PTUTypesActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Filled by the response callback. The adapter and the click handler both index into it, so a
     * row position and a list index refer to the same entry.
     */
    ArrayList<DepartmentModel> ptuTypes;
    ArrayList<String> headingNames;
    /**
     * Passed unchanged to ContentListAdapter. It is null when the launching intent has no
     * "content_icon_list" extra, because getIntegerArrayListExtra returns null in that case.
     */
    ArrayList<Integer> iconIds;
    OfficerApiService apiService;
    /**
     * Holds the element parsed most recently in the response loop; each iteration replaces it
     * before it is added to ptuTypes.
     */
    DepartmentModel ptuType;
    CoordinatorLayout coordinatorLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-up animation pair as the activity closes on back.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        getSupportActionBar().setTitle("PTU Types");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The shared list layout includes a count view, which this screen hides.
        findViewById(R.id.tv_count).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.list_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        ptuTypes = new ArrayList<>();
        headingNames = new ArrayList<>();
        iconIds = getIntent().getIntegerArrayListExtra("content_icon_list");

        // The request is asynchronous, so the list stays empty until onResponse sets the adapter;
        // there are no rows to tap before then.
        loadPtuTypes();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(PTUTypesActivity.this, PTUDetailActivity.class);
                // PTUDetailActivity receives the id under "ptu_type_id", the short name under
                // "ptu_short_name" and the department name under "heading_name".
                intent.putExtra("ptu_type_id", ptuTypes.get(position).getDepartmentId());
                intent.putExtra("ptu_short_name", ptuTypes.get(position).getShortName());
                intent.putExtra("heading_name", ptuTypes.get(position).getDepartmentName());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    private void loadPtuTypes() {
        // ptuTypes is replaced by a fresh list here, so the response callback fills this list, not
        // the one created in onCreate.
        ptuTypes = new ArrayList<>();
        ptuTypes.clear();

        ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        // The user cannot dismiss the dialog while the request is pending; each callback path
        // dismisses it instead.
        progressDialog.setCancelable(false);
        progressDialog.show();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The Authorization value is "Bearer" followed by two spaces and the stored token, sent
        // with a JSON content type.
        apiService.getPtuTypeList("Bearer " + " " + AppUtils.getAuthToken(this),
                "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            int statusCode = response.code();
                            Log.i("NDMC_Officer", "code:" + statusCode);
                            // Only status 200 is parsed; every other status is reported to the
                            // user as an expired session.
                            if (statusCode == 200) {
                                if (response.body() == null) {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, PTUTypesActivity.this,
                                            true, "Sorry !", "Something went wrong !");
                                } else {
                                    JsonObject jsonObject = response.body();
                                    // When "response" is false or "data" is empty, nothing is
                                    // added and no message is shown, so the list ends up empty. A
                                    // missing "response" key makes get return null, and the
                                    // resulting exception goes to the catch block.
                                    if (jsonObject.get("response").getAsBoolean()) {
                                        JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                                        if (jsonArray.size() > 0) {

                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                // Each array element becomes one DepartmentModel,
                                                // and array order becomes row order.
                                                ptuType = new GsonBuilder().create().fromJson(jsonArray.get(i), DepartmentModel.class);
                                                ptuTypes.add(ptuType);
                                            }
                                            progressDialog.dismiss();
                                        }
                                    }

                                }
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, PTUTypesActivity.this,
                                        true, "Sorry !",
                                        "Your session has been expired,\nPlease login again !");
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, PTUTypesActivity.this,
                                    true, "Sorry !", "Something went wrong !");
                        }
                        // Runs after every branch, including the catch block. Dismissing a dialog
                        // that is no longer showing has no effect.
                        progressDialog.dismiss();

                        // The adapter is set even after an error, so the list shows whatever was
                        // parsed before the failure, which may be nothing.
                        ContentListAdapter adapter = new ContentListAdapter(PTUTypesActivity.this,
                                ptuTypes, iconIds);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        call.cancel();
                        t.printStackTrace();

                        // The text from AppUtils.getErrorMessage is compared with the fixed
                        // no-internet message to choose the title and body. Any other failure
                        // shows the generic "Something went wrong !" message.
                        boolean noInternet = AppUtils.getErrorMessage(t).equals("Please check your internet !");
                        AppUtils.showSnackbar(coordinatorLayout, PTUTypesActivity.this,
                                true, (noInternet ? "Info !" : "Sorry !"),
                                (noInternet ? "Please check your internet !" : "Something went wrong !"));
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed so it plays the same slide animation as the
            // back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
