// Stand-in for MPAndroidChart 2.x's ValueFormatter (library not served here): turns a chart value
// into the text drawn for it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

    /**
     * @param value the value to draw (a percentage when the chart shows percent values)
     * @param entry the entry it comes from
     * @param dataSetIndex index of the entry's data set
     * @param viewPortHandler the chart's drawing area
     */
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
