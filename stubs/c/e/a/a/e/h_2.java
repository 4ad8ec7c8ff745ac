// Thin name for com.github.mikephil.charting.data.LineDataSet (shortened in the shipped build).
package c.e.a.a.e;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class h_2 extends LineDataSet {
    public h_2(List<Entry> entries, String label) {
        super(entries, label);
    }
}
