package app.ui;

import android.app.ProgressDialog;

import com.example.khatyab.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects an array of provinces, each with "name" and a "Cities" array of objects with "name".
 * Results are appended to search.provinces.
 */
public class CitiesResponseListener implements c.b.b.q.b_2
{
    public final ProgressDialog progressDialog;
    public final search search;
    
    public CitiesResponseListener(final search search, final ProgressDialog progressDialog) {
        this.search = search;
        this.progressDialog = progressDialog;
    }
    
    @Override
    public void a(final Object o) {
        addProvinces((h.a.a_2)o, this.search.provinces, this.progressDialog);
    }

    /**
     * Appends the parsed provinces to target and closes progressDialog; home's province list
     * (ProvinceSuccessListener) is filled the same way.
     */
    public static void addProvinces(final h.a.a_2 provinces, final List<ItemsResponse> target, final ProgressDialog progressDialog) {
        for (int i = 0; i < provinces.h(); ++i) {
            // A malformed province is skipped and later ones are still parsed. Entries are
            // appended, so a repeated response adds duplicates.
            try {
                final h.a.c_2 province = provinces.e(i);
                final h.a.a_2 cities = province.e("Cities");
                final ItemsResponse itemsResponse = new ItemsResponse();
                final ArrayList<ItemsResponse.Item> items = new ArrayList<ItemsResponse.Item>();
                itemsResponse.title = province.a("name").toString();
                for (int j = 0; j < cities.h(); ++j) {
                    final ItemsResponse.Item item = new ItemsResponse.Item();
                    item.label = cities.e(j).a("name").toString();
                    items.add(item);
                }
                itemsResponse.items = items;
                target.add(itemsResponse);
            }
            catch (h.a.b_2 e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
        // Dismissed after the loop whether or not any entry failed.
        progressDialog.dismiss();
    }
}
