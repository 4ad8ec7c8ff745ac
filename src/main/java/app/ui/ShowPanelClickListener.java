/*
 * Switches the home screen between two layouts by showing visibleLayout, hiding hiddenLayout and
 * resetting home's loginState to 0. The layouts are fixed at construction, so each instance always
 * switches the same way.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.example.khatyab.home;

public class ShowPanelClickListener implements View.OnClickListener {

    public final home homeActivity;
    public final LinearLayout visibleLayout;
    public final LinearLayout hiddenLayout;

    public ShowPanelClickListener(home homeActivity, LinearLayout visibleLayout, LinearLayout hiddenLayout) {
        this.homeActivity=homeActivity;
        this.visibleLayout=visibleLayout;
        this.hiddenLayout=hiddenLayout;
    }

    @Override
    public void onClick(View v) {
        visibleLayout.setVisibility(View.VISIBLE);
        hiddenLayout.setVisibility(View.GONE);
        homeActivity.loginState = 0;

    }
}
