package com.calrotor.manacle.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.AllModulesDraftsActivity;
import com.calrotor.manacle.activity.ComplaintsSummaryDetail;
import com.calrotor.manacle.activity.DeleteProfileImageActivity;
import com.calrotor.manacle.activity.FeedbackActivity;
import com.calrotor.manacle.activity.FrequentlyAskedQuestionsActivity;
import com.calrotor.manacle.activity.HawkerDraftsListActivity;
import com.calrotor.manacle.activity.HomeActivity;
import com.calrotor.manacle.activity.LoginActivity;
import com.calrotor.manacle.activity.SignUpActivity;
import com.calrotor.manacle.activity.SliderActivity;
import com.calrotor.manacle.activity.UpdateUserProfileActivity;
import com.calrotor.manacle.activity.UserNotificationActivity;
import com.calrotor.manacle.activity.ViewUserProfileActivity;
import com.calrotor.manacle.activity.ZoomInImageActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.facebook.samples.zoomable.ZoomableDraweeView;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.server.BackendServer;
import com.calrotor.manacle.service.UserNotificationService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.MultiSelectSpinner;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account, home and dashboard jobs through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private BackendServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers ----

    /** Signs in on the login screen (as the slider's login button opens it) and opens Home. */
    private HomeActivity home() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("page", "login"));
        waitUntil(() -> new AppDatabaseHelper(app).countRows("app_module_table") > 0);
        submitLogin(login, AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        waitUntil(() -> new AppDatabaseHelper(app).countRows("aqi_table") > 0);
        return openNext(login, HomeActivity.class);
    }

    private static <T extends Activity> T drawer(HomeActivity home, int item, Class<T> type) throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        return openNext(home, type);
    }

    private static void multiSelect(MultiSelectSpinner spinner, int index) {
        spinner.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        dialog.dismiss();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** The sign-up form from the slider, filled in for this e-mail, sent. */
    private SignUpActivity signUp(String email) throws Exception {
        SliderActivity slider = open(SliderActivity.class, new Intent(app, SliderActivity.class));
        slider.findViewById(R.id.sign_up).performClick();
        SignUpActivity form = openNext(slider, SignUpActivity.class);
        waitUntil(() -> ((Spinner) form.findViewById(R.id.zone_spinner)).getAdapter() != null);
        takeCroppedPhoto(form, R.id.profile_image_view, "captureFile");
        typeText(form, R.id.first_name_edit_text, "Ravi");
        typeText(form, R.id.last_name_edit_text, "Kumar");
        typeText(form, R.id.email_edit_text, email);
        typeText(form, R.id.mobile_num_edit_text, "9810000099");
        form.findViewById(R.id.dob_text_view).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        multiSelect((MultiSelectSpinner) form.findViewById(R.id.department_spinner), 0);
        select((Spinner) form.findViewById(R.id.role_spinner), 1);
        select((Spinner) form.findViewById(R.id.zone_spinner), 0);
        multiSelect((MultiSelectSpinner) form.findViewById(R.id.circle_spinner), 1);
        select((Spinner) form.findViewById(R.id.gender_spinner), 1);
        typeText(form, R.id.new_password_edit_text, "secret123");
        typeText(form, R.id.confirm_new_password_edit_text, "secret123");
        form.findViewById(R.id.sign_up_button).performClick();
        return form;
    }

    // ---- jobs ----

    @Test
    public void registersANewOfficerWhoCanThenLogIn() throws Exception {
        SignUpActivity form = signUp("ravi.kumar@example.org");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && showsText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Registration No."));
        JsonObject officer = server.table("officers").get(server.table("officers").size() - 1).getAsJsonObject();
        assertEquals("ravi.kumar@example.org", officer.get("email").getAsString());
        assertEquals(AppUtils.getDeviceId(form), officer.get("fcm_token").getAsString());
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), officer.get("registration_no").getAsString()));
        confirmDialog();
        assertEquals("login", openNext(form, LoginActivity.class).getIntent().getStringExtra("page"));

        assertEquals("Zonal Officer", officer.get("role_name").getAsString());
        assertEquals("2", officer.get("circle_ids").getAsString());
        assertEquals("1990-03-07", officer.get("dob").getAsString());
        assertNotNull(server.upload(officer.get("profile_image").getAsString().substring(8)));
        Request login = new Request.Builder().url(server.baseUrl() + "login").header("email", "ravi.kumar@example.org")
                .header("password", "secret123").post(RequestBody.create(null, new byte[0])).build();
        assertTrue(new OkHttpClient().newCall(login).execute().body().string().contains("\"response\":true"));
    }

    @Test
    public void showsTheOfficersProfileAndFiguresFromTheDrawerAndTheDashboardPhoto() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.frame_layout).findViewById(R.id.user_profile_image_view).performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("user_id", 0));
        ViewUserProfileActivity profile = drawer(home, R.id.update_profile, ViewUserProfileActivity.class);
        waitUntil(() -> textOf(profile, R.id.view_profile_name).equals("Asha Verma"));
        assertEquals("Public Health", textOf(profile, R.id.view_department_name));
        assertEquals("212", textOf(profile, R.id.tv_attendance_total_new));
        assertEquals("Female", textOf(profile, R.id.view_gender));
        assertEquals("141", textOf(profile, R.id.tv_login_count));
    }

    @Test
    public void editsNameMobileAndPhotoThenRemovesThePhoto() throws Exception {
        home();
        ViewUserProfileActivity profile = open(ViewUserProfileActivity.class,
                new Intent(app, ViewUserProfileActivity.class).putExtra("user_id", 1));
        shadowOf(profile).clickMenuItem(R.id.edit_profile);
        UpdateUserProfileActivity edit = openNext(profile, UpdateUserProfileActivity.class);
        typeText(edit, R.id.et_name_employeeFirstName, "Asha R.");
        typeText(edit, R.id.et_phone_no_employeeDetails, "9899012345");
        takeCroppedPhoto(edit, R.id.update_image_button, "tempImageFile");
        edit.findViewById(R.id.update_profile_button).performClick();
        HomeActivity home = openNext(edit, HomeActivity.class);
        UserProfile saved = AppUtils.getUserProfile(app);
        assertEquals("9899012345", saved.getMobileNo());
        assertTrue(saved.getProfileImage().startsWith("uploads/"));
        assertEquals("Asha R. Verma", textOf(home, R.id.user_name));

        // The photo chooser's remove entry (DeleteProfileImageActivity) clears the photo.
        UpdateUserProfileActivity again = open(UpdateUserProfileActivity.class, new Intent(app, UpdateUserProfileActivity.class));
        again.findViewById(R.id.update_image_button).performClick();
        Intent chooser = shadowOf(again).getNextStartedActivity();
        Intent remove = null;
        for (Parcelable choice : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            remove = ((Intent) choice).getComponent().getClassName().equals(DeleteProfileImageActivity.class.getName()) ? (Intent) choice : remove;
        }
        DeleteProfileImageActivity removal = open(DeleteProfileImageActivity.class, remove);
        shadowOf(again).receiveResult(chooser, shadowOf(removal).getResultCode(), shadowOf(removal).getResultIntent());
        again.findViewById(R.id.update_profile_button).performClick();
        openNext(again, HomeActivity.class);
        assertEquals("", AppUtils.getUserProfile(app).getProfileImage());
        assertEquals("", server.table("officers").get(0).getAsJsonObject().get("profile_image").getAsString());
    }

    @Test
    public void storesAndPostsAPushNotificationCountsItAndListsTheOfficersNotifications() throws Exception {
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "server")
                .putExtra("google.message_id", "m-1").putExtra("gcm.notification.title", "Complaint assigned")
                .putExtra("gcm.notification.body", "C-1042 is yours").putExtra("notify_type", "1").putExtra("complaint_id", "C-1042");
        Robolectric.buildService(UserNotificationService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(manager).getNotification(100) != null);
        assertEquals(1, new AppDatabaseHelper(app).countRows("notification_table"));
        Notification posted = shadowOf(manager).getNotification(100);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ComplaintsSummaryDetail.class.getName(), tap.getComponent().getClassName());
        assertEquals("C-1042", tap.getStringExtra("complaint_id"));

        HomeActivity home = home();
        waitUntil(() -> home.findViewById(R.id.counter) != null);
        assertEquals("1", textOf(home, R.id.counter));
        ((View) home.findViewById(R.id.counter).getParent()).performClick();
        UserNotificationActivity list = openNext(home, UserNotificationActivity.class);
        ListView rows = list.findViewById(R.id.notification_list_view);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void readsTheFaqWithAnswersUnderTheirQuestions() throws Exception {
        FrequentlyAskedQuestionsActivity faq = drawer(home(), R.id.questions_answers, FrequentlyAskedQuestionsActivity.class);
        ExpandableListView list = faq.findViewById(R.id.expandable_list_view);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.expandGroup(1));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void sendsFeedbackFromTheDrawer() throws Exception {
        FeedbackActivity feedback = drawer(home(), R.id.feedback, FeedbackActivity.class);
        typeText(feedback, R.id.et_feedback, "Drafts screen is very handy.");
        feedback.findViewById(R.id.submit_button).performClick();
        waitUntil(feedback::isFinishing);
        JsonObject stored = server.table("feedback").get(0).getAsJsonObject();
        assertEquals("Drafts screen is very handy.", stored.get("feedback").getAsString());
        assertEquals(1, stored.get("user_id").getAsInt());
    }

    @Test
    public void countsDraftsByModuleFromTheDashboardTileAndOpensOnesDrafts() throws Exception {
        AppDatabaseHelper db = new AppDatabaseHelper(app);
        for (String id : new String[]{"H-1", "H-2"}) {
            db.insertDraftHawker(id, 7, "cart on footpath", "2024-05-20 10:00:00", "Stall 4", "Main Road",
                    28.61, 77.21, 1, 0, "/front.jpg", "/rear.jpg", 1);
        }
        HomeActivity home = home();
        GridView tiles = home.findViewById(R.id.gv_dashboard);
        int tile = 0;
        while (!"All Drafts".equals(((TextView) tiles.getAdapter().getView(tile, null, tiles).findViewById(R.id.dashboard_text)).getText())) {
            tile++;
        }
        tiles.performItemClick(null, tile, tile);
        AllModulesDraftsActivity drafts = openNext(home, AllModulesDraftsActivity.class);
        ListView rows = drafts.findViewById(R.id.list_view);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Hawker Inspection Drafts", ((TextView) row.findViewById(R.id.list_content_text_view)).getText());
        assertEquals("2", ((TextView) row.findViewById(R.id.item_count_text_view)).getText());
        rows.performItemClick(row, 0, 0);
        assertEquals(HawkerDraftsListActivity.class.getName(), shadowOf(drafts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashboardShowsTheWeatherAndTheAirQualityStoredAtLogin() throws Exception {
        HomeActivity home = home();
        waitUntil(() -> textOf(home, R.id.tv_temperature).equals("31.5\u00b0 C"));
        assertEquals("Partly sunny", textOf(home, R.id.tv_temperature_text));
        assertEquals("152AQI", textOf(home, R.id.tv_aqi));
    }

    @Test
    public void zoomsIntoAPhoto() {
        ZoomInImageActivity zoom = open(ZoomInImageActivity.class, new Intent(app, ZoomInImageActivity.class)
                .putExtra("image_path", server.baseUrl() + "uploads/" + server.keepUpload("p.jpg", new byte[]{1})));
        assertNotNull(((ZoomableDraweeView) zoom.findViewById(R.id.zoomable)).getController());
        assertTrue(!zoom.getSupportActionBar().isShowing());
    }

    // ---- error paths ----

    @Test
    public void signUpRefusesAnEmptyPhotoAndAnEmailAlreadyTaken() throws Exception {
        SignUpActivity empty = open(SignUpActivity.class, new Intent(app, SignUpActivity.class).putExtra("page", "sign_up"));
        empty.findViewById(R.id.sign_up_button).performClick();
        waitForScreenText(empty, "Please set your profile picture !");

        SignUpActivity taken = signUp(AppTestSupport.EMAIL);
        int officers = server.table("officers").size();
        waitForScreenText(taken, "The email has already been taken.");
        assertEquals(officers, server.table("officers").size());
    }

    @Test
    public void feedbackAndProfileEditRefuseEmptyRequiredFields() throws Exception {
        AppTestSupport.signIn(server);
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        feedback.findViewById(R.id.submit_button).performClick();
        assertEquals("Feedback Field Should not be Blank !", ShadowToast.getTextOfLatestToast());

        UpdateUserProfileActivity edit = open(UpdateUserProfileActivity.class, new Intent(app, UpdateUserProfileActivity.class));
        typeText(edit, R.id.et_name_employeeFirstName, " ");
        edit.findViewById(R.id.update_profile_button).performClick();
        assertEquals("Please enter first name !", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("feedback").size());
    }

    @Test
    public void aFailedCallShowsItsMessage() throws Exception {
        AppTestSupport.signIn(server);
        server.stop();
        FrequentlyAskedQuestionsActivity faq = open(FrequentlyAskedQuestionsActivity.class,
                new Intent(app, FrequentlyAskedQuestionsActivity.class));
        waitForScreenText(faq, "Please check your internet !");
    }
}
