/*
 * Builds an A4 inspection report PDF in the background, shows it in a PDFView, and lets the user
 * share or email it. onCreate reads from the launching Intent either one ComplaintItem with its
 * comments and a map image path, or a list of items. In the single case it copies the item's
 * values into static fields. It then prepares the output file, shows a non-cancelable progress
 * dialog and starts an AsyncTask that calls generateSingleItemPdf or generateMultipleItemsPdf
 * according to dataMode. The multi-item generator refills the same static fields for each item,
 * and onPostExecute stores the finished file in pdfFile, which the share and email actions read
 * later.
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
import com.calrotor.manacle.model.ComplaintItem;
import com.calrotor.manacle.model.Comment;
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
 * The lint suppression covers the anonymous AsyncTask in onCreate, which holds a reference to this
 * activity while the PDF is being written.
 */
@SuppressLint("StaticFieldLeak")
public class ComplaintDetailsPdfFormActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag taken from the runtime class name; it is used when the PDF directory is created.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Comments for the single-item report. They are set only in the single-item branch of onCreate
     * and read only by generateSingleItemPdf, so the multi-item report never lists comments.
     */
    private static ArrayList<Comment> comments;
    /**
     * Report values shared by onCreate and both generators. Being static, they belong to the class
     * rather than to one activity. The multi-item generator overwrites them once per item, so
     * afterwards they hold the last item's values, and the email subject then uses that item's
     * complaintNumber.
     */
    private static String complaintNumber, complaintType, inspectedBy, inspectedOn, description,
            imagePath, address, latitude, longitude, ward, mapImagePath;
    /**
     * Shown before generation starts and dismissed in showPdf, whether the PDF was written or not.
     */
    private ProgressDialog progressDialog;
    private PDFView pdfView;
    private View anchorView;
    /**
     * Set when the floating menu button is clicked. The email Snackbar is made on this view, and
     * it is assigned before the email item can be reached, because that item sits inside the menu.
     */
    private FloatingActionMenu floatingMenu;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar emailSnackbar;
    /**
     * Set only when generation succeeds; the share intent and EmailSendTask both attach this file.
     */
    private File pdfFile;
    /**
     * Either "single_item_data" or "multiple_item_data", chosen in onCreate from which Intent
     * extra is present; doInBackground branches on this value.
     */
    private String dataMode;
    /**
     * These three views belong to the email Snackbar and are recreated on each showEmailSnackbar
     * call. The text watcher and the send click read them.
     */
    private TextInputLayout emailInputLayout;
    private TextInputEditText emailEditText;
    private ImageView sendEmailImageView;
    /**
     * Read from the "list_data" extra even when a single item is present, but only used when
     * dataMode is "multiple_item_data".
     */
    private ArrayList<ComplaintItem> itemList;

    /**
     * The toolbar Up arrow goes through onBackPressed so it gets the same slide animation;
     * returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish() so that the closing transition uses these slide animations
        // instead of the default ones.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_form);

        pdfView = findViewById(R.id.pdf_viewer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        floatingMenu = findViewById(R.id.floating_fab_menu);
        // Icon animation is turned off. The click handler keeps the clicked view as the Snackbar
        // anchor before toggling the menu with animation.
        floatingMenu.setIconAnimated(false);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anchorView = v;
                floatingMenu.toggle(true);
            }
        });
        // Both menu items go to onClick below, as do the Snackbar's send and cancel icons later.
        findViewById(R.id.floating_email_button).setOnClickListener(this);
        findViewById(R.id.floating_share_button).setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("View Complaint PDF");

        // A ComplaintItem under "project_data" takes priority over a list under "list_data". The
        // comment list and the "image_path" extra are only used in single mode.
        ComplaintItem complaintItem = (ComplaintItem) getIntent().getSerializableExtra("project_data");
        ArrayList<Comment> list = getIntent().getParcelableArrayListExtra("comment_list_data");
        itemList = getIntent().getParcelableArrayListExtra("list_data");

        if (complaintItem != null) {
            dataMode = "single_item_data";
            complaintNumber = complaintItem.getComplaintNumber();
            complaintType = complaintItem.getComplaintType() + "\n(" + complaintItem.getComplaintType() + ")";
            // Blank or null inspector, description and address are shown as placeholders. The
            // multi-item path applies the same placeholders.
            inspectedBy = (complaintItem.getInspectedBy() != null && !complaintItem.getInspectedBy().isEmpty()) ? complaintItem.getInspectedBy() : "Auto-Assigned";
            // The date goes through AppUtils.formatDate. Latitude, longitude and ward are copied
            // as they are, with no placeholder.
            inspectedOn = AppUtils.formatDate(complaintItem.getInspectedOn());
            description = (complaintItem.getDescription() != null && !complaintItem.getDescription().isEmpty()) ? complaintItem.getDescription() : "N/A";
            address = (complaintItem.getAddress() != null && !complaintItem.getAddress().isEmpty()) ? complaintItem.getAddress() : "N/A";
            latitude = complaintItem.getLatitude();
            longitude = complaintItem.getLongitude();
            ward = complaintItem.getWard();
            comments = list;
            // The item's image path is appended to ApiClient.IMAGE_BASE_URL.
            imagePath = ApiClient.IMAGE_BASE_URL + complaintItem.getImagePath();
            // The map image path comes from its own extra, not from the item.
            // generateSingleItemPdf loads it with Image.getInstance and has no fallback if that
            // fails.
            mapImagePath = getIntent().getStringExtra("image_path");
        } else if (itemList != null) {
            dataMode = "multiple_item_data";
        }

        // Because the dialog cannot be cancelled, it stays up until showPdf dismisses it after
        // generation.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.creating_pdf_dialog_msg));
        progressDialog.show();

        String dirPath = AppUtils.getStorageDirectory(this);

        // The storage directory is stored in AppUtils first, because AppUtils.pdfDirectory is read
        // on the next line.
        AppUtils.setPdfDirectory(dirPath);

        File appDir = new File(AppUtils.pdfDirectory);

        if (!appDir.exists()) {
            // mkdirs also creates any missing parent directories; its return value is not checked.
            appDir.mkdirs();
            Log.i(TAG, "Pdf Directory created");
        }

        // Every run writes to the same fixed file name in that directory, so an earlier report is
        // deleted and replaced.
        final File outputFile = new File(appDir + File.separator + "inspection_form.pdf");
        if (outputFile.exists()) {
            outputFile.delete();
        }

        // No parameters and no progress values; the result is the written File, or null on
        // failure.
        AsyncTask<Void, Void, File> pdfGenerator = new AsyncTask<Void, Void, File>() {

            @Override
            protected File doInBackground(Void... params) {

                try {

                    // Both generators report failure by throwing IOException or DocumentException.
                    // Either exception becomes a null result, which showPdf answers with an alert.
                    if (dataMode.equals("single_item_data"))
                        return generateSingleItemPdf(outputFile);
                    else
                        return generateMultipleItemsPdf(outputFile);

                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File result) {
                // onPostExecute runs on the main thread, so the views and dialogs can be used
                // safely here.
                showPdf(result);
            }

            protected void showPdf(File result) {
                if (result != null) {
                    // pdfFile is assigned only here, on success, before the viewer loads the file.
                    pdfFile = result;
                    pdfView.fromFile(result).load();
                } else {
                    // On a null result, a non-cancelable alert is shown, and its OK button closes
                    // the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ComplaintDetailsPdfFormActivity.this, R.style.DialogSlideAnim);
                    builder.setTitle("Please Try Again !");
                    builder.setMessage("PDF cannot loaded due to some technical error !")
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    ComplaintDetailsPdfFormActivity.this.finish();
                                }
                            })
                            .show();
                }
                // Runs after both branches, so the progress dialog never outlives generation.
                progressDialog.dismiss();
            }
        };
        // execute() starts the background work, and onCreate returns while the PDF is still being
        // written.
        pdfGenerator.execute();
    }

    /**
     * Writes one report from the static fields set in onCreate: a centered title with the
     * complaint number, a two-column table of five cells, and a centered footer. Returns the file
     * if it exists after closing, otherwise null.
     */
    public File generateSingleItemPdf(File outputFile) throws DocumentException, IOException {
        Document document = new Document(PageSize.A4);
        // Style 1 is Font.BOLD and style 0 is Font.NORMAL. Every value is set in bold blue Courier
        // and every label in plain Helvetica; the bold Helvetica font is used only for the
        // comments header.
        Font normalBoldFont = new Font(Font.HELVETICA, 14F, 1, java.awt.Color.BLACK);
        Font normalNonBoldFont = new Font(Font.HELVETICA, 10F, 0, java.awt.Color.BLACK);
        Font columnHeaderFont = new Font(Font.COURIER, 12F, 1, java.awt.Color.BLUE);

        // The writer, its setup calls and the page-event handler all come before document.open() and
        // before any content is added.
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        // The finally block closes the stream even when writing throws, and the exception then
        // leaves the method.
        try {
        PdfWriter pdfWriter = PdfWriter.getInstance(document, outputStream);

        pdfWriter.setFullCompression();
        pdfWriter.createXmpMetadata();
        // PdfPageEventHandler receives this writer's page callbacks for every page of the report.
        pdfWriter.setPageEvent(new PdfPageEventHandler());
        document.open();

        // Two columns at full page width. Each cell below fills one column, except the comments
        // cell.
        PdfPTable mainPdfTable = new PdfPTable(2);
        mainPdfTable.setWidthPercentage(100f);

        // The label and the number share one centered paragraph above the table, with the number
        // set in the value font.
        Paragraph phrase = new Paragraph("Field Inspection Report: ", normalNonBoldFont);
        phrase.add(new Phrase("#" + complaintNumber, columnHeaderFont));
        phrase.setAlignment(Element.ALIGN_CENTER);
        phrase.setSpacingAfter(7f);
        document.add(phrase);

        // Each of these is a single PdfPCell that stacks elements. Using addElement puts the cell
        // in composite mode, where every paragraph keeps its own spacing.
        PdfPCell complaintDetailsTable = new PdfPCell();
        complaintDetailsTable.addElement(new Phrase("Complaint Type:", normalNonBoldFont));
        complaintDetailsTable.addElement(new Phrase(complaintType, columnHeaderFont));

        PdfPCell inspectedByTable = new PdfPCell();
        Paragraph inspectedBy1 = new Paragraph();
        inspectedBy1.add(new Chunk("Inspected By: ", normalNonBoldFont));
        inspectedBy1.add(new Chunk(inspectedBy, columnHeaderFont));
        inspectedByTable.addElement(inspectedBy1);

        Paragraph inspectedOn1 = new Paragraph();
        inspectedOn1.add(new Chunk("Inspected On: ", normalNonBoldFont));
        inspectedOn1.add(new Chunk(inspectedOn, columnHeaderFont));
        inspectedByTable.addElement(inspectedOn1);

        Paragraph wardPhrase = new Paragraph();
        wardPhrase.add(new Chunk("Ward: ", normalNonBoldFont));
        wardPhrase.add(new Chunk(ward, columnHeaderFont));
        wardPhrase.setSpacingAfter(7f);
        inspectedByTable.addElement(wardPhrase);

        PdfPCell complaintPhotoTable = new PdfPCell();
        Paragraph complaintPhotoHeader = new Paragraph();
        complaintPhotoHeader.add(new Phrase("Complaint Image:", normalNonBoldFont));
        complaintPhotoHeader.setSpacingAfter(7f);
        complaintPhotoTable.addElement(complaintPhotoHeader);

        // The image path is a URL built in onCreate, so the image is read during generation on the
        // background thread. FileNotFoundException or NullPointerException swaps in a red notice
        // so the report still builds; any other load error propagates and fails the whole report.
        try {
            Image complaintImage = Image.getInstance(imagePath);
            complaintImage.setSpacingAfter(7f);
            complaintPhotoTable.addElement(complaintImage);
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            Paragraph imageErrorPhrase = new Paragraph();
            imageErrorPhrase.add(new Chunk("Complaint image not available !", new Font(Font.COURIER, 14f,
                    1, java.awt.Color.RED)));
            complaintPhotoTable.addElement(imageErrorPhrase);
        }
        Paragraph descriptionPhrase = new Paragraph();
        descriptionPhrase.add(new Chunk("Description: ", normalNonBoldFont));
        descriptionPhrase.add(new Chunk(description, columnHeaderFont));
        descriptionPhrase.setSpacingBefore(7f);
        complaintPhotoTable.addElement(descriptionPhrase);

        PdfPCell mapImageTable = new PdfPCell();
        Paragraph mapImageHeader = new Paragraph();
        mapImageHeader.add(new Phrase("Map Image:", normalNonBoldFont));
        mapImageHeader.setSpacingAfter(7f);
        mapImageTable.addElement(mapImageHeader);
        // Unlike the complaint image, a failure here leaves the method, and doInBackground turns
        // it into a null result.
        Image mapImage = Image.getInstance(mapImagePath);
        mapImage.setSpacingAfter(7f);
        mapImageTable.addElement(mapImage);

        Paragraph addressPhrase = new Paragraph();
        addressPhrase.add(new Chunk("Address: ", normalNonBoldFont));
        addressPhrase.add(new Chunk(address, columnHeaderFont));
        addressPhrase.setSpacingAfter(3f);
        mapImageTable.addElement(addressPhrase);
        Paragraph latitudePhrase = new Paragraph();
        latitudePhrase.add(new Chunk("Latitude: ", normalNonBoldFont));
        latitudePhrase.add(new Chunk(latitude, columnHeaderFont));
        latitudePhrase.setSpacingAfter(3f);
        mapImageTable.addElement(latitudePhrase);
        Paragraph longitudePhrase = new Paragraph();
        longitudePhrase.add(new Chunk("Longitude: ", normalNonBoldFont));
        longitudePhrase.add(new Chunk(longitude, columnHeaderFont));
        longitudePhrase.setSpacingAfter(7f);
        mapImageTable.addElement(longitudePhrase);

        PdfPCell commentsTable = new PdfPCell();
        Paragraph commentHeader = new Paragraph();
        commentHeader.add(new Chunk("Comments: ", normalBoldFont));
        commentHeader.setSpacingAfter(7f);
        // Colspan 2 makes the comments cell fill a whole row after the four single-column cells.
        commentsTable.setColspan(2);
        commentsTable.addElement(commentHeader);
        // Each comment adds three paragraphs (author, time, text), with spacing after the text to
        // separate entries. With null or empty comments, a single notice is added instead.
        if (comments != null && !comments.isEmpty()) {

            for (int i = 0; i < comments.size(); i++) {

                Paragraph commentedByPhrase = new Paragraph();
                commentedByPhrase.add(new Chunk("Commented By: ", normalNonBoldFont));
                commentedByPhrase.add(new Chunk(comments.get(i).getCommentByName(), columnHeaderFont));
                commentsTable.addElement(commentedByPhrase);

                Paragraph commentedAtPhrase = new Paragraph();
                commentedAtPhrase.add(new Chunk("Commented At: ", normalNonBoldFont));
                commentedAtPhrase.add(new Chunk(comments.get(i).getCreatedAt(), columnHeaderFont));
                commentsTable.addElement(commentedAtPhrase);

                Paragraph contentPhrase = new Paragraph();
                contentPhrase.add(new Chunk("Content: ", normalNonBoldFont));
                contentPhrase.add(new Chunk(comments.get(i).getCommentText(), columnHeaderFont));
                contentPhrase.setSpacingAfter(7f);
                commentsTable.addElement(contentPhrase);
            }
        } else {
            Paragraph errorPhrase = new Paragraph("No Comments Available !", columnHeaderFont);
            commentsTable.addElement(errorPhrase);
        }

        // PdfPTable fills rows left to right, so these five cells form rows of 2, 2 and 1. Type
        // and inspection details come first, then the two images, then the comments across the
        // full width.
        mainPdfTable.addCell(complaintDetailsTable);
        mainPdfTable.addCell(inspectedByTable);
        mainPdfTable.addCell(complaintPhotoTable);
        mainPdfTable.addCell(mapImageTable);
        mainPdfTable.addCell(commentsTable);
        document.add(mainPdfTable);
        Paragraph footerPhrase = new Paragraph("Powered by Example Corp.", new Font(Font.HELVETICA,
                10F, 1, java.awt.Color.BLACK));
        footerPhrase.setAlignment(Element.ALIGN_CENTER);
        footerPhrase.setSpacingAfter(7f);
        document.add(footerPhrase);
        // newPage() is called once per report and close() once at the very end. In the multi-item
        // path, newPage() follows each item and close() runs after the loop.
        document.newPage();
        document.close();
        } finally {
            outputStream.close();
        }

        // The file is returned if it exists after close; otherwise null, which showPdf treats as a
        // failure.
        return outputFile.exists() ? outputFile : null;
    }

    /**
     * Writes one report per entry of itemList into a single document, ending each with newPage so
     * the next report begins on a new page. For each item it refills the static fields and builds
     * the same title, table and footer as the single-item report. There are three differences: the
     * photo label reads "Field Image:", there is no map image, and the comments cell holds only
     * its header. For example, three items give three reports in one file.
     */
    public File generateMultipleItemsPdf(File outputFile) throws DocumentException, IOException {
        Document document = new Document(PageSize.A4);
        // There is no bold Helvetica font here, because the comments header uses the plain label
        // font.
        Font normalNonBoldFont = new Font(Font.HELVETICA, 10F, 0, java.awt.Color.BLACK);
        Font columnHeaderFont = new Font(Font.COURIER, 12F, 1, java.awt.Color.BLUE);

        FileOutputStream outputStream = new FileOutputStream(outputFile);
        try {
        PdfWriter pdfWriter = PdfWriter.getInstance(document, outputStream);

        pdfWriter.setFullCompression();
        pdfWriter.createXmpMetadata();
        pdfWriter.setPageEvent(new PdfPageEventHandler());
        document.open();

        // An empty list adds no content, but close() still runs and the file is returned.
        if (itemList.size() > 0) {

            // Each pass overwrites the shared static fields, so after the loop they hold the last
            // item's values.
            for (int i = 0; i < itemList.size(); i++) {

                ComplaintItem complaintItem = itemList.get(i);
                complaintNumber = complaintItem.getComplaintNumber();
                complaintType = complaintItem.getComplaintType() + "\n(" + complaintItem.getComplaintType() + ")";
                // The same placeholders as the single-item report apply here.
                inspectedBy = (complaintItem.getInspectedBy() != null && !complaintItem.getInspectedBy().isEmpty()) ? complaintItem.getInspectedBy() : "Auto-Assigned";
                inspectedOn = AppUtils.formatDate(complaintItem.getInspectedOn());
                description = (complaintItem.getDescription() != null && !complaintItem.getDescription().isEmpty()) ? complaintItem.getDescription() : "N/A";
                address = (complaintItem.getAddress() != null && !complaintItem.getAddress().isEmpty()) ? complaintItem.getAddress() : "N/A";
                latitude = complaintItem.getLatitude();
                longitude = complaintItem.getLongitude();
                ward = complaintItem.getWard();
                imagePath = ApiClient.IMAGE_BASE_URL + complaintItem.getImagePath();

                // A new table is built for each item, so one item's cells never carry over into
                // the next report.
                PdfPTable mainPdfTable = new PdfPTable(2);
                mainPdfTable.setWidthPercentage(100f);

                Paragraph phrase = new Paragraph("Field Inspection Report: ", normalNonBoldFont);
                phrase.add(new Phrase("#" + complaintNumber, columnHeaderFont));
                phrase.setAlignment(Element.ALIGN_CENTER);
                phrase.setSpacingAfter(7f);
                document.add(phrase);

                PdfPCell complaintDetailsTable = new PdfPCell();
                complaintDetailsTable.addElement(new Phrase("Complaint Type:", normalNonBoldFont));
                complaintDetailsTable.addElement(new Phrase(complaintType, columnHeaderFont));

                PdfPCell inspectedByTable = new PdfPCell();
                Paragraph inspectedBy1 = new Paragraph();
                inspectedBy1.add(new Chunk("Inspected By: ", normalNonBoldFont));
                inspectedBy1.add(new Chunk(inspectedBy, columnHeaderFont));
                inspectedByTable.addElement(inspectedBy1);

                Paragraph inspectedOn1 = new Paragraph();
                inspectedOn1.add(new Chunk("Inspected On: ", normalNonBoldFont));
                inspectedOn1.add(new Chunk(inspectedOn, columnHeaderFont));
                inspectedByTable.addElement(inspectedOn1);

                Paragraph wardPhrase = new Paragraph();
                wardPhrase.add(new Chunk("Ward: ", normalNonBoldFont));
                wardPhrase.add(new Chunk(ward, columnHeaderFont));
                wardPhrase.setSpacingAfter(7f);
                inspectedByTable.addElement(wardPhrase);

                PdfPCell complaintPhotoTable = new PdfPCell();
                Paragraph complaintPhotoHeader = new Paragraph();
                complaintPhotoHeader.add(new Phrase("Field Image:", normalNonBoldFont));
                complaintPhotoHeader.setSpacingAfter(7f);
                complaintPhotoTable.addElement(complaintPhotoHeader);

                try {
                    Image complainImage = Image.getInstance(imagePath);
                    // The fallback follows the single-item rule: FileNotFoundException or
                    // NullPointerException adds a red notice, and any other load error ends the
                    // whole document.
                    if (complainImage != null) {
                        complainImage.setSpacingAfter(7f);
                        complaintPhotoTable.addElement(complainImage);
                    }
                } catch (FileNotFoundException | NullPointerException e) {
                    e.printStackTrace();
                    Paragraph imageErrorPhrase = new Paragraph();
                    imageErrorPhrase.add(new Chunk("Field image not available !", new Font(Font.COURIER,
                            14F, 1, java.awt.Color.RED)));
                    complaintPhotoTable.addElement(imageErrorPhrase);
                }
                Paragraph descriptionPhrase = new Paragraph();
                descriptionPhrase.add(new Chunk("Description: ", normalNonBoldFont));
                descriptionPhrase.add(new Chunk(description, columnHeaderFont));
                descriptionPhrase.setSpacingBefore(7f);
                complaintPhotoTable.addElement(descriptionPhrase);

                // This cell carries only the address and coordinates here, because this path has
                // no map image.
                PdfPCell mapImageTable = new PdfPCell();
                Paragraph addressPhrase = new Paragraph();
                addressPhrase.add(new Chunk("Address: ", normalNonBoldFont));
                addressPhrase.add(new Chunk(address, columnHeaderFont));
                addressPhrase.setSpacingAfter(3f);
                mapImageTable.addElement(addressPhrase);
                Paragraph latitudePhrase = new Paragraph();
                latitudePhrase.add(new Chunk("Latitude: ", normalNonBoldFont));
                latitudePhrase.add(new Chunk(latitude, columnHeaderFont));
                latitudePhrase.setSpacingAfter(3f);
                mapImageTable.addElement(latitudePhrase);
                Paragraph longitudePhrase = new Paragraph();
                longitudePhrase.add(new Chunk("Longitude: ", normalNonBoldFont));
                longitudePhrase.add(new Chunk(longitude, columnHeaderFont));
                longitudePhrase.setSpacingAfter(7f);
                mapImageTable.addElement(longitudePhrase);

                // Only the header is added. The cell still spans both columns, so each item's
                // table ends with a full-width row.
                PdfPCell commentsTable = new PdfPCell();
                Paragraph commentHeader = new Paragraph();
                commentHeader.add(new Chunk("Comments: ", normalNonBoldFont));
                commentHeader.setSpacingAfter(7f);
                commentsTable.setColspan(2);
                commentsTable.addElement(commentHeader);

                mainPdfTable.addCell(complaintDetailsTable);
                mainPdfTable.addCell(inspectedByTable);
                mainPdfTable.addCell(complaintPhotoTable);
                mainPdfTable.addCell(mapImageTable);
                mainPdfTable.addCell(commentsTable);
                document.add(mainPdfTable);
                Paragraph footerPhrase = new Paragraph("Powered by Example Corp.", new Font(
                        Font.HELVETICA, 10F, 1, java.awt.Color.BLACK));
                footerPhrase.setAlignment(Element.ALIGN_CENTER);
                footerPhrase.setSpacingAfter(7f);
                document.add(footerPhrase);
                document.newPage();
            }
        }
        document.close();
        } finally {
            outputStream.close();
        }
        // The same existence check as the single-item report: the file or null.
        return outputFile.exists() ? outputFile : null;
    }

    @Override
    public void onClick(View v) {
        // Handles the two menu items and the two icons of the email Snackbar, all of which
        // register this activity as their listener.
        switch (v.getId()) {
            case R.id.floating_email_button:
                floatingMenu.close(true);
                showEmailSnackbar();
                break;
            case R.id.floating_share_button:
                floatingMenu.close(true);
                // The stream is a content URI from the FileProvider whose authority is the package
                // name plus ".provider". FLAG_GRANT_READ_URI_PERMISSION lets the receiving app
                // read it. pdfFile must already be set by a successful generation.
                Intent shareIntent = android.support.v4.app.ShareCompat.IntentBuilder.from(this)
                        .setType("application/pdf")
                        .setStream(FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile))
                        .getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(shareIntent);
                break;
            // The send icon is visible only while the field matches Patterns.EMAIL_ADDRESS, so
            // this path always runs with text that passed that check.
            case R.id.send_email_image_view:
                emailSnackbar.dismiss();
                // EmailSendTask gets this activity and the PDF file. The recipient is the trimmed
                // text of the field, and the subject ends with the current complaintNumber.
                EmailSendTask emailSendTask = new EmailSendTask(this, pdfFile);
                emailSendTask.execute("sender@mail.example", "YOUR_EMAIL_PASSWORD",
                        emailEditText.getText().toString().trim(),
                        "(Example Council)Field Inspection Report #" + complaintNumber,
                        "Please check attachment.");
                break;
            case R.id.cancel_email_image_view:
                emailSnackbar.dismiss();
                // Dismissing the Snackbar does not close the keyboard, so it is hidden here using
                // the window token of the focused view, if there is one.
                final View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                break;
        }
    }

    /**
     * Builds a Snackbar that stays until dismissed and replaces its content with an inflated email
     * form. The built-in text view is hidden and the form is inserted into the Snackbar layout.
     * Each call creates a new Snackbar and new views, replacing the fields left by the previous
     * call.
     */
    private void showEmailSnackbar() {
        // Snackbar.make searches upward from anchorView for a suitable parent, such as the
        // CoordinatorLayout, to show the bar in.
        emailSnackbar = Snackbar.make(anchorView, "",
                Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) emailSnackbar.getView();
        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        // INVISIBLE hides the built-in message while it still takes part in the layout.
        textView.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(this).inflate(R.layout.layout_email_snack_bar,
                null);
        emailInputLayout = snackView.findViewById(R.id.email_text_input_layout);
        emailEditText = snackView.findViewById(R.id.email_text_input_edit_text);
        sendEmailImageView = snackView.findViewById(R.id.send_email_image_view);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (input.isEmpty()) {
                    sendEmailImageView.setVisibility(View.GONE);
                    emailInputLayout.setError("Required Field !");
                } else {
                    if (Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches()) {
                        emailInputLayout.setErrorEnabled(false);
                        sendEmailImageView.setVisibility(View.VISIBLE);
                    } else {
                        sendEmailImageView.setVisibility(View.GONE);
                        emailInputLayout.setError("Enter a valid email address !");
                    }
                }
            }
        });
        // The icon starts hidden because the watcher runs only after the text changes, so an
        // untouched field never shows it.
        sendEmailImageView.setVisibility(View.GONE);
        sendEmailImageView.setOnClickListener(ComplaintDetailsPdfFormActivity.this);
        snackView.findViewById(R.id.cancel_email_image_view).setOnClickListener
                (ComplaintDetailsPdfFormActivity.this);
        // Index 0 places the form before the Snackbar's own children in its layout.
        snackbarLayout.addView(snackView, 0);
        emailSnackbar.show();
    }
}
