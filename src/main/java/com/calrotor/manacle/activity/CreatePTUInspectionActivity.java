/*
 * Screen for recording a PTU inspection: the officer attaches a cropped photo from the camera or
 * gallery, picks a maintenance status and a PTU, and types remarks and an address, while live
 * location updates drive a map marker and a geo-address label. onCreate binds the views, reads the
 * intent extras, requests permissions, loads statuses from the local database and then the PTU
 * list from the server. The PTU list callback also restores a draft's values when the page type is
 * "page_draft". The two spinners write ptuId and maintenanceStatusId through onItemSelected.
 * onClick snapshots time and location, then saves a row in drafts_ptu_table keyed by uniqueId or
 * uploads everything through submitInspection.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.HawkerRecord;
import com.calrotor.manacle.model.LocationModel;
import com.calrotor.manacle.model.Slot;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;
import com.theartofdev.edmodo.cropper.CropImage;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CreatePTUInspectionActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback
{
    /**
     * Tag used for every log call in this activity.
     */
    private String className = getClass().getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private SimpleDraweeView ptuDraweeView;
    private ImageView ptuImageView;
    private Spinner maintenanceStatusSpinner;
    private ImageButton captureImageButton;
    private EditText remarksEditText, addressEditText;
    private TextView geoAddressTextView, imageCaptureTextView;
    /**
     * imagePickRequestCode must stay equal to the 1001 case in onActivityResult, which handles the
     * chooser result. ptuTypeId comes from the intent (-1927 when absent), filters the PTU list
     * request and is stored with drafts.
     */
    private int userId, ptuTypeId, ptuId, maintenanceStatusId, imagePickRequestCode = 1001;
    /**
     * uniqueId is generated from userId in onCreate and replaced by the draft's value in
     * loadPtuTypes. It names the temp camera file, keys the draft row and is sent with the
     * submission.
     */
    private String uniqueId, creationDateTime, pageType, ptuShortName="";
    /**
     * Filled only in onClick from the latest fix, and 0 when there is no fix yet.
     */
    private double latitude, longitude;
    /**
     * Set from the intent extra, then the picked image, then the crop output; submission and
     * drafts both read the file behind the last value.
     */
    private Uri imageUri;
    private ProgressDialog progressDialog;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Latest fix from the location callback, read by onMapReady for the marker and by onClick for
     * the coordinates.
     */
    private Location location;
    private MapFragment mapFragment;
    private GoogleApiClient apiClientGoogle;
    private AppDatabaseHelper databaseHelper;
    private List<Slot> maintenanceStatuses;
    private OfficerApiService inspectionApi;
    /**
     * Reassigned by createImageUri as the camera target, by a successful crop, and by
     * submitInspection before upload.
     */
    private File imageFile;
    /**
     * Produces creationDateTime with a 24-hour clock and seconds, the same string for drafts and
     * submissions.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final int defaultRequestCode = 938;
    /**
     * Only read when pageType is "page_draft"; its getters supply the values restored into the
     * form.
     */
    private HawkerRecord draftData;
    private TextView typesOfPtuTextView;
    private Spinner ptuTypesSpinner;
    /**
     * Built in the same order as ptuTypes, so spinner position i names ptuTypes.get(i), which
     * onItemSelected relies on.
     */
    private List<String> ptuTypeNames;
    private ArrayList<LocationModel> ptuTypes;

    // Util Methods
    private void showSuccessDialog(String inspectionNo)
    {
        // Not cancelable, so the only way out is OK, which closes the dialog and finishes the
        // activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogSlideAnim);
        alertDialog.setTitle("Inspection Submitted Successfully !");
        alertDialog.setCancelable(false);
        // The inspection number is wrapped in big tags and rendered by Html.fromHtml so it stands
        // out in the message.
        alertDialog.setMessage(Html.fromHtml("Please use this Inspection No.: <big>"+inspectionNo+"</big> for further assistance."));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Fetches the PTU list for userId and ptuTypeId, fills the PTU spinner and, for drafts,
     * restores the form. Every path dismisses the progress dialog shown in onCreate.
     */
    private void loadPtuTypes ()
    {
        ptuTypes = new ArrayList<>();
        ptuTypes.clear();
        inspectionApi = ApiClient.getClient().create(OfficerApiService.class);
        inspectionApi.getPtuDetailsList("Bearer  " + AppUtils.getAuthToken(this), "application/json",
                userId, ptuTypeId).enqueue(new Callback<JsonObject>()
                {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                    {
                        try
                        {
                            // Only a 200 response is parsed; any other code falls to the default
                            // branch and is reported as an expired session.
                            int code = response.code();
                            Log.i("NDMC_Officer", "code:" + code);
                            switch (code)
                            {
                                case 200:
                                    if (response.body() != null)
                                    {
                                        JsonObject result = response.body();
                                        // The body must carry a boolean "response"; if it is
                                        // missing, the resulting exception is caught below and
                                        // shown as the session-expired message.
                                        boolean status = result.get("response").getAsBoolean();
                                        if (status)
                                        {
                                            progressDialog.dismiss();
                                            JsonObject dataObject = result.getAsJsonObject("data");
                                            if (dataObject != null)
                                            {
                                                // Records sit under data.data. An empty array leaves
                                                // the spinner without an adapter, so ptuId stays at
                                                // its default 0.
                                                JsonArray jsonDataArray = dataObject.getAsJsonArray("data");
                                                if (jsonDataArray.size() > 0)
                                                {
                                                    for (int i = 0; i < jsonDataArray.size(); i++)
                                                    {
                                                        // Each element is mapped onto a LocationModel by
                                                        // Gson, keeping the server's order.
                                                        LocationModel locationModel = new GsonBuilder()
                                                                .create().fromJson(jsonDataArray.get(i), LocationModel.class);
                                                        ptuTypes.add(locationModel);
                                                    }
                                                    for(int i = 0 ; i < ptuTypes.size() ; i++){
                                                        ptuTypeNames.add(ptuTypes.get(i).getTitle());
                                                    }
                                                    final ArrayAdapter spinnerAdapter = new ArrayAdapter(CreatePTUInspectionActivity.this, android.R.layout.simple_list_item_1, ptuTypeNames);
                                                    ptuTypesSpinner.setAdapter(spinnerAdapter);
                                                    // Once the adapter is set, selections in this
                                                    // spinner write ptuId through onItemSelected.
                                                    ptuTypesSpinner.setOnItemSelectedListener(CreatePTUInspectionActivity.this);


                                                    progressDialog.dismiss();

                                                    // Draft restoration happens here rather than in
                                                    // onCreate because it has to wait for the PTU
                                                    // spinner. The status list was already loaded
                                                    // synchronously before this request started.
                                                    if (pageType != null && pageType.equals("page_draft") )
                                                    {
                                                        // The draft's getLongitude value becomes uniqueId,
                                                        // so later draft updates and deletions target that
                                                        // stored row.
                                                        uniqueId = draftData.getLongitude();
                                                        // Picks the status whose count equals the draft's
                                                        // ward id; if several match, the last one wins.
                                                        for(int a = 0 ; a < maintenanceStatuses.size() ; a++){
                                                            if(maintenanceStatuses.get(a).getCount() == draftData.getWardId()){
                                                                maintenanceStatusSpinner.setSelection(a);
                                                            }
                                                        }
                                                        remarksEditText.setText(draftData.getDepartment());
                                                        addressEditText.setText(draftData.getLatitude());
                                                        geoAddressTextView.setText(draftData.getFirstName());

                                                        // Drafts show "New Inspection" in place of the
                                                        // "Create Inspection" title set in onCreate.
                                                        getSupportActionBar().setTitle("New Inspection");
                                                    }
                                                    // The draft's zone id, else the PTU chosen in the PTU list, is matched against each PTU
                                                    // type's location id. As above, the last match wins.
                                                    int chosenPtuId = pageType != null && pageType.equals("page_draft") ? draftData.getZoneId() : getIntent().getIntExtra("ptu_id", -1);
                                                    // When nothing matches, for example the -1 used when
                                                    // no ptu_id extra was passed, the spinner stays on
                                                    // position 0.
                                                    for(int a = 0 ; a < ptuTypes.size() ; a++){
                                                        if(ptuTypes.get(a).getLocationId() == chosenPtuId){
                                                            ptuTypesSpinner.setSelection(a);
                                                        }
                                                    }


                                                }
                                            }
                                        }
                                        else
                                        {
                                            progressDialog.dismiss();
                                            // A false flag shows the server's own message text.
                                            AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"PTU Details not found !", response.body().get("message").getAsString().trim());
                                        }
                                    } else
                                    {
                                        progressDialog.dismiss();
                                        AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"PTU Details not found !", "Something went wrong !");

                                    }
                                    break;

                                default:
                                    // Any non-200 status code is treated as an expired session.
                                    AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"PTU Details not found !", "Your session has been expired,\nPlease login again !");
                                    progressDialog.dismiss();
                                    break;
                            }
                        } catch (Exception e)
                        {
                            // Parsing failures such as missing fields land here and show the same
                            // session message.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"PTU Details not found !", "Your session has been expired,\nPlease login again !");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t)
                    {
                        progressDialog.dismiss();
                        // Transport failures such as timeouts or no route arrive here, and
                        // AppUtils turns the throwable into a message.
                        call.cancel();
                        t.printStackTrace();
                        AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"Alert !",
                                AppUtils.getErrorMessage(t));
                    }
                });
    }

    /**
     * Reads the statuses synchronously from the database and lists their labels in the same order.
     * onItemSelected maps a position back to that status's count as maintenanceStatusId.
     */
    private void loadMaintenanceStatuses()
    {
        maintenanceStatuses = databaseHelper.getInspectionMaintenanceStatuses();
        List<String> spinnerList = new ArrayList<>();
        for(int k=0;k<maintenanceStatuses.size();k++)
            spinnerList.add(maintenanceStatuses.get(k).getLabel());

        ArrayAdapter maintenanceStatusAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1,spinnerList);
        maintenanceStatusSpinner.setAdapter(maintenanceStatusAdapter);
        maintenanceStatusSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Uploads the inspection as multipart parts. It expects onClick to have validated the form,
     * set creationDateTime, latitude and longitude, and shown the progress dialog, which every
     * callback path dismisses.
     */
    private void submitInspection()
    {
        MultipartBody.Part imagePart;
        // The image view's drawable decides whether a file is attached. The file is resolved from
        // imageUri, the crop output, so the cropped JPEG is what gets sent.
        if (ptuImageView.getDrawable() != null)
        {
            imageFile = FileUtils.getFile(this, imageUri);
            imagePart = MultipartBody.Part.createFormData("image_source", imageFile.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), imageFile));
        } else
            imagePart = MultipartBody.Part.createFormData("image_source","");

        // Arguments are positional, so their order is bound to the createPtuInspection parameter
        // list; userId, token and content type travel as plain strings.
        inspectionApi.createPtuInspection(
                imagePart,
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(maintenanceStatusId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(ptuId)),
                RequestBody.create(MediaType.parse("multipart/form-data"), creationDateTime),
                RequestBody.create(MediaType.parse("multipart/form-data"), remarksEditText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), addressEditText.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(latitude)),
                RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(longitude)),
                RequestBody.create(MediaType.parse("multipart/form-data"), geoAddressTextView.getText().toString().trim()),
                RequestBody.create(MediaType.parse("multipart/form-data"), uniqueId),
                String.valueOf(userId),"Bearer  "+AppUtils.getAuthToken(this), "application/json").enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                try
                {
                    if (response.body() != null)
                    {
                        JsonObject result = response.body();
                        boolean status = result.get("response").getAsBoolean();
                        if (status)
                        {
                            // The server's "inspection_id" is the number shown to the user.
                            String inspectionNo = response.body().get("inspection_id").getAsString();
                            if (pageType != null && pageType.equals("page_draft") )
                            {
                                // A submitted draft is removed from drafts_ptu_table by uniqueId.
                                // If no row is deleted, a retry message is shown instead of the
                                // success dialog, even though the server accepted the inspection.
                                int result_db = databaseHelper.deleteWhereEquals("drafts_ptu_table","unique_id", uniqueId);
                                if (result_db <= 0)
                                    AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"Sorry !", "Please try again later !");
                                else
                                    showSuccessDialog(inspectionNo);
                            } else
                                showSuccessDialog(inspectionNo);

                            Log.v(className, "Inspection submitted successfully !!!"+"\nInspection No.===>"+inspectionNo);
                        } else
                        {
                            Log.v(className, "Message===>"+result.get("message").getAsString().trim());
                            AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"Alert !", result.get("message").getAsString().trim());
                        }
                        // Dismissed after both the success and the server-refusal branches.
                        progressDialog.dismiss();
                    } else
                    {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"Alert !", "Something went wrong !");
                    }
                } catch (Exception e)
                {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"Alert !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, CreatePTUInspectionActivity.this, true,"Alert !",
                        AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Points the camera at a temp JPEG in the external cache named after uniqueId and shares it
     * through FileProvider. The authority, package name plus ".provider", must match a provider
     * the app declares, or getUriForFile throws.
     */
    private Uri createImageUri()
    {
        imageFile = new File(getExternalCacheDir(), uniqueId+"_temp_ndmc.jpg");
        return FileProvider.getUriForFile(this, getPackageName()+".provider", imageFile);
    }

    /**
     * Repeats the submit-button checks in the same order. It returns 35 only when image, status,
     * remarks and address are all present, and 675 otherwise. For example, an image and status
     * with empty remarks give 675.
     */
    private int getCompletionStatus()
    {
        int completionStatus = 675;
        if (ptuImageView.getDrawable() == null)
            completionStatus = 675;
        else if (maintenanceStatusSpinner.getSelectedItem() == null)
            completionStatus = 675;
        else if (remarksEditText.getText().toString().isEmpty())
            completionStatus = 675;
        else if (addressEditText.getText().toString().isEmpty())
            completionStatus = 675;
        else
            completionStatus = 35;

        return completionStatus;
    }
    // Util Methods

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    /**
     * Fed by the fused location callback. The field is overwritten before the null check, so a
     * null result clears the earlier fix and later clicks record 0,0.
     */
    @Override
    public void onLocationChanged(Location currentLocation)
    {
        this.location = currentLocation;
        Log.d(className, "Firing onLocationChanged ..............");
        if (location != null)
        {
            // The map redraw happens in onMapReady, which reads the fix just stored.
            mapFragment.getMapAsync(this);
            Log.d(className, "LAT: " + location.getLatitude() + ",\nLONG: " + location.getLongitude());
        }
    }

    /**
     * Runs once the Google API client connects. It starts updates and then asks the settings API
     * whether high-accuracy location is enabled.
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        Log.d(className, "onConnected - isConnected ...............: " + apiClientGoogle.isConnected());
        if (apiClientGoogle.isConnected())
        {
            startLocationUpdates();
        }
        Log.i(className, "GoogleApiClient connected");

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
        // setAlwaysShow(true) makes the resolution dialog appear without a "never" choice.
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(apiClientGoogle, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>()
                {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult result)
                    {
                        Status status = result.getStatus();
                        switch (status.getStatusCode())
                        {
                            case LocationSettingsStatusCodes.SUCCESS:
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try
                                {
                                    // The system dialog's result comes back to onActivityResult
                                    // under 101: OK restarts updates, cancel closes the screen.
                                    status.startResolutionForResult(CreatePTUInspectionActivity.this, 101);
                                } catch (IntentSender.SendIntentException e)
                                {
                                    // Ignore the error.
                                }
                                // Codes other than SUCCESS and RESOLUTION_REQUIRED are ignored.
                                break;
                        }
                    }
                });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result)
    {
        Log.d(className, "Connection failed: " + result.toString());
    }

    /**
     * Called after each location change through getMapAsync. clear() removes the previous marker
     * so only the current position is shown.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        googleMap.clear();
        Marker mapMarker;
        if (location != null)
        {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            // The geo-address label is reverse-geocoded here, and submission and drafts send this
            // label's text.
            geoAddressTextView.setText(Html.fromHtml(AppUtils.getAddress(this, latitude, longitude)));
            mapMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("Your Coordinates")
                    .snippet(latLng.latitude + ", " + latLng.longitude)
                    .icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.ic_placeholder)))
            );

            // Centres the map first, then animates the zoom to street level (18).
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
            mapMarker.showInfoWindow();
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * Builds one chooser that lists every camera app, each told to write into the temp file from
     * createImageUri, plus every gallery app that answers ACTION_PICK for images.
     */
    public Intent createImageChooserIntent()
    {
        // Determine Uri of camera image to  save.
        Uri outputFileUri = createImageUri();

        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        // collect all camera intents
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the grant flags travel on the intent copies; older versions need
                // an explicit grantUriPermission for each camera package.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                grantUriPermission(res.activityInfo.packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Each copy targets one resolved component, so the chooser shows each app as its own
            // entry.
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        // collect all gallery intents
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // the main intent is the last in the list. move it to top
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        try {
            for (Intent intent : allIntents) {
                // The system documents picker becomes the primary entry when it is present. A null
                // component ends the search through the caught exception, which also skips the
                // removal.
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    mainIntent = intent;
                    break;
                }
            }
            // Removing the primary intent keeps it from appearing twice, once as the chooser
            // target and once among the extra intents.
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
     * Builds the Google API client and the forwarding callback only on the first call, then
     * registers fused updates on each call. Requests use high accuracy, a 3 s interval and a 2 s
     * fastest interval.
     */
    protected void startLocationUpdates()
    {
        if (apiClientGoogle == null)
        {
            apiClientGoogle = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();

            apiClientGoogle.connect();
            locationCallback = new LocationCallback()
            {
                @Override
                public void onLocationResult(LocationResult locationResult)
                {
                    // Each batch is reduced to its last fix and passed through onLocationChanged,
                    // so both paths share one handler.
                    CreatePTUInspectionActivity.this.onLocationChanged(locationResult.getLastLocation());
                }
            };
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        com.google.android.gms.location.LocationRequest locationRequest = new com.google.android.gms.location.LocationRequest();
        locationRequest.setInterval(3000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);

        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") !=
                        PackageManager.PERMISSION_GRANTED)
        {
            // the location permissions are requested in onCreate
        }
        // Looper.myLooper() delivers callbacks on the calling thread, the main thread for every
        // caller here.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * locationCallback and fusedLocationClient are set together in startLocationUpdates, so the
     * null check also covers the client.
     */
    protected void stopLocationUpdates()
    {
        if (locationCallback != null)
        {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            Log.d(className, "Location update stopped ..............");
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Handles three request codes: 101 for the location settings dialog, the crop library's
        // code, and 1001 for the image chooser.
        try
        {
            switch (requestCode)
            {
                case 101:
                    switch (resultCode)
                    {
                        case Activity.RESULT_OK:
                            startLocationUpdates();
                            break;
                        case Activity.RESULT_CANCELED:
                            finish();
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // Extracted before the result code is checked, so both the success and error
                    // branches can use it.
                    CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                    switch (resultCode)
                    {
                        case Activity.RESULT_OK:
                            Uri resultUri = activityResult.getUri();
                            String filePath = FileUtils.getPath(this, resultUri);
                            // When the crop output has no resolvable path, the image is silently
                            // not applied.
                            if (filePath != null)
                            {
                                imageFile = FileUtils.getFile(this, resultUri);
                                // The size is only logged; no limit is enforced here.
                                double fileSize = AppUtils.getFileSizeInMb(imageFile);

                                Log.v(className, "file_size(MB): "+fileSize+"\n file_name: "+imageFile.getName()+"\n file_path: "+filePath);

                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                                ptuImageView.setImageBitmap(bitmap);
                                imageCaptureTextView.setVisibility(View.GONE);
                                // imageUri now points at the cropped file, which drafts and
                                // submission use.
                                imageUri = resultUri;
                            }
                            break;
                        case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
                            Exception error = activityResult.getError();
                            error.printStackTrace();
                            AppUtils.showSnackbar(coordinatorLayout, this, true,"Alert !", "Something went wrong !");
                            break;
                    }
                    break;

                case 1001:
                    if (resultCode == RESULT_OK)
                    {
                        // Gallery apps return the picked uri in data; camera apps usually return
                        // no data, so the temp file the camera wrote through EXTRA_OUTPUT is used
                        // instead.
                        imageUri = data != null && data.getData() != null ? data.getData() : FileUtils.getUri(imageFile);
                        if (imageUri != null)
                            CropImage.activity(imageUri).setOutputCompressQuality(25).setOutputCompressFormat(Bitmap.CompressFormat.JPEG).start(this);
                        else
                            AppUtils.showSnackbar(coordinatorLayout, this, true,"Alert !", "Something went wrong !");
                    }
                    break;
            }
        } catch (IOException | IllegalArgumentException | NullPointerException e)
        {
            AppUtils.showSnackbar(coordinatorLayout, this, true,"Alert !", "Something went wrong !");
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // finish() plus the slide-out animation is also how the permission-denied and
        // settings-cancel paths leave this screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onClick(View view)
    {
        // Runs for every button, including capture, so the timestamp and coordinates reflect the
        // moment of the last click.
        creationDateTime = dateFormat.format(Calendar.getInstance().getTime());
        latitude = (location != null) ? location.getLatitude() : 0;
        longitude = (location != null) ? location.getLongitude() : 0;
        // This address is only logged; drafts and submission use the geo-address label set by
        // onMapReady.
        String addressFromLocation = (location != null) ? AppUtils.getAddress(this, latitude, longitude) : "N/A";
        Log.v(className, "User Location Info===> LAT: "+latitude+",\nLONG: "+longitude+",\nGEO-ADDRESS: "+addressFromLocation);
        switch (view.getId())
        {
            case R.id.capture_image_button:
                startActivityForResult(createImageChooserIntent(), imagePickRequestCode);
                break;

            case R.id.submit_draft_button:
                long draftResult;
                // A draft reopened from the drafts list updates its row by uniqueId, and a fresh
                // form inserts a new row.
                if (pageType != null && pageType.equals("page_draft") )
                {
                    ContentValues values = new ContentValues();
                    values.put("unique_id", uniqueId);
                    values.put("ptu_type_id", ptuTypeId);
                    values.put("ptu_id", ptuId);
                    values.put("maintenance_status_id", maintenanceStatusId);
                    values.put("remarks", remarksEditText.getText().toString().trim());
                    values.put("creation_date_time", creationDateTime);
                    values.put("inspection_user_address", addressEditText.getText().toString().trim());
                    values.put("inspection_geo_address", geoAddressTextView.getText().toString().trim());
                    values.put("latitude", latitude);
                    values.put("longitude", longitude);
                    // Stores a file-system path, not the uri, and an empty string when no image
                    // was picked.
                    values.put("image_path", imageUri != null ? FileUtils.getPath(this, imageUri) : "");
                    values.put("completion_status", getCompletionStatus());
                    draftResult = databaseHelper.updateWhereEquals("drafts_ptu_table", values,"unique_id", uniqueId);
                }else{
                    draftResult = databaseHelper.insertDraftPtu(
                            uniqueId,
                            ptuTypeId,
                            ptuId,
                            maintenanceStatusId,
                            remarksEditText.getText().toString().trim(),
                            creationDateTime,
                            addressEditText.getText().toString().trim(),
                            geoAddressTextView.getText().toString().trim(),
                            latitude,
                            longitude,
                            imageUri != null ? FileUtils.getPath(this, imageUri) : "",
                            getCompletionStatus());
                }
                // A positive result is a row id from the insert or an updated-row count. Otherwise
                // any row with this uniqueId is deleted so no partial draft remains.
                if (draftResult > 0)
                {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                            .setCancelable(false)
                            .setTitle("Draft Created !").setMessage("Data successfully saved as a Draft !")
                            .setPositiveButton("OK !", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            }).show();
                } else
                {
                    databaseHelper.deleteWhereEquals("drafts_ptu_table","unique_id", uniqueId);
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, this, true,"Sorry !", "Please try again later !");
                }
                break;

            case R.id.submit_button:
                // Checked in the same order as getCompletionStatus, and only the first missing
                // item is reported.
                if (ptuImageView.getDrawable() == null)
                    AppUtils.showSnackbar(coordinatorLayout, this, true,"Info !", "Inspection image is compulsory !");
                else if (maintenanceStatusSpinner.getSelectedItem() == null)
                    AppUtils.showSnackbar(coordinatorLayout, this, true,"Info !", "Select inspection status !");
                else if (remarksEditText.getText().toString().isEmpty())
                    AppUtils.showSnackbar(coordinatorLayout, this, true,"Info !", "Inspection remarks are compulsory !");
                else if (addressEditText.getText().toString().isEmpty())
                    AppUtils.showSnackbar(coordinatorLayout, this, true,"Info !", "Inspection address is compulsory !");
                else
                {
                    progressDialog.show();
                    // Connectivity is checked before uploading; on success the progress dialog
                    // stays up until submitInspection's callbacks dismiss it.
                    int networkStatus = NetworkUtils.getConnectivityStatus(this);
                    if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) submitInspection();
                    else
                    {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, this, true,"Alert !", "No internet connection found !");
                    }
                }
                break;
        }
    }

    /**
     * Binds views, reads the extras, starts permission and location handling, then loads the
     * lists. The progress dialog is shown before loadPtuTypes so that request's callbacks can
     * dismiss it.
     */
    @Override
    @SuppressLint({"StaticFieldLeak", "SetTextI18n"})
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptu_project_creation);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        getSupportActionBar().setTitle("Create Inspection");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageCaptureTextView = findViewById(R.id.image_capture_text_view);
        ptuDraweeView = findViewById(R.id.ptu_simple_drawee_view);
        ptuImageView = findViewById(R.id.ptu_image_view);
        maintenanceStatusSpinner = findViewById(R.id.maintenance_status_spinner);
        captureImageButton = findViewById(R.id.capture_image_button);
        remarksEditText = findViewById(R.id.ptu_remarks_edit_text);
        addressEditText = findViewById(R.id.ptu_address_edit_text);
        geoAddressTextView = findViewById(R.id.geo_address_text_view);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        ButtonView submitButton = findViewById(R.id.submit_button);
        ButtonView submitDraftButton = findViewById(R.id.submit_draft_button);

        ptuShortName = getIntent().getStringExtra("ptu_short_name");

        typesOfPtuTextView = findViewById(R.id.types_of_ptu);
        ptuTypesSpinner = findViewById(R.id.sp_ptu_types);

        // The PTU spinner's label is built from the intent's short name, for example "Bus Types".
        typesOfPtuTextView.setText(ptuShortName + " Types");

        ptuTypeNames = new ArrayList<>();



        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();

        pageType = getIntent().getStringExtra("page_type");
        draftData = (HawkerRecord)getIntent().getSerializableExtra("drafts_data");
        imageUri = getIntent().getParcelableExtra("image_path");
        ptuTypeId = getIntent().getIntExtra("ptu_type_id",-1927);

        // A draft reopened with an image decodes that file straight into the preview and hides the
        // capture hint.
        if (imageUri != null && pageType.equals("page_draft") )
        {
            ptuImageView.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getPath(this,imageUri)));
            imageCaptureTextView.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so the request runs when both location permissions are missing
        // or when the camera permission is missing.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") !=
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") !=
                PackageManager.PERMISSION_GRANTED)
        {
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    startLocationUpdates();
                }

                @Override
                public void onPermissionDenied(ArrayList<String> arrayList) {
                    // Refusing the permissions closes the screen.
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            };
            TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setGotoSettingButtonText("SETTINGS")
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }else
            startLocationUpdates();


        // None of this depends on the permission outcome, so it runs on both branches.
        databaseHelper = new AppDatabaseHelper(this);
        inspectionApi = ApiClient.getClient().create(OfficerApiService.class);
        userId = AppUtils.getUserProfile(this).getUserId();
        uniqueId = AppUtils.generateUniqueId(userId);
        // Statuses load before the PTU request starts, so its callback can index them when
        // restoring a draft.
        loadMaintenanceStatuses();
        loadPtuTypes();
        captureImageButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitDraftButton.setOnClickListener(this);
    }

    /**
     * Dispatches on the spinner id and uses the position as an index into the matching parallel
     * list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        int viewId = ((Spinner)parent).getId();
        switch (viewId)
        {
            case R.id.sp_ptu_types:
                ptuId = ptuTypes.get(position).getLocationId();
                break;
            case R.id.maintenance_status_spinner:
                maintenanceStatusId = maintenanceStatuses.get(position).getCount();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Only a connected client has auto-management stopped and is disconnected; fused updates are
     * removed either way.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (apiClientGoogle != null && apiClientGoogle.isConnected())
        {
            apiClientGoogle.stopAutoManage((FragmentActivity) this);
            apiClientGoogle.disconnect();
        }

        stopLocationUpdates();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Updates stopped in onPause are restarted here. onConnected also starts them once the
        // connection from onStart completes.
        if (apiClientGoogle != null)
        {
            startLocationUpdates();
            Log.d(className, "Location update resumed ..............");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.d(className, "onStart fired ..............");
        // the client only exists once the location permissions were granted
        if (apiClientGoogle != null)
            apiClientGoogle.connect();
    }

    /**
     * Pairs with the connect in onStart.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        Log.d(className, "onStop fired ..............");
        if (apiClientGoogle != null)
        {
            apiClientGoogle.disconnect();
            Log.d(className, "isConnected ..............: " + apiClientGoogle.isConnected());
        }
    }
}
