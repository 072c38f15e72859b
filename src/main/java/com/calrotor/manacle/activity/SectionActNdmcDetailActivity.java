/*
 * Shows the signed-in user's section/act list in an expandable list. onCreate binds the views,
 * creates the progress dialog and reads the user id, then calls loadSections. loadSections starts
 * one asynchronous Retrofit request. Its callback parses each element of the "data" array into a
 * SectionAct and passes the list to a new ExpandableSectionAdapter. The pending call is kept in a
 * field so onDestroy can cancel it, and onFailure ignores the cancellation that results.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ExpandableListView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ExpandableSectionAdapter;
import com.calrotor.manacle.model.SectionAct;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class SectionActNdmcDetailActivity extends AppCompatActivity{
    CoordinatorLayout coordinatorLayout;
    OfficerApiService apiService ;
    ProgressDialog progressDialog ;
    int userId;
    private ExpandableListView expandableListView;
    /**
     * Replaced on every loadSections call and filled inside onResponse before the adapter is
     * built, so the adapter gets whatever was parsed, possibly nothing.
     */
    private ArrayList<SectionAct> sectionList;
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private Call<JsonObject> sectionCall;

    private void loadSections() {

        sectionList = new ArrayList<>();
        sectionList.clear();

        // The dialog must already exist; onCreate creates it before calling this method.
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        // The user id read in onCreate selects whose sections are fetched, and the token comes
        // from AppUtils for this activity.
        sectionCall = apiService.getSectionActList( userId, "Bearer  " + AppUtils.getAuthToken(SectionActNdmcDetailActivity.this), "application/json");
        sectionCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    if(response.code() == 200){
                        JsonObject obj = response.body();
                        // A null body or a missing "response" field throws here and lands in the
                        // catch, which only logs and dismisses the dialog.
                        Boolean status = obj.get("response").getAsBoolean();

                        if(status){
                            JsonArray dataJsonArray = obj.get("data").getAsJsonArray();
                            int length = dataJsonArray.size();
                            if(length>0) {
                                for(int i=0;i<length;i++) {
                                    // Each array element maps to one SectionAct in server order,
                                    // so three elements give a three-entry list; an empty array
                                    // leaves the list empty but still dismisses the dialog.
                                    SectionAct sectionAct = new GsonBuilder().create().fromJson(dataJsonArray.get(i), SectionAct.class);
                                    sectionList.add(sectionAct);
                                }
                                Log.v("GroupList: ",sectionList.toString());
                            }
                            progressDialog.dismiss();
                        }else{
                            AppUtils.showSnackbar(coordinatorLayout, SectionActNdmcDetailActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }
                    }
                    else{
                        // any non-200 answer is treated as an expired session
                        AppUtils.showSnackbar(coordinatorLayout, SectionActNdmcDetailActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Runs after every branch, including the catch, so on a false status or an error
                // the list view is still reset to an adapter over whatever was parsed.
                final ExpandableSectionAdapter expandableSectionAdapter = new ExpandableSectionAdapter(SectionActNdmcDetailActivity.this,sectionList);
                expandableListView.setAdapter(expandableSectionAdapter);
                expandableSectionAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancelling the call from onDestroy also reports here, and returning early keeps
                // the callback from dismissing the dialog or showing a snackbar on a screen being
                // torn down.
                if (call.isCanceled()) return;
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                // Only the exact connectivity message from AppUtils.getErrorMessage is shown
                // as-is, under an Info title; any other failure gets the generic text.
                if(AppUtils.getErrorMessage(t).equals("Please check your internet !"))
                    AppUtils.showSnackbar(coordinatorLayout, SectionActNdmcDetailActivity.this, true, "Info !", AppUtils.getErrorMessage(t));
                else
                    AppUtils.showSnackbar(coordinatorLayout, SectionActNdmcDetailActivity.this, true, "Sorry !", "Something went wrong !" );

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
        // Sets the slide animation and finishes instead of calling super, so the back key and the
        // up arrow close this screen the same way.
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (sectionCall != null) sectionCall.cancel();
        // Dismissing here keeps the dialog from staying attached to a window that is being
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_expandable_list_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Section Act");

        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressDialog = new ProgressDialog(this);
        // Must be read before loadSections, which sends this id with the request.
        userId = AppUtils.getUserProfile(SectionActNdmcDetailActivity.this).getUserId();

        loadSections();

    }

}
