/*
 * Lists inspections for the signed-in officer, filtered by one day and one status chosen from a
 * spinner. The status list comes from the launching intent and fills the spinner; the date picker
 * writes the year, month and day fields and the header text. fetchInspections reads the date back
 * from that text and sends it with selectedStatusId. Fetching runs on every resume while a
 * connection exists and after each date pick, and the activity listens for connectivity changes
 * only between onResume and onPause.
 */
package com.calrotor.manacle.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.HawkerAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.HawkerModel;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InspectionsSummaryActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, NetworkUtils.ConnectivityListener {

    /**
     * Static so it outlives the instance, and cleared in onDestroy only while it still refers to
     * this activity's layout.
     */
    public static CoordinatorLayout coordinatorLayout;
    /**
     * Zero-based month, as Calendar and DatePicker use it. These three fields seed the picker and
     * build the header text.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    TextView dateText;
    ImageView dateIcon;
    Spinner statisticsSpinner;
    ListView listView;
    HawkerAdapter adapter;
    UserProfile session;

    ArrayList<ComplaintStatus> statusList = new ArrayList<>();
    ArrayList<HawkerModel> inspections = new ArrayList<>();

    OfficerApiService apiService;
    /**
     * Stays 0 if the intent's status list is empty, since it is only set when at least one status
     * exists.
     */
    int selectedStatusId;

    @Override
    public void onConnectivityChanged(int status) {
        // Called by the application's event listener, which onResume registers and onPause clears.
        AppUtils.showConnectivityStatus(coordinatorLayout, InspectionsSummaryActivity.this, status);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_date:
                // Goes through the Activity managed-dialog path, and the id must match the case in
                // onCreateDialog.
                showDialog(1111);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_summary);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Inspection Summary");

        // Must be read before initViews, which builds the spinner titles from it.
        statusList = (ArrayList<ComplaintStatus>) getIntent().getSerializableExtra("statusList");
        session = AppUtils.getUserProfile(this);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        initViews();
    }


    void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        dateText = (TextView) findViewById(R.id.tv_date_inspection);
        dateIcon = (ImageView) findViewById(R.id.iv_date);
        statisticsSpinner = (Spinner) findViewById(R.id.statistics_spinner);
        listView = (ListView) findViewById(R.id.list_view);
        // The month is shifted to one-based and no part is zero-padded. For example, month index 0
        // and day 5 append "-1-5" after the year. The leading space is removed again by trim when
        // the date is read for a request.
        dateText.setText(" " + AppUtils.formatDate(String.valueOf(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(dayOfMonth))));

        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < statusList.size(); i++) {
            titles.add(statusList.get(i).getName());
        }

        ArrayAdapter<CharSequence> titlesAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, titles);
        statisticsSpinner.setAdapter(titlesAdapter);
        // The spinner starts on the first entry, so the filter starts with that status's id.
        if (!statusList.isEmpty()) {
            selectedStatusId = statusList.get(0).getId();
        }
        statisticsSpinner.setOnItemSelectedListener(this);

        dateIcon.setOnClickListener(this);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                              int selectedDayOfMonth) {

            year = selectedYear;
            month = selectedMonth;
            dayOfMonth = selectedDayOfMonth;

            // The text is set before fetching because fetchInspections takes its date from this
            // text, not from the fields.
            dateText.setText(" " + AppUtils.formatDate(String.valueOf(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(dayOfMonth))));
            fetchInspections();
        }
    };

    public void fetchInspections() {
        // Clearing first keeps results from an earlier fetch from mixing with this one.
        inspections.clear();
        String date = AppUtils.toDbDate(dateText.getText().toString().trim());
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.getInspectionsSummary(session.getId(), date, selectedStatusId, "Bearer  " + AppUtils.getAuthToken(this),
                "application/json");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                int status = response.code();
                Log.i("CityOfficer", "code:" + status);

                if (status == 200) {
                    JsonObject object = response.body();
                    Boolean isSuccessful = object.get("response").getAsBoolean();
                    // When the flag is false or the data array is empty, populateList is not
                    // called and the list view keeps its current adapter.
                    if (isSuccessful) {
                        JsonArray jsonArray = object.get("data").getAsJsonArray();
                        if (jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {

                                // A new Gson instance is built for each element.
                                HawkerModel inspection = new GsonBuilder().create().fromJson(jsonArray.get(i),HawkerModel.class);
                                inspections.add(inspection);

                            }
                            populateList();
                        }

                    }
                } else {
                    // Any status other than 200 is reported to the user as an expired session.
                    AppUtils.showSnackbar(coordinatorLayout, InspectionsSummaryActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, InspectionsSummaryActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    public void populateList() {
        // A new adapter over the shared inspections list is built on each successful fetch,
        // together with the statuses and the officer id.
        adapter = new HawkerAdapter(inspections, statusList, this, session.getId());
        listView.setAdapter(adapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1111:

                // The picker is seeded from the stored fields, which onDateSet keeps up to date.
                return new DatePickerDialog(this,R.style.DialogSlideAnim, dateSetListener, year, month,
                        dayOfMonth);
        }
        return null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (((Spinner) parent).getId()) {
            case R.id.statistics_spinner:
                // Only records the chosen status; the list reloads on the next date pick or
                // resume, not on this selection.
                selectedStatusId = statusList.get(position).getId();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering stops connectivity callbacks while the screen is not in the foreground.
        MyApplication.getInstance().setEventListener(null);
    }

    @Override
    protected void onDestroy() {
        // Another instance may already have stored its own layout in the static field, so it is
        // cleared only when it still holds this activity's view.
        if (coordinatorLayout == findViewById(R.id.coordinatorLayout)) {
            coordinatorLayout = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the connectivity check so that later changes are reported too.
        // Each resume refetches with the current date and status.
        MyApplication.getInstance().setEventListener(this);
        int status = NetworkUtils.getConnectivityStatus(InspectionsSummaryActivity.this);
        if (status != AppConstants.TYPE_NOT_CONNECTED) {
            fetchInspections();

        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, InspectionsSummaryActivity.this, status);
        }
    }
}
