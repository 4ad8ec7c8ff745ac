/*
 * Click handler for a view inside an AlertDialog. It closes that dialog, then calls the start
 * page's static refreshMainScreen with the activity it holds.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.startpage;

public class DismissAndStartListener implements View.OnClickListener {
    public final startpage activity;
    public final AlertDialog dialog;

    public DismissAndStartListener(startpage activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        com.example.khatyab.startpage.refreshMainScreen(activity);
    }
}
