/*
 * Dialog button handler that only cancels the dialog. The stored home screen is not used when it
 * is clicked.
 */
package app.ui;

import com.example.khatyab.home;

public class HomeCancelListener implements android.content.DialogInterface.OnClickListener {
        public final home homeScreen;

        public HomeCancelListener(home homeScreen) {
        this.homeScreen = homeScreen;
        }

            @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        dialog.cancel();
        }
}
