package app.ui;

public class CityAxisFormatter extends c.e.a.a.f.d_2 {
    public final VisitChartListener chartHolder;

    public CityAxisFormatter(final VisitChartListener chartHolder) {
        this.chartHolder = chartHolder;
    }

    @Override
    public String a(final float n, final c.e.a.a.d.a_2 axis) {
        // The axis value is truncated to an index, so 2.7 maps to items[2]. Values outside items
        // throw.
        return this.chartHolder.activity.items[(int)n];
    }
}
