package com.garbemex.activities;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Value labels of the stacked bar charts. The counts are shown as whole numbers, and a count of 0
 * gives an empty label, so a status with no items shows nothing on its empty stack segment.
 */
public class MyValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        // The counts come from the server as floats, so rounding only drops the ".0".
        long count = Math.round(value);
        if (count == 0)
            return "";
        return String.valueOf(count);
    }
}
