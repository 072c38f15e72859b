package com.calrotor.manacle.parking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.AllModulesDraftsActivity;
import com.calrotor.manacle.activity.CreateParkingInspectionActivity;
import com.calrotor.manacle.activity.ParkingInspectionDetails;
import com.calrotor.manacle.activity.ParkingInspectionListActivity;
import com.calrotor.manacle.activity.ParkingLotCommentActivity;
import com.calrotor.manacle.activity.ParkingLotDetailsActivity;
import com.calrotor.manacle.activity.ParkingLotDraftsActivity;
import com.calrotor.manacle.activity.ParkingLotListActivity;
import com.calrotor.manacle.activity.ParkingLotOfBookmark;
import com.calrotor.manacle.activity.ParkingLotOptionsActivity;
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

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The parking jobs through the real screens against the backend replacement, then their error paths. */
@RunWith(RobolectricTestRunner.class)
public class ParkingJobsTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
        // Home keeps the maintenance statuses of MaintenanceStatusList after login.
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertInspectionMaintenanceStatus("1", "Well Maintained");
        db.insertInspectionMaintenanceStatus("2", "Needs Repair");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void browseParkingLotsAndOneLotsDetails() throws Exception {
        ParkingLotListActivity list = lots();
        ListView rows = list.findViewById(R.id.list_view);
        clickInRow(rows, 1, R.id.layout_view);
        ParkingLotDetailsActivity details = (ParkingLotDetailsActivity) openNext(list);
        assertEquals("Khan Market Lot", textOf(details, R.id.parking_title));
        assertEquals("NA", textOf(details, R.id.parking_capacity));
        clickRow(rows, 0);
        ParkingLotOptionsActivity options = (ParkingLotOptionsActivity) openNext(list);
        assertEquals("Connaught Place Block A", options.getSupportActionBar().getTitle());
    }

    @Test
    public void inspectParkingLotWithPhotoAndSubmit() throws Exception {
        CreateParkingInspectionActivity form = (CreateParkingInspectionActivity) menu(0);
        fill(form, true);
        form.findViewById(R.id.submit_button).performClick();
        waitForText(form, "Inspection Submitted Successfully !");
        JsonObject stored = lastRow(server, "parking_inspections");
        assertEquals(11, stored.get("parking_id").getAsInt());
        assertEquals(2, stored.get("maintenance_status").getAsInt());
        assertEquals("Block A gate", stored.get("custom_address").getAsString());
        assertEquals(28.6304, stored.get("lat").getAsDouble(), 1e-6);
        assertUploaded(server, stored.get("inspection_image").getAsString());
    }

    @Test
    public void draftsResumeDeleteAndSyncFromAllDrafts() throws Exception {
        CreateParkingInspectionActivity form = (CreateParkingInspectionActivity) menu(0);
        form.findViewById(R.id.submit_draft_button).performClick();
        waitForText(form, "Data successfully saved as a Draft !");
        form = (CreateParkingInspectionActivity) menu(0);
        fill(form, true);
        form.findViewById(R.id.submit_draft_button).performClick();
        waitForText(form, "Data successfully saved as a Draft !");
        ParkingLotDraftsActivity drafts = (ParkingLotDraftsActivity) menu(2);
        ListView list = drafts.findViewById(R.id.list_view);
        waitForRows(list, 2);
        clickRow(list, 0);
        CreateParkingInspectionActivity resumed = (CreateParkingInspectionActivity) openNext(drafts);
        assertEquals("Block A gate", textOf(resumed, R.id.ptu_address_edit_text));
        assertEquals("Connaught Place Block A", textOf(resumed, R.id.parking_lot_text_view));

        AllModulesDraftsActivity all = open(AllModulesDraftsActivity.class, new Intent());
        clickRow((ListView) all.findViewById(R.id.list_view), 0);
        drafts = (ParkingLotDraftsActivity) openNext(all);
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
        waitForText(drafts, "Parking Lot draft(s) synced successfully !");
        assertEquals(0, new AppDatabaseHelper(drafts).getDraftParkingLots(-1927).size());
        assertEquals("Railing broken near exit", lastRow(server, "parking_inspections").get("remarks").getAsString());
        assertUploaded(server, lastRow(server, "parking_inspections").get("inspection_image").getAsString());
    }

    @Test
    public void inspectionsDetailCommentsAndReply() throws Exception {
        ParkingInspectionListActivity inspections = (ParkingInspectionListActivity) menu(1);
        ListView list = inspections.findViewById(R.id.list_view);
        waitForRows(list, 1);
        clickRow(list, 0);
        ParkingInspectionDetails detail = (ParkingInspectionDetails) openNext(inspections);
        waitForText(detail, "@Asha Verma");
        assertEquals("Bays marked, ticket booth staffed", textOf(detail, R.id.decription_data_show));
        detail.findViewById(R.id.view_all_comments_text).performClick();
        ParkingLotCommentActivity comments = (ParkingLotCommentActivity) openNext(detail);
        assertEquals(View.GONE, comments.findViewById(R.id.fab).getVisibility());
        commentAndReply(server, comments, "parking_comments", "Exit signage missing", "Board ordered");
    }

    @Test
    public void bookmarkInspectionAndListBookmarks() throws Exception {
        ParkingInspectionListActivity inspections = (ParkingInspectionListActivity) menu(1);
        ListView list = inspections.findViewById(R.id.list_view);
        waitForRows(list, 1);
        clickInRow(list, 0, R.id.tv_ptu_bookmarks_text);
        AppTestSupport.waitUntil(() -> server.table("bookmarks").size() == 1);
        assertEquals(33, lastRow(server, "bookmarks").get("module_id").getAsInt());
        ParkingLotOfBookmark bookmarks = (ParkingLotOfBookmark) menu(3);
        waitForRows((ListView) bookmarks.findViewById(R.id.list_view), 1);
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void submitWithoutPhotoShowsItsMessage() throws Exception {
        CreateParkingInspectionActivity form = (CreateParkingInspectionActivity) menu(0);
        fill(form, false);
        form.findViewById(R.id.submit_button).performClick();
        waitForText(form, "Inspection image is compulsory !");
    }

    @Test
    public void blankCommentShowsItsMessage() throws Exception {
        ParkingLotCommentActivity comments = open(ParkingLotCommentActivity.class,
                new Intent().putExtra("project_id", "701"));
        waitForRows((ListView) comments.findViewById(R.id.listview), 1);
        comments.findViewById(R.id.iv_sendData).performClick();
        waitForText(comments, "Comment Field Should not be Blank !");
    }

    @Test
    public void aCommentWithoutALocationAndAReplyAfterAPhotoShowWhatIsNotSent() throws Exception {
        ParkingLotCommentActivity comments = open(ParkingLotCommentActivity.class, new Intent().putExtra("project_id", "701"));
        aCommentWithoutALocationSaysSo(server, comments, "parking_comments");
        aReplyHidesThePhotoTheCommentDrops(comments, "tempImageFile");
    }

    @Test
    public void lotWithoutInspectionsShowsServerMessage() throws Exception {
        ParkingInspectionListActivity inspections = open(ParkingInspectionListActivity.class,
                new Intent().putExtra("parking_lot_id", 12));
        waitForText(inspections, "No inspection found for this parking lot !");
    }

    @Test
    public void parkingListWithServerDownShowsConnectionMessage() throws Exception {
        server.stop();
        ParkingLotListActivity list = open(ParkingLotListActivity.class, new Intent());
        waitForText(list, "Please check your internet !");
    }

    // ------------------------------------------------------------------ steps

    /** The parking lot list (dashboard tile 33) once its rows are in. */
    static ParkingLotListActivity lots() throws Exception {
        ParkingLotListActivity list = open(ParkingLotListActivity.class, new Intent());
        waitForRows((ListView) list.findViewById(R.id.list_view), 2);
        return list;
    }

    /** The first lot's menu row, opened from the lot list. */
    static Activity menu(int row) throws Exception {
        ParkingLotListActivity list = lots();
        clickRow((ListView) list.findViewById(R.id.list_view), 0);
        ParkingLotOptionsActivity options = (ParkingLotOptionsActivity) openNext(list);
        clickRow((ListView) options.findViewById(R.id.list_view), row);
        return openNext(options);
    }

    /** Photo (optional), second status, remarks and address, with a location fix. */
    static void fill(CreateParkingInspectionActivity form, boolean photo) throws Exception {
        feedLocation(28.6304, 77.2177);
        if (photo) {
            takeCroppedPhoto(form, R.id.capture_image_button, "imageFile");
        }
        ((Spinner) form.findViewById(R.id.maintenance_status_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        typeText(form, R.id.ptu_remarks_edit_text, "Railing broken near exit");
        typeText(form, R.id.ptu_address_edit_text, "Block A gate");
    }
}
