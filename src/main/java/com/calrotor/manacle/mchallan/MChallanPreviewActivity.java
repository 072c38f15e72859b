/*
 * Shows a read-only preview of a locally stored m-challan draft and submits it to the server. The
 * draft is keyed by the unique_id intent extra and spread over three database tables, one per form
 * step. loadChallanData copies their rows into shared string fields, and onCreate then builds the
 * report paragraphs from those fields, so the load must come first. The edit menu item reveals
 * three tappable sections, each opening the edit form for its step. Submitting re-reads the tables
 * and uploads everything as one multipart request; on success it deletes the image file and all
 * three rows, then returns to MChallanNewActivity.
 */
package com.calrotor.manacle.mchallan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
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

/**
 * Implements View.OnClickListener itself so the submit and save-draft buttons share one onClick,
 * which switches on the view id.
 */
public class MChallanPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Value of the from extra; nothing here reads it except to forward it unchanged to each edit
     * form.
     */
    private String origin;
    /**
     * Anchor for the snackbars shown by the submit callbacks when a request is refused or fails.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * Report paragraphs, filled in onCreate with HTML in which draft values are wrapped in strong
     * tags so they render bold.
     */
    TextView mChallanHeading, underlineHeading, firstPhrase, secondPhrase, thirdPhrase, fourthPhrase,
            fifthPhrase, sixthPhrase, seventhPhrase, eightPhrase;
    private ButtonView submitDraftButton, submitButton;
    /**
     * Simple class name, used as the log tag for server refusal messages.
     */
    private String className = getClass().getSimpleName();
    private String userKey;
    /**
     * Set by submitChallan only when the draft has a non-empty image path, and read again in the
     * response callback to delete the uploaded photo. It stays null when no path was ever stored,
     * which the callback checks.
     */
    private File imageFile;
    /**
     * Tappable sections over the three parts of the report; revealed by the edit menu item and
     * hidden again before leaving by back or by saving the draft.
     */
    private LinearLayout paragraph1Layout, paragraph2Layout, paragraph3Layout;
    AppDatabaseHelper databaseHelper;
    /**
     * Draft values shared by loadChallanData, submitChallan, the paragraph text and the edit
     * intents. Both loaders assign them, so each holds whatever the most recent read found.
     * premesisNumber comes from form one and premisesNumber from form two; only the latter appears
     * in the report and the request.
     */
    private String challanActTitle, challanActId, imagePath, departmentId, hawkerId, date,
            time, offenderSalutation, offenderName, phoneNumber, offenderRelation, offenderRelativeName, occupationBusiness, businessName, businessAddress, salutationId,
            relationId, premesisNumber, occupationBusinessName, uniqueId = "", offenderSalutationSubName,
            latitude, longitude, geoAddress, magistrateId, address, obstaclePosition, passageType, impending,
            infraction, premisesNumber, obstructionReason, interference, roomNumber, dateFeed, actionName, actionType, infractionId, drainObstacleChannel, magistrateDetails;
    private OfficerApiService apiService;
    /**
     * Id of the logged-in officer from the stored profile; sent as the first text part of the
     * submission.
     */
    private int userId;
    /**
     * Shown as non-cancelable on submit; every branch of the response and failure callbacks
     * dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Order matters here. The view lookups and uniqueId must be set before loadChallanData, and
     * loadChallanData must run before any setText below, because the texts read the fields it
     * fills.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_preview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("m-Challan Preview");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        mChallanHeading = findViewById(R.id.m_challan_heading);
        firstPhrase = findViewById(R.id.first_phrase);
        secondPhrase = findViewById(R.id.second_phrase);
        thirdPhrase = findViewById(R.id.third_phrase);
        fourthPhrase = findViewById(R.id.fourth_phrase);
        fifthPhrase = findViewById(R.id.fifth_phrase);
        sixthPhrase = findViewById(R.id.sixth_phrase);
        seventhPhrase = findViewById(R.id.seventh_phrase);
        eightPhrase = findViewById(R.id.eight_phrase);
        paragraph2Layout = findViewById(R.id.lv_paragarph2);
        paragraph1Layout = findViewById(R.id.lv_paragraph1);
        paragraph3Layout = findViewById(R.id.lv_paragraph3);
        underlineHeading = findViewById(R.id.m_challan_underline_heading);
        submitButton = findViewById(R.id.submit_button);
        submitDraftButton = findViewById(R.id.submit_draft_button);

        // Key shared by all three form tables; every query, every edit intent and the final delete
        // use it.
        uniqueId = getIntent().getStringExtra("unique_id");
        challanActTitle = getIntent().getStringExtra("challan_act_title");

        // apiService and the helper are built once here and reused by submitChallan and its
        // callback.
        databaseHelper = new AppDatabaseHelper(this);
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        userId = AppUtils.getUserProfile(this).getUserId();
        userKey = AppUtils.getUserKey(userId);

        loadChallanData();

        submitButton.setOnClickListener(this);
        submitDraftButton.setOnClickListener(this);

        origin = getIntent().getStringExtra("from");

        // Html.fromHtml renders the strong tags as bold. Newline characters inside these strings
        // count as HTML whitespace, so they do not break lines.
        underlineHeading.setText(Html.fromHtml("Report Under <strong>" + challanActTitle + "</strong>,NDMC ACT,1994"));

        // Date and time are joined with a space before formatting, the same joined form that
        // submitChallan sends as a single field.
        firstPhrase.setText(Html.fromHtml("Whereas, it has been found during inspection of the\n under mentioned area by the undersigned on \n" +
                "<strong>" + AppUtils.formatDateTime(date + " " + time) + "</strong> that <strong>" + offenderSalutation + " " + offenderName + "</strong>(<strong>" + phoneNumber + "</strong>) <strong>" + offenderRelation + "</strong> " +
                "" + "<strong>" + offenderSalutation + "</strong> <strong>" + offenderRelativeName + "</strong> in the <strong>" + occupationBusinessName + "</strong> " +
                " of <strong>" + businessName + "</strong> at <strong>" + businessAddress + "</strong>  New Delhi that he had:"));


        // infractionId must hold a number, since parseInt throws on null or non-numeric text. A
        // value of 1 yields the sentence about obstruction in front of the premises, and 2 yields
        // the drain interference sentence. Any other number leaves secondPhrase as the layout
        // defines it.
        if (Integer.parseInt(infractionId) == 1) {
            secondPhrase.setText(Html.fromHtml("(i)<strong>" + actionName + "</strong>  against <strong>" + actionType + "</strong> in " +
                    "front of Premises\nNo. <strong>" + premisesNumber + "</strong> " +
                    "<strong>" + obstaclePosition + "</strong>  the <strong>" + passageType + "" +
                    "</strong> Passage of the public street;"));

        } else if (Integer.parseInt(infractionId) == 2) {
            secondPhrase.setText(Html.fromHtml("(i)<strong>" + obstaclePosition + "</strong>  the <strong>" + interference + "</strong> " +
                    "on public street at\nns and causing interference in the proper working of <strong>" + drainObstacleChannel + "</strong>."));
        }
        // The statute sections in this and the following paragraphs are fixed text; only the act
        // title, names, room number and hearing date vary with the draft.
        thirdPhrase.setText(Html.fromHtml("Whereas, the aforementioned act of <strong>" + actionName + "</strong> in  front of the " +
                " said premises by the said <strong>" + offenderSalutation + " " + offenderName + "</strong> is an offence " +
                " under Section 221 read with \nSection 369 of the New Delhi Municipal Council Act, 1994;"));

        // Room number and hearing date both come from form three; dateFeed is formatted by
        // AppUtils.formatDate before display.
        fourthPhrase.setText(Html.fromHtml("And therefore, he said <strong>" + offenderSalutation + " " + offenderName + "</strong> is " +
                " hereby asked to appear in the  Court of Metropolitan\nMagistrate, Room No.<strong>" + roomNumber + "</strong> Ground Floor, Dwarka Court  Complex, sector 10, Dwarka,\n" +
                "New Delhi -110075 at <strong>" + AppUtils.formatDate(dateFeed) + "</strong> to face action for violation of Section 221 &369 of \nthe said Act."));

        // Name and designation are taken from the stored officer profile, not from the draft, so
        // they reflect whoever is logged in.
        sixthPhrase.setText(Html.fromHtml("Full Name: <strong>" + AppUtils.getUserProfile(this).getFirstName() + " " + AppUtils.getUserProfile(this).getLastName() + "</strong>"));
        seventhPhrase.setText(Html.fromHtml("Designation: <strong>" + AppUtils.getUserProfile(this).getDesignation() + "</strong>"));
        eightPhrase.setText(Html.fromHtml("The above report is presented in the <strong>" + magistrateDetails + "</strong> Court, Metropolitan Magistrate, New Delhi With  the request  that action may be taken, Metropolitan \n" +
                "Magistrate, New Delhi with the request that action  may be taken as per the law \n" +
                "against the above  mentioned accused for  committing offence under Section \n" +
                "221 read with Section 369 of the NDMC Act, 1994."));
    }

    /**
     * Reuses the profile-edit menu resource; its edit_profile item is forced visible and acts here
     * as the edit-challan action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        MenuItem changeProfile = menu.findItem(R.id.edit_profile);
        changeProfile.setVisible(true);
        return true;
    }

    /**
     * Home runs the same draft dialog as the back key. The edit item only reveals the sections and
     * installs their listeners. Each setOnClickListener replaces any earlier listener, so choosing
     * the item again does not stack launches.
     */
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

            // Section one opens the form-one editor with the draft key and its saved location, so
            // the editor can reload and update the same rows.
            paragraph1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MChallanPreviewActivity.this,EditMChallanFormOne221.class);
                    intent.putExtra("unique_id",uniqueId);
                    intent.putExtra("challan_act_title",challanActTitle);
                    intent.putExtra("challan_geo_address",geoAddress);
                    intent.putExtra("act_id",challanActId);
                    intent.putExtra("challan_user_lat",latitude);
                    intent.putExtra("challan_user_lng",longitude);
                    intent.putExtra("from",origin);
                    startActivity(intent);
                }
            });
            paragraph2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MChallanPreviewActivity.this,EditMChallanFormTwo221.class);
                    intent.putExtra("unique_id",uniqueId);
                    intent.putExtra("challan_act_title",challanActTitle);
                    intent.putExtra("act_id",challanActId);
                    intent.putExtra("challan_geo_address",geoAddress);
                    intent.putExtra("challan_user_lat",latitude);
                    intent.putExtra("challan_user_lng",longitude);
                    intent.putExtra("from",origin);
                    startActivity(intent);
                }
            });

            paragraph3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MChallanPreviewActivity.this,EditMChallanFormThree221.class);
                    intent.putExtra("unique_id",uniqueId);
                    intent.putExtra("challan_act_title",challanActTitle);
                    intent.putExtra("challan_geo_address",geoAddress);
                    // Unlike the other two sections, act_id goes out as an int here, so the third
                    // editor must read it with getIntExtra. parseInt also needs challanActId to be
                    // a numeric string.
                    intent.putExtra("act_id",Integer.parseInt(challanActId));
                    intent.putExtra("challan_user_lat",latitude);
                    intent.putExtra("challan_user_lng",longitude);
                    intent.putExtra("from",origin);
                    startActivity(intent);
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads all three form tables for uniqueId. Each do-while walks every row but overwrites the
     * same fields on each pass, so with several rows the last row's values win. An empty table
     * leaves its fields untouched, which on first load means null. All three cursors are closed
     * only after all are read.
     */
    private void loadChallanData() {
        Cursor oneCursor = databaseHelper.getChallanFormOne(uniqueId);
        Cursor twoCursor = databaseHelper.getChallanFormTwo(uniqueId);
        Cursor threeCursor = databaseHelper.getChallanFormThree(uniqueId);
        if (oneCursor.getCount() > 0) {
            oneCursor.moveToFirst();
            do {
                imagePath = oneCursor.getString(oneCursor.getColumnIndex("image_path"));
                // challanActId is forwarded to every editor and later sent as the act field of the
                // submission.
                challanActId = oneCursor.getString(oneCursor.getColumnIndex("challan_act_id"));
                departmentId = oneCursor.getString(oneCursor.getColumnIndex("department_id"));
                hawkerId = oneCursor.getString(oneCursor.getColumnIndex("hawker_id"));
                date = oneCursor.getString(oneCursor.getColumnIndex("date"));
                time = oneCursor.getString(oneCursor.getColumnIndex("time"));
                offenderSalutation = oneCursor.getString(oneCursor.getColumnIndex("offender_salutation"));
                offenderName = oneCursor.getString(oneCursor.getColumnIndex("offender_name"));
                phoneNumber = oneCursor.getString(oneCursor.getColumnIndex("phone_number"));
                offenderRelation = oneCursor.getString(oneCursor.getColumnIndex("offender_relation"));
                offenderRelativeName = oneCursor.getString(oneCursor.getColumnIndex("offender_relative_name"));
                occupationBusiness = oneCursor.getString(oneCursor.getColumnIndex("occupation_business"));
                businessName = oneCursor.getString(oneCursor.getColumnIndex("business_name"));
                businessAddress = oneCursor.getString(oneCursor.getColumnIndex("business_address"));
                salutationId = oneCursor.getString(oneCursor.getColumnIndex("salutation_id"));
                relationId = oneCursor.getString(oneCursor.getColumnIndex("relation_id"));
                premesisNumber = oneCursor.getString(oneCursor.getColumnIndex("premesis_number"));
                occupationBusinessName = oneCursor.getString(oneCursor.getColumnIndex("occupation_business_name"));
                latitude = oneCursor.getString(oneCursor.getColumnIndex("latitude"));
                longitude = oneCursor.getString(oneCursor.getColumnIndex("longitude"));
                geoAddress = oneCursor.getString(oneCursor.getColumnIndex("geo_address"));
            } while (oneCursor.moveToNext());
        }
        if (twoCursor.getCount() > 0) {
            twoCursor.moveToFirst();
            do {
                premisesNumber = twoCursor.getString(twoCursor.getColumnIndex("premises_number"));
                obstaclePosition = twoCursor.getString(twoCursor.getColumnIndex("obstacle_position"));
                passageType = twoCursor.getString(twoCursor.getColumnIndex("passage_type"));
                infraction = twoCursor.getString(twoCursor.getColumnIndex("infraction"));
                actionName = twoCursor.getString(twoCursor.getColumnIndex("action_name"));
                address = twoCursor.getString(twoCursor.getColumnIndex("address"));
                obstructionReason = twoCursor.getString(twoCursor.getColumnIndex("obstruction_reason"));
                interference = twoCursor.getString(twoCursor.getColumnIndex("interference"));
                impending = twoCursor.getString(twoCursor.getColumnIndex("impending"));
                actionType = twoCursor.getString(twoCursor.getColumnIndex("action_type"));
                infractionId = twoCursor.getString(twoCursor.getColumnIndex("infraction_id"));
                drainObstacleChannel = twoCursor.getString(twoCursor.getColumnIndex("drain_obstacle_channel"));
            } while (twoCursor.moveToNext());
        }
        // Only form three's display fields are read here; magistrate_id is read later by
        // submitChallan.
        if (threeCursor.getCount() > 0) {
            threeCursor.moveToFirst();
            do {
                roomNumber = threeCursor.getString(threeCursor.getColumnIndex("room_number"));
                dateFeed = threeCursor.getString(threeCursor.getColumnIndex("date_feed"));
                magistrateDetails = threeCursor.getString(threeCursor.getColumnIndex("magistrate_details"));
            } while (threeCursor.moveToNext());
        }
        oneCursor.close();
        twoCursor.close();
        threeCursor.close();
    }

    /**
     * Does not call super, so the screen is left only through the dialog's OK button. OK reopens
     * MChallanNewActivity with the same draft key and title and finishes this activity. The rows
     * stay in the database, which is what the draft message relies on.
     */
    @Override
    public void onBackPressed() {
        paragraph1Layout.setVisibility(View.GONE);
        paragraph2Layout.setVisibility(View.GONE);
        paragraph3Layout.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        builder.setTitle("Alert !");
        builder.setMessage("Your Data is Saved as Draft!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MChallanPreviewActivity.this, MChallanNewActivity.class);
                intent.putExtra("unique_id", uniqueId);
                intent.putExtra("challan_act_title", challanActTitle);
                startActivity(intent);
                finish();
            }
        }).show();
    }

    /**
     * Save-draft only navigates away, because the form rows are already stored. Submit shows a
     * blocking progress dialog first, so it is visible before the request starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_draft_button: {
                paragraph1Layout.setVisibility(View.GONE);
                paragraph2Layout.setVisibility(View.GONE);
                paragraph3Layout.setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                builder.setTitle("Draft Created !");
                builder.setMessage("Your Data is Saved as Draft!");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MChallanPreviewActivity.this, MChallanNewActivity.class);
                        // CLEAR_TOP reuses an existing MChallanNewActivity in the task and drops
                        // the activities above it. Unlike the back-press path, no extras are sent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }).show();
                break;
            }
            case R.id.submit_button: {
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
                progressDialog.show();
                submitChallan();
                break;
            }
        }
    }

    /**
     * Re-reads the tables instead of reusing the preview fields, so changes saved by an edit form
     * after onCreate are included. It also loads magistrate_id and offender_salutation_sub_name,
     * which the preview never reads. Missing location values are replaced before sending: latitude
     * and longitude become 0.00, and geoAddress becomes N/A.
     */
    private void submitChallan() {
        Cursor oneCursor = databaseHelper.getChallanFormOne(uniqueId);
        Cursor twoCursor = databaseHelper.getChallanFormTwo(uniqueId);
        Cursor threeCursor = databaseHelper.getChallanFormThree(uniqueId);
        if (oneCursor.getCount() > 0) {
            oneCursor.moveToFirst();
            do {
                imagePath = oneCursor.getString(oneCursor.getColumnIndex("image_path"));
                challanActId = oneCursor.getString(oneCursor.getColumnIndex("challan_act_id"));
                departmentId = oneCursor.getString(oneCursor.getColumnIndex("department_id"));
                date = oneCursor.getString(oneCursor.getColumnIndex("date"));
                time = oneCursor.getString(oneCursor.getColumnIndex("time"));
                offenderSalutation = oneCursor.getString(oneCursor.getColumnIndex("offender_salutation"));
                offenderName = oneCursor.getString(oneCursor.getColumnIndex("offender_name"));
                phoneNumber = oneCursor.getString(oneCursor.getColumnIndex("phone_number"));
                offenderRelation = oneCursor.getString(oneCursor.getColumnIndex("offender_relation"));
                offenderRelativeName = oneCursor.getString(oneCursor.getColumnIndex("offender_relative_name"));
                occupationBusiness = oneCursor.getString(oneCursor.getColumnIndex("occupation_business"));
                businessName = oneCursor.getString(oneCursor.getColumnIndex("business_name"));
                businessAddress = oneCursor.getString(oneCursor.getColumnIndex("business_address"));

                salutationId = oneCursor.getString(oneCursor.getColumnIndex("salutation_id"));
                relationId = oneCursor.getString(oneCursor.getColumnIndex("relation_id"));
                premesisNumber = oneCursor.getString(oneCursor.getColumnIndex("premesis_number"));
                occupationBusinessName = oneCursor.getString(oneCursor.getColumnIndex("occupation_business_name"));
                offenderSalutationSubName = oneCursor.getString(oneCursor.getColumnIndex("offender_salutation_sub_name"));
                latitude = oneCursor.getString(oneCursor.getColumnIndex("latitude"));
                if (latitude == null || latitude.isEmpty()) {
                    latitude = "0.00";
                }
                longitude = oneCursor.getString(oneCursor.getColumnIndex("longitude"));
                if (longitude == null || longitude.isEmpty()) {
                    longitude = "0.00";
                }
                geoAddress = oneCursor.getString(oneCursor.getColumnIndex("geo_address"));
                if (geoAddress == null || geoAddress.isEmpty()) {
                    geoAddress = "N/A";
                }

            } while (oneCursor.moveToNext());
        }
        if (twoCursor.getCount() > 0) {
            twoCursor.moveToFirst();
            do {
                premisesNumber = twoCursor.getString(twoCursor.getColumnIndex("premises_number"));
                obstaclePosition = twoCursor.getString(twoCursor.getColumnIndex("obstacle_position"));
                passageType = twoCursor.getString(twoCursor.getColumnIndex("passage_type"));
                infraction = twoCursor.getString(twoCursor.getColumnIndex("infraction"));
                actionName = twoCursor.getString(twoCursor.getColumnIndex("action_name"));
                address = twoCursor.getString(twoCursor.getColumnIndex("address"));
                obstructionReason = twoCursor.getString(twoCursor.getColumnIndex("obstruction_reason"));
                interference = twoCursor.getString(twoCursor.getColumnIndex("interference"));
                impending = twoCursor.getString(twoCursor.getColumnIndex("impending"));
                actionType = twoCursor.getString(twoCursor.getColumnIndex("action_type"));
                infractionId = twoCursor.getString(twoCursor.getColumnIndex("infraction_id"));
                drainObstacleChannel = twoCursor.getString(twoCursor.getColumnIndex("drain_obstacle_channel"));
            } while (twoCursor.moveToNext());
        }
        if (threeCursor.getCount() > 0) {
            threeCursor.moveToFirst();
            do {
                roomNumber = threeCursor.getString(threeCursor.getColumnIndex("room_number"));
                dateFeed = threeCursor.getString(threeCursor.getColumnIndex("date_feed"));
                magistrateId = threeCursor.getString(threeCursor.getColumnIndex("magistrate_id"));
            } while (threeCursor.moveToNext());
        }
        oneCursor.close();
        twoCursor.close();
        threeCursor.close();
        // The image_source part is always present. When the stored path exists on disk it is a
        // file part; otherwise it is an empty text field under the same name, so the positional
        // argument list stays complete. For example, a path whose file was removed sends the empty
        // part.
        MultipartBody.Part imgPart;
        if (imagePath != null && !imagePath.isEmpty()) {
            imageFile = new File(imagePath);
            if (imageFile.exists()) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                imgPart = MultipartBody.Part.createFormData("image_source", imageFile.getName(), requestFile);
            } else {
                imgPart = MultipartBody.Part.createFormData("image_source", "");
            }
        } else {
            imgPart = MultipartBody.Part.createFormData("image_source", "");
        }

        // Arguments are positional, so their order must match the parameter list of createHawkerChallan
        // exactly; moving one value shifts every later field. The second and third arguments are
        // the accept type and the authorization header. Date and time go out as one field joined
        // by a single space, and the run of empty strings sends blank values for parameters this
        // challan type does not fill.
        Call<JsonObject> mchallanSubmitCall = apiService.createHawkerChallan(imgPart, "application/json", "Bearer  " + AppUtils.getAuthToken(this),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), uniqueId),
                RequestBody.create(MediaType.parse("multipart/form-data"), challanActId),
                RequestBody.create(MediaType.parse("multipart/form-data"), latitude),
                RequestBody.create(MediaType.parse("multipart/form-data"), longitude),
                RequestBody.create(MediaType.parse("multipart/form-data"), geoAddress),
                RequestBody.create(MediaType.parse("multipart/form-data"), address),
                RequestBody.create(MediaType.parse("multipart/form-data"), date + " " + time),
                RequestBody.create(MediaType.parse("multipart/form-data"), departmentId),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderSalutation),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderName),
                RequestBody.create(MediaType.parse("multipart/form-data"), phoneNumber),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderRelation),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderRelativeName),
                RequestBody.create(MediaType.parse("multipart/form-data"), occupationBusinessName),
                RequestBody.create(MediaType.parse("multipart/form-data"), businessName),
                RequestBody.create(MediaType.parse("multipart/form-data"), businessAddress),
                RequestBody.create(MediaType.parse("multipart/form-data"), premisesNumber),
                RequestBody.create(MediaType.parse("multipart/form-data"), obstaclePosition),
                RequestBody.create(MediaType.parse("multipart/form-data"), passageType),
                RequestBody.create(MediaType.parse("multipart/form-data"), obstructionReason),
                RequestBody.create(MediaType.parse("multipart/form-data"), impending),
                RequestBody.create(MediaType.parse("multipart/form-data"), interference),
                RequestBody.create(MediaType.parse("multipart/form-data"), infractionId),
                RequestBody.create(MediaType.parse("multipart/form-data"), actionName),
                RequestBody.create(MediaType.parse("multipart/form-data"), magistrateId),
                RequestBody.create(MediaType.parse("multipart/form-data"), roomNumber),
                RequestBody.create(MediaType.parse("multipart/form-data"), dateFeed),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), actionType),
                RequestBody.create(MediaType.parse("multipart/form-data"), drainObstacleChannel),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderSalutationSubName));

        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse or onFailure on the main thread, so dialogs and snackbars can be shown
        // directly.
        mchallanSubmitCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.body() != null) {
                        // A 200 response with a body is not enough on its own; the JSON response
                        // flag decides success. A missing flag, message or challan_no throws into
                        // the catch below, which shows the generic message.
                        if (response.code() == 200) {
                            JsonObject result = response.body();
                            if (result.get("response").getAsBoolean()) {
                                // Deletion happens only after the server accepts the challan, so a
                                // refused or failed upload keeps both the photo and the draft
                                // rows.
                                if (imageFile != null && imageFile.exists()) {
                                    imageFile.delete();
                                }
                                ContentValues cv = new ContentValues();
                                cv.put("delete_status", 1);

                                // Removes the draft from all three tables by its key. The counts
                                // are only logged, so a zero count does not stop the success
                                // dialog.
                                long firstFormDelete = databaseHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
                                long secondFormDelete = databaseHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId);
                                long thirdFormDelete = databaseHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);

                                if (firstFormDelete > 0) {
                                    Log.e("Preview", "Data deleted in first");
                                }
                                if (secondFormDelete > 0) {
                                    Log.e("Preview", "Data deleted in second");
                                }
                                if (thirdFormDelete > 0) {
                                    Log.e("Preview", "Data deleted in third");
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(MChallanPreviewActivity.this, R.style.DialogSlideAnim);
                                builder.setTitle("Challan Created Successfully !");
                                builder.setCancelable(false);
                                // challan_no comes from the same response body and is shown
                                // enlarged. The dialog cannot be cancelled, so OK is the only way
                                // out, and it clears back to MChallanNewActivity.
                                builder.setMessage(Html.fromHtml("Please use this Challan No.: <big>" + response.body().get("challan_no").getAsString() + "</big> for further assistance."));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(MChallanPreviewActivity.this, MChallanNewActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    }
                                }).show();

                                // Dismissed after the success dialog is shown; the dialog stays on
                                // screen because it belongs to the activity, not to the progress
                                // dialog.
                                progressDialog.dismiss();
                            } else {
                                // On a server refusal the server's trimmed message is logged and
                                // shown, and the draft stays stored for another attempt.
                                progressDialog.dismiss();
                                Log.v(className, "Message===>" + result.get("message").getAsString().trim());
                                AppUtils.showSnackbar(coordinatorLayout, MChallanPreviewActivity.this, true, "Alert !", result.get("message").getAsString().trim());
                            }
                        } else {
                            // A non-200 code with a body and an empty body both end in the same
                            // generic snackbar.
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanPreviewActivity.this, true, "Alert !", "Something went wrong !");
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, MChallanPreviewActivity.this, true, "Alert !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreviewActivity.this, true, "Alert !", "Something went wrong !");
                }
            }

            // Network or conversion failure. The draft and image are kept, and
            // AppUtils.getErrorMessage turns the throwable into the snackbar text.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, MChallanPreviewActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

}
