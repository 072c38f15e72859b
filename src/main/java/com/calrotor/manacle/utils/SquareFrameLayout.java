/*
 * A FrameLayout that is always exactly as tall as it is wide.
 */
package com.calrotor.manacle.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec in place of the height spec makes the height follow the width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
