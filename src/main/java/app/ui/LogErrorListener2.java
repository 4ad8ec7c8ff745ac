package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.example.khatyab.addnewline;

/**
 * Logs the error and closes the progress dialog. The user sees no message.
 */
public class LogErrorListener2 implements c.b.b.q.a_2 {
    public final addnewline activity;
    public final ProgressDialog dialog;

    public LogErrorListener2(addnewline activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(c.b.b.u requestError) {
        Log.e("Volley", requestError.toString());
        dialog.dismiss();
    }
}
