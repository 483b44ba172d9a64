/* Stand-in for the chart library used by this project's chart screens. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stacked bar chart. Drawing and tapping share one geometry (w = getWidth(); the bottom 33 dp
 * hold each bar's name, from the x axis's formatter at the floor of its x, and the legend of stack
 * labels, so h = getHeight() - 33 dp; axes and padding take no room, axis limits are not used):
 * lo = data.getXMin() - 0.5, hi = data.getXMax() + 0.5, yMax = data.getYMax() (1 if 0);
 * a bar at x is centred on px = (x - lo) / (hi - lo) * w and is data.getBarWidth() * w / (hi - lo)
 * wide; value v is at py = h - v / yMax * h. Segment s (0 = bottom) of a bar runs from the sum of
 * its values 0..s-1 up to the sum of 0..s, so its centre is at
 * y = h - (sum of values 0..s-1 + value s / 2) / yMax * h.
 * An ACTION_UP inside a segment with a value above 0 calls onValueSelected with that bar's entry
 * and a Highlight(s); any other ACTION_UP calls onNothingSelected.
 */
public class BarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() { return data; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public YAxis getAxis(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight; }

    public Legend getLegend() { return legend; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    /** The bars are drawn in their final state at once. */
    public void animateY(int durationMillis) { invalidate(); }

    // Drawing options the stand-in accepts and ignores: no shadows, grid, zoom or fitting.
    public void setDrawBarShadow(boolean enabled) { }

    public void setDrawValueAboveBar(boolean enabled) { }

    public void setMaxVisibleValueCount(int count) { }

    public void setPinchZoom(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setFitBars(boolean enabled) { }

    /** {left, top, right, bottom} of segment s of bar i, in view pixels. */
    private float[] segment(int i, int s) {
        BarEntry e = data.getDataSet().getEntryForIndex(i);
        float w = getWidth(), h = getHeight() - 33 * getResources().getDisplayMetrics().density;
        float lo = data.getXMin() - 0.5f, range = data.getXMax() + 0.5f - lo;
        float yMax = data.getYMax() > 0 ? data.getYMax() : 1f;
        float cx = (e.getX() - lo) / range * w, half = data.getBarWidth() / 2f * w / range;
        float[] vals = e.getYVals();
        float below = 0;
        for (int k = 0; k < s; k++) below += vals[k];
        return new float[]{cx - half, h - (below + vals[s]) / yMax * h, cx + half, h - below / yMax * h};
    }

    /** {bar index, segment index} under view point (x, y), or null. */
    private int[] hit(float x, float y) {
        if (data == null) return null;
        for (int i = 0; i < data.getDataSet().getEntryCount(); i++) {
            float[] vals = data.getDataSet().getEntryForIndex(i).getYVals();
            for (int s = 0; s < vals.length; s++) {
                float[] r = segment(i, s);
                if (vals[s] > 0 && x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3])
                    return new int[]{i, s};
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int[] hit = hit(event.getX(), event.getY());
            BarEntry e = hit == null ? null : data.getDataSet().getEntryForIndex(hit[0]);
            if (listener != null && e == null) listener.onNothingSelected();
            else if (listener != null) listener.onValueSelected(e, new Highlight(hit[1]));
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || getWidth() == 0 || getHeight() == 0) return;
        float ts = 11 * getResources().getDisplayMetrics().density;
        paint.setTextSize(ts);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getDataSet().getEntryCount(); i++) {
            float[] vals = data.getDataSet().getEntryForIndex(i).getYVals();
            for (int s = 0; s < vals.length; s++) {
                float[] r = segment(i, s);
                paint.setColor(data.getDataSet().getColor(s));
                if (vals[s] > 0) canvas.drawRect(r[0], r[1], r[2], r[3], paint);
                String text = data.getValueFormatter().getFormattedValue(vals[s]);
                paint.setColor(Color.BLACK);
                if (text != null && !text.isEmpty())
                    canvas.drawText(text, (r[0] + r[2]) / 2, (r[1] + r[3]) / 2 + paint.getTextSize() / 3, paint);
            }
            float[] r = segment(i, 0);
            float x = (float) Math.floor(data.getDataSet().getEntryForIndex(i).getX());
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis), (r[0] + r[2]) / 2, r[3] + 1.2f * ts, paint);
        }
        legend.draw(canvas, paint, data.getDataSet().getStackLabels(), data.getDataSet(), getWidth(), getHeight() - 0.4f * ts);
    }
}
