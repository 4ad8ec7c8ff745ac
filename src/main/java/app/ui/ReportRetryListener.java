/*
 * Holds the report activity and the offline dialog, so a click closes that dialog before the
 * static report.reload(reportActivity) runs the setup again.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.report;

/**
 * Refresh button of the report screen's offline dialog: closes it, then runs the setup again.
 */
public class ReportRetryListener implements View.OnClickListener {
    public final report reportActivity;
    public final AlertDialog dialog;

    public ReportRetryListener(report reportActivity, AlertDialog dialog) {
        this.reportActivity = reportActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        report.reload(reportActivity);
    }
}
