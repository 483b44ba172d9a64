/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> entries, String label) { super(entries, label); }

    /** Names of the stack segments, bottom segment first. */
    public void setStackLabels(String[] labels) { stackLabels = labels; }

    public String[] getStackLabels() { return stackLabels; }

    /** Accepted and ignored: no icons are drawn. */
    public void setDrawIcons(boolean enabled) { }
}
