/*
 * Button handler for the invalid-token dialog raised by DeleteChatResponseListener. It cancels the
 * dialog and opens the home screen from the chat activity held by that parent.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.khatyab.home;

public class OpenHomeListener implements DialogInterface.OnClickListener {
    public final DeleteChatResponseListener parent;

    public OpenHomeListener(DeleteChatResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(parent.activity, home.class);
        parent.activity.startActivity(intent);
    }
}
