// Stand-in for the Cheshmak push SDK's me.cheshmak.android.sdk.core.receivers.AlarmReceiver (not
// served by any registry): the repeating alarm (PushHelper.scheduleSendAlarm) uploads the stored
// events.
package me.cheshmak.android.sdk.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push.PushHelper;
import app.push.gcm.EventSyncTask;
import me.cheshmak.android.sdk.core.Cheshmak;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Cheshmak.start(context);
        PushHelper.executeAsync(new EventSyncTask(context), new Void[0]);
    }
}
