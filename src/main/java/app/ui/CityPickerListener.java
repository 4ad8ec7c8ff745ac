/*
 * Handles taps in a two-stage province and city picker that shares one list, cityNames, and one
 * dialog; activity.provinceTag tells which stage is showing.
 */
package app.ui;

import android.widget.TextView;

import com.example.khatyab.addnewline;

public class CityPickerListener implements StringListAdapter.OnItemClickListener {
    public final addnewline activity;
    public final StringListAdapter adapter;
    public final TextView titleText;

    public CityPickerListener(addnewline activity, StringListAdapter adapter, TextView titleText) {
        this.activity = activity;
        this.adapter = adapter;
        this.titleText = titleText;
    }

    @Override
    public void onItemClick(int position) {
        // The city check must come first: the province block sets the tag to city, so with the
        // order swapped one tap would pick a province and then a city at the same position.
        if (activity.provinceTag.equals("city")) {
            activity.selectedCityText.setText(activity.cityNames.get(position));
            // The province chosen earlier is kept in selectedName and copied to provinceName only once
            // a city is picked.
            activity.provinceName = activity.selectedName;
            activity.cityDialog.dismiss();
        }
        if (activity.provinceTag.equals("province")) {
            activity.selectedName = activity.cityNames.get(position);
            activity.provinceTag = "city";
            activity.cityNames.clear();
            // Fill the list with the cities of the chosen province
            for (int j = 0; j < activity.cityItems.size(); j++) {
                ItemsResponse itemsResponse = activity.cityItems.get(j);
                if (itemsResponse.title.equals(activity.selectedName)) {
                    for (int i = 0; i < itemsResponse.items.size(); i++) {
                        String cityName = itemsResponse.items.get(i).label;
                        activity.cityNames.add(cityName);
                    }
                    break;
                }
            }
            // Setting the adapter again makes the recycler rebuild its rows from the refilled
            // list, and the title text changes for the city stage.
            activity.dialogRecycler.setAdapter(adapter);
            titleText.setText("انتخاب شهر");
        }
    }
}
