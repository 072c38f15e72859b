// Stand-in for MPAndroidChart 2.x's OnChartValueSelectedListener (library not served here): told
// when a slice of the chart is tapped, or when a tap hits no slice.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
