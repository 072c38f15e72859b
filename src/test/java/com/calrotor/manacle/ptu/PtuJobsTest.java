package com.calrotor.manacle.ptu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.AllModulesDraftsActivity;
import com.calrotor.manacle.activity.CreatePTUInspectionActivity;
import com.calrotor.manacle.activity.PTUBookMarkActivity;
import com.calrotor.manacle.activity.PTUCommentActivity;
import com.calrotor.manacle.activity.PTUDetailActivity;
import com.calrotor.manacle.activity.PTUDraftsListActivity;
import com.calrotor.manacle.activity.PTUInspectionDetailsActivity;
import com.calrotor.manacle.activity.PTUInspectionListActivity;
import com.calrotor.manacle.activity.PTUOptionsActivity;
import com.calrotor.manacle.activity.PTUTypesActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.server.BackendServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PTU jobs through the real screens against the backend replacement, then their error paths. */
@RunWith(RobolectricTestRunner.class)
public class PtuJobsTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
        // Home keeps the maintenance statuses of MaintenanceStatusList after login.
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertInspectionMaintenanceStatus("1", "Well Maintained");
        db.insertInspectionMaintenanceStatus("2", "Needs Repair");
        // The device's location is on.
        turnGpsOn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void chooseTypeAndLocationThenCreateInspection() throws Exception {
        PTUDetailActivity detail = detail();
        assertEquals("PTU List", detail.getSupportActionBar().getTitle());
        ListView list = detail.findViewById(R.id.ptu_detail_listView);
        assertTrue(showsText(list.getAdapter().getView(1, null, list), "PTU Khan Market"));
        clickRow(list, 1);
        PTUOptionsActivity options = (PTUOptionsActivity) openNext(detail);
        assertEquals("PTU Khan Market", options.getSupportActionBar().getTitle());
        clickRow((ListView) options.findViewById(R.id.list_view), 1);
        CreatePTUInspectionActivity form = (CreatePTUInspectionActivity) openNext(options);
        assertEquals("PTU Types", textOf(form, R.id.types_of_ptu));
        AppTestSupport.waitUntil(() -> ((Spinner) form.findViewById(R.id.sp_ptu_types)).getCount() == 2);
        takeCroppedPhoto(form, R.id.capture_image_button, "imageFile");
        typeText(form, R.id.ptu_remarks_edit_text, "Tap leaking");
        typeText(form, R.id.ptu_address_edit_text, "Khan Market");
        form.findViewById(R.id.submit_button).performClick();
        waitForText(form, "Inspection Submitted Successfully !");
        assertEquals(202, lastRow(server, "ptu_inspections").get("ptu_id").getAsInt());
    }

    @Test
    public void inspectPtuWithPhotoAndSubmit() throws Exception {
        CreatePTUInspectionActivity form = (CreatePTUInspectionActivity) menu(1);
        fill(form, true);
        form.findViewById(R.id.submit_button).performClick();
        waitForText(form, "Inspection Submitted Successfully !");
        JsonObject stored = lastRow(server, "ptu_inspections");
        assertEquals(202, stored.get("ptu_id").getAsInt());
        assertEquals(2, stored.get("maintenance_status").getAsInt());
        assertEquals("Gents block, Khan Market", stored.get("inspection_address").getAsString());
        assertEquals(28.6304, stored.get("lat").getAsDouble(), 1e-6);
        assertUploaded(server, stored.get("site_image").getAsString());
    }

    @Test
    public void inspectionReportsDetailCommentsAndReply() throws Exception {
        PTUInspectionListActivity reports = (PTUInspectionListActivity) menu(0);
        ListView list = reports.findViewById(R.id.list_view);
        waitForRows(list, 1);
        clickRow(list, 0);
        PTUInspectionDetailsActivity detail = (PTUInspectionDetailsActivity) openNext(reports);
        assertTrue(textOf(detail, R.id.comments_user_name).contains("@Asha Verma"));
        assertEquals("Floors clean, one tap leaking", textOf(detail, R.id.decription_data_show));
        detail.findViewById(R.id.view_all_comments_text).performClick();
        PTUCommentActivity comments = (PTUCommentActivity) openNext(detail);
        assertEquals(View.GONE, comments.findViewById(R.id.fab).getVisibility());
        commentAndReply(server, comments, "ptu_comments", "Tap replaced, recheck on Monday", "Plumber came today");
    }

    @Test
    public void bookmarkInspectionAndListBookmarks() throws Exception {
        PTUInspectionListActivity reports = (PTUInspectionListActivity) menu(0);
        ListView list = reports.findViewById(R.id.list_view);
        waitForRows(list, 1);
        clickInRow(list, 0, R.id.tv_ptu_bookmarks_text);
        AppTestSupport.waitUntil(() -> server.table("bookmarks").size() == 1);
        assertEquals(34, lastRow(server, "bookmarks").get("module_id").getAsInt());
        PTUBookMarkActivity bookmarks = (PTUBookMarkActivity) menu(3);
        waitForRows((ListView) bookmarks.findViewById(R.id.list_view), 1);
    }

    @Test
    public void draftsResumeDeleteAndSyncFromAllDrafts() throws Exception {
        CreatePTUInspectionActivity form = (CreatePTUInspectionActivity) menu(1);
        form.findViewById(R.id.submit_draft_button).performClick();
        waitForText(form, "Data successfully saved as a Draft !");
        Thread.sleep(5);
        form = (CreatePTUInspectionActivity) menu(1);
        fill(form, true);
        form.findViewById(R.id.submit_draft_button).performClick();
        waitForText(form, "Data successfully saved as a Draft !");
        PTUDraftsListActivity drafts = (PTUDraftsListActivity) menu(2);
        ListView list = drafts.findViewById(R.id.list_view);
        waitForRows(list, 2);
        assertTrue(showsText(list.getAdapter().getView(0, null, list), "Remarks: Door latch broken"));
        clickRow(list, 0);
        CreatePTUInspectionActivity resumed = (CreatePTUInspectionActivity) openNext(drafts);
        AppTestSupport.waitUntil(() -> "Gents block, Khan Market".equals(textOf(resumed, R.id.ptu_address_edit_text)));
        assertEquals(1, ((Spinner) resumed.findViewById(R.id.sp_ptu_types)).getSelectedItemPosition());

        AllModulesDraftsActivity all = open(AllModulesDraftsActivity.class, new Intent());
        clickRow((ListView) all.findViewById(R.id.list_view), 0);
        drafts = (PTUDraftsListActivity) openNext(all);
        list = drafts.findViewById(R.id.list_view);
        waitForRows(list, 2);
        clickRowCheckBox(list, 1);
        shadowOf(drafts).clickMenuItem(R.id.sync_data);
        waitForText(drafts, "Please select completed drafts only !");
        shadowOf(drafts).clickMenuItem(R.id.delete_data);
        confirmDialog();
        waitForRows(list, 1);
        clickRowCheckBox(list, 0);
        shadowOf(drafts).clickMenuItem(R.id.sync_data);
        waitForText(drafts, "PTU draft(s) synced successfully !");
        assertEquals(0, new AppDatabaseHelper(drafts).getDraftPtus(-1927).size());
        assertEquals("Door latch broken", lastRow(server, "ptu_inspections").get("remarks").getAsString());
        assertUploaded(server, lastRow(server, "ptu_inspections").get("site_image").getAsString());
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void submitWithoutPhotoShowsItsMessage() throws Exception {
        CreatePTUInspectionActivity form = (CreatePTUInspectionActivity) menu(1);
        fill(form, false);
        form.findViewById(R.id.submit_button).performClick();
        waitForText(form, "Inspection image is compulsory !");
    }

    @Test
    public void nextPageOfCommentsIsAskedFor() throws Exception {
        nextShowsTheLastComment(server, "ptu_comments", PTUCommentActivity.class,
                new Intent().putExtra("inspection_id", "901"));
    }

    @Test
    public void blankCommentShowsItsMessage() throws Exception {
        PTUCommentActivity comments = open(PTUCommentActivity.class,
                new Intent().putExtra("inspection_id", "901"));
        waitForRows((ListView) comments.findViewById(R.id.listview), 1);
        comments.findViewById(R.id.iv_sendData).performClick();
        waitForText(comments, "Comment Field Should not be Blank !");
    }

    @Test
    public void aCommentWithoutALocationAndAReplyAfterAPhotoShowWhatIsNotSent() throws Exception {
        PTUCommentActivity comments = open(PTUCommentActivity.class, new Intent().putExtra("inspection_id", "901"));
        aCommentWithoutALocationSaysSo(server, comments, "ptu_comments");
        aReplyHidesThePhotoTheCommentDrops(comments, "tempImageFile");
    }

    @Test
    public void typeWithoutInspectionsShowsServerMessage() throws Exception {
        PTUInspectionListActivity reports = open(PTUInspectionListActivity.class,
                new Intent().putExtra("ptu_type_id", 3));
        waitForText(reports, "No inspection found !");
    }

    @Test
    public void typesWithServerDownShowConnectionMessage() throws Exception {
        server.stop();
        PTUTypesActivity types = open(PTUTypesActivity.class, tile());
        waitForText(types, "Please check your internet !");
    }

    // ------------------------------------------------------------------ steps

    /** Dashboard tile 34's intent: the PTU types screen with the three type icons. */
    static Intent tile() {
        return new Intent().putIntegerArrayListExtra("content_icon_list",
                new ArrayList<>(Arrays.asList(R.drawable.icon_ptu, R.drawable.icon_ctu, R.drawable.icon_petrol_pump)));
    }

    /** PTU types (tile 34), the first type chosen: its PTU list once the rows are in. */
    static PTUDetailActivity detail() throws Exception {
        PTUTypesActivity types = open(PTUTypesActivity.class, tile());
        ListView list = types.findViewById(R.id.list_view);
        waitForRows(list, 3);
        clickRow(list, 0);
        PTUDetailActivity detail = (PTUDetailActivity) openNext(types);
        waitForRows((ListView) detail.findViewById(R.id.ptu_detail_listView), 2);
        return detail;
    }

    /** The first PTU's menu row, opened from the PTU list. */
    static Activity menu(int row) throws Exception {
        PTUDetailActivity detail = detail();
        clickRow((ListView) detail.findViewById(R.id.ptu_detail_listView), 0);
        PTUOptionsActivity options = (PTUOptionsActivity) openNext(detail);
        clickRow((ListView) options.findViewById(R.id.list_view), row);
        return openNext(options);
    }

    /** Photo (optional), second PTU, second status, remarks and address, with a location fix. */
    static void fill(CreatePTUInspectionActivity form, boolean photo) throws Exception {
        feedLocation(28.6304, 77.2177);
        if (photo) {
            takeCroppedPhoto(form, R.id.capture_image_button, "imageFile");
        }
        Spinner ptus = form.findViewById(R.id.sp_ptu_types);
        AppTestSupport.waitUntil(() -> ptus.getCount() == 2);
        ptus.setSelection(1);
        ((Spinner) form.findViewById(R.id.maintenance_status_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        typeText(form, R.id.ptu_remarks_edit_text, "Door latch broken");
        typeText(form, R.id.ptu_address_edit_text, "Gents block, Khan Market");
    }
}
