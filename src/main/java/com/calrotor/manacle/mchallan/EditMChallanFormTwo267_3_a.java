/*
 * Activity for editing the second page of an m-Challan under section 267(3)(a). The officer ticks
 * which of two offences apply and picks one of two fine outcomes: compound on the spot or contest
 * in court. onCreate wires the views and listeners, then uses the "from" extra to choose between
 * two paths: fetch dropdown data from the server and then restore the stored row, or restore the
 * stored row straight away. Restoring ticks boxes and checks a radio button, which fires this
 * activity's own listeners, so selectedActions, challanFine and button visibility are all set
 * through those callbacks. The contest choice rewrites the local row and opens form three, while
 * the save button updates the row and opens the preview.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import android.support.v7.app.AppCompatActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the listener for its own two checkboxes and its fine radio group; both
 * onCheckedChanged overloads below are registered in onCreate.
 */
public class EditMChallanFormTwo267_3_a extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    CoordinatorLayout coordinatorLayout;
    private LinearLayout parentLayout;
    private TextView headerText;
    private String actTitle, uniqueId;
    private AppDatabaseHelper dbHelper;
    OfficerApiService apiService;
    private ProgressDialog progressDialog;
    /**
     * Filled from the server reply in fetchChallanDetails and cleared at the start of each fetch,
     * so a repeated call does not append duplicates.
     */
    ArrayList<Magistrate> reasonsOfObstruction, challanInfractions;
    RadioGroup challanFineGroup;
    private RadioButton radioOne, radioTwo;
    private ButtonView cancelButton, saveChangesButton, nextButton;
    /**
     * Row count returned by the insert in the Next handler; form three opens only when it is above
     * zero.
     */
    private int savedRows = 0;
    int actId, formType;
    CheckBox checkLittering, checkDepositingRubbish;
    /**
     * actionName is the raw comma-separated text read from the stored row; challanFine holds the
     * full label text of the chosen fine, set by the radio listener.
     */
    private String actionName, challanFine;
    /**
     * Fixed slots: index 0 holds the littering label and index 1 the rubbish label, with null when
     * unticked, so the stored order stays the same whichever box was ticked first.
     */
    private String[] selectedActions = new String[2];
    /**
     * Written into the four form-three columns that the compound path clears.
     */
    String placeholder = "";
    /**
     * getStringExtra replaces these with null when the matching extra is absent.
     */
    private String geoAddress = "", sourceScreen = "", userLat = "", userLng = "";


    /**
     * Shows the dialog, requests the dropdown data for this act, parses both arrays into
     * Magistrate lists, then restores the stored form-two row onto the checkboxes and radio group;
     * the dialog is dismissed on every outcome, including exceptions and network failure.
     */
    private void fetchChallanDetails() {
        progressDialog.show();
        reasonsOfObstruction.clear();
        challanInfractions.clear();

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> listCall = apiService.getMChallanDropdown(
                "application/json", "Bearer " + " " + AppUtils.getAuthToken(this), formType, actId);
        listCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any status other than 200 is reported to the user as an expired session.
                    if (response.code() == 200) {
                        JsonObject apiResponse = response.body();
                        // A reply whose "response" flag is false shows the server's own message
                        // instead of loading anything.
                        if (apiResponse.get("response").getAsBoolean()) {
                            JsonArray reasonOfObstructionJson = apiResponse.get("reason_of_obstruction").getAsJsonArray();
                            // An empty array skips parsing and leaves the list empty; the name
                            // list built here is local and is discarded when the block ends.
                            if (reasonOfObstructionJson.size() > 0) {
                                for (int i = 0; i < reasonOfObstructionJson.size(); i++) {
                                    Magistrate reason_of_obstruction_type = new GsonBuilder().create().fromJson(reasonOfObstructionJson.get(i), Magistrate.class);
                                    reasonsOfObstruction.add(reason_of_obstruction_type);
                                }
                                List<String> reasonOfObstructionList = new ArrayList<>();
                                for (int i = 0; i < reasonsOfObstruction.size(); i++) {
                                    reasonOfObstructionList.add(reasonsOfObstruction.get(i).getName());
                                }
                            }

                            JsonArray challanInfractionJson = apiResponse.get("challan_infraction").getAsJsonArray();
                            if (challanInfractionJson.size() > 0) {
                                for (int i = 0; i < challanInfractionJson.size(); i++) {
                                    Magistrate infraction_type = new GsonBuilder().create().fromJson(challanInfractionJson.get(i), Magistrate.class);
                                    challanInfractions.add(infraction_type);
                                }
                                List<String> challanInfractionsList = new ArrayList<>();
                                for (int i = 0; i < challanInfractions.size(); i++) {
                                    challanInfractionsList.add(challanInfractions.get(i).getName());
                                }
                            }

                            // The local row is read only after a successful reply, so when the
                            // request fails the form stays unticked on this path.
                            Cursor c_one = dbHelper.getChallanFormTwo(uniqueId);
                            if (c_one.getCount() > 0) {
                                c_one.moveToFirst();
                                do {
                                    actionName = c_one.getString(c_one.getColumnIndex("action_name"));
                                    challanFine = c_one.getString(c_one.getColumnIndex("challan_fine"));
                                    // Split example: "Littering, Depositing-Rubbish/Filth" gives
                                    // "Littering" and " Depositing-Rubbish/Filth". That is why
                                    // only the second comparison trims: checkedActions always puts
                                    // littering first, so it carries no leading space.
                                    String values[] = actionName.split(",");
                                    for (int i = 0; i < values.length; i++) {
                                        if ("Littering".equals(values[i])) {
                                            checkLittering.setChecked(true);
                                        } else if ("Depositing-Rubbish/Filth".equals(values[i].trim())) {
                                            checkDepositingRubbish.setChecked(true);
                                        }
                                    }
                                    // Matching ignores case against the exact radio labels.
                                    // Calling check() fires onCheckedChanged(RadioGroup, int),
                                    // which resets challanFine from the label and switches the
                                    // buttons.
                                    if ("Compounds the above mentioned offence by imposing and collecting a fine of Rds.50/-(Rupees Fifty only)".equalsIgnoreCase(challanFine)) {
                                        challanFineGroup.check(R.id.rb_one);
                                    } else if ("Desired to contest the matter legally, to appear in the court to face trial for violation of provisions of section 267(3)(a) read with section 369 of the said Act.".equalsIgnoreCase(challanFine)) {
                                        challanFineGroup.check(R.id.rb_two);
                                    }
                                    // Revealed for each stored row; with no stored row, these
                                    // views keep whatever visibility they already had.
                                    parentLayout.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                } while (c_one.moveToNext());
                            }
                            c_one.close();

                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo267_3_a.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo267_3_a.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormTwo267_3_a.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_littering:
                if (isChecked) {
                    selectedActions[0] = checkLittering.getText().toString();
                } else {
                    selectedActions[0] = null;
                }
                break;
            case R.id.cb_depositing_rubbish_filth:
                if (isChecked) {
                    selectedActions[1] = checkDepositingRubbish.getText().toString();
                } else {
                    selectedActions[1] = null;
                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup.getId() == R.id.challan_fine_rg) {
            // The label of the checked button becomes challanFine, so the stored value and the
            // later string comparisons use the full sentence rather than an id.
            RadioButton currentCheckedRadioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
            challanFine = currentCheckedRadioButton.getText().toString();
            switch (i) {
                case R.id.rb_one:
                    nextButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    saveChangesButton.setVisibility(View.VISIBLE);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
                    break;
                // Contesting does not save in place. Next deletes and re-inserts the row, then
                // continues to form three, where the court details are entered.
                case R.id.rb_two:
                    saveChangesButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Replace the stored form-two row with the current action name and fine
                            dbHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId);
                            // The next screen opens only when the insert reports at least one row.
                            savedRows = dbHelper.insertChallanFormTwo(uniqueId, "", "", "", "", checkedActions(), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", challanFine, "", "", "", "", "");
                            if (savedRows > 0) {
                                // Only the title, act id, unique id and source go forward here;
                                // the geo address and coordinates are not added on this path.
                                Intent intent = new Intent(EditMChallanFormTwo267_3_a.this, EditMChallanFormThree267_3_a.class);
                                intent.putExtra("challan_act_title", actTitle);
                                intent.putExtra("act_id", actId);
                                intent.putExtra("unique_id", uniqueId);
                                intent.putExtra("from", sourceScreen);
                                startActivity(intent);
                            }

                        }
                    });
                    break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mchallan_form_two_section267_3_a);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit m-Challan");


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        headerText = (TextView) findViewById(R.id.header_text);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout_buttonView);
        nextButton = (ButtonView) findViewById(R.id.next_buttonView);
        parentLayout.setVisibility(View.VISIBLE);

        Intent startIntent = getIntent();
        actTitle = startIntent.getStringExtra("challan_act_title");

        checkLittering = (CheckBox) findViewById(R.id.cb_littering);
        checkLittering.setText("Littering");
        checkDepositingRubbish = (CheckBox) findViewById(R.id.cb_depositing_rubbish_filth);
        checkDepositingRubbish.setText("Depositing-Rubbish/Filth");


        radioOne = (RadioButton) findViewById(R.id.rb_one);
        radioTwo = (RadioButton) findViewById(R.id.rb_two);

        radioOne.setText("Compounds the above mentioned offence by imposing and collecting a fine of Rds.50/-(Rupees Fifty only)");
        radioTwo.setText("Desired to contest the matter legally, to appear in the court to face trial for violation of provisions of section 267(3)(a) read with section 369 of the said Act.");

        cancelButton = (ButtonView) findViewById(R.id.cancel_buttonView);
        saveChangesButton = (ButtonView) findViewById(R.id.save_changes_buttonView);
        challanFineGroup = (RadioGroup) findViewById(R.id.challan_fine_rg);


        // The listeners are attached before any restore below, so ticking boxes and checking a
        // radio during restore fill selectedActions and challanFine through the callbacks.
        checkLittering.setOnCheckedChangeListener(this);
        checkDepositingRubbish.setOnCheckedChangeListener(this);
        challanFineGroup.setOnCheckedChangeListener(this);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));

        reasonsOfObstruction = new ArrayList<>();
        challanInfractions = new ArrayList<>();
        dbHelper = new AppDatabaseHelper(this);

        Intent intent = getIntent();
        if (intent != null) {
            actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + actTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            // Falls back to a fixed default when no act id was passed.
            actId = intent.getIntExtra("act_id", -1927);
            sourceScreen = intent.getStringExtra("from");

            // Only these two source values load anything. "fill_form" goes through the server
            // first, the draft source reads the local row directly, and any other value leaves the
            // form blank.
            if (sourceScreen.equals("fill_form")){
                fetchChallanDetails();
            }else if (sourceScreen.equals("section_267_3_a_draft")){
                // Same restore as in fetchChallanDetails, but with no network step and without the
                // parent layout being revealed.
                Cursor c_one = dbHelper.getChallanFormTwo(uniqueId);
                if (c_one.getCount() > 0) {
                    c_one.moveToFirst();
                    do {
                        actionName = c_one.getString(c_one.getColumnIndex("action_name"));
                        challanFine = c_one.getString(c_one.getColumnIndex("challan_fine"));
                        String values[] = actionName.split(",");
                        for (int i = 0; i < values.length; i++) {
                            if ("Littering".equals(values[i])) {
                                checkLittering.setChecked(true);
                            } else if ("Depositing-Rubbish/Filth".equals(values[i].trim())) {
                                checkDepositingRubbish.setChecked(true);
                            }
                        }
                        cancelButton.setVisibility(View.VISIBLE);
                        if ("Compounds the above mentioned offence by imposing and collecting a fine of Rds.50/-(Rupees Fifty only)".equalsIgnoreCase(challanFine)) {
                            challanFineGroup.check(R.id.rb_one);
                        } else if ("Desired to contest the matter legally, to appear in the court to face trial for violation of provisions of section 267(3)(a) read with section 369 of the said Act.".equalsIgnoreCase(challanFine)) {
                            challanFineGroup.check(R.id.rb_two);
                        }
                    } while (c_one.moveToNext());
                }
                c_one.close();
            }

        }

        // Cancel returns to the previous screen. The compound radio case sets an identical handler
        // again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Validates that at least one action and one fine are chosen, writes both to the stored
        // form-two row, and opens the preview. For the compound fine it also clears the form-three
        // fields and marks the form-one row.
        saveChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Example: with only the rubbish box ticked this gives "Depositing-Rubbish/Filth",
                // and with neither ticked it gives an empty string, which triggers the action
                // toast.
                String actions = checkedActions();
                Log.v("Action Names:- ", actions);
                if(!actions.isEmpty()) {
                    // getCheckedRadioButtonId returns -1 when no button in the group is checked.
                    if (challanFineGroup.getCheckedRadioButtonId()!= -1) {
                        ContentValues fourthChallanSectionValues = new ContentValues();
                        fourthChallanSectionValues.put("action_name", actions);
                        fourthChallanSectionValues.put("challan_fine", challanFine);
                        // This only updates an existing row. If no row with this uniqueId exists,
                        // updatedRows is 0 and nothing further happens.
                        long updatedRows = dbHelper.updateWhereEquals("m_challan_form_two_table", fourthChallanSectionValues, "unique_id", uniqueId);
                        if (updatedRows > 0) {
                            Intent intent = null;
                            // The fine is matched against the exact label text, with case
                            // respected here, unlike the restore code.
                            if (challanFine.equals("Desired to contest the matter legally, to appear in the court to face trial for violation of provisions of section 267(3)(a) read with section 369 of the said Act.")) {
                                intent = new Intent(EditMChallanFormTwo267_3_a.this, MChallanPreview267_3_A.class);
                                intent.putExtra("unique_id", uniqueId);
                                intent.putExtra("challan_geo_address", geoAddress);
                                intent.putExtra("challan_user_lat", userLat);
                                intent.putExtra("challan_user_lng", userLng);
                                intent.putExtra("challan_act_title", actTitle);
                                intent.putExtra("act_id", actId);
                                intent.putExtra("from", sourceScreen);
                            } else if (challanFine.equals("Compounds the above mentioned offence by imposing and collecting a fine of Rds.50/-(Rupees Fifty only)")) {
                                ContentValues formThreeValues = new ContentValues();
                                formThreeValues.put("room_number",placeholder);
                                formThreeValues.put("date_feed", placeholder);
                                formThreeValues.put("magistrate_id",placeholder);
                                formThreeValues.put("magistrate_details", placeholder);

                                // A challan compounded from the start has no form-three row.
                                dbHelper.updateWhereEquals("m_challan_form_three_table", formThreeValues,"unique_id",uniqueId);
                                ContentValues complete = new ContentValues();
                                // Sets incomplete_status to "2" and default_form_fill_status to
                                // "1" on the form-one row with the same unique id.
                                complete.put("incomplete_status", "2");
                                complete.put("default_form_fill_status", "1");
                                dbHelper.updateWhereEquals("m_challan_form_one_table", complete, "unique_id", uniqueId);
                                intent = new Intent(EditMChallanFormTwo267_3_a.this, MChallanPreview267_3_A.class);
                                intent.putExtra("unique_id", uniqueId);
                                intent.putExtra("challan_geo_address", geoAddress);
                                intent.putExtra("challan_user_lat", userLat);
                                intent.putExtra("challan_user_lng", userLng);
                                intent.putExtra("challan_act_title", actTitle);
                                intent.putExtra("act_id", actId);
                                intent.putExtra("from", sourceScreen);
                            }
                            // intent is null when neither fine literal matched.
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    } else {
                        AppUtils.showToast(EditMChallanFormTwo267_3_a.this, "Please Select Challan Fine!", 2);
                    }
                }else{
                    AppUtils.showToast(EditMChallanFormTwo267_3_a.this, "Please Select Action Name!", 2);
                }
            }
        });
    }

    /** The ticked action names as they are stored in action_name. */
    private String checkedActions() {
        // Copies into an ArrayList because the list from Arrays.asList is fixed-size and would
        // reject removeAll.
        List<String> actionsList = new ArrayList<>(Arrays.asList(selectedActions));
        actionsList.removeAll(Collections.singleton(null));
        // Strips the brackets, any trailing comma and surrounding spaces; the names themselves
        // stay joined by ", ".
        return actionsList.toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();//getting values from the list using toString function
    }
}
