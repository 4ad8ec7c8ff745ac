/*
 * Chart value formatter that casts each value to int, dropping any fraction (7.6 becomes "7"), and
 * hands that string to the DigitConverter.
 */
package app.ui;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class IntegerValueFormatter extends ValueFormatter {
    public final DigitConverter formatter;

    public IntegerValueFormatter(VisitChartListener context, DigitConverter digitConverter) {
        formatter = digitConverter;
    }

    @Override
    public String getFormattedValue(float value) {
        return formatter.convert(String.valueOf((int) value));
    }
}
