/*
 * Edits the first form of a stored challan, the offender and occupation details of one local
 * database row keyed by the "unique_id" intent extra. onCreate binds the views and reads the
 * intent extras, then picks a load route from the "from" extra. The edit route fetches the
 * relation and salutation lists from the server and then fills the fields from the local row. The
 * draft route fills the fields from the row and builds both spinners from local tables. Spinner
 * and radio callbacks keep the selected ids and names in fields that the save button writes back
 * with an update; the stepper's next action inserts a row instead.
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
import android.widget.Button;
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
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared state links the callbacks: onItemSelected and the occupation radio listener write
 * relationId, salutationId, salutationSubName, occupationType and occupationName, and both the
 * save button and onNextClicked read them back when writing the row.
 */
@SuppressWarnings({"FieldCanBeLocal", "deprecation"})
public class EditMChallanFormOne_Section264_265_369 extends AppCompatActivity implements View.OnClickListener, Spinner.OnItemSelectedListener, BlockingStep {

    Spinner relationSpinner;
    // Relation id read as text from the stored row on the edit route, then parsed to int to
    // preselect the matching relation spinner entry.
    String fetchedRelationId = "";
    EditText offenderNameInput, offenderPhoneInput, relativeNameInput, businessAddressInput;
    ArrayList<Magistrate> relationItems;
    String offenderRelationName;
    ArrayList<String> relationNames, salutationNames;
    Button draftButton;
    EditText premisesNumberInput;
    RadioRealButtonGroup occupationGroup;
    RadioRealButton occupationButtonOne, occupationButtonTwo;
    // Signed-in user's id from the stored profile, sent with the dropdown request in loadFormData;
    // it is set in onCreate before either load route runs.
    int userId;
    Spinner salutationSpinner;
    ArrayList<Magistrate> salutationItems;
    AppDatabaseHelper database;
    private String departmentId = "";
    String premisesNumber, businessName, businessAddress;
    Calendar timeCalendar;
    Calendar dateCalendar;
    CoordinatorLayout coordinatorLayout;
    Button saveButton, cancelButton;
    String fetchedSalutationId, draftSalutationSubName;
    // Occupation name from the stored row, kept so a save without a fresh radio click still writes
    // the previous name.
    String savedOccupationName;
    OfficerApiService apiService;
    private ProgressDialog progressDialog;
    String offenderName;
    String offenderPhone;
    private String uniqueId, challanActId, imagePath;
    private String challanDate = "", challanTime = "";
    // Current selections, updated by onItemSelected and the radio listener; they stay empty
    // strings until a selection event fires.
    String relationId = "", salutationId = "", occupationName = "";
    private String userLat = "", userLng = "";
    TextView headerText, dateText, timeText;
    String actTitle = "", fromScreen = "";
    // Row id or count returned by insertChallanFormOne; only a value above zero lets the stepper
    // advance.
    private int insertResult;
    private String geoAddress = "";
    // Taken from intent extras in onCreate, with -1927 used when an extra is absent; actId is also
    // sent with the dropdown request.
    private int actId, deptId, hawkerId;
    // 0 until set from the stored row or a radio click; 1 means the first radio button, 2 the
    // second.
    private int occupationType = 0;


    // Stores the picked hour and minute in timeCalendar and shows them in 12-hour form with
    // seconds and an AM/PM marker; hour 14, minute 5 shows as "02:05:ss PM", where ss is whatever
    // seconds timeCalendar already held, because seconds are never set here.
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            timeCalendar.set(Calendar.HOUR_OF_DAY, hour);
            timeCalendar.set(Calendar.MINUTE, minute);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
            timeText.setText(sdf.format(timeCalendar.getTime()));
        }
    };

    // Linear search for the first item whose id equals the given id, then selects that position;
    // the index is valid because each adapter is built from the same list in the same order. If no
    // id matches, the spinner keeps its current selection.
    private void selectSpinnerItem(Spinner spinner, List<Magistrate> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    // Formats dateCalendar with the yyyy-MM-dd pattern in US locale, so digits stay ASCII, then
    // passes the text through AppUtils.formatDate to get the displayed form.
    private void updateDateLabel() {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        dateText.setText(AppUtils.formatDate(sdf.format(dateCalendar.getTime())));
    }

    // Shows a blocking progress dialog and asks the server for the dropdown lists, then fills the
    // spinners and loads the local row, all inside the async callback. Both backing lists are
    // cleared first so a repeated call does not append duplicates that would shift spinner
    // positions.
    private void loadFormData() {
        salutationItems.clear();
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();

        relationItems.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> callOne = apiService.getMChallanDropdown("application/json", "Bearer" + "  " + AppUtils.getAuthToken(this), userId, actId);
        callOne.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject rootObject = response.body();
                        // A 200 reply still counts as failure when its "response" flag is false;
                        // the server's "message" text is then shown instead.
                        if (rootObject.get("response").getAsBoolean()) {
                            JsonArray offenderRelationArray = rootObject.get("offender_relation").getAsJsonArray();
                            // An empty array leaves that spinner without an adapter and its
                            // backing list empty, so the stored id cannot be preselected later.
                            if (offenderRelationArray.size() > 0) {
                                for (int i = 0; i < offenderRelationArray.size(); i++) {
                                    Magistrate item = new GsonBuilder().create().fromJson(offenderRelationArray.get(i), Magistrate.class);
                                    relationItems.add(item);
                                }

                                List<String> names = new ArrayList<>();
                                for (int i = 0; i < relationItems.size(); i++) {
                                    names.add(relationItems.get(i).getName());
                                }
                                // Names are added in the same order as relationItems, so spinner
                                // position i maps to relationItems index i, which both
                                // onItemSelected and selectSpinnerItem depend on.
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(EditMChallanFormOne_Section264_265_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, names);
                                relationSpinner.setAdapter(adapter);
                                relationSpinner.setOnItemSelectedListener(EditMChallanFormOne_Section264_265_369.this);
                            }

                            JsonArray salutationArray = rootObject.get("offender_salutation").getAsJsonArray();
                            if (salutationArray.size() > 0) {
                                for (int i = 0; i < salutationArray.size(); i++) {
                                    Magistrate item = new GsonBuilder().create().fromJson(salutationArray.get(i), Magistrate.class);
                                    salutationItems.add(item);
                                }

                                List<String> names = new ArrayList<>();
                                for (int i = 0; i < salutationItems.size(); i++) {
                                    names.add(salutationItems.get(i).getName());
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(EditMChallanFormOne_Section264_265_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, names);
                                salutationSpinner.setAdapter(adapter);
                                salutationSpinner.setOnItemSelectedListener(EditMChallanFormOne_Section264_265_369.this);
                            }

                            // The local row is read only after both lists are filled, because
                            // selectSpinnerItem needs the lists to find the stored ids; moving
                            // this before the spinner setup would leave both spinners at position
                            // 0.
                            Cursor cursor = database.getChallanFormOne(uniqueId);
                            try {
                            if (cursor != null && cursor.getCount() > 0) {
                                // Each row overwrites the same fields, so if several rows share
                                // the unique id, the last one read is what the form shows.
                                while (cursor.moveToNext()) {
                                    imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                                    challanActId = cursor.getString(cursor.getColumnIndex("challan_act_id"));
                                    departmentId = cursor.getString(cursor.getColumnIndex("department_id"));
                                    cursor.getString(cursor.getColumnIndex("hawker_id"));
                                    challanDate = cursor.getString(cursor.getColumnIndex("date"));
                                    dateText.setText(AppUtils.formatDate(challanDate));
                                    challanTime = cursor.getString(cursor.getColumnIndex("time"));
                                    timeText.setText(AppUtils.formatTime(challanTime));
                                    fetchedSalutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                                    // Integer.valueOf throws on a null or non-numeric stored id;
                                    // the catch below then only dismisses the dialog, and the
                                    // fields after this line stay unfilled.
                                    selectSpinnerItem(salutationSpinner, salutationItems, Integer.valueOf(fetchedSalutationId));
                                    offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                                    offenderNameInput.setText(offenderName);
                                    offenderPhone = cursor.getString(cursor.getColumnIndex("phone_number"));
                                    offenderPhoneInput.setText(offenderPhone);
                                    offenderRelationName = cursor.getString(cursor.getColumnIndex("offender_relation"));
                                    fetchedRelationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                                    selectSpinnerItem(relationSpinner, relationItems, Integer.valueOf(fetchedRelationId));
                                    relativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                                    relativeNameInput.setText(relativeName);
                                    // occupation_business is stored as text; "1" selects the first
                                    // radio button and "2" the second, and any other value leaves
                                    // the group untouched while still setting occupationType.
                                    occupationType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                                    if (occupationType == 1) {
                                        occupationGroup.setPosition(0);
                                    } else if (occupationType == 2) {
                                        occupationGroup.setPosition(1);
                                    }

                                    // Kept for the save button, which falls back to this value
                                    // when no radio button was clicked in this session.
                                    savedOccupationName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));

                                    draftSalutationSubName = cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                                    premisesNumber = cursor.getString(cursor.getColumnIndex("premesis_number"));
                                    premisesNumberInput.setText(premisesNumber);

                                    businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                                    businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                                    businessAddressInput.setText(businessAddress);
                                }
                            }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            // The dialog is dismissed only after every field is filled, so the
                            // user cannot edit a half-loaded form.
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne_Section264_265_369.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne_Section264_265_369.this, true, "Sorry !", "Your session has been expired,\n" + "Please login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called on transport failure; the message shown depends on whether
                // AppUtils.getErrorMessage returns exactly the no-internet text.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne_Section264_265_369.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne_Section264_265_369.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    // Moves the stepper back one step with no checks and no saving.
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    // Takes no action; this form moves forward only through onNextClicked or the save button.
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    // Runs the same ordered checks as the save button and stops at the first failure, but it needs
    // only a non-empty phone (no length check). On success it inserts a full row through
    // insertChallanFormOne rather than updating, and advances only when the insert returns a value
    // above zero.
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (dateText.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select date !", 2);
        } else if (timeText.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select time !", 2);
        } else if (salutationSpinner.getSelectedItem().toString() != null && salutationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select salutation !", 2);
        } else if (offenderNameInput.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please enter offender name !", 2);
        } else if (offenderPhoneInput.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please enter offender contact number !", 2);
        } else if (relationSpinner.getSelectedItem().toString() != null && relationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select offender relation !", 2);
        } else if (relativeNameInput.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please enter relative name !", 2);
        } else if (occupationGroup.getPosition() == -1) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select occupation type !", 2);
        } else if (premisesNumberInput.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please enter premises number !", 2);
        } else if (businessAddressInput.getText().toString().isEmpty()) {
            AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please enter occupation address !", 2);
        } else {
            // Displayed date and time text is converted back with AppUtils.toDbDate and toDbTime;
            // imagePath and the ids come from the intent, or from the row on the edit route.
            insertResult = database.insertChallanFormOne(uniqueId,
                    AppUtils.toDbDate(dateText.getText().toString().trim()),
                    AppUtils.toDbTime(timeText.getText().toString().trim()),
                    imagePath,
                    actId,
                    deptId,
                    hawkerId,
                    salutationSpinner.getSelectedItem().toString(),
                    salutationId,
                    offenderNameInput.getText().toString().trim(),
                    offenderPhoneInput.getText().toString().trim(),
                    relationSpinner.getSelectedItem().toString(),
                    relativeNameInput.getText().toString(),
                    occupationType,
                    "",
                    businessAddressInput.getText().toString().trim(),
                    premisesNumberInput.getText().toString().trim(),
                    "",
                    occupationName,
                    salutationSubName,
                    relationId,
                    "1",
                    actTitle,
                    userLat,
                    userLng,
                    geoAddress
            );
            if (insertResult > 0) {
                callback.goToNextStep();
            } else {
                AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne_Section264_265_369.this, true, "Sorry !", "Something went wrong !");
            }
        }
    }

    // Never reached through verifyStep, because verifyStep always returns null.
    @Override
    public void onError(VerificationError error) {

    }

    // Returning null reports no verification error to the stepper, so every check lives in
    // onNextClicked instead.
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    // Takes no action when this step becomes the selected one.
    @Override
    public void onSelected() {

    }


    @Override
    public void onClick(View view) {
        // The date and time text views register this listener in onCreate; each opens a picker
        // seeded from its own calendar.
        switch (view.getId()) {
            case R.id.select_time:
                // The last argument false opens the picker in 12-hour mode, which matches the
                // hh:mm:ss a text written by timeSetListener.
                TimePickerDialog dialog = new TimePickerDialog(EditMChallanFormOne_Section264_265_369.this, R.style.DialogSlideAnim, timeSetListener, timeCalendar.get(Calendar.HOUR_OF_DAY),
                        timeCalendar.get(Calendar.MINUTE), false);
                dialog.show();
                break;
            case R.id.select_date:
                // A new listener is made on each click; the picker's month is 0-based, like
                // Calendar.MONTH, so it is passed through without adjustment.
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, month);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, day);
                        updateDateLabel();
                    }
                };
                new DatePickerDialog(EditMChallanFormOne_Section264_265_369.this, R.style.DialogSlideAnim,
                        date, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    // Sub name of the selected salutation, set by onItemSelected and written to
    // offender_salutation_sub_name on save.
    String salutationSubName = "";

    // The order matters: views are bound and the buttons wired first, then the intent is read and
    // one load route runs. The calendars are created after loading, so a picker opens at the
    // current date and time rather than the stored one, since loading sets only the text views.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit M-Challan");
        setContentView(R.layout.layout_edit_mchallan_formone_264_265_369);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        headerText = findViewById(R.id.header_text);

        dateText = findViewById(R.id.select_date);
        offenderNameInput = findViewById(R.id.ev_offender_name);
        businessAddressInput = findViewById(R.id.ev_occu_business_address);

        offenderPhoneInput = findViewById(R.id.ev_offender_phone_number);

        timeText = findViewById(R.id.select_time);

        relationNames = new ArrayList<>();
        salutationNames = new ArrayList<>();

        salutationItems = new ArrayList<>();
        relationItems = new ArrayList<>();

        premisesNumberInput = findViewById(R.id.ev_premises_number);
        occupationGroup = findViewById(R.id.rg_occupation);
        occupationButtonOne = findViewById(R.id.radio_button_1);
        database = new AppDatabaseHelper(this);
        occupationButtonTwo = findViewById(R.id.radio_button_2);

        draftButton = findViewById(R.id.save_draft_button);
        // The draft button is relabelled Cancel and just performs back navigation.
        draftButton.setText("Cancel");

        relativeNameInput = findViewById(R.id.ev_offender_relative);
        relationSpinner = findViewById(R.id.sp_offender_relation);

        cancelButton = findViewById(R.id.cancel_button);
        saveButton = findViewById(R.id.save_changes_button);
        salutationSpinner = findViewById(R.id.sp_offender_salutation);

        timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); // clear the time field's drawables
        draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs the checks in a fixed order and shows a toast for the first one that fails; nothing
        // is written until every check passes.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateText.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select date !", 2);
                } else if (timeText.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select time !", 2);
                } else if (salutationSpinner.getSelectedItem() == null || salutationSpinner.getSelectedItem().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select salutation !", 2);
                } else if (offenderNameInput.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please enter offender name !", 2);
                } else if (!offenderPhoneInput.getText().toString().isEmpty() && offenderPhoneInput.getText().toString().length() == 10) {
                    if (relationSpinner.getSelectedItem() == null || relationSpinner.getSelectedItem().toString().isEmpty()) {
                        AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select offender relation !", 2);
                    } else if (relativeNameInput.getText().toString().isEmpty()) {
                        AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please enter relative name !", 2);
                    } else if (occupationGroup.getPosition() == -1) {
                        AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please select occupation type !", 2);
                    } else if (premisesNumberInput.getText().toString().isEmpty()) {
                        AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please enter premises number !", 2);
                    } else if (businessAddressInput.getText().toString().isEmpty()) {
                        AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Please enter occupation address !", 2);
                    } else {


                        // Only the editable columns are put here, so the image path, act,
                        // department and location columns already in the row are left as they were
                        // by the update.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("date", AppUtils.toDbDate(dateText.getText().toString()));
                        contentValues.put("time", AppUtils.toDbTime(timeText.getText().toString()));
                        contentValues.put("offender_salutation", salutationSpinner.getSelectedItem().toString());
                        contentValues.put("offender_name", offenderNameInput.getText().toString());
                        contentValues.put("phone_number", offenderPhoneInput.getText().toString());
                        contentValues.put("offender_relation", relationSpinner.getSelectedItem().toString());
                        contentValues.put("offender_relative_name", relativeNameInput.getText().toString());
                        contentValues.put("premesis_number", premisesNumberInput.getText().toString());
                        contentValues.put("business_address", businessAddressInput.getText().toString());
                        contentValues.put("occupation_business", occupationType);
                        // occupationName is set only by a radio click in this session; without
                        // one, the stored name is written back, so a row holding "X" keeps "X".
                        contentValues.put("occupation_business_name", occupationName.isEmpty() ? savedOccupationName : occupationName);
                        contentValues.put("salutation_id", salutationId);
                        contentValues.put("offender_salutation_sub_name", salutationSubName);
                        contentValues.put("relation_id", relationId);
                        // Updates every row whose unique_id matches; a result of zero opens
                        // nothing and shows no message.
                        long updateResult = database.updateWhereEquals("m_challan_form_one_table", contentValues, "unique_id",
                                uniqueId);

                        if (updateResult > 0) {
                            // The unique id and location extras are passed on, so the preview
                            // screen can reload the same row.
                            Intent intent = new Intent(EditMChallanFormOne_Section264_265_369.this, MChallanPreview264_265_369Activity.class);
                            intent.putExtra("unique_id", uniqueId);
                            intent.putExtra("challan_geo_address", geoAddress);
                            intent.putExtra("challan_user_lat", userLat);
                            intent.putExtra("challan_user_lng", userLng);
                            intent.putExtra("act_id", actId);
                            intent.putExtra("from", fromScreen);
                            intent.putExtra("challan_act_title", actTitle);
                            startActivity(intent);
                        }
                    }
                } else {
                    AppUtils.showToast(EditMChallanFormOne_Section264_265_369.this, "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
                }
            }
        });


        // Read before the intent is processed, because the edit route's dropdown request sends
        // userId.
        userId = AppUtils.getUserProfile(this).getUserId();
        Intent intent = getIntent();
        if (intent != null) {
            actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            imagePath = intent.getStringExtra("user_image_name");
            actId = intent.getIntExtra("act_id", -1927);
            deptId = intent.getIntExtra("dept_id", -1927);
            hawkerId = intent.getIntExtra("hawker_id", -1927);
            headerText.setText("Report Under " + actTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            fromScreen = intent.getStringExtra("from");

            // "mchallan_section_264_265_369_edit" loads from the server and then the row,
            // asynchronously; "mchallan_section_264_265_369_draft" loads the row and the local
            // lists right away; any other value leaves the form empty.
            if (fromScreen.equals("mchallan_section_264_265_369_edit")) {
                loadFormData();
            } else if (fromScreen.equals("mchallan_section_264_265_369_draft")) {
                // The draft route needs no network: the spinners come from the local salutation
                // and relation tables, through loadSalutations and loadRelations.
                Cursor cursor = database.getChallanFormOne(uniqueId);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String date = cursor.getString(cursor.getColumnIndex("date"));
                        dateText.setText(AppUtils.formatDate(date));

                        String time = cursor.getString(cursor.getColumnIndex("time"));
                        timeText.setText(AppUtils.formatTime(time));

                        salutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                        // Builds the salutation spinner and preselects the entry whose local id
                        // equals the stored one, falling back to position 0.
                        loadSalutations(salutationId);

                        String offender_name = cursor.getString(cursor.getColumnIndex("offender_name"));
                        offenderNameInput.setText(offender_name);

                        String phone_number = cursor.getString(cursor.getColumnIndex("phone_number"));
                        offenderPhoneInput.setText(phone_number);

                        cursor.getString(cursor.getColumnIndex("offender_relation"));

                        relationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                        loadRelations(relationId);


                        String relative_name = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                        relativeNameInput.setText(relative_name);
                        // Same mapping as the edit route: "1" selects the first radio button and
                        // "2" the second.
                        occupationType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                        if (occupationType == 1) {
                            occupationGroup.setPosition(0);
                        } else if (occupationType == 2) {
                            occupationGroup.setPosition(1);
                        }

                        savedOccupationName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                        cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));

                        String premesis_number = cursor.getString(cursor.getColumnIndex("premesis_number"));
                        premisesNumberInput.setText(premesis_number);

                        cursor.getString(cursor.getColumnIndex("business_name"));
                        String business_address = cursor.getString(cursor.getColumnIndex("business_address"));
                        businessAddressInput.setText(business_address);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Both calendars start at the current moment and are changed only by the pickers.
        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();

        // Looks up the same view as occupationGroup; the click listener is the only place
        // occupationType and occupationName change after loading.
        RadioRealButtonGroup group = findViewById(R.id.rg_occupation);
        group.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                // occupation types are stored 1-based
                occupationType = position + 1;
                // The button's label becomes occupationName, which the save button prefers over
                // the stored name.
                occupationName = button.getText().toString();
            }
        });

        // Both text views route to onClick, which tells them apart by view id.
        timeText.setOnClickListener(this);
        dateText.setOnClickListener(this);

    }

    // Reads every local salutation row in cursor order, appends each to salutationItems and
    // salutationNames, and records the position whose id text equals the argument. With ids 3, 5
    // and 7 and the argument "5", position 1 is selected; with no match, position 0 is. Ids are
    // parsed with Integer.valueOf, so a non-numeric id throws.
    public void loadSalutations(String salutationId) {
        Cursor cursor = database.getAllSalutations();
        if (cursor != null && cursor.getCount() > 0) {
            int defaultPosition = 0;
            int j = 0;
            while (cursor.moveToNext()) {
                String sal_id = cursor.getString(cursor.getColumnIndex("id"));
                if (sal_id.equals(salutationId)) {
                    defaultPosition = j;
                }
                String sal_name = cursor.getString(cursor.getColumnIndex("name"));
                String sal_sub_name = cursor.getString(cursor.getColumnIndex("sub_name"));
                Magistrate magistrate = new Magistrate();
                magistrate.setId(Integer.valueOf(sal_id));
                magistrate.setName(sal_name);
                magistrate.setSubName(sal_sub_name);
                salutationItems.add(magistrate);
                salutationNames.add(sal_name);
                j++;
            }


            ArrayAdapter<String> adapter = new ArrayAdapter<>(EditMChallanFormOne_Section264_265_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, salutationNames);
            salutationSpinner.setAdapter(adapter);
            salutationSpinner.setSelection(defaultPosition);
            // The listener is attached after the adapter and selection are set, so onItemSelected
            // can index salutationItems by spinner position.
            salutationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    // Same steps as loadSalutations, using the local relation table without sub names; ids are
    // compared as text, so "05" does not match "5".
    public void loadRelations(String offenderRelationId) {
        Cursor cursor = database.getAllRelationNames();
        if (cursor != null && cursor.getCount() > 0) {
            int defaultPosition = 0;
            int j = 0;
            while (cursor.moveToNext()) {
                String rel_id = cursor.getString(cursor.getColumnIndex("id"));
                String rel_name = cursor.getString(cursor.getColumnIndex("name"));
                if (rel_id.equals(offenderRelationId)) {
                    defaultPosition = j;
                }
                Magistrate magistrate = new Magistrate();
                magistrate.setId(Integer.valueOf(rel_id));
                magistrate.setName(rel_name);
                relationItems.add(magistrate);
                relationNames.add(rel_name);
                j++;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(EditMChallanFormOne_Section264_265_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationNames);
            relationSpinner.setAdapter(adapter);
            relationSpinner.setSelection(defaultPosition);
            relationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    // Relative name from the stored row, filled on the edit route; saving reads the input field,
    // not this value.
    String relativeName;

    // Tells the two spinners apart by view id and uses position i as an index into the matching
    // backing list. For salutations, String.valueOf turns a null sub name into the text "null".
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_offender_relation:
                relationId = String.valueOf(relationItems.get(i).getId());
                break;
            case R.id.sp_offender_salutation:
                salutationId = String.valueOf(salutationItems.get(i).getId());
                salutationSubName = String.valueOf(salutationItems.get(i).getSubName());
                break;
        }


    }

    // Takes no action, so the last selected ids stay in place.
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
