package com.calrotor.manacle.zonal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.*;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.server.BackendServer;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.MultiSelectSpinner;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The zonal task jobs (dashboard tile 36 → ZonalOptionsActivity) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ZonalJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).insertPriority("2", "Medium");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addTaskWithPhotoAndAssignOfficer() throws Exception {
        AddZonalTaskActivity add = (AddZonalTaskActivity) menu(0);
        fillTask(add, "Remove debris");
        takeCroppedPhoto(add, R.id.capture_image_button, "cameraImageFile");
        add.findViewById(R.id.next_button).performClick();
        ZonalOfficersListActivity officers = (ZonalOfficersListActivity) filterOfficers(openNext(add));
        ListView list = officers.findViewById(R.id.list_view);
        waitForText(officers, "Ravi Kumar");
        tick(list, R.id.item_check_box);
        officers.findViewById(R.id.submit_button).performClick();
        assertTrue(openNext(officers) instanceof ZonalOptionsActivity);
        assertEquals("Task added successfully !", ShadowToast.getTextOfLatestToast());
        JsonObject task = row("zonal_tasks", "zonal_title", "Remove debris");
        assertEquals(2, task.get("task_priority").getAsInt());
        assertTrue(server.upload(task.get("image_name").getAsString().substring(8)).length > 0);
        assertEquals(2, row("zonal_assignments", "zonal_task_id", task.get("zonal_task_id").getAsString()).get("assign_to").getAsInt());
    }

    @Test
    public void tasksAssignedByMeAndOneTasksDetails() throws Exception {
        ZonalAssignedTaskDetailsActivity details = openMyTask();
        waitForText(details, "Meena Rao");
        assertTrue(showsText(details.getWindow().getDecorView(), "Repair street light"));
    }

    @Test
    public void summaryAssignedToMeThenTasksOfOneStatus() throws Exception {
        ZonalTaskSummaryActivity summary = (ZonalTaskSummaryActivity) menu(2);
        ListView list = summary.findViewById(R.id.lv_complaints_rederrasal);
        waitForRows(list, 3);
        assertEquals("1", textOf(summary, R.id.tv_total_value));
        clickRow(list, 0);
        Activity tasks = openNext(summary);
        waitForText(tasks, "Clear drain blockage");
    }

    @Test
    public void aSliceHasTheColourOfItsOwnStatus() throws Exception {
        row("zonal_assignments", "task_assignment_id", "1").addProperty("task_status", 2);   // Open now has none
        ZonalTaskSummaryActivity summary = (ZonalTaskSummaryActivity) menu(2);
        waitForRows(summary.findViewById(R.id.lv_complaints_rederrasal), 3);
        PieChart chart = summary.findViewById(R.id.piechart);
        AppTestSupport.waitUntil(() -> chart.getData() != null);
        assertEquals(Color.parseColor("#FF9800"), chart.getData().getDataSet().getColor(0));
    }

    @Test
    public void updateStatusAndReassign() throws Exception {
        ZonalAssignedTaskDetailsActivity details = openMyTask();
        Spinner status = details.findViewById(R.id.status_spinner);
        AppTestSupport.waitUntil(() -> status.getAdapter() != null);
        status.setSelection(2);
        details.findViewById(R.id.reassign_button).performClick();
        ZonalOfficersListActivity officers = (ZonalOfficersListActivity) filterOfficers(openNext(details));
        ListView list = officers.findViewById(R.id.list_view);
        waitForText(officers, "Ravi Kumar");
        clickRow(list, 0);
        assertTrue(openNext(officers) instanceof ZonalAssignedTaskActivity);
        assertEquals("Task assign to officer successfully !", ShadowToast.getTextOfLatestToast());
        JsonObject assignment = row("zonal_assignments", "task_assignment_id", "2");
        assertEquals(2, assignment.get("assign_to").getAsInt());
        assertEquals(3, assignment.get("task_status").getAsInt());
    }

    @Test
    public void commentsOfTheTaskAndANewComment() throws Exception {
        ZonalCommentsActivity comments = open(ZonalCommentsActivity.class,
                new Intent().putExtra("task_id", 2));
        feedLocation(28.6304, 77.2177);
        ListView list = comments.findViewById(R.id.listview);
        assertEquals(null, list.getAdapter());
        typeText(comments, R.id.et_writeComments, "Pole replaced");
        takeCroppedPhoto(comments, R.id.iv_attachImage, "tempImageFile");
        comments.findViewById(R.id.iv_sendData).performClick();
        waitForRows(list, 1);
        assertEquals("2", row("zonal_comments", "comment", "Pole replaced").get("zonal_task_id").getAsString());
    }

    @Test
    public void nextPageOfCommentsIsAskedFor() throws Exception {
        nextShowsTheLastComment(server, "zonal_comments", ZonalCommentsActivity.class, new Intent().putExtra("task_id", 1));
    }

    @Test
    public void aCommentWithoutALocationAndAReplyAfterAPhotoShowWhatIsNotSent() throws Exception {
        ZonalCommentsActivity comments = open(ZonalCommentsActivity.class, new Intent().putExtra("task_id", 1));
        aCommentWithoutALocationSaysSo(server, comments, "zonal_comments");
        aReplyHidesThePhotoTheCommentDrops(comments, "tempImageFile");
    }

    @Test
    public void aReplyAsTheFirstActionOnTheComments() throws Exception {
        ZonalCommentsActivity comments = open(ZonalCommentsActivity.class, new Intent().putExtra("task_id", 1));
        feedLocation(28.6304, 77.2177);
        waitForRows(comments.findViewById(R.id.listview), 1);
        replyToFirst(server, comments, "zonal_comments", "Checked, pole is fine");
    }

    @Test
    public void historyAndWhoTheTaskIsAssignedToAndViewedBy() throws Exception {
        ZonalAssignedTaskDetailsActivity details = openMyTask();
        waitForText(details, "Meena Rao");
        details.findViewById(R.id.history_button).performClick();
        waitForText(openNext(details), "Asha Verma");
        details.findViewById(R.id.assigned_to_button).performClick();
        waitForText(openNext(details), "@Meena Rao");
        details.findViewById(R.id.viewed_by_button).performClick();
        Activity viewed = openNext(details);
        waitForText(viewed, "@Asha Verma");
        assertEquals("Viewed By", ((ZonalItemListActivity) viewed).getSupportActionBar().getTitle());
    }

    @Test
    public void bookmarkATaskAndFindItUnderBookmarks() throws Exception {
        Activity tasks = menu(1);
        waitForText(tasks, "Repair street light");
        ExpandableListView list = tasks.findViewById(R.id.expandable_list_view);
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.task_bookmark_text_view).performClick();
        AppTestSupport.waitUntil(() -> tasks.isFinishing());
        ZonalTaskSummaryActivity bookmarks = (ZonalTaskSummaryActivity) menu(3);
        AppTestSupport.waitUntil(() -> "1".equals(textOf(bookmarks, R.id.tv_total_value)));
    }

    @Test
    public void draftSavedOpenedSyncedAndDeleted() throws Exception {
        AddZonalTaskActivity add = (AddZonalTaskActivity) menu(0);
        fillTask(add, "Paint zebra crossing");
        add.findViewById(R.id.submit_draft_button).performClick();
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(1, db.getDraftZonals().size());
        db.insertDraftZonal("1_2", 0, "", 2, "Old draft", "To delete", "Lane 3", "2024-01-01 09:00:00", "N/A", 0, 0, "", 675);
        ZonalDraftsActivity drafts = (ZonalDraftsActivity) menu(5);
        ListView list = drafts.findViewById(R.id.list_view);
        clickRow(list, 0);
        AddZonalTaskActivity draft = (AddZonalTaskActivity) openNext(drafts);
        assertEquals("Paint zebra crossing", textOf(draft, R.id.title_edit_text));
        tick(list, R.id.check_select_box);
        drafts.onOptionsItemSelected(new RoboMenuItem(R.id.sync_data));
        AppTestSupport.waitUntil(() -> db.getDraftZonals().size() == 1);
        assertEquals(1, row("zonal_tasks", "zonal_title", "Paint zebra crossing").get("created_by").getAsInt());
        tick(list, R.id.check_select_box);
        drafts.onOptionsItemSelected(new RoboMenuItem(R.id.delete_data));
        confirmDialog();
        ShadowLooper.idleMainLooper();
        assertTrue(db.getDraftZonals().isEmpty());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        AddZonalTaskActivity add = (AddZonalTaskActivity) menu(0);
        fillTask(add, "");
        add.findViewById(R.id.next_button).performClick();
        assertEquals("Please enter task title !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWithoutOfficerIsRefused() throws Exception {
        ZonalOfficersListActivity officers = open(ZonalOfficersListActivity.class,
                new Intent().putExtra("dept_id", "[1]").putExtra("role_id", 1));
        waitForText(officers, "Ravi Kumar");
        officers.findViewById(R.id.submit_button).performClick();
        assertEquals("Please select an officer first !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankCommentIsRefused() {
        ZonalCommentsActivity comments = open(ZonalCommentsActivity.class, new Intent().putExtra("task_id", 1));
        comments.findViewById(R.id.iv_sendData).performClick();
        assertEquals("Comment Field Should not be Blank !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCallShowsItsMessage() throws Exception {
        server.stop();
        ZonalTaskSummaryActivity summary = (ZonalTaskSummaryActivity) menu(2);
        AppTestSupport.waitUntil(() -> "Please check your internet !".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- steps

    /** The zonal menu (dashboard tile 36) and the screen its row opens. */
    private static Activity menu(int row) throws Exception {
        ZonalOptionsActivity options = open(ZonalOptionsActivity.class, new Intent());
        ListView list = options.findViewById(R.id.list_view);
        clickRow(list, row);
        return openNext(options);
    }

    /** Assigned by me → the first task's first assignment. */
    private static ZonalAssignedTaskDetailsActivity openMyTask() throws Exception {
        Activity tasks = menu(1);
        waitForText(tasks, "Repair street light");
        ExpandableListView list = tasks.findViewById(R.id.expandable_list_view);
        list.performItemClick(list.getChildAt(1), 1, 0);
        return (ZonalAssignedTaskDetailsActivity) openNext(tasks);
    }

    /** Department "Public Health", role "Sanitary Inspector", then the officers list. */
    private static Activity filterOfficers(Activity filter) throws Exception {
        MultiSelectSpinner departments = filter.findViewById(R.id.department_spinner);
        AppTestSupport.waitUntil(() -> departments.getSelectedStrings() != null && departments.getAdapter() != null);
        departments.performClick();
        departments.onClick(null, 0, true);
        ShadowDialog.getLatestDialog().dismiss();
        Spinner role = filter.findViewById(R.id.role_spinner);
        role.setSelection(0);
        ShadowLooper.idleMainLooper();
        filter.findViewById(R.id.search_officer_button).performClick();
        return openNext(filter);
    }

    /** Ticks the first row's checkbox as the user would. */
    private static void tick(ListView list, int box) {
        CheckBox checkBox = AppUtils.getViewByPosition(0, list).findViewById(box);
        if (!checkBox.isChecked()) {
            checkBox.performClick();
        }
    }

    private static void fillTask(Activity add, String title) {
        feedLocation(28.6304, 77.2177);
        typeText(add, R.id.title_edit_text, title);
        typeText(add, R.id.description_edit_text, "Near the school gate");
        typeText(add, R.id.custom_address_edit_text, "School Road");
    }

    private JsonObject row(String table, String key, String value) {
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + table + " row with " + key + "=" + value);
    }
}
