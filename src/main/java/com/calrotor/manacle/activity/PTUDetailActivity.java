/*
 * Fetches the locations of one PTU type from the officer API, shows them in a list, and opens an
 * options screen for the tapped location. onCreate reads the type id and short name from the
 * launching intent, sets the bar title, starts loadPtuDetails and installs the row click handler.
 * loadPtuDetails shows a blocking progress dialog and enqueues the request. Its callback fills
 * ptuList from the nested data.data array and binds a new adapter. The click handler indexes the
 * same ptuList, so rows and list entries share positions. shortName is static, so it is shared by
 * every instance of this activity.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.PtuDetailAdapter;
import com.calrotor.manacle.model.LocationModel;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class PTUDetailActivity extends AppCompatActivity {

    /**
     * Set from the "ptu_short_name" extra in onCreate (null when the extra is absent) and
     * forwarded unchanged to the options screen.
     */
    public static String shortName = "";
    ListView listView;
    /**
     * Chooses both the bar title and which list the server returns, and is passed on when a row is
     * tapped.
     */
    int ptuTypeId;
    ArrayList<LocationModel> ptuList;
    CoordinatorLayout coordinatorLayout;
    OfficerApiService apiService;

    /**
     * Each call starts a fresh empty list, then fills it asynchronously. The adapter is rebound
     * whenever the server answers, even on error branches, so the list may end up empty.
     */
    private void loadPtuDetails() {

        ptuList = new ArrayList<>();

        ptuList.clear();

        // The dialog is not cancelable, so every path through onResponse and onFailure dismisses
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();

        int userId = AppUtils.getUserProfile(this).getUserId();

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        String token = "Bearer  " + AppUtils.getAuthToken(this);

        // Retrofit runs the call in the background and delivers the callback on the main thread,
        // so the views can be touched directly there.
        apiService.getPtuDetailsList(token, "application/json", userId, ptuTypeId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int rpCode = response.code();
                    Log.i("Civic_Officer", "code:" + rpCode);
                    // Only status 200 is read as data. Any other code is shown as an
                    // expired-session message.
                    if (rpCode == 200) {

                        if (response.body() != null) {

                            JsonObject jsonResponseObject = response.body();
                            JsonElement jsonResponse = jsonResponseObject.get("response");

                            // The body's boolean "response" flag selects success. A missing flag
                            // makes get return null, and the exception lands in the catch below.
                            if (jsonResponse.getAsBoolean()) {

                                JsonObject dataResponse = jsonResponseObject.getAsJsonObject("data");
                                if (dataResponse != null) {

                                    // The locations sit in an array inside the "data" object. An
                                    // empty array leaves ptuList empty but still reaches the
                                    // adapter step.
                                    JsonArray jsonArr = dataResponse.getAsJsonArray("data");
                                    if (jsonArr.size() > 0) {
                                        for (int i = 0; i < jsonArr.size(); i++) {
                                            Gson gson = new GsonBuilder().create();
                                            // Gson maps each array element's fields onto a
                                            // LocationModel by name.
                                            LocationModel model = gson.fromJson(jsonArr.get(i), LocationModel.class);
                                            ptuList.add(model);
                                        }
                                    }
                                }
                                progressDialog.dismiss();
                            } else {

                                progressDialog.dismiss();
                                // On a false flag the server's own "message" text is shown in the
                                // snackbar.
                                String message = response.body().get("message").getAsString().trim();
                                AppUtils.showSnackbar(coordinatorLayout, PTUDetailActivity.this, true, "PTU Details not found !", message);
                            }
                        } else {
                            progressDialog.dismiss();
                            String message = "Something went wrong !";
                            AppUtils.showSnackbar(coordinatorLayout, PTUDetailActivity.this, true, "PTU Details not found !", message);
                        }
                    } else {

                        AppUtils.showSnackbar(coordinatorLayout, PTUDetailActivity.this, true, "PTU Details not found !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, PTUDetailActivity.this, true, "PTU Details not found !", "Your session has been expired,\nPlease login again !");
                }
                // Runs after every branch of onResponse, so the list always reflects what was
                // parsed, possibly nothing. onFailure does not rebind, so the old adapter stays.
                PtuDetailAdapter adapter = new PtuDetailAdapter(PTUDetailActivity.this, ptuList);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport-level failure. The snackbar title depends on whether AppUtils maps the
                // throwable to the internet-connectivity text.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, PTUDetailActivity.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, PTUDetailActivity.this, true, "Sorry !", "Something went wrong !");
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
        setContentView(R.layout.activity_ptudetail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.ptu_detail_listView);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // When the extra is missing, -1927 is used. It matches no case below, so the title stays
        // the default.
        ptuTypeId = getIntent().getIntExtra("ptu_type_id", -1927);
        shortName = getIntent().getStringExtra("ptu_short_name");

        // Types 1, 2 and 3 get their own titles. Any other id keeps the layout's title.
        switch (ptuTypeId) {
            case 1:
                getSupportActionBar().setTitle("PTU List");
                break;
            case 2:
                getSupportActionBar().setTitle("CTU List");
                break;
            case 3:
                getSupportActionBar().setTitle("Petrol Pump List");
                break;
        }

        loadPtuDetails();

        // Sends the type id, the tapped location's id and title, and the short name. position
        // indexes ptuList, which backs the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(PTUDetailActivity.this, PTUOptionsActivity.class);
                intent.putExtra("ptu_type_id", ptuTypeId);
                intent.putExtra("ptu_id", ptuList.get(position).getLocationId());
                intent.putExtra("heading_name", ptuList.get(position).getTitle());
                intent.putExtra("ptu_short_name", shortName);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
