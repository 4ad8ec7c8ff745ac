/*
 * Click handler for a confirm button in an AlertDialog on the add-line screen: it closes the
 * dialog first, then passes the stored activity to the static refreshViews helper.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.addnewline;

public class AddLineConfirmListener implements View.OnClickListener {
    public final addnewline addNewLineActivity;
    public final AlertDialog dialog;

    public AddLineConfirmListener(addnewline addnewline, AlertDialog dialog) {
        addNewLineActivity = addnewline;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        addnewline.refreshViews(addNewLineActivity);
    }
}
