/*
 * Dismisses the given dialog on click and then calls chat.reload with the stored chat activity, so
 * the dialog is closed before the reload starts.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.chat;

public class ChatDialogClickListener implements View.OnClickListener {
    public final chat chatActivity;
    public final AlertDialog dialog;

    public ChatDialogClickListener(chat chatActivity, AlertDialog dialog) {
        this.chatActivity = chatActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        chat.reload(chatActivity);
    }
}
