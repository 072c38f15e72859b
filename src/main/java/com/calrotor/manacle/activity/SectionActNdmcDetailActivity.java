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
import com.calrotor.manacle.network.ManacleApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Shows the signed-in user's section acts in an expandable list, loaded once from onCreate.
 */
public class SectionActNdmcDetailActivity extends AppCompatActivity{
    CoordinatorLayout coordinatorLayout;
    ManacleApiService apiService ;
    ProgressDialog progressDialog ;
    int userId;
    private ExpandableListView expandableListView;
    private ArrayList<SectionAct> sectionList;

    private void loadSections() {

        // A new list on every load. The adapter built after the response receives whatever was
        // added, so it is empty when the status is not 200, the flag is false, "data" is empty or
        // parsing throws.
        sectionList = new ArrayList<>();
        sectionList.clear();

        progressDialog.show();
        apiService = ApiClient.getClient().a(ManacleApiService.class);

        apiService.getSectionActDetail( userId, "Bearer  " + AppUtils.getAccessToken(SectionActNdmcDetailActivity.this), "application/json").a(new Callback<JsonObject>() {
            @Override
            public void a(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    if(response.b() == 200){
                        JsonObject obj = response.d();
                        // The body's "response" flag decides between reading the "data" array and
                        // showing the server's "message" text.
                        Boolean status = obj.a("response").g();

                        if(status){
                            JsonArray dataJsonArray = obj.a("data").m();
                            int length = dataJsonArray.a();
                            if(length>0) {
                                for(int i=0;i<length;i++) {
                                    SectionAct sectionAct = new GsonBuilder().a().a(dataJsonArray.a(i), SectionAct.class);
                                    sectionList.add(sectionAct);
                                }
                                Log.v("GroupList: ",sectionList.toString());
                            }
                            progressDialog.dismiss();
                        }else{
                            AppUtils.showSnackBar(coordinatorLayout, SectionActNdmcDetailActivity.this, true, "Sorry !", response.d().a("message").c().trim());
                            progressDialog.dismiss();
                        }
                    }
                    else{
                        // any non-200 answer is treated as an expired session
                        AppUtils.showSnackBar(coordinatorLayout, SectionActNdmcDetailActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // This runs after every branch of the response handler, including the catch. The
                // list view is therefore always replaced, possibly with an empty list. The failure
                // callback below does not reach it.
                final ExpandableSectionAdapter expandableSectionAdapter = new ExpandableSectionAdapter(SectionActNdmcDetailActivity.this,sectionList);
                expandableListView.setAdapter(expandableSectionAdapter);
                expandableSectionAdapter.notifyDataSetChanged();

            }

            @Override
            public void a(Call<JsonObject> call, Throwable t) {
                call.b();
                progressDialog.dismiss();
                t.printStackTrace();
                // Only the connectivity text from the helper is shown as is, as "Info". Any other
                // failure text is replaced by a generic message.
                if(AppUtils.getErrorMessage(t).equals("Please check your internet !"))
                    AppUtils.showSnackBar(coordinatorLayout, SectionActNdmcDetailActivity.this, true, "Info !", AppUtils.getErrorMessage(t));
                else
                    AppUtils.showSnackBar(coordinatorLayout, SectionActNdmcDetailActivity.this, true, "Sorry !", "Something went wrong !" );

            }

        });

    }

    @Override
    public boolean h() {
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
        g().a(true);
        g().a("Section Act");

        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressDialog = new ProgressDialog(this);
        // The user id and the dialog must both be set before loadSections, which sends the id and
        // shows the dialog.
        userId = AppUtils.getUserData(SectionActNdmcDetailActivity.this).getUserId();

        loadSections();

    }

}
