package app.ui;

import android.app.ProgressDialog;

import com.example.khatyab.addnewline;

import java.util.ArrayList;

/**
 * Parses an array of provinces, each with a "name" and a "Cities" array of objects that have a
 * "name".
 */
public class CitiesResponseListener2 implements c.b.b.q.b_2 {
    public final addnewline activity;
    public final ProgressDialog dialog;

    public CitiesResponseListener2(addnewline activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(Object response) {
        h.a.a_2 result = (h.a.a_2) response;
        // Results are appended to cityItems. The list is not cleared first.
        for (int j = 0; j < result.h(); j++) {
            try {
                h.a.c_2 details = result.e(j);
                h.a.a_2 items = details.e("Cities");
                ItemsResponse itemsResponse = new ItemsResponse();
                ArrayList<ItemsResponse.Item> itemList = new ArrayList<>();
                itemsResponse.title = details.a("name").toString();
                for (int i = 0; i < items.h(); i++) {
                    ItemsResponse.Item item = new ItemsResponse.Item();
                    h.a.c_2 itemDetails = items.e(i);
                    item.label = itemDetails.a("name").toString();
                    itemList.add(item);
                }

                itemsResponse.items = itemList;
                // A province is added only after all its cities parse. A failure partway through
                // skips that province and the loop goes on with the next one.
                activity.cityItems.add(itemsResponse);
            } catch (h.a.b_2 e) {
                e.printStackTrace();
                dialog.dismiss();
            }
        }
        // This runs even after a catch has already dismissed the dialog.
        dialog.dismiss();
    }
}
