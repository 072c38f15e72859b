/*
 * Lets the user pick one or more departments, then one role drawn from those departments, and
 * forwards the choice to ZonalOfficersListActivity together with the task context received in its
 * own intent. onCreate stores the incoming extras and calls loadDepartments, which fetches the
 * department-role master list into departments and then calls setupDepartmentSpinner. Each change
 * of department selection goes to onDepartmentsSelected, which rebuilds roles and departmentIds
 * and refills the role spinner. onItemSelected then maps the chosen role position back to roleId.
 * The search button's onClick sends departmentIds and roleId on, and a failed or rejected load
 * offers a retry dialog that calls loadDepartments again.
 */
package com.calrotor.manacle.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.model.StaffReport;
import com.calrotor.manacle.model.TaskData;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.MultiSelectSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ZonalOfficerFilterActivity is a part of
 * Zonal Module !
 * <p>
 * this screen lets the user filter officers
 * based on Department and Role.
 */

public class ZonalOfficerFilterActivity extends AppCompatActivity implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener{

    /**
     * pageType, keyOfficerCase, challanGeoAddress, taskData, latitude and longitude are only
     * carried from the incoming intent to the next screen.
     */
    private String tag = getClass().getSimpleName(), pageType, keyOfficerCase,
            challanGeoAddress;

    private TaskData taskData;
    private double latitude, longitude;

    // Widgets
    private MultiSelectSpinner departmentSpinner;
    private Spinner roleSpinner;

    private ProgressDialog progressDialog;

    /**
     * Parallel to the current department selection: departmentIds[i] is the id of the i-th
     * selected department. It is rebuilt only for a non-empty selection.
     */
    private int[] departmentIds;
    /**
     * Set from roles by spinner position, so it is valid only while roles matches the order of the
     * role spinner's adapter.
     */
    private int roleId;
    private ArrayList<String> departmentNames;
    /**
     * Filled from the server response. Positions in this list are the indices that the
     * multi-select spinner reports.
     */
    private ArrayList<StaffReport> departments;
    private ArrayList<Slot> roles;


    /**
     * Builds roles and roleNames together, so a role spinner position indexes roles directly.
     * Example: with departments A (id 4, roles X and Y) and B (id 9, role Z) both selected, the
     * names are "X (A)", "Y (A)" and "Z (B)", departmentIds becomes [4, 9], and picking position 2
     * yields Z's id. An empty selection disables the role spinner but leaves departmentIds and
     * roleId at their previous values.
     */
    private void onDepartmentsSelected(List<Integer> selectedIndices) {

        Log.v(tag, String.valueOf(selectedIndices));
        roles = new ArrayList<>();
        ArrayList<String> roleNames = new ArrayList<>();

        if (selectedIndices.size() > 0) {

            departmentIds = new int[selectedIndices.size()];

            for (int i = 0; i < selectedIndices.size(); i++) {

                // selectedIndices holds positions into departments, so departments must not change
                // between spinner setup and this callback.
                ArrayList<StaffReport> roles_arr = departments.get(selectedIndices.get(i)).getRoles();
                String role;

                for (int j = 0; j < roles_arr.size(); j++) {

                    role = roles_arr.get(j).getName() + " " +
                            "(" + departments.get(selectedIndices.get(i)).getName() + ")";

                    roles.add(new Slot(roles_arr.get(j).getId(), role));
                    roleNames.add(role);
                }

                departmentIds[i] = (departments.get(selectedIndices.get(i)).getId());

            }

            roleSpinner.setEnabled(true);

            ArrayAdapter<String> roleAdapter =
                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, roleNames);

            roleSpinner.setAdapter(roleAdapter);
        } else {

            // Removing the adapter makes getSelectedItem return null, which is what onClick checks
            // to block the search.
            roleSpinner.setAdapter(null);
            roleSpinner.setEnabled(false);

            AppUtils.showToast(this, "Please select at least one Department !", 2);
        }
    }


    /**
     * Fills the multi-select spinner with department names in the order of departments, so
     * reported indices line up with that list. It also registers the listeners for both spinners.
     * Only the index callback is used; the string callback is empty.
     */
    private void setupDepartmentSpinner() {

        departmentSpinner.setSelection(0);

        ArrayList<String> department_names = new ArrayList<>();

        for (int i = 0; i < departments.size(); i++) {

            department_names.add(departments.get(i).getName());
        }

        departmentSpinner.setItems(department_names);

        // Set initial selection to none.
        departmentSpinner.setSelection(new int[]{});

        departmentSpinner.setListener(new MultiSelectSpinner.MultiSelectListener() {

            @Override
            public void selectedIndices(List<Integer> selectedIndices) {

                onDepartmentsSelected(selectedIndices);
            }

            @Override
            public void selectedStrings(List<String> strings) {
            }
        });

        roleSpinner.setOnItemSelectedListener(this);
    }


    /**
     * departments is cleared first so that a retry through showRetryDialog does not append the
     * list twice. The spinner is set up only when at least one department was parsed; otherwise
     * both spinners stay empty.
     */
    private void loadDepartments() {


        progressDialog.show();

        departments.clear();

        OfficerApiService staff_type_service =
                ApiClient.getClient().create(OfficerApiService.class);

        Call<JsonObject> zonalCall = staff_type_service.getDefaultMaster();

        zonalCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.body() != null) {

                    if (response.body().get("response").getAsBoolean()) {

                        // Each element is parsed with a new Gson into a StaffReport whose id, name
                        // and nested roles are read later in onDepartmentsSelected.
                        JsonArray department_array = response.body().getAsJsonArray("department_role");

                        if (department_array.size() > 0) {

                            for (int i = 0; i < department_array.size(); i++) {

                                StaffReport category = new GsonBuilder()
                                        .create()
                                        .fromJson(department_array.get(i)
                                                , StaffReport.class);

                                departments.add(category);

                            }

                            Log.v(tag, "Department-Data-List===> "
                                    + departments.toString());
                        }

                        if (!departments.isEmpty()) setupDepartmentSpinner();

                        progressDialog.dismiss();

                    } else {

                        // A false response flag leads straight to the retry dialog without
                        // dismissing the progress dialog, which REFRESH shows again.
                        showRetryDialog();
                    }
                } else {

                    progressDialog.dismiss();

                    showRetryDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {

                progressDialog.dismiss();

                call.cancel();

                showRetryDialog();

                throwable.printStackTrace();

                String errorMsg = AppUtils.getErrorMessage(throwable);

                AppUtils.showToast(ZonalOfficerFilterActivity.this,
                        errorMsg, 0);

            }
        });
    }

    /**
     * Not cancelable, so the back key does not dismiss it; the only way out is REFRESH, which
     * restarts loadDepartments.
     */
    private void showRetryDialog() {

        new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                .setMessage("Please check your internet connection " +
                        "and try again !")
                .setCancelable(false)
                .setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        try {

                            progressDialog.show();
                            loadDepartments();

                        } catch (SQLiteException | NullPointerException e) {

                            e.printStackTrace();
                        }
                    }
                }).show();
    }


    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.slide_in_up,
                R.anim.slide_out_up);
    }

    @Override
    public void onClick(View v) {

        // A selected role item exists only after at least one department was chosen and the role
        // adapter was filled.
        if (roleSpinner.getSelectedItem() != null) {

            Intent intent = new Intent(this, ZonalOfficersListActivity.class);

            intent.putExtra("page_type", pageType);
            intent.putExtra("key_officer_case", keyOfficerCase);
            intent.putExtra("task_data", taskData);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("challan_geo_address", challanGeoAddress);

            // Sent as Arrays.toString text. For ids 4 and 9 the extra is "[4, 9]", and
            // ZonalOfficersListActivity passes it unchanged to getZonalOfficerListing.
            intent.putExtra("dept_id", Arrays.toString(departmentIds));
            intent.putExtra("role_id", roleId);

            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_up,
                    R.anim.slide_out_up);

        } else AppUtils.showToast(ZonalOfficerFilterActivity.this,
                "Please select at least a Department and Role first !", 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonal_officers_filter);


        // Init Widgets
        departmentSpinner = (MultiSelectSpinner) findViewById(R.id.department_spinner);
        roleSpinner = (Spinner) findViewById(R.id.role_spinner);

        findViewById(R.id.search_officer_button).setOnClickListener(this);

        // Get Action Bar
        getSupportActionBar().setTitle("Filter Officers");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Get Data via Intent
        pageType = getIntent().getStringExtra("page_type");
        keyOfficerCase = getIntent().getStringExtra("key_officer_case");
        taskData = (TaskData) getIntent().getSerializableExtra("task_data");
        // -1927 is the fallback when the extra is absent, and the value is passed on unchanged.
        latitude = getIntent().getDoubleExtra("latitude", -1927);
        longitude = getIntent().getDoubleExtra("longitude", -1927);
        challanGeoAddress = getIntent().getStringExtra("challan_geo_address");


        // Created before loadDepartments because its callback adds to this list.
        departments = new ArrayList<>();
        departmentNames = new ArrayList<>();

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        // Not cancelable, so the user cannot dismiss it while departments are loading.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        // Kept disabled until a department selection fills it in onDepartmentsSelected.
        roleSpinner.setEnabled(false);

        loadDepartments();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only the role spinner registers this listener, and the id check ignores any other
        // source. Android reports the first item as selected once an adapter is set, so roleId
        // follows position 0 until the user picks another role.
        switch (((Spinner) parent).getId()){

            case R.id.role_spinner:

                roleId = roles.get(position).getId();

                Log.v(tag, "RoleId: " + roleId);

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
