/* Stand-in for MPAndroidChart 2.0.x's Legend (not served on Maven Central), written from HistoricalActivity's calls. */
package com.github.mikephil.charting.components;

public class Legend {
    /** This stand-in draws no legend (the activity turns it off). */
    public void setEnabled(boolean enabled) {
    }
}
