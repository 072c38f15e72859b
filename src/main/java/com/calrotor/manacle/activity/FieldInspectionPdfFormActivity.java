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
import com.a.b.k;
import com.a.b.l;
import com.a.b.m;
import com.a.b.p;
import com.a.b.s;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.clans.fab.FloatingActionMenu;
import com.ipaulpro.afilechooser.utils.FileUtils;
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

public class FieldInspectionPdfFormActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every report field below is static, so it is shared by all instances and outlives this
     * activity. buildMultiItemPdf overwrites these fields for each record, so afterwards
     * reportNumber holds the last record's id, and onClick puts that id in the email subject.
     */
    private String logTag = getClass().getSimpleName();
    private static String reportNumber;
    private static String complaintType;
    private static String inspectedBy;
    private static String inspectedOn;
    private static String ward;
    private static String imagePath;
    private static String mapImagePath;
    private static String address;
    private static String latitude;
    private static String longitude;
    private static String description;
    private PDFView pdfViewer;
    private File pdfFile;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private View anchorView;
    private FloatingActionMenu floatingMenu;
    private Snackbar emailSnackbar;
    private TextInputLayout emailInputLayout;
    private TextInputEditText emailEditText;
    private ImageView sendEmailImageView;
    private String dataMode;
    private ArrayList<InspectionRecord> multipleItems;

    /**
     * Builds a new snackbar and email panel on every call and replaces emailSnackbar. anchorView
     * must already be set; that happens in the menu-button listener, which runs before the email
     * button can be reached.
     */
    private void showEmailSnackbar() {
        //Setting up an empty snack bar and customize the layout
        emailSnackbar = Snackbar.make(anchorView, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) emailSnackbar.getView();
        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        // The default message is hidden rather than removed, so the stock layout stays intact and
        // the custom panel takes its place.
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

            // The send icon is visible only while the text matches Patterns.EMAIL_ADDRESS, so a
            // send can never start with empty or malformed input.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    sendEmailImageView.setVisibility(View.GONE);
                    emailInputLayout.setError("Required Field !");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches()) {
                    sendEmailImageView.setVisibility(View.GONE);
                    emailInputLayout.setError("Enter a valid email address !");
                } else {
                    // Clears the error text and also the space reserved for it under the field.
                    emailInputLayout.setErrorEnabled(false);
                    sendEmailImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Starts hidden because the field starts empty.
        sendEmailImageView.setVisibility(View.GONE);
        sendEmailImageView.setOnClickListener(this);
        email_panel.findViewById(R.id.cancel_email_image_view).setOnClickListener(this);
        // Index 0 places the panel before the existing snackbar children.
        snackbarLayout.addView(email_panel, 0);
        emailSnackbar.b();
    }


    //Method to prepare a report for multiple inspection records
    public File buildMultiItemPdf(File file) throws l, IOException {
        k document = new k(ai.k);
        p labelFont = new p(p.a_2.HELVETICA, 10f, 0, com.a.b.e_2.e);
        p valueFont = new p(p.a_2.COURIER, 12f, 1, com.a.b.e_2.m);
        dw pdfWriter = dw.a(document, new FileOutputStream(file));
        pdfWriter.h();
        pdfWriter.H();
        pdfWriter.a(new PdfPageEventHandler()); //Initializing the Page Event Handler Instance
        document.a(); //Opening the document
        if (multipleItems.size() > 0) {
            for (int dataCount = 0; dataCount < multipleItems.size(); dataCount++) {
                InspectionRecord item = multipleItems.get(dataCount);
                reportNumber = item.getInspectionId();
                // The subtype goes on its own line in brackets, e.g. "Noise" and "Construction"
                // give "Noise\n(Construction)".
                complaintType = item.getComplaintType() + "\n(" + item.getComplaintSubType() + ")";
                inspectedBy = item.getInspectorFirstName() + " " + item.getInspectorLastName();
                inspectedOn = AppUtils.formatDate(item.getInspectionDate());
                description = item.getDescription();
                address = item.getAddress();
                latitude = item.getLatitude();
                longitude = item.getLongitude();
                ward = item.getWard();
                // String concatenation never yields null here. A null image path still gives the
                // base URL followed by "null".
                imagePath = ApiClient.baseUrl + item.getImagePath();
                mapImagePath = item.getMapImagePath();


                cq pdfTable = new cq(2);
                pdfTable.b(100f);

                //Table Header
                aj tableHeading = new aj("Field Inspection Report ", labelFont);
                ak reportChunk = new ak("#" + reportNumber, valueFont);
                tableHeading.a(reportChunk);
                tableHeading.a(1);
                tableHeading.e(7f);
                document.a(tableHeading);

                cm cell1 = new cm();
                cell1.a((m) new ak("Complaint Type:", labelFont));
                cell1.a((m) new ak(complaintType, valueFont));

                cm cell2 = new cm();
                aj inspectedBy1 = new aj();
                inspectedBy1.a(new com.a.b.h("Inspected By: ", labelFont));
                inspectedBy1.a(new com.a.b.h(inspectedBy, valueFont));
                cell2.a((m) inspectedBy1);

                aj inspectedOn1 = new aj();
                inspectedOn1.a(new com.a.b.h("Inspected On: ", labelFont));
                inspectedOn1.a(new com.a.b.h(inspectedOn, valueFont));
                cell2.a((m) inspectedOn1);

                aj ward1 = new aj();
                ward1.a(new com.a.b.h("Ward: ", labelFont));
                ward1.a(new com.a.b.h(ward, valueFont));
                ward1.e(7f);
                cell2.a((m) ward1);

                cm cell3 = new cm();
                aj fieldImageHeader = new aj();
                fieldImageHeader.a(new ak("Field Image:", labelFont));
                fieldImageHeader.e(7f);
                cell3.a((m) fieldImageHeader);


                // A null result leaves only the caption in the cell. FileNotFoundException or
                // NullPointerException puts a notice in place of the image. Any other exception
                // leaves this method.
                try {
                    s imageChunk = s.a(imagePath);
                    if (imageChunk != null) {
                        imageChunk.e(7f);
                        cell3.a(imageChunk);
                    }
                } catch (FileNotFoundException | NullPointerException e) {
                    e.printStackTrace();
                    //Construct a paragraph to show the image unavailability message
                    aj photo_not_available_aj = new aj();
                    com.a.b.h photoNotAvailable_ch = new com.a.b.h("Field image not available !", new p(p.a_2.COURIER, 14f, 1, com.a.b.e_2.f));
                    photo_not_available_aj.a(photoNotAvailable_ch);
                    cell3.a((m) photo_not_available_aj);
                }

                aj fieldImageDescription = new aj();
                fieldImageDescription.a(new com.a.b.h("Description: ", labelFont));
                fieldImageDescription.a(new com.a.b.h(description, valueFont));
                fieldImageDescription.d(7f);
                cell3.a((m) fieldImageDescription);


                // Unlike the single-record report, this cell has no map image, even though
                // mapImagePath is assigned above.
                cm cell4 = new cm();

                aj address1 = new aj();
                address1.a(new com.a.b.h("Address: ", labelFont));
                address1.a(new com.a.b.h(address, valueFont));
                address1.e(3f);
                cell4.a((m) address1);

                aj latitude1 = new aj();
                latitude1.a(new com.a.b.h("Latitude: ", labelFont));
                latitude1.a(new com.a.b.h(latitude, valueFont));
                latitude1.e(3f);
                cell4.a((m) latitude1);

                aj longitude1 = new aj();
                longitude1.a(new com.a.b.h("Longitude: ", labelFont));
                longitude1.a(new com.a.b.h(longitude, valueFont));
                longitude1.e(7f);
                cell4.a((m) longitude1);

                cm cell5 = new cm();
                aj commentHeader = new aj();
                commentHeader.a(new com.a.b.h("Comments: ", labelFont));
                commentHeader.e(7f);
                cell5.b(2);
                cell5.a((m) commentHeader);


                pdfTable.a(cell1);
                pdfTable.a(cell2);
                pdfTable.a(cell3);
                pdfTable.a(cell4);
                pdfTable.a(cell5);
                document.a(pdfTable);


                //Document footer
                aj poweredByPara = new aj("Powered by Acme Software Inc.", new p(p.a_2.HELVETICA, 10f, 1, com.a.b.e_2.e));
                poweredByPara.a(1);
                poweredByPara.e(7f);
                document.a(poweredByPara);

                document.c();  //Force start of new page
            }
        }

        document.b(); //Closing the document

        // The FileOutputStream opened above creates the file or throws, so null is returned only
        // if the file has disappeared since then.
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }


    //Method to prepare a pdf report from a single inspection record
    public File buildSingleItemPdf(File file) throws l, IOException {
        k document = new k(ai.k);
        p labelFont = new p(p.a_2.HELVETICA, 10f, 0, com.a.b.e_2.e);
        p valueFont = new p(p.a_2.COURIER, 12f, 1, com.a.b.e_2.m);
        dw pdfWriter = dw.a(document, new FileOutputStream(file));
        pdfWriter.h();
        pdfWriter.H();
        pdfWriter.a(new PdfPageEventHandler()); //Initializing the Page Event Handler Instance
        document.a(); //Opening the document

        cq pdfTable = new cq(2);
        pdfTable.b(100f);

        //Table Header
        aj tableHeading = new aj("Field Inspection Report ", labelFont);
        ak reportChunk = new ak("#" + reportNumber, valueFont);
        tableHeading.a(reportChunk);
        tableHeading.a(1);
        tableHeading.e(7f);
        document.a(tableHeading);

        cm cell1 = new cm();
        cell1.a((m)new ak("Complaint Type:", labelFont));
        cell1.a((m)new ak(complaintType, valueFont));


        cm cell2 = new cm();
        aj inspectedBy_P1 = new aj();
        inspectedBy_P1.a(new com.a.b.h("Inspected By: ", labelFont));
        inspectedBy_P1.a(new com.a.b.h(inspectedBy, valueFont));
        cell2.a((m)inspectedBy_P1);
        aj inspectedOn_P1 = new aj();
        inspectedOn_P1.a(new com.a.b.h("Inspected On: ", labelFont));
        inspectedOn_P1.a(new com.a.b.h(inspectedOn, valueFont));
        cell2.a((m)inspectedOn_P1);
        aj ward_P1 = new aj();
        ward_P1.a(new com.a.b.h("Ward: ", labelFont));
        ward_P1.a(new com.a.b.h(ward, valueFont));
        ward_P1.e(7f);
        cell2.a((m)ward_P1);

        cm cell3 = new cm();
        aj field_image_caption_aj = new aj();
        field_image_caption_aj.a(new ak("Field Image:", labelFont));
        field_image_caption_aj.e(7f);
        cell3.a((m)field_image_caption_aj);
        // Same fallback as the multi-record report: the caption stays and the image is replaced by
        // a notice when loading fails.
        try {
            s fieldImage = s.a(imagePath);
            if (fieldImage != null) {
                fieldImage.e(7f);
                cell3.a(fieldImage);
            }
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
            //Construct a paragraph to show the image unavailability message
            aj photo_not_available_aj = new aj();
            com.a.b.h photoNotAvailable_ch = new com.a.b.h("Field image not available !", new p(p.a_2.COURIER, 14f, 1, com.a.b.e_2.f));
            photo_not_available_aj.a(photoNotAvailable_ch);
            cell3.a((m)photo_not_available_aj);
        }
        aj fieldImageDescription_P3 = new aj();
        fieldImageDescription_P3.a(new com.a.b.h("Description: ", labelFont));
        fieldImageDescription_P3.a(new com.a.b.h(description, valueFont));
        fieldImageDescription_P3.d(7f);
        cell3.a((m)fieldImageDescription_P3);


        cm cell4 = new cm();
        aj map_image_caption_aj = new aj();
        map_image_caption_aj.a(new ak("Map Image:", labelFont));
        map_image_caption_aj.e(7f);
        cell4.a((m)map_image_caption_aj);
        // The map image has no fallback. An exception here ends the whole build. An IOException
        // reaches doInBackground, which returns null, so the error dialog is shown instead of a
        // partial PDF.
        s mapImage = s.a(mapImagePath);
        mapImage.e(7f);
        cell4.a(mapImage);

        aj address_aj_P3 = new aj();
        address_aj_P3.a(new com.a.b.h("Address: ", labelFont));
        address_aj_P3.a(new com.a.b.h(address, valueFont));
        address_aj_P3.e(3f);
        cell4.a((m)address_aj_P3);
        aj latitude_aj_P3 = new aj();
        latitude_aj_P3.a(new com.a.b.h("Latitude: ", labelFont));
        latitude_aj_P3.a(new com.a.b.h(latitude, valueFont));
        latitude_aj_P3.e(3f);
        cell4.a((m)latitude_aj_P3);
        aj longitude_aj_P3 = new aj();
        longitude_aj_P3.a(new com.a.b.h("Longitude: ", labelFont));
        longitude_aj_P3.a(new com.a.b.h(longitude, valueFont));
        longitude_aj_P3.e(7f);
        cell4.a((m)longitude_aj_P3);

        cm cell5 = new cm();
        aj comment_aj_P5 = new aj();
        comment_aj_P5.a(new com.a.b.h("Comments: ", labelFont));
        comment_aj_P5.e(7f);
        cell5.b(2);
        cell5.a((m)comment_aj_P5);


        pdfTable.a(cell1);
        pdfTable.a(cell2);
        pdfTable.a(cell3);
        pdfTable.a(cell4);
        pdfTable.a(cell5);
        document.a(pdfTable);


        //Document footer
        aj poweredByPara = new aj("Powered by Acme Software Inc.", new p(p.a_2.HELVETICA, 10f, 1, com.a.b.e_2.e));
        poweredByPara.a(1);
        poweredByPara.e(7f);
        document.a(poweredByPara);

        document.c();  //Force start of new page

        document.b(); //Closing the document

        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    /**
     * The share and email actions use pdfFile, which is assigned only after a successful build in
     * showResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_email_image_view:
                emailSnackbar.c();
                EmailSendTask sendTask = new EmailSendTask(this, pdfFile);
                sendTask.execute("reports@mail.example", "YOUR_EMAIL_PASSWORD", emailEditText.getText().toString().trim(), "(Civic)Field Inspection Report #" + reportNumber, "Please check attachment.");
                break;
            case R.id.cancel_email_image_view:
                emailSnackbar.c();
                //Code to hide the keyboard when email snack bar cancelled
                View current_focused_ev = getCurrentFocus();
                // getCurrentFocus returns null when nothing has focus, and then there is no window
                // token to hide the keyboard from.
                if (current_focused_ev != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(current_focused_ev.getWindowToken(), 0);
                    }
                }
                break;
            case R.id.floating_email_button:
                floatingMenu.c(true);
                showEmailSnackbar();  //Show email a TextInputEditText in a snackbar to enter email
                break;
            // Shares the same fixed-name file that is overwritten on every launch of this
            // activity.
            case R.id.floating_share_button:
                floatingMenu.c(true);
                //using android file chooser library
                Intent i = ShareCompat.IntentBuilder.from(this)
                        .a("application/pdf")
                        .a(FileUtils.getUri(pdfFile))
                        .a();
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_form);
        pdfViewer = (PDFView) findViewById(R.id.pdf_viewer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        floatingMenu = (FloatingActionMenu) findViewById(R.id.floating_fab_menu);
        floatingMenu.setIconAnimated(false);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * The method taking an anchor view to display the email snack bar just above this view
                 * */
                anchorView = v;
                floatingMenu.a(true);
            }
        });
        findViewById(R.id.floating_email_button).setOnClickListener(this);
        findViewById(R.id.floating_share_button).setOnClickListener(this);
        getSupportActionBar().a(true);
        getSupportActionBar().a("View Inspection PDF");

        InspectionRecord singleItem = (InspectionRecord) getIntent().getSerializableExtra("project_data");
        multipleItems = getIntent().getParcelableArrayListExtra("list_data");
        // A single record takes precedence when both extras are present. If neither is present,
        // dataMode stays null.
        if (singleItem != null) {
            dataMode = "single_item_data"; //This is to require a single item (inspection report)
            reportNumber = singleItem.getInspectionId();
            // Same derivation as in buildMultiItemPdf, so both report types show identical field
            // text.
            complaintType = singleItem.getComplaintType() + "\n(" + singleItem.getComplaintSubType() + ")";
            inspectedBy = singleItem.getInspectorFirstName() + " " + singleItem.getInspectorLastName();
            inspectedOn = AppUtils.formatDate(singleItem.getInspectionDate());
            description = singleItem.getDescription();
            address = singleItem.getAddress();
            latitude = singleItem.getLatitude();
            longitude = singleItem.getLongitude();
            ward = singleItem.getWard();
            imagePath = ApiClient.baseUrl + singleItem.getImagePath();
            // The map image path comes from a separate extra, not from the record.
            mapImagePath = getIntent().getStringExtra("image_path");
        } else if (multipleItems != null) {
            dataMode = "multiple_item_data"; //This is to require an array of items (inspection reports)
        }
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        // Not cancelable, so the user cannot leave the screen half-built. showResult dismisses it
        // on both the success path and the failure path.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.creating_pdf_dialog_msg));
        progressDialog.show();
        AppUtils.setPdfDirectory(AppUtils.getInstance(this).getSavedDirectory());
        File directory = new File(AppUtils.pdfDirectory);
        if (!directory.exists()) {
            directory.mkdirs();

            Log.i(logTag, "Pdf Directory created");
        }
        // Every report uses the same file name, so a new report replaces the previous one in the
        // directory.
        File file = new File(directory + File.separator + "inspection_form.pdf");
        if (file.exists()) {
            // Deleted before the build so that a stale report can never be shown or shared if the
            // new build fails.
            file.delete(); //Removing the existing pdf
        }
        //Generating the pdf file and load it to the Pdf Viewer inside an async thread
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                try {
                    // Any dataMode other than "single_item_data" takes the multi-record path.
                    if (dataMode.equals("single_item_data")) {
                        return buildSingleItemPdf(file);  //Logic to create pdf for a single item
                    } else {
                        return buildMultiItemPdf(file);  //Logic to create pdf for multiple items
                    }
                } catch (IOException | l e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(File pdf) {
                showResult(pdf);
            }

            protected void showResult(File pdfFile) {
                progressDialog.dismiss();
                if (pdfFile != null) {
                    // Only a successfully built file is kept for sharing and email.
                    FieldInspectionPdfFormActivity.this.pdfFile = pdfFile;
                    pdfViewer.fromFile(pdfFile).load();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FieldInspectionPdfFormActivity.this, R.style.DialogSlideAnim);
                    builder.setTitle("Please Try Again !");
                    // Not cancelable and the OK button finishes the activity, because without a
                    // PDF this screen has nothing to show.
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
