/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** Labels whole values 0, 1, 2... with the given names in order; other values get "". */
public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < values.length && values[index] != null ? values[index] : "";
    }
}
