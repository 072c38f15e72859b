/*
 * Collects an offender's details (date, time, salutation, name, phone, relative, relation,
 * residence) as one step of a stepper form and stores them as a single local database row keyed by
 * the unique id passed in the host activity's Intent. onCreateView reads the Intent extras, then
 * either fetches the relation and salutation lists from the server (source "fill_form") or
 * restores a saved draft and fills the spinners from local tables. The "Save As Draft" button and
 * onNextClicked both delete any row for the unique id and insert a fresh one; the draft path
 * finishes the activity, the Next path advances the stepper. Spinner choices reach the saved row
 * only through onItemSelected, which reads the relations and salutations lists by position, so
 * those lists must match the adapter items.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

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
import android.support.v4.app.Fragment;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.VerificationError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MChallanSection267Fragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, BlockingStep {

    EditText offenderNameEdit, phoneEdit, relativeNameEdit, residenceEdit;
    TextView dateText, timeText, headerText;
    CoordinatorLayout coordinatorLayout;
    /**
     * Both calendars start at the moment the view is created, and the picker dialogs open on their
     * values. A restored draft only sets the text views, so the calendars still hold the current
     * date and time.
     */
    Calendar dateCalendar, timeCalendar;
    LinearLayout buttonParentLayout;
    Spinner salutationSpinner, relationSpinner;
    /**
     * source selects the loading path in onCreateView; actTitle is copied unchanged into every
     * saved row.
     */
    String source, actTitle;
    AppDatabaseHelper dbHelper;
    View rootView;
    /**
     * actId, deptId and hawkerId fall back to -1927 when the Intent lacks the extra. savedRowId
     * holds the result of the latest insert, and only a value above 0 counts as success.
     */
    int deptId, hawkerId, savedRowId, actId, userId;
    /**
     * These start empty and change only in onItemSelected, so an empty string is saved for any
     * spinner whose selection callback has not run.
     */
    String relationId = "", salutationId = "", salutationName = "";
    private int statusFlag = 0;
    /**
     * The location values come from the Intent and are written into the row without changes.
     */
    private String uniqueId, userImageName, userLat = "", userLng = "", geoAddress = "";
    /**
     * Item i of each list backs spinner position i, because onItemSelected looks up the id and
     * code by position.
     */
    ArrayList<Magistrate> salutations, relations;
    ButtonView saveButton, cancelButton;
    OfficerApiService api;
    /**
     * Backing lists for the spinner adapters built from local tables; the populate methods append
     * to them and nothing in this class clears them.
     */
    private ArrayList<String> salutationNames = new ArrayList<>();
    private ArrayList<String> relationNames = new ArrayList<>();


    public MChallanSection267Fragment() {

    }

    /**
     * Formats dateCalendar as yyyy-MM-dd with a fixed US locale and hands that string to
     * AppUtils.formatDate, which produces the displayed text.
     */
    private void updateDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateText.setText(AppUtils.formatDate(simpleDateFormat.format(dateCalendar.getTime())));
    }

    /**
     * Only the hour and minute are replaced, so the seconds shown by "hh:mm:ss a" are the ones
     * timeCalendar held when it was created. For example, hourOfDay 14 with minute 5 is shown as
     * 02:05 plus those seconds and the PM marker.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timeCalendar.set(Calendar.MINUTE, minute);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");
            timeText.setText(simpleDateFormat.format(timeCalendar.getTime()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_mchallanformonesection267_3_a, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        dateText = (TextView) rootView.findViewById(R.id.select_date);
        offenderNameEdit = (EditText) rootView.findViewById(R.id.ev_offender_name);
        phoneEdit = (EditText) rootView.findViewById(R.id.ev_offender_phone_number);
        timeText = (TextView) rootView.findViewById(R.id.select_time);
        cancelButton = (ButtonView) rootView.findViewById(R.id.cancel_buttonView);
        saveButton = (ButtonView) rootView.findViewById(R.id.save_buttonView);
        buttonParentLayout = (LinearLayout) rootView.findViewById(R.id.buttonView_parent_layout);
        // The button row is made visible and the cancel button is hidden, so the save button is
        // the only button shown.
        buttonParentLayout.setVisibility(View.VISIBLE);
        relativeNameEdit = (EditText) rootView.findViewById(R.id.ev_offender_relative);
        relationSpinner = (Spinner) rootView.findViewById(R.id.sp_offender_relation);
        residenceEdit = (EditText) rootView.findViewById(R.id.ev_residence_of_offender);
        salutationSpinner = (Spinner) rootView.findViewById(R.id.sp_offender_salutation);
        cancelButton.setVisibility(View.GONE);
        dbHelper = new AppDatabaseHelper(getActivity());
        timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // All identifying values come from the host activity's Intent rather than from fragment
        // arguments.
        Intent intent = getActivity().getIntent();
        String title = intent.getStringExtra("challan_act_title");
        uniqueId = intent.getStringExtra("unique_id");
        userImageName = intent.getStringExtra("user_image_name");
        actId = intent.getIntExtra("act_id", -1927);
        deptId = intent.getIntExtra("dept_id", -1927);
        hawkerId = intent.getIntExtra("hawker_id", -1927);
        // String concatenation turns a missing title into the text "null".
        headerText.setText("Report Under " + title);
        geoAddress = intent.getStringExtra("challan_geo_address");
        userLat = intent.getStringExtra("challan_user_lat");
        userLng = intent.getStringExtra("challan_user_lng");
        actTitle = intent.getStringExtra("challan_act_title");
        saveButton.setText("Save As Draft");

        salutations = new ArrayList<>();

        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();
        relations = new ArrayList<>();

        // The "from" extra is required: calling equals on a null source throws. A value other than
        // the two handled below leaves the form blank.
        source = intent.getStringExtra("from");

        // The server fetch is asynchronous, so the current date and time are shown at once while
        // the spinners are filled later in the callback.
        if (source.equals("fill_form") ) {
                loadOffenderData();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm:ss a");
                // These formats use the default locale. The text is read back through
                // AppUtils.toDbDate and AppUtils.toDbTime when the row is saved.
                dateText.setText(simpleDateFormat.format(dateCalendar.getTime()));
                timeText.setText(simpleDateFormat1.format(timeCalendar.getTime()));
        } else if (source.equals("section_267_3_a_draft")) {
            // Restore the saved draft into the form
            Cursor cursor = dbHelper.getChallanFormOne(uniqueId);
            if (cursor != null && cursor.getCount() > 0) {
                // Each row overwrites the fields, so the last row wins. The progress dialog is
                // dismissed inside the loop, so it stays open here when the cursor has no rows.
                while (cursor.moveToNext()) {
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    dateText.setText(AppUtils.formatDate(date));
                    String time = cursor.getString(cursor.getColumnIndex("time"));
                    timeText.setText(AppUtils.formatTime(time));
                    String salutation = cursor.getString(cursor.getColumnIndex("salutation_id"));
                    String offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                    offenderNameEdit.setText(offenderName);
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    phoneEdit.setText(phoneNumber);
                    String relation = cursor.getString(cursor.getColumnIndex("relation_id"));
                    // The stored relation_id and salutation_id strings are matched against the
                    // local table ids to preselect the spinner items.
                    populateRelationSpinner(relation);
                    populateSalutationSpinner(salutation);
                    String relativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                    relativeNameEdit.setText(relativeName);
                    String residenceOfOffender = cursor.getString(cursor.getColumnIndex("residence_of_offender"));
                    residenceEdit.setText(residenceOfOffender);
                    FillmChallanSection267_3_a_Activity.progressDialog.dismiss();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // The checks run in order, and the first one that fails shows its toast and stops.
        // Relative name and residence are not required for a draft.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateText.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please Select Date!", 2);
                } else if (timeText.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please Select Time!", 2);

                } else if (offenderNameEdit.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please Enter Offender Name!", 2);
                } else if (phoneEdit.getText().toString().isEmpty() || phoneEdit.getText().toString().length() != 10) {
                    AppUtils.showToast(getActivity(), "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    builder.setTitle("Alert !");
                    builder.setMessage("Do You Want To Save Your Data As Draft?");
                    // The row is written only when YES is pressed. NO closes the dialog without
                    // saving.
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deleting first means that saving again replaces the row for this
                            // unique id instead of adding a second one.
                            dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
                            // A spinner without items is saved as an empty name. statusFlag is
                            // never changed in this class, so 0 is always written.
                            savedRowId = dbHelper.insertChallanFormOne(uniqueId, AppUtils.toDbDate(dateText.getText().toString().trim()),
                                    AppUtils.toDbTime(timeText.getText().toString().trim()), userImageName, actId, deptId, hawkerId, salutationSpinner.getSelectedItem() == null ? "" : salutationSpinner.getSelectedItem().toString(), salutationId,
                                     offenderNameEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), relationSpinner.getSelectedItem() == null ? "" : relationSpinner.getSelectedItem().toString(), relativeNameEdit.getText().toString(), statusFlag, "", "", "", residenceEdit.getText().toString(),
                                    "", salutationName,
                                    relationId, "1", actTitle, userLat, userLng, geoAddress);
                            // On success the host activity closes; on failure a snackbar is shown
                            // and the user stays on the form.
                            if (savedRowId > 0) {
                                getActivity().finish();
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();

                }
            }
        });

        // The user id is read from the stored profile here, and loadOffenderData reads it again
        // before its request.
        userId = AppUtils.getUserProfile(getActivity()).getUserId();

        // Both text views route to onClick(View), which picks the dialog by view id.
        timeText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        return rootView;
    }

    /**
     * The callback is never invoked, so this step does not move back itself.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Stricter than the draft save because relative name and residence are also required. It
     * writes the same row, and callback.goToNextStep() is reached only after a positive row id.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (dateText.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Select Date!", 2);
        } else if (timeText.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Select Time!", 2);
        } else if (offenderNameEdit.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Enter Offender Name!", 2);
        } else if (phoneEdit.getText().toString().isEmpty() || phoneEdit.getText().toString().length() != 10) {
            AppUtils.showToast(getActivity(), "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
        } else if (relativeNameEdit.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Enter Relative Name!", 2);
        } else if (residenceEdit.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Enter Residence of Offender!", 2);
        } else {
            // Same delete-then-insert as the draft save, so either path leaves at most one row for
            // the unique id from this class's writes.
            dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
            // Unlike the draft save, this path calls getSelectedItem() directly, so both spinners
            // need an item here: a null selection makes toString() throw.
            savedRowId = dbHelper.insertChallanFormOne(uniqueId, AppUtils.toDbDate(dateText.getText().toString().trim()),
                    AppUtils.toDbTime(timeText.getText().toString().trim()), userImageName, actId, deptId, hawkerId, salutationSpinner.getSelectedItem().toString(),
                    salutationId, offenderNameEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), relationSpinner.getSelectedItem().toString(), relativeNameEdit.getText().toString(), statusFlag, "", "", "", residenceEdit.getText().toString(),
                    "", salutationName, relationId, "1", actTitle, userLat, userLng, geoAddress);
            if (savedRowId > 0) {
                // The stepper moves on only from this branch.
                callback.goToNextStep();
            } else {
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
            }

        }
    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    /**
     * Reads every salutation row, builds a Magistrate and a name for each, and remembers the
     * position whose id string equals selectedItem. For ids "3", "5", "7" and selectedItem "5",
     * the selection is 1. With no match or a null argument it stays 0. Each id must parse with
     * Integer.valueOf, otherwise a NumberFormatException is thrown.
     */
    public void populateSalutationSpinner(String selectedItem) {
        Cursor cursor = dbHelper.getAllSalutations();
        int selection = 0;
        if (cursor != null && cursor.getCount() > 0) {
            int count = 0;
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                if (id.equals(selectedItem)) {
                    selection = count;
                }
                String salutation = cursor.getString(cursor.getColumnIndex("name"));
                Magistrate magistrate = new Magistrate();
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(salutation);
                salutations.add(magistrate);
                salutationNames.add(salutation);
                count++;
            }
            // The adapter is set only when the table has rows; with an empty table the spinner
            // keeps no adapter.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,
                    salutationNames);
            salutationSpinner.setAdapter(spinnerAdapter);
            salutationSpinner.setSelection(selection);
            salutationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Works like populateSalutationSpinner for the relation table. A relationIdSelected of "2"
     * selects the row whose id is "2", and with no match it falls back to position 0.
     */
    public void populateRelationSpinner(String relationIdSelected) {
        Cursor cursor = dbHelper.getAllRelationNames();
        int selection = 0;
        if (cursor != null && cursor.getCount() > 0) {
            int count = 0;
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String relation = cursor.getString(cursor.getColumnIndex("name"));
                if (id.equals(relationIdSelected)) {
                    selection = count;
                }
                Magistrate magistrate = new Magistrate();
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(relation);
                relations.add(magistrate);
                relationNames.add(relation);
                count++;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationNames);
            relationSpinner.setAdapter(adapter);
            relationSpinner.setSelection(selection);
            relationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returning null reports no verification error; the field checks live in onNextClicked.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    /**
     * The date and time text views share this listener, so the view id decides which picker opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_date:
                // DatePicker months and Calendar.MONTH are both zero-based, so the month is passed
                // through unchanged in both directions.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, month);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDate();
                    }
                }, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.select_time:
                // The picker opens on timeCalendar's hour and minute, and the chosen value is
                // written into timeCalendar. The false argument selects 12-hour mode.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.DialogSlideAnim, timeSetListener, timeCalendar.get(Calendar.HOUR_OF_DAY),
                        timeCalendar.get(Calendar.MINUTE), false);
                timePickerDialog.show();
                break;

        }
    }


    /**
     * Both lists are cleared before the request so the parsed server items start at position 0 and
     * match the adapter positions. Retrofit delivers the enqueued callback on the main thread,
     * which is why it can set adapters directly.
     */
    private void loadOffenderData() {
        salutations.clear();
        relations.clear();
        api = ApiClient.getClient().create(OfficerApiService.class);
        String accessToken = AppUtils.getAuthToken(getActivity());
        userId = AppUtils.getUserProfile(getActivity()).getUserId();
        Call<JsonObject> offenderData = api.getMChallanDropdown("application/json", "Bearer  " + accessToken, userId, actId);
        offenderData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only HTTP 200 is treated as a reply; every other code shows the
                    // session-expired message.
                    if (response.code() == 200) {
                        JsonObject jsonObject = response.body();
                        JsonObject challanStatusRootObject = jsonObject;
                        // The body's boolean "response" field decides success; when it is false,
                        // the body's "message" text is shown.
                        boolean status = challanStatusRootObject.get("response").getAsBoolean();
                        if (status) {

                            JsonArray relationArray;
                            // A missing "offender_relation" or "offender_salutation" key makes
                            // get() return null. The resulting exception is caught below, which
                            // only dismisses the dialog.
                            relationArray = challanStatusRootObject.get("offender_relation").getAsJsonArray();
                            if (relationArray.size() > 0) {
                                for (int i = 0; i < relationArray.size(); i++) {
                                    // Each element is parsed with Gson into a Magistrate, and the
                                    // spinner shows its name. No setSelection call is made, so the
                                    // first item is selected.
                                    Magistrate relation = new GsonBuilder().create().fromJson(relationArray.get(i), Magistrate.class);
                                    relations.add(relation);
                                }

                                List<String> names = new ArrayList<>();
                                for (int i=0;i<relations.size();i++){
                                    names.add(relations.get(i).getName());
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, names);
                                relationSpinner.setAdapter(adapter);
                                relationSpinner.setOnItemSelectedListener(MChallanSection267Fragment.this);

                            }

                            JsonArray salutationArray = challanStatusRootObject.get("offender_salutation").getAsJsonArray();
                            if (salutationArray.size() > 0) {
                                for (int i = 0; i < salutationArray.size(); i++) {
                                    Magistrate salutation =
                                            new GsonBuilder().create().fromJson(salutationArray.get(i), Magistrate.class);
                                    salutations.add(salutation);
                                }

                                List<String> names = new ArrayList<>();
                                for (int i=0;i<salutations.size();i++){
                                    names.add(salutations.get(i).getName());
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, names);
                                salutationSpinner.setAdapter(adapter);
                                salutationSpinner.setOnItemSelectedListener(MChallanSection267Fragment.this);

                            }

                            // The progress dialog belongs to the host activity and is dismissed on
                            // every branch of this callback.
                            FillmChallanSection267_3_a_Activity.progressDialog.dismiss();
                        } else {
                            FillmChallanSection267_3_a_Activity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        FillmChallanSection267_3_a_Activity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true,
                                "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FillmChallanSection267_3_a_Activity.progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The message from AppUtils.getErrorMessage must equal this exact text to get the
                // "Info !" snackbar; any other failure gets the generic one.
                call.cancel();
                FillmChallanSection267_3_a_Activity.progressDialog.dismiss();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Both spinners share this listener, so the adapter view id decides which values change. The
     * position indexes the matching list: choosing position 2 in the salutation spinner takes
     * salutations.get(2).getId() as salutationId. salutationName comes from getCode(), not from
     * getName().
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.sp_offender_relation:
                relationId = String.valueOf(relations.get(position).getId());
                break;

            case R.id.sp_offender_salutation:
                salutationId = String.valueOf(salutations.get(position).getId());
                salutationName = String.valueOf(salutations.get(position).getCode());
                break;

        }
    }

    /**
     * Nothing is reset here, so the last chosen ids stay in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
