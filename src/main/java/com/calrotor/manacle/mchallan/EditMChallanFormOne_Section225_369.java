/*
 * Lets an officer edit the offender details of a challan already stored in the local database,
 * found by the unique_id extra, and then opens a preview screen. onCreate binds the views, shows
 * the current date and time, and chooses a loading path from the from extra. The edit path fetches
 * relation and salutation choices from the server before filling the form from the stored row. The
 * draft path fills both the choices and the form from local tables. Spinner selections and
 * occupation button clicks set id fields that the save handler writes back to the same row before
 * starting the preview.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.network.ApiClient;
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

public class EditMChallanFormOne_Section225_369 extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Salutation choices in the same order as the salutation spinner's items, so a spinner
     * position is also an index into this list; onItemSelected and selectOptionById both rely on
     * that match.
     */
    ArrayList<Magistrate> salutationOptions;
    /**
     * Neither spinner has an adapter until one of the loading paths gives it one.
     */
    Spinner salutationSpinner, relationSpinner;
    ButtonView cancelButton, saveButton;
    EditText offenderNameField, phoneNumberField, relativeNameField, businessAddressField, businessNameField;
    RadioRealButtonGroup occupationGroup;
    /**
     * Backing lists for the spinner adapters on the draft path. loadRelations and loadSalutations
     * append to them without clearing.
     */
    ArrayList<String> relationNames, salutationNames;
    ArrayList<Magistrate> relationOptions;

    /**
     * Mostly raw column values copied from the stored row on the edit path. The save handler reads
     * the widgets instead of these fields.
     */
    String challanActId, departmentId, hawkerId, challanDate, challanTime, salutationIdText, occupationBusinessName, salutationSubName, premisesNumber, businessName, businessAddress, relationIdText, offenderName, phoneNumber, relativeName, offenderRelation, fromScreen;
    /**
     * Ids and sub name written back on save. They stay empty until onItemSelected runs for the
     * matching spinner, or the draft path sets them from the stored row.
     */
    String relationId = "", salutationId = "", salutationSubValue = "";
    String occupationBusinessValue = "";
    /**
     * Occupation type as stored: 1 for the first group button and 2 for the second. It stays 0
     * until a stored row or a button click sets it.
     */
    private int occupationBusinessTypeValue = 0;
    String actTitle = "";
    /**
     * Takes the chosen hour and minute from the time picker into timeCalendar and shows them in
     * 12-hour form with an AM/PM marker. The seconds come from whatever timeCalendar already held,
     * so choosing 14:05 shows 02:05 PM with those seconds in between.
     */
    TimePickerDialog.OnTimeSetListener timeSetListenerCallback = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timeCalendar.set(Calendar.MINUTE, minute);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
            timeText.setText(sdf.format(timeCalendar.getTime()));
        }
    };
    /**
     * Both calendars start at the moment onCreate ran, and the pickers open on their values.
     * Loading a stored challan changes only the text views, not these calendars.
     */
    Calendar dateCalendar, timeCalendar;
    OfficerApiService apiCall;
    private String uniqueId, imagePath, actTitleCopy;
    private String geoAddress = "", userLat = "", userLng = "";
    /**
     * Each of these is -1927 when the starting intent lacks the extra. Only actId is used later:
     * in the dropdown request and in the preview extras.
     */
    private int actId, deptId, hawkerIdInt;
    int userId;
    CoordinatorLayout rootLayout;
    TextView headerText;
    TextView dateText;

    AppDatabaseHelper challanDb;

    TextView  timeText;
    /**
     * Scans items for the first entry whose id equals the given id and selects that position. If
     * nothing matches, the current selection stays as it is. Items must be in the same order as
     * the spinner's adapter. For example, with ids 4, 7, 9 and id 7, the spinner selects position
     * 1.
     */
    private void selectOptionById(Spinner spinner, List<Magistrate> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                spinner.setSelection(i);
                break;
            }
        }
    }
    /**
     * This function sets the date held in {@link #dateCalendar} onto the
     * {@link #dateText} view widget
     */
    private void updateDateText() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits of the yyyy-MM-dd string Latin, whatever the device locale,
        // before formatDate converts it.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // AppUtils.formatDate receives a year-month-day string, the same form the stored date
        // column is passed in when a row is loaded, so a picked date and a loaded date go through
        // the same conversion.
        dateText.setText(AppUtils.formatDate(sdf.format(dateCalendar.getTime())));
    }
    /**
     * Loads the relation and salutation options from the server, then fills the form
     * from the locally stored challan.
     */
    private void fetchChallanData()
    {
        // The dialog cannot be cancelled, so the form stays blocked until the callback runs. Every
        // branch of both callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(EditMChallanFormOne_Section225_369.this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_dialog_msg));
        progressDialog.show();
        // Clearing first keeps a repeated fetch from appending a second copy of each choice, which
        // would break the position-to-index match used by onItemSelected.
        salutationOptions.clear();
        relationOptions.clear();
        apiCall = ApiClient.getClient().create(OfficerApiService.class);
        // The request sends the user's auth token, userId and actId, and the server answers with
        // both dropdown lists in one JSON object.
        Call<JsonObject> c = apiCall.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(EditMChallanFormOne_Section225_369.this), userId, actId);
        // Retrofit runs the call in the background and delivers the callbacks on the main thread,
        // which is why the callbacks can touch views directly.
        c.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int code = response.code();
                    // Any status other than 200 is reported as an expired session, without looking
                    // at the body.
                    if (code == 200) {
                        JsonObject responseObject = response.body();
                        // The body carries a boolean under response. When it is false, the body's
                        // message text is shown instead of filling the form.
                        if (responseObject.get("response").getAsBoolean()) {
                            JsonArray relationArr = responseObject.get("offender_relation").getAsJsonArray();
                            // With an empty array, the relation spinner keeps no adapter and no
                            // listener, so saving later stops at the relation check.
                            if (relationArr.size() > 0) {
                                for (int i = 0; i < relationArr.size(); i++) {
                                    // Each array element is mapped onto a Magistrate, whose id and
                                    // name feed the spinner and the id lookups.
                                    Magistrate m = new GsonBuilder().create().fromJson(relationArr.get(i), Magistrate.class);
                                    relationOptions.add(m);
                                }
                                // Names are collected in the same order as relationOptions, so the
                                // spinner position equals the list index.
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < relationOptions.size(); i++) {
                                    list.add(relationOptions.get(i).getName());
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditMChallanFormOne_Section225_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, list);
                                relationSpinner.setAdapter(dataAdapter);
                                // Once the adapter is set, the spinner reports its first selection
                                // through onItemSelected, which fills relationId.
                                relationSpinner.setOnItemSelectedListener(EditMChallanFormOne_Section225_369.this);
                            }
                            // Same steps as for relations: parse each element, build the names in
                            // order, then attach the adapter and listener.
                            JsonArray salutationsArr = responseObject.get("offender_salutation").getAsJsonArray();
                            if (salutationsArr.size() > 0) {
                                for (int i = 0; i < salutationsArr.size(); i++) {
                                    Magistrate m = new GsonBuilder().create().fromJson(salutationsArr.get(i), Magistrate.class);
                                    salutationOptions.add(m);
                                }
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < salutationOptions.size(); i++) {
                                    list.add(salutationOptions.get(i).getName());
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditMChallanFormOne_Section225_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, list);
                                salutationSpinner.setAdapter(dataAdapter);
                                salutationSpinner.setOnItemSelectedListener(EditMChallanFormOne_Section225_369.this);
                            }
                            // The stored row is read only after both spinners have adapters,
                            // because selectOptionById needs their items in place to select the
                            // stored ids.
                            Cursor cursor = challanDb.getChallanFormOne(uniqueId);
                            if(cursor!=null)
                            {
                                if(cursor.getCount()>0)
                                {
                                    // Each row overwrites the widgets, so when several rows share
                                    // the unique_id, the last row's values are the ones shown.
                                    while(cursor.moveToNext())
                                    {
                                        imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                                        challanActId = cursor.getString(cursor.getColumnIndex("challan_act_id"));
                                        departmentId = cursor.getString(cursor.getColumnIndex("department_id"));
                                        hawkerId = cursor.getString(cursor.getColumnIndex("hawker_id"));
                                        challanDate = cursor.getString(cursor.getColumnIndex("date"));
                                        // The stored date and time are converted by AppUtils for
                                        // display; the save handler converts the shown text back
                                        // with toDbDate and toDbTime.
                                        dateText.setText(AppUtils.formatDate(challanDate));
                                        challanTime = cursor.getString(cursor.getColumnIndex("time"));
                                        timeText.setText(AppUtils.formatTime(challanTime));
                                        salutationIdText = cursor.getString(cursor.getColumnIndex("salutation_id"));
                                        // Integer.valueOf throws on a null or non-numeric id. The
                                        // catch block below then dismisses the dialog, and the
                                        // fields after this point stay unfilled.
                                        selectOptionById(salutationSpinner, salutationOptions, Integer.valueOf(salutationIdText));
                                        offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                                        offenderNameField.setText(offenderName);
                                        phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                                        phoneNumberField.setText(phoneNumber);
                                        offenderRelation = cursor.getString(cursor.getColumnIndex("offender_relation"));
                                        relationIdText = cursor.getString(cursor.getColumnIndex("relation_id"));
                                        selectOptionById(relationSpinner, relationOptions, Integer.valueOf(relationIdText));
                                        relativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                                        relativeNameField.setText(relativeName);
                                        // Value 1 selects the first button and 2 the second; any
                                        // other value leaves the group as it is.
                                        occupationBusinessTypeValue = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                                        if(occupationBusinessTypeValue==1)
                                        {
                                            occupationGroup.setPosition(0);
                                        }
                                        else if(occupationBusinessTypeValue==2)
                                        {
                                            occupationGroup.setPosition(1);
                                        }
                                        occupationBusinessName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                                        // Seeding occupationBusinessValue with the stored name
                                        // means that saving without clicking a button writes the
                                        // same name back.
                                        occupationBusinessValue = occupationBusinessName;
                                        // The sub name and premises number are kept only in these
                                        // fields. Save writes salutationSubValue from the spinner
                                        // selection and an empty premises number instead.
                                        salutationSubName = cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                                        premisesNumber = cursor.getString(cursor.getColumnIndex("premesis_number"));
                                        businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                                        businessNameField.setText(businessName);
                                        businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                                        businessAddressField.setText(businessAddress);
                                    }

                                }
                                // The cursor is closed whether or not it had rows.
                                cursor.close();
                            }
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(rootLayout, EditMChallanFormOne_Section225_369.this, true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(rootLayout, EditMChallanFormOne_Section225_369.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The failure text from AppUtils.getErrorMessage decides the message: a
                // connectivity message is shown as info, and anything else as a general error.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(rootLayout, EditMChallanFormOne_Section225_369.this, true, "Info !", "Please check your internet !");

                } else {
                    AppUtils.showSnackbar(rootLayout, EditMChallanFormOne_Section225_369.this, true, "Sorry !", "Something went wrong !");

                }
            }
        });
    }
    /**
     * Fills the salutation spinner from the local salutation table on the draft path and
     * preselects the row whose id equals salutationid. index records the position of the last
     * matching row, while page counts rows read. For rows with ids 3, 5 and 8 and argument 5,
     * index becomes 1. When there is no match or the argument is empty, the first row is selected.
     */
    public void loadSalutations(String salutationid)
    {

        int index=0,page=0;
        Cursor cursor = challanDb.getAllSalutations();
        if(cursor!=null)
        {
            if(cursor.getCount()>0)
            {
                while(cursor.moveToNext())
                {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    if(id.equals(salutationid))
                    {
                        index = page;
                    }
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String sub_name = cursor.getString(cursor.getColumnIndex("sub_name"));
                    Magistrate m = new Magistrate();
                    // Integer.valueOf needs a numeric id column; a non-numeric value throws out of
                    // this method.
                    m.setId(Integer.valueOf(id));
                    m.setName(name);
                    m.setSubName(sub_name);
                    // Options and names are appended in the same order, so a spinner position
                    // indexes both lists. Nothing is cleared first, so a second call adds a second
                    // copy of every row.
                    salutationOptions.add(m);
                    salutationNames.add(name);
                    page++;
                }
                // When the table is empty, this branch is skipped and the spinner gets no adapter,
                // so saving stops at the salutation check.
                salutationSpinner.setAdapter(new ArrayAdapter<String>(EditMChallanFormOne_Section225_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, salutationNames));
                salutationSpinner.setSelection(index);
                // The listener is attached after setSelection; the spinner then reports the
                // selected position through onItemSelected, which sets salutationId and
                // salutationSubValue.
                salutationSpinner.setOnItemSelectedListener(EditMChallanFormOne_Section225_369.this);

            }
            cursor.close();
        }
    }

    /**
     * Same procedure as loadSalutations, for the local relation table and the relation spinner.
     * Rows have no sub name, and index points to the row whose id equals relationid, or to the
     * first row if none matches.
     */
    public void loadRelations(String relationid)
    {
        int index=0,page=0;
        Cursor cursor = challanDb.getAllRelationNames();
        if(cursor!=null)
        {
            if(cursor.getCount()>0)
            {
                while(cursor.moveToNext())
                {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if(id.equals(relationid))
                    {
                        index = page;
                    }
                    Magistrate m = new Magistrate();
                    m.setId(Integer.valueOf(id));
                    m.setName(name);
                    relationOptions.add(m);
                    relationNames.add(name);
                    page++;
                }
                relationSpinner.setAdapter(new ArrayAdapter<String>(EditMChallanFormOne_Section225_369.this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationNames));
                relationSpinner.setSelection(index);
                relationSpinner.setOnItemSelectedListener(EditMChallanFormOne_Section225_369.this);
            }
            cursor.close();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles clicks on the date and time views, whose ids match the cases below; other ids
        // are ignored.
        switch (view.getId()) {
            case R.id.select_date:
                // DatePicker months are zero-based like Calendar.MONTH, so the picked values go
                // straight into dateCalendar before the text is refreshed.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, monthOfYear);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDateText();
                    }
                }, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.select_time:
                // The last argument, false, opens the picker in 12-hour mode, matching the
                // hh:mm:ss a text shown.
                TimePickerDialog timePickerDialog = new TimePickerDialog(EditMChallanFormOne_Section225_369.this, R.style.DialogSlideAnim, timeSetListenerCallback, timeCalendar.get(Calendar.HOUR_OF_DAY),
                        timeCalendar.get(Calendar.MINUTE), false);
                timePickerDialog.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_mchallan_form_one_section225_369);
        rootLayout = findViewById(R.id.coordinatorLayout);
        headerText = findViewById(R.id.header_text);
        dateText = findViewById(R.id.select_date);
        offenderNameField = findViewById(R.id.ev_offender_name);
        businessAddressField = findViewById(R.id.ev_occu_business_address);
        businessNameField = findViewById(R.id.ev_occupation_business);
        phoneNumberField = findViewById(R.id.ev_offender_phone_number);
        timeText = findViewById(R.id.select_time);
        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setText("Cancel");
        occupationGroup=findViewById(R.id.rg_occupation);
        saveButton = findViewById(R.id.save_changes_button);
        relativeNameField = findViewById(R.id.ev_offender_relative);
        relationSpinner = findViewById(R.id.sp_offender_relation);
        salutationSpinner = findViewById(R.id.sp_offender_salutation);
        relationNames = new ArrayList<>();
        salutationNames = new ArrayList<>();
        // Removes every compound drawable from the time view.
        timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        challanDb = new AppDatabaseHelper(EditMChallanFormOne_Section225_369.this);
        salutationOptions = new ArrayList<>();
        relationOptions = new ArrayList<>();
        //initialize calendar objects
        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();
        userId = AppUtils.getUserProfile(this).getUserId();
        // Until a stored row overwrites them, the date and time views show the current moment in
        // these patterns. The date pattern differs from the AppUtils.formatDate output used
        // elsewhere, and both are later passed to AppUtils.toDbDate on save.
        String myFormat = "MMM dd, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        String timeFormat = "hh:mm:ss a";
        SimpleDateFormat stf = new SimpleDateFormat(timeFormat);

        dateText.setText(sdf.format(dateCalendar.getTime()));
        timeText.setText(stf.format(timeCalendar.getTime()));
        /*
         * get the intent object that started this activity
         * also read the extras it carries
         */
        Intent startingIntent = getIntent();
        if (startingIntent != null) {
            //get the act title
            actTitle = startingIntent.getStringExtra("challan_act_title");
            //get the unique id
            uniqueId = startingIntent.getStringExtra("unique_id");
            //get user image name
            imagePath = startingIntent.getStringExtra("user_image_name");
            //get act id
            actId =  startingIntent.getIntExtra("act_id", -1927);
            deptId =  startingIntent.getIntExtra("dept_id", -1927);
            hawkerIdInt = startingIntent.getIntExtra("hawker_id", -1927);
            //set the header text
            headerText.setText("Report Under " + actTitle);
            geoAddress = startingIntent.getStringExtra("challan_geo_address");
            userLat = startingIntent.getStringExtra("challan_user_lat");
            userLng = startingIntent.getStringExtra("challan_user_lng");
            actTitleCopy = startingIntent.getStringExtra("challan_act_title");
            fromScreen = startingIntent.getStringExtra("from");
            // The from extra chooses how the form is filled. For the edit value, the choices come
            // from the server. For the draft value, everything is read locally. For any other
            // value, the form keeps its defaults and both spinners stay empty.
            if(fromScreen.equals("mchallan_section_225_369_edit"))
            {
                fetchChallanData();
            }
            else if(fromScreen.equals("mchallan_section_225_369_draft"))
            {
                // Draft path: each stored value is placed directly into the widgets, and the
                // spinners are built from local tables with the stored ids preselected.
                Cursor cursor = challanDb.getChallanFormOne(uniqueId);
                if(cursor!=null)
                {
                    if(cursor.getCount()>0)
                    {
                        while(cursor.moveToNext())
                        {
                            String date = cursor.getString(cursor.getColumnIndex("date"));
                            dateText.setText(AppUtils.formatDate(date));
                            String time = cursor.getString(cursor.getColumnIndex("time"));
                            timeText.setText(AppUtils.formatTime(time));
                            // Setting salutationId here means the save handler has an id even
                            // before the spinner reports a selection.
                            salutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                            loadSalutations(salutationId);
                            String offender_name = cursor.getString(cursor.getColumnIndex("offender_name"));
                            offenderNameField.setText(offender_name);
                            String phone_number = cursor.getString(cursor.getColumnIndex("phone_number"));
                            phoneNumberField.setText(phone_number);
                            // The relation text, sub name and premises number are read and
                            // discarded; save rebuilds them from the spinners and a fixed empty
                            // premises value.
                            cursor.getString(cursor.getColumnIndex("offender_relation"));
                            relationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                            loadRelations(relationId);
                            String relativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                            relativeNameField.setText(relativeName);
                            occupationBusinessTypeValue = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                            if(occupationBusinessTypeValue==1)
                            {
                                occupationGroup.setPosition(0);
                            }
                            else if(occupationBusinessTypeValue==2)
                            {
                                occupationGroup.setPosition(1);
                            }
                            // As on the edit path, the stored occupation name is kept so that
                            // saving without a button click writes it back unchanged.
                            occupationBusinessValue = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                            cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                            cursor.getString(cursor.getColumnIndex("premesis_number"));
                            String business_name = cursor.getString(cursor.getColumnIndex("business_name"));
                            businessNameField.setText(business_name);
                            String business_address = cursor.getString(cursor.getColumnIndex("business_address"));
                            businessAddressField.setText(business_address);

                        }

                    }
                    else
                    {
                        // With no stored row, both spinners still get their full local lists with
                        // the first entry selected. A null cursor skips this, leaving both
                        // spinners empty.
                        loadSalutations("");
                        loadRelations("");

                    }
                    cursor.close();
                }
            }

        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key, so nothing typed is saved.
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failing one shows its toast, so the
                // officer fixes one field per tap.
                if (dateText.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Please select date !", 2);
                } else if (timeText.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Please select time !", 2);
                } else if (salutationSpinner.getSelectedItem() == null || salutationSpinner.getSelectedItem().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Please select salutation !", 2);

                } else if (offenderNameField.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Please enter offender name !", 2);

                } else if (phoneNumberField.getText().toString().isEmpty() || (phoneNumberField.getText().toString().length() != 10)) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);

                } else if (relationSpinner.getSelectedItem() == null || relationSpinner.getSelectedItem().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Please select offender relation !", 2);

                } else if (relativeNameField.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Please enter relative name !", 2);

                } else if (occupationGroup.getPosition() == -1) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Please select occupation type !", 2);

                }  else if (businessNameField.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Please enter occupation title !", 2);

                } else if (businessAddressField.getText().toString().isEmpty()) {
                    AppUtils.showToast(EditMChallanFormOne_Section225_369.this, "Please enter occupation address !", 2);

                }
                else
                 {
                     // Builds the replacement values for the stored row. The salutation and
                     // relation are written twice: as spinner text and as the ids set in
                     // onItemSelected.
                     ContentValues challanFormOneValues = new ContentValues();
                     // Both the picker format and the AppUtils.formatDate format reach toDbDate,
                     // depending on how the date text was last set.
                     challanFormOneValues.put("date", AppUtils.toDbDate(dateText.getText().toString()));
                     challanFormOneValues.put("time", AppUtils.toDbTime(timeText.getText().toString()));
                     challanFormOneValues.put("offender_salutation", salutationSpinner.getSelectedItem().toString());
                     challanFormOneValues.put("offender_name", offenderNameField.getText().toString());
                     challanFormOneValues.put("phone_number", phoneNumberField.getText().toString());
                     challanFormOneValues.put("offender_relation", relationSpinner.getSelectedItem().toString());
                     challanFormOneValues.put("offender_relative_name", relativeNameField.getText().toString());
                     // The premises number is always written as an empty string.
                     challanFormOneValues.put("premesis_number", "");
                     challanFormOneValues.put("business_address", businessAddressField.getText().toString());
                     // occupationBusinessValue starts as the stored occupation_business_name and
                     // changes when a group button is clicked.
                     challanFormOneValues.put("occupation_business", occupationBusinessTypeValue);
                     challanFormOneValues.put("occupation_business_name", occupationBusinessValue);
                     challanFormOneValues.put("salutation_id", salutationId);
                     challanFormOneValues.put("offender_salutation_sub_name", salutationSubValue);
                     challanFormOneValues.put("relation_id", relationId);
                     challanFormOneValues.put("business_name", businessNameField.getText().toString());
                     // Updates every row of the form-one table whose unique_id matches. When
                     // nothing matched, no screen opens and no message is shown.
                     long updatedRows = challanDb.updateWhereEquals("m_challan_form_one_table", challanFormOneValues, "unique_id", uniqueId);
                     if (updatedRows > 0) {
                         // The preview gets the same unique_id and context extras this screen
                         // received. This activity is not finished, so going back from the preview
                         // returns here.
                         Intent previewIntent = new Intent(EditMChallanFormOne_Section225_369.this, MChallanPreview225_369.class);
                         previewIntent.putExtra("unique_id", uniqueId);
                         previewIntent.putExtra("challan_geo_address", geoAddress);
                         previewIntent.putExtra("challan_user_lat", userLat);
                         previewIntent.putExtra("challan_user_lng", userLng);
                         previewIntent.putExtra("act_id", actId);
                         previewIntent.putExtra("from", fromScreen);
                         previewIntent.putExtra("challan_act_title", actTitle);

                         startActivity(previewIntent);
                     }

                 }
            }
        });
        // This is the same view as occupationGroup, found again by the same id.
        RadioRealButtonGroup radiosegmented=findViewById(R.id.rg_occupation);
        radiosegmented.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                // Group positions are zero-based and stored types start at 1: clicking the second
                // button stores 2 and that button's text as the occupation name.
                occupationBusinessTypeValue = position + 1;
                occupationBusinessValue = button.getText().toString();
            }
        });
        // Both views are routed to this activity's onClick, which opens the matching picker.
        timeText.setOnClickListener(EditMChallanFormOne_Section225_369.this);
        dateText.setOnClickListener(EditMChallanFormOne_Section225_369.this);

    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // The position indexes the options list for the spinner that fired, which only works while
        // that list and the adapter's items share the same order.
        switch (adapterView.getId()) {
            case R.id.sp_offender_relation:
                relationId = String.valueOf(relationOptions.get(position).getId());
                break;

            case R.id.sp_offender_salutation:
                salutationOptions.size();
                // Besides the id, the chosen salutation's sub name is kept, since save writes it
                // as offender_salutation_sub_name.
                salutationId = String.valueOf(salutationOptions.get(position).getId());
                salutationSubValue = String.valueOf(salutationOptions.get(position).getSubName());

                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
