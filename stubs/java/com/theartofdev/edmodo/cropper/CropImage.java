// Stand-in for Android-Image-Cropper's CropImage (library not served here): CropImage.activity(uri)
// ... .start(activity) opens CropImageActivity on the image, and getActivityResult(data) reads back
// the Uri of the cropped image file (or the error) it returned.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/** Starts the crop screen and reads its result. */
public final class CropImage {

    /** Request code the crop screen is started with. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Result code the crop screen returns when the image could not be read or written. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "com.theartofdev.edmodo.cropper.SOURCE";
    static final String EXTRA_FORMAT = "com.theartofdev.edmodo.cropper.FORMAT";
    static final String EXTRA_QUALITY = "com.theartofdev.edmodo.cropper.QUALITY";
    static final String EXTRA_REQ_WIDTH = "com.theartofdev.edmodo.cropper.REQ_WIDTH";
    static final String EXTRA_REQ_HEIGHT = "com.theartofdev.edmodo.cropper.REQ_HEIGHT";
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "com.theartofdev.edmodo.cropper.RESULT_ERROR";

    private CropImage() {
    }

    /** Begins a crop request for the image at this Uri (file: or content:). */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's result carried by the onActivityResult data, or null without data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        Exception error = (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR);
        return new ActivityResult(uri, error);
    }

    /** Options of one crop request. */
    public static final class ActivityBuilder {
        private final Uri source;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private int quality = 90;
        private int requestedWidth;
        private int requestedHeight;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Quality (0-100) the cropped image is compressed with. */
        public ActivityBuilder setOutputCompressQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** The cropped image is scaled down to fit within this size (never scaled up). */
        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight) {
            this.requestedWidth = reqWidth;
            this.requestedHeight = reqHeight;
            return this;
        }

        Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_FORMAT, format.name());
            intent.putExtra(EXTRA_QUALITY, quality);
            intent.putExtra(EXTRA_REQ_WIDTH, requestedWidth);
            intent.putExtra(EXTRA_REQ_HEIGHT, requestedHeight);
            return intent;
        }

        /** Opens the crop screen; the result comes to onActivityResult under the request code. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** What the crop screen returned: the cropped image's Uri, or the error. */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** file: Uri of the cropped image, or null on error. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
