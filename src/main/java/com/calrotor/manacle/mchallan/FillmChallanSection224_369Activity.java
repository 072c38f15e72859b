/*
 * Runs a stepper-based m-Challan form whose pages come from ChallanStepperAdapterTwo, with this
 * activity listening for stepper events. onCreate puts up a non-cancelable loading dialog and
 * connects the adapter and listener. It then uses the "complete_Status" extra to choose the
 * starting step, and only after that reads the address and coordinate extras. Back and up both
 * lead to a discard prompt, and its YES goes back to CreateNewMChallanActivity.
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

public class FillmChallanSection224_369Activity extends AppCompatActivity implements StepperLayout.StepperListener {

    /**
     * Static and public so the stepper can be reached without an instance; every new activity of
     * this class replaces it.
     */
    public static StepperLayout stepperLayout;
    /**
     * Shared statically like stepperLayout and reassigned on each onCreate.
     */
    public static ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private ChallanStepperAdapterTwo adapter;
    /**
     * Filled from the "unique_id" extra; null when the intent lacks it.
     */
    private String uniqueId;
    private AppDatabaseHelper helper;
    /**
     * The "" defaults are overwritten in onCreate by getStringExtra, which yields null for a
     * missing extra.
     */
    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";
    /**
     * Overwritten in onCreate by the "complete_Status" extra, so it can become null.
     */
    private String completeStatus="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_mchallan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fill m-Challan");

        progressDialog = new ProgressDialog(FillmChallanSection224_369Activity.this, R.style.DialogSlideAnim);
        // Non-cancelable: neither the back key nor an outside tap dismisses the loading dialog.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.show();

        helper = new AppDatabaseHelper(this);
        uniqueId = getIntent().getStringExtra("unique_id");

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        stepperLayout = findViewById(R.id.stepperLayout);
        // The adapter's getCount() fixes the number of steps, and that number is also used for the
        // page limit below.
        adapter = new ChallanStepperAdapterTwo(getSupportFragmentManager(), this);

        stepperLayout.setAdapter(adapter);
        // With this activity as listener, a failed step verification reaches onError.
        stepperLayout.setListener(this);

        stepperLayout.setBackButtonColor(Color.WHITE);
        stepperLayout.setNextButtonColor(Color.WHITE);
        stepperLayout.setCompleteButtonColor(Color.GREEN);

        // Step pages that are off screen are only retained within this limit, so setting it to the
        // step count keeps each page and its typed input; for example, 4 steps with a limit of 4
        // means no page is ever dropped.
        stepperLayout.setOffscreenPageLimit(adapter.getCount());

        if(getIntent()!=null) {

            // The step position is only changed when this extra is present and non-empty.
            completeStatus = getIntent().getStringExtra("complete_Status");

            if (completeStatus!=null){
                if(!completeStatus.isEmpty()){

                    // "1", "2" and "3" map to steps 0, 1 and 2; for example, "3" opens the third
                    // step, and an unrecognised value keeps the default.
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

        // Read after the step jump; the order does not matter, because none of the branches above
        // use these values.
        geoAddress = getIntent().getStringExtra("challan_geo_address");
        userLat = getIntent().getStringExtra("challan_user_lat");
        userLng = getIntent().getStringExtra("challan_user_lng");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();

        // Routing the up arrow through onBackPressed gives it the same confirmation; returning
        // true stops further handling.
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back action is never reached; leaving now depends on the dialog's YES.
        AlertDialog.Builder dialog = new AlertDialog.Builder(FillmChallanSection224_369Activity.this,R.style.DialogSlideAnim);
        dialog.setTitle("Alert !");
        dialog.setMessage("Do you want to discard this form ?");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(FillmChallanSection224_369Activity.this, CreateNewMChallanActivity.class);
                // CLEAR_TOP removes the activities above an existing CreateNewMChallanActivity in
                // the task, including this one, rather than piling a new instance on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Placed right after finish so the slide-up animation is used for this transition.
                FillmChallanSection224_369Activity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining keeps the form open where it was.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Nothing happens on step change, completion or return; these empty bodies exist because
     * StepperListener requires them.
     */
    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onError(VerificationError verificationError) {

        // The Snackbar shows the same generic text for every verification error and ignores its
        // message.
        Snackbar.make(coordinatorLayout, "Alert !", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted(View completeButton) {

    }

    @Override
    public void onReturn() {

    }
}
