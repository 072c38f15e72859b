/*
 * Loads a saved challan row for section 224/369 into an edit form, lets the officer change it, and
 * writes it back to the local database. The "from" intent extra picks the path. The edit path
 * fetches salutation and relation options from the server and then fills the fields from the
 * stored row. The draft path fills the fields at once and builds both spinners from local lookup
 * tables. Spinner selections and the occupation radio group keep shared id and type fields
 * current. The save button updates the row keyed by unique_id and opens the preview, while
 * onNextClicked inserts a row and advances the stepper.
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
import com.stepstone.stepper.StepperLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.VerificationError;

/**
 * Acts as the click listener for the date and time text views and as the item-selected listener
 * for both spinners. It is also a BlockingStep whose only working callback is onNextClicked.
 */
public class EditMChallanFormOne_Section224_369 extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, BlockingStep {

    EditText offenderNameField, phoneNumberField, relativeNameField, businessNameField, businessAddressField;

    CoordinatorLayout coordinatorLayout;
    TextView headerText, dateText, timeText;
    Spinner salutationSpinner, relationSpinner;
    /**
     * Both calendars are created near the end of onCreate, at the current moment. The pickers
     * therefore open at the time the form was opened, not at the restored date or time.
     */
    Calendar dateCalendar, timeCalendar;
    OfficerApiService apiService;
    ArrayList<String> salutationNames, otherNames, relationNames;
    /**
     * Each list is parallel to its spinner's adapter, so adapter position i is option i.
     * onItemSelected and selectSpinnerItem depend on that order being kept.
     */
    ArrayList<Magistrate> salutationOptions, relationOptions;
    ButtonView saveButton, cancelButton;
    RadioRealButtonGroup occupationGroup;
    ArrayList<String> pendingList;
    AppDatabaseHelper database;
    int userId;
    private ProgressDialog progressDialog;
    /**
     * Ids of the current spinner selections, kept as strings. They are restored from the row first
     * and then overwritten by onItemSelected whenever a spinner reports a selection.
     */
    String relationId = "", salutationId = "", offenderName = "", phoneNumber = "", challanActTitle = "";
    /**
     * Set only in onItemSelected for the salutation spinner, so it stays null until that callback
     * runs.
     */
    String salutationSubName;
    private int insertedRows;
    /**
     * uniqueId keys every read, update and insert of the form row. imagePath starts from the
     * intent and is replaced by the row's image_path when a row is restored.
     */
    private String uniqueId, imagePath;
    private int actId, deptId, hawkerId;
    /**
     * 0 means no occupation chosen. Types 1 and 2 map to radio positions 0 and 1.
     */
    private int occupationType = 0;
    private String occupationName = "";
    private String geoAddress = "";
    private String userLat = "", userLng = "";
    /**
     * Chooses between the edit and draft paths in onCreate and is forwarded unchanged to the
     * preview screen.
     */
    private String fromScreen = "";
    /**
     * Stores the picked hour and minute and shows them in 12-hour form with seconds and AM/PM,
     * using the device's default locale. The seconds come from whatever timeCalendar held, so
     * 14:05 picked when the calendar's seconds were 37 shows "02:05:37 PM".
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {

            timeCalendar.set(Calendar.HOUR_OF_DAY, hour);
            timeCalendar.set(Calendar.MINUTE, minute);

            // The save paths read this text back through AppUtils.toDbTime, so the displayed
            // pattern is what they parse.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
            timeText.setText(sdf.format(timeCalendar.getTime()));
        }
    };

    /**
     * Linear search for the first option whose id equals id, then selects that adapter position.
     * If no option matches, the spinner keeps its current selection. The adapter must have been
     * built from the same list in the same order.
     */
    private void selectSpinnerItem(Spinner spinner, List<Magistrate> options, int id) {
        for (int i = 0; i < options.size(); i++) {
            int optionId = options.get(i).getId();
            if (optionId == id) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Picking 5 March 2024 produces "2024-03-05", which AppUtils.formatDate turns into the text
     * the user sees and the save paths later pass to AppUtils.toDbDate.
     */
    private void displayDate() {
        // Locale.US keeps the digits ASCII so AppUtils.formatDate receives a fixed yyyy-MM-dd
        // string whatever the device locale.
        SimpleDateFormat displayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String isoDate = displayDate.format(dateCalendar.getTime());
        String userDate = AppUtils.formatDate(isoDate);
        dateText.setText(userDate);
    }

    /**
     * Shows a blocking progress dialog and requests both dropdown lists for userId and actId. On
     * success it fills the relation and salutation spinners and then restores the stored row into
     * the form. userId must be set before this call; the edit path in onCreate sets it just before
     * calling. Every branch of the callback dismisses the dialog.
     */
    private void fetchOptions() {

        progressDialog = new ProgressDialog(EditMChallanFormOne_Section224_369.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        // Not cancelable, so the form cannot be used until the callback dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Clearing first keeps a repeated call from appending duplicate options and shifting
        // adapter positions.
        salutationOptions.clear();
        relationOptions.clear();

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        String auth_token = "Bearer  " + AppUtils.getAuthToken(EditMChallanFormOne_Section224_369.this);
        Call<JsonObject> call = apiService.getMChallanDropdown("application/json",
                auth_token, userId, actId);

        // Asynchronous. The form fields stay empty until onResponse has run.
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any status other than 200 is reported to the user as an expired session.
                    if (response.code() == 200) {

                        JsonObject res = response.body();

                        // The server's boolean "response" flag decides success. When it is false,
                        // the server's "message" text is shown instead.
                        if (res.get("response").getAsBoolean()) {

                            JsonArray relations = res.get("offender_relation").getAsJsonArray();
                            // An empty array leaves the spinner without an adapter, so save
                            // validation later stops at the relation check because getSelectedItem
                            // is null.
                            if (relations.size() > 0) {

                                for (int i = 0; i < relations.size(); i++) {
                                    // Each array element is mapped by Gson onto a Magistrate in
                                    // server order, which becomes the adapter order.
                                    Magistrate magistrate = new GsonBuilder().create().
                                            fromJson(relations.get(i), Magistrate.class);
                                    relationOptions.add(magistrate);

                                }

                                // Names are added in the same order as relationOptions so that
                                // adapter position equals option index.
                                List<String> spinnerOptions = new ArrayList<>();

                                for (int i = 0; i < relationOptions.size(); i++) {
                                    spinnerOptions.add(relationOptions.get(i).getName());
                                }

                                relationSpinner.setAdapter(new ArrayAdapter<>(EditMChallanFormOne_Section224_369.this,

                                        android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,

                                        spinnerOptions));

                                // The listener is attached after the adapter is set, so selections
                                // resolve against the freshly filled list.
                                relationSpinner.setOnItemSelectedListener(EditMChallanFormOne_Section224_369.this);

                            }

                            // Same steps as for relations: parse in server order, build a parallel
                            // name list, set the adapter, attach the listener.
                            JsonArray Salutations = res.get("offender_salutation").getAsJsonArray();
                            if (Salutations.size() > 0) {
                                for (int i = 0; i < Salutations.size(); i++) {
                                    Magistrate magistrate = new GsonBuilder().create().
                                            fromJson(Salutations.get(i), Magistrate.class);
                                    salutationOptions.add(magistrate);

                                }

                                List<String> spinnerOptions = new ArrayList<>();

                                for (int i = 0; i < salutationOptions.size(); i++) {
                                    spinnerOptions.add(salutationOptions.get(i).getName());
                                }

                                salutationSpinner.setAdapter(new ArrayAdapter<>(EditMChallanFormOne_Section224_369.this,

                                        android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,

                                        spinnerOptions));

                                salutationSpinner.setOnItemSelectedListener(EditMChallanFormOne_Section224_369.this);

                            }


                            // Restore the saved form values once the dropdowns are filled
                            Cursor cursor;
                            // Read only after both spinners are filled, so selectSpinnerItem can
                            // find the saved ids. Before this point both option lists are empty.
                            cursor = database.getChallanFormOne(uniqueId);
                            try {
                            if (cursor != null && cursor.getCount() > 0) {
                                // Every returned row is applied in turn, so if several rows share
                                // the unique id, the last one wins.
                                while (cursor.moveToNext()) {

                                    imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                                    String date = cursor.getString(cursor.getColumnIndex("date"));
                                    dateText.setText(AppUtils.formatDate(date));

                                    String time = cursor.getString(cursor.getColumnIndex("time"));
                                    timeText.setText(AppUtils.formatTime(time));

                                    salutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                                    // Integer.valueOf throws NumberFormatException on a null or
                                    // non-numeric id. The catch below then dismisses the dialog
                                    // and leaves the remaining fields unfilled.
                                    selectSpinnerItem(salutationSpinner, salutationOptions, Integer.valueOf(salutationId));

                                    offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                                    offenderNameField.setText(offenderName);

                                    phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                                    phoneNumberField.setText(phoneNumber);

                                    cursor.getString(cursor.getColumnIndex("offender_relation"));
                                    relationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                                    selectSpinnerItem(relationSpinner, relationOptions, Integer.valueOf(relationId));

                                    String relativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                                    relativeNameField.setText(relativeName);

                                    // Stored as text. "1" selects position 0 and "2" selects
                                    // position 1. Any other value leaves the radio group as it is.
                                    occupationType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                                    if (occupationType == 1) {
                                        occupationGroup.setPosition(0);
                                    } else if (occupationType == 2) {
                                        occupationGroup.setPosition(1);
                                    }
                                    // Kept only in the field and written back unchanged by save
                                    // unless an occupation button is clicked.
                                    occupationName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                                    cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                                    cursor.getString(cursor.getColumnIndex("premesis_number"));
                                    String businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                                    businessNameField.setText(businessName);
                                    String businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                                    businessAddressField.setText(businessAddress);

                                }
                            }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();

                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne_Section224_369.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne_Section224_369.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure shows the error text from AppUtils.getErrorMessage.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne_Section224_369.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }


    /**
     * Binds views, reads the launching intent, restores data on the chosen path and wires the
     * buttons and pickers. The calendars and userId are set only after the path has run, which is
     * why the edit path reads userId itself before fetchOptions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_m_challan_form_one);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        headerText = (TextView) findViewById(R.id.header_text);
        dateText = (TextView) findViewById(R.id.select_date);
        offenderNameField = (EditText) findViewById(R.id.ev_offender_name);
        businessAddressField = (EditText) findViewById(R.id.ev_occu_business_address);
        businessNameField = (EditText) findViewById(R.id.ev_occupation_business);
        phoneNumberField = (EditText) findViewById(R.id.ev_offender_phone_number);
        timeText = (TextView) findViewById(R.id.select_time);
        occupationGroup = (RadioRealButtonGroup) findViewById(R.id.rg_occupation);
        relativeNameField = (EditText) findViewById(R.id.ev_offender_relative);
        relationSpinner = (Spinner) findViewById(R.id.sp_offender_relation);
        salutationSpinner = (Spinner) findViewById(R.id.sp_offender_salutation);
        saveButton = (ButtonView) findViewById(R.id.save_changes_button);
        saveButton.setText("Save Changes");
        cancelButton = (ButtonView) findViewById(R.id.cancel_button);
        cancelButton.setText("Cancel");
        pendingList = new ArrayList<>();
        salutationNames = new ArrayList<>();
        otherNames = new ArrayList<>();
        salutationOptions = new ArrayList<>();
        relationOptions = new ArrayList<>();
        relationNames = new ArrayList<>();
        database = new AppDatabaseHelper(this);
        cancelButton = (ButtonView) findViewById(R.id.cancel_button);

        // The premises number is hidden on this form, and both save paths write an empty string
        // for it.
        findViewById(R.id.tv_premises_number_text).setVisibility(View.GONE);
        findViewById(R.id.ev_premises_number).setVisibility(View.GONE);
        timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        Intent data = getIntent();
        if (data != null) {
            challanActTitle = data.getStringExtra("challan_act_title");
            uniqueId = data.getStringExtra("unique_id");
            imagePath = data.getStringExtra("user_image_name");
            // -1927 is the value used when an int extra is absent. It is passed on unchanged to
            // the request, the insert and the preview.
            actId = data.getIntExtra("act_id", -1927);
            deptId = data.getIntExtra("dept_id", -1927);
            hawkerId = data.getIntExtra("hawker_id", -1927);
            headerText.setText("Report Under " + challanActTitle);
            geoAddress = data.getStringExtra("challan_geo_address");
            userLat = data.getStringExtra("challan_user_lat");
            userLng = data.getStringExtra("challan_user_lng");
            fromScreen = data.getStringExtra("from");

            // Only the two exact "from" values restore data. Any other value leaves the form
            // empty, with no adapters on the spinners.
            if (fromScreen.equals("mchallan_section_224_369_edit")) {

                userId = AppUtils.getUserProfile((EditMChallanFormOne_Section224_369.this)).getUserId();
                fetchOptions();
            } else if (fromScreen.equals("mchallan_section_224_369_draft")) {
                // The draft path reads the row synchronously and builds both spinners from local
                // lookup tables rather than the server.
                Cursor cursor;
                cursor = database.getChallanFormOne(uniqueId);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                        String date = cursor.getString(cursor.getColumnIndex("date"));

                        challanActTitle = cursor.getString(cursor.getColumnIndex("challan_section_title"));
                        // On this path the header title comes from the stored row and replaces the
                        // one taken from the intent.
                        headerText.setText("Report Under " + challanActTitle);

                        dateText.setText(AppUtils.formatDate(date));

                        String time = cursor.getString(cursor.getColumnIndex("time"));
                        timeText.setText(AppUtils.formatTime(time));

                        salutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                        // Each call appends to salutationOptions and salutationNames without
                        // clearing them, so several matching rows would duplicate the spinner
                        // entries.
                        loadSalutations(salutationId);

                        offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                        offenderNameField.setText(offenderName);

                        phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                        phoneNumberField.setText(phoneNumber);

                        cursor.getString(cursor.getColumnIndex("offender_relation"));
                        relationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                        loadRelations(relationId);

                        String relativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                        relativeNameField.setText(relativeName);
                        // Same mapping as on the edit path: type 1 selects position 0 and type 2
                        // selects position 1.
                        occupationType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                        if (occupationType == 1) {
                            occupationGroup.setPosition(0);
                        } else if (occupationType == 2) {
                            occupationGroup.setPosition(1);
                        }
                        occupationName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                        cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                        cursor.getString(cursor.getColumnIndex("premesis_number"));
                        String businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                        businessNameField.setText(businessName);
                        String businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                        businessAddressField.setText(businessAddress);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Checks run in a fixed order and only the first failure is shown. The phone number must
        // be exactly 10 characters, so a 9-character entry is rejected. The check counts
        // characters and does not test that they are digits.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dateText.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select date !", 2);
                } else if (timeText.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select time !", 2);

                } else if (salutationSpinner.getSelectedItem() == null || salutationSpinner.getSelectedItem().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select salutation !", 2);

                } else if (offenderNameField.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please enter offender name !", 2);

                } else if (phoneNumberField.getText().toString().isEmpty() || phoneNumberField.getText().toString().length() != 10) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);

                } else if (relationSpinner.getSelectedItem() == null || relationSpinner.getSelectedItem().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select offender relation !", 2);

                } else if (relativeNameField.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please enter relative name !", 2);

                } else if (occupationGroup.getPosition() == -1) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select occupation type !", 2);

                } else if (businessNameField.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please enter occupation title !", 2);

                } else if (businessAddressField.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please enter occupation address !", 2);

                } else {

                    // Salutation and relation are stored both as the displayed text and as the id
                    // chosen through onItemSelected.
                    ContentValues values = new ContentValues();
                    values.put("date", AppUtils.toDbDate(dateText.getText().toString()));
                    values.put("time", AppUtils.toDbTime(timeText.getText().toString()));
                    values.put("offender_salutation", salutationSpinner.getSelectedItem().toString());
                    values.put("offender_name", offenderNameField.getText().toString());
                    values.put("phone_number", phoneNumberField.getText().toString());
                    values.put("offender_relation", relationSpinner.getSelectedItem().toString());
                    values.put("offender_relative_name", relativeNameField.getText().toString());
                    values.put("premesis_number", "");
                    values.put("business_address", businessAddressField.getText().toString());
                    // Comes from the restored row or the last radio click, not from reading the
                    // group's position at save time.
                    values.put("occupation_business", occupationType);
                    values.put("occupation_business_name", occupationName);
                    values.put("salutation_id", salutationId);
                    values.put("offender_salutation_sub_name", salutationSubName);
                    values.put("relation_id", relationId);
                    values.put("business_name", businessNameField.getText().toString());

                    // Updates only rows whose unique_id equals uniqueId. The preview opens only
                    // when at least one row changed; with zero rows nothing is shown.
                    long rows = database.updateWhereEquals("m_challan_form_one_table", values,
                            "unique_id", uniqueId);
                    if (rows > 0) {
                        // Carries the location, act and origin extras the preview needs to reload
                        // this challan by its unique id.
                        Intent intent = new Intent(EditMChallanFormOne_Section224_369.this, MChallanPreview224_369Activity.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_geo_address", geoAddress);
                        intent.putExtra("challan_user_lat", userLat);
                        intent.putExtra("challan_user_lng", userLng);
                        intent.putExtra("act_id", actId);
                        intent.putExtra("from", fromScreen);
                        intent.putExtra("challan_act_title", challanActTitle);
                        startActivity(intent);
                    }
                }
            }
        });


        // Created after the intent handling, so nothing above this point may read the calendars.
        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();

        userId = AppUtils.getUserProfile((EditMChallanFormOne_Section224_369.this)).getUserId();


        // A local variable that looks up the same view as the field, so the listener is attached
        // to the same group.
        RadioRealButtonGroup occupationGroup = (RadioRealButtonGroup) findViewById(R.id.rg_occupation);
        occupationGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {

                // Position 0 gives type 1 and position 1 gives type 2. A click replaces the
                // occupation name that a restored form read from its row.
                occupationType = position + 1;
                occupationName = button.getText().toString();
            }
        });

        // Both text views route to onClick, which picks the dialog by view id.
        timeText.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    /**
     * Opens a date or time picker seeded from the matching calendar, depending on which view was
     * clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_date:
                new DatePickerDialog(EditMChallanFormOne_Section224_369.this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based like Calendar.MONTH, so they are stored
                        // without conversion.
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, month);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, day);

                        displayDate();
                    }

                }, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.select_time:
                // false selects 12-hour mode, matching the hh:mm:ss a text written by
                // timeSetListener.
                new TimePickerDialog(EditMChallanFormOne_Section224_369.this, R.style.DialogSlideAnim, timeSetListener,
                        timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), false).show();
                break;

        }
    }


    /**
     * Translates the adapter position into the option id. Position 2 in the relation spinner gives
     * relationOptions.get(2).getId() as a string. This is only correct while the list and adapter
     * share order.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            case R.id.sp_offender_relation:
                relationId = String.valueOf(relationOptions.get(position).getId());
                break;

            case R.id.sp_offender_salutation:
                salutationId = String.valueOf(salutationOptions.get(position).getId());
                // The sub name is written to offender_salutation_sub_name by both save paths.
                salutationSubName = String.valueOf(salutationOptions.get(position).getSubName());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Runs the same checks as the save button, except that the phone number only has to be
     * non-empty. It then inserts a new row for uniqueId and advances the stepper only when the
     * insert reports a positive result.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        if (dateText.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select date !", 2);
        } else if (timeText.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select time !", 2);

        } else if (salutationSpinner.getSelectedItem().toString() != null && salutationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select salutation !", 2);

        } else if (offenderNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please enter offender name !", 2);

        } else if (phoneNumberField.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please enter offender contact number !", 2);

        } else if (relationSpinner.getSelectedItem().toString() != null && relationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select offender relation !", 2);

        } else if (relativeNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please enter relative name !", 2);

        } else if (occupationGroup.getPosition() == -1) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please select occupation type !", 2);

        } else if (businessNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please enter occupation title !", 2);

        } else if (businessAddressField.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section224_369.this, "Please enter occupation address !", 2);

        } else {

            // Arguments are positional and must follow insertChallanFormOne's parameter order. The
            // two empty strings and "1" are passed as fixed values.
            insertedRows = database.insertChallanFormOne(
                    uniqueId,
                    AppUtils.toDbDate(dateText.getText().toString().trim()),
                    AppUtils.toDbTime(timeText.getText().toString().trim()),
                    imagePath, actId, deptId, hawkerId,
                    salutationSpinner.getSelectedItem().toString(),
                    salutationId,
                    offenderNameField.getText().toString().trim(),
                    phoneNumberField.getText().toString().trim(),
                    relationSpinner.getSelectedItem().toString(),
                    relativeNameField.getText().toString(),
                    occupationType,
                    businessNameField.getText().toString().trim(),
                    businessAddressField.getText().toString().trim(),
                    "",
                    "",
                    occupationName,
                    salutationSubName,
                    relationId,
                    "1",
                    challanActTitle,
                    userLat, userLng, geoAddress);

            if (insertedRows > 0) {
                callback.goToNextStep();
            } else {
                // A result of zero or less leaves the stepper on this step and shows a generic
                // message.
                AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne_Section224_369.this, true, "Sorry !", "Something went wrong !");
            }
        }
    }

    @Override
    public void onError(VerificationError error) {

    }

    /**
     * Returning null reports no verification error, so the stepper proceeds to onNextClicked.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    /**
     * Reads every stored salutation in cursor order and builds the option and name lists. It
     * selects the index whose id string equals the saved id. If the ids are "1", "4" and "7" and
     * the saved id is "4", position 1 is selected. With no match, position 0 is used. It appends
     * to the existing lists without clearing them.
     */
    public void loadSalutations(String offenderSalutationId) {
        int position = 0;
        Cursor cursor;
        cursor = database.getAllSalutations();
        if (cursor != null && cursor.getCount() > 0) {
            int i = 0;
            while (cursor.moveToNext()) {

                // The match is a string comparison, so a saved "04" would not match a stored "4".
                String id = cursor.getString(cursor.getColumnIndex("id"));
                if (id.equals(offenderSalutationId)) {
                    position = i;
                }

                String name = cursor.getString(cursor.getColumnIndex("name"));
                String subName = cursor.getString(cursor.getColumnIndex("sub_name"));
                Magistrate magistrate = new Magistrate();
                // Integer.valueOf throws NumberFormatException on a non-numeric id, and nothing in
                // this method catches it.
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(name);
                magistrate.setSubName(subName);

                salutationOptions.add(magistrate);
                salutationNames.add(name);

                i++;
            }

            // The adapter uses salutationNames, built in the same order as salutationOptions,
            // which keeps position and option index aligned for onItemSelected.
            salutationSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, salutationNames));
            salutationSpinner.setSelection(position);
            salutationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Works like loadSalutations for relations, without a sub name. For ids "2", "3" and "5" with
     * a saved "5", position 2 is selected. With no match, position 0 is used.
     */
    public void loadRelations(String relation_id) {
        int position = 0;
        Cursor cursor;
        cursor = database.getAllRelationNames();
        if (cursor != null && cursor.getCount() > 0) {
            int i = 0;
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (id.equals(relation_id)) {
                    position = i;
                }
                Magistrate magistrate = new Magistrate();
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(name);

                relationOptions.add(magistrate);
                relationNames.add(name);


                i++;

            }

            // Selection is set after the adapter and before the listener, so the restored position
            // is the first one the listener can report.
            relationSpinner.setAdapter(new ArrayAdapter<>(EditMChallanFormOne_Section224_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationNames));
            relationSpinner.setSelection(position);
            relationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

}
