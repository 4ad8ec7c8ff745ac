/*
 * Copies the text of the view given at construction into the report's reasonView, then dismisses
 * the report's reason dialog.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.example.khatyab.report;

public class SelectTextClickListener implements View.OnClickListener {

    public final report report;
    public final TextView sourceView;

    public SelectTextClickListener(report report,TextView sourceView){
        this.report=report;
        this.sourceView=sourceView;
    }

    @Override
    public void onClick(View v) {
        report.reasonView.setText(sourceView.getText());
        report.reasonDialog.dismiss();
    }
}
