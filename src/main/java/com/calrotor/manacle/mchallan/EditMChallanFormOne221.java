/*
 * Edits the first page of a saved challan record, found by the "unique_id" extra, and writes the
 * changes back to the local database. The "from" extra picks how the form is filled. "fill_form"
 * fetches the salutation and relation lists from the server and then reads the local record.
 * "section_221_draft" reads the record and builds both lists from local tables. Spinner selections
 * reach onItemSelected, which stores the chosen ids in fields that the save handler later writes.
 * A save that updates at least one row opens the preview screen with the same record id and the
 * location and act extras.
 */
package com.calrotor.manacle.mchallan;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the date and time fields and as the item listener for both
 * spinners, so onClick and onItemSelected switch on the view id.
 */
public class EditMChallanFormOne221 extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    TextView headerText;
    TextView dateText;
    EditText offenderNameInput;

    /**
     * Each list holds one entry per spinner row, in adapter order, because onItemSelected reads
     * them by position; both loaders append to these lists.
     */
    ArrayList<Magistrate> salutationItems;
    ArrayList<Magistrate> relationItems;
    Spinner salutationSpinner;
    Spinner relationSpinner;
    /**
     * Filled from the stored record in loadOffenderData; the relative name is also shown in
     * relativeNameInput.
     */
    String offenderRelation, offenderRelativeName;

    AppDatabaseHelper challanDatabase;

    OfficerApiService apiService;
    int userId;

    TextView timeText;
    EditText phoneNumberInput, relativeNameInput;
    private EditText premisesNumberInput;
    private TextView premisesLabel;
    EditText businessNameInput, businessAddressInput;
    private ButtonView saveButton, cancelButton;
    RadioRealButtonGroup occupationGroup;
    private LinearLayout buttonParentLayout;

    /**
     * These three values stay empty strings until a spinner reports a selection, and the save
     * handler writes whatever they hold at that moment.
     */
    String selectedSalutationId = "";         //SalutationId
    String selectedSalutationSubName = "";    //SalutationSubName
    String selectedRelationId = "";           //RelationId
    String occupationLabel = "";              //Occupation

    private CoordinatorLayout rootLayout;
    private ProgressDialog loadingDialog;
    private String uniqueId;
    /**
     * Holds 1 or 2 for the first or second occupation button, matching the stored
     * occupation_business value; 0 means nothing has been loaded or clicked yet.
     */
    private int occupationType = 0;
    /**
     * The geo address, coordinates, act title and "from" come from the launching intent and are
     * handed on to the preview screen; date and time keep the raw stored strings read in
     * loadOffenderData.
     */
    private String challanGeoAddress = "", challanUserLat = "", challanUserLng = "", fromScreen = "", departmentId = "", date = "", time = "";
    private String actId, challanActId, hawkerId, imagePath;
    String occupationBusinessName, salutationId, offenderName, phoneNumber, offenderSalutationSubName, businessName, businessAddress;
    String savedRelationId = "";
    /**
     * Both calendars start at the moment onCreate runs and are not set from the loaded record, so
     * a picker opens at the current date and time until the user picks a value.
     */
    Calendar dateCalendar;
    Calendar timeCalendar;

    /**
     * Created once per activity and only appended to by the local loaders, so their positions line
     * up with salutationItems and relationItems only while those lists were empty beforehand.
     */
    private ArrayList<String> salutationLabels = new ArrayList<>();
    private ArrayList<String> relationLabels = new ArrayList<>();
    String actTitle;

    /**
     * Renders dateCalendar as a fixed yyyy-MM-dd string (US locale keeps ASCII digits) and passes
     * it through AppUtils.formatDate for display. Calendar months are zero-based, so a picker
     * month index of 2 prints as "03".
     */
    private void updateDateText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dateToDb = sdf.format(dateCalendar.getTime());
        dateText.setText(AppUtils.formatDate(dateToDb));
    }

    /**
     * Copies the picked hour and minute into timeCalendar and shows the time on a 12-hour clock
     * with an AM/PM marker. For example, hourOfDay 14 and minute 5 show as 02:05 with PM. The
     * seconds are left at whatever timeCalendar held from its creation, and the save handler turns
     * this text back into the stored form with AppUtils.toDbTime.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timeCalendar.set(Calendar.MINUTE, minute);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
            String formattedTime = sdf.format(timeCalendar.getTime());
            timeText.setText(formattedTime);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_m_challan_form_one);

        // The up arrow and the cancel button both leave the screen without writing anything.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit m-Challan");

        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        headerText = (TextView) findViewById(R.id.header_text);
        dateText = (TextView) findViewById(R.id.select_date);
        offenderNameInput = (EditText) findViewById(R.id.ev_offender_name);

        salutationItems = new ArrayList<>();
        relationItems = new ArrayList<>();

        cancelButton = (ButtonView) findViewById(R.id.cancel_buttonView);
        buttonParentLayout = (LinearLayout) findViewById(R.id.buttonView_parent_layout);
        // This layout is shared with other form screens, so the edit buttons are shown here and
        // the premises label and field are hidden.
        buttonParentLayout.setVisibility(View.VISIBLE);
        saveButton = (ButtonView) findViewById(R.id.save_changes_buttonView);
        businessAddressInput = (EditText) findViewById(R.id.ev_occu_business_address);
        businessNameInput = (EditText) findViewById(R.id.ev_occupation_business);
        phoneNumberInput = (EditText) findViewById(R.id.ev_offender_phone_number);
        timeText = (TextView) findViewById(R.id.select_time);
        occupationGroup = (RadioRealButtonGroup) findViewById(R.id.rg_occupation);
        premisesLabel = (TextView) findViewById(R.id.tv_premises_number_text);
        premisesLabel.setVisibility(View.GONE);
        premisesNumberInput = (EditText) findViewById(R.id.ev_premises_number);
        // The hidden premises field is still written to "premesis_number" on save, with whatever
        // text it holds.
        premisesNumberInput.setVisibility(View.GONE);
        relativeNameInput = (EditText) findViewById(R.id.ev_offender_relative);
        relationSpinner = (Spinner) findViewById(R.id.sp_offender_relation);
        salutationSpinner = (Spinner) findViewById(R.id.sp_offender_salutation);

        // The loading dialog cannot be dismissed by the user. Every path through the
        // loadOffenderData callback, the catch block included, dismisses it.
        loadingDialog = new ProgressDialog(EditMChallanFormOne221.this, R.style.DialogSlideAnim);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        challanDatabase = new AppDatabaseHelper(EditMChallanFormOne221.this);

        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();

        // The user id from the stored profile goes into the dropdown request as a parameter.
        userId = AppUtils.getUserProfile(EditMChallanFormOne221.this).getUserId();

        timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        Intent intent = getIntent();
        if (intent != null) {
            uniqueId = getIntent().getStringExtra("unique_id");
            actTitle = getIntent().getStringExtra("challan_act_title");
            challanGeoAddress = intent.getStringExtra("challan_geo_address");
            challanUserLat = intent.getStringExtra("challan_user_lat");
            challanUserLng = intent.getStringExtra("challan_user_lng");
            actId = intent.getStringExtra("act_id");

            // Any "from" value other than the two handled here leaves the fields empty, apart from
            // the header.
            fromScreen = intent.getStringExtra("from");
            if (fromScreen.equals("fill_form")) {
                loadOffenderData();
            } else if (fromScreen.equals("section_221_draft")) {
                // Each row returned for the record overwrites the fields, so the last row's values
                // are the ones shown.
                Cursor cursor = challanDatabase.getChallanFormOne(uniqueId);

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String draftDate = cursor.getString(cursor.getColumnIndex("date"));
                        dateText.setText(AppUtils.formatDate(draftDate));
                        String draftTime = cursor.getString(cursor.getColumnIndex("time"));
                        timeText.setText(AppUtils.formatTime(draftTime));
                        String draftSalutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                        String draftOffenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                        offenderNameInput.setText(draftOffenderName);
                        String draftPhoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                        phoneNumberInput.setText(draftPhoneNumber);
                        String draftRelationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                        String draftRelativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                        relativeNameInput.setText(draftRelativeName);
                        // Passing the stored ids lets the local loaders preselect the matching
                        // rows while they build the spinner adapters.
                        loadRelations(draftRelationId);
                        loadSalutations(draftSalutationId);
                        // The stored occupation value is numeric text. A value of 1 selects the
                        // first button and 2 selects the second. Any other value leaves the group
                        // without a selection, so the save check for occupation type fails until
                        // the user picks one.
                        occupationType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                        if (occupationType == 1) {
                            occupationGroup.setPosition(0);
                        } else if (occupationType == 2) {
                            occupationGroup.setPosition(1);
                        }
                        String draftBusinessName = cursor.getString(cursor.getColumnIndex("business_name"));
                        businessNameInput.setText(draftBusinessName);
                        String draftBusinessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                        businessAddressInput.setText(draftBusinessAddress);
                        // Dismisses the progress dialog held in FillMChallanActivity's static
                        // field, once for each row read.
                        FillMChallanActivity.progressDialog.dismiss();
                    }
                }
                // The cursor is closed whether or not it returned rows.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        headerText.setText("Section Under " + actTitle);

        // This is the same view as occupationGroup, found by the same id. A click at position 0
        // stores type 1 and position 1 stores type 2, together with the button text.
        RadioRealButtonGroup group = (RadioRealButtonGroup) findViewById(R.id.rg_occupation);
        group.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                occupationType = position + 1;
                occupationLabel = button.getText();
            }
        });

        // The time and date fields are registered here, so taps on them reach onClick.
        timeText.setOnClickListener(this);
        dateText.setOnClickListener(this);

        // The checks run in a fixed order and only the first failure is reported in a toast. For
        // the phone number only the length is checked, so a 9-character entry is rejected and any
        // 10-character entry passes.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateText.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne221.this, "Please Select Date!", 2);
                } else if (timeText.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne221.this, "Please Select Time!", 2);
                } else if (offenderNameInput.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne221.this, "Please Enter Offender Name!", 2);
                } else if ((phoneNumberInput.getText().toString().isEmpty()) || (phoneNumberInput.getText().toString().length() != 10)) {
                    AppUtils.showToast(EditMChallanFormOne221.this, "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
                } else if (relativeNameInput.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne221.this, "Please Enter Relative Name!", 2);
                } else if (occupationGroup.getPosition() == -1) {
                    AppUtils.showToast(EditMChallanFormOne221.this, "Please Select Occupation Type!", 2);
                } else if (businessNameInput.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne221.this, "Please Enter Occupation Title!", 2);
                } else if (businessAddressInput.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne221.this, "Please Enter Occupation Address!", 2);
                } else {
                    // Date and time are converted from their display form back to the stored form.
                    // The salutation and relation columns take the spinner labels, while the id
                    // columns take the values stored by onItemSelected.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("date", AppUtils.toDbDate(dateText.getText().toString()));
                    contentValues.put("time", AppUtils.toDbTime(timeText.getText().toString()));
                    contentValues.put("offender_salutation", salutationSpinner.getSelectedItem().toString());
                    contentValues.put("offender_name", offenderNameInput.getText().toString());
                    contentValues.put("phone_number", phoneNumberInput.getText().toString());
                    contentValues.put("offender_relation", relationSpinner.getSelectedItem().toString());
                    contentValues.put("offender_relative_name", relativeNameInput.getText().toString());
                    contentValues.put("premesis_number", premisesNumberInput.getText().toString());
                    contentValues.put("business_address", businessAddressInput.getText().toString());
                    contentValues.put("occupation_business", occupationType);
                    contentValues.put("business_name", businessNameInput.getText().toString());
                    contentValues.put("salutation_id", selectedSalutationId);
                    contentValues.put("offender_salutation_sub_name", selectedSalutationSubName);
                    contentValues.put("relation_id", selectedRelationId);

                    // Only the row whose unique_id equals this record's id is updated. A result of
                    // zero leaves the user on this screen with no message.
                    long result = challanDatabase.updateWhereEquals("m_challan_form_one_table",
                            contentValues, "unique_id", uniqueId);
                    if (result > 0) {
                        // The preview receives the same record id and pass-through extras. This
                        // activity is not finished, so going back from the preview returns here.
                        Intent intent = new Intent(EditMChallanFormOne221.this, MChallanPreviewActivity.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_geo_address", challanGeoAddress);
                        intent.putExtra("challan_user_lat", challanUserLat);
                        intent.putExtra("challan_user_lng", challanUserLng);
                        intent.putExtra("challan_act_title", actTitle);
                        intent.putExtra("from", fromScreen);
                        startActivity(intent);
                    }
                }
            }
        });

        // Cancel simply goes back, so any edits that were not saved are dropped.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the date and time fields are registered with this listener, so other ids fall
        // through the switch without action.
        int id = v.getId();
        switch (id) {
            case R.id.select_date:
                // A new listener is made for each tap. It writes year, month and day into
                // dateCalendar, then refreshes the text through updateDateText.
                DatePickerDialog.OnDateSetListener datePickListener =
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                dateCalendar.set(Calendar.YEAR, year);
                                dateCalendar.set(Calendar.MONTH, monthOfYear);
                                dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                updateDateText();
                            }
                        };
                // The picker opens at the values currently held in dateCalendar.
                new DatePickerDialog(EditMChallanFormOne221.this, R.style.DialogSlideAnim, datePickListener,
                        dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.select_time:
                // The last argument, false, asks for a 12-hour picker, which matches the AM/PM
                // format used by timeSetListener.
                new TimePickerDialog(EditMChallanFormOne221.this, R.style.DialogSlideAnim, timeSetListener,
                        timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), false)
                        .show();
                break;
        }
    }

    // Fetches the relation and salutation lists from the server, then fills the form from the saved record.
    private void loadOffenderData() {
        // Both lists are cleared first so that a repeated call does not append duplicate entries.
        loadingDialog.show();
        relationItems.clear();
        salutationItems.clear();

        // The act id extra must parse as an integer. The token is sent as a bearer authorization
        // header together with the user id.
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> callOffenderData = apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(this),
                userId, Integer.parseInt(actId));

        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly inside them.
        callOffenderData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only HTTP 200 is treated as a reply. Any other status code shows the
                    // session-expired message.
                    if (response.code() == 200) {
                        JsonObject body = response.body();
                        // A false "response" flag shows the server's "message" text and leaves the
                        // form unfilled.
                        boolean mChallanSuccess = body.get("response").getAsBoolean();
                        if (mChallanSuccess) {
                            // Each JSON entry is mapped to a Magistrate, and the adapter is built
                            // from their names in the same order, so spinner position i maps to
                            // relationItems entry i. An empty array leaves the spinner without a
                            // new adapter.
                            JsonArray relationsArray = body.get("offender_relation").getAsJsonArray();
                            if (relationsArray.size() > 0) {
                                for (int i = 0; i < relationsArray.size(); i++) {
                                    Magistrate relationObject = new GsonBuilder().create().fromJson(relationsArray.get(i), Magistrate.class);
                                    relationItems.add(relationObject);
                                }
                                List<String> relationNames = new ArrayList<>();
                                for (int i = 0; i < relationItems.size(); i++) {
                                    relationNames.add(relationItems.get(i).getName());
                                }
                                relationSpinner.setAdapter(new ArrayAdapter<String>(EditMChallanFormOne221.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationNames));
                                // Once the listener is attached, selection changes, including the
                                // one made by selectSpinnerItem below, update the selected ids.
                                relationSpinner.setOnItemSelectedListener(EditMChallanFormOne221.this);
                            }
                            JsonArray salutationsArray = body.get("offender_salutation").getAsJsonArray();
                            if (salutationsArray.size() > 0) {
                                for (int i = 0; i < salutationsArray.size(); i++) {
                                    Magistrate salutationObject = new GsonBuilder().create().fromJson(salutationsArray.get(i), Magistrate.class);
                                    salutationItems.add(salutationObject);
                                }
                                List<String> salutationNames = new ArrayList<>();
                                for (int i = 0; i < salutationItems.size(); i++) {
                                    salutationNames.add(salutationItems.get(i).getName());
                                }
                                salutationSpinner.setAdapter(new ArrayAdapter<String>(EditMChallanFormOne221.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, salutationNames));
                                salutationSpinner.setOnItemSelectedListener(EditMChallanFormOne221.this);
                            }
                            // The local record is read only after both spinners have adapters,
                            // because selectSpinnerItem needs the lists filled in order to find
                            // the stored ids.
                            Cursor cursor = challanDatabase.getChallanFormOne(uniqueId);
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    // The image path, act id, department and hawker ids are kept
                                    // in fields but are not shown on this form.
                                    imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                                    challanActId = cursor.getString(cursor.getColumnIndex("challan_act_id"));
                                    departmentId = cursor.getString(cursor.getColumnIndex("department_id"));
                                    hawkerId = cursor.getString(cursor.getColumnIndex("hawker_id"));
                                    date = cursor.getString(cursor.getColumnIndex("date"));
                                    dateText.setText(AppUtils.formatDate(date));
                                    time = cursor.getString(cursor.getColumnIndex("time"));
                                    timeText.setText(AppUtils.formatTime(time));
                                    salutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                                    // The stored salutation id is parsed as an integer and matched
                                    // against the server list. If nothing matches, the spinner
                                    // keeps its current selection.
                                    selectSpinnerItem(salutationSpinner, salutationItems, Integer.valueOf(salutationId));
                                    offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                                    offenderNameInput.setText(offenderName);
                                    phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                                    phoneNumberInput.setText(phoneNumber);
                                    offenderRelation=cursor.getString(cursor.getColumnIndex("offender_relation"));
                                    savedRelationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                                    selectSpinnerItem(relationSpinner, relationItems, Integer.valueOf(savedRelationId));
                                    offenderRelativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                                    relativeNameInput.setText(offenderRelativeName);
                                    occupationType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                                    if (occupationType == 1) {
                                        occupationGroup.setPosition(0);
                                    } else if (occupationType == 2) {
                                        occupationGroup.setPosition(1);
                                    }
                                    occupationBusinessName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                                    offenderSalutationSubName=cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                                    businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                                    businessNameInput.setText(businessName);
                                    businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                                    businessAddressInput.setText(businessAddress);

                                    // The save and cancel buttons are shown only after a record
                                    // row has been applied to the form.
                                    buttonParentLayout.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            loadingDialog.dismiss();
                        } else {
                            loadingDialog.dismiss();
                            AppUtils.showSnackbar(rootLayout, EditMChallanFormOne221.this, true,
                                    "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        loadingDialog.dismiss();
                        AppUtils.showSnackbar(rootLayout, EditMChallanFormOne221.this, true,
                                "Sorry !",
                                "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    // Any error here, such as a missing JSON key or column, is printed and closes
                    // the dialog without showing the user a message.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures land here. The text from AppUtils.getErrorMessage
                // decides between the connectivity notice and a generic error.
                call.cancel();
                loadingDialog.dismiss();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(rootLayout, EditMChallanFormOne221.this, true,
                            "Info !",
                            "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(rootLayout, EditMChallanFormOne221.this, true,
                            "Sorry !",
                            "Something went wrong !");
                }
            }
        });
    }

    /**
     * Scans the list in order and selects the first position whose id matches. For example, with
     * ids [3, 7, 9] and id 7 it calls setSelection(1). With no match the spinner is left
     * unchanged. The list must be in the spinner adapter's order.
     */
    public void selectSpinnerItem(Spinner spinner, List<Magistrate> items, int id) {
        for (int pos = 0; pos < items.size(); pos++) {
            if (items.get(pos).getId() == (id)) {
                spinner.setSelection(pos);
                break;
            }
        }
    }

    /**
     * Builds the salutation spinner from the local table and preselects the row whose id text
     * equals the given value. Ids are compared as strings, so "05" does not match "5". With row
     * ids "2", "4" and "6" and a value of "4", index 1 is selected; with no match, index 0 is
     * selected.
     */
    public void loadSalutations(String salutationIdValue) {
        Cursor cursor = challanDatabase.getAllSalutations();
        if (cursor != null && cursor.getCount() > 0) {
            int indexCount = 0;
            int index = 0;
            while (cursor.moveToNext()) {
                String salutationId = cursor.getString(cursor.getColumnIndex("id"));
                // If several rows carry the same id, the last one found is the one selected.
                if (salutationId.equals(salutationIdValue)) {
                    indexCount = index;
                }
                String salutationName = cursor.getString(cursor.getColumnIndex("name"));
                // Objects built here get only an id and a name, and onItemSelected reads their sub
                // name through String.valueOf.
                Magistrate salutationObject = new Magistrate();
                salutationObject.setId(Integer.valueOf(salutationId));
                salutationObject.setName(salutationName);
                salutationItems.add(salutationObject);
                salutationLabels.add(salutationName);
                index++;
            }
            salutationSpinner.setAdapter(new ArrayAdapter<String>(EditMChallanFormOne221.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, salutationLabels));
            // The selection is set before the listener is attached.
            salutationSpinner.setSelection(indexCount);
            salutationSpinner.setOnItemSelectedListener(EditMChallanFormOne221.this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Same steps as loadSalutations, for the relation table and spinner, with the same string
     * comparison of ids and index 0 used when nothing matches.
     */
    public void loadRelations(String relationIdValue) {
        Cursor cursor = challanDatabase.getAllRelationNames();
        if (cursor != null && cursor.getCount() > 0) {
            int indexCount = 0;
            int index = 0;
            while (cursor.moveToNext()) {
                String relationId = cursor.getString(cursor.getColumnIndex("id"));
                String relationName = cursor.getString(cursor.getColumnIndex("name"));
                // A later row with an equal id replaces the remembered index.
                if (relationId.equals(relationIdValue)) {
                    indexCount = index;
                }
                Magistrate relationObject = new Magistrate();
                relationObject.setId(Integer.valueOf(relationId));
                relationObject.setName(relationName);
                relationItems.add(relationObject);
                relationLabels.add(relationName);
                index++;
            }
            // The adapter is built from relationLabels, which must stay in step with relationItems
            // for onItemSelected to read the right entry.
            relationSpinner.setAdapter(new ArrayAdapter<String>(EditMChallanFormOne221.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationLabels));
            relationSpinner.setSelection(indexCount);
            relationSpinner.setOnItemSelectedListener(EditMChallanFormOne221.this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the entry at the selected position in the list that belongs to the spinner that
        // fired. Salutation selections store both the id and the sub name; relation selections
        // store only the id.
        switch (parent.getId()) {
            case R.id.sp_offender_salutation:
                selectedSalutationId = String.valueOf(salutationItems.get(position).getId());
                // String.valueOf is used so that a sub name which was never set becomes text
                // rather than throwing.
                selectedSalutationSubName= String.valueOf(salutationItems.get(position).getSubName());
                break;
            case R.id.sp_offender_relation:
                selectedRelationId = String.valueOf(relationItems.get(position).getId());
                break;
        }
    }

    /**
     * Leaves the stored ids unchanged when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
