/*
 * Drives the addnewline ad form under Robolectric against StandInServer, using helpers shared from
 * MyAdvsTest. The tests cover validation of operator, prefix, line number and price, city picking,
 * SMS login or registration during submit, edit mode, the payment-pending and rejected-token
 * replies, and an offline start. AppState is reset to logged out before each test. Most tests
 * start the server, open the activity and wait for its loading dialog to close, so no server reply
 * can arrive after a test ends. Form state is read through view ids and error markers, and server
 * state through StandInServer's query methods.
 */
package com.example.khatyab;

import static com.example.khatyab.MyAdvsTest.BAD_TOKEN;
import static com.example.khatyab.MyAdvsTest.TOKEN_INVALID;
import static com.example.khatyab.MyAdvsTest.field;
import static com.example.khatyab.MyAdvsTest.laidOut;
import static com.example.khatyab.MyAdvsTest.latestMessage;
import static com.example.khatyab.MyAdvsTest.loaded;
import static com.example.khatyab.MyAdvsTest.nextStarted;
import static com.example.khatyab.MyAdvsTest.postAd;
import static com.example.khatyab.MyAdvsTest.prefs;
import static com.example.khatyab.MyAdvsTest.setOnline;
import static com.example.khatyab.MyAdvsTest.str;
import static com.example.khatyab.MyAdvsTest.text;
import static com.example.khatyab.MyAdvsTest.vis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppState;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddnewlineTest {
    /**
     * loggedIn stores this as the account number, and the form then prefills it into the contact
     * field, as the offline test shows.
     */
    static final String MOBILE = "09121234567";
    /**
     * The expected error text on both the line-number field and the contact field.
     */
    static final String BAD_NUMBER = "شماره موبایل را بدرستی وارد نمایید";
    /**
     * The start of the success message after a new ad is accepted; it is compared with startsWith,
     * so any trailing text may vary.
     */
    static final String POSTED = "آگهی شما ثبت گردید";

    /**
     * AppState is static and outlives each test, so every test begins logged out with an empty
     * mode; a leftover edit mode would prefill the form.
     */
    @Before
    public void loggedOut() {
        AppState.loggedIn = false;
        AppState.mobile = "";
        AppState.token = "";
        AppState.mode = "";
    }

    /** Opens the form and waits for the province list (no reply may outlive the test). */
    private static addnewline open() {
        // setup runs create, start and resume; the latest AlertDialog at that point is taken to be
        // the loading dialog of the province request.
        addnewline a = Robolectric.buildActivity(addnewline.class).setup().get();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        Wait.until(() -> !loading.isShowing());
        return a;
    }

    /**
     * The signed-up token is one the server accepts, and the saved province and city preferences
     * are what the form preselects.
     */
    private static void loggedIn(StandInServer server, String city) {
        AppState.loggedIn = true;
        AppState.mobile = MOBILE;
        AppState.token = server.signUp(MOBILE, "Ali");
        prefs().edit().putString("provincecus", "تهران").putString("citycus", city).commit();
    }

    /** A valid form apart from the contact number and the city. */
    private static void fill(addnewline a) {
        // The operator comes first because without one the prefix list stays hidden and mci gets
        // an error, as the first test shows.
        a.findViewById(R.id.mci).performClick();
        a.findViewById(R.id.selectprenum).performClick();
        laidOut(a.findViewById(R.id.recycleviewprenum)).getChildAt(2).performClick(); // 0912
        // Ticks the four choice buttons that submit otherwise flags with errors.
        for (int id : new int[]{R.id.permanent, R.id.newline, R.id.round, R.id.cash}) a.findViewById(id).performClick();
        // Seven digits pass the line-number rule, and the price is regrouped to 1,250,000 by the
        // field's formatter.
        field(a, R.id.lineedittext).setText("7654321");
        field(a, R.id.price).setText("1250000");
    }

    /** Presses a button of the latest AlertDialog (its handler runs on the main looper). */
    static void press(int which) {
        // getButton needs the dialog to be showing; idling the main looper runs the work the click
        // posts before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void prefixPickerNeedsAnOperatorAndFillsBothLabels() {
        StandInServer.start();
        addnewline a = open();
        a.findViewById(R.id.selectprenum).performClick();
        // An error on mci together with a hidden list shows that the picker will not open before
        // an operator is chosen.
        assertNotNull(((TextView) a.findViewById(R.id.mci)).getError());
        assertEquals(View.GONE, vis(a, R.id.recycleviewprenumlayout));

        a.findViewById(R.id.irancell).performClick();
        a.findViewById(R.id.selectprenum).performClick();
        assertEquals(View.VISIBLE, vis(a, R.id.recycleviewprenumlayout));
        RecyclerView list = laidOut(a.findViewById(R.id.recycleviewprenum));
        // With irancell chosen, the list starts directly at 0901, so no catch-all row precedes the
        // prefixes.
        assertEquals("0901", text(list.getChildAt(0), R.id.catname)); // no "همه"
        list.getChildAt(0).performClick();
        assertEquals("0901", str(a, R.id.prenumtext));
        assertEquals("0901", str(a, R.id.prenumtext2));
        // Choosing a prefix writes it to both labels, closes the list and reveals extralayout.
        assertEquals(View.GONE, vis(a, R.id.recycleviewprenumlayout));
        assertEquals(View.VISIBLE, vis(a, R.id.extralayout));

        a.findViewById(R.id.rightel).performClick(); // another operator: choose the prefix again
        // The label falls back to its placeholder, so switching operator outside edit mode drops
        // the chosen prefix.
        assertEquals("انتخاب", str(a, R.id.prenumtext));
    }

    @Test
    public void lineNumberAndPriceRules() {
        StandInServer.start();
        addnewline a = open();
        EditText number = field(a, R.id.lineedittext);
        // Both are rejected, and submit stays hidden either way: the first has eight digits, the
        // second seven Persian digits.
        for (String bad : new String[]{"91234567", "۹۱۲۳۴۵۶"}) {
            number.setText(bad);
            assertEquals(bad, BAD_NUMBER, String.valueOf(number.getError()));
            assertEquals(bad, View.GONE, vis(a, R.id.submit));
        }
        number.setText("9 1.2/34"); // space, '.', '/' allowed; 7 characters besides spaces
        assertNull(number.getError());
        assertEquals(View.VISIBLE, vis(a, R.id.submit));

        EditText price = field(a, R.id.price);
        // Thousands are regrouped after every change: 1250000 shows as 1,250,000, and appending
        // one 0 gives 12500000, shown as 12,500,000.
        price.setText("1250000");
        assertEquals("1,250,000", price.getText().toString());
        price.append("0");
        assertEquals("12,500,000", price.getText().toString());
        price.append("۹x"); // a number pad: a Persian digit or a letter is dropped
        assertEquals("12,500,000", price.getText().toString());
        // agreedprice toggles: the first click hides the price and clears it, and the second shows
        // the field again.
        a.findViewById(R.id.agreedprice).performClick();
        assertEquals(View.GONE, price.getVisibility());
        assertEquals("", price.getText().toString());
        a.findViewById(R.id.agreedprice).performClick();
        assertEquals(View.VISIBLE, price.getVisibility());
    }

    @Test
    public void submitShowsEveryErrorAtOnce() {
        StandInServer.start();
        addnewline a = open();
        // A four-digit contact number and a three-digit price are both set, so submit must flag
        // every missing or bad field together rather than stopping at the first.
        field(a, R.id.contactmobile).setText("0912");
        field(a, R.id.price).setText("999");
        a.findViewById(R.id.submit).performClick();

        // Each id is named in the failure message by its resource entry name, so a missing error
        // points straight to its field.
        for (int id : new int[]{R.id.mci, R.id.prenumtext, R.id.permanent, R.id.lineedittext, R.id.price, R.id.newline,
                R.id.round, R.id.cash, R.id.contactmobile, R.id.selectedprovince})
            assertNotNull(a.getResources().getResourceEntryName(id), ((TextView) a.findViewById(id)).getError());
        assertEquals(BAD_NUMBER, String.valueOf(field(a, R.id.contactmobile).getError()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.smscode)); // no SMS login
    }

    @Test
    public void loggedOutSubmitPicksACityLogsInBySmsAndPostsTheAd() throws Exception {
        // Starts the app as PushLayerTest does and reuses its server, so the push token sent after
        // login can be checked at the end.
        PushLayerTest.appStarts();
        StandInServer server = PushLayerTest.server;
        // The number already has an account, so the SMS code logs in rather than registering.
        server.signUp(MOBILE, "Ali");
        addnewline a = open();

        // The city picker is a two-step dialog: its first list holds provinces, and choosing one
        // swaps the header and the list to that province's cities in the same dialog.
        a.findViewById(R.id.selectcity).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = laidOut(picker.findViewById(R.id.dialoglist));
        assertEquals("تهران", text(list.getChildAt(0), R.id.catname));
        list.getChildAt(0).performClick();
        assertEquals("انتخاب شهر", str(picker, R.id.headerdialog));
        // laidOut is called again because the adapter's rows changed after the province click.
        laidOut(list).getChildAt(1).performClick(); // شهریار
        assertFalse(picker.isShowing());
        assertEquals("شهریار", str(a, R.id.selectedprovince));

        fill(a);
        field(a, R.id.contactmobile).setText(MOBILE);
        a.findViewById(R.id.submit).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        Wait.until(() -> vis(login, R.id.timerlayout) == View.VISIBLE); // code requested at once
        // The dialog's prompt and the server's last code are checked together; the code must be
        // exactly six ASCII digits.
        assertTrue(str(login, R.id.smscodelbl).startsWith("کد تایید ۶ رقمی") && server.lastSmsCode(MOBILE).matches("\\d{6}"));
        ((EditText) login.findViewById(R.id.smscode)).setText(server.lastSmsCode(MOBILE));
        login.findViewById(R.id.submit).performClick();
        // A single submit with the right code logs in and then posts the ad, ending in the POSTED
        // message.
        Wait.until(() -> latestMessage().startsWith(POSTED));

        assertTrue(ShadowToast.showedToast("ورود شما با موفقیت انجام گردید"));
        assertFalse(login.isShowing());
        // Login saves the server's token under the preference key token.
        assertEquals(server.tokenOf(MOBILE), prefs().getString("token", ""));
        JSONObject ad = new JSONObject(server.ad(server.adIds().get(0)));
        assertEquals("waiting", ad.getString("stateeng"));
        // The server keeps the price as the formatted string with commas, not as a plain number.
        assertEquals("0912 7654321 1,250,000", ad.getString("prenumber") + " " + ad.getString("numberline") + " " + ad.getString("price"));
        // The province and city come from the picker, not from saved preferences.
        assertEquals("تهران شهریار", ad.getString("province") + " " + ad.getString("city"));
        // This is polled because the push token reaches the server separately from the ad post.
        Wait.until(() -> "device-1".equals(server.firebaseToken(MOBILE)));

        press(AlertDialog.BUTTON_NEGATIVE); // post another one
        // The negative button resets the form for another ad, emptying the line number and the
        // price.
        assertEquals("", str(a, R.id.lineedittext));
        assertEquals("", str(a, R.id.price));
    }

    @Test
    public void newNumberResendsAfterTheCountdownAndRegistersWithANameAfterAWrongCode() {
        StandInServer server = StandInServer.start();
        server.reset();
        // No loggedIn call here: the user stays logged out, and only the saved province and city
        // are set, so the form's location is already valid.
        prefs().edit().putString("provincecus", "تهران").putString("citycus", "تهران").commit();
        addnewline a = open();
        fill(a);
        // This number has no account, so the flow ends in registration with a name.
        field(a, R.id.contactmobile).setText("09350000000");
        a.findViewById(R.id.submit).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        Wait.until(() -> vis(login, R.id.timerlayout) == View.VISIBLE);
        // After 20 of the countdown's 60 seconds, the label shows 40 or slightly less, hence the
        // pattern of a 3 or 4 followed by a digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(str(login, R.id.second).matches("[34]\\d")); // seconds left
        // 41 more seconds passes the one-minute mark, which hides the timer and brings back the
        // resend link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(View.GONE, vis(login, R.id.timerlayout));
        login.findViewById(R.id.repeatsms).performClick(); // resend once the minute is over
        Wait.until(() -> vis(login, R.id.timerlayout) == View.VISIBLE);
        assertEquals(View.GONE, vis(login, R.id.repeatsms));
        // A resent code restarts a full minute, so the resend link returns only after 61 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, vis(login, R.id.repeatsms));
        // The rules link inside the login dialog starts the rules activity.
        login.findViewById(R.id.rules).performClick();
        assertEquals(rules.class.getName(), nextStarted(a));

        String code = server.lastSmsCode("09350000000");
        ((EditText) login.findViewById(R.id.smscode)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.submit).performClick();
        // A wrong code shows a toast and leaves the dialog open for another try.
        Wait.until(() -> "کد پیامک وارده اشتباه است".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.smscode)).setText(code);
        login.findViewById(R.id.submit).performClick();
        // The right code for a number with no account reveals the name field instead of posting at
        // once.
        Wait.until(() -> vis(login, R.id.emailayout) == View.VISIBLE);
        ((EditText) login.findViewById(R.id.email)).setText("Sara");
        login.findViewById(R.id.submit).performClick();
        Wait.until(() -> latestMessage().startsWith(POSTED));

        assertTrue(ShadowToast.showedToast("ثبت نام شما با موفقیت انجام گردید"));
        // Registration stores the new token in AppState, and it matches the one the server holds
        // for the number.
        assertEquals(server.tokenOf("09350000000"), AppState.token);
        assertEquals(1, server.adIds().size());
        press(AlertDialog.BUTTON_POSITIVE); // تمام
        // The positive button finishes the form activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void editModePrefillsTheListedAdLocksTheNumberAndSendsAtOnce() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        loggedIn(server, "شیراز");
        // postAd creates the ad on the server under this token and returns its id.
        String id = postAd(server, AppState.token, "7654321");
        myadvs mine = Robolectric.buildActivity(myadvs.class).setup().get();
        // Opening the row in myadvs hands the ad on the way the app does, and edit mode later
        // reads that ad.
        loaded(mine, R.id.mytenderlist, 1).getChildAt(0).performClick(); // the ad as the list hands it on
        AppState.mode = "edit"; // as detailmyadvs' edit button does
        addnewline a = open();

        // Edit mode fills every field from the stored ad, including the ad's province rather than
        // the saved city set in loggedIn.
        assertEquals("0912 0912 7654321 1,250,000 تهران", str(a, R.id.prenumtext) + " " + str(a, R.id.prenumtext2) + " "
                + str(a, R.id.lineedittext) + " " + str(a, R.id.price) + " " + str(a, R.id.selectedprovince));
        for (int id2 : new int[]{R.id.mci, R.id.permanent, R.id.newline, R.id.round, R.id.cash, R.id.agreedchat})
            assertTrue(((CompoundButton) a.findViewById(id2)).isChecked());
        assertEquals("ثبت ویرایش", str(a, R.id.submit));
        // The contact number is locked, and contacttext carries the locked-number notice.
        assertFalse(field(a, R.id.contactmobile).isEnabled());
        assertEquals("شماره تماس قابل ویرایش نمی باشد", str(a, R.id.contacttext));
        a.findViewById(R.id.irancell).performClick(); // edit mode keeps the stored prefix
        assertEquals("0912", str(a, R.id.prenumtext));

        // The operator goes back to mci before submitting, matching the stored 0912 prefix.
        a.findViewById(R.id.mci).performClick();
        field(a, R.id.price).setText("990000");
        // In edit mode submit sends straight away; the user is already logged in, so no login
        // dialog appears.
        a.findViewById(R.id.submit).performClick();
        Wait.until(() -> latestMessage().startsWith("درخواست ویرایش"));
        JSONObject edited = new JSONObject(server.ad(id));
        // The edit rewrites the same ad id with the new price formatted as 990,000, and no second
        // ad is created.
        assertEquals("990,000 تهران", edited.getString("price") + " " + edited.getString("province"));
        assertEquals(1, server.adIds().size());
        // In edit mode the negative button leads to myadvs rather than clearing the form.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(myadvs.class.getName(), nextStarted(a));
    }

    @Test
    public void waitingpayReplyShowsPaymentPendingAndClearsTheForm() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        // With payment required, the server stores the new ad as waitingpay, and the app shows the
        // pending-payment message.
        server.setNewAdsNeedPayment(true);
        loggedIn(server, "تهران");
        addnewline a = open();
        fill(a);
        a.findViewById(R.id.submit).performClick();
        Wait.until(() -> latestMessage().equals("در انتظار پرداخت"));

        assertEquals("waitingpay", new JSONObject(server.ad(server.adIds().get(0))).getString("stateeng"));
        // A waitingpay reply is not a login failure, so the session stays active.
        assertTrue(AppState.loggedIn);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", str(a, R.id.lineedittext));
        assertEquals("", str(a, R.id.price));
    }

    @Test
    public void rejectedTokenLogsOutAndOffersHome() {
        StandInServer server = StandInServer.start();
        server.reset();
        loggedIn(server, "تهران");
        // The token is one the server does not know, while the app still believes it is logged in.
        AppState.token = "stale";
        prefs().edit().putBoolean("loginuser", true).commit();
        addnewline a = open();
        fill(a);
        a.findViewById(R.id.submit).performClick();
        // On TOKEN_INVALID the form logs out: AppState and the loginuser preference both turn
        // false, the BAD_TOKEN toast shows, and no ad is stored.
        Wait.until(() -> latestMessage().startsWith(TOKEN_INVALID));

        assertFalse(AppState.loggedIn);
        assertFalse(prefs().getBoolean("loginuser", true));
        assertEquals(BAD_TOKEN, ShadowToast.getTextOfLatestToast());
        assertTrue(server.adIds().isEmpty());
        press(AlertDialog.BUTTON_NEGATIVE);
        // The dialog's negative button leads to home.
        assertEquals(home.class.getName(), nextStarted(a));
    }

    @Test
    public void offlineDialogThenRefreshPrefillsContactAndSavedCity_backLeaves() {
        StandInServer server = StandInServer.start();
        loggedIn(server, "شیراز");
        setOnline(false);
        // open() is not used here because it would wait on a loading dialog that never appears
        // while offline.
        addnewline a = Robolectric.buildActivity(addnewline.class).setup().get();
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        // Offline at start, the activity shows the offline dialog instead of loading, and the
        // contact field stays empty.
        assertEquals("", str(a, R.id.contactmobile));

        setOnline(true);
        // Refresh closes the offline dialog and reruns the setup that an online start would have
        // done.
        offline.findViewById(R.id.refresh).performClick();
        assertFalse(offline.isShowing());
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        Wait.until(() -> !loading.isShowing()); // the province list was requested
        assertEquals(MOBILE, str(a, R.id.contactmobile));
        // The logged-in number fills the contact field and stays editable, unlike in edit mode.
        assertTrue(field(a, R.id.contactmobile).isEnabled());
        assertEquals("شیراز", str(a, R.id.selectedprovince));
        a.findViewById(R.id.backpress).performClick();
        assertTrue(a.isFinishing());
    }
}
