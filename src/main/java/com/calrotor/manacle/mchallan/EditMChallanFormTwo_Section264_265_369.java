/*
 * Edits the second-step form of a challan row stored locally under the unique_id extra, then opens
 * the preview screen. onCreate binds the views and attaches the listeners before it restores
 * anything, so restored checks and spinner picks pass through the same handlers that record user
 * input into fields and slot arrays. The from extra picks where the infraction list comes from:
 * the edit path fetches it from the server in fetchChallanDetails and then restores the saved row,
 * and the draft path restores the row and builds the list from local infraction rows by section.
 * The checkbox and radio handlers keep a single cause of insanitary condition chosen and fill the
 * slot arrays. The save handler joins those slots into comma-separated text, validates by
 * infraction id 3 or 4, updates the row and starts the preview.
 */
package com.calrotor.manacle.mchallan;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for spinner selection, the four checkboxes and the two garbage radio
 * groups; the insanitary-reason radio group gets a separate listener from
 * createReasonCheckListener.
 */
public class EditMChallanFormTwo_Section264_265_369 extends AppCompatActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Key of the row in m_challan_form_two_table that is read on load and updated on save.
     */
    private String uniqueId;
    /**
     * Id of the chosen infraction, kept as text; it is set from the saved row on load and
     * overwritten by onItemSelected, and the save handler writes only when it is 3 or 4.
     */
    String infractionId;
    LinearLayout causeOfInsanitaryLayout;
    LinearLayout garbageAccumulatedLayout;
    LinearLayout obstructingPassageLayout;
    String premisesNumber;
    String obstaclePosition;
    String encroachingObject;
    String encroachmentType;
    String occupiedPortion;
    String failedToDepositFilth;
    String garbageType;
    String passageType;
    String infraction;
    String actionName;
    String address;
    TextView selectInfractionLabel;
    String obstructionReason;
    String interference;
    String impending;
    private EditText addressInput;
    TextView headerText;
    /**
     * Infractions in spinner order, so a spinner position indexes straight into this list.
     */
    ArrayList<Magistrate> infractions;
    /**
     * Spinner labels that loadInfractionsFromDb fills in step with infractions; the edit path
     * builds a local label list instead.
     */
    ArrayList<String> infractionLabels;
    private RadioGroup insanitaryReasonGroup;
    ButtonView saveButton;
    ButtonView cancelButton;
    /**
     * Text of the checked insanitary-reason radio button, or empty while the failed-to-deposit
     * checkbox is the chosen cause.
     */
    private String insanitaryReason = "";
    /**
     * Text of the checked discharge radio button, or the value read from the saved row; empty
     * until one of these sets it.
     */
    private String garbageAccumulated = "";
    private RadioGroup garbageRemovedGroup;
    private RadioGroup garbageAccumulatedGroup;
    /**
     * Text of the checked removed-to radio button, or the value read from the saved row.
     */
    private String garbageRemovedTo = "";
    private String extraNote = "";
    private String challanGeoAddress = "";
    private String challanUserLat = "";
    private String challanUserLng = "";
    private String fromScreen = "";
    /**
     * Sent to the server as the act for the dropdown request and passed on to the preview.
     */
    int actId;
    OfficerApiService apiService;
    Spinner infractionSpinner;
    CoordinatorLayout coordinatorLayout;
    /**
     * Read from the same act_id extra as actId, but with a different default; used as the local
     * infraction section and to pick the label text.
     */
    int draftActId;
    /**
     * Slot 0 holds the failed-to-deposit checkbox text while the box is checked; no other slot is
     * set here, so the rest stay null and drop out when joined on save.
     */
    private String[] failedDepositValues = new String[5];
    /**
     * One slot per garbage checkbox, in the order filth, pollutants, obnoxious matter; a slot is
     * null while its box is unchecked, so the joined text always keeps this order.
     */
    private String[] garbageTypeValues = new String[3];
    private AppDatabaseHelper database;
    ProgressDialog progressDialog;
    CheckBox filthCheckBox, pollutantsCheckBox, obnoxiousMatterCheckBox, failedDepositCheckBox;
    String challanActTitle = "";
    private String logTag = getClass().getSimpleName();

    /**
     * Selects the first position whose item id matches; if nothing matches, the spinner keeps its
     * current selection. Positions line up because the adapter is built from the same list in the
     * same order.
     */
    private void selectSpinnerItemById(Spinner spinner, List<Magistrate> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Loads the infraction list from the server for actId, then restores the saved row over it.
     * The row is read only after the list arrives, so the saved infraction id can be matched to a
     * spinner position. The dialog cannot be cancelled and is dismissed on every exit of the
     * callback.
     */
    private void fetchChallanDetails() {
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();
        // Emptied first so that a repeat call does not append a second copy of the list.
        infractions.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        String content_type = "application/json";
        String authorization = "Bearer  " + AppUtils.getAuthToken(this);
        Call<JsonObject> call = apiService.getMChallanDropdown(content_type, authorization, AppUtils.getUserProfile(this).getUserId(), actId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                int responseCode = response.code();
                try {
                    // Any status other than 200 is reported to the user as an expired session.
                    if (responseCode == 200) {
                        JsonObject result = response.body();
                        // The body's response flag decides between loading the data and showing
                        // the server's message text.
                        boolean status = result.get("response").getAsBoolean();
                        if (status) {
                            JsonArray reasons = result.get("reason_of_obstruction").getAsJsonArray();
                            Magistrate magistrate = null;
                            if (reasons.size() > 0) {
                                for (int index = 0; index < reasons.size(); index++) {
                                    JsonElement jsonElement = reasons.get(index);
                                    Gson gson = new GsonBuilder().create();
                                    magistrate = gson.fromJson(jsonElement, Magistrate.class);

                                }
                            }
                            // Each element becomes one infraction, appended in server order, and
                            // that order sets the spinner positions.
                            JsonArray infractionArray = result.get("challan_infraction").getAsJsonArray();
                            if (infractionArray.size() > 0) {

                                for (int index = 0; index < infractionArray.size(); index++) {
                                    JsonElement jsonElement = infractionArray.get(index);
                                    Gson gson = new GsonBuilder().create();
                                    magistrate = gson.fromJson(jsonElement, Magistrate.class);
                                    infractions.add(magistrate);
                                }
                                ArrayList<String> infractionLabels = new ArrayList<>();

                                for (int index = 0; index < infractions.size(); index++) {
                                    infractionLabels.add(infractions.get(index).getName());
                                }
                                infractionSpinner.setAdapter(new ArrayAdapter<String>(EditMChallanFormTwo_Section264_265_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, infractionLabels));

                                infractionSpinner.setOnItemSelectedListener(EditMChallanFormTwo_Section264_265_369.this);
                            }
                            // Read after the list is filled, because restoring the infraction
                            // below looks it up by id in that list.
                            Cursor cursor = database.getChallanFormTwo(uniqueId);
                            if (cursor != null && cursor.getCount() > 0) {

                                while (cursor.moveToNext()) {
                                    premisesNumber = cursor.getString(cursor.getColumnIndex("premises_number"));
                                    obstaclePosition = cursor.getString(cursor.getColumnIndex("obstacle_position"));
                                    encroachingObject = cursor.getString(cursor.getColumnIndex("encroaching_object"));
                                    encroachmentType = cursor.getString(cursor.getColumnIndex("encroachment_type"));
                                    occupiedPortion = cursor.getString(cursor.getColumnIndex("occupied_portion"));
                                    failedToDepositFilth = cursor.getString(cursor.getColumnIndex("failed_to_be_deposit_filth"));
                                    // Stored text is matched without regard to case. The
                                    // failed-to-deposit text checks the box and leaves no reason
                                    // button checked, and the other two texts check the matching
                                    // reason button instead. Checking fires the listeners, which
                                    // keep box and buttons exclusive and set insanitaryReason or
                                    // slot 0 of failedDepositValues; any other text changes
                                    // nothing.
                                    if (failedToDepositFilth.equalsIgnoreCase("Failed to deposit filth, rubbish, other pollutant and obnoxious matter in the receptacles")) {
                                        failedDepositCheckBox.setChecked(true);
                                        insanitaryReasonGroup.clearCheck();
                                    } else if (failedToDepositFilth.equalsIgnoreCase("Failed to provide receptacles")) {
                                        failedDepositCheckBox.setChecked(false);
                                        insanitaryReasonGroup.check(R.id.rbtn_reason_of_insanitary_condition_1);
                                    } else if (failedToDepositFilth.equalsIgnoreCase("Not kept the receptacles in good condition")) {
                                        failedDepositCheckBox.setChecked(false);
                                        insanitaryReasonGroup.check(R.id.rbtn_reason_of_insanitary_condition_2);
                                    }
                                    garbageAccumulated = cursor.getString(cursor.getColumnIndex("garbage_to_be_accumulated"));
                                    // check() fires this activity's RadioGroup handler, which
                                    // copies the button's own text back into garbageAccumulated.
                                    if (garbageAccumulated.equalsIgnoreCase("Discharged")) {
                                        garbageAccumulatedGroup.check(R.id.rbtn_garbage_to_be_accumulated_1);
                                    } else if (garbageAccumulated.equalsIgnoreCase("Caused Discharge of")) {
                                        garbageAccumulatedGroup.check(R.id.rbtn_garbage_to_be_accumulated_2);
                                    }
                                    garbageType = cursor.getString(cursor.getColumnIndex("garbage_type"));
                                    garbageRemovedTo = cursor.getString(cursor.getColumnIndex("garbage_removed_to"));
                                    // As with the discharge group, checking a button here also
                                    // refreshes garbageRemovedTo through the RadioGroup handler.
                                    if (garbageRemovedTo.equalsIgnoreCase("Receptacle")) {
                                        garbageRemovedGroup.check(R.id.rbtn_garbage_removed_to_1);
                                    } else if (garbageRemovedTo.equalsIgnoreCase("Depot")) {
                                        garbageRemovedGroup.check(R.id.rbtn_garbage_removed_to_2);
                                    }
                                    passageType = cursor.getString(cursor.getColumnIndex("passage_type"));
                                    infraction = cursor.getString(cursor.getColumnIndex("infraction"));
                                    actionName = cursor.getString(cursor.getColumnIndex("action_name"));
                                    address = cursor.getString(cursor.getColumnIndex("address"));
                                    obstructionReason = cursor.getString(cursor.getColumnIndex("obstruction_reason"));
                                    interference = cursor.getString(cursor.getColumnIndex("interference"));
                                    impending = cursor.getString(cursor.getColumnIndex("impending"));
                                    infractionId = cursor.getString(cursor.getColumnIndex("infraction_id"));
                                    // parseInt throws on a null or non-numeric id; the catch below
                                    // then only dismisses the dialog, and the garbage checkboxes
                                    // are not restored.
                                    selectSpinnerItemById(infractionSpinner, infractions, Integer.parseInt(infractionId));
                                    // The stored garbage type is the comma-joined text written on
                                    // save. For example "Filth, Obnoxious Matter" splits into
                                    // "Filth" and " Obnoxious Matter", which after trimming check
                                    // the filth and obnoxious matter boxes. This match is
                                    // case-sensitive, unlike the other fields, and each check
                                    // fills a garbageTypeValues slot through onCheckedChanged.
                                    String[] types = garbageType.split(",");
                                    for (int index = 0; index < types.length; index++) {
                                        if ("Filth".equals(types[index].trim())) {
                                            filthCheckBox.setChecked(true);
                                        } else if ("Pollutants".equals(types[index].trim())) {
                                            pollutantsCheckBox.setChecked(true);
                                        } else if ("Obnoxious Matter".equals(types[index].trim())) {
                                            obnoxiousMatterCheckBox.setChecked(true);
                                        }
                                    }
                                }

                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section264_265_369.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }

                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section264_265_369.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    // Any parsing or restore error, such as a missing JSON field or a null column,
                    // ends here with the dialog dismissed and no message shown.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancels the call, hides the dialog and shows an error text built from the
                // throwable.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section264_265_369.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });

    }

    /**
     * Builds the listener for the insanitary-reason group, and a fresh one is made each time that
     * listener is reattached. A checked button stores its text and unchecks the failed-to-deposit
     * box, whose own handler then sets slot 0 of failedDepositValues back to null.
     */
    private RadioGroup.OnCheckedChangeListener createReasonCheckListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int radioButtonID = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(radioButtonID);
                // clearCheck() reports a change with no button selected
                if (radioButton == null) {
                    return;
                }
                insanitaryReason = radioButton.getText().toString();
                failedDepositCheckBox.setChecked(false);
            }
        };
    }

    /**
     * Fills the spinner from infractions stored locally for one section and appends each row to
     * infractions and infractionLabels. It preselects the row whose id equals draftInfractionId
     * and falls back to position 0 when no row matches.
     */
    public void loadInfractionsFromDb(String draftInfractionId, String section) {
        Cursor cursor = database.getInfractionsBySection(section);
        if (cursor != null && cursor.getCount() > 0) {

            int selectedIndex = 0;
            int index = 0;
            while (cursor.moveToNext()) {
                String dbInfractionId = cursor.getString(cursor.getColumnIndex("id"));
                String infraction = cursor.getString(cursor.getColumnIndex("name"));

                // Ids are compared as text; if several rows match, the last one wins.
                if(dbInfractionId.equals(draftInfractionId)) {
                    selectedIndex = index;
                }
                Magistrate magistrate = new Magistrate();
                // Integer.valueOf throws if the id column is not numeric.
                magistrate.setId(Integer.valueOf(dbInfractionId));
                magistrate.setName(infraction);
                infractions.add(magistrate);
                infractionLabels.add(infraction);
                index = index + 1;
            }

            infractionSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, infractionLabels));

            infractionSpinner.setSelection(selectedIndex);
            infractionSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Handles all four checkboxes by view id. Each box writes its label text into its slot while
     * checked and null while unchecked, and the save handler joins the non-null slots.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {
            // Checking failed-to-deposit removes any insanitary reason. The group listener is
            // detached during clearCheck so the clear never reaches it, insanitaryReason is reset
            // here directly, and a new listener is attached afterwards so later button taps are
            // recorded again.
            case R.id.cb_failed_to_deposit_filth:
                if (isChecked) {
                    failedDepositValues[0] = failedDepositCheckBox.getText().toString();
                    insanitaryReasonGroup.setOnCheckedChangeListener(null);
                    insanitaryReasonGroup.clearCheck();
                    insanitaryReason = "";
                    insanitaryReasonGroup.setOnCheckedChangeListener(createReasonCheckListener());
                } else {
                    failedDepositValues[0] = null;
                }
                break;
            // The garbage boxes map to fixed slots 0, 1 and 2 of garbageTypeValues.
            case R.id.cb_filth:
                if (isChecked) {
                    garbageTypeValues[0] = filthCheckBox.getText().toString();
                } else {
                    garbageTypeValues[0] = null;

                }
                break;
            case R.id.cb_pollutants:
                if (isChecked) {
                    garbageTypeValues[1] = pollutantsCheckBox.getText().toString();
                } else {
                    garbageTypeValues[1] = null;
                }
                break;
            case R.id.cb_obnoxious_matter:
                if (isChecked) {
                    garbageTypeValues[2] = obnoxiousMatterCheckBox.getText().toString();
                } else {
                    garbageTypeValues[2] = null;
                }
                break;
        }
    }

    /**
     * Listeners are attached before the intent is read, so the checks made while restoring a saved
     * row go through them and fill the same fields and slot arrays that user taps would.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_mchallan_form_two_section264_265_369);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit M-Challan");
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.insanitaryReasonGroup = (RadioGroup) findViewById(R.id.reason_of_insanitary_condition_rg1);
        this.cancelButton = (ButtonView) findViewById(R.id.cancel_button);
        this.infractionSpinner = (Spinner) findViewById(R.id.sp_select_infraction);
        this.failedDepositCheckBox = (CheckBox) findViewById(R.id.cb_failed_to_deposit_filth);
        this.filthCheckBox = (CheckBox) findViewById(R.id.cb_filth);
        infractions = new ArrayList<Magistrate>();
        infractionLabels = new ArrayList<>();
        this.saveButton = (ButtonView) findViewById(R.id.save_changes_button);

        this.garbageRemovedGroup = (RadioGroup) findViewById(R.id.garbage_removed_to_rg1);
        pollutantsCheckBox = (CheckBox) findViewById(R.id.cb_pollutants);
        obnoxiousMatterCheckBox = (CheckBox) findViewById(R.id.cb_obnoxious_matter);
        garbageAccumulatedGroup = (RadioGroup) findViewById(R.id.rbtn_garbage_to_be_accumulated_rg1);
        headerText = (TextView) findViewById(R.id.header_text);
        addressInput = (EditText) findViewById(R.id.ev_address);
        selectInfractionLabel = (TextView) findViewById(R.id.tv_select_infraction);
        garbageAccumulatedLayout = (LinearLayout) findViewById(R.id.ll_garbage_to_be_accumulated);
        causeOfInsanitaryLayout = (LinearLayout) findViewById(R.id.ll_Cause_of_inanitary_Condition);
        obstructingPassageLayout = (LinearLayout) findViewById(R.id.ll_obstructing_the_passage);
        insanitaryReasonGroup.setOnCheckedChangeListener(createReasonCheckListener());
        failedDepositCheckBox.setOnCheckedChangeListener(this);
        filthCheckBox.setOnCheckedChangeListener(this);
        pollutantsCheckBox.setOnCheckedChangeListener(this);
        obnoxiousMatterCheckBox.setOnCheckedChangeListener(this);
        // The two garbage groups use the activity's own RadioGroup handler, which records the
        // checked button's text.
        this.garbageAccumulatedGroup.setOnCheckedChangeListener(this);
        this.garbageRemovedGroup.setOnCheckedChangeListener(this);
        this.cancelButton.setText("Cancel");
        this.database = new AppDatabaseHelper(this);
        // Cancel acts like the back button and leaves the stored row unchanged.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            this.challanActTitle = intent.getStringExtra("challan_act_title");
            this.uniqueId = intent.getStringExtra("unique_id");
            this.headerText.setText("Report Under " + this.challanActTitle);
            this.challanGeoAddress = intent.getStringExtra("challan_geo_address");
            this.challanUserLat = intent.getStringExtra("challan_user_lat");
            // act_id is read twice with different defaults, so actId and draftActId hold the same
            // value whenever the extra is present.
            this.actId = intent.getIntExtra("act_id", -95);
            this.challanUserLng = intent.getStringExtra("challan_user_lng");
            this.draftActId = intent.getIntExtra("act_id", -1927);
            if(draftActId == 4) {
                selectInfractionLabel.setText("Select infraction");
            }

            // The from extra must be present, since equals is called on it. It selects the edit
            // path with the server list or the draft path with the local list; any other value
            // loads nothing.
            fromScreen = intent.getStringExtra("from");
            if (fromScreen.equals("mchallan_section_264_265_369_edit")) {
                fetchChallanDetails();
            } else if(fromScreen.equals("mchallan_section_264_265_369_draft")) {
                // Draft path: restores the same choices as the edit path, but builds the
                // infraction list from the local table for the act's section.
                Cursor cursor = database.getChallanFormTwo(uniqueId);
                if(cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        failedToDepositFilth = cursor.getString(cursor.getColumnIndex("failed_to_be_deposit_filth"));
                        if (failedToDepositFilth.equalsIgnoreCase("Failed to deposit filth, rubbish, other pollutant and obnoxious matter in the receptacles")) {
                            failedDepositCheckBox.setChecked(true);
                            insanitaryReasonGroup.setOnCheckedChangeListener(null);
                            insanitaryReasonGroup.clearCheck();
                            insanitaryReason = "";
                            insanitaryReasonGroup.setOnCheckedChangeListener(createReasonCheckListener());
                        } else if (failedToDepositFilth.equalsIgnoreCase("Failed to provide receptacles")) {
                            failedDepositCheckBox.setChecked(false);
                            insanitaryReasonGroup.check(R.id.rbtn_reason_of_insanitary_condition_1);
                        }

                        else if (failedToDepositFilth.equalsIgnoreCase("Not kept the receptacles in good condition")) {
                            failedDepositCheckBox.setChecked(false);
                            insanitaryReasonGroup.check(R.id.rbtn_reason_of_insanitary_condition_2);
                        }
                        garbageAccumulated = cursor.getString(cursor.getColumnIndex("garbage_to_be_accumulated"));
                        if (garbageAccumulated.equalsIgnoreCase("Discharged")) {
                            garbageAccumulatedGroup.check(R.id.rbtn_garbage_to_be_accumulated_1);
                        } else if (garbageAccumulated.equalsIgnoreCase("Caused Discharge of")) {
                            garbageAccumulatedGroup.check(R.id.rbtn_garbage_to_be_accumulated_2);
                        }
                        garbageType = cursor.getString(cursor.getColumnIndex("garbage_type"));
                        garbageRemovedTo = cursor.getString(cursor.getColumnIndex("garbage_removed_to"));
                        if (garbageRemovedTo.equalsIgnoreCase("Receptacle")) {
                            garbageRemovedGroup.check(R.id.rbtn_garbage_removed_to_1);
                        } else if (garbageRemovedTo.equalsIgnoreCase("Depot")) {
                            garbageRemovedGroup.check(R.id.rbtn_garbage_removed_to_2);
                        }
                        infractionId = cursor.getString(cursor.getColumnIndex("infraction_id"));
                        // Runs for each saved row after infractionId is read, so the spinner can
                        // be preselected from it; the act id is passed as the section text.
                        loadInfractionsFromDb(infractionId, String.valueOf(draftActId));
                        // Uses the same comma split and trim as the edit path, so the text written
                        // by the save handler turns back into checked boxes.
                        String[] types = garbageType.split(",");
                        for (int index = 0; index < types.length; index++) {
                            if ("Filth".equals(types[index].trim())) {
                                filthCheckBox.setChecked(true);
                            } else if ("Pollutants".equals(types[index].trim())) {
                                pollutantsCheckBox.setChecked(true);
                            } else if ("Obnoxious Matter".equals(types[index].trim())) {
                                obnoxiousMatterCheckBox.setChecked(true);
                            }
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Builds the stored strings from the state the listeners filled, then updates the row only
        // for infraction 3 or 4; any other id does nothing. The activity stays open after it
        // starts the preview.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failedDepositCheckBox.isChecked()) {
                    // Nulls are dropped and the brackets of the list text are stripped, so one
                    // label becomes just that label, and several labels are joined by a comma and
                    // a space.
                    List<String> failedDepositValuesList = new ArrayList<String>(Arrays.asList(failedDepositValues));
                    failedDepositValuesList.removeAll(Collections.singleton(null));
                    failedToDepositFilth = failedDepositValuesList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                } else {
                    failedToDepositFilth = insanitaryReason;
                }

                // Example: slots [Filth, null, Obnoxious Matter] give the list text [Filth,
                // Obnoxious Matter], which becomes Filth, Obnoxious Matter, the form the restore
                // code splits on commas. If every slot is null the result is an empty string.
                List<String> garbageTypeValuesList = new ArrayList<String>(Arrays.asList(garbageTypeValues));
                garbageTypeValuesList.removeAll(Collections.singleton(null));
                String finalResult = garbageTypeValuesList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                Intent intent;
                // Infraction 3 saves only the insanitary-condition columns and blanks the garbage
                // columns. If both the failed-to-deposit text and the reason are empty, nothing is
                // written and no message is shown.
                if ("3".equalsIgnoreCase(infractionId)) {
                    if ((failedToDepositFilth != null && !failedToDepositFilth.isEmpty()) || (insanitaryReason != null && !insanitaryReason.isEmpty())) {
                        ContentValues initialValues = new ContentValues();
                        // The infraction column stores the spinner's visible label next to its id.
                        initialValues.put("infraction", infractionSpinner.getSelectedItem().toString());
                        initialValues.put("garbage_type", "");
                        initialValues.put("garbage_removed_to", "");
                        initialValues.put("failed_to_be_deposit_filth", failedToDepositFilth);
                        initialValues.put("reason_for_insanitary_condition", insanitaryReason);
                        initialValues.put("infraction_id", infractionId);
                        initialValues.put("garbage_to_be_accumulated", "");
                        // Rows are matched on unique_id, and only a positive update count leads on
                        // to the preview.
                        long updated = database.updateWhereEquals("m_challan_form_two_table", initialValues, "unique_id", uniqueId);
                        if (updated > 0) {
                            // Stores the chosen infraction id under select_infraction before the
                            // preview opens.
                            AppUtils.savePreference(EditMChallanFormTwo_Section264_265_369.this, "select_infraction", infractionId);
                            // Passes on the location, from and act extras this screen received, so
                            // the preview works with the same context.
                            intent = new Intent(EditMChallanFormTwo_Section264_265_369.this, MChallanPreview264_265_369Activity.class);
                            intent.putExtra("unique_id", uniqueId);
                            intent.putExtra("challan_geo_address", challanGeoAddress);
                            intent.putExtra("challan_user_lat", challanUserLat);
                            intent.putExtra("challan_user_lng", challanUserLng);
                            intent.putExtra("from", fromScreen);
                            intent.putExtra("challan_act_title",challanActTitle);
                            intent.putExtra("act_id",actId);
                            EditMChallanFormTwo_Section264_265_369.this.startActivity(intent);
                        }
                    }
                }
                else if ("4".equalsIgnoreCase(infractionId)) {
                    // Infraction 4 checks garbage type, then the discharge choice, then
                    // removed-to, and stops at the first blank with a toast. Only when all three
                    // are set does it save, blanking the insanitary columns.
                    if (finalResult.isEmpty()) {
                        AppUtils.showToast(EditMChallanFormTwo_Section264_265_369.this, "Garbage Type could not be blank", 0);
                    } else if (garbageAccumulated == null || garbageAccumulated.isEmpty()) {
                        AppUtils.showToast(EditMChallanFormTwo_Section264_265_369.this, "Either Select Discharged or Caused Discharge Of could not be blank", 0);
                    } else if (garbageRemovedTo == null || garbageRemovedTo.isEmpty()) {
                        AppUtils.showToast(EditMChallanFormTwo_Section264_265_369.this, "Garbage Removed To could not be blank", 0);
                    } else {
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("infraction", infractionSpinner.getSelectedItem().toString());
                        initialValues.put("garbage_type", finalResult);
                        initialValues.put("garbage_removed_to", garbageRemovedTo);
                        initialValues.put("failed_to_be_deposit_filth", "");
                        initialValues.put("reason_for_insanitary_condition", "");
                        initialValues.put("infraction_id", infractionId);
                        initialValues.put("garbage_to_be_accumulated", garbageAccumulated);
                        long updated = database.updateWhereEquals("m_challan_form_two_table", initialValues, "unique_id", uniqueId);
                        if (updated > 0) {
                            AppUtils.savePreference(EditMChallanFormTwo_Section264_265_369.this, "select_infraction", infractionId);
                            intent = new Intent(EditMChallanFormTwo_Section264_265_369.this, MChallanPreview264_265_369Activity.class);
                            intent.putExtra("unique_id", uniqueId);
                            intent.putExtra("challan_geo_address", challanGeoAddress);
                            intent.putExtra("challan_user_lat", challanUserLat);
                            intent.putExtra("from", fromScreen);
                            intent.putExtra("challan_act_title",challanActTitle);
                            intent.putExtra("act_id",actId);
                            intent.putExtra("challan_user_lng", challanUserLng);
                            EditMChallanFormTwo_Section264_265_369.this.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets infractionId from the chosen position and shows the matching panel: 3 shows the
     * insanitary-condition section and 4 the garbage section. Both hide the obstructing-passage
     * section, and any other id leaves visibility as it was.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId()) {
            case R.id.sp_select_infraction:
                infractionId = String.valueOf(infractions.get(i).getId());
                if (infractionId.equalsIgnoreCase("3")) {
                    causeOfInsanitaryLayout.setVisibility(View.VISIBLE);
                    garbageAccumulatedLayout.setVisibility(View.GONE);
                    obstructingPassageLayout.setVisibility(View.GONE);
                } else if (infractionId.equalsIgnoreCase("4")) {
                    obstructingPassageLayout.setVisibility(View.GONE);
                    garbageAccumulatedLayout.setVisibility(View.VISIBLE);
                    causeOfInsanitaryLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Records the checked button's text for the discharge group or the removed-to group. This
     * activity's code only checks these two groups and never clears them.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        switch (radioGroup.getId()) {
            case R.id.rbtn_garbage_to_be_accumulated_rg1:
                int radioButtonID = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(radioButtonID);
                garbageAccumulated = radioButton.getText().toString();

                break;

            case R.id.garbage_removed_to_rg1:
                radioButtonID = radioGroup.getCheckedRadioButtonId();
                radioButton = (RadioButton) findViewById(radioButtonID);
                garbageRemovedTo = radioButton.getText().toString();
                break;
        }
    }
}
