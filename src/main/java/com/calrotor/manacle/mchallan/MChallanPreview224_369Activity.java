/*
 * Shows a read-only preview of one locally stored challan draft, built from three form tables that
 * share a unique id, and lets the officer upload it, keep it as a draft, or reopen any of the
 * three edit forms. onCreate reads the intent extras and calls loadChallanData to fill the shared
 * fields, then writes HTML-formatted sentences from those fields into the phrase TextViews. The
 * submit button shows a blocking progress dialog and calls submitChallan, which reads the same
 * rows again, builds a multipart request and enqueues it. A reply whose "response" flag is true
 * deletes the photo and all three draft rows and returns to MChallanNewActivity. Back, Up and the
 * draft button only hide the edit paragraphs and leave, without deleting anything.
 */
package com.calrotor.manacle.mchallan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MChallanPreview224_369Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Start as empty strings so they are non-null when the draft has no form-two row. A matching
     * row overwrites them with whatever the cursor returns.
     */
    private String encroachingObject = "";
    private String encroachmentType = "";
    private String occupationBusinessName = "";
    private String occupiedPortion = "";


    /**
     * Shared state written by both loadChallanData and submitChallan. Whichever of the two ran
     * last decides the value, so the preview text holds what was read during onCreate and the
     * upload holds what was read at submit time.
     */
    private String challanActId, departmentId, hawkerId, date, time, offenderSalutation, offenderName, phoneNumber,
            offenderRelative, offenderRelativeName, businessName, businessAddress, occupationBusiness,
            offenderSalutationSubName, salutationId, relationId,
            premisesNumber, impending, interference, obstructionReason,
            latitude, longitude, geoAddress, passageType, infraction,
            actionName, address, roomNumber, dateFeed, magistrateId, encroachingObjectSelected, encroachmentTypeSelected,
            challanActTitle, imagePath, otherEncroachmentObject, obstaclePosition;
    /**
     * userId comes from the stored user profile and is sent as the first text part of the upload.
     * actId comes from the "act_id" extra and is only forwarded to the edit screens.
     */
    private int userId, actId;
    /**
     * Created once in onCreate and shown non-cancelable by the submit click. Each branch of the
     * upload callback dismisses it.
     */
    private ProgressDialog progressDialog;
    private String tag = getClass().getSimpleName();
    private String fromScreen = "";
    /**
     * Must exist before loadChallanData runs, which is why onCreate creates it just before that
     * call.
     */
    AppDatabaseHelper dbHelper;
    private String magistrateDetails;
    /**
     * Set only when the draft has a non-empty image path. The success callback deletes this file
     * once the server accepts the challan.
     */
    private File imageFile;
    /**
     * Key for all three draft tables, and it is also sent to the server. It comes from the
     * "unique_id" extra.
     */
    private String uniqueId = "";

    private OfficerApiService apiService;
    CoordinatorLayout coordinatorLayout;
    TextView challanHeading, firstPhrase, secondPhrase, thirdPhrase,
            fourthPhrase, fifthPhrase, sixthPhrase, seventhPhrase, eightPhrase, underlineHeading;

    private ButtonView submitButton, submitDraftButton;

    /**
     * Tapping the edit menu item makes these visible and clickable, and each one opens the edit
     * form for one step. Back and the draft button hide them again.
     */
    private LinearLayout paragraph1Layout, paragraph2Layout, paragraph3Layout;

    // Reads the saved draft of all three form steps for the preview text.
    private void loadChallanData() {
        // Each query is filtered by uniqueId. The three cursors are read one after another and
        // closed together at the end.
        Cursor cursorOne = dbHelper.getChallanFormOne(uniqueId);
        Cursor cursorTwo = dbHelper.getChallanFormTwo(uniqueId);
        Cursor cursorThree = dbHelper.getChallanFormThree(uniqueId);

        // The do-while copies every row in turn, so with several rows the last one wins. An empty
        // cursor leaves the fields as they were, for example the empty-string defaults.
        if (cursorOne.getCount() > 0) {
            cursorOne.moveToFirst();
            do {
                imagePath = cursorOne.getString(cursorOne.getColumnIndex("image_path"));
                challanActId = cursorOne.getString(cursorOne.getColumnIndex("challan_act_id"));
                departmentId = cursorOne.getString(cursorOne.getColumnIndex("department_id"));
                hawkerId = cursorOne.getString(cursorOne.getColumnIndex("hawker_id"));
                date = cursorOne.getString(cursorOne.getColumnIndex("date"));
                time = cursorOne.getString(cursorOne.getColumnIndex("time"));
                offenderSalutation = cursorOne.getString(cursorOne.getColumnIndex("offender_salutation"));
                offenderName = cursorOne.getString(cursorOne.getColumnIndex("offender_name"));
                phoneNumber = cursorOne.getString(cursorOne.getColumnIndex("phone_number"));
                offenderRelative = cursorOne.getString(cursorOne.getColumnIndex("offender_relation"));
                offenderRelativeName = cursorOne.getString(cursorOne.getColumnIndex("offender_relative_name"));
                // The preview sentence uses occupationBusinessName. The occupation_business column
                // is kept in occupationBusiness until submitChallan overwrites it.
                occupationBusiness = cursorOne.getString(cursorOne.getColumnIndex("occupation_business"));
                occupationBusinessName = cursorOne.getString(cursorOne.getColumnIndex("occupation_business_name"));
                offenderSalutationSubName = cursorOne.getString(cursorOne.getColumnIndex("offender_salutation_sub_name"));
                latitude = cursorOne.getString(cursorOne.getColumnIndex("latitude"));
                longitude = cursorOne.getString(cursorOne.getColumnIndex("longitude"));
                geoAddress = cursorOne.getString(cursorOne.getColumnIndex("geo_address"));
                businessName = cursorOne.getString(cursorOne.getColumnIndex("business_name"));
                businessAddress = cursorOne.getString(cursorOne.getColumnIndex("business_address"));

            } while (cursorOne.moveToNext());
        }
        if (cursorTwo.getCount() > 0) {
            cursorTwo.moveToFirst();
            do {
                otherEncroachmentObject = cursorTwo.getString(cursorTwo.getColumnIndex("other_encroachment_object"));
                premisesNumber = cursorTwo.getString(cursorTwo.getColumnIndex("premises_number"));
                obstaclePosition = cursorTwo.getString(cursorTwo.getColumnIndex("obstacle_position"));
                // These two columns go into encroachingObject and encroachmentType for the
                // preview. submitChallan reads the same columns into the separate "Selected"
                // fields.
                encroachingObject = cursorTwo.getString(cursorTwo.getColumnIndex("encroaching_object"));
                encroachmentType = cursorTwo.getString(cursorTwo.getColumnIndex("encroachment_type"));
                occupiedPortion = cursorTwo.getString(cursorTwo.getColumnIndex("occupied_portion"));
                passageType = cursorTwo.getString(cursorTwo.getColumnIndex("passage_type"));
                infraction = cursorTwo.getString(cursorTwo.getColumnIndex("infraction"));
                actionName = cursorTwo.getString(cursorTwo.getColumnIndex("action_name"));
                address = cursorTwo.getString(cursorTwo.getColumnIndex("address"));
                obstructionReason = cursorTwo.getString(cursorTwo.getColumnIndex("obstruction_reason"));
                interference = cursorTwo.getString(cursorTwo.getColumnIndex("interference"));
                impending = cursorTwo.getString(cursorTwo.getColumnIndex("impending"));

            } while (cursorTwo.moveToNext());
        }
        // magistrateDetails is read only here, for the last sentence of the preview. The upload
        // reads magistrate_id instead.
        if (cursorThree.getCount() > 0) {
            cursorThree.moveToFirst();
            do {
                roomNumber = cursorThree.getString(cursorThree.getColumnIndex("room_number"));
                dateFeed = cursorThree.getString(cursorThree.getColumnIndex("date_feed"));
                magistrateDetails = cursorThree.getString(cursorThree.getColumnIndex("magistrate_details"));

            } while (cursorThree.moveToNext());
        }
        cursorOne.close();
        cursorTwo.close();
        cursorThree.close();
    }

    // Reads the draft again and uploads it; on success the local draft rows and image are removed.
    private void submitChallan() {
        // Reads the rows again rather than reusing what onCreate loaded, so changes saved by the
        // edit screens since then are what gets uploaded.
        Cursor cursorOne = dbHelper.getChallanFormOne(uniqueId);
        Cursor cursorTwo = dbHelper.getChallanFormTwo(uniqueId);
        Cursor cursorThree = dbHelper.getChallanFormThree(uniqueId);
        if (cursorOne.getCount() > 0) {
            cursorOne.moveToFirst();
            do {
                imagePath = cursorOne.getString(cursorOne.getColumnIndex("image_path"));
                challanActId = cursorOne.getString(cursorOne.getColumnIndex("challan_act_id"));
                departmentId = cursorOne.getString(cursorOne.getColumnIndex("department_id"));
                date = cursorOne.getString(cursorOne.getColumnIndex("date"));
                time = cursorOne.getString(cursorOne.getColumnIndex("time"));
                offenderSalutation = cursorOne.getString(cursorOne.getColumnIndex("offender_salutation"));
                offenderName = cursorOne.getString(cursorOne.getColumnIndex("offender_name"));
                phoneNumber = cursorOne.getString(cursorOne.getColumnIndex("phone_number"));
                offenderRelative = cursorOne.getString(cursorOne.getColumnIndex("offender_relation"));
                salutationId = cursorOne.getString(cursorOne.getColumnIndex("salutation_id"));
                offenderSalutationSubName = cursorOne.getString(cursorOne.getColumnIndex("offender_salutation_sub_name"));
                relationId = cursorOne.getString(cursorOne.getColumnIndex("relation_id"));
                offenderRelativeName = cursorOne.getString(cursorOne.getColumnIndex("offender_relative_name"));
                // For the upload, occupationBusiness is filled from the name column, not from the
                // occupation_business column that loadChallanData used.
                occupationBusiness = cursorOne.getString(cursorOne.getColumnIndex("occupation_business_name"));
                businessName = cursorOne.getString(cursorOne.getColumnIndex("business_name"));
                businessAddress = cursorOne.getString(cursorOne.getColumnIndex("business_address"));
                latitude = cursorOne.getString(cursorOne.getColumnIndex("latitude"));
                // A missing or empty coordinate is sent as "0.00", and a missing address as "N/A"
                // below, so these three parts always carry text.
                if (latitude == null || latitude.isEmpty()) {
                    latitude = "0.00";
                }
                longitude = cursorOne.getString(cursorOne.getColumnIndex("longitude"));
                if (longitude == null || longitude.isEmpty()) {
                    longitude = "0.00";
                }
                geoAddress = cursorOne.getString(cursorOne.getColumnIndex("geo_address"));
                if (geoAddress == null || geoAddress.isEmpty()) {
                    geoAddress = "N/A";
                }

            } while (cursorOne.moveToNext());
        }
        // Only five form-two columns are needed for the upload. The rest of that table is used
        // only in the preview text.
        if (cursorTwo.getCount() > 0) {
            cursorTwo.moveToFirst();
            do {
                actionName = cursorTwo.getString(cursorTwo.getColumnIndex("action_name"));
                encroachingObjectSelected = cursorTwo.getString(cursorTwo.getColumnIndex("encroaching_object"));
                encroachmentTypeSelected = cursorTwo.getString(cursorTwo.getColumnIndex("encroachment_type"));
                occupiedPortion = cursorTwo.getString(cursorTwo.getColumnIndex("occupied_portion"));
                otherEncroachmentObject = cursorTwo.getString(cursorTwo.getColumnIndex("other_encroachment_object"));

            } while (cursorTwo.moveToNext());
        }
        if (cursorThree.getCount() > 0) {
            cursorThree.moveToFirst();
            do {
                roomNumber = cursorThree.getString(cursorThree.getColumnIndex("room_number"));
                dateFeed = cursorThree.getString(cursorThree.getColumnIndex("date_feed"));
                magistrateId = cursorThree.getString(cursorThree.getColumnIndex("magistrate_id"));

            } while (cursorThree.moveToNext());
        }
        cursorOne.close();
        cursorTwo.close();
        cursorThree.close();

        // The "image_source" part is always included. When the path is set and the file exists it
        // holds the file, named after the file itself. When the path is empty, or the file is
        // gone, it is a plain empty form field under the same name.
        MultipartBody.Part image_source;
        if (imagePath != null && !imagePath.isEmpty()) {
            imageFile = new File(imagePath);
            if (imageFile.exists()) {
                image_source = MultipartBody.Part.createFormData("image_source", imageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), imageFile));
            } else {
                image_source = MultipartBody.Part.createFormData("image_source", "");
            }
        } else {
            image_source = MultipartBody.Part.createFormData("image_source", "");
        }


        // Arguments are positional and must match the order of the parameters of
        // createHawkerChallan. After the image, the content-type and the bearer token header, each
        // value is wrapped as a text part. Empty strings fill the slots this form does not
        // collect. Date and time are joined with one space into a single part.
        Call<JsonObject> createChallanCall = apiService.createHawkerChallan(
                image_source,
                "application/json",
                "Bearer  " + AppUtils.getAuthToken(MChallanPreview224_369Activity.this),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), uniqueId),
                RequestBody.create(MediaType.parse("multipart/form-data"), challanActId),
                RequestBody.create(MediaType.parse("multipart/form-data"), latitude),
                RequestBody.create(MediaType.parse("multipart/form-data"), longitude),
                RequestBody.create(MediaType.parse("multipart/form-data"), geoAddress),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), date + " " + time),
                RequestBody.create(MediaType.parse("multipart/form-data"), departmentId),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderSalutation),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderName),
                RequestBody.create(MediaType.parse("multipart/form-data"), phoneNumber),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderRelative),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderRelativeName),
                RequestBody.create(MediaType.parse("multipart/form-data"), occupationBusiness),
                RequestBody.create(MediaType.parse("multipart/form-data"), businessName),
                RequestBody.create(MediaType.parse("multipart/form-data"), businessAddress),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), actionName),
                RequestBody.create(MediaType.parse("multipart/form-data"), magistrateId),
                RequestBody.create(MediaType.parse("multipart/form-data"), roomNumber),
                RequestBody.create(MediaType.parse("multipart/form-data"), dateFeed),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), encroachingObjectSelected),
                RequestBody.create(MediaType.parse("multipart/form-data"), encroachmentTypeSelected),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), occupiedPortion),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), occupiedPortion),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), otherEncroachmentObject),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderSalutationSubName)
        );

        // Runs asynchronously. Retrofit on Android delivers these callbacks on the main thread,
        // which is why they can dismiss dialogs and show snackbars directly.
        createChallanCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Four outcomes: no body gives a generic message; status 200 goes on to check
                    // the "response" flag; status 500 shows a server-error message; any other
                    // status shows the generic message.
                    if (response.body() != null) {
                        if (response.code() == 200) {
                            JsonObject responseModel = response.body();
                            // Only a true "response" counts as success. If the key is absent,
                            // Gson's get returns null, the call on it throws, and the catch block
                            // shows the generic message.
                            if (responseModel.get("response").getAsBoolean()) {
                                // The photo is deleted only after the server has accepted the
                                // challan, so a failed upload can still send it on a later try.
                                if (imageFile != null && imageFile.exists()) {
                                    imageFile.delete();
                                }

                                // Removes this draft from all three tables by unique_id. The
                                // returned counts are only used for the log lines below.
                                long one = dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
                                long two = dbHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId);
                                long three = dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);

                                if (one > 0) {
                                    Log.e("Preview", "Data deleted in first");
                                }
                                if (two > 0) {
                                    Log.e("Preview", "Data deleted in second");
                                }
                                if (three > 0) {
                                    Log.e("Preview", "Data deleted in third");
                                }
                                progressDialog.dismiss();
                                // Not cancelable, so the officer has to press OK and so sees the
                                // challan number before leaving.
                                AlertDialog.Builder builder = new AlertDialog.Builder(MChallanPreview224_369Activity.this, R.style.DialogSlideAnim);
                                builder.setTitle("Challan Created Successfully !");
                                builder.setCancelable(false);
                                // getAsString() shows "challan_no" as plain text, for example AB12
                                // rather than "AB12". A missing key throws, and the catch below
                                // shows the generic alert.
                                builder.setMessage(Html.fromHtml("Please use this Challan No.: <big>" + response.body().get("challan_no").getAsString() + "</big> for further assistance."));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(MChallanPreview224_369Activity.this, MChallanNewActivity.class);
                                        // If MChallanNewActivity is already in the back stack,
                                        // CLEAR_TOP closes every activity above it, including this
                                        // preview and any edit forms.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    }
                                }).show();
                                progressDialog.dismiss();

                            } else {
                                // The server rejected the challan. Its trimmed "message" is shown,
                                // and the draft rows and photo stay in place for another try.
                                progressDialog.dismiss();
                                Log.v(tag, "Message===>" + responseModel.get("message").getAsString().trim());
                                AppUtils.showSnackbar(coordinatorLayout, MChallanPreview224_369Activity.this, true, "Alert !", responseModel.get("message").getAsString().trim());
                            }
                        } else if (response.code() == 500) {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanPreview224_369Activity.this, true, "Alert !", "Internal Server Error !");
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanPreview224_369Activity.this, true, "Alert !", "Something went wrong !");
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, MChallanPreview224_369Activity.this, true, "Alert !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview224_369Activity.this, true, "Alert !", "Something went wrong !");

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, MChallanPreview224_369Activity.this, true, "Alert !", AppUtils.getErrorMessage(t));

            }
        });


    }

    /**
     * Nothing is written or deleted here. The message refers to the rows the form steps already
     * stored. The builder stays cancelable, so dismissing the dialog without pressing Ok keeps the
     * officer on this screen.
     */
    @Override
    public void onBackPressed() {
        paragraph1Layout.setVisibility(View.GONE);
        paragraph2Layout.setVisibility(View.GONE);
        paragraph3Layout.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(MChallanPreview224_369Activity.this, R.style.DialogSlideAnim);
        builder.setTitle("Alert !");
        builder.setMessage("Your Data is Saved as Draft!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the draft button, this intent sets no CLEAR_TOP flag and plays no custom
                // transition.
                Intent intent = new Intent(MChallanPreview224_369Activity.this, MChallanNewActivity.class);
                startActivity(intent);
                finish();
            }
        }).show();
    }

    /**
     * Dispatches by view id, since this activity is the listener for both buttons.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.submit_button:
                // The dialog is shown before submitChallan so that it blocks further taps for the
                // whole upload, including a second submit.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
                progressDialog.show();
                submitChallan();
                break;
            case R.id.submit_draft_button:
                // Does the same as back, except that the OK handler clears the stack above
                // MChallanNewActivity and plays the slide animation.
                paragraph1Layout.setVisibility(View.GONE);
                paragraph2Layout.setVisibility(View.GONE);
                paragraph3Layout.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(MChallanPreview224_369Activity.this, R.style.DialogSlideAnim);
                builder.setTitle("Alert !");
                builder.setMessage("Your Data is Saved as Draft!");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MChallanPreview224_369Activity.this, MChallanNewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }).show();

                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views, uniqueId and dbHelper must exist before loadChallanData,
        // and the phrase text below needs the fields that call fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_preview);

        // getSupportActionBar is used without a null check, so the layout's theme must provide an
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("m-Challan Preview");

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        challanHeading = findViewById(R.id.m_challan_heading);

        firstPhrase = findViewById(R.id.first_phrase);
        secondPhrase = findViewById(R.id.second_phrase);
        thirdPhrase = findViewById(R.id.third_phrase);
        fourthPhrase = findViewById(R.id.fourth_phrase);
        fifthPhrase = findViewById(R.id.fifth_phrase);
        sixthPhrase = findViewById(R.id.sixth_phrase);
        seventhPhrase = findViewById(R.id.seventh_phrase);
        eightPhrase = findViewById(R.id.eight_phrase);
        paragraph1Layout = findViewById(R.id.lv_paragraph1);
        paragraph2Layout = findViewById(R.id.lv_paragarph2);
        paragraph3Layout = findViewById(R.id.lv_paragraph3);
        submitButton = findViewById(R.id.submit_button);
        submitDraftButton = findViewById(R.id.submit_draft_button);

        underlineHeading = findViewById(R.id.m_challan_underline_heading);
        uniqueId = getIntent().getStringExtra("unique_id");

        dbHelper = new AppDatabaseHelper(this);
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        progressDialog = new ProgressDialog(MChallanPreview224_369Activity.this, R.style.DialogSlideAnim);
        // The profile is read again further down for the officer's name and designation.
        userId = AppUtils.getUserProfile(this).getUserId();

        if (getIntent() != null) {
            challanActTitle = getIntent().getStringExtra("challan_act_title");
            // If the extra is absent, actId falls back to -1927. The value is only passed on to
            // the edit screens.
            actId = getIntent().getIntExtra("act_id", -1927);
            fromScreen = getIntent().getStringExtra("from");

        }
        loadChallanData();

        submitButton.setOnClickListener(this);
        submitDraftButton.setOnClickListener(this);

        // The phrase views are display-only, so they are kept out of focus traversal.
        challanHeading.setFocusable(false);
        underlineHeading.setFocusable(false);
        firstPhrase.setFocusable(false);
        secondPhrase.setFocusable(false);
        thirdPhrase.setFocusable(false);
        fourthPhrase.setFocusable(false);
        fifthPhrase.setFocusable(false);
        sixthPhrase.setFocusable(false);
        seventhPhrase.setFocusable(false);
        eightPhrase.setFocusable(false);

        // Values are concatenated straight into the HTML. A field that stayed null shows as the
        // text "null", since Java string concatenation renders null that way.
        underlineHeading.setText(Html.fromHtml("Report Under <strong>" + challanActTitle + "</strong>,NDMC Act, 1994"));
        // In HTML the "\n" characters collapse to ordinary spaces, so only the strong tags change
        // how the text looks. Date and time are joined with a space before AppUtils.formatDateTime
        // formats them.
        firstPhrase.setText(Html.fromHtml("Whereas, it has been found during inspection of the\n under mentioned area by the undersigned on \n<strong>" + AppUtils.formatDateTime(date + " " + time) + "</strong> that <strong>" + offenderSalutation + " " + offenderName + "</strong>(<strong>" + phoneNumber + "</strong>) <strong>" + offenderRelative + "</strong> Shri<strong> " + offenderRelativeName + "</strong> in the <strong>" + occupationBusinessName + "</strong> of <strong>" + businessName + "</strong> at <strong>" + businessAddress + "</strong> New Delhi that <strong> " + offenderSalutationSubName + "</strong> had:"));
        // The comma appears only when otherEncroachmentObject is non-empty. For example, type
        // "Temporary", object "Cart" and other "Stall" give "Temporary Cart, Stall", and with
        // other "" the result is "Temporary Cart".
        secondPhrase.setText(Html.fromHtml("(i)<strong>" + actionName + "</strong> a <strong>" + encroachmentType + " " + encroachingObject + (otherEncroachmentObject.isEmpty() ? "" : ", ") + otherEncroachmentObject + "</strong>"));
        thirdPhrase.setText(Html.fromHtml("Whereas, the aforementioned act of erection of such structure has resulted in obstruction to public movement and encroachment on right of way. It is an" +
                "attempt to occupy a portion of <strong>" + occupiedPortion + "</strong>  which is an offence under Section 224 read with Section 369 of the New Delhi Municipal Act,1994; of the New Delhi Municipal Council Act, 1994;"));

        // Only null is treated as missing and shown as "NA". An empty dateFeed still goes through
        // AppUtils.formatDate.
        if (dateFeed != null) {
            fourthPhrase.setText(Html.fromHtml("And therefore, the said <strong>" +
                    offenderSalutation + " " + offenderName + "</strong> is  hereby asked to appear in the  Court of Metropolitan\n" +
                    "Magistrate, Room No.<strong>" +
                    roomNumber + "</strong> Ground Floor, Dwarka Court  Complex, sector 10, Dwarka,\n" +
                    "New Delhi -110075 at <strong>" +
                    AppUtils.formatDate(dateFeed) +
                    "</strong> to face action for violation of Section 224 &  369 of \n" +
                    "the said Act."));
        } else {
            fourthPhrase.setText(Html.fromHtml("And therefore, the said <strong>" +
                    offenderSalutation + " " + offenderName + "</strong> is  hereby asked to appear in the  Court of Metropolitan\n" +
                    "Magistrate, Room No.<strong>" +
                    roomNumber + "</strong> Ground Floor, Dwarka Court  Complex, sector 10, Dwarka,\n" +
                    "New Delhi -110075 at <strong>NA" +
                    "</strong> to face action for violation of Section 224 &  369 of \n" +
                    "the said Act."));
        }


        // Officer name and designation come from the stored profile, not from the draft.
        sixthPhrase.setText(Html.fromHtml("Full Name: <strong>" + AppUtils.getUserProfile(this).getFirstName() + " " + AppUtils.getUserProfile(this).getLastName() + "</strong>"));
        seventhPhrase.setText(Html.fromHtml("Designation: <strong>" + AppUtils.getUserProfile(this).getDesignation() + "</strong>"));
        // magistrateDetails comes from form three as loaded by loadChallanData.
        eightPhrase.setText(Html.fromHtml("The above is presented in the <strong>" + magistrateDetails + "</strong> court Metropolitan Magistrate, New Delhi With  the request  that action may be taken, Metropolitan \n" +
                "Magistrate, New Delhi with the request that action  may be taken as per the law \n" +
                "against the above  mentioned accused for  committing offence under Section \n" +
                "221 read with Section 369 of the NDMC Act, 1994."));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the profile-edit menu resource. Here its item reveals the three paragraphs that
        // open the challan edit forms.
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        menu.findItem(R.id.edit_profile).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up behaves exactly like the back key, including the draft dialog.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        }
        // Each tap makes the paragraphs visible and sets new listeners, which replace the ones set
        // before.
        if (id == R.id.edit_profile) {
            paragraph1Layout.setVisibility(View.VISIBLE);
            paragraph2Layout.setVisibility(View.VISIBLE);
            paragraph3Layout.setVisibility(View.VISIBLE);

            paragraph1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each edit form gets the same four extras, so it can load the same draft rows
                    // and come back to this act. This activity is not finished, and the preview
                    // text is set only in onCreate.
                    Intent intent = new Intent(MChallanPreview224_369Activity.this, EditMChallanFormOne_Section224_369.class);
                    intent.putExtra("unique_id", uniqueId);
                    intent.putExtra("from", fromScreen);
                    intent.putExtra("challan_act_title", challanActTitle);
                    intent.putExtra("act_id", actId);
                    startActivity(intent);
                }
            });
            paragraph2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MChallanPreview224_369Activity.this, EditMChallanFormTwo_Section224_369.class);
                    intent.putExtra("unique_id", uniqueId);
                    intent.putExtra("from", fromScreen);
                    intent.putExtra("challan_act_title", challanActTitle);
                    intent.putExtra("act_id", actId);
                    startActivity(intent);
                }
            });
            paragraph3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MChallanPreview224_369Activity.this, EditMChallanFormThree_Section224_369.class);
                    intent.putExtra("unique_id", uniqueId);
                    intent.putExtra("challan_act_title", challanActTitle);
                    intent.putExtra("act_id", actId);
                    intent.putExtra("from", fromScreen);
                    startActivity(intent);
                }
            });

        }

        // The super result is returned even after the edit item has been handled here.
        return super.onOptionsItemSelected(item);
    }
}
