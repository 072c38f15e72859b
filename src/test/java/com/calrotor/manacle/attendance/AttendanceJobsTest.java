package com.calrotor.manacle.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.AttendanceLogActivity;
import com.calrotor.manacle.activity.ContentListActivity;
import com.calrotor.manacle.activity.CreateVBDInspectionActivity;
import com.calrotor.manacle.activity.HomeActivity;
import com.calrotor.manacle.activity.MarkAttendanceActivity;
import com.calrotor.manacle.activity.StaffReportActivity;
import com.calrotor.manacle.activity.StillShotActivity;
import com.calrotor.manacle.fragment.PtuListFragment;
import com.calrotor.manacle.server.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mark attendance, the monthly log, hourly GPS attendance and the staff report. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
        // The device's location is on.
        turnGpsOn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The attendance menu as the dashboard's Attendance tile (module 28) opens it. */
    private ContentListActivity attendanceMenu() throws Exception {
        keepModules(server);
        HomeActivity home = open(HomeActivity.class, new Intent());
        GridView tiles = home.findViewById(R.id.gv_dashboard);
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        return openNext(home);
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void markingTodaysAttendanceStoresItWithThePhotoAndTheLogShowsIt() throws Exception {
        ContentListActivity menu = attendanceMenu();
        clickRow((ListView) menu.findViewById(R.id.list_view), 0);
        Activity camera = openNext(menu);

        // The camera app writes its photo where the screen asked, then returns OK.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(1, capture.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(new File(camera.getFilesDir(), "images"), output.getLastPathSegment());
        writePhoto(photo);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        Activity stillShot = openNext(camera);
        stillShot.findViewById(R.id.confirm).performClick();
        MarkAttendanceActivity mark = openNext(stillShot);
        waitForScreenText(mark, "Out of Office");

        // The first fix lies in circle 1's office area.
        feedLocation(28.6316, 77.2169);
        waitForScreenText(mark, "In Office (Circle No: 1)");

        typeText(mark, R.id.et_remark, "Reached office");
        typeText(mark, R.id.et_address, "Connaught Place, New Delhi");
        mark.findViewById(R.id.btn_submit_attendance).performClick();
        Intent log = nextIntent(mark);
        JsonObject stored = lastRow(server, "attendance");
        assertEquals("Reached office", stored.get("remarks").getAsString());
        assertEquals(1, stored.get("in_out_status").getAsInt());
        assertEquals(photo.length(), server.upload(stored.get("image_name").getAsString()).length);

        final AttendanceLogActivity logScreen = open(log);
        AppTestSupport.waitUntil(() -> ((ListView) logScreen.findViewById(R.id.lv_attendanceLog)).getAdapter() != null);
        assertEquals(1, ((ListView) logScreen.findViewById(R.id.lv_attendanceLog)).getAdapter().getCount());
        assertEquals(" Check In: 1", textOf(logScreen, R.id.IV_check_in));
    }

    @Test
    public void submittingWithGpsOffLeavesNoLocationUpdatesOnceThePageIsLeft() throws Exception {
        File photo = writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg"));
        ActivityController<MarkAttendanceActivity> mark = Robolectric.buildActivity(MarkAttendanceActivity.class,
                new Intent().putExtra("image_path", Uri.fromFile(photo))).setup();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        mark.get().findViewById(R.id.btn_submit_attendance).performClick();
        mark.pause();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void submittingBeforeTheFirstLocationFixSaysItFailed() throws Exception {
        File photo = writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg"));
        MarkAttendanceActivity mark = open(MarkAttendanceActivity.class, new Intent().putExtra("image_path", Uri.fromFile(photo)));
        int stored = server.table("attendance").size();
        typeText(mark, R.id.et_remark, "Reached office");
        typeText(mark, R.id.et_address, "Connaught Place, New Delhi");
        mark.findViewById(R.id.btn_submit_attendance).performClick();
        waitForScreenText(mark, "Something went wrong !");
        assertEquals(stored, server.table("attendance").size());
    }

    @Test
    public void theLogOfAnotherMonthShowsItsRecordsAndAnEmptyMonthItsMessage() throws Exception {
        ContentListActivity menu = attendanceMenu();
        clickRow((ListView) menu.findViewById(R.id.list_view), 1);
        final AttendanceLogActivity log = openNext(menu);
        waitForScreenText(log, "No attendance found for");

        log.findViewById(R.id.tv_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.monthNumberPicker)).setValue(4);
        ((NumberPicker) picker.findViewById(R.id.yearNumberPicker)).setValue(2024);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ListView list = log.findViewById(R.id.lv_attendanceLog);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(showsText(log.findViewById(R.id.tv_date), "May,2024"));
        assertEquals(" Check In: 3", textOf(log, R.id.IV_check_in));
        assertEquals(" Check Out: 1", textOf(log, R.id.TV_check_out));
    }

    @Test
    public void hourlyGpsAttendanceOfADayOpensOneHoursLogs() throws Exception {
        ContentListActivity menu = attendanceMenu();
        clickRow((ListView) menu.findViewById(R.id.list_view), 2);
        Activity hourly = openNext(menu);
        waitForScreenText(hourly, "No hourly attendance found for this date !");

        hourly.findViewById(R.id.iv_date_icon).performClick();
        pickDate(2024, 4, 14);
        final ListView hours = hourly.findViewById(R.id.listViewListHourly);
        AppTestSupport.waitUntil(() -> hours.getAdapter() != null);
        assertEquals(2, hours.getAdapter().getCount());
        assertEquals("3", textOf(hourly, R.id.total_attendance_count));

        clickRow(hours, 0);
        Activity detail = openNext(hourly);
        assertEquals("2", textOf(detail, R.id.total_attendance_count));
        assertTrue(showsText(detail.getWindow().getDecorView(), "Site visit"));
    }

    @Test
    public void staffReportOfADateOpensAGroupsEmployeesAndOneEmployee() throws Exception {
        ContentListActivity menu = attendanceMenu();
        ListView rows = menu.findViewById(R.id.list_view);
        assertEquals(4, rows.getAdapter().getCount());
        clickRow(rows, 3);
        final StaffReportActivity report = openNext(menu);
        waitForScreenText(report, "No data found !");

        report.showDialog(1111);
        pickDate(2024, 4, 14);
        AppTestSupport.waitUntil(() -> "3".equals(textOf(report, R.id.tv_totalCount)));
        PtuListFragment circles = null;
        for (Fragment fragment : report.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PtuListFragment && fragment.getView() != null && circles == null) {
                circles = (PtuListFragment) fragment;
            }
        }
        ListView groups = circles.getView().findViewById(R.id.view_fragment_ptu);
        assertEquals(3, groups.getAdapter().getCount());
        clickRow(groups, 0);
        Activity employees = openNext(report);
        ListView list = employees.findViewById(R.id.list_view);
        assertEquals(4, list.getAdapter().getCount());

        clickRow(list, 1);
        Activity employee = openNext(employees);
        assertEquals("Ravi Kumar", textOf(employee, R.id.tv_name_employeeDetails));
        assertEquals("Sanitary Inspector", textOf(employee, R.id.tv_role_employeeDetails));
    }

    @Test
    public void staffReportOfADateWithAnEmptyRoleListStillShowsItsCircles() throws Exception {
        JsonArray roles = server.table("attendance_roles");
        while (roles.size() > 0) {
            roles.remove(0);
        }
        ContentListActivity menu = attendanceMenu();
        clickRow((ListView) menu.findViewById(R.id.list_view), 3);
        final StaffReportActivity report = openNext(menu);
        waitForScreenText(report, "No data found !");

        report.showDialog(1111);
        pickDate(2024, 4, 14);
        AppTestSupport.waitUntil(() -> "3".equals(textOf(report, R.id.tv_totalCount)));
        ListView circles = report.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.view_fragment_ptu);
        assertEquals(3, circles.getAdapter().getCount());
    }

    @Test
    public void confirmingAVbdPhotoOpensTheVbdInspectionForm() throws Exception {
        Uri photo = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "vbd.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StillShotActivity.class)
                .putExtra("category", "vbd_module").putExtra("back_image_path", photo);
        Activity stillShot = open(StillShotActivity.class, intent);
        stillShot.findViewById(R.id.confirm).performClick();
        Intent form = shadowOf(stillShot).getNextStartedActivity();
        assertEquals(CreateVBDInspectionActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(photo, form.getParcelableExtra("image_path"));
    }

    @Test
    public void markingWithoutRemarkOrAddressShowsTheirMessages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkAttendanceActivity.class)
                .putExtra("image_path", Uri.fromFile(new File("/nonexistent.jpg")));
        MarkAttendanceActivity mark = open(MarkAttendanceActivity.class, intent);
        typeText(mark, R.id.et_address, "Connaught Place");
        mark.findViewById(R.id.btn_submit_attendance).performClick();
        waitForScreenText(mark, "Please enter remark.");

        typeText(mark, R.id.et_remark, "Reached office");
        typeText(mark, R.id.et_address, " ");
        mark.findViewById(R.id.btn_submit_attendance).performClick();
        waitForScreenText(mark, "Please enter your address.");
    }

    @Test
    public void aFailedCallShowsTheInternetMessage() throws Exception {
        server.stop();
        Activity log = open(AttendanceLogActivity.class, new Intent());
        waitForScreenText(log, "Please check your internet !");
        Activity report = open(StaffReportActivity.class, new Intent());
        waitForScreenText(report, "Please check your internet !");
    }
}
