package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.khatyab.myadvs;

public class MyAdvsClickListener implements View.OnClickListener {

    public final myadvs myAdvs;
    public final AlertDialog dialog;

    public MyAdvsClickListener(myadvs myAdvs, AlertDialog dialog) {
        this.myAdvs = myAdvs;
        this.dialog = dialog;
    }

    /**
     * Any click closes the dialog, then reloads the list through the activity's static helper.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        myadvs.refresh(myAdvs);
    }
}
