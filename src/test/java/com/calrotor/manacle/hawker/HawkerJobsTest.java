package com.calrotor.manacle.hawker;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.ceryle.radiorealbutton.RadioRealButton;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.CameraActivity;
import com.calrotor.manacle.activity.CommentsActivity;
import com.calrotor.manacle.activity.CreateHawkerInspection;
import com.calrotor.manacle.activity.HawkerBookmarkActivity;
import com.calrotor.manacle.activity.HawkerCommentActivity;
import com.calrotor.manacle.activity.HawkerDetailActivity;
import com.calrotor.manacle.activity.HawkerDraftsListActivity;
import com.calrotor.manacle.activity.HawkerInfoActivity;
import com.calrotor.manacle.activity.HawkerInspectionListActivity;
import com.calrotor.manacle.activity.HawkerListActivity;
import com.calrotor.manacle.activity.HawkerOptionsActivity;
import com.calrotor.manacle.activity.HawkerPdfFormActivity;
import com.calrotor.manacle.activity.InspectionsSummaryActivity;
import com.calrotor.manacle.activity.NewCommentActivity;
import com.calrotor.manacle.activity.ReportCreationActivity;
import com.calrotor.manacle.activity.ReportCreationHawkerListActivity;
import com.calrotor.manacle.activity.StillShotActivity;
import com.calrotor.manacle.model.HawkerInfo;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.server.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hawker jobs through the real screens against the backend replacement, then their error paths. */
@RunWith(RobolectricTestRunner.class)
public class HawkerJobsTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
        // Home keeps the zones of ZoneCircleMaster after login; the hawker lists send the first one.
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).insertZone("1", "North Zone");
    }

    /** The barcode scanner app (a host that isn't here) reads the code and hands it back as ZXing's IntentIntegrator reads it. */
    static void scan(HawkerListActivity list, String code) {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        list.findViewById(R.id.scan_qr_code_button).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The hawker menu (dashboard tile 32) and its row. */
    static Activity menu(int row) throws Exception {
        HawkerOptionsActivity options = open(HawkerOptionsActivity.class, new Intent());
        ListView list = options.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(row), row, row);
        return openNext(options);
    }

    /** The camera app takes a photo into the file the camera screen asked for; the still shot is confirmed. */
    static Activity shoot(CameraActivity camera) throws Exception {
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        writePhoto(privateField(camera, "photoFile"));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        StillShotActivity still = (StillShotActivity) openNext(camera);
        still.findViewById(R.id.confirm).performClick();
        return openNext(still);
    }

    /** The stored inspections of one hawker. */
    JsonObject lastInspection(int hawkerId) {
        JsonObject last = null;
        for (JsonElement row : server.table("hawker_inspections")) {
            if (row.getAsJsonObject().get("hawker_id").getAsInt() == hawkerId) {
                last = row.getAsJsonObject();
            }
        }
        return last;
    }

    static ReportCreationHawkerListActivity reportHawkers() throws Exception {
        ReportCreationHawkerListActivity list = open(ReportCreationHawkerListActivity.class, new Intent());
        waitForRows((ListView) list.findViewById(R.id.list_view), 2);
        return list;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void browseHawkersScanQrOpenProfileAndPdf() throws Exception {
        HawkerListActivity list = (HawkerListActivity) menu(0);
        waitForRows((ListView) list.findViewById(R.id.list_view), 2);
        scan(list, "HWK-102");
        HawkerInfoActivity info = (HawkerInfoActivity) openNext(list);
        assertEquals(102, ((HawkerInfo) info.getIntent().getSerializableExtra("project_data")).getHawkerId());
        shadowOf(info).clickMenuItem(R.id.action_send);
        sharePdf(openNext(info, HawkerPdfFormActivity.class));
    }

    @Test
    public void inspectHawkerWithCameraPhotosAndSubmit() throws Exception {
        Activity back = shoot((CameraActivity) menu(1));
        CreateHawkerInspection form = (CreateHawkerInspection) shoot((CameraActivity) back);
        fill(form, 0);
        form.findViewById(R.id.btn_submit_complaint).performClick();
        waitForText(form, "Inspection Created Successfully !");
        JsonObject stored = lastInspection(101);
        assertEquals("Stall too close to the road", stored.get("remarks").getAsString());
        assertUploaded(server, stored.get("officer_image").getAsString());
        assertUploaded(server, stored.get("site_image").getAsString());
    }

    @Test
    public void hawkerDraftsResumeDeleteAndSync() throws Exception {
        CreateHawkerInspection form = open(CreateHawkerInspection.class, photos(new Intent()).putExtra("page_type", "page_add"));
        fill(form, 1);
        form.findViewById(R.id.submit_draft_button).performClick();
        waitForText(form, "Data successfully saved as a Draft !");
        open(CreateHawkerInspection.class, photos(new Intent()).putExtra("page_type", "page_add"))
                .findViewById(R.id.submit_draft_button).performClick();
        HawkerDraftsListActivity drafts = (HawkerDraftsListActivity) menu(3);
        ListView list = drafts.findViewById(R.id.list_view);
        waitForRows(list, 2);
        assertTrue(showsText(list.getAdapter().getView(1, null, list), "Remarks: Stall too close to the road"));
        clickRow(list, 1);
        assertEquals("page_draft", shadowOf(drafts).getNextStartedActivity().getStringExtra("page_type"));
        checkRowCheckBox(list, 0);
        shadowOf(drafts).clickMenuItem(R.id.sync_data);
        waitForText(drafts, "Please select completed drafts only !");
        shadowOf(drafts).clickMenuItem(R.id.delete_data);
        confirmDialog();
        waitForRows(list, 1);
        checkRowCheckBox(list, 0);
        shadowOf(drafts).clickMenuItem(R.id.sync_data);
        waitForText(drafts, "Hawker draft(s) synced successfully !");
        assertEquals(0, new AppDatabaseHelper(drafts).getDraftHawkers().size());
        assertEquals(1, lastInspection(102).get("is_smartcard").getAsInt());
        assertUploaded(server, lastInspection(102).get("site_image").getAsString());
    }

    @Test
    public void aReopenedDraftIsSentWithTheStatusItsButtonsShow() throws Exception {
        CreateHawkerInspection form = open(CreateHawkerInspection.class, photos(new Intent()).putExtra("page_type", "page_add"));
        fill(form, 1);
        form.findViewById(R.id.submit_draft_button).performClick();
        waitForText(form, "Data successfully saved as a Draft !");
        HawkerDraftsListActivity drafts = (HawkerDraftsListActivity) menu(3);
        ListView list = drafts.findViewById(R.id.list_view);
        waitForRows(list, 1);
        clickRow(list, 0);
        CreateHawkerInspection reopened = (CreateHawkerInspection) openNext(drafts);
        waitForText(reopened, "Sunita Devi");
        reopened.findViewById(R.id.btn_submit_complaint).performClick();
        waitForText(reopened, "Inspection Created Successfully !");
        assertEquals(2, lastInspection(102).get("hawker_status").getAsInt());
        assertEquals(1, lastInspection(102).get("is_smartcard").getAsInt());
    }

    @Test
    public void inspectionReportsFilterDetailAndComments() throws Exception {
        HawkerInspectionListActivity reports = (HawkerInspectionListActivity) menu(2);
        ListView list = reports.findViewById(R.id.list_view);
        waitForRows(list, 1);
        shadowOf(reports).clickMenuItem(R.id.action_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, filter.findViewById(R.id.rbtn_all).getVisibility());   // two statuses, as the code maps them
        assertEquals("Unauthorized", ((RadioRealButton) filter.findViewById(R.id.rbtn_open)).getText());
        assertEquals("Authorized", ((RadioRealButton) filter.findViewById(R.id.rbtn_closed)).getText());
        ((ViewGroup) filter.findViewById(R.id.rg_hawker_Authorization)).getChildAt(0).performClick();
        String today = AppUtils.formatDate(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
        ((TextView) filter.findViewById(R.id.complaint_start_date)).setText(today);
        ((TextView) filter.findViewById(R.id.complaint_end_date)).setText(today);
        filter.findViewById(R.id.submit_button).performClick();
        waitForText(reports, "No inspection found !");
        assertEquals("rows left from before the filter", 0, list.getCount());
        reports = (HawkerInspectionListActivity) menu(2);
        list = reports.findViewById(R.id.list_view);
        waitForRows(list, 1);
        clickRow(list, 0);
        HawkerDetailActivity detail = (HawkerDetailActivity) openNext(reports);
        waitForText(detail, "@Ramesh Kumar");
        detail.findViewById(R.id.comments_user_name1).performClick();   // one comment: no second author to open
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(showsText(detail.getWindow().getDecorView(), "Please recheck the stall size"));
        detail.findViewById(R.id.view_all_comments_text).performClick();
        HawkerCommentActivity comments = (HawkerCommentActivity) openNext(detail);
        feedLocation(28.6304, 77.2177);
        waitForRows((ListView) comments.findViewById(R.id.listview), 1);
        typeText(comments, R.id.et_writeComments, "Space marking repainted");
        comments.findViewById(R.id.iv_sendData).performClick();
        waitForRows((ListView) comments.findViewById(R.id.listview), 2);
        assertEquals(2, server.table("hawker_comments").size());
    }

    @Test
    public void nextPageOfCommentsIsAskedFor() throws Exception {
        nextShowsTheLastComment(server, "hawker_comments", HawkerCommentActivity.class,
                new Intent().putExtra("hawker_id", 101).putExtra("hawker_inspection_id", "501"));
    }

    @Test
    public void aCommentWithoutALocationAndAReplyAfterAPhotoShowWhatIsNotSent() throws Exception {
        HawkerCommentActivity comments = open(HawkerCommentActivity.class, new Intent().putExtra("hawker_id", 101).putExtra("hawker_inspection_id", "501"));
        aCommentWithoutALocationSaysSo(server, comments, "hawker_comments");
        aReplyHidesThePhotoTheCommentDrops(comments, "tempImageFile");
    }

    @Test
    public void hawkerMenuShowsTheDraftsCountOnTheDraftsRowOnly() throws Exception {
        HawkerOptionsActivity options = open(HawkerOptionsActivity.class, new Intent());
        ListView list = options.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.item_count_text_view).getVisibility());
        assertEquals("badge on Hawkers List", View.GONE, list.getChildAt(0).findViewById(R.id.item_count_text_view).getVisibility());
    }

    @Test
    public void bookmarkInspectionAndListBookmarks() throws Exception {
        HawkerInspectionListActivity reports = (HawkerInspectionListActivity) menu(2);
        ListView list = reports.findViewById(R.id.list_view);
        waitForRows(list, 1);
        clickInRow(list, 0, R.id.tv_bookmark);
        AppTestSupport.waitUntil(() -> server.table("bookmarks").size() == 1);
        HawkerBookmarkActivity bookmarks = (HawkerBookmarkActivity) menu(4);
        waitForRows((ListView) bookmarks.findViewById(R.id.list_view), 1);
        assertTrue(shadowOf(bookmarks).getOptionsMenu().findItem(R.id.action_filter).isVisible());
        shadowOf(bookmarks).clickMenuItem(R.id.action_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        String yesterday = AppUtils.formatDate(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 86400000L)));
        ((TextView) filter.findViewById(R.id.complaint_start_date)).setText(yesterday);
        ((TextView) filter.findViewById(R.id.complaint_end_date)).setText(yesterday);
        filter.findViewById(R.id.submit_button).performClick();
        waitForText(bookmarks, "No inspection found !");   // the bookmarked inspection is today's
    }

    @Test
    public void hawkerRowLinksBookmarkAndCommentOnTheHawker() throws Exception {
        HawkerListActivity hawkers = (HawkerListActivity) menu(0);
        ListView list = waitForRows((ListView) hawkers.findViewById(R.id.list_view), 2);
        String hawkerId = String.valueOf(((HawkerInfo) list.getAdapter().getItem(0)).getHawkerId());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_bookmark).performClick();
        AppTestSupport.waitUntil(() -> server.table("bookmarks").size() == 1);
        assertEquals(hawkerId, lastRow(server, "bookmarks").get("data_id").getAsString());
        // The list opens again with the new state, so a second tap takes the bookmark off.
        HawkerListActivity relisted = openNext(hawkers, HawkerListActivity.class);
        clickInRow(waitForRows(relisted.findViewById(R.id.list_view), 2), 0, R.id.tv_bookmark);
        nextIntent(relisted, HawkerListActivity.class);
        assertEquals(0, lastRow(server, "bookmarks").get("bookmark_status").getAsInt());
        row.findViewById(R.id.tv_comment).performClick();
        CommentsActivity comments = (CommentsActivity) openNext(hawkers);
        comments.findViewById(R.id.fab).performClick();
        feedLocation(28.6304, 77.2177);
        NewCommentActivity comment = (NewCommentActivity) openNext(comments);
        typeText(comment, R.id.et_comment, "Stall moved back from the kerb");
        comment.findViewById(R.id.btn_submit_comment).performClick();
        waitForText(openNext(comment, CommentsActivity.class), "Stall moved back from the kerb");
    }

    @Test
    public void dailyInspectionSummaryByStatus() throws Exception {
        ReportCreationHawkerListActivity hawkers = reportHawkers();
        shadowOf(hawkers).clickMenuItem(R.id.action_inspection_summary);
        InspectionsSummaryActivity summary = (InspectionsSummaryActivity) openNext(hawkers);
        waitForRows((ListView) summary.findViewById(R.id.list_view), 1);
        waitForText(summary, "Ramesh Kumar");
    }

    @Test
    public void pickHawkerAndCreateReportWithPhoto() throws Exception {
        ReportCreationHawkerListActivity hawkers = reportHawkers();
        ListView list = hawkers.findViewById(R.id.list_view);
        assertTrue(showsText(list.getAdapter().getView(1, null, list), "Status: Unauthorized"));
        feedLocation(28.6304, 77.2177);
        clickRow(list, 1);
        ReportCreationActivity report = (ReportCreationActivity) shoot((CameraActivity) openNext(hawkers));
        assertEquals(102, report.getIntent().getIntExtra("hawker_id", 0));
        typeText(report, R.id.et_remark, "Goods kept on the footpath");
        typeText(report, R.id.et_address, "Gate 2, Sarojini Nagar");
        report.findViewById(R.id.btn_submit_report).performClick();
        AppTestSupport.waitUntil(() -> lastInspection(102) != null);
        assertEquals("Goods kept on the footpath", lastInspection(102).get("remarks").getAsString());
        assertUploaded(server, lastInspection(102).get("officer_image").getAsString());
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void inspectionWithoutHawkerShowsItsMessage() throws Exception {
        CreateHawkerInspection form = open(CreateHawkerInspection.class, photos(new Intent()).putExtra("page_type", "page_add"));
        form.findViewById(R.id.btn_submit_complaint).performClick();
        waitForText(form, "Please select a Hakwer !");
    }

    @Test
    public void reportFilterWithoutDatesShowsItsMessage() throws Exception {
        HawkerInspectionListActivity reports = (HawkerInspectionListActivity) menu(2);
        shadowOf(reports).clickMenuItem(R.id.action_filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        waitForText(reports, "Please Select Start Date and End Date!");
    }

    @Test
    public void reportWithoutRemarkShowsItsMessage() throws Exception {
        ReportCreationActivity report = open(ReportCreationActivity.class, photos(new Intent()).putExtra("hawker_id", 101));
        report.findViewById(R.id.btn_submit_report).performClick();
        waitForText(report, "Please enter remark.");
    }

    @Test
    public void hawkerListWithServerDownShowsConnectionMessage() throws Exception {
        server.stop();
        HawkerListActivity list = open(HawkerListActivity.class, new Intent());
        waitForText(list, "Please check your internet !");
    }

    @Test
    public void unknownQrCodeShowsServerMessage() throws Exception {
        HawkerListActivity list = open(HawkerListActivity.class, new Intent());
        waitForRows((ListView) list.findViewById(R.id.list_view), 2);
        scan(list, "HWK-999");
        waitForText(list, "No hawker is registered with this QR code !");
    }

    // ------------------------------------------------------------------ steps

    /** The two camera photos, as the still-shot screen hands them on. */
    static Intent photos(Intent intent) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
        return intent.putExtra("front_image_path", Uri.fromFile(writePhoto(new File(dir, "front.jpg"))))
                .putExtra("back_image_path", Uri.fromFile(writePhoto(new File(dir, "back.jpg"))));
    }

    /** Picks hawker row (from the list it loads), smart card yes, unauthorized, description and address. */
    static void fill(CreateHawkerInspection form, int hawkerRow) throws Exception {
        form.findViewById(R.id.tv_sel_complaint).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view) != null);
        ListView hawkers = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        clickRow(hawkers, hawkerRow);
        ((ViewGroup) form.findViewById(R.id.rg_smartcard)).getChildAt(1).performClick();
        ((ViewGroup) form.findViewById(R.id.rg_hawker_Authorization)).getChildAt(0).performClick();
        typeText(form, R.id.et_complaint_description, "Stall too close to the road");
        typeText(form, R.id.et_complaint_address, "Janpath Market");
    }
}
