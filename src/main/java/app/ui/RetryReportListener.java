/*
 * Dialog button kept by a ReportSendListener. After cancelling the dialog, it uses the owner's
 * report activity as the context to start home with no extras.
 */
package app.ui;

import android.content.Intent;

import com.example.khatyab.home;

/**
 * Retry button for a rejected token on the report screen. It closes the dialog, then starts home.
 */
public class RetryReportListener implements android.content.DialogInterface.OnClickListener {
    public final ReportSendListener owner;

    public RetryReportListener(ReportSendListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        dialog.cancel();
        Intent in = new Intent(owner.report, home.class);
        owner.report.startActivity(in);
    }
}
