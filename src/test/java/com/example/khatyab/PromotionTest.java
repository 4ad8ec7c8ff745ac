/*
 * Tests the promotion screen against StandInServer in two parts. The first shows that the fees
 * appear only once loading the user's ad list has switched promotion on, and that the offline
 * dialog's refresh then fills them in. The second shows that an upgrade submitted for an unpaid ad
 * is treated like a rejected token: the user is logged out and sent home. The same upgrade
 * succeeds once the ad is marked paid. Each test resets the server and sets the static AppState
 * fields before opening the screen, because the screen reads them during setup.
 */
package com.example.khatyab;

import static com.example.khatyab.AddnewlineTest.MOBILE;
import static com.example.khatyab.AddnewlineTest.press;
import static com.example.khatyab.MyAdvsTest.TOKEN_INVALID;
import static com.example.khatyab.MyAdvsTest.latestMessage;
import static com.example.khatyab.MyAdvsTest.loaded;
import static com.example.khatyab.MyAdvsTest.nextStarted;
import static com.example.khatyab.MyAdvsTest.postAd;
import static com.example.khatyab.MyAdvsTest.prefs;
import static com.example.khatyab.MyAdvsTest.setOnline;
import static com.example.khatyab.MyAdvsTest.str;
import static com.example.khatyab.MyAdvsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AdItem;
import app.ui.AppState;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * Runs the full create, start and resume lifecycle through setup(), so views, dialogs and any
     * requests started on create exist when the activity is returned.
     */
    private static promotion open() {
        return Robolectric.buildActivity(promotion.class).setup().get();
    }

    @Test
    public void feesFromMyAdsAreShownWhenSwitchedOn_offlineFirst() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        // An empty promotion setting means fees are off, so the first screen opened here keeps the
        // layout's placeholder text.
        AppState.promotion = "";
        assertEquals("-", str(open(), R.id.instantfee)); // fees off: the layout's text

        postAd(server, server.signUp(MOBILE, "Ali"), "7654321");
        AppState.mobile = MOBILE;
        // Waiting until the list shows its one row makes sure the reply has been applied to
        // AppState before the promotion screen opens and reads it.
        loaded(Robolectric.buildActivity(myadvs.class).setup().get(), R.id.mytenderlist, 1); // advsofuser brings setting.promotion "yes" and the fees
        // With the network off, opening the screen shows the offline dialog and leaves the fees
        // unfilled.
        setOnline(false);
        promotion p = open();
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("-", str(p, R.id.instantfee));
        setOnline(true);
        // The network is back before the click, so refresh closes the dialog and fills the five
        // fee views.
        offline.findViewById(R.id.refresh).performClick();
        assertFalse(offline.isShowing());
        // The views are joined with single spaces in the order instant, rise, instant plus rise,
        // renew, renew plus rise, so one comparison checks every fee and its position.
        assertEquals("۵۰۰۰ تومان ۳۰۰۰ تومان ۸۰۰۰ تومان ۴۰۰۰ تومان ۷۰۰۰ تومان", str(p, R.id.instantfee) + " " + str(p, R.id.risefee)
                + " " + str(p, R.id.instantrisefee) + " " + str(p, R.id.renewfee) + " " + str(p, R.id.renewrisefee));
    }

    @Test
    public void unpaidUpgradeIsHandledAsARejectedTokenAndAPaidOneSucceeds() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        AppState.loggedIn = true;
        AppState.token = server.signUp(MOBILE, "Ali");
        String id = postAd(server, AppState.token, "7654321");
        server.review(id);
        AdItem ad = new AdItem();
        ad.id = id;
        AppState.editingAd = ad;
        promotion p = open();
        // The login flag is written after the screen opens so the test can see the rejected
        // upgrade clear it.
        prefs().edit().putBoolean("loginuser", true).commit();

        // With no box checked, submit neither sends a request nor shows a dialog.
        p.findViewById(R.id.submit).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no box checked: nothing happens

        p.findViewById(R.id.instantbox).performClick();
        p.findViewById(R.id.submit).performClick();
        // The result arrives as a message dialog whose text starts with TOKEN_INVALID, together
        // with a payment-not-done toast.
        Wait.until(() -> latestMessage().startsWith(TOKEN_INVALID));
        assertEquals("پرداخت انجام نشده است", ShadowToast.getTextOfLatestToast());
        assertFalse(AppState.loggedIn);
        assertFalse(prefs().getBoolean("loginuser", true));
        press(AlertDialog.BUTTON_NEGATIVE);
        // The negative button of that dialog starts home.
        assertEquals(home.class.getName(), nextStarted(p));

        server.markPaid(id);
        // The instant box is still checked from before. Adding rise makes the server store rise
        // "yes" and instant "no", as the asserts on the stored ad show.
        p.findViewById(R.id.risebox).performClick(); // instant + rise: "rise" is sent
        p.findViewById(R.id.submit).performClick();
        Wait.until(() -> latestMessage().equals("ارتقاء آگهی شما با موفقیت انجام گردید"));
        JSONObject upgraded = new JSONObject(server.ad(id));
        assertEquals("yes", upgraded.getString("rise"));
        assertEquals("no", upgraded.getString("instant"));
        press(AlertDialog.BUTTON_NEGATIVE);
        // After a successful upgrade, the negative button finishes the screen instead of going
        // home.
        assertTrue(p.isFinishing());
    }
}
