// Thin name for com.github.mikephil.charting.data.LineData (shortened in the shipped build).
package c.e.a.a.e;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class g_2 extends LineData {
    public g_2(LineDataSet... dataSets) {
        super(dataSets);
    }
}
