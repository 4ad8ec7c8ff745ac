/*
 * Turns the province list from a Volley request into ItemsResponse entries for the search screen.
 * Each province becomes a title, with its city names as item labels, and is appended to
 * search.provinces. The progress dialog is closed once parsing ends.
 */
package app.ui;

import android.app.ProgressDialog;

import com.android.volley.Response;

import com.example.khatyab.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitiesResponseListener implements Response.Listener<JSONArray>
{
    public final ProgressDialog progressDialog;
    public final search search;
    
    public CitiesResponseListener(final search search, final ProgressDialog progressDialog) {
        this.search = search;
        this.progressDialog = progressDialog;
    }
    
    @Override
    public void onResponse(final JSONArray provinces) {
        addProvinces(provinces, this.search.provinces, this.progressDialog);
    }

    /**
     * Appends the parsed provinces to target and closes progressDialog; home's province list
     * (ProvinceSuccessListener) is filled the same way.
     */
    public static void addProvinces(final JSONArray provinces, final List<ItemsResponse> target, final ProgressDialog progressDialog) {
        // Expected shape: [{"name":"A","Cities":[{"name":"x"},{"name":"y"}]}] gives one entry
        // titled A with labels x and y; an empty array adds nothing and just closes the dialog.
        for (int i = 0; i < provinces.length(); ++i) {
            try {
                final JSONObject province = provinces.getJSONObject(i);
                final JSONArray cities = province.getJSONArray("Cities");
                final ItemsResponse itemsResponse = new ItemsResponse();
                final ArrayList<ItemsResponse.Item> items = new ArrayList<ItemsResponse.Item>();
                itemsResponse.title = province.get("name").toString();
                for (int j = 0; j < cities.length(); ++j) {
                    final ItemsResponse.Item item = new ItemsResponse.Item();
                    item.label = cities.getJSONObject(j).get("name").toString();
                    items.add(item);
                }
                itemsResponse.items = items;
                // A province is added only after all its cities parse, so one with a bad field is
                // skipped whole while the loop moves on to the next.
                target.add(itemsResponse);
            }
            catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
        progressDialog.dismiss();
    }
}
