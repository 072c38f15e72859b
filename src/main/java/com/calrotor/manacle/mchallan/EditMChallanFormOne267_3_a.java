/*
 * Lets a user edit the offender part of a stored m-challan: date, time, salutation, name, phone,
 * relation, relative name and residence. The row is found by the "unique_id" intent extra.
 * onCreate sets up the views, starts both labels at the current date and time, then reads the
 * "from" extra to pick a load path. "fill_form" fetches the salutation and relation lists from the
 * server and then fills the form from the local row; "section_267_3_a_draft" fills the spinners
 * from local lookup tables. Spinner choices reach the selected id fields through onItemSelected.
 * Save writes those ids and the inputs back to m_challan_form_one_table and opens the preview
 * screen.
 */
package com.calrotor.manacle.mchallan;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;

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

/**
 * Acts as the click listener for the date and time labels and as the item listener for both
 * spinners. Each handler tells its views apart by view id.
 */
public class EditMChallanFormOne267_3_a extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    CoordinatorLayout coordinatorLayout;
    TextView headerText;
    EditText offenderNameInput;
    EditText phoneInput;
    Calendar timeCalendar;
    TextView timeView;
    /**
     * Each index matches the same position in the salutation spinner's adapter. onItemSelected
     * relies on this to turn a position back into an id.
     */
    ArrayList<Magistrate> salutations;
    /**
     * Kept in the same order as the relation spinner's adapter, for the same position-to-id lookup
     * as the salutations.
     */
    ArrayList<Magistrate> relations;
    OfficerApiService apiService;
    EditText relativeNameInput;
    EditText residenceInput;
    Spinner salutationSpinner;
    Spinner relationSpinner;
    /**
     * Set only by onItemSelected. Until a spinner reports a selection these stay empty strings,
     * and save writes them as they are.
     */
    String selectedRelationId = "";
    String selectedSalutationId = "";
    String selectedSalutationSubName = "";
    int userId;
    private ButtonView cancelButton;
    private ButtonView saveButton;
    private TextView dateView;
    private int count = 0;
    /**
     * uniqueId is the key for both the database read and the update, and is forwarded to the
     * preview. actId is parsed as an int for the dropdown request.
     */
    private String uniqueId, actId;
    /**
     * Read from the intent and passed unchanged to the preview screen after a save.
     */
    private String geoAddress, userLat, userLng, challanActTitle;
    private String challanActId;
    /**
     * The "from" extra: it chooses the load path in onCreate and is forwarded to the preview.
     */
    private String source;
    private ProgressDialog progressDialog;
    /**
     * These three are filled from the stored row by loadOffenderData.
     */
    private String challanDate = "";
    private String challanTime = "";
    private String departmentId = "";
    AppDatabaseHelper database;
    private LinearLayout buttonViewParent;
    String salutationId;
    String offenderName;
    String phoneNumber;
    String offenderRelation;
    String residence;
    String relationId = "";
    String relativeName;
    String salutationSubName;
    /**
     * Adapter backing lists for the local-table path. loadSalutations and loadRelations append to
     * them and never clear them.
     */
    private ArrayList<String> salutationNames = new ArrayList<>();
    private ArrayList<String> relationNames = new ArrayList<>();
    /**
     * Starts at the current moment; the date picker opens on its value and writes the chosen day
     * back into it.
     */
    Calendar dateCalendar;

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker's monthOfYear is zero-based, like Calendar.MONTH, so it is stored with no
            // offset.
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, monthOfYear);
            dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel();
        }

    };
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only hour and minute change. Seconds keep the value from when the calendar was
            // created, so picking 14:05 shows something like "02:05:37 PM".
            timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timeCalendar.set(Calendar.MINUTE, minute);
            // The 12-hour pattern with an AM/PM marker uses the default locale. Save later
            // converts this text back through AppUtils.toDbTime.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
            timeView.setText(sdf.format(timeCalendar.getTime()));
        }
    };

    /**
     * Formats with Locale.US as yyyy-MM-dd first, which is the same form as the stored "date"
     * column that is also passed to formatDate. Month index 2 is written as "03".
     */
    private void updateDateLabel() {
        String datePattern = "yyyy-MM-dd";
        SimpleDateFormat sdf1 = new SimpleDateFormat(datePattern, Locale.US);
        // The label goes through AppUtils.formatDate, so a picked date shows in the same form as a
        // date loaded from a stored row.
        dateView.setText(AppUtils.formatDate(sdf1.format(dateCalendar.getTime())));
    }

    // Loads the relation and salutation lists from the server, then fills the form from the saved challan.
    private void loadOffenderData() {
        // The dialog cannot be cancelled, so each branch of both callbacks below dismisses it.
        progressDialog.show();
        // Clearing keeps the lists from gaining duplicate entries that would shift the
        // position-to-id mapping if this runs again.
        salutations.clear();
        relations.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // Sends the auth token, userId and actId as an integer. A non-numeric actId throws
        // NumberFormatException here, before any request is made.
        Call<JsonObject> call = apiService.getMChallanDropdown("application/json",
                "Bearer  " + AppUtils.getAuthToken(EditMChallanFormOne267_3_a.this), userId, Integer.parseInt(actId));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int statusCode = response.code();
                    // Only HTTP 200 counts as a reply; any other status shows the session-expired
                    // message.
                    if (statusCode == 200) {
                        JsonObject rootObject = response.body();
                        // The body's "response" flag must be true. Otherwise the server's
                        // "message" text is shown.
                        if (rootObject.get("response").getAsBoolean()) {
                            JsonArray offenderRelationsArray = rootObject.get("offender_relation").getAsJsonArray();
                            // An empty array leaves the relation spinner without a new adapter.
                            if (offenderRelationsArray.size() > 0) {
                                for (int i = 0; i < offenderRelationsArray.size(); i++) {
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(offenderRelationsArray.get(i), Magistrate.class);
                                    relations.add(magistrate);
                                }

                                // Names are added in list order, so spinner position i always
                                // stands for relations.get(i).
                                List<String> spinnerArray = new ArrayList<String>();

                                for (int j = 0; j < relations.size(); j++) {
                                    spinnerArray.add(relations.get(j).getName());
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        EditMChallanFormOne267_3_a.this, android.R.layout.simple_spinner_dropdown_item,
                                        android.R.id.text1, spinnerArray);
                                relationSpinner.setAdapter(adapter);
                                relationSpinner.setOnItemSelectedListener(EditMChallanFormOne267_3_a.this);
                            }

                            JsonArray offenderSalutationsArray = rootObject.get("offender_salutation").getAsJsonArray();
                            // Built the same way as the relations: salutations and the adapter
                            // names share one order.
                            if (offenderSalutationsArray.size() > 0) {
                                for (int i = 0; i < offenderSalutationsArray.size(); i++) {
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(offenderSalutationsArray.get(i), Magistrate.class);
                                    salutations.add(magistrate);
                                }

                                List<String> spinnerArray = new ArrayList<String>();

                                for (int j = 0; j < salutations.size(); j++) {
                                    spinnerArray.add(salutations.get(j).getName());
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        EditMChallanFormOne267_3_a.this, android.R.layout.simple_spinner_dropdown_item,
                                        android.R.id.text1, spinnerArray);
                                salutationSpinner.setAdapter(adapter);
                                salutationSpinner.setOnItemSelectedListener(EditMChallanFormOne267_3_a.this);
                            }

                            // The stored row is read only after both lists are filled, because
                            // selectSpinnerItem searches those lists to find positions.
                            Cursor cursor = null;
                            cursor = database.getChallanFormOne(uniqueId);
                            if (cursor != null && cursor.getCount() > 0) {
                                // If several rows share uniqueId, each overwrites the form in turn
                                // and the last one wins.
                                while (cursor.moveToNext()) {
                                    challanActId = cursor.getString(cursor.getColumnIndex("challan_act_id"));
                                    departmentId = cursor.getString(cursor.getColumnIndex("department_id"));
                                    challanDate = cursor.getString(cursor.getColumnIndex("date"));
                                    dateView.setText(AppUtils.formatDate(challanDate));
                                    challanTime = cursor.getString(cursor.getColumnIndex("time"));
                                    timeView.setText(AppUtils.formatTime(challanTime));

                                    salutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));

                                    offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                                    offenderNameInput.setText(offenderName);

                                    phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                                    phoneInput.setText(phoneNumber);

                                    offenderRelation = cursor.getString(cursor.getColumnIndex("offender_relation"));

                                    residence = cursor.getString(cursor.getColumnIndex("residence_of_offender"));
                                    residenceInput.setText(residence);

                                    relationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                                    // A null or non-numeric stored id throws here. The catch below
                                    // then only dismisses the dialog, so the fields after this
                                    // point are not filled.
                                    selectSpinnerItem(relationSpinner, relations, Integer.valueOf(relationId));
                                    selectSpinnerItem(salutationSpinner, salutations, Integer.valueOf(salutationId));

                                    relativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                                    relativeNameInput.setText(relativeName);

                                    salutationSubName = cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));

                                    // The save and cancel bar is shown once a row has been
                                    // applied.
                                    buttonViewParent.setVisibility(View.VISIBLE);
                                }
                            }
                            if (cursor != null) cursor.close();
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne267_3_a.this, true, "Sorry !"
                                    , response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne267_3_a.this, true,
                                "Sorry !", "Your session has been expired," + "\n" + "Please login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                // The text from AppUtils.getErrorMessage is compared exactly to pick an "Info"
                // snackbar over the generic error.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne267_3_a.this,
                            true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, EditMChallanFormOne267_3_a.this,
                            true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Scans the list in order and selects the first entry whose id matches. For ids [4, 7, 9] and
     * id 7 it selects position 1. With no match the spinner keeps its current selection. The list
     * must be in the spinner adapter's order.
     */
    public void selectSpinnerItem(Spinner spinner, List<Magistrate> list, int id) {
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getId() == id) {
                spinner.setSelection(j);
                break;
            }
        }
    }

    /**
     * Builds the salutation spinner from the local table in cursor order and records where the
     * wanted id sits. For ids "1", "3", "5" and selection "3" the position is 1. With no match, or
     * a null selection, position 0 is used. An empty cursor leaves the spinner without an adapter.
     */
    public void loadSalutations(String salutationSelection) {
        Cursor cursor = database.getAllSalutations();
        if (cursor != null && cursor.getCount() > 0) {
            int count = 0;
            int salutationPosition = 0;
            String id, name;
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("id"));

                // This is string equality, so a stored "03" would not match a cursor id "3".
                if (id.equals(salutationSelection))
                    salutationPosition = count;
                name = cursor.getString(cursor.getColumnIndex("name"));

                Magistrate magistrate = new Magistrate();
                // The id column must hold an integer string, or Integer.valueOf throws.
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(name);
                salutations.add(magistrate);
                salutationNames.add(name);
                count++;
            }
            salutationSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                    android.R.id.text1, salutationNames));
            // The selection is set after the adapter, because setSelection indexes into the
            // adapter just set.
            salutationSpinner.setSelection(salutationPosition);
            salutationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) cursor.close();
    }

    /**
     * Same scheme as loadSalutations, applied to the relation table, the relations list and
     * relationNames. A missing or unmatched id falls back to position 0.
     */
    public void loadRelations(String relationSelection) {
        Cursor cursor = database.getAllRelationNames();
        if (cursor != null && cursor.getCount() > 0) {
            int count = 0;
            int relationPosition = 0;
            String id, name;
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("id"));
                name = cursor.getString(cursor.getColumnIndex("name"));

                if (id.equals(relationSelection))
                    relationPosition = count;

                Magistrate magistrate = new Magistrate();
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(name);
                relations.add(magistrate);
                relationNames.add(name);
                count++;
            }
            relationSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                    android.R.id.text1, relationNames));
            relationSpinner.setSelection(relationPosition);
            relationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) cursor.close();
    }

    @Override
    public void onClick(View v) {
        // Both pickers open on their calendar's current values, so reopening one shows the last
        // choice rather than the stored row.
        switch (v.getId()) {
            case R.id.select_date:
                new DatePickerDialog(EditMChallanFormOne267_3_a.this, R.style.DialogSlideAnim, dateSetListener,
                        dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.select_time:
                new TimePickerDialog(EditMChallanFormOne267_3_a.this, R.style.DialogSlideAnim, timeSetListener
                        , timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE)
                        , false).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mchallanformonesection267_3_a);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit m-Challan");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        headerText = (TextView) findViewById(R.id.header_text);
        dateView = (TextView) findViewById(R.id.select_date);
        offenderNameInput = (EditText) findViewById(R.id.ev_offender_name);
        cancelButton = (ButtonView) findViewById(R.id.cancel_buttonView);
        saveButton = (ButtonView) findViewById(R.id.save_buttonView);
        phoneInput = (EditText) findViewById(R.id.ev_offender_phone_number);
        timeView = (TextView) findViewById(R.id.select_time);
        buttonViewParent = (LinearLayout) findViewById(R.id.buttonView_parent_layout);
        // The save and cancel bar is visible from the start, whichever load path runs.
        buttonViewParent.setVisibility(View.VISIBLE);


        relativeNameInput = (EditText) findViewById(R.id.ev_offender_relative);
        relationSpinner = (Spinner) findViewById(R.id.sp_offender_relation);
        residenceInput = (EditText) findViewById(R.id.ev_residence_of_offender);
        salutationSpinner = (Spinner) findViewById(R.id.sp_offender_salutation);

        // The database helper and both lists are created before either load path runs, since both
        // read and fill them.
        database = new AppDatabaseHelper(EditMChallanFormOne267_3_a.this);
        salutations = new ArrayList<Magistrate>();
        relations = new ArrayList<Magistrate>();

        // Removes any compound drawables from the time label.
        timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        progressDialog = new ProgressDialog(EditMChallanFormOne267_3_a.this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));

        // The request in loadOffenderData() needs the user id, so it is read first.
        userId = AppUtils.getUserProfile(EditMChallanFormOne267_3_a.this).getUserId();

        // Loading a stored row changes only the labels, not these calendars, so the pickers still
        // open at the current date and time.
        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();

        // These default-locale formats give the initial labels, which stay unless a stored row
        // overwrites them.
        SimpleDateFormat dateSdf = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat timeSdf = new SimpleDateFormat("hh:mm:ss a");

        dateView.setText(dateSdf.format(dateCalendar.getTime()));
        timeView.setText(timeSdf.format(timeCalendar.getTime()));

        Intent intent = getIntent();
        if (intent != null) {
            String actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            actId = intent.getStringExtra("act_id");
            // A missing title extra makes the header read "Report Under null", because Java string
            // concatenation turns null into "null".
            headerText.setText("Report Under " + actTitle);

            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            challanActTitle = intent.getStringExtra("challan_act_title");
            source = intent.getStringExtra("from");

            // Any value other than these two leaves the current date and time, empty inputs and
            // spinners without adapters.
            if (source.equals("fill_form")) {
                loadOffenderData();
            } else if (source.equals("section_267_3_a_draft")) {
                // The draft path reads the row on the main thread and fills the spinners from
                // local tables instead of the server.
                Cursor cursor = null;
                cursor = database.getChallanFormOne(uniqueId);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String dateField = cursor.getString(cursor.getColumnIndex("date"));
                        dateView.setText(AppUtils.formatDate(dateField));
                        String timeField = cursor.getString(cursor.getColumnIndex("time"));
                        timeView.setText(AppUtils.formatTime(timeField));
                        String salutationIdField = cursor.getString(cursor.getColumnIndex("salutation_id"));

                        String offenderNameField = cursor.getString(cursor.getColumnIndex("offender_name"));
                        offenderNameInput.setText(offenderNameField);
                        String phoneNumberField = cursor.getString(cursor.getColumnIndex("phone_number"));
                        phoneInput.setText(phoneNumberField);
                        String relationIdField = cursor.getString(cursor.getColumnIndex("relation_id"));
                        // The stored ids are passed as strings and matched against the cursor's
                        // string ids in the loaders.
                        loadRelations(relationIdField);
                        loadSalutations(salutationIdField);
                        String offenderRelativeNameField = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                        relativeNameInput.setText(offenderRelativeNameField);
                        residence = cursor.getString(cursor.getColumnIndex("residence_of_offender"));
                        residenceInput.setText(residence);
                        cursor.getString(cursor.getColumnIndex("business_name"));
                        progressDialog.dismiss();
                    }
                }
                if (cursor != null) cursor.close();
            }
        }

        dateView.setOnClickListener(EditMChallanFormOne267_3_a.this);
        timeView.setOnClickListener(EditMChallanFormOne267_3_a.this);
        // Cancel behaves exactly like the back button.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and only the first failing one shows its toast.
                if (dateView.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne267_3_a.this, "Please Select Date!", 2);
                } else if (timeView.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne267_3_a.this, "Please Select Time!", 2);
                } else if (offenderNameInput.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne267_3_a.this, "Please Enter Offender Name!", 2);
                } else if (phoneInput.getText().toString().isEmpty() || phoneInput.getText().toString().length() != 10) {
                    AppUtils.showToast(EditMChallanFormOne267_3_a.this, "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
                } else if (relativeNameInput.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne267_3_a.this, "Please Enter Relative Name!", 2);
                } else if (residenceInput.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne267_3_a.this, "Please Enter Residence of Offender!", 2);
                } else {
                    ContentValues values = new ContentValues();
                    // Whatever text the labels hold, from a picker or a stored row, is converted
                    // back through AppUtils.toDbDate and toDbTime.
                    values.put("date", AppUtils.toDbDate(dateView.getText().toString()));
                    values.put("time", AppUtils.toDbTime(timeView.getText().toString()));
                    // Both spinners need an adapter with a selection here, since getSelectedItem
                    // returns null otherwise and toString would throw.
                    values.put("offender_salutation", salutationSpinner.getSelectedItem().toString());
                    // The ids saved are those last reported by onItemSelected, not the ones read
                    // from the stored row.
                    values.put("salutation_id", selectedSalutationId);
                    values.put("offender_name", offenderNameInput.getText().toString());
                    values.put("relation_id", selectedRelationId);
                    values.put("phone_number", phoneInput.getText().toString());
                    values.put("offender_relation", relationSpinner.getSelectedItem().toString());
                    values.put("offender_relative_name", relativeNameInput.getText().toString());
                    values.put("residence_of_offender", residenceInput.getText().toString());

                    // The preview opens only if at least one row matched uniqueId. With no match
                    // nothing is shown. This screen stays on the back stack.
                    if (database.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId) > 0L) {
                        Intent intent = new Intent(EditMChallanFormOne267_3_a.this, MChallanPreview267_3_A.class);
                        intent.putExtra("unique_id", uniqueId);
                        intent.putExtra("challan_geo_address", geoAddress);
                        intent.putExtra("challan_user_lat", userLat);
                        intent.putExtra("challan_user_lng", userLng);
                        intent.putExtra("challan_act_title", challanActTitle);
                        intent.putExtra("from", source);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner is told apart by view id, and position indexes the matching list. Position 2
        // in the relation spinner stores relations.get(2).getId() as a string.
        switch (parent.getId()) {
            case R.id.sp_offender_relation:
                selectedRelationId = String.valueOf(relations.get(position).getId());
                break;
            case R.id.sp_offender_salutation:
                selectedSalutationId = String.valueOf(salutations.get(position).getId());
                // String.valueOf turns a null sub-name into the text "null".
                selectedSalutationSubName = String.valueOf(salutations.get(position).getSubName());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
