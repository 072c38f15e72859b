/*
 * Presents an m-Challan form as steps supplied by ChallanStepperAdapterFour inside a
 * StepperLayout, with this activity acting as the stepper listener. onCreate shows a loading
 * dialog that cannot be cancelled and connects adapter and listener. It jumps to the step named by
 * "complete_Status" and then stores the address and coordinate extras. Back presses and the up
 * arrow both ask for confirmation, and YES clears back to CreateNewMChallanActivity.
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

public class FillmChallanSection264_265_369Activity extends AppCompatActivity implements StepperLayout.StepperListener {

    /**
     * Exposed as a public static; each onCreate of this class reassigns it, so it points at the
     * newest instance's stepper.
     */
    public static StepperLayout stepperLayout;
    /**
     * Shared in the same static way and replaced on each onCreate.
     */
    public static ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private ChallanStepperAdapterFour adapter;
    /**
     * From the "unique_id" extra; null when absent.
     */
    private String uniqueId;
    private AppDatabaseHelper helper;
    /**
     * The "" starting values do not last, because onCreate assigns getStringExtra results, which
     * are null for missing extras.
     */
    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";
    /**
     * Set from "complete_Status" in onCreate and may become null.
     */
    private String completeStatus="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_mchallan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fill m-Challan");

        progressDialog = new ProgressDialog(FillmChallanSection264_265_369Activity.this, R.style.DialogSlideAnim);
        // Because it is not cancelable, back and outside taps leave the loading dialog up.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();

        helper = new AppDatabaseHelper(this);
        uniqueId = getIntent().getStringExtra("unique_id");

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        stepperLayout = findViewById(R.id.stepperLayout);
        // Its getCount() decides the number of steps and also feeds the off-screen page limit.
        adapter = new ChallanStepperAdapterFour(getSupportFragmentManager(), this);

        stepperLayout.setAdapter(adapter);
        // Without this listener, step verification errors would not reach onError.
        stepperLayout.setListener(this);

        stepperLayout.setBackButtonColor(Color.WHITE);
        stepperLayout.setNextButtonColor(Color.WHITE);
        stepperLayout.setCompleteButtonColor(Color.GREEN);

        // Matching the off-screen limit to the step count keeps every page in memory, so inputs
        // entered on other steps are not lost; for example, with 3 steps and a limit of 3, all
        // pages stay alive.
        stepperLayout.setOffscreenPageLimit(adapter.getCount());

        if(getIntent()!=null) {

            // A jump only happens for a non-null, non-empty status.
            completeStatus = getIntent().getStringExtra("complete_Status");

            if (completeStatus!=null){
                if(!completeStatus.isEmpty()){

                    // Status to step: "1" gives 0, "2" gives 1, "3" gives 2; for example, "2"
                    // lands on the second step, and any other string keeps the default.
                    if(completeStatus.equals("1")) {

                        stepperLayout.setCurrentStepPosition(0);
                    }else if(completeStatus.equals("2")) {

                        stepperLayout.setCurrentStepPosition(1);
                    }else if(completeStatus.equals("3")) {

                        stepperLayout.setCurrentStepPosition(2);
                    }

                }
            }
        }

        // Stored after the step choice, which does not use them.
        geoAddress = getIntent().getStringExtra("challan_geo_address");
        userLat = getIntent().getStringExtra("challan_user_lat");
        userLng = getIntent().getStringExtra("challan_user_lng");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();

        // Sending the up arrow to onBackPressed gives it the same discard confirmation; true marks
        // it as consumed.
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back action is replaced; finishing only happens through the dialog's YES.
        AlertDialog.Builder dialog = new AlertDialog.Builder(FillmChallanSection264_265_369Activity.this,R.style.DialogSlideAnim);
        dialog.setTitle("Alert !");
        dialog.setMessage("Do you want to discard this form ?");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(FillmChallanSection264_265_369Activity.this, CreateNewMChallanActivity.class);
                // CLEAR_TOP removes the activities above an existing CreateNewMChallanActivity,
                // including this form, instead of adding a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Called straight after finish so the slide-up pair is used instead of the default
                // animation.
                FillmChallanSection264_265_369Activity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NO closes the prompt and keeps the current step and input.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Step selection, completion and return are left as empty bodies that only fulfil
     * StepperLayout.StepperListener.
     */
    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onError(VerificationError verificationError) {

        // Every verification error produces the same "Alert !" text; its own message is not used.
        Snackbar.make(coordinatorLayout, "Alert !", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted(View completeButton) {


    }

    @Override
    public void onReturn() {

    }
}
