/*
 * Lets the user change the room number, hearing date and magistrate saved in a local challan
 * record found by its unique id, then writes them back and opens the preview screen. The intent's
 * "from" value picks how the form is filled. The edit path fetches the magistrate list from the
 * server, then reads the saved record. The draft path reads the saved record and builds the list
 * from the local magistrate table. The magistrates list and selectedMagistrateId are shared by
 * both paths, the selection listener and submit, and spinner position i always stands for
 * magistrates.get(i).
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

public class EditMChallanFormThree_Section224_369 extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    ButtonView submitButton, cancelButton;
    TextView dateText, headerText;
    Calendar calendar;
    Spinner magistrateSpinner;
    EditText roomNumberInput;
    int userId;
    AppDatabaseHelper database;
    /**
     * Holds the magistrates in spinner order, so a spinner position can be turned into a
     * magistrate id.
     */
    ArrayList<Magistrate> magistrates;
    int selectionIndex = 0;
    OfficerApiService apiService;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;
    private int actId;
    /**
     * Not read anywhere in this class.
     */
    private String tag = getClass().getSimpleName();
    private String challanActTitle;
    LinearLayout buttonLayout;
    /**
     * The intent's "from" value: it chooses the load path and is passed on to the preview screen.
     */
    private String source = "";
    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";
    /**
     * The id that submit stores as magistrate_id; it is set by the draft loader and by the
     * spinner's selection callback.
     */
    String selectedMagistrateId;
    private String magistrateId;
    private String roomNumber;
    private String dateFeed;
    private ArrayList<String> magistrateNames;
    private ProgressDialog loadingDialog;
    /**
     * The key of the record this screen reads and updates.
     */
    String uniqueId;

    /**
     * Scans the list in order and selects the first entry whose id equals valtoSet; if none
     * matches, the spinner's current selection stays as it is.
     */
    private void selectSpinnerItem(Spinner spinner, List<Magistrate> arraySpinnerText, int valtoSet) {
        for (int i = 0; i < arraySpinnerText.size(); i++) {
            if (arraySpinnerText.get(i).getId() == valtoSet) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Formats the picked day as yyyy-MM-dd first, because AppUtils.formatDate takes that
     * form. On submit, the shown text goes back through toDbDate before it is stored.
     */
    private void updateDateText() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateText.setText(AppUtils.formatDate(fmt.format(calendar.getTime())));
    }

    private void loadMagistrates() {
        progressDialog = new ProgressDialog(EditMChallanFormThree_Section224_369.this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Emptied first so a repeated load does not append a second copy of the list.
        magistrates.clear();
        String bearerToken = "Bearer  " + AppUtils.getAuthToken(this);
        Call<JsonObject> modelCall = apiService.getMChallanDropdown("application/json", bearerToken, userId, actId);
        modelCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any status other than 200 is shown to the user as an expired session.
                    if (response.code() == 200) {
                        JsonObject responseObject = response.body();
                        // A missing body or field throws here, and the catch below closes the
                        // dialog.
                        boolean responseBoolean = responseObject.get("response").getAsBoolean();
                        if (responseBoolean) {
                            int magistratesCount = 0;
                            JsonArray arrayJson = responseObject.get("magistrate_details").getAsJsonArray();
                            if (arrayJson.size() > 0) {
                                for (int i = 0; i < arrayJson.size(); i++) {
                                    Magistrate magistrateItem = new GsonBuilder().create().fromJson(arrayJson.get(i), Magistrate.class);
                                    magistrates.add(magistrateItem);
                                }
                                // The names are added in the same order as magistrates, which
                                // keeps spinner positions aligned with the list that
                                // onItemSelected indexes.
                                ArrayList<String> arraySpinnerText = new ArrayList<>();
                                while (magistratesCount < magistrates.size()) {
                                    arraySpinnerText.add(magistrates.get(magistratesCount).getName());
                                    magistratesCount++;
                                }
                                magistrateSpinner.setAdapter(new ArrayAdapter<>(EditMChallanFormThree_Section224_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, arraySpinnerText));
                                magistrateSpinner.setOnItemSelectedListener(EditMChallanFormThree_Section224_369.this);
                            }
                            // The saved record is read only after the list is filled, so
                            // selectSpinnerItem can find the stored magistrate id in it. This runs
                            // even when the server sends an empty list.
                            Cursor res = database.getChallanFormThree(uniqueId);
                            if (res != null && res.getCount() > 0) {
                                while (res.moveToNext())
                                {
                                    roomNumber = res.getString(res.getColumnIndex("room_number"));
                                    roomNumberInput.setText(roomNumber);

                                    dateFeed = res.getString(res.getColumnIndex("date_feed"));
                                    dateText.setText(AppUtils.formatDate(dateFeed));

                                    magistrateId = res.getString(res.getColumnIndex("magistrate_id"));
                                    // A stored id that is null or not a number throws here, and
                                    // the catch below closes the loading dialog.
                                    selectSpinnerItem(magistrateSpinner, magistrates, Integer.valueOf(magistrateId));
                                }
                            }
                            if (res != null) {
                                res.close();
                            }

                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section224_369.this, true, "Sorry !", "Something went wrong !");
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section224_369.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable exp) {
                // Network or parsing failures show the error text that AppUtils builds from the
                // exception.
                call.cancel();
                progressDialog.dismiss();
                exp.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section224_369.this, true, "Alert !", AppUtils.getErrorMessage(exp));
            }
        });
    }

    /**
     * Builds the spinner from every row of the local magistrate table and preselects the row whose
     * id equals magistrateId. For example, with rows whose ids are "3", "7" and "9" and
     * magistrateId "7", position 1 is selected. If no row matches, position 0 is selected. If the
     * table is empty, no adapter is set.
     */
    public void populateMagistrates(String magistrateId) {
        Cursor res = database.getAllMagistrates();
        int selectionIndex = 0;
        int arrayIndex = 0;

        if (res != null && res.getCount() > 0) {
            while (res.moveToNext()) {
                String id = res.getString(res.getColumnIndex("id"));
                String name = res.getString(res.getColumnIndex("name"));

                // magistrateId may be null; because it is the argument to equals, a null simply
                // never matches.
                if (id.equals(magistrateId)) {
                    selectionIndex = arrayIndex;
                }
                Magistrate magistrate = new Magistrate();
                // A non-numeric id in the table throws NumberFormatException here.
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(name);
                magistrates.add(magistrate);
                magistrateNames.add(name);

                arrayIndex++;
            }
            magistrateSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateNames));
            magistrateSpinner.setSelection(selectionIndex);
            magistrateSpinner.setOnItemSelectedListener(this);
        }
        if (res != null) {
            res.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_mchallan_form_three);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        headerText = findViewById(R.id.header_text);

        dateText = findViewById(R.id.select_date);

        // The same view is hidden here and then shown again just below, so the buttons end up
        // visible.
        LinearLayout buttonLayout = findViewById(R.id.buttonView_parent_layout);
        buttonLayout.setVisibility(View.GONE);

        this.buttonLayout = findViewById(R.id.buttonView_parent_layout);
        this.buttonLayout.setVisibility(View.VISIBLE);

        magistrateSpinner = findViewById(R.id.sp_magistrate_details);
        magistrateNames = new ArrayList<>();
        roomNumberInput = findViewById(R.id.ev_room_number);

        magistrates = new ArrayList<>();
        database = new AppDatabaseHelper(this);

        submitButton = findViewById(R.id.submit_save_changes_button);
        cancelButton = findViewById(R.id.submit_cancel_button);
        cancelButton.setText("Cancel");
        loadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));

        // The client is built before any loader runs, because the edit path needs it at once.
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        userId = AppUtils.getUserProfile(this).getUserId();

        Intent intent = getIntent();
        if (intent != null) {
            challanActTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + challanActTitle);

            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");

            // When the extra is missing, this fixed default is what gets sent as the act id.
            actId = intent.getIntExtra("act_id", -1927);
            source = intent.getStringExtra("from");

            // Only these two values fill the form; any other value leaves the fields and the
            // spinner empty.
            if (source.equals("mchallan_section_224_369_edit")) {
                loadMagistrates();
            } else if (source.equals("mchallan_section_224_369_draft")) {

                // The list is built once for each record row, with that row's magistrate id passed
                // in so it is preselected.
                Cursor res = database.getChallanFormThree(uniqueId);
                if (res != null && res.getCount() > 0) {
                    while (res.moveToNext())
                    {
                        roomNumber = res.getString(res.getColumnIndex("room_number"));
                        roomNumberInput.setText(roomNumber);

                        dateFeed = res.getString(res.getColumnIndex("date_feed"));
                        dateText.setText(AppUtils.formatDate(dateFeed));

                        selectedMagistrateId = res.getString(res.getColumnIndex("magistrate_id"));
                        populateMagistrates(selectedMagistrateId);
                    }
                }
                if (res != null) {
                    res.close();
                }

            }
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order room, date, magistrate, and only the first empty
                // one is reported.
                String encounteredRoomNumber = roomNumberInput.getText().toString();
                String hearingDate = dateText.getText().toString();
                // The spinner has no item when no magistrate could be loaded
                Object selectedMagistrate = magistrateSpinner.getSelectedItem();
                String magistrateOffice = selectedMagistrate == null ? "" : selectedMagistrate.toString();

                if (encounteredRoomNumber.isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section224_369.this, true, "Info !", "Please Fill Room Number !");
                } else if (hearingDate.isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section224_369.this, true, "Info !", "Please Select Hearing Date !");
                } else if (magistrateOffice.isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section224_369.this, true, "Info !", "Please Select Magistrate Office !");
                } else {
                    ContentValues values = new ContentValues();
                    values.put("room_number", roomNumberInput.getText().toString());
                    // The shown date is in display form and is turned back into database form
                    // before it is stored.
                    values.put("date_feed", AppUtils.toDbDate(dateText.getText().toString()));
                    // This id comes from the loader or the selection callback, not from the
                    // spinner item read below.
                    values.put("magistrate_id", selectedMagistrateId);
                    // Stores the shown magistrate name next to the id.
                    values.put("magistrate_details", magistrateSpinner.getSelectedItem().toString());

                    // The preview opens only if at least one row with this unique id was changed.
                    // If nothing changed, the screen stays as it is and no message appears.
                    if (database.updateWhereEquals("m_challan_form_three_table", values, "unique_id", uniqueId) > 0) {
                        Intent intent = new Intent(EditMChallanFormThree_Section224_369.this, MChallanPreview224_369Activity.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_geo_address", geoAddress);
                        intent.putExtra("challan_user_lat", userLat);
                        intent.putExtra("challan_user_lng", userLng);
                        // The source is passed on so the preview knows which path led here.
                        intent.putExtra("from", source);
                        intent.putExtra("challan_act_title", challanActTitle);
                        intent.putExtra("act_id", actId);
                        startActivity(intent);
                    }
                }
            }
        });

        // The picker starts at the current time, not at the stored hearing date, and later opens
        // at whatever day was last picked.
        calendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the date fields are set; the time of day stays from when the calendar was
                // created.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateText();
            }
        };

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(EditMChallanFormThree_Section224_369.this, R.style.DialogSlideAnim, date,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Days before today cannot be picked; the one-second offset sets the lower limit
                // just before the present moment.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The switch on the view id limits the update to the magistrate spinner.
        switch (adapterView.getId()) {
            case R.id.sp_magistrate_details:
                // Position i is valid for magistrates because both loaders fill the list and the
                // adapter in the same order.
                selectedMagistrateId = String.valueOf(magistrates.get(i).getId());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
