/*
 * Lets an officer enter or edit the third m-challan form (room number, hearing date and
 * magistrate) and then opens the preview screen. The "from" extra picks how the screen loads.
 * "fill_form" and "key_stepper_create_case" fetch magistrates from the server and then prefill
 * from the local form-three row. "section_267_3_a_draft" builds the magistrate list from the local
 * magistrate table. Spinner positions map into the shared magistrates list, so both fill paths
 * keep that list and the adapter's labels in the same order. Preview deletes and reinserts the
 * form-three row and save updates it in place; both then set the same status values on the
 * form-one row and pass the same extras to the preview.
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

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditMChallanFormThree267_3_a extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private ButtonView previewButton, cancelButton, saveButton;
    private LinearLayout buttonLayout;
    CoordinatorLayout coordinatorLayout;
    TextView dateText, headerText;
    Spinner magistrateSpinner;
    EditText roomNumberEdit;
    Calendar calendar;
    /**
     * Spinner labels for the draft path; it is filled alongside magistrates so label positions
     * match list positions.
     */
    ArrayList<String> magistrateLabels = new ArrayList<>();
    /**
     * Magistrate objects indexed by spinner position; onItemSelected reads an id from here by the
     * selected position.
     */
    ArrayList<Magistrate> magistrates;
    /**
     * Spinner labels for the server path, rebuilt from magistrates after each successful fetch.
     */
    List<String> magistrateNames;
    OfficerApiService apiService;
    AppDatabaseHelper db;
    /**
     * updatedRows holds the insert result from preview; a value of zero or less means nothing was
     * written and no screen is opened.
     */
    int userId, updatedRows = 0;
    /**
     * selectedMagistrateId is set only by onItemSelected and stays null until the spinner reports
     * a selection.
     */
    String uniqueId, selectedMagistrateId;
    /**
     * Values read back from the stored form-three row when prefilling.
     */
    private String challanActTitle, dateFeed, magistrateId, roomNumber;
    private ProgressDialog progressDialog, loadingDialog;
    private String tag = getClass().getSimpleName();
    /**
     * The geo values come from the intent and go to the preview screen unchanged.
     */
    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";
    private int actId;
    /**
     * fromScreen decides the loading path in onCreate and is forwarded to the preview screen.
     */
    private String fromScreen;

    /**
     * Linear search that selects the first magistrate whose id matches. With ids [4, 9, 12] and id
     * 9 it selects position 1. If nothing matches, the spinner keeps its current selection.
     */
    private void selectMagistrate(Spinner spinner, List<Magistrate> magistrates, int id) {
        for (int i = 0; i < magistrates.size(); i++) {
            Magistrate magistrate = magistrates.get(i);
            if (magistrate.getId() == id) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Formats the shared calendar as yyyy-MM-dd with a US locale, then passes it through
     * AppUtils.formatDate for display. The save handlers turn the label back with
     * AppUtils.toDbDate.
     */
    private void updateDateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dateText.setText(AppUtils.formatDate(sdf.format(calendar.getTime())));
    }

    /**
     * Fetches the magistrate list for this user and act, fills the spinner, then prefills the form
     * from the local row. The list is cleared first so a repeat call does not append duplicates.
     */
    private void loadMagistrates() {

        progressDialog.show();
        magistrates.clear();
        String bearerToken = "Bearer  " + AppUtils.getAuthToken(EditMChallanFormThree267_3_a.this);

        Call<JsonObject> magRequest = apiService.getMChallanDropdown("application/json", bearerToken, userId, actId);
        magRequest.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JsonObject userObj = response.body();
                        // A 200 reply still counts as a failure unless its "response" flag is
                        // true.
                        boolean res = userObj.get("response").getAsBoolean();
                        if (res) {
                            JsonArray magsArr = userObj.get("magistrate_details").getAsJsonArray();
                            // An empty magistrate array leaves the spinner without a new adapter,
                            // but the stored form values are still prefilled below.
                            if (magsArr.size() > 0) {

                                for (int i = 0; i < magsArr.size(); i++) {
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(magsArr.get(i), Magistrate.class);
                                    magistrates.add(magistrate);
                                }

                                magistrateNames = new ArrayList<>();
                                for (int i = 0; i < magistrates.size(); i++)
                                    magistrateNames.add(magistrates.get(i).getName());

                                magistrateSpinner.setAdapter(new ArrayAdapter<String>(EditMChallanFormThree267_3_a.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateNames));
                                magistrateSpinner.setOnItemSelectedListener(EditMChallanFormThree267_3_a.this);
                            }

                            // Prefill runs after the list is built, so selectMagistrate can find
                            // the stored id's position. Running it earlier would match nothing.
                            Cursor caseData = db.getChallanFormThree(uniqueId);
                            if (caseData != null && caseData.getCount() > 0) {
                                // Each row overwrites the fields, so if several rows share the
                                // unique id, the last one is shown.
                                while (caseData.moveToNext()) {
                                    roomNumber = caseData.getString(caseData.getColumnIndex("room_number"));
                                    roomNumberEdit.setText(roomNumber);
                                    dateFeed = caseData.getString(caseData.getColumnIndex("date_feed"));
                                    dateText.setText(AppUtils.formatDate(dateFeed));
                                    magistrateId = caseData.getString(caseData.getColumnIndex("magistrate_id"));
                                    // A null or non-numeric magistrate_id makes Integer.valueOf
                                    // throw; the catch below then dismisses the dialog.
                                    selectMagistrate(magistrateSpinner, magistrates, Integer.valueOf(magistrateId));
                                    buttonLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            if (caseData != null) caseData.close();

                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree267_3_a.this, true, "Sorry !", "Something went wrong !");
                        }
                    } else {
                        // Any status code other than 200 is reported to the user as an expired
                        // session.
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree267_3_a.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The dialog cannot be cancelled by the user, so every exit path must dismiss
                    // it or the screen stays blocked.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                // The message from AppUtils.getErrorMessage is matched against a fixed text to
                // choose between the "Info !" and "Sorry !" snackbars.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !"))
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree267_3_a.this, true, "Info !", "Please check your internet !");
                else
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree267_3_a.this, true, "Sorry !", "Something went wrong !");
            }
        });
    }

    /**
     * Builds the spinner from the local magistrate table and preselects the row whose id equals
     * magId. With ids "3", "7", "9" and magId "7", selectedPosition ends at 1. If there is no
     * match it stays 0, the first entry. Rows are appended to both lists without clearing them.
     */
    public void populateMagistrateSpinner(String magId) {
        Cursor magData = db.getAllMagistrates();
        if (magData != null && magData.getCount() > 0) {

            int index = 0;
            int selectedPosition = 0;

            while (magData.moveToNext()) {
                String id = magData.getString(magData.getColumnIndex("id"));
                if (id.equals(magId)) {
                    selectedPosition = index;
                }
                String name = magData.getString(magData.getColumnIndex("name"));

                Magistrate magObj = new Magistrate();
                // The stored id must be numeric, because Integer.valueOf throws otherwise.
                magObj.setId(Integer.valueOf(id));
                magObj.setName(name);
                magistrates.add(magObj);

                magistrateLabels.add(name);
                index++;
            }
            magistrateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateLabels));
            // The selection is set before the listener is attached. The initial selection callback
            // then sets selectedMagistrateId for the preselected row.
            magistrateSpinner.setSelection(selectedPosition);
            magistrateSpinner.setOnItemSelectedListener(this);
        }
        if (magData != null) magData.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_mchallan_form_three);
        getSupportActionBar().setTitle("Edit m-Challan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        headerText = (TextView) findViewById(R.id.header_text);
        dateText = (TextView) findViewById(R.id.select_date);
        previewButton = (ButtonView) findViewById(R.id.preview_button);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonView_parent_layout);
        // The button row is shown from the start, whatever path loads the data.
        buttonLayout.setVisibility(View.VISIBLE);
        cancelButton = (ButtonView) findViewById(R.id.submit_cancel_button);
        saveButton = (ButtonView) findViewById(R.id.submit_save_changes_button);
        magistrateSpinner = findViewById(R.id.sp_magistrate_details);
        roomNumberEdit = findViewById(R.id.ev_room_number);
        db = new AppDatabaseHelper(this);
        magistrates = new ArrayList<>();
        loadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));

        calendar = Calendar.getInstance();

        // The user id comes from the stored profile and is sent with the dropdown request.
        userId = AppUtils.getUserProfile(EditMChallanFormThree267_3_a.this).getUserId();

        Intent intent = getIntent();
        if (intent != null) {
            challanActTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + challanActTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");

            // If the act_id extra is absent, -1927 is sent as the act id.
            actId = intent.getIntExtra("act_id", -1927);
            fromScreen = intent.getStringExtra("from");

            // New fill: shows today's date, hides save and shows preview, so the first submit
            // inserts a row rather than updating one.
            if (fromScreen.equals("fill_form") ) {
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                dateText.setText(sdf.format(calendar.getTime()));
                saveButton.setVisibility(View.GONE);
                previewButton.setVisibility(View.VISIBLE);
                loadMagistrates();
            } else {
                // Stepper entry only fetches magistrates, so both save and preview stay visible.
                if (fromScreen.equals("key_stepper_create_case")) {
                    loadMagistrates();
                }else if(fromScreen.equals("section_267_3_a_draft")){
                    Cursor caseData = db.getChallanFormThree(uniqueId);
                    if (caseData != null && caseData.getCount() > 0) {
                        while (caseData.moveToNext()) {
                            roomNumber = caseData.getString(caseData.getColumnIndex("room_number"));
                            roomNumberEdit.setText(roomNumber);
                            dateFeed = caseData.getString(caseData.getColumnIndex("date_feed"));
                            dateText.setText(AppUtils.formatDate(dateFeed));
                            magistrateId = caseData.getString(caseData.getColumnIndex("magistrate_id"));
                            populateMagistrateSpinner(magistrateId);
                            progressDialog.dismiss();
                        }
                    }
                    if (caseData != null) caseData.close();

                }
            }

            // This listener, like the first cancel listener, is only registered when the intent is
            // not null.
            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The room number and magistrate are checked here; the date label is always
                    // filled in this flow.
                    if (!roomNumberEdit.getText().toString().isEmpty()) {
                        // getSelectedItem is null when the spinner has no adapter or an empty
                        // list, for example after an empty or failed fetch.
                        if (magistrateSpinner.getSelectedItem() == null) {
                            AppUtils.showToast(EditMChallanFormThree267_3_a.this, "Please Select Magistrate!", 2);
                            return;
                        }
                        // Drop any earlier form-three row for this challan before inserting the new one
                        db.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
                        // Stores the date in database form, the magistrate id from the spinner
                        // listener and the displayed magistrate name as its details.
                        updatedRows = db.insertMagistrateFormThree(uniqueId, roomNumberEdit.getText().toString(), AppUtils.toDbDate(dateText.getText().toString()), selectedMagistrateId, magistrateSpinner.getSelectedItem().toString());
                        // The form-one status changes and the preview only happen after a
                        // successful insert. A failed insert gives no message.
                        if(updatedRows>0){
                            ContentValues cv = new ContentValues();
                            // The same two status values are written by the save handler.
                            cv.put("incomplete_status", "3");
                            cv.put("default_form_fill_status", "1");
                            db.updateWhereEquals("m_challan_form_one_table", cv, "unique_id", uniqueId);

                            Intent intent = new Intent(EditMChallanFormThree267_3_a.this, MChallanPreview267_3_A.class);
                            intent.putExtra("unique_id", uniqueId);
                            intent.putExtra("challan_geo_address", geoAddress);
                            intent.putExtra("challan_user_lat", userLat);
                            intent.putExtra("challan_user_lng", userLng);
                            intent.putExtra("challan_act_title", challanActTitle);
                            intent.putExtra("from", fromScreen);
                            startActivity(intent);

                        }

                    } else
                        AppUtils.showToast(EditMChallanFormThree267_3_a.this, "Please Enter Room Number!", 2);

                }
            });

            // This listener is replaced further down by one that does the same thing.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

        // Writes the chosen day into the shared calendar, so the next picker opens on that date
        // and the label shows it.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateDateLabel();
            }

        };

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(EditMChallanFormThree267_3_a.this, R.style.DialogSlideAnim, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum date is just before now, so past days cannot be picked while today
                // still can.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // Save updates the existing form-three row in place. If no row has this unique id, zero
        // rows change and nothing further happens.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!roomNumberEdit.getText().toString().isEmpty()) {
                    if (!dateText.getText().toString().isEmpty()) {

                        ContentValues cv = new ContentValues();
                        cv.put("room_number", roomNumberEdit.getText().toString());
                        cv.put("date_feed", AppUtils.toDbDate(dateText.getText().toString()));
                        cv.put("magistrate_id", selectedMagistrateId);
                        // This assumes the spinner has a selected item; otherwise toString is
                        // called on null.
                        cv.put("magistrate_details", magistrateSpinner.getSelectedItem().toString());
                        // Only when at least one row changed are the form-one statuses updated and
                        // the preview opened.
                        long updatedRow = db.updateWhereEquals("m_challan_form_three_table", cv, "unique_id", uniqueId);
                        if(updatedRow>0){
                            ContentValues challan = new ContentValues();
                            challan.put("incomplete_status", "3");
                            challan.put("default_form_fill_status", "1");
                            db.updateWhereEquals("m_challan_form_one_table", challan, "unique_id", uniqueId);

                            Intent intent = new Intent(EditMChallanFormThree267_3_a.this, MChallanPreview267_3_A.class);
                            intent.putExtra("unique_id", uniqueId);
                            intent.putExtra("challan_geo_address", geoAddress);
                            intent.putExtra("challan_user_lat", userLat);
                            intent.putExtra("challan_user_lng", userLng);
                            intent.putExtra("challan_act_title", challanActTitle);
                            intent.putExtra("from", fromScreen);
                            startActivity(intent);
                        }




                    } else
                        AppUtils.showToast(EditMChallanFormThree267_3_a.this, "Please Enter Hearing Date!", 2);
                } else {
                    AppUtils.showToast(EditMChallanFormThree267_3_a.this, "Please Enter Room Number!", 2);
                }
            }
        });

        // Registered after the earlier cancel listener and so replaces it; both just go back.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Maps the spinner position to an id in magistrates. This works because each adapter was built
     * from that list in the same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId()) {
            case R.id.sp_magistrate_details:
                // With magistrates [id 4, id 9] and position 1, selectedMagistrateId becomes "9".
                selectedMagistrateId = String.valueOf(magistrates.get(i).getId());
                break;
        }
    }

    /**
     * With nothing selected, the previous selectedMagistrateId is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
