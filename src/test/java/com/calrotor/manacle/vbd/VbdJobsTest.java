package com.calrotor.manacle.vbd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.CreateVBDChallanActivity;
import com.calrotor.manacle.activity.CreateVBDInspectionActivity;
import com.calrotor.manacle.activity.StillShotActivity;
import com.calrotor.manacle.activity.VBDCommentActivity;
import com.calrotor.manacle.activity.VBDInspectionDetailsActivity;
import com.calrotor.manacle.activity.VBDInspectionDraftsActivity;
import com.calrotor.manacle.activity.VBDInspectionListActivity;
import com.calrotor.manacle.activity.VBDOptionsActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.server.BackendServer;
import com.calrotor.manacle.utils.MultiSelectSpinner;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VBD jobs through the real screens against the backend replacement, then their error paths. */
@RunWith(RobolectricTestRunner.class)
public class VbdJobsTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
        // Home keeps the salutations and magistrate offices of mChallanAllDropdown after login.
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertSalutationName("1", "Mr.", "Shri");
        db.insertMagistrateDetails("1", "Court Room 4, Patiala House");
        turnGpsOn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void createInspectionWithPhotoAndSubmit() throws Exception {
        CreateVBDInspectionActivity form = (CreateVBDInspectionActivity) menu(0);
        fill(form);
        File photo = writePhoto(new File(form.getFilesDir(), "shot.jpg"));
        shoot(form, photo);
        form.findViewById(R.id.submit_button).performClick();
        waitForText(form, "Inspection Submitted Successfully !");
        JsonObject stored = lastRow(server, "vbd_inspections");
        assertEquals("Jor Bagh market", stored.get("place").getAsString());
        assertEquals("2", stored.get("severity_status").getAsString());
        assertEquals("Fogging, Larvicide spraying", stored.get("required_prevention").getAsString());
        assertEquals(28.5931, stored.get("lat").getAsDouble(), 1e-6);
        assertUploaded(server, stored.get("image_name").getAsString());
    }

    @Test
    public void inspectionRecordsDetailsAndChallanRecords() throws Exception {
        VBDInspectionListActivity records = (VBDInspectionListActivity) menu(1);
        assertEquals("Inspection Record(s)", records.getSupportActionBar().getTitle());
        ListView list = records.findViewById(R.id.list_view);
        waitForRows(list, 1);
        assertTrue(showsText(list.getAdapter().getView(0, null, list), "Inspection #701"));
        clickRow(list, 0);
        VBDInspectionDetailsActivity details = (VBDInspectionDetailsActivity) openNext(records);
        assertEquals("Lodhi Colony Block 7", textOf(details, R.id.place_text_view));
        assertEquals("Medium", textOf(details, R.id.severity_text_view));
        VBDInspectionListActivity challans = (VBDInspectionListActivity) menu(2);
        assertEquals("Challan Record(s)", challans.getSupportActionBar().getTitle());
        list = challans.findViewById(R.id.list_view);
        waitForRows(list, 1);
        assertTrue(showsText(list.getAdapter().getView(0, null, list), "Challan #VBD-0001"));
    }

    @Test
    public void issueChallanForAnInspection() throws Exception {
        CreateVBDChallanActivity challan = (CreateVBDChallanActivity) rowLink(R.id.tv_history);
        assertEquals("Meena Rao", textOf(challan, R.id.offender_name_edit_text));
        AppTestSupport.waitUntil(() -> ((Spinner) challan.findViewById(R.id.section_act_spinner)).getCount() > 0);
        takeCroppedPhoto(challan, R.id.profile_image_view, "tempImageFile");
        typeText(challan, R.id.custom_address_edit_text, "7/21 Lodhi Colony");
        typeText(challan, R.id.accused_of_edit_text, "Larvae in coolers");
        typeText(challan, R.id.fine_imposed_edit_text, "Yes");
        typeText(challan, R.id.fine_amt_edit_text, "1000");
        typeText(challan, R.id.remarks_edit_text, "Second notice");
        ShadowLooper.idleMainLooper();
        challan.findViewById(R.id.btn_submit_vbd_challan).performClick();
        waitForText(challan, "Challan created successfully for Inspection Id: 701");
        confirmDialog();
        ShadowLooper.idleMainLooper();
        assertEquals(VBDOptionsActivity.class.getName(), shadowOf(challan).getNextStartedActivity().getComponent().getClassName());
        JsonObject stored = lastRow(server, "vbd_challans");
        assertEquals("Meena Rao", stored.get("offender_name").getAsString());
        assertEquals("Mr.", stored.get("offender_salutation").getAsString());
        assertUploaded(server, stored.get("offender_image").getAsString());
    }

    @Test
    public void commentsOfAnInspectionAndReply() throws Exception {
        VBDCommentActivity comments = (VBDCommentActivity) rowLink(R.id.tv_comment);
        feedLocation(28.5931, 77.2197);
        ListView thread = comments.findViewById(R.id.listview);
        waitForRows(thread, 1);
        typeText(comments, R.id.et_writeComments, "Fogging done today");
        comments.findViewById(R.id.send_button).performClick();
        waitForRows(thread, 2);
        assertEquals("28.5931", lastRow(server, "vbd_comments").get("lat").getAsString());
        clickInRow(thread, 0, R.id.tv_createReply);
        AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) reply.findViewById(android.R.id.custom)).getChildAt(0)).setText("Recheck Friday");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> server.table("vbd_comments").size() == 3);
        assertEquals("1", lastRow(server, "vbd_comments").get("parent_comment_id").getAsString());
    }

    @Test
    public void bookmarkAnInspection() throws Exception {
        VBDInspectionListActivity records = (VBDInspectionListActivity) menu(1);
        ListView list = records.findViewById(R.id.list_view);
        waitForRows(list, 1);
        clickInRow(list, 0, R.id.tv_bookmark);
        AppTestSupport.waitUntil(() -> server.table("bookmarks").size() == 1);
        assertEquals(37, lastRow(server, "bookmarks").get("module_id").getAsInt());
        assertEquals("701", lastRow(server, "bookmarks").get("data_id").getAsString());
        // The list is opened again to show the new state.
        VBDInspectionListActivity reopened = (VBDInspectionListActivity) openNext(records);
        waitForRows((ListView) reopened.findViewById(R.id.list_view), 1);
    }

    @Test
    public void draftsResumeDeleteAndSync() throws Exception {
        // A photo confirmed on the still shot screen opens a new inspection with it.
        StillShotActivity still = open(StillShotActivity.class, new Intent()
                .putExtra("category", "vbd_module").putExtra("back_image_path",
                        Uri.fromFile(writePhoto(new File(RuntimeEnvironment.getApplication().getFilesDir(), "still.jpg")))));
        still.findViewById(R.id.confirm).performClick();
        CreateVBDInspectionActivity form = (CreateVBDInspectionActivity) openNext(still);
        fill(form);
        form.findViewById(R.id.submit_draft_button).performClick();
        waitForText(form, "Data successfully saved as a Draft !");
        Thread.sleep(5);
        form = (CreateVBDInspectionActivity) menu(0);
        typeText(form, R.id.et_place, "Khan Market");
        form.findViewById(R.id.submit_draft_button).performClick();
        waitForText(form, "Data successfully saved as a Draft !");

        VBDInspectionDraftsActivity drafts = (VBDInspectionDraftsActivity) menu(3);
        ListView list = drafts.findViewById(R.id.list_view);
        waitForRows(list, 2);
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(showsText(row, "Place: Jor Bagh market"));
        assertEquals("completed", ((TextView) row.findViewById(R.id.draft_status_text_view)).getText().toString());
        clickRow(list, 1);
        CreateVBDInspectionActivity resumed = (CreateVBDInspectionActivity) openNext(drafts);
        assertEquals("Meena Rao", textOf(resumed, R.id.et_contact_person));
        AppTestSupport.waitUntil(() -> ((Spinner) resumed.findViewById(R.id.sp_severity)).getSelectedItemPosition() == 1);

        checkRowCheckBox(list, 0);
        shadowOf(drafts).clickMenuItem(R.id.sync_data);
        waitForText(drafts, "Please select completed drafts only !");
        shadowOf(drafts).clickMenuItem(R.id.delete_data);
        confirmDialog();
        waitForRows(list, 1);
        checkRowCheckBox(list, 0);
        shadowOf(drafts).clickMenuItem(R.id.sync_data);
        waitForText(drafts, "VBD Inspection draft(s) synced successfully !");
        assertEquals(0, new AppDatabaseHelper(drafts).getDraftVbds().size());
        assertEquals("Jor Bagh market", lastRow(server, "vbd_inspections").get("place").getAsString());
        assertUploaded(server, lastRow(server, "vbd_inspections").get("image_name").getAsString());
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void submitWithoutPhotoShowsItsMessage() throws Exception {
        CreateVBDInspectionActivity form = (CreateVBDInspectionActivity) menu(0);
        fill(form);
        form.findViewById(R.id.submit_button).performClick();
        waitForText(form, "Inspection image is compulsory !");
    }

    @Test
    public void challanWithoutPhotoShowsItsMessage() throws Exception {
        CreateVBDChallanActivity challan = (CreateVBDChallanActivity) rowLink(R.id.tv_history);
        challan.findViewById(R.id.btn_submit_vbd_challan).performClick();
        waitForText(challan, "Offender image is required !");
    }

    @Test
    public void blankCommentShowsItsMessage() throws Exception {
        VBDCommentActivity comments = (VBDCommentActivity) rowLink(R.id.tv_comment);
        waitForRows((ListView) comments.findViewById(R.id.listview), 1);
        comments.findViewById(R.id.send_button).performClick();
        waitForText(comments, "Comment Field Should not be Blank !");
    }

    @Test
    public void recordsWithServerDownShowConnectionMessage() throws Exception {
        server.stop();
        VBDInspectionListActivity records = (VBDInspectionListActivity) menu(1);
        waitForText(records, "Please check your internet !");
    }

    // ------------------------------------------------------------------ steps

    /** The VBD menu (dashboard tile 37) and its row's screen. */
    static Activity menu(int row) throws Exception {
        VBDOptionsActivity options = open(VBDOptionsActivity.class, new Intent());
        clickRow((ListView) options.findViewById(R.id.list_view), row);
        return openNext(options);
    }

    /** A link of the first inspection record's row, and the screen it opens. */
    static Activity rowLink(int link) throws Exception {
        VBDInspectionListActivity records = (VBDInspectionListActivity) menu(1);
        ListView list = records.findViewById(R.id.list_view);
        waitForRows(list, 1);
        clickInRow(list, 0, link);
        return openNext(records);
    }

    /** Every field but the photo, with a location fix: second severity, two preventions. */
    static void fill(CreateVBDInspectionActivity form) throws Exception {
        feedLocation(28.5931, 77.2197);
        Spinner severity = form.findViewById(R.id.sp_severity);
        AppTestSupport.waitUntil(() -> severity.getCount() == 3);
        severity.setSelection(1);
        ((MultiSelectSpinner) form.findViewById(R.id.sp_required_prevention)).setSelection(new int[]{0, 1});
        ((MultiSelectSpinner) form.findViewById(R.id.sp_planned_action)).setSelection(new int[]{1});
        ShadowLooper.idleMainLooper();
        typeText(form, R.id.et_place, "Jor Bagh market");
        typeText(form, R.id.et_contact_person, "Meena Rao");
        typeText(form, R.id.et_population, "300");
        typeText(form, R.id.et_action_taken, "Coolers emptied");
        typeText(form, R.id.et_remarks, "Breeding in coolers");
    }

    /** The camera app writes its picture into the file the form asked for. */
    static void shoot(CreateVBDInspectionActivity form, File picture) throws Exception {
        installCamera();
        form.findViewById(R.id.capture_image_button).performClick();
        Intent capture = shadowOf(form).getNextStartedActivity();
        assertTrue(picture.renameTo(privateField(form, "pendingImageFile")));
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
