/*
 * Closes the home activity's cityDialog on click; the field is read at click time, so the dialog
 * assigned then is the one closed.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.home;

public class DismissDialogClickListener implements View.OnClickListener {
    public final home homeActivity;

    public DismissDialogClickListener(home homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onClick(View v) {
        homeActivity.cityDialog.dismiss();
    }
}
