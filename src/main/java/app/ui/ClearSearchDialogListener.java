package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.example.khatyab.addnewline.DialogActions;

public class ClearSearchDialogListener implements DialogInterface.OnClickListener {
    public final DialogActions parent;

    public ClearSearchDialogListener(DialogActions parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Resets the add-line form: clears number and price, shows the price field again and
        // unchecks the agreed-price box.
        dialog.cancel();
        parent.addNewLineActivity.lineNumberEdit.setText("");
        parent.addNewLineActivity.priceEdit.setVisibility(View.VISIBLE);
        parent.addNewLineActivity.priceEdit.setText("");
        parent.addNewLineActivity.agreedPriceCheck.setChecked(false);
    }
}
