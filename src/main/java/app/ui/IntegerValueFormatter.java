package app.ui;

public class IntegerValueFormatter extends c.e.a.a.f.d_2 {
    public final DigitConverter formatter;

    public IntegerValueFormatter(VisitChartListener context, DigitConverter digitConverter) {
        formatter = digitConverter;
    }

    @Override
    public String c(float value) {
        return formatter.convert(String.valueOf((int) value));
    }
}
