/*
 * Row click handler for a StringListAdapter. The position is captured when the handler is created,
 * so the handler must be made again whenever the row is bound to another item to keep the two
 * matching.
 */
package app.ui;

import android.view.View;

/**
 * Reads adapter.listener at click time, so it must be set before the first click or onClick throws
 * NullPointerException.
 */
public class StringListClickListener implements View.OnClickListener {
    public final StringListAdapter adapter;
    public final int position;

    public StringListClickListener(StringListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(position);
    }
}
