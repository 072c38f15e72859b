package com.calrotor.manacle.facebook.samples.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * A Fresco DraweeView whose image can be pinch-zoomed (1x to 4x, around the fingers) and, once
 * zoomed, panned. A double tap goes back to 1x.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix transform = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > MIN_SCALE) {
                    transform.postTranslate(-distanceX, -distanceY);
                    limitTranslation();
                    invalidate();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                transform.reset();
                invalidate();
                return true;
            }
        });
    }

    /**
     * The current zoom factor, 1 when not zoomed.
     */
    public float getScale() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed image covering the view, so no empty margin is panned into sight.
     */
    private void limitTranslation() {
        transform.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        float x = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X]));
        float y = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y]));
        transform.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1 || getScale() > MIN_SCALE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
