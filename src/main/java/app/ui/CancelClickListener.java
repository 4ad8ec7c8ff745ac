package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.Detailproduct;

/**
 * The cancel button of the login dialog.
 */
public class CancelClickListener implements View.OnClickListener {
    public final Detailproduct detailActivity;
    public final AlertDialog dialog;

    public CancelClickListener(Detailproduct detailActivity, AlertDialog dialog) {
        this.detailActivity = detailActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Resetting loginState to 0 makes the next login attempt start again at the phone-number
        // step.
        detailActivity.loginState = 0;
    }
}
