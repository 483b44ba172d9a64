/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Entries and colors shared by the bar and pie data sets; the label is not shown. */
public class DataSet<T extends Entry> {

    private final List<T> entries;
    private List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
    }

    public List<T> getEntries() { return entries; }

    public int getEntryCount() { return entries.size(); }

    public T getEntryForIndex(int index) { return entries.get(index); }

    public void setColors(List<Integer> colors) { this.colors = colors == null ? new ArrayList<Integer>() : colors; }

    /** The color of slice or stack segment index; the colors repeat, and gray when none are set. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF8C8C8C : colors.get(index % colors.size());
    }
}
