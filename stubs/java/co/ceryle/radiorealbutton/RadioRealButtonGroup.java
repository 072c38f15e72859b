// Stand-in for RadioRealButton's RadioRealButtonGroup (library not served here): a LinearLayout
// (usable in XML) whose RadioRealButton children form one choice, with a selected position
// (-1 for none) and a listener told of clicks.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds {@link RadioRealButton}s, at most one of them selected. A click on a button selects it and
 * tells the {@link OnClickedButtonListener}; {@link #setPosition(int)} and {@link #deselect()}
 * change the selection without telling it.
 */
public class RadioRealButtonGroup extends LinearLayout {

    /** Told which button was clicked and its position among the group's buttons. */
    public interface OnClickedButtonListener {
        void onClickedButton(RadioRealButton button, int position);
    }

    private final List<RadioRealButton> buttons = new ArrayList<>();
    private OnClickedButtonListener onClickedButtonListener;
    private int position = -1;

    public RadioRealButtonGroup(Context context) {
        super(context);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RadioRealButton) {
            final RadioRealButton button = (RadioRealButton) child;
            buttons.clear();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof RadioRealButton) {
                    buttons.add((RadioRealButton) getChildAt(i));
                }
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clicked = buttons.indexOf(button);
                    if (clicked < 0 || !button.isEnabled()) {
                        return;
                    }
                    select(clicked);
                    if (onClickedButtonListener != null) {
                        onClickedButtonListener.onClickedButton(button, clicked);
                    }
                }
            });
            button.setChecked(buttons.indexOf(button) == position);
        }
    }

    public void setOnClickedButtonListener(OnClickedButtonListener onClickedButtonListener) {
        this.onClickedButtonListener = onClickedButtonListener;
    }

    /** The selected button's position, or -1 when none is selected. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        select(position);
    }

    /** As {@link #setPosition(int)}; there is no animation to turn on or off. */
    public void setPosition(int position, boolean hasAnimation) {
        select(position);
    }

    /** Leaves no button selected. */
    public void deselect() {
        select(-1);
    }

    private void select(int newPosition) {
        position = newPosition >= 0 && newPosition < buttons.size() ? newPosition : -1;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setChecked(i == position);
        }
    }
}
