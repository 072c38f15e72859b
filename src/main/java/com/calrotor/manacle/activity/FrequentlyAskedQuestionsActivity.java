/*
 * Loads frequently asked questions for the signed-in user from the officer API and shows them in
 * an expandable list. onCreate builds the progress dialog and reads the user id before calling
 * loadQuestions, which needs both. The asynchronous callback turns each element of the response's
 * data array into a Question with Gson. Whatever the outcome of the response, it then binds a new
 * adapter, so the list shows whatever was parsed even after an error. Failures are reported with
 * snackbars.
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
import com.calrotor.manacle.adapter.ExpandableGroupAdapter2;
import com.calrotor.manacle.model.Question;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class FrequentlyAskedQuestionsActivity extends AppCompatActivity {

    private ExpandableListView expandableListView;
    /**
     * Replaced with a new list on each load. The adapter is built over this list, so it is filled
     * before the adapter is created.
     */
    private ArrayList<com.calrotor.manacle.model.Question> groups;
    OfficerApiService apiService;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;

    int userId;

    /**
     * Must run after onCreate has set progressDialog, userId and the views. It shows the dialog at
     * once, and the callback touches the list and the coordinator.
     */
    private void loadQuestions(){
        groups=new ArrayList<>();
        groups.clear();
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The header is built from the stored auth token. Retrofit runs the call in the background
        // and delivers its callbacks on the main thread.
        Call<JsonObject> call = apiService.getFrequentlyQuestionAnswer(userId,1,"Bearer  "+ AppUtils.getAuthToken(this),"application/json");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try{
                    // Only HTTP 200 is parsed. Any other status is reported as an expired session.
                    if(response.code()==HttpURLConnection.HTTP_OK){
                        JsonObject object = response.body();

                        // The body's boolean response flag separates success from a server-side
                        // refusal, whose message field is shown.
                        if (object.get("response").getAsBoolean()) {
                            JsonArray tempArray = object.get("data").getAsJsonArray();
                            if (tempArray.size() > 0) {
                                for (int i = 0; i < tempArray.size(); i++) {
                                    Question question = new GsonBuilder().create().fromJson(tempArray.get(i), Question.class);
                                    groups.add(question);
                                }
                                Log.v("GroupList: ",groups.toString());
                            }
                            progressDialog.dismiss();
                        }else{
                            AppUtils.showSnackbar(coordinatorLayout, FrequentlyAskedQuestionsActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }

                    }else{
                        AppUtils.showSnackbar(coordinatorLayout, FrequentlyAskedQuestionsActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

                // Runs after every response path, so an empty list is bound when nothing was
                // parsed.
                final ExpandableGroupAdapter2 adapter = new ExpandableGroupAdapter2(FrequentlyAskedQuestionsActivity.this,groups);
                expandableListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                String alertMessage=AppUtils.getErrorMessage(t);
                // Only the exact text returned for lost connectivity gets the Info title. Every
                // other failure gets a generic message.
                if(alertMessage.equals("Please check your internet !")){
                    AppUtils.showSnackbar(coordinatorLayout, FrequentlyAskedQuestionsActivity.this, true, "Info !", alertMessage);
                }else{
                    AppUtils.showSnackbar(coordinatorLayout, FrequentlyAskedQuestionsActivity.this, true, "Sorry !", "Something went wrong !");
                }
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
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_expandable_list_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Frequently Asked Q/A");

        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        progressDialog = new ProgressDialog(FrequentlyAskedQuestionsActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        // Not cancelable, so the user waits for the callback to dismiss it.
        progressDialog.setCancelable(false);

        // Read before loadQuestions because the request is keyed by this id.
        userId= AppUtils.getUserProfile(this).getUserId();
        loadQuestions();
    }
}
