/*
 * Lets an officer edit the second form of an encroachment challan that is stored locally, then
 * opens a preview of it. onCreate attaches this activity as listener to every check box and radio
 * group. The listeners keep the checkedObjects slots and the actionName, encroachmentType and
 * occupiedPortion strings in step with what is on screen. The "from" extra decides how the form is
 * pre-filled: the edit path loads dropdown data from the server first and then reads the database
 * row, while the draft path reads the row at once. The save button checks those fields and updates
 * the row keyed by uniqueId. As a stepper step, onNextClicked inserts a row and onBackClicked
 * removes the form one and form three rows before stepping back.
 */
package com.calrotor.manacle.mchallan;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import android.support.v7.app.AppCompatActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.VerificationError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance acts as item-selected listener, check box listener and radio group listener, so
 * every callback below tells its widgets apart by view id.
 */
public class EditMChallanFormTwo_Section224_369 extends AppCompatActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, BlockingStep {


    CheckBox wallCheckBox, fenceCheckBox, railCheckBox, postCheckBox, stepCheckBox, boothCheckBox, otherCheckBox;
    RadioGroup encroachmentTypeGroup, occupiedPortionGroup, actionNameGroup;
    RadioButton fixedRadio, mobileRadio, erectedRadio, setUpRadio, publicStreetRadio, footpathRadio;
    /**
     * actionName starts as an empty string while the other three start as null; every check on
     * them tests for both null and empty.
     */
    String actionName = "", encroachingObjects, encroachmentType, occupiedPortion;
    /**
     * Seven slots. Slots 0 to 5 hold the label of the Wall, Fence, Rail, Post, Step and Booth
     * boxes while each box is checked, and null otherwise. Slot 6 belongs to Other but is only
     * ever set to null, so the typed other object is carried separately in otherEncroachingObject.
     */
    private String[] checkedObjects = new String[7];
    EditText premisesNumberEdit;
    private EditText addressEdit;
    /**
     * geoAddress, userLat and userLng are copied from the incoming intent and passed on unchanged
     * to the preview screen.
     */
    private String spareText1 = "", spareText2 = "", spareText3 = "", interference = "", geoAddress = "", userLat = "", userLng = "";
    String challanActTitle = "";
    private AppDatabaseHelper dbHelper;
    private String logTag = getClass().getSimpleName();
    private String uniqueId;
    private TextView headerText;
    CoordinatorLayout coordinatorLayout;
    ButtonView saveDraftButton, saveChangesButton;
    EditText otherEncroachmentEdit;
    String otherEncroachingObject = "";
    String fromScreen = "";
    /**
     * actId comes from the intent and is sent with the dropdown request. pageIndex is not assigned
     * in this class, so the request sends its default of 0.
     */
    int actId, pageIndex;

    OfficerApiService apiService;
    /**
     * Both lists are filled from the dropdown response. onItemSelected reads a spinner position as
     * an index into them, so their order must match the order of the spinner entries.
     */
    ArrayList<Magistrate> obstructionReasons;
    ArrayList<Magistrate> infractionReasons;
    /**
     * selectedInfractionId is passed to insertChallanFormTwo and stays null until an infraction is
     * picked.
     */
    String selectedReasonId, selectedInfractionId;

    /**
     * Listeners are attached before the intent is read. The pre-fill then checks widgets in code,
     * and those listeners fire and fill checkedObjects and the field strings as if the user had
     * made the choices.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_mchallanformtwosection224_369);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        headerText = (TextView) findViewById(R.id.header_text);
        premisesNumberEdit = (EditText) findViewById(R.id.ev_premises_number);
        addressEdit = (EditText) findViewById(R.id.ev_address);
        wallCheckBox = (CheckBox) findViewById(R.id.cb_Wall);
        fenceCheckBox = (CheckBox) findViewById(R.id.cb_Fence);
        fixedRadio = (RadioButton) findViewById(R.id.rbtn_encroachment_type_1);
        mobileRadio = (RadioButton) findViewById(R.id.rbtn_encroachment_type_2);
        actionNameGroup = (RadioGroup) findViewById(R.id.action_name_rg);
        railCheckBox = (CheckBox) findViewById(R.id.cb_Rail);
        postCheckBox = (CheckBox) findViewById(R.id.cb_Post);
        otherEncroachmentEdit = (EditText) findViewById(R.id.ev_other);
        stepCheckBox = (CheckBox) findViewById(R.id.cb_Step);
        boothCheckBox = (CheckBox) findViewById(R.id.cb_Booth);

        saveDraftButton = (ButtonView) findViewById(R.id.save_draft_button);
        // The left button is relabelled Cancel and only runs back navigation, so nothing is
        // written when it is pressed.
        saveDraftButton.setText("Cancel");
        saveChangesButton = (ButtonView) findViewById(R.id.save_changes_button);

        encroachmentTypeGroup = (RadioGroup) findViewById(R.id.encroachmenttype_rg);
        otherCheckBox = (CheckBox) findViewById(R.id.cb_Other);
        occupiedPortionGroup = (RadioGroup) findViewById(R.id.occupied_portion_rg);
        erectedRadio = (RadioButton) findViewById(R.id.action_name_rg_1);
        setUpRadio = (RadioButton) findViewById(R.id.action_name_rg_2);
        footpathRadio = (RadioButton) findViewById(R.id.rbtn_occupied_portion_rg2);
        publicStreetRadio = (RadioButton) findViewById(R.id.rbtn_occupied_portion_rg1);

        // These labels matter beyond display. The listeners copy them into checkedObjects and the
        // radio strings that get saved, and the pre-fill compares stored values against the same
        // words, so renaming one changes saved data and can stop older rows from being recognised.
        wallCheckBox.setText("Wall");
        fenceCheckBox.setText("Fence");
        railCheckBox.setText("Rail");
        postCheckBox.setText("Post");
        stepCheckBox.setText("Step");
        boothCheckBox.setText("Booth");
        otherCheckBox.setText("Other");
        erectedRadio.setText("Erected");
        setUpRadio.setText("Set Up");
        publicStreetRadio.setText("Public Street");
        footpathRadio.setText("Footpath");
        fixedRadio.setText("Fixed");
        mobileRadio.setText("Mobile");

        wallCheckBox.setOnCheckedChangeListener(this);
        fenceCheckBox.setOnCheckedChangeListener(this);
        actionNameGroup.setOnCheckedChangeListener(this);
        railCheckBox.setOnCheckedChangeListener(this);
        postCheckBox.setOnCheckedChangeListener(this);
        stepCheckBox.setOnCheckedChangeListener(this);
        boothCheckBox.setOnCheckedChangeListener(this);
        encroachmentTypeGroup.setOnCheckedChangeListener(this);
        otherCheckBox.setOnCheckedChangeListener(this);
        occupiedPortionGroup.setOnCheckedChangeListener(this);

        saveDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMChallanFormTwo_Section224_369.this.onBackPressed();
            }
        });

        saveChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset on each click so that text from an earlier click is not saved after Other
                // has been unchecked.
                otherEncroachingObject = "";
                if (otherCheckBox.isChecked()) {
                    otherEncroachingObject = otherEncroachmentEdit.getText().toString();
                }

                // The list is a copy of the slots with every null removed. For example, with Fence
                // and Booth checked it is [Fence, Booth]; toString gives "[Fence, Booth]" and
                // stripping the brackets leaves "Fence, Booth". With nothing checked the result is
                // "".
                List<String> list = new ArrayList<String>(Arrays.asList(checkedObjects));
                list.removeAll(Collections.singleton(null));
                String selectedObjects = list.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                // Checks run in a fixed order: action name, then encroaching object (which may be
                // empty when Other is checked), then encroachment type, then occupied portion. The
                // first one that fails shows a toast and nothing is written.
                if (((actionName == null) || actionName.isEmpty())) {
                    AppUtils.showToast(EditMChallanFormTwo_Section224_369.this, "Action Name Could not be blank", 2);
                } else if ((((selectedObjects == null) || selectedObjects.isEmpty()) && (!(otherCheckBox.isChecked())))) {
                    AppUtils.showToast(EditMChallanFormTwo_Section224_369.this, "Encroaching Object Could not be blank", 2);
                } else {
                    // Both branches run the same checks and the same update. They differ only in
                    // other_encroachment_object: this branch stores the typed text, while the
                    // unchecked branch stores an empty string and so clears any earlier value.
                    if (otherCheckBox.isChecked()) {
                        if (encroachmentType == null || encroachmentType.isEmpty()) {
                            AppUtils.showToast(EditMChallanFormTwo_Section224_369.this, "Encroachment Type Could not be blank", 2);
                        } else if (occupiedPortion == null || occupiedPortion.isEmpty()) {
                            AppUtils.showToast(EditMChallanFormTwo_Section224_369.this, "Occupied Portion Could not be blank", 2);
                        } else {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("action_name", actionName);
                            contentValues.put("encroaching_object", selectedObjects);
                            contentValues.put("encroachment_type", encroachmentType);
                            contentValues.put("other_encroachment_object", otherEncroachingObject);

                            contentValues.put("occupied_portion", occupiedPortion);
                            // updateWhereEquals updates the row whose unique_id matches. The
                            // preview opens only when the returned count is above zero; otherwise
                            // the screen stays as it is and no message is shown.
                            long l = dbHelper.updateWhereEquals("m_challan_form_two_table", contentValues, "unique_id", uniqueId);
                            if (l > 0) {
                                // The preview gets the same identifying and location extras this
                                // screen received, together with the from value, so it can tell
                                // which flow it came from.
                                Intent intent = new Intent(EditMChallanFormTwo_Section224_369.this, MChallanPreview224_369Activity.class);
                                intent.putExtra("unique_id", uniqueId);
                                intent.putExtra("challan_geo_address", geoAddress);
                                intent.putExtra("challan_user_lat", userLat);
                                intent.putExtra("challan_user_lng", userLng);
                                intent.putExtra("from", fromScreen);
                                intent.putExtra("challan_act_title", challanActTitle);
                                intent.putExtra("act_id", actId);
                                startActivity(intent);
                            }
                        }
                    } else {
                        if (encroachmentType == null || encroachmentType.isEmpty()) {
                            AppUtils.showToast(EditMChallanFormTwo_Section224_369.this, "Encroachment Type Could not be blank", 2);
                        } else if (occupiedPortion == null || occupiedPortion.isEmpty()) {
                            AppUtils.showToast(EditMChallanFormTwo_Section224_369.this, "Occupied Portion Could not be blank", 2);
                        } else {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("action_name", actionName);
                            contentValues.put("encroaching_object", selectedObjects);
                            contentValues.put("encroachment_type", encroachmentType);
                            contentValues.put("other_encroachment_object", "");
                            contentValues.put("occupied_portion", occupiedPortion);
                            long l = dbHelper.updateWhereEquals("m_challan_form_two_table", contentValues, "unique_id", uniqueId);
                            if (l > 0) {
                                Intent intent = new Intent(EditMChallanFormTwo_Section224_369.this, MChallanPreview224_369Activity.class);
                                intent.putExtra("unique_id", uniqueId);
                                intent.putExtra("challan_geo_address", geoAddress);
                                intent.putExtra("challan_user_lat", userLat);
                                intent.putExtra("challan_user_lng", userLng);
                                intent.putExtra("from", fromScreen);
                                intent.putExtra("challan_act_title", challanActTitle);
                                intent.putExtra("act_id", actId);
                                startActivity(intent);
                            }
                        }
                    }
                }

            }
        });

        // The database helper is created before the intent is handled, because both pre-fill paths
        // read through it.
        dbHelper = new AppDatabaseHelper(this);
        Intent intent = getIntent();
        if (intent != null) {
            challanActTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + challanActTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            // -1927 is returned only when the act_id extra is absent.
            actId = intent.getIntExtra("act_id", -1927);
            fromScreen = intent.getStringExtra("from");

            // The from value selects the pre-fill source. The edit value fetches dropdown data and
            // fills the form in its callback. The draft value fills from the database immediately.
            // Any other value leaves the form empty.
            if (fromScreen.equals("mchallan_section_224_369_edit")) {
                fetchChallanData();

            } else if (fromScreen.equals("mchallan_section_224_369_draft")) {
                // Each row overwrites the field strings, so with several rows the last row's
                // values win. The check boxes build up across rows, because they are only ever set
                // to checked here.
                Cursor cursor = dbHelper.getChallanFormTwo(uniqueId);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String other_object = cursor.getString(cursor.getColumnIndex("other_encroachment_object"));
                        // Other is ticked only when the stored text is non-empty. The edit text is
                        // filled either way.
                        if (other_object != null && !other_object.isEmpty()) {
                            otherCheckBox.setChecked(true);
                        }
                        otherEncroachmentEdit.setText(other_object);

                        encroachingObjects = cursor.getString(cursor.getColumnIndex("encroaching_object"));
                        encroachmentType = cursor.getString(cursor.getColumnIndex("encroachment_type"));
                        // check() fires the radio group listener, which sets encroachmentType
                        // again from the button label. The match ignores case. A stored value that
                        // matches neither label leaves no button checked, but the field still
                        // holds that value, so save validation accepts it.
                        if (encroachmentType.equalsIgnoreCase("Fixed")) {
                            encroachmentTypeGroup.check(R.id.rbtn_encroachment_type_1);
                        } else if (encroachmentType.equalsIgnoreCase("Mobile")) {
                            encroachmentTypeGroup.check(R.id.rbtn_encroachment_type_2);
                        }
                        occupiedPortion = cursor.getString(cursor.getColumnIndex("occupied_portion"));
                        if (occupiedPortion.equalsIgnoreCase("Public Street")) {
                            occupiedPortionGroup.check(R.id.rbtn_occupied_portion_rg1);
                        } else if (occupiedPortion.equalsIgnoreCase("Footpath")) {
                            occupiedPortionGroup.check(R.id.rbtn_occupied_portion_rg2);
                        }
                        actionName = cursor.getString(cursor.getColumnIndex("action_name"));
                        if (actionName.equalsIgnoreCase("Erected")) {
                            actionNameGroup.check(R.id.action_name_rg_1);
                        } else if (actionName.equalsIgnoreCase("Set Up")) {
                            actionNameGroup.check(R.id.action_name_rg_2);
                        }
                        interference = cursor.getString(cursor.getColumnIndex("interference"));

                        // A stored "Wall, Post" splits into "Wall" and " Post", and trim lets both
                        // match. Each setChecked(true) runs onCheckedChanged, which refills the
                        // matching checkedObjects slot.
                        String[] arrOfStr = encroachingObjects.split(",");
                        for (int i = 0; i < arrOfStr.length; i++) {

                            if (arrOfStr[i].trim().equals("Wall")) {
                                wallCheckBox.setChecked(true);
                            }
                            if (arrOfStr[i].trim().equals("Fence")) {
                                fenceCheckBox.setChecked(true);

                            }
                            if (arrOfStr[i].trim().equals("Rail")) {
                                railCheckBox.setChecked(true);
                            }
                            if (arrOfStr[i].trim().equals("Post")) {
                                postCheckBox.setChecked(true);
                            }
                            if (arrOfStr[i].trim().equals("Step")) {
                                stepCheckBox.setChecked(true);
                            }
                            if (arrOfStr[i].trim().equals("Booth")) {
                                boothCheckBox.setChecked(true);
                            }

                        }
                    }
                    // Dismisses the progress dialog held in a static field of
                    // FillmChallanSection224_369Activity. This happens only when the cursor
                    // returned rows.
                    FillmChallanSection224_369Activity.progressDialog.dismiss();

                }
                // The cursor is closed whether or not it had rows.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    }

    /**
     * Turns the chosen spinner position into the id of the matching reason. The position indexes
     * straight into the list filled by fetchChallanData.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_reason_of_obstruction:
                selectedReasonId = String.valueOf(obstructionReasons.get(i).getId());
                break;

            case R.id.sp_select_infraction:
                selectedInfractionId = String.valueOf(infractionReasons.get(i).getId());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Keeps one checkedObjects slot per object box in step with its checked state. This also runs
     * when the pre-fill ticks boxes in code.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {

            // Both branches clear slot 6 and only show or hide the Other label and edit text. The
            // typed text is read when saving, not here.
            case R.id.cb_Other:
                if (isChecked) {
                    checkedObjects[6] = null;
                    findViewById(R.id.tv_other).setVisibility(View.VISIBLE);
                    findViewById(R.id.ev_other).setVisibility(View.VISIBLE);
                } else {
                    checkedObjects[6] = null;
                    findViewById(R.id.tv_other).setVisibility(View.GONE);
                    findViewById(R.id.ev_other).setVisibility(View.GONE);
                }
                break;


            // The slot takes the box's label text, so the saved word is the one set in onCreate.
            case R.id.cb_Wall:
                if (isChecked) {
                    checkedObjects[0] = wallCheckBox.getText().toString();
                } else {
                    checkedObjects[0] = null;
                }
                break;

            case R.id.cb_Fence:
                if (isChecked) {
                    checkedObjects[1] = fenceCheckBox.getText().toString();
                } else {
                    checkedObjects[1] = null;
                }
                break;

            case R.id.cb_Rail:
                if (isChecked) {
                    checkedObjects[2] = railCheckBox.getText().toString();
                } else {
                    checkedObjects[2] = null;
                }
                break;

            case R.id.cb_Post:
                if (isChecked) {
                    checkedObjects[3] = postCheckBox.getText().toString();
                } else {
                    checkedObjects[3] = null;
                }
                break;

            case R.id.cb_Step:
                if (isChecked) {
                    checkedObjects[4] = stepCheckBox.getText().toString();
                } else {
                    checkedObjects[4] = null;
                }
                break;

            case R.id.cb_Booth:
                if (isChecked) {
                    checkedObjects[5] = boothCheckBox.getText().toString();
                } else {
                    checkedObjects[5] = null;
                }
                break;
        }
    }

    /**
     * Reads the label of the group's currently checked button instead of using itemId, so each
     * saved value is the button's visible text, for example "Set Up" or "Public Street".
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int itemId) {
        switch (radioGroup.getId()) {
            case R.id.encroachmenttype_rg:
                encroachmentType = ((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
                break;

            case R.id.action_name_rg:
                actionName = ((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
                break;

            case R.id.occupied_portion_rg:
                occupiedPortion = ((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
                break;

        }
    }

    /**
     * Returning null means the stepper always treats this step as valid.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Builds the list a different way from the save button. With Wall and Post checked,
        // Arrays.toString gives "[Wall, null, null, Post, null, null, null]". Removing spaces and
        // brackets gives "Wall,null,null,Post,null,null,null". Removing "null," leaves
        // "Wall,Post,null", and removing ",null" leaves "Wall,Post", with no space after the
        // comma. Removing spaces leaves the labels intact only because none of the six object
        // labels contains one.
        encroachingObjects = Arrays.toString(checkedObjects).replace(" ", "").replace("[", "").replace("]", "").replace("null,", "").replace(",null", "").trim();
        if (encroachingObjects.endsWith(",")) {
            encroachingObjects = encroachingObjects.substring(0, encroachingObjects.length() - 1);
        }
        // With no box checked, the replacements leave the single word "null", which is mapped to
        // an empty string here.
        if (encroachingObjects.equals("null")) {
            encroachingObjects = "";
        }
        Log.v(logTag, encroachingObjects);
        // Reset so the typed text is stored only while Other is checked.
        otherEncroachingObject = "";
        if (otherCheckBox.isChecked()) {
            otherEncroachingObject = otherEncroachmentEdit.getText().toString();
        }
        if (actionName != null) {
            actionName.isEmpty();
        }

        // insertChallanFormTwo takes its values by position. Only the action name, encroaching
        // objects, encroachment type, occupied portion, selected infraction id and other object
        // are filled from this form, and the other slots get empty strings.
        long l = dbHelper.insertChallanFormTwo(uniqueId, "", "", "", "", actionName, "", "", "", "", "", "", "", "", "", encroachingObjects, "",
                encroachmentType, occupiedPortion, "", "", "", "", "", "", "", "", selectedInfractionId, "", otherEncroachingObject);

        // callback is advanced only when the save returns a positive value.
        if (l > 0) {
            callback.goToNextStep();
        }
    }

    @Override
    public void onError(VerificationError verificationError) {


    }

    /**
     * Deletes the form one and form three rows for this uniqueId. A failure is only logged, so
     * callback.goToPrevStep() below still runs.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        try {
            dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
            dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        callback.goToPrevStep();

    }

    @Override
    public void onSelected() {

    }

    /**
     * Shows a dialog the user cannot cancel, requests the dropdown data with the stored auth
     * token, fills the two reason lists, and then pre-fills the form from the database. The dialog
     * is dismissed on every path of both callbacks.
     */
    private void fetchChallanData() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Fresh lists are made on each call, so a repeated fetch does not add entries to old
        // results.
        obstructionReasons = new ArrayList<>();
        obstructionReasons.clear();
        infractionReasons = new ArrayList<>();
        infractionReasons.clear();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on the
        // main thread, which is why these callbacks can change views directly.
        apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(this), pageIndex, actId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject mJsonObject = response.body();
                        // A 200 reply still needs its "response" flag to be true. When the flag is
                        // false, the server's "message" text is shown in a snackbar.
                        boolean isSuccess = mJsonObject.get("response").getAsBoolean();
                        if (isSuccess) {
                            //set List for reason of Obstruction
                            JsonArray obstruction = mJsonObject.get("reason_of_obstruction").getAsJsonArray();
                            if (obstruction.size() > 0) {
                                for (int k = 0; k < obstruction.size(); k++) {
                                    // Each array element is converted to a Magistrate with a newly
                                    // built Gson instance.
                                    Magistrate localObj = new GsonBuilder().create().fromJson(obstruction.get(k),
                                            Magistrate.class);
                                    obstructionReasons.add(localObj);
                                }

                                List<String> localObsName = new ArrayList<>();
                                for (int k = 0; k < obstructionReasons.size(); k++) {
                                    localObsName.add(obstructionReasons.get(k).getName());
                                }
                            }

                            //set List for Challan infraction
                            JsonArray infraction = mJsonObject.get("challan_infraction").getAsJsonArray();
                            if (infraction.size() > 0) {
                                for (int k = 0; k < infraction.size(); k++) {
                                    Magistrate localObj = new GsonBuilder().create().fromJson(infraction.get(k),
                                            Magistrate.class);
                                    infractionReasons.add(localObj);
                                }

                                List<String> localInfraName = new ArrayList<>();
                                for (int k = 0; k < infractionReasons.size(); k++) {
                                    localInfraName.add(infractionReasons.get(k).getName());
                                }
                            }
                            // Runs the same pre-fill as the draft path. It happens only after the
                            // dropdown data has loaded, and try/finally closes the cursor even if
                            // reading a row throws.
                            Cursor cursor = dbHelper.getChallanFormTwo(uniqueId);
                            try {
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {

                                    String other_object = cursor.getString(cursor.getColumnIndex("other_encroachment_object"));
                                    if (other_object != null && !other_object.isEmpty()) {
                                        otherCheckBox.setChecked(true);
                                    }
                                    otherEncroachmentEdit.setText(other_object);

                                    encroachingObjects = cursor.getString(cursor.getColumnIndex("encroaching_object"));
                                    encroachmentType = cursor.getString(cursor.getColumnIndex("encroachment_type"));
                                    if (encroachmentType.equalsIgnoreCase("Fixed")) {
                                        encroachmentTypeGroup.check(R.id.rbtn_encroachment_type_1);
                                    } else if (encroachmentType.equalsIgnoreCase("Mobile")) {
                                        encroachmentTypeGroup.check(R.id.rbtn_encroachment_type_2);
                                    }
                                    occupiedPortion = cursor.getString(cursor.getColumnIndex("occupied_portion"));
                                    if (occupiedPortion.equalsIgnoreCase("Public Street")) {
                                        occupiedPortionGroup.check(R.id.rbtn_occupied_portion_rg1);
                                    } else if (occupiedPortion.equalsIgnoreCase("Footpath")) {
                                        occupiedPortionGroup.check(R.id.rbtn_occupied_portion_rg2);
                                    }
                                    actionName = cursor.getString(cursor.getColumnIndex("action_name"));
                                    if (actionName.equalsIgnoreCase("Erected")) {
                                        actionNameGroup.check(R.id.action_name_rg_1);
                                    } else if (actionName.equalsIgnoreCase("Set Up")) {
                                        actionNameGroup.check(R.id.action_name_rg_2);
                                    }
                                    interference = cursor.getString(cursor.getColumnIndex("interference"));

                                    String[] arrOfStr = encroachingObjects.split(",");
                                    for (int i = 0; i < arrOfStr.length; i++) {

                                        if (arrOfStr[i].trim().equals("Wall")) {
                                            wallCheckBox.setChecked(true);
                                        }
                                        if (arrOfStr[i].trim().equals("Fence")) {
                                            fenceCheckBox.setChecked(true);
                                        }
                                        if (arrOfStr[i].trim().equals("Rail")) {
                                            railCheckBox.setChecked(true);
                                        }
                                        if (arrOfStr[i].trim().equals("Post")) {
                                            postCheckBox.setChecked(true);
                                        }
                                        if (arrOfStr[i].trim().equals("Step")) {
                                            stepCheckBox.setChecked(true);
                                        }
                                        if (arrOfStr[i].trim().equals("Booth")) {
                                            boothCheckBox.setChecked(true);
                                        }
                                    }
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
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section224_369.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        // Every status other than 200 is reported to the user as an expired
                        // session.
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section224_369.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception ex) {
                    // Any exception while parsing or pre-filling is printed, and the dialog is
                    // dismissed without showing the user a message.
                    ex.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Runs on network or conversion failure. The call is cancelled, the dialog closed,
                // and a message built from the throwable is shown.
                call.cancel();
                progressDialog.dismiss();
                throwable.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section224_369.this, true, "Alert !", AppUtils.getErrorMessage(throwable));
            }
        });
    }
}
