/*
 * Dialog button handler that opens a fixed web page. It starts an ACTION_VIEW intent from the home
 * screen.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import com.example.khatyab.home;

public class HomeSiteListener implements android.content.DialogInterface.OnClickListener {
        public final home homeScreen;

        public HomeSiteListener(home homeScreen) {
        this.homeScreen = homeScreen;
        }

            @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        Uri uri = Uri.parse("http://www.appsite.example/?item=apps");
        // The dialog is not dismissed here. Android resolves the intent to an activity that can
        // view the URI.
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        this.homeScreen.startActivity(it);
        }
}
