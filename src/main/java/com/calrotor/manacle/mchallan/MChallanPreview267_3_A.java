/*
 * Shows a read-only preview of one challan stored locally under the unique_id extra, and lets the
 * officer submit it, keep it as a draft or open the edit screens. onCreate binds the views and
 * reads the logged-in user. loadChallanData then copies the three form tables into fields, and
 * those fields fill the HTML-formatted paragraphs. The submit button shows a progress dialog and
 * calls submitChallan, which rereads the same tables, builds a multipart Retrofit request and
 * handles the reply asynchronously. Every outcome of that reply dismisses the progress dialog.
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
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import okhttp3.MediaType;

import java.io.File;
import android.support.v7.app.AppCompatActivity;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the submit and draft buttons, and onClick dispatches
 * on view id.
 */
public class MChallanPreview267_3_A extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as the tag for verbose logging of server messages. getClass().getSimpleName() yields
     * the runtime class name, so a subclass would log under its own name.
     */
    private String logTag = getClass().getSimpleName();

    /**
     * Read-only paragraph views. onCreate makes each one non-focusable and fills most of them with
     * HTML text built from the loaded fields. thirdPhrase and fifthPhrase receive no text in this
     * class.
     */
    TextView challanHeading;
    TextView firstPhrase;
    TextView secondPhrase;
    TextView thirdPhrase;
    TextView fourthPhrase;
    TextView fifthPhrase;
    TextView sixthPhrase;
    TextView seventhPhrase;
    TextView eighthPhrase;
    TextView underlineHeading;

    /**
     * Root view handed to AppUtils.showSnackbar for every alert raised by the submit callbacks.
     */
    CoordinatorLayout coordinatorLayout;

    //Logged in User
    private int userId;
    /**
     * Derived from userId in onCreate through AppUtils.getUserKey.
     */
    private String userKey;

    /**
     * Offender details from the form-one table. loadChallanData and submitChallan both overwrite
     * them, and when several rows share the unique id, the last row read wins.
     */
    private String offenderName;
    private String phoneNumber;
    private String offenderRelation;
    private String offenderRelativeName;
    private String occupationBusinessName;
    private String salutationId;
    /**
     * Two holders for the same offender_salutation_sub_name column. loadChallanData stores it in
     * salutationSubNameCopy, and submitChallan stores it in salutationSubName, which becomes the
     * last text part of the request.
     */
    private String salutationSubName, salutationSubNameCopy;
    private String residence;
    /**
     * Form-three values. A non-empty roomNumber shows the court paragraph, allows editing form
     * three and selects the request layout that carries the court fields.
     */
    private String roomNumber, dateFeed;
    /**
     * Set from the int extra act_id, with -1927 as the default when the extra is absent.
     */
    private int actId;
    private String salutation;
    private String date;
    private String time;
    /**
     * Location strings from form one. submitChallan replaces a null or empty latitude or longitude
     * with "0.00" and an empty geo address with "N/A" before sending; loadChallanData keeps them
     * as stored.
     */
    private String geoAddress;
    private String latitude;
    private String longitude;
    /**
     * Path of the captured image, which submitChallan turns into imageFile and the image part of
     * the request.
     */
    private String imagePath;

    private String departmentId;
    private String hawkerId;
    /**
     * Read only in submitChallan. When roomNumber is empty, it goes into the request slot that
     * otherwise carries offenderRelation.
     */
    private String relationId;
    private String actionName;
    private String challanFine;
    /**
     * magistrateDetails (read by loadChallanData) fills the court paragraph, and magistrateId
     * (read by submitChallan) is what the server receives.
     */
    private String magistrateDetails;
    private String magistrateId;

    /**
     * Key shared by all three form tables. onCreate replaces this empty default with the unique_id
     * extra, and the key is then used for every read, for the deletes after a successful submit
     * and for each edit screen.
     */
    private String uniqueId = "";

    /**
     * Both buttons are bound in onCreate and routed through onClick by view id.
     */
    private ButtonView submitDraftButton;
    private ButtonView submitButton;

    /**
     * Created in onCreate before loadChallanData, which needs it for its cursor queries.
     */
    private AppDatabaseHelper dbHelper;

    /**
     * Value of the from extra, forwarded unchanged to each edit screen.
     */
    private String fromScreen;

    /**
     * submitChallan sets this whenever imagePath is non-empty, even if no file exists at that
     * path. The success callback deletes the file only when it exists.
     */
    private File imageFile;
    /**
     * challanActTitle comes from the intent and appears in the headings. challanActId comes from
     * form one and goes to the server and to the edit screens.
     */
    private String challanActTitle, challanActId;

    /**
     * Tap targets for editing forms one, two and three. The edit menu item shows them, and either
     * draft alert hides them again.
     */
    private LinearLayout paragraph1Layout;
    private LinearLayout paragraph2Layout;
    private LinearLayout paragraph3Layout;

    /**
     * Label and icon inside the form-three target. They are hidden in onCreate and shown only when
     * roomNumber is non-empty.
     */
    private TextView text3View;
    private ImageView image3View;

    /**
     * Retrofit service built in onCreate. responseCall keeps the call most recently enqueued by
     * submitChallan.
     */
    private OfficerApiService apiService;
    private Call<JsonObject> responseCall;
    /**
     * The submit branch of onClick shows this before calling submitChallan, and every branch of
     * the callback dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Fills the display fields from the three form tables, keyed by uniqueId. Each block runs only
     * when its cursor has rows, so a table with no row leaves its fields unchanged, which is null
     * on the first call.
     */
    private void loadChallanData(){
        // All three queries run before any of them is read, so all three cursors stay open until
        // the closes at the end of the method.
        Cursor challanFormOneCursor = dbHelper.getChallanFormOne(uniqueId);
        Cursor challanFormTwoCursor = dbHelper.getChallanFormTwo(uniqueId);
        Cursor challanFormThreeCursor = dbHelper.getChallanFormThree(uniqueId);

        if (challanFormOneCursor.getCount() > 0){
            // moveToFirst puts the cursor on row 0, and the do-while reads that row before calling
            // moveToNext. A cursor with one row is therefore read exactly once.
            challanFormOneCursor.moveToFirst();
            do {
                imagePath = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("image_path"));
                challanActId = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("challan_act_id"));
                departmentId = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("department_id"));
                hawkerId = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("hawker_id"));
                date = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("date"));
                time = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("time"));
                salutation = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_salutation"));
                offenderName = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_name"));
                phoneNumber = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("phone_number"));
                offenderRelation = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_relation"));
                offenderRelativeName = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_relative_name"));
                occupationBusinessName = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("occupation_business_name"));
                // Stored in the Copy field, so the salutationSubName that submitChallan sends is
                // not touched here.
                salutationSubNameCopy = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_salutation_sub_name"));
                residence = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("residence_of_offender"));
                latitude = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("latitude"));
                longitude = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("longitude"));
                geoAddress = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("geo_address"));
            } while (challanFormOneCursor.moveToNext());
        }

        //Load Data From Form Two Table
        if (challanFormTwoCursor.getCount() > 0) {
            // Form two supplies the offence wording used in the first and fourth paragraphs, and
            // the fine that goes to the server.
            challanFormTwoCursor.moveToFirst();
            do {
                actionName = challanFormTwoCursor.getString(challanFormTwoCursor.getColumnIndex("action_name"));
                challanFine = challanFormTwoCursor.getString(challanFormTwoCursor.getColumnIndex("challan_fine"));
            } while (challanFormTwoCursor.moveToNext());
        }

        //Load Data From Form Three Table
        if (challanFormThreeCursor.getCount() > 0) {
            // Form three is optional. With no row, roomNumber stays null, and the court paragraph
            // and the form-three edit target stay hidden.
            challanFormThreeCursor.moveToFirst();
            do {
                roomNumber = challanFormThreeCursor.getString(challanFormThreeCursor.getColumnIndex("room_number"));
                dateFeed = challanFormThreeCursor.getString(challanFormThreeCursor.getColumnIndex("date_feed"));
                magistrateDetails = challanFormThreeCursor.getString(challanFormThreeCursor.getColumnIndex("magistrate_details"));
            } while (challanFormThreeCursor.moveToNext());
        }
        challanFormOneCursor.close();
        challanFormTwoCursor.close();
        challanFormThreeCursor.close();
    }

    /**
     * Rereads the three tables, so values changed by an edit screen after onCreate reach the
     * request. It also fills salutationId, relationId, salutationSubName and magistrateId, which
     * loadChallanData does not read. It then builds the image part, picks one of two request
     * layouts by roomNumber and enqueues the call; the outcome arrives in the callback.
     */
    private void submitChallan() {
        Cursor challanFormOneCursor = dbHelper.getChallanFormOne(uniqueId);
        Cursor challanFormTwoCursor = dbHelper.getChallanFormTwo(uniqueId);
        Cursor challanFormThreeCursor = dbHelper.getChallanFormThree(uniqueId);

        if (challanFormOneCursor.getCount() > 0){
            challanFormOneCursor.moveToFirst();
            do {
                imagePath = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("image_path"));
                challanActId = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("challan_act_id"));
                departmentId = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("department_id"));
                date = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("date"));
                time = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("time"));
                salutation = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_salutation"));
                salutationId = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("salutation_id"));
                relationId = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("relation_id"));
                offenderName = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_name"));
                phoneNumber = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("phone_number"));
                offenderRelation = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_relation"));
                offenderRelativeName = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_relative_name"));
                residence = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("residence_of_offender"));
                salutationSubName = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("offender_salutation_sub_name"));
                latitude = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("latitude"));
                // For example, a stored latitude of "" becomes "0.00", so its request part is
                // always built from a non-null string.
                if (latitude==null || latitude.isEmpty()){
                    latitude = "0.00";
                }
                longitude = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("longitude"));
                if (longitude==null || longitude.isEmpty()){
                    longitude = "0.00";
                }
                geoAddress = challanFormOneCursor.getString(challanFormOneCursor.getColumnIndex("geo_address"));
                if (geoAddress==null || geoAddress.isEmpty()){
                    geoAddress = "N/A";
                }
            }
            while (challanFormOneCursor.moveToNext());
        }

        //Load Data From Form Two Table
        if (challanFormTwoCursor.getCount() > 0) {
            challanFormTwoCursor.moveToFirst();
            do {
                actionName = challanFormTwoCursor.getString(challanFormTwoCursor.getColumnIndex("action_name"));
                challanFine = challanFormTwoCursor.getString(challanFormTwoCursor.getColumnIndex("challan_fine"));
            }
            while (challanFormTwoCursor.moveToNext());
        }

        //Load Data From Form Three Table
        if (challanFormThreeCursor.getCount() > 0) {
            challanFormThreeCursor.moveToFirst();
            do {
                roomNumber = challanFormThreeCursor.getString(challanFormThreeCursor.getColumnIndex("room_number"));
                dateFeed = challanFormThreeCursor.getString(challanFormThreeCursor.getColumnIndex("date_feed"));
                magistrateId = challanFormThreeCursor.getString(challanFormThreeCursor.getColumnIndex("magistrate_id"));
            }
            while (challanFormThreeCursor.moveToNext());
        }
        challanFormOneCursor.close();
        challanFormTwoCursor.close();
        challanFormThreeCursor.close();

        // The request always carries an image_source part; only its content varies.
        MultipartBody.Part body;
        // A null or empty path and a path to a missing file both send image_source as an empty
        // text field. An existing file is sent as a file part under its own name; for example, a
        // path ending in img_01.jpg is sent as img_01.jpg.
        if (imagePath != null && !imagePath.isEmpty()) {
            imageFile = new File(imagePath);
            if (imageFile.exists()) {
                // OkHttp reads the file from disk when it writes the request, so the file has to
                // exist until the call completes. The success callback deletes it only after the
                // response arrives.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                body = MultipartBody.Part.createFormData("image_source", imageFile.getName(), requestFile);
            }
            else{
                body = MultipartBody.Part.createFormData("image_source", "");
            }
        }
        else{
            body = MultipartBody.Part.createFormData("image_source", "");
        }

        // For example, roomNumber "5" selects this first layout, which sends offenderRelation,
        // magistrateId, roomNumber and dateFeed. A null or empty roomNumber selects the second
        // layout, which sends relationId in the relation slot and empty strings for the
        // magistrate, room and date-feed slots.
        if (roomNumber != null && !roomNumber.isEmpty()) {
            // The arguments match createHawkerChallan by position, so moving, adding or removing
            // one shifts every later field.
            responseCall = apiService.createHawkerChallan(body,
                    "application/json",
                    "Bearer  " + AppUtils.getAuthToken(this),
                    RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userId)),
                    RequestBody.create(MediaType.parse("multipart/form-data"), uniqueId),
                    RequestBody.create(MediaType.parse("multipart/form-data"), challanActId),
                    RequestBody.create(MediaType.parse("multipart/form-data"), latitude),
                    RequestBody.create(MediaType.parse("multipart/form-data"), longitude),
                    RequestBody.create(MediaType.parse("multipart/form-data"), geoAddress),
                    RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                    RequestBody.create(MediaType.parse("multipart/form-data"), date + " " + time),
                    RequestBody.create(MediaType.parse("multipart/form-data"), departmentId),
                    RequestBody.create(MediaType.parse("multipart/form-data"), salutation),
                    RequestBody.create(MediaType.parse("multipart/form-data"), offenderName),
                    RequestBody.create(MediaType.parse("multipart/form-data"), phoneNumber),
                    RequestBody.create(MediaType.parse("multipart/form-data"), offenderRelation),
                    RequestBody.create(MediaType.parse("multipart/form-data"), offenderRelativeName),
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
                    RequestBody.create(MediaType.parse("multipart/form-data"), actionName),
                    RequestBody.create(MediaType.parse("multipart/form-data"), magistrateId),
                    RequestBody.create(MediaType.parse("multipart/form-data"), roomNumber),
                    RequestBody.create(MediaType.parse("multipart/form-data"), dateFeed),
                    RequestBody.create(MediaType.parse("multipart/form-data"), challanFine),
                    RequestBody.create(MediaType.parse("multipart/form-data"), residence),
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
                    RequestBody.create(MediaType.parse("multipart/form-data"), salutationSubName));
        } else {
            // Same positions as the first call; only the relation slot and the three court slots
            // differ. Both calls target the same method, so a part added to one must be added at
            // the same position in the other.
            responseCall = apiService.createHawkerChallan(body,
                    "application/json",
                    "Bearer  " + AppUtils.getAuthToken(this),
                    RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userId)),
                    RequestBody.create(MediaType.parse("multipart/form-data"), uniqueId),
                    RequestBody.create(MediaType.parse("multipart/form-data"), challanActId),
                    RequestBody.create(MediaType.parse("multipart/form-data"), latitude),
                    RequestBody.create(MediaType.parse("multipart/form-data"), longitude),
                    RequestBody.create(MediaType.parse("multipart/form-data"), geoAddress),
                    RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                    RequestBody.create(MediaType.parse("multipart/form-data"), date + " " + time),
                    RequestBody.create(MediaType.parse("multipart/form-data"), departmentId),
                    RequestBody.create(MediaType.parse("multipart/form-data"), salutation),
                    RequestBody.create(MediaType.parse("multipart/form-data"), offenderName),
                    RequestBody.create(MediaType.parse("multipart/form-data"), phoneNumber),
                    RequestBody.create(MediaType.parse("multipart/form-data"), relationId),
                    RequestBody.create(MediaType.parse("multipart/form-data"), offenderRelativeName),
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
                    RequestBody.create(MediaType.parse("multipart/form-data"), actionName),
                    RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                    RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                    RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                    RequestBody.create(MediaType.parse("multipart/form-data"), challanFine),
                    RequestBody.create(MediaType.parse("multipart/form-data"), residence),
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
                    RequestBody.create(MediaType.parse("multipart/form-data"), salutationSubName));
        }

        // The challan counts as created only when response.body() is non-null, response.code() equals
        // 200 and the "response" flag in the body is true. Every other path shows an alert and
        // leaves the local rows and image in place, so the draft can be submitted again.
        responseCall.enqueue(new Callback<JsonObject>() {
            // Retrofit on Android delivers this on the main thread, so the dialogs and snackbars
            // below can be shown directly.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Each branch dismisses the progress dialog itself. A body with no response
                    // member, or one that is not boolean, throws inside the try and ends in the
                    // generic alert in the catch.
                    if (response.body() != null) {
                        if (response.code() == 200) {
                            JsonObject rootObject = response.body();
                            // On success the order is: image file, then table rows, then the
                            // dialog with challan_no. The rows are gone before challan_no is read
                            // from the body.
                            if (rootObject.get("response").getAsBoolean()) {
                                //Delete captured image file
                                if (imageFile!=null && imageFile.exists()){
                                    imageFile.delete();
                                }

                                //Delete this challan's rows from the form tables
                                long resultFormOnetable = dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
                                // Each delete count is checked only to log which tables lost rows.
                                // A count of zero, for example for a challan with no form-three
                                // row, logs nothing.
                                long resultFormTwotable = dbHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId);
                                long resultFormThreetable = dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);

                                if (resultFormOnetable > 0){
                                    Log.e("Preview", "Data deleted in first");
                                }
                                if (resultFormTwotable > 0){
                                    Log.e("Preview", "Data deleted in second");
                                }
                                if (resultFormThreetable > 0){
                                    Log.e("Preview", "Data deleted in third");
                                }
                                progressDialog.dismiss();
                                android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(MChallanPreview267_3_A.this, R.style.DialogSlideAnim);
                                alertBuilder.setTitle("Challan Created Successfully !");
                                alertBuilder.setCancelable(false);
                                // Html.fromHtml renders the challan number in larger text. The
                                // dialog is not cancelable, so OK is the only way to leave it.
                                alertBuilder.setMessage(Html.fromHtml("Please use this Challan No.: <big>" + response.body().get("challan_no").getAsString() + "</big> for further assistance."));
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(MChallanPreview267_3_A.this, MChallanNewActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                        // MChallanNewActivity to the front and finishes any
                                        // activities above it in the task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    }
                                }).show();

                                progressDialog.dismiss();
                            }
                            else {
                                progressDialog.dismiss();
                                // The server's message member is trimmed before it is logged and
                                // shown. If the member is missing, the exception falls to the
                                // catch.
                                Log.v(logTag, "Message===>" + rootObject.get("message").getAsString().trim());
                                AppUtils.showSnackbar(coordinatorLayout, MChallanPreview267_3_A.this, true, "Alert !", rootObject.get("message").getAsString().trim());
                            }

                            // Dismisses the progress dialog held statically by
                            // FillmChallanSection267_3_a_Activity. This runs for every 200
                            // response with a body, whether or not the response flag is true.
                            FillmChallanSection267_3_a_Activity.progressDialog.dismiss();
                        } else if (response.code() == 500) {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanPreview267_3_A.this, true, "Alert !", "Internal Server Error !");
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, MChallanPreview267_3_A.this, true, "Alert !", "Something went wrong !");
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, MChallanPreview267_3_A.this, true, "Alert !", "Something went wrong !");
                    }
                } catch (Exception ex) {
                    // Any exception raised while handling the response, such as a missing JSON
                    // member, ends here with the generic alert.
                    progressDialog.dismiss();
                    ex.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview267_3_A.this, true, "Alert !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called for transport failures such as no connection or a timeout. The progress
                // dialog is dismissed before the message is picked.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();

                // Only an exact match with the text "Please check your internet !" from
                // AppUtils.getErrorMessage gets the info snackbar; any other failure shows the
                // generic one.
                if (AppUtils.getErrorMessage(t).equals(String.valueOf("Please check your internet !"))) {
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview267_3_A.this, true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, MChallanPreview267_3_A.this, true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back navigation mirrors the draft button: it hides the edit targets and shows the draft
        // alert. It writes nothing to the database, because the form rows are already stored.
        paragraph1Layout.setVisibility(View.GONE);
        paragraph2Layout.setVisibility(View.GONE);
        paragraph3Layout.setVisibility(View.GONE);
        //Your Data is Saved as Draft!
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        alertDialog.setTitle("Alert !");
        alertDialog.setMessage("Your Data is Saved as Draft!");
        // Unlike the draft button, this path starts MChallanNewActivity without
        // FLAG_ACTIVITY_CLEAR_TOP and without the slide animation. The builder stays cancelable,
        // so dismissing the dialog keeps the preview open.
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MChallanPreview267_3_A.this, MChallanNewActivity.class);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: views are bound, then uniqueId, dbHelper and the API service are
        // set up, and only then does loadChallanData fill the fields that the paragraph text
        // reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_preview);

        //Action bar setup
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("m-Challan Preview");

        //Root layout
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        //TextView
        challanHeading = (TextView) findViewById(R.id.m_challan_heading);
        firstPhrase = (TextView) findViewById(R.id.first_phrase);
        secondPhrase = (TextView) findViewById(R.id.second_phrase);
        thirdPhrase = (TextView) findViewById(R.id.third_phrase);
        // thirdPhrase and eighthPhrase start hidden. Only eighthPhrase can be shown again, and
        // only when roomNumber is present.
        thirdPhrase.setVisibility(View.GONE);
        fourthPhrase = (TextView) findViewById(R.id.fourth_phrase);
        paragraph1Layout = (LinearLayout) findViewById(R.id.lv_paragraph1);
        paragraph2Layout = (LinearLayout) findViewById(R.id.lv_paragarph2);
        text3View = (TextView) findViewById(R.id.tv_text3);
        image3View = (ImageView) findViewById(R.id.iv_image3);
        // The form-three edit label and icon stay hidden until the edit menu item finds a room
        // number.
        text3View.setVisibility(View.GONE);
        image3View.setVisibility(View.GONE);
        paragraph3Layout = (LinearLayout) findViewById(R.id.lv_paragraph3);
        fifthPhrase = (TextView) findViewById(R.id.fifth_phrase);
        sixthPhrase = (TextView) findViewById(R.id.sixth_phrase);
        seventhPhrase = (TextView) findViewById(R.id.seventh_phrase);
        eighthPhrase = (TextView) findViewById(R.id.eight_phrase);
        eighthPhrase.setVisibility(View.GONE);

        submitButton = (ButtonView) findViewById(R.id.submit_button);
        submitDraftButton = (ButtonView) findViewById(R.id.submit_draft_button);
        underlineHeading = (TextView) findViewById(R.id.m_challan_underline_heading);

        //Get Unique ID and challanActTitle from Intent
        uniqueId = getIntent().getStringExtra("unique_id");
        // The act title feeds both headings and is forwarded to every edit screen. If the extra is
        // missing, string concatenation renders it as null.
        challanActTitle = getIntent().getStringExtra("challan_act_title");

        dbHelper = new AppDatabaseHelper(MChallanPreview267_3_A.this);

        // The service is created once here and reused by each submit.
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);

        //Reading userId from AppUtils
        userId = AppUtils.getUserProfile(MChallanPreview267_3_A.this).getUserId();
        //To get User Role from Given UserId
        userKey = AppUtils.getUserKey(userId);

        if (getIntent() != null) {
            // When the act_id extra is absent, -1927 is used.
            actId = getIntent().getIntExtra("act_id", -1927);
            fromScreen = getIntent().getStringExtra("from");
        }

        // Must run after dbHelper and uniqueId are set and before any setText below, since each
        // one reads fields this call fills.
        loadChallanData();

        submitButton.setOnClickListener(this);
        submitDraftButton.setOnClickListener(this);

        // Headings and paragraphs are made non-focusable, so keyboard focus passes over them.
        challanHeading.setFocusable(false);
        underlineHeading.setFocusable(false);
        firstPhrase.setFocusable(false);
        secondPhrase.setFocusable(false);
        thirdPhrase.setFocusable(false);
        fourthPhrase.setFocusable(false);
        fifthPhrase.setFocusable(false);
        sixthPhrase.setFocusable(false);
        seventhPhrase.setFocusable(false);
        eighthPhrase.setFocusable(false);

        // Html.fromHtml turns the strong tags into bold spans around the act title.
        underlineHeading.setText(Html.fromHtml("Report Under <strong>" + challanActTitle + "</strong>,NDMC Act, 1994"));

        // Date and time are joined with a space and formatted by AppUtils.formatDateTime. Under
        // HTML rendering the \n characters collapse into spaces, so line breaks come from the
        // view's wrapping. A field left null because its table has no row shows as the text null.
        firstPhrase.setText(Html.fromHtml("Whereas, during inspection of the under mentioned area\n by the undersigned on <strong>" + AppUtils.formatDateTime(date + " " + time) + "</strong>" + " at " + "<strong>" + salutation + " " + offenderName +
                "</strong>(<strong>" + phoneNumber + "</strong>)" + " "
                + offenderRelation + " " + salutation + " " + offenderRelativeName + "\n resident of " + "<strong>" + residence + "</strong> has been found " + "<strong>" + actionName + "</strong>" + " at the above mentioned date and time and;"));

        // The nested strong tags around the offender name render as one bold run.
        secondPhrase.setText(Html.fromHtml("Whereas, the above action of the said "
                + "<strong>" + "<strong>" + salutation + " " + offenderName + " " +
                "</strong>" + "</strong>" +
                " is" +
                " an offence under Section 267(3) (a) of the <strong>" + challanActTitle + " ,NDMC Act, 1994"));

        // The amount shown here is part of the literal string. challanFine from form two is used
        // only in the submit request.
        fourthPhrase.setText(Html.fromHtml("Therefore, the undersigned, in exercise of powers conferred " +
                " by Chairperson,\nNDMC under Section 400 of the Act: Hereby direct <strong>" + salutation + " " + offenderName + "</strong>" + "\nwho does not pay Rs.50/-(Rupees Fifty Only) as a fine for <strong>" + actionName + "</strong> in terms of Section 369(1)(a) of\nthe Act read with Tenth schedule from the above mentioned offender in terms of\nSection 374(1) of the Act;"));

        // The officer's name and designation come from the stored user profile, which is fetched
        // anew for each value.
        sixthPhrase.setText(Html.fromHtml("Full Name: <strong>" + AppUtils.getUserProfile(this).getFirstName() + " " + AppUtils.getUserProfile(this).getLastName() + "</strong>"));
        seventhPhrase.setText(Html.fromHtml("Designation: <strong>" + AppUtils.getUserProfile(this).getDesignation() + "</strong>"));

        // Shown only when form three has a non-empty room number; magistrateDetails then supplies
        // the court name.
        if (roomNumber != null && !roomNumber.isEmpty()) {
            eighthPhrase.setVisibility(View.VISIBLE);
            eighthPhrase.setText(Html.fromHtml("The above report is presented in the <strong>" + magistrateDetails + "</strong> Court, Metropolitan Magistrate, New Delhi With  the request  that action may be taken, Metropolitan \nMagistrate, New Delhi with the request that action  may be taken as per the law \nagainst the above  mentioned accused for  committing offence under Section \n267(3)(a) read with Section 369 of the NDMC Act, 1994."));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreate reach this switch.
        switch (v.getId()) {
            case R.id.submit_button:
                // Submit the challan details to the server
                progressDialog.setCancelable(false);
                // The dialog is made non-cancelable and shown before the request is built, so it
                // covers the screen until a callback dismisses it.
                progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
                progressDialog.show();
                submitChallan();
                break;

            case R.id.submit_draft_button:
                // Saving as a draft writes nothing; the form rows already stored under uniqueId
                // stay for a later preview.
                paragraph1Layout.setVisibility(View.GONE);
                paragraph2Layout.setVisibility(View.GONE);
                paragraph3Layout.setVisibility(View.GONE);
                //Your Data is Saved as Draft!
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MChallanPreview267_3_A.this, R.style.DialogSlideAnim);
                alertDialog.setTitle("Alert !");
                alertDialog.setMessage("Your Data is Saved as Draft!");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MChallanPreview267_3_A.this, MChallanNewActivity.class);
                        // Here FLAG_ACTIVITY_CLEAR_TOP also removes any activities above
                        // MChallanNewActivity, which the back-press alert does not.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                });
                alertDialog.show();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the edit-profile menu resource. Its edit_profile item is forced visible and opens
        // the challan edit targets.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit_profile, menu);
        menu.findItem(R.id.edit_profile).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.edit_profile:
                // Each selection reveals the targets and attaches new listeners in place of
                // earlier ones. The listeners read the fields when tapped, so they pass the values
                // current at that moment.
                paragraph1Layout.setVisibility(View.VISIBLE);
                paragraph2Layout.setVisibility(View.VISIBLE);
                paragraph1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MChallanPreview267_3_A.this, EditMChallanFormOne267_3_a.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_act_title", challanActTitle);
                        intent.putExtra("challan_geo_address", geoAddress);
                        // Form one receives act_id as the String challanActId, while forms two and
                        // three receive it as an int, so each edit screen must read the matching
                        // extra type.
                        intent.putExtra("act_id", challanActId);
                        intent.putExtra("challan_user_lat", latitude);
                        intent.putExtra("challan_user_lng", longitude);
                        intent.putExtra("from", fromScreen);
                        startActivity(intent);
                    }
                });
                paragraph2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MChallanPreview267_3_A.this, EditMChallanFormTwo267_3_a.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_act_title", challanActTitle);
                        // Integer.parseInt needs challanActId to be numeric text; a null or
                        // non-numeric value throws NumberFormatException when the target is
                        // tapped.
                        intent.putExtra("act_id", Integer.parseInt(challanActId));
                        intent.putExtra("challan_geo_address", geoAddress);
                        intent.putExtra("challan_user_lat", latitude);
                        intent.putExtra("challan_user_lng", longitude);
                        intent.putExtra("from", fromScreen);
                        startActivity(intent);
                    }
                });
                // The form-three target appears only for challans with a room number, matching the
                // court paragraph shown in onCreate.
                if (roomNumber!=null && !roomNumber.isEmpty()){
                    paragraph3Layout.setVisibility(View.VISIBLE);
                    text3View.setVisibility(View.VISIBLE);
                    image3View.setVisibility(View.VISIBLE);
                    paragraph3Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MChallanPreview267_3_A.this, EditMChallanFormThree267_3_a.class);
                            intent.putExtra("unique_id", uniqueId);
                            intent.putExtra("challan_act_title", challanActTitle);
                            intent.putExtra("act_id", Integer.parseInt(challanActId));
                            intent.putExtra("challan_geo_address", geoAddress);
                            intent.putExtra("challan_user_lat", latitude);
                            intent.putExtra("challan_user_lng", longitude);
                            intent.putExtra("from", fromScreen);
                            startActivity(intent);
                        }
                    });
                }
                break;

            // The action bar's up arrow, enabled in onCreate, takes the same path as the system
            // back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Items not handled above fall through to the default handling, and edit_profile also
        // arrives here after its break.
        return super.onOptionsItemSelected(item);
    }
}
