/*
 * Close-button handler for a support dialog. It dismisses the dialog first and then asks the
 * support class to reload the given screen.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.support;

public class SupportCloseListener implements View.OnClickListener {
        public final support supportScreen;
        public final AlertDialog alertDialog;

        public SupportCloseListener(support supportScreen, AlertDialog dialog) {
                this.supportScreen = supportScreen;
                this.alertDialog = dialog;
        }

        @Override
    public void onClick(View view) {
                this.alertDialog.dismiss();
                // The screen is passed to a static method rather than being reached through the
                // dialog.
                support.reloadSupportScreen(supportScreen);
        }
}
