/*
 * Item callback for home's city dialog. It is a two-step state machine driven by
 * home.provinceMode, with home.provinceNames as the shared list behind provinceAdapter. The
 * province step stores its pick in savedText and in preferences, then refills provinceNames with
 * that province's cities from provinceList. The city step reads its pick back from the same list.
 * Nothing here sets provinceMode back to "province".
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.khatyab.home;

/**
 * Home's city picker: in province mode a tap loads that province's cities into the same list and
 * switches to city mode; in city mode a tap shows the city, keeps its province and closes.
 */
public class ProvinceClickListener implements StringListAdapter.OnItemClickListener
{
    public final TextView headerText;
    public final StringListAdapter provinceAdapter;
    public final home home;

    public ProvinceClickListener(final home home, final StringListAdapter provinceAdapter, final TextView headerText) {
        this.home = home;
        this.provinceAdapter = provinceAdapter;
        this.headerText = headerText;
    }

    @Override
    public void onItemClick(final int position) {
        // City mode first, so the tap that switches to city mode is not handled twice.
        if (home.provinceMode.equals("city")) {
            // position indexes provinceNames, which in city mode holds the city labels filled in
            // during the province step.
            home.selectedProvinceText.setText(home.provinceNames.get(position));
            // savedText holds the province chosen in the previous step.
            this.home.province = this.home.savedText;
            // The city is saved under citycus; apply() updates the preferences in memory at once
            // and writes to disk in the background.
            final SharedPreferences.Editor editor = this.home.prefs.edit();
            editor.putString("citycus", home.provinceNames.get(position));
            editor.apply();
            home.cityDialog.dismiss();
        }
        if (home.provinceMode.equals("province")) {
            // Row 0 ("all cities") closes without a city step.
            if (position != 0) {
                this.home.savedText = home.provinceNames.get(position);
                final SharedPreferences.Editor editor = this.home.prefs.edit();
                editor.putString("provincecus", home.provinceNames.get(position));
                editor.apply();
                this.home.provinceMode = "city";
                // The list is cleared and refilled in place, so provinceAdapter sees the cities
                // when it is set again below. A title with no match leaves the city list empty.
                home.provinceNames.clear();
                // Only the first province with a matching title is used.
                for (ItemsResponse itemsResponse : this.home.provinceList) {
                    if (itemsResponse.title.equals(this.home.savedText)) {
                        for (ItemsResponse.Item item : itemsResponse.items) {
                            home.provinceNames.add(item.label);
                        }
                        break;
                    }
                }
                // Setting the adapter again makes the dialog list redraw with the city names.
                home.dialogList.setAdapter(this.provinceAdapter);
                this.headerText.setText("\u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u0647\u0631");
            }
            else {
                // Row 0 clears savedText and writes no preference.
                this.home.savedText = "";
                home.selectedProvinceText.setText(home.provinceNames.get(position));
                home.cityDialog.dismiss();
            }
        }
    }
}
