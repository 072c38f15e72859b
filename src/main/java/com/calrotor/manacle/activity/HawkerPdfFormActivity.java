package com.calrotor.manacle.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ah;
import android.support.v7.app.e_2;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.b.ai;
import com.a.b.aj;
import com.a.b.ak;
import com.a.b.f.cm;
import com.a.b.f.cq;
import com.a.b.f.dw;
import com.a.b.h;
import com.a.b.k;
import com.a.b.l;
import com.a.b.m;
import com.a.b.p;
import com.a.b.s;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.clans.fab.FloatingActionMenu;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.HawkerInfo;
import com.calrotor.manacle.model.InspectionRecord;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.EmailSendTask;
import com.calrotor.manacle.utils.PdfPageEventHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the inspection report PDF for one hawker record passed through the Intent, and offers
 * email and share actions from a floating menu.
 */
public class HawkerPdfFormActivity extends e_2 implements View.OnClickListener {

    private ProgressDialog progressDialog;
    private PDFView pdfView;
    private File pdfFile;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionMenu fabMenu;
    private View anchorView;
    private String itemId;
    private String fieldImagePath;
    private String siteImagePath;
    private String fullName;
    private String parentage;
    private String gender;
    private String relation;
    private String dateOfBirth;
    private String age;
    private String mobileNumber;
    private String alternateNumber;
    private String address;
    private String aadhaarNumber;
    private String electionCardNumber;
    private String rationCardNumber;
    private String vendorName;
    private String siteNumber;
    private String vendingLocation;
    private String spaceType;
    private String tradeType;
    private String permittedSpace;
    private String permittedTrade;
    private String issueDate;
    private String validityPeriod;
    private String licenseStatus;
    private String paymentStatus;
    private String vendorCategory;
    private String reservationCategory;
    private String litigationStatus;
    private String violation;
    private ImageView sendEmailImageView;
    private Snackbar emailSnackbar;
    private TextInputEditText emailEditText;
    private TextInputLayout emailInputLayout;
    private String logTag = getClass().getSimpleName();

    private HawkerInfo projectData;
    private ArrayList<InspectionRecord> listData;
    /**
     * Holds "single_item_data" or "multiple_item_data", depending on which Intent extra was
     * present.
     */
    private String dataMode;

    /**
     * Builds an email entry bar inside an indefinite snackbar. The send icon is shown only while
     * the text matches Patterns.EMAIL_ADDRESS, so a send click always sees an address that was
     * well formed at its last edit. anchorView is assigned only in the menu button listener in
     * onCreate.
     */
    private void showEmailSnackBar() {
        emailSnackbar = Snackbar.a(anchorView, "", Snackbar.LENGTH_INDEFINITE);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) emailSnackbar.a();
        TextView text = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        // INVISIBLE hides the stock text but keeps its layout space, so the custom view added
        // below carries all visible content.
        text.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(this).inflate(R.layout.layout_email_snack_bar, null);

        emailInputLayout = (TextInputLayout) snackView.findViewById(R.id.email_text_input_layout);
        emailEditText = (TextInputEditText) snackView.findViewById(R.id.email_text_input_edit_text);
        sendEmailImageView = (ImageView) snackView.findViewById(R.id.send_email_image_view);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty and malformed input both hide the send icon and show an error. Only a full
                // match clears the error and reveals the icon.
                if (s.toString().isEmpty()) {
                    sendEmailImageView.setVisibility(View.GONE);
                    emailInputLayout.setError("Required Field !");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches()) {
                    sendEmailImageView.setVisibility(View.GONE);
                    emailInputLayout.setError("Enter a valid email address !");
                } else {
                    emailInputLayout.setErrorEnabled(false);
                    sendEmailImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Hidden at first because the field starts empty and afterTextChanged has not run yet.
        sendEmailImageView.setVisibility(View.GONE);
        sendEmailImageView.setOnClickListener(this);
        snackView.findViewById(R.id.cancel_email_image_view).setOnClickListener(this);

        // Index 0 places the custom view ahead of the snackbar's own children.
        snackbarLayout.addView(snackView, 0);
        emailSnackbar.b();
    }

    /**
     * Writes the report into pdfFile and returns the same File, or null if it does not exist
     * afterwards. Stream and writing errors propagate to the caller, while image lookup failures
     * are handled inside. Content order: header line, profile table, "Other Detail" title and
     * table, "Family Member Detail" title and table, footer.
     */
    public File generatePdf(File pdfFile) throws l, IOException {

        k document = new k(ai.k);
        p field = new p(p.a_2.HELVETICA, 10.0f, 0, com.a.b.e_2.e);
        p valueFont = new p(p.a_2.COURIER, 12.0f, 1, com.a.b.e_2.m);

        // Opening the output stream creates or truncates pdfFile. If its parent directory is
        // missing, FileOutputStream throws FileNotFoundException, which reaches the caller as an
        // IOException, so onCreate makes the directory before starting the task.
        dw docWriter = dw.a(document, new FileOutputStream(pdfFile));

        docWriter.h();
        docWriter.H();
        PdfPageEventHandler event = new PdfPageEventHandler();
        docWriter.a(event);
        document.a();

        cq table = new cq(2);
        table.b(100f);

        aj project_details = new aj("Profile Details of", field);

        project_details.a(new ak(" " + itemId, field));
        project_details.a(1);
        project_details.e(7f);
        document.a(project_details);
        cm drawing_cell_for_fi_si_sdf_qr = new cm();

        // Only FileNotFoundException and NullPointerException are turned into a message cell, so a
        // missing image still yields a PDF. Any other IOException from loading the image
        // propagates out of generatePdf and fails the whole report.
        try {
            s projectImage = s.a(fieldImagePath);
            if (projectImage != null) {
                projectImage.e(7f);
                drawing_cell_for_fi_si_sdf_qr.a(projectImage);
            }
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            aj errorMsg = new aj();
            errorMsg.a(new h("Field image not available !", new p(p.a_2.COURIER, 14.0f, 1, com.a.b.e_2.f)));
            drawing_cell_for_fi_si_sdf_qr.a((m) errorMsg);
        }

        // The title is added after the image or the error message in the same cell.
        aj field_image_title = new aj();
        field_image_title.a(new ak("Site Image", field));
        field_image_title.e(7f);
        drawing_cell_for_fi_si_sdf_qr.a((m) field_image_title);

        cm drawing_cell_for_si = new cm();

        try {
            s siteImage = s.a(siteImagePath);
            if (siteImage != null) {
                siteImage.e(7f);
                drawing_cell_for_si.a(siteImage);
            }
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            aj errorMsg = new aj();
            errorMsg.a(new h("Field image not available !", new p(p.a_2.COURIER, 14.0f, 1, com.a.b.e_2.f)));
            drawing_cell_for_si.a((m) errorMsg);
        }

        aj site_image_title = new aj();
        site_image_title.a(new ak("QR Image", field));
        site_image_title.e(7f);
        drawing_cell_for_si.a((m) site_image_title);

        cm drawing_cell_for_name = new cm();
        aj name = new aj("Name: ", field);
        name.a(new ak(fullName, valueFont));
        name.e(7f);
        drawing_cell_for_name.a((m) name);

        cm drawing_cell_for_parentage = new cm();
        aj parentage_name = new aj("Parentage: ", field);
        parentage_name.a(new ak(parentage, valueFont));
        parentage_name.e(7f);
        drawing_cell_for_parentage.a((m) parentage_name);


        cm drawing_cell_for_gender = new cm();
        aj gender_ = new aj("Gender: ", field);
        gender_.a(new ak(gender, valueFont));
        gender_.e(7f);
        drawing_cell_for_gender.a((m) gender_);

        cm drawing_cell_for_date_of_birth = new cm();
        aj date_of_birth = new aj("Date of Birth: ", field);
        date_of_birth.a(new ak(dateOfBirth, valueFont));
        date_of_birth.e(7f);
        drawing_cell_for_date_of_birth.a((m) date_of_birth);

        cm drawing_cell_for_age = new cm();
        aj age_ = new aj("Age: ", field);
        age_.a(new ak(age, valueFont));
        age_.e(7f);
        drawing_cell_for_age.a((m) age_);


        cm drawing_cell_for_mobile_number = new cm();
        aj mobile_number = new aj("Mobile Number: ", field);
        mobile_number.a(new ak(mobileNumber, valueFont));
        mobile_number.e(7f);
        drawing_cell_for_mobile_number.a((m) mobile_number);


        cm drawing_cell_for_alternate_mobile_number = new cm();
        aj alternate_mobile_number = new aj("Alternate Number: ", field);
        alternate_mobile_number.a(new ak(alternateNumber, valueFont));
        alternate_mobile_number.e(7f);
        drawing_cell_for_alternate_mobile_number.a((m) alternate_mobile_number);


        cm drawing_cell_for_address = new cm();
        aj address_ = new aj("Address: ", field);
        address_.a(new ak(address, valueFont));
        address_.e(7f);
        drawing_cell_for_address.a((m) address_);


        cm drawing_cell_for_aadhar = new cm();
        aj adhar_number = new aj("Adhar Card Number: ", field);
        adhar_number.a(new ak(aadhaarNumber, valueFont));
        adhar_number.e(7f);
        drawing_cell_for_aadhar.a((m) adhar_number);


        cm drawing_cell_for_election_card = new cm();
        aj election_card_number = new aj("Election Card Number: ", field);
        election_card_number.a(new ak(electionCardNumber, valueFont));
        election_card_number.e(7f);
        drawing_cell_for_election_card.a((m) election_card_number);


        cm drawing_cell_for_ration_card = new cm();
        aj ration_card_number = new aj("Ration Card Number: ", field);
        ration_card_number.a(new ak(rationCardNumber, valueFont));
        ration_card_number.e(7f);
        drawing_cell_for_ration_card.a((m) ration_card_number);

        cm drawing_cell_for_ration_card_blank_label = new cm();
        aj blank_label = new aj(" ", field);
        blank_label.a(new ak("", valueFont));
        blank_label.e(7f);
        drawing_cell_for_ration_card_blank_label.a((m) blank_label);

        // The two image cells are added first, so they come before all field cells.
        table.a(drawing_cell_for_fi_si_sdf_qr);
        table.a(drawing_cell_for_si);

        table.a(drawing_cell_for_name);
        table.a(drawing_cell_for_parentage);
        table.a(drawing_cell_for_gender);
        table.a(drawing_cell_for_date_of_birth);
        table.a(drawing_cell_for_age);
        table.a(drawing_cell_for_mobile_number);
        table.a(drawing_cell_for_alternate_mobile_number);
        table.a(drawing_cell_for_address);
        table.a(drawing_cell_for_aadhar);
        table.a(drawing_cell_for_election_card);
        table.a(drawing_cell_for_ration_card);
        // This filler cell brings the profile table to an even count: 2 image cells + 11 field
        // cells + 1 = 14. Without it there would be 13.
        table.a(drawing_cell_for_ration_card_blank_label);

        document.a(table);

        cq other_details_table = new cq(2);
        other_details_table.b(100f);

        aj other_details_table_title = new aj("Other Detail", field);
        other_details_table_title.a(1);
        other_details_table_title.e(7f);
        document.a(other_details_table_title);

        cm drawing_cell_for_vendor_name = new cm();
        aj vendor_name = new aj("Name: ", field);
        vendor_name.a(new ak(vendorName, valueFont));
        vendor_name.e(7f);
        drawing_cell_for_vendor_name.a((m) vendor_name);


        cm drawing_cell_for_site_number = new cm();
        aj site_number = new aj("Site Number: ", field);
        site_number.a(new ak(siteNumber, valueFont));
        site_number.e(7f);
        drawing_cell_for_site_number.a((m) site_number);


        cm drawing_cell_for_vending_location = new cm();
        aj vending_location = new aj("Location of Vending: ", field);
        vending_location.a(new ak(vendingLocation, valueFont));
        vending_location.e(7f);
        drawing_cell_for_vending_location.a((m) vending_location);


        cm drawing_cell_for_type_of_space = new cm();
        aj type_of_space = new aj("Type of Space: ", field);
        type_of_space.a(new ak(spaceType, valueFont));
        type_of_space.e(7f);
        drawing_cell_for_type_of_space.a((m) type_of_space);


        cm drawing_cell_for_type_of_trade = new cm();
        aj type_of_trade = new aj("Type of Trade: ", field);
        type_of_trade.a(new ak(tradeType, valueFont));
        type_of_trade.e(7f);
        drawing_cell_for_type_of_trade.a((m) type_of_trade);

        cm drawing_cell_for_permitted_space = new cm();
        aj permitted_space = new aj("Permitted Space: ", field);
        permitted_space.a(new ak(permittedSpace, valueFont));
        permitted_space.e(7f);
        drawing_cell_for_permitted_space.a((m) permitted_space);


        cm drawing_cell_for_permitted_trade = new cm();
        aj permitted_trade = new aj("Permitted Trade : ", field);
        permitted_trade.a(new ak(permittedTrade, valueFont));
        permitted_trade.e(7f);
        drawing_cell_for_permitted_trade.a((m) permitted_trade);


        cm drawing_cell_for_issue_date = new cm();
        aj issue_date = new aj("Issue Date: ", field);
        issue_date.a(new ak(issueDate, valueFont));
        issue_date.e(7f);
        drawing_cell_for_issue_date.a((m) issue_date);


        cm drawing_cell_for_validity_period_of_permission = new cm();
        aj validity_period_of_permission = new aj("Validity Period of Permission: ", field);
        validity_period_of_permission.a(new ak(validityPeriod, valueFont));
        validity_period_of_permission.e(7f);
        drawing_cell_for_validity_period_of_permission.a((m) validity_period_of_permission);


        cm drawing_cell_for_license_status = new cm();
        aj license_status = new aj("License Status: ", field);
        license_status.a(new ak(licenseStatus, valueFont));
        license_status.e(7f);
        drawing_cell_for_license_status.a((m) license_status);

        cm drawing_cell_for_payment_status = new cm();
        aj payment_status = new aj("Payment Status: ", field);
        payment_status.a(new ak(paymentStatus, valueFont));
        payment_status.e(7f);
        drawing_cell_for_payment_status.a((m) payment_status);


        cm drawing_cell_for_vendor_category = new cm();
        aj vendor_category = new aj("Vendor Category: ", field);
        vendor_category.a(new ak(vendorCategory, valueFont));
        vendor_category.e(7f);
        drawing_cell_for_vendor_category.a((m) vendor_category);

        cm drawing_cell_for_reservation_category = new cm();
        aj reservation_category1 = new aj("Reservation Category: ", field);
        reservation_category1.a(new ak(reservationCategory, valueFont));
        reservation_category1.e(7f);
        drawing_cell_for_reservation_category.a((m) reservation_category1);


        cm drawing_cell_for_litigation_court_stay_order = new cm();
        aj litigation_court_stay_order = new aj("Litigation / Court Stay Order: ", field);
        litigation_court_stay_order.a(new ak(litigationStatus, valueFont));
        litigation_court_stay_order.e(7f);
        drawing_cell_for_litigation_court_stay_order.a((m) litigation_court_stay_order);


        cm drawing_cell_for_violation = new cm();
        aj violation_ = new aj("Violation: ", field);
        violation_.a(new ak(violation, valueFont));
        violation_.e(7f);
        drawing_cell_for_violation.a((m) violation_);


        cm drawing_cell_for_other_detail_blank_label = new cm();
        aj other_detail_blank_label = new aj(" ", field);
        other_detail_blank_label.a(new ak("", valueFont));
        other_detail_blank_label.e(7f);
        drawing_cell_for_other_detail_blank_label.a((m) other_detail_blank_label);

        other_details_table.a(drawing_cell_for_vendor_name);
        other_details_table.a(drawing_cell_for_site_number);
        other_details_table.a(drawing_cell_for_vending_location);
        other_details_table.a(drawing_cell_for_type_of_space);
        other_details_table.a(drawing_cell_for_type_of_trade);
        other_details_table.a(drawing_cell_for_permitted_space);
        other_details_table.a(drawing_cell_for_permitted_trade);
        other_details_table.a(drawing_cell_for_issue_date);
        other_details_table.a(drawing_cell_for_validity_period_of_permission);
        other_details_table.a(drawing_cell_for_license_status);
        other_details_table.a(drawing_cell_for_payment_status);
        other_details_table.a(drawing_cell_for_vendor_category);
        other_details_table.a(drawing_cell_for_reservation_category);
        other_details_table.a(drawing_cell_for_litigation_court_stay_order);
        other_details_table.a(drawing_cell_for_violation);
        // This filler cell brings the detail table to an even count: 15 field cells + 1 = 16.
        other_details_table.a(drawing_cell_for_other_detail_blank_label);
        document.a(other_details_table);


        cq family_detail_table = new cq(2);
        family_detail_table.b(100f);

        aj family_detail_table_title = new aj("Family Member Detail", field);
        family_detail_table_title.a(1);
        family_detail_table_title.e(7f);
        document.a(family_detail_table_title);


        cm drawing_cell_for_family_image = new cm();

        try {
            // Loads the image from fieldImagePath again, not from a stored object, so a failure
            // here is handled on its own with the same message cell.
            s projectImage = s.a(fieldImagePath);
            if (projectImage != null) {
                projectImage.e(7f);
                drawing_cell_for_family_image.a(projectImage);
            }
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            aj errorMsg = new aj();
            errorMsg.a(new h("Field image not available !", new p(p.a_2.COURIER, 14.0f, 1, com.a.b.e_2.f)));
            drawing_cell_for_family_image.a((m) errorMsg);
        }


        cm drawing_cell_for_family_details = new cm();
        aj family_member_name = new aj("Name: ", field);
        family_member_name.a(new ak(parentage, valueFont));
        family_member_name.e(7f);
        drawing_cell_for_family_details.a((m) family_member_name);
        aj family_member_dob = new aj("DOB: ", field);
        family_member_dob.a(new ak(dateOfBirth, valueFont));
        family_member_dob.e(7f);
        drawing_cell_for_family_details.a((m) family_member_dob);
        aj family_member_relation = new aj("Relation: ", field);
        family_member_relation.a(new ak(relation, valueFont));
        family_member_relation.e(7f);
        drawing_cell_for_family_details.a((m) family_member_relation);


        family_detail_table.a(drawing_cell_for_family_image);
        family_detail_table.a(drawing_cell_for_family_details);
        document.a(family_detail_table);

        aj footerDetail = new aj("Powered by Acme Softworks Inc.", new p(p.a_2.HELVETICA, 10.0f, 1, com.a.b.e_2.e));

        footerDetail.a(1);
        footerDetail.e(7f);

        document.a(footerDetail);


        document.c();
        document.b();

        // The caller treats null as failure. onPostExecute shows the retry dialog and leaves
        // pdfFile unset.
        if (pdfFile.exists()) {
            return pdfFile;
        } else
            return null;


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_email_button:
                fabMenu.c(true);
                showEmailSnackBar();
                break;
            case R.id.cancel_email_image_view:
                // emailSnackbar is assigned only in showEmailSnackBar, and the cancel and send
                // icons live inside that snackbar's view, so it is set whenever either icon fires.
                emailSnackbar.c();
                // getCurrentFocus returns null when no view has focus. The keyboard is hidden only
                // when there is a focused window token to pass.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null)
                        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
            case R.id.send_email_image_view:
                // Email and share both use pdfFile, which is assigned only in onPostExecute after
                // a successful generation.
                emailSnackbar.c();
                EmailSendTask emailSendTask = new EmailSendTask(this, pdfFile);
                // The recipient is the trimmed field text, which was validated when the send icon
                // became visible. The subject ends with itemId.
                emailSendTask.execute("reports@mail.example", "YOUR_EMAIL_PASSWORD", emailEditText.getText().toString().trim(), "(Civic Office)Field Inspection Report: #" + itemId, "Please check attachment.");
                break;
            case R.id.floating_share_button:
                fabMenu.c(true);
                // Shares the generated file with MIME type application/pdf.
                startActivity(ah.a_2.a(this)
                        .a("application/pdf")
                        .a(com.ipaulpro.afilechooser.a.a_2.a(pdfFile))
                        .a());
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hawker_pdf_ispection_report);
        pdfView = (PDFView) findViewById(R.id.pdf_viewer);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        fabMenu = (FloatingActionMenu) findViewById(R.id.floating_fab_menu);
        fabMenu.setIconAnimated(false);
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the pressed menu button so the email snackbar can anchor to it.
                anchorView = v;
                fabMenu.a(true);
            }
        });
        findViewById(R.id.floating_email_button).setOnClickListener(this);
        findViewById(R.id.floating_share_button).setOnClickListener(this);

        g().a(true);
        g().a("View Inspection PDF");

        // "project_data" takes precedence. "list_data" is consulted only when it is absent, and if
        // neither is present, dataMode stays null.
        projectData = (HawkerInfo) getIntent().getSerializableExtra("project_data");
        listData = getIntent().getParcelableArrayListExtra("list_data");
        if (projectData != null) {
            dataMode = "single_item_data";
            itemId = projectData.getFirstName();
            // String concatenation turns a null relative path into the text "null", so
            // fieldImagePath and siteImagePath are never null. A bad path only shows up later,
            // when the image is loaded.
            fieldImagePath = ApiClient.imageBaseUrl + projectData.getImagePath();
            siteImagePath = ApiClient.imageBaseUrl + projectData.getQrCodePath();
            fullName = projectData.getFirstName() + " " + projectData.getLastName();
            parentage = projectData.getParentageName();
            // Gender ids 1 to 4 map to fixed labels. Any other id leaves gender null.
            if (projectData.getGenderId() == 1) {
                gender = "Female";
            } else if (projectData.getGenderId() == 2) {
                gender = "Male";
            } else if (projectData.getGenderId() == 3) {
                gender = "Transgender";
            } else if (projectData.getGenderId() == 4) {
                gender = "Rather not to be specified";
            }
            dateOfBirth = AppUtils.formatDate(projectData.getDateOfBirth());
            age = projectData.getAge();
            mobileNumber = projectData.getMobileNum();
            alternateNumber = projectData.getAlternateMobileNum();
            address = projectData.getCustomAddress();
            aadhaarNumber = projectData.getAadharNum();
            electionCardNumber = projectData.getElectionCardNum();
            rationCardNumber = projectData.getRationCardNum();
            vendorName = projectData.getLicenseNum();
            siteNumber = projectData.getSiteNum();
            vendingLocation = projectData.getVendingLocation();
            spaceType = projectData.getSpaceType();
            tradeType = projectData.getTradeType();
            permittedSpace = projectData.getPermittedSpace();
            permittedTrade = projectData.getPermittedTrade();
            issueDate = AppUtils.formatDate(projectData.getIssueDate());
            // Each end is formatted on its own, then the two are joined as "<from> | <upto>".
            validityPeriod = AppUtils.formatDate(projectData.getValidFrom()) + " | " + AppUtils.formatDate(projectData.getValidUpto());
            licenseStatus = projectData.getLicenseStatus();
            paymentStatus = projectData.getPaymentStatus();
            vendorCategory = projectData.getVendorCategory();
            reservationCategory = projectData.getReservationCategory();
            litigationStatus = projectData.getStayOrder();
            relation = projectData.getParentageRelation();
            // "0" maps to "No" and "1" maps to "Yes". Any other value leaves violation null.
            if (projectData.getViolation().equalsIgnoreCase("0")) {
                violation = "No";
            } else if (projectData.getViolation().equalsIgnoreCase("1")) {
                violation = "Yes";
            }
        } else if (listData != null) {
            dataMode = "multiple_item_data";
        }

        // Not cancelable, so the user cannot dismiss it while the file is being written.
        // onPostExecute dismisses it on both success and failure.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.creating_pdf_dialog_msg));
        progressDialog.show();

        // The mkdirs result is not checked. A directory that still does not exist surfaces later,
        // when generatePdf opens the stream.
        File directory = new File(AppUtils.pdfDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
            Log.i(logTag, "Pdf Directory created");
        }

        // Fixed file name, so each run replaces the previous report. The old copy is deleted
        // before the background task starts.
        File outputFile = new File(directory + File.separator + "inspection_form.pdf");
        if (outputFile.exists())
            outputFile.delete();

        // generatePdf runs off the main thread, and its result is handled on the main thread in
        // onPostExecute. Only single-item mode calls generatePdf. A null result from any path
        // leads to the error dialog.
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {
                    if (dataMode.equals("single_item_data"))
                        file = generatePdf(outputFile);
                } catch (IOException | l e) {
                    e.printStackTrace();
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                progressDialog.dismiss();
                if (file != null) {
                    // From here on, email and share have a file to send.
                    pdfFile = file;
                    pdfView.a(pdfFile).a();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HawkerPdfFormActivity.this, R.style.DialogSlideAnim);
                    alertDialogBuilder.setTitle("Please Try Again !");
                    alertDialogBuilder.setMessage("PDF cannot loaded due to some technical error !")
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Closing the screen on OK, because there is nothing to
                                    // display without a PDF.
                                    finish();
                                }
                            })
                            .show();
                }
            }
        }.execute();
    }
}
