// Stand-in for MPAndroidChart 3.1 com.github.mikephil.charting.charts.LineChart (not served by any registry):
// a blank View that keeps its data and axes. Its axes are typed with the shipped build's names
// (c.e.a.a.d.h_2 = XAxis, c.e.a.a.d.i = YAxis), as the app's code reads them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {
    private final c.e.a.a.d.h_2 xAxis = new c.e.a.a.d.h_2();
    private final c.e.a.a.d.i axisLeft = new c.e.a.a.d.i();
    private final c.e.a.a.d.i axisRight = new c.e.a.a.d.i();
    private final Description description = new Description();
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c.e.a.a.d.h_2 getXAxis() {
        return xAxis;
    }

    public c.e.a.a.d.i getAxisLeft() {
        return axisLeft;
    }

    public c.e.a.a.d.i getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /** Nothing is drawn, so the animation is just a redraw. */
    public void animateX(int durationMillis) {
        invalidate();
    }
}
