/*
 * Fills the ad detail screen's visit chart from a reply holding per-day visit counts, matching
 * date labels and a total. The total is shown in the count view after digit conversion. Each visit
 * becomes an Entry in the shared entries list and each date becomes a label in activity.items,
 * both in reverse array order. When any visits arrived, the data set is styled, axis and value
 * formatters built with this listener are attached, and the chart is set, animated and redrawn.
 */
package app.ui;

import com.android.volley.Response;

import com.example.khatyab.R;
import com.example.khatyab.detailmyadvs;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitChartListener implements Response.Listener<JSONObject> {
    public final detailmyadvs activity;
    /**
     * The list is filled here but never cleared, so a second response appends to earlier entries.
     */
    public final ArrayList entries;

    public VisitChartListener(detailmyadvs activity, ArrayList entries){
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            JSONArray visits = jsonObject.getJSONArray("visitarray");
            JSONArray dates = jsonObject.getJSONArray("datearray");
            Integer allVisits = jsonObject.getInt("allvisit");
            DigitConverter digitConverter = new DigitConverter();
            // found is set before labels are filled, so a JSON error partway through still lets
            // the chart step below run with the entries added so far.
            activity.found = visits.length();
            activity.countVisit.setText(digitConverter.convert(allVisits.toString()));
            if (visits.length() > 0) {
                activity.items = new String[visits.length()];
                for (int i = 0; i < visits.length(); i++) {
                    // Index i takes element length-1-i. For example, visits [5, 3, 8] give entries
                    // (0,8), (1,3), (2,5). The dates array must be at least as long, or getString
                    // throws.
                    entries.add(new Entry(i, visits.getInt(visits.length() - 1 - i)));
                    // Label i lines up with entry x value i, so labels and points stay paired.
                    activity.items[i] = digitConverter.convert(dates.getString(visits.length() - 1 - i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (activity.found > 0) {
            activity.dataSet = new LineDataSet(entries, "");
            activity.dataSet.setValueTextSize(19.0F);
            // the data set takes a colour value, not a resource id
            // Clearing leaves exactly one colour, even if the list was filled earlier.
            activity.dataSet.setCircleColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            activity.dataSet.setLineWidth(3.0F);
            activity.dataSet.setCircleRadius(6.0F);
            activity.dataSet.setDrawCircleHole(false);
            activity.dataSet.setDrawVerticalHighlightIndicator(true);
            activity.dataSet.setDrawHorizontalHighlightIndicator(true);
            activity.dataSet.setDrawFilled(true);
            activity.dataSet.setDrawValues(true);
            XAxis xAxis = activity.chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            DateAxisFormatter dateAxisFormatter = new DateAxisFormatter(this);
            DigitConverter digitConverter = new DigitConverter();
            IntegerAxisFormatter integerAxisFormatter = new IntegerAxisFormatter(this, digitConverter);
            IntegerValueFormatter integerValueFormatter = new IntegerValueFormatter(this, digitConverter);
            activity.dataSet.setValueFormatter(integerValueFormatter);
            // A granularity of 1 keeps X ticks on whole entry indices, one for each day label.
            xAxis.setGranularity(1.0F);
            xAxis.setValueFormatter(dateAxisFormatter);
            xAxis.setTextSize(15.0F);
            // The right axis is disabled, so only the left axis shows visit counts.
            activity.chart.getAxisRight().setEnabled(false);
            YAxis yAxis = activity.chart.getAxisLeft();
            // A granularity of 1 keeps Y ticks at whole visit counts.
            yAxis.setGranularity(1.0F);
            yAxis.setTextSize(19.0F);
            yAxis.setValueFormatter(integerAxisFormatter);
            LineData data = new LineData(activity.dataSet);
            // setData only stores the data; invalidate below triggers the redraw.
            activity.chart.setData(data);
            activity.chart.getDescription().setEnabled(false);
            // animate the chart along the X axis
            activity.chart.animateX(2500);
            activity.chart.invalidate();

        }

    }
}
