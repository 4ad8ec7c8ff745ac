/*
 * Dialog button handler that cancels the dialog and opens the home activity. It starts the
 * activity from the chat screen, which it reaches through the owning BlockUserResponseListener.
 */
package app.ui;

import android.content.Intent;

import com.example.khatyab.home;

public class ChatRetryListener implements android.content.DialogInterface.OnClickListener {
        public final BlockUserResponseListener owner;

        public ChatRetryListener(BlockUserResponseListener owner) {
        this.owner = owner;
        }

        @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        dialog.cancel();
        Intent in = new Intent(owner.chatScreen, home.class);
        owner.chatScreen.startActivity(in);
        }
}
