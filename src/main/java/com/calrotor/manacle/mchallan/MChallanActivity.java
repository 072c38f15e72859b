/*
 * Shows a list of m-Challan options whose titles and icons come from the launching Intent, and
 * routes taps by row position. The first row opens a viewing screen. The second row reads the
 * stored zones, then asks the officer API for hawker status records using the bearer token, the
 * user id and the first zone's count. It parses the "hawker_status" array into ComplaintStatus
 * objects and opens the hawker list screen once at least one record arrives. A progress dialog
 * covers the request, and each outcome either opens that screen or shows a snackbar.
 */
package com.calrotor.manacle.mchallan;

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
import com.calrotor.manacle.activity.ReportCreationHawkerListActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MChallanActivity extends AppCompatActivity {

    ListView listView;
    CoordinatorLayout coordinatorLayout;
    /**
     * These two lists are read from Intent extras, so either is null when the sender did not put
     * that extra.
     */
    ArrayList<Integer> iconIds;
    ArrayList<String> titles;
    /**
     * Built again on every hawker load rather than once in onCreate.
     */
    OfficerApiService apiService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mchallan);

        //action bar with up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("m-Challan");

        listView = (ListView) findViewById(R.id.mChallan_list_item);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // The extra keys must match the ones the launching screen used, or the adapter receives
        // null lists.
        iconIds = getIntent().getIntegerArrayListExtra("content_icon_list");
        titles = getIntent().getStringArrayListExtra("content_title_list");

        OptionListAdapter optionListAdapter = new OptionListAdapter(this, titles, iconIds);
        listView.setAdapter(optionListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the order of the titles passed in, so reordering them in the
                // sender changes which action a row triggers; rows past the second do nothing.
                switch (position) {

                    case 0:
                        startActivity(new Intent(MChallanActivity.this, MChallanViewActivity.class));

                        break;

                    case 1:
                        loadHawkers();

                        break;

                    default:
                        break;
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The up arrow is routed here too, so both exits play the same slide animation.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home id is the up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //api call to load the hawker status list
    private void loadHawkers() {

        final ArrayList<ComplaintStatus> hawkerStatusArrayList = new ArrayList<>();
        final UserProfile userProfile = AppUtils.getUserProfile(MChallanActivity.this);

        //get zone list
        List<Slot> zoneList = new AppDatabaseHelper(this).getZones();
        // The request below needs the first zone, so with no zones stored it stops before showing
        // any dialog.
        if (zoneList.isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, MChallanActivity.this, true,
                    "Sorry !", "Something went wrong !");
            return;
        }

        hawkerStatusArrayList.clear();

        // Shown before the request is queued; each branch of both callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(MChallanActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Only the first stored zone's count is sent with the user id.
        Call<JsonObject> responseBodyCall = apiService.
                getHawkerListByLocation("Bearer  " + AppUtils.getAuthToken(MChallanActivity.this), "application/json", userProfile.getId(), zoneList.get(0).getCount());


        // Runs asynchronously, and Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views directly.
        responseBodyCall.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    int code = response.code();
                    Log.i("Field_Officer", "code:" + code);

                    // Any code other than 200, for example 500, is reported as an expired session.
                    if (code == 200) {

                        if (response.body() != null) {

                            JsonObject responseData = response.body();
                            // If the "response" key is missing, get returns null and the call
                            // throws; the catch below turns that into the generic error.
                            boolean isSuccess = responseData.get("response").getAsBoolean();

                            if (isSuccess) {

                                JsonArray hawkerArray = responseData.getAsJsonArray("hawker_status");

                                // An empty array is not returned early, so it falls through to the
                                // generic error snackbar after this block.
                                if (hawkerArray.size() > 0) {

                                    for (int i = 0; i < hawkerArray.size(); i++) {

                                        // Each array element is mapped separately into a
                                        // ComplaintStatus.
                                        ComplaintStatus hawkerStatus = new GsonBuilder().create().fromJson(hawkerArray.get(i), ComplaintStatus.class);
                                        hawkerStatusArrayList.add(hawkerStatus);
                                    }

                                    progressDialog.dismiss();
                                    startActivity(new Intent(MChallanActivity.this, ReportCreationHawkerListActivity.class));
                                    // Returning here skips the error snackbar that follows for the
                                    // unsuccessful and empty cases.
                                    return;
                                }
                            }
                            // Reached when "response" is false or the hawker array is empty.
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanActivity.this, true,
                                    "Sorry !", "Something went wrong !");

                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanActivity.this, true,
                                    "Sorry !", "Something went wrong !");
                        }

                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, MChallanActivity.this, true, "Sorry !",
                                "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    // Also catches a missing or non-array "hawker_status", which Gson reports as
                    // an exception.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, MChallanActivity.this, true,
                            "Sorry !", "Something went wrong !");
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // Cancels the failed call so it is marked as cancelled.
                call.cancel();

                t.printStackTrace();

                String errorMessage = AppUtils.getErrorMessage(t);
                // The message is matched by its exact text to choose the "Info !" title over the
                // generic "Sorry !" error.
                if (errorMessage.equals("Please check your internet !")) {

                    AppUtils.showSnackbar(coordinatorLayout, MChallanActivity.this, true,
                            "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, MChallanActivity.this, true,
                            "Sorry !", "Something went wrong !");
                }
            }
        });

    }

}
