/*
 * Lets an officer edit the hearing details of a saved challan: room number, hearing date and
 * magistrate. onCreate reads the challan's keys from the launching intent and branches on the
 * "from" extra. For the edit route it fetches the magistrate list from the server and then fills
 * the fields from the local row for the unique id. For the draft route it fills the fields from
 * that row and builds the spinner from the locally stored magistrates. The magistrates list must
 * stay in the same order as the spinner's adapter, because onItemSelected turns a spinner position
 * into the id that submit writes back before opening the preview screen.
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

public class EditMChallanFormThree_Section264_265_369 extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * userId is read from the stored user profile in onCreate and sent with the magistrate
     * dropdown request.
     */
    int selectedPosition = 0, userId;

    private String tag = getClass().getSimpleName();

    /**
     * Taken from the "act_id" extra, or -1927 when the extra is absent; it is sent to the server
     * and passed on to the preview screen unchanged.
     */
    private int actId;
    private ProgressDialog loadingDialog;
    private ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;
    LinearLayout buttonParentLayout;
    ButtonView submitButton, cancelButton;
    TextView headerText, selectDateView;
    Spinner magistrateSpinner;
    EditText roomNumberEdit;
    /**
     * These values are only carried through from the incoming intent to the preview intent; this
     * screen never displays or edits them.
     */
    private String geoAddress = "", userLat = "", userLng = "", actTitle;
    private String fromScreen = "";
    String uniqueId;
    /**
     * These hold the last values read from the local form row; the form fields, not these fields,
     * are what submit saves.
     */
    private String magistrateId, roomNumber, dateFeed;
    /**
     * Set from the draft row and again by onItemSelected whenever the spinner reports a selection;
     * submit stores this value as magistrate_id.
     */
    String selectedMagistrateId;

    ArrayList<String> magistrateNameList;
    List<String> magistrateNames;
    /**
     * The index of each Magistrate here matches its position in the spinner's adapter, so a
     * spinner position can be mapped back to an id.
     */
    ArrayList<Magistrate> magistrates;
    AppDatabaseHelper dbHelper;
    Calendar calendar;
    OfficerApiService apiService;

    // Selects the spinner entry whose magistrate id matches the given id
    private void selectSpinnerItem(Spinner spinner, List<Magistrate> items, int selectedId) {
        // Linear scan in which the first matching id wins; if no id matches, the spinner keeps its
        // current selection.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == selectedId) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private void updateDateText() {
        // Locale.US keeps the digits ASCII so that AppUtils.formatDate gets the same yyyy-MM-dd
        // shape that date_feed rows are stored in.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = dateFormat.format(calendar.getTime());
        selectDateView.setText(AppUtils.formatDate(date));
    }

    /**
     * Shows a non-cancelable dialog, requests the magistrates for this user and act, builds the
     * spinner, and only then reads the saved row so the stored magistrate can be found in the new
     * list.
     */
    private void fetchMagistrates() {
        loadingDialog = new ProgressDialog(EditMChallanFormThree_Section264_265_369.this, R.style.DialogSlideAnim);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.loading_dialog_msg));
        loadingDialog.show();

        // Cleared before the request so a second call does not append duplicates and push list
        // indexes out of step with the adapter.
        magistrates.clear();
        // The call is queued asynchronously, so onCreate keeps running while it is in flight, and
        // every branch of the callback dismisses the dialog.
        apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(EditMChallanFormThree_Section264_265_369.this), userId, actId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only HTTP 200 counts as success; any other status code is reported to the
                    // user as an expired session.
                    if (response.code() == 200) {
                        JsonObject baseObj = response.body();
                        if (baseObj.get("response").getAsBoolean()) {
                            JsonArray magistrateDetailsArray = baseObj.get("magistrate_details").getAsJsonArray();
                            // With an empty array no adapter is set, so the spinner stays empty
                            // and submit's magistrate check will stop the save.
                            if (magistrateDetailsArray.size() > 0) {
                                for (int i = 0; i < magistrateDetailsArray.size(); i++) {
                                    GsonBuilder gson = new GsonBuilder();
                                    Magistrate magistrate = gson.create().fromJson(magistrateDetailsArray.get(i), Magistrate.class);
                                    magistrates.add(magistrate);
                                }

                                magistrateNames = new ArrayList<>();
                                for (int i = 0; i < magistrates.size(); i++) {
                                    magistrateNames.add(magistrates.get(i).getName());
                                }
                                // The names list is built in the same order as magistrates, which
                                // keeps spinner positions and list indexes aligned.
                                magistrateSpinner.setAdapter(new ArrayAdapter<>(EditMChallanFormThree_Section264_265_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateNames));
                                magistrateSpinner.setOnItemSelectedListener(EditMChallanFormThree_Section264_265_369.this);
                            }

                            // The row is read only after the list is filled; reading it earlier
                            // would leave selectSpinnerItem nothing to match against.
                            Cursor cursor = dbHelper.getChallanFormThree(uniqueId);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    // Each row overwrites the fields, so if several rows share the
                                    // unique id the last one is what shows.
                                    while (cursor.moveToNext()) {
                                        roomNumber = cursor.getString(cursor.getColumnIndex("room_number"));
                                        roomNumberEdit.setText(roomNumber);
                                        dateFeed = cursor.getString(cursor.getColumnIndex("date_feed"));
                                        selectDateView.setText(AppUtils.formatDate(dateFeed));
                                        magistrateId = cursor.getString(cursor.getColumnIndex("magistrate_id"));
                                        // The stored id is a string; Integer.valueOf throws on
                                        // null or non-numeric text, and the catch below then
                                        // dismisses the dialog.
                                        selectSpinnerItem(magistrateSpinner, magistrates, Integer.valueOf(magistrateId));
                                    }
                                }
                                cursor.close();
                            }

                            loadingDialog.dismiss();
                        } else {
                            loadingDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section264_265_369.this, true, "Sorry !", "Something went wrong !");
                        }
                    } else {
                        loadingDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section264_265_369.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                loadingDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section264_265_369.this, true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Builds the spinner from the local magistrate table and preselects the row whose id string
     * equals id. For example, ids "4","7","9" with id "7" give desiredPosition 1, while "" or an
     * unknown id leaves position 0.
     */
    public void loadMagistrates(String id) {
        Cursor cursor = dbHelper.getAllMagistrates();
        if (cursor != null) {
            int i = 0;
            int desiredPosition = 0;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String magistrateId = cursor.getString(cursor.getColumnIndex("id"));
                    String magistrateName = cursor.getString(cursor.getColumnIndex("name"));

                    // The comparison is on strings, so it only matches when the stored text is
                    // identical to the id passed in.
                    if (magistrateId.equals(id)) {
                        desiredPosition = i;
                    }

                    Magistrate magistrate = new Magistrate();
                    magistrate.setId(Integer.valueOf(magistrateId));
                    magistrate.setName(magistrateName);
                    // Both the Magistrate list and the name list get an entry for each row,
                    // keeping the adapter position equal to the index in magistrates.
                    magistrates.add(magistrate);
                    magistrateNameList.add(magistrateName);
                    i++;
                }

                magistrateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateNameList));
                magistrateSpinner.setSelection(desiredPosition);
                // The listener maps whichever position is selected back to an id in magistrates,
                // which sets selectedMagistrateId for submit.
                magistrateSpinner.setOnItemSelectedListener(this);
            }
            cursor.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_edit_mchallan_form_three);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit M-Challan");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        headerText = (TextView) findViewById(R.id.header_text);
        selectDateView = (TextView) findViewById(R.id.select_date);

        buttonParentLayout = (LinearLayout) findViewById(R.id.buttonView_parent_layout);
        // Shows the save and cancel buttons that this edit screen uses.
        buttonParentLayout.setVisibility(View.VISIBLE);

        magistrateNameList = new ArrayList<>();
        magistrates = new ArrayList<>();
        magistrateSpinner = (Spinner) findViewById(R.id.sp_magistrate_details);

        roomNumberEdit = (EditText) findViewById(R.id.ev_room_number);

        dbHelper = new AppDatabaseHelper(EditMChallanFormThree_Section264_265_369.this);

        submitButton = (ButtonView) findViewById(R.id.submit_save_changes_button);
        cancelButton = (ButtonView) findViewById(R.id.submit_cancel_button);
        cancelButton.setText("Cancel");

        progressDialog = new ProgressDialog(EditMChallanFormThree_Section264_265_369.this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));

        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The user id must be set before fetchMagistrates runs, because the request sends it.
        userId = AppUtils.getUserProfile(EditMChallanFormThree_Section264_265_369.this).getUserId();

        Intent intent = getIntent();
        if (intent != null) {
            actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");

            headerText.setText("Report Under " + actTitle);

            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            // The act id is sent with the dropdown request and forwarded to the preview screen.
            actId = intent.getIntExtra("act_id", -1927);
            fromScreen = intent.getStringExtra("from");

            // The edit route loads magistrates from the server and the draft route loads them from
            // the local table. Any other value leaves the spinner without an adapter.
            if (fromScreen.equals("mchallan_section_264_265_369_edit")) {
                fetchMagistrates();
            } else if (fromScreen.equals("mchallan_section_264_265_369_draft")) {
                Cursor cursor = dbHelper.getChallanFormThree(uniqueId);
                if (cursor != null) {
                    // When a saved row exists its magistrate is preselected; otherwise the list is
                    // loaded with "" so the first entry is selected.
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            roomNumber = cursor.getString(cursor.getColumnIndex("room_number"));
                            roomNumberEdit.setText(roomNumber);
                            dateFeed = cursor.getString(cursor.getColumnIndex("date_feed"));
                            selectDateView.setText(AppUtils.formatDate(dateFeed));
                            selectedMagistrateId = cursor.getString(cursor.getColumnIndex("magistrate_id"));
                            loadMagistrates(selectedMagistrateId);
                        }
                    } else {
                        loadMagistrates("");
                    }
                    cursor.close();
                }
            }
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditMChallanFormThree_Section264_265_369.this.onBackPressed();
            }
        });

        // Starts at the current moment; it supplies the picker's initial date and is updated by
        // onDateSet.
        calendar = Calendar.getInstance();

        // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored without
        // adjustment before the text is refreshed.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateText();
            }
        };

        selectDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        EditMChallanFormThree_Section264_265_369.this,
                        R.style.DialogSlideAnim,
                        date,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = datePickerDialog.getDatePicker();
                // Subtracting one second keeps today selectable while blocking past dates.
                datePicker.setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomNumber;
                roomNumber = roomNumberEdit.getText().toString();

                String textDate = selectDateView.getText().toString();

                Object selectedItem = magistrateSpinner.getSelectedItem();
                // getSelectedItem returns null when the spinner has no adapter or no items, which
                // is treated here as an empty name.
                String magistrateName = selectedItem == null ? "" : selectedItem.toString();

                // The checks run in order, room number, then date, then magistrate, and only the
                // first failing one is reported.
                if (roomNumber.isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section264_265_369.this, true, "Info !", "Please Fill Room Number !");
                } else if (textDate.isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section264_265_369.this, true, "Info !", "Please Select Hearing Date !");
                } else if (magistrateName.isEmpty()) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormThree_Section264_265_369.this, true, "Info !", "Please Select Magistrate Office !");
                } else {
                    ContentValues contentValues = new ContentValues();

                    contentValues.put("room_number", roomNumberEdit.getText().toString());
                    // The displayed date is converted back to the stored format by
                    // AppUtils.toDbDate, the reverse of the formatDate call used for display.
                    contentValues.put("date_feed", AppUtils.toDbDate(selectDateView.getText().toString()));
                    // The id comes from onItemSelected, not from the displayed name; the name is
                    // stored separately as magistrate_details.
                    contentValues.put("magistrate_id", selectedMagistrateId);
                    contentValues.put("magistrate_details", magistrateSpinner.getSelectedItem().toString());

                    // The update is keyed on unique_id. When no row changes (l is 0), the user
                    // stays on this screen with no message.
                    long l = dbHelper.updateWhereEquals("m_challan_form_three_table", contentValues, "unique_id", uniqueId);
                    if (l > 0) {
                        Intent previewM_ChallanIntent = new Intent(EditMChallanFormThree_Section264_265_369.this, MChallanPreview264_265_369Activity.class);
                        previewM_ChallanIntent.putExtra("unique_id", uniqueId);
                        previewM_ChallanIntent.putExtra("challan_geo_address", geoAddress);
                        previewM_ChallanIntent.putExtra("challan_user_lat", userLat);
                        previewM_ChallanIntent.putExtra("challan_user_lng", userLng);
                        previewM_ChallanIntent.putExtra("challan_act_title", actTitle);
                        previewM_ChallanIntent.putExtra("act_id", actId);
                        // Forwarding "from" lets the preview screen know whether this challan came
                        // from the edit route or the draft route.
                        previewM_ChallanIntent.putExtra("from", fromScreen);
                        startActivity(previewM_ChallanIntent);
                    }
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The check on the view id limits handling to the magistrate spinner; i indexes
        // magistrates because the adapter was built in the same order.
        switch (adapterView.getId()) {
            case R.id.sp_magistrate_details:
                selectedMagistrateId = String.valueOf(magistrates.get(i).getId());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
