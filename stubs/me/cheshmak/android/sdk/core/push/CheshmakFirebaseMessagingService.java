// Stand-in for the Cheshmak push SDK's FCM service
// me.cheshmak.android.sdk.core.push.CheshmakFirebaseMessagingService (not served by any registry).
package me.cheshmak.android.sdk.core.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class CheshmakFirebaseMessagingService extends FirebaseMessagingService {
    /** The messages handed to the SDK, in order (the stand-in shows no notification). */
    public static final List<RemoteMessage> received = new ArrayList<>();

    /** An SDK message carries a "hash" in its data (the push layer checks it, PushHelper). */
    public boolean isCheshmakMessage(RemoteMessage message) {
        return message.getData().containsKey("hash");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        received.add(message);
    }
}
