/*
 * Drives Detailproduct, the screen for another seller's ad, through Robolectric. open puts a fixed
 * AdItem from SELLER into AppState.editingAd, sets the login flag, clears pendingAction and then
 * builds the activity, which reads all three when it is created. The tests check the fields shown,
 * the dial, chat, report and favourite buttons, and the offline dialog. They also drive the login
 * dialog that a logged-out chat or report click brings up: it moves through a.loginState 0
 * (mobile), 1 (SMS code) and 2 (email for a new account), and on success it goes on to the action
 * kept in pendingAction.
 */
package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.AdItem;
import app.ui.AppState;
import app.ui.FavoriteDbHelper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** X1-X4: the product screen, its actions and its SMS login dialog. */
@RunWith(RobolectricTestRunner.class)
public class DetailproductTest {
    /**
     * Mobile of the ad's seller; the dial intent and the chat partner fields are expected to carry
     * it.
     */
    static final String SELLER = "09123333331";

    private static Detailproduct open(boolean loggedIn) {
        AdItem ad = new AdItem();
        ad.id = "ad5";
        ad.title = "0912 7654321";
        ad.price = "1,250,000";
        // Chained assignment gives all six fields the same empty string.
        ad.location = ad.timeText = ad.operator = ad.lineType = ad.lineState = ad.paymentType = "";
        ad.description = "خط رند";
        ad.mobileUser = SELLER;
        // chatable is a string flag; "true" keeps the chat button, and the first test sets "false"
        // to hide it.
        ad.chatable = "true";
        AppState.editingAd = ad;
        AppState.loggedIn = loggedIn;
        // Cleared so that the value the chat or report button writes is the only one these tests
        // observe.
        AppState.pendingAction = "";
        return Robolectric.buildActivity(Detailproduct.class).setup().get();
    }

    private static String text(Detailproduct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Detailproduct a) {
        // Throws a NullPointerException when no activity was started, because
        // getNextStartedActivity then returns null.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheAdCallsOpensChatAndReportAndStoresTheFavourite() {
        Detailproduct a = open(true);
        assertEquals("0912 7654321", text(a, R.id.namepdc));
        // The price gets Persian digits and the currency word appended.
        assertEquals("۱,۲۵۰,۰۰۰ تومان", text(a, R.id.price));
        assertEquals("خط رند", text(a, R.id.description));

        a.findViewById(R.id.callbtn).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button starts a dial intent, not a direct call, with a tel: URI of the seller's
        // mobile.
        assertEquals("tel:" + SELLER, dial.getDataString());

        a.findViewById(R.id.chatbtn).performClick();
        assertEquals(chat.class.getName(), started(a));
        // A logged-in chat click stores "chatuser" plus the partner's mobile, line title and ad id
        // in AppState before opening chat.
        assertEquals("chatuser", AppState.pendingAction);
        assertEquals(SELLER, AppState.partnerMobile);
        assertEquals("0912 7654321", AppState.partnerNumberLine);
        assertEquals("ad5", AppState.partnerAdvId);
        a.findViewById(R.id.reportbtn).performClick();
        assertEquals(report.class.getName(), started(a));

        a.findViewById(R.id.favoritebtn).performClick();
        // Two clicks still leave exactly one row for ad5 in the favourites table.
        a.findViewById(R.id.favoritebtn).performClick();
        SQLiteDatabase db = new FavoriteDbHelper(a).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "product", "idpdc = ?", new String[]{"ad5"}));
        db.close();

        // The ad is changed in the shared AppState field, and only a newly built activity picks
        // the change up.
        AppState.editingAd.chatable = "false";
        Detailproduct noChat = Robolectric.buildActivity(Detailproduct.class).setup().get();
        assertEquals(View.GONE, noChat.findViewById(R.id.chatbtn).getVisibility());
    }

    @Test
    public void offlineDialogRefreshShowsTheAd() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the screen see itself offline; the previous info is kept so
        // it can be restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        Detailproduct a = open(true);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        assertEquals("", text(a, R.id.namepdc));
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findViewById(R.id.refresh).performClick();
        assertFalse(offline.isShowing());
        assertEquals("0912 7654321", text(a, R.id.namepdc));
    }

    /** Types the mobile and waits for the code step. */
    private static void askCode(Detailproduct a, View login, String mobile) {
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.submit).performClick();
        // Waits for both loginState 1 and a visible code layout, since the switch happens only
        // after the server replies to the mobile step.
        Wait.until(() -> a.loginState == 1 && login.findViewById(R.id.smscodelayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedOutChatLogsInARegisteredUserByCodeThenOpensChat() {
        PushLayerTest.appStarts();
        StandInServer server = PushLayerTest.server;
        // signUp returns the account's token; after the SMS login, AppState.token must equal it.
        String mobile = "09123333332", token = server.signUp(mobile, "ali");
        Detailproduct a = open(false);
        a.findViewById(R.id.chatbtn).performClick();
        // The click records "chat" as the pending action before the login dialog opens.
        assertEquals("chat", AppState.pendingAction);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View login = dialog.getWindow().getDecorView();
        // The rules link in the dialog opens the rules screen without closing the login flow.
        login.findViewById(R.id.rules).performClick();
        assertEquals(rules.class.getName(), started(a));

        ((EditText) login.findViewById(R.id.mobile)).setText("0912");
        login.findViewById(R.id.submit).performClick();
        // "0912" is too short, so the mobile field shows an error and no request is sent.
        assertEquals("شماره موبایل را بدرستی وارد نمایید", ((EditText) login.findViewById(R.id.mobile)).getError().toString());
        // The mobile is typed in Persian digits, and the dialog still reaches the code step.
        askCode(a, login, "۰۹۱۲۳۳۳۳۳۳۲");
        // The resend link stays hidden while the countdown runs.
        assertEquals(View.GONE, login.findViewById(R.id.repeatsms).getVisibility());
        ((EditText) login.findViewById(R.id.smscode)).setText("123456");
        login.findViewById(R.id.submit).performClick();
        // A wrong code only raises a toast and keeps the dialog at the code step.
        Wait.until(() -> "کد پیامک وارده اشتباه است".equals(ShadowToast.getTextOfLatestToast()));

        // after the 60 s countdown the resend link comes back and sends a new code
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, login.findViewById(R.id.repeatsms).getVisibility());
        // The first code is kept so the wait below can tell when the resend has issued a different
        // one.
        String first = server.lastSmsCode(mobile);
        login.findViewById(R.id.repeatsms).performClick();
        Wait.until(() -> login.findViewById(R.id.timerlayout).getVisibility() == View.VISIBLE && !first.equals(server.lastSmsCode(mobile)));
        ((EditText) login.findViewById(R.id.smscode)).setText(server.lastSmsCode(mobile));
        login.findViewById(R.id.submit).performClick();
        Wait.until(() -> AppState.loggedIn && !dialog.isShowing());
        assertEquals(token, AppState.token);
        assertEquals(mobile, AppState.mobile);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("loginuser", false));
        // After login, the pending action becomes "chatuser" and chat opens, just as it does for a
        // logged-in click.
        assertEquals("chatuser", AppState.pendingAction);
        assertEquals(chat.class.getName(), started(a));
        // The push token of the app started by PushLayerTest.appStarts gets registered for this
        // mobile after login.
        Wait.until(() -> "device-1".equals(server.firebaseToken(mobile)));
    }

    @Test
    public void loggedOutReportRegistersANewUserByEmailThenOpensReport() {
        StandInServer server = StandInServer.start();
        server.reset();
        String mobile = "09123333333";
        Detailproduct a = open(false);
        a.findViewById(R.id.reportbtn).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The close button dismisses the login dialog without starting a login.
        first.getWindow().getDecorView().findViewById(R.id.closebtn).performClick();
        assertFalse(first.isShowing());

        a.findViewById(R.id.reportbtn).performClick();
        assertEquals("report", AppState.pendingAction);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View login = dialog.getWindow().getDecorView();
        // Reaches the code step with a different number first, so that mobilecode below can show
        // the way back.
        askCode(a, login, "09123333339");
        login.findViewById(R.id.mobilecode).performClick();
        // mobilecode returns the dialog to state 0 with the mobile field visible again.
        assertEquals(0, a.loginState);
        assertEquals(View.VISIBLE, login.findViewById(R.id.mobilelayout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.smscodelayout).getVisibility());
        // This mobile has no account, so a correct code moves the dialog to the email step, state
        // 2.
        askCode(a, login, mobile);
        ((EditText) login.findViewById(R.id.smscode)).setText(server.lastSmsCode(mobile));
        login.findViewById(R.id.submit).performClick();
        Wait.until(() -> login.findViewById(R.id.emailayout).getVisibility() == View.VISIBLE);
        assertEquals(2, a.loginState);

        EditText email = login.findViewById(R.id.email);
        // "ali@" fails the email check and sets an error on the field.
        email.setText("ali@");
        login.findViewById(R.id.submit).performClick();
        assertEquals("ایمیل را بدرستی وارد نمایید", email.getError().toString());
        email.setText("ali@example.com");
        login.findViewById(R.id.submit).performClick();
        Wait.until(() -> AppState.loggedIn && !dialog.isShowing());
        // Once the email is accepted the server holds an account for the mobile, and its token
        // becomes AppState.token.
        assertEquals(server.tokenOf(mobile), AppState.token);
        assertEquals(report.class.getName(), started(a));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ورود شما با موفقیت انجام گردید"));
    }
}
