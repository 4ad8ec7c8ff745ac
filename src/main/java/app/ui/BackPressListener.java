/*
 * Dialog button handler that cancels the dialog, then calls onBackPressed on the promotion screen
 * reached through its parent PromotionResponseListener.
 */
package app.ui;

import android.content.DialogInterface;

public class BackPressListener implements DialogInterface.OnClickListener {
    public final PromotionResponseListener parent;

    public BackPressListener(PromotionResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        parent.promotionScreen.onBackPressed();
    }
}
