/*
 * Exercises the detailmyadvs screen for one of the user's own ads under Robolectric, against a
 * StandInServer. The screen reads its ad from the static AppState.editingAd when it is created, so
 * picked must fill that field before every activity build. open then blocks until the visit count
 * text is set, which shows the server reply has been handled. The tests cover the offline dialog,
 * the labels and buttons for each ad state, the navigation each button gives with and without
 * login, and deletion with a valid token and with a rejected one. Shared helpers come from
 * MyAdvsTest and AddnewlineTest.
 */
package com.example.khatyab;

import static com.example.khatyab.AddnewlineTest.MOBILE;
import static com.example.khatyab.AddnewlineTest.press;
import static com.example.khatyab.MyAdvsTest.BAD_TOKEN;
import static com.example.khatyab.MyAdvsTest.TOKEN_INVALID;
import static com.example.khatyab.MyAdvsTest.latestMessage;
import static com.example.khatyab.MyAdvsTest.nextStarted;
import static com.example.khatyab.MyAdvsTest.postAd;
import static com.example.khatyab.MyAdvsTest.prefs;
import static com.example.khatyab.MyAdvsTest.setOnline;
import static com.example.khatyab.MyAdvsTest.str;
import static com.example.khatyab.MyAdvsTest.vis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AdItem;
import app.ui.AppState;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DetailmyadvsTest {

    /** The own ad as myadvs hands it over. */
    static void picked(String id, String state) {
        // The title and time text are set in the form myadvs passes on; the Latin "3" in the time
        // text is expected back in Persian digits on screen. instant "yes" and rise "no" decide
        // which marks the screen shows.
        AdItem ad = new AdItem();
        ad.id = id;
        ad.title = "0912 7654321";
        ad.timeText = "3 ساعت پیش";
        ad.state = state;
        ad.instant = "yes";
        ad.rise = "no";
        // The screen is handed no intent extras, so this static field is its only source for the
        // ad, and it has to be set before buildActivity.
        AppState.editingAd = ad;
    }

    /** Opens the screen for that ad and waits for the visit reply. */
    static detailmyadvs open(String id, String state) {
        picked(id, state);
        // setup() runs create, start and resume, so the screen starts its visit request at once.
        detailmyadvs a = Robolectric.buildActivity(detailmyadvs.class).setup().get();
        // The visit count stays empty until the reply arrives, so returning before this would let
        // the asserts race the load.
        Wait.until(() -> a.countVisit.getText().length() > 0);
        return a;
    }

    private static String posted(StandInServer server) throws Exception {
        AppState.loggedIn = true;
        AppState.token = server.signUp(MOBILE, "Ali");
        return postAd(server, AppState.token, "7654321");
    }

    @Test
    public void offlineDialogThenTitleAgeStatusAndTheVisitChart() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String id = posted(server);
        // Reviews the posted ad so that it counts as published on the server.
        server.review(id);
        // Two pdcsinfo requests for this id give the count of 2 that the visit text and the first
        // chart entry assert below.
        for (int i = 0; i < 2; i++) server.call("POST", "/api/pdcsinfo", new JSONObject().put("idpdc", new JSONArray().put(id)).toString());
        picked(id, "published");
        // With the network off, setup shows the offline dialog and leaves the title empty until a
        // retry.
        setOnline(false);
        detailmyadvs a = Robolectric.buildActivity(detailmyadvs.class).setup().get();
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", str(a, R.id.namepdc));
        setOnline(true);
        // The dialog's refresh button closes the dialog and repeats the load now that the network
        // is back.
        offline.findViewById(R.id.refresh).performClick();
        assertFalse(offline.isShowing());
        Wait.until(() -> a.countVisit.getText().length() > 0);

        assertEquals("0912 7654321", str(a, R.id.namepdc));
        // The time text comes back with its digit in Persian form.
        assertEquals("۳ ساعت پیش", str(a, R.id.timetext));
        assertEquals("منتشر گردید", str(a, R.id.statetext));
        assertEquals("آگهی شما برای مدت یکماه منتشر گردید", str(a, R.id.stateexplain));
        // A published ad with instant "yes" and rise "no" shows the instant mark and the promotion
        // button and hides the rise mark.
        assertEquals(View.VISIBLE, vis(a, R.id.instant));
        assertEquals(View.GONE, vis(a, R.id.rise));
        assertEquals(View.VISIBLE, vis(a, R.id.promotion));
        assertEquals("۲", a.countVisit.getText().toString()); // ۲ visits
        LineDataSet visits = ((LineChart) a.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
        // The chart's first data set has 7 entries. Entry 0 holds today's 2 visits because the
        // screen reads the arrays from their end.
        assertEquals(7, visits.getEntryCount());
        assertEquals(2f, visits.getEntryForIndex(0).getY(), 0f); // today first: the arrays are read from the end
    }

    @Test
    public void queuedPendingAndDeletedAdsHideTheirButtons() {
        StandInServer.start();
        // Pairs of state code and expected label. All three states hide promotion, and only
        // "deleted" also hides the delete button.
        String[][] cases = {{"waiting", "در صف انتشار"}, {"waitingpay", "درانتظار پرداخت"}, {"deleted", "حذف شده"}};
        for (String[] c : cases) {
            // No ad on the server has the id "none"; open still returns because the visit count
            // text gets filled for it as well.
            detailmyadvs a = open("none", c[0]);
            assertEquals(c[1], str(a, R.id.statetext));
            assertEquals(View.GONE, vis(a, R.id.promotion));
            assertEquals(c[0].equals("deleted") ? View.GONE : View.VISIBLE, vis(a, R.id.delete));
        }
    }

    @Test
    public void buttonsOpenPromotionEditAndPreviewOnlyTheirScreens() {
        StandInServer.start();
        // Logged out with an empty mode, no click below may start an activity or open the reasons
        // dialog.
        AppState.loggedIn = false;
        AppState.mode = "";
        detailmyadvs a = open("ad1", "published");
        // delete and payment are clicked here too, so the null asserts cover all four buttons.
        for (int id : new int[]{R.id.promotion, R.id.edit, R.id.delete, R.id.payment}) a.findViewById(id).performClick();
        assertNull(nextStarted(a)); // logged out: nothing opens
        assertNull(ShadowDialog.getLatestDialog()); // no reasons dialog

        // The activity is not rebuilt, so the click handlers must read AppState.loggedIn at click
        // time for this to work.
        AppState.loggedIn = true;
        a.findViewById(R.id.promotion).performClick();
        Intent promo = shadowOf(a).getNextStartedActivity();
        assertEquals(promotion.class.getName(), promo.getComponent().getClassName());
        // The promotion screen gets the ad id as the "id" extra.
        assertEquals("ad1", promo.getStringExtra("id"));
        a.findViewById(R.id.edit).performClick();
        assertEquals(addnewline.class.getName(), nextStarted(a));
        // Besides opening addnewline, edit leaves AppState.mode set to "edit".
        assertEquals("edit", AppState.mode);
        a.findViewById(R.id.preshow).performClick();
        assertEquals(Detailproduct.class.getName(), nextStarted(a));
        a.findViewById(R.id.backpress).performClick();
        // The back arrow finishes the screen instead of starting another one.
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteWithAReasonDeletesTheAdOnTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String id = posted(server);
        // The "waiting" state keeps the delete button visible.
        detailmyadvs a = open(id, "waiting");
        a.findViewById(R.id.delete).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // The reasons dialog hides its "repeated" option here, and the scam row carries the
        // sold-elsewhere text that the server must store.
        assertEquals(View.GONE, reasons.findViewById(R.id.repeated).getVisibility());
        assertEquals("از طریق نمونه بازار فروخته شد", str(reasons, R.id.scam));
        // Tapping a reason sends the delete at once and closes the dialog before the reply comes
        // back.
        reasons.findViewById(R.id.scam).performClick();
        assertFalse(reasons.isShowing());
        Wait.until(() -> "آگهی شما با موفقیت حذف شد".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject ad = new JSONObject(server.ad(id));
        // The server now holds state "deleted" with the chosen reason text, and the screen moves
        // on to myadvs.
        assertEquals("deleted", ad.getString("stateeng"));
        assertEquals("از طریق نمونه بازار فروخته شد", ad.getString("reason"));
        assertEquals(myadvs.class.getName(), nextStarted(a));
    }

    @Test
    public void deleteWithARejectedTokenLogsOutAndOffersHome() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String id = posted(server);
        // The server rejects this token, so the delete below must fail and log the user out.
        AppState.token = "stale";
        detailmyadvs a = open(id, "waiting");
        // The pref is set after open so that the false read below proves the failed delete cleared
        // it, not the setup.
        prefs().edit().putBoolean("loginuser", true).commit();
        a.findViewById(R.id.delete).performClick();
        // Picks the "etc" reason, which sends the delete right away like the other reasons.
        ShadowDialog.getLatestDialog().findViewById(R.id.etc).performClick();
        Wait.until(() -> latestMessage().startsWith(TOKEN_INVALID));

        assertFalse(AppState.loggedIn);
        assertFalse(prefs().getBoolean("loginuser", true));
        // The toast repeats the error description the server sent.
        assertEquals(BAD_TOKEN, ShadowToast.getTextOfLatestToast()); // the server's describe
        // The rejected call left the ad in its earlier state.
        assertEquals("waiting", new JSONObject(server.ad(id)).getString("stateeng"));
        // The negative button of the token-error dialog leads back to home.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(home.class.getName(), nextStarted(a));
    }
}
