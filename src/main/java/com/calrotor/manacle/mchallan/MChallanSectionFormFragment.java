/*
 * Collects the first step of a challan form (date, time, offender salutation, name, phone,
 * relation, relative, occupation, address and, for act id 4, a premises number) and saves it to
 * the local table m_challan_form_one_table, keyed by the unique_id intent extra. onCreateView
 * reads the launching activity's intent. An edit launch fills the salutation and relation spinners
 * from a server request, while a draft launch restores the saved row and fills the spinners from
 * local tables with the saved ids preselected. The spinner listener and the occupation buttons
 * keep relationId, salutationId, salutationSubName, occupationType and occupationName in step with
 * the widgets, and both save paths read those fields. The draft button saves after a confirmation
 * and closes the activity, while the stepper's next button runs stricter checks, saves and then
 * advances.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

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
import android.support.v4.app.Fragment;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.VerificationError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MChallanSectionFormFragment extends Fragment implements View.OnClickListener, BlockingStep, AdapterView.OnItemSelectedListener {

    View rootView;
    private String userImageName;
    private int deptId;
    private int hawkerId;
    private int actId;
    private String challanActTitle;
    private OfficerApiService apiService;
    int sessionId;
    CoordinatorLayout coordinatorLayout;
    TextView headerText, dateText;
    Calendar dateCalendar;
    Calendar timeCalendar;
    TextView timeText;
    EditText offenderNameField, relativeNameField, phoneNumberField, businessAddressField, premisesNumberField;
    Spinner relationSpinner, salutationSpinner;
    AppDatabaseHelper dbHelper;
    RadioRealButtonGroup occupationGroup;
    ArrayList<String> relationNames, salutationNames;
    ArrayList<Magistrate> relations, salutations;
    /**
     * These ids and names start empty and are written only by onItemSelected, the occupation
     * listener and the draft branch, and both save paths store whatever they hold at that moment.
     */
    String relationId = "";
    String salutationId = "";
    String salutationSubName = "";
    /**
     * Stays 0 until an occupation button is clicked or a draft sets it; the listener stores the
     * clicked button's index plus one.
     */
    private int occupationType = 0;
    String occupationName = "";

    // Saved DB ROw Id
    private int savedRowId;

    ButtonView submitDraftButton;
    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";

    private String uniqueId;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here: the intent is read and the draft branch runs before the default
        // date and time are applied, because the draftRestored flag set there is what stops the
        // defaults from overwriting restored values.
        rootView = layoutInflater.inflate(R.layout.layout_mchallan_form_264_265_369, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        headerText = rootView.findViewById(R.id.header_text);
        dateText = rootView.findViewById(R.id.select_date);
        offenderNameField = rootView.findViewById(R.id.ev_offender_name);
        businessAddressField = rootView.findViewById(R.id.ev_occu_business_address);
        phoneNumberField = rootView.findViewById(R.id.ev_offender_phone_number);
        timeText = rootView.findViewById(R.id.select_time);
        premisesNumberField = rootView.findViewById(R.id.ev_premises_number);
        occupationGroup = rootView.findViewById(R.id.rg_occupation);
        submitDraftButton = rootView.findViewById(R.id.submit_draft_button);
        dbHelper = new AppDatabaseHelper(getActivity());
        salutations = new ArrayList<>();
        relations = new ArrayList<>();
        salutationNames = new ArrayList<>();
        relativeNameField = rootView.findViewById(R.id.ev_offender_relative);
        relationSpinner = rootView.findViewById(R.id.sp_offender_relation);
        salutationSpinner = rootView.findViewById(R.id.sp_offender_salutation);
        rootView.findViewById(R.id.buttonView_parent_layout).setVisibility(View.VISIBLE);
        relationNames = new ArrayList<>();
        timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Hide Submit Button
        rootView.findViewById(R.id.submit_button).setVisibility(View.GONE);
        submitDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks only date, time, salutation, name and phone, so a draft can be saved with
                // relation, relative, occupation, premises and address still empty, while
                // onNextClicked requires those as well.
                if (dateText.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please select date !", 2);
                } else if (timeText.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please select time !", 2);
                } else if (salutationSpinner.getSelectedItem() == null || salutationSpinner.getSelectedItem().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please select salutation !", 2);
                } else if (offenderNameField.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please enter offender name !", 2);
                } else if (phoneNumberField.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please enter offender contact number !", 2);
                } else {
                    // Saving Data to SqlLite Database
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    builder.setTitle("Alert !");
                    builder.setMessage("Do You Want To Save Your Data As Draft?");
                    // Setting OK Button Click Listener

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Nothing is written until OK is pressed, and CANCEL leaves the database
                        // untouched. Deleting by unique_id first keeps at most one row per
                        // uniqueId, so saving an existing draft again replaces it rather than
                        // adding a copy. A zero delete count just means no row was there yet.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delete Same Item if already exists

                            long deletedRow = dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
                            if (deletedRow > 0) {
                                Log.e("Edit", "Data deleted");
                            }

                            // The argument order must match insertChallanFormOne's parameter list exactly,
                            // including the two empty strings and the "1" in fixed positions. The
                            // same list is repeated in the step-advance save, so a change to one
                            // must be made in both. Date and time are re-parsed from the displayed
                            // text, so the display format must stay one that toDbDate and
                            // toDbTime accept.
                            savedRowId = dbHelper.insertChallanFormOne(
                                    uniqueId,
                                    AppUtils.toDbDate(dateText.getText().toString().trim()),
                                    AppUtils.toDbTime(timeText.getText().toString().trim()),
                                    userImageName,
                                    actId,
                                    deptId,
                                    hawkerId,
                                    salutationSpinner.getSelectedItem().toString(),
                                    salutationId,
                                    offenderNameField.getText().toString().trim(),
                                    phoneNumberField.getText().toString().trim(),
                                    relationSpinner.getSelectedItem() == null ? "" : relationSpinner.getSelectedItem().toString(),
                                    relativeNameField.getText().toString(),
                                    occupationType,
                                    "",
                                    businessAddressField.getText().toString().trim(),
                                    premisesNumberField.getText().toString().trim(),
                                    "",
                                    occupationName,
                                    salutationSubName,
                                    relationId,
                                    "1",
                                    challanActTitle,
                                    userLat,
                                    userLng,
                                    geoAddress
                            );
                            // If Data Saved successfully
                            //  then Close the Activity
                            if (savedRowId > 0) {
                                // insertChallanFormOne's result is treated as a row id. Only a positive
                                // value counts as success. Zero or below keeps the form open with
                                // an alert.
                                getActivity().finish();
                            } else {
                                // The dialog has closed by now, so on a failed insert the form
                                // stays as typed and the user can press the draft button again.
                                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                            }
                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Set true only when the draft cursor yields a row, and it decides further down whether
        // the current date and time replace the restored values.
        boolean draftRestored = false;
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            challanActTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            userImageName = intent.getStringExtra("user_image_name");
            // -1927 marks a missing extra; with it actId never equals 4, so the premises field
            // stays hidden, and the number itself is what the save paths store.
            actId = intent.getIntExtra("act_id", -1927);
            deptId = intent.getIntExtra("dept_id", -1927);
            hawkerId = intent.getIntExtra("hawker_id", -1927);
            headerText.setText("Report Under " + challanActTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            // Loading Data From Server or Local DB
            // Checking from where activity is called
            String from = intent.getStringExtra("from");
            // Only the two values below load spinner data; with any other value both spinners keep
            // no adapter, so the salutation check stops both saves.
            if (from.equals("mchallan_section_264_265_369_edit")) {
                // Load Salutations and relations
                sessionId = AppUtils.getUserProfile(getActivity()).getId();
                // The reply arrives asynchronously, so until the callback runs both spinners are
                // empty and the activity's progress dialog stays up.
                loadRelationsFromServer();
            } else if (from.equals("mchallan_section_264_265_369_draft")) {
                // Loading Data From SqlLite Database

                // Retrieve DATA from DB and Setting Data to Widgets
                Cursor cursor = dbHelper.getChallanFormOne(uniqueId);
                // The save paths shown delete by unique_id before inserting, so the loop normally
                // runs once; an empty cursor keeps draftRestored false, and the form then gets the
                // current date and time.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        draftRestored = true;

                        // Set Date
                        String mChallanDate = cursor.getString(cursor.getColumnIndex("date"));
                        // The row holds date and time in the form toDbDate and toDbTime wrote;
                        // formatDate and formatTime turn them back into display text, which the
                        // save paths later parse again.
                        dateText.setText(AppUtils.formatDate(mChallanDate));
                        // Set Time
                        String mChallanTime = cursor.getString(cursor.getColumnIndex("time"));
                        timeText.setText(AppUtils.formatTime(mChallanTime));

                        // Set Offender Salutation and Name
                        salutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                        // Fills the salutation spinner from the local table with the saved id
                        // preselected, while salutationId keeps the restored value in case the
                        // listener never fires.
                        loadSalutations(salutationId);
                        String offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                        offenderNameField.setText(offenderName);

                        // Set Phone Number
                        String offenderContactNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                        phoneNumberField.setText(offenderContactNumber);
                        // Set Relation and Relative Name

                        String selectedRelationName = cursor.getString(cursor.getColumnIndex("offender_relation"));
                        relationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                        loadRelations(relationId);
                        String offenderRelativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                        relativeNameField.setText(offenderRelativeName);
                        // Set Occupation Type
                        occupationType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                        if (occupationType == 1) {
                            occupationGroup.setPosition(0);
                        } else if (occupationType == 2) {
                            occupationGroup.setPosition(1);
                        }
                        // Set Occupation Name
                        String offenderOccupationName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                        // Restored directly because the occupation listener, which normally sets
                        // it, only runs when a button is clicked, and an unchanged draft must save
                        // the same name again.
                        occupationName = offenderOccupationName;

                        String offenderSalutationSubName = cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                        // Set Premises Number
                        String premisesNumber = cursor.getString(cursor.getColumnIndex("premesis_number"));
                        premisesNumberField.setText(premisesNumber);
                        // Set Occupation Address
                        String businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                        String occupationAddressDetail = cursor.getString(cursor.getColumnIndex("business_address"));
                        businessAddressField.setText(occupationAddressDetail);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Dismissed after the cursor is closed whether or not a row was found, whereas the
                // edit branch dismisses it inside the server callback.
                FillmChallanSection264_265_369Activity.progressDialog.dismiss();
            }
        }

        // Show premises number only for act id 4
        if (actId == 4) {
            premisesNumberField.setVisibility(View.VISIBLE);
        } else {
            premisesNumberField.setVisibility(View.GONE);
        }
        dateCalendar = Calendar.getInstance();
        // Both calendars start at the current moment. The pickers open on them and write back into
        // them, and since the time picker sets only hour and minute, the seconds shown come from
        // this initial value.
        timeCalendar = Calendar.getInstance();
        sessionId = AppUtils.getUserProfile(getActivity()).getId();

        // Neither pattern sets a Locale, so month names and the AM/PM marker follow the device
        // locale, while updateDateText formats with Locale.US. toDbDate and toDbTime have
        // to read what these produce.
        SimpleDateFormat sdfOne = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat sdfTwo = new SimpleDateFormat("hh:mm:ss a");

        // Set Default Date and Time
        if (!draftRestored) {
            dateText.setText(sdfOne.format(dateCalendar.getTime()));
            timeText.setText(sdfTwo.format(timeCalendar.getTime()));
        }

        // Set Occupation Radio Selection Listener
        occupationGroup = rootView.findViewById(R.id.rg_occupation);
        // Button index i becomes occupationType i + 1, so the first button gives 1 and the second
        // gives 2, the same values the draft branch maps back to positions 0 and 1; the button's
        // text becomes occupationName.
        occupationGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton radioRealButton, int i) {
                // Occupation Type
                occupationType = i + 1;
                occupationName = radioRealButton.getText().toString();
            }
        });

        // Set On Click Listeners
        timeText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back needs no check or save, so the stepper is sent to the previous step at once.
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * As a BlockingStep, the stepper waits until callback.goToNextStep is called. Each failed
     * check shows one toast and returns without calling it, so the user stays on this step, and
     * only a positive row id from the save advances. Checks run top to bottom and stop at the
     * first failure; for example, with everything filled except the relative name and the address,
     * only the relative-name toast appears.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Check Conditions
        if (dateText.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please select date !", 2);
            return;
        } else if (timeText.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please select time !", 2);
            return;
        } else if (salutationSpinner.getSelectedItem() == null || salutationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please select salutation !", 2);
            return;
        } else if (offenderNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter offender name !", 2);
            return;
        } else if (phoneNumberField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter offender contact number !", 2);
            return;
        } else if (relationSpinner.getSelectedItem() == null || relationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please select offender relation !", 2);
            return;
        } else if (relativeNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter relative name !", 2);
            return;
        } else if (occupationGroup.getPosition() == -1) {
            AppUtils.showToast(getActivity(), "Please select occupation type !", 2);
            return;
        } else if (premisesNumberField.getVisibility() == View.VISIBLE && premisesNumberField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter premises number !", 2);
            return;
        } else if (businessAddressField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter occupation address !", 2);
            return;
        } else {

            // Delete Same Item if already exists

            long deletedRow = dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
            // Same delete-then-save as the draft button, so advancing after saving a draft
            // replaces that draft's row. The insertChallanFormOne call below must stay
            // argument-for-argument identical to the draft-button call.
            if (deletedRow > 0) {
                Log.e("Edit", "Data deleted");
            }

            // Saving Data to SqlLite Database
            savedRowId = dbHelper.insertChallanFormOne(
                    uniqueId,
                    AppUtils.toDbDate(dateText.getText().toString().trim()),
                    AppUtils.toDbTime(timeText.getText().toString().trim()),
                    userImageName,
                    actId,
                    deptId,
                    hawkerId,
                    salutationSpinner.getSelectedItem().toString(),
                    salutationId,
                    offenderNameField.getText().toString().trim(),
                    phoneNumberField.getText().toString().trim(),
                    relationSpinner.getSelectedItem().toString(),
                    relativeNameField.getText().toString(),
                    occupationType,
                    "",
                    businessAddressField.getText().toString().trim(),
                    premisesNumberField.getText().toString().trim(),
                    "",
                    occupationName,
                    salutationSubName,
                    relationId,
                    "1",
                    challanActTitle,
                    userLat,
                    userLng,
                    geoAddress
            );
            // If Data Saved successfully
            //  then continue with the stepper callback
            if (savedRowId > 0) {
                callback.goToNextStep();
            } else {
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
            }
        }

    }

    @Override
    public void onError(VerificationError error) {

    }

    @Override
    public VerificationError verifyStep() {
        // A null result is the stepper's sign that the step passed, so the library never blocks
        // here and all validation lives in onNextClicked.
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onClick(View view) {
        // Only the date and time views are registered with this listener at the end of
        // onCreateView; other ids fall through the switch unchanged.
        switch (view.getId()) {
            case R.id.select_date:
                // Show Calendar
                new DatePickerDialog(getActivity(), R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar.MONTH, so month is stored
                        // unchanged; for example, March arrives as 2.
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, month);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDateText();
                    }
                }, dateCalendar.get(Calendar.YEAR),
                        dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            // The picker opens at timeCalendar's hour and minute in 12-hour mode (the false
            // argument), and the chosen values are written to timeCalendar.
            case R.id.select_time:
                // Show TimePicker
                new TimePickerDialog(getActivity(), R.style.DialogSlideAnim, timeSetListener, timeCalendar.get(Calendar.HOUR_OF_DAY),
                        timeCalendar.get(Calendar.MINUTE), false).show();
                break;
        }
    }

    /**
     * h arrives as 0 to 23 and is stored as HOUR_OF_DAY, and the text uses the same 12-hour
     * pattern as the default time; for example, h 14 and m 5 show as 02:05, the calendar's
     * existing seconds, and PM.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int h, int m) {
            timeCalendar.set(Calendar.HOUR_OF_DAY, h);
            timeCalendar.set(Calendar.MINUTE, m);
            SimpleDateFormat timeOne = new SimpleDateFormat("hh:mm:ss a");
            timeText.setText(timeOne.format(timeCalendar.getTime()));
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_offender_relation:
                // Position i indexes relations or salutations directly. This holds because each
                // adapter's name list is built in the same order from the same rows, and
                // salutationSubName follows the chosen salutation so the save stores a matching
                // pair.
                relationId = String.valueOf(relations.get(i).getId());
                break;
            case R.id.sp_offender_salutation:
                salutationId = String.valueOf(salutations.get(i).getId());
                salutationSubName = String.valueOf(salutations.get(i).getSubName());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void updateDateText() {
        // Goes through a fixed yyyy-MM-dd string in Locale.US so formatDate receives ASCII
        // digits whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String answer = sdf.format(dateCalendar.getTime());
        dateText.setText(AppUtils.formatDate(answer));
    }

    /**
     * Both lists are cleared before the request so that positions in the reply line up with the
     * adapters built from it. A 200 reply whose response flag is true fills each spinner that has
     * at least one entry, while an empty array leaves that spinner without an adapter. Every
     * outcome dismisses the progress dialog: a false flag shows the server message, any other
     * status shows a session-expired message, an exception is only printed, and a network failure
     * shows AppUtils.getErrorMessage.
     */
    private void loadRelationsFromServer() {
        // load relation
        salutations.clear();
        relations.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        Call<JsonObject> mCall = apiService.getMChallanDropdown(
                "application/json",
                "Bearer  " + AppUtils.getAuthToken(getActivity()),
                sessionId,
                actId);
        mCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject jsonObject = response.body();
                        // A missing response key makes get return null and getAsBoolean throw,
                        // which lands in the catch below with only the dialog dismissed.
                        boolean responseFlag = jsonObject.get("response").getAsBoolean();
                        if (responseFlag) {
                            // Get offender_relation object
                            JsonArray jsonRelationArray = jsonObject.get("offender_relation").getAsJsonArray();
                            if (jsonRelationArray.size() > 0) {
                                for (int i = 0; i < jsonRelationArray.size(); i++) {
                                    Magistrate relation = new GsonBuilder().create().fromJson(jsonRelationArray.get(i), Magistrate.class);
                                    relations.add(relation);
                                }
                                // Set Adapter
                                List<String> relationList = new ArrayList<String>();
                                for (int i = 0; i < relations.size(); i++) {
                                    relationList.add(relations.get(i).getName());
                                }
                                relationSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationList));
                                // The listener is attached after the adapter, so onItemSelected
                                // only ever indexes a list that has already been filled.
                                relationSpinner.setOnItemSelectedListener(MChallanSectionFormFragment.this);
                            }

                            // Get salutations object
                            JsonArray jsonSalutationArray = jsonObject.get("offender_salutation").getAsJsonArray();
                            if (jsonSalutationArray.size() > 0) {
                                for (int i = 0; i < jsonSalutationArray.size(); i++) {
                                    Magistrate salutation = new GsonBuilder().create().fromJson(jsonSalutationArray.get(i), Magistrate.class);
                                    salutations.add(salutation);
                                }

                                // Set Adapter
                                List<String> salutationList = new ArrayList<String>();
                                for (int i = 0; i < salutations.size(); i++) {
                                    salutationList.add(salutations.get(i).getName());
                                }
                                salutationSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, salutationList));
                                salutationSpinner.setOnItemSelectedListener(MChallanSectionFormFragment.this);
                            }
                            FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                        } else {
                            FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Appends every salutation row to salutations and salutationNames and remembers the position
     * whose id equals salutationId_. With no match, including a null argument, the selection falls
     * to 0; for example, ids 3, 5, 7 with salutationId_ "5" give selectedIndex 1. The lists are
     * appended, not cleared, so positions match the adapter only when they start empty, as on the
     * single draft-branch call.
     */
    public void loadSalutations(String salutationId_) {
        // Getting Salutation Data from Database and Setting in Salutation Spinner
        Cursor mSalutationCursor = dbHelper.getAllSalutations();
        if (mSalutationCursor != null && mSalutationCursor.getCount() > 0) {
            int index = 0, selectedIndex = 0;
            while (mSalutationCursor.moveToNext()) {
                String salutationId = mSalutationCursor.getString(mSalutationCursor.getColumnIndex("id"));
                if (salutationId.equals(salutationId_)) {
                    selectedIndex = index;
                }
                String salutationName = mSalutationCursor.getString(mSalutationCursor.getColumnIndex("name"));
                String salutationSubName = mSalutationCursor.getString(mSalutationCursor.getColumnIndex("sub_name"));
                Magistrate mSalutation = new Magistrate();
                // Integer.valueOf throws a NumberFormatException for an id that is not numeric.
                mSalutation.setId(Integer.valueOf(salutationId));
                mSalutation.setName(salutationName);
                mSalutation.setSubName(salutationSubName);
                salutations.add(mSalutation);
                salutationNames.add(salutationName);
                index++;
            }

            // Setting Spinner
            salutationSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, salutationNames));
            salutationSpinner.setSelection(selectedIndex);
            salutationSpinner.setOnItemSelectedListener(this);
        }
        if (mSalutationCursor != null) {
            mSalutationCursor.close();
        }
    }

    /**
     * Runs the same scan as loadSalutations over the relation table without a sub name: an empty
     * table leaves the spinner without an adapter, and the cursor is closed in either case.
     */
    public void loadRelations(String relationId_) {
        // Getting Relations Data from Database and Setting in Relation Spinner
        Cursor mRelationCursor = dbHelper.getAllRelationNames();
        if (mRelationCursor != null && mRelationCursor.getCount() > 0) {
            int index = 0, selectedIndex = 0;
            while (mRelationCursor.moveToNext()) {
                String relationId = mRelationCursor.getString(mRelationCursor.getColumnIndex("id"));
                String relationName = mRelationCursor.getString(mRelationCursor.getColumnIndex("name"));
                if (relationId.equals(relationId_)) {
                    selectedIndex = index;
                }
                Magistrate mRelation = new Magistrate();
                mRelation.setId(Integer.valueOf(relationId));
                mRelation.setName(relationName);
                relations.add(mRelation);
                relationNames.add(relationName);
                index++;
            }

            // Setting Spinner
            relationSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationNames));
            relationSpinner.setSelection(selectedIndex);
            relationSpinner.setOnItemSelectedListener(this);
        }
        if (mRelationCursor != null) {
            mRelationCursor.close();
        }
    }
}
