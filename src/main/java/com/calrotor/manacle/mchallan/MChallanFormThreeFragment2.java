package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Magistrate;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Third step of the section 267(3)(a) challan stepper, reached when the offender contests the
 * matter: room number, hearing date and magistrate, stored in m_challan_form_three_table under the
 * challan's unique_id. Completing it marks form one as filled and opens MChallanPreview267_3_A.
 */
public class MChallanFormThreeFragment2 extends Fragment implements AdapterView.OnItemSelectedListener, BlockingStep {

    AppDatabaseHelper database;
    TextView selectDate, headerText;
    CoordinatorLayout coordinatorLayout;
    EditText roomNumberField;
    Spinner magistrateSpinner;
    ArrayList<Magistrate> magistrates = new ArrayList<>();
    int userId, actId;
    Calendar calendar;
    /**
     * The shown date; the saved one goes through AppUtils.toDbDate.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
    View rootView;
    Button submitDraftButton;
    OfficerApiService apiService;
    private String uniqueId, magistrateId, geoAddress = "", userLat = "", userLng = "", actTitle, fromScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_m_challan_form_three2, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        selectDate = (TextView) rootView.findViewById(R.id.select_date);
        magistrateSpinner = (Spinner) rootView.findViewById(R.id.sp_magistrate_details);
        roomNumberField = (EditText) rootView.findViewById(R.id.ev_room_number);
        submitDraftButton = (Button) rootView.findViewById(R.id.submit_draft_button);

        database = new AppDatabaseHelper(getActivity());
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        calendar = Calendar.getInstance();
        userId = AppUtils.getUserProfile(getActivity()).getId();

        Intent intent = getActivity().getIntent();
        actTitle = intent.getStringExtra("challan_act_title");
        uniqueId = intent.getStringExtra("unique_id");
        headerText.setText("Report Under " + actTitle);
        geoAddress = intent.getStringExtra("challan_geo_address");
        userLat = intent.getStringExtra("challan_user_lat");
        userLng = intent.getStringExtra("challan_user_lng");
        actId = intent.getIntExtra("act_id", -1927);
        fromScreen = intent.getStringExtra("from");
        selectDate.setText(dateFormat.format(calendar.getTime()));

        if ("section_267_3_a_draft".equals(fromScreen)) {
            // A draft resumes where it stopped, so the steps before this one are not shown again.
            if (FillmChallanSection267_3_a_Activity.stepperLayout != null) {
                FillmChallanSection267_3_a_Activity.stepperLayout.setBackButtonEnabled(false);
                FillmChallanSection267_3_a_Activity.stepperLayout.setBackButtonColor(Color.TRANSPARENT);
            }
            String savedMagistrateId = "";
            Cursor formThree = database.getChallanFormThree(uniqueId);
            if (formThree != null) {
                if (formThree.moveToFirst()) {
                    roomNumberField.setText(formThree.getString(formThree.getColumnIndex("room_number")));
                    selectDate.setText(AppUtils.formatDate(formThree.getString(formThree.getColumnIndex("date_feed"))));
                    savedMagistrateId = formThree.getString(formThree.getColumnIndex("magistrate_id"));
                }
                formThree.close();
            }
            if (!populateMagistrateSpinner(savedMagistrateId)) {
                magistrateId = savedMagistrateId;
                loadMagistrates();
            }
        } else {
            loadMagistrates();
        }

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                selectDate.setText(dateFormat.format(calendar.getTime()));
            }
        };

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), R.style.DialogSlideAnim, date,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The hearing can't be set in the past.
                datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);
                datePicker.show();
            }
        });

        submitDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFormValid()) {
                    return;
                }
                new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim)
                        .setTitle("Alert !")
                        .setMessage("Your Data will be saved as draft!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (saveFormThree()) {
                                    getActivity().finish();
                                } else {
                                    AppUtils.showToast(getActivity(), "Something went wrong !", Toast.LENGTH_SHORT);
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        return rootView;
    }

    /**
     * Magistrates for this section from the server's m-challan dropdowns ("magistrate_details").
     */
    private void loadMagistrates() {
        apiService.getMChallanDropdown("application/json", "Bearer  " + AppUtils.getAuthToken(getActivity()), userId, actId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        dismissHostDialog();
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JsonObject body = response.body();
                            if (response.code() == 200 && body != null) {
                                if (body.get("response").getAsBoolean()) {
                                    magistrates.clear();
                                    JsonArray magistrateArray = body.getAsJsonArray("magistrate_details");
                                    for (int i = 0; i < magistrateArray.size(); i++) {
                                        magistrates.add(new GsonBuilder().create().fromJson(magistrateArray.get(i), Magistrate.class));
                                    }
                                    setMagistrateAdapter(magistrateId);
                                } else {
                                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", "Something went wrong !");
                                }
                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !",
                                        "Your session has been expired,\nPlease login again !");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        dismissHostDialog();
                        call.cancel();
                        t.printStackTrace();
                        if (isAdded()) {
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !", AppUtils.getErrorMessage(t));
                        }
                    }
                });
    }

    private void dismissHostDialog() {
        if (FillmChallanSection267_3_a_Activity.progressDialog != null) {
            FillmChallanSection267_3_a_Activity.progressDialog.dismiss();
        }
    }

    /**
     * Fills the spinner from the locally stored magistrates, selecting the saved one. Returns
     * false when none are stored.
     */
    public boolean populateMagistrateSpinner(String savedMagistrateId) {
        List<Slot> storedMagistrates = database.getMagistrates();
        if (storedMagistrates.isEmpty()) {
            return false;
        }
        magistrates.clear();
        for (Slot stored : storedMagistrates) {
            Magistrate magistrate = new Magistrate();
            magistrate.setId(stored.getId());
            magistrate.setName(stored.getName());
            magistrates.add(magistrate);
        }
        setMagistrateAdapter(savedMagistrateId);
        dismissHostDialog();
        return true;
    }

    /**
     * Spinner positions index magistrates, which the names are built from in the same order.
     */
    private void setMagistrateAdapter(String selectedId) {
        List<String> names = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < magistrates.size(); i++) {
            names.add(magistrates.get(i).getName());
            if (String.valueOf(magistrates.get(i).getId()).equals(selectedId)) {
                position = i;
            }
        }
        magistrateSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, names));
        magistrateSpinner.setOnItemSelectedListener(this);
        if (!magistrates.isEmpty()) {
            magistrateSpinner.setSelection(position);
            magistrateId = String.valueOf(magistrates.get(position).getId());
        }
    }

    /**
     * Room number, then date, then magistrate; only the first missing one is shown.
     */
    private boolean isFormValid() {
        if (roomNumberField.getText().toString().trim().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Enter Room Number!", Toast.LENGTH_LONG);
            return false;
        }
        if (selectDate.getText().toString().trim().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Enter Hearing Date!", Toast.LENGTH_LONG);
            return false;
        }
        if (magistrateSpinner.getSelectedItem() == null) {
            AppUtils.showToast(getActivity(), "Please Select Magistrate!", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * Replaces this challan's form-three row and marks form one as filled up to step 3, as
     * EditMChallanFormThree267_3_a does. True when both were written.
     */
    private boolean saveFormThree() {
        database.deleteWhereEquals("m_challan_form_three_table", "unique_id", uniqueId);
        int savedRows = database.insertMagistrateFormThree(uniqueId, roomNumberField.getText().toString().trim(),
                AppUtils.toDbDate(selectDate.getText().toString()), magistrateId, magistrateSpinner.getSelectedItem().toString());
        if (savedRows <= 0) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("incomplete_status", "3");
        cv.put("default_form_fill_status", "1");
        return database.updateWhereEquals("m_challan_form_one_table", cv, "unique_id", uniqueId) > 0;
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        if (!isFormValid()) {
            return;
        }
        if (saveFormThree()) {
            Intent previewIntent = new Intent(getActivity(), MChallanPreview267_3_A.class);
            previewIntent.putExtra("unique_id", uniqueId);
            previewIntent.putExtra("challan_geo_address", geoAddress);
            previewIntent.putExtra("challan_user_lat", userLat);
            previewIntent.putExtra("challan_user_lng", userLng);
            previewIntent.putExtra("challan_act_title", actTitle);
            previewIntent.putExtra("from", fromScreen);
            startActivity(previewIntent);
            getActivity().finish();
        } else {
            AppUtils.showToast(getActivity(), "Something went wrong !", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.sp_magistrate_details) {
            magistrateId = String.valueOf(magistrates.get(position).getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
