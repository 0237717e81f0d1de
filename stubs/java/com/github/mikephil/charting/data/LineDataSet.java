/* Stand-in for MPAndroidChart 2.0.x's LineDataSet (not served on Maven Central), written from HistoricalActivity's calls: the points of one line and how the line is drawn. */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private int circleColor = 0xFF43A047;
    private boolean drawCircleHole = true;
    private boolean drawCubic;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getCircleSize() {
        return circleSize;
    }

    /** Radius of the point circles, in dp. */
    public void setCircleSize(float size) {
        circleSize = size;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** This stand-in draws no highlight, so the colour is not used. */
    public void setHighLightColor(int color) {
    }

    public boolean isDrawCubic() {
        return drawCubic;
    }

    /** true: a smooth curve through the points; false: straight segments. */
    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }
}
