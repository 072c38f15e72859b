// Stand-in for material date-range picker's DatePickerDialog (library not served here): a framework
// DialogFragment with a "From" and a "To" date picker that hands the chosen range to its
// OnDateSetListener (months zero-based, as in Calendar).
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Date-range picker. Both pickers open on the date given to {@link #newInstance}; OK reports the
 * range (swapped if the end was picked before the start), Cancel reports nothing.
 */
public class DatePickerDialog extends DialogFragment {

    /** Told the range picked. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private static final String KEY_YEAR = "year", KEY_MONTH = "month", KEY_DAY = "day";

    private OnDateSetListener callback;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, monthOfYear);
        args.putInt(KEY_DAY, dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int year = args.getInt(KEY_YEAR), month = args.getInt(KEY_MONTH), day = args.getInt(KEY_DAY);

        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, 0);
        TextView fromLabel = new TextView(getActivity());
        fromLabel.setText("FROM");
        startPicker = new DatePicker(getActivity());
        startPicker.init(year, month, day, null);
        TextView toLabel = new TextView(getActivity());
        toLabel.setText("TO");
        endPicker = new DatePicker(getActivity());
        endPicker.init(year, month, day, null);
        column.addView(fromLabel);
        column.addView(startPicker);
        column.addView(toLabel);
        column.addView(endPicker);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(column);

        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyRange();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void notifyRange() {
        if (callback == null) {
            return;
        }
        DatePicker start = startPicker, end = endPicker;
        if (compare(end, start) < 0) {
            start = endPicker;
            end = startPicker;
        }
        callback.onDateSet(this, start.getYear(), start.getMonth(), start.getDayOfMonth(),
                end.getYear(), end.getMonth(), end.getDayOfMonth());
    }

    private static int compare(DatePicker a, DatePicker b) {
        if (a.getYear() != b.getYear()) {
            return a.getYear() - b.getYear();
        }
        if (a.getMonth() != b.getMonth()) {
            return a.getMonth() - b.getMonth();
        }
        return a.getDayOfMonth() - b.getDayOfMonth();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (callback == null && getActivity() instanceof OnDateSetListener) {
            // Recreated by the system: the activity that showed it is the listener here.
            callback = (OnDateSetListener) getActivity();
        }
    }
}
