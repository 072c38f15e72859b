/*
 * Second step of a challan form: it collects either obstructing-passage details (infraction id
 * "1") or causing-interference details (infraction id "2") and stores them as a row keyed by the
 * "unique_id" intent extra. On a new form the infraction and reason spinners are filled from a
 * network request. When a section 221 draft is reopened, they are filled from local lookup tables
 * and the stored row is read back into the widgets. Checkbox and radio listeners keep the current
 * choices in fixed slot arrays and string fields. The Save As Draft button and the stepper's Next
 * both join those choices, validate them by infraction id, replace the stored row and mark the
 * matching form-one row with incomplete_status "2".
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.VerificationError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallanFormTwoFragment extends Fragment implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, BlockingStep {

    View rootView;
    CoordinatorLayout coordinator;
    Spinner reasonSpinner, infractionSpinner;
    EditText premisesNumberInput;
    /**
     * Selected infraction id as text, set by onItemSelected from infractionItems. Only "1" and "2"
     * lead to validation and an insert in the save paths; any other value, or null before a
     * selection, saves nothing.
     */
    String infractionId;
    /**
     * interferenceValue holds the text of whichever interference or impending radio was changed
     * last, and drainChannelValue holds the drain_channel_rg choice. Both start as "", so an
     * untouched group is saved as an empty string.
     */
    private String uniqueId, actTitle, interferenceValue = "", drainChannelValue = "";
    private String geoAddress = "", userLatitude = "", userLongitude = "";
    private TextView headerText, reasonText, selectInfractionText, premisesNumberText, addressText, or1Text, or2Text;
    private LinearLayout passageTypeLayout, obstructingPassageLayout, obstaclePositionCheckLayout, actionNameLayout, obstructingPassageParent, obstaclePositionLayout, causingInterferenceParent, buttonsLayout;
    private FrameLayout infractionFrame, frameLayout;
    private LinearLayout causingInterferenceLayout, interferenceLayout, impendingLayout;
    private CheckBox juttingBox, juttingOptionBox, projectingIntoBox, encroachOnBox, obstructBox;
    private CheckBox overHangingBox, projectingOptionBox, encroachOptionBox, erectingBox, settingUpBox, addingBox, placingBox;
    private RadioGroup passageTypeGroup, actionGroup, interferenceGroup, impendingGroup, drainChannelGroup;
    private RadioButton structureRadio, fixtureRadio, safeRadio, convenientRadio, drainRadio, channelRadio;
    private RadioButton inspectionRadio, cleaningRadio,obstacleDrainRadio,obstacleChannelRadio;
    private EditText addressInput;
    /**
     * savedChallanId holds the row id returned by the last insertChallanFormTwo call. It stays 0
     * until an insert runs, and both save paths read it to decide whether to show the draft dialog
     * or advance the stepper.
     */
    private int actId, savedChallanId;
    /**
     * Each checkbox owns one fixed index and writes its label or null there, so the joined text
     * follows index order, not tap order. The sizes 5, 3 and 4 match the number of boxes that feed
     * each array.
     */
    private String[] obstaclePositions = new String[5], obstacleCausingPositions = new String[3], actionNames = new String[4];
    private String logTag = getClass().getSimpleName();
    /**
     * Kept parallel to the spinner entries: spinner position n is item n here, which
     * onItemSelected relies on to turn a position into an id.
     */
    ArrayList<Magistrate> reasonItems, infractionItems;
    private AppDatabaseHelper database;
    private String passageType = "";
    private String sourceScreen = "";
    private String actionName = "";
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> infractionNames = new ArrayList<>();
    OfficerApiService apiService;
    int challanType;
    private ButtonView cancelButton, saveButton;
    /**
     * Selected reason id as text, set by onItemSelected and written to the reason_obstruction_id
     * column when infraction "2" is saved.
     */
    String reasonId;

    /**
     * Shown when the lookup request fails. REFRESH empties both cached lookup tables and requests
     * them again. SQLite and null errors are only logged, so the dialog closes either way.
     */
    private void showConnectionDialog() {
        new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim).setMessage("Please check your internet connection and try again !").setCancelable(false).setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    database.clearTable("challan_infraction_table");
                    database.clearTable("reason_of_obstruction_table");
                } catch (SQLiteException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Runs after the table clear whether or not the clear threw, so REFRESH always
                // makes a new request.
                fetchChallanData();
            }
        }).show();
    }

    /**
     * Clears both item lists first, so a REFRESH retry does not append a second copy of every
     * entry. It then requests the lookups for actId and the current user's id, and converts each
     * JSON array into Magistrate items whose names feed a spinner adapter. Every exit from
     * onResponse dismisses the shared progress dialog.
     */
    private void fetchChallanData() {
        reasonItems.clear();
        infractionItems.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(getActivity()), AppUtils.getUserProfile(getActivity()).getUserId(), actId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any status other than 200 is reported as an expired session, whatever the
                    // actual code.
                    if (response.code() == 200) {
                        JsonObject jsonObject = response.body();
                        // The body's boolean "response" flag separates data from a server refusal;
                        // on false, the server's "message" text is shown.
                        if (jsonObject.get("response").getAsBoolean()) {
                            JsonArray reasonArray = jsonObject.get("reason_of_obstruction").getAsJsonArray();
                            // An empty array leaves that spinner without a new adapter, so nothing
                            // can be selected in it.
                            if (reasonArray.size() > 0) {
                                for (int i = 0; i < reasonArray.size(); i++) {
                                    Magistrate item = new GsonBuilder().create().fromJson(reasonArray.get(i), Magistrate.class);
                                    reasonItems.add(item);
                                }
                                // Names are added in the same order as reasonItems, keeping
                                // spinner positions aligned with item ids.
                                ArrayList<String> reasons = new ArrayList<>();
                                for (int i = 0; i < reasonItems.size(); i++) {
                                    reasons.add(reasonItems.get(i).getName());
                                }
                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, reasons);
                                reasonSpinner.setAdapter(arrayAdapter);
                                // Registered after the adapter is set; the spinner's initial
                                // selection then reaches onItemSelected and sets reasonId.
                                reasonSpinner.setOnItemSelectedListener(ChallanFormTwoFragment.this);
                            }
                            JsonArray infractionArray = jsonObject.get("challan_infraction").getAsJsonArray();
                            if (infractionArray.size() > 0) {
                                for (int i = 0; i < infractionArray.size(); i++) {
                                    Magistrate infractionItem = new GsonBuilder().create().fromJson(infractionArray.get(i), Magistrate.class);
                                    infractionItems.add(infractionItem);
                                }
                                ArrayList<String> actions = new ArrayList<>();
                                for (int i = 0; i < infractionItems.size(); i++) {
                                    actions.add(infractionItems.get(i).getName());
                                }
                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, actions);
                                infractionSpinner.setAdapter(arrayAdapter);
                                // As with the reason spinner, the initial selection fires
                                // onItemSelected. That sets infractionId and shows the layout
                                // matching id 1 or 2.
                                infractionSpinner.setOnItemSelectedListener(ChallanFormTwoFragment.this);
                            }
                            FillMChallanActivity.progressDialog.dismiss();
                        } else {
                            FillMChallanActivity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinator, getActivity(), true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        FillMChallanActivity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinator, getActivity(), true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FillMChallanActivity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a transport failure, both cached lookup tables are emptied before the
                // snackbar and the retry dialog appear.
                database.clearTable("challan_infraction_table");
                database.clearTable("reason_of_obstruction_table");
                call.cancel();
                FillMChallanActivity.progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinator, getActivity(), true, "Alert !", AppUtils.getErrorMessage(t));
                showConnectionDialog();
            }
        });
    }

    /**
     * Binds views, sets the labels that later become stored values, and registers this fragment on
     * every box, group and the reason spinner. It then loads the lookups according to the "from"
     * extra and wires the save button, so nothing can be saved until the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_m_challan_form_two, container, false);
        coordinator = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        reasonSpinner = (Spinner) rootView.findViewById(R.id.sp_reason_of_obstruction);
        infractionSpinner = (Spinner) rootView.findViewById(R.id.sp_select_infraction);
        premisesNumberInput = (EditText) rootView.findViewById(R.id.ev_premises_number);
        selectInfractionText = (TextView) rootView.findViewById(R.id.tv_select_infraction);
        addressInput = (EditText) rootView.findViewById(R.id.ev_address);
        structureRadio = (RadioButton) rootView.findViewById(R.id.rb_structure);
        fixtureRadio = (RadioButton) rootView.findViewById(R.id.rb_fixture);
        safeRadio = (RadioButton) rootView.findViewById(R.id.rb_safe);
        drainRadio = (RadioButton) rootView.findViewById(R.id.rb_drain);
        inspectionRadio = (RadioButton) rootView.findViewById(R.id.rb_inspection);
        cleaningRadio = (RadioButton) rootView.findViewById(R.id.rb_cleaning);
        channelRadio = (RadioButton) rootView.findViewById(R.id.rb_channel);
        convenientRadio = (RadioButton) rootView.findViewById(R.id.rb_convinient);
        cancelButton = (ButtonView) rootView.findViewById(R.id.cancel_buttonView);
        saveButton = (ButtonView) rootView.findViewById(R.id.save_buttonView);
        // The save button is relabelled for drafts, and the cancel button is hidden, so this
        // screen offers only a draft save.
        saveButton.setText("Save As Draft");
        cancelButton.setVisibility(View.GONE);
        buttonsLayout = (LinearLayout) rootView.findViewById(R.id.parent_layout_buttonView);
        buttonsLayout.setVisibility(View.VISIBLE);
        obstructingPassageParent = (LinearLayout) rootView.findViewById(R.id.ll_obstructing_the_passage);
        passageTypeLayout = (LinearLayout) rootView.findViewById(R.id.lv_passage_type);
        obstaclePositionCheckLayout = (LinearLayout) rootView.findViewById(R.id.check_position_of_obstacle);
        obstaclePositionLayout = (LinearLayout) rootView.findViewById(R.id.lv_position_of_abstacles);
        obstructingPassageLayout = (LinearLayout) rootView.findViewById(R.id.lv_obstructing_the_passage);
        infractionFrame = (FrameLayout) rootView.findViewById(R.id.frame_layout_infraction);
        or2Text = (TextView) rootView.findViewById(R.id.tv_or2);
        drainChannelGroup = (RadioGroup) rootView.findViewById(R.id.drain_channel_rg);
        obstacleDrainRadio = (RadioButton) rootView.findViewById(R.id.rb_obstacle_drain);
        obstacleChannelRadio = (RadioButton) rootView.findViewById(R.id.rb_obstacle_channel);
        causingInterferenceParent = (LinearLayout) rootView.findViewById(R.id.parent_layout_for_causing_interference);
        premisesNumberText = (TextView) rootView.findViewById(R.id.tv_premises_number);
        impendingLayout = (LinearLayout) rootView.findViewById(R.id.lv_impending);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.frame_layout);
        interferenceLayout = (LinearLayout) rootView.findViewById(R.id.lv_interference);
        actionNameLayout = (LinearLayout) rootView.findViewById(R.id.check_action_name);
        reasonText = (TextView) rootView.findViewById(R.id.tv_reason_of_obstruction);
        overHangingBox = (CheckBox) rootView.findViewById(R.id.cb_over_hanging);
        overHangingBox.setText("Over Hanging");
        juttingBox = (CheckBox) rootView.findViewById(R.id.cb_jutting);
        projectingOptionBox = (CheckBox) rootView.findViewById(R.id.ch_projecting_into);
        encroachOptionBox = (CheckBox) rootView.findViewById(R.id.ch_encroach_on);
        projectingIntoBox = (CheckBox) rootView.findViewById(R.id.cb_projecting_into);
        encroachOnBox = (CheckBox) rootView.findViewById(R.id.cb_encroach_on);
        obstructBox = (CheckBox) rootView.findViewById(R.id.cb_obstruct);
        erectingBox = (CheckBox) rootView.findViewById(R.id.cb_erecting);
        settingUpBox = (CheckBox) rootView.findViewById(R.id.cb_setting_up);
        addingBox = (CheckBox) rootView.findViewById(R.id.cb_adding);
        placingBox = (CheckBox) rootView.findViewById(R.id.cb_placing);
        juttingOptionBox = (CheckBox) rootView.findViewById(R.id.ch_jutting);
        or1Text = (TextView) rootView.findViewById(R.id.tv_or1);
        addressText = (TextView) rootView.findViewById(R.id.tv_address_text);
        causingInterferenceLayout = (LinearLayout) rootView.findViewById(R.id.ll_causing_the_interference);
        // These labels are the exact strings that onCheckedChanged stores and the draft restore
        // compares against. Changing one here would stop saved drafts from re-checking that
        // option.
        inspectionRadio.setText("Inspection");
        cleaningRadio.setText("Cleaning");
        drainRadio.setText("Drain");
        channelRadio.setText("Channel");
        safeRadio.setText("Safe");
        convenientRadio.setText("Convenient");
        fixtureRadio.setText("Fixture");
        structureRadio.setText("Structure");
        obstacleDrainRadio.setText("Drain");
        obstacleChannelRadio.setText("Channel");
        juttingBox.setText("Jutting");
        encroachOptionBox.setText("Encroach Upon");
        projectingOptionBox.setText("Projecting into");
        projectingIntoBox.setText("Projecting into");
        encroachOnBox.setText("Encroach on");
        obstructBox.setText("Obstruct");
        erectingBox.setText("Erecting");
        settingUpBox.setText("Setting up");
        addingBox.setText("Adding");
        placingBox.setText("Placing");
        juttingOptionBox.setText("Jutting");
        reasonItems = new ArrayList<>();
        infractionItems = new ArrayList<>();
        passageTypeGroup = (RadioGroup) rootView.findViewById(R.id.passage_type_rg);
        actionGroup = (RadioGroup) rootView.findViewById(R.id.action_rg);
        interferenceGroup = (RadioGroup) rootView.findViewById(R.id.interference_rg);
        impendingGroup = (RadioGroup) rootView.findViewById(R.id.impending_rg);
        // Listeners are attached before the draft restore below, so its setChecked and check calls
        // fire onCheckedChanged. That refills the slot arrays and string fields just as user taps
        // would.
        overHangingBox.setOnCheckedChangeListener(this);
        juttingBox.setOnCheckedChangeListener(this);
        projectingIntoBox.setOnCheckedChangeListener(this);
        encroachOnBox.setOnCheckedChangeListener(this);
        obstructBox.setOnCheckedChangeListener(this);
        erectingBox.setOnCheckedChangeListener(this);
        settingUpBox.setOnCheckedChangeListener(this);
        addingBox.setOnCheckedChangeListener(this);
        placingBox.setOnCheckedChangeListener(this);
        juttingOptionBox.setOnCheckedChangeListener(this);
        projectingOptionBox.setOnCheckedChangeListener(this);
        encroachOptionBox.setOnCheckedChangeListener(this);
        passageTypeGroup.setOnCheckedChangeListener(this);
        actionGroup.setOnCheckedChangeListener(this);
        interferenceGroup.setOnCheckedChangeListener(this);
        drainChannelGroup.setOnCheckedChangeListener(this);
        impendingGroup.setOnCheckedChangeListener(this);
        reasonSpinner.setOnItemSelectedListener(this);
        database = new AppDatabaseHelper(getActivity());
        // Every value used later by the save paths (uniqueId, actId, sourceScreen) comes from the
        // hosting activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + actTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLatitude = intent.getStringExtra("challan_user_lat");
            userLongitude = intent.getStringExtra("challan_user_lng");
            actId = intent.getIntExtra("act_id", -1927);
            actTitle = intent.getStringExtra("challan_act_title");
            sourceScreen = intent.getStringExtra("from");
            // Only "fill_form" reaches the network and only "section_221_draft" reads local
            // tables; any other value loads neither spinner.
            if (sourceScreen.equals("fill_form")){
                fetchChallanData();
            }else if(sourceScreen.equals("section_221_draft")){
                // A reopened draft cannot step back to the previous page, and the back button
                // colour is set to 0.
                FillMChallanActivity.stepperLayout.setBackButtonEnabled(false);
                FillMChallanActivity.stepperLayout.setBackButtonColor(0);
                // Reads the stored form-two data for this uniqueId; each row found is pushed into
                // the widgets in turn.
                Cursor cursor = database.getChallanFormTwo(uniqueId);
                if (cursor != null){
                    if (cursor.getCount() > 0){
                        while (cursor.moveToNext()){
                            String premisesNumber = cursor.getString(cursor.getColumnIndex("premises_number"));
                            String obstaclePositions = cursor.getString(cursor.getColumnIndex("obstacle_position"));
                            String passageType = cursor.getString(cursor.getColumnIndex("passage_type"));
                            String infractionId = cursor.getString(cursor.getColumnIndex("infraction_id"));
                            String actionName = cursor.getString(cursor.getColumnIndex("action_name"));
                            String address = cursor.getString(cursor.getColumnIndex("address"));
                            String reason = cursor.getString(cursor.getColumnIndex("obstruction_reason"));
                            String interference = cursor.getString(cursor.getColumnIndex("interference"));
                            String impending = cursor.getString(cursor.getColumnIndex("impending"));
                            String actionType = cursor.getString(cursor.getColumnIndex("action_type"));
                            String reasonId = cursor.getString(cursor.getColumnIndex("reason_obstruction_id"));
                            String obstacleDrainChannel = cursor.getString(cursor.getColumnIndex("drain_obstacle_channel"));

                            premisesNumberInput.setText(premisesNumber);
                            addressInput.setText(address);
                            // Both spinners are filled from local tables with the stored ids
                            // preselected. The resulting selection events later set infractionId
                            // and reasonId and switch the visible layouts.
                            populateInfractionSpinner(infractionId);
                            populateReasonSpinner(reasonId);
                            buttonsLayout.setVisibility(View.VISIBLE);

                            // The action names were saved joined by ", ", so splitting on "," and
                            // trimming restores the exact labels. Pieces that match no box are
                            // skipped.
                            String[] action = actionName.split(",");
                            for (int j = 0; j < action.length; j++){
                                CheckBox c;
                                if ("Erecting".equals(action[j].trim())){
                                    c = erectingBox;
                                } else if ("Setting up".equals(action[j].trim())) {
                                    c = settingUpBox;
                                }else if ("Adding".equals(action[j].trim())) {
                                    c = addingBox;
                                }else if ("Placing".equals(action[j].trim())) {
                                    c = placingBox;
                                }else {
                                    continue;
                                }
                                c.setChecked(true);
                            }

                            // Case is ignored here, unlike the checkbox matching, which uses exact
                            // equals.
                            if ("Safe".equalsIgnoreCase(passageType)){
                                passageTypeGroup.check(R.id.rb_safe);
                            }else if("Convenient".equalsIgnoreCase(passageType)){
                                passageTypeGroup.check(R.id.rb_convinient);
                            }

                            if ("Drain".equalsIgnoreCase(interference)){
                                interferenceGroup.check(R.id.rb_drain);
                            }else if ("Channel".equalsIgnoreCase(interference)){
                                interferenceGroup.check(R.id.rb_channel);
                            }

                            // The impending choice is stored in the interference column as well
                            if ("Inspection".equalsIgnoreCase(interference)){
                                impendingGroup.check(R.id.rb_inspection);
                            }else if ("Cleaning".equalsIgnoreCase(interference)){
                                impendingGroup.check(R.id.rb_cleaning);
                            }

                            if ("Structure".equalsIgnoreCase(actionType)){
                                actionGroup.check(R.id.rb_structure);
                            }else if ("Fixture".equalsIgnoreCase(actionType)){
                                actionGroup.check(R.id.rb_fixture);
                            }

                            // The drain or channel choice for the obstacle has its own column,
                            // separate from the interference column above.
                            if ("Drain".equalsIgnoreCase(obstacleDrainChannel)){
                                drainChannelGroup.check(R.id.rb_obstacle_drain);
                            }else if ("Channel".equalsIgnoreCase(obstacleDrainChannel)){
                                drainChannelGroup.check(R.id.rb_obstacle_channel);
                            }

                            // The same stored obstacle column feeds both box sets. A stored
                            // "Jutting" or "Projecting into" checks one box in each set, while
                            // "Encroach Upon" and "Encroach on" each match a box in only one set.
                            String[] interferencePositions = obstaclePositions.split(",");
                            for (int j = 0; j < interferencePositions.length; j++){
                                CheckBox c;
                                if ("Jutting".equals(interferencePositions[j].trim())){
                                    c = juttingOptionBox;
                                } else if ("Projecting into".equals(interferencePositions[j].trim())) {
                                    c = projectingOptionBox;
                                }else if ("Encroach Upon".equals(interferencePositions[j].trim())) {
                                    c = encroachOptionBox;
                                }else {
                                    continue;
                                }
                                c.setChecked(true);
                            }

                            String[] positions_of_obstacle = obstaclePositions.split(",");
                            for (int j = 0; j < positions_of_obstacle.length; j++){
                                CheckBox c;
                                if ("Over Hanging".equals(positions_of_obstacle[j].trim())){
                                    c = overHangingBox;
                                } else if ("Jutting".equals(positions_of_obstacle[j].trim())) {
                                    c = juttingBox;
                                }else if ("Projecting into".equals(positions_of_obstacle[j].trim())) {
                                    c = projectingIntoBox;
                                }else if ("Encroach on".equals(positions_of_obstacle[j].trim())) {
                                    c = encroachOnBox;
                                }else if ("Obstruct".equals(positions_of_obstacle[j].trim())) {
                                    c = obstructBox;
                                }else {
                                    continue;
                                }
                                c.setChecked(true);
                            }

                            // Dismissed inside the loop, once for each row read.
                            FillMChallanActivity.progressDialog.dismiss();
                        }
                    }else {
                        // With no stored row, both spinners are still filled. An id of "" matches
                        // no row, so each starts at position 0.
                        populateInfractionSpinner("");
                        populateReasonSpinner("");
                        FillMChallanActivity.progressDialog.dismiss();
                    }
                    // The cursor is closed whether or not it had rows; a null cursor leaves the
                    // spinners empty and the dialog open.
                    cursor.close();
                }
            }
        }

        // Validates and saves the current choices, then asks for confirmation before marking the
        // draft and closing the activity.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrays.asList returns a fixed-size view whose removeAll cannot remove, so it is
                // copied into an ArrayList before the nulls of unchecked slots are dropped.
                List<String> obstacleList = new ArrayList<>(Arrays.asList(obstaclePositions));
                obstacleList.removeAll(Collections.singleton(null));
                // This local string shadows the array field. Below, emptiness is checked on
                // obstacleList.
                String obstaclePositions = obstacleList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                Log.v("Obstacle:- ", obstaclePositions);
                List<String> obstacleForCausingList = new ArrayList<>(Arrays.asList(obstacleCausingPositions));
                obstacleForCausingList.removeAll(Collections.singleton(null));
                // Same joining as above. For example, {null, "Projecting into", "Encroach Upon"}
                // becomes "Projecting into, Encroach Upon", and an all-null array gives "".
                String obstacleForCausingInterference = obstacleForCausingList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                Log.v("Obstacoffender:- ", obstacleForCausingInterference);
                List<String> actionNamesList = new ArrayList<>(Arrays.asList(actionNames));
                actionNamesList.removeAll(Collections.singleton(null));
                String actionNamesString = actionNamesList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                Log.v("Action Names:- ", actionNamesString);
                Log.v(logTag, obstaclePositions);
                Log.v(logTag, actionNamesString);
                // Checks run in a fixed order and stop at the first one that fails, showing a
                // single toast. Only a fully valid form reaches the insert.
                if ("1".equals(infractionId)) {
                    if (actionGroup.getCheckedRadioButtonId() == -1) {
                        AppUtils.showToast(getActivity(), "Please Select Either Structure or Fixture From Action Name!", 2);
                    } else if (premisesNumberInput.getText().toString().isEmpty()){
                        AppUtils.showToast(getActivity(), "Please Enter Premises Number!", 2);
                    } else if (passageTypeGroup.getCheckedRadioButtonId() == -1){
                        AppUtils.showToast(getActivity(), "Please Select Passage Type!", 2);
                    } else if(obstacleList.isEmpty()){
                        AppUtils.showToast(getActivity(), "Please Select Position of Obstacle!", 2);
                    } else if(actionNamesList.isEmpty()){
                        AppUtils.showToast(getActivity(), "Please Select Action Name!", 2);
                    } else {
                        // The rows stored under uniqueId are removed before the insert, so a
                        // repeated save replaces the stored data rather than adding to it.
                        database.deleteWhereEquals("m_challan_form_two_table","unique_id",uniqueId);
                        // Arguments are positional: the premises number, joined obstacles, passage
                        // type, infraction name and joined action names come first. The Structure
                        // or Fixture choice (actionName) and infractionId sit near the end, and
                        // the blanks are columns this infraction does not use.
                        savedChallanId = database.insertChallanFormTwo(uniqueId, premisesNumberInput.getText().toString().trim(), obstaclePositions, passageType,infractionSpinner.getSelectedItem().toString(),actionNamesString, "","","","","", "","","","","", "","","","","", "","","","", actionName,"",infractionId,"","");
                    }
                } else if ("2".equals(infractionId)){
                    // For infraction "2", the address is checked first, then at least one
                    // causing-interference position must be ticked.
                    if (addressInput.getText().toString().isEmpty()){
                        AppUtils.showToast(getActivity(), "Please Enter Address!", 2);
                    } else if (!obstacleForCausingList.isEmpty()){
                        database.deleteWhereEquals("m_challan_form_two_table","unique_id",uniqueId);
                        // The reason is null-guarded here, so an empty reason spinner saves ""
                        // instead of throwing. The interference text, reasonId, infractionId and
                        // drain or channel value go into their trailing positions.
                        savedChallanId = database.insertChallanFormTwo(uniqueId, "", obstacleForCausingInterference, "",infractionSpinner.getSelectedItem().toString(),"",addressInput.getText().toString().trim(), reasonSpinner.getSelectedItem() == null ? "" : reasonSpinner.getSelectedItem().toString(),interferenceValue, "","","","","", "","","","","", "","","","","", "","", reasonId,infractionId,drainChannelValue,"");
                    } else {
                        AppUtils.showToast(getActivity(), "Please Select Position of Obstacles!", 2);
                    }
                }

                // Only a stored row id above 0 opens the confirmation; a failed validation shows
                // just the toast.
                if (savedChallanId > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    builder.setTitle("Alert !");
                    builder.setMessage("Your Data will be saved as draft!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks the matching form-one row with incomplete_status "2". The
                            // activity is finished only when that update reports a changed row;
                            // otherwise the dialog closes and the screen stays open.
                            if (savedChallanId > 0) {
                                ContentValues values = new ContentValues();
                                values.put("incomplete_status", "2");
                                long updatedForm = database.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId);
                                if (updatedForm > 0L) {
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling leaves the form-two row already saved but does not update
                            // form one.
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Going back neither validates nor saves this step.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Same validation and save as the Save As Draft button, without the confirmation dialog.
     * callback.goToNextStep() runs only while a row id above 0 is held, so when validation fails the stepper
     * stays on this step.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        List<String> obstacleList = new ArrayList<>(Arrays.asList(obstaclePositions));
        obstacleList.removeAll(Collections.singleton(null));
        // Same joining as in the save button, e.g. {"Jutting", null, "Obstruct"} becomes "Jutting,
        // Obstruct". The local string shadows the field, so emptiness is checked below on
        // obstacleList.
        String obstaclePositions = obstacleList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
        Log.v("Obstacle:- ", obstaclePositions);
        List<String> obstacleForCausingList = new ArrayList<>(Arrays.asList(obstacleCausingPositions));
        obstacleForCausingList.removeAll(Collections.singleton(null));
        String obstacleForCausingInterference = obstacleForCausingList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
        Log.v("ObstacleForCausing:- ", obstacleForCausingInterference);
        List<String> actionNamesList = new ArrayList<>(Arrays.asList(actionNames));
        actionNamesList.removeAll(Collections.singleton(null));
        String actionNamesString = actionNamesList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
        Log.v("Action Names:- ", actionNamesString);
        Log.v(logTag, obstaclePositions);
        Log.v(logTag, actionNamesString);
        // The rules and their order match the save button's, so the two paths must be changed
        // together.
        if ("1".equals(infractionId)) {
            if (actionGroup.getCheckedRadioButtonId() == -1) {
                AppUtils.showToast(getActivity(), "Please Select Either Structure or Fixture From Action Name!", 2);
            } else if (premisesNumberInput.getText().toString().isEmpty()){
                AppUtils.showToast(getActivity(), "Please Enter Premises Number!", 2);
            } else if (passageTypeGroup.getCheckedRadioButtonId() == -1){
                AppUtils.showToast(getActivity(), "Please Select Passage Type!", 2);
            } else if(obstacleList.isEmpty()){
                AppUtils.showToast(getActivity(), "Please Select Position of Obstacle!", 2);
            } else if(actionNamesList.isEmpty()){
                AppUtils.showToast(getActivity(), "Please Select Action Name!", 2);
            } else {
                // As in the save button, the rows stored under uniqueId are removed before the new
                // insert.
                database.deleteWhereEquals("m_challan_form_two_table","unique_id",uniqueId);
                savedChallanId = database.insertChallanFormTwo(uniqueId, premisesNumberInput.getText().toString().trim(), obstaclePositions, passageType,infractionSpinner.getSelectedItem().toString(),actionNamesString, "","","","","", "","","","","", "","","","","", "","","","", actionName,"",infractionId,"","");
            }
        } else if ("2".equals(infractionId)){
            if (addressInput.getText().toString().isEmpty()){
                AppUtils.showToast(getActivity(), "Please Enter Address!", 2);
            } else if (!obstacleForCausingList.isEmpty()){
                database.deleteWhereEquals("m_challan_form_two_table","unique_id",uniqueId);
                // Same argument layout as the infraction "2" insert in the save button.
                savedChallanId = database.insertChallanFormTwo(uniqueId, "", obstacleForCausingInterference, "",infractionSpinner.getSelectedItem().toString(),"",addressInput.getText().toString().trim(), reasonSpinner.getSelectedItem().toString(),interferenceValue, "","","","","", "","","","","", "","","","","", "","", reasonId,infractionId,drainChannelValue,"");
            } else {
                AppUtils.showToast(getActivity(), "Please Select Position of Obstacles!", 2);
            }
        }

        // Unlike the dialog path, the update's result is not checked before advancing to the next
        // step.
        if (savedChallanId > 0){
                ContentValues values = new ContentValues();
                values.put("incomplete_status", "2");
                database.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId);
                callback.goToNextStep();
        }
    }

    @Override
    public void onError(VerificationError error) {

    }

    /**
     * Reads the infractions stored for actId and appends each to infractionItems and
     * infractionNames in cursor order. It remembers the position whose id equals the given one.
     * For example, with rows of id 1 then 2 and an argument of "2", position 1 is selected; with
     * no match, position 0 is selected.
     */
    public void populateInfractionSpinner(String infractionId){
        Cursor cursor = database.getInfractionsBySection(String.valueOf(actId));
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int position = 0;
                int selectPosition = 0;
                while (cursor.moveToNext()) {
                    String infractionIdValue = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (infractionIdValue.equals(infractionId)){
                        selectPosition = position;
                    }
                    Magistrate infractionItem = new Magistrate();
                    // The id column must hold an integer string; any other text makes
                    // Integer.valueOf throw.
                    infractionItem.setId(Integer.valueOf(infractionIdValue));
                    infractionItem.setName(name);
                    infractionItems.add(infractionItem);
                    infractionNames.add(name);
                    position++;
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, infractionNames);
                infractionSpinner.setAdapter(arrayAdapter);
                infractionSpinner.setSelection(selectPosition);
                // Registering after setSelection means the preselected entry is delivered to
                // onItemSelected once the spinner is laid out.
                infractionSpinner.setOnItemSelectedListener(this);

            }
            cursor.close();
        }
    }

    /**
     * Works like populateInfractionSpinner, but over every stored reason of obstruction, with no
     * filter by act. For example, a stored reasonId of "2" selects the row whose id is "2".
     */
    public void populateReasonSpinner(String reasonId){
        Cursor cursor = database.getAllReasonsOfObstruction();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int position = 0;
                int selectPosition = 0;
                while (cursor.moveToNext()) {
                    String reasonIdValue = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (reasonIdValue.equals(reasonId)){
                        selectPosition = position;
                    }
                    Magistrate item = new Magistrate();
                    // As with infractions, a non-numeric id column makes Integer.valueOf throw.
                    item.setId(Integer.valueOf(reasonIdValue));
                    item.setName(name);
                    reasonItems.add(item);
                    reasonNames.add(name);
                    position++;
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, reasonNames);
                reasonSpinner.setAdapter(arrayAdapter);
                reasonSpinner.setSelection(selectPosition);
                reasonSpinner.setOnItemSelectedListener(this);
            }
            cursor.close();
        }
    }

    /**
     * Returning null tells the stepper the step has no error. The real gating is in onNextClicked,
     * which calls goToNextStep only after a successful save.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    /**
     * Each box writes its own label into its slot when checked and null when unchecked. The save
     * paths later drop the nulls and join what remains, so a box's position in this switch must
     * match its array index.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_over_hanging:
                if (isChecked) {
                    obstaclePositions[0] = overHangingBox.getText().toString();
                } else {
                    obstaclePositions[0] = null;
                }
                break;
            case R.id.cb_jutting:
                if (isChecked) {
                    obstaclePositions[1] = juttingBox.getText().toString();
                } else {
                    obstaclePositions[1] = null;
                }
                break;
            case R.id.cb_projecting_into:
                if (isChecked) {
                    obstaclePositions[2] = projectingIntoBox.getText().toString();
                } else {
                    obstaclePositions[2] = null;
                }
                break;
            case R.id.cb_encroach_on:
                if (isChecked) {
                    obstaclePositions[3] = encroachOnBox.getText().toString();
                } else {
                    obstaclePositions[3] = null;
                }
                break;
            case R.id.cb_obstruct:
                if (isChecked) {
                    obstaclePositions[4] = obstructBox.getText().toString();
                } else {
                    obstaclePositions[4] = null;
                }
                break;
            case R.id.cb_erecting:
                if (isChecked) {
                    actionNames[0] = erectingBox.getText().toString();
                } else {
                    actionNames[0] = null;
                }
                break;
            case R.id.cb_setting_up:
                if (isChecked) {
                    actionNames[1] = settingUpBox.getText().toString();
                } else {
                    actionNames[1] = null;
                }
                break;
            case R.id.cb_adding:
                if (isChecked) {
                    actionNames[2] = addingBox.getText().toString();
                } else {
                    actionNames[2] = null;
                }
                break;
            case R.id.cb_placing:
                if (isChecked) {
                    actionNames[3] = placingBox.getText().toString();
                } else {
                    actionNames[3] = null;
                }
                break;
            // The three ch_ boxes belong to the causing-interference section and fill
            // obstacleCausingPositions. The cb_ boxes fill obstaclePositions and actionNames for
            // the obstructing-passage section.
            case R.id.ch_jutting:
                if (isChecked) {
                    obstacleCausingPositions[0] = juttingOptionBox.getText().toString();
                } else {
                    obstacleCausingPositions[0] = null;
                }
                break;
            case R.id.ch_projecting_into:
                if (isChecked) {
                    obstacleCausingPositions[1] = projectingOptionBox.getText().toString();
                } else {
                    obstacleCausingPositions[1] = null;
                }
                break;
            case R.id.ch_encroach_on:
                if (isChecked) {
                    obstacleCausingPositions[2] = encroachOptionBox.getText().toString();
                } else {
                    obstacleCausingPositions[2] = null;
                }
                break;
        }
    }

    /**
     * Looks up the checked button inside rootView and stores its label in the field for that
     * group; these fields are what the save paths write.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.passage_type_rg:
                RadioButton selectedPassageType = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                passageType = selectedPassageType.getText().toString();
                break;
            case R.id.action_rg:
                RadioButton selectedAction = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                actionName = selectedAction.getText().toString();
                break;
            case R.id.drain_channel_rg:
                RadioButton selectedDrainOrChannel = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                drainChannelValue = selectedDrainOrChannel.getText().toString();
                break;
            // The interference and impending groups share interferenceValue, so whichever was
            // changed last is saved. The restore path reads that single column back into both
            // groups.
            case R.id.interference_rg:
            case R.id.impending_rg:
                RadioButton selectedInterferenceOrPending = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                interferenceValue = selectedInterferenceOrPending.getText().toString();
                break;
        }
    }

    /**
     * Maps the spinner position to the id of the parallel item list and switches which form
     * section is visible.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.sp_select_infraction:
                infractionId = String.valueOf(infractionItems.get(position).getId());
                // Id 1 shows the obstructing-passage section and id 2 the causing-interference
                // section; any other id leaves both as they were.
                if (Integer.parseInt(infractionId) == 1){
                    causingInterferenceParent.setVisibility(View.GONE);
                    obstructingPassageParent.setVisibility(View.VISIBLE);
                } else if (Integer.parseInt(infractionId) == 2){
                    causingInterferenceParent.setVisibility(View.VISIBLE);
                    obstructingPassageParent.setVisibility(View.GONE);
                }
                break;
            case R.id.sp_reason_of_obstruction:
                reasonId = String.valueOf(reasonItems.get(position).getId());
                // Reason 1 shows the interference choice (drain or channel) and reason 2 shows the
                // impending choice (inspection or cleaning). Both hide or2Text, and other ids
                // change nothing.
                if (Integer.parseInt(reasonId) == 1){
                    or2Text.setVisibility(View.GONE);
                    impendingLayout.setVisibility(View.GONE);
                    interferenceLayout.setVisibility(View.VISIBLE);
                } else if (Integer.parseInt(reasonId) == 2){
                    or2Text.setVisibility(View.GONE);
                    interferenceLayout.setVisibility(View.GONE);
                    impendingLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
