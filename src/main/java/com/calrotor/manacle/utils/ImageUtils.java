package com.calrotor.manacle.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;

public class ImageUtils {

    /**
     * The passed bitmap is recycled here, so callers must use only the returned one afterwards.
     */
    public static Bitmap rotate(Bitmap bitmap,int angle){
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        bitmap.recycle();
        return rotatedBitmap;
    }

    public static Bitmap fixOrientation(Bitmap bitmap, Uri path) throws IOException {

        // Only the URI's path component is read as a file path.
        ExifInterface exifInterface = new ExifInterface(path.getPath());
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
        int degree;

        switch (orientation){
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            // Any other tag value, including a missing tag (read as normal), returns the input
            // bitmap as is, without recycling it.
            default:
                return bitmap;
        }

        return rotate(bitmap,degree);
    }


    public static Bitmap fixOrientation(Bitmap bitmap, String path) throws IOException {

        ExifInterface exifInterface = new ExifInterface(path);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
        int degree;

        switch (orientation){
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                return bitmap;
        }

        return rotate(bitmap,degree);
    }

    /**
     * Width always becomes maxWidth, even for narrower sources, so small images are enlarged.
     * Example: 4000x3000 with maxWidth 800 gives ratio 1.333 and scales to 800x600.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth) {


        int width, height;

        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

        if (ratio > 0) {
            height = (int) (maxWidth / ratio);
            width = maxWidth;
        } else {
            height = maxWidth;
            width = (int) (maxWidth * ratio);
        }


        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
    }


}
