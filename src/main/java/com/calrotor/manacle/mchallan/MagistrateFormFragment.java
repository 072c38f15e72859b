/*
 * Third step of a multi-step challan form: it collects a room number, a hearing date and a
 * magistrate, and saves them to the local database for one challan identified by uniqueId.
 * onCreateView reads the challan context from the host activity's intent, then fills the
 * magistrate spinner from the server in edit mode or from local tables in draft mode. The date
 * text and the spinner selection, stored in magistrateId through onItemSelected, are read back
 * when the user saves a draft or completes the step. Both save paths replace the form-three row
 * and mark the challan's form-one row, and completing also opens the preview screen with the same
 * intent extras.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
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

import com.google.gson.JsonObject;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.support.v4.app.Fragment;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.VerificationError;

/**
 * Acts as a blocking stepper step, so the stepper waits on the callbacks below instead of moving
 * on by itself, and as the listener for the magistrate spinner.
 */
public class MagistrateFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        BlockingStep {
    View rootView;
    String challanActTitle;
    private String tag = getClass().getSimpleName();
    EditText roomNumberEdit;
    TextView headerText;
    CoordinatorLayout coordinatorLayout;
    Spinner magistrateSpinner;
    TextView selectDateText;
    private ProgressDialog progressDialog;
    ArrayList<Magistrate> magistrates;
    OfficerApiService apiService;
    /**
     * Profile id of the signed-in user, sent with the magistrate dropdown request.
     */
    int userId;
    /**
     * Holds the currently chosen hearing date; it starts at today and is changed only by the date
     * picker.
     */
    Calendar calendar;
    ButtonView submitDraftButton;
    AppDatabaseHelper dbHelper;
    /**
     * Id of the selected magistrate as a string; it is set by onItemSelected or by the stored
     * draft row, and is written with the form-three row.
     */
    String magistrateId;
    /**
     * Result of the last form-three insert; a value above zero is treated as success by both save
     * paths.
     */
    int updatedRows = 0;
    /**
     * Spinner labels for draft mode; each index matches the same index in magistrates, which
     * onItemSelected relies on.
     */
    ArrayList<String> magistrateNames;
    String uniqueId;
    /**
     * Location values passed through unchanged from the incoming intent to the preview screen.
     */
    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";
    private int actId;
    private String actTitle;
    private String roomNumber;
    private String dateFeed;
    String fromScreen = "";

    /**
     * Formats the calendar as yyyy-MM-dd and passes it through AppUtils.formatDate, so the label
     * shows the display form that AppUtils.toDbDate later turns back into a database date.
     */
    private void updateDateText() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        selectDateText.setText(AppUtils.formatDate(sdf.format(calendar.getTime())));
    }

    /**
     * Edit mode only: fetches the magistrate list for this user and act, fills magistrates, and
     * builds a spinner adapter from the names in the same order, so a spinner position indexes the
     * matching Magistrate.
     */
    private void loadMagistrates() {
        // Cleared first so that a repeated load does not append duplicates and shift the
        // positions.
        this.magistrates.clear();
        Call<JsonObject> postApiCallNew = this.apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(getActivity()), userId, actId);
        postApiCallNew.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A JSON body is used only on HTTP 200 with "response" true; any other status
                    // or a false flag shows the generic error snackbar.
                    if (response.code() == 200) {
                        JsonObject body = response.body();
                        boolean isOkay = body.get("response").getAsBoolean();
                        if (isOkay) {
                            JsonArray arr = body.get("magistrate_details").getAsJsonArray();
                            // An empty magistrate_details array leaves the spinner without an
                            // adapter, but the progress dialog is still dismissed.
                            if (arr.size() > 0) {
                                for (int j = 0; j < arr.size(); j++) {
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(arr.get(j), Magistrate.class);
                                    magistrates.add(magistrate);
                                }
                                List<String> spinnerArray = new ArrayList<>();
                                for (int k = 0; k < magistrates.size(); k++) {
                                    spinnerArray.add(magistrates.get(k).getName());
                                }
                                ArrayAdapter<String> sArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, spinnerArray);
                                magistrateSpinner.setAdapter(sArrayAdapter);
                                magistrateSpinner.setOnItemSelectedListener(MagistrateFormFragment.this);
                            }
                            // Every branch of both callbacks dismisses the host activity's shared
                            // progress dialog, so it never stays on screen after the request ends.
                            FillmChallanSection225_369Activity.progressDialog.dismiss();
                        } else {
                            FillmChallanSection225_369Activity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                        }
                    } else {
                        FillmChallanSection225_369Activity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FillmChallanSection225_369Activity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                FillmChallanSection225_369Activity.progressDialog.dismiss();
                t.printStackTrace();
                String msg = AppUtils.getErrorMessage(t);
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !", msg);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the views and helpers first, because both the intent handling and the listeners
        // below use them.
        rootView = inflater.inflate(com.calrotor.manacle.R.layout.fragment_m_challan_form_three, container, false);
        coordinatorLayout = rootView.findViewById(com.calrotor.manacle.R.id.coordinatorLayout);
        headerText = rootView.findViewById(com.calrotor.manacle.R.id.header_text);
        selectDateText = rootView.findViewById(com.calrotor.manacle.R.id.select_date);
        magistrateSpinner = rootView.findViewById(com.calrotor.manacle.R.id.sp_magistrate_details);
        roomNumberEdit = rootView.findViewById(com.calrotor.manacle.R.id.ev_room_number);
        dbHelper = new AppDatabaseHelper(getActivity());
        magistrates = new ArrayList<>();
        calendar = Calendar.getInstance();
        submitDraftButton = rootView.findViewById(com.calrotor.manacle.R.id.submit_draft_button);
        magistrateNames = new ArrayList<>();
        progressDialog = new ProgressDialog(getActivity(), com.calrotor.manacle.R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getActivity().getResources().getString(com.calrotor.manacle.R.string.loading_dialog_msg));
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        userId = AppUtils.getUserProfile(getActivity()).getUserId();
        Intent in = getActivity().getIntent();
        if (in != null) {
            challanActTitle = in.getStringExtra("challan_act_title");
            uniqueId = in.getStringExtra("unique_id");
            headerText.setText("Report Under " + challanActTitle);
            geoAddress = in.getStringExtra("challan_geo_address");
            userLat = in.getStringExtra("challan_user_lat");
            userLng = in.getStringExtra("challan_user_lng");
            // When the extra is absent, the given default is stored in actId and sent on to the
            // server and the preview screen.
            actId = in.getIntExtra("act_id", -1927);
            actTitle = in.getStringExtra("challan_act_title");
            /**
             * If screen is Edit. Then load the magistrates from the server
             * */
            fromScreen = in.getStringExtra("from");
            // Edit mode shows today's date in MMM dd, yyyy form; stored values are not reloaded
            // here, so the user chooses the magistrate again from the server list.
            if (fromScreen.equals("mchallan_section_225_369_edit")) {
                loadMagistrates();
                String hearingDate = "";
                SimpleDateFormat dateformat = new SimpleDateFormat("MMM dd, yyyy");
                hearingDate = dateformat.format(calendar.getTime());
                selectDateText.setText(hearingDate);
            }
            /**
             * If screen is Draft. Then populate necessary items from local database
             * */
            else if (fromScreen.equals("mchallan_section_225_369_draft")) {
                // In draft mode the back button is disabled and made transparent, so this step
                // cannot return to earlier steps.
                FillmChallanSection225_369Activity.stepperLayout.setBackButtonEnabled(false);
                FillmChallanSection225_369Activity.stepperLayout.setBackButtonColor(Color.TRANSPARENT);
                /**
                 * Load Form Three
                 * */
                Cursor dataFormThree = dbHelper.getChallanFormThree(uniqueId);
                // For each stored row, the room number, date and magistrate are restored and the
                // spinner is preselected by the stored magistrate id; with no stored row, the
                // spinner is filled with position 0 selected.
                if (dataFormThree != null) {
                    if (dataFormThree.getCount() > 0) {
                        while (dataFormThree.moveToNext()) {
                            roomNumber = dataFormThree.getString(dataFormThree.getColumnIndex("room_number"));
                            roomNumberEdit.setText(roomNumber);
                            dateFeed = dataFormThree.getString(dataFormThree.getColumnIndex("date_feed"));
                            selectDateText.setText(AppUtils.formatDate(dateFeed));
                            magistrateId = dataFormThree.getString(dataFormThree.getColumnIndex("magistrate_id"));
                            populateMagistrateSpinner(magistrateId);
                        }
                    } else {
                        populateMagistrateSpinner("");
                    }
                    dataFormThree.close();
                }
            }
        }
        // Writes the picked year, month (zero-based, as DatePicker reports it) and day into
        // calendar, then refreshes the label.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);
                updateDateText();
            }
        };
        selectDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the date held in calendar, so reopening it shows the last
                // choice.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), com.calrotor.manacle.R.style.DialogSlideAnim, date,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Setting the minimum one second before now blocks past days while today stays
                // selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
        submitDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draft saving needs a non-empty date label before the confirmation dialog
                // appears; the room number is checked only after OK.
                String draftDate = selectDateText.getText().toString();
                if (draftDate != null && !draftDate.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.calrotor.manacle.R.style.DialogSlideAnim);
                    builder.setTitle("Alert !");
                    builder.setMessage("Do You Want To Save Your Data As Draft?");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String roomNo = roomNumberEdit.getText().toString();
                                    String selectedDate = selectDateText.getText().toString();
                                    // A spinner with no adapter or no items yields an empty name
                                    // rather than a null.
                                    String magistrateName = magistrateSpinner.getSelectedItem() == null ? "" : magistrateSpinner.getSelectedItem().toString();
                                    ContentValues cv = new ContentValues();
                                    /**
                                     * With a room number, delete any existing data entry with
                                     * this id
                                     * */
                                    if (!roomNo.isEmpty()) {
                                        // The old row is deleted before the insert, so each
                                        // uniqueId has at most one form-three row.
                                        dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
                                        updatedRows = dbHelper.insertMagistrateFormThree(uniqueId, roomNo, AppUtils.toDbDate(selectedDate), magistrateId, magistrateName);
                                        if (updatedRows > 0) {
                                            // Marks the challan in the form-one table with
                                            // default_form_fill_status "1" and incomplete_status
                                            // "3"; the activity closes only if that update changed
                                            // at least one row.
                                            cv.put("default_form_fill_status", "1");
                                            cv.put("incomplete_status", "3");
                                            if (dbHelper.updateWhereEquals("m_challan_form_one_table", cv, "unique_id", uniqueId) > 0L) {
                                                getActivity().finish();
                                            }
                                        } else {
                                            AppUtils.showToast(getActivity(), "Something went wrong !", 0);
                                        }
                                    } else {
                                        // Without a room number nothing is written and the dialog
                                        // closes.
                                        AppUtils.showToast(getActivity(), "Room number is required", 2);
                                    }
                                }
                            });

                    builder.setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null tells the stepper this step has no error; the actual checks happen in
        // onCompleteClicked.
        return null;
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Goes straight to the previous step without saving; in draft mode the back button is
        // already disabled.
        callback.goToPrevStep();
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Checks the room number, date and magistrate name in that order and shows a toast for the
     * first one that is empty; only when all three are present does it save and move on.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        String roomNo = roomNumberEdit.getText().toString();
        String selectedDate = selectDateText.getText().toString();
        String magistrateName = magistrateSpinner.getSelectedItem() == null ? "" : magistrateSpinner.getSelectedItem().toString();
        if (roomNo.isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Fill Room Number !", 2);
        } else if (selectedDate.isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Select Hearing Date !", 2);
        } else if (magistrateName.isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Select Magistrate Office !", 2);
        } else {
            // The delete result is only logged, and the insert runs whether or not an earlier row
            // existed.
            if (dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId) > 0L) {
                Log.e("Edit", "Data deleted");
            }
            updatedRows = dbHelper.insertMagistrateFormThree(uniqueId, roomNo, AppUtils.toDbDate(selectedDate), magistrateId, magistrateSpinner.getSelectedItem().toString());
            if (updatedRows > 0) {
                ContentValues cv = new ContentValues();
                cv.put("default_form_fill_status", "1");
                cv.put("incomplete_status", "3");
                // A failed status update is not reported, and navigation to the preview still goes
                // ahead once the insert has succeeded.
                if (dbHelper.updateWhereEquals("m_challan_form_one_table", cv, "unique_id", uniqueId) > 0L) {
                    Log.e("MChallan264_265", "Updated");
                }
                // Passes the challan id and context to the preview screen and finishes this
                // activity, so Back from the preview does not return to this form.
                Intent mChallanPreviewActivity = new Intent(getActivity(), MChallanPreview225_369.class);
                mChallanPreviewActivity.putExtra("unique_id", uniqueId);
                mChallanPreviewActivity.putExtra("challan_geo_address", geoAddress);
                mChallanPreviewActivity.putExtra("challan_user_lat", userLat);
                mChallanPreviewActivity.putExtra("challan_user_lng", userLng);
                mChallanPreviewActivity.putExtra("challan_act_title", actTitle);
                mChallanPreviewActivity.putExtra("act_id", actId);
                /*
                 * Pass on the screen this form was opened from
                 * */
                mChallanPreviewActivity.putExtra("from", fromScreen);
                // Both the actTitle and challanActTitle fields come from the same intent extra, so
                // this replaces the earlier put with an equal value.
                mChallanPreviewActivity.putExtra("challan_act_title", challanActTitle);
                startActivity(mChallanPreviewActivity);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }


    /**
     * Draft mode: fills magistrates and magistrateNames in the same order from the local
     * magistrate table and selects the row whose id equals magistrateIdTemp. For example, with ids
     * "4", "7" and "9" and a magistrateIdTemp of "7", position 1 is selected; an unmatched or
     * empty id leaves position 0 selected.
     */
    public void populateMagistrateSpinner(String magistrateIdTemp) {
        int spinnerSelectedItemPos = 0;
        // An empty or null cursor leaves the spinner unchanged; a cursor that was returned is
        // always closed.
        Cursor data = dbHelper.getAllMagistrates();
        if (data != null) {
            if (data.getCount() > 0) {
                int i = 0;
                while (data.moveToNext()) {
                    String magistrateId = data.getString(data.getColumnIndex("id"));
                    String magistrateName = data.getString(data.getColumnIndex("name"));
                    if (magistrateId.equals(magistrateIdTemp)) {
                        spinnerSelectedItemPos = i;
                    }
                    Magistrate m = new Magistrate();
                    // The id column must hold an integer string, because Integer.valueOf parses
                    // it.
                    m.setId(Integer.valueOf(magistrateId));
                    m.setName(magistrateName);
                    magistrates.add(m);
                    magistrateNames.add(magistrateName);
                    i++;
                }
                ArrayAdapter<String> sArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateNames);
                magistrateSpinner.setAdapter(sArrayAdapter);
                magistrateSpinner.setSelection(spinnerSelectedItemPos);
                // The listener is set after the selection, and the spinner reports its selected
                // item to it, so magistrateId is set from the list even if the user does not touch
                // the spinner.
                magistrateSpinner.setOnItemSelectedListener(MagistrateFormFragment.this);
            }
            data.close();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case com.calrotor.manacle.R.id.sp_magistrate_details:
                magistrateId = magistrates.get(position).getId() + "";
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
