// Stand-in for the Cheshmak push SDK's FCM service
// me.cheshmak.android.sdk.core.push.CheshmakFirebaseMessagingService (not served by any registry):
// hands the SDK's messages to the push layer (src/main/java/app/push).
package me.cheshmak.android.sdk.core.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.push.PushHelper;
import app.push.jobs.PushEventJob;
import me.cheshmak.android.sdk.core.Cheshmak;

public class CheshmakFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onCreate() {
        super.onCreate();
        Cheshmak.start(this);
    }

    /** A message of the SDK: its hash matches its id, or it is an ads message. */
    public boolean isCheshmakMessage(RemoteMessage message) {
        return PushHelper.verifyMessageHash(message) || PushHelper.isAdsMessage(message);
    }

    /** Sends the delivery receipt, then runs the action of the message's "type". */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        PushHelper.getSdkInstance(this).addJobInBackground(new PushEventJob("cheshmak_delivery", data.get("id"), data.get("hash")));
        PushHelper.handleNotification(this, data.get("type"), PushHelper.toBundle(PushHelper.messageToJson(message)));
    }
}
