package com.calrotor.manacle.fieldinspection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.CameraActivity;
import com.calrotor.manacle.activity.CommentsActivity;
import com.calrotor.manacle.activity.ContentListActivity;
import com.calrotor.manacle.activity.CreateFieldInspectionActivity;
import com.calrotor.manacle.activity.FieldInspectionDraftsActivity;
import com.calrotor.manacle.activity.FieldInspectionPdfFormActivity;
import com.calrotor.manacle.activity.FieldInspectionsHistoryActivity;
import com.calrotor.manacle.activity.FieldInspectionsListActivity;
import com.calrotor.manacle.activity.FieldInspectionsOptionsActivity;
import com.calrotor.manacle.activity.HeatMapActivity;
import com.calrotor.manacle.activity.InspectionCommentActivity;
import com.calrotor.manacle.activity.NewCommentActivity;
import com.calrotor.manacle.activity.StillShotActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.ComplaintLocation;
import com.calrotor.manacle.server.BackendServer;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Field inspection jobs from the module menu (dashboard tile 29), against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FieldInspectionJobsTest {

    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
        // The masters Home downloads after login.
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        db.insertPriority("1", "Low");
        db.insertPriority("2", "Medium");
        db.insertPriority("3", "High");
        db.insertZone("1", "North Zone");
        db.insertZone("2", "South Zone");
        db.insertCircle("1", "1", "Circle 1");
        db.insertCircle("1", "2", "Circle 2");
        db.insertCircle("2", "3", "Circle 3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File photo(String name) throws Exception {
        return writePhoto(new File(context.getFilesDir(), name));
    }

    /** The camera app writes its photo where CameraActivity asked and returns OK: the preview screen comes next. */
    private Intent takePhoto(Intent cameraIntent) throws Exception {
        CameraActivity camera = open(CameraActivity.class, cameraIntent);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File written = photo("images/" + output.getLastPathSegment());
        assertTrue(written.length() > 0);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        return nextIntent(camera, StillShotActivity.class);
    }

    private JsonObject addInspection(String id, int circleId, int daysAgo) {
        JsonObject inspection = server.table("field_inspections").get(0).getAsJsonObject().deepCopy();
        inspection.addProperty("inspection_id", id);
        inspection.addProperty("zone_id", circleId == 3 ? 2 : 1);
        inspection.addProperty("circle_id", circleId);
        inspection.addProperty("circle", "Circle " + circleId);
        inspection.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd 09:30:00", Locale.US)
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        server.table("field_inspections").add(inspection);
        return inspection;
    }

    private FieldInspectionsListActivity reports(int bottomSheetRow) throws Exception {
        FieldInspectionsOptionsActivity options = open(FieldInspectionsOptionsActivity.class, null);
        clickRow(options.findViewById(R.id.list_view), 1);
        options.findViewById(bottomSheetRow).performClick();
        return openNext(options, FieldInspectionsListActivity.class);
    }

    @Test
    public void createAnInspectionFromFrontAndBackPhotosAndTheForm() throws Exception {
        FieldInspectionsOptionsActivity options = open(FieldInspectionsOptionsActivity.class, null);
        clickRow(options.findViewById(R.id.list_view), 0);
        StillShotActivity front = open(StillShotActivity.class, takePhoto(nextIntent(options, CameraActivity.class)));
        front.findViewById(R.id.confirm).performClick();
        Intent backCamera = nextIntent(front, CameraActivity.class);
        assertFalse(backCamera.getBooleanExtra("is_camera_front", true));
        StillShotActivity back = open(StillShotActivity.class, takePhoto(backCamera));
        back.findViewById(R.id.confirm).performClick();
        Intent formIntent = nextIntent(back, CreateFieldInspectionActivity.class);

        turnGpsOn();
        CreateFieldInspectionActivity form = open(CreateFieldInspectionActivity.class, formIntent);
        feedLocation(28.61, 77.21);

        form.findViewById(R.id.select_category_text_view).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.expandable_list_view) != null);   // past the loading dialog
        ExpandableListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.expandable_list_view);
        categories.expandGroup(0);
        categories.performItemClick(null, 2, 0);   // Public Health → Dead animal
        ((Spinner) form.findViewById(R.id.priority_spinner)).setSelection(2);
        ((Spinner) form.findViewById(R.id.severity_spinner)).setSelection(3);
        typeText(form, R.id.description_edit_text, "Water logged lane");
        typeText(form, R.id.custom_address_edit_text, "Lane 4, Gole Market");
        form.findViewById(R.id.btn_submit_complaint).performClick();

        Intent list = nextIntent(form, FieldInspectionsListActivity.class);
        assertEquals("Inspection Send Successfully", list.getStringExtra("success_message"));
        JsonObject stored = server.table("field_inspections").get(1).getAsJsonObject();
        assertEquals("Dead animal", stored.get("inspection_category").getAsString());
        assertEquals("Lane 4, Gole Market", stored.get("custom_address").getAsString());
        assertEquals(3, stored.get("priority_id").getAsInt());
        assertEquals(4, stored.get("severity_id").getAsInt());
        assertEquals("28.61", stored.get("lat").getAsString());
        assertUploaded(server, stored.get("inspection_image").getAsString());
    }

    @Test
    public void draftsResumeIntoTheFormDeleteAndSyncTheCompleteOnes() throws Exception {
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        String front = photo("f.jpg").getPath(), rear = photo("r.jpg").getPath();
        db.insertDraftFieldInspection("1_a", "Public Health (Garbage Dump)", 11, 1, "Garbage near school",
                "2024-03-01 10:00:00", "School gate", "Mandir Marg", 28.6, 77.2, front, rear, 35);
        db.insertDraftFieldInspection("1_b", "", 0, 0, "", "2024-03-01 11:00:00", "", "Baird Road", 0, 0, front, rear, 675);
        db.insertDraftFieldInspection("1_c", "Public Health (Garbage Dump)", 11, 1, "Overflowing bin",
                "2024-03-01 12:00:00", "Market", "Gole Market", 28.6, 77.2, front, rear, 35);

        FieldInspectionsOptionsActivity options = open(FieldInspectionsOptionsActivity.class, null);
        clickRow(options.findViewById(R.id.list_view), 2);
        FieldInspectionDraftsActivity drafts = openNext(options, FieldInspectionDraftsActivity.class);
        ListView list = drafts.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());   // newest unique id first: c, b, a
        assertTrue(showsText(list.getAdapter().getView(0, null, list), "Overflowing bin"));

        clickRow(list, 0);
        CreateFieldInspectionActivity form = openNext(drafts, CreateFieldInspectionActivity.class);
        assertEquals("Overflowing bin", textOf(form, R.id.description_edit_text));
        assertEquals("Market", textOf(form, R.id.custom_address_edit_text));
        assertEquals("Gole Market", textOf(form, R.id.geo_address_text_view));

        tick(list);   // c (complete) and b (incomplete): only c is synced
        drafts.onOptionsItemSelected(new RoboMenuItem(R.id.sync_data));
        waitForScreenText(drafts, "Field Inspection draft(s) synced successfully !");
        assertEquals("1_c", server.table("field_inspections").get(1).getAsJsonObject().get("data_unique_id").getAsString());
        assertEquals(Arrays.asList("1_a", "1_b"), uniqueIds(db));

        tick(list);   // b and a
        drafts.onOptionsItemSelected(new RoboMenuItem(R.id.delete_data));
        confirmDialog();
        waitForScreenText(drafts, "Field Inspection draft(s) deleted successfully !");
        assertTrue(uniqueIds(db).isEmpty());
    }

    private static void tick(ListView list) throws Exception {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Room for every row on the screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).findViewById(R.id.check_select_box).performClick();   // the tap keeps the tick in the record
        }
    }

    private static ArrayList<String> uniqueIds(AppDatabaseHelper db) {
        ArrayList<String> ids = new ArrayList<>();
        for (com.calrotor.manacle.model.HawkerRecord draft : db.getDraftFieldInspections()) {
            ids.add(draft.getUniqueId());
        }
        return ids;
    }

    @Test
    public void reportsOfTheLastWeekFilteredByZoneAndCircles() throws Exception {
        addInspection("2001", 1, 0);
        addInspection("2002", 3, 2);
        addInspection("2003", 1, 20);
        FieldInspectionsListActivity list = reports(R.id.text_view_last_week);
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.zone_spinner)).setSelection(1);   // South Zone
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.calrotor.manacle.utils.MultiSelectSpinner circles = filter.findViewById(R.id.circle_spinner);
        circles.performClick();
        circles.onClick(ShadowDialog.getLatestDialog(), 0, true);   // Circle 3
        ShadowDialog.getLatestDialog().dismiss();
        filter.findViewById(R.id.submit_button).performClick();
        waitForRows(rows, 1);
        assertTrue(showsText(rows.getAdapter().getView(0, null, rows), "Inspection #2002"));
    }

    @Test
    public void viewASentInspectionAndUpdateItsPrioritySeverity() throws Exception {
        addInspection("2001", 1, 0);
        FieldInspectionsListActivity list = reports(R.id.text_view_today);
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter() != null);
        clickRow(rows, 0);
        CreateFieldInspectionActivity view = openNext(list, CreateFieldInspectionActivity.class);
        assertEquals("#2001", view.getSupportActionBar().getTitle().toString());
        assertEquals(1, ((Spinner) view.findViewById(R.id.priority_spinner)).getSelectedItemPosition());
        ((Spinner) view.findViewById(R.id.priority_spinner)).setSelection(2);
        ((Spinner) view.findViewById(R.id.severity_spinner)).setSelection(3);
        view.findViewById(R.id.update_btn).performClick();
        nextIntent(view, FieldInspectionsListActivity.class);
        JsonObject stored = server.table("field_inspections").get(1).getAsJsonObject();
        assertEquals(3, stored.get("priority_id").getAsInt());
        assertEquals(4, stored.get("severity_id").getAsInt());
    }

    @Test
    public void heatMapHoldsTheInspectionsOfADate() throws Exception {
        addInspection("2001", 1, 0);
        FieldInspectionsListActivity list = reports(R.id.text_view_today);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_heat_map));
        HeatMapActivity heat = openNext(list, HeatMapActivity.class);
        java.util.List<ComplaintLocation> points = privateField(heat, "items");
        java.util.List<?> markers = privateField(privateField(privateField(heat, "mapFragment"), "map"), "markers");
        waitUntil(() -> points.size() == 2);   // the officer's inspections (1001, 2001), none of the 3 complaints
        heat.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.filter_button).performClick();   // the picker's date: today
        waitUntil(() -> points.size() == 1);
        assertEquals("2001", points.get(0).getComplaintNo());
        assertEquals(28.6208, points.get(0).getLatitude(), 1e-6);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, markers.size());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);   // yesterday: "No data found !" empties the map
        ((DatePicker) filter.findViewById(R.id.date_picker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        filter.findViewById(R.id.filter_button).performClick();
        waitUntil(() -> points.isEmpty() && markers.isEmpty());
    }

    @Test
    public void historyAndCommentsOfAnInspectionFromItsRow() throws Exception {
        addInspection("1001", 1, 0);   // the seeded inspection, dated today, with its seeded comment
        server.table("field_inspections").remove(0);
        FieldInspectionsListActivity list = reports(R.id.text_view_today);
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter() != null);

        rows.getChildAt(0).findViewById(R.id.tv_history).performClick();
        FieldInspectionsHistoryActivity history = openNext(list, FieldInspectionsHistoryActivity.class);
        ListView actions = history.findViewById(R.id.list_view);
        waitUntil(() -> actions.getAdapter() != null);
        assertTrue(showsText(actions.getAdapter().getView(0, null, actions), "Work order raised with the contractor"));

        rows.getChildAt(0).findViewById(R.id.tv_comment).performClick();
        InspectionCommentActivity comments = openNext(list, InspectionCommentActivity.class);
        waitForScreenText(comments, "Work order raised with the contractor");
        typeText(comments, R.id.et_writeComments, "Contractor started the repair");
        comments.findViewById(R.id.send_button).performClick();
        waitUntil(() -> textOf(comments, R.id.et_writeComments).isEmpty());
        waitForScreenText(comments, "Contractor started the repair");
        assertEquals("1001", server.table("field_inspection_comments").get(1).getAsJsonObject().get("inspection_id").getAsString());
    }

    @Test
    public void aCommentWithoutAKnownLocationTellsTheUser() throws Exception {
        NewCommentActivity comment = open(NewCommentActivity.class, new Intent().putExtra("complaintNum", "1001"));
        typeText(comment, R.id.et_comment, "Site revisited");
        comment.findViewById(R.id.btn_submit_comment).performClick();
        AppTestSupport.waitUntil(() -> "Something went wrong !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.table("field_inspection_comments").size());
    }

    @Test
    public void aNewCommentFromTheCommentMenuIsStored() throws Exception {
        Intent menu = new Intent(context, ContentListActivity.class).putExtra("category", "field_inspection_comment")
                .putExtra("complaint_no", "1001").putExtra("status", 2)
                .putStringArrayListExtra("content_title_list", new ArrayList<>(Arrays.asList("View Comments", "Add Comment")))
                .putIntegerArrayListExtra("content_icon_list", new ArrayList<>(Arrays.asList(R.drawable.icon_view, R.drawable.icon_view)));
        ContentListActivity content = open(ContentListActivity.class, menu);
        clickRow(content.findViewById(R.id.list_view), 1);
        feedLocation(28.6, 77.2);
        NewCommentActivity comment = openNext(content, NewCommentActivity.class);
        comment.findViewById(R.id.btn_submit_comment).performClick();
        waitForScreenText(comment, "Please enter comment.");
        typeText(comment, R.id.et_comment, "Site revisited");
        comment.findViewById(R.id.btn_submit_comment).performClick();
        assertEquals("1001", nextIntent(comment, CommentsActivity.class).getStringExtra("complaint_no"));
        JsonObject stored = server.table("field_inspection_comments").get(1).getAsJsonObject();
        assertEquals("Site revisited", stored.get("comment").getAsString());
        assertEquals(2, stored.get("complaint_status").getAsInt());
    }

    @Test
    public void anEmptyCategoryIsRefusedAndAFailedCallIsShown() throws Exception {
        Intent intent = new Intent(context, CreateFieldInspectionActivity.class).putExtra("category", "new")
                .putExtra("front_image_path", Uri.fromFile(photo("f.jpg"))).putExtra("back_image_path", Uri.fromFile(photo("r.jpg")));
        CreateFieldInspectionActivity form = open(CreateFieldInspectionActivity.class, intent);
        form.findViewById(R.id.btn_submit_complaint).performClick();
        waitForScreenText(form, "Please select a category !");
        assertEquals(1, server.table("field_inspections").size());

        server.stop();
        FieldInspectionsListActivity list = open(FieldInspectionsListActivity.class,
                new Intent(context, FieldInspectionsListActivity.class).putExtra("aging_filter", 0));
        waitForScreenText(list, "Please check your internet !");
    }

    @Test
    public void aDateRangeWithoutInspectionsShowsTheServersMessage() throws Exception {
        FieldInspectionsListActivity list = reports(R.id.text_view_yesterday);
        waitForScreenText(list, "No inspection found !");
    }

    @Test
    public void pdfReportOfSelectedInspectionsIsShownSharedAndMailed() throws Exception {
        addInspection("2001", 1, 0);
        addInspection("2002", 2, 1);
        GreenMail mail = startMail("reports@mail.example");
        try {
            FieldInspectionsOptionsActivity options = open(FieldInspectionsOptionsActivity.class, null);
            clickRow(options.findViewById(R.id.list_view), 3);
            FieldInspectionsListActivity list = openNext(options, FieldInspectionsListActivity.class);
            ListView rows = list.findViewById(R.id.list_view);
            waitUntil(() -> rows.getAdapter() != null);
            tick(rows);
            list.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
            Intent report = nextIntent(list, FieldInspectionPdfFormActivity.class);
            assertEquals(2, report.getParcelableArrayListExtra("list_data").size());
            FieldInspectionPdfFormActivity pdf = open(FieldInspectionPdfFormActivity.class, report);
            sharePdf(pdf);

            EditText to = openMailForm(pdf);
            View send = pdf.getWindow().getDecorView().findViewById(R.id.send_email_image_view);
            to.setText("not-an-address");
            assertEquals(View.GONE, send.getVisibility());
            to.setText("commissioner@example.org");
            send.performClick();
            waitUntil(() -> mail.getReceivedMessages().length == 1);
            assertEquals("(Civic)Field Inspection Report", mail.getReceivedMessages()[0].getSubject());
        } finally {
            mail.stop();
        }
    }
}
