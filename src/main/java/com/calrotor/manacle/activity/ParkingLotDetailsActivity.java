/*
 * Displays a ParkingSite passed as a serializable extra under "project_data": its title, address,
 * licence fee, capacity, validity dates and an image loaded from the server's image base URL. All
 * fields are read once in onCreate, and the screen makes no network calls of its own besides
 * loading the image.
 */
package com.calrotor.manacle.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.ParkingSite;
import com.calrotor.manacle.network.ApiClient;

public class ParkingLotDetailsActivity extends AppCompatActivity {
    CardView imageCard;
    SimpleDraweeView parkingImage;
    TextView titleText, addressText, licencePaymentText, capacityText;
    TextView validFromText, validUptoText;

    @Override
    public void onBackPressed() {
        // Back is handled without calling super. The slide pair is set and finish closes the
        // activity.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_lot_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Parking Lot Details");

        imageCard = (CardView) findViewById(R.id.cv_image_card_view);
        parkingImage = (SimpleDraweeView) findViewById(R.id.sv_parking_lot_image);
        titleText = (TextView) findViewById(R.id.parking_title);
        addressText = (TextView) findViewById(R.id.parking_address);
        licencePaymentText = (TextView) findViewById(R.id.parking_licence_payment);
        capacityText = (TextView) findViewById(R.id.parking_capacity);
        validFromText = (TextView) findViewById(R.id.parking_valid_from);
        validUptoText = (TextView) findViewById(R.id.parking_valid_upto);

        // The launching intent must supply a ParkingSite under this key, because the next lines
        // dereference it without a check.
        ParkingSite parkingSite = (ParkingSite) getIntent().getSerializableExtra("project_data");

        titleText.setText(parkingSite.getTitle());
        addressText.setText(parkingSite.getAddress());
        licencePaymentText.setText(parkingSite.getLicenseFee());
        // A null capacity shows "NA". The other text fields are passed to setText as they are.
        capacityText.setText((parkingSite.getCapacity() != null ? parkingSite.getCapacity() : "NA"));
        validFromText.setText(parkingSite.getValidFrom());
        validUptoText.setText(parkingSite.getValidUpto());

        // A null image path gives an empty URI string, so no request to the image base URL is
        // made. Otherwise the URL is the base URL followed by the path.
        parkingImage.setImageURI(Uri.parse((parkingSite.getParkingImage() != null ?
                ApiClient.IMAGE_BASE_URL + parkingSite.getParkingImage() : "")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returning true consumes the up-arrow event after onBackPressed closes the screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
