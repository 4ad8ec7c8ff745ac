/*
 * Copies the text of the tapped reason item into the report activity's reasonView and then closes
 * reasonDialog; each reason row gets its own instance holding its own item.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.example.khatyab.report;

public class ReportItemClickListener implements View.OnClickListener {
    public final report reportActivity;
    public final TextView item;

    public ReportItemClickListener(report reportActivity, TextView item) {
        this.reportActivity = reportActivity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        reportActivity.reasonView.setText(item.getText());
        reportActivity.reasonDialog.dismiss();
    }
}
