/*
 * Dialog button handler that cancels the dialog and opens the home activity. It starts the
 * activity from the support screen, which it reaches through the owning SupportResponseListener.
 */
package app.ui;

import android.content.Intent;

import com.example.khatyab.home;

public class SupportRetryListener implements android.content.DialogInterface.OnClickListener {
        public final SupportResponseListener owner;

        public SupportRetryListener(SupportResponseListener owner) {
        this.owner = owner;
        }

        @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        dialog.cancel();
        Intent in = new Intent(owner.supportScreen, home.class);
        owner.supportScreen.startActivity(in);
        }
}
