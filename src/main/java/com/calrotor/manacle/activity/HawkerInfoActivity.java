/*
 * Shows a read-only profile screen for one hawker record, which arrives in the launching Intent as
 * a serialized HawkerInfo under the key "project_data". onCreate binds every value view and
 * caption view, fills the captions through setLabels, then copies fields from the record into the
 * views, turning coded violation and gender values into words and formatting dates with
 * AppUtils.formatDate. The options menu hides the heat-map item and keeps a send action that
 * passes the same record on to HawkerPdfFormActivity when NetworkUtils reports a connection, and
 * otherwise shows a snackbar. The up arrow and the hardware back key both end in onBackPressed,
 * which plays a slide animation on exit.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.model.HawkerInfo;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

/**
 * Silences lint for the literal and concatenated strings that this class passes to setText, such
 * as "Profile Details of " plus a name.
 */
@SuppressLint("SetTextI18n")
public class HawkerInfoActivity extends AppCompatActivity {

    /**
     * Assigned only in onCreate from the Intent extra, and stays null when that extra is absent;
     * the send action later forwards whatever it holds.
     */
    private HawkerInfo hawkerData;
    /**
     * Views that show record data. The three familyNameText, familyDobText and familyRelationText
     * views receive bold captions in setLabels, while the matching family...Value views receive
     * the data.
     */
    private TextView hawkerNameText,
            parentageText,
            genderText,
            dobText,
            ageText,
            mobileNumberText,
            alternateNumberText,
            addressText,
            aadharCardNumberText,
            electionCardNumberText,
            rationCardNumberText,
            barcodeNumberText,
            licenseNumberText,
            siteNumberText,
            vendingLocationText,
            spaceTypeText,
            tradeTypeText,
            permittedSpaceText,
            permittedTradeText,
            issueDateText,
            validityPeriodText,
            licenseStatusText,
            paymentStatusText,
            vendorCategoryText,
            reservationCategoryText,
            litigationText, violationText,
            familyRelationValue,
            familyDobValue,
            familyNameValue,
            familyNameText,
            familyDobText,
            familyRelationText,
            familyAadharText,
            familyElectionText,
            familyRationText;
    /**
     * Bound to family_detail_image; onCreate loads its picture through a second lookup of the same
     * id rather than through this field.
     */
    private SimpleDraweeView familyImage;
    /**
     * A caption view declared apart from the other captions but filled in setLabels like them.
     */
    private TextView violationLabel;

    /**
     * Parent view for the no-connection snackbar in onOptionsItemSelected.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Caption views, each given a fixed bold caption by setLabels; none of them shows record data.
     */
    private TextView nameLabel,
            parentageLabel,
            genderLabel,
            dobLabel,
            ageLabel,
            mobileLabel,
            alternateNumberLabel,
            addressLabel,
            aadharLabel,
            electionCardLabel,
            rationCardLabel,
            licenseLabel,
            siteNumberLabel,
            vendingLocationLabel,
            spaceTypeLabel,
            tradeTypeLabel,
            permittedSpaceLabel,
            permittedTradeLabel,
            issueDateLabel,
            validityPeriodLabel,
            licenseStatusLabel,
            paymentStatusLabel,
            vendorCategoryLabel,
            reservationCategoryLabel,
            litigationLabel;

    /**
     * Log tag taken from the runtime class's simple name when the instance is built, so a subclass
     * would log under its own name.
     */
    private String  tag = getClass().getSimpleName();

    /**
     * Renders each caption through Html.fromHtml so the strong tags show as bold text. Every field
     * it writes must already be bound by findViewById, or the call throws a NullPointerException,
     * which is why onCreate calls it only after all the lookups.
     */
    public void setLabels() {
        nameLabel.setText(Html.fromHtml("<strong> Name: </strong>"));
        parentageLabel.setText(Html.fromHtml("<strong>Parentage:</strong>"));
        genderLabel.setText(Html.fromHtml("<strong>Gender:</strong>"));
        dobLabel.setText(Html.fromHtml("<strong>Date of Birth:</strong>"));
        ageLabel.setText(Html.fromHtml("<strong>Age:</strong>"));
        mobileLabel.setText(Html.fromHtml("<strong>Mobile Number:</strong>"));
        alternateNumberLabel.setText(Html.fromHtml("<strong>Alternate Number:</strong>"));
        addressLabel.setText(Html.fromHtml("<strong>Address:</strong>"));
        aadharLabel.setText(Html.fromHtml("<strong>Aadhar Card Number:</strong>"));
        electionCardLabel.setText(Html.fromHtml("<strong>Election Card Number:</strong>"));
        rationCardLabel.setText(Html.fromHtml("<strong>Ration Card Number:</strong>"));
        licenseLabel.setText(Html.fromHtml("<strong>License Number:</strong>"));
        siteNumberLabel.setText(Html.fromHtml("<strong>Site Number:</strong>"));
        vendingLocationLabel.setText(Html.fromHtml("<strong>Location of Vending:</strong>"));
        spaceTypeLabel.setText(Html.fromHtml("<strong>Type of Space:</strong>"));
        tradeTypeLabel.setText(Html.fromHtml("<strong>Type of Trade:</strong>"));
        permittedSpaceLabel.setText(Html.fromHtml("<strong>Permitted Space:</strong>"));
        permittedTradeLabel.setText(Html.fromHtml("<strong>Permitted Trade:</strong>"));
        issueDateLabel.setText(Html.fromHtml("<strong>Issue Date:</strong>"));
        validityPeriodLabel.setText(Html.fromHtml("<strong>Validity Period of Permission:</strong>"));
        licenseStatusLabel.setText(Html.fromHtml("<strong>License Status:</strong>"));
        paymentStatusLabel.setText(Html.fromHtml("<strong>Payment Status:</strong>"));
        vendorCategoryLabel.setText(Html.fromHtml("<strong>Vendor Category:</strong>"));
        reservationCategoryLabel.setText(Html.fromHtml("<strong>Reservation Category:</strong>"));
        litigationLabel.setText(Html.fromHtml("<strong>Litigation / Court Stay Order:</strong>"));
        violationLabel.setText(Html.fromHtml("<strong>Violation:</strong>"));
        familyNameText.setText(Html.fromHtml("<strong>Name:</strong>"));
        familyDobText.setText(Html.fromHtml("<strong>DOB:</strong>"));
        familyRelationText.setText(Html.fromHtml("<strong>Relation:</strong>"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the slide-up animation pair replaces the
        // default transition for the closing screen.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The layout must be inflated before any findViewById call below, since each lookup
        // searches this content view.
        setContentView(R.layout.activity_hawker_info);

        // Relies on the activity theme providing an action bar; the up arrow enabled here is
        // handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setTitle("Hawker Profile Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hawkerNameText = (TextView) findViewById(R.id.tv_hawker_name);
        parentageText = (TextView) findViewById(R.id.tv_parentage_name);
        genderText = (TextView) findViewById(R.id.tv_gender_name);
        dobText = (TextView) findViewById(R.id.tv_date_of_birth_text);
        ageText = (TextView) findViewById(R.id.tv_age_text);
        mobileNumberText = (TextView) findViewById(R.id.tv_mobile_number);
        alternateNumberText = (TextView) findViewById(R.id.tv_alternate_number);
        addressText = (TextView) findViewById(R.id.tv_address_text);

        aadharCardNumberText = (TextView) findViewById(R.id.tv_aadhar_card_number);
        electionCardNumberText = (TextView) findViewById(R.id.tv_election_card_number);
        rationCardNumberText = (TextView) findViewById(R.id.tv_ration_card_number);

        barcodeNumberText = (TextView) findViewById(R.id.tv_barcode_number);
        licenseNumberText = (TextView) findViewById(R.id.tv_license_number);
        siteNumberText = (TextView) findViewById(R.id.tv_site_number);
        vendingLocationText = (TextView) findViewById(R.id.tv_location_of_vending);
        spaceTypeText = (TextView) findViewById(R.id.tv_type_of_space);
        tradeTypeText = (TextView) findViewById(R.id.tv_type_of_trade);
        permittedSpaceText = (TextView) findViewById(R.id.tv_permitted_space);
        permittedTradeText = (TextView) findViewById(R.id.tv_permitted_trade);
        permittedTradeText = (TextView) findViewById(R.id.tv_permitted_trade);
        issueDateText = (TextView) findViewById(R.id.tv_issue_date);
        validityPeriodText = (TextView) findViewById(R.id.tv_validity_period_of_permission);

        licenseStatusText = (TextView) findViewById(R.id.tv_license_status);
        paymentStatusText = (TextView) findViewById(R.id.tv_payment_status);
        vendorCategoryText = (TextView) findViewById(R.id.tv_vendor_category);
        reservationCategoryText = (TextView) findViewById(R.id.tv_reservation_category);
        litigationText = (TextView) findViewById(R.id.tv_litigation_court);
        violationText = (TextView) findViewById(R.id.tv_violation);

        familyNameText = (TextView) findViewById(R.id.tv_family_detail_name);
        familyDobText = (TextView) findViewById(R.id.tv_family_detail_dob);
        familyRelationText = (TextView) findViewById(R.id.tv_family_detail_relation);
        familyAadharText = (TextView) findViewById(R.id.tv_family_detail_aadhar_card);
        familyElectionText = (TextView) findViewById(R.id.tv_family_detail_election_card);
        familyRationText = (TextView) findViewById(R.id.tv_family_detail_ration_card);

        familyRelationValue = (TextView) findViewById(R.id.tvFamiilRelation);
        familyDobValue = (TextView) findViewById(R.id.tvFamiilyDob);
        familyNameValue = (TextView) findViewById(R.id.tvFamilyNameDetail);
        familyImage = (SimpleDraweeView) findViewById(R.id.family_detail_image);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        nameLabel = (TextView) findViewById(R.id.tvName);
        parentageLabel = (TextView) findViewById(R.id.tvParentage);
        genderLabel = (TextView) findViewById(R.id.tvGender);
        dobLabel = (TextView) findViewById(R.id.tvDob);
        ageLabel = (TextView) findViewById(R.id.tvAge);
        mobileLabel = (TextView) findViewById(R.id.tvMobile);
        alternateNumberLabel = (TextView) findViewById(R.id.tvAlternateNumber);
        addressLabel = (TextView) findViewById(R.id.tvAddress);
        aadharLabel = (TextView) findViewById(R.id.tvAdharCard);
        electionCardLabel = (TextView) findViewById(R.id.tvElectionCard);
        rationCardLabel = (TextView) findViewById(R.id.tvRationCard);
        licenseLabel = (TextView) findViewById(R.id.tvLicence);
        siteNumberLabel = (TextView) findViewById(R.id.tvSiteNumber);
        vendingLocationLabel = (TextView) findViewById(R.id.tvLocationVending);
        spaceTypeLabel = (TextView) findViewById(R.id.tvTypeOfSpace);
        tradeTypeLabel = (TextView) findViewById(R.id.tvTypesOfTrade);
        permittedSpaceLabel = (TextView) findViewById(R.id.tvPermitSpace);
        permittedTradeLabel = (TextView) findViewById(R.id.tvPermitTrade);
        issueDateLabel = (TextView) findViewById(R.id.tvIssueDate);
        validityPeriodLabel = (TextView) findViewById(R.id.tvValidity);
        licenseStatusLabel = (TextView) findViewById(R.id.tvLicenceStatus);
        paymentStatusLabel = (TextView) findViewById(R.id.tvPaymentStatus);
        vendorCategoryLabel = (TextView) findViewById(R.id.tvVendorCategory);
        reservationCategoryLabel = (TextView) findViewById(R.id.tvReservationCategory);
        litigationLabel = (TextView) findViewById(R.id.tvLitigation);
        violationLabel = (TextView) findViewById(R.id.tvViolation);

        // Runs after the whole binding block because it writes into views found above, including
        // violationLabel and the three family caption views.
        setLabels();

        if (getIntent() != null) {
            // The "project_data" key must match the one used when launching this screen; the same
            // key is reused at the send action so the PDF screen receives the same record.
            hawkerData = (HawkerInfo) getIntent().getSerializableExtra("project_data");
            Log.v(tag, String.valueOf(hawkerData));
        }
        // With no record, the data views keep their layout defaults and only the captions set by
        // setLabels show.
        if (hawkerData != null) {

            TextView hawkerHeaderName = (TextView) findViewById(R.id.hawker_name_text_view);
            hawkerHeaderName.setText("Profile Details of "+hawkerData.getFirstName());

            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.hawker_image);
            // Each image URI is ApiClient.IMAGE_BASE_URL with the record's relative path appended
            // directly, so the path must not repeat the base. The family image below uses the same
            // getImagePath value as this hawker photo.
            simpleDraweeView.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + hawkerData.getImagePath()));

            SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) findViewById(R.id.family_detail_image);
            simpleDraweeView2.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + hawkerData.getImagePath()));

            SimpleDraweeView draweeViewQrCode = (SimpleDraweeView) findViewById(R.id.hawker_qr_code_image);
            draweeViewQrCode.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + hawkerData.getQrCodePath()));

            // Joins the first and last name with one space; a first name "A" and last name "B"
            // display as "A B".
            hawkerNameText.setText(hawkerData.getFirstName() +" "+hawkerData.getLastName());
            parentageText.setText(hawkerData.getParentageName());
            ageText.setText(hawkerData.getAge());
            licenseNumberText.setText(hawkerData.getLicenseNum());
            mobileNumberText.setText(hawkerData.getMobileNum());
            alternateNumberText.setText(hawkerData.getAlternateMobileNum());
            addressText.setText(hawkerData.getCustomAddress());

            aadharCardNumberText.setText(hawkerData.getAadharNum());
            electionCardNumberText.setText(hawkerData.getElectionCardNum());
            rationCardNumberText.setText(hawkerData.getRationCardNum());

            siteNumberText.setText(hawkerData.getSiteNum());
            vendingLocationText.setText(hawkerData.getVendingLocation());
            spaceTypeText.setText(hawkerData.getSpaceType());
            tradeTypeText.setText(hawkerData.getTradeType());
            permittedSpaceText.setText(hawkerData.getPermittedSpace());
            permittedTradeText.setText(hawkerData.getPermittedTrade());
            // The leading space matches the spacing of the date-of-birth and family fields set
            // further down.
            issueDateText.setText(" "+ AppUtils.formatDate(hawkerData.getIssueDate()));

            licenseStatusText.setText(hawkerData.getLicenseStatus());
            paymentStatusText.setText(hawkerData.getPaymentStatus());
            vendorCategoryText.setText(hawkerData.getVendorCategory());
            reservationCategoryText.setText(hawkerData.getReservationCategory());
            // Shows the range as two formatted dates joined by " | ", so a start date X and an end
            // date Y display as "X | Y", each passed through AppUtils.formatDate.
            validityPeriodText.setText(AppUtils.formatDate(hawkerData.getValidFrom())+" | "+AppUtils.formatDate(hawkerData.getValidUpto()));

            // Only "0" and "1" are mapped, to "No" and "Yes"; any other string leaves
            // violationText at its layout default.
            if (hawkerData.getViolation().equalsIgnoreCase("0")) {
                violationText.setText("No");
            }
            else if (hawkerData.getViolation().equalsIgnoreCase("1")) {
                violationText.setText("Yes");
            }

            // Gender ids 1 to 4 map to fixed words, for example id 2 shows "Male"; any other id
            // leaves genderText unchanged.
            if (hawkerData.getGenderId() == 1) {
                genderText.setText("Female");
            }
            else if(hawkerData.getGenderId() == 2) {
                genderText.setText("Male");
            }
            else if(hawkerData.getGenderId() == 3) {
                genderText.setText("Transgender");
            }
            else if(hawkerData.getGenderId() == 4) {
                genderText.setText("Rather not to be specified");
            }

            // TextUtils.isEmpty treats null and "" alike, so either one shows " NA" instead of
            // reaching formatDate.
            if (!TextUtils.isEmpty(hawkerData.getDateOfBirth())) {
                dobText.setText(" "+AppUtils.formatDate(hawkerData.getDateOfBirth()));
            } else {
                dobText.setText(" NA");
            }

            // The family section is filled from the record's parentage fields. Its date of birth
            // comes from the record's own getDateOfBirth, using the same empty-value check as
            // above.
            familyRelationValue.setText(" "+hawkerData.getParentageRelation());
            if (!TextUtils.isEmpty(hawkerData.getDateOfBirth())) {
                familyDobValue.setText(" "+AppUtils.formatDate(hawkerData.getDateOfBirth()));
            } else {
                familyDobValue.setText(" NA");
            }
            familyNameValue.setText(" "+hawkerData.getParentageName());

            // The litigation row shows the stay-order value from the record as it is.
            litigationText.setText(hawkerData.getStayOrder());

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        // Reuses the menu resource that also holds the heat-map action; that item is hidden on
        // this screen, so only the remaining items appear.
        getMenuInflater().inflate(R.menu.menu_heat_map, paramMenu);
        paramMenu.findItem(R.id.action_heat_map).setVisible(false);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // This id belongs to the up arrow enabled in onCreate, so the up arrow takes the same exit
        // path and animation as the hardware back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (itemId == R.id.action_send) {

            // The PDF form is only opened when a connection is available
            if (NetworkUtils.getConnectivityStatus(this) != AppConstants.TYPE_NOT_CONNECTED) {
                // The PDF screen receives the same record under the same "project_data" key used
                // to start this activity.
                Intent intent = new Intent(this, HawkerPdfFormActivity.class);
                intent.putExtra("project_data", hawkerData);
                startActivity(intent);
            }

            else {
                // Without a connection, nothing is started and the message appears in a snackbar
                // in coordinatorLayout.
                AppUtils.showSnackbar(coordinatorLayout, this, true, "Sorry !", "No internet connection found !");
            }
        }

        // The send branch does not return early, so after it runs the result comes from the
        // superclass, the same as for any item not handled here.
        return super.onOptionsItemSelected(item);
    }

}
