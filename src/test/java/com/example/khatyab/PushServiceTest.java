package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.push.data.PushPreferences;

/** N1: the FCM service hands only the push SDK's messages on; N5: the app's push registration starts the layer once. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    static Intent message(String id, String hash) {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("id", id).putExtra("hash", hash).putExtra("type", "3")
                .putExtra("me.cheshmak.data", "{\"url\":\"https://www.example.org/" + id + "\"}");
    }

    @Test
    public void aMessageWithItsHashIsReceiptedAndRunsItsActionOthersAreDropped() throws Exception {
        PushLayerTest.newProcess();
        Robolectric.buildService(cheshmakInstanceIdService.class, message("p1", "forged")).create().startCommand(0, 1);
        Robolectric.buildService(cheshmakInstanceIdService.class, message("p2", PushLayerTest.sha256("p2"))).create().startCommand(0, 2);
        Intent opened = shadowOf(PushLayerTest.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.org/p2", opened.getDataString());
        assertNull(shadowOf(PushLayerTest.app).getNextStartedActivity());
        Wait.until(() -> PushLayerTest.server.sdkCount("push/delivery") == 1);
        assertEquals("p2", new JSONObject(PushLayerTest.server.sdkLast("push/delivery")).getString("pushId"));
    }

    @Test
    public void pushRegistrationStartsTheLayerOnceAndSendsTheServersDeviceId() {
        PushLayerTest.newProcess();
        String mobile = "09351112233";
        String token = PushLayerTest.server.signUp(mobile, "Ali");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PushLayerTest.app);
        prefs.edit().putString("token", token).putBoolean("loginuser", true).putString("mobile", mobile).putString("name", "Ali").commit();

        Robolectric.buildActivity(home.class).setup();
        Wait.until(() -> !PushPreferences.instance.getDeviceId().isEmpty() && PushLayerTest.server.sdkCount("initiate") == 1);
        String deviceId = PushPreferences.instance.getDeviceId();
        assertEquals("device-1", deviceId);

        Robolectric.buildActivity(home.class).setup();
        Wait.until(() -> deviceId.equals(PushLayerTest.server.firebaseToken(mobile)));
        assertEquals(1, PushLayerTest.server.sdkCount("initiate"));
        assertEquals(1, PushLayerTest.server.sdkCount("getCheshmakID"));
    }
}
