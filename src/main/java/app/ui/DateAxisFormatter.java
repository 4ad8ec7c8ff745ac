/*
 * Chart axis formatter that turns each x value into a label from the items array of the activity
 * held by a VisitChartListener. The array is read on every call, so later changes to it show up.
 */
package app.ui;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class DateAxisFormatter extends ValueFormatter {
    public final VisitChartListener chartHolder;

    public DateAxisFormatter(final VisitChartListener chartHolder) {
        this.chartHolder = chartHolder;
    }

    @Override
    public String getAxisLabel(final float value, final AxisBase axis) {
        // The axis value is truncated to an index, so 2.7 maps to items[2]. Values outside items
        // throw.
        return this.chartHolder.activity.items[(int)value];
    }
}
