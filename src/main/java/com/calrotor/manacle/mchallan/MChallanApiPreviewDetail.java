package com.calrotor.manacle.mchallan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One submitted m-Challan, as the server returns it for the "challan_num" extra, under the
 * department the report list passes as "department_name".
 */
public class MChallanApiPreviewDetail extends AppCompatActivity {

    /**
     * The challan's server fields shown, in order, with their labels. Fields the challan does not
     * have (they differ by section) are left out.
     */
    private static final String[][] FIELDS = {
            {"section_or_act_name", "Section / Act"},
            {"challan_date_time", "Challan Date & Time"},
            {"hawker_name", "Hawker"},
            {"offender_mobile_no", "Offender Mobile No."},
            {"offender_relative_name", "Relative Name"},
            {"occupation", "Occupation"},
            {"occupation_business", "Business"},
            {"occupation_address", "Business Address"},
            {"premises_no", "Premises No."},
            {"position_of_obstacle", "Position of Obstacle"},
            {"passage_type", "Passage Type"},
            {"reason_of_obstruction", "Reason of Obstruction"},
            {"impending", "Impending"},
            {"causing_interference", "Causing Interference"},
            {"infraction", "Infraction"},
            {"infraction_action_name", "Action"},
            {"garbage_type", "Garbage Type"},
            {"encroaching_object", "Encroaching Object"},
            {"challan_fine", "Challan Fine"},
            {"challan_amount", "Challan Amount"},
            {"room_no", "Room No."},
            {"hearing_date", "Hearing Date"},
            {"custom_address", "Address"},
            {"geo_address", "Geo Address"},
            {"remarks", "Remarks"},
            {"created_by", "Created By"}
    };

    private CoordinatorLayout coordinatorLayout;
    private SimpleDraweeView challanImageView;
    private TextView challanNoText, departmentText, offenderText, detailsText, noDataText;
    private ProgressDialog progressDialog;
    private String challanNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_api_preview_detail);
        getSupportActionBar().setTitle("m-Challan Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        challanImageView = (SimpleDraweeView) findViewById(R.id.challan_image);
        challanNoText = (TextView) findViewById(R.id.tv_challan_no);
        departmentText = (TextView) findViewById(R.id.tv_department);
        offenderText = (TextView) findViewById(R.id.tv_offender);
        detailsText = (TextView) findViewById(R.id.tv_details);
        noDataText = (TextView) findViewById(R.id.no_data_found_text_view);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        challanNo = getIntent().getStringExtra("challan_num");
        String departmentName = getIntent().getStringExtra("department_name");
        challanNoText.setText("Challan No.: " + (challanNo != null ? challanNo : "N/A"));
        departmentText.setText(Html.fromHtml("<strong>Department: </strong>" + (departmentName != null ? departmentName : "N/A")));

        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
            loadChallan();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
        }
    }

    /**
     * The challan comes back under "data", as one object or as an array whose first element is
     * the challan.
     */
    private void loadChallan() {
        progressDialog.show();
        OfficerApiService apiService = ApiClient.getClient().create(OfficerApiService.class);
        apiService.getMChallanPreviewList("Bearer  " + AppUtils.getAuthToken(this), "application/json",
                AppUtils.getUserProfile(this).getId(), challanNo).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                try {
                    JsonObject body = response.body();
                    if (response.code() == 200 && body != null) {
                        if (body.get("response").getAsBoolean()) {
                            JsonElement data = body.get("data");
                            if (data != null && data.isJsonArray() && data.getAsJsonArray().size() > 0) {
                                data = data.getAsJsonArray().get(0);
                            }
                            if (data != null && data.isJsonObject()) {
                                showChallan(data.getAsJsonObject());
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            AppUtils.showSnackbar(coordinatorLayout, MChallanApiPreviewDetail.this, true, "Sorry !", body.get("message").getAsString().trim());
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, MChallanApiPreviewDetail.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, MChallanApiPreviewDetail.this, true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.showRequestFailure(coordinatorLayout, MChallanApiPreviewDetail.this, progressDialog, call, t);
            }
        });
    }

    private void showChallan(JsonObject challan) {
        noDataText.setVisibility(View.GONE);
        if (!getText(challan, "challan_no").isEmpty()) {
            challanNoText.setText("Challan No.: " + getText(challan, "challan_no"));
        }
        if (!getText(challan, "department_name").isEmpty()) {
            departmentText.setText(Html.fromHtml("<strong>Department: </strong>" + getText(challan, "department_name")));
        }
        String offender = (getText(challan, "offender_salutation") + " " + getText(challan, "offender_name")).trim();
        offenderText.setText(Html.fromHtml("<strong>Offender: </strong>" + (offender.isEmpty() ? "N/A" : offender)));

        StringBuilder details = new StringBuilder();
        for (String[] field : FIELDS) {
            String value = getText(challan, field[0]);
            if (!value.isEmpty()) {
                if (details.length() > 0) {
                    details.append("<br/>");
                }
                details.append("<strong>").append(field[1]).append(": </strong>").append(value);
            }
        }
        detailsText.setText(Html.fromHtml(details.toString()));

        String imageName = getText(challan, "image_name");
        if (!imageName.isEmpty()) {
            challanImageView.setVisibility(View.VISIBLE);
            challanImageView.setImageURI(ApiClient.IMAGE_BASE_URL + imageName);
        }
    }

    /**
     * The field as text, or "" when it is missing, null or not a plain value.
     */
    private String getText(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return "";
        }
        return element.getAsString().trim();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
