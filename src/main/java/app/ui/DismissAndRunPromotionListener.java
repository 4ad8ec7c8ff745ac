/*
 * Click handler for a view inside an AlertDialog. It closes that dialog, then calls the promotion
 * screen's static reload, passing the activity it was built with.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.promotion;

public class DismissAndRunPromotionListener implements View.OnClickListener {
    public final promotion activity;
    public final AlertDialog dialog;

    public DismissAndRunPromotionListener(promotion activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        com.example.khatyab.promotion.reload(activity);
    }
}
