package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** U1-U3: the support screen by origin, its contact buttons and the support message. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    static final String M = "09121111111";

    private static support open(String origin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), support.class).putExtra("origin", origin);
        return Robolectric.buildActivity(support.class, intent).setup().get();
    }

    private static String text(support a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent click(support a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void originPicksTextsAndContactButtonsOpenTheirApps() {
        support price = open("getprice");
        assertEquals("قیمت گذاری", text(price, R.id.header));
        assertTrue(text(price, R.id.description).startsWith("جهت قیمت گذاری روی سیم کارت"));
        assertEquals(View.VISIBLE, price.findViewById(R.id.smsbtn).getVisibility());
        assertEquals(View.GONE, price.findViewById(R.id.telegrambtn).getVisibility());
        assertEquals(View.GONE, price.findViewById(R.id.mobilelayout).getVisibility());
        assertEquals(View.GONE, price.findViewById(R.id.submit).getVisibility());
        Intent sms = click(price, R.id.smsbtn);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:09000000000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("جهت قیمت گذاری"));
        assertEquals("https://api.whatsapp.com/send?phone=0989000000000", click(price, R.id.whatsappbtn).getDataString());

        support bulk = open("addadv");
        assertEquals("سفارش آگهی انبوه", text(bulk, R.id.header));
        assertTrue(text(bulk, R.id.description).startsWith("جهت سفارش درج آگهی انبوه"));
        assertEquals(View.GONE, bulk.findViewById(R.id.smsbtn).getVisibility());
        Intent telegram = click(bulk, R.id.telegrambtn);
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/example_channel", telegram.getDataString());

        support plain = open("home");
        assertEquals("پشتیبانی", text(plain, R.id.header));
        assertEquals("", text(plain, R.id.description));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.submit).getVisibility());
        plain.findViewById(R.id.backpress).performClick();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void offlineRefreshThenSubmitSendsAndARejectedTokenLogsOut() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        AppState.mobile = M;
        AppState.token = server.signUp(M, "ali");
        AppState.loggedIn = true;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        support a = open("home");
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findViewById(R.id.refresh).performClick();
        assertFalse(offline.isShowing());

        ((EditText) a.findViewById(R.id.describe2)).setText("سلام پشتیبانی");
        a.findViewById(R.id.submit).performClick();
        Wait.until(() -> !server.supportMessages().isEmpty() && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        JSONObject kept = new JSONObject(server.supportMessages().get(0));
        assertEquals("سلام پشتیبانی", kept.getString("message"));
        assertEquals(M, kept.getString("mobile"));
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(sent).getMessage().toString().startsWith("پیام شما با موفقیت ارسال شد"));
        sent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        support b = open("home");
        AppState.token = "bad";
        ((EditText) b.findViewById(R.id.describe2)).setText("again");
        b.findViewById(R.id.submit).performClick();
        Wait.until(() -> "توکن نامعتبر است، دوباره وارد شوید".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppState.loggedIn);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(b).getBoolean("loginuser", true));
        assertEquals(1, server.supportMessages().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
