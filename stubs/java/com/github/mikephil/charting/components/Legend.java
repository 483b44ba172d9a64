/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.components;

/** Legend settings; the stand-in keeps them but draws no legend. */
public class Legend {

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_CENTER, BELOW_CHART_RIGHT }

    private boolean enabled = true;
    private boolean wordWrapEnabled;
    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setWordWrapEnabled(boolean enabled) { wordWrapEnabled = enabled; }

    public boolean isWordWrapEnabled() { return wordWrapEnabled; }

    public void setForm(LegendForm form) { this.form = form; }

    public LegendForm getForm() { return form; }

    public void setPosition(LegendPosition position) { this.position = position; }

    public LegendPosition getPosition() { return position; }
}
