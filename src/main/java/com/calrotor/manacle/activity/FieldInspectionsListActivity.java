/*
 * Lists field inspection records returned by the API for a date range, a zone and a set of
 * circles. onCreate derives the date range from an intent offset, loads zones from the local
 * database, creates a reusable loading dialog, then initViews runs the first request and
 * initFilterDialog builds the filter. In the filter dialog, choosing a zone reloads that zone's
 * circles into a multi-select spinner whose selection rewrites circleIds. The date pickers pass
 * through applyStartDate and applyEndDate, and submitting refetches with the current startDate,
 * endDate and circleIds. With a page type other than "simple_list", the send action collects the
 * checked rows and passes copies to the PDF form screen.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.InspectionAdapter2;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.InspectionRecord;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;
import com.calrotor.manacle.utils.MultiSelectSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the item-selected listener for the zone spinner and as the connectivity listener
 * registered in initViews.
 */
public class FieldInspectionsListActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        NetworkUtils.ConnectivityListener {

    UserProfile userProfile;
    OfficerApiService apiService;
    ArrayList<InspectionRecord> inspections = new ArrayList<>();
    ListView listView;
    TextView countText;
    CoordinatorLayout rootLayout;
    FloatingActionButton floatingButton;
    AppDatabaseHelper repository;
    /**
     * Stays 0 until a zone is picked, so the first request in initViews sends zone 0.
     */
    private int zoneId;
    /**
     * Sent as a comma-separated string, for example {0} becomes "0" and {3, 7} becomes "3,7".
     */
    private int[] circleIds;
    private ArrayList<Slot> zones;
    /**
     * startDate and endDate hold the last accepted picks as "yyyy-MM-dd" strings, while the
     * calendars may briefly hold a rejected pick until it is undone.
     */
    private Calendar startCalendar, endCalendar;
    private SimpleDateFormat dateFormat;
    private String startDate, endDate, pageType;
    private Spinner zoneSpinner;
    private ArrayList<String> circleNames;
    private MultiSelectSpinner circleSpinner;
    private ButtonView submitButton;
    private Dialog filterDialog;
    private TextView startDateText,endDateText;
    private ProgressDialog loadingDialog;
    /**
     * Read from the intent and passed to every adapter so list rows know their complaint and
     * category.
     */
    int complaintId,categoryId;
    private String logTag = getClass().getSimpleName();

    // To Load Api Data Based on Query Parameters
    private void loadInspections(String StartDate, String EndDate, String circleIds) {
        listView.setAdapter(null);
        inspections.clear();
        loadingDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Sends the profile's user id, the current zoneId and the date and circle filters with the
        // bearer token.
        final Call<JsonObject> call = apiService.getFieldInspection(
                "Bearer  " + AppUtils.getAuthToken(FieldInspectionsListActivity.this),
                "application/json",
                userProfile.getId(), zoneId, StartDate, EndDate, circleIds);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject apiResponse = response.body();
                    // Any status other than 200 is reported as an expired session.
                    if (response.code() == 200) {
                        if (apiResponse.get("response").getAsBoolean()) {
                            // On Request Success
                            JsonArray jsonArray = apiResponse.get("data").getAsJsonArray();
                            // "module_id" is read before the size check, so a successful body
                            // without it throws, and the catch below handles it.
                            int moduleId = response.body().get("module_id").getAsInt();
                            // An empty "data" array leaves the list empty and shows no message.
                            if (jsonArray.size() > 0) {
                                // Bind All Inspections To List View
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    InspectionRecord inspection = new GsonBuilder().create().fromJson(jsonArray.get(i), InspectionRecord.class);
                                    inspections.add(inspection);
                                }
                                InspectionAdapter2 adapter = new InspectionAdapter2(inspections,
                                        FieldInspectionsListActivity.this, complaintId, categoryId,moduleId,pageType);
                                listView.setAdapter(adapter);
                                // Harmless after setAdapter, since the adapter was just built from
                                // the full list.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // On Server Error !
                            AppUtils.showSnackbar(rootLayout, FieldInspectionsListActivity.this,
                                    true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        // Unauthenticated : Require Login Again
                        AppUtils.showSnackbar(rootLayout, FieldInspectionsListActivity.this, true,
                                "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    // Failures while reading the body only dismiss the dialog; no message is
                    // shown.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Used To Cancel Currently Executing Request
                call.cancel();
                loadingDialog.dismiss();
                t.printStackTrace();
                // The helper turns the throwable into the text shown under "Alert !".
                AppUtils.showSnackbar(rootLayout, FieldInspectionsListActivity.this,
                        true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * With no zones in the database the spinner gets no adapter, so no zone can be picked and
     * zoneId stays 0.
     */
    private void setupZoneSpinner() {
        if (zones.size() > 0) {
            ArrayList<String> zoneNames = new ArrayList<>();
            for (int i = 0; i < zones.size(); i++) {
                zoneNames.add(zones.get(i).getLabel());
            }
            zoneSpinner.setAdapter(new ArrayAdapter<String>(FieldInspectionsListActivity.this,
                    android.R.layout.simple_spinner_dropdown_item, zoneNames));
            // Registering this activity routes zone picks to onItemSelected, which then loads
            // circles.
            zoneSpinner.setOnItemSelectedListener(FieldInspectionsListActivity.this);
        }
    }

    /**
     * The start must be strictly before the end, so picking the end day itself is rejected.
     * A rejected pick puts startCalendar back on the day held in startDate.
     */
    private void applyStartDate() {
        // Both calendars are compared through the day-only format, so the time of day plays no
        // part.
        if (AppUtils.isDateBefore(dateFormat.format(startCalendar.getTime()),
                dateFormat.format(endCalendar.getTime()))) {
            startDate = dateFormat.format(startCalendar.getTime());
            startDateText.setText(AppUtils.formatDate(startDate));
        } else {
            try {
                // startDate still holds the last accepted value, so parsing it back undoes the
                // rejected pick.
                startCalendar.setTime(dateFormat.parse(startDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.showToast(FieldInspectionsListActivity.this, "Please Select Start Date Less Than End Date !", 2);
        }
    }

    /**
     * Only an end strictly earlier than the start is rejected, so a one-day range is allowed.
     * A rejected pick puts endCalendar back on the day held in endDate.
     */
    private void applyEndDate() {
        if (!AppUtils.isDateBefore(dateFormat.format(endCalendar.getTime()),
                dateFormat.format(startCalendar.getTime()))) {
            endDate = dateFormat.format(endCalendar.getTime());
            endDateText.setText(AppUtils.formatDate(endDate));
        } else {
            try {
                // Same undo as applyStartDate, using the last accepted endDate.
                endCalendar.setTime(dateFormat.parse(endDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.showToast(FieldInspectionsListActivity.this, "Please Select End Date Greater Than Start Date !", 2);
        }

    }

    /**
     * Rebuilds the circle choices for the current zoneId from the local database and resets the
     * selection.
     */
    private void loadCircles() {
        circleNames.clear();
        // Kept final so the listener below maps selected indices into this zone's circle list.
        final ArrayList<Slot> circles = repository.getCirclesByZone(zoneId);
        if (circles.size() > 0) {
            for (int i = 0; i < circles.size(); i++) {
                circleNames.add(circles.get(i).getLabel());
            }
        }
        circleSpinner.setItems(circleNames);
        // circleIds goes back to the initial 0 here, so no ids from the previous zone are sent.
        circleIds = new int[]{0};
        // Clears any ticks carried over from the previous zone's list.
        circleSpinner.setSelection(new int[]{});
        circleSpinner.setListener(new MultiSelectSpinner.MultiSelectListener() {
            @Override
            public void selectedIndices(List<Integer> selectedIdx) {
                Log.v(logTag, String.valueOf(selectedIdx));
                // Indices map to circle values; for example, picks [0, 2] give circleIds
                // {circles[0].getCount(), circles[2].getCount()}.
                if (selectedIdx.size() > 0) {
                    circleIds = new int[selectedIdx.size()];
                    for (int i = 0; i < selectedIdx.size(); i++) {
                        circleIds[i] = circles.get(selectedIdx.get(i)).getCount();
                    }
                } else {
                    // An empty selection only shows this hint and leaves circleIds holding
                    // whatever it held before.
                    AppUtils.showSnackbar(rootLayout, FieldInspectionsListActivity.this,
                            true, "Info !", "Please select at least one Circle !");
                }
            }

            @Override
            public void selectedStrings(List<String> selectedNames) {

            }
        });
    }

    @Override
    public void onConnectivityChanged(int code) {
        // Called while registered and reports each connectivity change in the snackbar.
        AppUtils.showConnectivityStatus(rootLayout, FieldInspectionsListActivity.this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the app-bar up arrow behave the same as the system back key.
        onBackPressed();
        return true;
    }

    /**
     * Depends on onCreate having set the dates, circleIds and loadingDialog first, because it
     * sends the first request.
     */
    public void initViews() {
        rootLayout = findViewById(R.id.coordinatorLayout);
        countText = findViewById(R.id.tv_count);
        listView = findViewById(R.id.list_view);
        floatingButton = findViewById(R.id.fab);
        floatingButton.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        // A screen that opens this one can pass "success_message" to have it shown on arrival.
        if (getIntent().getStringExtra("success_message") != null) {
            AppUtils.showSnackbar(rootLayout, FieldInspectionsListActivity.this,
                    false, "Success !", getIntent().getStringExtra("success_message"));
        }
        MyApplication.getInstance().setEventListener(FieldInspectionsListActivity.this);
        int connectivityState = NetworkUtils.getConnectivityStatus(FieldInspectionsListActivity.this);
        // Check Network Connection
        if (connectivityState != AppConstants.TYPE_NOT_CONNECTED) {
            //If Network is available then refresh data
            loadInspections(startDate, endDate, Arrays.toString(circleIds).replace("[", "")
                    .replace(" ", "").replace("]", ""));
        } else {
            // If Network is Not Available
            AppUtils.showConnectivityStatus(rootLayout, FieldInspectionsListActivity.this,connectivityState);
        }
        // Open the selected inspection
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(FieldInspectionsListActivity.this, CreateFieldInspectionActivity.class);
                intent.putExtra("category","page_view");
                intent.putExtra("project_data",(Serializable) inspections.get(i));
                startActivity(intent);
            }
        });
    }

    /**
     * Built once in onCreate and reused each time the filter menu item is pressed.
     */
    public void initFilterDialog() {
        filterDialog = new Dialog(this, R.style.DialogLightSlideAnim);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.layout_filter_dialog_field_inspection);
        filterDialog.setCancelable(true);
        zoneSpinner =  filterDialog.findViewById(R.id.zone_spinner);
        circleSpinner =  filterDialog.findViewById(R.id.circle_spinner);
        startDateText =  filterDialog.findViewById(R.id.complaint_start_date);
        endDateText =  filterDialog.findViewById(R.id.complaint_end_date);
        ButtonView cancelButton = filterDialog.findViewById(R.id.cancel_button);
        submitButton = filterDialog.findViewById(R.id.submit_button);
        // Shows the range onCreate derived from the intent offset.
        startDateText.setText(AppUtils.formatDate(startDate));
        endDateText.setText(AppUtils.formatDate(endDate));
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
                // Submitting refetches with whatever dates and circles were last accepted; zoneId
                // was already updated when the spinner changed.
                filterDialog.dismiss();
                loadInspections(startDate, endDate, Arrays.toString(circleIds).replace("[", "")
                        .replace(" ", "").replace("]", ""));
            }
        });
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the calendar's current day and writes the chosen date back
                // into startCalendar before validating it.
                DatePickerDialog datePickerDialog = new DatePickerDialog(FieldInspectionsListActivity.this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        startCalendar.set(Calendar.YEAR, year);
                        startCalendar.set(Calendar.MONTH, month);
                        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        applyStartDate();
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH));
                // Future days cannot be picked for either end of the range.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(FieldInspectionsListActivity.this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        endCalendar.set(Calendar.YEAR, year);
                        endCalendar.set(Calendar.MONTH, month);
                        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        applyEndDate();
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        // Setup Zone Spinner
        setupZoneSpinner();
    }

    @Override
    public void onBackPressed() {
        // The parent call already finishes the screen; the explicit finish follows the transition
        // override.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_view);
        getSupportActionBar().setTitle("Inspection Record(s)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Opened here because onCreate reads zones from it, and loadCircles reads circles from it
        // later.
        repository = new AppDatabaseHelper(FieldInspectionsListActivity.this);
        // Aging filter in days passed to this intent, defaults to -1927
        int aging_days = getIntent().getIntExtra("aging_filter", -1927);
        endCalendar = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DATE, aging_days);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        startDate = dateFormat.format(startCalendar.getTime());
        endDate = dateFormat.format(endCalendar.getTime());
        // Offsets 0 and -1 make a one-day range; for example, -1 sets both startDate and endDate
        // to yesterday.
        if (aging_days == 0 || aging_days == -1) {
            endDate = startDate;
        }
        circleIds = new int[]{0};
        zones = repository.getZones();
        circleNames = new ArrayList<>();
        // To Create Loading Dialog
        loadingDialog = new ProgressDialog(FieldInspectionsListActivity.this, R.style.DialogSlideAnim);
        loadingDialog.setMessage(getString(R.string.loading_dialog_msg));
        loadingDialog.setCancelable(false);
        // Without a "page_type" extra the screen uses the plain list mode, which affects the menu
        // and the adapter.
        pageType = getIntent().getStringExtra("page_type") != null ? getIntent().getStringExtra("page_type") : "simple_list";
        complaintId = getIntent().getIntExtra("complaint_id",0);
        categoryId = getIntent().getIntExtra("category_id",0);
        userProfile = AppUtils.getUserProfile(FieldInspectionsListActivity.this);
        // initViews must come before initFilterDialog only for the first load; the filter dialog
        // needs the dates, which are already set.
        initViews();
        // Set Up Filter Dialog
        initFilterDialog();
    }

    // Add Menu Items To The App Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_heat_map, menu);
        // To Show The Send Action If Page Type Is other than simple_list
        MenuItem sendItem = menu.findItem(R.id.action_send);
        // Plain lists show filter and heat map but no send; other page types show send and hide
        // the heat map.
        if (pageType.equals("simple_list")) {
            sendItem.setVisible(false);
            menu.findItem(R.id.action_filter).setVisible(true);
        } else {
            sendItem.setVisible(true);
            menu.findItem(R.id.action_heat_map).setVisible(false);
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.zone_spinner:
                // Store the selected zone
                zoneId = zones.get(i).getCount();
                // Load Circles
                loadCircles();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    // To Perform Actions When Menu Items Are Clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_filter:
                // Filter Menu Item Clicked
                filterDialog.show();
                return true;
            case R.id.action_heat_map:
                // Heat Map Menu Item Clicked
                Intent intent = new Intent(FieldInspectionsListActivity.this, HeatMapActivity.class);
                intent.putExtra("category", "field_inspection");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return true;
            case R.id.action_send:
                // Send Menu Item Clicked
                if(inspections.size() > 0){
                    // Walks every loaded record, reads its row's checkbox, and keeps the checked
                    // ones.
                    loadingDialog.show();
                    ArrayList<InspectionRecord> inspectionRecords = new ArrayList<>();
                    for (int i = 0; i < inspections.size(); i++) {
                        // The row view for each position is fetched through the helper so every
                        // loaded record's checkbox can be read.
                        View listItem = AppUtils.getViewByPosition(i, listView);
                        // Selection checkbox of the list row
                        CheckBox selectCheckBox = listItem.findViewById(R.id.check_select_box);
                        if (selectCheckBox.isChecked()) {
                            InspectionRecord inspection = inspections.get(i);
                            // A new record is built from the listed fields, with the fourth
                            // constructor argument passed as an empty string.
                            InspectionRecord inspectionCopy = new InspectionRecord(inspection.getFirstName(), inspection.getLastName(),
                                    inspection.getInspectionImage(), "", inspection.getCircle(), inspection.getDepartment(), inspection.getInspectionCategory(),
                                    inspection.getLatitude(), inspection.getLongitude(), inspection.getInspectionId(), inspection.getRemarks(), inspection.getGeoAddress(), inspection.getCreatedAt());
                            inspectionRecords.add(inspectionCopy);
                        }
                    }
                    if (!(inspectionRecords.isEmpty())) {
                        Intent pdfIntent = new Intent(FieldInspectionsListActivity.this, FieldInspectionPdfFormActivity.class);
                        // The copies travel as a Parcelable list under "list_data"; the dialog is
                        // dismissed before the next screen starts.
                        pdfIntent.putParcelableArrayListExtra("list_data", inspectionRecords);
                        loadingDialog.dismiss();
                        startActivity(pdfIntent);
                    } else {
                        loadingDialog.dismiss();
                        AppUtils.showSnackbar(rootLayout, FieldInspectionsListActivity.this,
                                true, "Info !", "Please select at least an inspection !");
                    }
                }else {
                    AppUtils.showSnackbar(rootLayout, FieldInspectionsListActivity.this, true,
                            "Sorry !", "No data found !");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
