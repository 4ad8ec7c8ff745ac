/*
 * Click handler that dismisses search's picker dialog without touching searchMode, cityNames or
 * the saved preferences.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.search;

public class SearchCloseClickListener implements View.OnClickListener
{
    public final search search;
    
    public SearchCloseClickListener(final search search) {
        this.search = search;
    }
    
    @Override
    public void onClick(final View view) {
        // This closes whichever dialog cityDialog currently holds.
        search.cityDialog.dismiss();
    }
}
