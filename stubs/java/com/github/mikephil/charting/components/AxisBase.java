/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Settings shared by the x and y axes; only the value formatter is kept. */
public class AxisBase {

    private ValueFormatter valueFormatter = new ValueFormatter() { };

    // Enabling, limits, ticks and label placement: accepted and ignored, the stand-in draws no axes.
    public void setEnabled(boolean enabled) { }

    public void setAxisMinimum(float min) { }

    public void setAxisMaximum(float max) { }

    public void setGranularity(float granularity) { }

    public void setGranularityEnabled(boolean enabled) { }

    public void setCenterAxisLabels(boolean enabled) { }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
