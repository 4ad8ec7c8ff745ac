/*
 * Dialog button handler that closes the dialog and returns the add-line screen to a blank entry
 * state, through the activity held by the AddLineListener it was given.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.example.khatyab.addnewline.AddLineListener;

public class AddAnotherAdListener implements DialogInterface.OnClickListener {
    public final AddLineListener parent;

    public AddAnotherAdListener(AddLineListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Resets the add-line form: clears number and price, shows the price field again and
        // unchecks the agreed-price box.
        dialog.cancel();
        parent.activity.lineNumberEdit.setText("");
        // Visibility is restored as well as the text, so the price field shows even if it was
        // hidden before the dialog appeared.
        parent.activity.priceEdit.setVisibility(View.VISIBLE);
        parent.activity.priceEdit.setText("");
        parent.activity.agreedPriceCheck.setChecked(false);
    }
}
