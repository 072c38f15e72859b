package com.calrotor.manacle.project;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.*;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.server.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Project tracking: projects, tasks, progress, history, reassign, bookmarks, reports, filter. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTrackingTest {

    private BackendServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
        // The modules LoginActivity keeps; Home then keeps the master lists the forms' spinners read.
        keepModules(server);
        final AppDatabaseHelper database = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        home = open(HomeActivity.class, new Intent());
        AppTestSupport.waitUntil(() -> database.getStatuses().size() == 2 && database.getRepetitives().size() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the text, letting time pass so that snackbars shown before it make way. */
    private static void waitShown(Activity activity, String text) throws Exception {
        AppTestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return showsText(activity.getWindow().getDecorView(), text);
        });
    }

    private static void waitToast(String text) throws Exception {
        AppTestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ListView rows(Activity activity, int id, int count) throws Exception {
        final ListView list = activity.findViewById(id);
        waitForRows(list, count);
        return list;
    }

    private JsonObject stored(String table, int id) {
        for (JsonElement row : server.table(table)) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private ProjectTrackingActivity moduleMenu() throws Exception {
        GridView tiles = home.findViewById(R.id.gv_dashboard);
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 1);
        return openNext(home, ProjectTrackingActivity.class);
    }

    private static void clickRow(Activity activity, int listId, int position) {
        AppTestSupport.clickRow(activity.findViewById(listId), position);
    }

    /** Picks a small file in the screen's attachment chooser. */
    private static void attach(Activity form) throws Exception {
        form.findViewById(R.id.add_more_attachment_text_view).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(
                Uri.fromFile(writePhoto(new File(form.getCacheDir(), "plan.jpg")))));
    }

    /** The edit form the activity opens next, once it has its title. */
    private static AddEditTaskActivity editForm(Activity from, String title) throws Exception {
        AddEditTaskActivity edit = openNext(from, AddEditTaskActivity.class);
        AppTestSupport.waitUntil(() -> title.equals(String.valueOf(edit.getSupportActionBar().getTitle())));
        return edit;
    }

    private static void saveAs(AddEditTaskActivity edit, String name) throws Exception {
        typeText(edit, R.id.project_name_edit_text, name);
        edit.findViewById(R.id.submit_button).performClick();
        waitToast("Project EDITED successfully !");
    }

    private static Intent task(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("project_id", 1)
                .putExtra("project_name", "Ward 12 drain relining");
    }

    @Test
    public void viewProjectsCountsPerDepartmentThenListsAndShowsOne() throws Exception {
        ProjectTrackingActivity menu = moduleMenu();
        clickRow(menu, R.id.list_view, 0);
        ProjectsListCountActivity counts = openNext(menu, ProjectsListCountActivity.class);
        rows(counts, R.id.listViewListHourly, 3);
        assertEquals("2", textOf(counts, R.id.total_attendance_count));
        assertTrue(counts.findViewById(R.id.total_attendance_count).isShown());

        clickRow(counts, R.id.listViewListHourly, 0);
        ProjectListActivity list = openNext(counts, ProjectListActivity.class);
        rows(list, R.id.list_view, 1);
        clickRow(list, R.id.list_view, 0);
        ProjectDetailActivity detail = openNext(list, ProjectDetailActivity.class);
        assertEquals("1200000", textOf(detail, R.id.tv_project_cost_show));
        waitShown(detail, "Geo-Address:");
        Menu actions = new RoboMenu(detail);
        detail.onCreateOptionsMenu(actions);
        assertFalse(actions.findItem(R.id.action_filter).isVisible());

        shadowOf(detail).clickMenuItem(R.id.action_tasks_to_me);
        assertEquals(1, nextIntent(detail, TaskListActivity.class).getIntExtra("project_id", 0));
        shadowOf(detail).clickMenuItem(R.id.action_tasks_by_me);
        ProjectTaskAssignByMe byMe = openNext(detail, ProjectTaskAssignByMe.class);
        clickInRow(rows(byMe, R.id.list_view, 1), 0, R.id.tv_edit);
        saveAs(editForm(byMe, "Edit Task"), "Mark the tile stretch");
        assertEquals("Mark the tile stretch", stored("project_tasks", 1003).get("title").getAsString());
    }

    @Test
    public void addAProjectThenEditItFromItsRow() throws Exception {
        ProjectTrackingActivity menu = moduleMenu();
        clickRow(menu, R.id.list_view, 1);
        AddEditProjectActivity form = openNext(menu, AddEditProjectActivity.class);
        AppTestSupport.waitUntil(() -> "Add Project".equals(String.valueOf(form.getSupportActionBar().getTitle())));
        typeText(form, R.id.project_name_edit_text, "Ward 3 park lights");
        typeText(form, R.id.start_date_text_view, "2024-05-01");
        typeText(form, R.id.end_date_text_view, "2024-07-31");
        typeText(form, R.id.project_cost_edit_text, "250000");
        typeText(form, R.id.remarks_edit_text, "New lights in the park");
        form.findViewById(R.id.select_category_text_view).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.expandable_list_view) != null);
        ExpandableListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.expandable_list_view);
        categories.expandGroup(1);
        categories.performItemClick(null, 2, 0); // Civil Engineering's first type
        attach(form);
        form.findViewById(R.id.submit_button).performClick();
        waitToast("Project ADDED successfully !");
        JsonObject project = stored("projects", 3);
        assertEquals("Ward 3 park lights", project.get("title").getAsString());
        assertEquals("Civil Engineering", project.get("department").getAsString());
        assertEquals("0", project.get("completion_percent").getAsString());
        assertUploaded(server, project.getAsJsonArray("documents").get(0).getAsString());

        ProjectListActivity list = open(ProjectListActivity.class,
                new Intent(menu, ProjectListActivity.class).putExtra("dept_id", 2));
        clickInRow(rows(list, R.id.list_view, 2), 1, R.id.tv_edit_project_status);
        saveAs(editForm(list, "Edit Project"), "Ward 3 park lights, phase 1");
        assertEquals("Ward 3 park lights, phase 1", stored("projects", 3).get("title").getAsString());
        assertEquals("250000", stored("projects", 3).get("project_cost").getAsString());
        assertEquals(21, stored("projects", 3).get("sub_department_id").getAsInt());

        clickInRow(list.findViewById(R.id.list_view), 1, R.id.tv__project_history);
        nextIntent(list, ProjectStatusHistoryActivity.class);
        clickInRow(list.findViewById(R.id.list_view), 1, R.id.tv_update_project_status);
        UpdateProjectStatusActivity update = openNext(list, UpdateProjectStatusActivity.class);
        takeCroppedPhoto(update, R.id.capture_image_button, "captureFile");
        attach(update);
        typeText(update, R.id.completion_edit_text, "10");
        typeText(update, R.id.financial_edit_text, "5");
        typeText(update, R.id.remarks_edit_text, "Poles up");
        update.findViewById(R.id.submit_button).performClick();
        waitToast("Project Status UPDATED successfully !");
        JsonObject entry = lastRow(server, "project_progress");
        assertUploaded(server, entry.get("image_name").getAsString());
        assertUploaded(server, entry.getAsJsonArray("documents").get(0).getAsString());
    }

    @Test
    public void addATaskToAProjectForAnotherOfficer() throws Exception {
        ProjectTaskAssignByMe byMe = open(ProjectTaskAssignByMe.class, task(ProjectTaskAssignByMe.class));
        rows(byMe, R.id.list_view, 1);
        byMe.findViewById(R.id.fab).performClick();
        AddEditTaskActivity form = openNext(byMe, AddEditTaskActivity.class);
        final Spinner assignee = form.findViewById(R.id.assign_to_spinner);
        AppTestSupport.waitUntil(() -> assignee.getAdapter() != null && assignee.getAdapter().getCount() == 2);
        assignee.setSelection(1);
        typeText(form, R.id.project_name_edit_text, "Inspect relined drain");
        typeText(form, R.id.start_date_text_view, "2024-06-01");
        typeText(form, R.id.end_date_text_view, "2024-06-15");
        typeText(form, R.id.remarks_edit_text, "Walk the stretch");
        typeText(form, R.id.completion_edit_text, "150");
        assertEquals("", textOf(form, R.id.completion_edit_text));
        form.findViewById(R.id.submit_button).performClick();
        waitToast("Task CREATED successfully !");
        JsonObject task = stored("project_tasks", 1004);
        assertEquals(1, task.get("project_id").getAsInt());
        assertEquals(3, task.get("assigned_to").getAsInt());

        ProjectTaskAssignByMe again = open(ProjectTaskAssignByMe.class, task(ProjectTaskAssignByMe.class));
        clickInRow(rows(again, R.id.list_view, 2), 0, R.id.tv_add_project_status);
        assertEquals("Mark tile stretch", textOf(openNext(again, UpdateTaskStatusActivity.class), R.id.project_name_text_view));
    }

    @Test
    public void aTaskIsEditedByAnOfficerWithNoOneToAssignItTo() throws Exception {
        for (String table : new String[]{"officers", "project_officers"}) {
            for (int i = server.table(table).size() - 1; i >= 0; i--) {
                if (server.table(table).get(i).getAsJsonObject().get("id").getAsInt() != 1) {
                    server.table(table).remove(i);
                }
            }
        }
        ProjectTaskAssignByMe byMe = open(ProjectTaskAssignByMe.class, task(ProjectTaskAssignByMe.class));
        clickInRow(rows(byMe, R.id.list_view, 1), 0, R.id.tv_edit);
        saveAs(editForm(byMe, "Edit Task"), "Mark the tile stretch");
        assertEquals("Mark the tile stretch", stored("project_tasks", 1003).get("title").getAsString());
    }

    @Test
    public void aProjectListsOnlyItsOwnTasks() throws Exception {
        JsonObject other = stored("project_tasks", 1001).deepCopy();
        other.addProperty("id", 1009);
        other.addProperty("project_id", 2);
        other.addProperty("created_by", 1);
        server.table("project_tasks").add(other);
        rows(open(TaskListActivity.class, task(TaskListActivity.class)), R.id.list_view, 2);
        rows(open(ProjectTaskAssignByMe.class, task(ProjectTaskAssignByMe.class)), R.id.list_view, 1);
    }

    @Test
    public void updateATasksProgressAndItsHistoryShowsTheEntry() throws Exception {
        TaskListActivity tasks = open(TaskListActivity.class, task(TaskListActivity.class));
        clickInRow(rows(tasks, R.id.list_view, 2), 0, R.id.tv_add_project_status);
        UpdateTaskStatusActivity update = openNext(tasks, UpdateTaskStatusActivity.class);
        assertEquals("20", textOf(update, R.id.completion_edit_text));
        typeText(update, R.id.completion_edit_text, "60");
        typeText(update, R.id.remarks_edit_text, "Ten manholes desilted");
        update.findViewById(R.id.submit_button).performClick();
        waitToast("Project Status Updated successfully !");
        assertEquals("60", stored("project_tasks", 1001).get("completion_percent").getAsString());

        clickInRow(tasks.<ListView>findViewById(R.id.list_view), 0, R.id.tv_history);
        TaskStatusHistoryActivity history = openNext(tasks, TaskStatusHistoryActivity.class);
        ListView entries = rows(history, R.id.list_view, 2);
        assertTrue(showsText(entries.getAdapter().getView(1, null, entries), "Ten manholes desilted"));
    }

    /** The task list's first row, its "add status" tapped: the Update Progress form it opens. */
    private UpdateTaskStatusActivity firstTasksProgressForm() throws Exception {
        TaskListActivity tasks = open(TaskListActivity.class, task(TaskListActivity.class));
        clickInRow(rows(tasks, R.id.list_view, 2), 0, R.id.tv_add_project_status);
        return openNext(tasks, UpdateTaskStatusActivity.class);
    }

    @Test
    public void updateATasksProgressWithADecimalFinancialProgress() throws Exception {
        UpdateTaskStatusActivity update = firstTasksProgressForm();
        typeText(update, R.id.financial_edit_text, "12.5");
        typeText(update, R.id.remarks_edit_text, "Pipes bought");
        update.findViewById(R.id.submit_button).performClick();
        waitToast("Project Status Updated successfully !");
        assertEquals("12.5", lastRow(server, "project_progress").get("financial_progress").getAsString());
    }

    @Test
    public void aPhotoTakenForATaskUpdateIsUploadedWithIt() throws Exception {
        UpdateTaskStatusActivity update = firstTasksProgressForm();
        installCamera();
        update.findViewById(R.id.capture_image_button).performClick();
        Intent camera = shadowOf(update).getNextStartedActivityForResult().intent;
        writePhoto(privateField(update, "tempImageFile"));
        shadowOf(update).receiveResult(camera, Activity.RESULT_OK, null);
        typeText(update, R.id.remarks_edit_text, "Manholes photographed");
        update.findViewById(R.id.submit_button).performClick();
        waitToast("Project Status Updated successfully !");
        JsonArray documents = lastRow(server, "project_progress").getAsJsonArray("documents");
        assertEquals(1, documents.size());
        assertUploaded(server, documents.get(0).getAsString());
    }

    @Test
    public void historyEntriesOpenTheirMapAndPhoto() throws Exception {
        TaskStatusHistoryActivity taskHistory = open(TaskStatusHistoryActivity.class,
                new Intent(home, TaskStatusHistoryActivity.class).putExtra("task_id", 1001).putExtra("project_name", "Desilt"));
        clickInRow(rows(taskHistory, R.id.list_view, 1), 0, R.id.tv_viewmap);
        AppTestSupport.waitUntil(() -> taskHistory.getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment") != null);
        View dialog = ((android.support.v4.app.DialogFragment) taskHistory.getSupportFragmentManager()
                .findFragmentByTag("Alert Dialog Fragment")).getView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_currentMapAddress_MapDialogFragment).getVisibility());
        assertTrue(showsText(dialog, "Manhole 4, Ring Road"));

        ProjectStatusHistoryActivity projectHistory = open(ProjectStatusHistoryActivity.class,
                task(ProjectStatusHistoryActivity.class));
        clickInRow(rows(projectHistory, R.id.list_view, 1), 0, R.id.tv_viewmap);
        AppTestSupport.waitUntil(() -> projectHistory.getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment") != null);
        View map = ((android.support.v4.app.DialogFragment) projectHistory.getSupportFragmentManager()
                .findFragmentByTag("Alert Dialog Fragment")).getView();
        assertEquals(View.GONE, map.findViewById(R.id.iv_historyImage).getVisibility());
        assertTrue(showsText(map, "Ring Road, New Delhi"));
    }

    @Test
    public void viewATaskAssignedToMeAndReassignOneIGave() throws Exception {
        TaskListActivity tasks = open(TaskListActivity.class, task(TaskListActivity.class));
        clickInRow(rows(tasks, R.id.list_view, 2), 0, R.id.tv_view_task);
        ReassignActivity view = openNext(tasks, ReassignActivity.class);
        assertTrue(showsText(view.getWindow().getDecorView(), "Desilt the 14 manholes on the stretch"));

        ProjectTaskAssignByMe byMe = open(ProjectTaskAssignByMe.class, task(ProjectTaskAssignByMe.class));
        clickInRow(rows(byMe, R.id.list_view, 1), 0, R.id.tv_reassign);
        ReassignActivity reassign = openNext(byMe, ReassignActivity.class);
        final Spinner officers = reassign.findViewById(R.id.sp_reassignTask);
        AppTestSupport.waitUntil(() -> officers.getAdapter() != null && officers.getAdapter().getCount() == 2);
        assertTrue(textOf(reassign, R.id.tv_assignTo).endsWith("Ravi Kumar"));
        officers.setSelection(1);
        reassign.findViewById(R.id.btn_reassignTask).performClick();
        waitToast("Task re-assigned successfully !");
        assertEquals(3, stored("project_tasks", 1003).get("assigned_to").getAsInt());
    }

    @Test
    public void aBookmarkedProjectIsListedUnderBookmarks() throws Exception {
        ProjectListActivity list = open(ProjectListActivity.class,
                new Intent(home, ProjectListActivity.class).putExtra("dept_id", 2));
        clickInRow(rows(list, R.id.list_view, 1), 0, R.id.iv_bookmarks_icon);
        AppTestSupport.waitUntil(list::isFinishing);

        ProjectTrackingActivity menu = moduleMenu();
        clickRow(menu, R.id.list_view, 3);
        ProjectTrackingBookmark bookmarks = openNext(menu, ProjectTrackingBookmark.class);
        rows(bookmarks, R.id.list_view, 1);
        waitShown(bookmarks, "Ward 7 footpath repair");

        rows(open(ProjectListActivity.class, new Intent(home, ProjectListActivity.class).putExtra("dept_id", 1)), R.id.list_view, 1);
        clickInRow(bookmarks.findViewById(R.id.list_view), 0, R.id.tv_edit_project_status);
        assertEquals("Ward 7 footpath repair", textOf(editForm(bookmarks, "Edit Project"), R.id.project_name_edit_text));
    }

    @Test
    public void myReportsListsMyProgressUpdates() throws Exception {
        ProjectTrackingActivity menu = moduleMenu();
        clickRow(menu, R.id.list_view, 2);
        MyReportsActivity reports = openNext(menu, MyReportsActivity.class);
        rows(reports, R.id.list_view, 2);
        waitShown(reports, "Relining half done");
    }

    @Test
    public void theFilterNarrowsTheTasksToTheChosenStatusAndDates() throws Exception {
        ActivityController<TaskListActivity> controller = Robolectric.buildActivity(TaskListActivity.class,
                task(TaskListActivity.class)).setup();
        TaskListActivity tasks = controller.get();
        rows(tasks, R.id.list_view, 2);
        shadowOf(tasks).clickMenuItem(R.id.action_filter);
        Intent opened = shadowOf(tasks).getNextStartedActivityForResult().intent;
        ProjectTrackingFilterActivity filter = open(ProjectTrackingFilterActivity.class, opened);
        ListView statuses = filter.findViewById(R.id.lv_selectStatus);
        clickInRow(statuses, 2, R.id.chk_selectStatus); // Closed
        filter.onDateSet(null, 2024, 1, 1, 2024, 11, 31);
        filter.findViewById(R.id.btn_apply).performClick();
        assertTrue(filter.isFinishing());

        shadowOf(tasks).receiveResult(opened, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        controller.pause().resume();
        rows(tasks, R.id.list_view, 1);
        waitShown(tasks, "Survey outfall");
        waitShown(tasks, "Status: Closed");
    }

    @Test
    public void theProjectFormRefusesAMissingNameAndAnEndDateBeforeTheStart() throws Exception {
        AddEditProjectActivity form = open(AddEditProjectActivity.class,
                new Intent(home, AddEditProjectActivity.class).putExtra("page_type", "page_add"));
        AppTestSupport.waitUntil(() -> "Add Project".equals(String.valueOf(form.getSupportActionBar().getTitle())));
        form.findViewById(R.id.end_date_text_view).performClick();
        waitShown(form, "Please select Start-Date first !");
        form.findViewById(R.id.submit_button).performClick();
        waitShown(form, "Please enter Project Name");
        assertEquals(2, server.table("projects").size());
    }

    @Test
    public void theProgressFormRefusesEmptyRemarks() throws Exception {
        UpdateTaskStatusActivity update = firstTasksProgressForm();
        typeText(update, R.id.remarks_edit_text, "");
        update.findViewById(R.id.submit_button).performClick();
        waitShown(update, "Please enter remarks");
        assertEquals(2, server.table("project_progress").size());
    }

    @Test
    public void theProjectStatusFormRefusesAMissingPhoto() throws Exception {
        ProjectListActivity list = open(ProjectListActivity.class,
                new Intent(home, ProjectListActivity.class).putExtra("dept_id", 2));
        UpdateProjectStatusActivity update = open(UpdateProjectStatusActivity.class, new Intent(home, UpdateProjectStatusActivity.class)
                .putExtra("project_data", (java.io.Serializable) rows(list, R.id.list_view, 1).getAdapter().getItem(0)).putExtra("category", "project"));
        update.findViewById(R.id.submit_button).performClick();
        waitShown(update, "Update image is required !");
    }

    @Test
    public void anEmptyDepartmentAndAnUnreachableServerShowTheirMessages() throws Exception {
        ProjectListActivity list = open(ProjectListActivity.class,
                new Intent(home, ProjectListActivity.class).putExtra("dept_id", 9));
        waitShown(list, "No project found !");

        server.stop();
        ProjectsListCountActivity counts = open(ProjectsListCountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjectsListCountActivity.class));
        waitShown(counts, "Please check your internet !");
    }
}
