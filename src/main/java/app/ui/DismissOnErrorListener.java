package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.example.khatyab.myadvs;

/**
 * Error callback for the myadvs screen: logs the error and closes the progress dialog.
 */
public class DismissOnErrorListener implements c.b.b.q.a_2 {

    public final myadvs activity;
    public final ProgressDialog progressDialog;

    public DismissOnErrorListener(myadvs activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(c.b.b.u error) {
        Log.e("Volley", error.toString());
        progressDialog.dismiss();
    }
}
