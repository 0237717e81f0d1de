/* Stand-in for MPAndroidChart 2.0.x's chart base (not served on Maven Central), written from HistoricalActivity's calls: a plain view that draws one data set over its x labels with a value axis. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class Chart extends View {
    /** Colour of the bars and the line. */
    static final int SERIES_COLOR = 0xFF43A047;
    private static final int Y_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private ChartData<? extends DataSet<? extends Entry>> data;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private float lastTouchX;
    /** Animation phases: the share of the entries shown (x) and of their height (y). */
    float phaseX = 1f, phaseY = 1f;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float density;
    /** The plot area and value range of the last draw. */
    float left, top, right, bottom, yMin, yMax, slot;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** This stand-in draws no description (the activity sets ""). */
    public void setDescription(String description) {
    }

    /** This stand-in draws no grid background (the activity turns it off or makes it transparent). */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** This stand-in draws no grid background (the activity turns it off or makes it transparent). */
    public void setGridBackgroundColor(int color) {
    }

    /** This stand-in draws no borders (the activity turns them off). */
    public void setDrawBorders(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Horizontal dragging scrolls a zoomed chart. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** This stand-in offers no pinch zoom; the flag is not used. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This stand-in offers no pinch zoom; the flag is not used. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Zooms along x by scaleX about x px from the left; the activity always passes scaleY 1. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY and y are ignored here; the library's zoom scales the y axis too.
        viewPortHandler.zoom(scaleX, x);
        invalidate();
    }

    /** Shows the entries from left to right over the given milliseconds. */
    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    /** Grows the values from the base line over the given milliseconds. */
    public void animateY(int durationMillis) {
        animate(durationMillis, false);
    }

    private void animate(int durationMillis, final boolean alongX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (alongX) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    void setChartData(ChartData<? extends DataSet<? extends Entry>> data) {
        this.data = data;
        invalidate();
    }

    ChartData<? extends DataSet<? extends Entry>> getChartData() {
        return data;
    }

    /** Draws the entries into the plot area (clipped to its sides). */
    abstract void drawSeries(Canvas canvas, List<? extends Entry> entries);

    /** Screen x of the middle of the slot of x index i. */
    float xPos(int i) {
        return left - viewPortHandler.getTransX() + slot * (i + 0.5f);
    }

    float yPos(float value) {
        return bottom - (value - yMin) / (yMax - yMin) * (bottom - top);
    }

    /** The value drawn for an entry at the current y animation phase, grown from base. */
    float shown(float value, float base) {
        return base + (value - base) * phaseY;
    }

    /** The value line drawn with the data set's formatter above (x, y). */
    void drawValue(Canvas canvas, DataSet<? extends Entry> set, float value, float x, float y) {
        String text = set.getValueFormatter() != null
                ? set.getValueFormatter().getFormattedValue(value) : label(value);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(set.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - 4 * density, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn; the library's chart writes its no-data text instead.
        if (data == null) {
            return;
        }
        DataSet<? extends Entry> set = data.getDataSet();
        List<? extends Entry> entries = set.getEntries();
        List<String> xVals = data.getXVals();
        float pad = 4 * density;

        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        if (entries.isEmpty()) {
            min = 0f;
            max = 1f;
        }
        if (axisLeft.isStartAtZero()) {
            min = Math.min(min, 0f);
            max = Math.max(max, 0f);
        }
        if (max == min) {
            // Only all zeros come here when the range starts at zero.
            max += 1f;
            if (!axisLeft.isStartAtZero()) {
                min -= 1f;
            }
        }
        // Room above the highest value for its text, and below the lowest when the range is not
        // held at zero.
        yMin = axisLeft.isStartAtZero() ? min : min - (max - min) * 0.15f;
        yMax = max + (max - min) * 0.15f;

        float[] yValues = new float[Y_LABELS];
        String[] yLabels = new String[Y_LABELS];
        // Always five labels evenly spaced from min to max; the library rounds its label steps to
        // round numbers.
        for (int i = 0; i < Y_LABELS; i++) {
            yValues[i] = min + (max - min) * i / (Y_LABELS - 1);
            yLabels[i] = label(yValues[i]);
        }
        float leftWidth = axisLeft.isEnabled() ? labelWidth(yLabels, axisLeft.getTextSize()) + pad : 0f;
        float rightWidth = axisRight.isEnabled() ? labelWidth(yLabels, axisRight.getTextSize()) + pad : 0f;
        paint.setTextSize(xAxis.getTextSize() * density);
        float xLabelHeight = xAxis.isEnabled() ? paint.getFontSpacing() + pad : 0f;
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;

        left = getPaddingLeft() + leftWidth + pad;
        right = getWidth() - getPaddingRight() - rightWidth - pad;
        top = getPaddingTop() + (xAtBottom ? 0f : xLabelHeight) + pad;
        bottom = getHeight() - getPaddingBottom() - (xAtBottom ? xLabelHeight : 0f) - pad;
        if (right <= left || bottom <= top) {
            return;
        }
        viewPortHandler.setContentWidth(right - left);
        int count = Math.max(1, Math.max(xVals.size(), entries.size()));
        slot = (right - left) * viewPortHandler.getScaleX() / count;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xFFBDBDBD);
        // Grid lines are drawn here even when the axis is disabled, where the library draws none.
        if (axisLeft.isDrawGridLines()) {
            for (int i = 0; i < Y_LABELS; i++) {
                float y = yPos(yValues[i]);
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        if (xAxis.isDrawGridLines()) {
            for (int i = 0; i < count; i++) {
                float x = xPos(i);
                if (x >= left && x <= right) {
                    canvas.drawLine(x, top, x, bottom, paint);
                }
            }
        }

        paint.setStyle(Paint.Style.FILL);
        drawYLabels(canvas, yLabels, yValues, axisLeft, left - pad, Paint.Align.RIGHT);
        drawYLabels(canvas, yLabels, yValues, axisRight, right + pad, Paint.Align.LEFT);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xAtBottom ? bottom + pad - paint.ascent() : top - pad - paint.descent();
            for (int i = 0; i < xVals.size(); i++) {
                String text = xVals.get(i);
                float x = xPos(i);
                float half = paint.measureText(text) / 2f;
                if (x + half >= left && x - half <= right) {
                    canvas.drawText(text, x, y, paint);
                }
            }
        }

        canvas.save();
        // Clipped at the sides only, so value texts near the top stay whole.
        canvas.clipRect(left, 0, right, getHeight());
        drawSeries(canvas, entries);
        canvas.restore();
    }

    private void drawYLabels(Canvas canvas, String[] labels, float[] values, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * density);
        paint.setTextAlign(align);
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i], x, yPos(values[i]) - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    private float labelWidth(String[] labels, float textSize) {
        paint.setTextSize(textSize * density);
        float width = 0f;
        for (String text : labels) {
            width = Math.max(width, paint.measureText(text));
        }
        return width;
    }

    private static String label(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only horizontal dragging is handled; the library's chart also handles pinch, double tap
        // and taps on values.
        if (!touchEnabled || !dragEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                viewPortHandler.drag(lastTouchX - event.getX());
                lastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
