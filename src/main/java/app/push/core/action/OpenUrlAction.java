/*
 * Opens a URL taken from the push bundle by starting a view intent in a new task.
 */
package app.push.core.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

public class OpenUrlAction extends BaseAction {

    public OpenUrlAction(Context context,Bundle bundle) {
        super(context,bundle);
    }

    @Override
    public void execute() {
        String urlToOpen;
        boolean isTelegram;
        // The bundle string is parsed as JSON and its url field read; a null string, bad JSON or
        // missing key ends execute() silently.
        try {
                JSONObject bundleData = new JSONObject(bundle.getString("me.cheshmak.data"));
                urlToOpen = bundleData.get("url").toString();
                isTelegram = urlToOpen.contains("telegram");
        } catch (Exception e) {
            return;
        }
        // Both branches start the same ACTION_VIEW intent, with NEW_TASK needed because the
        // context need not be an activity; a failure such as no handler is swallowed.
        try {
               if(isTelegram){
                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  context.startActivity(intent);
               }
               else{
                   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                   browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   context.startActivity(browserIntent);
               }


            } catch (Throwable t) {

        }
    }
}
