/*
 * Handles a tap on a push notification. It queues a click event job carrying the push's id and
 * hash in the background, then brings up the app's launcher activity.
 */
package app.push.core.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.push.PushHelper;
import app.push.jobs.PushEventJob;

/**
 * The notification was tapped: reports the click and opens the app.
 */
public class ClickAction extends BaseAction {

    public ClickAction(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void execute() {
        PushHelper.getSdkInstance(context).addJobInBackground(
                new PushEventJob("cheshmak_click", bundle.getString("id"), bundle.getString("hash")));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package without a launcher activity yields null; then only the click is reported.
        if (launch != null) {
            // NEW_TASK is needed because the activity is started from a Context that need not be
            // an Activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
