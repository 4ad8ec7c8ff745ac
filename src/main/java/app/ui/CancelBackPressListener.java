/*
 * Dialog button handler that cancels the dialog and then triggers back navigation on the activity
 * held by its parent AddLineListener, leaving that screen.
 */
package app.ui;

import android.content.DialogInterface;

import com.example.khatyab.addnewline.AddLineListener;

public class CancelBackPressListener implements DialogInterface.OnClickListener {
    public final AddLineListener parent;

    public CancelBackPressListener(AddLineListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        parent.activity.onBackPressed();
    }
}
