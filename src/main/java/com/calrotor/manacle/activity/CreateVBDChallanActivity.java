/*
 * Collects offender details, a cropped photo and fine information for the inspection whose id
 * arrives in the "unique_id" extra, and uploads them as one multipart challan request. On start it
 * fetches section topics from the server. A non-empty result fills the section spinner, then the
 * salutation and magistrate spinners from the local database, and only that last step closes the
 * progress dialog. Tapping the photo checks permissions, opens a camera/gallery chooser and sends
 * the picked image through a crop screen before showing it. Spinner and radio choices are stored
 * in fields that uploadChallan reads after validateForm passes.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.model.Topic;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateVBDChallanActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Request code for the chooser started from onClick; onActivityResult matches on it to pass
     * the picked image on to the cropper.
     */
    private final int imageRequestCode = 1001;
    private AppDatabaseHelper dataStore;
    private String tag = getClass().getSimpleName();
    private OfficerApiService apiService;
    /**
     * First the camera output target made by createTempImageUri, then repointed at the cropped
     * file; onActivityResult falls back to it when the camera returns no data URI.
     */
    private File tempImageFile;
    /**
     * URI of the current image; after a successful crop it points at the cropped output, which
     * uploadChallan turns into the file it sends.
     */
    private Uri imageUri;
    /**
     * Used in the temp image file name, sent as the first text part of the upload and shown in the
     * success dialog.
     */
    private String inspectionId;
    private ProgressDialog progressDialog;
    private ImageView offenderImageView;
    private EditText offenderNameEditText, offenderAddressEditText, accusedOfEditText,
            fineImposedEditText, fineAmountEditText, remarksEditText;
    private Spinner salutationSpinner, sectionSpinner, magOffSpinner;
    /**
     * Holds the salutation's name rather than an id; only onItemSelected sets it, so it stays null
     * until the salutation spinner reports a selection.
     */
    private String salutation;
    private LinearLayout magOffLayout, fineAmountLayout;
    /**
     * sectionId and magOfficeId come from spinner positions; fineReceived is 1 or 0 from the radio
     * group and starts at 0, so the magistrate office id is sent until "yes" is chosen.
     */
    private int sectionId, magOfficeId, fineReceived;
    /**
     * Kept in the same order as the spinner adapters built from them, so a spinner position
     * indexes straight into these lists.
     */
    private ArrayList<Slot> magOffices, salutations;
    private ArrayList<Topic> sections;
    private RadioGroup fineReceivedGroup;

    /**
     * Routes the action bar up arrow through onBackPressed, so both ways out use the same slide
     * animation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Must run after setContentView and before any other method reads these fields; taps on the
     * photo and the submit button reach onClick of this activity.
     */
    public void bindViews() {
        offenderImageView = (ImageView) findViewById(R.id.profile_image_view);
        offenderNameEditText = (EditText) findViewById(R.id.offender_name_edit_text);
        offenderAddressEditText = (EditText) findViewById(R.id.custom_address_edit_text);
        salutationSpinner = (Spinner) findViewById(R.id.salutation_spinner);
        sectionSpinner = (Spinner) findViewById(R.id.section_act_spinner);
        magOffSpinner = (Spinner) findViewById(R.id.mag_off_spinner);
        magOffLayout = (LinearLayout) findViewById(R.id.mag_off_spinner_layout);
        fineAmountLayout = (LinearLayout) findViewById(R.id.layout_fine_amount);
        accusedOfEditText = (EditText) findViewById(R.id.accused_of_edit_text);
        fineImposedEditText = (EditText) findViewById(R.id.fine_imposed_edit_text);
        fineAmountEditText = (EditText) findViewById(R.id.fine_amt_edit_text);
        remarksEditText = (EditText) findViewById(R.id.remarks_edit_text);
        fineReceivedGroup = (RadioGroup) findViewById(R.id.fine_received_rg);

        offenderImageView.setOnClickListener(this);
        findViewById(R.id.btn_submit_vbd_challan).setOnClickListener(this);
        findViewById(R.id.draft_button_vbd_challan).setOnClickListener(this);
    }

    /**
     * Handles two steps in order: the chooser result starts the cropper, and the cropper's result
     * loads the cropped image into the view. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case imageRequestCode:
                try {
                    if (resultCode == RESULT_OK) {

                        // A camera capture given EXTRA_OUTPUT usually returns no data URI, so the
                        // temp file made for the chooser is used instead; a gallery pick returns
                        // its own URI.
                        imageUri = data == null || data.getData() == null ? FileUtils.getUri(tempImageFile) : data.getData();
                        if (imageUri != null) {
                            // Asks for a 200x200 JPEG at quality 25 to keep the upload small; the
                            // cropper reports back with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage.activity(imageUri)
                                    .setRequestedSize(200, 200)
                                    .setOutputCompressQuality(25)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .start(this);
                        } else AppUtils.showToast(this, "Something went wrong !", 0);

                    }
                } catch (IllegalArgumentException | NullPointerException e) {
                    // Turns a null temp file or an unresolvable URI into a toast instead of a
                    // crash.
                    AppUtils.showToast(this, "Something went wrong !", 0);
                    e.printStackTrace();
                }

                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {

                try {
                    // Read before checking resultCode because the error branch needs it too; a
                    // missing result causes a NullPointerException that the catch below reports as
                    // a toast.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == RESULT_OK) {
                        imageUri = result.getUri();
                        String path = FileUtils.getPath(this, imageUri);
                        // If the URI cannot be resolved to a path, no image is shown, so the view
                        // stays empty and validateForm keeps blocking submit.
                        if (path != null) {
                            // From here on the temp file field refers to the cropped output rather
                            // than the camera target.
                            tempImageFile = FileUtils.getFile(this, imageUri);
                            double fileSizeMb = AppUtils.getFileSizeInMb(tempImageFile);
                            Log.v(tag, "file_size(MB): " + fileSizeMb + "\n file_name: " + tempImageFile.getName() + "\n file_path: " + path);

                            //-------Get bitmap--------//
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                            // Setting the bitmap gives the view a drawable, which is what
                            // validateForm checks to accept the photo.
                            offenderImageView.setImageBitmap(bitmap);

                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                        error.printStackTrace();
                        AppUtils.showToast(this, "Something went wrong !", 0);
                    }
                } catch (IOException | IllegalArgumentException | NullPointerException e) {
                    AppUtils.showToast(this, "Something went wrong !", 0);
                    e.printStackTrace();
                }
                break;
            }

        }

    }

    /**
     * Second step of the chain started by populateSections. It loads salutations from the local
     * database, builds a name list in the same order so onItemSelected can index it, then moves on
     * to the magistrate spinner.
     */
    private void populateSalutations() {
        salutations = dataStore.getSalutations();
        List<String> salutationsList = new ArrayList<>();

        for (int i = 0; i < salutations.size(); i++) {
            salutationsList.add(salutations.get(i).getName());
        }

        ArrayAdapter<String> salutationsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, salutationsList);
        salutationSpinner.setAdapter(salutationsAdapter);
        // The selection listener is the only code that sets salutation, so the field stays null
        // without it.
        salutationSpinner.setOnItemSelectedListener(this);
        populateMagOffices();
    }

    /**
     * Last step of the populate chain. Dismissing the progress dialog here means the dialog shown
     * by fetchSections stays up until all three spinners are filled.
     */
    private void populateMagOffices() {
        magOffices = dataStore.getMagistrates();

        List<String> magOfficesList = new ArrayList<>();

        for (int i = 0; i < magOffices.size(); i++) {
            magOfficesList.add(magOffices.get(i).getName());
        }

        ArrayAdapter<String> magOfficesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, magOfficesList);
        magOffSpinner.setAdapter(magOfficesAdapter);
        magOffSpinner.setOnItemSelectedListener(this);
        progressDialog.dismiss();
    }


    /**
     * Runs only after fetchSections has added at least one topic. It fills the section spinner,
     * then starts the database-backed spinners.
     */
    private void populateSections() {
        List<String> sectionList = new ArrayList<>();

        for (int i = 0; i < sections.size(); i++) {
            sectionList.add(sections.get(i).getName());
        }

        ArrayAdapter<String> sectionsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, sectionList);
        sectionSpinner.setAdapter(sectionsAdapter);
        sectionSpinner.setOnItemSelectedListener(this);
        populateSalutations();

    }

    /**
     * Shows the progress dialog and requests the section list. A 200 status with a true "response"
     * flag and a non-empty "data" array continues to populateSections. A non-200 status, a false
     * flag, empty data, a parse exception or a transport failure closes the dialog and shows the
     * retry dialog.
     */
    private void fetchSections() {

        progressDialog.show();
        // Reset on each call so that a retry from the REFRESH button does not append to topics
        // from an earlier attempt.
        sections = new ArrayList<>();
        apiService.getSectionActList(0, "Bearer " + AppUtils.getAuthToken(this),
                "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call,
                                                 Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                JsonObject apiResponse = response.body();

                                // The body is expected to be {"response": boolean, "data": array},
                                // and each array element is deserialized into a Topic.
                                if (apiResponse.get("response").getAsBoolean()) {
                                    JsonArray data = apiResponse.get("data").getAsJsonArray();
                                    if (data.size() > 0) {
                                        for (int i = 0; i < data.size(); i++) {
                                            GsonBuilder gson = new GsonBuilder();
                                            Topic topic = gson.create().fromJson(data.get(i), Topic.class);
                                            sections.add(topic);
                                        }

                                        populateSections();
                                    } else {
                                        progressDialog.dismiss();
                                        showRetryDialog();
                                        AppUtils.showToast(CreateVBDChallanActivity.this, "Something went wrong !",
                                                0);
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    showRetryDialog();
                                    AppUtils.showToast(CreateVBDChallanActivity.this, "Something went wrong !",
                                            0);

                                }
                            } else {
                                progressDialog.dismiss();
                                showRetryDialog();
                                AppUtils.showToast(CreateVBDChallanActivity.this, "Something went wrong !",
                                        0);
                            }
                        } catch (Exception e) {
                            // Catches a null body or a missing key, which would otherwise crash
                            // inside the callback.
                            e.printStackTrace();
                            showRetryDialog();
                            progressDialog.dismiss();

                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call,
                                                   Throwable t) {
                        // Reached on transport errors such as no connection; the toast text comes
                        // from AppUtils.getErrorMessage.
                        call.cancel();
                        progressDialog.dismiss();
                        showRetryDialog();
                        t.printStackTrace();
                        AppUtils.showToast(CreateVBDChallanActivity.this, AppUtils.getErrorMessage(t), 0);
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, so REFRESH is the only way out; it calls fetchSections again
     * and the form waits without spinner data until a load succeeds.
     */
    private void showRetryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                .setMessage("Please check your internet connection and try again !")
                .setCancelable(false)
                .setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        try {
                            fetchSections();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                });
        builder.show();
    }


    /**
     * Builds one explicit intent per camera activity and per gallery activity, makes one of them
     * the chooser's main intent and passes the rest as EXTRA_INITIAL_INTENTS, so all of them
     * appear in one chooser. Calling it also sets tempImageFile through createTempImageUri.
     */
    private Intent buildImageChooserIntent() {
        final Uri fileUri = createTempImageUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        // collect intents related to gallery and camera
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each camera activity gets its own copy of the capture intent, pointed at the
        // FileProvider URI so the photo is written to tempImageFile.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            // From Lollipop on, URI grant flags on the intent carry the permission into every
            // copy; on older versions each camera package is granted access explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, fileUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (fileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            }

            allIntents.add(intent);
        }

        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listPic = packageManager.queryIntentActivities(galleryIntent, 0);

        for (ResolveInfo res : listPic) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // the main intent is the last one in the list, unless the documents UI is among them

        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        // The last collected intent is the default main intent, but the documents UI activity is
        // used instead when it is among them. Removing the main intent from the list keeps it from
        // appearing twice in the chooser.
        try {
            for (Intent intent : allIntents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            allIntents.remove(mainIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


// Create a chooser from the main intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

// Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    /**
     * The file name is inspectionId + "_temp_ndmc.jpg" in the external cache dir, so a new capture
     * for the same inspection overwrites the previous one. The authority packageName + ".provider"
     * must match the app's FileProvider declaration.
     */
    private Uri createTempImageUri() {
        tempImageFile = new File(this.getExternalCacheDir(), inspectionId + "_temp_ndmc.jpg");
        return FileProvider.getUriForFile(this,
                this.getPackageName() + ".provider", tempImageFile);
    }

    /**
     * Sends the image and form fields in one request. A true "response" flag shows the success
     * dialog. A false flag or a null body only shows a toast and leaves the form filled, so the
     * user can submit again.
     */
    private void uploadChallan() {
        progressDialog.show();
        // imageUri is the cropped image set in onActivityResult; validateForm's drawable check is
        // what ensures one was loaded before this runs.
        File imageFile = FileUtils.getFile(this, imageUri);

        // The image goes in the "image_source" form field, using the file's own name as the
        // filename.
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image_source",
                imageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), imageFile));

        // The parts must follow the parameter order of createVBDChallan. The magistrate office id
        // is sent only when the fine was not received; otherwise "0" goes out. For example,
        // fineReceived 0 with office 7 sends "7", and fineReceived 1 sends "0".
        apiService.createVBDChallan(imagePart, RequestBody.create(MediaType.parse("multipart/form-data"), inspectionId),

                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(sectionId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderNameEditText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), accusedOfEditText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), fineImposedEditText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(fineReceived)),
                RequestBody.create(MediaType.parse("multipart/form-data"), fineAmountEditText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), remarksEditText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), fineReceived == 0 ? String.valueOf(magOfficeId) : "0"),
                RequestBody.create(MediaType.parse("multipart/form-data"), offenderAddressEditText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), salutation),
                "Bearer " + AppUtils.getAuthToken(this),
                "application/json")

                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrofit leaves body() null for non-2xx responses, so this check also
                        // covers server error statuses.
                        if (response.body() != null) {
                            JsonObject apiResponse = response.body();
                            boolean responseFlag = apiResponse.get("response").getAsBoolean();
                            if (responseFlag) {
                                progressDialog.dismiss();
                                showSuccessDialog();
                            } else {
                                progressDialog.dismiss();
                                AppUtils.showToast(CreateVBDChallanActivity.this,
                                        "Please try again later !", 0);
                            }
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showToast(CreateVBDChallanActivity.this, "Something went wrong !", 0);
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        call.cancel();
                        progressDialog.dismiss();
                        t.printStackTrace();
                        AppUtils.showToast(CreateVBDChallanActivity.this, AppUtils.getErrorMessage(t), 0);
                    }
                });
    }


    /**
     * Calling overridePendingTransition right after finish applies the slide animation to this
     * screen's exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Checks fields in a fixed order and stops at the first gap, so only one message is shown at a
     * time; a missing photo together with an empty name shows only "Offender image is required !".
     * Spinner choices and the fine-received radio are not checked here.
     */
    private boolean validateForm() {
        String msg = "";
        // The image view has no drawable until a cropped image is set in onActivityResult.
        if (offenderImageView.getDrawable() == null) msg = "Offender image is required !";
        else if (offenderNameEditText.getText().toString().trim().isEmpty())
            msg = "Please enter offender name !";
        else if (offenderAddressEditText.getText().toString().trim().isEmpty())
            msg = "Please enter offender address !";
        else if (accusedOfEditText.getText().toString().trim().isEmpty())
            msg = "Please enter details about offender accused for !";
        else if (fineImposedEditText.getText().toString().trim().isEmpty())
            msg = "Please enter details about fine imposed !";
        else if (fineAmountEditText.getText().toString().trim().isEmpty())
            msg = "Please enter fine amount !";
        else if (remarksEditText.getText().toString().trim().isEmpty())
            msg = "Please enter remarks !";
        else return true;
        AppUtils.showToast(this, msg, 2);
        return false;
    }

    /**
     * The dialog cannot be cancelled. OK starts VBDOptionsActivity with FLAG_ACTIVITY_CLEAR_TOP,
     * which clears the activities above an existing instance of it, then finishes this screen.
     */
    private void showSuccessDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create().requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setCancelable(false);
        // Html.fromHtml renders the inspection id in bold inside the message.
        builder.setMessage(Html.fromHtml("<strong>Challan created successfully for Inspection Id: " + inspectionId + "</strong>"));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CreateVBDChallanActivity.this, VBDOptionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });

        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.profile_image_view:
                // The chooser opens only after TedPermission reports that all five listed
                // permissions are granted; on denial the library shows the denied message with a
                // SETTINGS button.
                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                startActivityForResult(buildImageChooserIntent(),
                                        imageRequestCode);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> arrayList) {

                            }
                        })
                        .setGotoSettingButtonText("SETTINGS")
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on " +
                                "permissions at [Settings] > [Permission]")
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();

                break;
            // Upload starts only when validateForm returns true; otherwise its toast explains what
            // is missing.
            case R.id.btn_submit_vbd_challan: {
                if (validateForm()) {
                    uploadChallan();
                }
            }
            break;
        }
    }

    /**
     * Order matters here: bindViews must come before the views are used, and dataStore, apiService
     * and progressDialog must exist before fetchSections, whose callbacks and populate chain use
     * all three.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_challan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Create VBD Challan");
        bindViews();
        inspectionId = getIntent().getStringExtra("unique_id");
        // Prefills the offender name from the "edit_offender_name" extra.
        offenderNameEditText.setText(getIntent().getStringExtra("edit_offender_name"));
        dataStore = new AppDatabaseHelper(this);
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        // Choosing "yes" sets fineReceived to 1 and hides the magistrate office picker. Any other
        // checked id, including -1 when the group is cleared, sets 0 and shows the picker.
        fineReceivedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.fine_received_yes_rb) {
                    fineReceived = 1;
                    magOffLayout.setVisibility(View.GONE);
                } else {
                    fineReceived = 0;
                    magOffLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        fetchSections();

    }

    /**
     * One listener serves all three spinners; the view id picks the list, and the position indexes
     * the list the spinner was built from.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        switch (adapterView.getId()) {
            case R.id.salutation_spinner:
                salutation = salutations.get(pos).getName();
                break;
            case R.id.section_act_spinner:
                sectionId = sections.get(pos).getId();
                break;
            case R.id.mag_off_spinner:
                magOfficeId = magOffices.get(pos).getId();
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
