/*
 * Shows a multi-step m-Challan form backed by ChallanStepperAdapterFive, with the activity
 * registered as the StepperLayout listener. onCreate displays a non-cancelable loading dialog and
 * connects the stepper. It then reads the address, coordinate and act-title extras, and finally
 * jumps to the step given by "complete_Status". Leaving is guarded by a discard dialog, reached
 * from both the back key and the up arrow, and YES returns to CreateNewMChallanActivity.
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

public class FillmChallanSection267_3_a_Activity extends AppCompatActivity implements StepperLayout.StepperListener {

    /**
     * Public static, overwritten each time an instance is created, so it holds the latest
     * activity's stepper.
     */
    public static StepperLayout stepperLayout;
    /**
     * Kept statically like stepperLayout and replaced in each onCreate.
     */
    public static ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private ChallanStepperAdapterFive adapter;
    /**
     * Filled from "unique_id"; null when the extra is not supplied.
     */
    private String uniqueId;
    private AppDatabaseHelper helper;
    /**
     * Reassigned in onCreate from getStringExtra, so it and the other extra-backed fields can
     * become null despite their "" defaults.
     */
    private String geoAddress = "";
    private String userLat = "";
    /**
     * Holds the "complete_Status" extra once onCreate runs; it is null if the extra is missing.
     */
    private String completeStatus = "";
    private String userLng = "";
    private String actTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_mchallan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fill m-Challan");

        progressDialog = new ProgressDialog(FillmChallanSection267_3_a_Activity.this, R.style.DialogSlideAnim);
        // Setting cancelable to false keeps the dialog open through back presses and outside taps.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();

        helper = new AppDatabaseHelper(this);
        uniqueId = getIntent().getStringExtra("unique_id");

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        stepperLayout = findViewById(R.id.stepperLayout);
        // The adapter's getCount() gives the number of steps, and the page limit below reuses it.
        adapter = new ChallanStepperAdapterFive(getSupportFragmentManager(), this);

        stepperLayout.setAdapter(adapter);
        // This listener registration routes failed step verification to onError.
        stepperLayout.setListener(this);

        stepperLayout.setBackButtonColor(Color.WHITE);
        stepperLayout.setNextButtonColor(Color.WHITE);
        stepperLayout.setCompleteButtonColor(Color.GREEN);

        // Off-screen pages are only kept up to this limit, so using the step count retains every
        // step page and its entered values; with 3 steps and a limit of 3, switching steps never
        // recreates a page.
        stepperLayout.setOffscreenPageLimit(adapter.getCount());

        // The location and act-title extras are copied before the step jump; each is null if it
        // was not provided.
        geoAddress = getIntent().getStringExtra("challan_geo_address");
        userLat = getIntent().getStringExtra("challan_user_lat");
        userLng = getIntent().getStringExtra("challan_user_lng");
        actTitle = getIntent().getStringExtra("challan_act_title");

        if (getIntent() != null) {

            // Null or empty status means no jump and the default step.
            completeStatus = getIntent().getStringExtra("complete_Status");

            if (completeStatus != null) {
                if (!completeStatus.isEmpty()) {

                    // Each status picks the step one lower: "1" goes to 0, "2" to 1, "3" to 2; for
                    // example, "3" shows the third step, and unmatched text does nothing.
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

        // The up arrow calls onBackPressed so the same prompt appears; true marks the event as
        // handled.
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; the dialog's YES is the only way out here.
        AlertDialog.Builder dialog = new AlertDialog.Builder(FillmChallanSection267_3_a_Activity.this,R.style.DialogSlideAnim);
        dialog.setTitle("Alert !");
        dialog.setMessage("Do you want to discard this form ?");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(FillmChallanSection267_3_a_Activity.this, CreateNewMChallanActivity.class);
                // If CreateNewMChallanActivity already exists in the task, CLEAR_TOP removes this
                // form and any other activities above it rather than stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Placed immediately after finish so the slide-up transition applies.
                FillmChallanSection267_3_a_Activity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing NO closes the dialog and keeps the form as it was.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Step changes, completion and return do nothing at activity level; the empty methods satisfy
     * the StepperListener contract.
     */
    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onError(VerificationError verificationError) {

        // Shows the same fixed text for any VerificationError, without its message.
        Snackbar.make(coordinatorLayout, "Alert !", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted(View completeButton) {


    }

    @Override
    public void onReturn() {

    }
}
