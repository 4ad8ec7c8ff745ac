/*
 * Shows a dialog for a push in one of two ways. When the bundle's customData JSON holds a url,
 * DialogActivity is launched with the whole bundle as JSON plus the push id. Otherwise PushManager
 * is asked to show the dialog for the push id and is handed a Callback carrying a copy of this
 * action.
 */
package app.push.core.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.push.PushHelper;
import app.push.gcm.PushManager;

import org.json.JSONObject;

import me.cheshmak.android.sdk.advertise.DialogActivity;

public class ShowDialogAction extends BaseAction {

    public ShowDialogAction(Context context,Bundle bundle) {
        super(context,bundle);
    }

    @Override
    public void execute() {
        try {
            String url = null;
            // Missing or non-JSON customData leaves url null, which selects the PushManager path.
            try {
                String customData = bundle.getString("customData");
                Object urlToOpen = new JSONObject(customData).opt("url");
                if (urlToOpen != null)
                     url = urlToOpen.toString();
              }
            catch (Exception ignored){}


            if (url != null ) {
                Intent intent = new Intent(context, DialogActivity.class);
                intent.putExtra("data", PushHelper.bundleToJson(bundle).toString());
                intent.putExtra("pushId", bundle.getString("id"));
                // CLEAR_TASK only takes effect together with NEW_TASK, which is required when
                // starting from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
            } else {
                String pushId = bundle.getString("id");
                PushManager.getInstance().showPushDialog(pushId, new Callback());
            }

        }
        catch (Throwable t){}

    }

    /**
     * The action handed to PushManager.showPushDialog. outer holds this action's context and bundle
     * in a copy, as PushHelper.handleNotification clears this action's own fields right after
     * execute(), before the dialog's HTML arrives.
     */
    public class Callback extends Action {
        /**
         * Initialized when Callback is constructed inside execute(), so it captures the fields
         * while they are still set.
         */
        public final ShowDialogAction outer = new ShowDialogAction(context, bundle);
    }
}
