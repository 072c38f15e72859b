/*
 * Limits an editable field to numbers within a fixed range by testing, on each edit, the whole
 * text that edit would leave behind.
 */
package com.calrotor.manacle.activity;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalRangeInputFilter implements InputFilter {


    private float minValue;
    private float maxValue;

    public DecimalRangeInputFilter(String min, String max) {
        this.minValue = (float) Double.parseDouble(min);
        this.maxValue = (float) Double.parseDouble(max);
    }

    /**
     * Bounds may come in either order, and the check is inclusive at both ends.
     */
    private boolean isInRange(float a, float b, float c) {
        if (b > a) {
            return c >= a && c <= b;
        } else {
            return c >= b && c <= a;
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // check if the text that results from this edit is in range
            float input = (float) Double.parseDouble(dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString());
            if (isInRange(minValue, maxValue, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // Returning an empty string cancels the edit. Text that does not parse as a number also
        // ends up here.
        return "";
    }
}
