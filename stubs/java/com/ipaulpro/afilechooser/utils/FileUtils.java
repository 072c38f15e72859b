// Stand-in for aFileChooser's FileUtils (library not served here): turns Files into file: Uris and
// file: or content: Uris into a readable local path or File, copying content to the cache folder
// when the provider gives no path.
package com.ipaulpro.afilechooser.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Path helpers for the Uris that pickers, cameras and the crop screen hand back. */
public class FileUtils {

    private FileUtils() {
    }

    /** The file: Uri of a file, or null for null. */
    public static Uri getUri(File file) {
        return file != null ? Uri.fromFile(file) : null;
    }

    /**
     * A readable local path for the Uri: the path itself for file: Uris; for content: Uris the
     * MediaStore data column when the provider has one that points at a readable file, otherwise a
     * copy of the content in the app's cache folder. Null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }
        String dataPath = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (dataPath != null && new File(dataPath).canRead()) {
            return dataPath;
        }
        File copy = copyToCache(context, uri);
        return copy != null ? copy.getAbsolutePath() : null;
    }

    /** The File at {@link #getPath(Context, Uri)}, or null when there is none. */
    public static File getFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        return path != null ? new File(path) : null;
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // The provider refused the query (no permission, or no such column): fall through.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static File copyToCache(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "content";
        }
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        File dir = new File(context.getCacheDir(), "afilechooser");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing more to do with a stream that will not close.
            }
        }
    }
}
