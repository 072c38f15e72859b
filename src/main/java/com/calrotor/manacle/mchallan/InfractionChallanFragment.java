/*
 * Runs one stepper step of a challan form. The step supports two infraction types, with ids "3"
 * and "4". Intent extras from the host activity give the challan's unique id and act. Infractions
 * are loaded either from the API dropdown (edit mode) or from the local database, where the saved
 * form-two row also restores the checkboxes and radio buttons (draft mode). Widget listeners keep
 * shared string fields (selectedReason, accumulatedStatus, removedTo and the
 * reasonItems/garbageTypeItems slots) in step with the screen. "Save As Draft" and the stepper's
 * Next both rebuild reasonText and garbageType from those fields, replace the form-two row and
 * mark form one with incomplete_status "2". The infractionId set by the spinner selection decides
 * which branch runs, so a selection must happen before saving does anything.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.content.ContentValues;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;
import com.stepstone.stepper.StepperLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import android.support.v4.app.Fragment;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.VerificationError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as a Next-blocking stepper step. It is also its own listener for the infraction spinner,
 * the four checkboxes and two of the radio groups; the reason radio group gets a separate listener
 * from createReasonListener.
 */
public class InfractionChallanFragment extends Fragment
        implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, BlockingStep {

    CoordinatorLayout coordinator;
    OfficerApiService apiService;
    int accountId;
    View rootView;
    TextView selectInfractionLabel;
    TextView headerText;
    ArrayList<String> infractionNames;
    ArrayList<String> reasonLabels;
    /**
     * Cause text that gets saved. It is rebuilt just before each save, either from reasonItems
     * when the "failed to deposit" checkbox is ticked or from selectedReason otherwise.
     */
    String reasonText = "";
    ArrayList<Magistrate> infractions;
    Spinner infractionSpinner;
    ButtonView saveDraftButton;
    RadioButton accumulatedCausedRadio;
    RadioButton failedProvideRadio;
    RadioButton notKeptRadio;
    RadioButton accumulatedDischargedRadio;
    RadioButton removedReceptacleRadio;
    RadioButton removedDepotRadio;
    /**
     * Id of the infraction chosen in the spinner, as a string. Only "3" and "4" lead to a save or
     * a layout change; it stays null until onItemSelected runs.
     */
    String infractionId;
    CheckBox failedDepositCheckBox, filthCheckBox, pollutantsCheckBox, obnoxiousCheckBox;
    /**
     * Comma-joined garbage types, such as "Filth, Pollutants", rebuilt from garbageTypeItems
     * before saving and split on commas when restoring a draft.
     */
    String garbageType = "";
    LinearLayout obstructionLayout, accumulatedLayout, causeLayout;
    int actId;
    private LinearLayout parentLayout;
    /**
     * Slot array for cause text; the shown code only ever writes index 0, holding the checkbox
     * label or null.
     */
    private String[] reasonItems = new String[5];
    private RadioGroup reasonGroup;
    private RadioGroup accumulatedGroup;
    /**
     * Fixed slots for the garbage type checkboxes: 0 is Filth, 1 is Pollutants, 2 is Obnoxious
     * Matter. An unticked box leaves null, which is dropped when the text is joined.
     */
    private String[] garbageTypeItems = new String[3];
    private RadioGroup removedGroup;
    /**
     * Key that links this step's row in m_challan_form_two_table to the challan's row in
     * m_challan_form_one_table; it comes from the "unique_id" intent extra.
     */
    private String challanUniqueId;
    private AppDatabaseHelper database;
    private EditText addressField;
    private String logTag = getClass().getSimpleName();
    /**
     * Label of the checked reason radio button. It is set to "" whenever the "failed to deposit"
     * checkbox is ticked, so only one kind of cause is held at a time.
     */
    private String selectedReason = "";
    /**
     * Label of the checked "Discharged"/"Caused Discharge of" radio button; an empty value blocks
     * Next for infraction "4".
     */
    private String accumulatedStatus = "";
    /**
     * Label of the checked "Receptacle"/"Depot" radio button; an empty value blocks Next for
     * infraction "4".
     */
    private String removedTo = "";
    private String pendingRemark = "";
    private String geoAddress = "";
    private String userLatitude = "";
    private String userLongitude = "";

    /**
     * Asynchronously requests the dropdown data for the current user and actId and fills the
     * spinner from the "challan_infraction" array. Retrofit delivers the callbacks on the main
     * thread, so the views can be touched directly there.
     */
    private void fetchInfractions() {

        // Clearing first keeps spinner positions aligned with this list when the method runs
        // again, because onItemSelected indexes infractions by position.
        infractions.clear();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        String prefToken = AppUtils.getAuthToken(getActivity());
        apiService.getMChallanDropdown("application/json", "Bearer  " + prefToken, AppUtils.getUserProfile(getActivity()).getUserId(), actId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    // Any status other than 200 is reported as an expired session, with no further
                    // check of the body.
                    if (response.code() == 200) {

                        JsonObject dropDownObj = response.body();

                        // The body carries its own "response" flag; when it is false, the server's
                        // "message" text is shown instead of loading data.
                        if (dropDownObj.get("response").getAsBoolean()) {

                            /*For Reason Labels*/
                            JsonArray reasonLabelArray = dropDownObj.get("reason_of_obstruction").getAsJsonArray();
                            if (reasonLabelArray.size() > 0) {
                                for (int i = 0; i < reasonLabelArray.size(); i++) {

                                    Magistrate reasonLabel = new GsonBuilder().create().fromJson(reasonLabelArray.get(i), Magistrate.class);
                                }
                            }

                            /*For Challan Infractions*/
                            JsonArray infractionArray = dropDownObj.get("challan_infraction").getAsJsonArray();
                            // The adapter is only replaced when at least one infraction came back;
                            // with an empty array the spinner keeps whatever it showed before.
                            if (infractionArray.size() > 0) {
                                for (int i = 0; i < infractionArray.size(); i++) {

                                    Magistrate infractionType = new GsonBuilder().create().fromJson(infractionArray.get(i), Magistrate.class);
                                    infractions.add(infractionType);
                                }

                                // Names are added in the same order as infractions, so spinner
                                // position i matches infractions.get(i).
                                List<String> items = new ArrayList<>();
                                for (int i = 0; i < infractions.size(); i++) {
                                    items.add(infractions.get(i).getName());
                                }
                                infractionSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, items));
                                // The listener is attached after the adapter; once the spinner
                                // reports its selection, onItemSelected sets infractionId and the
                                // section visibility.
                                infractionSpinner.setOnItemSelectedListener(InfractionChallanFragment.this);
                            }

                            // The progress dialog is a static field of the host activity, and each
                            // exit path of this callback dismisses it.
                            FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                        } else {
                            FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinator, getActivity(), true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinator, getActivity(), true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The network error text is matched exactly against the string that
                // AppUtils.getErrorMessage returns for no connectivity; every other failure gets a
                // generic message.
                call.cancel();
                FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                t.printStackTrace();
                String errorMessage = AppUtils.getErrorMessage(t);
                if (errorMessage.equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinator, getActivity(), true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinator, getActivity(), true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Builds a fresh listener for the reason radio group. The same listener is re-attached after
     * every temporary detach around clearCheck.
     */
    private RadioGroup.OnCheckedChangeListener createReasonListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The group's checked id is read and resolved through rootView. If this ran after
                // clearCheck, the id would be -1 and the lookup would find no view, which is why
                // callers detach this listener before clearing.
                int id = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) rootView.findViewById(id);
                selectedReason = radioButton.getText().toString();
                // Picking a radio reason unticks the "failed to deposit" checkbox. That fires
                // onCheckedChanged, which sets reasonItems[0] to null, so the radio reason and the
                // checkbox reason exclude each other.
                failedDepositCheckBox.setChecked(false);
            }
        };
    }

    /**
     * Binds the views, sets their labels, wires the listeners and the draft button, and then
     * either fetches infractions from the API or restores a saved draft, depending on the "from"
     * extra.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout has sections for several infractions; onItemSelected later shows only the one
        // that matches the chosen infraction.
        rootView = inflater.inflate(R.layout.layout_machallan_form_two_section264_265_369, container, false);
        coordinator = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        reasonGroup = (RadioGroup) rootView.findViewById(R.id.reason_of_insanitary_condition_rg1);
        infractionSpinner = (Spinner) rootView.findViewById(R.id.sp_select_infraction);
        failedDepositCheckBox = (CheckBox) rootView.findViewById(R.id.cb_failed_to_deposit_filth);
        filthCheckBox = (CheckBox) rootView.findViewById(R.id.cb_filth);
        removedGroup = (RadioGroup) rootView.findViewById(R.id.garbage_removed_to_rg1);
        pollutantsCheckBox = (CheckBox) rootView.findViewById(R.id.cb_pollutants);
        obnoxiousCheckBox = (CheckBox) rootView.findViewById(R.id.cb_obnoxious_matter);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.parent_layout);
        parentLayout.setVisibility(View.VISIBLE);
        saveDraftButton = (ButtonView) rootView.findViewById(R.id.save_draft_button);
        saveDraftButton.setText("Save As Draft");
        accumulatedGroup = (RadioGroup) rootView.findViewById(R.id.rbtn_garbage_to_be_accumulated_rg1);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        addressField = (EditText) rootView.findViewById(R.id.ev_address);
        reasonLabels = new ArrayList<>();
        infractionNames = new ArrayList<>();
        failedProvideRadio = (RadioButton) rootView.findViewById(R.id.rbtn_reason_of_insanitary_condition_1);
        notKeptRadio = (RadioButton) rootView.findViewById(R.id.rbtn_reason_of_insanitary_condition_2);
        accumulatedDischargedRadio = (RadioButton) rootView.findViewById(R.id.rbtn_garbage_to_be_accumulated_1);
        accumulatedCausedRadio = (RadioButton) rootView.findViewById(R.id.rbtn_garbage_to_be_accumulated_2);
        removedReceptacleRadio = (RadioButton) rootView.findViewById(R.id.rbtn_garbage_removed_to_1);
        removedDepotRadio = (RadioButton) rootView.findViewById(R.id.rbtn_garbage_removed_to_2);
        // These labels are set in code because they double as the stored values: the radio
        // listeners save getText(), and draft restore compares the saved strings against these
        // exact texts.
        removedReceptacleRadio.setText("Receptacle");
        removedDepotRadio.setText("Depot");
        accumulatedDischargedRadio.setText("Discharged");
        accumulatedCausedRadio.setText("Caused Discharge of");
        infractions = new ArrayList<>();
        failedProvideRadio.setText("Failed to provide receptacles");
        notKeptRadio.setText("Not kept the receptacles in good condition");
        // This exact text is what ends up in reasonText and what draft restore compares against to
        // re-tick the box.
        failedDepositCheckBox.setText("Failed to deposit filth, rubbish, other pollutant and obnoxious matter in the receptacles");
        filthCheckBox.setText("Filth");
        pollutantsCheckBox.setText("Pollutants");
        obnoxiousCheckBox.setText("Obnoxious Matter");
        selectInfractionLabel = (TextView) rootView.findViewById(R.id.tv_select_infraction);
        accumulatedLayout = (LinearLayout) rootView.findViewById(R.id.ll_garbage_to_be_accumulated);
        causeLayout = (LinearLayout) rootView.findViewById(R.id.ll_Cause_of_inanitary_Condition);
        obstructionLayout = (LinearLayout) rootView.findViewById(R.id.ll_obstructing_the_passage);

        // The reason group uses its own listener; the fragment's RadioGroup listener only handles
        // the accumulated and removed-to groups.
        reasonGroup.setOnCheckedChangeListener(createReasonListener());

        // Each checkbox maps to a fixed slot in reasonItems or garbageTypeItems inside
        // onCheckedChanged(CompoundButton, boolean).
        failedDepositCheckBox.setOnCheckedChangeListener(this);
        filthCheckBox.setOnCheckedChangeListener(this);
        pollutantsCheckBox.setOnCheckedChangeListener(this);
        obnoxiousCheckBox.setOnCheckedChangeListener(this);
        accumulatedGroup.setOnCheckedChangeListener(this);
        removedGroup.setOnCheckedChangeListener(this);
        database = new AppDatabaseHelper(getActivity());

        /*On Save Form Data*/
        saveDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (failedDepositCheckBox.isChecked()) {
                    // Joins the non-null slots. For example, [label, null, null, null, null]
                    // becomes the list [label], whose toString "[label]" loses its brackets and
                    // leaves just the label text.
                    List<String> list = new ArrayList<String>(Arrays.asList(reasonItems));
                    list.removeAll(Collections.singleton(null));
                    reasonText = list.toString().replace("[", "")
                            .replace("]", "")
                            .replaceAll(",$", "").trim();
                } else {
                    reasonText = selectedReason;
                }

                // With Filth and Obnoxious Matter ticked, the slots [Filth, null, Obnoxious
                // Matter] become "[Filth, Obnoxious Matter]" and then "Filth, Obnoxious Matter"; a
                // trailing comma, if any, is stripped.
                List<String> list = new ArrayList<String>(Arrays.asList(garbageTypeItems));
                list.removeAll(Collections.singleton(null));
                garbageType = list.toString().replace("[", "")
                        .replace("]", "")
                        .replaceAll(",$", "").trim();

                // Infraction "3" stores the cause fields (reasonText and selectedReason);
                // infraction "4" stores the garbage fields instead.
                if ("3".equalsIgnoreCase(infractionId)) {

                    Log.v(logTag, reasonText);
                    Log.v(logTag, garbageType);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    builder.setTitle("Alert !");
                    builder.setMessage("Your Data will be saved as draft!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Any existing form-two row for this challan is deleted first, so the
                            // insert below replaces the earlier save rather than adding a second
                            // row.
                            if (database.deleteWhereEquals("m_challan_form_two_table",
                                    "unique_id", challanUniqueId) > 0) {
                                Log.e("MChallan", "Data deleted");
                            }

                            // The insert takes its arguments by position. For infraction "3", only
                            // the spinner name, reasonText, selectedReason and infractionId are
                            // filled, and every other column gets "".
                            long rowId = database.insertChallanFormTwo(challanUniqueId, "",
                                    "", "", infractionSpinner.getSelectedItem().toString(), "", "", "", "", "",
                                    reasonText, "",
                                    "", "", selectedReason, "",
                                    "", "", "", "", "", "",
                                    "", "", "", "", "", infractionId,
                                    "", "");

                            // Form one is only marked and the activity only closed when the insert
                            // returned a positive row id; otherwise nothing further happens.
                            if (rowId > 0) {

                                /*Adding incomplete Status = 2 in d Form One Table*/
                                ContentValues cValues = new ContentValues();
                                // incomplete_status "2" is written to the matching form-one row to
                                // record that the challan has progressed to this step but is not
                                // finished.
                                cValues.put("incomplete_status", "2");
                                long updatedRows = database.updateWhereEquals("m_challan_form_one_table", cValues,
                                        "unique_id", challanUniqueId);
                                if (updatedRows > 0) {
                                    Log.e("MChallan264_265", "Updated");
                                }

                                /*Saving Selected Infraction*/
                                AppUtils.savePreference(getActivity(), "select_infraction", infractionId);

                                dialogInterface.dismiss();
                                // For infraction "3", a saved draft closes the host activity.
                                getActivity().finish();
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                } else if ("4".equalsIgnoreCase(infractionId)) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    builder.setTitle("Alert !");
                    builder.setMessage("Your Data will be saved as draft!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            if (database.deleteWhereEquals("m_challan_form_two_table",
                                    "unique_id", challanUniqueId) > 0) {
                                Log.e("MChallan", "Data deleted");
                            }

                            long rowId = database.insertChallanFormTwo(challanUniqueId, "", "", "", infractionSpinner.getSelectedItem().toString(), "", "", "", "", "",
                                    reasonText, garbageType,
                                    accumulatedStatus, removedTo, "",
                                    "", "", "", "", "", "", "",
                                    "", "", "", "", "",
                                    infractionId, "", "");

                            if (rowId > 0) {
                                /*Adding incomplete Status = 2 in d Form One Table*/
                                ContentValues cValues = new ContentValues();
                                cValues.put("incomplete_status", "2");
                                long updatedRows = database.updateWhereEquals("m_challan_form_one_table", cValues, "unique_id", challanUniqueId);
                                if (updatedRows > 0) {
                                    Log.e("MChallan264_265", "Updated");
                                }

                                /*Saving Selected Infraction*/
                                AppUtils.savePreference(getActivity(), "select_infraction", infractionId);

                                Intent intent = new Intent(getActivity(), MChallanNewActivity.class);
                                startActivity(intent);

                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                    // AlertDialog.show does not block, so these logs run as soon as the dialog
                    // appears, before the user picks OK or CANCEL.
                    Log.v(logTag, reasonText);
                    Log.v(logTag, garbageType);

                }
            }
        });

        /*Checking If Draft Exists From Local DB*/
        Intent intent = getActivity().getIntent();
        if (intent != null) {

            String title = intent.getStringExtra("challan_act_title");
            challanUniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + title);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLatitude = intent.getStringExtra("challan_user_lat");
            userLongitude = intent.getStringExtra("challan_user_lng");
            // When the act_id extra is missing, the default value is used; it does not equal 4, so
            // the label stays unchanged.
            actId = intent.getIntExtra("act_id", -1927);
            if (actId == 4) {
                selectInfractionLabel.setText("Select infraction");
            }

            String from = intent.getStringExtra("from");

            // In edit mode, infractions come from the API; in draft mode, they come from the local
            // database and the saved form-two row fills the widgets.
            if (from.equals("mchallan_section_264_265_369_edit")) {

                fetchInfractions();

            } else if (from.equals("mchallan_section_264_265_369_draft")) {

                // While a draft is being resumed, the stepper's back button is disabled and given
                // a color of 0.
                FillmChallanSection264_265_369Activity.stepperLayout.setBackButtonEnabled(false);
                FillmChallanSection264_265_369Activity.stepperLayout.setBackButtonColor(0);

                Cursor cursor = database.getChallanFormTwo(challanUniqueId);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Each row overwrites the fields. Because saves delete before they insert,
                        // a challan normally has a single form-two row here.
                        while (cursor.moveToNext()) {

                            reasonText = cursor.getString(cursor.getColumnIndex("failed_to_be_deposit_filth"));
                            // Ticking the checkbox runs onCheckedChanged, which fills
                            // reasonItems[0] and clears the radio group; the same clear is
                            // repeated here with the listener detached so that selectedReason ends
                            // up "".
                            if (reasonText.equalsIgnoreCase("Failed to deposit filth, rubbish, other pollutant and obnoxious matter in the receptacles")) {
                                failedDepositCheckBox.setChecked(true);
                                reasonGroup.setOnCheckedChangeListener(null);
                                reasonGroup.clearCheck();
                                selectedReason = "";
                                reasonGroup.setOnCheckedChangeListener(createReasonListener());
                            } else if (reasonText.equalsIgnoreCase("Failed to provide receptacles")) {
                                failedDepositCheckBox.setChecked(false);
                                // Checking a reason radio runs the reason listener, which sets
                                // selectedReason to the radio's label and leaves the checkbox
                                // unticked.
                                reasonGroup.check(R.id.rbtn_reason_of_insanitary_condition_1);
                            } else if (reasonText.equalsIgnoreCase("Not kept the receptacles in good condition")) {
                                failedDepositCheckBox.setChecked(false);
                                reasonGroup.check(R.id.rbtn_reason_of_insanitary_condition_2);
                            }

                            accumulatedStatus = cursor.getString(cursor.getColumnIndex("garbage_to_be_accumulated"));
                            // Checking the radio fires the fragment's RadioGroup listener, which
                            // writes the same label back into accumulatedStatus; an unknown value
                            // leaves the group unchecked.
                            if (accumulatedStatus.equalsIgnoreCase("Discharged")) {
                                accumulatedGroup.check(R.id.rbtn_garbage_to_be_accumulated_1);
                            } else if (accumulatedStatus.equalsIgnoreCase("Caused Discharge of")) {
                                accumulatedGroup.check(R.id.rbtn_garbage_to_be_accumulated_2);
                            }

                            garbageType = cursor.getString(cursor.getColumnIndex("garbage_type"));

                            removedTo = cursor.getString(cursor.getColumnIndex("garbage_removed_to"));
                            if (removedTo.equalsIgnoreCase("Receptacle")) {
                                removedGroup.check(R.id.rbtn_garbage_removed_to_1);
                            } else if (removedTo.equalsIgnoreCase("Depot")) {
                                removedGroup.check(R.id.rbtn_garbage_removed_to_2);
                            }
                            infractionId = cursor.getString(cursor.getColumnIndex("infraction_id"));
                            // Fills the spinner from the local table and preselects the saved
                            // infraction, which in turn sets infractionId and the section
                            // visibility through onItemSelected.
                            loadInfractionsFromDb(infractionId);
                            // The saved text such as "Filth, Obnoxious Matter" is split on commas
                            // and trimmed. Each match ticks its box, and the checkbox listener
                            // refills its garbageTypeItems slot.
                            String[] items = garbageType.split(",");
                            for (int i = 0; i < items.length; i++) {
                                if ("Filth".equals(items[i].trim())) {
                                    filthCheckBox.setChecked(true);
                                } else if ("Pollutants".equals(items[i].trim())) {
                                    pollutantsCheckBox.setChecked(true);
                                } else if ("Obnoxious Matter".equals(items[i].trim())) {
                                    obnoxiousCheckBox.setChecked(true);
                                }
                            }
                        }
                    } else {
                        // With no saved row, infractionId has not been assigned on this path, so
                        // no spinner entry matches and position 0 is selected.
                        loadInfractionsFromDb(infractionId);
                    }
                    cursor.close();
                }

            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Back goes straight to the previous step, without saving anything.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Step completion rebuilds the reason and garbage text and validates by infraction. Only then
     * is the form-two row for this challan deleted and a fresh row inserted. The callback is
     * called only after a successful insert.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (failedDepositCheckBox.isChecked()) {
            List<String> list = new ArrayList<String>(Arrays.asList(reasonItems));
            list.removeAll(Collections.singleton(null));
            reasonText = list.toString().replace("[", "")
                    .replace("]", "")
                    .replaceAll(",$", "").trim();
        } else {
            reasonText = selectedReason;
        }

        List<String> list = new ArrayList<String>(Arrays.asList(garbageTypeItems));
        list.removeAll(Collections.singleton(null));
        garbageType = list.toString().replace("[", "")
                .replace("]", "")
                .replaceAll(",$", "").trim();

        /*transferred to database*/
        if ("3".equalsIgnoreCase(infractionId)) {
            // A blank cause keeps the user on this step, because callback.goToNextStep is never
            // reached.
            if (reasonText == null || reasonText.isEmpty()) {
                AppUtils.showToast(getActivity(), "Cause of Insanitary Condition could not be blank", 2);
            } else {
                Log.v(logTag, reasonText);
                Log.v(logTag, garbageType);
                if (database.deleteWhereEquals("m_challan_form_two_table",
                        "unique_id", challanUniqueId) > 0) {
                    Log.e("MChallan", "Data deleted");
                }
                long rowId = database.insertChallanFormTwo(challanUniqueId, "", "",
                        "", infractionSpinner.getSelectedItem().toString(), "", "", "", "", "", reasonText, "", "", "",
                        selectedReason, "", "", "", "", "", "", "", "", "", "", "", "", infractionId, "",
                        "");
                // A failed insert returns without a message, and the step does not advance.
                if (rowId <= 0) {
                    return;
                }

                /*Adding incomplete Status = 2 in d Form One Table*/
                ContentValues cValues = new ContentValues();
                cValues.put("incomplete_status", "2");
                long updatedRows = database.updateWhereEquals("m_challan_form_one_table", cValues,
                        "unique_id", challanUniqueId);
                if (updatedRows > 0) {
                    Log.e("MChallan264_265", "Updated");
                }

                /*Saving Selected Infraction*/
                AppUtils.savePreference(getActivity(), "select_infraction", infractionId);

                callback.goToNextStep();
            }
        } else if ("4".equalsIgnoreCase(infractionId)) {
            // The checks run in a fixed order (accumulated status, then garbage type, then
            // removed-to), and only the first missing field is reported.
            if (accumulatedStatus == null || accumulatedStatus.isEmpty()) {
                AppUtils.showToast(getActivity(), "Either Select Discharged or Caused Discharge Of could not be blank", 2);
                return;
            } else if (garbageType.isEmpty()) {
                AppUtils.showToast(getActivity(), "Garbage Type could not be blank", 2);
                return;
            }

            if (removedTo == null || removedTo.isEmpty()) {
                AppUtils.showToast(getActivity(), "Garbage Removed To could not be blank", 2);
                return;
            }

            Log.v(logTag, reasonText);
            Log.v(logTag, garbageType);
            if (database.deleteWhereEquals("m_challan_form_two_table",
                    "unique_id", challanUniqueId) > 0) {
                Log.e("MChallan", "Data deleted");
            }
            // On this path infraction "4" saves "" in the cause column, unlike the draft button,
            // which passes reasonText.
            long rowId = database.insertChallanFormTwo(challanUniqueId, "", "", "", infractionSpinner.getSelectedItem().toString(), "", "", "", "", "",
                    "", garbageType, accumulatedStatus, removedTo, "", "", "", "", "", "", "", "", "", "", "", "", "",
                    infractionId, "", "");
            if (rowId <= 0) {
                return;
            }

            /*Adding incomplete Status = 2 in d Form One Table*/
            ContentValues cValues = new ContentValues();
            cValues.put("incomplete_status", "2");
            long updatedRows = database.updateWhereEquals("m_challan_form_one_table", cValues,
                    "unique_id", challanUniqueId);
            if (updatedRows > 0) {
                Log.e("MChallan264_265", "Updated");
            }

            /*Saving Selected Infraction*/
            AppUtils.savePreference(getActivity(), "select_infraction", infractionId);

            callback.goToNextStep();
        }
    }

    @Override
    public void onError(VerificationError error) {
    }

    /**
     * Reads the infractions stored for the current act and shows them in the spinner, preselecting
     * the one whose id equals infractionIds.
     */
    public void loadInfractionsFromDb(String infractionIds) {


        Cursor cursor = database.getInfractionsBySection(String.valueOf(actId));
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Position 0 is kept when no id matches or when infractionIds is null; if ids
                // repeat, the last match wins. For example, with rows whose ids are 3 and 4 and a
                // saved "4", position 1 is selected.
                int selectedPosition = 0;
                int x = 0;
                while (cursor.moveToNext()) {

                    String infractionId = cursor.getString(cursor.getColumnIndex("id"));
                    String infractionName = cursor.getString(cursor.getColumnIndex("name"));

                    if (infractionId.equals(infractionIds)) {
                        selectedPosition = x;
                    }

                    Magistrate infractionType = new Magistrate();
                    // The stored id must be numeric text, since Integer.valueOf throws
                    // NumberFormatException otherwise.
                    infractionType.setId(Integer.valueOf(infractionId));
                    infractionType.setName(infractionName);
                    infractions.add(infractionType);
                    // infractions and infractionNames grow together, so spinner position i indexes
                    // infractions.get(i) in onItemSelected.
                    infractionNames.add(infractionName);

                    x += 1;
                }

                infractionSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, infractionNames));
                // The selection is set before the listener is attached; the spinner's later
                // selection callback then applies the preselected infraction.
                infractionSpinner.setSelection(selectedPosition);
                infractionSpinner.setOnItemSelectedListener(this);
            }
            cursor.close();
        }


    }

    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {
    }

    /**
     * Keeps the fixed slots in step with the checkboxes: a ticked box stores its label, and an
     * unticked box stores null so that the join drops it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.cb_failed_to_deposit_filth:
                if (isChecked) {
                    reasonItems[0] = failedDepositCheckBox.getText().toString();
                    // The reason listener is detached while the group is cleared, because clearing
                    // fires it with no checked button and the lookup would find no view;
                    // selectedReason is reset by hand instead.
                    reasonGroup.setOnCheckedChangeListener(null);
                    reasonGroup.clearCheck();
                    selectedReason = "";
                    reasonGroup.setOnCheckedChangeListener(createReasonListener());
                } else {
                    reasonItems[0] = null;
                }
                break;

            case R.id.cb_filth:
                if (isChecked) {
                    garbageTypeItems[0] = filthCheckBox.getText().toString();
                } else {
                    garbageTypeItems[0] = null;
                }
                break;

            case R.id.cb_pollutants:
                if (isChecked) {
                    garbageTypeItems[1] = pollutantsCheckBox.getText().toString();
                } else {
                    garbageTypeItems[1] = null;
                }
                break;

            case R.id.cb_obnoxious_matter:
                if (isChecked) {
                    garbageTypeItems[2] = obnoxiousCheckBox.getText().toString();
                } else {
                    garbageTypeItems[2] = null;
                }
                break;

        }
    }

    /**
     * Handles only the accumulated and removed-to groups, storing the checked button's label; the
     * reason group has its own listener, so it never reaches this switch.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (group.getId()) {
            case R.id.rbtn_garbage_to_be_accumulated_rg1:
                RadioButton radioButton = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                accumulatedStatus = radioButton.getText().toString();
                break;
            case R.id.garbage_removed_to_rg1:
                RadioButton radioButton1 = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                removedTo = radioButton1.getText().toString();
                break;
        }

    }

    /**
     * The position indexes infractions, which must be in the same order as the spinner adapter's
     * items.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int positions, long l) {

        switch (parent.getId()) {
            case R.id.sp_select_infraction:

                infractionId = String.valueOf(infractions.get(positions).getId());
                // Infraction "3" shows the cause section and infraction "4" shows the
                // accumulated-garbage section, while the obstruction section is hidden in both;
                // any other id leaves visibility as it was.
                if (infractionId.equalsIgnoreCase("3")) {
                    causeLayout.setVisibility(View.VISIBLE);
                    accumulatedLayout.setVisibility(View.GONE);
                    obstructionLayout.setVisibility(View.GONE);
                } else if (infractionId.equalsIgnoreCase("4")){
                    obstructionLayout.setVisibility(View.GONE);
                    accumulatedLayout.setVisibility(View.VISIBLE);
                    causeLayout.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
