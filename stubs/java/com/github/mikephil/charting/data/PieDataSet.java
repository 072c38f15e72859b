// Stand-in for MPAndroidChart 2.x's PieDataSet (library not served here): the slice values of a pie
// chart with their colours and value formatter.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter;

    public PieDataSet(List<Entry> yVals, String label) {
        this.entries = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** Slice colours in entry order; they repeat when there are more entries than colours. */
    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public List<Entry> getYVals() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor(int index) {
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Sum of the entry values. */
    public float getYValueSum() {
        float sum = 0f;
        for (Entry entry : entries) {
            sum += entry.getVal();
        }
        return sum;
    }
}
