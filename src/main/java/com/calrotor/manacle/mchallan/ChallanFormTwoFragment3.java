/*
 * Runs one step of a stepper-based challan form. The user ticks encroaching objects, picks who did
 * the encroachment and the cause of infraction from two radio groups, and types an address. Check
 * listeners keep selectedItems and two string fields in step with the widgets. Both the Next
 * handler and the draft button turn those into one comma-joined string and write a single row to
 * m_challan_form_two_table, then mark the matching form one row. The launching intent picks the
 * mode: a draft reloads the saved row into the widgets, an edit sends a dropdown request, and
 * going back deletes the form one and form three rows for the same unique id.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own listener for all seven checkboxes and both radio groups, and as a
 * BlockingStep, so the stepper moves on only when onNextClicked calls its callback.
 */
public class ChallanFormTwoFragment3 extends Fragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, BlockingStep {
    String pendingNote = "";
    CheckBox stallCheck, chairCheck, benchCheck, boxCheck, ladderCheck, baleCheck, otherCheck;
    EditText addressEditText;
    ButtonView submitDraftButton;
    View rootView;
    RadioGroup encroachmentDoneByGroup;
    EditText otherEditText;
    private String[] tempValuesA = new String[2];
    /**
     * Label text of the checked encroachment_done_by radio, set by the radio listener; null until
     * a choice is made or restored.
     */
    private String encroachmentDoneBy;
    /**
     * One slot per checkbox in fixed order Stall, Chair, Bench, Box, Ladder, Bale, Other. A slot
     * holds the box's label while it is ticked and null otherwise, and slot 6 stays null in both
     * branches of its listener.
     */
    private String[] selectedItems = new String[7];
    private String[] tempValuesB = new String[2];
    private String[] tempValuesC = new String[2];
    RadioGroup causeOfInfractionGroup;
    private String tag = getClass().getSimpleName();
    /**
     * Label text of the checked cause_of_infraction radio, set by the radio listener and saved as
     * is.
     */
    private String causeOfInfraction;
    private String challanGeoAddress = "", challanUserLat = "", challanUserLng = "";
    /**
     * uniqueId comes from the intent and is the key for every delete, insert and update on the
     * three challan tables.
     */
    private String challanActTitle, uniqueId;
    /**
     * Free text from ev_other. It is reset to empty at each save and filled only while Other is
     * ticked.
     */
    private String otherObject = "";
    private AppDatabaseHelper database;
    private RadioButton placingRadio, depositingRadio;
    RadioButton obstructionRadio, encroachmentRadio;
    CoordinatorLayout coordinatorLayout;
    int actId;
    OfficerApiService apiService;
    int challanId;
    ArrayList<Magistrate> reasons;
    ArrayList<Magistrate> infractions;
    private TextView headerText;
    /**
     * Comma-joined labels of the ticked objects, e.g. "Stall, Box". In draft mode it first holds
     * the stored column value.
     */
    String encroachingObject;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_mchallanformtwosection225_369, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        headerText = rootView.findViewById(R.id.header_text);
        addressEditText = rootView.findViewById(R.id.ev_address);
        stallCheck = rootView.findViewById(R.id.cb_Stall);
        chairCheck = rootView.findViewById(R.id.cb_chair);
        benchCheck = rootView.findViewById(R.id.cb_bench);
        boxCheck = rootView.findViewById(R.id.cb_box);
        ladderCheck = rootView.findViewById(R.id.cb_ladder);
        baleCheck = rootView.findViewById(R.id.cb_Bale);
        otherCheck = rootView.findViewById(R.id.cb_Other);
        submitDraftButton = rootView.findViewById(R.id.submit_draft_button);
        otherEditText = rootView.findViewById(R.id.ev_other);
        placingRadio = rootView.findViewById(R.id.rbtn_encroachment_done_by_1);
        depositingRadio = rootView.findViewById(R.id.rbtn_encroachment_done_by_2);
        obstructionRadio = rootView.findViewById(R.id.rbtn_cause_of_infraction_1);
        encroachmentRadio = rootView.findViewById(R.id.rbtn_cause_of_infraction_2);
        // These labels are what gets saved and what the draft restore below compares against, so
        // renaming one stops drafts saved under the old text from reloading into that widget.
        obstructionRadio.setText("Obstruction to");
        encroachmentRadio.setText("Encroachment on");
        placingRadio.setText("Placing");
        depositingRadio.setText("Depositing");
        stallCheck.setText("Stall");
        chairCheck.setText("Chair");
        benchCheck.setText("Bench");
        boxCheck.setText("Box");
        ladderCheck.setText("Ladder");
        baleCheck.setText("Bale");
        otherCheck.setText("Other");
        challanActTitle = getActivity().getIntent().getStringExtra("challan_act_title");
        encroachmentDoneByGroup = rootView.findViewById(R.id.encroachment_done_by_rg);
        causeOfInfractionGroup = rootView.findViewById(R.id.cause_of_infraction_rg);

        // Listeners are registered before the draft restore further down, so the setChecked and
        // check calls there run onCheckedChanged and refill selectedItems, encroachmentDoneBy and
        // causeOfInfraction.
        stallCheck.setOnCheckedChangeListener(this);
        chairCheck.setOnCheckedChangeListener(this);
        benchCheck.setOnCheckedChangeListener(this);
        boxCheck.setOnCheckedChangeListener(this);
        ladderCheck.setOnCheckedChangeListener(this);
        baleCheck.setOnCheckedChangeListener(this);
        otherCheck.setOnCheckedChangeListener(this);
        encroachmentDoneByGroup.setOnCheckedChangeListener(this);
        causeOfInfractionGroup.setOnCheckedChangeListener(this);

        submitDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a draft skips all validation: after confirmation, whatever has been
                // entered is stored, even if nothing has.
                otherObject="";
                if (otherCheck.isChecked()) {
                    otherObject = otherEditText.getText().toString();
                }

                // Drops the null slots and strips the list brackets. With Stall and Box ticked,
                // [Stall, null, null, Box, null, null, null] becomes "[Stall, Box]" and then
                // "Stall, Box"; with nothing ticked, "[]" becomes the empty string.
                List<String> items = new ArrayList<>(Arrays.asList(selectedItems));
                items.removeAll(Collections.singleton(null));
               encroachingObject = items.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();

                String address = addressEditText.getText().toString();

                Log.v(tag, encroachingObject);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), com.calrotor.manacle.R.style.DialogSlideAnim);
                alertDialogBuilder.setTitle("Alert !");
                alertDialogBuilder.setMessage("Do You Want To Save Your Data As Draft?");

                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Deleting first means a repeat save replaces the earlier row for this
                        // uniqueId instead of adding a second one.
                        if (database.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId) > 0) {
                            Log.e("MChallan", "Data deleted");
                        }
                        // Only this section's values are passed: encroaching object, done-by,
                        // cause, address and the Other text. All other positional slots get empty
                        // strings.
                        long rowId = database.insertChallanFormTwo(uniqueId,
                                "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", encroachingObject, "", "", "", encroachmentDoneBy,
                                "", causeOfInfraction, address, "", "", "", "", "", "", otherObject);
                        // Form one is marked and the activity is closed only when the insert
                        // returns a positive row id. Otherwise the dialog just closes and the user
                        // stays on the form.
                        if (rowId > 0) {

                            ContentValues values = new ContentValues();
                            values.put("incomplete_status", "2");
                            if (database.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId) > 0) {
                                Log.e("MChallan264_265", "Updated");
                            }

                            // finish closes the whole hosting activity, not just this step.
                            getActivity().finish();
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();


            }
        });
        // The helper is created before the draft restore below and before either handler can run,
        // since both read from it.
        database = new AppDatabaseHelper(getActivity());
        Intent i = getActivity().getIntent();
        if (i != null) {
            String challanActTitle = i.getStringExtra("challan_act_title");
            uniqueId = i.getStringExtra("unique_id");
            headerText.setText("Report Under " + challanActTitle);
            challanGeoAddress = i.getStringExtra("challan_geo_address");
            challanUserLat = i.getStringExtra("challan_user_lat");
            challanUserLng = i.getStringExtra("challan_user_lng");
            // The fallback value is used only when the extra is missing, and it is passed
            // unchanged to the dropdown request.
            actId = i.getIntExtra("act_id", -1927);

            String from = i.getStringExtra("from");
            // The from extra picks the mode: edit requests dropdown data, draft reloads the saved
            // row, and any other value leaves the fields empty.
            if (from.equals("mchallan_section_225_369_edit")) {
                loadChallanData();
            } else if (from.equals("mchallan_section_225_369_draft")) {
                // In draft mode the back button on the activity's shared stepper is disabled and
                // its colour set to 0.
                FillmChallanSection225_369Activity.stepperLayout.setBackButtonEnabled(false);
                FillmChallanSection225_369Activity.stepperLayout.setBackButtonColor(0);
                Cursor cursor = database.getChallanFormTwo(uniqueId);
                if (cursor != null && cursor.getCount() > 0) {

                    // Each row is applied in turn. With several rows, the last row's text and
                    // radio values win, while boxes ticked by earlier rows stay ticked.
                    while (cursor.moveToNext()) {

                        String otherValue = cursor.getString(cursor.getColumnIndex("other_encroachment_object"));
                        // The Other text is restored from its own column. Ticking the box also
                        // makes tv_other and ev_other visible through the listener.
                        if (otherValue != null && !otherValue.isEmpty()) {
                            otherEditText.setText(otherValue);
                            otherCheck.setChecked(true);

                        }
                        encroachingObject = cursor.getString(cursor.getColumnIndex("encroaching_object"));
                        // Splits the stored string back into labels. For example, "Stall, Box"
                        // gives "Stall" and " Box", which trim to the checkbox texts; pieces that
                        // match no box are ignored.
                        String[] encroachingObjectArray = encroachingObject.split(",");
                        for (int j = 0; j < encroachingObjectArray.length; j++) {
                            if (encroachingObjectArray[j].trim().equals("Stall")) {
                                stallCheck.setChecked(true);
                            }
                            if (encroachingObjectArray[j].trim().equals("Chair")) {
                                chairCheck.setChecked(true);
                            }
                            if (encroachingObjectArray[j].trim().equals("Bench")) {
                                benchCheck.setChecked(true);
                            }
                            if (encroachingObjectArray[j].trim().equals("Box")) {
                                boxCheck.setChecked(true);
                            }
                            if (encroachingObjectArray[j].trim().equals("Ladder")) {
                                ladderCheck.setChecked(true);
                            }
                            if (encroachingObjectArray[j].trim().equals("Bale")) {
                                baleCheck.setChecked(true);
                            }
                            // Other never appears in the joined string because its slot stays
                            // null, so only the branch above ticks it in practice.
                            if (encroachingObjectArray[j].trim().equals("Other")) {
                                otherCheck.setChecked(true);
                            }

                        }

                        String address = cursor.getString(cursor.getColumnIndex("address_225_369"));
                        addressEditText.setText(address);
                        encroachmentDoneBy = cursor.getString(cursor.getColumnIndex("encroachment_done_by"));
                        // Done-by is matched ignoring case, but the cause values below must match
                        // exactly. Checking a radio fires the group listener, which sets the field
                        // again from the button's own text.
                        if ("Placing".equalsIgnoreCase(encroachmentDoneBy)) {
                            encroachmentDoneByGroup.check(R.id.rbtn_encroachment_done_by_1);
                        } else if ("Depositing".equalsIgnoreCase(encroachmentDoneBy)) {
                            encroachmentDoneByGroup.check(R.id.rbtn_encroachment_done_by_2);
                        }
                        causeOfInfraction = cursor.getString(cursor.getColumnIndex("cause_of_infraction_225_369"));
                        if ("Obstruction to".equals(causeOfInfraction)) {
                            causeOfInfractionGroup.check(R.id.rbtn_cause_of_infraction_1);
                        } else if ("Encroachment on".equals(causeOfInfraction)) {
                            causeOfInfractionGroup.check(R.id.rbtn_cause_of_infraction_2);
                        }
                    }
                }
                // Closed whether or not any rows were found, but only once the loop has read all
                // of them.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Removes the form one and form three rows for this uniqueId but leaves the form two row in
     * place, then moves to the previous step even if a delete threw.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        try {
            // delete entry from m challan form one and from challan form three table
            database.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
            database.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Builds the same values as the draft button, then checks them in order: done-by, encroaching
     * object (not required when Other is ticked), cause, then address. The first failure shows a
     * toast and returns without calling the callback, so the stepper stays on this step.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        otherObject="";
        if (otherCheck.isChecked()) {
            otherObject = otherEditText.getText().toString();
        }

        List<String> items = new ArrayList<>(Arrays.asList(selectedItems));
        items.removeAll(Collections.singleton(null));
        encroachingObject = items.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();

        String address = addressEditText.getText().toString();

        Log.v(tag, encroachingObject);

        if (encroachmentDoneBy == null || encroachmentDoneBy.isEmpty()) {
            AppUtils.showToast(getActivity(), "Encroachment Done By could not be blank", 2);
        } else if ((encroachingObject == null || encroachingObject.isEmpty()) && !otherCheck.isChecked()) {
            AppUtils.showToast(getActivity(), "Encroaching Object could not be blank", 2);
        } else if (otherCheck.isChecked()) {
            if (causeOfInfraction == null || causeOfInfraction.isEmpty()) {
                AppUtils.showToast(getActivity(), "Cause Of Infraction could not be blank", 2);
            } else {
                if (address == null || address.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Address Field could not be blank", 2);
                } else {
                    // Same delete-then-insert replacement as the draft save, keyed on uniqueId.
                    if (database.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId) > 0) {
                        Log.e("MChallan", "Data deleted");
                    }
                    long rowId;
                    rowId = database.insertChallanFormTwo(uniqueId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", encroachingObject, "", "", "", encroachmentDoneBy, "", causeOfInfraction, address, "", "", "", "", "", "", otherObject);
                    if (rowId > 0) {

                        ContentValues values = new ContentValues();
                        values.put("incomplete_status", "2");
                        if (database.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId) > 0) {
                            Log.e("MChallan264_265", "Updated");
                        }

                        // Moves on only after a positive row id. A failed insert leaves the user
                        // here with no message.
                        callback.goToNextStep();                    }
                }
            }
        } else if (causeOfInfraction == null || causeOfInfraction.isEmpty()) {
            AppUtils.showToast(getActivity(), "Cause Of Infraction could not be blank", 2);
        } else {
            if (address == null || address.isEmpty()) {
                AppUtils.showToast(getActivity(), "Address Field could not be blank", 2);
            } else {
                if (database.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId) > 0) {
                    Log.e("MChallan", "Data deleted");
                }
                long rowId;
                // The last slot is an empty string because Other is not ticked on this path.
                rowId = database.insertChallanFormTwo(uniqueId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", encroachingObject, "", "", "", encroachmentDoneBy, "", causeOfInfraction, address, "", "", "", "", "", "", "");
                if (rowId > 0) {

                    ContentValues values = new ContentValues();
                    values.put("incomplete_status", "2");
                    if (database.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId) > 0) {
                        Log.e("MChallan264_265", "Updated");
                    }

                    // Moves on only after both the insert and the attempt to mark form one with
                    // incomplete_status "2".
                    callback.goToNextStep();                }
            }
        }
    }

    @Override
    public void onError(VerificationError error) {

    }

    /**
     * Returning null tells the stepper the step is valid. The real checks are in onNextClicked,
     * which blocks by withholding the callback.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case writes the ticked box's label into its fixed slot or sets the slot to null.
        // The labels come from the setText calls in onCreateView.
        switch (buttonView.getId()) {
            case R.id.cb_chair:
                if (isChecked) {
                    selectedItems[1] = chairCheck.getText().toString();
                } else {
                    selectedItems[1] = null;
                }
                break;

            case R.id.cb_bench:
                if (isChecked) {
                    selectedItems[2] = benchCheck.getText().toString();
                } else {
                    selectedItems[2] = null;
                }
                break;
            case R.id.cb_box:
                if (isChecked) {
                    selectedItems[3] = boxCheck.getText().toString();
                } else {
                    selectedItems[3] = null;
                }
                break;
            case R.id.cb_ladder:
                if (isChecked) {
                    selectedItems[4] = ladderCheck.getText().toString();
                } else {
                    selectedItems[4] = null;
                }
                break;
            case R.id.cb_Bale:
                if (isChecked) {
                    selectedItems[5] = baleCheck.getText().toString();
                } else {
                    selectedItems[5] = null;
                }
                break;
            case R.id.cb_Other:
                // the "Other" text is saved separately, so it never goes into the selected list
                if (isChecked) {
                    selectedItems[6] = null;
                    // Ticking Other only shows or hides tv_other and ev_other. The typed text is
                    // read at save time, not here.
                    rootView.findViewById(R.id.tv_other).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ev_other).setVisibility(View.VISIBLE);
                } else {
                    selectedItems[6] = null;
                    rootView.findViewById(R.id.tv_other).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ev_other).setVisibility(View.GONE);
                }
                break;
            case R.id.cb_Stall:
                if (isChecked) {
                    selectedItems[0] = stallCheck.getText().toString();
                } else {
                    selectedItems[0] = null;
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the label of whichever button is now checked in the group that changed. That
        // label is later saved to the database as is.
        switch (group.getId()) {
            case R.id.encroachment_done_by_rg:
                RadioButton radioLitigantCaseType = rootView.findViewById(group.getCheckedRadioButtonId());
                encroachmentDoneBy = radioLitigantCaseType.getText().toString();
                break;
            case R.id.cause_of_infraction_rg:
                RadioButton radio = rootView.findViewById(group.getCheckedRadioButtonId());
                causeOfInfraction = radio.getText().toString();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelected() {

    }

    /**
     * Requests the dropdown data for this act and the logged-in user. On success it parses the
     * reason_of_obstruction and challan_infraction arrays into the reasons and infractions lists.
     */
    private void loadChallanData() {
        // Both lists are replaced with fresh instances on each call, so calling again does not
        // append to earlier results.
        reasons = new ArrayList<>();
        reasons.clear();
        infractions = new ArrayList<>();
        infractions.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The request is asynchronous: the callbacks run later on Retrofit's callback thread, and
        // every path through them dismisses the activity's shared progress dialog.
        Call<JsonObject> call = apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(getActivity()), AppUtils.getUserProfile(getActivity()).getUserId(), actId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any status other than 200 is reported as an expired session, whatever the
                    // actual code is.
                    if (response.code() == 200) {
                        JsonObject resp = response.body();
                        boolean responseSuccess = resp.get("response").getAsBoolean();
                        // A false response flag carries a server message, which is trimmed and
                        // shown in a snackbar.
                        if (responseSuccess) {

                            JsonArray reasons_of_obstruction = resp.get("reason_of_obstruction").getAsJsonArray();
                            if (reasons_of_obstruction.size() > 0) {
                                for (int i = 0; i < reasons_of_obstruction.size(); i++) {
                                    // Each array element is converted to a Magistrate with Gson,
                                    // and only getName is read from it here.
                                    Gson gson = new GsonBuilder().create();
                                    Magistrate c = gson.fromJson(reasons_of_obstruction.get(i), Magistrate.class);
                                    reasons.add(c);
                                }

                                // Collects the reason names into a list local to this block.
                                List<String> reasonOfObstructionNames = new ArrayList<>();
                                for (int i = 0; i < reasons.size(); i++) {
                                    reasonOfObstructionNames.add(reasons.get(i).getName());
                                }
                            }

                            JsonArray challan_infraction = resp.get("challan_infraction").getAsJsonArray();
                            if (challan_infraction.size() > 0) {
                                for (int i = 0; i < challan_infraction.size(); i++) {
                                    Gson gson = new GsonBuilder().create();
                                    Magistrate c = gson.fromJson(challan_infraction.get(i), Magistrate.class);
                                    infractions.add(c);
                                }

                                // Collects the infraction names into a list local to this block,
                                // as was done for the reasons.
                                List<String> challanInfractionsNames = new ArrayList<>();
                                for (int i = 0; i < infractions.size(); i++) {
                                    challanInfractionsNames.add(infractions.get(i).getName());
                                }
                            }
                            FillmChallanSection225_369Activity.progressDialog.dismiss();
                        } else {
                            FillmChallanSection225_369Activity.progressDialog.dismiss();
                            String errorMessage = response.body().get("message").getAsString().trim();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", errorMessage);
                        }
                    } else {
                        FillmChallanSection225_369Activity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    // Any exception while reading the body, such as a missing key or a null body,
                    // is printed and the dialog dismissed, and the user sees no message.
                    e.printStackTrace();
                    FillmChallanSection225_369Activity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a transport failure, the call is cancelled, the dialog dismissed, and
                // AppUtils turns the throwable into the text shown in a snackbar.
                call.cancel();
                FillmChallanSection225_369Activity.progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }
}
