/*
 * Lets an officer reopen the saved m-challan form-two row named by the unique_id extra and edit
 * it. onCreate binds the views, fixes the check-box and radio labels and registers the activity as
 * their listener. It then fills the infraction and reason spinners, either from the server in
 * fetchFormOptions or from local tables in loadInfractions and loadReasons, and restores the saved
 * answers into the widgets. Restoring ticks boxes and radio buttons, which fires the change
 * listeners, so the slot arrays and string fields end up holding the saved values. The save button
 * joins those arrays, validates them by the selected infraction id, updates the row and opens
 * MChallanPreviewActivity.
 */
package com.calrotor.manacle.mchallan;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance handles spinner, check-box and radio-group events itself, and each callback tells
 * its sources apart by view id. A new widget therefore needs both a listener registration in
 * onCreate and a case in the matching callback.
 */
public class EditMChallanFormTwo221 extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * uniqueId is the key of the row that is read and updated in the form-two table. actId is
     * parsed as an int for the dropdown request, so it must be a numeric string. from chooses
     * which load path onCreate runs and is forwarded to the preview.
     */
    private String uniqueId, drainObstacleChannel, actId, challanActTitle, from;
    private EditText addressEdit;
    /**
     * These hold saved column values while fetchFormOptions restores the form. If the cursor has
     * several rows, later rows overwrite earlier ones.
     */
    private String premisesNumber;
    private String obstaclePosition;
    private String actionName;
    private String addressValue;
    private String obstructionReason;
    private String reasonObstructionId;

    /**
     * The stored infraction id, kept as text. It is converted with Integer.valueOf, so a null or
     * non-numeric value throws inside the response handler's try block.
     */
    private String infractionIdValue;

    /**
     * Selects the first entry whose id equals the given id, scanning in list order. The list must
     * be the one backing the spinner's adapter so that positions line up. For ids 4, 2, 9 and id
     * 2, the spinner moves to position 1. With no match, the current selection is left unchanged.
     */
    private void selectSpinnerItem(Spinner spinner, List<Magistrate> list, int id){
        for(int i=0; i<list.size(); i++){
            if(list.get(i).getId() == id){
                spinner.setSelection(i);
                return ;
            }
        }
    }
    /**
     * Requests both dropdown lists for actId, fills the spinners, then restores the saved row. The
     * restore runs inside onResponse because selectSpinnerItem needs the item lists filled first.
     * Every branch of the callback dismisses the progress dialog shown here.
     */
    private void fetchFormOptions(){
        progressDialog.show();
        // Emptied first so a repeat call replaces the lists instead of appending to them.
        reasonItems.clear();
        infractionItems.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        apiService.getMChallanDropdown("application/json","Bearer  "+AppUtils.getAuthToken(this),
                AppUtils.getUserProfile(this).getUserId(),Integer.parseInt(actId)).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try{
                            // Only HTTP 200 is parsed; any other code is reported to the user as
                            // an expired session.
                            if(response.code() == 200){
                                JsonObject res = response.body();
                                // A false response flag means the server refused the request, and
                                // its message field is shown instead.
                                if(res.get("response").getAsBoolean()){
                                    JsonArray reasonArray = res.get("reason_of_obstruction").getAsJsonArray();
                                    // An empty array leaves the reason spinner without a new
                                    // adapter.
                                    if(reasonArray.size() > 0){
                                        for(int i = 0; i < reasonArray.size(); i++){
                                            // Each element is mapped to Magistrate, which is used
                                            // here only for its id and name.
                                            Magistrate item =  new GsonBuilder().create().fromJson(reasonArray.get(i), Magistrate.class);
                                            reasonItems.add(item);
                                        }
                                        // Labels are built in the same order as reasonItems, so
                                        // spinner position i maps to reasonItems.get(i) in
                                        // onItemSelected.
                                        List<String> labels = new ArrayList<>();
                                        for(int i = 0; i < reasonItems.size(); i++){
                                            labels.add(reasonItems.get(i).getName());
                                        }
                                        ArrayAdapter<String> arrayAdapterReason = new ArrayAdapter<>(EditMChallanFormTwo221.this,
                                                android.R.layout.simple_spinner_dropdown_item,
                                                android.R.id.text1, labels);
                                        reasonSpinner.setAdapter(arrayAdapterReason);
                                        reasonSpinner.setOnItemSelectedListener(EditMChallanFormTwo221.this);


                                    }
                                    // Same handling as the reason array, this time for the
                                    // infraction spinner and infractionItems.
                                    JsonArray infractionArray = res.get("challan_infraction").getAsJsonArray();
                                    if(infractionArray.size() > 0){
                                        for(int i = 0; i < infractionArray.size(); i++){
                                            Magistrate item =  new GsonBuilder().create().fromJson(infractionArray.get(i), Magistrate.class);
                                            infractionItems.add(item);
                                        }
                                        List<String> labels = new ArrayList<>();
                                        for(int i = 0; i < infractionItems.size(); i++){
                                            labels.add(infractionItems.get(i).getName());
                                        }
                                        ArrayAdapter<String> arrayAdapterInfraction = new ArrayAdapter<>(EditMChallanFormTwo221.this,
                                                android.R.layout.simple_spinner_dropdown_item,
                                                android.R.id.text1, labels);
                                        infractionSpinner.setAdapter(arrayAdapterInfraction);
                                        infractionSpinner.setOnItemSelectedListener(EditMChallanFormTwo221.this);
                                    }
                                    // The saved row is read only after both lists are filled, so
                                    // its stored ids can be matched to spinner positions.
                                    Cursor cursor = dbHelper.getChallanFormTwo(uniqueId);
                                    try {
                                    if (cursor.getCount() > 0)
                                    {
                                        cursor.moveToFirst();
                                        // Each row overwrites the fields and widgets, so when
                                        // several rows match uniqueId the last one wins.
                                        do {
                                            premisesNumber = cursor.getString(cursor.getColumnIndex("premises_number"));
                                            obstaclePosition = cursor.getString(cursor.getColumnIndex("obstacle_position"));
                                            passageType = cursor.getString(cursor.getColumnIndex("passage_type"));
                                            infractionIdValue = cursor.getString(cursor.getColumnIndex("infraction_id"));
                                            actionName = cursor.getString(cursor.getColumnIndex("action_name"));
                                            addressValue = cursor.getString(cursor.getColumnIndex("address"));
                                            obstructionReason = cursor.getString(cursor.getColumnIndex("obstruction_reason"));
                                            interference = cursor.getString(cursor.getColumnIndex("interference"));
                                            impending = cursor.getString(cursor.getColumnIndex("impending"));
                                            actionType = cursor.getString(cursor.getColumnIndex("action_type"));
                                            reasonObstructionId = cursor.getString(cursor.getColumnIndex("reason_obstruction_id"));
                                            drainObstacleChannel = cursor.getString(cursor.getColumnIndex("drain_obstacle_channel"));


                                            // The text fields take the saved values directly; a
                                            // null column shows as empty text.
                                            premisesEdit.setText(premisesNumber);
                                            addressEdit.setText(addressValue);
                                            // setSelection makes the spinner report through
                                            // onItemSelected, which sets selectedInfractionId and
                                            // shows the section for that infraction.
                                            selectSpinnerItem(infractionSpinner,infractionItems,Integer.valueOf(infractionIdValue));
                                            // Only infraction 2 uses a reason of obstruction, so
                                            // the reason spinner is restored only in that case.
                                            if (Integer.valueOf(infractionIdValue) == 2) {
                                                selectSpinnerItem(reasonSpinner,reasonItems,Integer.valueOf(reasonObstructionId));
                                            }
                                            parentLayoutButtonView.setVisibility(View.VISIBLE);
                                            // action_name holds the comma-joined labels built by
                                            // the save handler, for example "Erecting, Adding".
                                            // Each match ticks a box, and onCheckedChanged then
                                            // puts that label back into actionNames, so an
                                            // untouched box still saves its value.
                                            String[] splitActionName = actionName.split(",");

                                            for(int j = 0 ; j <splitActionName.length; j++){
                                                if("Erecting".equals(splitActionName[j])) cbErecting.setChecked(true);
                                                else if("Setting up".equals(splitActionName[j].trim())) cbSettingUp.setChecked(true);
                                                else if("Adding".equals(splitActionName[j].trim())) cbAdding.setChecked(true);
                                                else if("Placing".equals(splitActionName[j].trim())) cbPlacing.setChecked(true);
                                            }

                                            // RadioGroup.check fires the group listener, which
                                            // copies the button text into the string field used on
                                            // save. Matching here ignores case.
                                            if ("Safe".equalsIgnoreCase(passageType)) {
                                                passageTypeGroup.check(R.id.rb_safe);
                                            } else if ("Convenient".equalsIgnoreCase(passageType)) {
                                                passageTypeGroup.check(R.id.rb_convinient);
                                            }
                                            if ("Drain".equalsIgnoreCase(interference)) {
                                                interferenceGroup.check(R.id.rb_drain);
                                            } else if ("Channel".equalsIgnoreCase(interference)) {
                                                interferenceGroup.check(R.id.rb_channel);
                                            }
                                            if ("Inspection".equalsIgnoreCase(interference)) {
                                                impendingGroup.check(R.id.rb_inspection);
                                            } else if ("Cleaning".equalsIgnoreCase(interference)) {
                                                impendingGroup.check(R.id.rb_cleaning);
                                            }
                                            if ("Structure".equalsIgnoreCase(actionType)) {
                                                actionGroup.check(R.id.rb_structure);
                                            } else if ("Fixture".equalsIgnoreCase(actionType)) {
                                                actionGroup.check(R.id.rb_fixture);
                                            }
                                            if ("Drain".equalsIgnoreCase(drainObstacleChannel)) {
                                                drainChannelGroup.check(R.id.rb_obstacle_drain);
                                            } else if ("Channel".equalsIgnoreCase(drainObstacleChannel)) {
                                                drainChannelGroup.check(R.id.rb_obstacle_channel);
                                            }

                                            // The same stored string is scanned for both check-box
                                            // groups. A label present in each group, such as
                                            // Jutting, therefore ticks the box in both groups.
                                            String[] split221Position = obstaclePosition.split(",");


                                            for (int k = 0; k < split221Position.length; k++) {
                                                if ("Jutting".equals(split221Position[k])) {
                                                    chJutting.setChecked(true);

                                                } else if ("Projecting into".equals(split221Position[k].trim())) {
                                                    chProjectingInto.setChecked(true);

                                                } else if ("Encroach Upon".equals(split221Position[k].trim())) {
                                                    chEncroachOn.setChecked(true);

                                                }

                                            }

                                            String[] splitSection221Position = obstaclePosition.split(",");

                                            // The literals here must equal the texts set in
                                            // onCreate, because the saved string was built from
                                            // those texts.
                                            for (int l = 0; l < splitSection221Position.length; l++) {
                                                if ("Over Hanging".equals(splitSection221Position[l])) {
                                                    cbOverHanging.setChecked(true);

                                                } else if ("Jutting".equals(splitSection221Position[l].trim())) {
                                                    cbJutting.setChecked(true);

                                                } else if ("Projecting into".equals(splitSection221Position[l].trim())) {
                                                    cbProjectingInto.setChecked(true);

                                                } else if ("Encroach on".equals(splitSection221Position[l].trim())) {
                                                    cbEncroachOn.setChecked(true);

                                                } else if ("Obstruct".equals(splitSection221Position[l].trim())) {
                                                    cbObstruct.setChecked(true);
                                                }

                                            }


                                        } while (cursor.moveToNext());

                                    }
                                    } finally {
                                        // Closed in finally so an exception while restoring does
                                        // not leave the cursor open.
                                        cursor.close();
                                    }


                                    progressDialog.dismiss();


                                }else{
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout,EditMChallanFormTwo221.this,
                                            true,"Sorry !",response.body().get("message").getAsString().trim());
                                }
                            }else{
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(coordinatorLayout,EditMChallanFormTwo221.this,
                                        true,"Sorry !","Your session has been expired,\nPlease login again !");

                            }
                        }catch (Exception ex){
                            // Any exception during parsing or restoring ends up here. The dialog
                            // is dismissed, and the form keeps whatever had been restored before
                            // the failure.
                            ex.printStackTrace();
                            progressDialog.dismiss();

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        call.cancel();
                        progressDialog.dismiss();
                        t.printStackTrace();
                        // The text from AppUtils.getErrorMessage is compared with the internet
                        // message to choose an Info snackbar; every other failure gets a generic
                        // one.
                        if(AppUtils.getErrorMessage(t).equals("Please check your internet !"))
                            AppUtils.showSnackbar(coordinatorLayout,EditMChallanFormTwo221.this,
                                    true,"Info !","Please check your internet !");
                        else
                            AppUtils.showSnackbar(coordinatorLayout,EditMChallanFormTwo221.this,
                                    true,"Sorry !","Something went wrong !");
                    }
                });
    }
    /**
     * Local counterpart of fetchFormOptions for the infraction list. It reads the infractions for
     * actId, builds infractionItems and infractionTitles index-aligned, and selects the row whose
     * id equals infraction_id. Both lists are appended to without being cleared, so it is meant to
     * run once per activity.
     */
    public void loadInfractions(String infraction_id){
        Cursor cursor = dbHelper.getInfractionsBySection(String.valueOf(actId));
        if(cursor != null && cursor.getCount() > 0) {
            // Stays 0 when no id matches, so the first infraction is selected by default.
            int spinner_position = 0;
            int i = 0;
            // A fresh cursor sits before the first row, so moveToNext visits every row. For ids
            // "3", "5", "7" and infraction_id "5", spinner_position becomes 1.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("name"));
                // Ids are compared as strings, so "05" would not match "5".
                if(id.equals(infraction_id)) spinner_position = i;
                Magistrate infraction = new Magistrate();
                infraction.setId(Integer.valueOf(id));
                infraction.setName(title);
                infractionItems.add(infraction);
                infractionTitles.add(title);
                i++;
            }
            ArrayAdapter<String> arrayAdapterInfraction = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, infractionTitles);
            infractionSpinner.setAdapter(arrayAdapterInfraction);
            infractionSpinner.setSelection(spinner_position);
            infractionSpinner.setOnItemSelectedListener(this);
        }
        // The cursor is closed whether or not it had rows.
        if(cursor != null) cursor.close();
    }

    /**
     * Same pattern as loadInfractions, applied to all reasons of obstruction. reasonItems and
     * reasonTitles are kept index-aligned with the reason spinner.
     */
    public void loadReasons(String reason_id){
        Cursor cursor = dbHelper.getAllReasonsOfObstruction();
        if(cursor != null && cursor.getCount() > 0) {
            int spinner_position = 0;
            int i = 0;
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("name"));
                if(id.equals(reason_id)) spinner_position = i;
                Magistrate reason = new Magistrate();
                reason.setId(Integer.valueOf(id));
                reason.setName(title);
                reasonItems.add(reason);
                reasonTitles.add(title);
                i++;
            }
            ArrayAdapter<String> arrayAdapterReason = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, reasonTitles);
            reasonSpinner.setAdapter(arrayAdapterReason);
            reasonSpinner.setSelection(spinner_position);
            reasonSpinner.setOnItemSelectedListener(this);
        }
        if(cursor != null) cursor.close();
    }

    /**
     * The cb position boxes feed obstaclePositions, which is saved for infraction 1. The ch boxes
     * feed obstacleCausingPositions, which is saved for infraction 2. cbErecting through cbPlacing
     * feed actionNames.
     */
    private CheckBox cbOverHanging, cbJutting, cbErecting, cbSettingUp, cbAdding, cbPlacing;
    private CheckBox cbProjectingInto, cbEncroachOn, cbObstruct;
    private CheckBox chJutting, chProjectingInto, chEncroachOn;
    /**
     * Each box owns one fixed slot in its array: checking stores the box's text, and unchecking
     * stores null. The save handler joins the slots in index order, so the saved order follows the
     * slots, not the order in which boxes were ticked. Ticking Obstruct and then Jutting saves
     * "Jutting, Obstruct".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        switch (buttonView.getId()){
            case R.id.cb_over_hanging:
                if(isChecked) obstaclePositions[0] = cbOverHanging.getText().toString(); else obstaclePositions[0] = null; break;
            case R.id.cb_jutting:
                if(isChecked) obstaclePositions[1] = cbJutting.getText().toString(); else obstaclePositions[1] = null; break;
            case R.id.cb_projecting_into:
                if(isChecked) obstaclePositions[2] = cbProjectingInto.getText().toString(); else obstaclePositions[2] = null; break;
            case R.id.cb_encroach_on:
                if(isChecked) obstaclePositions[3] = cbEncroachOn.getText().toString(); else obstaclePositions[3] = null; break;
            case R.id.cb_obstruct:
                if(isChecked) obstaclePositions[4] = cbObstruct.getText().toString(); else obstaclePositions[4] = null; break;
            case R.id.cb_erecting:
                if(isChecked) actionNames[0] = cbErecting.getText().toString(); else actionNames[0] = null; break;
            case R.id.cb_setting_up:
                if(isChecked) actionNames[1] = cbSettingUp.getText().toString(); else actionNames[1] = null; break;
            case R.id.cb_adding:
                if(isChecked) actionNames[2] = cbAdding.getText().toString(); else actionNames[2] = null; break;
            case R.id.cb_placing:
                if(isChecked) actionNames[3] = cbPlacing.getText().toString(); else actionNames[3] = null; break;
            case R.id.ch_jutting:
                if(isChecked) obstacleCausingPositions[0] = chJutting.getText().toString(); else obstacleCausingPositions[0] = null; break;
            case R.id.ch_projecting_into:
                if(isChecked) obstacleCausingPositions[1] = chProjectingInto.getText().toString(); else obstacleCausingPositions[1] = null; break;
            case R.id.ch_encroach_on:
                if(isChecked) obstacleCausingPositions[2] = chEncroachOn.getText().toString(); else obstacleCausingPositions[2] = null; break;
        }
    }

    /**
     * Slot arrays filled by onCheckedChanged. Each size equals the number of boxes in its group,
     * and null marks an unticked box.
     */
    private String[] obstaclePositions = new String[5];
    private String[] obstacleCausingPositions = new String[3];
    private String[] actionNames = new String[4];
    private LinearLayout parentLayoutButtonView;
    private RadioGroup passageTypeGroup;
    private RadioGroup interferenceGroup;
    private RadioGroup drainChannelGroup;
    private RadioGroup impendingGroup;
    private RadioGroup actionGroup;
    private RadioButton rbSafe, rbConvenient;
    private RadioButton rbDrain, rbChannel;
    private RadioButton rbInspection, rbCleaning;
    private RadioButton rbObstacleDrain, rbObstacleChannel;
    private RadioButton rbStructure, rbFixture;

    /**
     * Selected radio texts. They start empty, so a group left untouched is saved as an empty
     * string.
     */
    String passageType = "", actionType = "", interference = "", drainChannel = "", impending = "";
    /**
     * Received from the launching intent and only passed on to the preview screen.
     */
    String geoAddress = "", userLat = "", userLng = "";
    /**
     * Reads the text of the group's checked button rather than using checkedId. That text must
     * match the literals used when restoring, such as Safe or Convenient.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton checkedRadioButton;
        switch (group.getId()){
            case R.id.passage_type_rg:
                checkedRadioButton = (RadioButton)findViewById(group.getCheckedRadioButtonId());
                passageType = checkedRadioButton.getText().toString();
                break;
            case R.id.action_rg:
                checkedRadioButton = (RadioButton)findViewById(group.getCheckedRadioButtonId());
                actionType = checkedRadioButton.getText().toString();
                break;
            case R.id.interference_rg:
                checkedRadioButton = (RadioButton)findViewById(group.getCheckedRadioButtonId());
                interference = checkedRadioButton.getText().toString();
                break;
            case R.id.drain_channel_rg:
                checkedRadioButton = (RadioButton)findViewById(group.getCheckedRadioButtonId());
                drainChannel = checkedRadioButton.getText().toString();
                break;
            case R.id.impending_rg:
                checkedRadioButton = (RadioButton)findViewById(group.getCheckedRadioButtonId());
                interference = checkedRadioButton.getText().toString();
                break;
        }
    }



    private FrameLayout frameLayout, frameLayoutInfraction;
    private LinearLayout checkActionName, checkPositionOfObstacle, lvObstructingPassage;
    private LinearLayout lvPositionOfObstacles, llObstructingPassage;
    private LinearLayout parentLayoutCausingInterference, lvInterference, lvImpending;
    private LinearLayout lvPassageType;
    private LinearLayout llCausingInterference;
    private ButtonView cancelButtonView, saveButtonView;
    private TextView tvAddressText, tvPremisesNumber;
    private TextView tvSelectInfraction, tvReasonOfObstruction, headerText;
    private TextView tvOr1, tvOr2;

    AppDatabaseHelper dbHelper;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;
    OfficerApiService apiService;

    Spinner reasonSpinner, infractionSpinner;
    ArrayList<Magistrate> reasonItems, infractionItems;
    ArrayList<String> reasonTitles, infractionTitles;
    String selectedReasonId, selectedInfractionId;
    EditText premisesEdit;


    private String TAG =  getClass().getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_m_challan_form_two);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit m-Challan");
        reasonTitles = new ArrayList<>();
        infractionTitles = new ArrayList<>();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        headerText = (TextView) findViewById(R.id.header_text);
        reasonSpinner = (Spinner) findViewById(R.id.sp_reason_of_obstruction);
        infractionSpinner = (Spinner) findViewById(R.id.sp_select_infraction);
        premisesEdit = (EditText) findViewById(R.id.ev_premises_number);
        tvSelectInfraction = (TextView) findViewById(R.id.tv_select_infraction);
        parentLayoutButtonView = (LinearLayout) findViewById(R.id.parent_layout_buttonView);
        parentLayoutButtonView.setVisibility(View.VISIBLE);
        addressEdit = (EditText) findViewById(R.id.ev_address);
        rbSafe = (RadioButton) findViewById(R.id.rb_safe);
        drainChannelGroup = (RadioGroup) findViewById(R.id.drain_channel_rg);
        rbConvenient = (RadioButton) findViewById(R.id.rb_convinient);
        llObstructingPassage = (LinearLayout) findViewById(R.id.ll_obstructing_the_passage);
        lvPassageType = (LinearLayout) findViewById(R.id.lv_passage_type);
        cancelButtonView = (ButtonView) findViewById(R.id.cancel_buttonView);
        saveButtonView = (ButtonView) findViewById(R.id.save_buttonView);
        rbObstacleChannel = (RadioButton) findViewById(R.id.rb_obstacle_channel);
        checkPositionOfObstacle = (LinearLayout) findViewById(R.id.check_position_of_obstacle);
        lvPositionOfObstacles = (LinearLayout) findViewById(R.id.lv_position_of_abstacles);
        lvObstructingPassage = (LinearLayout) findViewById(R.id.lv_obstructing_the_passage);
        frameLayoutInfraction = (FrameLayout) findViewById(R.id.frame_layout_infraction);
        rbStructure = (RadioButton) findViewById(R.id.rb_structure);
        rbFixture = (RadioButton) findViewById(R.id.rb_fixture);
        tvOr2 = (TextView) findViewById(R.id.tv_or2);
        rbDrain = (RadioButton) findViewById(R.id.rb_drain);
        rbChannel = (RadioButton) findViewById(R.id.rb_channel);
        rbInspection = (RadioButton) findViewById(R.id.rb_inspection);
        rbCleaning = (RadioButton) findViewById(R.id.rb_cleaning);
        parentLayoutCausingInterference = (LinearLayout) findViewById(R.id.parent_layout_for_causing_interference);
        tvPremisesNumber = (TextView) findViewById(R.id.tv_premises_number);
        lvImpending = (LinearLayout) findViewById(R.id.lv_impending);
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        lvInterference = (LinearLayout) findViewById(R.id.lv_interference);
        checkActionName = (LinearLayout) findViewById(R.id.check_action_name);
        tvReasonOfObstruction = (TextView) findViewById(R.id.tv_reason_of_obstruction);
        cbOverHanging = (CheckBox) findViewById(R.id.cb_over_hanging);
        cbJutting = (CheckBox) findViewById(R.id.cb_jutting);
        chProjectingInto = (CheckBox) findViewById(R.id.ch_projecting_into);
        chEncroachOn = (CheckBox) findViewById(R.id.ch_encroach_on);
        cbProjectingInto = (CheckBox) findViewById(R.id.cb_projecting_into);
        cbEncroachOn = (CheckBox) findViewById(R.id.cb_encroach_on);
        cbObstruct = (CheckBox) findViewById(R.id.cb_obstruct);
        cbErecting = (CheckBox) findViewById(R.id.cb_erecting);
        rbObstacleDrain = (RadioButton) findViewById(R.id.rb_obstacle_drain);
        cbSettingUp = (CheckBox) findViewById(R.id.cb_setting_up);
        cbAdding = (CheckBox) findViewById(R.id.cb_adding);
        cbPlacing = (CheckBox) findViewById(R.id.cb_placing);
        chJutting = (CheckBox) findViewById(R.id.ch_jutting);
        tvOr1 = (TextView) findViewById(R.id.tv_or1);
        tvAddressText = (TextView) findViewById(R.id.tv_address_text);
        llCausingInterference = (LinearLayout) findViewById(R.id.ll_causing_the_interference);
        passageTypeGroup = (RadioGroup) findViewById(R.id.passage_type_rg);
        actionGroup = (RadioGroup) findViewById(R.id.action_rg);
        interferenceGroup = (RadioGroup) findViewById(R.id.interference_rg);
        impendingGroup = (RadioGroup) findViewById(R.id.impending_rg);

        // Labels are set in code because both change listeners save getText(), and the restore
        // code matches saved strings against these same literals. Changing a label here breaks
        // matching for rows saved with the old text.
        rbSafe.setText("Safe");
        rbStructure.setText("Structure");
        rbFixture.setText("Fixture");
        rbDrain.setText("Drain");
        rbConvenient.setText("Convenient");
        rbInspection.setText("Inspection");
        rbChannel.setText("Channel");
        rbCleaning.setText("Cleaning");
        cbOverHanging.setText("Over Hanging");
        cbJutting.setText("Jutting");
        chProjectingInto.setText("Projecting into");
        chEncroachOn.setText("Encroach Upon");
        cbProjectingInto.setText("Projecting into");
        cbEncroachOn.setText("Encroach on");
        cbObstruct.setText("Obstruct");
        cbErecting.setText("Erecting");
        cbSettingUp.setText("Setting up");
        cbAdding.setText("Adding");
        cbPlacing.setText("Placing");
        chJutting.setText("Jutting");
        rbInspection.setText("Inspection");
        rbCleaning.setText("Cleaning");
        rbDrain.setText("Drain");
        rbChannel.setText("Channel");
        rbSafe.setText("Safe");
        rbConvenient.setText("Convenient");
        rbFixture.setText("Fixture");
        rbStructure.setText("Structure");
        rbObstacleDrain.setText("Drain");
        rbObstacleChannel.setText("Channel");
        cbJutting.setText("Jutting");
        chEncroachOn.setText("Encroach Upon");
        chProjectingInto.setText("Projecting into");
        cbProjectingInto.setText("Projecting into");
        cbEncroachOn.setText("Encroach on");
        cbObstruct.setText("Obstruct");
        cbErecting.setText("Erecting");
        cbSettingUp.setText("Setting up");
        cbAdding.setText("Adding");
        cbPlacing.setText("Placing");
        chJutting.setText("Jutting");


        // Registered before any restore, so ticking boxes while restoring fills the slot arrays.
        cbOverHanging.setOnCheckedChangeListener(this);
        cbJutting.setOnCheckedChangeListener(this);
        cbProjectingInto.setOnCheckedChangeListener(this);
        cbEncroachOn.setOnCheckedChangeListener(this);
        cbObstruct.setOnCheckedChangeListener(this);
        cbErecting.setOnCheckedChangeListener(this);
        cbSettingUp.setOnCheckedChangeListener(this);
        cbAdding.setOnCheckedChangeListener(this);
        cbPlacing.setOnCheckedChangeListener(this);
        chEncroachOn.setOnCheckedChangeListener(this);
        chProjectingInto.setOnCheckedChangeListener(this);
        chJutting.setOnCheckedChangeListener(this);
        drainChannelGroup.setOnCheckedChangeListener(this);

        //radio group
        passageTypeGroup.setOnCheckedChangeListener(this);
        actionGroup.setOnCheckedChangeListener(this);
        interferenceGroup.setOnCheckedChangeListener(this);
        impendingGroup.setOnCheckedChangeListener(this);
        // Set before the reason spinner has an adapter; both load paths set it again after
        // attaching one.
        reasonSpinner.setOnItemSelectedListener(this);


        dbHelper = new AppDatabaseHelper(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; the request
        // callbacks dismiss it instead.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        // Created before the load paths below, which add to these lists.
        reasonItems = new ArrayList<>();
        infractionItems = new ArrayList<>();


        Intent intent = getIntent();
        if(null != intent){
            String act_title = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under "+act_title);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");


            // Must be a numeric string, since fetchFormOptions parses it with Integer.parseInt.
            actId = intent.getStringExtra("act_id");
            challanActTitle = intent.getStringExtra("challan_act_title");
            from = intent.getStringExtra("from");
            // from must be present, because equals is called on it directly. "fill_form" loads the
            // options from the server and "section_221_draft" from local tables; any other value
            // leaves the spinners empty.
            if(from.equals("fill_form")) {
                fetchFormOptions();
            }else if(from.equals("section_221_draft"))
            {
                // Draft path: restores the same columns as fetchFormOptions, but from local lists,
                // and it always fills the reason spinner and selects the saved reason.
                Cursor cursor = dbHelper.getChallanFormTwo(uniqueId);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String premises_number = cursor.getString(cursor.getColumnIndex("premises_number"));
                        String obstacle_position = cursor.getString(cursor.getColumnIndex("obstacle_position"));
                        String passage_type = cursor.getString(cursor.getColumnIndex("passage_type"));
                        String infraction_id = cursor.getString(cursor.getColumnIndex("infraction_id"));
                        String action_name = cursor.getString(cursor.getColumnIndex("action_name"));
                        String address = cursor.getString(cursor.getColumnIndex("address"));
                        cursor.getString(cursor.getColumnIndex("obstruction_reason"));
                        String interference = cursor.getString(cursor.getColumnIndex("interference"));
                        cursor.getString(cursor.getColumnIndex("impending"));
                        String action_type = cursor.getString(cursor.getColumnIndex("action_type"));
                        String reason_obstruction_id = cursor.getString(cursor.getColumnIndex("reason_obstruction_id"));
                        String drain_obstacle_channel = cursor.getString(cursor.getColumnIndex("drain_obstacle_channel"));


                        premisesEdit.setText(premises_number);
                        addressEdit.setText(address);
                        // loadInfractions selects the saved infraction. The spinner then reports
                        // it through onItemSelected, which sets selectedInfractionId and the
                        // visible section.
                        loadInfractions(infraction_id);
                            loadReasons(reason_obstruction_id);
                            parentLayoutButtonView.setVisibility(View.VISIBLE);
                            String[] splitActionName = action_name.split(",");

                            // Each piece is trimmed because the saved string has a space after
                            // every comma, as in "Erecting, Adding".
                            for(int j = 0 ; j <splitActionName.length; j++){
                                if("Erecting".equals(splitActionName[j].trim())) cbErecting.setChecked(true);
                                else if("Setting up".equals(splitActionName[j].trim())) cbSettingUp.setChecked(true);
                                else if("Adding".equals(splitActionName[j].trim())) cbAdding.setChecked(true);
                                else if("Placing".equals(splitActionName[j].trim())) cbPlacing.setChecked(true);
                            }

                            if ("Safe".equalsIgnoreCase(passage_type)) {
                                passageTypeGroup.check(R.id.rb_safe);
                            } else if ("Convenient".equalsIgnoreCase(passage_type)) {
                                passageTypeGroup.check(R.id.rb_convinient);
                            }
                            if ("Drain".equalsIgnoreCase(interference)) {
                                interferenceGroup.check(R.id.rb_drain);
                            } else if ("Channel".equalsIgnoreCase(interference)) {
                                interferenceGroup.check(R.id.rb_channel);
                            }
                            if ("Inspection".equalsIgnoreCase(interference)) {
                                impendingGroup.check(R.id.rb_inspection);
                            } else if ("Cleaning".equalsIgnoreCase(interference)) {
                                impendingGroup.check(R.id.rb_cleaning);
                            }
                            if ("Structure".equalsIgnoreCase(action_type)) {
                                actionGroup.check(R.id.rb_structure);
                            } else if ("Fixture".equalsIgnoreCase(action_type)) {
                                actionGroup.check(R.id.rb_fixture);
                            }
                        if ("Drain".equalsIgnoreCase(drain_obstacle_channel)) {
                            drainChannelGroup.check(R.id.rb_obstacle_drain);
                        } else if ("Channel".equalsIgnoreCase(drain_obstacle_channel)) {
                            drainChannelGroup.check(R.id.rb_obstacle_channel);
                        }
                            // The same stored positions string feeds both check-box groups, and
                            // pieces are trimmed before matching.
                            String[] split221Position = obstacle_position.split(",");


                            for (int k = 0; k < split221Position.length; k++) {
                                if ("Jutting".equals(split221Position[k].trim())) {
                                    chJutting.setChecked(true);

                                } else if ("Projecting into".equals(split221Position[k].trim())) {
                                    chProjectingInto.setChecked(true);

                                } else if ("Encroach Upon".equals(split221Position[k].trim())) {
                                    chEncroachOn.setChecked(true);

                                }

                            }

                            String[] splitSection221Position = obstacle_position.split(",");

                            for (int l = 0; l < splitSection221Position.length; l++) {
                                if ("Over Hanging".equals(splitSection221Position[l].trim())) {
                                    cbOverHanging.setChecked(true);

                                } else if ("Jutting".equals(splitSection221Position[l].trim())) {
                                    cbJutting.setChecked(true);

                                } else if ("Projecting into".equals(splitSection221Position[l].trim())) {
                                    cbProjectingInto.setChecked(true);

                                } else if ("Encroach on".equals(splitSection221Position[l].trim())) {
                                    cbEncroachOn.setChecked(true);

                                } else if ("Obstruct".equals(splitSection221Position[l].trim())) {
                                    cbObstruct.setChecked(true);
                                }

                            }
                        FillMChallanActivity.progressDialog.dismiss();
                    }
                    }
                if (cursor != null) cursor.close();

            }
        }



        // Cancel only leaves the screen; nothing is written.
        cancelButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //savePositionValue
        saveButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the unticked (null) slots, then turns list text such as "[Over Hanging,
                // Obstruct]" into "Over Hanging, Obstruct". With nothing ticked the result is
                // empty, and the validation below rejects it. The trailing-comma removal only
                // matters if the last label itself ends with a comma.
                List<String> list = new ArrayList<String>(Arrays.asList(obstaclePositions));
                list.removeAll(Collections.singleton(null));
                String positionValue = list.toString();
                positionValue = positionValue.replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                Log.v("Obstacle:- ",positionValue);

                // Same joining for the obstacleCausingPositions boxes; the result is used only for
                // infraction 2.
                List<String> list1 = new ArrayList<String>(Arrays.asList(obstacleCausingPositions));
                list1.removeAll(Collections.singleton(null));
                String position = list1.toString();
                position = position.replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                Log.v("ObstacleForCausing:- ",position);

                // Same joining for actionNames; the result is required only for infraction 1.
                List<String> list2 = new ArrayList<String>(Arrays.asList(actionNames));
                list2.removeAll(Collections.singleton(null));
                String actionNameValue = list2.toString();
                actionNameValue = actionNameValue.replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                Log.v("Action Names:- ",actionNameValue);
                Intent intent;
                // selectedInfractionId is set only by onItemSelected, so the infraction spinner
                // must have reported a selection before save is pressed. Ids other than 1 and 2
                // leave the handler without saving.
                if(Integer.parseInt(selectedInfractionId) == 1){
                    ContentValues values;
                    // The checks run in order and stop at the first failure, each showing its own
                    // toast.
                    if(actionGroup.getCheckedRadioButtonId() == -1) {
                        AppUtils.showToast(EditMChallanFormTwo221.this,"Please Select Either Structure or Fixture From Action Name!",2);
                        return;
                    }
                    if(premisesEdit.getText().toString().isEmpty()) {
                        AppUtils.showToast(EditMChallanFormTwo221.this,"Please Enter Premises Number!",2);
                        return;
                    }
                    if (passageTypeGroup.getCheckedRadioButtonId() == -1) {
                        AppUtils.showToast(EditMChallanFormTwo221.this,"Please Select Passage Type!",2);
                        return;
                    }
                    if(positionValue.isEmpty()) {
                        AppUtils.showToast(EditMChallanFormTwo221.this,"Please Select Position of Obstacle!",2);
                        return;
                    }
                    if(actionNameValue.isEmpty()) {
                        AppUtils.showToast(EditMChallanFormTwo221.this,"Please Select Action Name!",2);
                        return;
                    }



                    // Only the infraction 1 columns are passed to the update, keyed by unique_id.
                    values = new ContentValues();
                    values.put("premises_number", premisesEdit.getText().toString().trim());
                    values.put("obstacle_position", positionValue);
                    values.put("passage_type", passageType);
                    values.put("action_type", actionType);
                    values.put("infraction", infractionSpinner.getSelectedItem().toString().trim());
                    values.put("action_name", actionNameValue);
                    values.put("infraction_id", selectedInfractionId);
                    // The preview opens only when the update returns a positive value; otherwise
                    // the handler returns with no message.
                    long row = dbHelper.updateWhereEquals("m_challan_form_two_table", values, "unique_id", uniqueId);
                    if(row > 0){
                        intent = new Intent(EditMChallanFormTwo221.this, MChallanPreviewActivity.class);
                    }else{
                        return;
                    }
                }else if(Integer.parseInt(selectedInfractionId) == 2){
                    // Infraction 2 validates only the address and the causing-position boxes. The
                    // reason, interference and drain-or-channel values are saved as currently
                    // held, which may be empty.
                    if(addressEdit.getText().toString().isEmpty()) {
                        AppUtils.showToast(EditMChallanFormTwo221.this,"Please Enter Address!",2);
                        return;
                    }
                    if(position.isEmpty()) {
                        AppUtils.showToast(EditMChallanFormTwo221.this,"Please Select Position of Obstacles!",2);
                        return;
                    }
                    ContentValues values;
                    values = new ContentValues();
                    values.put("obstacle_position", position);
                    values.put("infraction", infractionSpinner.getSelectedItem().toString().trim());
                    values.put("address", addressEdit.getText().toString().trim());
                    // The reason label is saved here, and its id is saved below in
                    // reason_obstruction_id, taken from selectedReasonId as set in onItemSelected.
                    values.put("obstruction_reason", reasonSpinner.getSelectedItem().toString().trim());
                    values.put("interference", interference);
                    values.put("infraction_id", selectedInfractionId);
                    values.put("reason_obstruction_id", selectedReasonId);
                    values.put("drain_obstacle_channel", drainChannel);
                    long row = dbHelper.updateWhereEquals("m_challan_form_two_table", values, "unique_id", uniqueId);
                    if(row > 0){
                        intent = new Intent(EditMChallanFormTwo221.this, MChallanPreviewActivity.class);
                    }else{
                        return;
                    }
                }else{
                    return;
                }
                // The preview receives unique_id plus the location, act and source extras this
                // screen was started with.
                intent.putExtra("unique_id", uniqueId);
                intent.putExtra("challan_geo_address", geoAddress);
                intent.putExtra("challan_user_lat", userLat);
                intent.putExtra("challan_user_lng", userLng);
                intent.putExtra("challan_act_title", challanActTitle);
                intent.putExtra("act_id", actId);
                intent.putExtra("from", from);
                startActivity(intent);

            }
        });
        } //END OF ON CREATE

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        int id = adapterView.getId();
        switch (id){
            case R.id.sp_select_infraction:
                selectedInfractionId = String.valueOf(infractionItems.get(position).getId());
                // Infraction 1 shows the passage section and hides the interference section;
                // infraction 2 does the reverse. Other ids leave visibility unchanged.
                if(Integer.parseInt(selectedInfractionId) == 1){
                    parentLayoutCausingInterference.setVisibility(View.GONE);
                    llObstructingPassage.setVisibility(View.VISIBLE);
                }else if(Integer.parseInt(selectedInfractionId) == 2){
                    parentLayoutCausingInterference.setVisibility(View.VISIBLE);
                    llObstructingPassage.setVisibility(View.GONE);
                }else{
                    //do nothing
                }
                break;
            case R.id.sp_reason_of_obstruction:
                selectedReasonId = String.valueOf(reasonItems.get(position).getId());
                // Reason 1 shows the interference options and reason 2 the impending options.
                // tvOr2 is hidden in both cases, and other ids change nothing.
                if(Integer.parseInt(selectedReasonId) == 1){
                    tvOr2.setVisibility(View.GONE);
                    lvImpending.setVisibility(View.GONE);
                    lvInterference.setVisibility(View.VISIBLE);
                }else if(Integer.parseInt(selectedReasonId) == 2){
                    tvOr2.setVisibility(View.GONE);
                    lvInterference.setVisibility(View.GONE);
                    lvImpending.setVisibility(View.VISIBLE);
                }else{
                    //do nothing
                }
                break;
                default:break;
        }
    } //END OF ITEM SELECTING

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    }
