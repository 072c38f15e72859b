/*
 * Runs the home screen: it shows the dashboard fragment, a navigation drawer whose header shows
 * the stored user profile, a notification badge and a link on the company name. Each time it is
 * created, it wipes twelve local lookup tables and downloads them again. The download is a chain
 * of Retrofit callbacks started by startMasterDataSync: departments, then zones with their
 * circles, priorities, statuses, maintenance statuses and finally the offender lookups, each step
 * starting the next only from its own success branch. Every step shares the apiService,
 * userProfile, databaseHelper and progressDialog fields, so these must be set before the chain
 * starts. Most failures hide the progress dialog and open a non-cancelable retry dialog that
 * clears all twelve tables and reruns the chain from the start.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.fragment.DashboardFragment;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The suppression covers the setText calls below that are fed text built by concatenation or from
 * a number, such as the header name and the badge count.
 */
@SuppressLint("SetTextI18n")
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, NetworkUtils.ConnectivityListener {

    /**
     * Header views are looked up inside the first header of the navigation view in
     * initNavigationHeader; notificationCounterView is assigned only in onCreateOptionsMenu and
     * stays null until the options menu is built.
     */
    View navHeaderView;
    TextView userNameView;
    TextView userEmailView;
    TextView notificationCounterView;

    /**
     * Set in the constructor from the runtime class name and used as the tag for every Log call
     * here.
     */
    private String logTag;
    private UserProfile userProfile;
    /**
     * Stays null until startMasterDataSync creates it, so no fetch method may run before that
     * call.
     */
    private OfficerApiService apiService;
    /**
     * One dialog shared by the whole sync chain: startMasterDataSync shows it straight away, so
     * onCreate must build it before starting the sync, and each error path dismisses it.
     */
    private ProgressDialog progressDialog;
    private NavigationView navigationView;
    /**
     * Opened in initNavigationHeader; the editor is kept in a field so the logout handler can
     * clear the same preferences file later.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Created in onCreate before the tables are cleared, and also read by onCreateOptionsMenu for
     * the badge count.
     */
    private AppDatabaseHelper databaseHelper;
    /**
     * Anchor passed to AppUtils.showConnectivityStatus; it is assigned in initNavigationHeader, so
     * connectivity messages need that method to have run.
     */
    private CoordinatorLayout coordinatorLayout;

    private TextView companyNameView;

    /**
     * The tag comes from getClass(), so it is "HomeActivity" here and would be the subclass name
     * if this class were extended.
     */
    public HomeActivity() {
        logTag = getClass().getSimpleName();
    }

    /**
     * Fills userProfile, navigationView and coordinatorLayout, which the sync calls, the drawer
     * listener and the connectivity handler all read, so onCreate calls it before any of those.
     */
    private void initNavigationHeader() {
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        // The profile read from AppUtils is written straight back through AppUtils.setUserProfile
        // before the header is filled from it.
        userProfile = AppUtils.getUserProfile( this );
        AppUtils.setUserProfile( this, userProfile );

        navigationView = findViewById(R.id.nav_view);
        navHeaderView = navigationView.getHeaderView(0);

        userNameView = navHeaderView.findViewById(R.id.user_name);
        userEmailView = navHeaderView.findViewById(R.id.user_email);
        SimpleDraweeView userIcon = navHeaderView.findViewById(R.id.user_profile_image_view);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // The header shows the first and last name joined by a single space, and the email on the
        // line below.
        userNameView.setText(userProfile.getFirstName() + " " + userProfile.getLastName());
        userEmailView.setText(userProfile.getEmail());
        // The image path from the profile is added straight onto ApiClient.BASE_URL with no
        // separator, so the full image URI is just the two strings joined.
        userIcon.setImageURI(Uri.parse(ApiClient.BASE_URL + userProfile.getProfileImage()));
    }

    /**
     * The dialog cannot be cancelled and has only the REFRESH button, so the user can leave it
     * only by rerunning the sync.
     */
    private void showRetryDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        alertDialog.setMessage("Please check your internet connection and try again !")
                .setCancelable(false)
                .setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Delete Existing Master Data;
                        try{
                            databaseHelper.clearTable("department_table");
                            databaseHelper.clearTable("zone_table");
                            databaseHelper.clearTable("circle_table");
                            databaseHelper.clearTable("priority_table");
                            databaseHelper.clearTable("status_table");
                            databaseHelper.clearTable("is_repetitive_table");
                            databaseHelper.clearTable("inspection_maintenance_status_table");
                            databaseHelper.clearTable("relation_name_table");
                            databaseHelper.clearTable("salutation_name_table");
                            databaseHelper.clearTable("magistrate_details_table");
                            databaseHelper.clearTable("reason_of_obstruction_table");
                            databaseHelper.clearTable("challan_infraction_table");

                            startMasterDataSync();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                })
                .show();
    }

    /**
     * Unlike the retry dialog, this one can be dismissed by back or an outside tap, which leaves
     * the session untouched.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        alertDialog.setMessage("Are you sure you want to log out?")
                .setCancelable(true)
                .setNegativeButton("Logout",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {

                        // Clearing and applying the editor empties the whole preferences file
                        // opened in initNavigationHeader, not just selected keys.
                        prefsEditor.clear();
                        prefsEditor.apply();

                        // The database file is deleted only when it exists on disk, and the
                        // boolean result of deleteDatabase is only logged.
                        if(getApplicationContext().getDatabasePath("new_delhi_municipal_council_officer_app_database_v1.db").exists()){
                            boolean isDeleted = deleteDatabase("new_delhi_municipal_council_officer_app_database_v1.db");
                            Log.v(logTag, "Is DB deleted? ===>" + isDeleted);
                        }

                        dialog.cancel();

                        // Calling finish after starting SliderActivity removes this screen, so
                        // back does not return to the home screen after logging out.
                        Intent i = new Intent(HomeActivity.this, SliderActivity.class);
                        startActivity(i);
                        finish();
                    }
                })
                .setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Shows the progress dialog, builds the Retrofit service, and stores two fixed rows in the
     * repetitive table: "0" with "No" and "1" with "Yes". These rows come from no server call. It
     * then starts the first network step.
     */
    private void startMasterDataSync() {
        progressDialog.show();

        apiService = ApiClient.getClient().create( OfficerApiService.class);

        databaseHelper.insertRepetitive("0", "No");
        databaseHelper.insertRepetitive("1", "Yes");

        fetchDepartments();
    }

    private void fetchDepartments() {
        // Each master call sends the auth token after a "Bearer" prefix, a JSON content type and
        // the profile's user id, in the parameter order of this service method.
        Call<JsonObject> masterDepartmentCall = apiService.getDepartmentMaster(
                "Bearer  " + AppUtils.getAuthToken( this ),
                "application/json",
                userProfile.getUserId());

        masterDepartmentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit gives a null body when the HTTP status is not a success, so that case
                // takes the else branch with a generic toast.
                if(response.body() != null) {
                    // The server's boolean "response" member decides success; when it is false,
                    // its "message" member is trimmed and shown as a toast before the retry
                    // dialog.
                    if(response.body().get("response").getAsBoolean()) {
                        JsonArray dataArray = response.body().getAsJsonArray("data");
                        // Only the result of the last insert survives the loop. For example, three
                        // departments returning 1, 1 and 0 leave 0, so the step fails and clearing
                        // the table also removes the two rows that were stored.
                        int insertStatus = 0;

                        // An empty data array counts as a failure but shows no toast, only the
                        // retry dialog.
                        if(dataArray.size() > 0){
                            for(int i = 0; i < dataArray.size(); i++){
                                // Department ids are read as ints, while every later step reads
                                // its ids as strings.
                                insertStatus = databaseHelper.insertDepartment(
                                        dataArray.get(i).getAsJsonObject().get("id").getAsInt(),
                                        dataArray.get(i).getAsJsonObject().get("name").getAsString()
                                );
                            }

                            Log.v(logTag, "Master Department Data Insert Status: " + insertStatus);

                            // A positive last insert result moves on to the zones; otherwise the
                            // department table is emptied before the retry dialog opens.
                            if(insertStatus > 0){
                                fetchCircleZones();
                            }else{
                                // Something has gone wrong, delete data
                                databaseHelper.clearTable("department_table");
                                progressDialog.dismiss();
                                showRetryDialog();
                            }
                        }else{
                            progressDialog.dismiss();
                            showRetryDialog();
                        }
                    } else {
                        progressDialog.dismiss();

                        AppUtils.showToast( HomeActivity.this,
                                response.body().get("message").getAsString().trim(),
                                2);
                        showRetryDialog();
                    }
                }else{
                    progressDialog.dismiss();

                    AppUtils.showToast( HomeActivity.this, "Please try again later !", 2);
                    showRetryDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport or parse failure clears only this step's table, and the user sees
                // the text from AppUtils.getErrorMessage.
                databaseHelper.clearTable("department_table");

                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();

                AppUtils.showToast( HomeActivity.this, AppUtils.getErrorMessage(t), 0);

                showRetryDialog();
            }
        });
    }

    /**
     * The last step, started only from fetchMaintenanceStatuses. One response carries five arrays,
     * each stored in its own table. A failed insert here only clears that array's table, with no
     * toast or retry, and the success branch neither dismisses the progress dialog nor starts
     * another call.
     */
    private void fetchOffenderLookups() {
        // This service method takes the content type before the token, the reverse of the other
        // master calls.
        Call<JsonObject> offenderLookupsCall = apiService
                .getMChallanDropdownForUser("application/json",
                "Bearer  " + AppUtils.getAuthToken( this ),
                userProfile.getUserId());

        offenderLookupsCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // One status variable is reused for all five arrays, but each check sits inside
                // its array's non-empty branch, so it always sees that array's own last insert.
                int insertStatus = 0;
                response.code();

                if(response.body() != null) {
                    if(response.body().get("response").getAsBoolean()) {
                        JsonArray offenderRelationArray = response.body()
                                .get( "offender_relation" )
                                .getAsJsonArray();

                        // Parse Offender Relations
                        if(offenderRelationArray.size() > 0) {
                            for(int i = 0; i < offenderRelationArray.size(); i++) {
                                insertStatus = databaseHelper.insertRelationName(
                                        offenderRelationArray.get(i).getAsJsonObject().get("id").getAsString(),
                                        offenderRelationArray.get(i).getAsJsonObject().get("name").getAsString());
                            }

                            if(insertStatus <= 0) {
                                // Something has gone wrong, delete data
                                databaseHelper.clearTable("relation_name_table");
                            }
                        }

                        // Parse Offender Salutations
                        JsonArray offenderSalutationArray = response.body()
                                .get( "offender_salutation" )
                                .getAsJsonArray();

                        // Salutation rows carry a third column taken from the "sub_name" member.
                        if(offenderSalutationArray.size() > 0) {
                            for(int i = 0; i < offenderSalutationArray.size(); i++) {
                                insertStatus = databaseHelper.insertSalutationName(
                                        offenderSalutationArray.get(i).getAsJsonObject().get("id").getAsString(),
                                        offenderSalutationArray.get(i).getAsJsonObject().get("name").getAsString(),
                                        offenderSalutationArray.get(i).getAsJsonObject().get("sub_name").getAsString()
                                );
                            }

                            if(insertStatus <= 0) {
                                // Something has gone wrong, delete data
                                databaseHelper.clearTable("salutation_name_table");
                            }
                        }

                        // Parse Magistrate Details
                        JsonArray magistrateDetailsArray = response.body()
                                .get( "magistrate_details" )
                                .getAsJsonArray();

                        if(magistrateDetailsArray.size() > 0) {
                            for(int i = 0; i < magistrateDetailsArray.size(); i++) {
                                insertStatus = databaseHelper.insertMagistrateDetails(
                                        magistrateDetailsArray.get(i).getAsJsonObject().get("id").getAsString(),
                                        magistrateDetailsArray.get(i).getAsJsonObject().get("name").getAsString()
                                );
                            }

                            if(insertStatus <= 0) {
                                // Something has gone wrong, delete data
                                databaseHelper.clearTable("magistrate_details_table");
                            }
                        }

                        // Parse Obstruction Reasons
                        JsonArray obstructionReasonArray = response.body()
                                .get( "reason_of_obstruction" )
                                .getAsJsonArray();

                        if(obstructionReasonArray.size() > 0) {
                            for(int i = 0; i < obstructionReasonArray.size(); i++) {
                                insertStatus = databaseHelper.insertReasonOfObstruction(
                                        obstructionReasonArray.get(i).getAsJsonObject().get("id").getAsString(),
                                        obstructionReasonArray.get(i).getAsJsonObject().get("name").getAsString()
                                );
                            }

                            if(insertStatus <= 0) {
                                // Something has gone wrong, delete data
                                databaseHelper.clearTable("reason_of_obstruction_table");
                            }
                        }

                        // Parse Challan Infraction Data
                        JsonArray infractionChallanArray = response.body()
                                .get( "challan_infraction" )
                                .getAsJsonArray();

                        // Each infraction row also stores the "section_id" member as a string.
                        if(infractionChallanArray.size() > 0) {
                            for(int i = 0; i < infractionChallanArray.size(); i++) {
                                insertStatus = databaseHelper.insertChallanInfraction(
                                        infractionChallanArray.get(i).getAsJsonObject().get("id").getAsString(),
                                        infractionChallanArray.get(i).getAsJsonObject().get("name").getAsString(),
                                        infractionChallanArray.get(i).getAsJsonObject().get("section_id").getAsString()
                                );
                            }

                            if(insertStatus <= 0) {
                                // Something has gone wrong, delete data
                                databaseHelper.clearTable("challan_infraction_table");
                            }
                        }
                    } else {
                        // Only a false "response" flag or a missing body reaches the retry dialog
                        // in this step; insert failures above do not.
                        progressDialog.dismiss();

                        AppUtils.showToast( HomeActivity.this,
                                response.body().get("message").getAsString().trim(),
                                2);

                        showRetryDialog();
                    }
                }else{
                    progressDialog.dismiss();

                    AppUtils.showToast( HomeActivity.this, "Please try again later !", 2);
                    showRetryDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This failure path clears no table, unlike the earlier steps; the retry dialog
                // clears all twelve anyway.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();

                AppUtils.showToast( HomeActivity.this, AppUtils.getErrorMessage(t), 0);

                showRetryDialog();
            }
        });
    }

    /**
     * Each zone item holds its own "circle_data" array, so zones and their circles arrive in one
     * response and are stored in one pass.
     */
    private void fetchCircleZones() {
        Call<JsonObject> masterCircleZoneCall = apiService.getZoneCircleMaster(
                "Bearer  " + AppUtils.getAuthToken( this ),
                "application/json",
                userProfile.getUserId());

        masterCircleZoneCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.body() != null) {
                    if(response.body().get("response").getAsBoolean()) {
                        JsonArray dataArray = response.body().getAsJsonArray("data");
                        // Only zone inserts set the status; circle insert results are ignored. For
                        // example, if both zones insert with 1 and the last circle fails, the step
                        // still succeeds and moves on to priorities.
                        int insertStatus = 0;

                        if(dataArray.size() > 0){
                            for(int i = 0; i < dataArray.size(); i++){
                                insertStatus = databaseHelper.insertZone(
                                        dataArray.get(i).getAsJsonObject().get("id").getAsString(),
                                        dataArray.get(i).getAsJsonObject().get("name").getAsString()
                                );

                                // A zone with an empty circle_data array is stored with no
                                // circles; each circle is saved with its parent zone's id as the
                                // first argument.
                                JsonArray circleDataArray = dataArray.get(i).getAsJsonObject().getAsJsonArray("circle_data");
                                if(circleDataArray.size() > 0){
                                    for(int j = 0; j < circleDataArray.size(); j++){
                                        databaseHelper.insertCircle(
                                                dataArray.get(i).getAsJsonObject().get("id").getAsString(),
                                                circleDataArray.get(j).getAsJsonObject().get("id").getAsString(),
                                                circleDataArray.get(j).getAsJsonObject().get("name").getAsString()
                                        );
                                    }
                                }
                            }

                            Log.v(logTag, "Master Circle-Zone Data Insert Status: " + insertStatus);
                            // Both tables are cleared on failure because circles were inserted in
                            // the same loop as the zones.
                            if(insertStatus > 0){
                                fetchPriorities();
                            }else{
                                // Something has gone wrong, delete data
                                databaseHelper.clearTable("zone_table");
                                databaseHelper.clearTable("circle_table");
                                progressDialog.dismiss();
                                showRetryDialog();
                            }
                        }else{
                            progressDialog.dismiss();
                            showRetryDialog();
                        }
                    } else {
                        progressDialog.dismiss();

                        AppUtils.showToast( HomeActivity.this,
                                response.body().get("message").getAsString().trim(),
                                2);

                        showRetryDialog();
                    }
                }else{
                    progressDialog.dismiss();

                    AppUtils.showToast( HomeActivity.this, "Please try again later !",
                            2);

                    showRetryDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Zones and circles are cleared together here for the same reason as in the
                // success path.
                databaseHelper.clearTable("zone_table");
                databaseHelper.clearTable("circle_table");

                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();

                AppUtils.showToast( HomeActivity.this,
                        AppUtils.getErrorMessage(t),
                        0);

                showRetryDialog();
            }
        });
    }

    /**
     * Same pattern as the department step: the last insert decides, success starts fetchStatuses,
     * and failure clears the priority table and offers a retry.
     */
    private void fetchPriorities() {
        Call<JsonObject> masterPriorityCall = apiService.getComplaintPriorityMaster(
                "Bearer  " + AppUtils.getAuthToken( this ),
                "application/json",
                userProfile.getUserId());

        masterPriorityCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.body() != null) {
                    if(response.body().get("response").getAsBoolean()) {
                        JsonArray dataArray = response.body().getAsJsonArray("data");
                        int insertStatus = 0;

                        if(dataArray.size() > 0){
                            for(int i = 0; i < dataArray.size(); i++){
                                insertStatus = databaseHelper.insertPriority(
                                        dataArray.get(i).getAsJsonObject().get("id").getAsString(),
                                        dataArray.get(i).getAsJsonObject().get("name").getAsString()
                                );
                            }

                            Log.v(logTag, "Master Priority Data Insert Status: " + insertStatus);
                            if(insertStatus > 0){
                                fetchStatuses();
                            }else{
                                // Something has gone wrong, delete data
                                databaseHelper.clearTable("priority_table");
                                progressDialog.dismiss();
                                showRetryDialog();
                            }
                        }else{
                            progressDialog.dismiss();
                            showRetryDialog();
                        }
                    } else {
                        progressDialog.dismiss();

                        AppUtils.showToast( HomeActivity.this,
                                response.body().get("message").getAsString().trim(),
                                2);

                        showRetryDialog();
                    }
                }else{
                    progressDialog.dismiss();

                    AppUtils.showToast( HomeActivity.this, "Please try again later !",
                            2);

                    showRetryDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                //Delete Priority table

                databaseHelper.clearTable("priority_table");

                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();

                AppUtils.showToast( HomeActivity.this,
                        AppUtils.getErrorMessage(t),
                        0);

                showRetryDialog();
            }
        });
    }

    /**
     * Same pattern again; a positive last insert hands control to fetchMaintenanceStatuses.
     */
    private void fetchStatuses() {
        Call<JsonObject> masterStatusCall = apiService.getProjectStatusMaster(
                "Bearer  " + AppUtils.getAuthToken( this ),
                "application/json",
                userProfile.getUserId());

        masterStatusCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.body() != null) {
                    if(response.body().get("response").getAsBoolean()) {
                        JsonArray dataArray = response.body().getAsJsonArray("data");
                        int insertStatus = 0;

                        if(dataArray.size() > 0){
                            for(int i = 0; i < dataArray.size(); i++){
                                insertStatus = databaseHelper.insertStatus(
                                        dataArray.get(i).getAsJsonObject().get("id").getAsString(),
                                        dataArray.get(i).getAsJsonObject().get("name").getAsString()
                                );
                            }

                            Log.v(logTag, "Master Status Data Insert Status: " + insertStatus);
                            if(insertStatus > 0){
                                fetchMaintenanceStatuses();
                            }else{
                                // Something has gone wrong, delete data
                                databaseHelper.clearTable("status_table");
                                progressDialog.dismiss();
                                showRetryDialog();
                            }
                        }else{
                            progressDialog.dismiss();
                            showRetryDialog();
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showToast( HomeActivity.this,
                                response.body().get("message").getAsString().trim(),
                                2);

                        showRetryDialog();
                    }
                }else{
                    progressDialog.dismiss();

                    AppUtils.showToast( HomeActivity.this, "Please try again later !",
                            2);

                    showRetryDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure clears only the status table; earlier steps' tables keep
                // their rows until a retry clears them.
                databaseHelper.clearTable("status_table");

                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();

                AppUtils.showToast( HomeActivity.this,
                        AppUtils.getErrorMessage(t),
                        0);

                showRetryDialog();
            }
        });
    }

    /**
     * Unlike the earlier steps, an empty array or a failed last insert here only dismisses the
     * progress dialog: nothing is cleared and no retry dialog is shown.
     */
    private void fetchMaintenanceStatuses() {
        Call<JsonObject> masterInspectionMaintenanceStatusCall = apiService.getMaintenanceStatusList(
                "Bearer  " + AppUtils.getAuthToken( this ),
                "application/json",
                userProfile.getUserId());

        masterInspectionMaintenanceStatusCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.body() != null) {
                    if(response.body().get("response").getAsBoolean()) {
                        JsonArray dataArray = response.body().getAsJsonArray("data");
                        int insertStatus = 0;

                        if(dataArray.size() > 0){
                            for(int i = 0; i < dataArray.size(); i++){
                                insertStatus = databaseHelper.insertInspectionMaintenanceStatus(
                                        dataArray.get(i).getAsJsonObject().get("id").getAsString(),
                                        dataArray.get(i).getAsJsonObject().get("name").getAsString()
                                );
                            }

                            if(insertStatus > 0){
                                fetchOffenderLookups();
                            }

                            Log.v(logTag, "Master Maintenance Status Data Insert Status: " + insertStatus);
                        }

                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();

                        AppUtils.showToast( HomeActivity.this,
                                response.body().get("message").getAsString().trim(),
                                2);

                        showRetryDialog();
                    }
                }else{
                    progressDialog.dismiss();

                    AppUtils.showToast( HomeActivity.this, "Please try again later !",
                            2);

                    showRetryDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure here clears no table before the retry dialog is offered.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();

                AppUtils.showToast( HomeActivity.this,
                        AppUtils.getErrorMessage(t),
                        0);

                showRetryDialog();
            }
        });
    }

    /**
     * The profile screen receives the user id under the "user_id" extra, and logout only opens the
     * confirmation dialog. The drawer is closed and true is returned for every item, including ids
     * not matched above.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();

        if (id == R.id.update_profile) {
            intent = new Intent(this, ViewUserProfileActivity.class);
            intent.putExtra("user_id", userProfile.getUserId());

            startActivity(intent);
        } else if(id == R.id.questions_answers){
            intent = new Intent(this, FrequentlyAskedQuestionsActivity.class);
            startActivity(intent);
        } else if(id == R.id.feedback){
            intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            showLogoutDialog();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * The connectivity type is forwarded unchanged to AppUtils together with the coordinator
     * layout set in initNavigationHeader.
     */
    @Override
    public void onConnectivityChanged(int type) {
        AppUtils.showConnectivityStatus(coordinatorLayout, this, type);
    }

    /**
     * An open drawer takes priority: back first closes the drawer and only a second press reaches
     * the default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * The order matters: the progress dialog and header must exist before the sync starts, and
     * databaseHelper must exist before the tables are cleared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Dashboard");
        setSupportActionBar( toolbar );

        companyNameView = findViewById(R.id.tv_company_name);

        // The dialog cannot be cancelled, so while it shows, the user cannot interact with the
        // screen until a sync step dismisses it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        // This must run before navigationView is used below, because navigationView is only
        // assigned inside it.
        initNavigationHeader();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_clofficer_manacleose);

        // The toggle links the toolbar's menu button to the drawer, and syncState makes its icon
        // match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        // Created here, after the header, but before the table clearing below and before the
        // options menu asks it for a row count.
        databaseHelper = new AppDatabaseHelper(this);

        // The dashboard fragment replaces whatever the frame holds each time onCreate runs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, new DashboardFragment())
                .commit();

        // The master tables are emptied and downloaded again every time onCreate runs, not only on
        // the first launch.
        try{
            databaseHelper.clearTable("department_table");
            databaseHelper.clearTable("zone_table");
            databaseHelper.clearTable("circle_table");
            databaseHelper.clearTable("priority_table");
            databaseHelper.clearTable("status_table");
            databaseHelper.clearTable("is_repetitive_table");
            databaseHelper.clearTable("inspection_maintenance_status_table");
            databaseHelper.clearTable("relation_name_table");
            databaseHelper.clearTable("salutation_name_table");
            databaseHelper.clearTable("magistrate_details_table");
            databaseHelper.clearTable("reason_of_obstruction_table");
            databaseHelper.clearTable("challan_infraction_table");

            // If any clear throws, the exception is printed and the sync is skipped, leaving the
            // progress dialog hidden and the tables partly cleared.
            startMasterDataSync();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The underline flag is OR-ed into the existing paint flags, so the other text flags stay
        // set.
        companyNameView.setClickable(true);
        companyNameView.setPaintFlags(
                companyNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        companyNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a fixed web address hands the link to whatever app on the
                // device handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://company.example/"));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_home, menu);

        MenuItem menuItem = menu.findItem(R.id.notification_badge);
        final RelativeLayout menuLayout = (RelativeLayout) menuItem.getActionView();

        notificationCounterView = menuLayout.findViewById(R.id.counter);
        notificationCounterView.setText(String.valueOf(
                databaseHelper.countRows(
                "notification_table")
        ));

        // The whole badge layout is clickable and opens the notifications screen with a slide-up
        // transition.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, UserNotificationActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        return true;
    }

    /**
     * The listener is cleared before super.onPause, pairing with the registration in onResume.
     */
    @Override
    protected void onPause() {
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    /**
     * This activity is registered as the application's event listener only while resumed, after
     * super.onResume has run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setEventListener(this);
    }
}
