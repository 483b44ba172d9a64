/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class BarData {

    private final BarDataSet dataSet;
    private float barWidth = 0.85f;
    private ValueFormatter valueFormatter = new ValueFormatter() { };

    public BarData(BarDataSet dataSet) { this.dataSet = dataSet; }

    public BarDataSet getDataSet() { return dataSet; }

    /** Smallest entry x (0 with no entries). */
    public float getXMin() {
        float m = Float.POSITIVE_INFINITY;
        for (BarEntry e : dataSet.getEntries()) m = Math.min(m, e.getX());
        return dataSet.getEntryCount() == 0 ? 0f : m;
    }

    /** Largest entry x (0 with no entries). */
    public float getXMax() {
        float m = Float.NEGATIVE_INFINITY;
        for (BarEntry e : dataSet.getEntries()) m = Math.max(m, e.getX());
        return dataSet.getEntryCount() == 0 ? 0f : m;
    }

    /** Largest stacked sum of a bar (0 with no entries). */
    public float getYMax() {
        float m = 0f;
        for (BarEntry e : dataSet.getEntries()) m = Math.max(m, e.getY());
        return m;
    }

    /** Bar width in x units (default 0.85). */
    public void setBarWidth(float width) { barWidth = width; }

    public float getBarWidth() { return barWidth; }

    /** Formats the value drawn on each stack segment. */
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
