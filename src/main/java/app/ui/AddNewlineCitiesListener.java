/*
 * Volley success listener for the province list on the add-line screen. It turns each province
 * object into an ItemsResponse titled with its name, whose items are its city names. Each one is
 * appended to the activity's cityItems, and the progress dialog is closed at the end.
 */
package app.ui;

import android.app.ProgressDialog;

import com.android.volley.Response;

import com.example.khatyab.addnewline;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an array of provinces, each with a "name" and a "Cities" array of objects that have a
 * "name".
 */
public class AddNewlineCitiesListener implements Response.Listener<JSONArray> {
    public final addnewline activity;
    public final ProgressDialog dialog;

    public AddNewlineCitiesListener(addnewline activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONArray result) {
        // Results are appended to cityItems. The list is not cleared first.
        for (int j = 0; j < result.length(); j++) {
            try {
                // getJSONObject throws when an element is not an object, so that province is
                // skipped through the catch; for example, two provinces with 3 and 0 cities append
                // two entries, the second with an empty items list.
                JSONObject details = result.getJSONObject(j);
                JSONArray items = details.getJSONArray("Cities");
                ItemsResponse itemsResponse = new ItemsResponse();
                ArrayList<ItemsResponse.Item> itemList = new ArrayList<>();
                // get(...).toString() accepts any JSON value, so a numeric name 12 becomes the
                // title 12, but it throws when the key is missing.
                itemsResponse.title = details.get("name").toString();
                for (int i = 0; i < items.length(); i++) {
                    // Each city becomes one Item with only its label set.
                    ItemsResponse.Item item = new ItemsResponse.Item();
                    JSONObject itemDetails = items.getJSONObject(i);
                    item.label = itemDetails.get("name").toString();
                    itemList.add(item);
                }

                itemsResponse.items = itemList;
                // A province is added only after all its cities parse. A failure partway through
                // skips that province and the loop goes on with the next one.
                activity.cityItems.add(itemsResponse);
            } catch (JSONException e) {
                e.printStackTrace();
                // Dialog.dismiss on a dialog that is no longer showing does nothing, so several
                // dismiss calls in one response have no extra effect.
                dialog.dismiss();
            }
        }
        // This runs even after a catch has already dismissed the dialog.
        dialog.dismiss();
    }
}
