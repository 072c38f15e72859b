package com.calrotor.manacle.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.network.NetworkUtils;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * Static helpers shared by the screens: messages, the logged-in user and token kept by
 * LoginActivity, dates, addresses, images and files.
 */
public class AppUtils {

    /**
     * The preferences file LoginActivity writes; "token" holds the auth token and "user_data" the
     * user object as JSON.
     */
    public static final String PREFS_NAME = "NDMC_OFFICER_PREFS";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_DATA = "user_data";

    /**
     * The folder, under external storage, where map snapshots are saved.
     */
    public static final String APP_DIRECTORY = "Manacle";

    /**
     * The storage permissions the PDF screens need.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String PDF_FOLDER = "Pdf";

    /**
     * Where the PDF screens write their reports. setPdfDirectory moves it under another root.
     */
    public static String pdfDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + APP_DIRECTORY + File.separator + PDF_FOLDER;

    /**
     * Text getErrorMessage returns for a failure to reach the server. Callers compare with it.
     */
    public static final String NO_INTERNET_MESSAGE = "Please check your internet !";
    private static final String GENERIC_ERROR_MESSAGE = "Something went wrong !";

    /** Server and database date. */
    private static final String DB_DATE_PATTERN = "yyyy-MM-dd";
    /** Server and database time. */
    private static final String DB_TIME_PATTERN = "HH:mm:ss";
    /** Shown date, as the forms' own SimpleDateFormat("MMM dd, yyyy") writes it. */
    private static final String DISPLAY_DATE_PATTERN = "MMM dd, yyyy";
    /** Shown time, as the forms' own SimpleDateFormat("hh:mm:ss a") writes it. */
    private static final String DISPLAY_TIME_PATTERN = "hh:mm:ss a";

    // ---------------------------------------------------------------- messages

    /**
     * duration is Toast.LENGTH_SHORT (0) or anything longer (1, 2), shown as LENGTH_LONG.
     */
    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration >= Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** showToast for a caller off the main thread, such as an AsyncTask's doInBackground. */
    public static void showToastOnUiThread(final Activity activity, final String message, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(activity, message, duration);
            }
        });
    }

    /**
     * Shows "title message" in a snackbar on the screen's CoordinatorLayout, red for an error and
     * green otherwise. Without a layout the text is shown as a toast.
     */
    public static void showSnackbar(CoordinatorLayout coordinatorLayout, Context context, boolean isError,
                                    String title, String message) {
        String text = title + " " + message;
        if (coordinatorLayout == null) {
            showToast(context, text, Toast.LENGTH_LONG);
            return;
        }
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(isError ? Color.parseColor("#D32F2F") : Color.parseColor("#388E3C"));
        snackbar.show();
    }

    /**
     * Tells the user about a connectivity status from NetworkUtils.getConnectivityStatus.
     */
    public static void showConnectivityStatus(CoordinatorLayout coordinatorLayout, Context context, int status) {
        if (status == NetworkUtils.TYPE_NOT_CONNECTED) {
            showSnackbar(coordinatorLayout, context, true, "Sorry !", "Not connected to internet");
        } else {
            showSnackbar(coordinatorLayout, context, false, "Good !", "Connected to internet");
        }
    }

    /**
     * NO_INTERNET_MESSAGE when the server could not be reached (no route, refused, unknown host,
     * timeout, dropped connection); otherwise a generic text.
     */
    public static String getErrorMessage(Throwable t) {
        if (t instanceof MalformedJsonException || t instanceof EOFException) {
            return GENERIC_ERROR_MESSAGE;
        }
        if (t instanceof SocketException || t instanceof UnknownHostException
                || t instanceof InterruptedIOException || t instanceof IOException) {
            return NO_INTERNET_MESSAGE;
        }
        return GENERIC_ERROR_MESSAGE;
    }

    /**
     * A request the screen waited on failed: closes its progress dialog and tells why.
     */
    public static void showRequestFailure(CoordinatorLayout coordinatorLayout, Context context,
                                          ProgressDialog progressDialog, Call<?> call, Throwable t) {
        progressDialog.dismiss();
        call.cancel();
        t.printStackTrace();
        showSnackbar(coordinatorLayout, context, true, "Alert !", getErrorMessage(t));
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- preferences, user, token

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * The logged-in user as LoginActivity stored it, or null before login.
     */
    public static UserProfile getUserProfile(Context context) {
        String userData = getPreferences(context).getString(KEY_USER_DATA, null);
        if (userData == null) {
            return null;
        }
        return new Gson().fromJson(userData, UserProfile.class);
    }

    public static void setUserProfile(Context context, UserProfile userProfile) {
        getPreferences(context).edit().putString(KEY_USER_DATA, new Gson().toJson(userProfile)).apply();
    }

    /**
     * The token from the login reply; callers send it as "Bearer  " + token.
     */
    public static String getAuthToken(Context context) {
        return getPreferences(context).getString(KEY_TOKEN, "");
    }

    /**
     * The user id as the server's user key fields take it: the decimal id in Base64.
     */
    public static String getUserKey(int userId) {
        return Base64.encodeToString(String.valueOf(userId).getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * A draft's unique id: the user id and the time down to the millisecond.
     */
    public static String generateUniqueId(int userId) {
        return userId + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "unknown";
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLogTag(Context context) {
        return context.getClass().getSimpleName();
    }

    // ---------------------------------------------------------------- dates

    private static Date parse(String pattern, Locale locale, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, locale).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd" (also with a time after it) to the shown "MMM dd, yyyy". Text in another form
     * is returned as it is.
     */
    public static String formatDate(String date) {
        Date parsed = parse(DB_DATE_PATTERN, Locale.US, date);
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat(DISPLAY_DATE_PATTERN).format(parsed);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to "MMM dd, yyyy hh:mm a"; a date alone goes through formatDate.
     */
    public static String formatDateTime(String dateTime) {
        Date parsed = parse(DB_DATE_PATTERN + " " + DB_TIME_PATTERN, Locale.US, dateTime);
        if (parsed == null) {
            return formatDate(dateTime);
        }
        return new SimpleDateFormat(DISPLAY_DATE_PATTERN + " hh:mm a").format(parsed);
    }

    /**
     * Stored "HH:mm:ss" (or a "yyyy-MM-dd HH:mm:ss" whose time part is taken) to the shown
     * "hh:mm:ss a". Text in another form is returned as it is.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return null;
        }
        String timePart = time.trim();
        if (timePart.indexOf(' ') > 0 && timePart.indexOf('-') > 0) {
            timePart = timePart.substring(timePart.lastIndexOf(' ') + 1);
        }
        Date parsed = parse(DB_TIME_PATTERN, Locale.US, timePart);
        if (parsed == null) {
            return time;
        }
        return new SimpleDateFormat(DISPLAY_TIME_PATTERN).format(parsed);
    }

    /**
     * A duration "HH:mm" or "HH:mm:ss" as "H hrs M mins". Text in another form is returned as it
     * is.
     */
    public static String formatDuration(String duration) {
        if (duration == null) {
            return null;
        }
        String[] parts = duration.trim().split(":");
        if (parts.length < 2) {
            return duration;
        }
        try {
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            return hours + " hrs " + minutes + " mins";
        } catch (NumberFormatException e) {
            return duration;
        }
    }

    /**
     * The shown "MMM dd, yyyy" back to "yyyy-MM-dd" for the database and the server. Text that is
     * already "yyyy-MM-dd" is returned in that form.
     */
    public static String toDbDate(String date) {
        Date parsed = parse(DISPLAY_DATE_PATTERN, Locale.getDefault(), date);
        if (parsed == null) {
            parsed = parse(DB_DATE_PATTERN, Locale.US, date);
        }
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat(DB_DATE_PATTERN, Locale.US).format(parsed);
    }

    /**
     * The shown "hh:mm:ss a" back to "HH:mm:ss".
     */
    public static String toDbTime(String time) {
        Date parsed = parse(DISPLAY_TIME_PATTERN, Locale.getDefault(), time);
        if (parsed == null) {
            return time;
        }
        return new SimpleDateFormat(DB_TIME_PATTERN, Locale.US).format(parsed);
    }

    /**
     * True when the first "yyyy-MM-dd" day is strictly before the second.
     */
    public static boolean isDateBefore(String firstDate, String secondDate) {
        Date first = parse(DB_DATE_PATTERN, Locale.US, firstDate);
        Date second = parse(DB_DATE_PATTERN, Locale.US, secondDate);
        return first != null && second != null && first.before(second);
    }

    // ---------------------------------------------------------------- location

    /**
     * The first address line Android's Geocoder finds for the point, or "N/A".
     */
    public static String getAddress(Context context, double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                List<String> lines = new ArrayList<>();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    lines.add(address.getAddressLine(i));
                }
                if (!lines.isEmpty() && lines.get(0) != null) {
                    return android.text.TextUtils.join(", ", lines);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "N/A";
    }

    // ---------------------------------------------------------------- images and icons

    /**
     * A Fresco controller that loads url resized to width x height.
     */
    public static DraweeController getImageController(String url, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
    }

    /**
     * Draws a drawable resource (bitmap or vector) into a bitmap, e.g. for a map marker.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * The icon-font character for a hex code such as "f073". The TextView gets the FontAwesome
     * typeface when the app ships it in assets.
     */
    public static String getIconText(Context context, TextView textView, String iconCode) {
        try {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf"));
        } catch (RuntimeException e) {
            // No icon font in the assets: the character is shown in the view's own typeface.
        }
        return String.valueOf((char) Integer.parseInt(iconCode, 16));
    }

    // ---------------------------------------------------------------- files and storage

    public static double getFileSizeInMb(File file) {
        return file.length() / (1024.0 * 1024.0);
    }

    /**
     * A file path for a picked content or file Uri.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /**
     * The app's own files folder on external storage (internal storage when there is none).
     */
    public static String getStorageDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Puts the PDF folder under rootPath.
     */
    public static void setPdfDirectory(String rootPath) {
        pdfDirectory = rootPath + File.separator + PDF_FOLDER;
    }

    public static void createDirectory(Context context, String directoryName) {
        File directory = new File(Environment.getExternalStorageDirectory(), directoryName);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * Saves the bitmap as a PNG in APP_DIRECTORY and returns its path, or null when it could not
     * be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File directory = new File(Environment.getExternalStorageDirectory(), APP_DIRECTORY);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, "snapshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for those of the permissions that are not granted yet.
     */
    public static void checkPermissions(Context context, String[] permissions) {
        if (!(context instanceof Activity)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), 1);
        }
    }

    // ---------------------------------------------------------------- lists

    /**
     * The row View shown at a position, or the one the adapter builds for it when it is off
     * screen.
     */
    public static View getViewByPosition(int position, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
