package com.calrotor.manacle.utils;

public class IntValueFormatter implements com.github.mikephil.charting.formatter.ValueFormatter {

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.data.Entry axis, int index, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        // Casting truncates toward zero, so 2.9 shows as "2".
        return "" + (int) value;
    }
}
