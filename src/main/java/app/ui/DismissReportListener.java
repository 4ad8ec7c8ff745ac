/*
 * Dialog button held by a ReportSendListener. It cancels the dialog before calling onBackPressed
 * on the owner's report screen, so the dialog is already gone when back is handled.
 */
package app.ui;

/**
 * After a report is sent, closes the dialog and leaves the report screen as back would.
 */
public class DismissReportListener implements android.content.DialogInterface.OnClickListener {
    public final ReportSendListener owner;

    public DismissReportListener(ReportSendListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        dialog.cancel();
        owner.report.onBackPressed();
    }
}
