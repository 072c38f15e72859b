/*
 * Shows the departments and complaint types open to the signed-in user as an expandable list, and
 * sends a chosen type on to the next screen. onCreate calls initViews, which calls loadCategories
 * only when a connection is reported. The Retrofit callback fills the shared categories list and
 * binds a new adapter to it. A child tap stores the department and type ids in fields, and
 * showConfirmDialog's buttons read them later to open either ComplaintsActivity or the camera
 * flow. Back and Up both lead to HomeActivity.
 */
package com.calrotor.manacle.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ExpandableGroupAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.CategoryGroup;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ComplaintsCategoryActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener, NetworkUtils.ConnectivityListener {
    /**
     * Filled by loadCategories in the order the server returns groups. The adapter is given this
     * same list, so the group positions onChildClick receives index straight into it.
     */
    ArrayList<CategoryGroup> categories;
    ExpandableListView categoryList;
    ExpandableGroupAdapter adapter;
    OfficerApiService apiService;

    /**
     * Set by onChildClick just before the confirm dialog opens, and read later by its button
     * handlers. Both stay 0 until a child is tapped.
     */
    int categoryId, complaintId;
    String searchText = "";
    CoordinatorLayout coordinatorLayout;

    /**
     * Clears categories first so that a repeated load does not append duplicates. It then shows a
     * progress dialog and fetches asynchronously, and every branch of the callback, including the
     * catch and onFailure, dismisses that dialog.
     */
    private void loadCategories() {
        categories.clear();

        final ProgressDialog progressDialog = new ProgressDialog(ComplaintsCategoryActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The user id from the stored profile selects whose departments and complaint types come
        // back.
        Call<JsonObject> call = apiService.getDepartmentAndSubTypeForUser("Bearer  " + AppUtils.getAuthToken(this), "application/json", AppUtils.getUserProfile(this).getId());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> c, Response<JsonObject> response) {
                try {
                    int code = response.code();
                    Log.i("Civic_Officer", "code:" + code);
                    if (code == 200) {
                        // A 200 with no body hides the list and reports a generic error instead of
                        // reaching the parse below.
                        if (response.body() == null) {
                            categoryList.setVisibility(View.GONE);
                            progressDialog.dismiss();

                            AppUtils.showSnackbar(coordinatorLayout, ComplaintsCategoryActivity.this, true, "Sorry !", "Something went wrong !");
                            return;
                        }

                        JsonObject res = response.body();
                        Boolean responseStatus = res.get("response").getAsBoolean();

                        // When "response" is false, nothing is added and no message is shown; the
                        // dialog is still dismissed further down.
                        if (responseStatus) {
                            JsonArray dataArray = res.getAsJsonArray("data");

                            // An empty data array leaves the list visible with no adapter set, and
                            // shows no message.
                            if (dataArray.size() <= 0) {
                                progressDialog.dismiss();
                                return;
                            }

                            for (int i = 0; i < dataArray.size(); i++) {
                                // Each element is mapped onto CategoryGroup by Gson field names; a
                                // malformed element throws into the catch below.
                                CategoryGroup group = new GsonBuilder().create().fromJson(dataArray.get(i), CategoryGroup.class);

                                categories.add(group);
                            }

                            // A fresh adapter is built on each successful load rather than
                            // notifying an existing one.
                            adapter = new ExpandableGroupAdapter(ComplaintsCategoryActivity.this, categories);
                            categoryList.setAdapter(adapter);
                        }
                    } else {
                        // Every status other than 200 is reported as an expired session, so a 401
                        // and a 500 get the same message.
                        categoryList.setVisibility(View.GONE);
                        AppUtils.showSnackbar(coordinatorLayout, ComplaintsCategoryActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }

                    progressDialog.dismiss();

                } catch (Exception e) {
                    // Reached on a missing "response" or "data" field or a bad element. Only the
                    // dialog is dismissed and no message is shown.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> c, Throwable t) {
                progressDialog.dismiss();
                c.cancel();
                categoryList.setVisibility(View.GONE);
                t.printStackTrace();
                // The text from AppUtils.getErrorMessage picks the title: exactly the internet
                // message gets "Info !", and anything else gets the generic "Sorry !" text.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, ComplaintsCategoryActivity.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, ComplaintsCategoryActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * deptName and complaintName only feed the message and the category_name extra; the ids come
     * from the fields that onChildClick sets. Cancel just closes, Confirm opens
     * ComplaintsActivity, and New Complaint starts the camera with the front camera in "new" page
     * mode.
     */
    void showConfirmDialog(String deptName, final String complaintName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        builder.setTitle("Selected Complaint Type");
        // Html.fromHtml renders the bold labels and the line break between the two names.
        builder.setMessage(Html.fromHtml("<strong>Category</strong>: " + deptName + "<br><strong>Complaint Type:</strong> " + complaintName))
                .setCancelable(true)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(ComplaintsCategoryActivity.this, ComplaintsActivity.class);
                        i.putExtra("category_id", categoryId);
                        i.putExtra("complaint_id", complaintId);
                        // category_name carries the complaint type name, not the department name.
                        i.putExtra("category_name", complaintName);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                })
                .setNeutralButton("New Complaint", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same ids go to NewComplaintActivity (new mode) through the camera
                        // (front, then back photo) and StillShotActivity.
                        Intent i = new Intent(ComplaintsCategoryActivity.this, CameraActivity.class);
                        i.putExtra("is_camera_front", true);
                        i.putExtra("category", "complaint");
                        i.putExtra("page", "new");
                        i.putExtra("category_id", categoryId);
                        i.putExtra("complaint_id", complaintId);
                        i.putExtra("category_name", complaintName);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                })
                .show();
    }

    @Override
    public void onConnectivityChanged(int status) {
        // Reached through the listener registered with MyApplication in initViews. It only shows
        // the status and does not reload the list.
        AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
    }

    public void initViews() {
        categories = new ArrayList<>();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        categoryList = (ExpandableListView) findViewById(R.id.expandable_list_view);
        categoryList.setOnChildClickListener(this);
        MyApplication.getInstance().setEventListener(this);

        // This is the only place a load starts, once per onCreate. Starting offline hides the list
        // and shows the status, and a later reconnect does not trigger a load from this class.
        int status = NetworkUtils.getConnectivityStatus(this);

        if (status != AppConstants.TYPE_NOT_CONNECTED) {
            loadCategories();
        } else {
            categoryList.setVisibility(View.GONE);
            AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started explicitly and this activity
        // finished, so back lands on the home screen rather than on whatever was below in the
        // stack.
        super.onBackPressed();
        Intent i = new Intent(ComplaintsCategoryActivity.this, HomeActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The ids go into fields first because the dialog's handlers run later and read them from
        // there. For example, tapping the third type of the second group stores
        // categories.get(1)'s dept id and the id of its complaint type at index 2.
        categoryId = categories.get(groupPosition).getDeptId();
        complaintId = categories.get(groupPosition).getComplaintType().get(childPosition).getId();

        showConfirmDialog(categories.get(groupPosition).getDepartmentName(), categories.get(groupPosition).getComplaintType().get(childPosition).getName());
        // Returning true marks the click as handled, so the list does no default child-click
        // processing.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_expandable_list_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Category");
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it also ends on HomeActivity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
