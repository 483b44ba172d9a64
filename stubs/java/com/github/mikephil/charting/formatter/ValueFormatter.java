/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns chart values and axis positions into text; by default the plain number. */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) { return String.valueOf(value); }

    /** Label of an axis at value; the same as getFormattedValue(value) unless overridden. */
    public String getFormattedValue(float value, AxisBase axis) { return getFormattedValue(value); }
}
