package app.ui;

import android.view.View;

public class SearchTermClickListener implements View.OnClickListener {
    public final PrefixAdapter searchHelper;
    public final String term;

    public SearchTermClickListener(PrefixAdapter searchHelper, String term) {
        this.searchHelper = searchHelper;
        this.term = term;
    }

    /**
     * Passes the term captured when the row was bound to the adapter's listener, which is read at
     * click time.
     */
    @Override
    public void onClick(View v) {
        searchHelper.listener.onItemClick(term);
    }
}
