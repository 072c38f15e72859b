/*
 * Lists m-Challan reports for the signed-in officer, fetched from the officer API and narrowed by
 * a date range, a status and a section chosen in a filter dialog. onCreate sets a default
 * seven-day window, starts the report and section requests, then builds the dialog, which stays
 * hidden until the filter menu item shows it. The fields fromDate, toDate, statusFilter and
 * selectedSectionId are shared state: the dialog's controls write them, and loadReports reads them
 * on each request. Responses arrive asynchronously in Retrofit callbacks, which fill the lists and
 * rebind the adapters. Tapping a report opens its detail screen, keyed by challan number and
 * department.
 */
package com.calrotor.manacle.mchallan;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.MyChallanAdapter;
import com.calrotor.manacle.model.ChallanModel;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.model.Topic;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;
import com.calrotor.manacle.utils.MultiSelectSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MChallanReports extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Built in onCreate before any date is formatted. Every date string in this class passes
     * through it, so dates are compared and sent as yyyy-MM-dd.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Set only when a picked date passes the range check. The request itself uses fromDate and
     * toDate, which submit derives from the view text.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Section id sent with each report request. 0 matches the "All Sections" entry that
     * loadSections puts first, and it is also the value the reset restores.
     */
    private int selectedSectionId;


    /**
     * Hold the picked range. Each picker opens on its calendar's day and writes the chosen day
     * into that calendar before the check runs.
     */
    private Calendar startCalendar, endCalendar;
    /**
     * The range sent to the API. It defaults to six days ago through today.
     */
    private String fromDate, toDate;
    private int sectionId;
    private Dialog filterDialog;
    private Spinner sectionSpinner;
    /**
     * Spinner positions index this list directly in onItemSelected.
     */
    ArrayList<Topic> sections;

    private TextView startDateView, endDateView;

    RadioRealButton openButton, closedButton, allButton;
    private ButtonView submitButton, cancelButton;

    private TextView statusNameView, headingView;
    private LinearLayout statusSpinnerLayout;
    private MultiSelectSpinner statusSpinner;
    private RadioRealButtonGroup statusGroup;
    /**
     * Status code sent with the request. The status buttons set it to the clicked button's
     * position, and 2 is both the starting value and the reset value.
     */
    private int statusFilter = 2;
    /**
     * fromDate and toDate use this pattern when sent to the API. Display text is converted back to
     * it with AppUtils.toDbDate.
     */
    private String datePattern = "yyyy-MM-dd";

    CoordinatorLayout coordinator;
    ListView reportList;
    ArrayList<ChallanModel> reports;
    ArrayList<Magistrate> magistrates;
    OfficerApiService apiService;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    MyChallanAdapter reportsAdapter;
    /**
     * officerId is read from the stored user profile in onCreate and sent as a string.
     */
    int pageIndex = 0, officerId;
    /**
     * Created in onCreate before loadReports, which shows it at once. Every outcome of the report
     * request dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * startCalendar already holds the picked day before this runs. If the check fails, startDate
     * and the view stay unchanged, and the caller puts startCalendar back. Returns whether the
     * start date was taken.
     */
    private boolean setStartDate() {
        // Both sides are formatted with dateFormat, so AppUtils.isDateBefore compares two
        // yyyy-MM-dd strings. The view then shows the AppUtils.formatDate display form.
        if (AppUtils.isDateBefore(dateFormat.format(startCalendar.getTime()), dateFormat.format(endCalendar.getTime()))) {
            startDate = dateFormat.format(startCalendar.getTime());
            startDateView.setText(AppUtils.formatDate(startDate));
            return true;
        } else {
            Toast.makeText(this, "Please Select Start Date Less Than End Date !", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Mirrors setStartDate with the operands swapped and the result negated. The end is rejected
     * only when it falls before the start. Returns whether the end date was taken.
     */
    private boolean setEndDate() {
        if (!AppUtils.isDateBefore(dateFormat.format(endCalendar.getTime()), dateFormat.format(startCalendar.getTime()))) {
            endDate = dateFormat.format(endCalendar.getTime());
            endDateView.setText(AppUtils.formatDate(endDate));
            return true;
        } else {
            Toast.makeText(this, "Please Select End Date Greater Than Start Date !", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Starts an asynchronous request with the current filters. Fresh report and magistrate lists
     * are created before the call, and the callback fills them.
     */
    private void loadReports() {

        reports = new ArrayList<>();
        reports.clear();
        magistrates = new ArrayList<>();
        magistrates.clear();
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Sends the officer id as text, a page value of 0, the date range, the status code and the
        // section id. The call returns at once, and the result arrives in the callback.
        apiService.getMChallanList("Bearer  " + AppUtils.getAuthToken(this),
                "application/json", String.valueOf(officerId), 0, fromDate, toDate,
                statusFilter, selectedSectionId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                final String ERROR_MSG = "No Data Found !";
                try {
                    int status = response.code();
                    Log.i("NDMC_Officer", "code:" + status);
                    if (status == 200) {
                        if (response.body() != null) {
                            JsonObject object = response.body();

                            // A false response flag is handled like an empty result: the list is
                            // hidden and the no-data toast is shown.
                            if (object.get("response").getAsBoolean()) {
                                //save module_id
                                prefsEditor.putInt("module_id", response.body().get("module_id").getAsInt());
                                prefsEditor.apply();

                                // Gson maps each element of data and of magistrate_details onto
                                // its model and appends it in order. An empty array leaves its
                                // list empty.
                                JsonArray dataArray = object.getAsJsonArray("data");
                                if (dataArray.size() > 0) {
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        ChallanModel report = new GsonBuilder().create().fromJson(dataArray.get(i), ChallanModel.class);
                                        reports.add(report);
                                    }
                                }

                                JsonArray magistrateArray = object.getAsJsonArray("magistrate_details");
                                if (magistrateArray.size() > 0) {
                                    for (int i = 0; i < magistrateArray.size(); i++) {

                                        Magistrate magistrate = new GsonBuilder().create().fromJson(magistrateArray.get(i), Magistrate.class);
                                        magistrates.add(magistrate);
                                    }
                                }
                                progressDialog.dismiss();
                                reportList.setVisibility(View.VISIBLE);

                            } else {
                                reportList.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                AppUtils.showToast(MChallanReports.this, ERROR_MSG, 2);
                            }
                        } else {
                            reportList.setVisibility(View.GONE);
                            progressDialog.dismiss();
                            AppUtils.showToast(MChallanReports.this, ERROR_MSG, 2);
                        }
                    } else {
                        reportList.setVisibility(View.GONE);
                        AppUtils.showToast(MChallanReports.this, ERROR_MSG, 2);
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    reportList.setVisibility(View.GONE);
                    AppUtils.showSnackbar(coordinator, MChallanReports.this, true, "Alert !", "Something went wrong !");
                }
                // Runs after every onResponse outcome, so the adapter is always rebound, to empty
                // lists when nothing was loaded.
                Log.v("list_data", reports.toString());
                reportsAdapter = new MyChallanAdapter(MChallanReports.this, coordinator, reports, magistrates, "NA");
                reportList.setAdapter(reportsAdapter);
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                reportList.setVisibility(View.GONE);
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinator, MChallanReports.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinator, MChallanReports.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });

    }

    /**
     * Fetches the sections for the filter spinner. The spinner is filled only when the server
     * returns at least one section.
     */
    private void loadSections() {

        sections = new ArrayList<>();
        sections.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        apiService.getSectionActList(sectionId, "Bearer  " + AppUtils.getAuthToken(this),
                "application/json").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject object = response.body();

                        if (object.get("response").getAsBoolean()) {
                            JsonArray dataArray = object.get("data").getAsJsonArray();
                            int size = dataArray.size();
                            if (size > 0) {
                                // A synthetic entry with id 0 goes first, so spinner position 0
                                // selects every section. The server's sections follow from
                                // position 1 up.
                                Topic topic_ = new Topic();
                                topic_.setId(0);
                                topic_.setName("All Sections");
                                sections.add(topic_);
                                for (int i = 0; i < dataArray.size(); i++) {
                                    Topic topic = new GsonBuilder().create().fromJson(dataArray.get(i), Topic.class);
                                    sections.add(topic);
                                }

                                // The spinner shows names only. Position i in this list and
                                // position i in sections refer to the same entry.
                                List<String> spinnerArray = new ArrayList<>();
                                for (int i = 0; i < sections.size(); i++)
                                    spinnerArray.add(sections.get(i).getName());
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MChallanReports.this,
                                        android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, spinnerArray);
                                sectionSpinner.setAdapter(spinnerArrayAdapter);
                                // The listener is set after the adapter so that onItemSelected
                                // maps positions through the list just built.
                                sectionSpinner.setOnItemSelectedListener(MChallanReports.this);
                            }
                        } else {
                            // A false flag shows the server's own message text, trimmed.
                            AppUtils.showSnackbar(coordinator, MChallanReports.this, true,
                                    "Sorry !", response.body().get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }
                    } else {
                        // Any code other than 200 is reported as an expired session.
                        AppUtils.showSnackbar(coordinator, MChallanReports.this, true,
                                "Sorry !", "Your session has been expired,\nPlease login again !");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !"))
                    AppUtils.showSnackbar(coordinator, MChallanReports.this, true,
                            "Info !", "Please check your internet !");
                else
                    AppUtils.showSnackbar(coordinator, MChallanReports.this, true,
                            "Sorry !", "Something went wrong !");

            }
        });
    }

    /**
     * Builds the filter dialog and wires its controls to the shared filter fields without showing
     * it; the filter menu item shows it later. It must run before that item is tapped, because
     * this is where filterDialog is created.
     */
    public void showFilterDialog() {
        /* Popup dialog*/
        filterDialog = new Dialog(this, R.style.DialogLightSlideAnim);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.dialog_list);
        filterDialog.setCancelable(true);

        statusSpinner = (MultiSelectSpinner) filterDialog.findViewById(R.id.complaint_status_data);
        startDateView = (TextView) filterDialog.findViewById(R.id.complaint_start_date);
        endDateView = (TextView) filterDialog.findViewById(R.id.complaint_end_date);

        closedButton = (RadioRealButton) filterDialog.findViewById(R.id.rbtn_closed);
        allButton = (RadioRealButton) filterDialog.findViewById(R.id.rbtn_all);
        allButton.setVisibility(View.VISIBLE);
        allButton.setText("All");
        sectionSpinner = (Spinner) filterDialog.findViewById(R.id.sp_select_challan);


        statusNameView = (TextView) filterDialog.findViewById(R.id.tv_status_name);
        statusSpinnerLayout = (LinearLayout) filterDialog.findViewById(R.id.status_spinner_layout);
        statusSpinnerLayout.setVisibility(View.VISIBLE);
        statusNameView.setText("Status: ");
        closedButton.setText("Closed");
        openButton = (RadioRealButton) filterDialog.findViewById(R.id.rbtn_open);
        openButton.setText("Open");
        cancelButton = (ButtonView) filterDialog.findViewById(R.id.cancel_button);

        RelativeLayout complaintLayout = (RelativeLayout) filterDialog.findViewById(R.id.rlComplaint);
        LinearLayout radioButtonLayout = (LinearLayout) filterDialog.findViewById(R.id.llRadioButton);
        statusGroup = (RadioRealButtonGroup) filterDialog.findViewById(R.id.rg_hawker_Authorization);

        // Not focusable, so a tap opens the date picker instead of a keyboard.
        startDateView.setFocusable(false);
        endDateView.setFocusable(false);
        submitButton = (ButtonView) filterDialog.findViewById(R.id.submit_button);
        headingView = (TextView) filterDialog.findViewById(R.id.tvComplaintHeading);

        // Prefilled with the default range, so submitting right away sends the seven-day window.
        startDateView.setText(AppUtils.formatDate(fromDate));
        endDateView.setText(AppUtils.formatDate(toDate));

        // Hides the complaint-specific parts of the dialog layout and shows the status buttons.
        complaintLayout.setVisibility(View.GONE);
        radioButtonLayout.setVisibility(View.VISIBLE);
        headingView.setVisibility(View.GONE);
        filterDialog.findViewById(R.id.close_dialog_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*Set default filter */

                startCalendar = Calendar.getInstance();
                endCalendar = Calendar.getInstance();
                // Resets to today minus six days through today, a seven-day window counting today.
                startCalendar.add(Calendar.DATE, -6);
                Date sevenDayBack = startCalendar.getTime();
                fromDate = dateFormat.format(sevenDayBack);
                fromDate = dateFormat.format(startCalendar.getTime());
                toDate = dateFormat.format(endCalendar.getTime());
                // Resets status and section to their starting values, blanks both date views and
                // clears the status buttons, then reloads at once with the default window.
                statusFilter = 2;
                selectedSectionId = 0;
                // With both views blank, a later submit is refused until both dates are picked
                // again.
                startDateView.setText("");
                endDateView.setText("");
                statusGroup.deselect();
                loadReports();
                filterDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both date views must hold text. Their display text is converted back to
                // yyyy-MM-dd with AppUtils.toDbDate. The dialog closes in either branch.
                if (!startDateView.getText().toString().isEmpty() && !endDateView.getText().toString().isEmpty()) {
                    fromDate = AppUtils.toDbDate(startDateView.getText().toString());
                    toDate = AppUtils.toDbDate(endDateView.getText().toString());
                    loadReports();
                    filterDialog.dismiss();
                } else {
                    filterDialog.dismiss();
                    AppUtils.showToast(MChallanReports.this, "Please Select Start Date and End Date!", 0);
                }
            }
        });

        statusGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                // Stores the clicked button's index as the status code for the next load.
                statusFilter = position;
            }
        });

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(MChallanReports.this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The previous time is saved so a rejected day can be undone. The calendar
                        // is changed first because setStartDate reads it, then restored if the
                        // check fails.
                        long previous = startCalendar.getTimeInMillis();
                        startCalendar.set(Calendar.YEAR, year);
                        startCalendar.set(Calendar.MONTH, monthOfYear);
                        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (!setStartDate()) {
                            startCalendar.setTimeInMillis(previous);
                        }
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                // Days after today cannot be picked. The end picker has the same limit.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(MChallanReports.this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same rollback as the start picker, with setEndDate checking the new end
                        // against startCalendar.
                        long previous = endCalendar.getTimeInMillis();
                        endCalendar.set(Calendar.YEAR, year);
                        endCalendar.set(Calendar.MONTH, monthOfYear);
                        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (!setEndDate()) {
                            endCalendar.setTimeInMillis(previous);
                        }
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the slide animation then replaces the default exit
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_divider_list_view);

        // Action bar with up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("m-Challan Reports");

        coordinator = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        findViewById(R.id.tv_count).setVisibility(View.GONE);

        reportList = (ListView) findViewById(R.id.list_view);

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        // The editor is kept in a field so the report callback can store module_id.
        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        officerId = AppUtils.getUserProfile(this).getId();

        // Must come before the calendar formatting below and before any load.
        dateFormat = new SimpleDateFormat(datePattern, Locale.US);

        // Default window: the end is today and the start is today minus six days. On day 10 of a
        // month the range runs from day 4 to day 10, seven days counting both ends.
        endCalendar = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DATE, -6);
        Date sevenDayBack = startCalendar.getTime();
        fromDate = dateFormat.format(sevenDayBack);
        fromDate = dateFormat.format(startCalendar.getTime());
        toDate = dateFormat.format(endCalendar.getTime());

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));

        // Order matters here: progressDialog already exists when loadReports shows it, and
        // showFilterDialog builds the dialog the filter item shows later. The two requests run at
        // the same time.
        loadReports();
        loadSections();
        showFilterDialog();

        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                Intent previewIntent = new Intent(MChallanReports.this, MChallanApiPreviewDetail.class);
                // Row position i indexes the reports list. The challan number and department name
                // go to the detail screen as extras.
                previewIntent.putExtra("challan_num", reports.get(i).getChallanNo());
                previewIntent.putExtra("department_name", reports.get(i).getDepartmentName());
                startActivity(previewIntent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Both the search item and the filter item are made visible.
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_filter).setVisible(true);
        MenuItem item = menu.findItem(R.id.action_search);

        // Get the search manager
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (item != null) {
            final SearchView searchView = (SearchView) item.getActionView();

            if (searchView != null && searchManager != null) {

                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setQueryHint("Search here...");
                // To clear the text in SearchView
                ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.setQuery("", false);
                    }
                });

                // Both listeners return false, leaving each event to the SearchView's default
                // handling. This screen does no filtering of its own.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        return false;
                    }
                });

            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only the section spinner is handled. The id of the section at that position becomes the
        // filter for the next load; it does not trigger a reload.
        switch (parent.getId()) {
            case R.id.sp_select_challan:
                selectedSectionId = sections.get(position).getId();
                break;
            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen with the slide animation, and filter shows the dialog built in
        // onCreate. Other ids go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                break;
            case R.id.action_filter:
                filterDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
