/*
 * Dialog button handler that cancels the dialog, then opens the home activity using the detail
 * activity held by the owning DeleteResponseListener.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.khatyab.home;

public class HomeDialogClickListener implements DialogInterface.OnClickListener {

    public final DeleteResponseListener owner;

    public HomeDialogClickListener(DeleteResponseListener owner){
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent i = new Intent(owner.detailActivity, home.class);
        owner.detailActivity.startActivity(i);
    }
}
