/*
 * Shows one inspection passed in the launching intent as the serializable "list_data" extra: its
 * image, text fields, and a map marker at its coordinates. onCreate fills the views and only then
 * requests the map, so onMapReady runs with inspection already set. Without the extra, the views
 * stay empty and no map is requested.
 */
package com.calrotor.manacle.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.InspectionDetail;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

public class VBDInspectionDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {


    /**
     * Set in onCreate from the intent, and read later by onMapReady.
     */
    private InspectionDetail inspection;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (this.inspection != null) {

            // Coordinates arrive as strings. parseDouble turns "28.61" into 28.61 and throws on
            // text that is not a number or on null.
            double lat = Double.parseDouble(this.inspection.getLat());
            double lng = Double.parseDouble(this.inspection.getLng());

            LatLng latLng = new LatLng(lat,lng);

            // The snippet joins both values with a comma, so 28.61 and 77.2 give "28.61, 77.2".
            // The icon is a bitmap made from a drawable resource.
            Marker mapMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title("Your Coordinates").snippet(String.valueOf(latLng.latitude) + ", " + String.valueOf(latLng.longitude)).icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromDrawable(this,R.drawable.ic_placeholder))));

            // moveCamera centres on the point at once, then zoomTo animates to level 18 around
            // that centre; zoomTo keeps the current target, so this order matters.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18.0F));

            // Opens the title and snippet without waiting for a tap.
            mapMarker.showInfoWindow();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish comes first, then the slide animation replaces the default exit transition.
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vbd_inspection_details);

        SimpleDraweeView vbd_simple_drawee_view = (SimpleDraweeView) findViewById(R.id.vbd_simple_drawee_view);
        TextView placeText = (TextView) findViewById(R.id.place_text_view);
        TextView conPerText = (TextView) findViewById(R.id.con_per_text_view);
        TextView populationText = (TextView) findViewById(R.id.population_text_view);
        TextView severityText = (TextView) findViewById(R.id.severity_text_view);
        TextView actionText = (TextView) findViewById(R.id.action_taken_text_view);
        TextView remarksText = (TextView) findViewById(R.id.remarks_text_view);
        TextView geoAddressText = (TextView) findViewById(R.id.vbd_geo_address_text_view);
        MapFragment mFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.vbd_map_fragment);

        getSupportActionBar().setTitle("Inspection Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.inspection = (InspectionDetail) getIntent().getSerializableExtra("list_data");

        if (this.inspection != null) {
            // The image URL is the API base URL followed by the inspection's image name, loaded by
            // Fresco's SimpleDraweeView.
            vbd_simple_drawee_view.setImageURI(ApiClient.BASE_URL + this.inspection.getImageName());
            placeText.setText(this.inspection.getPlace());
            conPerText.setText(this.inspection.getContactPersonName());
            populationText.setText(this.inspection.getPopulation());
            severityText.setText(this.inspection.getSeverityStatusName());
            actionText.setText(this.inspection.getActionTaken());
            remarksText.setText(this.inspection.getRemarks());
            geoAddressText.setText(this.inspection.getGeoAddress());

            // The map is requested only when an inspection is present, so onMapReady's own null
            // check is a second guard.
            mFragment.getMapAsync(this);

        }
    }
}
