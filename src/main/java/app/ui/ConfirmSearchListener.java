/*
 * Dialog button handler on the search screen: it dismisses the dialog, then calls the search
 * activity's static reload helper with the stored activity instance.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.search;

public class ConfirmSearchListener implements View.OnClickListener {
    public final search searchActivity;
    public final AlertDialog dialog;

    public ConfirmSearchListener(search search, AlertDialog dialog) {
        searchActivity = search;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        search.reload(searchActivity);
    }
}
