/*
 * Collects the last part of a challan form (a room number, a hearing date and a magistrate) for
 * the record named by the intent's unique_id, and saves it to a local table. The intent's "from"
 * value picks how the screen is filled. In edit mode the magistrate list is fetched from the
 * server and today's date is shown. In draft mode the stepper back button is hidden and the saved
 * row and the magistrate list are read from the local database. In both modes onItemSelected maps
 * the spinner position onto the magistrates list, so that list must stay in the same order as the
 * spinner adapter. Saving, whether as a draft or through the stepper's complete button, replaces
 * the form-three row and updates status columns on the form-one row; completing also opens the
 * preview screen.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
 * Implementing BlockingStep makes the stepper call onBackClicked and onCompleteClicked here; the
 * step moves only when those methods use their callbacks.
 */
public class ChallanFormThreeFragment extends Fragment implements AdapterView.OnItemSelectedListener, BlockingStep {
    Calendar calendar;
    OfficerApiService apiService;
    /**
     * Index-aligned with the spinner entries, because onItemSelected reads
     * magistrates.get(position).
     */
    ArrayList<Magistrate> magistrates;
    int userId;
    private int actId;
    private ProgressDialog progressDialog;
    EditText roomNumberInput;
    /**
     * Comes from the saved row or from onItemSelected, and is stored with each insert.
     */
    String magistrateId;
    ButtonView submitButton;
    CoordinatorLayout coordinatorLayout;
    /**
     * Spinner data when the list is built from the local database.
     */
    ArrayList<String> magistrateNames;
    TextView headerText, dateText;
    AppDatabaseHelper dbHelper;
    Spinner magistrateSpinner;
    private String actTitle, savedRoomNumber, savedDateFeed;
    String uniqueId;
    View rootView;
    /**
     * Result of the last insert; a value above zero means the row was stored.
     */
    int savedCount = 0;
    private String className = this.getClass().getSimpleName();
    /**
     * Location and source extras are only carried forward to the preview activity.
     */
    private String geoAddress = "";
    private String  userLat = "";
    private String  userLng = "";
    private String source = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_m_challan_form_three, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        dateText = (TextView) rootView.findViewById(R.id.select_date);
        magistrateSpinner = (Spinner) rootView.findViewById(R.id.sp_magistrate_details);
        roomNumberInput = (EditText) rootView.findViewById(R.id.ev_room_number);
        dbHelper = new AppDatabaseHelper(getActivity());
        magistrates = new ArrayList<>();
        calendar = Calendar.getInstance();
        submitButton = (ButtonView) rootView.findViewById(R.id.submit_draft_button);
        magistrateNames = new ArrayList<>();
        // The network callbacks below dismiss the host activity's static progressDialog, not this
        // one.
        progressDialog = new ProgressDialog(getActivity(), R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading_dialog_msg));
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            actTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            headerText.setText("Report Under " + actTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");
            // Sent with the dropdown request and forwarded to the preview.
            actId = intent.getIntExtra("act_id", -1927);
            source = intent.getStringExtra("from");
            // Edit mode: the magistrate list comes from the server, and the date starts at today.
            if(source.equals("mchallan_section_264_265_369_edit")) {
                userId = AppUtils.getUserProfile(getActivity()).getUserId();
                loadMagistrates();
                // Uses the default locale, unlike updateDateText, which fixes Locale.US.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                dateText.setText(sdf.format(calendar.getTime()));
            }else if(source.equals("mchallan_section_264_265_369_draft")) {
                // Disabling the back button keeps the user on this step while a draft is being
                // reopened.
                FillmChallanSection264_265_369Activity.stepperLayout.setBackButtonEnabled(false);
                FillmChallanSection264_265_369Activity.stepperLayout.setBackButtonColor(0); // making back button invisible of stepper library
                Cursor data = dbHelper.getChallanFormThree(uniqueId);
                if(data != null) {
                    if (data.getCount() > 0) {
                        // Each row overwrites the fields, so if several rows exist the last one
                        // wins. The save paths delete before they insert, which normally leaves a
                        // single row.
                        while (data.moveToNext()) {
                            savedRoomNumber = data.getString(data.getColumnIndex("room_number"));
                            roomNumberInput.setText(savedRoomNumber);
                            savedDateFeed = data.getString(data.getColumnIndex("date_feed"));
                            // The stored date is in database form; formatDate turns it into the
                            // text shown.
                            dateText.setText(AppUtils.formatDate(savedDateFeed));
                            magistrateId = data.getString(data.getColumnIndex("magistrate_id"));
                            setMagistrateSelection(magistrateId);
                        }
                    } else {
                        // With no saved row the list is still filled. The selection stays on the
                        // first entry unless some stored id is the empty string.
                        setMagistrateSelection("");
                    }
                    data.close();
                }
            }
        }
        userId = AppUtils.getUserProfile(getActivity()).getUserId();
        // The picked day is written into the shared calendar, so the picker reopens on the last
        // pick and updateDateText formats that same value.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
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
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogSlideAnim, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is one second before now, so today stays selectable and all earlier
                // days are blocked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String roomNumber = roomNumberInput.getText().toString();
                final String date = dateText.getText().toString();
                // A spinner with no adapter or no items returns null here, which is mapped to an
                // empty name.
                final String magistrate = magistrateSpinner.getSelectedItem() == null ? "" : magistrateSpinner.getSelectedItem().toString();

                // Only the date is checked before the dialog opens; the room number is checked
                // after OK is pressed.
                if(date.isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please select date !", 2);
                }else{
                    // Declared final outside the listener so the OK handler can fill it.
                    final ContentValues cv = new ContentValues();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    builder.setTitle("Alert !");
                    builder.setMessage("Your Data will be saved as draft!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With a room number, any earlier form-three row for this unique_id
                            // is removed first, so the insert below leaves one row per unique_id.
                            if (!roomNumber.isEmpty()) {
                                dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
                                savedCount = dbHelper.insertMagistrateFormThree(uniqueId, roomNumber, AppUtils.toDbDate(date), magistrateId, magistrate);
                                if (savedCount > 0) {
                                    // The form-one row gets these status values. The activity
                                    // closes only if that update matches at least one row.
                                    cv.put("default_form_fill_status", "1");
                                    cv.put("incomplete_status", "3");
                                    if (dbHelper.updateWhereEquals("m_challan_form_one_table", cv, "unique_id", uniqueId) > 0) {
                                        getActivity().finish();
                                    }
                                }else{
                                    AppUtils.showToast(getActivity(), "Something went wrong !", 0);
                                }
                            }else{
                                AppUtils.showToast(getActivity(), "Room number is required !", 2);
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
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Goes back to the previous step without saving anything on this screen.
     */
    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
            callback.goToPrevStep();
    }

    /**
     * Fields are validated in order: room number, then date, then magistrate. The first failure
     * shows a toast and returns without touching the callback or the database.
     */
    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
        final String roomNumber = roomNumberInput.getText().toString();
        String date = dateText.getText().toString();
        String magistrate = magistrateSpinner.getSelectedItem() == null ? "" : magistrateSpinner.getSelectedItem().toString();
        if(roomNumber.isEmpty()){
            AppUtils.showToast(getActivity(), "Please Fill Room Number !", 2);
        }else
        if(date.isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Select Hearing Date !", 2);
        }else
         if (magistrate.isEmpty()){
                AppUtils.showToast(getActivity(), "Please Select Magistrate Office !", 2);
         }else{
             // The old row is deleted first so the insert leaves one row for this unique_id. The
             // delete count is only logged.
             long delStatus = dbHelper.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
             if (delStatus > 0)
                 Log.e("Edit", "Data deleted");
             savedCount = dbHelper.insertMagistrateFormThree(uniqueId, roomNumber, AppUtils.toDbDate(date), magistrateId, magistrateSpinner.getSelectedItem().toString());
             if (savedCount > 0) {
                 ContentValues cv = new ContentValues();
                 cv.put("default_form_fill_status", "1");
                 cv.put("incomplete_status", "3");
                 // The update result is only logged. The preview opens whenever the insert
                 // succeeded.
                 long updateReport = dbHelper.updateWhereEquals("m_challan_form_one_table", cv, "unique_id", uniqueId);
                 if(updateReport > 0){
                    Log.e("MChallan264_265", "Updated");
                 }
                 // The preview gets the same extras this screen received, plus the unique_id of
                 // the stored row.
                 Intent intent = new Intent(getActivity(), MChallanPreview264_265_369Activity.class);
                 intent.putExtra("unique_id", uniqueId);
                 intent.putExtra("challan_geo_address", geoAddress);
                 intent.putExtra("challan_user_lat", userLat);
                 intent.putExtra("challan_user_lng", userLng);
                 intent.putExtra("act_id", actId);
                 intent.putExtra("from", source);
                 intent.putExtra("challan_act_title", actTitle);
                 startActivity(intent);
                 getActivity().finish();
             }
         }
    }

    /**
     * Does nothing and never calls the callback, so Next on this step does not move the stepper.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {

    }


    @Override
    public void onError(VerificationError error) {

    }

    /**
     * Returning null reports no verification error to the stepper library.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    /**
     * For example, picking 5 March 2025 gives "2025-03-05", which is then reformatted for display.
     */
    private void updateDateText() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits and separators fixed whatever the device locale, so
        // formatDate always gets yyyy-MM-dd input.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String date = sdf.format(calendar.getTime());
        dateText.setText(AppUtils.formatDate(date));
    }

    /**
     * Clears the list, then sends the request asynchronously. The adapter and listener are set
     * only once a successful reply with at least one entry arrives, so until then the spinner has
     * no items.
     */
    private void loadMagistrates() {
        magistrates.clear();
        // The auth token and content type go in headers, and the user and act ids are sent as
        // parameters.
        Call<JsonObject> call = apiService.getMChallanDropdown("application/json", "Bearer  "+AppUtils.getAuthToken(getActivity()), userId, actId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only HTTP 200 is parsed. Any other code shows the generic snackbar.
                    if (response.code() == 200) {
                        JsonObject jsonResponse = response.body();
                        // A missing "response" or "magistrate_details" key throws; the catch below
                        // still dismisses the dialog.
                        if (jsonResponse.get("response").getAsBoolean()) {
                            JsonArray magistrateDetails = jsonResponse.get("magistrate_details").getAsJsonArray();
                            if(magistrateDetails.size() > 0){
                                for(int i=0; i<magistrateDetails.size(); i++){
                                    // Each array element maps onto a Magistrate through Gson field
                                    // names, in server order.
                                    Magistrate magistrate = new GsonBuilder().create().fromJson(magistrateDetails.get(i), Magistrate.class);
                                    magistrates.add(magistrate);
                                }
                                // Names are added in the same order as magistrates, which keeps
                                // positions aligned for onItemSelected.
                                List<String> magistrateList = new ArrayList<>();
                                for (int j = 0; j < magistrates.size(); j++) {
                                    magistrateList.add(magistrates.get(j).getName());
                                }
                                magistrateSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateList));
                                magistrateSpinner.setOnItemSelectedListener(ChallanFormThreeFragment.this);
                            }
                            // The dialog is dismissed on every branch, including an empty list.
                            FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                        }else{
                            FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                        }
                    } else {
                        FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancels the call, dismisses the dialog, and shows the message AppUtils derives
                // from the throwable.
                call.cancel();
                FillmChallanSection264_265_369Activity.progressDialog.dismiss();
                t.printStackTrace();
                String failureResponse = AppUtils.getErrorMessage(t);
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !", failureResponse);
            }
        });
    }
    /**
     * Fills the spinner from every locally stored magistrate and selects the row whose id matches.
     * For example, with stored ids 4, 7 and 9 and id "7", selection becomes 1. Integer.valueOf
     * throws NumberFormatException on a non-numeric id.
     */
    public void setMagistrateSelection(String id) {
        Cursor data = dbHelper.getAllMagistrates();
        if (data != null) {
            if(data.getCount() > 0) {
                int i = 0;
                int selection = 0;
                while (data.moveToNext()) {
                    String magId = data.getString(data.getColumnIndex("id"));
                    String magName = data.getString(data.getColumnIndex("name"));
                    // A match records its position; if no id matches, the selection stays at 0,
                    // the first entry.
                    if (magId.equals(id))
                        selection = i;
                    Magistrate magistrate = new Magistrate();
                    magistrate.setId(Integer.valueOf(magId));
                    magistrate.setName(magName);
                    magistrates.add(magistrate);
                    magistrateNames.add(magName);
                    i++;
                }
                magistrateSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, magistrateNames));
                magistrateSpinner.setSelection(selection);
                // Setting the listener after the selection ties magistrateId to the spinner's
                // chosen row from here on.
                magistrateSpinner.setOnItemSelectedListener(ChallanFormThreeFragment.this);
            }
            data.close();
        }
    }
    /**
     * The switch keeps this handler to the magistrate spinner, even though any spinner given this
     * listener would arrive here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_magistrate_details:
                // For example, position 1 with the list above stores "7". This depends on
                // magistrates matching the adapter's order.
                magistrateId = String.valueOf(magistrates.get(position).getId() );
                break;
            default:
                break;

        }
    }

    /**
     * Left empty, so magistrateId keeps its previous value when nothing is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
