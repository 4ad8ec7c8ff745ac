/*
 * Click handler for one row of a ChatAdapter. It forwards the row's position to adapter.listener,
 * which is read at click time rather than at construction.
 */
package app.ui;

import android.view.View;

public class ChatRowClickListener implements View.OnClickListener
{
    public final ChatAdapter adapter;
    public final int position;
    
    public ChatRowClickListener(final ChatAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(final View view) {
        // The position is fixed at bind time.
        this.adapter.listener.onClickListener(this.position);
    }
}
