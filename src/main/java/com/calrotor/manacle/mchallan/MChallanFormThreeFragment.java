/*
 * This fragment is the last step of a stepper form. It collects a room number, a hearing date and
 * a magistrate office for the challan whose unique_id comes from the activity intent. With "from"
 * set to fill_form it fetches magistrates from the server through Retrofit; with section_221_draft
 * it reloads the saved form-three row and fills the spinner from the local magistrate table with
 * the saved one preselected. Both the draft button and the stepper's complete action replace the
 * form-three row for the unique id and then update status columns on the form-one row; complete
 * also opens the preview. The spinner's position is used as an index into the shared magistrates
 * list, so the adapter and that list must be kept in the same order.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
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

public class MChallanFormThreeFragment extends Fragment implements AdapterView.OnItemSelectedListener, BlockingStep {

    private String tag = getClass().getSimpleName();
    AppDatabaseHelper database;
    TextView selectDate, headerText;
    CoordinatorLayout coordinatorLayout;
    EditText roomNumberField;
    Spinner magistrateSpinner;
    /**
     * The magistrate objects in the same order as the spinner entries; onItemSelected reads them
     * by spinner position to set magistrateId.
     */
    ArrayList<Magistrate> magistrates;
    /**
     * The adapter data used on the draft path; populateMagistrateSpinner appends a name for each
     * magistrate it adds to the list above.
     */
    ArrayList<String> magistrateNames = new ArrayList<>();
    /**
     * Holds the result of the most recent form-three insert; both the draft dialog and
     * onCompleteClicked check it before they touch the form-one row.
     */
    int userId, updatedRows = 0;
    private int actId;
    Calendar calendar;
    /**
     * magistrateId is the value stored with the form: it is first taken from the saved row and
     * then changed by each spinner selection.
     */
    private String magistrateId, savedMagistrateId, geoAddress = "", userLat = "", userLng = "", actTitle;
    /**
     * No locale is given, so month names follow the device locale. Whatever text selectDate shows
     * is later passed through AppUtils.toDbDate, so every format written to it must be one
     * that method can read.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
    View rootView;
    ButtonView submitDraftButton;
    String uniqueId;
    /**
     * fromScreen decides which loading path onCreateView takes and is passed on unchanged to the
     * preview activity.
     */
    private String fromScreen, roomNumber, dateFeed;
    private ProgressDialog progressDialog;
    OfficerApiService apiService;

    /**
     * Clears the list first, so a retry from the refresh dialog does not add the magistrates
     * twice. The request is asynchronous, so the spinner stays empty until onResponse runs.
     */
    private void loadMagistrates() {
        magistrates.clear();
        Call<JsonObject> magistrateDetailsOperation = apiService.getMChallanDropdown("application/json",
                "Bearer  " + AppUtils.getAuthToken(getActivity()), userId, actId);
        magistrateDetailsOperation.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only HTTP 200 counts as success; the code reports every other status as an
                    // expired session.
                    if (response.code() == 200) {
                        JsonObject resObj = response.body();
                        // The body's "response" boolean marks success, and each element of
                        // magistrate_details is mapped to a Magistrate by Gson.
                        if (resObj.get("response").getAsBoolean()) {
                            JsonArray magistrateArr = resObj.get("magistrate_details").getAsJsonArray();
                            // If the array is empty no adapter is set, so the spinner has no
                            // selected item and onCompleteClicked stops at its magistrate check.
                            if (magistrateArr.size() > 0) {
                                for (int mcp = 0; mcp < magistrateArr.size(); mcp++) {
                                    Magistrate magistrate = new GsonBuilder().create()
                                            .fromJson(magistrateArr.get(mcp), Magistrate.class);
                                    magistrates.add(magistrate);
                                }

                                // Names are added in the same index order as magistrates, so
                                // spinner position i names magistrates.get(i).
                                List<String> arraySpinnerMagistrates = new ArrayList<>();
                                for (int spi = 0; spi < magistrates.size(); spi++) {
                                    arraySpinnerMagistrates.add(magistrates.get(spi).getName());
                                }
                                ArrayAdapter<String> magistratesAdapter = new ArrayAdapter<>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item,
                                        android.R.id.text1,
                                        arraySpinnerMagistrates);
                                magistrateSpinner.setAdapter(magistratesAdapter);
                                // The listener is attached after the adapter, and from then on
                                // each selection the spinner reports sets magistrateId.
                                magistrateSpinner.setOnItemSelectedListener(MChallanFormThreeFragment.this);
                            }
                            // Each outcome, the catch block included, dismisses the activity's
                            // shared progress dialog, so the screen never stays blocked behind it.
                            FillMChallanActivity.progressDialog.dismiss();
                        } else {
                            FillMChallanActivity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                        }
                    } else {
                        FillMChallanActivity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !",
                                "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FillMChallanActivity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the local magistrate table is cleared before the message
                // and the refresh dialog are shown.
                database.clearTable("magistrate_details_table");
                call.cancel();
                FillMChallanActivity.progressDialog.dismiss();
                t.printStackTrace();
                String netMsg = AppUtils.getErrorMessage(t);
                // The message text returned by getErrorMessage picks the heading: "Info !" for the
                // no-internet text and "Sorry !" for anything else.
                if (netMsg.equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                }
                showNetworkErrorDialog();
            }
        });
    }

    /**
     * Formats the calendar as yyyy-MM-dd with Locale.US so the digits are ASCII, then lets
     * AppUtils.formatDate turn that into the text shown.
     */
    private void updateDateText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String _feed = sdf.format(calendar.getTime());
        selectDate.setText(AppUtils.formatDate(_feed));
    }

    /**
     * The dialog cannot be cancelled, so the user has to press REFRESH. That clears the table and
     * calls loadMagistrates again, which can bring this dialog back if the call fails a second
     * time.
     */
    private void showNetworkErrorDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
        adb.setMessage("Please check your internet connection and try again !")
                .setCancelable(false).setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    database.clearTable("magistrate_details_table");
                } catch (SQLiteException | NullPointerException e) {
                    e.printStackTrace();
                }
                loadMagistrates();
            }
        }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_m_challan_form_three, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        selectDate = (TextView) rootView.findViewById(R.id.select_date);
        magistrateSpinner = (Spinner) rootView.findViewById(R.id.sp_magistrate_details);
        roomNumberField = (EditText) rootView.findViewById(R.id.ev_room_number);

        database = new AppDatabaseHelper(getActivity());

        submitDraftButton = (ButtonView) rootView.findViewById(R.id.submit_draft_button);
        submitDraftButton.setVisibility(View.VISIBLE);

        progressDialog = new ProgressDialog(getActivity(), R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading_dialog_msg));

        // One service instance serves every magistrate request this fragment makes.
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        Intent intent = getActivity().getIntent();
        // This local copy only feeds the header; the field of the same name, set below, is what
        // the preview receives.
        String actTitle;
        if (intent != null) {
            actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + actTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            // The act id is sent to the dropdown request; -1927 is used when the intent has no
            // act_id.
            actId = intent.getIntExtra("act_id", -1927);

            this.actTitle = intent.getStringExtra("challan_act_title");
            calendar = Calendar.getInstance();
            userId = AppUtils.getUserProfile(getActivity()).getUserId();
            magistrates = new ArrayList<>();
            fromScreen = intent.getStringExtra("from");
            // Today's date is shown first; the draft path overwrites it with the saved date.
            selectDate.setText(dateFormat.format(calendar.getTime()));

            // Only these two values of "from" load magistrates; any other value leaves the spinner
            // empty.
            if (fromScreen.equals("fill_form")) {
                loadMagistrates();
            } else if (fromScreen.equals("section_221_draft")) {
                // In draft mode the back button is disabled and drawn in a transparent color, so
                // this step cannot return to earlier ones.
                FillMChallanActivity.stepperLayout.setBackButtonEnabled(false);
                FillMChallanActivity.stepperLayout.setBackButtonColor(Color.TRANSPARENT);

                Cursor contractorDetailsCursor = database.getChallanFormThree(uniqueId);
                if (contractorDetailsCursor != null) {
                    if (contractorDetailsCursor.getCount() > 0) {
                        // When several rows match, each one overwrites the fields, so the last
                        // row's values are the ones shown.
                        while (contractorDetailsCursor.moveToNext()) {
                            roomNumber = contractorDetailsCursor.getString(contractorDetailsCursor
                                    .getColumnIndex("room_number"));
                            roomNumberField.setText(roomNumber);

                            dateFeed = contractorDetailsCursor.getString(contractorDetailsCursor
                                    .getColumnIndex("date_feed"));
                            selectDate.setText(AppUtils.formatDate(dateFeed));

                            savedMagistrateId = contractorDetailsCursor.getString(contractorDetailsCursor
                                    .getColumnIndex("magistrate_id"));
                            // The saved id is kept in both fields, and the current one is then
                            // passed on for preselection.
                            magistrateId = contractorDetailsCursor.getString(contractorDetailsCursor
                                    .getColumnIndex("magistrate_id"));
                            populateMagistrateSpinner(magistrateId);
                            FillMChallanActivity.progressDialog.dismiss();
                        }
                    } else {
                        // With no saved row, the spinner is still filled from the local table, and
                        // an empty id leaves the first entry selected.
                        populateMagistrateSpinner("");
                    }
                    contractorDetailsCursor.close();
                }
            }
        }

        // date pick event
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are 0-based like Calendar.MONTH, so month 2 from the picker is
                // March in both, and the values are copied straight across.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                updateDateText();
            }
        };

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), R.style.DialogSlideAnim, date,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is the current time minus one second, so today can still be picked
                // but earlier days cannot.
                datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);
                datePicker.show();
            }
        });

        submitDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The draft flow needs only a date before it shows the dialog; the room number is
                // checked when OK is pressed.
                final ContentValues cv = new ContentValues();
                final String roomNumber = roomNumberField.getText().toString();
                final String dateFeed = selectDate.getText().toString();

                if (!dateFeed.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                            R.style.DialogSlideAnim);
                    builder.setTitle("Alert !");
                    builder.setMessage("Your Data will be saved as draft!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (!roomNumberField.getText().toString().isEmpty()) {
                                // Deleting first means the insert replaces any earlier form-three
                                // row for this unique id instead of adding a second one.
                                database.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
                                // The magistrate name falls back to an empty string when the
                                // spinner has no selection.
                                updatedRows = database.insertMagistrateFormThree(uniqueId, roomNumber,
                                        AppUtils.toDbDate(dateFeed), magistrateId, magistrateSpinner.getSelectedItem() == null ? "" : magistrateSpinner.getSelectedItem().toString());
                            } else {
                                AppUtils.showToast(getActivity(), "Room number is required !", 2);
                            }
                            if (updatedRows > 0) {
                                // The form-one row is marked with default_form_fill_status "1" and
                                // incomplete_status "3". The activity closes only if that update
                                // changed at least one row.
                                cv.put("default_form_fill_status", "1");
                                cv.put("incomplete_status", "3");
                                long defaultFormStatus = database.updateWhereEquals("m_challan_form_one_table",
                                        cv, "unique_id", uniqueId);
                                if (defaultFormStatus > 0) {
                                    getActivity().finish();
                                }
                            } else {
                                AppUtils.showToast(getActivity(), "Something went wrong !", 0);
                            }

                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    AppUtils.showToast(getActivity(), "Please select date !", 2);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // The stepper is sent back one step; in draft mode the back button was disabled during
        // setup.
        callback.goToPrevStep();
    }

    /**
     * Checks magistrate, room number and then date, showing only the first missing one. It saves
     * the form-three row and updates the form-one status, then opens the preview with the same
     * context extras and closes this activity.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        final String roomNumber = roomNumberField.getText().toString();
        String dateFeed = selectDate.getText().toString();
        // A null selection means the spinner never got an adapter or that adapter was empty.
        if (magistrateSpinner.getSelectedItem() == null) {
            AppUtils.showToast(getActivity(), "Please Select Magistrate Office !", 2);
            return;
        }

        if (!roomNumber.isEmpty()) {
            if (!dateFeed.isEmpty()) {
                // This is the same delete-then-insert replacement that the draft button uses.
                database.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
                updatedRows = database.insertMagistrateFormThree(uniqueId, roomNumberField.getText().toString(),
                        AppUtils.toDbDate(dateFeed), magistrateId, magistrateSpinner.getSelectedItem().toString());

                // When the insert reports no rows, nothing is shown and the user stays on this
                // step.
                if (updatedRows > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("incomplete_status", "3");
                    cv.put("default_form_fill_status", "1");
                    database.updateWhereEquals("m_challan_form_one_table", cv, "unique_id", uniqueId);
                    Intent fillFormIntent = new Intent(getActivity(), MChallanPreviewActivity.class);
                    fillFormIntent.putExtra("unique_id", uniqueId);
                    fillFormIntent.putExtra("challan_geo_address", geoAddress);
                    fillFormIntent.putExtra("challan_user_lat", userLat);
                    fillFormIntent.putExtra("challan_user_lng", userLng);
                    fillFormIntent.putExtra("challan_act_title", actTitle);
                    // The mode is passed along so the preview knows whether the form came from a
                    // fresh fill or a draft.
                    fillFormIntent.putExtra("from", fromScreen);

                    startActivity(fillFormIntent);
                    getActivity().finish();
                }
            } else {
                AppUtils.showToast(getActivity(), "Please Enter Hearing Date!", 2);
            }
        } else {
            AppUtils.showToast(getActivity(), "Please Enter Room Number!", 2);
        }

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public VerificationError verifyStep() {
        // Returning null tells the stepper the step has no error; the real checks are done in
        // onCompleteClicked.
        return null;
    }

    @Override
    public void onError(VerificationError error) {

    }

    // Fills the spinner from the locally stored magistrates and preselects the given id.
    public void populateMagistrateSpinner(String magistrateId) {
        // Position starts at 0, so an id that matches no row, or an empty one, leaves the first
        // magistrate selected. For example, a saved id found in the third row gives position 2.
        int position = 0, index = 0;
        Cursor magistrateCursor = database.getAllMagistrates();
        if (magistrateCursor != null) {
            // An empty table sets no adapter, so the selection stays null and completion is
            // blocked.
            if (magistrateCursor.getCount() > 0) {
                while (magistrateCursor.moveToNext()) {
                    String mId = magistrateCursor.getString(magistrateCursor.getColumnIndex("id"));
                    if (mId.equals(magistrateId)) {
                        position = index;
                    }
                    String name = magistrateCursor.getString(magistrateCursor.getColumnIndex("name"));
                    Magistrate magistrate = new Magistrate();
                    // The id column is read as text and parsed with Integer.valueOf, which throws
                    // NumberFormatException for a value that is not numeric.
                    magistrate.setId(Integer.valueOf(mId));
                    magistrate.setName(name);

                    magistrates.add(magistrate);
                    magistrateNames.add(name);
                    index++;
                }
                ArrayAdapter<String> magistratesAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_dropdown_item,
                        android.R.id.text1,
                        magistrateNames);
                magistrateSpinner.setAdapter(magistratesAdapter);
                // The saved position is selected before the listener is attached, and from then on
                // selections update magistrateId.
                magistrateSpinner.setSelection(position);
                magistrateSpinner.setOnItemSelectedListener(this);
            }
            magistrateCursor.close();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the magistrate spinner is handled; position indexes magistrates, so it relies on
        // that list matching the adapter order.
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
