/*
 * Shows complaint or field-inspection summaries from the intent as markers on a map, with a radio
 * group that switches the map type and a button that goes back. Every map-type change calls
 * getMapAsync again, so onMapReady reapplies the type and redraws every marker. The category extra
 * only chooses the prefix of each marker title. The camera is placed once, on the last item.
 */
package com.calrotor.manacle.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.MarkerInfoWindowAdapter;
import com.calrotor.manacle.model.ComplaintSummary;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class MultiMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private MapFragment mapFragment;
    /**
     * The clicked radio position: 0 normal, 1 hybrid, 2 satellite; any other value leaves the
     * current type in place.
     */
    private int mapType = 0;
    /**
     * False until the first onMapReady, which sets it so later redraws leave the camera alone.
     */
    private boolean cameraPlaced;
    private ArrayList<ComplaintSummary> projectData;
    private String category;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (mapType == 0) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (mapType == 1) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (mapType == 2) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
        googleMap.clear();
        for (int i = 0; i < projectData.size(); i++) {
            addMarker(googleMap, category.equals("field_inspection") ?
                            Double.parseDouble(projectData.get(i).getLatitude()) : Double.parseDouble(projectData.get(i).getLatitude()),
                    category.equals("field_inspection") ?
                            Double.parseDouble(projectData.get(i).getLongitude()) : Double.parseDouble(projectData.get(i).getLongitude()),
                    category.equals("field_inspection") ?
                            "Inspection No.: " + projectData.get(i).getNumber() + "===>" + projectData.get(i).getGeoAddress() :
                            "Complaint No.: " + projectData.get(i).getNumber() + "===>" + projectData.get(i).getGeoAddress(),
                    projectData.get(i).getDescription());
        }
        // Centres on the last item, so the list must not be empty. Zoom 10 shows roughly city
        // scale. Only on the first call, so a map type change keeps the user's view.
        if (!cameraPlaced) {
            cameraPlaced = true;
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
                    Double.parseDouble(projectData.get(projectData.size() - 1).getLatitude()),
                    Double.parseDouble(projectData.get(projectData.size() - 1).getLongitude()))));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(10.0f));
        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    /**
     * Adds one marker with the placeholder icon, the title and a description snippet. The info
     * window adapter is set again on every call, and the last one set is the one in use.
     */
    private void addMarker(GoogleMap googleMap, double lat, double lon,
                           String mainText,
                           String subText) {
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title(mainText)
                .snippet(subText)
                .icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.ic_placeholder)))
        );
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up,
                R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_map);

        getSupportActionBar().setTitle("Map View");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        projectData = getIntent().getParcelableArrayListExtra("project_data");
        category = getIntent().getStringExtra("category");
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        mapFragment.getMapAsync(this);

        RadioRealButtonGroup dialogButtonGroup = (RadioRealButtonGroup) findViewById(R.id.radio_gp_dialog);
        dialogButtonGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                // Stores the new type, then requests the map again so onMapReady applies it and
                // redraws.
                mapType = position;
                mapFragment.getMapAsync(MultiMapActivity.this);
            }
        });

        // The list button closes this screen, returning to whichever screen opened it.
        findViewById(R.id.fab_list_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
