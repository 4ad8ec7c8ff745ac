/*
 * Dialog button handler that opens the service's apps page with an ACTION_VIEW intent started from
 * the home activity; which button was pressed is not checked.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.khatyab.home;

public class OpenSiteClickListener implements DialogInterface.OnClickListener {
    public final home homeActivity;

    public OpenSiteClickListener(home homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("http://www.appservice.example/?item=apps");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        homeActivity.startActivity(intent);
    }
}
