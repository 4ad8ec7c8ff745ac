package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.example.khatyab.addnewline;

/**
 * Closes the dialog, then resets the add-line form: empties both inputs, shows priceEdit again
 * and unchecks agreedPriceCheck.
 */
public class ClearFieldsListener implements DialogInterface.OnClickListener {
    public final addnewline.AddLineListener parent;

    public ClearFieldsListener(addnewline.AddLineListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        parent.activity.lineNumberEdit.setText("");
        parent.activity.priceEdit.setVisibility(View.VISIBLE);
        parent.activity.priceEdit.setText("");
        parent.activity.agreedPriceCheck.setChecked(false);
    }
}
