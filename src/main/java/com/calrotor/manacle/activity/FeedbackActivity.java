package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The officer writes feedback about the app and sends it to the server. Opened from the home
 * drawer.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The officer app's app_type, as the app sends it to the notification and module endpoints.
     */
    private static final String APP_TYPE = "1";

    private CoordinatorLayout coordinatorLayout;
    private EditText feedbackEditText;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setTitle("Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        feedbackEditText = (EditText) findViewById(R.id.et_feedback);
        Button submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_button) {
            String feedback = feedbackEditText.getText().toString().trim();
            if (feedback.isEmpty()) {
                AppUtils.showToast(this, "Feedback Field Should not be Blank !", Toast.LENGTH_SHORT);
            } else {
                int networkStatus = NetworkUtils.getConnectivityStatus(this);
                if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    AppUtils.hideKeyboard(this);
                    sendFeedback(feedback);
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
                }
            }
        }
    }

    /**
     * Sends the text with an empty attachment part, so the form always has the same fields.
     */
    private void sendFeedback(String feedback) {
        progressDialog.show();
        UserProfile userProfile = AppUtils.getUserProfile(this);
        MediaType formData = MediaType.parse("multipart/form-data");
        MultipartBody.Part attachment = MultipartBody.Part.createFormData("image_source", "");

        OfficerApiService apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.addFeedback(attachment,
                RequestBody.create(formData, String.valueOf(userProfile.getId())),
                RequestBody.create(formData, APP_TYPE),
                RequestBody.create(formData, feedback),
                RequestBody.create(formData, AppUtils.generateUniqueId(userProfile.getId())),
                "Bearer  " + AppUtils.getAuthToken(this), "application/json");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                try {
                    JsonObject body = response.body();
                    if (response.code() == 200 && body != null) {
                        if (body.get("response").getAsBoolean()) {
                            feedbackEditText.setText("");
                            AppUtils.showToast(FeedbackActivity.this, body.has("message")
                                    ? body.get("message").getAsString().trim() : "Feedback sent successfully !", Toast.LENGTH_LONG);
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, FeedbackActivity.this, true, "Sorry !", body.get("message").getAsString().trim());
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, FeedbackActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, FeedbackActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.showRequestFailure(coordinatorLayout, FeedbackActivity.this, progressDialog, call, t);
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
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
