/*
 * Close-button handler that dismisses the AlertDialog passed in at construction; the home it holds
 * is used only to reach loginState.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.home;

public class HomeCloseClickListener implements View.OnClickListener
{
    public final AlertDialog dialog;
    public final home home;
    
    public HomeCloseClickListener(final home home, final AlertDialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        // home's loginState is reset to 0 after the dialog closes.
        home.loginState = 0;
    }
}
