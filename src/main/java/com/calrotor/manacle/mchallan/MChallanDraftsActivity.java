/*
 * Lists the locally saved m-challan drafts and lets the user open, delete or upload them.
 * loadDrafts builds one ChallanDraft per form-one row, adding the matching form-two and form-three
 * rows found by unique_id, and the list view shows them through ChallanDraftAdapter. Tapping a row
 * opens the form activity for that draft's act id and closes this screen. Deleting removes the
 * selected drafts' rows from all three tables. Syncing packs the checked complete drafts into one
 * JSON payload plus one image part per draft, then deletes the ids the server reports as stored
 * and reloads the list.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h>MChallanDraftsActivity</h>
 * <p> Purpose of this activity is to show the list of all saved draft m-challans. It
 * also provides the functionality to select complete drafts by user to sync to server.
 */

@SuppressWarnings("ConstantConditions")
public class MChallanDraftsActivity extends AppCompatActivity {

    /**
     * Act title from the launching intent. It is public static, so it is readable without a
     * reference to this activity and holds whatever the most recent onCreate stored.
     */
    public static String challanActTitle;

    /**
     * Bottom buttons are static, like the title, so each new instance of this screen replaces the
     * views they point to. Only the sync button gets a click handler here.
     */
    public static ButtonView unselectButton, syncChallanButton,unselectSecondButton;
    /**
     * Number of rows the adapter reported right after the first load in onCreate; it is set only
     * there.
     */
    public static int totalCount;
    /**
     * Drafts backing the list. loadDrafts replaces this reference with a new list, so any adapter
     * built on the old list has to be rebuilt after a reload.
     */
    public ArrayList<ChallanDraft> draftList;
    /**
     * Shared progress dialog. It is shown at the start of both loadDrafts and syncSelectedDrafts,
     * and every exit path of those flows dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Form-two values for the draft currently being assembled in loadDrafts. They are fields
     * rather than locals, and loadDrafts resets them to null for each draft before reading.
     */
    private String formTwoPremisesNumber, obstaclePosition, passageType, infraction, actionName, address;
    private String obstructionReason, interference, impending, garbageType, failedToBeDepositFilth;
    private String garbageToBeAccumulated, garbageRemovedTo, encroachingObject, reasonForInsanitaryCondition;
    private String encroachmentType, actionName224369, encroachmentDoneBy, actionType, occupiedPortion;
    private String encroachingObject225369, causeOfInfraction225369, address225369, actionName2673A;
    private String challanFine, reasonObstructionId, infractionId, drainObstacleChannel, otherEncroachmentObject;
    /**
     * Form-three values for the draft being assembled. They are also reset to null for each draft
     * so one draft's values never carry into the next.
     */
    private String roomNumber, dateFeed, magistrateDetails, magistrateId;
    private ListView listView;
    private ChallanDraftAdapter draftAdapter;
    private TextView noDataTextView;
    private AppDatabaseHelper databaseHelper;
    /**
     * Form-one values for the row under the cursor in loadDrafts. Each row overwrites them, and
     * they are then passed to the ChallanDraft constructor.
     */
    private String imagePath, defaultFormFillStatus, uniqueId, challanActId, departmentId, hawkerId, date, time;
    private String offenderSalutation, offenderName, phoneNumber, offenderRelation, offenderRelativeName;
    private String occupationBusiness, businessName, businessAddress, salutationId, relationId, premisesNumber;
    private String occupationBusinessName, incompleteStatus, challanSectionTitle;
    private String latitude, longitude, geoAddress, residenceOfOffender, offenderSalutationSubName;
    /**
     * Log tag for sync logging, taken from the runtime class's simple name.
     */
    private String tag;
    /**
     * Id of the logged-in officer. It is read once in onCreate and sent both inside every draft's
     * JSON and as an argument of the upload call.
     */
    private int userId;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Binds the views, initializes the database helper and the progress dialog, loads the
     * drafts into the list and sets the click handlers.
     *
     * @param savedInstanceState - bundle to have instance
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draft_list_view);


        // The action bar is assumed present, since the class suppresses constant-condition
        // warnings. The home arrow is handled in onOptionsItemSelected through onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Draft");

        listView = findViewById(R.id.list_view);
        noDataTextView = findViewById(R.id.no_data_found_text_view);
        unselectButton = findViewById(R.id.unselect_buttonView);
        unselectSecondButton = findViewById(R.id.unselect_buttonView1);
        syncChallanButton = findViewById(R.id.sync_m_challan_buttonView);
        databaseHelper = new AppDatabaseHelper(this);
        draftList = new ArrayList<>();
        // May be null when the launching intent has no such extra; this screen only stores it.
        challanActTitle = getIntent().getStringExtra("challan_act_title");

        tag = getClass().getSimpleName();


        // Cached so every JSON object and the upload call use the same user id.
        userId = AppUtils.getUserProfile(this).getUserId();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

// Initializing Progress Dialog
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        // Not cancelable, so the user cannot dismiss it while a load or upload is running; the
        // code has to dismiss it itself.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));


// Loading draft from database
        loadDrafts();

// Pushing draft to list view
        draftAdapter = new ChallanDraftAdapter(this, draftList);
        listView.setAdapter(draftAdapter);

        // Taken after setAdapter, so it equals the number of drafts loadDrafts just produced.
        totalCount = listView.getAdapter().getCount();
        Log.v("Total Count:- ", String.valueOf(totalCount));

// Click handler of list items to open the draft in the form of its section
        listView.setOnItemClickListener((parent, view, position, id) -> {

            Intent intent;
            // The act id string picks the form activity: "1" opens the section 221 form, and "2"
            // to "5" open the other section forms. Each gets a matching "from" value, the draft's
            // unique id, its completion status, title and numeric act id. Any other act id does
            // nothing on tap.
            if (draftList.get(position).getChallanActId().equals("1")) {
                intent = new Intent(MChallanDraftsActivity.this, FillMChallanActivity.class);
                intent.putExtra("from", "section_221_draft");
                intent.putExtra("unique_id", draftList.get(position).getUniqueId());
                intent.putExtra("complete_Status", draftList.get(position).getCompleteStatus());
                intent.putExtra("challan_act_title", draftList.get(position).getChallanActTitle());
                // The string act id is sent as a number, so "1" becomes 1. A non-numeric act id
                // cannot reach here, because only the exact strings "1" to "5" pass the checks.
                intent.putExtra("act_id", Integer.parseInt(draftList.get(position).getChallanActId()));
                startActivity(intent);
                // This screen closes once the form opens, so the list is rebuilt from the database
                // the next time it is launched. Changes made in the form then show up.
                finish();
            } else if (draftList.get(position).getChallanActId().equals("2")) {

                intent = new Intent(MChallanDraftsActivity.this, FillmChallanSection224_369Activity.class);
                intent.putExtra("from", "mchallan_section_224_369_draft");
                intent.putExtra("unique_id", draftList.get(position).getUniqueId());
                intent.putExtra("complete_Status", draftList.get(position).getCompleteStatus());
                intent.putExtra("challan_act_title", draftList.get(position).getChallanActTitle());
                intent.putExtra("act_id", Integer.valueOf(draftList.get(position).getChallanActId()));
                startActivity(intent);
                finish();
            } else if (draftList.get(position).getChallanActId().equals("3")) {

                intent = new Intent(MChallanDraftsActivity.this, FillmChallanSection225_369Activity.class);
                intent.putExtra("from", "mchallan_section_225_369_draft");
                intent.putExtra("unique_id", draftList.get(position).getUniqueId());
                intent.putExtra("complete_Status", draftList.get(position).getCompleteStatus());
                intent.putExtra("challan_act_title", draftList.get(position).getChallanActTitle());
                intent.putExtra("act_id", Integer.valueOf(draftList.get(position).getChallanActId()));
                startActivity(intent);
                finish();

            } else if (draftList.get(position).getChallanActId().equals("4")) {

                intent = new Intent(MChallanDraftsActivity.this, FillmChallanSection264_265_369Activity.class);
                intent.putExtra("from", "mchallan_section_264_265_369_draft");
                intent.putExtra("unique_id", draftList.get(position).getUniqueId());
                intent.putExtra("complete_Status", draftList.get(position).getCompleteStatus());
                intent.putExtra("challan_act_title", draftList.get(position).getChallanActTitle());
                intent.putExtra("act_id", Integer.valueOf(draftList.get(position).getChallanActId()));
                startActivity(intent);
                finish();

            } else if (draftList.get(position).getChallanActId().equals("5")) {
                intent = new Intent(MChallanDraftsActivity.this, FillmChallanSection267_3_a_Activity.class);
                intent.putExtra("from", "section_267_3_a_draft");
                intent.putExtra("unique_id", draftList.get(position).getUniqueId());
                intent.putExtra("complete_Status", draftList.get(position).getCompleteStatus());
                intent.putExtra("challan_act_title", draftList.get(position).getChallanActTitle());
                intent.putExtra("act_id", Integer.parseInt(draftList.get(position).getChallanActId()));
                startActivity(intent);
                finish();
            }

        });
// Click handler of button to perform sync operations
        syncChallanButton.setOnClickListener(view -> syncSelectedDrafts());

    }

    /**
     * This method is responsible to set option menu to the action bar.
     *
     * @param menu - option menu to set on action bar
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the delete menu and forces its item visible. Returning true lets the menu be
        // displayed.
        getMenuInflater().inflate(R.menu.m_challan_delete, menu);
        MenuItem item = menu.findItem(R.id.delete_m_challan);
        item.setVisible(true);
        return true;

    }

    /**
     * This method is responsible to set the click handler to get option menu items in
     * order to delete challan draft.
     *
     * @param item - on which user has clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow behaves like the back button. Delete asks for confirmation first, and
        // every case then falls through to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return true;

            case R.id.delete_m_challan:

                // Nothing is deleted until OK is pressed; CANCEL only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
                builder.setTitle("Alert !");
                builder.setMessage("Are You Sure You Want To Delete?");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // Works on the adapter's own list, and selection is read from each draft's
                        // isSelected flag, not from the row checkboxes that the sync step reads.
                        ArrayList<ChallanDraft> clonedList = draftAdapter.getDrafts();

                        // Uses the index loop rather than an iterator because items are removed in
                        // place while walking the list.
                        for (int i = 0; i < clonedList.size(); i++) {

                            if (clonedList.get(i).isSelected()) {

                                // A draft is spread across three tables keyed by unique_id. All
                                // three are cleared, so no orphan form-two or form-three rows are
                                // left that loadDrafts could never reach through form one.
                                databaseHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", clonedList.get(i).getUniqueId());
                                databaseHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", clonedList.get(i).getUniqueId());
                                databaseHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", clonedList.get(i).getUniqueId());
                                // Remove from the adapter's list too
                                clonedList.remove(i);
                                // Steps back after a removal because the next item has shifted
                                // into index i. For example, if drafts at 0 and 1 are both
                                // selected, removing index 0 moves the second draft to 0; i goes
                                // to -1, then the loop increments it back to 0, so the second
                                // draft is still checked.
                                i--;

                            }
                        }

                        // A fresh adapter is attached so the list view redraws from the trimmed
                        // list.
                        draftAdapter = new ChallanDraftAdapter(MChallanDraftsActivity.this, clonedList);

                        listView.setAdapter(draftAdapter);

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                builder.show();

                // Breaks instead of returning, so the superclass handler still runs and its result
                // is returned below.
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method checks which drafts are selected, builds the m-challan data of the
     * selected complete drafts and syncs it together with their images to the server.
     */

    private void syncSelectedDrafts() {

        // Shown before any checks. Each branch below, including the over-limit and nothing-to-send
        // cases, dismisses it.
        progressDialog.show();

        JsonArray challanArray = new JsonArray();

        HashMap<String, File> imageMap = new HashMap<>();

        // The first pass only counts checked rows so the ten-item limit is enforced before any
        // JSON is built. Selection comes from each row view's checkbox, fetched through
        // AppUtils.getViewByPosition.
        int selectCount = 0;

        // Counting the selected drafts
        for (int i = 0; i < draftList.size(); i++) {

            // Row views are looked up by position, so the same index maps to draftList.get(i) in
            // the second pass.
            View view = AppUtils.getViewByPosition(i, listView);

            CheckBox checkBox = view.findViewById(R.id.check_select_box);
            if (checkBox.isChecked()) {
                selectCount++;
            }


        }
// Condition to check count of the selected draft does not exceed more than 10 for server
// limit.
        if (selectCount <= 10) {

            // Becomes true once a complete checked draft has been added. An incomplete checked
            // draft sets it back to false and ends the loop, so one incomplete selection blocks
            // the whole upload even if complete drafts were already collected. With nothing
            // checked it stays false and the dialog is simply dismissed.
            boolean stateFlag = false;

            // The second pass walks the same positions as the counting pass, so the drafts it
            // collects are the ones that were counted.
            for (int i = 0; i < draftList.size(); i++) {

                View view = AppUtils.getViewByPosition(i, listView);

                CheckBox checkBox = view.findViewById(R.id.check_select_box);

// If selected then take the data of the draft
                if (checkBox.isChecked()) {


                    // The draft data comes from draftList at the same index, not from the row
                    // view; only the check state is read from the view.
                    ChallanDraft challanDraft = draftList.get(i);

                    String uniqueId = challanDraft.getUniqueId();
                    // The unique id keys both the JSON entry and this draft's image part, which is
                    // how the server pairs them.
                    String imagePath = challanDraft.getImagePath();

// Checking completion status of the draft
                    if (challanDraft.getFormFillStatus().equals("1")) {

                            // Creating object of JSON class to be sent to server
                            JsonObject jsonObject = new JsonObject();
                            // Each draft becomes one flat JSON object that mixes form-one,
                            // form-two and form-three values under server field names.
                            jsonObject.addProperty("user_id", userId);
                            jsonObject.addProperty("data_unique_id", challanDraft.getUniqueId());
                            jsonObject.addProperty("section_or_act", challanDraft.getChallanActId());
                            jsonObject.addProperty("lat",  challanDraft.getLatitude());
                            jsonObject.addProperty("lng", challanDraft.getLongitude());
                            jsonObject.addProperty("geo_address",challanDraft.getGeoAddress());
                            jsonObject.addProperty("custom_address",challanDraft.getCustomAddress());
                            // Date and time are joined with one space, so a date "d" and time "t"
                            // are sent as "d t". A null part is joined as the text "null".
                            jsonObject.addProperty("challan_date_time", challanDraft.getChallanDate() + " " + challanDraft.getChallanTime());
                            jsonObject.addProperty("dept_id", challanDraft.getDepartmentId());
                            jsonObject.addProperty("offender_salutation", challanDraft.getOffenderSalutation());
                            jsonObject.addProperty("offender_name", challanDraft.getOffenderName());
                            jsonObject.addProperty("offender_mobile_no", challanDraft.getOffenderMobileNo());
                            jsonObject.addProperty("offender_relation_id", challanDraft.getOffenderRelationId());
                            jsonObject.addProperty("offender_relative_name", challanDraft.getOffenderRelativeName());
                            jsonObject.addProperty("occupation", challanDraft.getOccupation());
                            jsonObject.addProperty("occupation_business",challanDraft.getOccupationBusiness());
                            jsonObject.addProperty("occupation_address",challanDraft.getOccupationAddress());
                            jsonObject.addProperty("premises_no",challanDraft.getPremisesNo());
                            jsonObject.addProperty("position_of_obstacle",challanDraft.getPositionOfObstacle());
                            jsonObject.addProperty("passage_type", challanDraft.getPassageType());
                            jsonObject.addProperty("reason_of_obstruction", challanDraft.getReasonOfObstruction());
                            jsonObject.addProperty("impending", challanDraft.getImpending());
                            jsonObject.addProperty("causing_interference",challanDraft.getCausingInterference());
                            jsonObject.addProperty("infraction", challanDraft.getInfraction());
                            jsonObject.addProperty("infraction_action_name", challanDraft.getInfractionActionName());
                            jsonObject.addProperty("magistrate_office_id",challanDraft.getMagistrateOfficeId());
                            jsonObject.addProperty("room_no",challanDraft.getRoomNo());
                            jsonObject.addProperty("hearing_date",challanDraft.getHearingDate());
                            jsonObject.addProperty("challan_fine", challanDraft.getChallanFine());
                            jsonObject.addProperty("residence_of_offender", challanDraft.getResidenceOfOffender());
                            // Sent as empty strings so these keys are always present in the
                            // object.
                            jsonObject.addProperty("owner_occupier", "");
                            jsonObject.addProperty("garbage_type", challanDraft.getGarbageType());
                            jsonObject.addProperty("garbage_remove_to", challanDraft.getGarbageRemoveTo());
                            jsonObject.addProperty("encroaching_object", challanDraft.getEncroachingObject());
                            jsonObject.addProperty("encroaching_type",challanDraft.getEncroachingType());
                            jsonObject.addProperty("encroaching_done_by",challanDraft.getEncroachingDoneBy());
                            jsonObject.addProperty("occupied_portion",challanDraft.getOccupiedPortion());
                            jsonObject.addProperty("other_encroachment_object",challanDraft.getOtherEncroachmentObject());
                            jsonObject.addProperty("garbage_to_be_accumulated", challanDraft.getGarbageToBeAccumulated());
                            jsonObject.addProperty("reason_of_insanitary_condition", challanDraft.getReasonOfInsanitaryCondition());
                            jsonObject.addProperty("action_type", challanDraft.getActionType());
                            jsonObject.addProperty("drain_channel",challanDraft.getDrainChannel());
                            jsonObject.addProperty("sub_name",challanDraft.getSubName());

                            // Also sent empty. The draft's own unique id is sent a second time
                            // under challan_draft_id, next to data_unique_id.
                            jsonObject.addProperty("encroaching_object_others","");
                            jsonObject.addProperty("challan_draft_id", uniqueId);

// Adding into array list
                            challanArray.add(jsonObject);

                            Log.v(tag, uniqueId);


                            // Every collected draft gets an image map entry, either a File for its
                            // stored path or null when there is no path. The upload therefore has
                            // one part per draft.
                            if (imagePath != null && !imagePath.isEmpty()) {

                                File file = new File(imagePath);

                                imageMap.put(uniqueId, file);

                            }else {
                                imageMap.put(uniqueId, null);
                            }


                            // At least one complete draft is now in the payload.
                            stateFlag = true;

                    } else {

                        // Cleared so the collected drafts are not sent while an incomplete one is
                        // selected.
                        stateFlag = false;

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.DialogSlideAnim);
                        builder.setTitle("Alert !");
                        builder.setMessage("Your Form is Incomplete Please Complete Your Form!");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                        // Stops scanning further rows. The code then reaches the stateFlag check
                        // with false and dismisses the progress dialog.
                        break;

                    }


                }

            }
// Condition to check if atleast one or more records has been found for sync
            if (stateFlag) {

                // Builds the wrapper {"response":{"mchallan":[...]}} around the array. Each level
                // is made by serializing the inner value and parsing it back.
                JsonObject apiResponse = new JsonObject();

                JsonObject mchallan = new JsonObject();

                JsonParser element = new JsonParser();

                // JsonParser re-creates the array from its string form, so the structure sent is
                // the same as challanArray.
                mchallan.add("mchallan",element.parse(String.valueOf(challanArray)));

                // The finished object is later sent as a single text body through String.valueOf.
                apiResponse.add("response",element.parse(String.valueOf(mchallan)));


                    // Stays null only if no image entries exist. Because stateFlag can be true
                    // only after at least one entry was put, this branch always fills it.
                    MultipartBody.Part[] imageFiles = null;

                // Keys come out in HashMap order, which is unspecified. Order does not matter,
                // because each part's name carries its draft id.
                if (imageMap.size() > 0) {
                    // The part array has exactly one slot per collected draft.
                    String[] uniqueIds = imageMap.keySet().toArray(new String[0]);
                    imageFiles = new MultipartBody.Part[uniqueIds.length];
                    for (int i = 0; i < uniqueIds.length; i++) {
                        String uniqueID = uniqueIds[i];
                        File imageFile = imageMap.get(uniqueID);
                        if (imageFile != null && imageFile.exists()) {
                            // The part name is "image_source[" plus the draft id plus "]", for
                            // example image_source[abc] for id abc. The file is sent under its own
                            // file name.
                            imageFiles[i] = MultipartBody.Part.createFormData("image_source[" + uniqueID + "]", imageFile.getName(),
                                    RequestBody.create(MediaType.parse("multipart/form-data"), imageFile));
                        }else {
                            // A draft with no image, or with a path whose file no longer exists,
                            // still sends a part with the same name but an empty value. The server
                            // therefore receives an image_source entry for every draft in the
                            // JSON.
                            imageFiles[i] =MultipartBody.Part.createFormData("image_source[" + uniqueID + "]", "");
                        }
                    }
                }
// Api call to sync the complete data
                ApiClient.getClient().create(OfficerApiService.class).draftHawkerChallan(imageFiles,
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                String.valueOf(apiResponse)), userId, "Bearer "
                        + AppUtils.getAuthToken(this), "application/json").enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only HTTP 200 is treated as a reply to inspect. Any other code shows the
                        // generic error snackbar and leaves all drafts in place.
                        if (response != null && response.code() == 200) {
                            // The body's "response" boolean says whether the server accepted the
                            // batch. When it is false, nothing is deleted and the user is told to
                            // retry.
                            if (response.body().get("response").getAsBoolean()) {

                                // The server returns the stored ids as one comma-separated string.
                                // Only those ids are deleted locally, so drafts the server did not
                                // report stay on the device.
                                String ids = response.body().get("data_unique_id").getAsString();

                                // For example "a1,b2" splits into "a1" and "b2", and each is
                                // removed from all three tables.
                                String[] items = ids.split(",");

                                for (String str : items) {

// Deleting every record from local db that is being uploaded
                                        long result = databaseHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", str);
                                        // The delete counts are used only for logging. A count of
                                        // zero, meaning no row for that id in a table, is not
                                        // treated as an error.
                                        long result1 = databaseHelper.deleteWhereEquals("m_challan_form_two_table", "unique_id", str);
                                        long result2 = databaseHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", str);
                                        if (result > 0)
                                            Log.e("Sync", "Data deleted in first");
                                        if (result1 > 0)
                                            Log.e("Sync", "Data deleted in second");
                                        if (result2 > 0)
                                            Log.e("Sync", "Data deleted in third");

                                }


                                // Shown before the list is rebuilt, once all reported ids have
                                // been deleted.
                                AppUtils.showToast(MChallanDraftsActivity.this, "m-Challandraft(s) synced successfully !", 1);

// Reloading data once data is being uploaded successfully
                                invalidateOptionsMenu();

                                // Rebuilds draftList from the database. If every draft was
                                // uploaded, it also hides the list and shows the no-data text.
                                loadDrafts();

                                // A new adapter is required because loadDrafts replaced the
                                // draftList reference; the old adapter would still hold the
                                // previous list.
                                draftAdapter = new ChallanDraftAdapter(MChallanDraftsActivity.this, draftList);

                                listView.setAdapter(draftAdapter);

                                // loadDrafts has already shown and dismissed the dialog during the
                                // reload, so this is a final dismissal after the list is set.
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                // The server answered but rejected the batch, so all selected
                                // drafts stay local for another attempt.
                                AppUtils.showSnackbar(coordinatorLayout, MChallanDraftsActivity.this, true, "Sorry !", "Please try again later !");
                            }
                        } else {

                            progressDialog.dismiss();

                            // Covers null responses and any status other than 200.
                            AppUtils.showSnackbar(coordinatorLayout, MChallanDraftsActivity.this, true, "Alert !", "Something went wrong !");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network or parsing failure: nothing is deleted. The message comes from
                        // AppUtils.getErrorMessage for the throwable.
                        progressDialog.dismiss();
                        // Cancels the call object after the failure has been delivered.
                        call.cancel();
                        AppUtils.showSnackbar(coordinatorLayout, MChallanDraftsActivity.this, true, "Alert !", AppUtils.getErrorMessage(t));
                    }
                });
            } else {
                // Reached with nothing to send, either because no row was checked or because an
                // incomplete draft was found; in that case its alert is already shown.
                progressDialog.dismiss();
            }

        } else {

            // More than ten rows were checked. Nothing is built or sent, and the user is asked to
            // reduce the selection.
            progressDialog.dismiss();
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Select less than or equal to 10 items to Sync");

        }

    }

    /**
     * This method is responsible to get the records from m-challan tables located locally in
     * Data Base and put them into the list of drafts.
     */

    private void loadDrafts() {
        // Shown while the three tables are read. It is dismissed after the loop when rows exist,
        // or in the empty check at the end.
        progressDialog.show();

// Getting records from Form one
        Cursor cursor = databaseHelper.getAllChallanFormOne();

        // A new list is created on each load, so a reload never appends duplicates of drafts
        // already shown.
        draftList = new ArrayList<>();

// Checking if draft list contains at least one item
        if (cursor.getCount() > 0) {

            // The do-while form needs the cursor on the first row, which the count check above
            // guarantees exists.
            cursor.moveToFirst();

            do {


                // Values are read by column name each time, so the column order of the form-one
                // query does not matter.
                imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                defaultFormFillStatus = cursor.getString(cursor.getColumnIndex("default_form_fill_status"));
                uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"));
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
                businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                salutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                relationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                // The form-one column name is spelled differently from form two's premises_number;
                // each read must use its own table's spelling.
                premisesNumber = cursor.getString(cursor.getColumnIndex("premesis_number"));
                occupationBusinessName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                incompleteStatus = cursor.getString(cursor.getColumnIndex("incomplete_status"));
                challanSectionTitle = cursor.getString(cursor.getColumnIndex("challan_section_title"));
                latitude=cursor.getString(cursor.getColumnIndex("latitude"));
                longitude=cursor.getString(cursor.getColumnIndex("longitude"));
                geoAddress=cursor.getString(cursor.getColumnIndex("geo_address"));
                residenceOfOffender=cursor.getString(cursor.getColumnIndex("residence_of_offender"));
                offenderSalutationSubName=cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));

                // Resets every form-two value before the lookup. A draft with no form-two row then
                // gets nulls instead of the previous draft's values.
                formTwoPremisesNumber = obstaclePosition = passageType = infraction = actionName = address = null;
                obstructionReason = interference = impending = garbageType = failedToBeDepositFilth = null;
                garbageToBeAccumulated = garbageRemovedTo = encroachingObject = reasonForInsanitaryCondition = null;
                encroachmentType = actionName224369 = encroachmentDoneBy = actionType = occupiedPortion = null;
                encroachingObject225369 = causeOfInfraction225369 = address225369 = actionName2673A = null;
                challanFine = reasonObstructionId = infractionId = drainObstacleChannel = otherEncroachmentObject = null;
                // Form two is fetched per draft by its unique id, so the number of queries grows
                // with the number of drafts.
                Cursor cFTWO = databaseHelper.getChallanFormTwoById(uniqueId);

                // If several form-two rows share the id, the loop overwrites the values on each
                // row, so the last row read wins.
                if (cFTWO != null && cFTWO.getCount() > 0) {

                    cFTWO.moveToFirst();


                    do {


                        // Form two has its own premises number, kept apart from the form-one
                        // premisesNumber; both are passed to the draft.
                        formTwoPremisesNumber = cFTWO.getString(cFTWO.getColumnIndex("premises_number"));

                        obstaclePosition = cFTWO.getString(cFTWO.getColumnIndex("obstacle_position"));

                        passageType = cFTWO.getString(cFTWO.getColumnIndex("passage_type"));

                        infraction = cFTWO.getString(cFTWO.getColumnIndex("infraction"));

                        actionName = cFTWO.getString(cFTWO.getColumnIndex("action_name"));

                        address = cFTWO.getString(cFTWO.getColumnIndex("address"));

                        obstructionReason = cFTWO.getString(cFTWO.getColumnIndex("obstruction_reason"));

                        interference = cFTWO.getString(cFTWO.getColumnIndex("interference"));

                        impending = cFTWO.getString(cFTWO.getColumnIndex("impending"));

                        garbageType = cFTWO.getString(cFTWO.getColumnIndex("garbage_type"));

                        failedToBeDepositFilth = cFTWO.getString(cFTWO.getColumnIndex("failed_to_be_deposit_filth"));

                        garbageToBeAccumulated = cFTWO.getString(cFTWO.getColumnIndex("garbage_to_be_accumulated"));

                        garbageRemovedTo = cFTWO.getString(cFTWO.getColumnIndex("garbage_removed_to"));

                        encroachingObject = cFTWO.getString(cFTWO.getColumnIndex("encroaching_object"));

                        reasonForInsanitaryCondition = cFTWO.getString(cFTWO.getColumnIndex("reason_for_insanitary_condition"));

                        encroachmentType = cFTWO.getString(cFTWO.getColumnIndex("encroachment_type"));

                        actionName224369 = cFTWO.getString(cFTWO.getColumnIndex("action_name_224_369"));

                        encroachmentDoneBy = cFTWO.getString(cFTWO.getColumnIndex("encroachment_done_by"));

                        actionType = cFTWO.getString(cFTWO.getColumnIndex("action_type"));

                        occupiedPortion = cFTWO.getString(cFTWO.getColumnIndex("occupied_portion"));

                        encroachingObject225369 = cFTWO.getString(cFTWO.getColumnIndex("encroaching_object_225_369"));

                        causeOfInfraction225369 = cFTWO.getString(cFTWO.getColumnIndex("cause_of_infraction_225_369"));

                        address225369 = cFTWO.getString(cFTWO.getColumnIndex("address_225_369"));

                        actionName2673A = cFTWO.getString(cFTWO.getColumnIndex("action_name_267_3_a"));

                        challanFine = cFTWO.getString(cFTWO.getColumnIndex("challan_fine"));

                        reasonObstructionId = cFTWO.getString(cFTWO.getColumnIndex("reason_obstruction_id"));

                        infractionId = cFTWO.getString(cFTWO.getColumnIndex("infraction_id"));

                        drainObstacleChannel = cFTWO.getString(cFTWO.getColumnIndex("drain_obstacle_channel"));

                        otherEncroachmentObject = cFTWO.getString(cFTWO.getColumnIndex("other_encroachment_object"));


                    } while (cFTWO.moveToNext());

                }
                // Closed whenever it exists, including the empty case, so each draft's lookup
                // releases its cursor.
                if (cFTWO != null) {
                    cFTWO.close();
                }

                // Picking details of data from DB using unique ID from form 3
                roomNumber = dateFeed = magistrateDetails = magistrateId = null;
                // Same pattern as form two: values were nulled just above, rows are read by unique
                // id, and the last row wins.
                Cursor cFThree = databaseHelper.getChallanFormThree(uniqueId);
                if (cFThree != null && cFThree.getCount() > 0) {

                    cFThree.moveToFirst();

                    do {

                        // Room, hearing date and magistrate values are sent in the sync payload
                        // through the draft's getters.
                        roomNumber = cFThree.getString(cFThree.getColumnIndex("room_number"));

                        dateFeed = cFThree.getString(cFThree.getColumnIndex("date_feed"));

                        magistrateDetails = cFThree.getString(cFThree.getColumnIndex("magistrate_details"));

                        magistrateId = cFThree.getString(cFThree.getColumnIndex("magistrate_id"));


                    } while (cFThree.moveToNext());


                }
                if (cFThree != null) {
                    cFThree.close();
                }

                // The draft is built positionally from all three forms. The literal true is passed
                // between uniqueId and defaultFormFillStatus, so every loaded draft starts with
                // that flag set. Arguments must stay in the constructor's exact order, because
                // most are Strings and a swap would still compile.
                ChallanDraft challanDraft = new ChallanDraft(imagePath, challanActId, departmentId, hawkerId, date, time,
                        offenderSalutation, offenderName, phoneNumber, offenderRelation, offenderRelativeName,
                        occupationBusiness, businessName, businessAddress, salutationId, relationId, premisesNumber,
                        occupationBusinessName, incompleteStatus, challanSectionTitle, uniqueId, true,
                        defaultFormFillStatus, formTwoPremisesNumber, obstaclePosition, passageType, infraction,
                        actionName, address, obstructionReason, interference, impending, garbageType,
                        failedToBeDepositFilth, garbageToBeAccumulated, garbageRemovedTo, encroachingObject,
                        reasonForInsanitaryCondition, encroachmentType, actionName224369, encroachmentDoneBy,
                        actionType, occupiedPortion, encroachingObject225369, causeOfInfraction225369, address225369,
                        actionName2673A, challanFine, reasonObstructionId, infractionId, drainObstacleChannel,
                        otherEncroachmentObject, roomNumber, dateFeed, magistrateDetails, magistrateId,
                        latitude, longitude, geoAddress, residenceOfOffender, offenderSalutationSubName);

                // Drafts keep the order in which form-one rows are returned, and the list
                // positions used by clicks and sync follow that order.
                draftList.add(challanDraft);
            } while (cursor.moveToNext());

            // Dismissed once per load after the last row. The empty branch below dismisses it when
            // no rows were found.
            progressDialog.dismiss();

        }


        // The form-one cursor is closed whether or not it had rows.
        cursor.close();

        // With no drafts the list view is hidden and the no-data text shown. This branch does not
        // make the list visible again.
        if (draftList.isEmpty()) {
            progressDialog.dismiss();
            listView.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * This method is responsible to perform functionality when system back button of mobile device
     * is pressed and then animates the transition.
     */
    @Override
    public void onBackPressed() {

        // The superclass already finishes the activity. The explicit finish keeps the exit
        // followed by the slide transition, which has to be set after finishing to take effect.
        super.onBackPressed();
        finish();
        // Sets the exit animation for the close of this screen.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }



}
