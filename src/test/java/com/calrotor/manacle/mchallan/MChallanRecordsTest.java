package com.calrotor.manacle.mchallan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.HomeActivity;
import com.calrotor.manacle.activity.SectionActNdmcDetailActivity;
import com.calrotor.manacle.activity.SectionsOfNDMCActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-6 (reports, comments, sections, the older menu) and the error paths the jobs rest on. */
public class MChallanRecordsTest extends MChallanTestBase {

    /** Job 4: the officer's open challans of March 2024, then one challan's details. */
    @Test
    public void reportsFilteredThenOneChallan() throws Exception {
        Activity reports = menu(0);
        assertTrue(reports instanceof MChallanReports);
        shadowOf(reports).clickMenuItem(R.id.action_filter);
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pick((Spinner) filter.findViewById(R.id.sp_select_challan), 0);
        type(filter, R.id.complaint_start_date, "Mar 01, 2024");
        type(filter, R.id.complaint_end_date, "Mar 31, 2024");
        ((ViewGroup) filter.findViewById(R.id.rg_hawker_Authorization)).getChildAt(0).performClick();
        click(filter, R.id.submit_button);
        ListView list = reports.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shows(reports, "Ravi Kumar"));
        list.performItemClick(null, 0, 0);
        Activity detail = openNext(reports, MChallanApiPreviewDetail.class);
        waitForText(detail, "Challan No.: MCH1001");
    }

    /** Cancel in the filter goes back to the week up to today, though an earlier end day was picked. */
    @Test
    public void cancelledFilterShowsTheWeekUpToToday() throws Exception {
        server.table("mchallans").get(0).getAsJsonObject().addProperty("challan_date_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        Activity reports = menu(0);
        ListView list = reports.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(reports).clickMenuItem(R.id.action_filter);
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(filter, R.id.complaint_end_date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Object shown = list.getAdapter();
        click(filter, R.id.cancel_button);
        waitUntil(() -> list.getAdapter() != shown);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Job 4: a challan's comments, and a new one posted with the officer's position. */
    @Test
    public void commentsReadAndPosted() throws Exception {
        Activity comments = open(MChallanCommentActivity.class, new Intent().putExtra("challan_num", "MCH1001"));
        waitForText(comments, "Notice served at the premises.");
        feedLocation(28.6304, 77.2177);
        typeText(comments, R.id.et_writeComments, "Offender fined on the spot.");
        ShadowLooper.idleMainLooper();
        click(comments.getWindow().getDecorView(), R.id.iv_sendData);
        waitUntil(() -> server.table("mchallan_comments").size() == 2);
        waitForRows(comments.findViewById(R.id.listview), 2);
    }

    @Test
    public void nextPageOfCommentsIsAskedFor() throws Exception {
        nextShowsTheLastComment(server, "mchallan_comments", MChallanCommentActivity.class,
                new Intent().putExtra("challan_num", "MCH1001"));
    }

    @Test
    public void aCommentWithoutALocationAndAReplyAfterAPhotoShowWhatIsNotSent() throws Exception {
        Activity comments = open(MChallanCommentActivity.class, new Intent().putExtra("challan_num", "MCH1001"));
        aCommentWithoutALocationSaysSo(server, comments, "mchallan_comments");
        aReplyHidesThePhotoTheCommentDrops(comments, "photoFile");
    }

    /** Job 5: the sections of the act and one section's rules. */
    @Test
    public void sectionsAndTheirRules() throws Exception {
        Activity sections = open(SectionsOfNDMCActivity.class, new Intent());
        pick((Spinner) sections.findViewById(R.id.rulesofndmc_spinner), 3);
        assertTrue(shows(sections, "Receptacles for filth must be provided"));
        Activity rules = open(SectionActNdmcDetailActivity.class, new Intent());
        waitForText(rules, "Section 267(3)(a) r/w 369");
    }

    /** Job 6: the older menu (the dashboard's last tile, module 40): its first row lists the officer's challans. */
    @Test
    public void olderMenuListsChallans() throws Exception {
        keepModules(server);
        HomeActivity home = open(HomeActivity.class, new Intent());
        GridView tiles = home.findViewById(R.id.gv_dashboard);
        tiles.performItemClick(null, 11, 11);
        Activity menu = openNext(home, MChallanActivity.class);
        assertTrue(shows(menu, "View m-Challan"));
        ((ListView) menu.findViewById(R.id.mChallan_list_item)).performItemClick(null, 0, 0);
        Activity list = openNext(menu, MChallanViewActivity.class);
        waitForText(list, "MCH1001");
    }

    /** An empty required field stops the step with its message and nothing is saved. */
    @Test
    public void emptyOffenderNameIsRefused() throws Exception {
        Activity host = MChallanFlowTest.startChallan(0);
        View form = step(host, 0);
        type(form, R.id.ev_offender_phone_number, "9876543210");
        stepper(host, "NEXT");
        assertTrue(shows(host, "Please Enter Offender Name!"));
        assertEquals(0, ((com.stepstone.stepper.StepperLayout) host.findViewById(R.id.stepperLayout)).getCurrentStepPosition());
    }

    /** A refused submit shows the server's message and keeps the local challan. */
    @Test
    public void refusedSubmitKeepsTheChallan() throws Exception {
        Activity preview = MChallanFlowTest.preview221();
        String uniqueId = preview.getIntent().getStringExtra("unique_id");
        JsonObject taken = new JsonObject();
        taken.addProperty("data_unique_id", uniqueId);
        server.table("mchallans").add(taken);
        click(preview.getWindow().getDecorView(), R.id.submit_button);
        waitForText(preview, "This m-challan is already submitted !");
        assertEquals(1, new com.calrotor.manacle.database.AppDatabaseHelper(preview).getChallanFormOne(uniqueId).getCount());
    }

    /** With the server unreachable, the report list says so. */
    @Test
    public void unreachableServerIsReported() throws Exception {
        server.stop();
        Activity reports = menu(0);
        waitForText(reports, "Please check your internet !");
        assertFalse(shows(reports, "Ravi Kumar"));
    }
}
