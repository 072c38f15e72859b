/*
 * Shows a read-only legal-text preview of one locally saved challan draft and lets the officer
 * submit it, keep it as a draft, or reopen one of three edit screens. The draft is spread over
 * three form tables that share one unique id from the launching intent. onCreate loads all three
 * tables into shared string fields through loadChallanData and pours those fields into
 * HTML-formatted TextViews. Submitting reads the tables again, builds a multipart request of one
 * image part and many positional text parts, and only a successful server reply deletes the photo
 * file and the three table rows before returning to MChallanNewActivity. The progress dialog must
 * be shown before submitChallanForm runs, because every reply and failure path dismisses it.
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;

/**
 * Acts as its own click listener for the submit and draft buttons. The options menu shows three
 * paragraph overlays, and each overlay leads to the edit screen for one form table.
 */
public class MChallanPreview264_265_369Activity extends AppCompatActivity implements View.OnClickListener {


    CoordinatorLayout coordinatorLayout;
    /**
     * The phrases are filled in onCreate from the loaded fields. A saved preference decides
     * whether secondPhrase or thirdPhrase is visible.
     */
    TextView mChallanHeading, mChallanUnderlineHeading, firstPhrase, secondPhrase, thirdPhrase, fourthPhrase, fifthPhrase, sixthPhrase, seventhPhrase, eighthPhrase;
    private ButtonView submitDraftButton;
    private ButtonView submitButton;
    /**
     * Each layout opens the edit screen for one of the three form tables. The back and draft
     * actions hide them, and the edit menu item shows them.
     */
    private LinearLayout paragraph1Layout, paragraph2Layout, paragraph3Layout;
    AppDatabaseHelper databaseHelper;
    /**
     * pendingRemark starts empty and is sent unchanged as one of the submission's text parts.
     */
    private String pendingText = "", pendingRemark = "";
    /**
     * Set in submitChallanForm only when the stored path names an existing file. The success
     * callback reads it later to delete the uploaded photo, so it links request building and reply
     * handling.
     */
    private File imageFile;
    /**
     * Holds the shared state that both loaders write and that onCreate and the request read.
     * Fields with an "" initialiser keep that value when their table has no row for the id. The
     * others stay null until a loader assigns them.
     */
    private String imagePath, challanActId, departmentId, hawkerId, date, time, offenderSalutation, offenderName, phoneNumber, emptyValue = "",
            offenderRelation, offenderRelativeName, occupationBusiness, occupationBusinessName = "", offenderSalutationSubName, premesisNo, garbageType = "", encroachingObject = "",
            businessName, businessAddress, latitude, longitude, geoAddress, premisesNumber, obstaclePosition, encroachmentType = "",
            occupiedPortion = "", failedToBeDepositFilth, garbageToBeAccumulated = "", garbageRemovedTo = "", passageType = "",
            infraction, infractionId = "", actionName, address, obstructionReason, interference, impending, roomNumber, dateFeed, magistrateId, magistrateDetails, challanActTitle;

    /**
     * Used as the log tag when the server returns a rejection message.
     */
    private String className = getClass().getSimpleName();
    private OfficerApiService apiService;
    private ProgressDialog progressDialog;
    /**
     * userId comes from the stored profile and is sent as the first text part. actId comes from
     * the intent and is only forwarded to the edit screens.
     */
    private int userId, actId;
    /**
     * uniqueId is the key for every query and delete on the three form tables. from is only passed
     * on to the edit screens.
     */
    private String uniqueId = "", from = "";

    /**
     * Copies the draft's columns from all three tables into fields for the preview text. Each loop
     * walks every row but overwrites the same fields, so if several rows share the id, the last
     * row wins. A table with no rows leaves its fields at their previous values. This reads
     * display columns such as occupation_business_name and magistrate_details, which the
     * submission does not use.
     */
    private void loadChallanData() {

        Cursor cursor, cursor1, cursor2;
        // All three cursors are opened first and closed together after the three loops.
        cursor = databaseHelper.getChallanFormOne(uniqueId);
        cursor1 = databaseHelper.getChallanFormTwo(uniqueId);
        cursor2 = databaseHelper.getChallanFormThree(uniqueId);
        // The count check keeps the do-while from reading a cursor that sits on no row. That would
        // happen on an empty result.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                challanActId = cursor.getString(cursor.getColumnIndex("challan_act_id"));
                departmentId = cursor.getString(cursor.getColumnIndex("department_id"));
                hawkerId = cursor.getString(cursor.getColumnIndex("hawker_id"));
                date = cursor.getString(cursor.getColumnIndex("date"));
                time = cursor.getString(cursor.getColumnIndex("time"));
                offenderSalutation = cursor.getString(cursor.getColumnIndex("offender_salutation"));
                offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                offenderRelation = cursor.getString(cursor.getColumnIndex("offender_relation"));
                offenderRelativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                occupationBusiness = cursor.getString(cursor.getColumnIndex("occupation_business"));
                occupationBusinessName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                offenderSalutationSubName = cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                premesisNo = cursor.getString(cursor.getColumnIndex("premesis_number"));
                businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                geoAddress = cursor.getString(cursor.getColumnIndex("geo_address"));
            } while (cursor.moveToNext());
        }
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                // Of the form-two values, the preview text uses only failedToBeDepositFilth,
                // garbageToBeAccumulated, garbageType and garbageRemovedTo.
                premisesNumber = cursor1.getString(cursor1.getColumnIndex("premises_number"));
                obstaclePosition = cursor1.getString(cursor1.getColumnIndex("obstacle_position"));
                encroachingObject = cursor1.getString(cursor1.getColumnIndex("encroaching_object"));
                encroachmentType = cursor1.getString(cursor1.getColumnIndex("encroachment_type"));
                occupiedPortion = cursor1.getString(cursor1.getColumnIndex("occupied_portion"));
                failedToBeDepositFilth = cursor1.getString(cursor1.getColumnIndex("failed_to_be_deposit_filth"));
                garbageToBeAccumulated = cursor1.getString(cursor1.getColumnIndex("garbage_to_be_accumulated"));
                garbageType = cursor1.getString(cursor1.getColumnIndex("garbage_type"));
                garbageRemovedTo = cursor1.getString(cursor1.getColumnIndex("garbage_removed_to"));
                passageType = cursor1.getString(cursor1.getColumnIndex("passage_type"));
                infraction = cursor1.getString(cursor1.getColumnIndex("infraction"));
                actionName = cursor1.getString(cursor1.getColumnIndex("action_name"));
                address = cursor1.getString(cursor1.getColumnIndex("address"));
                obstructionReason = cursor1.getString(cursor1.getColumnIndex("obstruction_reason"));
                interference = cursor1.getString(cursor1.getColumnIndex("interference"));
                impending = cursor1.getString(cursor1.getColumnIndex("impending"));
            } while (cursor1.moveToNext());
        }

        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            do {
                // roomNumber and dateFeed feed the court-appearance paragraph, and
                // magistrateDetails feeds the closing paragraph.
                roomNumber = cursor2.getString(cursor2.getColumnIndex("room_number"));
                dateFeed = cursor2.getString(cursor2.getColumnIndex("date_feed"));
                magistrateDetails = cursor2.getString(cursor2.getColumnIndex("magistrate_details"));
            } while (cursor2.moveToNext());
        }
        cursor.close();
        cursor1.close();
        cursor2.close();
    }

    /**
     * Reads the tables again at the moment of submission rather than reusing what onCreate loaded.
     * The request therefore carries the table contents as they are now, which can differ from the
     * text on screen. It then sends everything in one asynchronous multipart call. The caller must
     * already have shown progressDialog.
     */
    private void submitChallanForm() {

        Cursor cursor, cursor1,cursor2;
        cursor = databaseHelper.getChallanFormOne(uniqueId);
        cursor1 = databaseHelper.getChallanFormTwo(uniqueId);
        cursor2 = databaseHelper.getChallanFormThree(uniqueId);
        MultipartBody.Part image_source;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                challanActId = cursor.getString(cursor.getColumnIndex("challan_act_id"));
                departmentId = cursor.getString(cursor.getColumnIndex("department_id"));
                date = cursor.getString(cursor.getColumnIndex("date"));
                time = cursor.getString(cursor.getColumnIndex("time"));
                offenderSalutation = cursor.getString(cursor.getColumnIndex("offender_salutation"));
                offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                offenderRelation = cursor.getString(cursor.getColumnIndex("offender_relation"));
                offenderSalutationSubName = cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                offenderRelativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                // Here the occupation_business_name column is stored into occupationBusiness, and
                // that is the value sent. loadChallanData reads the occupation_business column
                // into the same field.
                occupationBusiness = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                premesisNo = cursor.getString(cursor.getColumnIndex("premesis_number"));
                businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                // Missing or empty coordinates become "0.00" and a missing address becomes "N/A".
                // This way these three parts always carry text. For example, a draft saved without
                // a location sends latitude "0.00", longitude "0.00" and address "N/A".
                if (latitude == null || latitude.isEmpty()) {
                    latitude = "0.00";
                }
                longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                if (longitude == null || longitude.isEmpty()) {
                    longitude = "0.00";
                }
                geoAddress = cursor.getString(cursor.getColumnIndex("geo_address"));
                if (geoAddress == null || geoAddress.isEmpty()) {
                    geoAddress = "N/A";
                }
            } while (cursor.moveToNext());
        }

        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                garbageType = cursor1.getString(cursor1.getColumnIndex("garbage_type"));
                garbageToBeAccumulated = cursor1.getString(cursor1.getColumnIndex("garbage_to_be_accumulated"));
                garbageRemovedTo = cursor1.getString(cursor1.getColumnIndex("garbage_removed_to"));
                // infractionId and magistrateId are read only for submission. The preview shows
                // neither.
                infractionId = cursor1.getString(cursor1.getColumnIndex("infraction_id"));
                failedToBeDepositFilth = cursor1.getString(cursor1.getColumnIndex("failed_to_be_deposit_filth"));

            } while (cursor1.moveToNext());
        }

        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            do {
                roomNumber = cursor2.getString(cursor2.getColumnIndex("room_number"));
                dateFeed = cursor2.getString(cursor2.getColumnIndex("date_feed"));
                magistrateId = cursor2.getString(cursor2.getColumnIndex("magistrate_id"));
            } while (cursor2.moveToNext());
        }
        cursor.close();
        cursor1.close();
        cursor2.close();


        // When the path is set and the file exists, the part carries the file name and bytes. In
        // every other case it becomes a plain form field named image_source with an empty value,
        // so the request always includes this part.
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


        // The text parts are positional, so their order must match the parameter order of
        // OfficerApiService.createHawkerChallan. Empty strings fill the positions this form does
        // not use. Date and time are joined with one space, for example "2020-01-05" and "10:30"
        // become "2020-01-05 10:30". The bearer token comes from AppUtils, and enqueue returns at
        // once while the reply arrives in a callback.
        apiService.createHawkerChallan(image_source, "application/json", "Bearer  " + AppUtils.getAuthToken(MChallanPreview264_265_369Activity.this),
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
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderRelation),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderRelativeName),
                RequestBody.create(MediaType.parse("multipart/form-data"), occupationBusiness),
                RequestBody.create(MediaType.parse("multipart/form-data"), businessName),
                RequestBody.create(MediaType.parse("multipart/form-data"), businessAddress),
                RequestBody.create(MediaType.parse("multipart/form-data"), premesisNo),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), infractionId),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), magistrateId),
                RequestBody.create(MediaType.parse("multipart/form-data"), roomNumber),
                RequestBody.create(MediaType.parse("multipart/form-data"), dateFeed),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), garbageType),
                RequestBody.create(MediaType.parse("multipart/form-data"), garbageRemovedTo),
                RequestBody.create(MediaType.parse("multipart/form-data"), pendingRemark),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), garbageToBeAccumulated),
                RequestBody.create(MediaType.parse("multipart/form-data"), failedToBeDepositFilth),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderSalutationSubName)
        ).enqueue(new Callback<JsonObject>() {
            // Success requires a non-null body, status 200 and a true "response" member. A reply
            // without that member makes Gson's get return null, and the resulting exception falls
            // into the catch block, which shows the generic error.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.body() != null) {
                        if (response.code() == 200) {
                            JsonObject resObj = response.body();
                            if (resObj.get("response").getAsBoolean()) {
                                // Delete image from file
                                if (imageFile != null && imageFile.exists()) {
                                    imageFile.delete();
                                }

                                long rowsChallanOne, rowsChallanTwo, rowsChallanThree;
                                // Deletes the draft from all three tables by its unique id. The
                                // returned row counts are only logged, so a table with no matching
                                // row does not stop the flow.
                                rowsChallanOne = databaseHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
                                rowsChallanTwo = databaseHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId);
                                rowsChallanThree = databaseHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
                                if (rowsChallanOne > 0) {
                                    Log.e("Preview", "Data deleted in first");
                                }
                                if (rowsChallanTwo > 0) {
                                    Log.e("Preview", "Data deleted in second");
                                }
                                if (rowsChallanThree > 0) {
                                    Log.e("Preview", "Data deleted in third");
                                }
                                progressDialog.dismiss();

                                AlertDialog.Builder builder = new AlertDialog.Builder(MChallanPreview264_265_369Activity.this, R.style.DialogSlideAnim);
                                builder.setTitle("Challan Created Successfully !");
                                builder.setCancelable(false);
                                // challan_no is read from the reply body. The dialog cannot be
                                // cancelled, so leaving it requires the OK button.
                                builder.setMessage(Html.fromHtml("Please use this Challan No.: <big>" + response.body().get("challan_no").getAsString() + "</big> for further assistance."));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // FLAG_ACTIVITY_CLEAR_TOP makes an existing
                                        // MChallanNewActivity in the task come forward and removes
                                        // the activities above it. finish closes this preview in
                                        // any case.
                                        Intent intent = new Intent(MChallanPreview264_265_369Activity.this, MChallanNewActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    }
                                }).show();
                                progressDialog.dismiss();
                            } else {
                                // A server rejection shows its message and leaves the local rows
                                // and photo in place, so the draft can be submitted again.
                                progressDialog.dismiss();
                                Log.v(className, "Message===>" + resObj.get("message").getAsString().trim());
                                AppUtils.showSnackbar(coordinatorLayout, MChallanPreview264_265_369Activity.this, true, "Alert !", resObj.get("message").getAsString().trim());
                            }
                        } else if (response.code() == 500) {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanPreview264_265_369Activity.this, true, "Alert !", "Internal Server Error !");
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanPreview264_265_369Activity.this, true, "Alert !", "Something went wrong !");
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, MChallanPreview264_265_369Activity.this, true, "Alert !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview264_265_369Activity.this, true, "Alert !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview264_265_369Activity.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview264_265_369Activity.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        paragraph1Layout.setVisibility(View.GONE);
        paragraph2Layout.setVisibility(View.GONE);
        paragraph3Layout.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(MChallanPreview264_265_369Activity.this, R.style.DialogSlideAnim);
        builder.setTitle("Alert !");
        builder.setMessage("Your Data is Saved as Draft!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(MChallanPreview264_265_369Activity.this, MChallanNewActivity.class));
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
                progressDialog.show();
                submitChallanForm();
                break;
            case R.id.submit_draft_button:
                paragraph1Layout.setVisibility(View.GONE);
                paragraph2Layout.setVisibility(View.GONE);
                paragraph3Layout.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(MChallanPreview264_265_369Activity.this, R.style.DialogSlideAnim);
                builder.setTitle("Alert !");
                builder.setMessage("Your Data is Saved as Draft!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MChallanPreview264_265_369Activity.this, MChallanNewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                });
                builder.show();

            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_preview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("m-Challan Preview");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mChallanHeading = (TextView) findViewById(R.id.m_challan_heading);
        firstPhrase = (TextView) findViewById(R.id.first_phrase);
        secondPhrase = (TextView) findViewById(R.id.second_phrase);
        thirdPhrase = (TextView) findViewById(R.id.third_phrase);
        fourthPhrase = (TextView) findViewById(R.id.fourth_phrase);
        fifthPhrase = (TextView) findViewById(R.id.fifth_phrase);
        paragraph1Layout = (LinearLayout) findViewById(R.id.lv_paragraph1);
        paragraph2Layout = (LinearLayout) findViewById(R.id.lv_paragarph2);
        paragraph3Layout = (LinearLayout) findViewById(R.id.lv_paragraph3);
        sixthPhrase = (TextView) findViewById(R.id.sixth_phrase);
        seventhPhrase = (TextView) findViewById(R.id.seventh_phrase);
        eighthPhrase = (TextView) findViewById(R.id.eight_phrase);
        submitButton = (ButtonView) findViewById(R.id.submit_button);
        submitDraftButton = (ButtonView) findViewById(R.id.submit_draft_button);
        mChallanUnderlineHeading = (TextView) findViewById(R.id.m_challan_underline_heading);
        // The unique id keys every read, the final delete and each edit screen launch.
        uniqueId = getIntent().getStringExtra("unique_id");


        // initializing  DataBase
        databaseHelper = new AppDatabaseHelper(this);

        // api service
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        // progressbar
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);

        // getting session details
        userId = AppUtils.getUserProfile(this).getUserId();


        // When the saved preference is "3", secondPhrase is shown and thirdPhrase is hidden. When
        // it is "4", the reverse happens. Any other value leaves both as the layout defines them.
        String select_infraction = AppUtils.getPreferences(this).getString("select_infraction", null);

        if (select_infraction.equalsIgnoreCase("3")) {
            secondPhrase.setVisibility(View.VISIBLE);
            thirdPhrase.setVisibility(View.GONE);
        } else if (select_infraction.equalsIgnoreCase("4"))

        {
            secondPhrase.setVisibility(View.GONE);
            thirdPhrase.setVisibility(View.VISIBLE);
        }

        // getting intents
        if (getIntent() != null) {
            challanActTitle = getIntent().getStringExtra("challan_act_title");
            // The fallback value is used when the extra is absent. It is only forwarded to the
            // edit screens.
            actId = getIntent().getIntExtra("act_id", -1927);
            from = getIntent().getStringExtra("from");
        }

        // Loading challan forms
        loadChallanData();

        // Assiging listeners
        submitButton.setOnClickListener(this);
        submitDraftButton.setOnClickListener(this);

        // Making text views unfocusable
        mChallanHeading.setFocusable(false);
        mChallanUnderlineHeading.setFocusable(false);
        firstPhrase.setFocusable(false);
        secondPhrase.setFocusable(false);
        thirdPhrase.setFocusable(false);
        fourthPhrase.setFocusable(false);
        fifthPhrase.setFocusable(false);
        sixthPhrase.setFocusable(false);
        seventhPhrase.setFocusable(false);
        eighthPhrase.setFocusable(false);

        // Setting Data
        mChallanUnderlineHeading.setText(Html.fromHtml("Report Under <strong>" + challanActTitle + "</strong>,NDMC Act, 1994"));
        // The inspection date and time are joined and formatted by AppUtils.formatDateTime. The
        // occupation shown is occupationBusinessName, read by loadChallanData from the
        // occupation_business_name column.
        firstPhrase.setText(Html.fromHtml("Whereas, it has been found during inspection of the\n under mentioned area by the undersigned on \n<strong>"
                + AppUtils.formatDateTime(date + " " + time) + "</strong> that <strong>" + offenderSalutation + " " + offenderName + "</strong>"
                + "(<strong>" + phoneNumber + "</strong>) <strong>" + offenderRelation + "</strong> Shri<strong> " + offenderRelativeName
                + "</strong> who is the <strong>" + occupationBusinessName + "</strong> of premises No. <strong>"
                + premesisNo + "</strong> at <strong>" + businessAddress + "</strong> New Delhi that <strong> " + offenderSalutationSubName + "</strong> had:"));
        secondPhrase.setText(Html.fromHtml("(i)<strong>" + failedToBeDepositFilth + "</strong> causing insanitary conditions, " +
                "Whereas the aforementioned act of the said  <strong>" + offenderSalutation + " " + offenderName + "</strong> is an offence under " +
                "Section 265/265 read with Section of the New DelhiMunicipal Council Act,1994;"));
        thirdPhrase.setText(Html.fromHtml("<strong>" + garbageToBeAccumulated + " " + garbageType + "</strong> accumulating upon the said premises to be collected and removed to the nearest" +
                " <strong>" + garbageRemovedTo + "</strong> provided by the New Delhi Municipal Council for this purpose ,whereas, " +
                "the aforementioned act of the said <strong>" + offenderSalutation + " " + offenderName + "</strong>  is an offence under " +
                "Section 264/265 read with Section 369 of the New Delhi Municipal Council Act, 1994; of the New Delhi Municipal Council Act, 1994;"));
        fourthPhrase.setText(Html.fromHtml("And therefore, the said <strong>" + offenderSalutation + " " + offenderName + "</strong> is  hereby asked to appear in the" +
                "  Court of Municipal\nMagistrate, Room No.<strong>" + roomNumber + "</strong> Bhagat Singh Place, Gole Market, New Delhi-110001 at\n<strong>" +
                AppUtils.formatDate(dateFeed) + "</strong> to face action for violation of Section 264/265 read with 369 of the said Act \nthe said Act."));
        // Officer name and designation come from the stored user profile, not from the challan
        // tables.
        sixthPhrase.setText(Html.fromHtml("Full Name: <strong>" + AppUtils.getUserProfile(this).getFirstName() + " " + AppUtils.getUserProfile(this).getLastName() + "</strong>"));
        seventhPhrase.setText(Html.fromHtml("Designation: <strong>" + AppUtils.getUserProfile(this).getDesignation() + "</strong>"));
        eighthPhrase.setText(Html.fromHtml("The above is presented in the <strong>" + magistrateDetails + "</strong> Court,  Metropolitan Magistrate, New Delhi with" +
                "  the request  that action may be taken as per the law\nagainst the above  mentioned accused for  committing offence under Sections \n264/265 read with Section 369 of the NDMC Act, 1994."));

    }


    /**
     * Reuses the edit-profile menu resource. Its single item serves here as the switch into edit
     * mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        menu.findItem(R.id.edit_profile).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.edit_profile) {
            paragraph1Layout.setVisibility(View.VISIBLE);
            paragraph2Layout.setVisibility(View.VISIBLE);
            paragraph3Layout.setVisibility(View.VISIBLE);
            paragraph1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MChallanPreview264_265_369Activity.this, EditMChallanFormOne_Section264_265_369.class);
                    intent.putExtra("unique_id", uniqueId);
                    intent.putExtra("challan_act_title", challanActTitle);
                    intent.putExtra("act_id", actId);
                    intent.putExtra("from", from);
                    startActivity(intent);
                }
            });

            paragraph2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MChallanPreview264_265_369Activity.this, EditMChallanFormTwo_Section264_265_369.class);
                    intent.putExtra("unique_id", uniqueId);
                    intent.putExtra("challan_act_title", challanActTitle);
                    intent.putExtra("act_id", actId);
                    intent.putExtra("from", from);
                    startActivity(intent);
                }
            });

            paragraph3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MChallanPreview264_265_369Activity.this, EditMChallanFormThree_Section264_265_369.class);
                    intent.putExtra("unique_id", uniqueId);
                    intent.putExtra("challan_act_title", challanActTitle);
                    intent.putExtra("act_id", actId);
                    intent.putExtra("from", from);
                    startActivity(intent);
                }
            });
        }
        // Items not handled above, and the edit item after its setup, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

}
