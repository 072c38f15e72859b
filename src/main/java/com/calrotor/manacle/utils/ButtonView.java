/*
 * A button that paints its own rounded background as two stacked rounded rectangles: a face layer
 * with a darker shadow band showing beneath it. The constructors load resource defaults and then
 * the XML attributes. onFinishInflate and every setter call refreshDrawables, which rebuilds the
 * normal and pressed drawables and reapplies the background and the padding. onTouch swaps between
 * those two cached drawables and shifts the padding, so the face seems to sink into its shadow
 * while pressed.
 */
package com.calrotor.manacle.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calrotor.manacle.R;
import com.calrotor.manacle.ResourceIds;

public class ButtonView extends android.support.v7.widget.AppCompatButton implements View.OnTouchListener {

	private Drawable normalDrawable;
	private Drawable pressedDrawable;

	private int shadowHeight;
	/**
	 * Keeps the requested height, while shadowHeight drops to 0 when the shadow is disabled, so
	 * enabling it again restores the old value.
	 */
	private int configuredShadowHeight;
	private int cornerRadius;
	private int buttonColor;
	private int shadowColor;
	private boolean shadowEnabled = true;
	/**
	 * Once true, refreshDrawables stops deriving the shadow color from the button color.
	 */
	boolean shadowColorSet = false;

	/**
	 * These hold the padding given in XML, without the shadow offset; refreshDrawables adds
	 * shadowHeight to them afresh each time, so repeated refreshes do not stack the offset.
	 */
	private int paddingTop;
	private int paddingBottom;
	private int paddingLeft;
	private int paddingRight;

	public ButtonView(Context context) {
		super(context);
		initDefaults();
		setOnTouchListener(this);
	}

	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
		readAttributes(context, attrs);
		setOnTouchListener(this);
	}

	public ButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
		readAttributes(context, attrs);
		setOnTouchListener(this);
	}

	/**
	 * color2 is the bottom layer and color1 is the top layer. The top layer stops shadowHeight
	 * short of the bottom, and the bottom layer is pushed down by shadowHeight when color1 is 0 or
	 * the shadow is off. Example with height 48 and shadowHeight 8: the normal drawable shows the
	 * face over 0–40 and the shadow band over 40–48, while the pressed drawable (color1 0) shows
	 * the face over 8–48.
	 */
	private LayerDrawable createLayerDrawable(int radius, int color1, int color2) {
		float[] outterR = new float[8];
		// The eight values are the x and y radii of the four corners, all set to the same radius.
		outterR[0] = outterR[1] = outterR[2] = outterR[3] = radius;
		outterR[4] = outterR[5] = outterR[6] = outterR[7] = radius;
		RoundRectShape rr1 = new RoundRectShape(outterR, null, null);

		ShapeDrawable drawable1 = new ShapeDrawable(rr1);
		drawable1.getPaint().setColor(color1);

		RoundRectShape rr2 = new RoundRectShape(outterR, null, null);
		ShapeDrawable drawable2 = new ShapeDrawable(rr2);
		drawable2.getPaint().setColor(color2);

		Drawable[] layers = {drawable2, drawable1};
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setLayerInset(
				0,
				0,
				(shadowEnabled && color1 != 0) ? 0 : shadowHeight,
				0,
				0);
		layerDrawable.setLayerInset(
				1,
				0,
				0,
				0,
				shadowHeight);

		return layerDrawable;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.ButtonStyleable.ButtonView);
		if (typedArray == null) {
			return;
		}

		int indexCount = typedArray.getIndexCount();
		// Only attributes actually present in the XML are visited, so any attribute left unset
		// keeps its initDefaults value.
		for (int i = 0; i < indexCount; i++) {
			int attr = typedArray.getIndex(i);
			if (attr == 3) {
				shadowEnabled = typedArray.getBoolean(attr, true);
			} else if (attr == 0) {
				buttonColor = typedArray.getColor(attr, getResources().getColor(R.color.button_default_color));
			} else if (attr == 2) {
				shadowColor = typedArray.getColor(attr, getResources().getColor(R.color.button_default_shadow_color));
				shadowColorSet = true;
			} else if (attr == 4) {
				shadowHeight = typedArray.getDimensionPixelSize(attr, R.dimen.fbutton_default_shadow_height);
				configuredShadowHeight = shadowHeight;
			} else if (attr == 1) {
				cornerRadius = typedArray.getDimensionPixelSize(attr, R.dimen.fbutton_default_conner_radius);
			}
		}
		typedArray.recycle();

		// The padding is read apart from the styleable so that the shadow offset can later be
		// added on top of the author's values.
		TypedArray typedArrayNS = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingLeft, android.R.attr.paddingRight});
		if (typedArrayNS == null) {
			return;
		}

		paddingLeft = typedArrayNS.getDimensionPixelSize(0, 0);
		paddingRight = typedArrayNS.getDimensionPixelSize(1, 0);
		typedArrayNS.recycle();

		typedArrayNS = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingTop, android.R.attr.paddingBottom});
		if (typedArrayNS == null) {
			return;
		}

		paddingTop = typedArrayNS.getDimensionPixelSize(0, 0);
		paddingBottom = typedArrayNS.getDimensionPixelSize(1, 0);
		typedArrayNS.recycle();
	}

	@SuppressLint("NewApi")
	private void applyBackground(Drawable drawable) {
		if (drawable == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(drawable);
		} else {
			//noinspection deprecation
			setBackgroundDrawable(drawable);
		}
	}

	private void initDefaults() {
		shadowEnabled = true;

		Resources resources = getResources();
		if (resources == null) {
			return;
		}

		buttonColor = resources.getColor(R.color.button_default_color);
		shadowColor = resources.getColor(R.color.button_default_shadow_color);
		shadowHeight = resources.getDimensionPixelSize(R.dimen.fbutton_default_shadow_height);
		configuredShadowHeight = shadowHeight;
		cornerRadius = resources.getDimensionPixelSize(R.dimen.fbutton_default_conner_radius);
	}

	public void refreshDrawables() {
		shadowHeight = shadowEnabled ? configuredShadowHeight : 0;
		int alpha = Color.alpha(buttonColor);

		float[] hsv = new float[3];
		Color.colorToHSV(buttonColor, hsv);
		// Darkens the button color for the derived shadow; for example, a brightness of 1.0
		// becomes 0.8, and the alpha is kept.
		hsv[2] *= 0.8f; // value component
		if (!shadowColorSet)
			shadowColor = Color.HSVToColor(alpha, hsv);

		if (isEnabled()) {
			if (shadowEnabled) {
				pressedDrawable = createLayerDrawable(cornerRadius, 0, buttonColor);
				normalDrawable = createLayerDrawable(cornerRadius, buttonColor, shadowColor);
			} else {
				pressedDrawable = createLayerDrawable(cornerRadius, shadowColor, 0);
				normalDrawable = createLayerDrawable(cornerRadius, buttonColor, 0);
			}
		} else {
			// Saturation is cut to a quarter, for example 0.8 becomes 0.2. The pressed and normal
			// drawables are then identical, so a touch changes only the padding.
			Color.colorToHSV(buttonColor, hsv);
			hsv[1] *= 0.25f;
			int disabledColor = Color.HSVToColor(alpha, hsv);
			pressedDrawable = createLayerDrawable(cornerRadius, disabledColor, 0);
			normalDrawable = createLayerDrawable(cornerRadius, disabledColor, 0);
		}

		applyBackground(normalDrawable);
		// Both top and bottom grow by shadowHeight, which keeps the label clear of the shadow
		// band.
		setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight, paddingBottom + shadowHeight);
	}

	public int getButtonColor() {
		return buttonColor;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	@Override
	public int getShadowColor() {
		return shadowColor;
	}

	public int getShadowHeight() {
		return shadowHeight;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first drawables are built here, after the constructors have read the XML attributes.
		refreshDrawables();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				applyBackground(pressedDrawable);
				// Dropping shadowHeight from the bottom padding lets the content area extend
				// downward, following the face as it shifts down.
				setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight, paddingBottom);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				applyBackground(normalDrawable);
				setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight, paddingBottom + shadowHeight);
				break;
			case MotionEvent.ACTION_MOVE:
				Rect r = new Rect();
				view.getLocalVisibleRect(r);
				// Stays pressed while the finger is within 3 × shadowHeight above or below the
				// visible bounds. With shadowHeight 8, a touch at y = -20 still counts, because
				// -20 + 24 = 4 lies inside; leaving sideways restores the normal look at once.
				if (r.contains((int) motionEvent.getX(), (int) motionEvent.getY() + shadowHeight * 3) ||
						r.contains((int) motionEvent.getX(), (int) motionEvent.getY() - shadowHeight * 3)) {
					// Nothing
				}
				else {
					applyBackground(normalDrawable);
					setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight, paddingBottom + shadowHeight);
				}
				break;
		}

		// Returning false lets the normal click and press handling still run.
		return false;
	}

	public void setButtonColor(int buttonColor) {
		this.buttonColor = buttonColor;
		refreshDrawables();
	}

	public void setCornerRadius(int radius) {
		this.cornerRadius = radius;
		refreshDrawables();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		refreshDrawables();
	}

	public void setShadowColor(int color) {
		shadowColor = color;
		shadowColorSet = true;
		refreshDrawables();
	}

	public void setShadowEnabled(boolean enabled) {
		shadowEnabled = enabled;

		refreshDrawables();
	}

	public void setShadowHeight(int height) {
		shadowHeight = height;
		// Updates the saved height as well, so the next refresh does not restore the old value.
		configuredShadowHeight = height;

		refreshDrawables();
	}
}
