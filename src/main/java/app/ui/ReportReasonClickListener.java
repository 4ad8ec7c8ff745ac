/*
 * Handles a tap on a report reason by copying that reason's text into the report activity's
 * reasonView and closing its reasonDialog. The text comes from the TextView given to the
 * constructor.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.example.khatyab.report;

public class ReportReasonClickListener implements View.OnClickListener {
    public final report reportActivity;
    public final TextView reasonText;

    public ReportReasonClickListener(report reportActivity, TextView reasonText) {
        this.reportActivity = reportActivity;
        this.reasonText = reasonText;
    }

    @Override
    public void onClick(View v) {
        reportActivity.reasonView.setText(reasonText.getText());
        reportActivity.reasonDialog.dismiss();
    }
}
