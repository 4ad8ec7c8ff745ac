/*
 * Dialog button handler for the add-line flow. It cancels the dialog and starts the home activity
 * from the add-line activity held by the parent AddLineListener; the current activity is not
 * finished here.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.khatyab.addnewline;
import com.example.khatyab.home;

public class OpenHomeFromAddListener implements DialogInterface.OnClickListener {
    public final addnewline.AddLineListener parent;

    public OpenHomeFromAddListener(addnewline.AddLineListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(parent.activity, home.class);
        parent.activity.startActivity(intent);
    }
}
