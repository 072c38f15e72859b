// Stand-in for MPAndroidChart 2.x's PieData (library not served here): the x labels and the data
// set of a pie chart, with the text style of the values drawn on the slices.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
        this.dataSet = dataSet;
    }

    /** Sets the formatter of the data set's values. */
    public void setValueFormatter(ValueFormatter formatter) {
        if (dataSet != null) {
            dataSet.setValueFormatter(formatter);
        }
    }

    /** Value text size in dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
