/*
 * Shows one user's profile, fetched from the server by the id passed in the "user_id" intent
 * extra. onCreate binds every view and creates the progress dialog, then calls loadProfile.
 * loadProfile sends an authenticated request and, on success, maps the "data" object onto an
 * Employee and fills the text views. Every outcome of that request ends with the dialog dismissed,
 * and any failure shows a snackbar. The options menu shows the edit item only when the viewed id
 * matches the logged-in user, and Back and Up both close the screen with a slide animation.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.Employee;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Suppresses the lint warning about building display text by concatenation, which several setText
 * calls here do with fixed English prefixes.
 */
@SuppressLint("SetTextI18n")
public class ViewUserProfileActivity extends AppCompatActivity {


    SimpleDraweeView profileImage;
    TextView nameText;
    TextView departmentText;
    TextView wardText;
    TextView dobText;
    TextView genderText;
    TextView mobileText;
    TextView emailText;
    TextView alternateEmailText;
    TextView registrationDateText;
    TextView attendanceTotalText;
    TextView assignedCountText;
    TextView lastReportPostCountText;
    TextView lastAttendanceCountText;
    TextView loginCountText;
    OfficerApiService apiService;
    ArrayList<Employee> profiles;
    /**
     * Created in onCreate before loadProfile runs, because both loadProfile and its callback use
     * it.
     */
    ProgressDialog progressDialog;
    /**
     * Id of the profile shown, sent to the server and compared with the logged-in user's id to
     * decide whether editing is offered.
     */
    int userId;
    CoordinatorLayout rootLayout;

    /**
     * Must run after the views and progressDialog are assigned, since the asynchronous callback
     * writes straight into them.
     */
    private void loadProfile() {
        profiles = new ArrayList<>();
        profiles.clear();
        // Not cancelable, so only the callback can close the dialog once the request finishes.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The auth header is "Bearer " followed by the stored token.
        String authToken = "Bearer " + AppUtils.getAuthToken(this);
        String contentType = "application/json";
        Call<JsonObject> call = apiService.getUserDetails(userId, authToken, contentType);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call1, Response<JsonObject> response) {
                try {
                    // Only HTTP 200 counts as success; any other status shows the generic message.
                    if (response.code() == 200) {
                        JsonObject jsonObject = response.body();
                        // The "response" flag carries the server-side result; when it is false,
                        // "message" holds the reason. If a key is missing, get returns null and
                        // the call on it throws, which the catch below handles.
                        if (jsonObject.get("response").getAsBoolean()) {
                            JsonObject firstObject = jsonObject.get("data").getAsJsonObject();
                            if (firstObject != null) {
                                // Gson maps the "data" object's fields onto Employee.
                                Employee employee = new GsonBuilder().create().fromJson(firstObject, Employee.class);
                                // The image URL is the fixed base URL followed by the path stored
                                // on the profile.
                                profileImage.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + employee.getProfileImage()));
                                nameText.setText(employee.getFirstName() + " " + employee.getLastName());
                                departmentText.setText(employee.getDepartment());
                                wardText.setText("Circle: " + employee.getCircleId());
                                dobText.setText("DOB: " + AppUtils.formatDate(employee.getDob()));
                                mobileText.setText(employee.getMobileNo());
                                emailText.setText(employee.getPersonalEmailId());
                                alternateEmailText.setText(employee.getEmail() + " (alternate email)");
                                registrationDateText.setText(AppUtils.formatDateTime(employee.getRegistrationDate()));
                                // Gender code 1 shows "Female"; every other value, including 0,
                                // shows "Male".
                                genderText.setText((employee.getGender() == 1) ? "Female" : "Male");
                                attendanceTotalText.setText(String.valueOf(employee.getTotalAttendance()));
                                assignedCountText.setText(String.valueOf(employee.getTotalAssignedComplaints()));
                                // This view receives a formatted date, not a count.
                                lastAttendanceCountText.setText(AppUtils.formatDate(employee.getLastAttendance()));
                                loginCountText.setText(String.valueOf(employee.getLoginCount()));
                            }
                            // Dismissed even when "data" is null, leaving the views unfilled.
                            progressDialog.dismiss();
                        } else {
                            AppUtils.showSnackbar(rootLayout, ViewUserProfileActivity.this, true, "Sorry !",
                                    response.body().get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }
                    } else {
                        AppUtils.showSnackbar(rootLayout, ViewUserProfileActivity.this, true, "Sorry !",
                                "Something went wrong !");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(rootLayout, ViewUserProfileActivity.this, true, "Sorry !",
                            "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call1, Throwable t) {
                // Reached on network or conversion errors; the text comes from
                // AppUtils.getErrorMessage.
                call1.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(rootLayout, ViewUserProfileActivity.this, true, "Alert !",
                        AppUtils.getErrorMessage(t));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_user_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile Details");
        invalidateOptionsMenu();
        rootLayout = findViewById(R.id.coordinatorLayout);
        profileImage = findViewById(R.id.view_profile_image);
        nameText = findViewById(R.id.view_profile_name);
        departmentText = findViewById(R.id.view_department_name);
        wardText = findViewById(R.id.view_ward_name);
        dobText = findViewById(R.id.view_dob);
        genderText = findViewById(R.id.view_gender);
        mobileText = findViewById(R.id.view_mobile_number);
        emailText = findViewById(R.id.view_email_id);
        alternateEmailText = findViewById(R.id.view_email_id_alternate);
        registrationDateText = findViewById(R.id.view_registration_date);
        attendanceTotalText = findViewById(R.id.tv_attendance_total_new);
        assignedCountText = findViewById(R.id.tv_assigned_count_new);
        lastReportPostCountText = findViewById(R.id.view_last_report_post_count);
        lastAttendanceCountText = findViewById(R.id.view_last_attendance_count);
        loginCountText = findViewById(R.id.tv_login_count);
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        // Defaults to 0 when the extra is absent.
        userId = getIntent().getIntExtra("user_id", 0);
        // Called last so that every view the callback touches is already bound.
        loadProfile();
    }

    /**
     * The edit item is hidden first and shown only for the user's own profile; for example,
     * viewing id 42 while logged in as 42 shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        menu.findItem(R.id.edit_profile).setVisible(false);
        if (userId == AppUtils.getUserProfile(this).getUserId()) {
            menu.findItem(R.id.edit_profile).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the update screen without extras and then falls through to the super call.
        if (id == R.id.edit_profile) {
            Intent editProfile = new Intent(this, UpdateUserProfileActivity.class);
            startActivity(editProfile);
        }
        // The action bar Up arrow is routed through onBackPressed so it gets the same exit
        // animation.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
