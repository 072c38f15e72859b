/*
 * Shows one officer's hawker inspections for a date range, fetched from the server, and offers a
 * filter dialog to change that range and an authorization filter. onCreate sets the default range
 * (six days back through today), the user id and the progress dialog. initViews then starts the
 * first load, and initFilterDialog builds the dialog. loadInspections sends fromDate, toDate,
 * userId and authorizationFilter through OfficerApiService and rebuilds the list and its
 * InspectionAdapter4 from the reply. The date pickers move startCalendar and endCalendar,
 * applyStartDate and applyEndDate keep the start before the end, and the submit button turns the
 * shown dates into fromDate and toDate before reloading.
 */
package com.calrotor.manacle.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.InspectionAdapter4;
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

public class HawkerInspectionListActivity extends AppCompatActivity implements View.OnClickListener, NetworkUtils.ConnectivityListener {

    //Dialog
    private Dialog filterDialog;
    /**
     * Sent unchanged as the last request argument. It stays 0 until a radio button is clicked;
     * after that, position 0 sets it to 2 and position 1 sets it to 1, and nothing here resets it.
     */
    private int authorizationFilter=0;

    //Search Filter
    private String fromDate;
    /**
     * fromDate and toDate are the yyyy-MM-dd bounds sent with each request. onCreate sets both,
     * applyEndDate also writes toDate, and the submit button overwrites both from the dialog's
     * text.
     */
    private String toDate;
    /**
     * Written by applyStartDate when a start is accepted, but the request reads fromDate, which
     * changes only on submit.
     */
    private String pickedStartDate = "";
    /**
     * One pattern for every format call, so the strings given to AppUtils.isDateBefore and to the
     * server share the same shape.
     */
    private String datePattern = "yyyy-MM-dd";
    private SimpleDateFormat dateFormat;
    /**
     * These hold the picked range between picker sessions. Each picker opens on its calendar's
     * current day, and a refused pick is rolled back to the previous value.
     */
    private Calendar endCalendar;
    private Calendar startCalendar;
    // Views
    private MultiSelectSpinner complaintStatusSpinner;
    private TextView startDateView;
    private TextView endDateView;
    private ButtonView cancelButton;
    private ButtonView submitButton;
    private TextView headingView;

    //define view objects
    private CoordinatorLayout coordinatorLayout;
    FloatingActionButton fab;

    //Listview
    private TextView countView;
    /**
     * inspections is replaced by a new list on each load and handed to a new InspectionAdapter4,
     * so item clicks index the same list the adapter shows.
     */
    private InspectionAdapter4 adapter;
    private ListView listView;
    private ArrayList<HawkerSummary> inspections;
    private ProgressDialog progressDialog;
    private TextView noDataView;

    /**
     * Taken from the saved user profile in onCreate and sent with every request.
     */
    private int userId;
    /**
     * Comes from the "page_type" extra, defaults to "simple_list", and is passed to the adapter.
     */
    private String pageType;
    OfficerApiService apiService;

    /**
     * Empties the list, shows the non-cancelable progress dialog and fetches the range
     * asynchronously. Retrofit on Android delivers the callbacks on the main thread, which is why
     * they can touch views directly.
     */
    private void loadInspections() {

        inspections = new ArrayList<>();
        inspections.clear();
        // With the adapter detached, old rows can't be clicked while the new, still empty list is
        // being filled.
        listView.setAdapter(null);
        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        Call<JsonObject> call = apiService.getHawkerInspectionListByDate("Bearer  " + AppUtils.getAuthToken(this), "application/json", userId, fromDate, toDate, authorizationFilter);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    JsonObject jsonObject = response.body();
                    int statusCode = response.code();
                    int i = 0;
                    // Only HTTP 200 with "response" true builds a list. A 200 with "response"
                    // false shows the server's message, and any other code is reported as an
                    // expired session and reveals the no-data label.
                    if (statusCode == 200) {

                        if (jsonObject.get("response").getAsBoolean()) {
                            // module_id from the reply is stored as a preference before the rows
                            // are parsed.
                            AppUtils.savePreference(HawkerInspectionListActivity.this, "module_id", response.body().get("module_id").getAsInt());

                            JsonArray data = jsonObject.get("data").getAsJsonArray();

                            // An empty data array still installs an adapter over the empty list,
                            // replacing the null adapter set before the request.
                            if (data.size() > 0) {
                                for (i = 0; i < data.size(); i++) {
                                    // Each array element is mapped into a HawkerSummary by a
                                    // freshly built Gson, in server order.
                                    HawkerSummary inspectionSummary = new GsonBuilder().create().fromJson(data.get(i), HawkerSummary.class);
                                    inspections.add(inspectionSummary);
                                }
                            }
                            adapter = new InspectionAdapter4(coordinatorLayout, inspections, HawkerInspectionListActivity.this, pageType);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            progressDialog.dismiss();


                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, HawkerInspectionListActivity.this, true, "Sorry !", response.body().get("message").getAsString().trim());

                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, HawkerInspectionListActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                        noDataView.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures cancel the call, close the progress dialog and
                // show the text from AppUtils.getErrorMessage.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, HawkerInspectionListActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));

            }
        });

    }


    /**
     * The start date is shown only when AppUtils.isDateBefore reports it as earlier than the
     * current end date. Otherwise a toast is shown and the displayed start stays as it was.
     * Returns whether the start date was taken.
     */
    private boolean applyStartDate() {
        boolean result = false;

        // Both calendars are formatted to whole days, so time of day plays no part in the
        // comparison.
        String Start_Date = dateFormat.format(this.startCalendar.getTime());
        String End_Date = dateFormat.format(this.endCalendar.getTime());

        result = AppUtils.isDateBefore(Start_Date, End_Date);

        if (result) {
            // Only the shown text changes here; fromDate is taken from this text when the dialog
            // is submitted.
            pickedStartDate = dateFormat.format(this.startCalendar.getTime());
            startDateView.setText(AppUtils.formatDate(pickedStartDate));
        } else {
            Toast.makeText(this, "Please Select Start Date Less Than End Date !", Toast.LENGTH_LONG).show();

        }
        return result;
    }

    /**
     * The end date is shown unless it comes before the current start date. Returns whether the
     * end date was taken.
     */
    private boolean applyEndDate() {
        String End_Date, Start_Date;
        boolean result = false;
        End_Date = dateFormat.format(this.endCalendar.getTime());
        Start_Date = dateFormat.format(this.startCalendar.getTime());

        // The end is refused only if isDateBefore reports it as earlier than the start, so
        // isDateBefore's result for two equal days decides opposite outcomes in the two apply
        // methods.
        result = AppUtils.isDateBefore(End_Date, Start_Date);

        if (!result) {
            // Unlike applyStartDate, this writes toDate at once, though submit recomputes it from
            // the shown text.
            toDate = dateFormat.format(this.endCalendar.getTime());
            endDateView.setText(AppUtils.formatDate(toDate));

        } else {
            Toast.makeText(this, "Please Select End Date Greater Than Start Date !", Toast.LENGTH_LONG).show();
        }
        // Inverted back so that true means accepted, matching what applyStartDate returns.
        return !result;
    }

    @Override
    public void onConnectivityChanged(int status) {
    }

    /**
     * Binds the list screen, shows any success_message passed in by the launching screen,
     * registers with MyApplication for connectivity events, and loads at once when a connection
     * exists. It relies on onCreate having set the progress dialog, dates and userId first.
     */
    public void initViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        countView = (TextView) findViewById(R.id.tv_count);

        listView = (ListView) findViewById(R.id.list_view);
        noDataView = (TextView) findViewById(R.id.no_data_found_text_view);


        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button and the count label are hidden on this screen.
        fab.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);

        if (getIntent().getStringExtra("success_message") != null) {
            AppUtils.showSnackbar(coordinatorLayout, this, false, "Success !", getIntent().getStringExtra("success_message"));
        }
        fab.setOnClickListener(this);

        MyApplication.getInstance().setEventListener(this);

        int status = NetworkUtils.getConnectivityStatus(this);
        if (status != AppConstants.TYPE_NOT_CONNECTED) {


            this.loadInspections();
        } else {

            // When offline at start, no request is made; a load then happens only through the
            // filter dialog's submit.
            AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(HawkerInspectionListActivity.this, HawkerDetailActivity.class);

                // The row position indexes inspections directly, which works because the adapter
                // was built over that same list. The whole summary and its two ids are passed to
                // the detail screen.
                intent.putExtra("list_data", inspections.get(position));
                intent.putExtra("inspection_id", inspections.get(position).getInspectionId());
                intent.putExtra("hawker_id", inspections.get(position).getHawkerId());

                startActivity(intent);


            }

        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set right after super's default back handling, so it applies to
        // this exit.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hawker_inspection_list);

        getSupportActionBar().setTitle("Inspection Record(s)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created before initViews because the first load shows it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        pageType = getIntent().getStringExtra("page_type") != null ? getIntent().getStringExtra("page_type") : "simple_list";
        // Locale.US keeps the digits in "yyyy-MM-dd" as ASCII whatever the device locale is, so
        // the server and AppUtils.isDateBefore always get the same text shape.
        dateFormat = new SimpleDateFormat(datePattern, Locale.US);

        this.endCalendar = Calendar.getInstance();
        this.startCalendar = Calendar.getInstance();
        // Start is six days before now and end is now, so the default range covers seven calendar
        // days, today included; a load on day 10 of a month asks for day 4 through day 10.
        this.startCalendar.add(Calendar.DATE, -6);

        Date startDate = this.startCalendar.getTime();
        String startDateString = this.dateFormat.format(startDate);
        this.fromDate = startDateString;
        this.fromDate = dateFormat.format(this.startCalendar.getTime());
        this.toDate = dateFormat.format(this.endCalendar.getTime());
        this.userId = AppUtils.getUserProfile(this).getUserId();


        // initViews has to come after the fields above because it may call loadInspections.
        // initFilterDialog comes last because the first load uses none of the dialog's views.
        initViews();
        initFilterDialog();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_filter).setVisible(true);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) HawkerInspectionListActivity.this.getSystemService(Context.SEARCH_SERVICE);

        if (null != myActionMenuItem) {
            // The search view is wired only when both the action view and the SearchManager exist.
            final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
            if (null != searchView && null != searchManager) {

                searchView.setSearchableInfo(searchManager.getSearchableInfo(HawkerInspectionListActivity.this.getComponentName()));
                searchView.setQueryHint("Search here...");

                ImageView imgv = (ImageView) searchView.findViewById(R.id.search_close_btn);
                imgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the query text without submitting it.
                        searchView.setQuery("", false);
                    }
                });


                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        // Returning false from both listeners leaves SearchView's default handling
                        // in place; the list itself is not filtered here.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // Up navigation finishes with the same slide animation as the back button.
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
                break;
            case R.id.action_filter:
                // Shows the dialog built once by initFilterDialog, which keeps the dates from
                // earlier visits.
                filterDialog.show();
                break;
        }

        // Both handled cases still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }


    public void initFilterDialog() {
        // Builds the filter dialog once and keeps its views in fields so the date callbacks and
        // submit can read them. The complaint selector and heading are hidden, and the
        // authorization radio row is shown.
        this.filterDialog = new Dialog(this, R.style.DialogSlideAnim);
        this.filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.filterDialog.setContentView(R.layout.dialog_list);
        this.filterDialog.setCancelable(true);


        this.complaintStatusSpinner = (MultiSelectSpinner) this.filterDialog.findViewById(R.id.complaint_status_data);
        this.startDateView = (TextView) this.filterDialog.findViewById(R.id.complaint_start_date);
        this.endDateView = (TextView) this.filterDialog.findViewById(R.id.complaint_end_date);
        this.cancelButton = (ButtonView) this.filterDialog.findViewById(R.id.cancel_button);

        /*select complaint */
        RelativeLayout rlComplaint = (RelativeLayout) filterDialog.findViewById(R.id.rlComplaint);
        LinearLayout llRadioButton = (LinearLayout) filterDialog.findViewById(R.id.llRadioButton);
        RadioRealButtonGroup radioRealButtonGroup = (RadioRealButtonGroup) filterDialog.findViewById(R.id.rg_hawker_Authorization);

        // Non-focusable, so a tap reaches the click listeners below and opens a date picker.
        this.startDateView.setFocusable(false);
        this.endDateView.setFocusable(false);
        this.submitButton = (ButtonView) this.filterDialog.findViewById(R.id.submit_button);
        headingView=(TextView)filterDialog.findViewById(R.id.tvComplaintHeading);

        /*hide complaint select lay*/
        rlComplaint.setVisibility(View.GONE);
        llRadioButton.setVisibility(View.VISIBLE);
        headingView.setVisibility(View.GONE);


        this.filterDialog.findViewById(R.id.close_dialog_image_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HawkerInspectionListActivity.this.filterDialog.dismiss();
            }
        });


        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HawkerInspectionListActivity.this.filterDialog.dismiss();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If either date text is empty, the dialog closes with a toast and the previous
                // range stays in use.
                if (HawkerInspectionListActivity.this.startDateView.getText().toString().isEmpty() ||
                        HawkerInspectionListActivity.this.endDateView.getText().toString().isEmpty()) {

                    filterDialog.dismiss();
                    AppUtils.showToast(HawkerInspectionListActivity.this, "Please Select Start Date and End Date!", Toast.LENGTH_SHORT);
                    return;
                }
                // The shown dates are converted back with AppUtils.toDbDate, so the request uses
                // what the user sees rather than the calendars.
                HawkerInspectionListActivity.this.fromDate = AppUtils.toDbDate(HawkerInspectionListActivity.this.startDateView.getText().toString());
                HawkerInspectionListActivity.this.toDate = AppUtils.toDbDate(HawkerInspectionListActivity.this.endDateView.getText().toString());

                // The reload starts before the dialog is dismissed, so its progress dialog appears
                // over the closing filter.
                HawkerInspectionListActivity.this.loadInspections();
                HawkerInspectionListActivity.this.filterDialog.dismiss();
            }
        });

        //on click any radio btn button click
        radioRealButtonGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {

                // Positions other than 0 and 1 leave the filter unchanged.
                if (position == 0) {

                    authorizationFilter = 2;

                } else if (position == 1) {
                    authorizationFilter = 1;

                }
            }

        });

        this.startDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatePickerDialog startDatePicker = new DatePickerDialog(HawkerInspectionListActivity.this,
                        R.style.DialogSlideAnim,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker v, int mYear, int mMonth, int mDay) {
                                // The old time is saved so a refused pick can restore
                                // startCalendar. Without the rollback, the next picker would open
                                // on the refused day, and applyEndDate would compare against it.
                                long previousStart = startCalendar.getTimeInMillis();
                                startCalendar.set(Calendar.YEAR, mYear);
                                startCalendar.set(Calendar.MONTH, mMonth);
                                startCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                                if (!HawkerInspectionListActivity.this.applyStartDate()) {
                                    startCalendar.setTimeInMillis(previousStart);
                                }
                            }
                        }, HawkerInspectionListActivity.this.startCalendar.get(Calendar.YEAR),
                        HawkerInspectionListActivity.this.startCalendar.get(Calendar.MONTH),
                        HawkerInspectionListActivity.this.startCalendar.get(Calendar.DAY_OF_MONTH)
                );
                // No day after now can be picked here. The end picker has the same limit, so
                // neither bound can reach into the future.
                startDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                startDatePicker.show();
            }
        });

        this.endDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatePickerDialog endDatePicker = new DatePickerDialog(HawkerInspectionListActivity.this,
                        R.style.DialogSlideAnim,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker v, int mYear, int mMonth, int mDay) {
                                // Same rollback as the start picker, keeping endCalendar on the
                                // last accepted end date.
                                long previousEnd = HawkerInspectionListActivity.this.endCalendar.getTimeInMillis();
                                HawkerInspectionListActivity.this.endCalendar.set(Calendar.YEAR, mYear);
                                HawkerInspectionListActivity.this.endCalendar.set(Calendar.MONTH, mMonth);
                                HawkerInspectionListActivity.this.endCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                                if (!HawkerInspectionListActivity.this.applyEndDate()) {
                                    HawkerInspectionListActivity.this.endCalendar.setTimeInMillis(previousEnd);
                                }
                            }
                        }, HawkerInspectionListActivity.this.endCalendar.get(Calendar.YEAR),
                        HawkerInspectionListActivity.this.endCalendar.get(Calendar.MONTH),
                        HawkerInspectionListActivity.this.endCalendar.get(Calendar.DAY_OF_MONTH)
                );
                // Capped at now like the start picker.
                endDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                endDatePicker.show();

            }
        });
    }
}
