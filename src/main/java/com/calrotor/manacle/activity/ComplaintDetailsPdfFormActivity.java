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
 * The AsyncTask in onCreate is an anonymous inner class that keeps a reference to this activity;
 * the annotation only silences lint's warning about that.
 */
@SuppressLint("StaticFieldLeak")
public class ComplaintDetailsPdfFormActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * These fields are static, so they are shared by every instance and outlive the activity. The
     * multi-item builder overwrites them once per item.
     */
    private static ArrayList<Comment> comments;
    /**
     * After a multi-item run they hold the last item's values, and the email subject reads
     * complaintNumber from here.
     */
    private static String complaintNumber, complaintType, inspectedBy, inspectedOn, description,
            imagePath, address, latitude, longitude, ward, mapImagePath;
    private ProgressDialog progressDialog;
    private PDFView pdfView;
    private View anchorView;
    private FloatingActionMenu floatingMenu;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar emailSnackbar;
    private File pdfFile;
    private String dataMode;
    private TextInputLayout emailInputLayout;
    private TextInputEditText emailEditText;
    private ImageView sendEmailImageView;
    private ArrayList<ComplaintItem> itemList;

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same finish and transition as Back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        // The slide transition is applied right after finish() so it is used for this exit.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_form);

        pdfView = findViewById(R.id.pdf_viewer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        floatingMenu = findViewById(R.id.floating_fab_menu);
        floatingMenu.setIconAnimated(false);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button view is saved as the snackbar anchor; the email action can only
                // be reached after this click.
                anchorView = v;
                floatingMenu.a(true);
            }
        });
        findViewById(R.id.floating_email_button).setOnClickListener(this);
        findViewById(R.id.floating_share_button).setOnClickListener(this);
        getSupportActionBar().a(true);
        getSupportActionBar().a("View Complaint PDF");

        ComplaintItem complaintItem = (ComplaintItem) getIntent().getSerializableExtra("project_data");
        ArrayList<Comment> list = getIntent().getParcelableArrayListExtra("comment_list_data");
        itemList = getIntent().getParcelableArrayListExtra("list_data");

        // When both extras are present, the single-item data wins and itemList is ignored for
        // generation.
        if (complaintItem != null) {
            dataMode = "single_item_data";
            complaintNumber = complaintItem.getComplaintNumber();
            complaintType = complaintItem.getComplaintType() + "\n(" + complaintItem.getComplaintType() + ")";
            // Blank or null inspector, description and address are shown as placeholders. The
            // multi-item path uses the raw values instead.
            inspectedBy = (complaintItem.getInspectedBy() != null && !complaintItem.getInspectedBy().isEmpty()) ? complaintItem.getInspectedBy() : "Auto-Assigned";
            inspectedOn = AppUtils.formatDate(complaintItem.getInspectedOn());
            description = (complaintItem.getDescription() != null && !complaintItem.getDescription().isEmpty()) ? complaintItem.getDescription() : "N/A";
            address = (complaintItem.getAddress() != null && !complaintItem.getAddress().isEmpty()) ? complaintItem.getAddress() : "N/A";
            latitude = complaintItem.getLatitude();
            longitude = complaintItem.getLongitude();
            ward = complaintItem.getWard();
            comments = list;
            // The item's image path is appended to ApiClient.imageBaseUrl.
            imagePath = ApiClient.imageBaseUrl + complaintItem.getImagePath();
            // The map image comes from its own intent extra, not from the ComplaintItem.
            mapImagePath = getIntent().getStringExtra("image_path");
        } else if (itemList != null) {
            dataMode = "multiple_item_data";
        }

        // The dialog can't be cancelled, so the user waits for generation to finish. showPdf
        // dismisses it on both the success and the failure branch.
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.creating_pdf_dialog_msg));
        progressDialog.show();

        String dirPath = AppUtils.getStorage(this).getRootPath();

        AppUtils.setStoragePath(dirPath);

        File appDir = new File(AppUtils.pdfDirectoryPath);

        if (!appDir.exists()) {
            appDir.mkdirs();
            Log.i(TAG, "Pdf Directory created");
        }

        // The file name is fixed, so each run replaces the PDF from the previous run.
        final File outputFile = new File(appDir + File.separator + "inspection_form.pdf");
        // The stale file is removed first, so a leftover from an earlier run can't pass the
        // exists() check at the end of the builders.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        AsyncTask<Void, Void, File> pdfGenerator = new AsyncTask<Void, Void, File>() {

            @Override
            protected File doInBackground(Void... params) {

                try {

                    if (dataMode.equals("single_item_data"))
                        return generateSingleItemPdf(outputFile);
                    else
                        return generateMultipleItemsPdf(outputFile);

                } catch (IOException | l e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File result) {
                showPdf(result);
            }

            protected void showPdf(File result) {
                if (result != null) {
                    // pdfFile is set only when generation succeeds, and the share and email
                    // actions read it.
                    pdfFile = result;
                    pdfView.fromFile(result).load();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ComplaintDetailsPdfFormActivity.this, R.style.DialogSlideAnim);
                    builder.setTitle("Please Try Again !");
                    builder.setMessage("PDF cannot loaded due to some technical error !")
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Failure is terminal: confirming the dialog closes the
                                    // activity.
                                    ComplaintDetailsPdfFormActivity.this.finish();
                                }
                            })
                            .show();
                }
                // Dismissed on both paths, after the viewer load or the alert has started.
                progressDialog.dismiss();
            }
        };
        pdfGenerator.execute();
    }

    public File generateSingleItemPdf(File outputFile) throws l, IOException {
        k para = new k(ai.k);
        p normalBoldFont = new p(p.a_2.HELVETICA, 14F, 1, com.a.b.e_2.e);
        p normalNonBoldFont = new p(p.a_2.HELVETICA, 10F, 0, com.a.b.e_2.e);
        p columnHeaderFont = new p(p.a_2.COURIER, 12F, 1, com.a.b.e_2.m);

        // The writer, its setup calls and the page-event handler all come before para.a() and
        // before any content is added.
        dw pdfWriter = dw.a(para, new FileOutputStream(outputFile));

        pdfWriter.h();
        pdfWriter.H();
        pdfWriter.a(new PdfPageEventHandler());
        para.a();

        // Five section cells are added below, always in the order details, inspector, photo, map,
        // comments.
        cq mainPdfTable = new cq(2);
        mainPdfTable.b(100f);

        aj phrase = new aj("Field Inspection Report: ", normalNonBoldFont);
        phrase.a(new ak("#" + complaintNumber, columnHeaderFont));
        phrase.a(1);
        phrase.e(7f);
        para.a(phrase);

        // The cast to m selects the cell's element overload
        cm complaintDetailsTable = new cm();
        complaintDetailsTable.a((m) new ak("Complaint Type:", normalNonBoldFont));
        complaintDetailsTable.a((m) new ak(complaintType, columnHeaderFont));

        cm inspectedByTable = new cm();
        aj inspectedBy1 = new aj();
        inspectedBy1.a(new h("Inspected By: ", normalNonBoldFont));
        inspectedBy1.a(new h(inspectedBy, columnHeaderFont));
        inspectedByTable.a((m) inspectedBy1);

        aj inspectedOn1 = new aj();
        inspectedOn1.a(new h("Inspected On: ", normalNonBoldFont));
        inspectedOn1.a(new h(inspectedOn, columnHeaderFont));
        inspectedByTable.a((m) inspectedOn1);

        aj wardPhrase = new aj();
        wardPhrase.a(new h("Ward: ", normalNonBoldFont));
        wardPhrase.a(new h(ward, columnHeaderFont));
        wardPhrase.e(7f);
        inspectedByTable.a((m) wardPhrase);

        cm complaintPhotoTable = new cm();
        aj complaintPhotoHeader = new aj();
        complaintPhotoHeader.a(new ak("Complaint Image:", normalNonBoldFont));
        complaintPhotoHeader.e(7f);
        complaintPhotoTable.a((m) complaintPhotoHeader);

        // Only FileNotFoundException and NullPointerException are replaced by a text placeholder.
        // Any other IOException leaves the method, and doInBackground then reports the whole PDF
        // as failed.
        try {
            s complaintImage = s.a(imagePath);
            complaintImage.e(7f);
            complaintPhotoTable.a(complaintImage);
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            aj imageErrorPhrase = new aj();
            imageErrorPhrase.a(new h("Complaint image not available !", new p(p.a_2.COURIER, 14f,
                    1, com.a.b.e_2.f)));
            complaintPhotoTable.a((m) imageErrorPhrase);
        }
        aj descriptionPhrase = new aj();
        descriptionPhrase.a(new h("Description: ", normalNonBoldFont));
        descriptionPhrase.a(new h(description, columnHeaderFont));
        descriptionPhrase.d(7f);
        complaintPhotoTable.a((m) descriptionPhrase);

        cm mapImageTable = new cm();
        aj mapImageHeader = new aj();
        mapImageHeader.a(new ak("Map Image:", normalNonBoldFont));
        mapImageHeader.e(7f);
        mapImageTable.a((m) mapImageHeader);
        // This load is outside any try block, so any exception here abandons the PDF and the error
        // dialog is shown.
        s mapImage = s.a(mapImagePath);
        mapImage.e(7f);
        mapImageTable.a(mapImage);

        aj addressPhrase = new aj();
        addressPhrase.a(new h("Address: ", normalNonBoldFont));
        addressPhrase.a(new h(address, columnHeaderFont));
        addressPhrase.e(3f);
        mapImageTable.a((m) addressPhrase);
        aj latitudePhrase = new aj();
        latitudePhrase.a(new h("Latitude: ", normalNonBoldFont));
        latitudePhrase.a(new h(latitude, columnHeaderFont));
        latitudePhrase.e(3f);
        mapImageTable.a((m) latitudePhrase);
        aj longitudePhrase = new aj();
        longitudePhrase.a(new h("Longitude: ", normalNonBoldFont));
        longitudePhrase.a(new h(longitude, columnHeaderFont));
        longitudePhrase.e(7f);
        mapImageTable.a((m) longitudePhrase);

        cm commentsTable = new cm();
        aj commentHeader = new aj();
        commentHeader.a(new h("Comments: ", normalBoldFont));
        commentHeader.e(7f);
        commentsTable.b(2);
        commentsTable.a((m) commentHeader);
        // A null or empty list yields a single "No Comments Available !" line instead of entries.
        if (comments != null && !comments.isEmpty()) {

            // Each comment adds three phrases: author, time and text.
            for (int i = 0; i < comments.size(); i++) {

                aj commentedByPhrase = new aj();
                commentedByPhrase.a(new h("Commented By: ", normalNonBoldFont));
                commentedByPhrase.a(new h(comments.get(i).getCommentByName(), columnHeaderFont));
                commentsTable.a((m) commentedByPhrase);

                aj commentedAtPhrase = new aj();
                commentedAtPhrase.a(new h("Commented At: ", normalNonBoldFont));
                commentedAtPhrase.a(new h(comments.get(i).getCreatedAt(), columnHeaderFont));
                commentsTable.a((m) commentedAtPhrase);

                aj contentPhrase = new aj();
                contentPhrase.a(new h("Content: ", normalNonBoldFont));
                contentPhrase.a(new h(comments.get(i).getCommentText(), columnHeaderFont));
                contentPhrase.e(7f);
                commentsTable.a((m) contentPhrase);
            }
        } else {
            aj errorPhrase = new aj("No Comments Available !", columnHeaderFont);
            commentsTable.a((m) errorPhrase);
        }

        mainPdfTable.a(complaintDetailsTable);
        mainPdfTable.a(inspectedByTable);
        mainPdfTable.a(complaintPhotoTable);
        mainPdfTable.a(mapImageTable);
        mainPdfTable.a(commentsTable);
        para.a(mainPdfTable);
        aj footerPhrase = new aj("Powered by Example Corp.", new p(p.a_2.HELVETICA,
                10F, 1, com.a.b.e_2.e));
        footerPhrase.a(1);
        footerPhrase.e(7f);
        para.a(footerPhrase);
        // c() is called once per report and b() once at the very end. In the multi-item path, c()
        // follows each item and b() runs after the loop.
        para.c();
        para.b();

        // Null here leads to the same error dialog as an exception.
        return outputFile.exists() ? outputFile : null;
    }

    public File generateMultipleItemsPdf(File outputFile) throws l, IOException {
        k para = new k(ai.k);
        p normalNonBoldFont = new p(p.a_2.HELVETICA, 10F, 0, com.a.b.e_2.e);
        p columnHeaderFont = new p(p.a_2.COURIER, 12F, 1, com.a.b.e_2.m);

        dw pdfWriter = dw.a(para, new FileOutputStream(outputFile));

        pdfWriter.h();
        pdfWriter.H();
        pdfWriter.a(new PdfPageEventHandler());
        para.a();

        // An empty list adds no content, but b() still runs and the file is returned.
        if (itemList.size() > 0) {

            for (int i = 0; i < itemList.size(); i++) {

                ComplaintItem complaintItem = itemList.get(i);
                // Each item overwrites the shared static fields before its section is built.
                complaintNumber = complaintItem.getComplaintNumber();
                complaintType = complaintItem.getComplaintType() + "\n(" + complaintItem.getComplaintType() + ")";
                // No placeholders apply here, so null values go straight into the phrases.
                inspectedBy = complaintItem.getInspectedBy();
                inspectedOn = AppUtils.formatDate(complaintItem.getInspectedOn());
                description = complaintItem.getDescription();
                address = complaintItem.getAddress();
                latitude = complaintItem.getLatitude();
                longitude = complaintItem.getLongitude();
                ward = complaintItem.getWard();
                imagePath = ApiClient.imageBaseUrl + complaintItem.getImagePath();

                cq mainPdfTable = new cq(2);
                mainPdfTable.b(100f);

                aj phrase = new aj("Field Inspection Report: ", normalNonBoldFont);
                phrase.a(new ak("#" + complaintNumber, columnHeaderFont));
                phrase.a(1);
                phrase.e(7f);
                para.a(phrase);

                cm complaintDetailsTable = new cm();
                complaintDetailsTable.a((m) new ak("Complaint Type:", normalNonBoldFont));
                complaintDetailsTable.a((m) new ak(complaintType, columnHeaderFont));

                cm inspectedByTable = new cm();
                aj inspectedBy1 = new aj();
                inspectedBy1.a(new h("Inspected By: ", normalNonBoldFont));
                inspectedBy1.a(new h(inspectedBy, columnHeaderFont));
                inspectedByTable.a((m) inspectedBy1);

                aj inspectedOn1 = new aj();
                inspectedOn1.a(new h("Inspected On: ", normalNonBoldFont));
                inspectedOn1.a(new h(inspectedOn, columnHeaderFont));
                inspectedByTable.a((m) inspectedOn1);

                aj wardPhrase = new aj();
                wardPhrase.a(new h("Ward: ", normalNonBoldFont));
                wardPhrase.a(new h(ward, columnHeaderFont));
                wardPhrase.e(7f);
                inspectedByTable.a((m) wardPhrase);

                cm complaintPhotoTable = new cm();
                aj complaintPhotoHeader = new aj();
                complaintPhotoHeader.a(new ak("Field Image:", normalNonBoldFont));
                complaintPhotoHeader.e(7f);
                complaintPhotoTable.a((m) complaintPhotoHeader);

                // The complaint image gets the same handling as in the single-item report, plus a
                // null check on the loaded image.
                try {
                    s complainImage = s.a(imagePath);
                    if (complainImage != null) {
                        complainImage.e(7f);
                        complaintPhotoTable.a(complainImage);
                    }
                } catch (FileNotFoundException | NullPointerException e) {
                    e.printStackTrace();
                    aj imageErrorPhrase = new aj();
                    imageErrorPhrase.a(new h("Field image not available !", new p(p.a_2.COURIER,
                            14F, 1, com.a.b.e_2.f)));
                    complaintPhotoTable.a((m) imageErrorPhrase);
                }
                aj descriptionPhrase = new aj();
                descriptionPhrase.a(new h("Description: ", normalNonBoldFont));
                descriptionPhrase.a(new h(description, columnHeaderFont));
                descriptionPhrase.d(7f);
                complaintPhotoTable.a((m) descriptionPhrase);

                // Unlike the single-item report, there is no map image or map header in this
                // section.
                cm mapImageTable = new cm();
                aj addressPhrase = new aj();
                addressPhrase.a(new h("Address: ", normalNonBoldFont));
                addressPhrase.a(new h(address, columnHeaderFont));
                addressPhrase.e(3f);
                mapImageTable.a((m) addressPhrase);
                aj latitudePhrase = new aj();
                latitudePhrase.a(new h("Latitude: ", normalNonBoldFont));
                latitudePhrase.a(new h(latitude, columnHeaderFont));
                latitudePhrase.e(3f);
                mapImageTable.a((m) latitudePhrase);
                aj longitudePhrase = new aj();
                longitudePhrase.a(new h("Longitude: ", normalNonBoldFont));
                longitudePhrase.a(new h(longitude, columnHeaderFont));
                longitudePhrase.e(7f);
                mapImageTable.a((m) longitudePhrase);

                // Only the "Comments: " header is written per item; no comment entries are added
                // in this mode.
                cm commentsTable = new cm();
                aj commentHeader = new aj();
                commentHeader.a(new h("Comments: ", normalNonBoldFont));
                commentHeader.e(7f);
                commentsTable.b(2);
                commentsTable.a((m) commentHeader);

                mainPdfTable.a(complaintDetailsTable);
                mainPdfTable.a(inspectedByTable);
                mainPdfTable.a(complaintPhotoTable);
                mainPdfTable.a(mapImageTable);
                mainPdfTable.a(commentsTable);
                para.a(mainPdfTable);
                aj footerPhrase = new aj("Powered by Example Corp.", new p(
                        p.a_2.HELVETICA, 10F, 1, com.a.b.e_2.e));
                footerPhrase.a(1);
                footerPhrase.e(7f);
                para.a(footerPhrase);
                para.c();
            }
        }
        para.b();
        return outputFile.exists() ? outputFile : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_email_button:
                // The menu is closed before the email snackbar is shown over it.
                floatingMenu.c(true);
                showEmailSnackbar();
                break;
            case R.id.floating_share_button:
                floatingMenu.c(true);
                // Shares the generated file as application/pdf through a chooser-less send intent.
                Intent shareIntent = android.support.v4.app.ah.a_2.a(this)
                        .a("application/pdf")
                        .a(com.ipaulpro.afilechooser.a.a_2.a(pdfFile))
                        .a();
                startActivity(shareIntent);
                break;
            case R.id.send_email_image_view:
                // The snackbar is dismissed before sending starts.
                emailSnackbar.c();
                EmailSendTask emailSendTask = new EmailSendTask(this, pdfFile);
                // The send button is visible only while the input matches Patterns.EMAIL_ADDRESS,
                // so the recipient passed here always has that format.
                emailSendTask.execute("sender@mail.example", "YOUR_EMAIL_PASSWORD",
                        emailEditText.getText().toString().trim(),
                        "(Example Council)Field Inspection Report #" + complaintNumber,
                        "Please check attachment.");
                break;
            case R.id.cancel_email_image_view:
                emailSnackbar.c();
                // The keyboard is hidden only if a view currently has focus.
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
     * The snackbar is rebuilt on every call and stays open until send or cancel dismisses it.
     */
    private void showEmailSnackbar() {
        emailSnackbar = Snackbar.make(anchorView, "",
                Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) emailSnackbar.a();
        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        // INVISIBLE hides the default text but keeps its space in the layout.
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
                // Empty input shows a required-field error and hides the send button.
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
        // The send button starts hidden and appears only once valid input is typed.
        sendEmailImageView.setVisibility(View.GONE);
        sendEmailImageView.setOnClickListener(ComplaintDetailsPdfFormActivity.this);
        snackView.findViewById(R.id.cancel_email_image_view).setOnClickListener
                (ComplaintDetailsPdfFormActivity.this);
        // Index 0 puts the custom view before the snackbar's own children.
        snackbarLayout.addView(snackView, 0);
        emailSnackbar.b();
    }
}
