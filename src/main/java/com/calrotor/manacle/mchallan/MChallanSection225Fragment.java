/*
 * Drives one step of a stepper form that records an offender's details for a challan: date, time,
 * salutation, name, phone, relation, relative, occupation type and business name and address.
 * onCreateView reads the host Activity's Intent and picks a mode from its "from" extra: edit mode
 * fills the salutation and relation spinners from a network call and shows the current date and
 * time, while draft mode restores a saved row from the local database and fills the spinners from
 * local tables. Spinner picks write relationId, salutationId and salutationSubName through
 * onItemSelected, and the occupation buttons write occupationTypeValue and occupationTitle. The
 * draft button and onNextClicked both delete rows for uniqueId and then insert a new one; the
 * draft path finishes the Activity, the next path advances the stepper.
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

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
 * Acts as click listener for the date and time labels, as item listener for both spinners, and as
 * a BlockingStep so the stepper moves on only when onNextClicked calls its callback after a
 * successful save.
 */
public class MChallanSection225Fragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener,BlockingStep {
    TextView dateText, timeText, headerText;
    EditText relativeNameField, businessNameField, businessAddressField, offenderNameField, offenderPhoneField;
    Spinner salutationSpinner, relationSpinner;
    RadioRealButtonGroup occupationGroup;
    OfficerApiService apiService;
    Calendar dateCalendar, timeCalendar;
    ArrayList<String> salutationLabels, relationLabels;
    /**
     * Each list holds the entries in the same order as its spinner's labels, so onItemSelected can
     * turn a spinner position straight into an id; anything that fills a spinner must keep this
     * order.
     */
    ArrayList<Magistrate> salutations, relations;
    ButtonView submitDraftButton;
    CoordinatorLayout coordinatorLayout;
    AppDatabaseHelper dbHelper;
    View rootView;
    private String uniqueId;
    private String userImageName;
    /**
     * actId, deptId and hawkerId fall back to -1927 when their Intent extra is missing; savedRowId
     * holds the result of the latest insert, checked for being positive.
     */
    private int actId, deptId, hawkerId, savedRowId;
    private String challanActTitle;
    int userId;
    /**
     * These ids start empty and are filled either from a draft row or by onItemSelected; they are
     * stored as text.
     */
    String relationId = "", salutationId = "", salutationSubName = "",occupationTitle="";
    /**
     * 0 means no occupation button has been chosen; the two buttons map to 1 and 2.
     */
    private int occupationTypeValue = 0;
    private String geoAddress = "", userLatitude = "", userLongitude = "";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.layout_mchallan_form_one_section225_369, viewGroup, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        dateText = (TextView) rootView.findViewById(R.id.select_date);
        offenderNameField = (EditText) rootView.findViewById(R.id.ev_offender_name);
        businessAddressField = (EditText) rootView.findViewById(R.id.ev_occu_business_address);
        businessNameField = (EditText) rootView.findViewById(R.id.ev_occupation_business);
        offenderPhoneField = (EditText) rootView.findViewById(R.id.ev_offender_phone_number);
        timeText = (TextView) rootView.findViewById(R.id.select_time);
        occupationGroup = (RadioRealButtonGroup) rootView.findViewById(R.id.rg_occupation);
        relativeNameField = (EditText) rootView.findViewById(R.id.ev_offender_relative);
        relationSpinner = (Spinner) rootView.findViewById(R.id.sp_offender_relation);
        salutationSpinner = (Spinner) rootView.findViewById(R.id.sp_offender_salutation);
        // The layout's own submit button is hidden; saving goes through the draft button or the
        // stepper's next action.
        rootView.findViewById(R.id.buttonView_parent_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.submit_button).setVisibility(View.GONE);
        rootView.findViewById(R.id.submit_button).setOnClickListener(this);
        salutationLabels = new ArrayList<>();
        relationLabels = new ArrayList<>();
        // Two separate calendars, so picking a date never changes the time shown and the reverse.
        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();
        salutations = new ArrayList<>();
        timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        submitDraftButton = (ButtonView) rootView.findViewById(R.id.submit_draft_button);
        dbHelper = new AppDatabaseHelper(getActivity());
        relations = new ArrayList<>();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            userImageName = intent.getStringExtra("user_image_name");
            // Each missing int extra yields -1927 here, which is then passed unchanged into any
            // saved row.
            actId = intent.getIntExtra("act_id", -1927);
            deptId = intent.getIntExtra("dept_id", -1927);
            hawkerId = intent.getIntExtra("hawker_id", -1927);
            headerText.setText("Report Under "+actTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLatitude = intent.getStringExtra("challan_user_lat");
            userLongitude = intent.getStringExtra("challan_user_lng");
            challanActTitle = intent.getStringExtra("challan_act_title");
            // The value of "from" selects the set-up path; any other value fills neither spinner
            // and leaves the fields empty.
            String fromScreen = intent.getStringExtra("from");
            if (fromScreen.equals("mchallan_section_225_369_edit")) {
                // userId must be set before the fetch because it is sent as a request parameter.
                userId = AppUtils.getUserProfile(getActivity()).getUserId();
                // The fetch is asynchronous, so both spinners stay empty until its response
                // arrives.
                fetchOffenderLists();
                // Both formatters use the default locale; the date shows an abbreviated month, day
                // and year, and the time a 12-hour clock with seconds and an AM/PM marker.
                SimpleDateFormat sdfDate = new SimpleDateFormat("MMM dd, yyyy");
                SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm:ss a");
                dateText.setText(sdfDate.format(dateCalendar.getTime()));
                timeText.setText(sdfTime.format(timeCalendar.getTime()));

            }else if(fromScreen.equals("mchallan_section_225_369_draft")){
                // Each row for uniqueId overwrites the fields in turn, so if several rows exist
                // the last one read is what the form shows.
                Cursor dataCursor = dbHelper.getChallanFormOne(uniqueId);
                if(dataCursor!=null){
                    if(dataCursor.getCount()>0){
                        while (dataCursor.moveToNext()){
                            String offenceDate = dataCursor.getString(dataCursor.getColumnIndex("date"));
                            dateText.setText(AppUtils.formatDate(offenceDate));
                            String offenceTime = dataCursor.getString(dataCursor.getColumnIndex("time"));
                            timeText.setText(AppUtils.formatTime(offenceTime));
                            salutationId = dataCursor.getString(dataCursor.getColumnIndex("salutation_id"));
                            // salutationId is assigned before loading so loadSalutations can
                            // select the saved entry by id.
                            loadSalutations(salutationId);
                            String offenceName = dataCursor.getString(dataCursor.getColumnIndex("offender_name"));
                            offenderNameField.setText(offenceName);
                            String offenceNumber = dataCursor.getString(dataCursor.getColumnIndex("phone_number"));
                            offenderPhoneField.setText(offenceNumber);
                            dataCursor.getString(dataCursor.getColumnIndex("offender_relation"));
                            relationId = dataCursor.getString(dataCursor.getColumnIndex("relation_id"));
                            // Same pattern as salutations: the saved relationId decides which
                            // spinner entry is selected.
                            loadRelations(relationId);
                            String offenceRelative = dataCursor.getString(dataCursor.getColumnIndex("offender_relative_name"));
                            relativeNameField.setText(offenceRelative);
                            // The saved occupation type is stored as text; Integer.valueOf throws
                            // NumberFormatException on null or non-numeric text, and nothing here
                            // catches it.
                            occupationTypeValue = Integer.valueOf(dataCursor.getString(dataCursor.getColumnIndex("occupation_business")));
                            // 1 selects the first button and 2 the second, the reverse of the
                            // mapping in the button listener; any other value leaves the group as
                            // the layout set it.
                            if(occupationTypeValue == 1){
                                 occupationGroup.setPosition(0);
                            }else if(occupationTypeValue == 2){
                                 occupationGroup.setPosition(1);
                            }
                            // Restoring the label keeps it in a later save even if the user never
                            // touches the occupation buttons.
                            occupationTitle = dataCursor.getString(dataCursor.getColumnIndex("occupation_business_name"));
                            dataCursor.getString(dataCursor.getColumnIndex("offender_salutation_sub_name"));
                            dataCursor.getString(dataCursor.getColumnIndex("premesis_number"));
                            String businessName = dataCursor.getString(dataCursor.getColumnIndex("business_name"));
                            businessNameField.setText(businessName);
                            String businessAddress = dataCursor.getString(dataCursor.getColumnIndex("business_address"));
                            businessAddressField.setText(businessAddress);

                        }
                    }else{
                        // With no saved row both spinners are still filled from the local tables,
                        // and since no id matches the empty string, index 0 is selected.
                        loadSalutations("");
                        loadRelations("");
                    }
                    dataCursor.close();
                }
            }
            // The draft button checks only date, time, salutation, name and phone; relation,
            // relative, occupation and business may stay blank, which is why the relation value is
            // null-checked in the insert below.
            submitDraftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dateText.getText().toString().isEmpty()) {
                        AppUtils.showToast(getActivity(), "Please select date !", 2);
                    } else if (timeText.getText().toString().isEmpty()) {
                        AppUtils.showToast(getActivity(), "Please select time !", 2);
                    } else if (salutationSpinner.getSelectedItem() == null || salutationSpinner.getSelectedItem().toString().isEmpty()) {
                        AppUtils.showToast(getActivity(), "Please select salutation !", 2);
                    } else if (offenderNameField.getText().toString().isEmpty()) {
                        AppUtils.showToast(getActivity(), "Please enter offender name !", 2);
                    } else if (offenderPhoneField.getText().toString().isEmpty() || offenderPhoneField.getText().toString().length() != 10) {
                        AppUtils.showToast(getActivity(), "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
                    } else {
                        //Android Alert Dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                        builder.setTitle("Alert !");
                        builder.setMessage("Do You Want To Save Your Data As Draft?");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rows for this uniqueId are removed first so the insert below
                                // replaces an earlier save; the log line only notes that something
                                // was removed.
                                long result = dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
                                if(result > 0){
                                    Log.e("Edit","Data deleted");
                                }
                                // Date and time are converted from their display text back to the
                                // stored form by AppUtils; the argument order must match
                                // insertChallanFormOne's parameter list, including the two empty
                                // strings and the "1".
                                savedRowId = dbHelper.insertChallanFormOne(uniqueId,
                                        AppUtils.toDbDate(dateText.getText().toString().trim()),
                                        AppUtils.toDbTime(timeText.getText().toString().trim()),
                                        userImageName,
                                        actId,
                                        deptId,
                                        hawkerId,
                                        salutationSpinner.getSelectedItem().toString(),
                                        salutationId,
                                        offenderNameField.getText().toString().trim(),
                                        offenderPhoneField.getText().toString().trim(),
                                        relationSpinner.getSelectedItem() == null ? "" : relationSpinner.getSelectedItem().toString(),
                                        relativeNameField.getText().toString(),
                                        occupationTypeValue,
                                        businessNameField.getText().toString().trim(),
                                        businessAddressField.getText().toString().trim(),
                                        "",
                                        "",
                                        occupationTitle,
                                        salutationSubName,
                                        relationId,
                                        "1",
                                        challanActTitle,userLatitude,userLongitude,geoAddress
                                );
                                // A positive row id closes the Activity; otherwise a snackbar is
                                // shown and the form stays open with its input intact.
                                if (savedRowId > 0) {
                                    getActivity().finish();
                                } else {
                                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            });


            // The host Activity's shared progress dialog is dismissed as soon as set-up ends, so
            // in edit mode it is gone before the network response arrives.
            FillmChallanSection225_369Activity.progressDialog.dismiss();
        }
        // userId is read here on every path, whether or not an Intent was present.
        userId = AppUtils.getUserProfile(getActivity()).getUserId();

        ((RadioRealButtonGroup) rootView.findViewById(R.id.rg_occupation)).setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                // Position 0 becomes 1 and position 1 becomes 2, and the button text is kept as
                // the occupation label saved with the form.
                occupationTypeValue = position + 1;
                occupationTitle= button.getText().toString();
            }
        });
        // Both labels are handled by this fragment's onClick, which opens the matching picker.
        timeText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        return rootView;
    }

    private void updateDateText() {
        // Locale.US fixes the digits and pattern, so AppUtils.formatDate always receives a
        // yyyy-MM-dd string whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Only the date fields of dateCalendar are changed by the picker, so the text reflects
        // just the chosen day.
        dateText.setText(AppUtils.formatDate(sdf.format(dateCalendar.getTime())));

    }

    /**
     * Shared time listener for the picker opened in onClick; it sets hour and minute only, so the
     * seconds stay those of when timeCalendar was created.
     */
    TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
            timeCalendar.set(Calendar.HOUR_OF_DAY, hour);
            timeCalendar.set(Calendar.MINUTE, minutes);
            SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm:ss a");
            // Example: hour 14 and minutes 5 give text starting "02:05:" followed by the kept
            // seconds and the PM marker.
            timeText.setText(sdfTime.format(timeCalendar.getTime()));
        }
    };

    /**
     * Clears both lists first so a repeat fetch does not append duplicates, then fills relations
     * before salutations from one JSON response.
     */
    private void fetchOffenderLists() {
        salutations.clear();
        relations.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The request carries the stored auth token plus userId and actId, so the server can
        // return lists for this act.
        Call<JsonObject> callBackOffenderList = apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(getActivity()), userId,actId);
        callBackOffenderList.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    // Only status 200 is parsed; any other status is reported to the user as an
                    // expired session.
                    if (response.code() == 200) {
                        JsonObject responseObject = response.body();
                        // The body's "response" flag must be true; when it is false the server's
                        // "message" text is shown instead.
                        if (responseObject.get("response").getAsBoolean()) {
                            JsonArray relationArray = responseObject.get("offender_relation").getAsJsonArray();

                            // An empty relation array leaves the relation spinner without an
                            // adapter, but salutations are still processed.
                            if (relationArray.size() > 0) {
                                for (int i = 0; i < relationArray.size(); i++) {

                                    // Each array element is mapped to a Magistrate with its id,
                                    // name and sub name, appended in array order so positions
                                    // match the spinner.
                                    Magistrate relation = new GsonBuilder().create().fromJson(relationArray.get(i), Magistrate.class);
                                    relations.add(relation);
                                }
                                List<String> relationsName = new ArrayList<String>();

                                for (int i = 0; i < relations.size(); i++) {
                                    relationsName.add(relations.get(i).getName());
                                }

                                // The adapter is built from names collected in the same order as
                                // relations, keeping position-to-id lookups aligned.
                                relationSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationsName));
                                relationSpinner.setOnItemSelectedListener(MChallanSection225Fragment.this);
                            }


                            JsonArray salutationArray = responseObject.get("offender_salutation").getAsJsonArray();
                            if (salutationArray.size() > 0) {
                                for (int i = 0; i < salutationArray.size(); i++) {

                                    Magistrate salutation = new GsonBuilder().create().fromJson(salutationArray.get(i), Magistrate.class);
                                    salutations.add(salutation);
                                }
                            } else {
                                // An empty salutation array returns before any salutation adapter
                                // is set, leaving that spinner empty.
                                return;
                            }

                            List<String> salutationsName = new ArrayList<String>();
                            for (int i = 0; i < salutations.size(); i++) {
                                salutationsName.add(salutations.get(i).getName());
                            }

                            salutationSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, salutationsName));
                            salutationSpinner.setOnItemSelectedListener(MChallanSection225Fragment.this);


                        } else {
                            FillmChallanSection225_369Activity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", response.body().get("message").getAsString().trim());
                        }

                    } else {
                        FillmChallanSection225_369Activity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FillmChallanSection225_369Activity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure closes the dialog and compares AppUtils' error text exactly
                // to choose between the network notice and a generic error.
                call.cancel();
                FillmChallanSection225_369Activity.progressDialog.dismiss();
                t.printStackTrace();
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }


    /**
     * Returning null tells the stepper there is no verification error; the real checks run in
     * onNextClicked.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }

    /**
     * Validates every field on the form, not just the five the draft button checks. It calls
     * callback.goToNextStep() only after the row has been saved with a positive row id.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (dateText.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please select date !", 2);
        } else if (timeText.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please select time !", 2);
        } else if (salutationSpinner.getSelectedItem() == null || salutationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please select salutation !", 2);
        } else if (offenderNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter offender name !", 2);
        } else if (offenderPhoneField.getText().toString().isEmpty() || offenderPhoneField.getText().toString().length() != 10) {
            AppUtils.showToast(getActivity(), "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
        } else if (relationSpinner.getSelectedItem() == null || relationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please select offender relation !", 2);
        } else if (relativeNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter relative name !", 2);
        } else if (occupationGroup.getPosition() == -1) {
            AppUtils.showToast(getActivity(), "Please select occupation type !", 2);
        } else if (businessNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter occupation title !", 2);
        } else if (businessAddressField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter occupation address !", 2);
        } else {
            // Same delete-then-insert as the draft path; the relation value needs no null guard
            // here because it was validated above.
            long result = dbHelper.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId);
            if(result > 0){
                Log.e("Edit","Data deleted");
            }
            savedRowId = dbHelper.insertChallanFormOne(uniqueId,
                    AppUtils.toDbDate(dateText.getText().toString().trim()),
                    AppUtils.toDbTime(timeText.getText().toString().trim()),
                    userImageName,
                    actId,
                    deptId,
                    hawkerId,
                    salutationSpinner.getSelectedItem().toString(),
                    salutationId,
                    offenderNameField.getText().toString().trim(),
                    offenderPhoneField.getText().toString().trim(),
                    relationSpinner.getSelectedItem().toString(),
                    relativeNameField.getText().toString(),
                    occupationTypeValue,
                    businessNameField.getText().toString().trim(),
                    businessAddressField.getText().toString().trim(),
                    "",
                    "",
                    occupationTitle,
                    salutationSubName,
                    relationId,"1",
                    challanActTitle,userLatitude,userLongitude,geoAddress
            );
            // The stepper only advances when the insert returned a positive row id.
            if (savedRowId > 0) {
                callback.goToNextStep();
            } else {
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
            }
        }
    }

    @Override
    public void onError(VerificationError error) {

    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id to the date or time picker.
        switch (view.getId()) {

            case R.id.select_date:
                // The picker opens on dateCalendar's current values, so reopening shows the last
                // chosen date; Calendar months are zero-based, as the picker expects, so they pass
                // straight through.
                new DatePickerDialog(getActivity(), R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, monthOfYear);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDateText();
                    }
                },
                        dateCalendar.get(Calendar.YEAR),
                        dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.select_time:
                // The final false requests a 12-hour picker, matching the 12-hour text written by
                // the time listener.
                new TimePickerDialog(getActivity(), R.style.DialogSlideAnim, time,
                        timeCalendar.get(Calendar.HOUR_OF_DAY),
                        timeCalendar.get(Calendar.MINUTE), false).show();
                break;

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the list that fed the spinner: the network lists in edit mode, the
        // local-table lists in draft mode.
        switch (adapterView.getId()) {
            case R.id.sp_offender_relation:
                relationId = String.valueOf(relations.get(i).getId());
                break;
            case R.id.sp_offender_salutation:
                salutationId = String.valueOf(salutations.get(i).getId());
                // String.valueOf turns a null sub name into the text "null", which is then saved
                // as is.
                salutationSubName = String.valueOf(salutations.get(i).getSubName());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Reads every salutation row, appends a Magistrate and a label per row in cursor order, and
     * selects the row whose id equals salutationIdEdit; for ids "3", "7", "9" and an edit id of
     * "7" the index is 1, and with no match it stays 0.
     */
    public void loadSalutations(String salutationIdEdit){
        Cursor dataCursor = dbHelper.getAllSalutations();
        if(dataCursor!=null ){
            if(dataCursor.getCount()>0){
                int targetIndex=0, count=0;
                while(dataCursor.moveToNext()){
                    // This local name hides the salutationId field, so the field itself is not
                    // changed while loading.
                    String salutationId = dataCursor.getString(dataCursor.getColumnIndex("id"));

                    if(salutationId.equals(salutationIdEdit)){
                        targetIndex = count;
                    }
                    String salutationTitle = dataCursor.getString(dataCursor.getColumnIndex("name"));
                    String subName = dataCursor.getString(dataCursor.getColumnIndex("sub_name"));
                    Magistrate magistrate = new Magistrate();
                    // Ids are parsed as integers, so a non-numeric id in the table throws
                    // NumberFormatException here.
                    magistrate.setId(Integer.valueOf(salutationId).intValue());
                    magistrate.setName(salutationTitle);
                    magistrate.setSubName(subName);
                    salutations.add(magistrate);
                    salutationLabels.add(salutationTitle);
                    count++;
                }
                salutationSpinner.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,android.R.id.text1,salutationLabels));
                // to select the previous selected item
                salutationSpinner.setSelection(targetIndex);
                // The listener is attached after setSelection, so later user picks update the ids
                // through onItemSelected.
                salutationSpinner.setOnItemSelectedListener(this);
            }
            dataCursor.close();
        }
    }
    /**
     * Same approach as loadSalutations for the relation table: build parallel lists and select the
     * row whose id equals relationIdEdit, or index 0 if none does.
     */
    public void loadRelations(String relationIdEdit){
        Cursor dataCursor = dbHelper.getAllRelationNames();
        if(dataCursor!=null ){
            if(dataCursor.getCount()>0){
               int targetIndex=0, count=0;
                while(dataCursor.moveToNext()){
                    // This local name hides the relationId field, which stays unchanged during
                    // loading.
                    String relationId = dataCursor.getString(dataCursor.getColumnIndex("id"));
                    String relationTitle = dataCursor.getString(dataCursor.getColumnIndex("name"));
                    if(relationId.equals(relationIdEdit)){
                       targetIndex=count;
                    }
                    Magistrate magistrate = new Magistrate();
                    magistrate.setId(Integer.valueOf(relationId).intValue());
                    magistrate.setName(relationTitle);
                    relations.add(magistrate);
                    relationLabels.add(relationTitle);
                    count++;
                }
                relationSpinner.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,android.R.id.text1,relationLabels));
                // to select the previous selected item
                relationSpinner.setSelection(targetIndex);
                // Attaching the listener lets later relation picks write relationId through
                // onItemSelected.
                relationSpinner.setOnItemSelectedListener(this);
            }
            dataCursor.close();
        }
    }
}
