/*
 * Receives Firebase push messages and passes to the Cheshmak base handler only those that
 * isCheshmakMessage accepts, ignoring all others.
 */
package com.example.khatyab;

import com.google.firebase.messaging.RemoteMessage;

import me.cheshmak.android.sdk.core.push.CheshmakFirebaseMessagingService;

public class cheshmakInstanceIdService extends CheshmakFirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (isCheshmakMessage(message)) {
            super.onMessageReceived(message);
        }
    }
}
