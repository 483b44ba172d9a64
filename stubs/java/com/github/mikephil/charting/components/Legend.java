/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.data.DataSet;

/** One line below the chart: a square in each color with its label. Its settings are accepted and ignored. */
public class Legend {

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_CENTER, BELOW_CHART_RIGHT }

    public void setEnabled(boolean enabled) { }

    public void setWordWrapEnabled(boolean enabled) { }

    public void setForm(LegendForm form) { }

    public void setPosition(LegendPosition position) { }

    /** Draws labels[i] beside a square in set's color i on baseline y, the text shrunk so the line fits width. */
    public void draw(Canvas canvas, Paint paint, String[] labels, DataSet<?> set, float width, float y) {
        float s = paint.getTextSize(), line = 0;
        for (String label : labels) line += 2 * s + paint.measureText(label);
        if (line > width) paint.setTextSize(s = s * width / line);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = s / 2;
        for (int i = 0; i < labels.length; i++) {
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y - 0.8f * s, x + 0.8f * s, y, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(labels[i], x + s, y, paint);
            x += 2 * s + paint.measureText(labels[i]);
        }
    }
}
