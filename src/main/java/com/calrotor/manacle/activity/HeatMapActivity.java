/*
 * Fetches complaint locations for one date, or with no date filter, and shows them on a map as a
 * heat layer with a pin for each point. onCreate asks for the map, starts an unfiltered load and
 * builds the date filter dialog. Each load replaces the shared items list and then requests the
 * map again, so onMapReady redraws everything from items. The options menu opens the filter
 * dialog, whose buttons reload with the picked date or with an empty date. The radio group stores
 * the chosen map type in mapType and also triggers a redraw through onMapReady.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.InfoWindowAdapter;
import com.calrotor.manacle.model.ComplaintLocation;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;

import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class HeatMapActivity extends AppCompatActivity implements View.OnClickListener, com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Filled only by loadData and read by onMapReady and buildHeatPoints; it is created in
     * onCreate before the first load can answer.
     */
    private ArrayList<ComplaintLocation> items;
    private Dialog filterDialog;
    private DatePicker datePicker;
    /**
     * Taken when the activity is built and used only to start the date picker on the current day.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Formats dates as zero-padded year, month and day, the form sent to the server by the filter
     * button.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Position of the clicked radio button; it stays 0 (normal map) until a button is clicked.
     */
    private int mapType;
    private MapFragment mapFragment;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Read from the launching intent's "category" extra, sent with every load, and the value
     * field_inspection switches pin titles to inspection numbers.
     */
    private String category;

    /**
     * Uses the ic_pin drawable as the marker icon; the info window adapter is set again on each
     * call, so the map keeps one adapter of this type.
     */
    private void addMarker(GoogleMap googleMap, double lat, double lon,
                           String title, String snippet) {
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lon)).title(title)
                .snippet(snippet)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.ic_pin)));
        googleMap.addMarker(markerOptions);
        googleMap.setInfoWindowAdapter(new InfoWindowAdapter(HeatMapActivity.this));
    }

    /**
     * An empty date asks for data with no date filter. The request also carries the category, the
     * stored user's id and the auth token, and the progress dialog cannot be cancelled, so each
     * response and failure branch dismisses it.
     */
    private void loadData(String date) {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();
        OfficerApiService apiService = ApiClient.getClient().create(OfficerApiService.class);
        apiService.getHeapMapComplaints(date, category, AppUtils.getUserProfile(this).getId(),
                "Bearer  " + AppUtils.getAuthToken(HeatMapActivity.this), "application/json").enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null) {
                    if (response.code() == 200) {
                        items.clear();   // the points of this date (none on a false answer) replace those of the last load
                        // The body's "response" flag marks success; on false, items stays empty
                        // and the map is still redrawn so points from an earlier load disappear.
                        if (response.body().get("response").getAsBoolean()) {
                            JsonArray array = response.body().getAsJsonArray("data");
                            for (int i = 0; i < array.size(); i++) {
                                GsonBuilder gson = new GsonBuilder();
                                // Each element of "data" becomes one ComplaintLocation, kept in
                                // server order.
                                ComplaintLocation location = gson.create().fromJson(array.get(i), ComplaintLocation.class);
                                items.add(location);
                            }
                            // getMapAsync leads to onMapReady, which redraws the map from the
                            // freshly filled items.
                            mapFragment.getMapAsync(HeatMapActivity.this);
                            progressDialog.dismiss();
                        } else {
                            mapFragment.getMapAsync(HeatMapActivity.this);
                            progressDialog.dismiss();
                            AppUtils.showSnackbar(coordinatorLayout, HeatMapActivity.this, true,
                                    "Sorry !", "No data found !");
                        }
                    } else if (response.code() == 401) {
                        // A 401 only shows a session-expired message; items and the map keep what
                        // the last successful load left.
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, HeatMapActivity.this, true,
                                "Alert !", "Your session has been expired,\nPlease login again !");
                    } else {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(coordinatorLayout, HeatMapActivity.this, true,
                                "Sorry !", "Something went wrong !");
                    }
                } else {
                    // A null response gets the same generic message as any status other than 200
                    // or 401.
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, HeatMapActivity.this, true,
                            "Sorry !", "Something went wrong !");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // Network or conversion errors end here; the message shown comes from
                // AppUtils.getErrorMessage.
                progressDialog.dismiss();
                call.cancel();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, HeatMapActivity.this, true,
                        "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Builds a heat layer over every loaded point and adds it to the given map as a tile overlay.
     */
    private void addHeatmap(GoogleMap googleMap) {
        com.google.maps.android.heatmaps.HeatmapTileProvider mProvider;
        TileOverlayOptions tileOverlayOptions;
        com.google.android.gms.maps.model.TileOverlay mOverlay;
        ArrayList<com.google.maps.android.heatmaps.WeightedLatLng> latLngArrayList = buildHeatPoints();
        // The gradient begins in green at 20% of the peak intensity and ends in red at the peak.
        int[] colors = {
                Color.rgb(102, 225, 0), // green
                Color.rgb(255, 0, 0)    // red
        };
        float[] startPoints = {
                0.2f, 1f
        };
        com.google.maps.android.heatmaps.Gradient gradient = new com.google.maps.android.heatmaps.Gradient(colors, startPoints);
        if (latLngArrayList != null) {
            com.google.maps.android.heatmaps.HeatmapTileProvider.Builder builder = new com.google.maps.android.heatmaps.HeatmapTileProvider.Builder();
            mProvider = builder.weightedData(latLngArrayList).gradient(gradient).build();
            tileOverlayOptions = new TileOverlayOptions().tileProvider(mProvider);
            mOverlay = googleMap.addTileOverlay(tileOverlayOptions);
            // Opacity and radius are changed on the provider after the overlay is added, so the
            // tile cache is cleared to redraw tiles with the new values.
            mProvider.setOpacity(1.0);
            mProvider.setRadius(30);
            mOverlay.clearTileCache();
        }
    }

    /**
     * Built once in onCreate and shown from the filter menu item. The picker cannot go past the
     * present moment and starts on the calendar's date; its change listener does nothing, so the
     * date is read only when the filter button is clicked.
     */
    private void initDateFilter() {
        filterDialog = new Dialog(HeatMapActivity.this, R.style.DialogSlideAnim);
        filterDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.layout_date_filter_dialog);

        datePicker = (DatePicker) filterDialog.findViewById(R.id.date_picker);
        ButtonView filterButton = (ButtonView) filterDialog.findViewById(R.id.filter_button);
        ButtonView removeFilterButton = (ButtonView) filterDialog.findViewById(R.id.remove_filter_button);
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    }
                });
        filterButton.setOnClickListener(this);
        removeFilterButton.setOnClickListener(this);
    }

    /**
     * Gives every location the same weight of 20.0, so the heat depends only on how closely points
     * cluster.
     */
    private ArrayList<com.google.maps.android.heatmaps.WeightedLatLng> buildHeatPoints() {
        ArrayList<com.google.maps.android.heatmaps.WeightedLatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            latLngList.add(new com.google.maps.android.heatmaps.WeightedLatLng(new LatLng(
                    items.get(i).getLatitude(),
                    items.get(i).getLongitude()), 20.0));
        }
        return latLngList;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The slide-up animation replaces the default closing transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    /**
     * Both buttons belong to the filter dialog, which closes after a reload has been started.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_button:
                try {
                    // DatePicker months count from zero, hence the plus one; the string is not
                    // padded, so a month index of 2 and day 5 gives "-3-5" here.
                    String from = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" +
                            datePicker.getDayOfMonth();
                    // The parse and format round trip pads the parts, turning "-3-5" into "-03-05"
                    // for the log.
                    Log.v(AppUtils.getLogTag(this), dateFormat.format(dateFormat.parse(from)));
                    String to = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" +
                            datePicker.getDayOfMonth();
                    // The same padded date is the one sent to the server; if parsing throws, no
                    // load starts and the dialog stays open.
                    loadData(dateFormat.format(dateFormat.parse(to)));
                    filterDialog.dismiss();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.remove_filter_button:
                // An empty date reloads every point, just like the first load in onCreate.
                loadData("");
                filterDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's list-view button is hidden, since this screen shows only the map.
        setContentView(R.layout.activity_multi_map);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_list_view);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        category = getIntent().getStringExtra("category");
        getSupportActionBar().setTitle("Heap Map as on Date");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fab.setVisibility(View.GONE);
        mapFragment.getMapAsync(this);
        items = new ArrayList<>();
        // Clicking a map-type button stores its position and asks for a redraw, which applies that
        // type in onMapReady.
        RadioRealButtonGroup radioRealButtonGroup = (RadioRealButtonGroup) findViewById(R.id.radio_gp_dialog);
        radioRealButtonGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                mapFragment.getMapAsync(HeatMapActivity.this);
                mapType = position;
            }
        });

        // The first load is unfiltered; the filter dialog is built afterwards, since it is needed
        // only when the filter menu item is chosen.
        loadData("");

        initDateFilter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The shared menu resource is reused with its search item hidden, leaving the filter item.
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The click still goes on to the superclass, so the home item is handled there.
        if (id == R.id.action_filter) {
            filterDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called after each getMapAsync request, whether from onCreate, a finished load or a map-type
     * click; each call redraws the whole map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Map type codes: 1 normal, 2 satellite, 4 hybrid
        if (mapType == 0) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (mapType == 1) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (mapType == 2) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
        googleMap.clear();   // the heat layer and markers of the last draw go
        // With no items the map is left cleared, with no heat layer and no pins.
        if (items.size() > 0) {
            addHeatmap(googleMap);
            for (int i = 0; i < items.size(); i++) {
                if (category.equals("field_inspection")) {
                    addMarker(googleMap, items.get(i).getLatitude(),
                            items.get(i).getLongitude(),
                            "Inspection No.: " + items.get(i).getComplaintNo(),
                            items.get(i).getGeoAddress());
                } else {
                    addMarker(googleMap, items.get(i).getLatitude(),
                            items.get(i).getLongitude(),
                            "Complaint No.: " + items.get(i).getComplaintNo(),
                            items.get(i).getGeoAddress());
                }
            }
        }
        // Every draw recenters on the same fixed point at zoom 12, whatever the loaded points are.
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(28.628627, 77.215525)));
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(12.0F));
        // The toolbar that opens the external maps app is turned off, while zoom buttons are
        // shown.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }
}
