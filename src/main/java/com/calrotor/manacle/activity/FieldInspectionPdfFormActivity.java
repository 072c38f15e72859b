/*
 * Builds a field inspection report as a PDF on a background task, shows it in an embedded PDF
 * viewer, and lets the user email or share it. onCreate reads either one serialized record or a
 * parcelable list from the launching intent and sets dataMode. For a single record it also copies
 * the values into the static report fields. It then deletes any earlier inspection_form.pdf in the
 * app's PDF directory and starts an AsyncTask, which calls buildSingleItemPdf or
 * buildMultiItemPdf; each lays out one two-column iText table per report. The result is stored in
 * pdfFile and loaded into the viewer, or an error dialog finishes the activity. The floating
 * menu's email and share buttons and the email snackbar's send and cancel icons all go through
 * onClick, which reads pdfFile, so they depend on generation having returned a file.
 */
package com.calrotor.manacle.activity;

import android.annotation.SuppressLint;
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
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.clans.fab.FloatingActionMenu;
import com.calrotor.manacle.R;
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
 * One onClick handler serves the two floating menu buttons and the two snackbar icons,
 * distinguished by view id.
 */
public class FieldInspectionPdfFormActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every report field below is static, so it is shared by all instances and outlives this
     * activity. buildMultiItemPdf overwrites these fields for each record, so afterwards
     * reportNumber holds the last record's id, and onClick leaves it out of a multi-record subject.
     */
    private String logTag = getClass().getSimpleName();
    private static String reportNumber;
    private static String complaintType;
    private static String inspectedBy;
    private static String inspectedOn;
    private static String ward;
    /**
     * Built as ApiClient.BASE_URL followed by the record's image path, and passed to
     * Image.getInstance as a location to load from.
     */
    private static String imagePath;
    /**
     * In single mode this comes from the intent's "image_path" extra; in multi mode it is taken
     * from each record's QR code path.
     */
    private static String mapImagePath;
    private static String address;
    private static String latitude;
    private static String longitude;
    private static String description;
    private PDFView pdfViewer;
    /**
     * Assigned only when generation returns a non-null file; the email task and the share intent
     * both read it.
     */
    private File pdfFile;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by the floating menu button's click listener and passed to Snackbar.make, so the email
     * snackbar appears just above that button.
     */
    private View anchorView;
    private FloatingActionMenu floatingMenu;
    private Snackbar emailSnackbar;
    private TextInputLayout emailInputLayout;
    private TextInputEditText emailEditText;
    private ImageView sendEmailImageView;
    /**
     * Either "single_item_data" or "multiple_item_data"; doInBackground uses it to pick which
     * builder to run.
     */
    private String dataMode;
    /**
     * Read from the "list_data" extra even when a single record is present, but the single record
     * takes precedence in onCreate.
     */
    private ArrayList<InspectionRecord> multipleItems;

    /**
     * Builds an indefinite snackbar whose content is a custom email panel, and keeps references to
     * its input and send icon for the watcher and for onClick.
     */
    private void showEmailSnackbar() {
        //Setting up an empty snack bar and customize the layout
        emailSnackbar = Snackbar.make(anchorView, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) emailSnackbar.getView();
        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        // The stock message view is made invisible so that only the inflated panel shows content.
        textView.setVisibility(View.INVISIBLE);
        View email_panel = LayoutInflater.from(this).inflate(R.layout.layout_email_snack_bar, null);
        emailInputLayout = (TextInputLayout) email_panel.findViewById(R.id.email_text_input_layout);
        emailEditText = (TextInputEditText) email_panel.findViewById(R.id.email_text_input_edit_text);
        sendEmailImageView = (ImageView) email_panel.findViewById(R.id.send_email_image_view);
        //Validation logic for editText field
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    sendEmailImageView.setVisibility(View.GONE);
                    emailInputLayout.setError("Required Field !");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches()) {
                    sendEmailImageView.setVisibility(View.GONE);
                    emailInputLayout.setError("Enter a valid email address !");
                } else {
                    // Disabling the error clears the message shown by an earlier invalid entry.
                    emailInputLayout.setErrorEnabled(false);
                    sendEmailImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Starts hidden because afterTextChanged does not run until the user types.
        sendEmailImageView.setVisibility(View.GONE);
        // Both icons route to this activity's onClick, where the send case dismisses the snackbar
        // and starts the email task.
        sendEmailImageView.setOnClickListener(this);
        email_panel.findViewById(R.id.cancel_email_image_view).setOnClickListener(this);
        // Index 0 places the panel before the snackbar's own child views.
        snackbarLayout.addView(email_panel, 0);
        emailSnackbar.show();
    }


    //Method to prepare a report for multiple inspection records
    public File buildMultiItemPdf(File file) throws DocumentException, IOException {
        Document document = new Document(PageSize.A4);
        // In iText's Font constructor, style 0 is normal and 1 is bold. Labels are 10pt Helvetica
        // in black; values are 12pt bold Courier in blue.
        Font labelFont = new Font(Font.HELVETICA, 10f, 0, java.awt.Color.BLACK);
        Font valueFont = new Font(Font.COURIER, 12f, 1, java.awt.Color.BLUE);
        // The stream is opened before the try so that the finally block can close it even when
        // writing throws.
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
        PdfWriter pdfWriter = PdfWriter.getInstance(document, outputStream);
        pdfWriter.setFullCompression();
        pdfWriter.createXmpMetadata();
        pdfWriter.setPageEvent(new PdfPageEventHandler()); //Initializing the Page Event Handler Instance
        // The document must be opened before any add call; PdfWriter and the page event are
        // attached first so they see every page.
        document.open(); //Opening the document
        if (multipleItems.size() > 0) {
            for (int dataCount = 0; dataCount < multipleItems.size(); dataCount++) {
                InspectionRecord item = multipleItems.get(dataCount);
                reportNumber = item.getInspectionId();
                // Two lines: the department, then the category in parentheses, e.g. "Roads" and
                // "Pothole" give "Roads\n(Pothole)".
                complaintType = item.getDepartment() + "\n(" + item.getInspectionCategory() + ")";
                inspectedBy = item.getInspectorFirstName() + " " + item.getInspectorLastName();
                inspectedOn = AppUtils.formatDate(item.getInspectionDate());
                description = item.getDescription();
                address = item.getGeoAddress(); // the list's copies carry no custom address
                latitude = item.getLatitude();
                longitude = item.getLongitude();
                ward = item.getWard();
                imagePath = ApiClient.BASE_URL + item.getImagePath();
                mapImagePath = item.getQrCodePath();


                // Cells fill the two columns left to right: cell1 and cell2 form row one, cell3
                // and cell4 row two, and cell5, spanning both, row three.
                PdfPTable pdfTable = new PdfPTable(2);
                pdfTable.setWidthPercentage(100f);

                //Table Header
                Paragraph tableHeading = new Paragraph("Field Inspection Report ", labelFont);
                // The heading reads "Field Inspection Report #" followed by the id in the value
                // font, centred.
                Phrase reportChunk = new Phrase("#" + reportNumber, valueFont);
                tableHeading.add(reportChunk);
                tableHeading.setAlignment(Element.ALIGN_CENTER);
                tableHeading.setSpacingAfter(7f);
                document.add(tableHeading);

                PdfPCell cell1 = new PdfPCell();
                cell1.addElement(new Phrase("Complaint Type:", labelFont));
                cell1.addElement(new Phrase(complaintType, valueFont));

                PdfPCell cell2 = new PdfPCell();
                Paragraph inspectedBy1 = new Paragraph();
                inspectedBy1.add(new com.lowagie.text.Chunk("Inspected By: ", labelFont));
                inspectedBy1.add(new com.lowagie.text.Chunk(inspectedBy, valueFont));
                cell2.addElement(inspectedBy1);

                Paragraph inspectedOn1 = new Paragraph();
                inspectedOn1.add(new com.lowagie.text.Chunk("Inspected On: ", labelFont));
                inspectedOn1.add(new com.lowagie.text.Chunk(inspectedOn, valueFont));
                cell2.addElement(inspectedOn1);

                Paragraph ward1 = new Paragraph();
                ward1.add(new com.lowagie.text.Chunk("Ward: ", labelFont));
                ward1.add(new com.lowagie.text.Chunk(ward, valueFont));
                ward1.setSpacingAfter(7f);
                cell2.addElement(ward1);

                PdfPCell cell3 = new PdfPCell();
                Paragraph fieldImageHeader = new Paragraph();
                fieldImageHeader.add(new Phrase("Field Image:", labelFont));
                fieldImageHeader.setSpacingAfter(7f);
                cell3.addElement(fieldImageHeader);


                // Only FileNotFoundException and NullPointerException are replaced by the red
                // message. Any other IOException or DocumentException from loading the image
                // leaves the method and ends generation of the whole file.
                try {
                    Image fieldImage = Image.getInstance(imagePath);
                    if (fieldImage != null) {
                        fieldImage.setSpacingAfter(7f);
                        cell3.addElement(fieldImage);
                    }
                } catch (FileNotFoundException | NullPointerException e) {
                    e.printStackTrace();
                    //Construct a paragraph to show the image unavailability message
                    Paragraph photo_not_available_aj = new Paragraph();
                    com.lowagie.text.Chunk photoNotAvailable_ch = new com.lowagie.text.Chunk("Field image not available !", new Font(Font.COURIER, 14f, 1, java.awt.Color.RED));
                    photo_not_available_aj.add(photoNotAvailable_ch);
                    cell3.addElement(photo_not_available_aj);
                }

                Paragraph fieldImageDescription = new Paragraph();
                fieldImageDescription.add(new com.lowagie.text.Chunk("Description: ", labelFont));
                fieldImageDescription.add(new com.lowagie.text.Chunk(description, valueFont));
                fieldImageDescription.setSpacingBefore(7f);
                cell3.addElement(fieldImageDescription);


                // In multi mode this cell holds only the address and coordinates.
                PdfPCell cell4 = new PdfPCell();

                Paragraph address1 = new Paragraph();
                address1.add(new com.lowagie.text.Chunk("Address: ", labelFont));
                address1.add(new com.lowagie.text.Chunk(address, valueFont));
                address1.setSpacingAfter(3f);
                cell4.addElement(address1);

                Paragraph latitude1 = new Paragraph();
                latitude1.add(new com.lowagie.text.Chunk("Latitude: ", labelFont));
                latitude1.add(new com.lowagie.text.Chunk(latitude, valueFont));
                latitude1.setSpacingAfter(3f);
                cell4.addElement(latitude1);

                Paragraph longitude1 = new Paragraph();
                longitude1.add(new com.lowagie.text.Chunk("Longitude: ", labelFont));
                longitude1.add(new com.lowagie.text.Chunk(longitude, valueFont));
                longitude1.setSpacingAfter(7f);
                cell4.addElement(longitude1);

                // Spanning both columns, this cell forms the third row on its own with just the
                // Comments heading.
                PdfPCell cell5 = new PdfPCell();
                Paragraph commentHeader = new Paragraph();
                commentHeader.add(new com.lowagie.text.Chunk("Comments: ", labelFont));
                commentHeader.setSpacingAfter(7f);
                cell5.setColspan(2);
                cell5.addElement(commentHeader);


                // The order of addCell decides placement, so reordering these moves cells between
                // rows.
                pdfTable.addCell(cell1);
                pdfTable.addCell(cell2);
                pdfTable.addCell(cell3);
                pdfTable.addCell(cell4);
                pdfTable.addCell(cell5);
                document.add(pdfTable);


                //Document footer
                Paragraph poweredByPara = new Paragraph("Powered by Acme Software Inc.", new Font(Font.HELVETICA, 10f, 1, java.awt.Color.BLACK));
                poweredByPara.setAlignment(Element.ALIGN_CENTER);
                poweredByPara.setSpacingAfter(7f);
                document.add(poweredByPara);

                // Each record after this starts on a fresh page.
                document.newPage();  //Force start of new page
            }
        }

        // Closing the document writes out its remaining structure; it runs before the stream is
        // closed in the finally block.
        document.close(); //Closing the document
        } finally {
            outputStream.close();
        }

        // A null return is treated by showResult as a failure and brings up the retry dialog.
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }


    //Method to prepare a pdf report from a single inspection record
    public File buildSingleItemPdf(File file) throws DocumentException, IOException {
        Document document = new Document(PageSize.A4);
        Font labelFont = new Font(Font.HELVETICA, 10f, 0, java.awt.Color.BLACK);
        Font valueFont = new Font(Font.COURIER, 12f, 1, java.awt.Color.BLUE);
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
        PdfWriter pdfWriter = PdfWriter.getInstance(document, outputStream);
        pdfWriter.setFullCompression();
        pdfWriter.createXmpMetadata();
        pdfWriter.setPageEvent(new PdfPageEventHandler()); //Initializing the Page Event Handler Instance
        document.open(); //Opening the document

        PdfPTable pdfTable = new PdfPTable(2);
        pdfTable.setWidthPercentage(100f);

        //Table Header
        Paragraph tableHeading = new Paragraph("Field Inspection Report ", labelFont);
        Phrase reportChunk = new Phrase("#" + reportNumber, valueFont);
        tableHeading.add(reportChunk);
        tableHeading.setAlignment(Element.ALIGN_CENTER);
        tableHeading.setSpacingAfter(7f);
        document.add(tableHeading);

        PdfPCell cell1 = new PdfPCell();
        cell1.addElement(new Phrase("Complaint Type:", labelFont));
        cell1.addElement(new Phrase(complaintType, valueFont));


        PdfPCell cell2 = new PdfPCell();
        Paragraph inspectedBy_P1 = new Paragraph();
        inspectedBy_P1.add(new com.lowagie.text.Chunk("Inspected By: ", labelFont));
        inspectedBy_P1.add(new com.lowagie.text.Chunk(inspectedBy, valueFont));
        cell2.addElement(inspectedBy_P1);
        Paragraph inspectedOn_P1 = new Paragraph();
        inspectedOn_P1.add(new com.lowagie.text.Chunk("Inspected On: ", labelFont));
        inspectedOn_P1.add(new com.lowagie.text.Chunk(inspectedOn, valueFont));
        cell2.addElement(inspectedOn_P1);
        Paragraph ward_P1 = new Paragraph();
        ward_P1.add(new com.lowagie.text.Chunk("Ward: ", labelFont));
        ward_P1.add(new com.lowagie.text.Chunk(ward, valueFont));
        ward_P1.setSpacingAfter(7f);
        cell2.addElement(ward_P1);

        PdfPCell cell3 = new PdfPCell();
        Paragraph field_image_caption_aj = new Paragraph();
        field_image_caption_aj.add(new Phrase("Field Image:", labelFont));
        field_image_caption_aj.setSpacingAfter(7f);
        cell3.addElement(field_image_caption_aj);
        try {
            Image fieldImage = Image.getInstance(imagePath);
            if (fieldImage != null) {
                fieldImage.setSpacingAfter(7f);
                cell3.addElement(fieldImage);
            }
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            //Construct a paragraph to show the image unavailability message
            Paragraph photo_not_available_aj = new Paragraph();
            com.lowagie.text.Chunk photoNotAvailable_ch = new com.lowagie.text.Chunk("Field image not available !", new Font(Font.COURIER, 14f, 1, java.awt.Color.RED));
            photo_not_available_aj.add(photoNotAvailable_ch);
            cell3.addElement(photo_not_available_aj);
        }
        Paragraph fieldImageDescription_P3 = new Paragraph();
        fieldImageDescription_P3.add(new com.lowagie.text.Chunk("Description: ", labelFont));
        fieldImageDescription_P3.add(new com.lowagie.text.Chunk(description, valueFont));
        fieldImageDescription_P3.setSpacingBefore(7f);
        cell3.addElement(fieldImageDescription_P3);


        PdfPCell cell4 = new PdfPCell();
        Paragraph map_image_caption_aj = new Paragraph();
        map_image_caption_aj.add(new Phrase("Map Image:", labelFont));
        map_image_caption_aj.setSpacingAfter(7f);
        cell4.addElement(map_image_caption_aj);
        // Unlike the field image, the map image has no fallback. Any exception from loading it
        // leaves the method, and an IOException or DocumentException makes doInBackground return
        // null, so the activity shows the retry dialog.
        Image mapImage = Image.getInstance(mapImagePath);
        mapImage.setSpacingAfter(7f);
        cell4.addElement(mapImage);

        Paragraph address_aj_P3 = new Paragraph();
        address_aj_P3.add(new com.lowagie.text.Chunk("Address: ", labelFont));
        address_aj_P3.add(new com.lowagie.text.Chunk(address, valueFont));
        address_aj_P3.setSpacingAfter(3f);
        cell4.addElement(address_aj_P3);
        Paragraph latitude_aj_P3 = new Paragraph();
        latitude_aj_P3.add(new com.lowagie.text.Chunk("Latitude: ", labelFont));
        latitude_aj_P3.add(new com.lowagie.text.Chunk(latitude, valueFont));
        latitude_aj_P3.setSpacingAfter(3f);
        cell4.addElement(latitude_aj_P3);
        Paragraph longitude_aj_P3 = new Paragraph();
        longitude_aj_P3.add(new com.lowagie.text.Chunk("Longitude: ", labelFont));
        longitude_aj_P3.add(new com.lowagie.text.Chunk(longitude, valueFont));
        longitude_aj_P3.setSpacingAfter(7f);
        cell4.addElement(longitude_aj_P3);

        PdfPCell cell5 = new PdfPCell();
        Paragraph comment_aj_P5 = new Paragraph();
        comment_aj_P5.add(new com.lowagie.text.Chunk("Comments: ", labelFont));
        comment_aj_P5.setSpacingAfter(7f);
        cell5.setColspan(2);
        cell5.addElement(comment_aj_P5);


        pdfTable.addCell(cell1);
        pdfTable.addCell(cell2);
        pdfTable.addCell(cell3);
        pdfTable.addCell(cell4);
        pdfTable.addCell(cell5);
        document.add(pdfTable);


        //Document footer
        Paragraph poweredByPara = new Paragraph("Powered by Acme Software Inc.", new Font(Font.HELVETICA, 10f, 1, java.awt.Color.BLACK));
        poweredByPara.setAlignment(Element.ALIGN_CENTER);
        poweredByPara.setSpacingAfter(7f);
        document.add(poweredByPara);

        // Called before close, as in the multi-record builder.
        document.newPage();  //Force start of new page

        document.close(); //Closing the document
        } finally {
            outputStream.close();
        }

        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Makes the toolbar's up arrow behave exactly like the back button, including the slide
     * animation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with the slide-up animations.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Unknown ids fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.send_email_image_view:
                emailSnackbar.dismiss();
                // The task is given the currently loaded pdfFile as its attachment.
                EmailSendTask sendTask = new EmailSendTask(this, pdfFile);
                // In single mode the record id is appended, e.g. id 42 gives "(Civic)Field
                // Inspection Report #42".
                String subject = "multiple_item_data".equals(dataMode) ? "(Civic)Field Inspection Report" : "(Civic)Field Inspection Report #" + reportNumber;
                // The arguments are passed in the order of sending account, its password, the
                // trimmed recipient typed into the snackbar, the subject and the body.
                sendTask.execute("reports@mail.example", "YOUR_EMAIL_PASSWORD", emailEditText.getText().toString().trim(), subject, "Please check attachment.");
                break;
            case R.id.cancel_email_image_view:
                emailSnackbar.dismiss();
                //Code to hide the keyboard when email snack bar cancelled
                View current_focused_ev = getCurrentFocus();
                if (current_focused_ev != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(current_focused_ev.getWindowToken(), 0);
                    }
                }
                break;
            case R.id.floating_email_button:
                // The menu is closed with animation before the snackbar appears above it.
                floatingMenu.close(true);
                showEmailSnackbar();  //Show email a TextInputEditText in a snackbar to enter email
                break;
            case R.id.floating_share_button:
                floatingMenu.close(true);
                //through the app's FileProvider, readable by the app it goes to
                Intent i = ShareCompat.IntentBuilder.from(this)
                        .setType("application/pdf")
                        .setStream(FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile))
                        .getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * The anonymous AsyncTask holds a reference to this activity, which the lint suppression
     * acknowledges.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_form);
        pdfViewer = (PDFView) findViewById(R.id.pdf_viewer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        floatingMenu = (FloatingActionMenu) findViewById(R.id.floating_fab_menu);
        floatingMenu.setIconAnimated(false);
        // Records the tapped menu button as the snackbar anchor before toggling the menu open or
        // closed.
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * The method taking an anchor view to display the email snack bar just above this view
                 * */
                anchorView = v;
                floatingMenu.toggle(true);
            }
        });
        findViewById(R.id.floating_email_button).setOnClickListener(this);
        findViewById(R.id.floating_share_button).setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("View Inspection PDF");

        // The single record arrives as a Serializable under "project_data" and the list as
        // Parcelables under "list_data". When both are present, the single record wins.
        InspectionRecord singleItem = (InspectionRecord) getIntent().getSerializableExtra("project_data");
        multipleItems = getIntent().getParcelableArrayListExtra("list_data");
        if (singleItem != null) {
            dataMode = "single_item_data"; //This is to require a single item (inspection report)
            reportNumber = singleItem.getInspectionId();
            complaintType = singleItem.getDepartment() + "\n(" + singleItem.getInspectionCategory() + ")";
            inspectedBy = singleItem.getInspectorFirstName() + " " + singleItem.getInspectorLastName();
            inspectedOn = AppUtils.formatDate(singleItem.getInspectionDate());
            description = singleItem.getDescription();
            // Single mode reads getAddress, while the multi-record builder reads getGeoAddress for
            // each list item.
            address = singleItem.getAddress();
            latitude = singleItem.getLatitude();
            longitude = singleItem.getLongitude();
            ward = singleItem.getWard();
            imagePath = ApiClient.BASE_URL + singleItem.getImagePath();
            // The map image location is passed separately in the intent rather than read from the
            // record.
            mapImagePath = getIntent().getStringExtra("image_path");
        } else if (multipleItems != null) {
            dataMode = "multiple_item_data"; //This is to require an array of items (inspection reports)
        }
        // The dialog cannot be cancelled, so the user waits until showResult dismisses it.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.creating_pdf_dialog_msg));
        progressDialog.show();
        // The PDF directory is derived from app storage and created with any missing parents on
        // first use.
        AppUtils.setPdfDirectory(AppUtils.getStorageDirectory(this));
        File directory = new File(AppUtils.pdfDirectory);
        if (!directory.exists()) {
            directory.mkdirs();

            Log.i(logTag, "Pdf Directory created");
        }
        // The name is fixed, so each visit deletes the previous report and writes a new one in its
        // place.
        File file = new File(directory + File.separator + "inspection_form.pdf");
        if (file.exists()) {
            file.delete(); //Removing the existing pdf
        }
        //Generating the pdf file and load it to the Pdf Viewer inside an async thread
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                try {
                    if (dataMode.equals("single_item_data")) {
                        return buildSingleItemPdf(file);  //Logic to create pdf for a single item
                    } else {
                        return buildMultiItemPdf(file);  //Logic to create pdf for multiple items
                    }
                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(File pdf) {
                showResult(pdf);
            }

            // Dismisses the progress dialog first. A file is stored for email and sharing and then
            // loaded into the viewer. A null result shows a non-cancellable dialog whose OK button
            // finishes the activity.
            protected void showResult(File pdfFile) {
                progressDialog.dismiss();
                if (pdfFile != null) {
                    // The outer class name is needed because the parameter shadows the pdfFile
                    // field.
                    FieldInspectionPdfFormActivity.this.pdfFile = pdfFile;
                    pdfViewer.fromFile(pdfFile).load();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FieldInspectionPdfFormActivity.this, R.style.DialogSlideAnim);
                    builder.setTitle("Please Try Again !");
                    builder.setMessage("PDF cannot loaded due to some technical error !").setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            }).show();
                }
            }
        }.execute();
    }
}
