// Stand-in for MPAndroidChart 2.x's ViewPortHandler (library not served here): the area of the view
// the chart draws in, handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    /** Sets the drawing area (view pixels). */
    public void setChartDimens(float width, float height) {
        contentRect.set(0, 0, width, height);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
