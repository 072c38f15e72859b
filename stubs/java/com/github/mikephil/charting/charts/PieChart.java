// Stand-in for MPAndroidChart 2.x's PieChart (library not served here): a View (usable in XML) that
// draws the slices of its PieData on a Canvas, with the values, an optional hole, legend and
// description, grows the slices in with animateXY and reports tapped slices.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Pie chart. Slices start at the top and go clockwise in entry order, each taking its share of the
 * data set's sum. Values are drawn on the slices through the data set's formatter (as percentages
 * of the sum when {@link #setUsePercentValues(boolean)} is on).
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private PieData data;
    private String description = "Description";
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private OnChartValueSelectedListener selectedListener;
    private int highlightedIndex = -1;
    /** 0..1, how far the slices have grown in (animateXY). */
    private float phase = 1f;

    private final RectF circleBox = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        slicePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        holePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlightedIndex = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Drops the data; the chart then shows its "no data" text. */
    public void clear() {
        setData(null);
    }

    /** Text drawn at the bottom right; empty for none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
        invalidate();
    }

    /** Radius, in percent of the pie radius, of the half-transparent ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectedListener = listener;
    }

    /** Grows the slices in over the longer of the two durations (milliseconds). */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    private List<Entry> entries() {
        return data == null || data.getDataSet() == null ? null : data.getDataSet().getYVals();
    }

    private float legendHeight() {
        return legend.isEnabled() && data != null && !data.getXVals().isEmpty() ? 24 * density : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        List<Entry> entries = entries();
        if (entries == null || entries.isEmpty() || width <= 0 || height <= 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float sum = dataSet.getYValueSum();
        float pieHeight = height - legendHeight();
        float radius = Math.max(0f, Math.min(width, pieHeight) / 2f - 4 * density);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + pieHeight / 2f;
        circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sum > 0 ? entries.get(i).getVal() / sum * 360f * phase : 0f;
            slicePaint.setColor(dataSet.getColor(i));
            RectF box = circleBox;
            if (i == highlightedIndex) {
                double mid = Math.toRadians(start + sweep / 2f);
                float shift = 6 * density;
                box = new RectF(circleBox);
                box.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            }
            canvas.drawArc(box, start, sweep, true, slicePaint);
            start += sweep;
        }

        if (drawHole) {
            holePaint.setColor(Color.WHITE);
            holePaint.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, holePaint);
            holePaint.setAlpha(255);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, holePaint);
        }

        drawValues(canvas, dataSet, entries, sum, cx, cy, radius);
        drawLegend(canvas, dataSet);
        if (description != null && !description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 4 * density,
                    getHeight() - getPaddingBottom() - 4 * density, textPaint);
        }
    }

    private void drawValues(Canvas canvas, PieDataSet dataSet, List<Entry> entries, float sum, float cx,
                            float cy, float radius) {
        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTextSize(data.getValueTextSize() * density);
        valuePaint.setTypeface(data.getValueTypeface());
        ValueFormatter formatter = dataSet.getValueFormatter();
        float inner = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        float labelRadius = inner + (radius - inner) * (drawHole ? 0.5f : 0.65f);
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = sum > 0 ? entry.getVal() / sum * 360f * phase : 0f;
            float value = usePercentValues && sum > 0 ? entry.getVal() / sum * 100f : entry.getVal();
            String text = formatter != null
                    ? formatter.getFormattedValue(value, entry, 0, viewPortHandler)
                    : String.valueOf(value);
            double mid = Math.toRadians(start + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius - (valuePaint.ascent() + valuePaint.descent()) / 2f;
            if (sweep > 0f && text != null) {
                canvas.drawText(text, x, y, valuePaint);
            }
            start += sweep;
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet dataSet) {
        if (legendHeight() <= 0f) {
            return;
        }
        List<String> labels = data.getXVals();
        float box = 10 * density;
        float x = getPaddingLeft() + 4 * density;
        float y = getHeight() - getPaddingBottom() - legendHeight() / 2f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawRect(x, y - box / 2f, x + box, y + box / 2f, slicePaint);
            x += box + 4 * density;
            canvas.drawText(label, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            x += textPaint.measureText(label) + 12 * density;
        }
    }

    /** The index of the slice under the view point, or -1. */
    private int sliceAt(float x, float y) {
        List<Entry> entries = entries();
        if (entries == null || entries.isEmpty() || circleBox.width() <= 0) {
            return -1;
        }
        float cx = circleBox.centerX(), cy = circleBox.centerY(), radius = circleBox.width() / 2f;
        double distance = Math.hypot(x - cx, y - cy);
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            return -1;
        }
        double angle = (Math.toDegrees(Math.atan2(y - cy, x - cx)) - 270 + 720) % 360;
        float sum = data.getDataSet().getYValueSum();
        float start = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sum > 0 ? entries.get(i).getVal() / sum * 360f : 0f;
            if (angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int index = sliceAt(event.getX(), event.getY());
        if (index < 0 || index == highlightedIndex) {
            highlightedIndex = -1;
            if (selectedListener != null) {
                selectedListener.onNothingSelected();
            }
        } else {
            highlightedIndex = index;
            Entry entry = entries().get(index);
            if (selectedListener != null) {
                selectedListener.onValueSelected(entry, 0, new Highlight(entry.getXIndex(), 0));
            }
        }
        invalidate();
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
