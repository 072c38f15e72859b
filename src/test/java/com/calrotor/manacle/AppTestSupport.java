package com.calrotor.manacle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrotor.manacle.activity.StillShotActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.server.BackendServer;
import com.calrotor.manacle.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend replacement in-process, a signed-in officer, waiting on background calls, and the
 * steps the module tests share (opening screens, reading them, photos, location fixes, stored rows).
 */
public final class AppTestSupport {

    public static final String EMAIL = "officer@example.org";
    public static final String PASSWORD = "field123";

    private AppTestSupport() {
    }

    /**
     * Starts the backend replacement on a free port and points the app's ApiClient at it. Each test gets a
     * fresh app: static state that an earlier test's app left behind is cleared (FileProvider's cache of the
     * files folders, which are new for each test, and the PDF folder under them; a snackbar whose looper is
     * gone and never times out), and
     * the permissions the app asks for are granted, as a user accepts them.
     */
    public static BackendServer startServer() throws Exception {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        AppUtils.setPdfDirectory(new File(android.os.Environment.getExternalStorageDirectory(), AppUtils.APP_DIRECTORY).getPath());
        java.lang.reflect.Field snackbars = Class.forName("android.support.design.widget.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackendServer server = new BackendServer();
        server.start(0);
        System.setProperty("manacle.baseUrl", server.baseUrl());
        return server;
    }

    /** Signs the seeded officer in at the backend and keeps token and user_data as LoginActivity does. */
    public static JsonObject signIn(BackendServer server) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + "login")
                .header("email", EMAIL).header("password", PASSWORD)
                .post(RequestBody.create(null, new byte[0])).build();
        JsonObject answer = new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject();
        RuntimeEnvironment.getApplication().getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE).edit()
                .putString("token", answer.get("token").getAsString())
                .putString("user_data", answer.get("user_data").toString()).commit();
        return answer;
    }

    /**
     * Runs the main looper until the condition holds (background calls post their callbacks there),
     * moving its clock on with the time waited so that delayed messages (a snackbar's timeout) come due.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached in 15 s", condition.call());
    }

    // ------------------------------------------------------------------ screens

    /** Opens the activity for the intent and takes it through create, start and resume. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen an intent of this app names, as the type the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Waits for the next screen of this app the activity starts (intents to other apps are passed over). */
    public static Intent nextIntent(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** The screen an activity starts next (waiting for background calls), opened. */
    public static <T extends Activity> T openNext(Activity from) throws Exception {
        return open(nextIntent(from));
    }

    /** The intent of the next screen of this app the activity starts, checked to be for this type. */
    public static Intent nextIntent(Activity from, Class<?> type) throws Exception {
        Intent next = nextIntent(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The screen an activity starts next, checked to be of this type, opened. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) throws Exception {
        return open(type, nextIntent(from, type));
    }

    /** Whether the view or one below it shows a text containing this one. */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the text is on the activity's screen. */
    public static void waitForScreenText(Activity activity, String text) throws Exception {
        waitUntil(() -> showsText(activity.getWindow().getDecorView(), text));
    }

    /** Waits until the text is on the screen, in a shown dialog or in the latest toast. */
    public static void waitForText(Activity activity, String text) throws Exception {
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text)) {
                    return true;
                }
            }
            return showsText(activity.getWindow().getDecorView(), text)
                    || String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text);
        });
    }

    /** Waits until the list has its adapter with this many rows; returns the list. */
    public static ListView waitForRows(ListView list, int rows) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Clicks a list row as the adapter binds it. */
    public static void clickRow(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Clicks the view `id` inside row `position` as the adapter binds it. */
    public static void clickInRow(ListView list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** Taps the select box of a shown draft row. */
    public static void clickRowCheckBox(ListView list, int row) {
        ShadowLooper.idleMainLooper();
        AppUtils.getViewByPosition(row, list).findViewById(R.id.check_select_box).performClick();
    }

    /** Sets the select box of a shown draft row checked. */
    public static void checkRowCheckBox(ListView list, int row) {
        ShadowLooper.idleMainLooper();
        ((CheckBox) AppUtils.getViewByPosition(row, list).findViewById(R.id.check_select_box)).setChecked(true);
    }

    /** Presses the positive button of the latest (alert) dialog. */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Puts the text into a field of the screen. */
    public static void typeText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text a view of the screen shows. */
    public static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills in the login form and presses login. */
    public static void submitLogin(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_login)).setText(email);
        ((EditText) login.findViewById(R.id.pwd_login)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    // ------------------------------------------------------------------ device

    /** Turns the device's GPS on. */
    public static void turnGpsOn() {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A location fix here from the GPS and network providers, as the platform would deliver it. */
    public static void feedLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Reads a private field of the object (the file a screen asked the camera to write). */
    @SuppressWarnings("unchecked")
    public static <T> T privateField(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Writes a small JPEG picture into the file, as a camera app would. */
    public static File writePhoto(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Installs a camera app that answers ACTION_IMAGE_CAPTURE. */
    public static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Taps the photo button: the camera app writes the file the screen keeps in fileField, the crop screen crops it. */
    public static void takeCroppedPhoto(Activity activity, int button, String fileField) throws Exception {
        installCamera();
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        writePhoto(privateField(activity, fileField));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(activity).getNextStartedActivity();
        CropImageActivity crop = open(CropImageActivity.class, cropIntent);
        assertTrue(clickText(crop.getWindow().getDecorView(), "CROP"));
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The camera app writes the photo CameraActivity asked for; the still shot is confirmed: the screen after it, opened. */
    public static <T extends Activity> T takeStillShot(Activity camera) throws Exception {
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        writePhoto(privateField(camera, "photoFile"));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        StillShotActivity still = openNext(camera, StillShotActivity.class);
        still.findViewById(R.id.confirm).performClick();
        return openNext(still);
    }

    /** Clicks the first view (in tree order) that shows exactly this text. */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the report PDF the screen writes, then shares it: a PDF goes out, readable at a content address. */
    public static void sharePdf(Activity pdf) throws Exception {
        File file = new File(AppUtils.pdfDirectory, "inspection_form.pdf");
        waitUntil(() -> file.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        pdf.findViewById(R.id.floating_share_button).performClick();
        Intent share = shadowOf(pdf).getNextStartedActivity();
        assertEquals("application/pdf", share.getType());
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.calrotor.manacle.provider", stream.getScheme() + "://" + stream.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Opens the PDF screen's floating menu, then its mail form: the address field, once shown. */
    public static EditText openMailForm(Activity pdf) throws Exception {
        ((View) privateField(pdf.findViewById(R.id.floating_fab_menu), "mMenuButton")).performClick();
        pdf.findViewById(R.id.floating_email_button).performClick();
        View screen = pdf.getWindow().getDecorView();
        waitUntil(() -> screen.findViewById(R.id.email_text_input_edit_text) != null);
        return screen.findViewById(R.id.email_text_input_edit_text);
    }

    // ------------------------------------------------------------------ backend

    /** A mail server on a free port that the app's mail task sends through, with the sender's account. */
    public static GreenMail startMail(String sender) {
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        mail.setUser(sender, sender, "YOUR_EMAIL_PASSWORD");
        System.setProperty("manacle.smtp.host", "127.0.0.1");
        System.setProperty("manacle.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        return mail;
    }

    /** Keeps the backend's modules in the database, as LoginActivity does after signing in. */
    public static void keepModules(BackendServer server) {
        AppDatabaseHelper database = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        for (JsonElement module : server.table("modules")) {
            JsonObject tile = module.getAsJsonObject();
            database.insertAppModule(tile.get("id").getAsInt(), tile.get("title_name").getAsString(),
                    tile.get("icon_unicode").getAsString());
        }
    }

    /** On a comment screen (the shared comment layout): posts a comment, then a reply to the first one, both stored. */
    public static void commentAndReply(BackendServer server, Activity comments, String table, String comment, String reply)
            throws Exception {
        feedLocation(28.6304, 77.2177);
        ListView thread = comments.findViewById(R.id.listview);
        waitForRows(thread, 1);
        typeText(comments, R.id.et_writeComments, comment);
        comments.findViewById(R.id.iv_sendData).performClick();
        waitForRows(thread, 2);
        replyToFirst(server, comments, table, reply);
    }

    /** Replies to the thread's first comment from its row's reply dialog; the reply is stored under comment 1. */
    public static void replyToFirst(BackendServer server, Activity comments, String table, String reply) throws Exception {
        int stored = server.table(table).size();
        ListView thread = comments.findViewById(R.id.listview);
        clickInRow(thread, 0, R.id.tv_createReply);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_writeComments_reply)).setText(reply);
        dialog.findViewById(R.id.iv_sendData_reply).performClick();
        waitUntil(() -> server.table(table).size() == stored + 1);
        assertEquals("1", lastRow(server, table).get("parent_comment_id").getAsString());
    }

    /** Sends a comment before any location fix: nothing is stored, and a toast says so. */
    public static void aCommentWithoutALocationSaysSo(BackendServer server, Activity comments, String table) throws Exception {
        int stored = server.table(table).size();
        typeText(comments, R.id.et_writeComments, "Checked on site");
        comments.findViewById(R.id.iv_sendData).performClick();
        waitUntil(() -> "Something went wrong !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(stored, server.table(table).size());
    }

    /** Attaches a photo to a new comment, then opens the first comment's reply dialog: the photo, dropped from the comment, is no longer shown. */
    public static void aReplyHidesThePhotoTheCommentDrops(Activity comments, String fileField) throws Exception {
        ListView thread = comments.findViewById(R.id.listview);
        waitUntil(() -> thread.getAdapter() != null && thread.getAdapter().getCount() > 0);
        takeCroppedPhoto(comments, R.id.iv_attachImage, fileField);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.iv_showImage).getVisibility());
        clickInRow(thread, 0, R.id.tv_createReply);
        assertEquals(View.GONE, comments.findViewById(R.id.iv_showImage).getVisibility());
    }

    /** Gives the table's one seeded comment ten copies (a page and one more), opens the thread: Next shows the one left. */
    public static void nextShowsTheLastComment(BackendServer server, String table, Class<? extends Activity> screen,
                                               Intent intent) throws Exception {
        JsonObject seeded = server.table(table).get(0).getAsJsonObject();
        for (int id = 2; id <= 11; id++) {
            JsonObject copy = seeded.deepCopy();
            copy.add("id", seeded.get("id").getAsJsonPrimitive().isNumber() ? new JsonPrimitive(id)
                    : new JsonPrimitive(String.valueOf(id)));
            server.table(table).add(copy);
        }
        Activity comments = open(screen, intent);
        ListView thread = waitForRows(comments.findViewById(R.id.listview), 10);
        comments.findViewById(R.id.tv_next).performClick();
        waitForRows(thread, 1);
    }

    /** The last row the backend stored in the table. */
    public static JsonObject lastRow(BackendServer server, String table) {
        JsonArray rows = server.table(table);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /** Asserts that an "uploads/..." path names a photo the backend stored. */
    public static void assertUploaded(BackendServer server, String path) {
        assertTrue(path, path.startsWith("uploads/") && server.upload(path.substring(8)).length > 0);
    }
}
