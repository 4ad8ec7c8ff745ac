/*
 * Prefix-picker callback for the search screen: the chosen text fills both prenum fields, then the
 * prefix layout is hidden and the extra layout is shown.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.search;

public class SearchTextCallback implements PrefixAdapter.OnPrefixClickListener {
    public final search searchActivity;

    public SearchTextCallback(search search) {
        this.searchActivity = search;
    }

    @Override
    public void onItemClick(String itemText) {
        searchActivity.prenumText.setText(itemText);
        searchActivity.prenumText2.setText(itemText);
        searchActivity.prenumLayout.setVisibility(View.GONE);
        searchActivity.extraLayout.setVisibility(View.VISIBLE);
    }
}
