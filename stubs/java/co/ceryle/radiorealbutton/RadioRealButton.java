// Stand-in for RadioRealButton's RadioRealButton (library not served here): one labelled choice of
// a RadioRealButtonGroup; in XML its label comes from android:text.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A labelled button inside a {@link RadioRealButtonGroup}. The group tells it whether it is the
 * selected one, which changes its colours.
 */
public class RadioRealButton extends FrameLayout {

    private static final int SELECTED_BACKGROUND = Color.rgb(63, 81, 181);

    private final TextView label;

    public RadioRealButton(Context context) {
        this(context, null);
    }

    public RadioRealButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioRealButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) {
                label.setText(text);
            }
        }
        setClickable(true);
        setChecked(false);
    }

    public String getText() {
        return label.getText().toString();
    }

    public void setText(String text) {
        label.setText(text);
    }

    /** Called by the group when this button becomes (or stops being) the selected one. */
    void setChecked(boolean checked) {
        setSelected(checked);
        setBackgroundColor(checked ? SELECTED_BACKGROUND : Color.TRANSPARENT);
        label.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
    }
}
