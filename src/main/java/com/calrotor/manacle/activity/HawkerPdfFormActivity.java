/*
 * Builds a PDF profile report for one hawker record passed in the launching intent, shows it in an
 * embedded viewer, and lets the user email or share it. onCreate copies the record into string
 * fields, turning gender ids and the violation flag into text and formatting dates. It then shows
 * a non-cancelable progress dialog, removes any earlier output file and runs generatePdf on a
 * background AsyncTask. generatePdf reads only those string fields and writes three two-column
 * tables plus headings to the given file. onPostExecute either stores the file in pdfFile and
 * loads it, or shows an alert that finishes the activity; the email and share actions in onClick
 * both read pdfFile.
 */
package com.calrotor.manacle.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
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
 * Implements View.OnClickListener so one onClick handles the two floating menu items and the two
 * icons inside the email snackbar.
 */
public class HawkerPdfFormActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shown in onCreate before generation starts and dismissed in onPostExecute whether or not a
     * file was produced.
     */
    private ProgressDialog progressDialog;
    private PDFView pdfView;
    /**
     * Stays null until the background task returns a non-null file; the email and share actions
     * pass this field on.
     */
    private File pdfFile;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionMenu fabMenu;
    /**
     * Set to the floating menu button each time that button is clicked; showEmailSnackBar uses it
     * as the snackbar anchor, and the email item is only reachable after the menu has been opened.
     */
    private View anchorView;
    /**
     * Used both in the PDF heading and in the email subject.
     */
    private String firstName;
    /**
     * Full image URLs built from ApiClient.IMAGE_BASE_URL plus the record's relative path;
     * generatePdf hands them to Image.getInstance.
     */
    private String fieldImagePath;
    private String qrCodeImagePath;
    /**
     * These display strings are assigned only in the single-record branch of onCreate and are read
     * only by generatePdf, which runs after onCreate has filled them.
     */
    private String fullName;
    private String parentage;
    /**
     * Assigned only for gender ids 1 to 4; any other id leaves it unset.
     */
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
    /**
     * Holds the record's license number from getLicenseNum, printed under the "Name: " label of
     * the Other Detail table.
     */
    private String vendorName;
    private String siteNumber;
    private String vendingLocation;
    private String spaceType;
    private String tradeType;
    private String permittedSpace;
    private String permittedTrade;
    private String issueDate;
    /**
     * Two formatted dates joined as "<from> | <to>".
     */
    private String validityPeriod;
    private String licenseStatus;
    private String paymentStatus;
    private String vendorCategory;
    private String reservationCategory;
    private String litigationStatus;
    /**
     * "No" when the record's flag is "0", "Yes" when it is "1" (case-insensitive compare); other
     * values leave it unset.
     */
    private String violation;
    /**
     * These four views come from the inflated snackbar layout and are replaced each time
     * showEmailSnackBar runs.
     */
    private ImageView sendEmailImageView;
    private Snackbar emailSnackbar;
    private TextInputEditText emailEditText;
    private TextInputLayout emailInputLayout;
    /**
     * Field initializer, so getClass() reports this activity's simple name; used as the Log tag.
     */
    private String logTag = getClass().getSimpleName();

    /**
     * Read from the "project_data" extra; when present it decides the mode even if "list_data" is
     * also supplied.
     */
    private HawkerInfo projectData;
    /**
     * Read from the "list_data" extra; it only selects the multiple-item mode, in which no PDF is
     * generated.
     */
    private ArrayList<InspectionRecord> listData;
    /**
     * Either "single_item_data" or "multiple_item_data"; the background task generates a PDF only
     * for the first.
     */
    private String dataMode;

    /**
     * Builds an indefinite snackbar anchored at anchorView, hides its stock text and inserts a
     * custom email layout. The send icon starts hidden and appears only while the text passes
     * validation. Both icons route back to this activity's onClick, which dismisses the snackbar.
     */
    private void showEmailSnackBar() {
        // LENGTH_INDEFINITE keeps the snackbar up until the cancel or send handler calls dismiss.
        emailSnackbar = Snackbar.make(anchorView, "", Snackbar.LENGTH_INDEFINITE);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) emailSnackbar.getView();
        TextView text = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        // The message is empty and the inflated layout supplies all visible content, so the
        // built-in text view is hidden.
        text.setVisibility(View.INVISIBLE);
        // Inflated without a parent because it is attached to the snackbar layout by hand further
        // down.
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
                // Runs after every edit: empty text hides send and shows the required-field error.
                if (s.toString().isEmpty()) {
                    sendEmailImageView.setVisibility(View.GONE);
                    emailInputLayout.setError("Required Field !");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches()) {
                    sendEmailImageView.setVisibility(View.GONE);
                    emailInputLayout.setError("Enter a valid email address !");
                } else {
                    // setErrorEnabled(false) removes the error text and its reserved space; the
                    // next setError call turns errors on again.
                    emailInputLayout.setErrorEnabled(false);
                    sendEmailImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The field starts empty and afterTextChanged has not yet run, so the icon is hidden
        // explicitly.
        sendEmailImageView.setVisibility(View.GONE);
        sendEmailImageView.setOnClickListener(this);
        snackView.findViewById(R.id.cancel_email_image_view).setOnClickListener(this);

        // Index 0 places the custom view before the snackbar's own children.
        snackbarLayout.addView(snackView, 0);
        emailSnackbar.show();
    }

    /**
     * Writes an A4 PDF to pdfFile in this order: centred heading, a 14-cell profile table, the
     * "Other Detail" title with a 16-cell table, the "Family Member Detail" title with a 2-cell
     * table, then a footer line. Image load failures of the caught kinds become red text in the
     * cell; other IOException or DocumentException errors propagate to the caller. Returns the
     * file if it exists after closing, otherwise null.
     */
    public File generatePdf(File pdfFile) throws DocumentException, IOException {

        Document document = new Document(PageSize.A4);
        // Labels use 10pt normal black Helvetica (style 0); values use 12pt bold blue Courier
        // (style 1).
        Font field = new Font(Font.HELVETICA, 10.0f, 0, java.awt.Color.BLACK);
        Font valueFont = new Font(Font.COURIER, 12.0f, 1, java.awt.Color.BLUE);

        // Opened before the try so the finally block can close it even if document building throws
        // part-way.
        FileOutputStream outputStream = new FileOutputStream(pdfFile);
        try {
        PdfWriter docWriter = PdfWriter.getInstance(document, outputStream);

        // Full compression plus XMP metadata are set on the writer before the document is opened.
        docWriter.setFullCompression();
        docWriter.createXmpMetadata();
        PdfPageEventHandler event = new PdfPageEventHandler();
        // The handler is registered before open so it receives events from the first page on.
        docWriter.setPageEvent(event);
        // Content may only be added after open.
        document.open();

        // Cells fill two columns left to right. Each table's cell count is kept even with a blank
        // pad cell: 13 content cells plus 1 pad gives 7 rows here, and 15 plus 1 gives 8 rows in
        // the second table.
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100f);

        Paragraph project_details = new Paragraph("Profile Details of", field);

        // Heading reads "Profile Details of" followed by a space and firstName, centred.
        project_details.add(new Phrase(" " + firstName, field));
        project_details.setAlignment(Element.ALIGN_CENTER);
        project_details.setSpacingAfter(7f);
        document.add(project_details);
        PdfPCell drawing_cell_for_fi_si_sdf_qr = new PdfPCell();

        // Image.getInstance fetches the URL built in onCreate. A missing resource
        // (FileNotFoundException) or a NullPointerException puts a red notice in the cell instead,
        // so the table still gets its cell.
        try {
            Image projectImage = Image.getInstance(fieldImagePath);
            if (projectImage != null) {
                projectImage.setSpacingAfter(7f);
                drawing_cell_for_fi_si_sdf_qr.addElement(projectImage);
            }
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            Paragraph errorMsg = new Paragraph();
            errorMsg.add(new Chunk("Field image not available !", new Font(Font.COURIER, 14.0f, 1, java.awt.Color.RED)));
            drawing_cell_for_fi_si_sdf_qr.addElement(errorMsg);
        }

        // The caption is added after the image or the notice, so it sits below either.
        Paragraph field_image_title = new Paragraph();
        field_image_title.add(new Phrase("Site Image", field));
        field_image_title.setSpacingAfter(7f);
        drawing_cell_for_fi_si_sdf_qr.addElement(field_image_title);

        // Despite its name, this cell holds the QR code image and the "QR Image" caption; the
        // failure text is the same as for the field image.
        PdfPCell drawing_cell_for_si = new PdfPCell();

        try {
            Image qrCodeImage = Image.getInstance(qrCodeImagePath);
            if (qrCodeImage != null) {
                qrCodeImage.setSpacingAfter(7f);
                drawing_cell_for_si.addElement(qrCodeImage);
            }
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            Paragraph errorMsg = new Paragraph();
            errorMsg.add(new Chunk("Field image not available !", new Font(Font.COURIER, 14.0f, 1, java.awt.Color.RED)));
            drawing_cell_for_si.addElement(errorMsg);
        }

        Paragraph site_image_title = new Paragraph();
        site_image_title.add(new Phrase("QR Image", field));
        site_image_title.setSpacingAfter(7f);
        drawing_cell_for_si.addElement(site_image_title);

        // Every value cell follows one pattern: a label paragraph in the label font, the value
        // appended as a phrase in the value font, and 7pt spacing after.
        PdfPCell drawing_cell_for_name = new PdfPCell();
        Paragraph name = new Paragraph("Name: ", field);
        name.add(new Phrase(fullName, valueFont));
        name.setSpacingAfter(7f);
        drawing_cell_for_name.addElement(name);

        PdfPCell drawing_cell_for_parentage = new PdfPCell();
        Paragraph parentage_name = new Paragraph("Parentage: ", field);
        parentage_name.add(new Phrase(parentage, valueFont));
        parentage_name.setSpacingAfter(7f);
        drawing_cell_for_parentage.addElement(parentage_name);


        PdfPCell drawing_cell_for_gender = new PdfPCell();
        Paragraph gender_ = new Paragraph("Gender: ", field);
        gender_.add(new Phrase(gender, valueFont));
        gender_.setSpacingAfter(7f);
        drawing_cell_for_gender.addElement(gender_);

        PdfPCell drawing_cell_for_date_of_birth = new PdfPCell();
        Paragraph date_of_birth = new Paragraph("Date of Birth: ", field);
        date_of_birth.add(new Phrase(dateOfBirth, valueFont));
        date_of_birth.setSpacingAfter(7f);
        drawing_cell_for_date_of_birth.addElement(date_of_birth);

        PdfPCell drawing_cell_for_age = new PdfPCell();
        Paragraph age_ = new Paragraph("Age: ", field);
        age_.add(new Phrase(age, valueFont));
        age_.setSpacingAfter(7f);
        drawing_cell_for_age.addElement(age_);


        PdfPCell drawing_cell_for_mobile_number = new PdfPCell();
        Paragraph mobile_number = new Paragraph("Mobile Number: ", field);
        mobile_number.add(new Phrase(mobileNumber, valueFont));
        mobile_number.setSpacingAfter(7f);
        drawing_cell_for_mobile_number.addElement(mobile_number);


        PdfPCell drawing_cell_for_alternate_mobile_number = new PdfPCell();
        Paragraph alternate_mobile_number = new Paragraph("Alternate Number: ", field);
        alternate_mobile_number.add(new Phrase(alternateNumber, valueFont));
        alternate_mobile_number.setSpacingAfter(7f);
        drawing_cell_for_alternate_mobile_number.addElement(alternate_mobile_number);


        PdfPCell drawing_cell_for_address = new PdfPCell();
        Paragraph address_ = new Paragraph("Address: ", field);
        address_.add(new Phrase(address, valueFont));
        address_.setSpacingAfter(7f);
        drawing_cell_for_address.addElement(address_);


        PdfPCell drawing_cell_for_aadhar = new PdfPCell();
        Paragraph adhar_number = new Paragraph("Adhar Card Number: ", field);
        adhar_number.add(new Phrase(aadhaarNumber, valueFont));
        adhar_number.setSpacingAfter(7f);
        drawing_cell_for_aadhar.addElement(adhar_number);


        PdfPCell drawing_cell_for_election_card = new PdfPCell();
        Paragraph election_card_number = new Paragraph("Election Card Number: ", field);
        election_card_number.add(new Phrase(electionCardNumber, valueFont));
        election_card_number.setSpacingAfter(7f);
        drawing_cell_for_election_card.addElement(election_card_number);


        PdfPCell drawing_cell_for_ration_card = new PdfPCell();
        Paragraph ration_card_number = new Paragraph("Ration Card Number: ", field);
        ration_card_number.add(new Phrase(rationCardNumber, valueFont));
        ration_card_number.setSpacingAfter(7f);
        drawing_cell_for_ration_card.addElement(ration_card_number);

        // Pad cell that makes the profile table's cell count even.
        PdfPCell drawing_cell_for_ration_card_blank_label = new PdfPCell();
        Paragraph blank_label = new Paragraph(" ", field);
        blank_label.add(new Phrase("", valueFont));
        blank_label.setSpacingAfter(7f);
        drawing_cell_for_ration_card_blank_label.addElement(blank_label);

        // Add order fixes the layout: images in row one, then name|parentage, gender|date of
        // birth, age|mobile, alternate|address, Aadhaar|election card, ration card|blank.
        table.addCell(drawing_cell_for_fi_si_sdf_qr);
        table.addCell(drawing_cell_for_si);

        table.addCell(drawing_cell_for_name);
        table.addCell(drawing_cell_for_parentage);
        table.addCell(drawing_cell_for_gender);
        table.addCell(drawing_cell_for_date_of_birth);
        table.addCell(drawing_cell_for_age);
        table.addCell(drawing_cell_for_mobile_number);
        table.addCell(drawing_cell_for_alternate_mobile_number);
        table.addCell(drawing_cell_for_address);
        table.addCell(drawing_cell_for_aadhar);
        table.addCell(drawing_cell_for_election_card);
        table.addCell(drawing_cell_for_ration_card);
        table.addCell(drawing_cell_for_ration_card_blank_label);

        document.add(table);

        PdfPTable other_details_table = new PdfPTable(2);
        other_details_table.setWidthPercentage(100f);

        // document.add is sequential, so the title is added before the table it heads.
        Paragraph other_details_table_title = new Paragraph("Other Detail", field);
        other_details_table_title.setAlignment(Element.ALIGN_CENTER);
        other_details_table_title.setSpacingAfter(7f);
        document.add(other_details_table_title);

        PdfPCell drawing_cell_for_vendor_name = new PdfPCell();
        Paragraph vendor_name = new Paragraph("Name: ", field);
        vendor_name.add(new Phrase(vendorName, valueFont));
        vendor_name.setSpacingAfter(7f);
        drawing_cell_for_vendor_name.addElement(vendor_name);


        PdfPCell drawing_cell_for_site_number = new PdfPCell();
        Paragraph site_number = new Paragraph("Site Number: ", field);
        site_number.add(new Phrase(siteNumber, valueFont));
        site_number.setSpacingAfter(7f);
        drawing_cell_for_site_number.addElement(site_number);


        PdfPCell drawing_cell_for_vending_location = new PdfPCell();
        Paragraph vending_location = new Paragraph("Location of Vending: ", field);
        vending_location.add(new Phrase(vendingLocation, valueFont));
        vending_location.setSpacingAfter(7f);
        drawing_cell_for_vending_location.addElement(vending_location);


        PdfPCell drawing_cell_for_type_of_space = new PdfPCell();
        Paragraph type_of_space = new Paragraph("Type of Space: ", field);
        type_of_space.add(new Phrase(spaceType, valueFont));
        type_of_space.setSpacingAfter(7f);
        drawing_cell_for_type_of_space.addElement(type_of_space);


        PdfPCell drawing_cell_for_type_of_trade = new PdfPCell();
        Paragraph type_of_trade = new Paragraph("Type of Trade: ", field);
        type_of_trade.add(new Phrase(tradeType, valueFont));
        type_of_trade.setSpacingAfter(7f);
        drawing_cell_for_type_of_trade.addElement(type_of_trade);

        PdfPCell drawing_cell_for_permitted_space = new PdfPCell();
        Paragraph permitted_space = new Paragraph("Permitted Space: ", field);
        permitted_space.add(new Phrase(permittedSpace, valueFont));
        permitted_space.setSpacingAfter(7f);
        drawing_cell_for_permitted_space.addElement(permitted_space);


        PdfPCell drawing_cell_for_permitted_trade = new PdfPCell();
        Paragraph permitted_trade = new Paragraph("Permitted Trade : ", field);
        permitted_trade.add(new Phrase(permittedTrade, valueFont));
        permitted_trade.setSpacingAfter(7f);
        drawing_cell_for_permitted_trade.addElement(permitted_trade);


        PdfPCell drawing_cell_for_issue_date = new PdfPCell();
        Paragraph issue_date = new Paragraph("Issue Date: ", field);
        issue_date.add(new Phrase(issueDate, valueFont));
        issue_date.setSpacingAfter(7f);
        drawing_cell_for_issue_date.addElement(issue_date);


        PdfPCell drawing_cell_for_validity_period_of_permission = new PdfPCell();
        Paragraph validity_period_of_permission = new Paragraph("Validity Period of Permission: ", field);
        validity_period_of_permission.add(new Phrase(validityPeriod, valueFont));
        validity_period_of_permission.setSpacingAfter(7f);
        drawing_cell_for_validity_period_of_permission.addElement(validity_period_of_permission);


        PdfPCell drawing_cell_for_license_status = new PdfPCell();
        Paragraph license_status = new Paragraph("License Status: ", field);
        license_status.add(new Phrase(licenseStatus, valueFont));
        license_status.setSpacingAfter(7f);
        drawing_cell_for_license_status.addElement(license_status);

        PdfPCell drawing_cell_for_payment_status = new PdfPCell();
        Paragraph payment_status = new Paragraph("Payment Status: ", field);
        payment_status.add(new Phrase(paymentStatus, valueFont));
        payment_status.setSpacingAfter(7f);
        drawing_cell_for_payment_status.addElement(payment_status);


        PdfPCell drawing_cell_for_vendor_category = new PdfPCell();
        Paragraph vendor_category = new Paragraph("Vendor Category: ", field);
        vendor_category.add(new Phrase(vendorCategory, valueFont));
        vendor_category.setSpacingAfter(7f);
        drawing_cell_for_vendor_category.addElement(vendor_category);

        PdfPCell drawing_cell_for_reservation_category = new PdfPCell();
        Paragraph reservation_category1 = new Paragraph("Reservation Category: ", field);
        reservation_category1.add(new Phrase(reservationCategory, valueFont));
        reservation_category1.setSpacingAfter(7f);
        drawing_cell_for_reservation_category.addElement(reservation_category1);


        PdfPCell drawing_cell_for_litigation_court_stay_order = new PdfPCell();
        Paragraph litigation_court_stay_order = new Paragraph("Litigation / Court Stay Order: ", field);
        litigation_court_stay_order.add(new Phrase(litigationStatus, valueFont));
        litigation_court_stay_order.setSpacingAfter(7f);
        drawing_cell_for_litigation_court_stay_order.addElement(litigation_court_stay_order);


        PdfPCell drawing_cell_for_violation = new PdfPCell();
        Paragraph violation_ = new Paragraph("Violation: ", field);
        violation_.add(new Phrase(violation, valueFont));
        violation_.setSpacingAfter(7f);
        drawing_cell_for_violation.addElement(violation_);


        // Pad cell that makes this table's count 16.
        PdfPCell drawing_cell_for_other_detail_blank_label = new PdfPCell();
        Paragraph other_detail_blank_label = new Paragraph(" ", field);
        other_detail_blank_label.add(new Phrase("", valueFont));
        other_detail_blank_label.setSpacingAfter(7f);
        drawing_cell_for_other_detail_blank_label.addElement(other_detail_blank_label);

        // Rows come out as vendor name|site number, location|space type, trade type|permitted
        // space, permitted trade|issue date, validity|license status, payment|vendor category,
        // reservation|litigation, violation|blank.
        other_details_table.addCell(drawing_cell_for_vendor_name);
        other_details_table.addCell(drawing_cell_for_site_number);
        other_details_table.addCell(drawing_cell_for_vending_location);
        other_details_table.addCell(drawing_cell_for_type_of_space);
        other_details_table.addCell(drawing_cell_for_type_of_trade);
        other_details_table.addCell(drawing_cell_for_permitted_space);
        other_details_table.addCell(drawing_cell_for_permitted_trade);
        other_details_table.addCell(drawing_cell_for_issue_date);
        other_details_table.addCell(drawing_cell_for_validity_period_of_permission);
        other_details_table.addCell(drawing_cell_for_license_status);
        other_details_table.addCell(drawing_cell_for_payment_status);
        other_details_table.addCell(drawing_cell_for_vendor_category);
        other_details_table.addCell(drawing_cell_for_reservation_category);
        other_details_table.addCell(drawing_cell_for_litigation_court_stay_order);
        other_details_table.addCell(drawing_cell_for_violation);
        other_details_table.addCell(drawing_cell_for_other_detail_blank_label);
        document.add(other_details_table);


        // Two cells side by side: an image on the left and three stacked paragraphs on the right.
        PdfPTable family_detail_table = new PdfPTable(2);
        family_detail_table.setWidthPercentage(100f);

        Paragraph family_detail_table_title = new Paragraph("Family Member Detail", field);
        family_detail_table_title.setAlignment(Element.ALIGN_CENTER);
        family_detail_table_title.setSpacingAfter(7f);
        document.add(family_detail_table_title);


        PdfPCell drawing_cell_for_family_image = new PdfPCell();

        // Loads fieldImagePath again, with the same fallback notice as the first image cell.
        try {
            Image projectImage = Image.getInstance(fieldImagePath);
            if (projectImage != null) {
                projectImage.setSpacingAfter(7f);
                drawing_cell_for_family_image.addElement(projectImage);
            }
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            Paragraph errorMsg = new Paragraph();
            errorMsg.add(new Chunk("Field image not available !", new Font(Font.COURIER, 14.0f, 1, java.awt.Color.RED)));
            drawing_cell_for_family_image.addElement(errorMsg);
        }


        // One cell holding three paragraphs filled from parentage, dateOfBirth and relation.
        PdfPCell drawing_cell_for_family_details = new PdfPCell();
        Paragraph family_member_name = new Paragraph("Name: ", field);
        family_member_name.add(new Phrase(parentage, valueFont));
        family_member_name.setSpacingAfter(7f);
        drawing_cell_for_family_details.addElement(family_member_name);
        Paragraph family_member_dob = new Paragraph("DOB: ", field);
        family_member_dob.add(new Phrase(dateOfBirth, valueFont));
        family_member_dob.setSpacingAfter(7f);
        drawing_cell_for_family_details.addElement(family_member_dob);
        Paragraph family_member_relation = new Paragraph("Relation: ", field);
        family_member_relation.add(new Phrase(relation, valueFont));
        family_member_relation.setSpacingAfter(7f);
        drawing_cell_for_family_details.addElement(family_member_relation);


        family_detail_table.addCell(drawing_cell_for_family_image);
        family_detail_table.addCell(drawing_cell_for_family_details);
        document.add(family_detail_table);

        // Footer is bold 10pt Helvetica, centred, and added after the last table.
        Paragraph footerDetail = new Paragraph("Powered by Acme Softworks Inc.", new Font(Font.HELVETICA, 10.0f, 1, java.awt.Color.BLACK));

        footerDetail.setAlignment(Element.ALIGN_CENTER);
        footerDetail.setSpacingAfter(7f);

        document.add(footerDetail);


        document.newPage();
        // close finishes writing the PDF into the stream; it runs before the finally block closes
        // that stream.
        document.close();
        } finally {
            // Runs on success and on failure, so the file handle is always released.
            outputStream.close();
        }

        // Null signals failure to the caller, which then shows the retry alert.
        if (pdfFile.exists()) {
            return pdfFile;
        } else
            return null;


    }


    /**
     * Dispatches on view id across the two menu items and the two snackbar icons; other ids fall
     * through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_email_button:
                // Closes the menu with animation before the snackbar appears.
                fabMenu.close(true);
                showEmailSnackBar();
                break;
            case R.id.cancel_email_image_view:
                // After dismissing, the keyboard is hidden using the focused view's window token;
                // getCurrentFocus and getSystemService may both return null, hence the checks.
                emailSnackbar.dismiss();
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null)
                        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
            case R.id.send_email_image_view:
                // The snackbar is dismissed before the send task starts; the task gets this
                // activity and pdfFile along with five strings.
                emailSnackbar.dismiss();
                EmailSendTask emailSendTask = new EmailSendTask(this, pdfFile);
                // The recipient is the trimmed field text, which was validated when the send icon
                // became visible. The subject ends with firstName.
                emailSendTask.execute("reports@mail.example", "YOUR_EMAIL_PASSWORD", emailEditText.getText().toString().trim(), "(Civic Office)Field Inspection Report: #" + firstName, "Please check attachment.");
                break;
            case R.id.floating_share_button:
                fabMenu.close(true);
                // Shares pdfFile as application/pdf through a content URI. The authority is the
                // package name plus ".provider" and must match a FileProvider declared for this
                // app. The read grant lets the receiving app open that URI.
                startActivity(ShareCompat.IntentBuilder.from(this)
                        .setType("application/pdf")
                        .setStream(FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile))
                        .getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                break;
        }
    }


    /**
     * Order matters: views and listeners are set up, the extras are read and copied into fields,
     * then the progress dialog is shown, the output path is prepared and the background task is
     * started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hawker_pdf_ispection_report);
        pdfView = (PDFView) findViewById(R.id.pdf_viewer);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        fabMenu = (FloatingActionMenu) findViewById(R.id.floating_fab_menu);
        // Turns off the menu icon's animation.
        fabMenu.setIconAnimated(false);
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            // Records the clicked button as the snackbar anchor, then opens or closes the menu.
            @Override
            public void onClick(View v) {
                anchorView = v;
                fabMenu.toggle(true);
            }
        });
        findViewById(R.id.floating_email_button).setOnClickListener(this);
        findViewById(R.id.floating_share_button).setOnClickListener(this);

        // getSupportActionBar is used without a null check, so this needs a theme that provides an
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("View Inspection PDF");

        // Cast from a Serializable extra.
        projectData = (HawkerInfo) getIntent().getSerializableExtra("project_data");
        listData = getIntent().getParcelableArrayListExtra("list_data");
        // The single-record branch fills every field generatePdf reads.
        if (projectData != null) {
            dataMode = "single_item_data";
            firstName = projectData.getFirstName();
            // String concatenation turns a null relative path into the text "null", so
            // fieldImagePath and qrCodeImagePath are never null. A bad path only shows up later,
            // when the image is loaded.
            fieldImagePath = ApiClient.IMAGE_BASE_URL + projectData.getImagePath();
            qrCodeImagePath = ApiClient.IMAGE_BASE_URL + projectData.getQrCodePath();
            // Joined with one space, so a null last name would print as the text "null".
            fullName = projectData.getFirstName() + " " + projectData.getLastName();
            parentage = projectData.getParentageName();
            // Gender ids map 1 Female, 2 Male, 3 Transgender, 4 the unspecified choice.
            if (projectData.getGenderId() == 1) {
                gender = "Female";
            } else if (projectData.getGenderId() == 2) {
                gender = "Male";
            } else if (projectData.getGenderId() == 3) {
                gender = "Transgender";
            } else if (projectData.getGenderId() == 4) {
                gender = "Rather not to be specified";
            }
            // All dates go through AppUtils.formatDate before display.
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
            // Example layout: formatted from date, " | ", formatted until date.
            validityPeriod = AppUtils.formatDate(projectData.getValidFrom()) + " | " + AppUtils.formatDate(projectData.getValidUpto());
            licenseStatus = projectData.getLicenseStatus();
            paymentStatus = projectData.getPaymentStatus();
            vendorCategory = projectData.getVendorCategory();
            reservationCategory = projectData.getReservationCategory();
            litigationStatus = projectData.getStayOrder();
            relation = projectData.getParentageRelation();
            // getViolation is compared twice; only "0" and "1" map to text.
            if (projectData.getViolation().equalsIgnoreCase("0")) {
                violation = "No";
            } else if (projectData.getViolation().equalsIgnoreCase("1")) {
                violation = "Yes";
            }
        } else if (listData != null) {
            // In list mode nothing else is set up, and the task returns null.
            dataMode = "multiple_item_data";
        }

        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.creating_pdf_dialog_msg));
        progressDialog.show();

        // mkdirs also creates missing parent folders; its return value is not checked.
        File directory = new File(AppUtils.pdfDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
            Log.i(logTag, "Pdf Directory created");
        }

        // Every run uses the same fixed file name, so any report from an earlier run is deleted
        // before the new one is written to that path.
        File outputFile = new File(directory + File.separator + "inspection_form.pdf");
        if (outputFile.exists())
            outputFile.delete();

        // doInBackground runs off the main thread, and onPostExecute runs back on it, where dialog
        // and view calls happen.
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {
                    // Only single mode generates; in any other mode the file stays null and the
                    // alert is shown.
                    if (dataMode.equals("single_item_data"))
                        file = generatePdf(outputFile);
                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                // Dismissed on both outcomes before the view or the alert is updated.
                progressDialog.dismiss();
                if (file != null) {
                    // pdfFile is assigned only here, so the email and share actions see the file
                    // only after it loaded successfully.
                    pdfFile = file;
                    pdfView.fromFile(pdfFile).load();
                } else {
                    // The alert is not cancelable; its OK button closes the dialog and finishes
                    // the activity.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HawkerPdfFormActivity.this, R.style.DialogSlideAnim);
                    alertDialogBuilder.setTitle("Please Try Again !");
                    alertDialogBuilder.setMessage("PDF cannot loaded due to some technical error !")
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            })
                            .show();
                }
            }
        }.execute();
    }
}
