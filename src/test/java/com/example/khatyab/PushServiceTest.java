package com.example.khatyab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import me.cheshmak.android.sdk.core.push.CheshmakFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** N1: the FCM service hands only the push SDK's messages on to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void onlySdkMessagesReachThePushSdk() {
        CheshmakFirebaseMessagingService.received.clear();
        Intent other = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "other sender");
        Intent sdk = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("id", "p1").putExtra("hash", "h1");
        Robolectric.buildService(cheshmakInstanceIdService.class, other).create().startCommand(0, 1);
        Robolectric.buildService(cheshmakInstanceIdService.class, sdk).create().startCommand(0, 2);
        assertEquals(1, CheshmakFirebaseMessagingService.received.size());
        assertEquals("p1", CheshmakFirebaseMessagingService.received.get(0).getData().get("id"));
    }
}
