/*
 * Collects the first step of a challan form inside a stepper: the date and time, the offender's
 * salutation, name, phone and relative, and the occupation details. Each save writes one row to
 * the local table m_challan_form_one_table, keyed by uniqueId. onCreateView reads the launching
 * intent and branches on its "from" extra. Edit mode fetches the salutation and relation lists
 * from the server through loadOffenderLookups and shows the current date and time. Draft mode
 * restores the saved row and rebuilds both spinners from local tables through loadSalutations and
 * loadRelations. Spinner picks flow through onItemSelected into salutationId, relationId and
 * salutationSubName, and the radio group sets occupationType and occupationName; both save paths
 * then delete and re-insert the row.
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
import android.support.v4.app.Fragment;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.VerificationError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener for the date and time text views and OnItemSelectedListener for both
 * spinners. It implements BlockingStep so that the stepper only advances when onNextClicked calls
 * goToNextStep.
 */
public class MChallanFormOneFragment2 extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, BlockingStep {

    /**
     * Read from the intent's hawker_id extra and written unchanged into every saved row, like
     * actId and deptId.
     */
    private int hawkerId;
    /**
     * Key for the draft lookup, the delete and the insert. Any save replaces the earlier row that
     * has the same uniqueId.
     */
    private String uniqueId;
    /**
     * Starts from the intent extra; draft mode overwrites it with the row's image_path before any
     * save.
     */
    private String userImageName;
    TextView dateText;
    TextView timeText;
    ButtonView saveButton;
    ButtonView cancelButton;
    EditText offenderNameField;
    EditText relativeNameField;
    EditText phoneField;
    EditText businessNameField;
    EditText businessAddressField;
    Spinner salutationSpinner;
    RadioRealButtonGroup occupationGroup;
    Spinner relationSpinner;
    TextView headerText;
    ArrayList<String> relationNames;

    /**
     * Hold the picked date and time. Both start at the current moment in onCreateView, and each
     * picker opens at the value they hold.
     */
    Calendar selectedDate, selectedTime;
    AppDatabaseHelper db;
    ArrayList<String> salutationNames;
    /**
     * Parallel to relationNames and to the relation spinner's positions; onItemSelected indexes it
     * by spinner position, so its order must match the adapter.
     */
    ArrayList<Magistrate> relations;

    /**
     * Parallel to the salutation spinner's items in the same way as relations, and also supplies
     * the sub name for the selected position.
     */
    ArrayList<Magistrate> salutations;
    OfficerApiService apiService;
    /**
     * Set only when the salutation spinner reports a selection, so it stays null until the first
     * selection callback and is saved as it stands.
     */
    String salutationSubName;

    int userId;
    private int actId;
    private int deptId;
    /**
     * Ids kept as strings because they are compared with, and restored from, the text columns of
     * the draft row; the selection callback overwrites them.
     */
    String relationId = "", salutationId = "";

    /**
     * 0 means no occupation button was chosen; the radio listener stores position + 1, so 1 or 2.
     */
    private int occupationType = 0;
    private String occupationName = "";
    /**
     * Location values taken from the intent and written into each saved row.
     */
    private String geoAddress = "";
    private String userLat = "";
    private String userLng = "";
    private String challanActTitle;

    View rootView;
    CoordinatorLayout coordinatorLayout;
    /**
     * Row id returned by the insert; a value above 0 is treated as success by both save paths.
     */
    private int savedRowId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /*Time picker dialog*/
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            selectedTime.set(Calendar.MINUTE, minute);

            // Same 12-hour pattern as the edit branch uses, so the text that toDbTime receives has
            // one shape whatever its source.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
            timeText.setText(dateFormat.format(selectedTime.getTime()));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_m_challan_form_one, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        dateText = (TextView) rootView.findViewById(R.id.select_date);
        offenderNameField=(EditText)rootView.findViewById(R.id.ev_offender_name);
        businessAddressField=(EditText)rootView.findViewById(R.id.ev_occu_business_address);
        businessNameField=(EditText)rootView.findViewById(R.id.ev_occupation_business);
        phoneField=(EditText)rootView.findViewById(R.id.ev_offender_phone_number);

        timeText = (TextView) rootView.findViewById(R.id.select_time);
        occupationGroup=(RadioRealButtonGroup)rootView.findViewById(R.id.rg_occupation);
        relativeNameField = (EditText)rootView.findViewById(R.id.ev_offender_relative);
        relationSpinner=(Spinner)rootView.findViewById(R.id.sp_offender_relation);
        rootView.findViewById(R.id.tv_premises_number_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.ev_premises_number).setVisibility(View.GONE);
        salutationSpinner=(Spinner)rootView.findViewById(R.id.sp_offender_salutation);
        rootView.findViewById(R.id.tv_premises_number_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.ev_premises_number).setVisibility(View.GONE);
        salutationNames = new ArrayList<>();
        salutations = new ArrayList<>();

        // The helper is created per view and serves the draft read, both lookup tables and both
        // saves.
        db = new AppDatabaseHelper(getActivity());

        // Both calendars start at now; edit mode displays them at once, and the pickers open at
        // these values.
        selectedDate = Calendar.getInstance();
        selectedTime = Calendar.getInstance();

        /*Initialize buttons*/
        saveButton = (ButtonView) rootView.findViewById(R.id.save_changes_buttonView);
        cancelButton = (ButtonView) rootView.findViewById(R.id.cancel_buttonView);
        cancelButton.setVisibility(View.GONE);

        relationNames = new ArrayList<>();
        rootView.findViewById(R.id.buttonView_parent_layout).setVisibility(View.VISIBLE);
        relations = new ArrayList<>();

        // Clears any drawable set on the time field in the layout.
        timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        /*Save the form to the local database as a draft*/
        saveButton.setText("Save As Draft");
        // Draft save checks only date, time, salutation, name and a 10-character phone, in that
        // order, and shows just the first failure. Relation, relative, occupation and business may
        // stay empty here, unlike in onNextClicked.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dateText.getText().toString().isEmpty()){
                    AppUtils.showToast(getActivity(),"Please select date !", 2);
                }
                else if(timeText.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(),"Please select time !", 2);
                }
                else if (salutationSpinner.getSelectedItem() == null ||
                        salutationSpinner.getSelectedItem().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(), "Please select salutation !", 2);
                }
                else if (offenderNameField.getText().toString().isEmpty()) {
                    AppUtils.showToast(getActivity(),"Please enter offender name !", 2);
                }
                else if((phoneField.getText().toString().isEmpty()) || (phoneField.getText().toString().length() !=10)){
                    AppUtils.showToast(getActivity(),"Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
                }
                else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                    dialog.setTitle("Alert !");
                    dialog.setMessage("Your Data will be saved as draft!");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //delete all data from table if previous data exists in table
                            if (db.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId) > 0) {
                                Log.e("Edit", "Data deleted");
                            }
                            // The date and time are stored through toDbDate and toDbTime. The
                            // draft loader reverses this with formatDate and formatTime, so
                            // both sides must agree on the formats.
                            savedRowId=db.insertChallanFormOne(uniqueId, AppUtils.toDbDate(dateText.getText().toString().trim()),
                                    AppUtils.toDbTime(timeText.getText().toString().trim()),userImageName,
                                    actId, deptId, hawkerId, salutationSpinner.getSelectedItem().toString(), salutationId,
                                    offenderNameField.getText().toString().trim(), phoneField.getText().toString().trim(), relationSpinner.getSelectedItem() == null ? "" : relationSpinner.getSelectedItem().toString(),
                                    relativeNameField.getText().toString(), occupationType, businessNameField.getText().toString().trim(),
                                    businessAddressField.getText().toString().trim(), "", "",  occupationName, salutationSubName,
                                    relationId, "1",  challanActTitle, userLat, userLng, geoAddress);

                            // A saved draft closes the host activity entirely. On failure the form
                            // stays open with its input intact.
                            if (savedRowId > 0) {
                                getActivity().finish();

                            } else {
                                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !",
                                        "Something went wrong !");
                            }
                        }
                    });
                    dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Read from the stored profile and sent with the lookup request in edit mode.
        userId = AppUtils.getUserProfile(getActivity()).getUserId();

        Intent intent = getActivity().getIntent();

        if (intent != null) {
            challanActTitle = intent.getStringExtra("challan_act_title");
            uniqueId = intent.getStringExtra("unique_id");
            userImageName = intent.getStringExtra("user_image_name");
            // A missing extra falls back to the same default for actId, deptId and hawkerId.
            actId = intent.getIntExtra("act_id", -1927);
            deptId = intent.getIntExtra("dept_id", -1927);
            hawkerId = intent.getIntExtra("hawker_id", -1927);
            headerText.setText("Report Under "+challanActTitle);
            geoAddress = intent.getStringExtra("challan_geo_address");
            userLat = intent.getStringExtra("challan_user_lat");
            userLng = intent.getStringExtra("challan_user_lng");

            // Chooses the mode. Any value other than the two below fills no spinner and leaves the
            // date and time empty.
            String from = intent.getStringExtra("from");

            // The lookups load asynchronously, so the spinners fill in later. The date and time
            // show now, using the "MMM dd, yyyy" and "hh:mm:ss a" patterns.
            if (from.equals("mchallan_section_224_369_edit")) {
                loadOffenderLookups();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                SimpleDateFormat stf = new SimpleDateFormat("hh:mm:ss a");
                dateText.setText(sdf.format(selectedDate.getTime()));
                timeText.setText(stf.format(selectedTime.getTime()));

            } else if (from.equals("mchallan_section_224_369_draft")) {
                // Restores a saved draft for this uniqueId; the edit fields, both spinners and the
                // radio group are filled from its columns.
                Cursor cursor = db.getChallanFormOne(uniqueId);
                if (cursor != null && cursor.getCount() > 0) {
                    // Every row overwrites the same fields, so if several rows matched, the last
                    // one's values would show.
                    while (cursor.moveToNext()) {
                        userImageName = cursor.getString(cursor.getColumnIndex("image_path"));

                        String challanDate = cursor.getString(cursor.getColumnIndex("date"));
                        dateText.setText(AppUtils.formatDate(challanDate));

                        String challanTime = cursor.getString(cursor.getColumnIndex("time"));
                        timeText.setText(AppUtils.formatTime(challanTime));

                        salutationId = cursor.getString(cursor.getColumnIndex("salutation_id"));
                        // Builds the spinner from the local table and pre-selects the saved id.
                        // The selection callback then recomputes salutationId and
                        // salutationSubName from that position.
                        loadSalutations(salutationId);

                        String offenderName = cursor.getString(cursor.getColumnIndex("offender_name"));
                        offenderNameField.setText(offenderName);

                        String offenderPhoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                        phoneField.setText(offenderPhoneNumber);

                        cursor.getString(cursor.getColumnIndex("offender_relation"));
                        relationId = cursor.getString(cursor.getColumnIndex("relation_id"));
                        // Same restore for relations; an id missing from the table falls back to
                        // position 0.
                        loadRelations(relationId);

                        String offenderRelative = cursor.getString(cursor.getColumnIndex("offender_relative_name"));
                        relativeNameField.setText(offenderRelative);


                        // The column holds text, so a non-numeric value throws here. Type 1
                        // selects the first button and type 2 the second; 0 leaves the group
                        // unselected.
                        occupationType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("occupation_business")));
                        if(occupationType==1){
                            occupationGroup.setPosition(0);
                        }else if(occupationType==2){
                            occupationGroup.setPosition(1);
                        }

                        // Restored so that saving again keeps the occupation name even when the
                        // user never taps the radio group.
                        occupationName = cursor.getString(cursor.getColumnIndex("occupation_business_name"));
                        cursor.getString(cursor.getColumnIndex("offender_salutation_sub_name"));
                        cursor.getString(cursor.getColumnIndex("premesis_number"));
                        String occupationBusiness = cursor.getString(cursor.getColumnIndex("business_name"));
                        businessNameField.setText(occupationBusiness);

                        String businessAddress = cursor.getString(cursor.getColumnIndex("business_address"));
                        businessAddressField.setText(businessAddress);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The host activity's shared progress dialog is closed once the draft is loaded;
                // edit mode closes it in the network callback instead.
                FillmChallanSection224_369Activity.progressDialog.dismiss();
            }
        }

        ((RadioRealButtonGroup) rootView.findViewById(R.id.rg_occupation)).
                setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
                    @Override
                    public void onClickedButton(RadioRealButton button, int position) {
                        occupationType = position + 1;
                        occupationName = button.getText().toString();
                    }
                });

        // Both fields route through onClick, which opens the matching picker by view id.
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

    /**
     * Full validation before advancing, run in order, and only the first failure is shown. On any
     * failure, or a failed insert, the callback is never invoked, so the stepper stays on this
     * step.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if(dateText.getText().toString().isEmpty()){
            AppUtils.showToast(getActivity(),"Please select date !", 2);
        }
        else if(timeText.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(),"Please select time !", 2);
        }
        else if (salutationSpinner.getSelectedItem() == null ||
                salutationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please select salutation !", 2);
        }
        else if (offenderNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(),"Please enter offender name !", 2);
        }
        else if((phoneField.getText().toString().isEmpty()) || (phoneField.getText().toString().length() !=10)){
            AppUtils.showToast(getActivity(),"Offender Contact Number Cannot be Empty & Must be of 10 Digits!", 2);
        }

        else if (relationSpinner.getSelectedItem() == null ||
                relationSpinner.getSelectedItem().toString().isEmpty()) {
            AppUtils.showToast(getActivity(),"Please select offender relation !", 2);
        }
        else if (relativeNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(),"Please enter relative name !", 2);
        }
        else if (occupationGroup.getPosition() == -1) {
            AppUtils.showToast(getActivity(), "Please select occupation type !", 2);
        }
        else if (businessNameField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(),"Please enter occupation title !", 2);
        }
        else if (businessAddressField.getText().toString().isEmpty()) {
            AppUtils.showToast(getActivity(), "Please enter occupation address !", 2);
        }
        else {
            //delete all data from table if previous data exists in table
            if(db.deleteWhereEquals("m_challan_form_one_table", "unique_id", uniqueId) > 0){
                Log.e("Edit", "Data deleted");
            }
           // The relation spinner is known to have a selection here because the checks above
           // rejected a null one.
           savedRowId=db.insertChallanFormOne(uniqueId, AppUtils.toDbDate(dateText.getText().toString().trim()), AppUtils.toDbTime(timeText.getText().toString().trim()),userImageName,
                                    actId, deptId, hawkerId, salutationSpinner.getSelectedItem().toString(), salutationId,
                                    offenderNameField.getText().toString().trim(), phoneField.getText().toString().trim(), relationSpinner.getSelectedItem().toString(),
                                    relativeNameField.getText().toString(), occupationType, businessNameField.getText().toString().trim(), businessAddressField.getText().toString().trim(), "", "",
                                    occupationName,salutationSubName, relationId, "1",  challanActTitle, userLat, userLng, geoAddress);

            if(savedRowId > 0){
                // Advances only after a successful insert, so the next step can rely on the row
                // existing.
                callback.goToNextStep();
            } else {
                AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !",
                        "Something went wrong !");
            }
        }
    }

    @Override
    public void onError(VerificationError error) {

    }

    private void setDateText() {
        // Builds the same yyyy-MM-dd string that drafts store, then converts it through
        // formatDate. This keeps picked dates and restored dates in one display format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The Locale.US formatter above keeps the digits ASCII whatever the device locale, so
        // formatDate receives the same text a draft row holds.
        String currentDate = sdf.format(selectedDate.getTime());

        dateText.setText(AppUtils.formatDate(currentDate));
    }

    /**
     * Walks the salutation table once, building the Magistrate list and the name list in the same
     * order and remembering the index whose id matches. For example, ids 3, 5, 8 with "5"
     * requested select position 1. With no match, or a null id, position 0 is used. An empty table
     * sets no adapter.
     */
    public void loadSalutations(String selectedSalutationId) {
        int selectedPosition = 0;
        Cursor cursor = db.getAllSalutations();
        if (cursor != null && cursor.getCount() > 0) {
            int total = 0;
            while (cursor.moveToNext()) {
                String salutationId = cursor.getString(cursor.getColumnIndex("id"));

                if (salutationId.equals(selectedSalutationId)) {
                    selectedPosition = total;
                }

                String salutationName = cursor.getString(cursor.getColumnIndex("name"));
                String salutationSubName = cursor.getString(cursor.getColumnIndex("sub_name"));

                Magistrate magistrate = new Magistrate();
                // A non-numeric id throws here and stops the spinner setup.
                magistrate.setId(Integer.valueOf(salutationId));
                magistrate.setName(salutationName);
                magistrate.setSubName(salutationSubName);
                salutations.add(magistrate);

                salutationNames.add(salutationName);

                total++;
            }

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                    android.R.id.text1, salutationNames);
            salutationSpinner.setAdapter(adapter);
            salutationSpinner.setSelection(selectedPosition);
            // The listener is attached so that every selection maps its position into the
            // salutations list built above.
            salutationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Same walk as loadSalutations over the relation table, without a sub name. The requested id
     * picks the selected position, and it defaults to 0.
     */
    public void loadRelations(String selectedRelationId) {
        int selectedPosition = 0;
        Cursor cursor = db.getAllRelationNames();
        if (cursor != null && cursor.getCount() > 0) {
            int total = 0;
            while (cursor.moveToNext()) {
                String relationId = cursor.getString(cursor.getColumnIndex("id"));
                String relationName = cursor.getString(cursor.getColumnIndex("name"));

                if (relationId.equals(selectedRelationId)) {
                    selectedPosition = total;
                }

                Magistrate magistrate = new Magistrate();
                magistrate.setId(Integer.valueOf(relationId));
                magistrate.setName(relationName);
                relations.add(magistrate);

                relationNames.add(relationName);

                total++;
            }

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                    android.R.id.text1, relationNames);
            relationSpinner.setAdapter(adapter);
            relationSpinner.setSelection(selectedPosition);
            relationSpinner.setOnItemSelectedListener(this);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Always reports the step as valid; the real checks run in onNextClicked, which BlockingStep
     * lets hold the step.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    /**
     * The date picker opens at selectedDate and writes year, month and day back into it. Both
     * sides use Calendar's zero-based month, so no adjustment is needed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_date:
                new DatePickerDialog(getActivity(), R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        selectedDate.set(Calendar.YEAR, year);
                        selectedDate.set(Calendar.MONTH, month);
                        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        setDateText();
                    }
                }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                        selectedDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.select_time:
                // The last argument false makes it a 12-hour picker, matching the "hh:mm:ss a"
                // display.
                new TimePickerDialog(getActivity(), R.style.DialogSlideAnim, timeSetListener,
                        selectedTime.get(Calendar.HOUR_OF_DAY), selectedTime.get(Calendar.MINUTE), false).show();
                break;
        }
    }

    /**
     * Dispatches by spinner id and reads the entry at the same index in the parallel list. For
     * example, position 2 on the relation spinner stores relations.get(2)'s id as text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_offender_relation:
                relationId = String.valueOf(relations.get(position).getId());
                break;

            case R.id.sp_offender_salutation:
                salutationId = String.valueOf(salutations.get(position).getId());
                // String.valueOf turns a null sub name into the text "null", which is what gets
                // saved.
                salutationSubName = String.valueOf(salutations.get(position).getSubName());
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Replaces both lists, then asks the server for the relation and salutation options for this
     * user and act. The request sends a JSON content type and a bearer token. The spinners are
     * filled in the callback, on whichever response arrives.
     */
    private void loadOffenderLookups() {
        salutations = new ArrayList<>();
        salutations.clear();

        relations = new ArrayList<>();
        relations.clear();

        apiService = ApiClient.getClient().create(OfficerApiService.class);

        Call<JsonObject> call = apiService.getMChallanDropdown("application/json",
                "Bearer  " + AppUtils.getAuthToken(getActivity()), userId, actId);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Only HTTP 200 is parsed; any other status is reported as an expired session.
                    if (response.code() == 200) {

                        JsonObject jsonObject = response.body();

                        // The body's "response" flag decides between filling the spinners and
                        // showing the server's "message" text.
                        if (jsonObject.get("response").getAsBoolean()) {
                            JsonArray arrayRelations = jsonObject.get("offender_relation").getAsJsonArray();
                            // An empty array leaves that spinner without an adapter. The save
                            // checks then report it as not selected, and a draft stores it empty.
                            if (arrayRelations.size() > 0) {
                                for (int i = 0; i < arrayRelations.size(); i++) {
                                    // Each array element is deserialized with Gson into a
                                    // Magistrate, and its name is then copied into a list in the
                                    // same order for the adapter.
                                    Magistrate magistrate = new GsonBuilder().create().
                                            fromJson(arrayRelations.get(i), Magistrate.class);

                                    relations.add(magistrate);
                                }

                                List<String> listRelations = new ArrayList<>();
                                for (int j = 0; j < relations.size(); j++) {
                                    listRelations.add(relations.get(j).getName());
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>( getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item,
                                        android.R.id.text1, listRelations);
                                relationSpinner.setAdapter(adapter);
                                // No selection is set, so the spinner shows its first item; the
                                // listener then supplies relationId from that position.
                                relationSpinner.setOnItemSelectedListener(MChallanFormOneFragment2.this);
                            }

                            JsonArray arraySalutations = jsonObject.get("offender_salutation").getAsJsonArray();
                            if (arraySalutations.size() > 0) {
                                for (int i = 0; i < arraySalutations.size(); i++) {
                                    Magistrate magistrate = new GsonBuilder().create().
                                            fromJson(arraySalutations.get(i), Magistrate.class);
                                    salutations.add(magistrate);
                                }

                                List<String> listSalutations = new ArrayList<>();
                                for (int j = 0; j < salutations.size(); j++) {
                                    listSalutations.add(salutations.get(j).getName());
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item,
                                        android.R.id.text1, listSalutations);
                                salutationSpinner.setAdapter(adapter);
                                salutationSpinner.setOnItemSelectedListener(MChallanFormOneFragment2.this);
                            }

                            // The progress dialog is dismissed on every path: success, a false
                            // flag, a non-200 status, an exception and a network failure.
                            FillmChallanSection224_369Activity.progressDialog.dismiss();
                        } else {
                            FillmChallanSection224_369Activity.progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !",
                                    response.body().get("message").getAsString().trim());
                        }
                    } else {
                        FillmChallanSection224_369Activity.progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !",
                                "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing key or a null body, is caught and only
                    // logged after the dialog closes.
                    e.printStackTrace();
                    FillmChallanSection224_369Activity.progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                FillmChallanSection224_369Activity.progressDialog.dismiss();
                t.printStackTrace();

                // The message is chosen by comparing the text AppUtils.getErrorMessage returns, so
                // a connectivity failure gets the "Info !" snackbar and anything else a generic
                // one.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Info !",
                            "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, getActivity(), true, "Sorry !",
                            "Something went wrong !");
                }
            }
        });
    }
}
