/* Stand-in for MPAndroidChart 2.0.x's BarChart (not served on Maven Central), written from HistoricalActivity's calls: a plain view that draws the data set's values as bars. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class BarChart extends Chart {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        setChartData(data);
    }

    @Override
    void drawSeries(Canvas canvas, List<? extends Entry> entries) {
        BarDataSet set = (BarDataSet) getChartData().getDataSet();
        // Bars grow from 0, or from the lower end of the range when it does not hold 0.
        float base = Math.max(yMin, Math.min(0f, yMax));
        float halfWidth = slot * (1f - set.getBarSpacePercent() / 100f) / 2f;
        // phaseX is not used, so animateX leaves bars whole, unlike the library, which reveals
        // them left to right.
        for (Entry e : entries) {
            float x = xPos(e.getXIndex());
            float value = shown(e.getVal(), base);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SERIES_COLOR);
            canvas.drawRect(x - halfWidth, yPos(Math.max(value, base)), x + halfWidth,
                    yPos(Math.min(value, base)), paint);
            drawValue(canvas, set, e.getVal(), x, yPos(Math.max(value, base)));
        }
    }
}
