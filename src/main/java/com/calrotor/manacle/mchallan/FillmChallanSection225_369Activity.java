/*
 * Drives a multi-step m-Challan form using ChallanStepperAdapterThree in a StepperLayout, with
 * this activity registered for step callbacks. onCreate shows a fixed loading dialog, wires the
 * adapter, picks the opening step from "complete_Status", and then copies the location and
 * act-title extras into fields. Leaving the form goes through a confirmation dialog, whether it is
 * triggered by back or by the action-bar up arrow. YES reopens CreateNewMChallanActivity with the
 * activities above it cleared.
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

public class FillmChallanSection225_369Activity extends AppCompatActivity implements StepperLayout.StepperListener {

    /**
     * Public static, so it can be reached without the activity; it is replaced each time onCreate
     * runs, so it holds the latest instance's stepper.
     */
    public static StepperLayout stepperLayout;
    /**
     * Shares the static lifetime of stepperLayout and is reassigned in every onCreate.
     */
    public static ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private ChallanStepperAdapterThree adapter;
    /**
     * Taken from "unique_id"; null if that extra was not supplied.
     */
    private String uniqueId;
    private AppDatabaseHelper helper;

    /**
     * Read from "challan_act_title" at the end of onCreate.
     */
    private String actTitle;
    /**
     * Despite the "" defaults, onCreate stores getStringExtra results here, so each can end up
     * null.
     */
    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";
    /**
     * Replaced by the "complete_Status" extra and may become null.
     */
    private String completeStatus="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_mchallan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fill m-Challan");

        progressDialog = new ProgressDialog(FillmChallanSection225_369Activity.this, R.style.DialogSlideAnim);
        // The loading dialog cannot be closed by back or an outside touch.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();

        helper = new AppDatabaseHelper(this);
        uniqueId = getIntent().getStringExtra("unique_id");

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        stepperLayout = findViewById(R.id.stepperLayout);
        // Gets the support fragment manager and this activity; getCount() from it sets the step
        // total.
        adapter = new ChallanStepperAdapterThree(getSupportFragmentManager(), this);

        stepperLayout.setAdapter(adapter);
        // The listener link is what sends verification failures to onError.
        stepperLayout.setListener(this);

        stepperLayout.setBackButtonColor(Color.WHITE);
        stepperLayout.setNextButtonColor(Color.WHITE);
        stepperLayout.setCompleteButtonColor(Color.GREEN);

        // A page limit equal to the step count prevents any step page from being destroyed while
        // off screen, so partly filled steps keep their input; with 3 steps, a limit of 3 keeps
        // the other two pages from any position.
        stepperLayout.setOffscreenPageLimit(adapter.getCount());


        if(getIntent()!=null) {

            // A missing or empty status skips the jump and keeps the stepper on its first default
            // position.
            completeStatus = getIntent().getStringExtra("complete_Status");

            if (completeStatus!=null){
                if(!completeStatus.isEmpty()){

                    // Each status selects the step one below it: "1" gives 0, "2" gives 1, "3"
                    // gives 2; for example, "0" or "5" match no branch and move nothing.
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

        // These reads come after the step jump; the branches above do not depend on them.
        geoAddress = getIntent().getStringExtra("challan_geo_address");
        userLat = getIntent().getStringExtra("challan_user_lat");
        userLng = getIntent().getStringExtra("challan_user_lng");
        actTitle = getIntent().getStringExtra("challan_act_title");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();

        // The up arrow goes through onBackPressed, so it shows the discard prompt too; true ends
        // menu handling.
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back no longer finishes the activity directly; only the YES button leads out.
        AlertDialog.Builder dialog = new AlertDialog.Builder(FillmChallanSection225_369Activity.this,R.style.DialogSlideAnim);
        dialog.setTitle("Alert !");
        dialog.setMessage("Do you want to discard this form ?");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(FillmChallanSection225_369Activity.this, CreateNewMChallanActivity.class);
                // With CLEAR_TOP, an existing CreateNewMChallanActivity in the task has everything
                // above it removed, this form included, instead of being duplicated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Must be called immediately after finish for the slide-up animation to take the
                // place of the default one.
                FillmChallanSection225_369Activity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NO dismisses only the dialog and leaves the form untouched.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * These three StepperListener callbacks do nothing here; step changes, completion and return
     * are not handled by the activity.
     */
    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onError(VerificationError verificationError) {

        // The Snackbar shows one generic text and leaves out the error's own message.
        Snackbar.make(coordinatorLayout, "Alert !", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted(View completeButton) {


    }

    @Override
    public void onReturn() {

    }
}
