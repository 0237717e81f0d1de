/* Stand-in for MPAndroidChart 2.0.x's LineChart (not served on Maven Central), written from HistoricalActivity's calls: a plain view that draws the data set's values as a line, straight or curved, with a circle at each value. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        setChartData(data);
    }

    @Override
    void drawSeries(Canvas canvas, List<? extends Entry> entries) {
        LineDataSet set = (LineDataSet) getChartData().getDataSet();
        int count = (int) Math.ceil(entries.size() * phaseX);
        Path path = new Path();
        float lastX = 0f, lastY = 0f;
        for (int i = 0; i < count; i++) {
            float x = xPos(entries.get(i).getXIndex());
            float y = yPos(shown(entries.get(i).getVal(), yMin));
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.isDrawCubic()) {
                // Level tangents at each point: a smooth curve that never overshoots between them.
                float midX = (lastX + x) / 2f;
                // The library's cubic line bends by its cubic intensity toward neighbouring
                // points, so the curve's shape differs.
                path.cubicTo(midX, lastY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(SERIES_COLOR);
        canvas.drawPath(path, paint);

        float radius = set.getCircleSize() * density;
        for (int i = 0; i < count; i++) {
            Entry e = entries.get(i);
            float x = xPos(e.getXIndex());
            float y = yPos(shown(e.getVal(), yMin));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (set.isDrawCircleHole()) {
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(x, y, radius / 2f, paint);
            }
            drawValue(canvas, set, e.getVal(), x, y - radius);
        }
    }
}
