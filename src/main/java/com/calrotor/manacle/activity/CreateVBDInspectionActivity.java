package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.HawkerRecord;
import com.calrotor.manacle.model.LocationModel;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.MultiSelectSpinner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Creates a VBD (vector borne disease) inspection: a photo, the place, contact person,
 * population, severity, required preventions, infected area type, planned actions, action taken
 * and remarks, with the officer's location. It is submitted to the server or saved in
 * drafts_vbd_table. With "page_type" "page_draft" it reopens the draft passed as "drafts_data"
 * (read back by AppDatabaseHelper.getDraftVbds) with its photo under "image_path".
 */
@SuppressLint("SimpleDateFormat")
public class CreateVBDInspectionActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, LocationListener {

    private static final int CAPTURE_REQUEST_CODE = 1001;
    private static final int PERMISSION_REQUEST_CODE = 1002;
    /**
     * Completion statuses of a draft, as the draft screens read them: only a complete draft is
     * synced.
     */
    private static final int STATUS_COMPLETE = 35;
    private static final int STATUS_INCOMPLETE = 675;

    private String className = getClass().getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private ImageView vbdImageView;
    private TextView imageCaptureTextView, geoAddressTextView;
    private EditText placeEditText, contactPersonEditText, populationEditText, actionTakenEditText, remarksEditText;
    private Spinner severitySpinner, areaTypeSpinner;
    private MultiSelectSpinner preventionSpinner, plannedActionSpinner;
    private ProgressDialog progressDialog;

    private OfficerApiService inspectionApi;
    private AppDatabaseHelper databaseHelper;
    private LocationManager locationManager;
    private Location location;
    private boolean permissionsAsked;

    private ArrayList<LocationModel> severities = new ArrayList<>();
    private ArrayList<LocationModel> preventions = new ArrayList<>();
    private ArrayList<LocationModel> areaTypes = new ArrayList<>();
    private ArrayList<LocationModel> plannedActions = new ArrayList<>();
    private int severityId, areaTypeId;

    private String uniqueId, pageType, creationDateTime;
    private double latitude, longitude;
    private HawkerRecord draftData;
    /**
     * The photo: the draft's file, or the one the camera wrote last.
     */
    private File imageFile;
    private File pendingImageFile;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection);
        getSupportActionBar().setTitle("Create Inspection");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        vbdImageView = (ImageView) findViewById(R.id.vbd_image_view);
        imageCaptureTextView = (TextView) findViewById(R.id.image_capture_text_view);
        geoAddressTextView = (TextView) findViewById(R.id.geo_address_text_view);
        placeEditText = (EditText) findViewById(R.id.et_place);
        contactPersonEditText = (EditText) findViewById(R.id.et_contact_person);
        populationEditText = (EditText) findViewById(R.id.et_population);
        actionTakenEditText = (EditText) findViewById(R.id.et_action_taken);
        remarksEditText = (EditText) findViewById(R.id.et_remarks);
        severitySpinner = (Spinner) findViewById(R.id.sp_severity);
        areaTypeSpinner = (Spinner) findViewById(R.id.sp_infected_area_type);
        preventionSpinner = (MultiSelectSpinner) findViewById(R.id.sp_required_prevention);
        plannedActionSpinner = (MultiSelectSpinner) findViewById(R.id.sp_planned_action);
        ((Button) findViewById(R.id.capture_image_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.submit_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.submit_draft_button)).setOnClickListener(this);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        databaseHelper = new AppDatabaseHelper(this);
        inspectionApi = ApiClient.getClient().create(OfficerApiService.class);

        if (savedInstanceState != null && savedInstanceState.getString("pending_image_path") != null) {
            // The camera app may have been in front while this screen was recreated.
            pendingImageFile = new File(savedInstanceState.getString("pending_image_path"));
        }

        pageType = getIntent().getStringExtra("page_type");
        draftData = (HawkerRecord) getIntent().getSerializableExtra("drafts_data");
        Uri imageUri = getIntent().getParcelableExtra("image_path");

        // Every new inspection gets a fresh unique id; a draft keeps its own, so saving or
        // submitting it acts on the same drafts_vbd_table row.
        uniqueId = AppUtils.generateUniqueId(AppUtils.getUserProfile(this).getId());
        if ("page_draft".equals(pageType) && draftData != null) {
            getSupportActionBar().setTitle("New Inspection");
            restoreDraft();
        }
        // A draft's photo, or the one StillShotActivity confirmed for a new inspection.
        if (imageUri != null && imageUri.getPath() != null && new File(imageUri.getPath()).exists()) {
            showImage(new File(imageUri.getPath()));
        }
        if (savedInstanceState != null && savedInstanceState.getString("shown_image_path") != null) {
            File savedImage = new File(savedInstanceState.getString("shown_image_path"));
            if (savedImage.exists()) {
                showImage(savedImage);
            }
        }

        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
            loadMasters();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
        }
    }

    /**
     * The draft's text fields. The spinners are set once the master lists have arrived.
     */
    private void restoreDraft() {
        uniqueId = draftData.getLongitude();
        placeEditText.setText(draftData.getSiteImage());
        contactPersonEditText.setText(draftData.getOfficerImage());
        populationEditText.setText(draftData.getInspectionImage());
        actionTakenEditText.setText(draftData.getCreatedAt());
        remarksEditText.setText(draftData.getUpdatedAt());
        geoAddressTextView.setText(draftData.getFirstName());
        severityId = draftData.getGender();
        areaTypeId = draftData.getHawkerStatus();
        latitude = parseDouble(draftData.getLastName());
        longitude = parseDouble(draftData.getMobileNo());
    }

    private double parseDouble(String value) {
        try {
            return value != null ? Double.parseDouble(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The VBD masters come under "data" as four lists of {id, title}: "severity_status",
     * "required_prevention", "infected_area_type" and "planned_action", named like the
     * inspection fields they fill.
     */
    private void loadMasters() {
        progressDialog.show();
        inspectionApi.getVBDAllMaster("Bearer  " + AppUtils.getAuthToken(this), "application/json").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                try {
                    JsonObject body = response.body();
                    if (response.code() == 200 && body != null) {
                        if (body.get("response").getAsBoolean()) {
                            JsonObject data = body.getAsJsonObject("data");
                            readMaster(data, "severity_status", severities);
                            readMaster(data, "required_prevention", preventions);
                            readMaster(data, "infected_area_type", areaTypes);
                            readMaster(data, "planned_action", plannedActions);
                            populateSpinners();
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, CreateVBDInspectionActivity.this, true, "Sorry !", body.get("message").getAsString().trim());
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, CreateVBDInspectionActivity.this, true, "Sorry !", "Your session has been expired,\nPlease login again !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, CreateVBDInspectionActivity.this, true, "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.showRequestFailure(coordinatorLayout, CreateVBDInspectionActivity.this, progressDialog, call, t);
            }
        });
    }

    private void readMaster(JsonObject data, String key, ArrayList<LocationModel> target) {
        target.clear();
        if (data != null && data.has(key) && data.get(key).isJsonArray()) {
            JsonArray array = data.getAsJsonArray(key);
            for (int i = 0; i < array.size(); i++) {
                target.add(new GsonBuilder().create().fromJson(array.get(i), LocationModel.class));
            }
        }
    }

    /**
     * Spinner positions index the master lists, which the titles are built from in the same
     * order. A draft's choices are selected again by id.
     */
    private void populateSpinners() {
        boolean isDraft = "page_draft".equals(pageType) && draftData != null;
        severitySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, titlesOf(severities)));
        areaTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, titlesOf(areaTypes)));
        preventionSpinner.setItems(titlesOf(preventions));
        plannedActionSpinner.setItems(titlesOf(plannedActions));
        if (isDraft) {
            severitySpinner.setSelection(Math.max(0, indexOfId(severities, severityId)));
            areaTypeSpinner.setSelection(Math.max(0, indexOfId(areaTypes, areaTypeId)));
            preventionSpinner.setSelection(indicesOfIds(preventions, draftData.getType()));
            plannedActionSpinner.setSelection(indicesOfIds(plannedActions, draftData.getValidFrom()));
        }
        severitySpinner.setOnItemSelectedListener(this);
        areaTypeSpinner.setOnItemSelectedListener(this);
    }

    private List<String> titlesOf(List<LocationModel> models) {
        List<String> titles = new ArrayList<>();
        for (LocationModel model : models) {
            titles.add(model.getTitle());
        }
        return titles;
    }

    private int indexOfId(List<LocationModel> models, int id) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getLocationId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Positions of the ids in a comma-separated id list, as saved in a draft.
     */
    private int[] indicesOfIds(List<LocationModel> models, String ids) {
        List<Integer> indices = new ArrayList<>();
        if (ids != null && !ids.trim().isEmpty()) {
            for (String id : ids.split(",")) {
                try {
                    int index = indexOfId(models, Integer.parseInt(id.trim()));
                    if (index >= 0) {
                        indices.add(index);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        int[] result = new int[indices.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = indices.get(i);
        }
        return result;
    }

    /**
     * Ids of the checked items, comma separated, e.g. "2,5".
     */
    private String selectedIds(MultiSelectSpinner spinner, List<LocationModel> models) {
        List<String> ids = new ArrayList<>();
        for (int index : spinner.getSelectedIndices()) {
            ids.add(String.valueOf(models.get(index).getLocationId()));
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Titles of the checked items, comma separated; these are what the server takes as
     * required_prevention and planned_action, as the draft sync sends them.
     */
    private String selectedTitles(MultiSelectSpinner spinner) {
        return TextUtils.join(", ", spinner.getSelectedStrings());
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * 35 only when every field is filled, in the order submit checks them; 675 otherwise.
     */
    private int getCompletionStatus() {
        return getMissingField() == null ? STATUS_COMPLETE : STATUS_INCOMPLETE;
    }

    /**
     * Like getCompletionStatus, but with the draft's saved multi-select choices.
     */
    private int draftCompletionStatus() {
        boolean complete = imageFile != null && imageFile.exists() && !text(placeEditText).isEmpty()
                && !text(contactPersonEditText).isEmpty() && !text(populationEditText).isEmpty()
                && !TextUtils.isEmpty(draftData.getType()) && !TextUtils.isEmpty(draftData.getValidFrom())
                && !text(actionTakenEditText).isEmpty() && !text(remarksEditText).isEmpty();
        return complete ? STATUS_COMPLETE : STATUS_INCOMPLETE;
    }

    /**
     * The message for the first missing field, or null when the form is complete.
     */
    private String getMissingField() {
        if (imageFile == null || !imageFile.exists())
            return "Inspection image is compulsory !";
        if (text(placeEditText).isEmpty())
            return "Place is compulsory !";
        if (text(contactPersonEditText).isEmpty())
            return "Contact person is compulsory !";
        if (text(populationEditText).isEmpty())
            return "Population is compulsory !";
        if (severitySpinner.getSelectedItem() == null)
            return "Select severity status !";
        if (preventionSpinner.getSelectedIndices().isEmpty())
            return "Select required prevention !";
        if (areaTypeSpinner.getSelectedItem() == null)
            return "Select infected area type !";
        if (plannedActionSpinner.getSelectedIndices().isEmpty())
            return "Select planned action !";
        if (text(actionTakenEditText).isEmpty())
            return "Action taken is compulsory !";
        if (text(remarksEditText).isEmpty())
            return "Inspection remarks are compulsory !";
        return null;
    }

    @Override
    public void onClick(View view) {
        // The time and the location are taken fresh on every click. A draft reopened before a new
        // fix keeps the coordinates it was saved with.
        creationDateTime = dateFormat.format(Calendar.getInstance().getTime());
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        Log.v(className, "User Location Info===> LAT: " + latitude + ",\nLONG: " + longitude);
        switch (view.getId()) {
            case R.id.capture_image_button:
                openCamera();
                break;
            case R.id.submit_draft_button:
                saveDraft();
                break;
            case R.id.submit_button:
                String missingField = getMissingField();
                if (missingField != null) {
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", missingField);
                } else {
                    int networkStatus = NetworkUtils.getConnectivityStatus(this);
                    if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
                        submitInspection();
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, this, true, "Alert !", "No internet connection found !");
                    }
                }
                break;
        }
    }

    /**
     * An opened draft is updated in place by its unique id; a new inspection is inserted as a new
     * draft row.
     */
    private void saveDraft() {
        long draftResult;
        String imagePath = imageFile != null ? imageFile.getAbsolutePath() : "";
        if ("page_draft".equals(pageType)) {
            ContentValues values = new ContentValues();
            values.put("inspection_place", text(placeEditText));
            values.put("contact_person", text(contactPersonEditText));
            values.put("population", text(populationEditText));
            values.put("severity_id", severityId);
            values.put("infected_area_type_id", areaTypeId);
            boolean keepDraftChoices = draftData != null && severitySpinner.getAdapter() == null;
            if (!keepDraftChoices) {
                values.put("preventions_required_ids", selectedIds(preventionSpinner, preventions));
                values.put("preventions_required_titles", selectedTitles(preventionSpinner));
                values.put("planned_actions_ids", selectedIds(plannedActionSpinner, plannedActions));
                values.put("planned_actions_titles", selectedTitles(plannedActionSpinner));
            }
            values.put("action_taken", text(actionTakenEditText));
            values.put("remarks", text(remarksEditText));
            values.put("creation_date_time", creationDateTime);
            values.put("inspection_geo_address", geoAddressTextView.getText().toString().trim());
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("image_path", imagePath);
            values.put("completion_status", keepDraftChoices ? draftCompletionStatus() : getCompletionStatus());
            draftResult = databaseHelper.updateWhereEquals("drafts_vbd_table", values, "unique_id", uniqueId);
        } else {
            draftResult = databaseHelper.insertDraftVbd(uniqueId, text(placeEditText), text(contactPersonEditText),
                    text(populationEditText), severityId, selectedIds(preventionSpinner, preventions),
                    selectedTitles(preventionSpinner), areaTypeId, selectedIds(plannedActionSpinner, plannedActions),
                    selectedTitles(plannedActionSpinner), text(actionTakenEditText), text(remarksEditText),
                    creationDateTime, geoAddressTextView.getText().toString().trim(), latitude, longitude,
                    imagePath, getCompletionStatus());
        }
        if (draftResult > 0) {
            new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                    .setCancelable(false)
                    .setTitle("Draft Created !").setMessage("Data successfully saved as a Draft !")
                    .setPositiveButton("OK !", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).show();
        } else {
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Sorry !", "Please try again later !");
        }
    }

    /**
     * Sends the form as multipart parts, the photo as "image_source". On success a submitted
     * draft is removed and the server's inspection id is shown.
     */
    private void submitInspection() {
        progressDialog.show();
        MediaType formData = MediaType.parse("multipart/form-data");
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image_source", imageFile.getName(),
                RequestBody.create(formData, imageFile));
        inspectionApi.createVBDInspection(
                imagePart,
                RequestBody.create(formData, uniqueId),
                RequestBody.create(formData, text(placeEditText)),
                RequestBody.create(formData, text(contactPersonEditText)),
                RequestBody.create(formData, String.valueOf(severityId)),
                RequestBody.create(formData, selectedTitles(preventionSpinner)),
                RequestBody.create(formData, String.valueOf(areaTypeId)),
                RequestBody.create(formData, selectedTitles(plannedActionSpinner)),
                RequestBody.create(formData, text(actionTakenEditText)),
                RequestBody.create(formData, text(remarksEditText)),
                RequestBody.create(formData, String.valueOf(latitude)),
                RequestBody.create(formData, String.valueOf(longitude)),
                RequestBody.create(formData, geoAddressTextView.getText().toString().trim()),
                RequestBody.create(formData, text(populationEditText)),
                RequestBody.create(formData, creationDateTime),
                "Bearer  " + AppUtils.getAuthToken(this), "application/json").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                try {
                    JsonObject result = response.body();
                    if (result != null) {
                        if (result.get("response").getAsBoolean()) {
                            String inspectionNo = result.has("inspection_id") && !result.get("inspection_id").isJsonNull()
                                    ? result.get("inspection_id").getAsString() : uniqueId;
                            if ("page_draft".equals(pageType)) {
                                databaseHelper.deleteWhereEquals("drafts_vbd_table", "unique_id", uniqueId);
                            }
                            showSuccessDialog(inspectionNo);
                        } else {
                            AppUtils.showSnackbar(coordinatorLayout, CreateVBDInspectionActivity.this, true, "Alert !", result.get("message").getAsString().trim());
                        }
                    } else {
                        AppUtils.showSnackbar(coordinatorLayout, CreateVBDInspectionActivity.this, true, "Alert !", "Something went wrong !");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, CreateVBDInspectionActivity.this, true, "Alert !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.showRequestFailure(coordinatorLayout, CreateVBDInspectionActivity.this, progressDialog, call, t);
            }
        });
    }

    private void showSuccessDialog(String inspectionNo) {
        new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                .setTitle("Inspection Submitted Successfully !")
                .setCancelable(false)
                .setMessage(Html.fromHtml("Please use this Inspection No.: <big>" + inspectionNo + "</big> for further assistance."))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    /**
     * The device camera writes the photo into a new file shared through the app's FileProvider.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
            return;
        }
        File directory = new File(getFilesDir(), "images");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        pendingImageFile = new File(directory, "vbd_" + uniqueId + "_" + System.currentTimeMillis() + ".jpg");
        Uri outputUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pendingImageFile);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(captureIntent, CAPTURE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppUtils.showSnackbar(coordinatorLayout, this, true, "Alert !", "No camera app found !");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingImageFile != null) {
            outState.putString("pending_image_path", pendingImageFile.getAbsolutePath());
        }
        if (imageFile != null) {
            outState.putString("shown_image_path", imageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (pendingImageFile != null && pendingImageFile.exists() && pendingImageFile.length() > 0) {
                showImage(pendingImageFile);
            } else {
                AppUtils.showSnackbar(coordinatorLayout, this, true, "Alert !", "Something went wrong !");
            }
        }
    }

    /**
     * Shows the photo scaled down to about 1024 px on its longer side.
     */
    private void showImage(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= 1024) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        vbdImageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
        imageCaptureTextView.setVisibility(View.GONE);
        imageFile = file;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_severity:
                severityId = severities.get(position).getLocationId();
                break;
            case R.id.sp_infected_area_type:
                areaTypeId = areaTypes.get(position).getLocationId();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Starts updates from every enabled provider, taking the last known fix first. The location
     * permission is asked once.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionsAsked) {
                permissionsAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            }
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null && location == null) {
                    onLocationChanged(lastKnown);
                }
                locationManager.requestLocationUpdates(provider, 3000L, 0f, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            startLocationUpdates();
        }
    }

    /**
     * Each new fix replaces the shown address.
     */
    @Override
    public void onLocationChanged(Location currentLocation) {
        this.location = currentLocation;
        if (location != null) {
            geoAddressTextView.setText(AppUtils.getAddress(this, location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
