/*
 * Edits the third step of a challan: room number, hearing date and magistrate, all keyed by the
 * unique_id passed in the starting intent. The "from" extra picks the source of the data. The edit
 * path downloads the magistrate list from the server and then fills the form from the locally
 * stored row, while the draft path fills the form and builds the list from local tables only. The
 * spinner and the magistrates list share positions, so a picked position becomes
 * selectedMagistrateId. Saving checks the fields, updates the stored row and opens the preview,
 * while the stepper callbacks insert or delete rows instead.
 */
package com.calrotor.manacle.mchallan;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;
import com.stepstone.stepper.StepperLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.VerificationError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts both as a standalone screen with its own save and cancel buttons and as a stepper step
 * through BlockingStep; it is also the spinner's selection listener, attached only after an
 * adapter has been set.
 */
public class EditMChallanFormThree_Section225_369 extends AppCompatActivity implements
        Spinner.OnItemSelectedListener, BlockingStep {

    CoordinatorLayout coordinatorLayout;

    TextView headerText, dateText;

    LinearLayout buttonLayout;

    /**
     * Holds the last picked hearing date and seeds the date picker; it starts at the current time
     * and is only changed by dateListener.
     */
    Calendar calendar;

    Spinner magistrateSpinner;

    EditText roomNumberField;

    String uniqueId;

    AppDatabaseHelper database;

    /**
     * magistrates must stay in the same order as the spinner's adapter, because onItemSelected
     * maps a position straight to an entry; in populateMagistrates, magistrateNames is built
     * alongside it and serves as that adapter.
     */
    ArrayList<String> magistrateNames;
    ArrayList<Magistrate> magistrates;

    String actTitle;

    ButtonView saveButton, cancelButton;
    private String magistrateId;
    private String roomNumber;
    private String dateFeed;
    private ProgressDialog progressDialog;
    int userId, rowCount = 0;
    OfficerApiService apiService;
    private int actId;

    private String logTag = getClass().getSimpleName();

    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";

    private String reportActTitle;

    String fromScreen = "";
    /**
     * Magistrate id written on save and insert; it is set from the draft row in onCreate and
     * overwritten by onItemSelected whenever the spinner reports a selection.
     */
    String selectedMagistrateId;

    /**
     * Scans in list order and selects the first position whose id equals targetId, so the list
     * must match adapter order; when no id matches, the spinner keeps its current selection.
     */
    private void selectMagistrateById(Spinner spinner, List<Magistrate> magistrates, int targetId) {
        for (int i = 0; i < magistrates.size(); i++) {
            if (magistrates.get(i).getId()==targetId) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.fragment_edit_mchallan_form_three2);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        headerText = findViewById(R.id.header_text);

        buttonLayout = findViewById(R.id.buttonView_parent_layout);
        buttonLayout.setVisibility(ButtonView.VISIBLE);

        dateText = findViewById(R.id.select_date);

        findViewById(R.id.buttonView_parent_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.preview_button).setVisibility(View.GONE);

        magistrateSpinner = findViewById(R.id.sp_magistrate_details);
        roomNumberField = findViewById(R.id.ev_room_number);

        database = new AppDatabaseHelper(this);

        cancelButton = findViewById(R.id.submit_cancel_button);
        cancelButton.setText("Cancel");
        magistrateNames = new ArrayList<>();
        magistrates = new ArrayList<>();

        saveButton = findViewById(R.id.save_changes_button);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        userId = AppUtils.getUserProfile(this).getUserId();

        Intent intent = getIntent();
        if (intent != null) {
            actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + actTitle);

            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            // -1927 is returned when the intent has no act_id, and that value is passed on
            // unchanged to the API call and the preview.
            actId = intent.getIntExtra("act_id", -1927);

            reportActTitle = intent.getStringExtra("challan_act_title");

            fromScreen = intent.getStringExtra("from");

            // The from extra chooses how the form is filled: the edit value loads magistrates from
            // the server first, the draft value reads only local tables, and any other value
            // leaves the fields and spinner empty.
            if (fromScreen.equals("mchallan_section_225_369_edit")) {
                fetchMagistrates();
            } else if (fromScreen.equals("mchallan_section_225_369_draft")) {
                Cursor cursor = database.getChallanFormThree(uniqueId);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Each stored row fills the fields and rebuilds the spinner with its
                        // magistrate preselected; the stored date is shown through
                        // AppUtils.formatDate, the same display form the date picker produces.
                        while (cursor.moveToNext()) {
                            roomNumber = cursor.getString(cursor.getColumnIndex("room_number"));
                            roomNumberField.setText(roomNumber);

                            dateFeed = cursor.getString(cursor.getColumnIndex("date_feed"));
                            dateText.setText(AppUtils.formatDate(dateFeed));
                            selectedMagistrateId = cursor.getString(cursor.getColumnIndex("magistrate_id"));
                            populateMagistrates(selectedMagistrateId);
                        }
                    } else {
                        // Without a saved row the local list is still shown, and because an empty
                        // id matches no entry, the first magistrate is selected.
                        populateMagistrates("");
                    }
                    cursor.close();
                }
            }

        }

        calendar = Calendar.getInstance();

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the calendar's current value, which is either the last
                // picked date or today.
                new DatePickerDialog(EditMChallanFormThree_Section225_369.this,
                        R.style.DialogSlideAnim, dateListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Checks run in the order room number, hearing date, magistrate, and only the first empty
        // one is reported by toast; nothing is written until all three are present.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String roomNumber = roomNumberField.getText().toString();
                String hearingDate = dateText.getText().toString();
                // getSelectedItem is null while the spinner has no adapter or no entries, and that
                // null becomes the empty-string check below.
                String magistrateDetails = magistrateSpinner.getSelectedItem() == null ? "" : magistrateSpinner.getSelectedItem().toString();

                if (roomNumber.isEmpty()) {
                    AppUtils.showToast(EditMChallanFormThree_Section225_369.this,
                            "Please Fill Room Number !", 2);
                } else if (hearingDate.isEmpty()) {
                    AppUtils.showToast(EditMChallanFormThree_Section225_369.this,
                            "Please Select Hearing Date !", 2);
                } else if (magistrateDetails.isEmpty()) {
                    AppUtils.showToast(EditMChallanFormThree_Section225_369.this,
                            "Please Select Magistrate Office !", 2);
                } else {

                    ContentValues cv = new ContentValues();
                    cv.put("room_number", roomNumberField.getText().toString());
                    // The label holds the display form, so toDbDate converts it back to the stored
                    // form before writing.
                    cv.put("date_feed", AppUtils.toDbDate(dateText.getText().toString()));
                    // Both the id and the displayed name are stored; the id comes from the
                    // selection listener, not from the spinner text.
                    cv.put("magistrate_id", selectedMagistrateId);
                    cv.put("magistrate_details", magistrateSpinner.getSelectedItem().toString());

                    // Only an existing row with this unique_id is updated; when the result is not
                    // positive, no row matched and the screen stays open with no message.
                    long result = database.updateWhereEquals("m_challan_form_three_table", cv, "unique_id", uniqueId);

                    if (result > 0) {
                        Intent intent = new Intent(EditMChallanFormThree_Section225_369.this,
                                MChallanPreview225_369.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_geo_address", geoAddress);
                        intent.putExtra("challan_user_lat", userLat);
                        intent.putExtra("challan_user_lng", userLng);
                        // Passing from on tells the preview which path opened this screen; the
                        // stepper path in onCompleteClicked does not send it.
                        intent.putExtra("from", fromScreen);
                        intent.putExtra("challan_act_title", actTitle);
                        intent.putExtra("act_id", actId);

                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * monthOfYear is zero-based, matching Calendar.MONTH, so it is stored without adjustment;
     * picking the third month gives 2, which the yyyy-MM-dd pattern later prints as 03.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel();
        }

    };

    /**
     * Formats the calendar as yyyy-MM-dd with Locale.US so the digits do not depend on the device
     * locale, then passes that to AppUtils.formatDate to get the same label style used for stored
     * dates.
     */
    private void updateDateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dateText.setText(AppUtils.formatDate(sdf.format(calendar.getTime())));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the magistrate spinner is handled; position i indexes magistrates directly, so the
        // list and the adapter must share order.
        switch (adapterView.getId()) {
            case R.id.sp_magistrate_details:
                selectedMagistrateId = String.valueOf(magistrates.get(i).getId());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    // Clears the saved form data for this challan before stepping back
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        try {
            // Rows for both this step and the previous one are removed before going back; if
            // either delete throws, goToPrevStep is skipped and the stepper stays on this step.
            database.deleteWhereEquals("m_challan_form_two_table", "unique_id", uniqueId);
            database.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);

            callback.goToPrevStep();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Next step: after the same checks as save, this inserts through insertMagistrateFormThree rather than
     * updating. The preview opens only when the returned row count is positive.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        String roomNumber = roomNumberField.getText().toString();
        String hearingDate = dateText.getText().toString();
        String magistrateDetails = magistrateSpinner.getSelectedItem() == null ? "" : magistrateSpinner.getSelectedItem().toString();

        if (roomNumber.isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please Fill Room Number !");
        } else if (hearingDate.isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please Select Hearing Date !");
        } else if (magistrateDetails.isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please Select Magistrate Office !");
        } else {
            // The hearing date goes through toDbDate as in the save path, and the inserted count
            // is kept in the rowCount field.
            rowCount = database.insertMagistrateFormThree(uniqueId, roomNumber, AppUtils.toDbDate(hearingDate),
                    selectedMagistrateId, magistrateSpinner.getSelectedItem().toString());

            if (rowCount > 0) {
                Intent intent = new Intent(this, MChallanPreview225_369.class);
                intent.putExtra("unique_id", uniqueId);
                intent.putExtra("challan_geo_address", geoAddress);
                intent.putExtra("challan_user_lat", userLat);
                intent.putExtra("challan_user_lng", userLng);
                // reportActTitle is read from the same extra as actTitle, and unlike the save path
                // no from extra is sent.
                intent.putExtra("challan_act_title", reportActTitle);
                intent.putExtra("act_id", actId);

                startActivity(intent);
            }
        }
    }

    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public void onError(VerificationError error) {

    }

    private void fetchMagistrates() {

        // A local dialog, not the field set up in onCreate, is shown for this request and
        // dismissed on every outcome below.
        ProgressDialog progressDialog = new ProgressDialog(EditMChallanFormThree_Section225_369.this,
                R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();

        // Clearing first keeps positions aligned with the new adapter if the list is fetched
        // again.
        magistrates.clear();

        apiService.getMChallanDropdown("application/json",
                "Bearer  " + AppUtils.getAuthToken(EditMChallanFormThree_Section225_369.this),
                userId, actId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A status other than 200 is reported as an expired session; a 200 whose
                    // response flag is false gets the generic error.
                    if (response.code() == 200) {
                        JsonObject data = response.body();

                        if (data.get("response").getAsBoolean()) {
                            JsonArray magistrateArray = data.get("magistrate_details").getAsJsonArray();

                            // An empty array leaves the spinner without an adapter, so later saves
                            // fail the magistrate check.
                            if (magistrateArray.size() > 0) {
                                for (int j = 0; j < magistrateArray.size(); j++) {
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(magistrateArray.get(j), Magistrate.class);

                                    magistrates.add(magistrate);
                                }

                                List<String> magistratesList = new ArrayList<>();

                                for (int k = 0; k < magistrates.size(); k++)
                                    magistratesList.add(magistrates.get(k).getName());

                                // Creating the ArrayAdapter instance having the magistrate list
                                ArrayAdapter aa = new ArrayAdapter(EditMChallanFormThree_Section225_369.this,
                                        android.R.layout.simple_spinner_dropdown_item,
                                        android.R.id.text1, magistratesList);
                                // Setting the ArrayAdapter data on the Spinner
                                magistrateSpinner.setAdapter(aa);

                                // The listener is attached after the adapter, and selections made
                                // later, including the one from selectMagistrateById, reach
                                // onItemSelected, which keeps selectedMagistrateId in step.
                                magistrateSpinner.setOnItemSelectedListener(EditMChallanFormThree_Section225_369.this);
                            }

                            progressDialog.dismiss();

                            // The stored row is read only after the server list is in place,
                            // because selecting its magistrate needs the downloaded ids.
                            Cursor c = database.getChallanFormThree(uniqueId);

                            if (c != null && c.getCount() > 0) {
                                while (c.moveToNext()) {
                                    roomNumber = c.getString(c.getColumnIndex("room_number"));
                                    roomNumberField.setText(roomNumber);

                                    dateFeed = c.getString(c.getColumnIndex("date_feed"));
                                    dateText.setText(AppUtils.formatDate(dateFeed));
                                    magistrateId = c.getString(c.getColumnIndex("magistrate_id"));
                                    // A null or non-numeric stored id makes Integer.valueOf throw,
                                    // which lands in the catch below.
                                    selectMagistrateById(magistrateSpinner, magistrates, Integer.valueOf(magistrateId));

                                }
                            }
                            if (c != null) c.close();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section225_369.this,
                                    true, "Sorry !",
                                    "Something went wrong !");
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section225_369.this,
                                true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    // Any parsing or lookup error ends here: the trace is printed and the dialog
                    // dismissed, with no message shown.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                call.cancel();

                progressDialog.dismiss();
                t.printStackTrace();
                // The text from AppUtils.getErrorMessage picks between the connectivity notice and
                // the generic error.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section225_369.this,
                            true, "Info !", "Please check your internet !");
                } else
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section225_369.this,
                            true, "Sorry !", "Something went wrong !");
            }
        });
    }

    /**
     * Builds the spinner from the local magistrates table and preselects the row whose id text
     * equals officeMagistrateId; with ids 4, 7, 9 and officeMagistrateId 7, the loop sets
     * selectIndex to 1. No match leaves selectIndex at 0, and if an id repeats, the last match
     * wins. A missing or empty table sets no adapter. Entries are appended to magistrates and
     * magistrateNames without clearing either list first.
     */
    public void populateMagistrates(String officeMagistrateId) {
        Cursor cursor = database.getAllMagistrates();

        if (cursor != null && cursor.getCount() > 0) {
            int index = 0, selectIndex = 0;
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                if (id.equals(officeMagistrateId))
                    selectIndex = index;

                Magistrate magistrate = new Magistrate();
                // Ids are read as text but parsed here, so a non-numeric id throws.
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(name);

                magistrates.add(magistrate);
                magistrateNames.add(name);

                index++;
            }

            magistrateSpinner.setAdapter(new ArrayAdapter(this,
                    android.R.layout.simple_spinner_dropdown_item,
                    android.R.id.text1, magistrateNames));
            magistrateSpinner.setSelection(selectIndex);
            magistrateSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) cursor.close();
    }
}
