/*
 * Lets the user pick one section from a dropdown and shows that section's act and details text.
 * onCreate creates the empty list, binds the spinner and the two text views, and reads the user
 * id. It then calls loadRules, which requests the same section endpoint and parses each element of
 * "data" as a Topic. The spinner labels are built from ruleList in the same order, so a spinner
 * position is also an index into ruleList, and the selection listener relies on this. Server,
 * parsing and network errors all end with a snackbar and a dismissed progress dialog.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.Topic;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class SectionsOfNDMCActivity extends AppCompatActivity implements NetworkUtils.ConnectivityListener{
    CoordinatorLayout coordinatorLayout;
    Spinner rulesSpinner;
    TextView actTitle;
    TextView detailsText;
    OfficerApiService apiService;

    /**
     * Created once in onCreate and cleared at the start of each load; it must exist before
     * loadRules runs, and the selection listener reads it by position.
     */
    ArrayList<Topic> ruleList;
    int userId;


    private void loadRules(){
        // Local and final so the anonymous callback can dismiss it; each call to loadRules shows
        // its own dialog.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();
        // Clearing first means a repeated load replaces the topics the spinner indexes instead of
        // appending to them.
        ruleList.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        apiService.getSectionActList(userId, "Bearer  " + AppUtils.getAuthToken(SectionsOfNDMCActivity.this), "application/json").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    if(response.code() == 200){
                        JsonObject obj = response.body();
                        // A null body or a missing "response" field throws and is caught below,
                        // which shows the generic try-again message.
                        Boolean status = obj.get("response").getAsBoolean();

                        if(status){
                            JsonArray dataJsonArray = obj.get("data").getAsJsonArray();
                            int length = dataJsonArray.size();
                            if(length>0) {
                                for(int i=0;i<length;i++) {
                                    // One Topic per array element in server order; for example,
                                    // elements A, B and C become ruleList entries 0, 1 and 2.
                                    Topic topic = new GsonBuilder().create().fromJson(dataJsonArray.get(i), Topic.class);
                                    ruleList.add(topic);
                                }

                                // Built only after parsing finishes, so label i names
                                // ruleList.get(i); for A, B and C the spinner shows three labels
                                // in that order.
                                final List<String> sectionNames = new ArrayList<>();

                                for (int i =0;i<ruleList.size();i++){
                                    sectionNames.add(ruleList.get(i).getSectionName());
                                }

                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SectionsOfNDMCActivity.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, sectionNames);

                                rulesSpinner.setAdapter(arrayAdapter);

                                // The adapter and listener are attached only when the array is
                                // non-empty; with an empty array the spinner gets neither and the
                                // text views are left as they were.
                                rulesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The position comes straight from the spinner and indexes
                                        // ruleList because the labels were built in the same
                                        // order; Android's Spinner normally reports its first item
                                        // as selected once an adapter is set, so the first topic's
                                        // act and details appear without any user action.
                                        String actName1 = ruleList.get(position).getAct();
                                        actTitle.setText(actName1);
                                        String details1 = ruleList.get(position).getDetails();
                                        detailsText.setText(details1);

                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                            progressDialog.dismiss();
                        }else{
                            // With a false status, the server's own "message" text is shown,
                            // trimmed.
                            AppUtils.showSnackbar(coordinatorLayout, SectionsOfNDMCActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }
                    }
                    else{
                        // any non-200 answer is treated as an expired session
                        AppUtils.showSnackbar(coordinatorLayout, SectionsOfNDMCActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, SectionsOfNDMCActivity.this, true, "Sorry !", "Something went wrong,\nPlease try again !");
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Marks the call cancelled and closes the dialog before reporting, using the text
                // from AppUtils.getErrorMessage under an Alert title.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, SectionsOfNDMCActivity.this, true, "Alert !", AppUtils.getErrorMessage( t ));

            }

        });
    }

    @Override
    public void onConnectivityChanged(int connectivityStatus) {
        // Passes the new connectivity status to AppUtils, which shows the snackbar on this
        // screen's layout.
        AppUtils.showConnectivityStatus(coordinatorLayout, SectionsOfNDMCActivity.this, connectivityStatus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_sections_ndmc);
        getSupportActionBar().setTitle("Section/Rules of NDMC Act Menu");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ruleList= new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        rulesSpinner = (Spinner) findViewById(R.id.rulesofndmc_spinner);
        actTitle = (TextView) findViewById(R.id.tv_act);
        detailsText = (TextView) findViewById(R.id.tv_ruleofndmc_details);
        userId = AppUtils.getUserProfile(this).getUserId();
        loadRules();
    }
}
