/*
 * Collects the third step of a challan form: a room number, a hearing date and a magistrate
 * office. It runs inside a stepper and stores the step in the local database under the challan's
 * unique id. The launching intent's "from" extra picks the mode. Edit mode fetches magistrate
 * options from the officer API and shows today's date, while draft mode restores the saved row and
 * builds the spinner from locally stored magistrates. Spinner positions map back to entries in the
 * magistrates list, and onItemSelected keeps magistrateId in step with the chosen entry. Saving a
 * draft and completing the step both replace the stored row and set the same status values on the
 * form-one row; completing also opens the preview screen and passes the location and act extras
 * along.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as a blocking stepper step, so moving forward or completing goes through the callbacks
 * below; it also listens to its own magistrate spinner.
 */
public class ChallanStepBTwo extends Fragment implements BlockingStep, AdapterView.OnItemSelectedListener {

    /**
     * Result of the last insert of the form-three row; both save paths treat a value above zero as
     * success.
     */
    int savedCount = 0;
    View rootView;
    CoordinatorLayout coordinatorLayout;
    TextView headerText, dateText;
    Calendar calendar;
    /**
     * Kept in the same order as the spinner's adapter entries, so a selected position indexes
     * straight into this list to find the magistrate id.
     */
    ArrayList<Magistrate> magistrates;
    /**
     * Names shown by the spinner in draft mode; setMagistrateSelection fills it alongside
     * magistrates.
     */
    ArrayList<String> magistrateNames;
    Spinner magistrateSpinner;
    EditText roomNumberInput;
    AppDatabaseHelper dbHelper;
    ButtonView submitDraftButton;
    int userId;
    /**
     * Id of the chosen magistrate as a string. It is set from the stored draft row, then by
     * onItemSelected whenever the spinner selection changes, and it is saved with the row.
     */
    String magistrateId;
    private String savedRoomNumber, savedDateFeed;
    private ProgressDialog progressDialog;
    OfficerApiService apiService;
    /**
     * Key shared by the form-one and form-three tables; every delete, insert and update here is
     * scoped to it.
     */
    String uniqueId;
    private String className = getClass().getSimpleName();
    private String geoAddress = "", userLat = "", userLng = "";
    /**
     * The intent's "from" extra; it selects edit or draft mode and is forwarded unchanged to the
     * preview screen.
     */
    private String source = "";
    private String actTitle;
    private int actId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_m_challan_form_three, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        dateText = (TextView) rootView.findViewById(R.id.select_date);
        magistrateSpinner = (Spinner) rootView.findViewById(R.id.sp_magistrate_details);
        roomNumberInput = (EditText) rootView.findViewById(R.id.ev_room_number);
        // Local database helper used to read the saved draft and the magistrate list, and to write
        // this step's row.
        dbHelper = new AppDatabaseHelper(getActivity());

        submitDraftButton = (ButtonView) rootView.findViewById(R.id.submit_draft_button);

        calendar = Calendar.getInstance();

        progressDialog = new ProgressDialog(getActivity(), R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading_dialog_msg));

        magistrateNames = new ArrayList<>();

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        magistrates = new ArrayList<Magistrate>();

        // The user id is sent with the dropdown request in loadMagistrates.
        userId = AppUtils.getUserProfile(getActivity()).getUserId();

        Intent intent = getActivity().getIntent();
        // Without an intent, no header, location extras or magistrate options are set up, and the
        // spinner stays empty.
        if (intent != null) {
            actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + actTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            // When the act extra is missing, this fixed fallback is what gets sent to the API and
            // to the preview.
            actId = intent.getIntExtra("act_id", -1927);

            source = intent.getStringExtra("from");
            // Only these two source values set up the form; any other value leaves the spinner
            // empty and the date blank.
            if (source.equals("mchallan_section_224_369_edit")) {
                loadMagistrates();
                // Edit mode starts with today's date in a month-name, day, year pattern, and this
                // text is parsed back by toDbDate when saving.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
                dateText.setText(dateFormat.format(calendar.getTime()));
            } else if (source.equals("mchallan_section_224_369_draft")) {
                // In draft mode the host activity's shared stepper has its back button disabled
                // and made transparent.
                FillmChallanSection224_369Activity.stepperLayout.setBackButtonEnabled(false);
                FillmChallanSection224_369Activity.stepperLayout.setBackButtonColor(Color.TRANSPARENT);

                // Restores the saved form-three rows for this challan; if there are several, the
                // last row's values end up in the fields. If there are none, the spinner still
                // gets the local magistrate list with its first entry selected.
                Cursor cursor = dbHelper.getChallanFormThree(uniqueId);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            savedRoomNumber = cursor.getString(cursor.getColumnIndex("room_number"));
                            roomNumberInput.setText(savedRoomNumber);
                            savedDateFeed = cursor.getString(cursor.getColumnIndex("date_feed"));
                            // Stored dates are the output of AppUtils.toDbDate, so they are
                            // converted with AppUtils.formatDate for display.
                            dateText.setText(AppUtils.formatDate(savedDateFeed));

                            magistrateId = cursor.getString(cursor.getColumnIndex("magistrate_id"));
                            setMagistrateSelection(magistrateId);
                        }
                    } else {
                        // An empty id matches no magistrate, so the first spinner entry stays
                        // selected.
                        setMagistrateSelection("");
                    }
                    cursor.close();
                }
            }
        }

        // Writes the picked day into the shared calendar, which also sets the picker's starting
        // date the next time it opens.
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateText();
            }

        };

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogSlideAnim, dateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // past dates cannot be picked
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // A draft save only needs a date up front. The room number is checked after the user
        // confirms, and an empty magistrate is allowed and stored as an empty name.
        submitDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String roomNumber = roomNumberInput.getText().toString();
                // The date is read back from its displayed text. Whatever format is shown must be
                // one toDbDate accepts.
                final String date = dateText.getText().toString();
                // With no adapter or no entries, getSelectedItem is null, so an empty name is used
                // instead.
                final String magistrate = magistrateSpinner.getSelectedItem() == null ? "" : magistrateSpinner.getSelectedItem().toString();

                if (!date.isEmpty()) {

                    AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    alertBox.setTitle("Alert !");
                    alertBox.setMessage("Your Data will be saved as draft!");

                    // Created before the dialog and captured by the OK handler, which fills it
                    // only after the row has been inserted.
                    final ContentValues values1 = new ContentValues();

                    alertBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (!roomNumber.isEmpty()) {
                                // Deleting first keeps one form-three row per challan, so a
                                // repeated draft save replaces the row instead of adding another.
                                dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);

                                savedCount = dbHelper.insertMagistrateFormThree(
                                        uniqueId,
                                        roomNumber,
                                        AppUtils.toDbDate(date),
                                        magistrateId,
                                        magistrate
                                );
                                // Only a positive insert result marks the form-one row as filled.
                                // The activity finishes only if that update matched a row;
                                // otherwise the screen stays open without a message.
                                if (savedCount > 0) {
                                    values1.put("default_form_fill_status", "1");
                                    values1.put("incomplete_status", "3");
                                    if (dbHelper.updateWhereEquals("m_challan_form_one_table", values1, "unique_id", uniqueId) > 0) {
                                        // Draft Saved
                                        getActivity().finish();
                                    }
                                } else {
                                    AppUtils.showToast(getActivity(), "Something went wrong !", 0);
                                }
                            } else {
                                AppUtils.showToast(getActivity(), "Room number is required !", 2);
                            }
                        }
                    });

                    alertBox.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertBox.show();

                } else {
                    AppUtils.showToast(getActivity(), "Please select date !", 2);
                }
            }
        });

        return rootView;
    }

    /**
     * Reads all locally stored magistrates into the spinner and selects the one whose id matches
     * the argument. The match is found by counting rows as they are read: for ids "4", "7", "9"
     * and an argument of "7", the position becomes 1. With no match or an empty argument, position
     * 0 stays; if several rows share the id, the last one wins. The adapter is only set when the
     * table has rows.
     */
    public void setMagistrateSelection(String magistrateId) {
        int selectedPosition = 0;

        Cursor cursor = dbHelper.getAllMagistrates();
        if (cursor != null && cursor.getCount() > 0) {
            int i = 0;
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String magistrateName = cursor.getString(cursor.getColumnIndex("name"));

                if (id.equals(magistrateId)) {
                    selectedPosition = i;
                }

                Magistrate magistrate = new Magistrate();
                // Integer.valueOf throws on a non-numeric string, so stored ids are expected to be
                // digits.
                magistrate.setId(Integer.valueOf(id));
                magistrate.setName(magistrateName);
                magistrates.add(magistrate);

                magistrateNames.add(magistrateName);
                i++;
            }

            magistrateSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateNames));
            magistrateSpinner.setSelection(selectedPosition);
            magistrateSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returning null tells the stepper the step is always valid; all checks happen in
     * onCompleteClicked.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(VerificationError error) {
    }

    /**
     * Moves on without saving; only the complete and draft paths write to the database.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        callback.goToNextStep();
    }

    /**
     * Validates in a fixed order: room number, then date, then magistrate, showing only the first
     * missing field's message. On success it replaces the stored row and sets the same form-one
     * status values the draft path uses. It then opens the preview with the location, mode and act
     * extras and finishes this activity.
     */
    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {

        final String roomNumber = roomNumberInput.getText().toString();
        final String date = dateText.getText().toString();
        final String magistrate = magistrateSpinner.getSelectedItem() == null ? "" : magistrateSpinner.getSelectedItem().toString();

        if (!roomNumber.isEmpty()) {
            if (!date.isEmpty()) {
                if (!magistrate.isEmpty()) {

                    // replace any previously stored form three row for this challan
                    long delete = dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
                    // The count is only logged; the insert runs whether or not an earlier row
                    // existed.
                    if (delete > 0) {
                        Log.e("Edit", "Data deleted");
                    }

                    savedCount = dbHelper.insertMagistrateFormThree(
                            uniqueId,
                            roomNumber,
                            AppUtils.toDbDate(date),
                            magistrateId,
                            magistrateSpinner.getSelectedItem().toString()
                    );

                    // If the insert or the update fails, nothing is shown and the user stays on
                    // this step.
                    if (savedCount > 0) {
                        ContentValues values = new ContentValues();
                        values.put("incomplete_status", "3");
                        values.put("default_form_fill_status", "1");
                        if (dbHelper.updateWhereEquals("m_challan_form_one_table", values, "unique_id", uniqueId) > 0) {
                            Intent intent = new Intent(getActivity(), MChallanPreview224_369Activity.class);
                            intent.putExtra("unique_id", uniqueId);
                            intent.putExtra("challan_geo_address", geoAddress);
                            intent.putExtra("challan_user_lat", userLat);
                            intent.putExtra("challan_user_lng", userLng);
                            intent.putExtra("from", source);
                            intent.putExtra("challan_act_title", actTitle);
                            intent.putExtra("act_id", actId);
                            startActivity(intent);
                            getActivity().finish();
                            Log.e("MChallan264_265", "Updated");
                        }
                    }
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Info !", "Please Select Magistrate Office !");
                }
            } else {
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Info !", "Please Select Hearing Date !");
            }
        } else {
            AppUtils.showToast(getActivity(), "Please Fill Room Number !", 2);
        }
    }

    /**
     * The callback is never invoked, so the stepper stays on this step when back is pressed.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
    }

    /**
     * Formats the calendar as a year-month-day string with a US locale, so the intermediate string
     * doesn't depend on the device locale. It then converts that string with AppUtils.formatDate
     * for display.
     */
    private void updateDateText() {

        final String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        String date = sdf.format(calendar.getTime());
        String newDate = AppUtils.formatDate(date);

        dateText.setText(newDate);
    }

    /**
     * Replaces the magistrate options with those the officer API returns for this user and act.
     * The request runs asynchronously, and the callback builds the adapter from names in the same
     * order as magistrates so onItemSelected can map a position back to an id. Every outcome
     * dismisses the host activity's shared progress dialog, including an exception while reading
     * the body.
     */
    private void loadMagistrates() {
        // Cleared before the request so that positions line up with the response alone.
        magistrates.clear();
        String token = AppUtils.getAuthToken(getActivity());
        apiService.getMChallanDropdown("application/json", "Bearer  " + token,
                userId, actId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int statusCode = response.code();
                    // Any status other than 200 is reported as an expired session, whatever the
                    // actual code.
                    if (statusCode == 200) {
                        JsonObject jsonObject = response.body();

                        // The body's "response" flag must be true. A null body or a missing field
                        // throws and lands in the catch below, which dismisses the dialog without
                        // showing a message.
                        if (jsonObject.get("response").getAsBoolean()) {

                            JsonArray magistrateArray = jsonObject.get("magistrate_details").getAsJsonArray();

                            // An empty array leaves the spinner's previous adapter in place.
                            if (magistrateArray.size() > 0) {

                                for (int j = 0; j < magistrateArray.size(); j++) {
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(magistrateArray.get(j), Magistrate.class);
                                    magistrates.add(magistrate);
                                }

                                List<String> magistrateList = new ArrayList<String>();

                                for (int k = 0; k < magistrates.size(); k++) {
                                    magistrateList.add(magistrates.get(k).getName());
                                }

                                magistrateSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateList));
                                magistrateSpinner.setOnItemSelectedListener(ChallanStepBTwo.this);

                            }

                            FillmChallanSection224_369Activity.progressDialog.dismiss();
                        } else {
                            FillmChallanSection224_369Activity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !",
                                    "Something went wrong !");
                        }

                    } else {
                        FillmChallanSection224_369Activity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !",
                                "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FillmChallanSection224_369Activity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers network and conversion errors; the message shown comes from
                // AppUtils.getErrorMessage.
                call.cancel();
                FillmChallanSection224_369Activity.progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !",
                        AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Maps the spinner position back to the magistrates list, which relies on the adapter having
     * been built from that list in the same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the magistrate spinner is handled; selections from any other view are ignored.
        switch (parent.getId()) {
            case R.id.sp_magistrate_details:
                magistrateId = String.valueOf(magistrates.get(position).getId());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
