/*
 * Covers the FCM service and the app start. The first test sends the service one message with a
 * wrong hash and one with the SHA-256 of its id. Only the second opens its type-3 view action and
 * gets a delivery receipt. The second test starts the process as Android would through
 * PushLayerTest.appStarts(), then logs in through home's dialog. It checks that the server stores
 * the SDK's device id as the user's firebase token and saw the SDK start exactly once.
 */
package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** N1: the FCM service hands only the push SDK's messages on; N5: the SDK starts with the app, so the first login registers its device id. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * Each message's data url ends with its id, so the opened view shows which message was acted
     * on.
     */
    static Intent message(String id, String hash) {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("id", id).putExtra("hash", hash).putExtra("type", "3")
                .putExtra("me.cheshmak.data", "{\"url\":\"https://www.example.org/" + id + "\"}");
    }

    @Test
    public void aMessageWithItsHashIsReceiptedAndRunsItsActionOthersAreDropped() throws Exception {
        PushLayerTest.newProcess();
        // Both messages go through separate service instances with distinct start ids. The first
        // carries a hash that matches neither of the forms verifyMessageHash accepts.
        Robolectric.buildService(cheshmakInstanceIdService.class, message("p1", "forged")).create().startCommand(0, 1);
        Robolectric.buildService(cheshmakInstanceIdService.class, message("p2", PushLayerTest.sha256("p2"))).create().startCommand(0, 2);
        Intent opened = shadowOf(PushLayerTest.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.org/p2", opened.getDataString());
        // Only one activity was started, so the forged message ran no action.
        assertNull(shadowOf(PushLayerTest.app).getNextStartedActivity());
        Wait.until(() -> PushLayerTest.server.sdkCount("push/delivery") == 1);
        assertEquals("p2", new JSONObject(PushLayerTest.server.sdkLast("push/delivery")).getString("pushId"));
    }

    @Test
    public void theSdkStartsWithTheAppSoTheFirstLoginRegistersTheServersDeviceId() {
        PushLayerTest.appStarts();
        String mobile = "09351112233";
        PushLayerTest.server.signUp(mobile, "Ali");
        home activity = Robolectric.buildActivity(home.class).setup().get();
        activity.findViewById(R.id.enter).performClick();
        Dialog login = HomeTest.loginDialog();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.submit).performClick();
        // The first submit sends the mobile number. The SMS code field appears only after the
        // server replies, so the test polls for it.
        Wait.until(() -> login.findViewById(R.id.smscodelayout).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.smscode)).setText(PushLayerTest.server.lastSmsCode(mobile));
        login.findViewById(R.id.submit).performClick();
        // The second submit completes login, which sends the device id as the firebase token.
        Wait.until(() -> PushLayerTest.server.firebaseToken(mobile) != null);
        assertEquals("device-1", PushLayerTest.server.firebaseToken(mobile));
        // One initiate and one getCheshmakID call show the SDK started once with the app and was
        // not started again at login.
        assertEquals(1, PushLayerTest.server.sdkCount("initiate"));
        assertEquals(1, PushLayerTest.server.sdkCount("getCheshmakID"));
    }
}
