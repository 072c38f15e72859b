/*
 * Edits the second page of a section 225/369 challan record: the user ticks encroaching objects,
 * picks who did the encroachment and the cause of infraction, and enters an address and an
 * optional other object. The fields are filled from the local row keyed by the unique id. This
 * happens directly for draft sources and, for every source, again once the dropdown request
 * answers. The two listener callbacks keep selectedItems, causeOfInfraction and encroachmentDoneBy
 * in step with the widgets, and the save handler reads only those fields plus the two text boxes.
 * Saving validates, updates the row in m_challan_form_two_table and opens the preview screen with
 * the same extras passed along.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * One activity serves as listener for both the seven checkboxes and the two radio groups; each
 * callback switches on the view or group id to tell the sources apart.
 */
public class EditMChallanFormTwo_Section225_369 extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    private String className = getClass().getSimpleName();
    CoordinatorLayout coordinatorLayout;
    /**
     * Location values are only carried through from the incoming intent to the preview intent;
     * nothing here reads or changes them.
     */
    private String geoAddress = "", userLat = "", userLng = "";
    /**
     * sourceFrom decides in onCreate whether the row is loaded from the database before the
     * network call, and is forwarded to the preview as "from".
     */
    String sourceFrom = "", actTitle = "", otherEncroachmentObject = "",
            address, obstructionReason, interference, impending, infraction, premisesNumber, obstaclePosition,
            encroachingObject, encroachmentType, occupiedPortion, garbageType, garbageAccumulated, failedDepositFilth,
            actionName, garbageRemovedTo;
    /**
     * Both hold the visible label of the checked radio button, or a value read from the row;
     * saving refuses to continue while either is null or empty.
     */
    private String causeOfInfraction, encroachmentDoneBy;
    private TextView headerText;
    RadioGroup encroachmentDoneByGroup, causeOfInfractionGroup;
    RadioButton obstructionRadio, encroachmentRadio;
    private RadioButton placingRadio, depositingRadio;
    EditText etOther, addressEditText;
    CheckBox stallCheckBox, chairCheckBox, benchCheckBox, boxCheckBox, ladderCheckBox, baleCheckBox, otherCheckBox;
    ButtonView saveChangesButton, cancelButton;
    /**
     * userId comes from the stored profile and actId from the intent; both go into the dropdown
     * request and actId is also forwarded to the preview.
     */
    int userId, actId;
    private AppDatabaseHelper dbHelper;
    /**
     * uniqueId is the key for every read and update of m_challan_form_two_table and is forwarded
     * to the preview.
     */
    private String uniqueId, intentActTitle;
    /**
     * Refilled with new lists on each fetchChallanDetails call from the two arrays in the dropdown
     * response.
     */
    ArrayList<Magistrate> reasonsOfObstruction;
    ArrayList<Magistrate> challanInfractions;
    String placeholder = "";
    OfficerApiService apiService;
    private String[] tempPairA = new String[2];
    private String[] tempPairB = new String[2];
    private String[] tempPairC = new String[2];
    /**
     * One slot per checkbox in fixed order: Stall, Chair, Bench, Box, Ladder, Bale, Other. A slot
     * holds that box's label while it is ticked and null otherwise, so the save handler can drop
     * nulls and join the rest.
     */
    private String[] selectedItems = new String[7];
    /**
     * Also fires when code calls setChecked, so ticking boxes while loading a saved row fills
     * selectedItems exactly as a user tap would.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_Stall:
                if (isChecked) {
                    selectedItems[0] = stallCheckBox.getText().toString();
                } else {
                    selectedItems[0] = null;
                }
                break;
            case R.id.cb_chair:
                if (isChecked) {
                    selectedItems[1] = chairCheckBox.getText().toString();
                } else {
                    selectedItems[1] = null;
                }
                break;
            case R.id.cb_bench:
                if (isChecked) {
                    selectedItems[2] = benchCheckBox.getText().toString();
                } else {
                    selectedItems[2] = null;
                }
                break;
            case R.id.cb_box:
                if (isChecked) {
                    selectedItems[3] = boxCheckBox.getText().toString();
                } else {
                    selectedItems[3] = null;
                }
                break;
            case R.id.cb_ladder:
                if (isChecked) {
                    selectedItems[4] = ladderCheckBox.getText().toString();
                } else {
                    selectedItems[4] = null;
                }
                break;
            case R.id.cb_Bale:
                if (isChecked) {
                    selectedItems[5] = baleCheckBox.getText().toString();
                } else {
                    selectedItems[5] = null;
                }
                break;
            case R.id.cb_Other:
                // Ticking Other adds "Other" to the slot array and shows the label and text box
                // for the free-text object; unticking hides both again.
                if (isChecked) {
                    selectedItems[6] = otherCheckBox.getText().toString();
                    findViewById(R.id.tv_other).setVisibility(View.VISIBLE);
                    findViewById(R.id.ev_other).setVisibility(View.VISIBLE);
                } else {
                    selectedItems[6] = null;
                    findViewById(R.id.tv_other).setVisibility(View.GONE);
                    findViewById(R.id.ev_other).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Looks up the checked button in the group and stores its text, so the saved value is whatever
     * label onCreate gave that button. It also runs when loading code calls check on a group.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.cause_of_infraction_rg:
                RadioButton causeOfInfractionRadioButton = findViewById(group.getCheckedRadioButtonId());
                causeOfInfraction = causeOfInfractionRadioButton.getText().toString();
                break;
            case R.id.encroachment_done_by_rg:
                RadioButton encroachmentDoneByRadioButton = findViewById(group.getCheckedRadioButtonId());
                encroachmentDoneBy = encroachmentDoneByRadioButton.getText().toString();
                break;
        }
    }

    /**
     * Binds views, sets the labels that stored values are matched against, registers listeners,
     * and reads the intent. It then fills the form from the local row, depending on the "from"
     * extra, and starts the dropdown request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_mchallanformtwosection225_369);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        headerText = findViewById(R.id.header_text);
        addressEditText = findViewById(R.id.ev_address);
        stallCheckBox = findViewById(R.id.cb_Stall);
        chairCheckBox = findViewById(R.id.cb_chair);
        benchCheckBox = findViewById(R.id.cb_bench);
        boxCheckBox = findViewById(R.id.cb_box);
        ladderCheckBox = findViewById(R.id.cb_ladder);
        baleCheckBox = findViewById(R.id.cb_Bale);
        etOther = findViewById(R.id.ev_other);
        userId = AppUtils.getUserProfile(this).getUserId();
        otherCheckBox = findViewById(R.id.cb_Other);
        dbHelper = new AppDatabaseHelper(EditMChallanFormTwo_Section225_369.this);
        saveChangesButton = findViewById(R.id.save_changes_button);
        cancelButton = findViewById(R.id.save_draft_button);
        // The second button reuses the draft button view, relabelled here, and just acts as Back.
        cancelButton.setText("Cancel");
        Intent intent = this.getIntent();
        intentActTitle = intent.getStringExtra("challan_act_title");
        encroachmentDoneByGroup = findViewById(R.id.encroachment_done_by_rg);
        causeOfInfractionGroup = findViewById(R.id.cause_of_infraction_rg);
        obstructionRadio = findViewById(R.id.rbtn_cause_of_infraction_1);
        encroachmentRadio = findViewById(R.id.rbtn_cause_of_infraction_2);
        placingRadio = findViewById(R.id.rbtn_encroachment_done_by_1);
        depositingRadio = findViewById(R.id.rbtn_encroachment_done_by_2);
        // Labels are set in code, and the listeners copy these exact strings into the saved row.
        // The loaders later compare the row against the same strings, so changing a label here
        // breaks restoring older rows.
        obstructionRadio.setText("Obstruction to");
        encroachmentRadio.setText("Encroachment on");
        placingRadio.setText("Placing");
        depositingRadio.setText("Depositing");
        stallCheckBox.setText("Stall");
        chairCheckBox.setText("Chair");
        benchCheckBox.setText("Bench");
        boxCheckBox.setText("Box");
        ladderCheckBox.setText("Ladder");
        baleCheckBox.setText("Bale");
        otherCheckBox.setText("Other");
        // Listeners are attached before any loading code runs, which is what lets programmatic
        // setChecked and check calls fill selectedItems and the radio fields.
        stallCheckBox.setOnCheckedChangeListener(this);
        chairCheckBox.setOnCheckedChangeListener(this);
        benchCheckBox.setOnCheckedChangeListener(this);
        boxCheckBox.setOnCheckedChangeListener(this);
        ladderCheckBox.setOnCheckedChangeListener(this);
        baleCheckBox.setOnCheckedChangeListener(this);
        otherCheckBox.setOnCheckedChangeListener(this);
        encroachmentDoneByGroup.setOnCheckedChangeListener(this);
        causeOfInfractionGroup.setOnCheckedChangeListener(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMChallanFormTwo_Section225_369.this.onBackPressed();
            }
        });
        saveChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulls are removed and the list's bracketed text is stripped. For example,
                // ticking Stall and Other gives "[Stall, Other]" and then "Stall, Other", the
                // format the loaders split on commas and trim.
                List<String> selectedItemsList = new ArrayList<>(Arrays.asList(selectedItems));
                selectedItemsList.removeAll(Collections.singleton(null));
                String encroachingObjects = selectedItemsList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                String enteredAddress = addressEditText.getText().toString();
                // Checks run in a fixed order: encroachment done by, then encroaching object, then
                // cause of infraction, then address. Only the first failing check shows a toast.
                if (encroachmentDoneBy != null && !encroachmentDoneBy.isEmpty()) {
                    // Since ticking Other also places "Other" in the joined string, the joined
                    // string alone is non-empty whenever Other is ticked.
                    if (!(encroachingObjects == null || encroachingObjects.isEmpty())||otherCheckBox.isChecked()) {
                        Intent intentToPreview = null;
                        if(otherCheckBox.isChecked()){
                            if (causeOfInfraction != null && !causeOfInfraction.isEmpty()) {
                                // Only an empty address is rejected; a value made only of spaces
                                // passes.
                                if(!(enteredAddress == null || enteredAddress.isEmpty())){
                                    // The free-text object is read only when Other is ticked; the
                                    // other branch writes an empty string, so unticking Other
                                    // clears it from the row.
                                    otherEncroachmentObject = etOther.getText().toString();
                                    ContentValues formValues = new ContentValues();
                                    formValues.put("encroaching_object", encroachingObjects);
                                    formValues.put("encroachment_done_by", encroachmentDoneBy);
                                    formValues.put("cause_of_infraction_225_369", causeOfInfraction);
                                    formValues.put("address_225_369", enteredAddress);
                                    formValues.put("other_encroachment_object", otherEncroachmentObject);
                                    // Updates the existing row whose unique_id matches. A
                                    // non-positive result returns without any message and without
                                    // opening the preview.
                                    long result = dbHelper.updateWhereEquals("m_challan_form_two_table", formValues, "unique_id", uniqueId);
                                    if(result > 0) {
                                        intentToPreview = new Intent(EditMChallanFormTwo_Section225_369.this, MChallanPreview225_369.class);
                                    } else {
                                        return;
                                    }
                                } else {
                                    AppUtils.showToast(EditMChallanFormTwo_Section225_369.this, "Address Field could not be blank", 2);
                                    return;
                                }

                            } else {
                                AppUtils.showToast(EditMChallanFormTwo_Section225_369.this, "Cause Of Infraction could not be blank", 2);
                                return;
                            }

                        } else {
                            if (causeOfInfraction != null && !causeOfInfraction.isEmpty()) {
                                if(!(enteredAddress == null || enteredAddress.isEmpty())) {
                                    ContentValues formValues = new ContentValues();
                                    formValues.put("encroaching_object", encroachingObjects);
                                    formValues.put("encroachment_done_by", encroachmentDoneBy);
                                    formValues.put("cause_of_infraction_225_369", causeOfInfraction);
                                    formValues.put("address_225_369", enteredAddress);
                                    // Writes an empty string when Other is not ticked, so a
                                    // previous free-text object does not survive a save.
                                    formValues.put("other_encroachment_object", "");
                                    long result = dbHelper.updateWhereEquals("m_challan_form_two_table", formValues, "unique_id", uniqueId);
                                    if (result > 0) {
                                        intentToPreview = new Intent(EditMChallanFormTwo_Section225_369.this, MChallanPreview225_369.class);
                                    } else {
                                        return;
                                    }

                                } else {
                                    AppUtils.showToast(EditMChallanFormTwo_Section225_369.this, "Address Field could not be blank", 2);
                                    return;
                                }

                            } else {
                                AppUtils.showToast(EditMChallanFormTwo_Section225_369.this, "Cause Of Infraction could not be blank", 2);
                                return;
                            }
                        }
                        // Every path that reaches here has created intentToPreview, because each
                        // failing branch above returns first.
                        intentToPreview.putExtra("unique_id", uniqueId);
                        intentToPreview.putExtra("challan_geo_address", geoAddress);
                        intentToPreview.putExtra("challan_user_lat", userLat);
                        intentToPreview.putExtra("challan_user_lng", userLng);
                        intentToPreview.putExtra("challan_act_title", actTitle);
                        intentToPreview.putExtra("act_id", actId);
                        intentToPreview.putExtra("from", sourceFrom);
                        startActivity(intentToPreview);
                    } else {
                        AppUtils.showToast(EditMChallanFormTwo_Section225_369.this, "Encroaching Object could not be blank", 2);
                    }

                } else {
                    AppUtils.showToast(EditMChallanFormTwo_Section225_369.this, "Encroachment Done By could not be blank", 2);

                }
            }
        });
        // All intent extras are read here, after the click handler is set up, but before any save
        // can run.
        Intent intent1 = getIntent();
        if (intent1 != null) {
            actTitle = intent1.getStringExtra("challan_act_title");
            uniqueId = intent1.getStringExtra("unique_id");
            headerText.setText("Report Under " + actTitle);
            geoAddress = intent1.getStringExtra("challan_geo_address");
            userLat = intent1.getStringExtra("challan_user_lat");
            userLng = intent1.getStringExtra("challan_user_lng");
            // The fallback is used only when the intent carries no act_id; the value is sent as is
            // to the dropdown request.
            actId = intent1.getIntExtra("act_id", -1927);
            sourceFrom = intent1.getStringExtra("from");
            // Selects how the form is filled: the edit source starts the network request here, and
            // the draft source reads the local row straight away.
            if (sourceFrom.equals("mchallan_section_225_369_edit")) {
                // Running On Network //
                fetchChallanDetails();

            } else if (sourceFrom.equals("mchallan_section_225_369_draft")) {
                // Getting challan details from db //
                Cursor cursor = dbHelper.getChallanFormTwo(uniqueId);
                // If more than one row matched, each one overwrites the widgets, so the last row
                // read wins.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String otherEncrOb =  cursor.getString(cursor.getColumnIndex("other_encroachment_object"));
                        // The Other text is set first and Other is ticked when it is non-empty; an
                        // "Other" token in encroaching_object also ticks it in the loop below.
                        etOther.setText(otherEncrOb);
                        // Other is ticked again when the other text is non-empty. An "Other"
                        // token in encroaching_object is also matched by the loop below.
                        if(otherEncrOb != null && !otherEncrOb.isEmpty()){
                            otherCheckBox.setChecked(true);
                        }
                        encroachingObject =  cursor.getString(cursor.getColumnIndex("encroaching_object"));
                        // Splitting "Stall, Other" on commas gives "Stall" and " Other"; the trim
                        // in each test removes the leading space before the match. Boxes are only
                        // ever ticked here, never unticked.
                        String question[]=encroachingObject.split(",");
                        for(int i=0;i<question.length;i++)
                        {
                            if(question[i].trim().equals("Stall")){
                                stallCheckBox.setChecked(true);
                            }
                            if(question[i].trim().equals("Chair")){
                                chairCheckBox.setChecked(true);
                            }
                            if(question[i].trim().equals("Bench")){
                                benchCheckBox.setChecked(true);
                            }
                            if(question[i].trim().equals("Box")){
                                boxCheckBox.setChecked(true);
                            }
                            if(question[i].trim().equals("Ladder")){
                                ladderCheckBox.setChecked(true);
                            }
                            if(question[i].trim().equals("Bale")){
                                baleCheckBox.setChecked(true);
                            }
                            if(question[i].trim().equals("Other")){
                                otherCheckBox.setChecked(true);
                            }
                        }
                        String savedAddress = cursor.getString(cursor.getColumnIndex("address_225_369"));
                        addressEditText.setText(savedAddress);
                        encroachmentDoneBy =  cursor.getString(cursor.getColumnIndex("encroachment_done_by"));
                        // The done-by value is matched ignoring case, but the cause below is
                        // matched exactly. A stored value that matches neither label leaves its
                        // group unchanged, though the field still holds the stored text.
                        if (encroachmentDoneBy.equalsIgnoreCase("Placing")) {
                            encroachmentDoneByGroup.check(R.id.rbtn_encroachment_done_by_1);

                        } else if (encroachmentDoneBy.equalsIgnoreCase("Depositing")) {
                            encroachmentDoneByGroup.check(R.id.rbtn_encroachment_done_by_2);

                        }

                        causeOfInfraction =  cursor.getString(cursor.getColumnIndex("cause_of_infraction_225_369"));
                        if(causeOfInfraction.equals("Obstruction to")){
                            causeOfInfractionGroup.check(R.id.rbtn_cause_of_infraction_1);

                        } else if(causeOfInfraction.equals("Encroachment on")){
                            causeOfInfractionGroup.check(R.id.rbtn_cause_of_infraction_2);

                        }
                    }

                }
                if (cursor != null) cursor.close();
            }
        }
        // This runs for every source after the branch above, so a draft is loaded once directly
        // and again when the response arrives; the edit source reaches this method twice.
        fetchChallanDetails();
    }

    /**
     * Shows a blocking dialog and requests dropdown data for the user and act. On success it
     * rebuilds the two Magistrate lists and refills the form and many extra fields from the local
     * row. Every exit path of the callbacks dismisses the dialog.
     */
    private void fetchChallanDetails() {
        // Show Loading Dialog //
        ProgressDialog loadingDialog = new ProgressDialog(EditMChallanFormTwo_Section225_369.this, R.style.DialogSlideAnim);
        // Not cancellable, so the user cannot leave the dialog until one of the callback paths
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        loadingDialog.show();
        // New lists are created on each call, so repeated calls do not pile up entries from
        // earlier responses.
        reasonsOfObstruction = new ArrayList<>();
        reasonsOfObstruction.clear();
        challanInfractions = new ArrayList<>();
        challanInfractions.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The auth header is built from the stored token; enqueue runs the call asynchronously,
        // and Retrofit on Android delivers the callbacks on the main thread, which is why views
        // are updated inside them.
        apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(EditMChallanFormTwo_Section225_369.this), userId, actId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any status other than 200 falls to the session-expired message below,
                    // whatever the actual code was.
                    if (response.code() == 200) {
                        JsonObject responseJson = response.body();
                        // The body's "response" flag must be true; otherwise the body's "message"
                        // text is shown.
                        if (responseJson.get("response").getAsBoolean()) {
                            JsonArray reasonsOfObstructionArray = responseJson.get("reason_of_obstruction").getAsJsonArray();
                            if (reasonsOfObstructionArray.size() > 0) {
                                for (int arrayIndex = 0; arrayIndex < reasonsOfObstructionArray.size(); arrayIndex++) {
                                    // Each array element is converted to a Magistrate separately;
                                    // a malformed element throws and is handled by the catch
                                    // below.
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(reasonsOfObstructionArray.get(arrayIndex), Magistrate.class);
                                    // Add Magistrate to Magistrate list //
                                    reasonsOfObstruction.add(magistrate);
                                }
                                List<String> gravityNames = new ArrayList<>();
                                for (int i = 0; i < reasonsOfObstruction.size(); i++) {
                                    gravityNames.add(reasonsOfObstruction.get(i).getName());
                                }
                            }
                            JsonArray challanInfractionArray = responseJson.get("challan_infraction").getAsJsonArray();
                            if (challanInfractionArray.size() > 0) {
                                for (int arrayIndex = 0; arrayIndex < challanInfractionArray.size(); arrayIndex++) {
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(challanInfractionArray.get(arrayIndex), Magistrate.class);
                                    // Add Magistrate to Magistrate list //
                                    challanInfractions.add(magistrate);
                                }

                                List<String> challanInfractionNames = new ArrayList<>();
                                for (int i = 0; i < challanInfractions.size(); i++) {
                                    challanInfractionNames.add(challanInfractions.get(i).getName());
                                }
                            }

                            // The local row is read again after the response, so what appears on
                            // screen is what the database holds, whatever any draft load set
                            // earlier.
                            Cursor cursor = dbHelper.getChallanFormTwo(uniqueId);
                            try {
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    String otherEncrOb =  cursor.getString(cursor.getColumnIndex("other_encroachment_object"));
                                    // Other is ticked before its text is set, which makes the
                                    // Other text box visible through the checkbox listener.
                                    if(otherEncrOb != null && !otherEncrOb.isEmpty()){
                                        otherCheckBox.setChecked(true);
                                    }
                                    etOther.setText(otherEncrOb);
                                    // These columns belong to other parts of the form; they are
                                    // only kept in fields here and are not shown or saved by this
                                    // screen.
                                    premisesNumber =  cursor.getString(cursor.getColumnIndex("premises_number"));
                                    obstaclePosition =  cursor.getString(cursor.getColumnIndex("obstacle_position"));
                                    encroachingObject =  cursor.getString(cursor.getColumnIndex("encroaching_object"));
                                    encroachmentType =  cursor.getString(cursor.getColumnIndex("encroachment_type"));
                                    occupiedPortion =  cursor.getString(cursor.getColumnIndex("occupied_portion"));
                                    failedDepositFilth =  cursor.getString(cursor.getColumnIndex("failed_to_be_deposit_filth"));
                                    garbageAccumulated =  cursor.getString(cursor.getColumnIndex("garbage_to_be_accumulated"));
                                    garbageType =  cursor.getString(cursor.getColumnIndex("garbage_type"));
                                    garbageRemovedTo =  cursor.getString(cursor.getColumnIndex("garbage_removed_to"));
                                    infraction =  cursor.getString(cursor.getColumnIndex("infraction"));
                                    actionName =  cursor.getString(cursor.getColumnIndex("action_name"));
                                    obstructionReason =  cursor.getString(cursor.getColumnIndex("obstruction_reason"));
                                    interference =  cursor.getString(cursor.getColumnIndex("interference"));
                                    impending =  cursor.getString(cursor.getColumnIndex("impending"));
                                    address = cursor.getString(cursor.getColumnIndex("address_225_369"));
                                    addressEditText.setText(address);
                                    encroachmentDoneBy =  cursor.getString(cursor.getColumnIndex("encroachment_done_by"));
                                    // Same mapping as the draft load: done-by is matched ignoring
                                    // case and cause is matched exactly, and each check also fires
                                    // the group listener.
                                    if (encroachmentDoneBy.equalsIgnoreCase("Placing")) {
                                        encroachmentDoneByGroup.check(R.id.rbtn_encroachment_done_by_1);

                                    } else if (encroachmentDoneBy.equalsIgnoreCase("Depositing")) {
                                        encroachmentDoneByGroup.check(R.id.rbtn_encroachment_done_by_2);

                                    }
                                    causeOfInfraction =  cursor.getString(cursor.getColumnIndex("cause_of_infraction_225_369"));
                                    if(causeOfInfraction.equals("Obstruction to")){
                                        causeOfInfractionGroup.check(R.id.rbtn_cause_of_infraction_1);

                                    } else if(causeOfInfraction.equals("Encroachment on")){
                                        causeOfInfractionGroup.check(R.id.rbtn_cause_of_infraction_2);

                                    }
                                    // Same comma split and trim as the draft load. This also only
                                    // ticks boxes, so anything ticked earlier stays ticked.
                                    String question[]=encroachingObject.split(",");
                                    for(int i=0;i<question.length;i++)
                                    {
                                        if(question[i].trim().equals("Stall")){
                                            stallCheckBox.setChecked(true);
                                        }
                                        if(question[i].trim().equals("Chair")){
                                            chairCheckBox.setChecked(true);
                                        }
                                        if(question[i].trim().equals("Bench")){
                                            benchCheckBox.setChecked(true);
                                        }
                                        if(question[i].trim().equals("Box")){
                                            boxCheckBox.setChecked(true);
                                        }
                                        if(question[i].trim().equals("Ladder")){
                                            ladderCheckBox.setChecked(true);
                                        }
                                        if(question[i].trim().equals("Bale")){
                                            baleCheckBox.setChecked(true);
                                        }
                                        if(question[i].trim().equals("Other")){
                                            otherCheckBox.setChecked(true);
                                        }
                                    }
                                }

                            }
                            } finally {
                                // The cursor is closed even if reading a column throws; the
                                // exception then reaches the outer catch, which dismisses the
                                // dialog.
                                if (cursor != null) cursor.close();
                            }
                            // Dismiss Dialog //
                            loadingDialog.dismiss();

                        } else {
                            // The server answered 200 with a false flag; its own message is
                            // trimmed and shown in a snackbar.
                            loadingDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section225_369.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }

                    } else {
                        // Every status other than 200 is reported to the user as an expired
                        // session.
                        loadingDialog.dismiss();
                        // Session Expired //
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section225_369.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");

                    }
                } catch (Exception exception) {
                    // Any exception from parsing or filling the form, such as a null body or a
                    // missing key, only dismisses the dialog and is logged; the user sees no
                    // message.
                    loadingDialog.dismiss();
                    // Log Exception //
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Runs on transport failure; the call is cancelled and the dialog dismissed before
                // a message is chosen.
                call.cancel();
                loadingDialog.dismiss();
                throwable.printStackTrace();
                // The message from AppUtils.getErrorMessage is compared with the exact
                // connectivity text to pick the info snackbar; any other error gets the generic
                // message.
                if (AppUtils.getErrorMessage(throwable).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section225_369.this, true, "Info !", "Please check your internet !");

                } else {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo_Section225_369.this, true, "Sorry !", "Something went wrong !");

                }

            }
        });
    }

}
