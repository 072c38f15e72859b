package com.calrotor.manacle.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.calrotor.manacle.R;

import java.util.Calendar;

/**
 * Month is zero-based (0-11) and year spans 1970-2099; build must be called before show.
 */
public class MonthYearPickerDialog {

    private static final String[] SHORT_MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    private boolean built = false;
    private Activity activity;
    private View view;
    private NumberPicker monthPicker, yearPicker;
    private int currentMonth, currentYear;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    public MonthYearPickerDialog(Activity activity) {
        this.activity = activity;
        // Inflated once, so every build call reuses the same pickers.
        view = activity.getLayoutInflater().inflate(R.layout.monthly_year_picker_view, null);

    }

    public void show() {
        if (!built) {
            throw new IllegalStateException("Build picker before use");
        }

        dialog.show();
    }

    public void build(int month, int year, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

        Calendar cal = Calendar.getInstance();
        currentMonth = cal.get(Calendar.MONTH);
        currentYear = cal.get(Calendar.YEAR);

        // -1 and anything outside -1..11 both fall back to the current month.
        if (month > 11 || month < -1) month = currentMonth;

        // Years outside the picker's 1970-2099 range, -1 included, become the current year.
        if (year < 1970 || year > 2099) year = currentYear;

        if (month == -1) month = currentMonth;

        if (year == -1) year = currentYear;

        builder = new AlertDialog.Builder(activity, R.style.DialogSlideAnim);

        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        builder.setView(view);

        monthPicker = (NumberPicker) view.findViewById(R.id.monthNumberPicker);
        monthPicker.setDisplayedValues(SHORT_MONTHS);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(MONTHS.length - 1);

        yearPicker = (NumberPicker) view.findViewById(R.id.yearNumberPicker);
        yearPicker.setMinValue(1970);
        yearPicker.setMaxValue(2099);

        // Set after min and max, because NumberPicker clamps values to its current range.
        monthPicker.setValue(month);
        yearPicker.setValue(year);

        // Blocks focus on the inner text field, so values change only by scrolling, not typing.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        builder.setTitle(activity.getString(R.string.alert_dialog_title));

        builder.setPositiveButton(activity.getString(R.string.positive_button_text), positiveListener);

        builder.setNegativeButton(activity.getString(R.string.negative_button_text), negativeListener);

        // show throws IllegalStateException until this flag is set.
        built = true;

        dialog = builder.create();
    }

    public void build(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // -1 for both selects the current month and year.
        build(-1, -1, positiveListener, negativeListener);

    }

    public int getMonth() {
        // Zero-based, matching Calendar.MONTH: January is 0.
        return monthPicker.getValue();
    }

    public String getMonthName() {
        // Returns the full name, while the picker displays SHORT_MONTHS.
        return MONTHS[monthPicker.getValue()];
    }

    public int getYear() {
        return yearPicker.getValue();
    }

}
