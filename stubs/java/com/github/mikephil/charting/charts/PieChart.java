/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Pie chart: slices in the data set's colors, starting at the rotation angle (degrees, clockwise
 * from 3 o'clock), each with its value, a white hole of holeRadius percent of the radius, the
 * center text, and below them a legend line of the entry labels.
 */
public class PieChart extends View {

    private PieData data;
    private final Legend legend = new Legend();
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private Typeface centerTextTypeface = Typeface.DEFAULT;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() { return data; }

    /** Accepted and ignored: no description is drawn. */
    public void setDescription(Description description) { }

    public Legend getLegend() { return legend; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    public CharSequence getCenterText() { return centerText; }

    /** Center text size, in dp. */
    public void setCenterTextSize(float size) { centerTextSize = size; }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    public void setCenterTextTypeface(Typeface typeface) { centerTextTypeface = typeface; }

    /** Hole radius, in percent of the pie radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    // Touch rotation, the transparent circle and entry labels: accepted and ignored.
    public void setRotationEnabled(boolean enabled) { }

    public void setTransparentCircleRadius(float percent) { }

    public void setDrawEntryLabels(boolean enabled) { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density, legendHeight = 22 * density;
        float cx = getWidth() / 2f, cy = (getHeight() - legendHeight) / 2f, r = Math.min(cx, cy) * 0.9f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // With no data the pie is still drawn empty, with its hole, center text and an empty
        // legend. MPAndroidChart instead shows its no-data text and draws no pie.
        float total = data == null ? 0 : data.getYValueSum(), angle = rotationAngle;
        PieDataSet set = data == null ? null : data.getDataSet();
        String[] labels = new String[set == null ? 0 : set.getEntryCount()];
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.length; i++) {
            float value = set.getEntryForIndex(i).getValue(), sweep = total > 0 ? value / total * 360f : 0;
            labels[i] = set.getEntryForIndex(i).getLabel();
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2), at = r * (1 + holeRadius / 100f) / 2;
            paint.setColor(Color.BLACK);
            paint.setTextSize(set.getValueTextSize() * density);
            // A value is written as a whole number when it is whole and otherwise as
            // String.valueOf gives it, and values of 0 or below get no text. MPAndroidChart
            // formats slice values through the data's value formatter.
            if (value > 0)
                canvas.drawText(value == (int) value ? String.valueOf((int) value) : String.valueOf(value),
                        cx + (float) (at * Math.cos(mid)), cy + (float) (at * Math.sin(mid)) + paint.getTextSize() / 3, paint);
            angle += sweep;
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        paint.setColor(centerTextColor);
        paint.setTypeface(centerTextTypeface);
        paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText.toString(), cx, cy + paint.getTextSize() / 3, paint);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(11 * density);
        legend.draw(canvas, paint, labels, set, getWidth(), getHeight() - 0.4f * paint.getTextSize());
    }
}
