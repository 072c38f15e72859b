package com.calrotor.manacle.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner whose tap opens a multi-choice dialog. The spinner shows the checked items joined by
 * commas, and the listener hears the checked positions and names each time the dialog closes.
 */
public class MultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Told the checked positions and the checked names, in list order.
     */
    public interface MultiSelectListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    private ArrayAdapter<String> simpleAdapter;
    private MultiSelectListener listener;

    public MultiSelectSpinner(Context context) {
        super(context);
        init(context);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        simpleAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(simpleAdapter);
    }

    public void setListener(MultiSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (selection != null && which < selection.length) {
            selection[which] = isChecked;
            updateText();
        }
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(items, selection, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.selectedIndices(getSelectedIndices());
                    listener.selectedStrings(getSelectedStrings());
                }
            }
        });
        builder.show();
        return true;
    }

    /**
     * The items to choose from; all start unchecked.
     */
    public void setItems(List<String> items) {
        this.items = items.toArray(new String[0]);
        selection = new boolean[this.items.length];
        updateText();
    }

    /**
     * Checks exactly the given positions; an empty array clears the choice.
     */
    public void setSelection(int[] selectedIndices) {
        for (int i = 0; i < selection.length; i++) {
            selection[i] = false;
        }
        for (int index : selectedIndices) {
            if (index >= 0 && index < selection.length) {
                selection[index] = true;
            }
        }
        updateText();
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                selected.add(i);
            }
        }
        return selected;
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                selected.add(items[i]);
            }
        }
        return selected;
    }

    private void updateText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(items[i]);
            }
        }
        simpleAdapter.clear();
        simpleAdapter.add(text.toString());
    }
}
