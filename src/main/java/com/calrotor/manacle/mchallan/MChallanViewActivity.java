/*
 * Shows the user's challans in a list. onCreate binds the list and snackbar host views, then calls
 * loadChallans, which shows a progress dialog and asks the officer API for the list asynchronously
 * through Retrofit. The reply is parsed into ChallanSummaryModel items in the shared challans
 * field. Every branch of both callbacks dismisses the dialog, and once onResponse runs, the list
 * gets an adapter holding whatever was parsed, possibly nothing.
 */
package com.calrotor.manacle.mchallan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ChallanListAdapter;
import com.calrotor.manacle.model.ChallanSummaryModel;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MChallanViewActivity extends AppCompatActivity {

    /**
     * this class shows the current challans list.
     */

    OfficerApiService challanApi;

    CoordinatorLayout coordinatorLayout;

    ListView challanListView;

    /**
     * Replaced by a new list on each load, filled in the response callback, then handed to
     * ChallanListAdapter.
     */
    ArrayList<ChallanSummaryModel> challans;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mchallan_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("View m-Challan");

        challanListView = (ListView) findViewById(R.id.viewChallan_list_item);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // Called only after both views are found, because the callbacks use coordinatorLayout for
        // snackbars and challanListView for the adapter.
        loadChallans();
    }

    private void loadChallans() {
        challans=new ArrayList<ChallanSummaryModel>();
        challans.clear();

        final ProgressDialog progressDialog=new ProgressDialog(MChallanViewActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();

        int userId= AppUtils.getUserProfile(MChallanViewActivity.this).getUserId();

        challanApi= ApiClient.getClient().create(OfficerApiService.class);
        // enqueue returns at once, so the list is filled later in one of the two callbacks, never
        // in this method itself.
        challanApi.getChallanList("Bearer  "+AppUtils.getAuthToken(MChallanViewActivity.this),"application/json",userId,0).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try{
                    int code = response.code();
                    Log.i("NDMC_Officer", "code:" + code);
                    // Only HTTP 200 is parsed; any other status code is reported as an expired
                    // session.
                    if(code==200){

                        if(response.body()!=null){

                            JsonObject result = response.body(); //Getting complex JSON object

                            // The body's boolean "response" decides success. If that key is
                            // absent, Gson's get returns null and the following call throws, which
                            // lands in the catch below.
                            Boolean status=result.get("response").getAsBoolean();

                            if(status){

                                JsonArray jsonarr = result.getAsJsonArray("data"); // for ARRAY

                                // Each element of "data" is mapped by Gson to one
                                // ChallanSummaryModel, in order, so an array of three objects
                                // gives three rows. An empty array just closes the dialog.
                                if(jsonarr.size()>0){
                                    for(int s=0;s<jsonarr.size();s++){

                                        ChallanSummaryModel challan=new GsonBuilder().create().fromJson(jsonarr.get(s),ChallanSummaryModel.class);
                                        challans.add(challan);
                                    }

                                    progressDialog.dismiss();
                                }else{

                                    progressDialog.dismiss();
                                }

                            }else{

                                progressDialog.dismiss();

                                // On a false status, the server's own "message" text, trimmed,
                                // becomes the snackbar body.
                                String message=response.body().get("message").getAsString().trim();
                                AppUtils.showSnackbar(coordinatorLayout, MChallanViewActivity.this, true,"Sorry !",message);
                            }
                        }else{

                            progressDialog.dismiss();

                            String message="Something went wrong !";
                            AppUtils.showSnackbar(coordinatorLayout, MChallanViewActivity.this, true,"Sorry !",message);
                        }
                    }else{

                        AppUtils.showSnackbar(coordinatorLayout, MChallanViewActivity.this, true,"Sorry !","Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, MChallanViewActivity.this, true,"Sorry !","Something went wrong !");
                }

                // Runs after every branch above, including the catch, so items parsed before an
                // exception still appear.
                ChallanListAdapter adapter=new ChallanListAdapter(MChallanViewActivity.this,challans);
                challanListView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // On a transport failure no adapter is set, so the list keeps whatever it showed
                // before.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();

                String errorReason=AppUtils.getErrorMessage(t);
                // The exact text from AppUtils.getErrorMessage picks the snackbar: that
                // connectivity message shows as Info, anything else as a generic Sorry.
                if(errorReason.equals("Please check your internet !")){
                    AppUtils.showSnackbar(coordinatorLayout, MChallanViewActivity.this, true,"Info !","Please check your internet !");
                }else{
                    AppUtils.showSnackbar(coordinatorLayout, MChallanViewActivity.this, true,"Sorry !","Something went wrong !");
                }

            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar Up arrow acts like Back, then applies the slide animation and finishes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
