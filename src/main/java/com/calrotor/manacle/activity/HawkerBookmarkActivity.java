/*
 * Lists the signed-in officer's bookmarked hawker inspections for a date range and lets the user
 * narrow that range through a filter dialog. onCreate sets a default range of the last seven days.
 * initViews then fetches the list if the device is connected, and initFilterDialog builds the
 * dialog whose labels hold the chosen dates. loadBookmarks sends the range to the officer API,
 * keeps only entries flagged as bookmarked and binds them to the list; tapping a row opens its
 * detail screen. The date pickers check each choice against the other end of the range and roll
 * the calendar back when the choice is rejected.
 */
package com.calrotor.manacle.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.InspectionAdapter3;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.HawkerSummary;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;
import com.calrotor.manacle.utils.MultiSelectSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HawkerBookmarkActivity extends AppCompatActivity implements View.OnClickListener, NetworkUtils.ConnectivityListener {


    FloatingActionButton floatingButton;

    private TextView countView, noDataView;
    private ListView listView;
    private CoordinatorLayout coordinatorLayout;


    InspectionAdapter3 adapter;
    OfficerApiService apiService;
    /**
     * Set only when a non-empty data array arrives. Row taps index into it, so it must match the
     * adapter's list.
     */
    private ArrayList<HawkerSummary> bookmarks;

    /**
     * startDate and endDate are the yyyy-MM-dd strings sent with each request. The submit button
     * rewrites them from the dialog labels.
     */
    private String pageType, startDate, endDate;
    private ProgressDialog progressDialog;
    private Dialog filterDialog;
    private int userId;


    /**
     * Sent unchanged on every request; nothing in this class assigns it after its declaration.
     */
    private int filterType = 0;


    private String datePattern = "yyyy-MM-dd";
    /**
     * Hold the last date each picker accepted. The request itself uses startDate and endDate, not
     * these.
     */
    private String selectedStartDate = "", selectedEndDate = "";

    /**
     * Back the two pickers. Each calendar is rolled back when a choice is rejected, so it stays in
     * step with its label.
     */
    private Calendar endCalendar, startCalendar;
    private SimpleDateFormat dateFormat;

    private TextView startDateView, endDateView, headingView;

    private MultiSelectSpinner statusSpinner;
    private ButtonView submitButton, cancelButton;


    /**
     * Each call builds a fresh local list, so a failed or refused load leaves the previous
     * bookmarks field in place.
     */
    private void loadBookmarks() {

        final ArrayList<HawkerSummary> loaded = new ArrayList<>();
        // Shown here and dismissed in every branch of both callbacks.
        progressDialog.show();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.getHawkerInspectionListWithBookmark("Bearer  " + AppUtils.getAuthToken(this), "application/json", userId, startDate, endDate, filterType, 1);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject jsonObject = response.body();
                    // The body is read before the status check. A reply other than 200 goes to the
                    // generic error branch.
                    if (response.code() == 200) {


                        if (jsonObject.get("response").getAsBoolean()) {
                            // The reply's module_id is stored as a preference before the entries
                            // are parsed, so it is saved even when the data array is empty.
                            AppUtils.savePreference(HawkerBookmarkActivity.this,
                                    "module_id", response.body().get("module_id").getAsInt());
                            JsonArray tempArray = jsonObject.get("data").getAsJsonArray();
                            if (tempArray.size() > 0) {
                                for (int i = 0; i < tempArray.size(); i++) {
                                    HawkerSummary inspection = new GsonBuilder().create().fromJson(tempArray.get(i), HawkerSummary.class);
                                    // Only entries whose bookmark flag is 1 are kept. For example,
                                    // a reply of five entries with two flagged shows two rows.
                                    if (inspection.getIsBookmark() == 1) {
                                        loaded.add(inspection);
                                    }
                                }
                                // The adapter is rebuilt over the new list rather than updated,
                                // with pageType passed through from the intent.
                                bookmarks = loaded;
                                adapter = new InspectionAdapter3(coordinatorLayout,
                                        bookmarks, HawkerBookmarkActivity.this, pageType);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listView.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                listView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, HawkerBookmarkActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                            listView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, HawkerBookmarkActivity.this, true, "Sorry !", "Something went wrong !");
                        listView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, HawkerBookmarkActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                String alertMessage = AppUtils.getErrorMessage(t);
                // Only the exact lost-connectivity text gets the Info title. Anything else shows
                // the generic error.
                if (alertMessage.equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, HawkerBookmarkActivity.this, true, "Info !", alertMessage);
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, HawkerBookmarkActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    @Override
    public void onConnectivityChanged(int state) {

    }

    /**
     * The label and selectedStartDate change only when start-to-end passes isDateBefore.
     * Otherwise only a toast is shown. Returns whether the start date was taken.
     */
    private boolean onStartDateChanged() {
        // Both dates are compared as yyyy-MM-dd strings, so the time of day held by the calendars
        // plays no part.
        if (AppUtils.isDateBefore(dateFormat.format(startCalendar.getTime()), dateFormat.format(endCalendar.getTime()))) {
            selectedStartDate = dateFormat.format(startCalendar.getTime());
            startDateView.setText(AppUtils.formatDate(selectedStartDate));
            return true;
        } else {
            Toast.makeText(this, "Please Select Start Date Less Than End Date !", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * The check runs with the end date first and is negated. The end label updates only when
     * end-then-start fails isDateBefore. Returns whether the end date was taken.
     */
    private boolean onEndDateChanged() {
        if (!AppUtils.isDateBefore(dateFormat.format(endCalendar.getTime()), dateFormat.format(startCalendar.getTime()))) {
            selectedEndDate = dateFormat.format(endCalendar.getTime());
            endDateView.setText(AppUtils.formatDate(selectedEndDate));
            return true;
        } else {
            Toast.makeText(this, "Please Select End Date Greater Than Start Date !", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Must run after dateFormat, the date range, progressDialog and userId are set in onCreate,
     * because it may start a load at once.
     */
    public void initViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        countView = (TextView) findViewById(R.id.tv_count);
        listView = (ListView) findViewById(R.id.list_view);
        noDataView = (TextView) findViewById(R.id.no_data_found_text_view);
        floatingButton = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button and the count view are hidden on this screen.
        floatingButton.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);

        // An optional success_message extra from the caller is shown as a success snackbar when
        // the screen opens.
        if (getIntent().getStringExtra("success_message") != null) {
            AppUtils.showSnackbar(coordinatorLayout, this, false, "Success !", getIntent().getStringExtra("success_message"));
        }

        floatingButton.setOnClickListener(this);
        // Registers this activity as the application's connectivity listener.
        MyApplication.getInstance().setEventListener(this);
        int connectivityStatus = NetworkUtils.getConnectivityStatus(this);
        // Loads only when some connection is reported at start. Otherwise the connectivity status
        // is shown, and the list stays unloaded until a filter is submitted.
        if (connectivityStatus != AppConstants.TYPE_NOT_CONNECTED) {
            loadBookmarks();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, connectivityStatus);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped entry's inspection and hawker ids. The position indexes
                // bookmarks, the same list the adapter was built from.
                Intent intent = new Intent(HawkerBookmarkActivity.this, HawkerDetailActivity.class);
                intent.putExtra("inspection_id", bookmarks.get(position).getInspectionId());
                intent.putExtra("hawker_id", bookmarks.get(position).getHawkerId());
                startActivity(intent);
            }
        });


    }

    /**
     * Builds the dialog once and keeps it for later showings from the filter menu item. It needs
     * startDate, endDate, the calendars and dateFormat to be set already.
     */
    public void initFilterDialog() {

        filterDialog = new Dialog(this, R.style.DialogSlideAnim);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the shared dialog_list layout, with its complaint section and heading hidden and
        // the radio row shown.
        filterDialog.setContentView(R.layout.dialog_list);
        filterDialog.setCancelable(true);
        statusSpinner = (MultiSelectSpinner) filterDialog.findViewById(R.id.complaint_status_data);
        startDateView = (TextView) filterDialog.findViewById(R.id.complaint_start_date);
        endDateView = (TextView) filterDialog.findViewById(R.id.complaint_end_date);
        cancelButton = (ButtonView) filterDialog.findViewById(R.id.cancel_button);
        RelativeLayout rlComplaint = (RelativeLayout) filterDialog.findViewById(R.id.rlComplaint);

        LinearLayout llRadioButton = (LinearLayout) filterDialog.findViewById(R.id.llRadioButton);

        RadioRealButtonGroup rgHawkerAuthorization = (RadioRealButtonGroup) filterDialog.findViewById(R.id.rg_hawker_Authorization);

        // The labels are not focusable, so a tap runs the click listener that opens a picker
        // instead of editing text.
        startDateView.setFocusable(false);
        endDateView.setFocusable(false);
        startDateView.setText(AppUtils.formatDate(startDate));
        endDateView.setText(AppUtils.formatDate(endDate));


        submitButton = (ButtonView) filterDialog.findViewById(R.id.submit_button);
        headingView = (TextView) filterDialog.findViewById(R.id.tvComplaintHeading);

        rlComplaint.setVisibility(View.GONE);
        llRadioButton.setVisibility(View.VISIBLE);

        headingView.setVisibility(View.GONE);
        filterDialog.findViewById(R.id.close_dialog_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels are the source of the range. Their display text is converted back to
                // database format, then the list reloads with the new range.
                startDate = AppUtils.toDbDate(startDateView.getText().toString());
                endDate = AppUtils.toDbDate(endDateView.getText().toString());

                loadBookmarks();
                filterDialog.dismiss();

            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the calendar's current value, so it shows the last accepted
                // choice.
                DatePickerDialog datePickerDialog = new DatePickerDialog(HawkerBookmarkActivity.this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The previous time is kept so that a rejected choice restores the
                        // calendar exactly.
                        long previous = startCalendar.getTimeInMillis();
                        startCalendar.set(Calendar.YEAR, year);
                        startCalendar.set(Calendar.MONTH, month);
                        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (!onStartDateChanged()) {
                            startCalendar.setTimeInMillis(previous);
                        }
                    }
                }, startCalendar
                        .get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH));
                // Future dates can't be picked for the start date.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(HawkerBookmarkActivity.this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Same roll-back as the start picker, with the check done by
                        // onEndDateChanged.
                        long previous = endCalendar.getTimeInMillis();
                        endCalendar.set(Calendar.YEAR, year);
                        endCalendar.set(Calendar.MONTH, month);
                        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (!onEndDateChanged()) {
                            endCalendar.setTimeInMillis(previous);
                        }
                    }
                }, endCalendar
                        .get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH));
                // Future dates can't be picked for the end date either.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide transition when leaving through Back.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hawker_inspection_list);

        getSupportActionBar().setTitle("Bookmark(s)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(HawkerBookmarkActivity.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        // Defaults to simple_list when the caller gives no page_type. The value is only passed on
        // to the adapter.
        pageType = getIntent().getStringExtra("page_type") != null ? getIntent().getStringExtra("page_type") : "simple_list";

        dateFormat = new SimpleDateFormat(datePattern, Locale.US);

        // The end is today and the start is six days earlier, an inclusive seven-day range. For
        // example, on the 10th of a month the range starts on the 4th.
        endCalendar = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DAY_OF_MONTH, -6);
        Date date = startCalendar.getTime();
        startDate = dateFormat.format(date);
        startDate = dateFormat.format(startCalendar.getTime());
        endDate = dateFormat.format(endCalendar.getTime());

        userId = AppUtils.getUserProfile(this).getUserId();
        // initViews may load straight away and initFilterDialog formats the dates, so both follow
        // the date setup.
        initViews();
        initFilterDialog();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The filter item opens the filter dialog; there is no search here.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes with the slide transition directly rather than going through
                // onBackPressed.
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                break;
            // Shows the dialog built in initFilterDialog, which keeps the dates last accepted.
            case R.id.action_filter:
                filterDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
