/*
 * Click handler that forwards the term it was built with to the onItemClick callback held by the
 * PrefixAdapter.
 */
package app.ui;

import android.view.View;

public class SearchTermClickListener implements View.OnClickListener {
    public final PrefixAdapter adapter;
    public final String term;

    public SearchTermClickListener(PrefixAdapter adapter, String term) {
        this.adapter = adapter;
        this.term = term;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(term);
    }
}
