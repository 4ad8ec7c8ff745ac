/*
 * Tests the report screen. open() resets StandInServer, signs in M and puts the seller, ad id and
 * line number in AppState, which the screen sends with the report. pick() opens the reason dialog,
 * clicks one option and checks that the reason view shows it and the dialog closes. The first test
 * covers the empty-reason error and a successful report with every field. The second covers the
 * offline dialog's refresh and a rejected token that logs the user out without storing a report.
 */
package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.AppState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** U4-U5: the report reason dialog and the report about the product screen's ad. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * The reporting user and the seller have different numbers, so the stored report shows which
     * field carries which.
     */
    static final String M = "09122222221", SELLER = "09122222222";

    private static report open(StandInServer server) {
        server.reset();
        AppState.mobile = M;
        AppState.token = server.signUp(M, "ali");
        AppState.loggedIn = true;
        // These partner fields come back as the report's mobileseller, advid and numberline.
        AppState.partnerMobile = SELLER;
        AppState.partnerAdvId = "ad7";
        AppState.partnerNumberLine = "0912 7654321";
        return Robolectric.buildActivity(report.class).setup().get();
    }

    private static void pick(report a, int option) {
        a.reasonView.performClick();
        // The reason dialog is the latest dialog because the click on reasonView has just opened
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView chosen = dialog.findViewById(option);
        chosen.performClick();
        assertEquals(chosen.getText().toString(), a.reasonView.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reasonDialogThenSubmitReachesTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        report a = open(server);
        a.findViewById(R.id.submit).performClick();
        assertEquals("دلیل گزارش را انتخاب کنید", a.reasonView.getError().toString());
        // Each pick replaces the previous reason, so only the last one, R.id.fee, is sent.
        for (int option : new int[]{R.id.scam, R.id.noexist, R.id.laying, R.id.repeated, R.id.etc, R.id.fee}) pick(a, option);
        ((EditText) a.findViewById(R.id.describe2)).setText("شماره فروخته شده");
        a.findViewById(R.id.submit).performClick();
        // Success is reached once a report is stored and the latest alert dialog is no longer the
        // progress dialog, meaning the result dialog is showing.
        Wait.until(() -> !server.reports().isEmpty() && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        JSONObject kept = new JSONObject(server.reports().get(0));
        assertEquals(M, kept.getString("mobileuser"));
        assertEquals(SELLER, kept.getString("mobileseller"));
        assertEquals("ad7", kept.getString("advid"));
        assertEquals("0912 7654321", kept.getString("numberline"));
        assertEquals("قیمت غیر واقعی", kept.getString("reason"));
        assertEquals("شماره فروخته شده", kept.getString("describe"));
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(sent).getMessage().toString().startsWith("گزارش شما با موفقیت ارسال شد"));
        sent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs pending main-thread work so the button's effects are done before isFinishing() is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineRefreshThenARejectedTokenLogsOut() {
        StandInServer server = StandInServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the refresh.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the screen shows its offline dialog during setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        report a = open(server);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findViewById(R.id.refresh).performClick();
        assertFalse(offline.isShowing());

        pick(a, R.id.scam);
        // The token is broken after the screen opens, so only the submit meets the server's
        // rejection.
        AppState.token = "bad";
        a.findViewById(R.id.submit).performClick();
        Wait.until(() -> "توکن نامعتبر است، دوباره وارد شوید".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppState.loggedIn);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("loginuser", true));
        // The rejected request stored nothing.
        assertTrue(server.reports().isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so the negative button's navigation to home has happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
