/*
 * Collects a staff member's sign-up details (profile photo, names, contact, date of birth,
 * departments and role, zone and circles, gender and password) and posts them as one multipart
 * request. onCreate binds the views and calls fetchSignUpData, whose response fills the
 * department, zone and gender spinners. Choosing departments rebuilds the role list through
 * loadRolesForDepartments, and choosing a zone rebuilds the circle list through loadCircles. The
 * selection listeners store the chosen ids in fields that submitSignUp reads later. The photo goes
 * through a camera/gallery chooser and then the crop screen, whose result sets imageFile, and the
 * sign-up button runs validateForm before submitSignUp.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.model.StaffReport;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.MultiSelectSpinner;
import com.theartofdev.edmodo.cropper.CropImage;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The suppressions cover the locale-less date patterns built in the constructor and the
 * concatenated strings set on views.
 */
@SuppressLint("SimpleDateFormat, SetTextI18n")
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private CircleImageView profileImageView;
    private EditText firstNameEditText, lastNameEditText, emailEditText, mobileNumEditText, newPasswordEditText,
            confirmPasswordEditText;
    private TextView dobTextView;
    private Spinner roleSpinner;
    private Spinner zoneSpinner;
    private MultiSelectSpinner departmentSpinner;
    private MultiSelectSpinner circleSpinner;
    private Spinner genderSpinner;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    /**
     * Taken from the runtime class, so log lines are tagged "SignUpActivity".
     */
    private String logTag = getClass().getSimpleName();
    /**
     * Each holds the last value picked in its spinner and stays 0 until onItemSelected fires for
     * that spinner.
     */
    private int roleId, zoneId, genderId;
    /**
     * Both arrays are replaced by the multi-select listeners on each non-empty selection and stay
     * null before the first one; submitSignUp sends them as comma-separated lists.
     */
    private int[] departmentIds, circleIds;
    /**
     * Rebuilt on every department change so its positions match the role spinner's adapter one to
     * one; onItemSelected indexes it by spinner position.
     */
    private ArrayList<Slot> roleOptions;
    /**
     * Filled by fetchSignUpData in server order, and the department and zone spinner positions
     * index straight into these lists.
     */
    private ArrayList<StaffReport> departments, zones;
    /**
     * circleNames is reused and cleared for each zone; genderNames is filled once the master data
     * arrives.
     */
    private ArrayList<String> circleNames, genderNames;
    /**
     * Tags the chooser launch so onActivityResult can tell it apart from the crop result.
     */
    private final int imageRequestCode = 1001;
    /**
     * Set only after a successful crop whose path resolves; submitSignUp uploads it as the image
     * part.
     */
    private File imageFile = null;
    /**
     * The file a camera app is asked to write into; onActivityResult falls back to it when no URI
     * comes back.
     */
    private File captureFile = null;

    private Calendar calendar;
    private SimpleDateFormat displayDateFormat, serverDateFormat;
    /**
     * Holds the picked date as yyyy-MM-dd and is sent as the dob part; it stays empty until a date
     * is chosen.
     */
    private String dateOfBirth = "";
    private Uri imageUri = null;

    public SignUpActivity() {
        // Captured when the activity is constructed, so the date picker opens on that day.
        calendar = Calendar.getInstance();
        // Both formats use the same yyyy-MM-dd pattern; the display one parses and reformats the
        // picker's output in onClick.
        displayDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Turns the selected department indices into role choices. Each role label gets its department
     * name in brackets, so equal role names from two departments stay apart. Example: indices [0,
     * 2], where department 0 "Health" has roles A and B and department 2 "Works" has role C, give
     * the labels "A (Health)", "B (Health)" and "C (Works)". departmentIds then holds the ids of
     * departments 0 and 2, in selection order.
     */
    private void loadRolesForDepartments(List<Integer> indices) {
        Log.v(logTag, String.valueOf(indices));
        // A fresh list each call keeps roleOptions aligned with the adapter set below, so stale
        // roles from an earlier selection cannot be picked by position.
        roleOptions = new ArrayList<>();
        ArrayList<String> roleNames = new ArrayList<>();
        if (indices.size() > 0) {
            // One slot per selected department, filled in the same loop that gathers its roles.
            departmentIds = new int[indices.size()];
            for (int index = 0; index < indices.size(); index++) {
                ArrayList<StaffReport> data = departments.get(indices.get(index)).getRoles();

                for (int dataIndex = 0; dataIndex < data.size(); dataIndex++) {
                    String roleWithDept = data.get(dataIndex).getName() + " (" + departments.get(indices.get(index)).getName() + ")";
                    roleOptions.add(new Slot(data.get(dataIndex).getId(), roleWithDept));
                    roleNames.add(roleWithDept);
                }
                departmentIds[index] = departments.get(indices.get(index)).getId();
            }
            // The role spinner is enabled only while at least one department is chosen; onCreate
            // starts it disabled.
            roleSpinner.setEnabled(true);
            roleSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, roleNames));
        } else {
            // Removing the adapter makes getSelectedItem return null, which validateForm reports
            // as a missing role.
            roleSpinner.setAdapter(null);
            roleSpinner.setEnabled(false);
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select at least one Department !");
        }
    }

    /**
     * position is the index of the chosen zone in zones. The circle names are cleared and refilled
     * for that zone, and the selection is reset to none, so validateForm's circle check fails
     * until the user picks circles again.
     */
    private void loadCircles(final int position) {
        circleNames.clear();
        ArrayList<StaffReport> data = zones.get(position).getCircleData();
        for (int index = 0; index < data.size(); index++) {
            circleNames.add(data.get(index).getName());
        }
        circleSpinner.setItems(circleNames);
        circleSpinner.setSelection(new int[]{});
        // The listener captures position, so circle ids are always looked up in the zone that was
        // chosen when it was installed; every zone change installs a new one.
        circleSpinner.setListener(new MultiSelectSpinner.MultiSelectListener() {
            @Override
            public void selectedStrings(List<String> items) {
            }

            @Override
            public void selectedIndices(List<Integer> indices) {
                Log.v(logTag, String.valueOf(indices));
                // An empty selection only shows a hint and leaves circleIds as it was.
                if (indices.size() > 0) {
                    circleIds = new int[indices.size()];
                    for (int index = 0; index < indices.size(); index++) {
                        // Selected indices map into this zone's circle list, e.g. indices [1, 3]
                        // store the ids of its second and fourth circles.
                        circleIds[index] = zones.get(position).getCircleData().get(indices.get(index)).getId();
                    }
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true, "Info !", "Please select at least one Circle !");
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so REFRESH is the only way out: it shows the progress dialog
     * again and repeats fetchSignUpData.
     */
    private void showRetryDialog() {
        new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                .setMessage("Please check your internet connection and try again !")
                .setCancelable(false)
                .setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Exceptions of these two types raised while retrying are only printed,
                        // leaving the screen as it is.
                        try {
                            progressDialog.show();
                            fetchSignUpData();
                        } catch (SQLiteException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    /**
     * Runs only after departments is filled. The names are added in list order, so the indices
     * reported by the multi-select map straight into departments.
     */
    private void setupDepartmentSpinner() {
        ArrayList<String> departmentNames = new ArrayList<>();
        for (int index = 0; index < departments.size(); index++) {
            departmentNames.add(departments.get(index).getName());
        }
        departmentSpinner.setItems(departmentNames);
        departmentSpinner.setSelection(new int[]{});
        departmentSpinner.setListener(new MultiSelectSpinner.MultiSelectListener() {
            @Override
            public void selectedStrings(List<String> items) {
            }

            @Override
            public void selectedIndices(List<Integer> indices) {
                loadRolesForDepartments(indices);
            }
        });
        // The role listener is attached here, once department data exists, so onItemSelected never
        // meets role positions before roleOptions can be built.
        roleSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Issues one getDefaultMaster call. A body whose "response" flag is true feeds the
     * "department_role" array into departments and the "zone_circle" array into zones, then builds
     * the department, zone and gender spinners and dismisses the progress dialog. A false flag, a
     * missing body or a network failure ends in the retry dialog.
     */
    private void fetchSignUpData() {
        // Clearing first stops a retry from appending a second copy of the departments.
        departments.clear();//Call before fetching new data
        Call<JsonObject> call = ApiClient.getClient().create(OfficerApiService.class).getDefaultMaster();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    // The body's boolean "response" field decides between success and the retry
                    // path.
                    if (response.body().get("response").getAsBoolean()) {
                        JsonArray jsonArray1 = response.body().getAsJsonArray("department_role");
                        if (jsonArray1.size() > 0) {
                            for (int index = 0; index < jsonArray1.size(); index++) {
                                // Each array element is read into a StaffReport with a fresh Gson
                                // instance.
                                StaffReport department = new GsonBuilder().create().fromJson(jsonArray1.get(index), StaffReport.class);
                                departments.add(department);
                            }
                            Log.v(logTag, "Department-Data-List===> " + departments.toString());
                        }
                        // The department spinner is set up only when at least one department was
                        // parsed.
                        if (!departments.isEmpty()) {
                            setupDepartmentSpinner();
                        }

                        JsonArray jsonArray2 = response.body().getAsJsonArray("zone_circle");
                        if (jsonArray2.size() > 0) {
                            for (int index = 0; index < jsonArray2.size(); index++) {
                                StaffReport zoneEntity = new GsonBuilder().create().fromJson(jsonArray2.get(index), StaffReport.class);
                                zones.add(zoneEntity);
                            }
                            Log.v(logTag, "Zone-Circle-Data-List===> " + zones.toString());
                        }
                        if (zones.size() > 0) {
                            ArrayList<String> zoneNames = new ArrayList<>();
                            for (int index = 0; index < zones.size(); index++) {
                                zoneNames.add(zones.get(index).getName());
                            }
                            zoneSpinner.setAdapter(new ArrayAdapter<>(SignUpActivity.this,
                                    android.R.layout.simple_spinner_dropdown_item, zoneNames));
                            // Registering after the adapter is set lets the spinner's selection of
                            // its first zone reach onItemSelected, which sets zoneId and loads
                            // that zone's circles.
                            zoneSpinner.setOnItemSelectedListener(SignUpActivity.this);
                        }

                        // The order here fixes genderId, which is position + 1: Female is 1, Male
                        // 2, Trans-gender 3 and the last option 4.
                        genderNames.add("Female");
                        genderNames.add("Male");
                        genderNames.add("Trans-gender");
                        genderNames.add("Rather not to specify !");
                        genderSpinner.setAdapter(new ArrayAdapter<>(SignUpActivity.this,
                                android.R.layout.simple_spinner_dropdown_item, genderNames));
                        genderSpinner.setOnItemSelectedListener(SignUpActivity.this);
                        progressDialog.dismiss();
                    } else {
                        showRetryDialog();
                    }
                } else {
                    // Retrofit leaves the body null for unsuccessful responses, so this path hides
                    // the progress, offers a retry and shows a generic error.
                    progressDialog.dismiss();
                    showRetryDialog();
                    AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true,
                            "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call hides the progress, offers a retry and picks the snackbar text
                // from AppUtils.getErrorMessage.
                progressDialog.dismiss();
                call.cancel();
                showRetryDialog();
                t.printStackTrace();
                // A "Please check your internet !" message from AppUtils is shown as info; any
                // other failure is shown as a generic error.
                if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                    AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true,
                            "Info !", "Please check your internet !");
                } else {
                    AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true,
                            "Sorry !", "Something went wrong !");
                }
            }
        });
    }

    /**
     * Builds one multipart part per field and posts them through officerSignup. Names, e-mail and
     * mobile are trimmed, while the password is sent as typed. Any exception while building or
     * enqueuing is caught, the progress dialog is dismissed and a generic error is shown; for
     * instance, a null imageFile fails at getName.
     */
    private void submitSignUp() {
        try {
            // The picture is sent under the form field "image_source" with the file's own name.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("image_source", imageFile.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), imageFile));

            RequestBody firstName = RequestBody.create(MediaType.parse("multipart/form-data"), firstNameEditText.getText().toString().trim());
            RequestBody lastName = RequestBody.create(MediaType.parse("multipart/form-data"), lastNameEditText.getText().toString().trim());
            RequestBody mail = RequestBody.create(MediaType.parse("multipart/form-data"), emailEditText.getText().toString().trim());
            RequestBody mobile = RequestBody.create(MediaType.parse("multipart/form-data"), mobileNumEditText.getText().toString().trim());
            // Arrays.toString gives "[4, 9]", and stripping the brackets and spaces leaves "4,9",
            // the comma list sent as the department ids.
            RequestBody deptId = RequestBody.create(MediaType.parse("multipart/form-data"), Arrays.toString(departmentIds).
                    replace("[", "").replace(" ", "").replace("]", ""));
            RequestBody roleIds = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(roleId));
            RequestBody zoneId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(this.zoneId));
            // Circle ids go through the same conversion, so [3, 12, 15] is sent as "3,12,15".
            RequestBody circles = RequestBody.create(MediaType.parse("multipart/form-data"),
                    Arrays.toString(circleIds).replace("[", "").replace(" ", "").replace("]", ""));
            RequestBody password = RequestBody.create(MediaType.parse("multipart/form-data"), newPasswordEditText.getText().toString());
            RequestBody gender = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(genderId));
            RequestBody dob = RequestBody.create(MediaType.parse("multipart/form-data"), dateOfBirth);
            // The value from AppUtils.getDeviceId is passed as a plain string argument, not as a
            // multipart body like the others.
            String FToken = AppUtils.getDeviceId(this);
            Call<JsonObject> call = ApiClient.getClient().create(OfficerApiService.class).
                    officerSignup(filePart, firstName, lastName, mail, mobile, deptId, roleIds, zoneId, circles, password, gender, dob, FToken);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        // On success, a dialog that cannot be cancelled shows the
                        // "registration_no" field in a larger font, and its OK button is the only
                        // way on to the login screen.
                        if (response.body().get("response").getAsBoolean()) {
                            progressDialog.dismiss();
                            new AlertDialog.Builder(SignUpActivity.this, R.style.DialogSlideAnim)
                                    .setTitle("Registration Successful !")
                                    .setCancelable(false)
                                    .setMessage(Html.fromHtml("For further assistance,\n" +
                                            "you can contact to Admin with your Registration No.: " +
                                            "<big>" + response.body().get("registration_no").getAsString() + "</big>"))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // The "page" extra is set to "login". NEW_TASK
                                            // together with CLEAR_TASK makes the login activity
                                            // the only one in the task, so Back cannot return to
                                            // this form.
                                            Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                                            intent.putExtra("page", "login");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                            finish();
                                        }
                                    })
                                    .show();
                            Log.v(logTag, "User signed-up successfully !!!\nRegistration No.===>" +
                                    response.body().get("registration_no"));
                        } else {
                            // A false flag shows the server's "message" field, trimmed.
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true,
                                    "Sorry !", response.body().get("message").getAsString().trim());
                        }
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true,
                                "Sorry !", "Something went wrong !");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Failure handling matches fetchSignUpData except that no retry dialog is
                    // offered; the user taps the button again.
                    call.cancel();
                    progressDialog.dismiss();
                    t.printStackTrace();
                    if (AppUtils.getErrorMessage(t).equals("Please check your internet !")) {
                        AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true,
                                "Info !", "Please check your internet !");
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true,
                                "Sorry !", "Something went wrong !");
                    }
                }
            });
        } catch (Exception e) {
            // Reached when a part cannot be built or the call cannot be set up; the request is not
            // sent.
            e.printStackTrace();
            progressDialog.dismiss();
            AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true,
                    "Sorry !", "Something went wrong !");
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one snackbar shows:
     * the topmost problem on the form. The photo check looks at the view's drawable rather than
     * imageFile. The spinner checks rely on a null selected item or an empty index list when
     * nothing is chosen.
     */
    private boolean validateForm() {
        if (profileImageView.getDrawable() == null) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please set your profile picture !");
            return false;
        } else if (firstNameEditText.getText().toString().isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please enter your First Name !");
            return false;
        } else if (lastNameEditText.getText().toString().isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please enter your Last Name !");
            return false;
        } else if (emailEditText.getText().toString().isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please enter your E-mail !");
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please enter a valid E-mail !");
            return false;
        } else if (mobileNumEditText.getText().toString().isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please enter your Mobile No. !");
            return false;
        } else if (!isMobileValid()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please enter a valid Mobile No. !");
            return false;
        } else if (dobTextView.getText().toString().isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select your date of birth !");
            return false;
        } else if (departmentSpinner.getSelectedIndices().isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select your Department !");
            return false;
        } else if (roleSpinner.getSelectedItem() == null) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select your Role !");
            return false;
        } else if (zoneSpinner.getSelectedItem() == null) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select your Zone !");
            return false;
        } else if (circleSpinner.getSelectedIndices().isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select your Circle !");
            return false;
        } else if (genderSpinner.getSelectedItem() == null) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select your Gender !");
            return false;
        } else if (newPasswordEditText.getText().toString().isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please create new password !");
            return false;
        } else if (!isPasswordValid()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Password must have 8-20 characters !");
            return false;
        } else if (confirmPasswordEditText.getText().toString().isEmpty()) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please confirm new password !");
            return false;
        } else if (!newPasswordEditText.getText().toString().
                equals(confirmPasswordEditText.getText().toString())) {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "New password not matched !");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the length is checked here: exactly 10 characters pass, so 9 or 11 fail.
     */
    private boolean isMobileValid() {
        return mobileNumEditText.getText().toString().length() == 10;
    }

    /**
     * Accepts lengths 8 through 20 inclusive; 7 and 21 are rejected.
     */
    private boolean isPasswordValid() {
        return newPasswordEditText.getText().toString().length() > 7 &&
                newPasswordEditText.getText().toString().length() < 21;
    }

    /**
     * Uses a fixed file name in the external cache dir, so each capture overwrites the last one.
     * FileProvider returns a content URI under the authority package name + ".provider", which
     * must match a provider declared with that authority.
     */
    private Uri createImageUri() {
        captureFile = new File(getExternalCacheDir(), "temp_ndmc.jpg");
        return FileProvider.getUriForFile(SignUpActivity.this, getPackageName() + ".provider", captureFile);
    }

    /**
     * Builds a chooser that offers every camera app, with the output pointed at captureFile's URI,
     * plus every gallery app.
     */
    public Intent createImageChooserIntent() {
        // Also sets captureFile as a side effect, which onActivityResult uses when the camera
        // returns no URI.
        Uri outputFileUri = createImageUri();
        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            // From Lollipop on, the grant flags travel with the intent and each copy below
            // inherits them; on older versions each camera package gets an explicit grant on the
            // output URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(packageName, outputFileUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // A copy per app makes each entry start one specific activity while keeping the shared
            // action, flags and output URI.
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            cameraIntents.add(intent);
        }
        // Gallery apps are found through an ACTION_PICK intent for any image type and added to the
        // same list as the cameras.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }
        // The chooser's main intent defaults to the last entry collected and is replaced by the
        // system documents UI entry when one is listed. It is then removed from the extra list so
        // it does not appear twice.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        try {
            for (Intent intent : cameraIntents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            cameraIntents.remove(mainIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Android shows the main intent plus every entry in EXTRA_INITIAL_INTENTS under the title
        // "Select source".
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        return chooserIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imageRequestCode) {
            try {
                if (resultCode == RESULT_OK) {
                    // A camera writing to EXTRA_OUTPUT usually returns no data intent, so the
                    // capture file is used then. The capture file is also used when data is
                    // present but carries no URI.
                    imageUri = (data != null && data.getData() != null ? data.getData() : FileUtils.getUri(captureFile));
                    // The crop activity reports back through CROP_IMAGE_ACTIVITY_REQUEST_CODE,
                    // handled in the branch below.
                    if (imageUri != null) {
                        CropImage.activity(imageUri).start(SignUpActivity.this);
                    }
                } else {
                    imageUri = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // The crop result is read before the result code is checked, because the error
                // branch needs it too.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // If no file path can be resolved, imageFile and the avatar keep their earlier
                    // values.
                    String realPath = FileUtils.getPath(SignUpActivity.this, resultUri);
                    if (realPath != null) {
                        imageFile = FileUtils.getFile(SignUpActivity.this, resultUri);
                        // The size is only logged and places no limit on the upload.
                        double file_size = AppUtils.getFileSizeInMb(imageFile);
                        Log.v(logTag, "file_size(MB): " + file_size + "\n file_name: " + imageFile.getName()
                                + "\n file_path: " + realPath);
                        // Showing the bitmap gives the view a drawable, which is what
                        // validateForm's photo check looks for.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        profileImageView.setImageBitmap(bitmap);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    error.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, SignUpActivity.this, true, "Alert !",
                            "Something went wrong !");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The close button reaches here too; both leave with the slide-up animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cross:
                onBackPressed();
                break;
            case R.id.profile_image_view:
                // The chooser opens only after TedPermission reports every listed permission
                // granted; a denial closes the whole sign-up screen.
                TedPermission.with(SignUpActivity.this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                SignUpActivity.this.startActivityForResult(createImageChooserIntent(), imageRequestCode);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                SignUpActivity.this.finish();
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        })
                        .setGotoSettingButtonText("SETTINGS")
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
                break;
            case R.id.dob_text_view:
                // The dialog opens on the date held in calendar, and the callback fills both the
                // visible text and dateOfBirth.
                DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try {
                            // DatePicker months are zero-based, hence month + 1. Parsing and
                            // reformatting pads the fields: 1990, month 2, day 5 gives "1990-3-5",
                            // which becomes "1990-03-05" before AppUtils.formatDate shapes the
                            // visible text.
                            dobTextView.setText(AppUtils.formatDate(displayDateFormat.format(displayDateFormat.parse(year + "-" + (month + 1) + "-" + dayOfMonth))));
                            // The same normalised string is stored for the server, without the
                            // display formatting.
                            dateOfBirth = displayDateFormat.format(displayDateFormat.parse(year + "-" + (month + 1) + "-" + dayOfMonth));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Capping the picker at the current time rules out future birth dates.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
                break;
            case R.id.sign_up_button:
                // The progress dialog is shown only after validation passes; submitSignUp
                // dismisses it on every outcome, including its own exceptions.
                if (validateForm()) {
                    progressDialog.show();
                    submitSignUp();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ImageView crossImageView = findViewById(R.id.cross);
        profileImageView = findViewById(R.id.profile_image_view);
        firstNameEditText = findViewById(R.id.first_name_edit_text);
        lastNameEditText = findViewById(R.id.last_name_edit_text);
        dobTextView = findViewById(R.id.dob_text_view);
        emailEditText = findViewById(R.id.email_edit_text);
        mobileNumEditText = findViewById(R.id.mobile_num_edit_text);
        departmentSpinner = findViewById(R.id.department_spinner);
        roleSpinner = findViewById(R.id.role_spinner);
        zoneSpinner = findViewById(R.id.zone_spinner);
        circleSpinner = findViewById(R.id.circle_spinner);
        genderSpinner = findViewById(R.id.gender_spinner);
        newPasswordEditText = findViewById(R.id.new_password_edit_text);
        confirmPasswordEditText = findViewById(R.id.confirm_new_password_edit_text);

        departments = new ArrayList<>();
        zones = new ArrayList<>();
        circleNames = new ArrayList<>();
        genderNames = new ArrayList<>();

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        crossImageView.setOnClickListener(this);
        findViewById(R.id.sign_up_button).setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        dobTextView.setOnClickListener(this);

        // Kept disabled until a department selection gives it items.
        roleSpinner.setEnabled(false);

        progressDialog.show();
        fetchSignUpData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (((Spinner) parent).getId()) {
            case R.id.role_spinner:
                // The position indexes roleOptions, which was built alongside the adapter's
                // labels; the value stored is getCount() of the matching Slot.
                roleId = roleOptions.get(position).getCount();
                Log.v(logTag, "RoleId: " + roleId);
                break;
            case R.id.zone_spinner:
                // The zone id is stored, then the circle list is rebuilt for the same position.
                zoneId = zones.get(position).getId();
                loadCircles(position);
                break;
            case R.id.gender_spinner:
                // Positions are zero-based, so the third option, "Trans-gender", is stored as 3.
                genderId = position + 1;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
