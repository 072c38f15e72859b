/*
 * Second step of a multi-step challan form, where the officer records which objects were erected
 * or set up, whether they are fixed or mobile, and whether they take up a public street or a
 * footpath. Checkbox and radio listeners keep the current choices in fields. The submit-draft
 * button and the stepper's Next both validate those fields and write them as the form-two row for
 * the record's unique id. Opening in draft mode reads that row back into the widgets, while edit
 * mode fetches reason and infraction lists from the server. The hosting activity's progress dialog
 * and stepper are reached through its static fields.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * Serves as its own listener for the checkboxes, radio groups and spinners, and as a blocking
 * stepper step, so Next moves on only when onNextClicked calls the callback after a successful
 * insert.
 */
public class ChallanFormTwoSectionFragment extends Fragment implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, BlockingStep {

    private TextView headerText;

    EditText premisesNumberEdit;
    private EditText addressEdit;

    private AppDatabaseHelper database;

    CoordinatorLayout coordinatorLayout;

    private ButtonView submitDraftButton;

    CheckBox wallCheck;
    CheckBox fenceCheck;
    CheckBox railCheck;
    CheckBox postCheck;
    CheckBox stepCheck;
    CheckBox boothCheck;
    CheckBox otherCheck;

    /**
     * actionName starts as an empty string, so a group left untouched fails the blank check.
     * encroachingObjects is rebuilt from selectedItems on every save and parsed back on draft
     * restore.
     */
    String actionName = "",encroachingObjects;

    RadioGroup actionNameGroup;

    RadioGroup encroachmentTypeGroup;
    RadioGroup occupiedPortionGroup;

    RadioButton erectedRadio;
    RadioButton setUpRadio;
    RadioButton publicStreetRadio;
    RadioButton footpathRadio;

    RadioButton fixedRadio,mobileRadio;

    EditText otherObjectEdit;

    /**
     * Both stay null until a button in the matching group is checked, either by the user or by
     * draft restore.
     */
    String encroachmentType,occupiedPortion;
    private String[] spareStringsA = new String[2];

    /**
     * One slot per checkbox in the order Wall, Fence, Rail, Post, Step, Booth, Other. A slot holds
     * the checkbox label while it is checked and null otherwise. Slot 6 stays null even when Other
     * is checked, so the free text is saved in its own column and never in the joined object list.
     */
    private String[] selectedItems = new String[7];

    private String[] spareStringsB = new String[2];
    private String[] spareStringsC = new String[2];

    private String logTag = getClass().getSimpleName();

    /**
     * otherObjectText is cleared and refilled from the Other field at the start of each save.
     * interference is only assigned when a draft row is read.
     */
    private String spareTextA = "",spareTextB = "",interference = "",spareTextC = "",otherObjectText = "";

    /**
     * Value of the "from" intent extra. It decides whether creation runs the edit-mode server
     * load, the draft restore, or neither.
     */
    String sourceScreen;

    private LinearLayout parentLayout;

    //location parameters
    private String geoAddress = "",userLatitude = "",userLongitude = "";

    /**
     * Key shared by the form-one and form-two tables. Each save deletes and reinserts the form-two
     * row with it and updates the form-one row that has it.
     */
    private String uniqueId;

    View rootView;

    OfficerApiService apiService;

    /**
     * Act id from the intent, passed with the dropdown request in loadChallanData.
     */
    int actId;
    int formId;

    /**
     * Id of the chosen reason, stored as a string by onItemSelected.
     */
    String selectedReason;

    /**
     * Filled in server order by loadChallanData. onItemSelected indexes it by spinner position, so
     * the spinner entries must be in the same order.
     */
    ArrayList<Magistrate> reasonList;

    public ChallanFormTwoSectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_mchallanformtwosection224_369, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = rootView.findViewById(R.id.header_text);

        premisesNumberEdit = rootView.findViewById(R.id.ev_premises_number);
        addressEdit = rootView.findViewById(R.id.ev_address);

        wallCheck = rootView.findViewById(R.id.cb_Wall);
        fenceCheck = rootView.findViewById(R.id.cb_Fence);

        actionNameGroup = rootView.findViewById(R.id.action_name_rg);

        parentLayout = (LinearLayout) rootView.findViewById(R.id.parent_layout);
        parentLayout.setVisibility(View.VISIBLE);

        railCheck = rootView.findViewById(R.id.cb_Rail);

        postCheck = rootView.findViewById(R.id.cb_Post);

        submitDraftButton = rootView.findViewById(R.id.submit_draft_button);

        stepCheck = rootView.findViewById(R.id.cb_Step);

        boothCheck = rootView.findViewById(R.id.cb_Booth);

        encroachmentTypeGroup = rootView.findViewById(R.id.encroachmenttype_rg);

        otherCheck = rootView.findViewById(R.id.cb_Other);

        otherObjectEdit = rootView.findViewById(R.id.ev_other);

        fixedRadio = rootView.findViewById(R.id.rbtn_encroachment_type_1);

        mobileRadio = rootView.findViewById(R.id.rbtn_encroachment_type_2);

        occupiedPortionGroup = rootView.findViewById(R.id.occupied_portion_rg);

        publicStreetRadio = rootView.findViewById(R.id.rbtn_occupied_portion_rg1);

        erectedRadio = rootView.findViewById(R.id.action_name_rg_1);

        setUpRadio = rootView.findViewById(R.id.action_name_rg_2);

        footpathRadio = rootView.findViewById(R.id.rbtn_occupied_portion_rg2);

        // These labels are the values that get saved, and draft restore compares against the same
        // words. Changing a label here without changing the comparisons below would stop saved
        // drafts from re-checking their boxes.
        wallCheck.setText("Wall");
        fenceCheck.setText("Fence");
        railCheck.setText("Rail");
        postCheck.setText("Post");
        stepCheck.setText("Step");
        boothCheck.setText("Booth");
        otherCheck.setText("Other");

        // As with the checkboxes, the radio text is what the group listener stores and what
        // restore matches on, ignoring case.
        erectedRadio.setText("Erected");
        setUpRadio.setText("Set Up");

        publicStreetRadio.setText("Public Street");
        footpathRadio.setText("Footpath");

        fixedRadio.setText("Fixed");
        mobileRadio.setText("Mobile");

        // Listeners are attached before the draft restore further down. That way the setChecked
        // and check calls there fire them and refill selectedItems, actionName, encroachmentType
        // and occupiedPortion.
        wallCheck.setOnCheckedChangeListener(this);
        fenceCheck.setOnCheckedChangeListener(this);
        actionNameGroup.setOnCheckedChangeListener(this);
        railCheck.setOnCheckedChangeListener(this);
        postCheck.setOnCheckedChangeListener(this);
        stepCheck.setOnCheckedChangeListener(this);
        boothCheck.setOnCheckedChangeListener(this);
        encroachmentTypeGroup.setOnCheckedChangeListener(this);
        otherCheck.setOnCheckedChangeListener(this);
        occupiedPortionGroup.setOnCheckedChangeListener(this);

        submitDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save as draft: the Other text counts only while its box is checked, otherwise an
                // empty string is stored.
                otherObjectText = "";

                if(otherCheck.isChecked())
                {
                    otherObjectText = (otherObjectEdit.getText().toString());
                }

                // Arrays.asList keeps the unchecked nulls, so they are stripped before joining.
                List<String> cleardList = new ArrayList<String>(Arrays.asList(selectedItems));
                cleardList.removeAll(Collections.singleton(null));

                // Worked example: {"Wall", null, "Rail", null, null, null, null} becomes [Wall,
                // Rail], whose toString "[Wall, Rail]" turns into "Wall, Rail". With nothing
                // checked the result is "".
                encroachingObjects = cleardList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();

                Log.v(logTag,encroachingObjects);

                // The checks run in order and only the first failure shows a toast, with nothing
                // saved. This path needs at least one of the six named objects even when Other is
                // checked.
                if (actionName == null || actionName.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Action Name Could not be blank", 2);
                }
                else if (encroachingObjects == null || encroachingObjects.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Encroaching Object Could not be blank", 2);
                }
                else if (encroachmentType == null || encroachmentType.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Encroachment Type Could not be blank", 2);
                }
                else if (occupiedPortion == null || occupiedPortion.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Occupied Portion Could not be blank", 2);
                } else {
                    // Nothing is written until the user confirms with OK. CANCEL just closes the
                    // dialog.
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    dlgAlert.setTitle("Alert !");
                    dlgAlert.setMessage("Your Data will be saved as draft!");
                    dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The old form-two row for this id is removed first, so the insert
                            // below leaves one row per record. The delete count is only logged.
                            if(database.deleteWhereEquals("m_challan_form_two_table",
                                    "unique_id", uniqueId)>0){

                                Log.e("MChallan", "Data deleted");
                            }


                            // Positional arguments: the empty strings fill columns this section
                            // does not collect. selectedInfraction is whatever onItemSelected last
                            // stored, and null if it never ran.
                            if (database.insertChallanFormTwo(uniqueId, "", "", "", "", actionName,
                                    "", "", "", "", "", "", "",
                                    "", "", encroachingObjects, "",
                                    encroachmentType, occupiedPortion,
                                    "", "", "", "", "", "",
                                    "", "", selectedInfraction,
                                    "", otherObjectText) > 0) {

                                // After a successful insert, the form-one row for the same id gets
                                // incomplete_status "2". The activity closes only if that update
                                // changed at least one row.
                                ContentValues values = new ContentValues();
                                values.put("incomplete_status", "2");

                                if (database.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId) > 0) {

                                    getActivity().finish();
                                }
                            }
                        }
                    });
                    dlgAlert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dlgAlert.show();
                }
            }
        });

        // Created while the view is still being built, before any click or the draft read below
        // can use it.
        database = new AppDatabaseHelper(getActivity());

        // The fragment reads its parameters from the hosting activity's intent, not from fragment
        // arguments.
        Intent intent = getActivity().getIntent();

        if (intent != null) {

            String headerName = intent.getStringExtra("challan_act_title");

            uniqueId = intent.getStringExtra("unique_id");

            headerText.setText("Report Under " +headerName);

            geoAddress = intent.getStringExtra("challan_geo_address");
            userLatitude = intent.getStringExtra("challan_user_lat");
            userLongitude = intent.getStringExtra("challan_user_lng");

            // -1927 is used when the intent carries no act_id.
            actId =  intent.getIntExtra("act_id",-1927);

            sourceScreen = intent.getStringExtra("from");

            // Exact string match. Any other "from" value leaves the form blank and neither loads
            // nor restores.
            if(sourceScreen.equals("mchallan_section_224_369_edit"))
            {
                loadChallanData();

            }
            else if(sourceScreen.equals("mchallan_section_224_369_draft")) {


                // In draft mode the stepper's back button is turned off and its colour set to 0.
                FillmChallanSection224_369Activity.stepperLayout.setBackButtonEnabled(false);
                FillmChallanSection224_369Activity.stepperLayout.setBackButtonColor(0);

                // Restores a saved draft from the form-two row for this unique id.
                Cursor cursor_c = database.getChallanFormTwo(uniqueId);

                if (cursor_c != null && cursor_c.getCount() > 0) {

                    // If several rows come back, the string fields end with the last row's values,
                    // but checkboxes checked for earlier rows stay checked.
                    while (cursor_c.moveToNext()) {

                        encroachingObjects = cursor_c.getString(cursor_c.getColumnIndex("encroaching_object"));


                        String otherObject = cursor_c.getString(cursor_c.getColumnIndex("other_encroachment_object"));


                        // A non-empty saved Other text checks the Other box, which also makes the
                        // text field visible through the checkbox listener.
                        if(otherObject!=null)
                        {
                            if(!otherObject.isEmpty())
                            {
                                otherObjectEdit.setText(otherObject);
                                otherCheck.setChecked(true);
                            }
                        }

                        encroachmentType = cursor_c.getString(cursor_c.getColumnIndex("encroachment_type"));

                        // The match ignores case. A stored value matching neither button leaves
                        // the group unchecked, but the field keeps the loaded text, so validation
                        // still passes.
                        if (encroachmentType.equalsIgnoreCase("Fixed")) {
                            encroachmentTypeGroup.check(R.id.rbtn_encroachment_type_1);
                        } else if (encroachmentType.equalsIgnoreCase("Mobile")) {
                            encroachmentTypeGroup.check(R.id.rbtn_encroachment_type_2);
                        }

                        occupiedPortion = cursor_c.getString(cursor_c.getColumnIndex("occupied_portion"));

                        if (occupiedPortion.equalsIgnoreCase("Public Street")) {
                            occupiedPortionGroup.check(R.id.rbtn_occupied_portion_rg1);
                        } else if (occupiedPortion.equalsIgnoreCase("Footpath")) {
                            occupiedPortionGroup.check(R.id.rbtn_occupied_portion_rg2);
                        }

                        actionName = cursor_c.getString(cursor_c.getColumnIndex("action_name"));

                        if(actionName.equalsIgnoreCase("Erected"))
                        {
                            actionNameGroup.check(R.id.action_name_rg_1);
                        }
                        else if(actionName.equalsIgnoreCase("Set Up"))
                        {
                            actionNameGroup.check(R.id.action_name_rg_2);
                        }

                        interference = cursor_c.getString(cursor_c.getColumnIndex("interference"));

                        // Splitting on the comma and trimming undoes the ", " separator added by
                        // the join, so "Wall, Rail" gives "Wall" and "Rail".
                        String[] selectedObject = encroachingObjects.split(",");

                        for (int i=0;i<selectedObject.length;i++)
                        {
                            if (selectedObject[i].trim().equals("Wall"))
                                wallCheck.setChecked(true);

                            if (selectedObject[i].trim().equals("Fence"))
                                fenceCheck.setChecked(true);

                            if (selectedObject[i].trim().equals("Rail"))
                                railCheck.setChecked(true);

                            if (selectedObject[i].trim().equals("Post"))
                                postCheck.setChecked(true);

                            if (selectedObject[i].trim().equals("Step"))
                                stepCheck.setChecked(true);

                            if (selectedObject[i].trim().equals("Booth"))
                                boothCheck.setChecked(true);
                        }
                    }

                    // The progress dialog is dismissed here only when a row was found.
                    FillmChallanSection224_369Activity.progressDialog.dismiss();
                }

                // The cursor is closed whether or not it had rows.
                if (cursor_c != null) {
                    cursor_c.close();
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
     * Going back does not save anything from this step.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Same collection and join as the submit-draft path, followed by validation that also counts a
     * non-empty Other text as an encroaching object.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        otherObjectText = "";

        if(otherCheck.isChecked())
        {
            otherObjectText = (otherObjectEdit.getText().toString());
        }

        List<String> cleardList = new ArrayList<String>(Arrays.asList(selectedItems));
        cleardList.removeAll(Collections.singleton(null));

        encroachingObjects = cleardList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();

        Log.v(logTag,encroachingObjects);

        if (actionName == null || actionName.isEmpty()) {
            AppUtils.showToast(getActivity(), "Action Name Could not be blank", 2);
        }
        else if ((encroachingObjects == null || encroachingObjects.isEmpty()) && otherCheck.isChecked()==false) {
            AppUtils.showToast(getActivity(), "Encroaching Object Could not be blank", 2);
        }
        else {
            // Both branches check type and portion the same way. The Other branch first requires
            // its free text.
            if(otherCheck.isChecked()) {
                if (otherObjectText==null || otherObjectText.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Other Encroaching Object Could not be blank", 2);
                } else if (encroachmentType == null || encroachmentType.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Encroachment Type Could not be blank", 2);
                } else if (occupiedPortion == null || occupiedPortion.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Occupied Portion Could not be blank", 2);
                } else {

                    // Replaces any earlier form-two row so repeated Next presses do not pile up
                    // rows for one record.
                    if(database.deleteWhereEquals("m_challan_form_two_table",
                            "unique_id", uniqueId)>0){

                        Log.e("MChallan", "Data deleted");

                    }

                    if (database.insertChallanFormTwo(uniqueId, "", "", "", "", actionName,
                            "", "", "", "", "", "", "",
                            "", "", encroachingObjects, "",
                            encroachmentType, occupiedPortion,
                            "", "", "", "", "", "",
                            "", "", selectedInfraction,
                            "", otherObjectText) > 0) {

                        ContentValues values = new ContentValues();
                        values.put("incomplete_status", "2");

                        if (database.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId) > 0) {
                            Log.e("MChallan264_265", "Updated");
                        }

                        // The step advances only when the insert reports a row. The form-one
                        // status update affects only the log.
                        callback.goToNextStep();
                    }
                }
            }
            else
            {
                // Reached when Other is unchecked, so at least one named object is already in
                // encroachingObjects.
                if (encroachmentType == null || encroachmentType.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Encroachment Type Could not be blank", 2);
                } else if (occupiedPortion == null || occupiedPortion.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Occupied Portion Could not be blank", 2);
                } else {

                    if(database.deleteWhereEquals("m_challan_form_two_table",
                            "unique_id", uniqueId)>0){

                        Log.e("MChallan", "Data deleted");

                    }

                    // Same insert as the Other branch. otherObjectText is the empty string here
                    // because the box is unchecked.
                    if (database.insertChallanFormTwo(uniqueId, "", "", "", "", actionName,
                            "", "", "", "", "", "", "",
                            "", "", encroachingObjects, "",
                            encroachmentType, occupiedPortion,
                            "", "", "", "", "", "",
                            "", "", selectedInfraction,
                            "", otherObjectText) > 0) {

                        ContentValues values = new ContentValues();
                        values.put("incomplete_status", "2");

                        if (database.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId) > 0) {
                            Log.e("MChallan264_265", "Updated");
                        }

                        // Moves the stepper forward after the data is stored.
                        callback.goToNextStep();
                    }
                }
            }
        }

    }

    @Override
    public void onError(VerificationError error) {

    }

    /**
     * Returning null tells the stepper the step is valid. Blocking validation is done in
     * onNextClicked, which simply doesn't call the callback when a field is blank.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    /**
     * Keeps selectedItems in step with the checkboxes: each box writes its own label into its slot
     * when checked and null when cleared.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_Wall: {
                if (isChecked) {
                    selectedItems[0] = (wallCheck.getText().toString());

                } else
                    selectedItems[0] = (null);
                break;
            }

            case R.id.cb_Fence: {
                if (isChecked) {
                    selectedItems[1] = (fenceCheck.getText().toString());
                } else
                    selectedItems[1] = (null);
                break;
            }

            case R.id.cb_Rail: {
                if (isChecked) {
                    selectedItems[2] = (railCheck.getText().toString());
                } else
                    selectedItems[2] = (null);
                break;
            }

            case R.id.cb_Post: {
                if (isChecked) {
                    selectedItems[3] = (postCheck.getText().toString());
                } else
                    selectedItems[3] = (null);
                break;
            }

            case R.id.cb_Step: {
                if (isChecked) {
                    selectedItems[4] = (stepCheck.getText().toString());
                } else
                    selectedItems[4] = (null);
                break;
            }

            case R.id.cb_Booth: {
                if (isChecked) {
                    selectedItems[5] = (boothCheck.getText().toString());
                } else
                    selectedItems[5] = (null);
                break;
            }

            // Other only shows or hides its label and text field. Its slot is set to null in both
            // cases, so "Other" never appears in the joined list.
            case R.id.cb_Other: {
                if (isChecked) {

                    selectedItems[6] = (null);
                    rootView.findViewById(R.id.tv_other).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ev_other).setVisibility(View.VISIBLE);
                } else
                {
                    selectedItems[6] = (null);
                    rootView.findViewById(R.id.tv_other).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ev_other).setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Stores the text of the checked button in the field for that group. This also runs when
     * restore calls check, so loaded drafts fill the same fields.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (group.getId()) {
            case R.id.action_name_rg: {
                RadioButton rb = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                actionName = (rb.getText().toString());
                break;
            }

            case R.id.encroachmenttype_rg: {
                RadioButton rb = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                encroachmentType = (rb.getText().toString());
                break;
            }

            case R.id.occupied_portion_rg: {
                RadioButton rb = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                occupiedPortion = (rb.getText().toString());
                break;
            }
        }
    }

    ArrayList<Magistrate> infractionList;

    String selectedInfraction;

    /**
     * Edit-mode loader: asks the server for dropdown data for this user and act, and fills
     * reasonList and infractionList for onItemSelected to index.
     */
    private void loadChallanData() {

        // Fresh lists on each call, so a second load does not append to old entries.
        reasonList = new ArrayList<>();
        reasonList.clear();

        infractionList = new ArrayList<>();
        infractionList.clear();

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        // The request sends a JSON content type, a bearer header built from the stored auth token,
        // the user id and actId. Results come back through the callback, not in order with the
        // code that follows.
        apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(getActivity()),AppUtils.getUserProfile(getActivity()).getUserId(), actId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any status other than 200 is reported as an expired session.
                    if (response.code() == 200) {
                        JsonObject jsonObject = response.body();

                        // The body's boolean "response" decides between reading the lists and
                        // showing the body's "message" text.
                        Boolean success = jsonObject.get("response").getAsBoolean();

                        if (success) {

                            JsonArray arrayReason = jsonObject.get("reason_of_obstruction").getAsJsonArray();

                            if(arrayReason.size()>0) {

                                for (int i = 0; i < arrayReason.size(); i++) {
                                    // Each array element is mapped by Gson onto a Magistrate. Its
                                    // name and id are read later.
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(arrayReason.get(i), Magistrate.class);
                                    reasonList.add(magistrate);
                                }

                                List<String> reasonNames = new ArrayList<String>();
                                for (int i = 0; i < reasonList.size(); i++) {
                                    reasonNames.add(reasonList.get(i).getName());
                                }
                            }

                            JsonArray arrayInfraction = jsonObject.get("challan_infraction").getAsJsonArray();

                            if(arrayInfraction.size()>0) {

                                for (int i = 0; i < arrayInfraction.size(); i++) {
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(arrayInfraction.get(i), Magistrate.class);
                                    infractionList.add(magistrate);
                                }

                                List<String> infractionNames = new ArrayList<String>();
                                for (int i = 0; i < infractionList.size(); i++) {
                                    infractionNames.add(infractionList.get(i).getName());
                                }
                            }

                            // The activity's progress dialog is dismissed on every outcome:
                            // success, a false response, non-200, an exception while parsing, and
                            // a network failure.
                            FillmChallanSection224_369Activity.progressDialog.dismiss();

                        } else {

                            FillmChallanSection224_369Activity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", response.body().get("message").getAsString().trim());
                        }

                    } else {

                        FillmChallanSection224_369Activity.progressDialog.dismiss();

                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    // A parsing or missing-key error is printed and the dialog closed, without a
                    // snackbar.
                    e.printStackTrace();
                    FillmChallanSection224_369Activity.progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure: cancels the call, closes the dialog and shows a message built
                // from the throwable by AppUtils.
                call.cancel();
                FillmChallanSection224_369Activity.progressDialog.dismiss();
                t.printStackTrace();

                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });

    }


    /**
     * Turns a spinner position into the id of the item at that position. Example: position 2 on
     * the reason spinner stores reasonList.get(2).getId() as a string in selectedReason.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.sp_reason_of_obstruction:
                selectedReason = String.valueOf(reasonList.get(position).getId());
                break;

            case R.id.sp_select_infraction:
                selectedInfraction = String.valueOf(infractionList.get(position).getId());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
