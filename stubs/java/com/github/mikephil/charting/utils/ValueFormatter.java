/* Stand-in for MPAndroidChart 2.0.x's ValueFormatter (not served on Maven Central), written from HistoricalActivity's calls: the text written at a value. */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
