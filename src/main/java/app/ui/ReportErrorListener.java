package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.khatyab.report;

public class ReportErrorListener implements c.b.b.q.a_2 {

    public final report report;
    public final ProgressDialog progressDialog;

    public ReportErrorListener(report report, ProgressDialog progressDialog){
        this.report=report;
        this.progressDialog=progressDialog;
    }



    @Override
    public void a(c.b.b.u error) {
        // Error path for sending a report. It closes the progress dialog and shows a generic
        // try-later toast.
        progressDialog.dismiss();
        Toast.makeText(report," با مشکل مواجه شد لطفا بعدا سعی نمایید",Toast.LENGTH_LONG).show();
    }
}
