/*
 * Prefix-list callback for the home screen. It holds home and changes only home's views, doing no
 * network or preference work, so the chosen prefix is kept only in the text of prenumText and
 * prenumText2.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.home;

public class PrenumClickListener implements PrefixAdapter.OnPrefixClickListener {
    public final home homeActivity;

    public PrenumClickListener(home home) {
        this.homeActivity = home;
    }

    /**
     * Copies the chosen prefix into both labels, hides the prefix list, shows the extra options and
     * brings back the menu bar and add-line button that the prefix list hid.
     */
    @Override
    public void onItemClick(String itemText) {
        // Both labels get the same text, so they stay in step.
        homeActivity.prenumText.setText(itemText);
        homeActivity.prenumText2.setText(itemText);
        homeActivity.prenumLayout.setVisibility(View.GONE);
        homeActivity.extraLayout.setVisibility(View.VISIBLE);
        homeActivity.menuButtonLayout.setVisibility(View.VISIBLE);
        homeActivity.addNewLineButton.setVisibility(View.VISIBLE);
    }
}
