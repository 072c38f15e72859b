/*
 * Hosts a multi-step m-Challan form: a StepperLayout from activity_fill_mchallan gets its pages
 * from ChallanStepperAdapterOne and reports step events back to this activity. onCreate shows a
 * loading dialog, wires up the stepper, and reads the record id, location and act title extras
 * from the launching intent. It then jumps to a step chosen by the "complete_Status" extra. Both
 * the back key and the action-bar up arrow open a confirmation dialog, and its YES returns to
 * CreateNewMChallanActivity.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

public class FillMChallanActivity extends AppCompatActivity implements StepperLayout.StepperListener {

    /**
     * Public static so other code can reach the stepper without holding the activity; each
     * onCreate of this class overwrites it, so it refers to the most recently created instance.
     */
    public static StepperLayout stepperLayout;
    /**
     * Shared the same static way as stepperLayout and replaced on every onCreate.
     */
    public static ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private ChallanStepperAdapterOne adapter;
    /**
     * Record key from the "unique_id" extra; null if the caller did not put it.
     */
    private String uniqueId;
    private AppDatabaseHelper helper;
    private String completeStatus;
    /**
     * These start as "", but onCreate assigns getStringExtra results to them, which are null when
     * an extra is missing.
     */
    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";
    private String actTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_mchallan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fill m-Challan");

        progressDialog = new ProgressDialog(FillMChallanActivity.this, R.style.DialogSlideAnim);
        // Not cancelable, so back presses and touches outside it do not close it while the form
        // loads.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();

        helper = new AppDatabaseHelper(this);
        uniqueId = getIntent().getStringExtra("unique_id");

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        stepperLayout = findViewById(R.id.stepperLayout);
        // Built with the support fragment manager and this activity; its getCount() decides how
        // many steps the stepper shows.
        adapter = new ChallanStepperAdapterOne(getSupportFragmentManager(), this);

        stepperLayout.setAdapter(adapter);
        // Registering this activity is what lets onError show its Snackbar when a step fails
        // verification.
        stepperLayout.setListener(this);

        stepperLayout.setBackButtonColor(Color.WHITE);
        stepperLayout.setNextButtonColor(Color.WHITE);
        stepperLayout.setCompleteButtonColor(Color.GREEN);

        // Using the step count as the off-screen limit keeps every step page alive when the user
        // moves away, so values entered in earlier steps survive; with 3 steps, a limit of 3
        // covers all other pages from any position.
        stepperLayout.setOffscreenPageLimit(adapter.getCount());

        geoAddress = getIntent().getStringExtra("challan_geo_address");
        userLat = getIntent().getStringExtra("challan_user_lat");
        userLng = getIntent().getStringExtra("challan_user_lng");
        actTitle = getIntent().getStringExtra("challan_act_title");

        if(getIntent()!=null) {

            // A null or empty status leaves the stepper on its default step.
            completeStatus = getIntent().getStringExtra("complete_Status");

            if (completeStatus != null) {
                if (!completeStatus.isEmpty()) {

                    // The step index is the status minus one: "1" opens step 0, "2" opens step 1,
                    // "3" opens step 2; any other text, such as "4", changes nothing.
                    if (completeStatus.equals("1")) {
                        stepperLayout.setCurrentStepPosition(0);
                    } else if (completeStatus.equals("2")) {
                        stepperLayout.setCurrentStepPosition(1);
                    } else if (completeStatus.equals("3")) {
                        stepperLayout.setCurrentStepPosition(2);
                    }

                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();

        // The up arrow reuses onBackPressed so it also asks before discarding; true marks the item
        // as handled.
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, so the activity only finishes after the user taps YES.
        AlertDialog.Builder dialog = new AlertDialog.Builder(FillMChallanActivity.this,R.style.DialogSlideAnim);
        dialog.setTitle("Alert !");
        dialog.setMessage("Do you want to discard this form ?");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(FillMChallanActivity.this, CreateNewMChallanActivity.class);
                // If CreateNewMChallanActivity is already in the task, CLEAR_TOP removes the
                // activities above it, this form included, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Must follow startActivity and finish directly so the slide-up animation replaces
                // the default transition.
                FillMChallanActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NO only closes the dialog and leaves the form on its current step.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Step changes, onCompleted and onReturn need no work from this activity; the empty bodies
     * satisfy StepperLayout.StepperListener.
     */
    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onError(VerificationError verificationError) {
        // Shows a fixed "Alert !" message; the text carried by verificationError is not displayed.
        Snackbar.make(coordinatorLayout, "Alert !", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted(View completeButton) {

    }

    @Override
    public void onReturn() {

    }
}
