/* Stand-in for MPAndroidChart 2.0.x's AxisBase (not served on Maven Central), written from HistoricalActivity's calls: what the axes share. */
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    private boolean enabled = true;
    private int textColor = 0xFF000000;
    private float textSize = 10f;
    private boolean drawGridLines = true;

    public boolean isEnabled() {
        return enabled;
    }

    /** false: the axis draws no labels. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    /** Grid lines across the chart at this axis' labels. */
    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
