/*
 * Dialog button that cancels its dialog and then starts home, using as context the promotionScreen
 * activity of the PromotionResponseListener it was built with. The intent carries no extras or
 * flags.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.khatyab.home;

/**
 * Button for a dialog raised by PromotionResponseListener: closes it and opens home from
 * promotionScreen.
 */
public class OpenHomeFromPromotionListener implements DialogInterface.OnClickListener {
    public final PromotionResponseListener parent;

    public OpenHomeFromPromotionListener(PromotionResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(parent.promotionScreen, home.class);
        parent.promotionScreen.startActivity(intent);
    }
}
