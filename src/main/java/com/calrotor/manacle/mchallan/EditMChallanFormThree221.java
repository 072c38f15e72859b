/*
 * Lets the user edit a locally saved challan step made of a room number, a hearing date and a
 * magistrate, keyed by the "unique_id" intent extra. The intent's "from" extra picks how the
 * magistrate choices are loaded: "fill_form" fetches them from the dropdown API and then overlays
 * the saved row, while "section_221_draft" reads both the saved row and the magistrate list from
 * the local database. In both paths the magistrates list is filled in the same order as the
 * spinner adapter, so a spinner position doubles as an index into that list, which onItemSelected
 * uses to keep selectedMagistrateId current. Saving checks the three inputs, updates
 * m_challan_form_three_table for the unique id and opens MChallanPreviewActivity with the
 * location, title and source extras passed through.
 */
package com.calrotor.manacle.mchallan;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import android.support.v7.app.AppCompatActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditMChallanFormThree221 extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private String tag = getClass().getSimpleName();
    private ProgressDialog loadingDialog;

    /**
     * The three location fields start as empty strings, are overwritten from intent extras in
     * onCreate and are only forwarded to the preview screen on save.
     */
    private String magistrateId, roomNumber, dateFeed, geoAddress = "", userLat = "", userLng = "";

    /**
     * Read from the "act_id" extra with -1927 as the default when absent, and sent with userId to
     * the dropdown request.
     */
    private int actId;

    private String challanActTitle;

    private ButtonView cancelButton;
    private ButtonView saveButton;
    private LinearLayout buttonLayout;

    /**
     * Created in onCreate at the current time; the date picker opens on it and onDateSet writes
     * the chosen day back into it.
     */
    Calendar myCalendar;
    CoordinatorLayout coordinatorLayout;
    TextView headerText;
    TextView dateText;
    Spinner magistrateSpinner;
    EditText roomNumberField;
    private ProgressDialog progressDialog;
    AppDatabaseHelper dbHelper;
    /**
     * Entry i matches spinner position i in both loaders; onItemSelected depends on this alignment
     * to map a position to an id.
     */
    ArrayList<Magistrate> magistrates;
    List<String> magistrateNames;

    private String source;
    int userId;
    OfficerApiService apiService;
    /**
     * selectedMagistrateId is set only by onItemSelected and is what gets stored as magistrate_id
     * on save.
     */
    String uniqueId, selectedMagistrateId;

    /**
     * Scans by numeric id and selects the first match; when no magistrate has that id the spinner
     * keeps whatever it already showed.
     */
    private void selectMagistrate(Spinner spinner, List<Magistrate> magistrateList, int magistrateId) {
        for (int i = 0; i < magistrateList.size(); i++) {
            if (magistrateList.get(i).getId() == magistrateId) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Locale.US keeps the intermediate yyyy-MM-dd string in ASCII digits whatever the device
     * locale, so AppUtils.formatDate can parse it.
     */
    private void updateDateText() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateText.setText(AppUtils.formatDate(sdf.format(myCalendar.getTime())));
    }

    /**
     * Shows the progress dialog, then requests the magistrate dropdown for userId and actId; the
     * callback fills the spinner before reading the saved row so that the saved magistrate id can
     * be matched against a populated list.
     */
    private void fetchMagistrates() {
        progressDialog.show();
        // Emptied before the request so that positions in the new adapter line up with list
        // indices instead of following stale entries.
        magistrates.clear();
        apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(this), userId, actId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // Any status other than 200 is reported to the user as an expired
                            // session.
                            if (response.code() == 200) {
                                JsonObject _jsonObject = response.body();
                                // The body's boolean "response" flag must be true; otherwise a
                                // generic error snackbar is shown and no saved values are loaded.
                                if (_jsonObject.get("response").getAsBoolean()) {
                                    JsonArray _justificationJSONArray = _jsonObject.get("magistrate_details").getAsJsonArray();
                                    // With an empty array no adapter is set, but the saved room
                                    // number and date below are still loaded.
                                    if (_justificationJSONArray.size() > 0) {
                                        for (int i = 0; i < _justificationJSONArray.size(); i++) {
                                            Magistrate magistrate = new GsonBuilder()
                                                    .create().fromJson(_justificationJSONArray.get(i), Magistrate.class);
                                            magistrates.add(magistrate);
                                        }
                                        magistrateNames = new ArrayList<>();
                                        for (int i = 0; i < magistrates.size(); i++) {
                                            magistrateNames.add(magistrates.get(i).getName());
                                        }
                                        magistrateSpinner.setAdapter(new ArrayAdapter<String>(EditMChallanFormThree221.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateNames));
                                        magistrateSpinner.setOnItemSelectedListener(EditMChallanFormThree221.this);
                                    }

                                    // Read only after the list is built, because selectMagistrate
                                    // needs the magistrates to find the saved id.
                                    Cursor cursor = dbHelper.getChallanFormThree(uniqueId);
                                    if (null != cursor && cursor.getCount() > 0) {
                                        // Every row rewrites the same fields, so if several rows
                                        // match the unique id the last one decides what is shown.
                                        while (cursor.moveToNext()) {
                                            roomNumber = cursor.getString(cursor.getColumnIndex("room_number"));
                                            roomNumberField.setText(roomNumber);
                                            dateFeed = cursor.getString(cursor.getColumnIndex("date_feed"));
                                            dateText.setText(AppUtils.formatDate(dateFeed));
                                            magistrateId = cursor.getString(cursor.getColumnIndex("magistrate_id"));

                                            // Integer.valueOf throws on a null or non-numeric
                                            // stored id; that exception lands in the catch below,
                                            // which only dismisses the dialog.
                                            selectMagistrate(magistrateSpinner, magistrates, Integer.valueOf(magistrateId));
                                            buttonLayout.setVisibility(View.VISIBLE);
                                        }

                                    }
                                    if (null != cursor) cursor.close();
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree221.this, true, "Sorry !", "Something went wrong !");
                                }
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree221.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network-level failures close the dialog and show the text that
                        // AppUtils.getErrorMessage derives from the throwable.
                        call.cancel();
                        progressDialog.dismiss();
                        t.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree221.this, true, "Alert !", AppUtils.getErrorMessage(t));                    }
                });
    }

    /**
     * Not reset between calls, so each loadMagistrates call appends to this list and to
     * magistrates, keeping the two the same length and order.
     */
    ArrayList<String> magistrateNameItems = new ArrayList<>();
    int selectedIndex = 0;

    /**
     * Builds the spinner from the local magistrate table and selects the row whose id string
     * equals the given one; for example with ids "4","7","9" and "7" requested, position 1 is
     * selected, and with no match position 0 is used.
     */
    public void loadMagistrates(String selectedMagistrateID) {
        Cursor cursor = dbHelper.getAllMagistrates();
        if (cursor != null && cursor.getCount() > 0) {
            int selectedPosition = 0;
            int position = 0;
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                // Ids are compared as strings, so a null argument never matches and leaves the
                // default position 0.
                if (id.equals(selectedMagistrateID)) {
                    selectedPosition = position;
                }
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Magistrate magistrate = new Magistrate();
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(name);
                magistrates.add(magistrate);
                magistrateNameItems.add(name);
                position++;
            }
            magistrateSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateNameItems));
            magistrateSpinner.setSelection(selectedPosition);
            magistrateSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) cursor.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, dialogs and the API client are all created before the intent is read, because
        // both source branches use them immediately.
        setContentView(R.layout.fragment_edit_mchallan_form_three);
        getSupportActionBar().setTitle("Edit m-Challan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        headerText = (TextView) findViewById(R.id.header_text);
        dateText = (TextView) findViewById(R.id.select_date);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonView_parent_layout);
        // Buttons are shown from the start, so saving does not wait for the saved row to load.
        buttonLayout.setVisibility(View.VISIBLE);
        cancelButton = (ButtonView) findViewById(R.id.submit_cancel_button);
        saveButton = (ButtonView) findViewById(R.id.submit_save_changes_button);
        magistrateSpinner = (Spinner) findViewById(R.id.sp_magistrate_details);


        roomNumberField = (EditText) findViewById(R.id.ev_room_number);
        dbHelper = new AppDatabaseHelper(this);
        magistrates = new ArrayList<>();
        loadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));


        apiService = ApiClient.getClient().create(OfficerApiService.class);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        //get data from intent
        Intent intentData = getIntent();

        if (null != intentData) {
            challanActTitle = intentData.getStringExtra("challan_act_title");
            uniqueId = intentData.getStringExtra("unique_id");
            headerText.setText("Report Under " + challanActTitle);

            geoAddress = intentData.getStringExtra("challan_geo_address");
            userLat = intentData.getStringExtra("challan_user_lat");
            userLng = intentData.getStringExtra("challan_user_lng");
            actId = intentData.getIntExtra("act_id", -1927);
            source = intentData.getStringExtra("from");
            // Only these two source values load anything; any other value leaves the form empty,
            // though saving still works.
            if (source.equals("fill_form")) {
                // userId must be set here, ahead of fetchMagistrates, since the request reads it;
                // it is set again below for the draft path.
                userId = AppUtils.getUserProfile(this).getUserId();
                fetchMagistrates();
            } else if (source.equals("section_221_draft")) {


                Cursor cursor = dbHelper.getChallanFormThree(uniqueId);
                if (null != cursor && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        roomNumber = cursor.getString(cursor.getColumnIndex("room_number"));
                        roomNumberField.setText(roomNumber);
                        dateFeed = cursor.getString(cursor.getColumnIndex("date_feed"));
                        dateText.setText(AppUtils.formatDate(dateFeed));
                        magistrateId = cursor.getString(cursor.getColumnIndex("magistrate_id"));

                        // Runs once per matching row, and each run appends the full magistrate
                        // table again because the lists are not cleared.
                        loadMagistrates(magistrateId);
                        // Closes the progress dialog kept in FillMChallanActivity's static field
                        // once the draft values are shown.
                        FillMChallanActivity.progressDialog.dismiss();
                    }

                }
                if (null != cursor) cursor.close();
            }
        }


        // The calendar starts at the current time rather than the saved date, so the picker first
        // opens on today.
        myCalendar = Calendar.getInstance();
        userId = AppUtils.getUserProfile(this).getUserId();
        final DatePickerDialog.OnDateSetListener dis = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateText();
            }

        };

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DatePickerDialog dp = new DatePickerDialog(EditMChallanFormThree221.this, R.style.DialogSlideAnim, dis,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Setting the minimum one second before now keeps today selectable while every
                // earlier day is disabled.
                dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dp.show();
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order room number, hearing date, magistrate; the first empty one
                // shows its toast and nothing is written.
                if (!roomNumberField.getText().toString().isEmpty()) {
                    if (!(dateText.getText().toString().isEmpty())) {

                        // getSelectedItem is null when the spinner has no adapter or no items, for
                        // example after an empty dropdown response.
                        if (magistrateSpinner.getSelectedItem() == null) {
                            AppUtils.showToast(EditMChallanFormThree221.this, "Please Select Magistrate!", 2);
                            return;
                        }
                        //Validation confirm so save to database

                        ContentValues cv = new ContentValues();
                        cv.put("room_number", roomNumberField.getText().toString());
                        // The field holds the display format, so it is converted back to the
                        // storage format that the loaders pass to formatDate.
                        cv.put("date_feed", AppUtils.toDbDate(dateText.getText().toString()));
                        // The id comes from the last onItemSelected call, and magistrate_details
                        // stores the name shown in the spinner.
                        cv.put("magistrate_id", selectedMagistrateId);
                        cv.put("magistrate_details", magistrateSpinner.getSelectedItem().toString());


                        // The row to change is found by unique_id; when the returned value is zero
                        // or less the user stays on this screen with no message.
                        long id = dbHelper.updateWhereEquals("m_challan_form_three_table", cv, "unique_id", uniqueId);
                        if (id > 0) {

                            //go to preview
                            Intent intent = new Intent(EditMChallanFormThree221.this, MChallanPreviewActivity.class);
                            intent.putExtra("unique_id", uniqueId);
                            intent.putExtra("challan_geo_address", geoAddress);
                            intent.putExtra("challan_user_lat", userLat);
                            intent.putExtra("challan_user_lng", userLng);
                            intent.putExtra("challan_act_title", challanActTitle);
                            // Passing the source on gives the preview screen the same "from" value
                            // this screen was opened with.
                            intent.putExtra("from", source);
                            startActivity(intent);

                        }
                    } else {
                        AppUtils.showToast(EditMChallanFormThree221.this, "Please Enter Hearing Date!", 2);
                    }
                } else {
                    AppUtils.showToast(EditMChallanFormThree221.this, "Please Enter Room Number!", 2);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel behaves like the back button, leaving the stored row unchanged.
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the magistrate spinner is handled; its position indexes the magistrates list, which
        // the loaders keep aligned with the adapter.
        switch (parent.getId()) {
            case R.id.sp_magistrate_details:
                selectedMagistrateId = String.valueOf(magistrates.get(position).getId());
                break;

        }
    }

    /**
     * No action when the selection clears, so selectedMagistrateId keeps its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
