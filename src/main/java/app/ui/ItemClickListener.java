/*
 * Row click handler for ItemListAdapter: it stores the row's AdItem in AppState.editingAd, then
 * opens a detail screen chosen by the adapter's listType. The Intents carry no extras, so the item
 * is left only in that shared field.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.khatyab.Detailproduct;
import com.example.khatyab.detailmyadvs;

public class ItemClickListener implements View.OnClickListener {
    public final ItemListAdapter adapter;
    public final AdItem item;

    public ItemClickListener(ItemListAdapter adapter, AdItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // This is set before the branch, so even a deleted favorite that opens nothing still
        // becomes the current selection.
        AppState.editingAd = item;
        if (adapter.listType.equals("myadvs")) {
            Intent intent = new Intent(adapter.context, detailmyadvs.class);
            adapter.context.startActivity(intent);
        } else if (adapter.listType.equals("favorite")) {
            if (item.state.equals("deleted")) {
                return;
            }
            Intent intent = new Intent(adapter.context, Detailproduct.class);
            adapter.context.startActivity(intent);
        } else {
            Intent intent = new Intent(adapter.context, Detailproduct.class);
            adapter.context.startActivity(intent);
        }
    }
}
