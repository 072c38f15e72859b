/*
 * Shows a read-only preview of one challan for sections 225 and 369, with its data spread across
 * three local form tables and all rows keyed by the unique id passed in the intent. onCreate loads
 * those rows into fields through loadChallanData and then builds HTML paragraphs from them. From
 * the preview the officer can open an edit screen for each form through the options menu, leave
 * the challan as a draft, or submit it. Submitting reads the tables again, sends one positional
 * multipart request, and on success deletes the image file and all three rows, shows the returned
 * challan number and returns to MChallanNewActivity. The progress dialog is shown in onClick and
 * dismissed in every branch of the network callback.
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

import okhttp3.RequestBody;

import java.io.File;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that both submit buttons go to the single onClick method
 * below, which chooses its action by switching on the view id.
 */
public class MChallanPreview225_369 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used as the tag for the verbose log of the server message when the server rejects a challan.
     */
    private String logTag = this.getClass().getSimpleName();
    /**
     * Key for every query, delete and edit-screen extra in this class. It is replaced in onCreate
     * by the "unique_id" extra, which is null if that extra is absent.
     */
    private String uniqueId = "";
    /**
     * Read from the "from" extra and passed unchanged to each edit screen. Nothing else in this
     * class uses it.
     */
    private String fromScreen = "";
    /**
     * Set only inside uploadChallan, when the stored image path is not empty. The success callback
     * deletes the file when it is set and still exists, so a failed upload leaves the file in
     * place.
     */
    private File imageFile;
    CoordinatorLayout coordinatorLayout;
    TextView mChallanHeading;
    TextView underlineHeading;
    /**
     * These three layouts are shown by the edit menu item and hidden again by the back key and the
     * draft button. While shown, each one opens the edit screen for its form.
     */
    private LinearLayout paragraphOneLayout, paragraphTwoLayout, paragraphThreeLayout;
    TextView firstPhrase;
    TextView secondPhrase;
    TextView thirdPhrase;
    TextView fourthPhrase;
    TextView fifthPhrase;
    TextView sixthPhrase;
    TextView seventhPhrase;
    TextView eightPhrase;
    private ButtonView submitButton;
    private ButtonView submitDraftButton;

    /**
     * Suppresses the lint warning about building TextView text by concatenation, which every
     * setText call below does.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The layout must be inflated before any findViewById call, or each lookup returns null.
        setContentView(R.layout.activity_mchallan_preview);
        // Assumes the activity theme provides a support action bar. The home arrow enabled here is
        // handled in onOptionsItemSelected, which routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("m-Challan Preview");
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mChallanHeading = (TextView) findViewById(R.id.m_challan_heading);
        firstPhrase = (TextView) findViewById(R.id.first_phrase);
        secondPhrase = (TextView) findViewById(R.id.second_phrase);
        thirdPhrase = (TextView) findViewById(R.id.third_phrase);
        // Hidden from the start. No text is ever assigned to this view in this class, only a focus
        // setting.
        thirdPhrase.setVisibility(View.GONE);
        fourthPhrase = (TextView) findViewById(R.id.fourth_phrase);
        fifthPhrase = (TextView) findViewById(R.id.fifth_phrase);
        sixthPhrase = (TextView) findViewById(R.id.sixth_phrase);
        seventhPhrase = (TextView) findViewById(R.id.seventh_phrase);
        paragraphOneLayout = (LinearLayout) findViewById(R.id.lv_paragraph1);
        paragraphTwoLayout = (LinearLayout) findViewById(R.id.lv_paragarph2);
        paragraphThreeLayout = (LinearLayout) findViewById(R.id.lv_paragraph3);
        eightPhrase = (TextView) findViewById(R.id.eight_phrase);
        submitButton = (ButtonView) findViewById(R.id.submit_button);
        submitDraftButton = (ButtonView) findViewById(R.id.submit_draft_button);
        underlineHeading = (TextView) findViewById(R.id.m_challan_underline_heading);
        // Must be read before loadChallanData runs, because all three table queries are filtered
        // by this id.
        uniqueId = getIntent().getStringExtra("unique_id");
        // The helper and the API service are created before loadChallanData, which needs the
        // helper straight away. The service is used only later, when the challan is submitted.
        dbHelper = new AppDatabaseHelper(this);
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // One dialog instance is reused for each submit attempt. onClick shows it and the Retrofit
        // callbacks dismiss it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        // The id of the logged-in officer, taken from the stored profile. It becomes the first
        // text part of the upload request.
        userId = AppUtils.getUserProfile(this).getUserId();
        challanActTitle = getIntent().getStringExtra("challan_act_title");
        // The act id, title and origin screen are kept only so that they can be forwarded to the
        // edit screens from the options menu.
        if (getIntent() != null) {
            actId = getIntent().getIntExtra("act_id", -1927);
            actTitle = getIntent().getStringExtra("challan_act_title");
            fromScreen = getIntent().getStringExtra("from");
        }
        // Must run before the setText calls below, because they concatenate the fields it fills. A
        // field whose table has no row stays null, and Java string concatenation then renders it
        // as the text "null".
        loadChallanData();
        submitButton.setOnClickListener(this);
        submitDraftButton.setOnClickListener(this);
        // None of the preview views can take focus, so the text stays read-only and focus moves
        // only between the buttons.
        mChallanHeading.setFocusable(false);
        underlineHeading.setFocusable(false);
        firstPhrase.setFocusable(false);
        secondPhrase.setFocusable(false);
        thirdPhrase.setFocusable(false);
        fourthPhrase.setFocusable(false);
        fifthPhrase.setFocusable(false);
        sixthPhrase.setFocusable(false);
        seventhPhrase.setFocusable(false);
        eightPhrase.setFocusable(false);
        // Html.fromHtml treats newline characters as ordinary whitespace, so each "\n" in these
        // strings shows as a space rather than a line break. Only the <strong> tags change how the
        // text looks.
        underlineHeading.setText(Html.fromHtml("Report Under <strong>" + challanActTitle + "</strong>," + "NDMC Act, 1994"));
        // The date and time are joined with a single space before AppUtils.formatDateTime formats
        // them. Salutation and name are also joined by a space, so "Mr" and a name display as "Mr"
        // followed by that name in bold.
        firstPhrase.setText(Html.fromHtml("Whereas, it has been found during inspection of the\n under mentioned area by the undersigned on \n" +
                "<strong>" + AppUtils.formatDateTime(date + " " + time) + "</strong>" + " that " + "<strong>" + offenderSalutation + " " + offenderName +
                "</strong>" + "(" +
                "<strong>" + phoneNumber + "</strong>" + ") " + offenderRelation + " " + offenderSalutation + " " + offenderRelativeName +
                " in " + "the " + occupationBusinessName + " of " +
                "<strong>" + businessName + "</strong>" + " at " +
                "<strong>" + businessAddress + "</strong>" + " New Delhi"));
        // The separator ", " is added only when otherEncroachmentObject is not empty. With "Table"
        // and "" the text reads "Table"; with "Table" and "Chair" it reads "Table, Chair". Because
        // isEmpty is called on it, otherEncroachmentObject must be non-null here.
        secondPhrase.setText(Html.fromHtml("Act of " + "<strong>" + encroachmentDoneBy + "</strong>" + " upon " + "<strong>" +
                encroachingObject + (otherEncroachmentObject.isEmpty() ? "" : ", ") + otherEncroachmentObject + "</strong>" + " causing " +
                "\n " + "<strong>" + causeOfInfraction + " " + offenceAddress +
                "</strong>" + " by the said " + "<strong>" + offenderSalutation + " " + offenderName + "</strong>" +
                " is an offence under Section 225 read with Section 369 of the New Delhi Municipal Council Act 1994;"));
        // The court appearance paragraph takes the room number and the hearing date (dateFeed)
        // from form three. AppUtils.formatDate formats the date.
        fourthPhrase.setText(Html.fromHtml("And,therefore," + "the said <strong>" + offenderSalutation + " " + offenderName + "</strong> is hereby asked to appear in the" +
                "  Court of Metropolitan\n" +
                "Magistrate, Room No." + "<strong>" + roomNumber + "</strong> Ground Floor, Dwarka Court " + " Complex, sector 10, " +
                "Dwarka,\nNew Delhi -110075 at " + "<strong>" + AppUtils.formatDate(dateFeed) + "</strong> to " +
                "face the action for violation of Sections 225&369 of \nthe said Act."));
        // The officer's name and designation come from the stored profile, not from the challan
        // tables. AppUtils.getUserProfile is called once for each value used.
        sixthPhrase.setText(Html.fromHtml("Full Name: " + "<strong>" + AppUtils.getUserProfile(this).getFirstName() + " " + AppUtils.getUserProfile(this).getLastName() + "</strong>"));
        seventhPhrase.setText(Html.fromHtml("Designation: " + "<strong>" + AppUtils.getUserProfile(this).getDesignation() + "</strong>"));
        // magistrateDetails comes from form three through loadChallanData. It is the only value in
        // this closing paragraph that is not fixed text.
        eightPhrase.setText(Html.fromHtml("The above report is presented in the <strong>" + magistrateDetails + "</strong> Court, Metropolitan" +
                " Magistrate, New Delhi with  the request  that action may be taken," + " Metropolitan \n" +
                "Magistrate, New Delhi with the request that action  may be taken as per the law \n" +
                "against the above  mentioned accused for  committing offence under Section \n" +
                "225 read with Section 369 of the NDMC Act, 1994."));
    }

    /**
     * loadChallanData fills the plain fields for display. uploadChallan reads the same form-two
     * columns into the separate *Loaded fields and sends those, so the two sets can differ if the
     * tables change in between. magistrateId is read only during upload.
     */
    private String challanActId, departmentId, hawkerId, date, time, offenderName, offenderSalutation, phoneNumber, offenderRelation,
            offenderRelativeName, occupationBusiness, occupationBusinessName, businessName, businessAddress, causeOfInfraction, offenceAddress,
            magistrateId, roomNumber, dateFeed, encroachingObjectLoaded, otherEncroachmentObject, encroachmentDoneByLoaded, latitude, longitude,
            geoAddress, encroachmentType, encroachmentDoneBy, encroachingObject, causeOfInfractionLoaded, offenceAddressLoaded, offenderSalutationSubName;
    /**
     * Filled from form two in loadChallanData. Of these, only magistrateDetails, which comes from
     * form three, appears in the preview text.
     */
    private String premisesNumber, obstaclePosition, passageType, infraction, address, obstructionReason, interference, impending, magistrateDetails, actionName;
    /**
     * Path read from the "image_path" column of form one. Whether it is empty, and whether the
     * file exists, decide what the image part of the upload request contains.
     */
    private String imagePath;
    private int userId, actId;
    private String challanActTitle, actTitle;
    private AppDatabaseHelper dbHelper;
    private OfficerApiService apiService;
    private ProgressDialog progressDialog;

    /**
     * Loads the saved challan form data from the local database
     */
    private void loadChallanData() {
        Cursor cursor1 = dbHelper.getChallanFormOne(uniqueId);
        Cursor cursor2 = dbHelper.getChallanFormTwo(uniqueId);
        Cursor cursor3 = dbHelper.getChallanFormThree(uniqueId);
        // An empty cursor skips this block and leaves the fields unchanged. Each loop pass
        // overwrites them, so if two rows share the id, the values of the second row are kept.
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                imagePath = cursor1.getString(cursor1.getColumnIndex("image_path"));
                challanActId = cursor1.getString(cursor1.getColumnIndex("challan_act_id"));
                departmentId = cursor1.getString(cursor1.getColumnIndex("department_id"));
                hawkerId = cursor1.getString(cursor1.getColumnIndex("hawker_id"));
                date = cursor1.getString(cursor1.getColumnIndex("date"));
                time = cursor1.getString(cursor1.getColumnIndex("time"));
                offenderSalutation = cursor1.getString(cursor1.getColumnIndex("offender_salutation"));
                offenderName = cursor1.getString(cursor1.getColumnIndex("offender_name"));
                phoneNumber = cursor1.getString(cursor1.getColumnIndex("phone_number"));
                offenderRelation = cursor1.getString(cursor1.getColumnIndex("offender_relation"));
                offenderRelativeName = cursor1.getString(cursor1.getColumnIndex("offender_relative_name"));
                // Here occupationBusiness comes from the "occupation_business" column and the name
                // goes into its own field. uploadChallan fills occupationBusiness from the name
                // column instead.
                occupationBusiness = cursor1.getString(cursor1.getColumnIndex("occupation_business"));
                occupationBusinessName = cursor1.getString(cursor1.getColumnIndex("occupation_business_name"));
                offenderSalutationSubName = cursor1.getString(cursor1.getColumnIndex("offender_salutation_sub_name"));
                businessName = cursor1.getString(cursor1.getColumnIndex("business_name"));
                businessAddress = cursor1.getString(cursor1.getColumnIndex("business_address"));
                latitude = cursor1.getString(cursor1.getColumnIndex("latitude"));
                longitude = cursor1.getString(cursor1.getColumnIndex("longitude"));
                geoAddress = cursor1.getString(cursor1.getColumnIndex("geo_address"));
            } while (cursor1.moveToNext());
        }
        // Same rule for form two: an empty table leaves these fields null, and that includes
        // otherEncroachmentObject, which onCreate calls isEmpty on.
        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            do {
                otherEncroachmentObject = cursor2.getString(cursor2.getColumnIndex("other_encroachment_object"));
                premisesNumber = cursor2.getString(cursor2.getColumnIndex("premises_number"));
                obstaclePosition = cursor2.getString(cursor2.getColumnIndex("obstacle_position"));
                encroachingObject = cursor2.getString(cursor2.getColumnIndex("encroaching_object"));
                encroachmentType = cursor2.getString(cursor2.getColumnIndex("encroachment_type"));
                encroachmentDoneBy = cursor2.getString(cursor2.getColumnIndex("encroachment_done_by"));
                causeOfInfraction = cursor2.getString(cursor2.getColumnIndex("cause_of_infraction_225_369"));
                offenceAddress = cursor2.getString(cursor2.getColumnIndex("address_225_369"));
                passageType = cursor2.getString(cursor2.getColumnIndex("passage_type"));
                infraction = cursor2.getString(cursor2.getColumnIndex("infraction"));
                actionName = cursor2.getString(cursor2.getColumnIndex("action_name"));
                address = cursor2.getString(cursor2.getColumnIndex("address"));
                obstructionReason = cursor2.getString(cursor2.getColumnIndex("obstruction_reason"));
                interference = cursor2.getString(cursor2.getColumnIndex("interference"));
                impending = cursor2.getString(cursor2.getColumnIndex("impending"));
            } while (cursor2.moveToNext());
        }
        if (cursor3.getCount() > 0) {
            cursor3.moveToFirst();
            do {
                roomNumber = cursor3.getString(cursor3.getColumnIndex("room_number"));
                dateFeed = cursor3.getString(cursor3.getColumnIndex("date_feed"));
                magistrateDetails = cursor3.getString(cursor3.getColumnIndex("magistrate_details"));
            } while (cursor3.moveToNext());
        }
        // The cursors are closed only after all three have been read, because the fields are
        // copied out as strings inside the loops.
        cursor1.close();
        cursor2.close();
        cursor3.close();
    }

    /**
     * Function to upload challan data and image
     */
    private void uploadChallan() {
        // Queries the tables again instead of reusing the fields from onCreate. Edits made on an
        // edit screen opened from this preview are saved to the tables, and onCreate does not run
        // again when the preview returns, so this re-query is what sends the current data.
        Cursor cursor1 = dbHelper.getChallanFormOne(uniqueId);
        Cursor cursor2 = dbHelper.getChallanFormTwo(uniqueId);
        Cursor cursor3 = dbHelper.getChallanFormThree(uniqueId);

        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                imagePath = cursor1.getString(cursor1.getColumnIndex("image_path"));
                challanActId = cursor1.getString(cursor1.getColumnIndex("challan_act_id"));
                departmentId = cursor1.getString(cursor1.getColumnIndex("department_id"));
                date = cursor1.getString(cursor1.getColumnIndex("date"));
                time = cursor1.getString(cursor1.getColumnIndex("time"));
                offenderSalutation = cursor1.getString(cursor1.getColumnIndex("offender_salutation"));
                offenderName = cursor1.getString(cursor1.getColumnIndex("offender_name"));
                phoneNumber = cursor1.getString(cursor1.getColumnIndex("phone_number"));
                offenderRelation = cursor1.getString(cursor1.getColumnIndex("offender_relation"));
                offenderRelativeName = cursor1.getString(cursor1.getColumnIndex("offender_relative_name"));
                // Unlike loadChallanData, this fills occupationBusiness from the
                // occupation_business_name column, so the occupation slot of the request carries
                // the business name.
                occupationBusiness = cursor1.getString(cursor1.getColumnIndex("occupation_business_name"));
                businessName = cursor1.getString(cursor1.getColumnIndex("business_name"));
                businessAddress = cursor1.getString(cursor1.getColumnIndex("business_address"));
                offenderSalutationSubName = cursor1.getString(cursor1.getColumnIndex("offender_salutation_sub_name"));

                latitude = cursor1.getString(cursor1.getColumnIndex("latitude"));
                // A missing latitude or longitude becomes "0.00" and a missing geo address becomes
                // "N/A", so these parts are never built from null. The "0.0" fallback in the
                // request applies only if form one has no row and the field is still null from
                // loadChallanData.
                if (latitude == null || latitude.isEmpty()) {
                    latitude = "0.00";
                }
                longitude = cursor1.getString(cursor1.getColumnIndex("longitude"));
                if (longitude == null || longitude.isEmpty()) {
                    longitude = "0.00";
                }
                geoAddress = cursor1.getString(cursor1.getColumnIndex("geo_address"));
                if (geoAddress == null || geoAddress.isEmpty()) {
                    geoAddress = "N/A";
                }
            } while (cursor1.moveToNext());
        }

        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            do {
                otherEncroachmentObject = cursor2.getString(cursor2.getColumnIndex("other_encroachment_object"));
                // The *Loaded fields keep the upload values apart from the display fields that
                // loadChallanData set from the same columns.
                encroachingObjectLoaded = cursor2.getString(cursor2.getColumnIndex("encroaching_object"));
                encroachmentDoneByLoaded = cursor2.getString(cursor2.getColumnIndex("encroachment_done_by"));
                causeOfInfractionLoaded = cursor2.getString(cursor2.getColumnIndex("cause_of_infraction_225_369"));
                offenceAddressLoaded = cursor2.getString(cursor2.getColumnIndex("address_225_369"));
            } while (cursor2.moveToNext());
        }

        if (cursor3.getCount() > 0) {
            cursor3.moveToFirst();
            do {
                roomNumber = cursor3.getString(cursor3.getColumnIndex("room_number"));
                dateFeed = cursor3.getString(cursor3.getColumnIndex("date_feed"));
                // magistrateId is read only here. The preview shows magistrateDetails instead, and
                // this id is what the request sends.
                magistrateId = cursor3.getString(cursor3.getColumnIndex("magistrate_id"));
            } while (cursor3.moveToNext());
        }
        cursor1.close();
        cursor2.close();
        cursor3.close();

        // Three cases are possible. A stored path to an existing file produces a file part named
        // after the file. A path to a missing file, or an empty path, produces a text part holding
        // an empty value. Either way the request always contains an "image_source" part.
        MultipartBody.Part imageToUpload = null;
        if (imagePath != null && !imagePath.isEmpty()) {
            imageFile = new File(imagePath);
            if (imageFile.exists()) {
                imageToUpload = MultipartBody.Part.createFormData("image_source", imageFile.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), imageFile));
            } else {
                imageToUpload = MultipartBody.Part.createFormData("image_source", "");
            }
        } else {
            imageToUpload = MultipartBody.Part.createFormData("image_source", "");
        }


        // The service call is positional, so each argument must stay in the slot the
        // OfficerApiService declaration expects. The empty-string parts fill slots this section's
        // forms do not collect, and removing one shifts every later value. Only the *Loaded fields
        // from form two are sent here, not the display fields set in loadChallanData.
        Call<JsonObject> uploadChallan = apiService.createHawkerChallan(imageToUpload, "application/json", "Bearer  " + AppUtils.getAuthToken(this),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), uniqueId),
                RequestBody.create(MediaType.parse("multipart/form-data"), challanActId),
                RequestBody.create(MediaType.parse("multipart/form-data"), (latitude != null && !latitude.isEmpty()) ? latitude : "0.0"),
                RequestBody.create(MediaType.parse("multipart/form-data"), (longitude != null && !longitude.isEmpty()) ? longitude : "0.0"),
                RequestBody.create(MediaType.parse("multipart/form-data"), geoAddress),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenceAddressLoaded),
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

                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),

                RequestBody.create(MediaType.parse("multipart/form-data"), causeOfInfractionLoaded),
                RequestBody.create(MediaType.parse("multipart/form-data"), magistrateId),
                RequestBody.create(MediaType.parse("multipart/form-data"), roomNumber),
                RequestBody.create(MediaType.parse("multipart/form-data"), dateFeed),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), encroachingObjectLoaded),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), encroachmentDoneByLoaded),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),

                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),

                RequestBody.create(MediaType.parse("multipart/form-data"), otherEncroachmentObject),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderSalutationSubName));

        // The request runs asynchronously. On Android, Retrofit delivers these callbacks on the
        // main thread, so they can dismiss the dialog and show views directly.
        uploadChallan.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any exception while reading the body lands in the catch below, which dismisses
                // the dialog and shows the generic message. One example is a missing "response" or
                // "challan_no" key, where JsonObject.get returns null and the following call
                // throws.
                try {
                    if (response.body() != null) {
                        // Only status 200 counts as success here. Any other code that still has a
                        // body, such as 201, falls to the generic "Something went wrong" branch.
                        if (response.code() == 200) {
                            JsonObject jsonObject = response.body();
                            // Success is decided by the "response" boolean in the body, not by the
                            // HTTP status alone. When it is false, the server's "message" text is
                            // shown instead.
                            if (jsonObject.get("response").getAsBoolean()) {
                                // The local image is removed only after the server confirms, so a
                                // rejected or failed submission keeps the file for the next
                                // attempt.
                                if (MChallanPreview225_369.this.imageFile != null && MChallanPreview225_369.this.imageFile.exists()) {
                                    MChallanPreview225_369.this.imageFile.delete();
                                }
                                // Deletes the rows of all three forms for this id, so the local
                                // copy cannot be loaded or submitted again. The returned row
                                // counts are used only for logging.
                                long status1 = MChallanPreview225_369.this.dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
                                long status2 = MChallanPreview225_369.this.dbHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId);
                                long status3 = MChallanPreview225_369.this.dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
                                if (status1 > 0) {
                                    Log.e("Preview", "Data deleted in first");
                                }
                                if (status2 > 0) {
                                    Log.e("Preview", "Data deleted in second");
                                }
                                if (status3 > 0) {
                                    Log.e("Preview", "Data deleted in third");
                                }
                                progressDialog.dismiss();
                                // Not cancelable, so the officer must press OK to leave. The
                                // challan number shown is read from the "challan_no" field of the
                                // response body.
                                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(MChallanPreview225_369.this, R.style.DialogSlideAnim);
                                alertDialogBuilder.setTitle("Challan Created Successfully !");
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setMessage(Html.fromHtml("Please use this Challan No.: <big>" + response.body().get("challan_no").getAsString() + "</big> for further assistance."));
                                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intentForMainActivity = new Intent(MChallanPreview225_369.this, MChallanNewActivity.class);
                                        // With CLEAR_TOP, if MChallanNewActivity is already in the
                                        // back stack, the activities above it are removed rather
                                        // than a second copy being stacked on top.
                                        intentForMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        MChallanPreview225_369.this.startActivity(intentForMainActivity);
                                        finish();
                                        MChallanPreview225_369.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    }
                                }).show();
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                // The server message is trimmed once for the log and once for the
                                // snackbar, and both show the same text.
                                Log.v(logTag, "Message===>" + jsonObject.get("message").getAsString().trim());
                                AppUtils.showSnackbar(coordinatorLayout, MChallanPreview225_369.this, true, "Alert !", jsonObject.get("message").getAsString().trim());
                            }
                        } else if (response.code() == 500) {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanPreview225_369.this, true, "Alert !", "Internal Server Error !");
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanPreview225_369.this, true, "Alert !", "Something went wrong !");
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, MChallanPreview225_369.this, true, "Alert !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview225_369.this, true, "Alert !", "Something went wrong !");
                }
            }

            // Reached on network or conversion errors, when no HTTP response was read.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                // The snackbar title depends on an exact string match. Only when
                // AppUtils.getErrorMessage returns exactly "Please check your internet !" does the
                // softer "Info !" title appear.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview225_369.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview225_369.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Does not call super, so the back key never closes the preview directly. It hides the edit
     * layouts and shows a dialog, and only that dialog's OK button leaves. Nothing is deleted, so
     * the three form rows stay in the database.
     */
    @Override
    public void onBackPressed() {
        paragraphOneLayout.setVisibility(View.GONE);
        paragraphTwoLayout.setVisibility(View.GONE);
        paragraphThreeLayout.setVisibility(View.GONE);

        final AlertDialog.Builder alertAgainstAction = new AlertDialog.Builder(MChallanPreview225_369.this, R.style.DialogSlideAnim);
        alertAgainstAction.setTitle("Alert !");
        alertAgainstAction.setMessage("Your Data is Saved as Draft!");
        // Starts MChallanNewActivity without CLEAR_TOP or a custom transition, unlike the draft
        // button. Dismissing the dialog any other way leaves the officer on the preview.
        alertAgainstAction.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(MChallanPreview225_369.this, MChallanNewActivity.class));
                MChallanPreview225_369.this.finish();
            }
        });
        alertAgainstAction.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                // The dialog is shown as non-cancelable before the request is sent, so the officer
                // cannot submit twice while one request is pending. Every callback branch
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
                progressDialog.show();
                uploadChallan();
                break;

            // Does the same as the back key, except that it adds CLEAR_TOP and the slide
            // transition. No data is changed, because the forms have already stored the rows.
            case R.id.submit_draft_button:
                paragraphOneLayout.setVisibility(View.GONE);
                paragraphTwoLayout.setVisibility(View.GONE);
                paragraphThreeLayout.setVisibility(View.GONE);

                final AlertDialog.Builder alertDraftButton = new AlertDialog.Builder(MChallanPreview225_369.this, R.style.DialogSlideAnim);
                alertDraftButton.setTitle("Alert !");
                alertDraftButton.setMessage("Your Data is Saved as Draft!");
                alertDraftButton.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intenttoLoad = new Intent(MChallanPreview225_369.this, MChallanNewActivity.class);
                        intenttoLoad.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intenttoLoad);
                        MChallanPreview225_369.this.finish();
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                });
                alertDraftButton.show();
                break;
        }
    }

    /**
     * Reuses the edit-profile menu resource. Its item is made visible and acts as the "edit
     * challan" action handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        menu.findItem(R.id.edit_profile).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow calls onBackPressed, so it shows the same draft dialog as the back
            // key.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Shows the three paragraph layouts and gives each one a listener. These listeners are
            // attached only here, so the paragraphs open the edit screens only after this item has
            // been chosen.
            case R.id.edit_profile:
                paragraphOneLayout.setVisibility(View.VISIBLE);
                paragraphTwoLayout.setVisibility(View.VISIBLE);
                paragraphThreeLayout.setVisibility(View.VISIBLE);
                paragraphOneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each edit screen receives the same four extras as the preview, so it can
                        // load the rows for this id and forward the act data. The preview is not
                        // finished, and the officer returns to it after editing.
                        Intent intent = new Intent(MChallanPreview225_369.this, EditMChallanFormOne_Section225_369.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_act_title", actTitle);
                        intent.putExtra("act_id", actId);
                        intent.putExtra("from", fromScreen);
                        startActivity(intent);
                    }
                });

                paragraphTwoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MChallanPreview225_369.this, EditMChallanFormTwo_Section225_369.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_act_title", actTitle);
                        intent.putExtra("act_id", actId);
                        intent.putExtra("from", fromScreen);
                        startActivity(intent);
                    }
                });

                paragraphThreeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MChallanPreview225_369.this, EditMChallanFormThree_Section225_369.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_act_title", actTitle);
                        intent.putExtra("act_id", actId);
                        intent.putExtra("from", fromScreen);
                        startActivity(intent);
                    }
                });
                // After break, the method returns the result of super rather than true, even for
                // this handled item.
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
