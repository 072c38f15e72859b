/*
 * Runs one step of a stepper form in which the user ticks one or both offence checkboxes and picks
 * one of two fine options. The two listeners keep challanArray and challanFine in step with the
 * widgets. "Save As Draft" and the stepper's Next both join the ticked names into one
 * comma-separated string and replace this unique id's row in the form-two table with a new one.
 * Depending on the fine text, the code then marks the form-one row, finishes the activity, opens
 * the preview screen or moves to the next step. When opened from a draft, the saved row is read
 * back and the widgets are re-checked, which refills the same fields through the listeners.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChallanFormTwoFragment2 extends Fragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, BlockingStep {
    String pendingText = "";
    CheckBox cbLittering, cbDepositingRubbish;
    RadioGroup challanFineGroup;

    /**
     * Holds the exact text of the checked radio button, set by the group listener; later branches
     * compare it word for word with the two option texts.
     */
    private String challanFine;
    ArrayList<Magistrate> challanItems;
    ArrayList<Magistrate> draftItems;
    private AppDatabaseHelper dbHelper;
    private String fromSource = "";
    private String geoAddress = "";
    private ButtonView saveButton;
    private LinearLayout buttonParentLayout;
    View rootView;
    int actId;
    CoordinatorLayout coordinatorLayout;
    private TextView headerText;
    private String uniqueId;
    private String userLng = "";
    private String userLat = "";
    private String actionName;
    private String actTitle;
    // Selected action names: index 0 littering, index 1 depositing rubbish
    private String[] challanArray = new String[2];
    public RadioButton rbContest;
    private RadioButton rbCompounds;
    /**
     * Row count returned by the last insert; the save click resets it to 0, and both the click
     * handler and the dialog's OK handler read it to decide whether anything was saved.
     */
    private int savedRowCount;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_mchallan_form_two_section267_3_a, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        headerText = rootView.findViewById(R.id.header_text);
        // Kept only so it can be passed on to the preview screen when Next is pressed.
        actTitle = getActivity().getIntent().getStringExtra("challan_act_title");

        cbLittering = rootView.findViewById(R.id.cb_littering);
        cbDepositingRubbish = rootView.findViewById(R.id.cb_depositing_rubbish_filth);

        challanFineGroup = rootView.findViewById(R.id.challan_fine_rg);

        buttonParentLayout = rootView.findViewById(R.id.parent_layout_buttonView);
        saveButton = rootView.findViewById(R.id.save_changes_buttonView);

        saveButton.setText("Save As Draft");
        buttonParentLayout.setVisibility(View.VISIBLE);
        // Listeners are attached before the draft is restored, so the setChecked and check calls
        // below also fill challanArray and challanFine; attached later, a restored draft would be
        // saved with no action or fine.
        cbLittering.setOnCheckedChangeListener(this);
        cbDepositingRubbish.setOnCheckedChangeListener(this);
        challanFineGroup.setOnCheckedChangeListener(this);

        // These labels are what gets stored in challanArray and the database, so they must match
        // the strings that the draft restore compares against.
        cbLittering.setText("Littering");
        cbDepositingRubbish.setText("Depositing-Rubbish/Filth");

        rbCompounds = (RadioButton) rootView.findViewById(R.id.rb_one);
        rbContest = (RadioButton) rootView.findViewById(R.id.rb_two);
        // The full sentence of each option is stored as challanFine and matched exactly by later
        // branches, so changing this text changes what those branches recognise.
        rbCompounds.setText("Compounds the above mentioned offence by imposing and collecting a fine of Rds.50/-(Rupees Fifty only)");
        rbContest.setText("Desired to contest the matter legally, to appear in the court to face trial for violation of provisions of section 267(3)(a) read with section 369 of the said Act.");

        challanItems = new ArrayList<Magistrate>();
        draftItems = new ArrayList<Magistrate>();
        dbHelper = new AppDatabaseHelper(getActivity());

        Intent i = getActivity().getIntent();
        if (i != null) {
            String challanActTitle = i.getStringExtra("challan_act_title");
            uniqueId = i.getStringExtra("unique_id");
            headerText.setText(("Report Under " + challanActTitle));
            geoAddress = i.getStringExtra("challan_geo_address");
            userLat = i.getStringExtra("challan_user_lat");
            userLng = i.getStringExtra("challan_user_lng");
            actId = i.getIntExtra("act_id", -1927);
            fromSource = i.getStringExtra("from");
            // In draft mode the stepper's back button is disabled and given colour 0 before the
            // saved values are loaded.
            if (fromSource.equals("section_267_3_a_draft")) {
                FillmChallanSection267_3_a_Activity.stepperLayout.setBackButtonEnabled(false);
                FillmChallanSection267_3_a_Activity.stepperLayout.setBackButtonColor(0);
                // Each returned row is applied in turn, so if several rows exist, the last one's
                // fine choice decides the radio button; checkboxes are only ever ticked, never
                // cleared.
                Cursor c = dbHelper.getChallanFormTwo(uniqueId);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (true) {
                        actionName = c.getString(c.getColumnIndex("action_name"));
                        challanFine = c.getString(c.getColumnIndex("challan_fine"));
                        // The saved string looks like "Littering, Depositing-Rubbish/Filth", which
                        // splits into "Littering" and " Depositing-Rubbish/Filth"; the leading
                        // space is why only the second comparison trims.
                        String[] separated = actionName.split(",");
                        for (int i1 = 0; i1 < separated.length; i1++) {
                            if ("Littering".equals(separated[i1])){
                                cbLittering.setChecked(true);
                            }else if ("Depositing-Rubbish/Filth".equals(separated[i1].trim())) {
                                cbDepositingRubbish.setChecked(true);
                            }
                        }
                        // check() fires the group listener, which copies the button text into
                        // challanFine, so the field matches the restored draft.
                        if ("Compounds the above mentioned offence by imposing and collecting a fine of Rds.50/-(Rupees Fifty only)".equalsIgnoreCase(challanFine)){
                            challanFineGroup.check(R.id.rb_one);
                        } else if ("Desired to contest the matter legally, to appear in the court to face trial for violation of provisions of section 267(3)(a) read with section 369 of the said Act.".equalsIgnoreCase(challanFine)){
                            challanFineGroup.check(R.id.rb_two);
                        }

                        // The activity's shared progress dialog is dismissed inside the row loop,
                        // after at least one row has been applied.
                        FillmChallanSection267_3_a_Activity.progressDialog.dismiss();
                        if (!c.moveToNext())
                            break;
                    }
                }
                c.close();
            }
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                savedRowCount = 0;
                // The copy into an ArrayList is needed because Arrays.asList returns a fixed-size
                // list, and removing the null slots from it would throw
                // UnsupportedOperationException.
                Object actionNameList =new ArrayList<>(Arrays.asList(challanArray));
                ((List<String>) actionNameList).removeAll(Collections.singleton(null));
                // List.toString gives "[Littering, Depositing-Rubbish/Filth]", and stripping the
                // brackets leaves "Littering, Depositing-Rubbish/Filth"; with nothing ticked, the
                // list prints "[]" and the result is "".
                actionNameList = ((List<String>) actionNameList).toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
                Log.v("actionNameList:- ", (String) actionNameList);
                if (!((String) actionNameList).isEmpty()) {
                    // getCheckedRadioButtonId returns -1 when no fine option is selected.
                    if (challanFineGroup.getCheckedRadioButtonId() != -1) {
                        // Deleting before inserting keeps a single form-two row per unique id,
                        // however often the user saves.
                        dbHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId);
                        // Only the action string and the fine text are filled; every other column
                        // is written as an empty string.
                        savedRowCount = dbHelper.insertChallanFormTwo(uniqueId, "",
                                "", "", "", (String) actionNameList, "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "", challanFine, "",
                                "", "" ,"" ,"");
                    } else {
                        AppUtils.showToast(getActivity(), "Please Select Challan Fine!", 2);
                    }
                } else {
                    AppUtils.showToast(getActivity(), "Please Select Action Name!", 2);
                }
                // The confirmation dialog appears only after an insert reported at least one row;
                // a failed validation shows its toast and stops here.
                if (savedRowCount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    builder.setTitle("Alert !");
                    builder.setMessage("Your Data will be saved as draft!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (savedRowCount > 0) {
                                // For the compound option, the form-one row is marked with
                                // default_form_fill_status 1 and incomplete_status 2, and the
                                // activity finishes only if that update touched a row. The contest
                                // option just finishes.
                                if (challanFine.equals("Compounds the above mentioned offence by imposing and collecting a fine of Rds.50/-(Rupees Fifty only)")){
                                    ContentValues cv = new ContentValues();
                                    cv.put("default_form_fill_status","1");
                                    cv.put("incomplete_status","2");
                                    if(dbHelper.updateWhereEquals("m_challan_form_one_table",cv,"unique_id",uniqueId)>0){
                                        getActivity().finish();
                                    }
                                }else{
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        return rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Goes back without saving anything from this step.
     */
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    /**
     * Runs the same validation and delete-then-insert as the draft button, then routes on the
     * chosen fine.
     */
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        Object actionNameList =new ArrayList<>(Arrays.asList(challanArray));
        ((List<String>) actionNameList).removeAll(Collections.singleton(null));
        actionNameList = ((List<String>) actionNameList).toString().replace("[", "").replace("]", "").replaceAll(",$", "").trim();
        Log.v("actionNameList:- ", (String) actionNameList);
        if (!((String) actionNameList).isEmpty()) {
            if (challanFineGroup.getCheckedRadioButtonId() != -1) {
                dbHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId);
                savedRowCount = dbHelper.insertChallanFormTwo(uniqueId, "",
                        "", "", "", (String) actionNameList, "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", challanFine, "",
                        "", "" ,"" ,"");
            } else {
                AppUtils.showToast(getActivity(), "Please Select Challan Fine!", 2);
            }
        } else {
            AppUtils.showToast(getActivity(), "Please Select Action Name!", 2);
        }

        if (savedRowCount > 0) {
            // The contest option continues to the next stepper step; the return skips the closing
            // toast.
            if (challanFine.equals("Desired to contest the matter legally, to appear in the court to face trial for violation of provisions of section 267(3)(a) read with section 369 of the said Act.") && !((String) actionNameList).isEmpty()){
                callback.goToNextStep();
                return;
            }else if (challanFine.equals("Compounds the above mentioned offence by imposing and collecting a fine of Rds.50/-(Rupees Fifty only)") && !((String) actionNameList).isEmpty()){
                // The compound option sets the same form-one status values as the draft path, then
                // opens the preview with the location and title extras this fragment received.
                ContentValues cv = new ContentValues();
                cv.put("incomplete_status", "2");
                cv.put("default_form_fill_status", "1");
                if (dbHelper.updateWhereEquals("m_challan_form_one_table",cv, "unique_id", uniqueId) > 0){
                    Intent i = new Intent(getActivity(), MChallanPreview267_3_A.class);
                    i.putExtra("unique_id", uniqueId);
                    i.putExtra("challan_geo_address", geoAddress);
                    i.putExtra("challan_user_lat", userLat);
                    i.putExtra("challan_user_lng", userLng);
                    i.putExtra("challan_act_title", actTitle);
                    i.putExtra("from", fromSource);
                    startActivity(i);
                } else {
                    AppUtils.showToast(getActivity(), "Something went wrong !", 1);
                }
                // Returns whether or not the update succeeded, so the closing toast is not shown
                // on top of the failure toast.
                return;
            }
        }
        // Reached when no row was saved or the fine text matched neither option, so it can follow
        // one of the validation toasts above.
        AppUtils.showToast(getActivity(), "Please Select Action Name !", 2);
    }

    public void onError(VerificationError verificationError) {
    }

    /**
     * Returning null lets the stepper treat the step as valid; the real checks happen in
     * onNextClicked.
     */
    public VerificationError verifyStep() {
        return null;
    }

    public void onSelected() {
    }


    /**
     * Each checkbox owns a fixed slot, so Littering always comes first in the joined string,
     * whatever order the boxes were ticked in.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.cb_littering:
                if (isChecked) {
                    challanArray[0] = this.cbLittering.getText().toString();
                } else {
                    challanArray[0] = null;
                }
                break;

            case R.id.cb_depositing_rubbish_filth:
                if (isChecked) {
                    challanArray[1] = this.cbDepositingRubbish.getText().toString();
                } else {
                    challanArray[1] = null;
                }
                break;

            default:
                break;
        }
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.challan_fine_rg:
                // The stored value is the button's label, not its id, read from the view the group
                // reports as checked.
                challanFine = ((RadioButton) rootView.findViewById(group.getCheckedRadioButtonId())).getText().toString();
                break;
        }
    }
}
