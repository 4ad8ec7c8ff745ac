/*
 * Click handler for a view inside an AlertDialog. It closes that dialog first, then calls the
 * detail screen's static refresh with the activity it was built with.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.detailmyadvs;

public class DismissAndRefreshListener implements View.OnClickListener {
    public final detailmyadvs activity;
    public final AlertDialog dialog;

    public DismissAndRefreshListener(detailmyadvs activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        com.example.khatyab.detailmyadvs.refresh(activity);
    }
}
