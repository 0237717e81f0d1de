/* Stand-in for MPAndroidChart 2.0.x's ViewPortHandler (not served on Maven Central), written from HistoricalActivity's calls: the chart's horizontal zoom and scroll. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private float scaleX = 1f;
    private float transX;
    private float contentWidth;

    /**
     * Takes the x scale and translation of the matrix as the view port. Scales below 1 are held
     * at 1: at scale 1 the whole data set fits the chart.
     */
    public void refresh(Matrix matrix, View chart, boolean invalidate) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the x scale and translation are kept; the library takes the whole matrix, y
        // included.
        scaleX = Math.max(1f, values[Matrix.MSCALE_X]);
        transX = -values[Matrix.MTRANS_X];
        clamp();
        if (invalidate) {
            chart.invalidate();
        }
    }

    /** Multiplies the x scale, keeping the content at x (px from the chart's left) in place. */
    public void zoom(float factor, float x) {
        float newScale = Math.max(1f, scaleX * factor);
        transX = (transX + x) * newScale / scaleX - x;
        scaleX = newScale;
        clamp();
    }

    /** Scrolls by dx pixels (positive: towards the later values). */
    public void drag(float dx) {
        transX += dx;
        clamp();
    }

    public void setContentWidth(float width) {
        contentWidth = width;
        clamp();
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getTransX() {
        return transX;
    }

    private void clamp() {
        transX = Math.max(0f, Math.min(transX, contentWidth * (scaleX - 1f)));
    }
}
