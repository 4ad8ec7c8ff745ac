/*
 * Item-click handler for the search screen's two-step location picker, driven by
 * search.searchMode. In province mode a tap saves the province, switches to city mode and refills
 * cityNames with that province's cities. In city mode a tap saves the city, records the pending
 * province as selectedProvince and closes the dialog. Tapping the first province entry instead
 * clears pendingText and closes the dialog.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.khatyab.search;

public class ProvinceSelectListener implements StringListAdapter.OnItemClickListener
{
    public final TextView cityLabel;
    public final StringListAdapter provinceAdapter;
    public final search search;
    
    public ProvinceSelectListener(final search search, final StringListAdapter provinceAdapter, final TextView cityLabel) {
        this.search = search;
        this.provinceAdapter = provinceAdapter;
        this.cityLabel = cityLabel;
    }
    
    @Override
    public void onItemClick(final int position) {
        // The city check comes first because the province branch switches searchMode to "city"; in
        // the reverse order, one tap would pick a province and then take the same position as a
        // city.
        if (search.searchMode.equals("city")) {
            search.selectedProvinceText.setText(search.cityNames.get(position));
            this.search.selectedProvince = this.search.pendingText;
            final SharedPreferences.Editor editor = this.search.prefs.edit();
            editor.putString("citycus", search.cityNames.get(position));
            editor.apply();
            search.cityDialog.dismiss();
        }
        if (search.searchMode.equals("province")) {
            if (position != 0) {
                this.search.pendingText = search.cityNames.get(position);
                final SharedPreferences.Editor editor = this.search.prefs.edit();
                editor.putString("provincecus", search.cityNames.get(position));
                editor.apply();
                this.search.searchMode = "city";
                search.cityNames.clear();
                // Fill the list with the cities of the chosen province
                int i = 0;
                // Only the first province whose title equals pendingText is used, and if none
                // matches the city list stays empty; picking "B" from titles A and B copies B's
                // labels in order.
                while (i < this.search.provinces.size()) {
                    final ItemsResponse itemsResponse = this.search.provinces.get(i);
                    if (!itemsResponse.title.equals(this.search.pendingText)) {
                        ++i;
                        continue;
                    }
                    for (int j = 0; j < itemsResponse.items.size(); ++j) {
                        final String label = itemsResponse.items.get(j).label;
                        search.cityNames.add(label);
                    }
                    break;
                }
                search.cityList.setAdapter(this.provinceAdapter);
                this.cityLabel.setText("\u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u0647\u0631");
            }
            else {
                this.search.pendingText = "";
                search.selectedProvinceText.setText(search.cityNames.get(position));
                search.cityDialog.dismiss();
            }
        }
    }
}
