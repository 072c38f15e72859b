// Stand-in for Android-Image-Cropper's CropImageActivity (library not served here): the crop
// screen CropImage.activity(..).start(..) opens. It shows the image with a movable crop frame,
// writes the cropped image to a file in the cache folder and returns that file's Uri.
// The app's manifest must declare it: <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity" />
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen. The frame starts around the whole image; dragging near a corner moves that corner,
 * dragging inside moves the frame. "ROTATE" turns the image by 90 degrees, "CROP" saves the part
 * inside the frame and returns RESULT_OK with its file Uri, "CANCEL" (or back) returns
 * RESULT_CANCELED. An image that cannot be read or written returns
 * {@link CropImage#CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE} with the error.
 */
public class CropImageActivity extends Activity {

    /** Longest side the image is decoded to, to keep memory use bounded. */
    private static final int MAX_DECODE_SIZE = 2048;

    private CropView cropView;
    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);

        Bitmap bitmap;
        try {
            bitmap = decode(this, source);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }

        cropView = new CropView(this, bitmap);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        Button cancel = new Button(this);
        cancel.setText("CANCEL");
        Button rotate = new Button(this);
        rotate.setText("ROTATE");
        Button crop = new Button(this);
        crop.setText("CROP");
        bar.addView(cancel);
        bar.addView(rotate);
        bar.addView(crop);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.rotate90();
            }
        });
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
    }

    /** Crops to the frame, scales, writes the file and returns its Uri. */
    void cropAndFinish() {
        Intent intent = getIntent();
        try {
            Bitmap cropped = cropView.getCroppedImage();
            int reqWidth = intent.getIntExtra(CropImage.EXTRA_REQ_WIDTH, 0);
            int reqHeight = intent.getIntExtra(CropImage.EXTRA_REQ_HEIGHT, 0);
            if (reqWidth > 0 && reqHeight > 0
                    && (cropped.getWidth() > reqWidth || cropped.getHeight() > reqHeight)) {
                float scale = Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight());
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                        Math.max(1, Math.round(cropped.getHeight() * scale)), true);
            }
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String formatName = intent.getStringExtra(CropImage.EXTRA_FORMAT);
            if (formatName != null) {
                format = Bitmap.CompressFormat.valueOf(formatName);
            }
            int quality = intent.getIntExtra(CropImage.EXTRA_QUALITY, 90);
            String extension = format == Bitmap.CompressFormat.PNG ? ".png"
                    : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
            File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + extension);
            OutputStream out = new FileOutputStream(file);
            try {
                if (!cropped.compress(format, quality, out)) {
                    throw new IOException("Could not encode the cropped image");
                }
            } finally {
                out.close();
            }
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_SOURCE, source);
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_SOURCE, source);
        result.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }

    /** Reads the image, sampled down so its longest side is at most MAX_DECODE_SIZE. */
    private static Bitmap decode(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("No image Uri was given");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = open(context, uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private static InputStream open(Context context, Uri uri) throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return in;
    }

    /** Shows the image fitted in the view with the crop frame over it. */
    static class CropView extends View {
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final float touchSlop;
        private Bitmap bitmap;
        /** Crop frame in bitmap pixels. */
        private RectF frame;
        /** Bitmap to view scale and offset of the last draw. */
        private float scale = 1f, offsetX, offsetY;
        private int dragCorner = -1;
        private boolean dragInside;
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            touchSlop = 32 * density;
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * density);
            shadePaint.setColor(0x99000000);
            setBitmap(bitmap);
        }

        private void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.frame = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }

        void rotate90() {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }

        Bitmap getCroppedImage() {
            Rect r = new Rect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right),
                    Math.round(frame.bottom));
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (r.width() <= 0 || r.height() <= 0) {
                return bitmap;
            }
            return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            offsetX = (getWidth() - bitmap.getWidth() * scale) / 2f;
            offsetY = (getHeight() - bitmap.getHeight() * scale) / 2f;
            RectF dest = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale,
                    offsetY + bitmap.getHeight() * scale);
            canvas.drawBitmap(bitmap, null, dest, bitmapPaint);
            RectF f = toView(frame);
            canvas.drawRect(dest.left, dest.top, dest.right, f.top, shadePaint);
            canvas.drawRect(dest.left, f.bottom, dest.right, dest.bottom, shadePaint);
            canvas.drawRect(dest.left, f.top, f.left, f.bottom, shadePaint);
            canvas.drawRect(f.right, f.top, dest.right, f.bottom, shadePaint);
            canvas.drawRect(f, framePaint);
        }

        private RectF toView(RectF r) {
            return new RectF(offsetX + r.left * scale, offsetY + r.top * scale, offsetX + r.right * scale,
                    offsetY + r.bottom * scale);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            RectF f = toView(frame);
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.right, f.bottom}, {f.left, f.bottom}};
                    dragCorner = -1;
                    for (int i = 0; i < corners.length; i++) {
                        if (Math.abs(corners[i][0] - x) < touchSlop && Math.abs(corners[i][1] - y) < touchSlop) {
                            dragCorner = i;
                        }
                    }
                    dragInside = dragCorner < 0 && f.contains(x, y);
                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = (x - lastX) / scale, dy = (y - lastY) / scale;
                    lastX = x;
                    lastY = y;
                    moveFrame(dx, dy);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragCorner = -1;
                    dragInside = false;
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        private void moveFrame(float dx, float dy) {
            float w = bitmap.getWidth(), h = bitmap.getHeight(), min = Math.min(w, h) / 10f;
            if (dragInside) {
                dx = Math.max(-frame.left, Math.min(dx, w - frame.right));
                dy = Math.max(-frame.top, Math.min(dy, h - frame.bottom));
                frame.offset(dx, dy);
                return;
            }
            if (dragCorner == 0 || dragCorner == 3) {
                frame.left = Math.max(0, Math.min(frame.left + dx, frame.right - min));
            }
            if (dragCorner == 1 || dragCorner == 2) {
                frame.right = Math.min(w, Math.max(frame.right + dx, frame.left + min));
            }
            if (dragCorner == 0 || dragCorner == 1) {
                frame.top = Math.max(0, Math.min(frame.top + dy, frame.bottom - min));
            }
            if (dragCorner == 2 || dragCorner == 3) {
                frame.bottom = Math.min(h, Math.max(frame.bottom + dy, frame.top + min));
            }
        }
    }
}
