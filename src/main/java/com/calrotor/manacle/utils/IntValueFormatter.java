package com.calrotor.manacle.utils;

public class IntValueFormatter implements com.github.mikephil.charting.d.e_2 {

    @Override
    public String a(float value, com.github.mikephil.charting.c.f_2 axis, int index, com.github.mikephil.charting.i.g viewPortHandler) {
        // Casting truncates toward zero, so 2.9 shows as "2".
        return "" + (int) value;
    }
}
