package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.khatyab.support;

/**
 * Handles any support request error by closing the progress dialog and showing a retry-later
 * toast.
 */
public class SupportErrorListener implements c.b.b.q.a_2 {
    public final support supportActivity;
    public final ProgressDialog dialog;

    public SupportErrorListener(support supportActivity, ProgressDialog dialog) {
        this.supportActivity = supportActivity;
        this.dialog = dialog;
    }

    @Override
    public void a(c.b.b.u requestError) {
        dialog.dismiss();
        Toast.makeText(supportActivity, " با مشکل مواجه شد لطفا بعدا سعی نمایید", Toast.LENGTH_LONG).show();
    }
}
