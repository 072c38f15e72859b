package com.calrotor.manacle.complaint;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ComplaintCommentsActivity;
import com.calrotor.manacle.activity.ComplaintDetailsPdfFormActivity;
import com.calrotor.manacle.activity.ComplaintRedressalGraphActivity;
import com.calrotor.manacle.activity.ComplaintViewActivity;
import com.calrotor.manacle.activity.ComplaintsActivity;
import com.calrotor.manacle.activity.ComplaintsCategoryActivity;
import com.calrotor.manacle.activity.ComplaintsHistoryActivity;
import com.calrotor.manacle.activity.ComplaintsRedressalActivity;
import com.calrotor.manacle.activity.ComplaintsSummary;
import com.calrotor.manacle.activity.ComplaintsSummaryDetail;
import com.calrotor.manacle.activity.ContentListActivity;
import com.calrotor.manacle.activity.HeatMapActivity;
import com.calrotor.manacle.activity.MultiMapActivity;
import com.calrotor.manacle.activity.NewComplaintCommentActivity;
import com.calrotor.manacle.activity.SLAViolationActivity;
import com.calrotor.manacle.activity.UpdateComplaintStatusActivity;
import com.calrotor.manacle.activity.ZoomInImageActivity;
import com.calrotor.manacle.server.BackendServer;
import com.calrotor.manacle.utils.AppUtils;
import com.google.gson.JsonElement;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The complaint-redressal jobs, from the dashboard's tile 31 on, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintJobsTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Tile 31, then a row of the redressal menu (the seeded officer's role is 2: six rows). */
    static Activity menu(int row) throws Exception {
        ComplaintsRedressalActivity menu = open(ComplaintsRedressalActivity.class, new Intent());
        clickRow(menu.findViewById(R.id.list_view), row);
        return openNext(menu);
    }

    /** Assigned to me → pie → the open ones → C1001 in full. */
    static ComplaintsSummaryDetail openAssignedComplaint() throws Exception {
        ComplaintRedressalGraphActivity graph = (ComplaintRedressalGraphActivity) menu(1);
        ListView statuses = waitForRows(graph.findViewById(R.id.lv_complaints_rederrasal), 4);
        assertEquals("2", textOf(graph, R.id.tv_total_value));
        clickRow(statuses, 0);
        ComplaintsSummary summary = openNext(graph);
        clickRow(waitForRows(summary.findViewById(R.id.list_view), 1), 0);
        ComplaintsSummaryDetail detail = openNext(summary);
        waitForText(detail, "Garbage heap near the market gate");
        return detail;
    }

    @Test
    public void redressalDashboardOpensOneComplaintInFull() throws Exception {
        ComplaintsSummaryDetail detail = openAssignedComplaint();
        assertEquals("Open", textOf(detail, R.id.view_status));
        detail.findViewById(R.id.tv_view_text).performClick();
        ComplaintViewActivity viewers = openNext(detail);
        clickRow(waitForRows(viewers.findViewById(R.id.list_view), 1), 0);
        nextIntent(viewers, ZoomInImageActivity.class);
    }

    @Test
    public void firstCommentAuthorOfAnUncommentedComplaintKeepsTheScreen() throws Exception {
        ComplaintsSummaryDetail detail = openAssignedComplaint();
        waitForText(detail, "No Comments Available !");
        detail.findViewById(R.id.comments_user_name).performClick();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void slaViolationsOfTodayAndLastWeek() throws Exception {
        ComplaintsRedressalActivity menu = open(ComplaintsRedressalActivity.class, new Intent());
        menu.findViewById(R.id.text_view_today).performClick();
        SLAViolationActivity today = openNext(menu);
        ListView normal = waitForRows(fragment(today, 0).findViewById(R.id.list_view), 1);
        waitUntil(() -> fragment(today, 1).findViewById(R.id.no_data_found_text_view).getVisibility() == View.VISIBLE);
        menu.findViewById(R.id.text_view_last_week).performClick();
        SLAViolationActivity week = openNext(menu);
        waitForRows(fragment(week, 1).findViewById(R.id.list_view), 1);
        ListView first = waitForRows(fragment(week, 0).findViewById(R.id.list_view), 1);
        clickRow(first, 0);
        assertEquals("C1001", shadowOf(week).getNextStartedActivity().getStringExtra("complaint_id"));
        assertTrue(normal.getAdapter().getCount() == 1);
        ((ViewGroup) ((ViewGroup) week.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) week.findViewById(R.id.container)).getCurrentItem());
        shadowOf(week).clickMenuItem(R.id.action_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -10);
        pickDate(filter, R.id.complaint_end_date, day);
        day.add(Calendar.DATE, 2);
        pickDate(filter, R.id.complaint_start_date, day);
        assertEquals(AppUtils.formatDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime())),
                ((TextView) filter.findViewById(R.id.complaint_start_date)).getText().toString());
    }

    @Test
    public void slaListsReloadedByTheFilterShowWithoutTheLoadingDialog() throws Exception {
        server.table("complaints").get(2).getAsJsonObject().addProperty("escalation_status", true);
        ComplaintsRedressalActivity menu = open(ComplaintsRedressalActivity.class, new Intent());
        menu.findViewById(R.id.text_view_last_month).performClick();
        SLAViolationActivity month = openNext(menu);
        waitForRows(fragment(month, 2).findViewById(R.id.list_view), 1);
        shadowOf(month).clickMenuItem(R.id.action_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((Spinner) filter.findViewById(R.id.complaint_status_data)).getAdapter().getCount() == 1
                && !SLAViolationActivity.loadingDialog.isShowing());
        filter.findViewById(R.id.submit_button).performClick();
        assertTrue(SLAViolationActivity.loadingDialog.isShowing());
        waitForRows(fragment(month, 0).findViewById(R.id.list_view), 1);
        waitForRows(fragment(month, 1).findViewById(R.id.list_view), 1);
        assertFalse(SLAViolationActivity.loadingDialog.isShowing());
    }

    /** Taps a date field of the filter dialog and sets this day in its picker. */
    static void pickDate(Dialog filter, int field, Calendar day) {
        filter.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static View fragment(SLAViolationActivity activity, int tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            String name = fragment.getClass().getSimpleName();
            if (name.equals(new String[]{"ComplaintListFragment", "SlaViolationListFragment2", "SlaViolationListFragment"}[tab])) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Tile 31, Complaints by category, Public Health, Garbage not lifted: its two complaints. */
    static ComplaintsActivity garbageComplaints() throws Exception {
        ComplaintsCategoryActivity categories = (ComplaintsCategoryActivity) menu(5);
        ExpandableListView groups = categories.findViewById(R.id.expandable_list_view);
        waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2);
        groups.expandGroup(0);
        categories.onChildClick(groups, null, 0, 0, 0);
        confirmDialog();
        ComplaintsActivity complaints = openNext(categories);
        waitForRows(complaints.findViewById(R.id.list_view), 2);
        return complaints;
    }

    @Test
    public void categoryTypeComplaintsOnMapAndHeatMap() throws Exception {
        ComplaintsActivity complaints = garbageComplaints();
        complaints.findViewById(R.id.fab).performClick();
        MultiMapActivity map = openNext(complaints);
        assertEquals(2, map.getIntent().getParcelableArrayListExtra("project_data").size());
        shadowOf(complaints).clickMenuItem(R.id.action_heat_map);
        HeatMapActivity heat = openNext(complaints);
        waitUntil(() -> ((java.util.List<?>) privateField(heat, "items")).size() == 3);
    }

    @Test
    public void statusChangeShowsInHistory() throws Exception {
        UpdateComplaintStatusActivity update = open(UpdateComplaintStatusActivity.class, new Intent()
                .putExtra("complaint_id", "C1002").putExtra("assigned_to", 1).putExtra("current_status", "In Progress"));
        Spinner statuses = update.findViewById(R.id.status_spinner);
        waitUntil(() -> statuses.getAdapter() != null && statuses.getAdapter().getCount() == 4);
        statuses.setSelection(2);
        ((Spinner) update.findViewById(R.id.select_officer_to_reassign_spinner)).setSelection(1);
        typeText(update, R.id.remarks_edit_text, "Bins cleared, handed to the engineer");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        update.findViewById(R.id.submit_button).performClick();
        openNext(update, ComplaintsRedressalActivity.class);
        ComplaintsActivity complaints = garbageComplaints();
        ListView list = complaints.findViewById(R.id.list_view);
        clickInRow(list, 1, R.id.tv_history);
        ComplaintsHistoryActivity history = openNext(complaints);
        waitForRows(history.findViewById(R.id.list_view), 1);
        JsonElement stored = server.table("complaints").get(1);
        assertEquals(3, stored.getAsJsonObject().get("current_status").getAsInt());
        assertEquals(2, stored.getAsJsonObject().get("assigned_to").getAsInt());
    }

    @Test
    public void commentWithPhotoJoinsTheThread() throws Exception {
        feedLocation(28.6304, 77.2177);
        ContentListActivity menu = open(ContentListActivity.class, new Intent().putExtra("category", "complaint_comment")
                .putExtra("complaintNum", "C1001").putStringArrayListExtra("content_title_list",
                        new java.util.ArrayList<>(java.util.Arrays.asList("View Comments", "Add Comment")))
                .putIntegerArrayListExtra("content_icon_list", new java.util.ArrayList<>(java.util.Arrays.asList(
                        R.drawable.icon_complaint, R.drawable.icon_complaint))));
        clickRow(menu.findViewById(R.id.list_view), 1);
        Activity add = openNext(menu);
        typeText(add, R.id.et_comment, "Lifted this morning");
        waitUntil(() -> privateField(add, "currentLocation") != null);
        add.findViewById(R.id.btn_submit_comment).performClick();
        ComplaintCommentsActivity thread = openNext(add);
        waitForRows(thread.findViewById(R.id.listview), 1);
        waitForText(thread, "Lifted this morning");
    }

    @Test
    public void aReplyHidesThePhotoTheCommentDrops() throws Exception {
        ComplaintsSummaryDetail detail = openAssignedComplaint();
        detail.findViewById(R.id.view_all_comments_text).performClick();
        ComplaintCommentsActivity thread = openNext(detail);
        feedLocation(28.6304, 77.2177);
        typeText(thread, R.id.et_writeComments, "Lifted this morning");
        thread.findViewById(R.id.iv_sendData).performClick();
        AppTestSupport.aReplyHidesThePhotoTheCommentDrops(thread, "tempImageFile");
    }

    @Test
    public void commentSentBeforeTheFirstLocationFixClosesTheDialogAndSaysSo() throws Exception {
        ComplaintsSummaryDetail detail = openAssignedComplaint();
        detail.findViewById(R.id.view_all_comments_text).performClick();
        ComplaintCommentsActivity thread = openNext(detail);
        typeText(thread, R.id.et_writeComments, "Lifted this morning");
        thread.findViewById(R.id.iv_sendData).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        waitUntil(() -> !sending.isShowing());
        assertEquals(0, server.table("complaint_comments").size());
        waitUntil(() -> "Something went wrong !".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bookmarkedComplaintShowsUnderBookmarks() throws Exception {
        ComplaintRedressalGraphActivity graph = (ComplaintRedressalGraphActivity) menu(1);
        clickRow(waitForRows(graph.findViewById(R.id.lv_complaints_rederrasal), 4), 1);
        ComplaintsSummary summary = openNext(graph);
        ListView list = waitForRows(summary.findViewById(R.id.list_view), 1);
        clickInRow(list, 0, R.id.bookmark_icon);
        waitUntil(() -> summary.isFinishing());
        ComplaintRedressalGraphActivity bookmarks = (ComplaintRedressalGraphActivity) menu(4);
        waitForRows(bookmarks.findViewById(R.id.lv_complaints_rederrasal), 4);
        assertEquals("1", textOf(bookmarks, R.id.tv_total_value));
    }

    @Test
    public void complaintReportPdfIsMailed() throws Exception {
        GreenMail mail = startMail("sender@mail.example");
        try {
            ComplaintsSummaryDetail detail = openAssignedComplaint();
            shadowOf(detail).clickMenuItem(R.id.action_send);
            ComplaintDetailsPdfFormActivity pdf = openNext(detail);
            sharePdf(pdf);
            openMailForm(pdf).setText("commissioner@example.org");
            pdf.getWindow().getDecorView().findViewById(R.id.send_email_image_view).performClick();
            waitUntil(() -> mail.getReceivedMessages().length == 1);
            assertTrue(mail.getReceivedMessages()[0].getSubject().endsWith("#C1001"));
        } finally {
            mail.stop();
        }
    }

    @Test
    public void updateWithoutRemarksIsRefused() throws Exception {
        UpdateComplaintStatusActivity update = open(UpdateComplaintStatusActivity.class, new Intent()
                .putExtra("complaint_id", "C1002").putExtra("assigned_to", 1).putExtra("current_status", "In Progress"));
        update.findViewById(R.id.submit_button).performClick();
        waitForText(update, "Project Remarks is required !");
        assertEquals(2, server.table("complaints").get(1).getAsJsonObject().get("current_status").getAsInt());
    }

    @Test
    public void aCommentWithoutAKnownLocationTellsTheUser() throws Exception {
        NewComplaintCommentActivity comment = open(NewComplaintCommentActivity.class,
                new Intent().putExtra("complaintNum", "C1002"));
        typeText(comment, R.id.et_comment, "Drain cleared");
        comment.findViewById(R.id.btn_submit_comment).performClick();
        AppTestSupport.waitUntil(() -> "Something went wrong !".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedCallShowsItsMessage() throws Exception {
        server.stop();
        ComplaintRedressalGraphActivity graph = (ComplaintRedressalGraphActivity) menu(1);
        waitForText(graph, "Please check your internet !");
    }
}
