/*
 * Panel switch for the product activity. It shows visibleLayout, hides hiddenLayout and sets the
 * product's loginState to 0, undoing the 1 that SmsSendClickListener sets after an OK SMS reply.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.example.khatyab.Detailproduct;

public class SwitchPanelClickListener implements View.OnClickListener {

    public final Detailproduct product;
    public final LinearLayout visibleLayout;
    public final LinearLayout hiddenLayout;

    public SwitchPanelClickListener(Detailproduct product, LinearLayout visibleLayout, LinearLayout hiddenLayout) {
        this.product=product;
        this.visibleLayout=visibleLayout;
        this.hiddenLayout=hiddenLayout;
    }

    @Override
    public void onClick(View v) {
        visibleLayout.setVisibility(View.VISIBLE);
        hiddenLayout.setVisibility(View.GONE);
        product.loginState = 0;
    }
}
