/*
 * Dialog button handler for the add-line flow. It cancels the dialog, then starts the my-ads
 * activity from the add-line activity reached through the parent AddLineListener.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.khatyab.addnewline;
import com.example.khatyab.myadvs;

public class OpenMyAdsListener implements DialogInterface.OnClickListener {
    public final addnewline.AddLineListener parent;

    public OpenMyAdsListener(addnewline.AddLineListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(parent.activity, myadvs.class);
        parent.activity.startActivity(intent);
    }
}
