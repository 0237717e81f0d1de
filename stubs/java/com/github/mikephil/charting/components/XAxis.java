/* Stand-in for MPAndroidChart 2.0.x's XAxis (not served on Maven Central), written from HistoricalActivity's calls: the axis of the x labels. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** This stand-in never moves the first and last labels (the activity passes false). */
    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
