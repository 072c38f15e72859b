/*
 * Records a hawker inspection: the officer picks a hawker from a server-fetched, searchable list,
 * answers the smart-card and authorization questions, types a description and an address, and
 * attaches the two images passed in through the intent. Device location comes from fused location
 * updates, which flow through onLocationChanged into getMapAsync and onMapReady; onMapReady draws
 * a marker and stores the latitude, longitude and reverse-geocoded address in shared fields. The
 * submit button validates the input and posts it as a multipart request. The draft button writes
 * the same fields to the local drafts table, inserting a new row or updating the existing one.
 * When page_type is "page_draft", the serialized draft record supplies the unique id in onCreate,
 * and its stored values are refilled once the hawker list has loaded.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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
import com.google.android.gms.location.SettingsClient;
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
import com.calrotor.manacle.adapter.ContentListAdapter5;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.HawkerRecord;
import com.calrotor.manacle.model.OfficerProfile;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ImageUtils;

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

/**
 * The activity is its own listener for both buttons, for the Google API client callbacks, for
 * location changes and for the map, so each of those entry points runs on this one instance and
 * shares its fields.
 */
@SuppressLint("SetTextI18n")
public class CreateHawkerInspection extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * hawkerImageView shows the front image URI and siteImageView the back one, as loadImage is
     * called in onCreate.
     */
    private ImageView siteImageView, hawkerImageView;
    RadioRealButtonGroup smartCardGroup, authorizationGroup;
    /**
     * Both URIs come from the intent extras "front_image_path" and "back_image_path". They are
     * uploaded as the officer_image and hawker_image parts, and their resolved paths are stored
     * with a draft.
     */
    Uri frontImageUri, backImageUri;

    /**
     * progressDialog is shared by fetchHawkers and submitInspection and is not cancelable, so
     * every response path must dismiss it or the screen stays blocked.
     */
    ProgressDialog progressDialog, mapProgressDialog;
    /**
     * hawkers is filled once by fetchHawkers. filteredHawkers stays null until the first keystroke
     * in the search box and is replaced by a fresh list on each change.
     */
    ArrayList<OfficerProfile> hawkers, filteredHawkers;

    /**
     * Both start at 0 until a button is clicked or a draft is restored. The authorization
     * listener only ever sets hawkerStatus to 1 or 2.
     */
    private int smartCardStatus = 0, hawkerStatus = 0;

    private String tag = getClass().getSimpleName();

    private Location currentLocation;
    /**
     * Set by onMapReady from each new fix and again by onClick just before submitting or saving,
     * where they fall back to 0.0 when no fix exists yet.
     */
    double latitude;// latitude
    double longitude;// longitude

    private final int settingsRequestCode = 938;

    private final int locationRequestCode = 1001;

    Dialog hawkerDialog;
    ListView hawkerListView;

    EditText searchEdit, addressEdit, descriptionEdit;

    ContentListAdapter5 hawkerAdapter;

    private OfficerApiService apiService;
    TextView selectedHawkerText;
    /**
     * Stays 0 until a hawker is tapped or a draft is restored; it is sent as hawker_id and stored
     * in drafts.
     */
    private int selectedHawkerId = 0;
    /**
     * Read from the "page_type" extra. "page_draft" turns on draft restore, draft update and draft
     * deletion after a successful submit, while null or "page_view" skips location startup in
     * onCreate.
     */
    private String pageType;

    private GoogleApiClient googleApiClient;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    private MapFragment mapFragment;
    private TextView geoAddressText;

    private AppDatabaseHelper database;

    /**
     * Generated from the officer id in onCreate, then replaced by the draft record's value in
     * draft mode. It keys the drafts row for insert, update and delete, and it is sent as
     * unique_id.
     */
    private String uniqueId;
    private int officerId;

    private HawkerRecord draftRecord;

    /**
     * Used only in onClick to stamp creationDateTime with a 24-hour time that includes seconds.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String creationDateTime;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Matches case-insensitively against "first last", so the query "KU" keeps any hawker whose
     * full name contains "ku" anywhere, including across the space. An empty query keeps everyone,
     * because every string contains "". The new list also becomes the one the dialog's click
     * handler indexes into.
     */
    private void filterHawkers(String query) {

        filteredHawkers = new ArrayList<>();
        for (OfficerProfile hawker : hawkers) {

            if ((hawker.getFirstName() + " " + hawker.getLastName()).toLowerCase()
                    .contains(query.toLowerCase())) {

                filteredHawkers.add(hawker);
            }
        }

        hawkerAdapter.setItems(filteredHawkers);
    }


    /**
     * Checks run in a fixed order and only the first failure is reported as a snackbar. A group
     * position below 0 means no button in that group has been chosen.
     */
    private boolean validateInput() {

        if (selectedHawkerText.getText().toString().isEmpty()) {

            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please select a Hakwer !");
            return false;
        } else if (smartCardGroup.getPosition() < 0) {

            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Does Hawker has SmartCard ?");
            return false;
        } else if (authorizationGroup.getPosition() < 0) {

            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Is Hawker authorized ?");
            return false;
        } else if (descriptionEdit.getText().toString().isEmpty()) {

            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please enter description !");
            return false;
        } else if (addressEdit.getText().toString().isEmpty()) {

            AppUtils.showSnackbar(coordinatorLayout, this, true, "Info !", "Please enter your address !");
            return false;
        }

        return true;
    }

    /**
     * Repeats the five checks of validateInput without showing any message. It returns 35 only
     * when all five pass and 675 otherwise; the result is stored as completion_status with a
     * draft.
     */
    private int completionStatus() {

        return selectedHawkerText.getText().toString().isEmpty() ? 675 : smartCardGroup.getPosition() < 0 ? 675 :
                authorizationGroup.getPosition() < 0 ? 675 : descriptionEdit.getText().toString().isEmpty() ? 675 :
                        addressEdit.getText().toString().isEmpty() ? 675 : 35;

    }

    /**
     * Loads the hawkers for this officer asynchronously, with 0 as the last argument. Results
     * append to hawkers, and the draft restore inside the callback depends on that list, which is
     * why the restore cannot run earlier in onCreate.
     */
    private void fetchHawkers() {

        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        Call<JsonObject> call = apiService.getHawkerListByLocation("Bearer  " + AppUtils.getAuthToken(this),
                "application/json", officerId, 0);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {

                try {

                    // Only HTTP 200 is parsed. Any other code shows a generic message.
                    if (response.code() == 200) {

                        JsonObject root = response.body();
                        // The body's boolean "response" flag gates parsing. Each element of the
                        // "data" array is mapped by Gson into an OfficerProfile.
                        if (root.get("response").getAsBoolean()) {

                            JsonArray array = root.get("data").getAsJsonArray();
                            if (array.size() > 0) {

                                for (int i = 0; i < array.size(); i++) {

                                    OfficerProfile hawker = new GsonBuilder().create()
                                            .fromJson(array.get(i), OfficerProfile.class);

                                    hawkers.add(hawker);
                                }

                                // The selection dialog is only built when at least one hawker
                                // arrived, so hawkerDialog stays null otherwise and tapping the
                                // hawker field does nothing.
                                if (!hawkers.isEmpty()) {

                                    showHawkerDialog();
                                    progressDialog.dismiss();

                                    if (pageType != null && pageType.equals("page_draft")) {

                                        // The draft keeps the hawker id in getPriority. The name
                                        // is found by matching officer ids, and when no hawker
                                        // matches, the text stays empty, so validateInput will
                                        // still ask for a selection.
                                        selectedHawkerId = draftRecord.getPriority();
                                        for(int i = 0; i < hawkers.size(); i++){

                                            OfficerProfile hawker = hawkers.get(i);
                                            if(hawker.getOfficerId() == selectedHawkerId){

                                                selectedHawkerText.setText(hawker.getFirstName() + " " + hawker.getLastName());
                                            }
                                        }
                                        // The stored value serves both as the button position and
                                        // as smartCardStatus, which mirrors the smart-card
                                        // listener that copies the clicked position unchanged.
                                        smartCardGroup.setPosition(draftRecord.getComplaintType(), true);
                                        smartCardStatus = draftRecord.getComplaintType();
                                        // Reverses the authorization listener's mapping: a stored
                                        // status of 1 selects button 1, a status of 2 selects
                                        // button 0, and anything else leaves none selected.
                                        // setPosition calls no listener, so the values are set
                                        // here too.
                                        if (draftRecord.getSeverity() == 1) {
                                            authorizationGroup.setPosition(1, true);
                                            hawkerStatus = 1;
                                        } else if (draftRecord.getSeverity() == 2) {
                                            authorizationGroup.setPosition(0, true);
                                            hawkerStatus = 2;
                                        }
                                        // The draft keeps the description in getDepartment, the
                                        // typed address in getLatitude and the geo address in
                                        // getFirstName.
                                        descriptionEdit.setText(draftRecord.getDepartment());
                                        addressEdit.setText(draftRecord.getLatitude());
                                        geoAddressText.setText(draftRecord.getFirstName());
                                        // Redraws the map. When a fix already exists, onMapReady
                                        // overwrites the restored geo address with a freshly
                                        // geocoded one.
                                        mapFragment.getMapAsync(CreateHawkerInspection.this);
                                    }
                                }
                            }
                            // Also reached when "data" is empty, so the progress dialog is
                            // dismissed even without any hawkers.
                            progressDialog.dismiss();

                        } else {

                            // A false "response" flag shows the server's "message" text.
                            AppUtils.showSnackbar(coordinatorLayout, CreateHawkerInspection.this, true, "Sorry !",
                                    response.body().get("message").getAsString().trim());
                            progressDialog.dismiss();
                        }
                    } else {

                        AppUtils.showSnackbar(coordinatorLayout, CreateHawkerInspection.this, true, "Sorry !",
                                "Something went wrong !");
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, CreateHawkerInspection.this, true, "Sorry !",
                            "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {

                // Transport failures such as no network end here; the message text comes from
                // AppUtils.getErrorMessage.
                call.cancel();
                progressDialog.dismiss();
                e.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, CreateHawkerInspection.this, true, "Alert !",
                        AppUtils.getErrorMessage(e));
            }
        });
    }

    /**
     * Builds a non-cancelable dialog, so it closes only through a row tap or the cancel button;
     * the field click listener in onCreate reopens this same instance. hawkerNames is a snapshot
     * whose indexes line up with hawkers.
     */
    private void showHawkerDialog() {

        hawkerDialog = new Dialog(this, R.style.DialogSlideAnim);
        hawkerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hawkerDialog.setContentView(R.layout.hawker_list_dialog);
        hawkerDialog.setCancelable(false);

        hawkerListView = (ListView) hawkerDialog.findViewById(R.id.dialog_list_view);
        searchEdit = (EditText) hawkerDialog.findViewById(R.id.etSearch);

        final ArrayList<String> hawkerNames = new ArrayList<>(), searchNames = new ArrayList<>();
        for (int i = 0; i < hawkers.size(); i++)
            hawkerNames.add(hawkers.get(i).getFirstName() + " " + hawkers.get(i).getLastName());

        // The adapter starts with the full list. filterHawkers later swaps its items, so row
        // positions then refer to filteredHawkers.
        hawkerAdapter = new ContentListAdapter5(CreateHawkerInspection.this, hawkers, null);
        hawkerListView.setAdapter(hawkerAdapter);
        hawkerAdapter.notifyDataSetChanged();

        hawkerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Once a search has produced a non-empty list, the row position indexes
                // filteredHawkers; for example, with two matches, tapping row 1 picks
                // filteredHawkers.get(1). Before any search, the position indexes hawkerNames and
                // hawkers directly.
                if (filteredHawkers != null && filteredHawkers.size() > 0) {

                    selectedHawkerText.setText(filteredHawkers.get(position).getFirstName() + " "
                            + filteredHawkers.get(position).getLastName());
                    selectedHawkerId = filteredHawkers.get(position).getOfficerId();
                } else {

                    selectedHawkerText.setText(hawkerNames.get(position));
                    selectedHawkerId = hawkers.get(position).getOfficerId();
                }

                hawkerDialog.dismiss();
            }
        });

        hawkerDialog.findViewById(R.id.cancel_dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hawkerDialog.dismiss();
            }
        });

        // Filtering runs after every edit, so the list always reflects the whole current query.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                filterHawkers(s.toString());
            }
        });
    }

    /**
     * Sends every field as a multipart text part, along with both images as file parts. Each image
     * URI must resolve to a File, because getName is called on both before the request is built.
     * It is only called after validateInput has passed.
     */
    private void submitInspection() {

        progressDialog.show();
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        RequestBody officer_id = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.valueOf(officerId));
        // latitude and longitude were set by onClick just before this call, so they are 0.0 when
        // no location fix exists.
        RequestBody lat = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.valueOf(latitude));
        RequestBody lng = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.valueOf(longitude));
        // The geo address comes from the text view written by onMapReady or by the draft restore,
        // not from the value computed in onClick.
        RequestBody geo_address = RequestBody.create(MediaType.parse("multipart/form-data"),
                geoAddressText.getText().toString().trim());
        RequestBody hawker_id = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.valueOf(selectedHawkerId));
        // status carries the mapped authorization value (1 or 2), while has_smartCard carries the
        // raw smart-card button position.
        RequestBody status = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.valueOf(hawkerStatus));
        RequestBody user_address = RequestBody.create(MediaType.parse("multipart/form-data"),
                addressEdit.getText().toString().trim());
        RequestBody unique_id = RequestBody.create(MediaType.parse("multipart/form-data"),
                uniqueId);
        RequestBody has_smartCard = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.valueOf(smartCardStatus));
        RequestBody remarks = RequestBody.create(MediaType.parse("multipart/form-data"),
                descriptionEdit.getText().toString().trim());

        File frontImage = FileUtils.getFile(this, frontImageUri);
        File rearImage = FileUtils.getFile(this, backImageUri);
        // The front URI is uploaded under officer_image and the back URI under hawker_image.
        MultipartBody.Part frontImagePart = MultipartBody.Part.createFormData("officer_image",
                frontImage.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), frontImage));
        MultipartBody.Part rearImagePart = MultipartBody.Part.createFormData("hawker_image",
                rearImage.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), rearImage));

        Call<JsonObject> call = apiService.addHawkerInspection(frontImagePart, rearImagePart,
                officer_id, lat, lng,
                geo_address, hawker_id,
                status, user_address,
                unique_id, has_smartCard,
                remarks, "Bearer  " + AppUtils.getAuthToken(this),
                "application/json");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                try {

                    // Retrofit leaves the body null for non-2xx responses, so those take the
                    // generic-message branch.
                    if (response.body() != null) {

                        JsonObject root = response.body();
                        if (root.get("response").getAsBoolean()) {

                            // When the inspection came from a draft, success also deletes that
                            // draft row by uniqueId. The success dialog appears only if at least
                            // one row was removed; otherwise a toast is shown and the activity
                            // stays open.
                            if (pageType != null && pageType.equals("page_draft")) {

                                if (database.deleteWhereEquals("drafts_hawker_table",
                                        "unique_id", uniqueId) > 0) {

                                    showSuccessDialog();
                                } else
                                    AppUtils.showToast(CreateHawkerInspection.this,
                                            "Please try again later !", 2);

                            } else showSuccessDialog();

                            Log.v(tag, "Inspection submitted successfully !!!");

                        } else {

                            Log.v(tag, "Message===>" + root.get("message").getAsString().trim());
                            AppUtils.showSnackbar(coordinatorLayout, CreateHawkerInspection.this, true, "Alert !",
                                    root.get("message").getAsString().trim());
                        }
                        // Dismissed after both the success and the server-rejection branches.
                        progressDialog.dismiss();

                    } else {

                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, CreateHawkerInspection.this, true, "Alert !",
                                "Something went wrong !");
                    }
                } catch (Exception e) {

                    progressDialog.dismiss();
                    e.printStackTrace();
                    AppUtils.showSnackbar(coordinatorLayout, CreateHawkerInspection.this, true, "Alert !",
                            "Something went wrong !");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                progressDialog.dismiss();
                call.cancel();
                e.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, CreateHawkerInspection.this, true, "Alert !",
                        AppUtils.getErrorMessage(e));
            }
        });
    }

    /**
     * Confirms the submission; pressing OK closes the activity.
     */
    private void showSuccessDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(CreateHawkerInspection.this,
                R.style.DialogSlideAnim);
        builder.create().requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setMessage("Inspection Created Successfully !");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }


    /**
     * Fed by locationCallback with the result's last location, which can be null, hence the check.
     * Every non-null fix triggers a full map redraw through onMapReady.
     */
    @Override
    public void onLocationChanged(Location location) {

        currentLocation = location;

        Log.d(tag, "Firing onLocationChanged ..............");
        if (currentLocation != null) {

            mapFragment.getMapAsync(this);
            Log.d(tag, "LAT: " + currentLocation.getLatitude() + ",\nLONG: " + currentLocation.getLongitude());
        }
    }

    /**
     * Decodes the image, corrects its orientation, then scales it using the value 180. Any
     * failure, including a null URI, is only logged, and the ImageView is left unchanged.
     */
    public void loadImage(Uri imageUri, ImageView image) {

        try {

            Bitmap displayImage = ImageUtils.scaleBitmap(ImageUtils.fixOrientation(MediaStore.Images.Media
                    .getBitmap(getContentResolver(), imageUri),
                    imageUri), 180);

            image.setImageBitmap(displayImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts location updates once the client connects, then asks the settings API whether
     * high-accuracy location is available. When the user can fix the settings, a system dialog is
     * launched with request code 101; nothing else happens on SUCCESS or on any other status.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(tag, "onConnected - isConnected ...............: " + googleApiClient.isConnected());

        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
        Log.i(tag, "GoogleApiClient connected");

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // NO need to show the dialog;
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        //  Location settings are not satisfied. Show the user a dialog
                        try {
                            // Show the dialog by calling startResolutionForResult()
                            status.startResolutionForResult(CreateHawkerInspection.this, 101);

                        } catch (IntentSender.SendIntentException e) {
                            //failed to show
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /*
     * Called when we receive a connection error.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Clears the map on every call, so only one marker ever shows. With a fix, it stores the
     * coordinates in the shared fields, renders the reverse-geocoded address as HTML, places a
     * marker whose snippet reads "lat, lng", moves the camera there and zooms to 18. Without a
     * fix, the map is left blank.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.clear();
        if (currentLocation != null) {

            // Add a marker in given coordinates and move the camera
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            geoAddressText.setText(Html.fromHtml(AppUtils.getAddress(this, latitude,
                    longitude)));

            Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng)
                    .title("Your Coordinates")
                    .snippet(String.valueOf(latLng.latitude) + ", "
                            + String.valueOf(latLng.longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(
                            CreateHawkerInspection.this, R.drawable.ic_placeholder)))
            );

            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18.0f));

            marker.showInfoWindow();
        }
    }

    /**
     * Routes the toolbar up arrow through onBackPressed so it gets the same exit animation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The client and callback are built only on the first call; later calls from onConnected and
     * onResume reuse the same callback. A new request asks for high-accuracy fixes every 3000 ms,
     * accepting them as often as every 2000 ms, and the settings check result here is not read.
     * Looper.myLooper delivers the callbacks on the calling thread, which is the main thread in
     * every shown caller.
     */
    protected void startLocationUpdates() {

        if (googleApiClient == null) {

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .useDefaultAccount()
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();
            googleApiClient.connect();

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    onLocationChanged(locationResult.getLastLocation());
                }
            };
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        LocationRequest request = new LocationRequest();
        request.setInterval(1000*3); //Location Update Interval in milliseconds
        request.setFastestInterval(1000*2); // Fastest Update Interval in milliseconds
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        SettingsClient client = LocationServices.getSettingsClient(this);
        client.checkLocationSettings(locationSettingsRequest);

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // No early return: updates are requested either way
        }
        fusedLocationClient
                .requestLocationUpdates(request, locationCallback, Looper.myLooper());
    }

    /**
     * locationCallback is null until startLocationUpdates first runs, and fusedLocationClient is
     * assigned in that same call, so this guard covers both fields.
     */
    protected void stopLocationUpdates() {

        if (locationCallback != null) {

            fusedLocationClient.removeLocationUpdates(locationCallback);
            Log.d(tag, "Location update stopped ..............");
        }
    }


    /**
     * Leaves without saving anything and plays the slide animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Both buttons share this preparation: a timestamp, plus coordinates and a geocoded address
     * from the current fix, or 0.0, 0.0 and "N/A" when no fix exists yet.
     */
    @Override
    public void onClick(View v) {

        AppUtils.hideKeyboard(this);

        creationDateTime = dateFormat.format(Calendar.getInstance().getTime());
        latitude = currentLocation != null ? currentLocation.getLatitude() : 0.0;
        longitude = currentLocation != null ? currentLocation.getLongitude() : 0.0;
        String geoAddress = currentLocation != null ? AppUtils.getAddress(this, latitude, longitude)
                : "N/A";


        Log.v(tag, "User Location Info===> LAT: " + latitude + ",\nLONG: " + longitude +
                ",\nGEO-ADDRESS: " + geoAddress);

        switch (v.getId()) {

            case R.id.btn_submit_complaint:

                // Nothing is sent unless every required field is filled.
                if (validateInput())
                    submitInspection();
                break;

            // A draft is saved without validation; completionStatus records whether it was
            // complete.
            case R.id.submit_draft_button:

                long insertId;
                String frontPath = FileUtils.getPath(this, frontImageUri);
                String rearPath = FileUtils.getPath(this, backImageUri);

                // In draft mode the existing row is updated in place and the geo address comes
                // from the value computed above. A new draft instead takes the geo address from
                // the text view.
                if(pageType != null && pageType.equals("page_draft")){

                    ContentValues values = new ContentValues();
                    values.put("unique_id", uniqueId);
                    values.put("hawker_id", selectedHawkerId);
                    values.put("remarks", descriptionEdit.getText().toString().trim());
                    values.put("creation_date_time", creationDateTime);
                    values.put("inspection_user_address", addressEdit.getText().toString().trim());
                    values.put("inspection_geo_address", geoAddress);
                    values.put("latitude", latitude);
                    values.put("longitude", longitude);
                    values.put("hawker_status", hawkerStatus);
                    values.put("has_smart_card", smartCardStatus);
                    values.put("front_image_path", frontPath);
                    values.put("rear_image_path", rearPath);
                    values.put("completion_status", completionStatus());

                    // The update returns a count of affected rows rather than an id, and the check
                    // below treats any positive value from either path as success.
                    insertId = database.updateWhereEquals("drafts_hawker_table", values, "unique_id", uniqueId);

                } else {
                    insertId = database.insertDraftHawker(uniqueId, selectedHawkerId,
                            descriptionEdit.getText().toString().trim(), creationDateTime,
                            addressEdit.getText().toString().trim(),
                            geoAddressText.getText().toString().trim(), latitude,
                            longitude, hawkerStatus, smartCardStatus, frontPath, rearPath,
                            completionStatus());
                }

                if (insertId > 0) {

                    new AlertDialog.Builder(this, R.style.DialogSlideAnim).setCancelable(false)
                            .setTitle("Draft Created !".toUpperCase())
                            .setMessage("Data successfully saved as a Draft !")
                            .setPositiveButton("OK !", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                } else {

                    // On failure, any row stored under this unique id is deleted before the error
                    // message is shown.
                    database.deleteWhereEquals("drafts_hawker_table", "unique_id", uniqueId);
                    AppUtils.showSnackbar(coordinatorLayout, this, true, "Sorry !", "Please try again later !");
                }
                break;
        }
    }

    /**
     * The order matters: views and intent extras come first, then the officer id and unique id,
     * then the draft override, then permissions and location, then the listeners. fetchHawkers
     * runs only after draftRecord is set, because its callback reads it.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_hawker_inspection);

        smartCardGroup = (RadioRealButtonGroup) findViewById(R.id.rg_smartcard);
        authorizationGroup = (RadioRealButtonGroup) findViewById(R.id.rg_hawker_Authorization);

        geoAddressText = (TextView) findViewById(R.id.geo_address_text_view);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);

        hawkerImageView = (ImageView) findViewById(R.id.iv_hawker);
        siteImageView = (ImageView) findViewById(R.id.iv_HawkerSite);
        siteImageView = (ImageView) findViewById(R.id.iv_HawkerSite);
        selectedHawkerText = (TextView) findViewById(R.id.tv_sel_complaint);
        addressEdit = (EditText) findViewById(R.id.et_complaint_address);
        descriptionEdit = (EditText) findViewById(R.id.et_complaint_description);
        findViewById(R.id.btn_submit_complaint).setOnClickListener(this);
        findViewById(R.id.submit_draft_button).setOnClickListener(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        frontImageUri = getIntent().getParcelableExtra("front_image_path");
        backImageUri = getIntent().getParcelableExtra("back_image_path");
        pageType = getIntent().getStringExtra("page_type");

        database = new AppDatabaseHelper(this);
        // The officer id comes from the stored profile, and the default unique id is derived from
        // it.
        officerId = AppUtils.getUserProfile(this).getUserId();
        uniqueId = AppUtils.generateUniqueId(officerId);

        hawkers = new ArrayList<>();
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        // In draft mode, the draft record comes from the "drafts_data" extra, and its getLongitude
        // value becomes uniqueId, so the update and delete paths target that draft's row.
        if(pageType != null && pageType.equals("page_draft")){
            draftRecord = (HawkerRecord) getIntent().getSerializableExtra("drafts_data");
            uniqueId = draftRecord.getLongitude();
        }

        getSupportActionBar().setTitle("Create Hawker Inspection");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        mapProgressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        mapProgressDialog.setMessage(getString(R.string.loading_map_dialog_msg));
        mapProgressDialog.setCancelable(true);


        // Location tracking starts only when pageType is present and is not "page_view". With a
        // null pageType, no fix is ever taken, so saved coordinates stay 0.0.
        if(pageType != null && !pageType.equals("page_view")){

            // Permissions are requested when both location permissions are missing or when the
            // camera permission is missing. Five permissions are requested together; granting
            // starts updates, and denying closes the activity.
            if ((ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(CreateHawkerInspection.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) ||
                    ActivityCompat.checkSelfPermission(CreateHawkerInspection.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                startLocationUpdates();

                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                finish();
                            }

                        })
                        .setGotoSettingButtonText("SETTINGS")
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Settings] > [Permission]")
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            } else startLocationUpdates();
        }

        // The clicked position is copied unchanged, so the value sent as has_smartCard is the
        // button index.
        smartCardGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {

                smartCardStatus = position;
            }
        });

        authorizationGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {

                if (position == 0)
                    hawkerStatus = 2;
                else if (position == 1)
                    hawkerStatus = 1;
            }
        });

        fetchHawkers();

        selectedHawkerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // hawkerDialog is null until the hawker list has loaded with at least one entry.
                if (hawkerDialog != null)
                    hawkerDialog.show();
            }
        });


        loadImage(frontImageUri, hawkerImageView);
        loadImage(backImageUri, siteImageView);
    }


    /**
     * Stops auto-management and disconnects the client before removing location updates, so no
     * fixes arrive while the activity is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (googleApiClient != null && googleApiClient.isConnected()) {

            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Updates restart here whenever the client has been built.
        if (googleApiClient != null) {

            startLocationUpdates();
            Log.d(tag, "Location update resumed ..............");
        }
    }

    /**
     * The client is reconnected manually here, since onPause already stopped its auto-management.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.d(tag, "onStart fired ..............");
        if (googleApiClient != null)
            googleApiClient.connect();
    }

    /**
     * Disconnecting here matches the connect in onStart; the log then shows the client's state
     * after the disconnect.
     */
    @Override
    public void onStop() {
        super.onStop();

        Log.d(tag, "onStop fired ..............");
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            Log.d(tag, "isConnected ..............: " + googleApiClient.isConnected());
        }
    }
}
