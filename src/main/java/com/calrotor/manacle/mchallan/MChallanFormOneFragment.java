/*
 * Collects the offender section of a challan as the first step of a stepper form. It stores that
 * section as one local database row, keyed by the unique id in the host activity's intent. When
 * the intent's "from" extra is "fill_form", salutation and relation choices are fetched from the
 * server. When it is "section_221_draft", a saved row and the locally cached choice tables refill
 * the fields. Spinner picks and occupation button clicks are copied into id, name and code fields
 * that both save paths write: Save As Draft runs a lighter check and finishes the activity, while
 * the stepper's Next runs the full check and advances. The progress dialog held by
 * FillMChallanActivity is dismissed by every outcome of the server load and after a draft row is
 * read.
 */
package com.calrotor.manacle.mchallan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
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
import android.widget.LinearLayout;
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
 * Serves as the step itself, as the click listener for the date and time fields, and as the
 * selection listener for both spinners; onClick and onItemSelected tell their sources apart by
 * view id.
 */
public class MChallanFormOneFragment extends Fragment implements BlockingStep,View.OnClickListener, android.widget.AdapterView.OnItemSelectedListener{

    View rootView;
    /**
     * Id of the signed-in user from the stored profile, sent with the dropdown request.
     */
    int userId;
    Spinner relationSpinner, salutationSpinner;
    Calendar timeCalendar;
    EditText offenderNameInput, phoneInput, relativeNameInput, businessTitleInput, businessAddressInput;
    RadioRealButtonGroup occupationGroup;
    AppDatabaseHelper dbHelper;
    /**
     * savedRowCount holds the result of the last insert, where a value above zero means the row
     * was written. actId comes from the intent and is both sent with the dropdown request and
     * stored with the row.
     */
    private int savedRowCount, actId;
    /**
     * uniqueId keys the row in m_challan_form_one_table; it is used to read a draft and to delete
     * the old row before each insert.
     */
    private String uniqueId, userImageName,fromScreen;
    /**
     * Like actId, these fall back to -1927 when the intent lacks them.
     */
    private int deptId, hawkerId;
    CoordinatorLayout coordinatorLayout;
    TextView headerText, dateText, timeText;
    private TextView premisesNumberLabel;
    Calendar dateCalendar;
    /**
     * Must stay in the same order as the spinner adapters, because onItemSelected looks up the
     * picked entry by position.
     */
    ArrayList<Magistrate> salutations, relations;
    OfficerApiService apiService;
    /**
     * Filled by onItemSelected; if no selection has been reported they stay empty strings and are
     * saved that way.
     */
    String relationId = "", salutationId = "", salutationName = "", occupationTitle = "";
    /**
     * Becomes 1 or 2 after an occupation button is clicked, or is read from a draft; 0 means no
     * choice has been made.
     */
    private int occupationCode = 0;
    private String challanActTitle;
    private ButtonView saveButton,cancelButton;
    private EditText premisesNumberInput;

    /**
     * Location values read from the intent and only passed through to the saved row.
     */
    private String geoAddress = "", userLat = "", userLng = "";

    private LinearLayout buttonParentLayout;

    /**
     * Adapter data for the spinners when they are filled from the local tables in draft mode.
     */
    private ArrayList<String> salutationNames = new ArrayList<String>();
    private ArrayList<String> relationNames = new ArrayList<String>();

    public MChallanFormOneFragment()
    {
        // Required empty public constructor
    }

    /**
     * Requests salutation and relation options for this user and act, then fills both lists and
     * spinners. Both lists are cleared first, so a retry from the REFRESH dialog starts from empty
     * instead of appending a second copy of every option.
     */
    private void loadFormOptions() {
        salutations.clear();
        relations.clear();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        // The stored auth token is sent as a bearer header value.
        String token = "Bearer  " + AppUtils.getAuthToken(getActivity());
        Call<JsonObject> call = apiService.getMChallanDropdown("application/json",token,userId, actId);
        // Retrofit on Android delivers these callbacks on the main thread, so the spinners and
        // snackbar can be touched directly inside them.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int statusCode = response.code();
                    // Any status other than 200 is reported as an expired session, and the body is
                    // not read.
                    if (statusCode != 200) {
                        FillMChallanActivity.progressDialog.dismiss();
                        String errorMessage = "Your session has been expired,\nPlease login again !";
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", errorMessage);
                        return;
                    }

                    JsonObject body = response.body();
                    // A false "response" flag sends control to the else branch, which shows the
                    // server's "message" text instead of filling the spinners.
                    boolean responseStatus = body.get("response").getAsBoolean();

                    if (responseStatus) {
                        JsonArray relationOptions = body.get("offender_relation").getAsJsonArray();
                        int relationOptionsSize = relationOptions.size();
                        // An empty array leaves that spinner with no adapter and no listener, so
                        // its id fields stay empty strings.
                        if (relationOptionsSize > 0) {
                            for (int i = 0; i < relationOptions.size(); i++) {
                                GsonBuilder gson = new GsonBuilder();
                                // Each element is mapped onto Magistrate; the spinner shows
                                // getName, while onItemSelected later reads the id from this same
                                // list.
                                Magistrate relation = gson.create().fromJson(relationOptions.get(i), Magistrate.class);
                                relations.add(relation);
                            }

                            List<String> relationsSpinnerList = new ArrayList<>();

                            for (int i = 0; i < relations.size(); i++) {
                                relationsSpinnerList.add(relations.get(i).getName());
                            }

                            ArrayAdapter<String> spinnerArrayAdapter =
                                    new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, relationsSpinnerList);
                            relationSpinner.setAdapter(spinnerArrayAdapter);
                            // onItemSelected indexes relations with the position it receives, so
                            // this list and relationsSpinnerList must be built in the same order,
                            // as the two loops above do.
                            relationSpinner.setOnItemSelectedListener(MChallanFormOneFragment.this);
                        }
                        JsonArray salutationOptions = body.get("offender_salutation").getAsJsonArray();
                        int salutationOptionsSize = salutationOptions.size();

                        if (salutationOptionsSize > 0) {
                            for (int i = 0; i < salutationOptions.size(); i++) {
                                GsonBuilder gson = new GsonBuilder();
                                Magistrate salutation = gson.create().fromJson(salutationOptions.get(i), Magistrate.class);
                                salutations.add(salutation);
                            }

                            List<String> salutationSpinnerArray = new ArrayList<>();

                            for (int i = 0; i < salutations.size(); i++) {
                                salutationSpinnerArray.add(salutations.get(i).getName());
                            }

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                                    getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, salutationSpinnerArray);
                            salutationSpinner.setAdapter(spinnerArrayAdapter);
                            salutationSpinner.setOnItemSelectedListener(MChallanFormOneFragment.this);
                        }
                        // Dismissed only after both spinners have been handled.
                        FillMChallanActivity.progressDialog.dismiss();
                    } else {
                        FillMChallanActivity.progressDialog.dismiss();
                        String errorMessage = response.body().get("message").getAsString().trim();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", errorMessage);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FillMChallanActivity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network or conversion failure the cached option tables are emptied, the
                // error text from AppUtils is shown, and a retry dialog is opened.
                dbHelper.clearTable("salutation_name_table");
                dbHelper.clearTable("relation_name_table");
                call.cancel();
                FillMChallanActivity.progressDialog.dismiss();
                t.printStackTrace();
                String errorMessage = AppUtils.getErrorMessage(t);
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Alert !", errorMessage);
                showRetryDialog();
            }
        });
    }

    /**
     * Formats as yyyy-MM-dd with Locale.US so the date handed to formatDate always uses
     * ASCII digits, whatever the device locale.
     */
    private void refreshDateText() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Called after the date picker has changed dateCalendar; the text shown when the screen
        // opens uses the "MMM dd, yyyy" pattern instead.
        dateText.setText(AppUtils.formatDate(dateFormat.format(dateCalendar.getTime())));
    }

    /**
     * Shared listener for the time picker. Only hour and minute change, so the seconds keep the
     * value they had when timeCalendar was created. For example, picking hour 14 and minute 5
     * gives text of the form 02:05:ss PM.
     */
    TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timeCalendar.set(Calendar.MINUTE, minute);
            // Same 12-hour pattern as the text set when the screen opens.
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
            timeText.setText(dateFormat.format(timeCalendar.getTime()));
        }
    };

    /**
     * The dialog is not cancelable, so it closes only through REFRESH, which starts a new load.
     */
    private void showRetryDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
        alertDialogBuilder.setMessage("Please check your internet connection and try again !").setCancelable(false)
                .setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
                    // The two cached tables are emptied and the options are requested again. An
                    // SQLiteException or NullPointerException while emptying is logged, not rethrown.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        try
                        {
                            dbHelper.clearTable("salutation_name_table");
                            dbHelper.clearTable("relation_name_table");
                        }
                        catch(SQLiteException | NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                        loadFormOptions();
                    }
                });

        alertDialogBuilder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_m_challan_form_one, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        dateText = (TextView) rootView.findViewById(R.id.select_date);
        offenderNameInput = (EditText) rootView.findViewById(R.id.ev_offender_name);
        businessAddressInput = (EditText) rootView.findViewById(R.id.ev_occu_business_address);
        businessTitleInput = (EditText) rootView.findViewById(R.id.ev_occupation_business);
        phoneInput = (EditText) rootView.findViewById(R.id.ev_offender_phone_number);
        timeText = (TextView) rootView.findViewById(R.id.select_time);

        premisesNumberLabel=(TextView)rootView.findViewById(R.id.tv_premises_number_text);
        // The premises label and input are hidden, yet the input's text is still passed to
        // insertChallanFormOne by both save paths.
        premisesNumberLabel.setVisibility(View.GONE);
        premisesNumberInput=(EditText)rootView.findViewById(R.id.ev_premises_number);

        saveButton=(ButtonView)rootView.findViewById(R.id.save_changes_buttonView);
        premisesNumberInput.setVisibility(View.GONE);

        buttonParentLayout = (LinearLayout)rootView.findViewById(R.id.buttonView_parent_layout);
        buttonParentLayout.setVisibility(View.VISIBLE);

        occupationGroup = (RadioRealButtonGroup) rootView.findViewById(R.id.rg_occupation);
        relativeNameInput = (EditText) rootView.findViewById(R.id.ev_offender_relative);
        relationSpinner = (Spinner) rootView.findViewById(R.id.sp_offender_relation);
        salutationSpinner = (Spinner) rootView.findViewById(R.id.sp_offender_salutation);

        cancelButton=(ButtonView)rootView.findViewById(R.id.cancel_buttonView);

        // This step shows only the draft button; the cancel button is hidden.
        saveButton.setText("Save As Draft");
        cancelButton.setVisibility(View.GONE);


        // The helper and both lists must exist before the loads below, which write into them.
        dbHelper = new AppDatabaseHelper(getActivity());
        salutations = new ArrayList<>();
        relations = new ArrayList<>();
        timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();
        userId = AppUtils.getUserProfile(getActivity()).getUserId();
        // The fields start with the current date and time; a loaded draft overwrites both.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
        dateText.setText(dateFormat.format(dateCalendar.getTime()));
        timeText.setText(timeFormat.format(timeCalendar.getTime()));

        Intent intent = getActivity().getIntent();
        if (intent != null) {

            // This local challanActTitle shadows the field, which is set from the same extra
            // further down.
            String challanActTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            userImageName = intent.getStringExtra("user_image_name");
            actId = intent.getIntExtra("act_id", -1927);
            deptId = intent.getIntExtra("dept_id", -1927);
            hawkerId = intent.getIntExtra("hawker_id", -1927);
            headerText.setText("Report Under " + challanActTitle);
            geoAddress=intent.getStringExtra("challan_geo_address");
            userLat=intent.getStringExtra("challan_user_lat");
            userLng=intent.getStringExtra("challan_user_lng");
            this.challanActTitle = intent.getStringExtra("challan_act_title");
            fromScreen = intent.getStringExtra("from");

            // Only these two values of "from" load anything; for any other value the fields keep
            // their defaults and both spinners stay empty.
            if(fromScreen.equals("fill_form"))
            {
                loadFormOptions();
            }
            else if(fromScreen.equals("section_221_draft"))
            {
                // Reads the saved row for uniqueId. If several rows come back, each one overwrites
                // the fields in turn, so the last row wins.
                Cursor cursor = dbHelper.getChallanFormOne(uniqueId);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String date = cursor.getString(cursor.getColumnIndex("date"));
                        dateText.setText(AppUtils.formatDate(date));
                        String time = cursor.getString(cursor.getColumnIndex("time"));
                        timeText.setText(AppUtils.formatTime(time));
                        String salutationId=cursor.getString(cursor.getColumnIndex("salutation_id"));
                        String offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                        offenderNameInput.setText(offenderName);
                        String offenderContactNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                        phoneInput.setText(offenderContactNumber);
                        String relationId=cursor.getString(cursor.getColumnIndex("relation_id"));
                        // Spinners are rebuilt from the cached tables and set to the saved ids;
                        // the ids themselves reach relationId and salutationId only when
                        // onItemSelected reports the selection.
                        populateRelations(relationId);
                        populateSalutations(salutationId);
                        String relativeName = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                        relativeNameInput.setText(relativeName);
                        // A stored 1 or 2 preselects the first or second button. Any other number
                        // still sets occupationCode but leaves the group unselected. A non-numeric
                        // value makes Integer.valueOf throw NumberFormatException.
                        occupationCode=Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                        if(occupationCode==1)
                        {
                            occupationGroup.setPosition(0);
                        }
                        else if(occupationCode==2)
                        {
                            occupationGroup.setPosition(1);
                        }
                        // The title comes only from the row and is saved again unchanged unless an
                        // occupation button is clicked.
                        occupationTitle = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                        String businessName = cursor.getString(cursor.getColumnIndex("business_name"));
                        businessTitleInput.setText(businessName);
                        String businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                        businessAddressInput.setText(businessAddress);
                        // Runs once per row read; with an empty cursor this dismiss is never
                        // reached.
                        FillMChallanActivity.progressDialog.dismiss();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Save As Draft checks only date, time, name and a phone of exactly 10 characters.
        // Relation, occupation and business fields may be left empty, and "12345" fails the length
        // check.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateText.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please Select Date!", 2);
                } else if (timeText.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please Select Time!", 2);
                } else if (offenderNameInput.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please Enter Offender Name!", 2);
                } else if (phoneInput.getText().toString().isEmpty()||phoneInput.getText().toString().length()!=10) {
                    AppUtils.showToast(getActivity(), "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
                }
                else
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    alertDialogBuilder.setTitle("Alert !");
                    alertDialogBuilder.setMessage("Your Data will be saved as draft!");
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // As in onNextClicked, an existing row for uniqueId is deleted first.
                            // Both paths pass the same argument
                            // list in the same order, so a change to the table layout must be made
                            // in both.
                            dbHelper.deleteWhereEquals("m_challan_form_one_table","unique_id",uniqueId);
                            // Null spinner selections become empty strings here, because a draft
                            // may be saved before any options have loaded.
                            savedRowCount = dbHelper.insertChallanFormOne
                                    (
                                            uniqueId,
                                            AppUtils.toDbDate(dateText.getText().toString().trim()),
                                            AppUtils.toDbTime(timeText.getText().toString().trim()),
                                            userImageName,
                                            actId,
                                            deptId,
                                            hawkerId,
                                            salutationSpinner.getSelectedItem() == null ? "" : salutationSpinner.getSelectedItem().toString(),
                                            salutationId,
                                            offenderNameInput.getText().toString().trim(),
                                            phoneInput.getText().toString().trim(),
                                            relationSpinner.getSelectedItem() == null ? "" : relationSpinner.getSelectedItem().toString(),
                                            relativeNameInput.getText().toString(),
                                            occupationCode,
                                            businessTitleInput.getText().toString().trim(),
                                            businessAddressInput.getText().toString().trim(),
                                            premisesNumberInput.getText().toString(),
                                            "",
                                            occupationTitle,
                                            salutationName,
                                            relationId,
                                            "1",
                                            challanActTitle,
                                            userLat,
                                            userLng,
                                            geoAddress
                                    );

                            // On success the whole activity closes instead of moving on to the
                            // next step.
                            if (savedRowCount > 0) {
                                getActivity().finish();
                            } else {
                                String errorMessage = "Something went wrong !";
                                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", errorMessage);
                            }
                        }
                    });
                    alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                }
            }
        });

        // Same view as occupationGroup. Clicks set occupationCode to position + 1, so the first
        // button gives 1 and the second gives 2, which matches the mapping used when a draft is
        // loaded.
        RadioRealButtonGroup group = (RadioRealButtonGroup) rootView.findViewById(R.id.rg_occupation);
        group.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                occupationCode = position + 1;
                occupationTitle=button.getText();
            }
        });

        // The time and date fields are wired to onClick.
        timeText.setOnClickListener(this);
        dateText.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (dateText.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Select Date!", 2);
        } else if (timeText.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Select Time!", 2);
        } else if (offenderNameInput.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Enter Offender Name!", 2);
        } else if (phoneInput.getText().toString().isEmpty() || phoneInput.getText().toString().length()!=10) {
            AppUtils.showToast(getActivity(), "Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
        } else if (relativeNameInput.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Enter Relative Name!", 2);
        } else if (occupationGroup.getPosition() == -1) {
            AppUtils.showToast(getActivity(), "Please Select Occupation Type!", 2);
        } else if (businessTitleInput.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Enter Occupation Title!", 2);
        } else if (businessAddressInput.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please Enter Occupation Address!", 2);
        } else {

            //Save to DB
            dbHelper.deleteWhereEquals("m_challan_form_one_table","unique_id",uniqueId);
            savedRowCount = dbHelper.insertChallanFormOne
                    (
                            uniqueId,
                            AppUtils.toDbDate(dateText.getText().toString().trim()),
                            AppUtils.toDbTime(timeText.getText().toString().trim()),
                            userImageName,
                            actId,
                            deptId,
                            hawkerId,
                            salutationSpinner.getSelectedItem().toString(),
                            salutationId,
                            offenderNameInput.getText().toString().trim(),
                            phoneInput.getText().toString().trim(),
                            relationSpinner.getSelectedItem().toString(),
                            relativeNameInput.getText().toString(),
                            occupationCode,
                            businessTitleInput.getText().toString().trim(),
                            businessAddressInput.getText().toString().trim(),
                            premisesNumberInput.getText().toString(),
                            "",
                            occupationTitle,
                            salutationName,
                            relationId,
                            "1",
                            challanActTitle,
                            userLat,
                            userLng,
                            geoAddress
                    );

            if (savedRowCount > 0)
            {
                callback.goToNextStep();
            }
            else
            {
                String errorMessage = "Something went wrong !";
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !", errorMessage);
            }
        }
    }

    @Override
    public void onError(VerificationError error) {

    }

    /**
     * Reads every cached salutation, appends each one to salutations and salutationNames in cursor
     * order, and selects the row whose id equals salId. If no id matches, or salId is null, index
     * stays 0 and the first entry is selected. For example, ids 3, 7, 9 with salId "7" select
     * position 1. An empty table leaves the spinner untouched.
     */
    public void populateSalutations(String salId)
    {
        int index = 0;
        int i=0;
        Cursor salutationCursor= dbHelper.getAllSalutations();
        if(salutationCursor!=null&&salutationCursor.getCount()>0)
        {
            while(salutationCursor.moveToNext())
            {
                String id = salutationCursor.getString(salutationCursor.getColumnIndex("id"));
                if (id.equals(salId))
                    index=i;
                String name = salutationCursor.getString(salutationCursor.getColumnIndex("name"));
                Magistrate salutation=new Magistrate();
                // Integer.valueOf throws NumberFormatException if a cached id is not a whole
                // number.
                salutation.setId(Integer.valueOf(id));
                salutation.setName(name);
                this.salutations.add(salutation);
                this.salutationNames.add(name);
                i++;
            }

            this.salutationSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                    android.R.id.text1, this.salutationNames));
            this.salutationSpinner.setSelection(index);
            // The listener is what copies the selected id and title into salutationId and
            // salutationName.
            this.salutationSpinner.setOnItemSelectedListener(this);
        }
        if (salutationCursor != null) {
            salutationCursor.close();
        }
    }

    /**
     * Works like populateSalutations for the relation table: entries are appended in cursor order,
     * and the one whose id equals relId is selected, or the first if none matches.
     */
    public void populateRelations(String relId)
    {
        int i=0;
        int index=0;
        Cursor relationCursor= dbHelper.getAllRelationNames();
        if(relationCursor!=null&&relationCursor.getCount()>0)
        {
            while(relationCursor.moveToNext())
            {
                String id = relationCursor.getString(relationCursor.getColumnIndex("id"));
                String name = relationCursor.getString(relationCursor.getColumnIndex("name"));
                if (id.equals(relId))
                    index=i;
                Magistrate relation=new Magistrate();
                relation.setId(Integer.valueOf(id));
                relation.setName(name);
                this.relations.add(relation);
                this.relationNames.add(name);
                i++;
            }

            this.relationSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                    android.R.id.text1, this.relationNames));
            this.relationSpinner.setSelection(index);
            this.relationSpinner.setOnItemSelectedListener(this);
        }
        if (relationCursor != null) {
            relationCursor.close();
        }
    }


    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.select_date:
                DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based like Calendar.MONTH, so month is stored as
                        // given.
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, month);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        refreshDateText();
                    }
                };

                DatePickerDialog dpDialog = new DatePickerDialog(getActivity(),R.style.DialogSlideAnim, d,
                        dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH));

                dpDialog.show();
                break;
            case R.id.select_time:
                // false asks for the 12-hour picker, which matches the AM/PM text.
                TimePickerDialog tpDialog = new TimePickerDialog(getActivity(), R.style.DialogSlideAnim, t,
                        timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE),
                        false);
                tpDialog.show();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (parent.getId()) {
            case R.id.sp_offender_salutation:
                salutationId = String.valueOf(salutations.get(pos).getId());
                salutationName= String.valueOf(salutations.get(pos).getTitle());
                break;
            case R.id.sp_offender_relation:
                relationId = String.valueOf(relations.get(pos).getId());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
