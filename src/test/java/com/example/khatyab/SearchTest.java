/*
 * Tests the search screen with HomeTest's helpers against StandInServer. The first test opens the
 * screen offline, then refreshes to build the form, which shows the city stored in default
 * preferences. The second test fills the form with the province and city picker, which also stores
 * the pair, and with the operator prefix picker. The third test checks that submit needs an
 * operator and then posts only the filters that were filled in. Because the server keeps no record
 * of searches, the posted body is read back from its verbose log on standard output.
 */
package com.example.khatyab;

import static com.example.khatyab.HomeTest.click;
import static com.example.khatyab.HomeTest.network;
import static com.example.khatyab.HomeTest.row;
import static com.example.khatyab.HomeTest.shown;
import static com.example.khatyab.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void offlineDialogRefreshBuildsTheFormWithTheLastCity() {
        StandInServer server = StandInServer.start();
        server.reset();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The stored province and city are read when the form is built.
        prefs.edit().putString("provincecus", "فارس").putString("citycus", "شیراز").commit();
        // network(null) turns the network off and returns the previous state for restoring.
        NetworkInfo wifi = network(null);
        search activity = Robolectric.buildActivity(search.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While offline the form is not built, so the city view keeps its default text.
        assertEquals("انتخاب", text(activity, R.id.selectedprovince));

        network(wifi);
        dialog.findViewById(R.id.refresh).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("شیراز", text(activity, R.id.selectedprovince));
        // Provinces load asynchronously after the refresh, so the test waits for the list.
        Wait.until(() -> !activity.provinces.isEmpty());
    }

    @Test
    public void cityAndPrefixPickersFillTheForm() {
        StandInServer server = StandInServer.start();
        server.reset();
        search activity = Robolectric.buildActivity(search.class).setup().get();
        Wait.until(() -> !activity.provinces.isEmpty());
        click(activity, R.id.selectcity);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.dialoglist);
        // Clicking the province in row 2 turns the same dialog into a city list, with a changed
        // header. Clicking the city in row 1 closes it, shows the city and stores both names.
        View province = row(rows, 2);
        assertEquals("اصفهان", ((TextView) province.findViewById(R.id.catname)).getText().toString());
        province.performClick();
        assertEquals("انتخاب شهر", ((TextView) picker.findViewById(R.id.headerdialog)).getText().toString());
        View city = row(rows, 1);
        assertEquals("کاشان", ((TextView) city.findViewById(R.id.catname)).getText().toString());
        city.performClick();
        assertFalse(picker.isShowing());
        assertEquals("کاشان", text(activity, R.id.selectedprovince));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("اصفهان", prefs.getString("provincecus", ""));
        assertEquals("کاشان", prefs.getString("citycus", ""));

        // Without an operator, the prefix picker puts an error on the mci button and keeps the
        // prefix list hidden.
        click(activity, R.id.selectprenum);
        assertEquals("لطفا نوع اپراتور را انتخاب نمایید", ((RadioButton) activity.findViewById(R.id.mci)).getError().toString());
        assertFalse(shown(activity, R.id.recycleviewprenumlayout));
        ((RadioButton) activity.findViewById(R.id.rightel)).setChecked(true);
        click(activity, R.id.selectprenum);
        RecyclerView prefixes = activity.findViewById(R.id.recycleviewprenum);
        // Rightel lists four prefixes. Row 2, "0921", fills both prefix views, hides the list and
        // shows the extra layout.
        assertEquals(4, prefixes.getAdapter().getItemCount());
        row(prefixes, 2).performClick();
        assertEquals("0921", text(activity, R.id.prenumtext));
        assertEquals("0921", text(activity, R.id.prenumtext2));
        assertFalse(shown(activity, R.id.recycleviewprenumlayout));
        assertTrue(shown(activity, R.id.extralayout));
    }

    @Test
    public void submitNeedsAnOperatorAndPostsTheFilters() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        search activity = Robolectric.buildActivity(search.class).setup().get();
        Wait.until(() -> !activity.provinces.isEmpty());
        // The progress dialog left from loading provinces is kept so the test can tell whether a
        // submit opened a new one.
        ProgressDialog provinceLoading = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        click(activity, R.id.submit);
        assertEquals("لطفا نوع اپراتور را انتخاب نمایید", ((RadioButton) activity.findViewById(R.id.mci)).getError().toString());
        // The latest dialog is unchanged, so the rejected submit sent no request.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == provinceLoading);

        ((RadioButton) activity.findViewById(R.id.irancell)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.credit)).setChecked(true);
        ((EditText) activity.findViewById(R.id.priceto)).setText("2000000");
        ((EditText) activity.findViewById(R.id.digit7)).setText("9");
        // The stand-in keeps no record of searches; its verbose log line shows the method and body.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The verbose flag makes the server print each call. Output is captured as UTF-8 so the
        // Persian values survive, and the finally block restores stdout and the flag even if the
        // wait fails.
        System.setProperty("standin.verbose", "true");
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            click(activity, R.id.submit);
            ProgressDialog loading = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
            // A new progress dialog marks the search request, and its closing marks the reply.
            assertTrue(loading != provinceLoading && loading.isShowing());
            Wait.until(() -> !loading.isShowing());
        } finally {
            System.setOut(out);
            System.clearProperty("standin.verbose");
        }
        String call = log.toString("UTF-8");
        // The log line reads "POST /api/search", then the body, then " -> ". The JSON is cut from
        // the first '{' up to that arrow.
        call = call.substring(call.indexOf("POST /api/search "));
        JSONObject body = new JSONObject(call.substring(call.indexOf('{'), call.indexOf(" -> ")));
        assertEquals("ایرانسل", body.getString("typeoperator"));
        assertEquals("اعتباری", body.getString("typeline"));
        assertEquals("2000000", body.getString("priceto"));
        assertEquals("9", body.getString("digit7"));
        // Filters left empty (city, lower price, prefix, line state) are left out of the body
        // entirely.
        assertFalse(body.has("city") || body.has("pricefrom") || body.has("prenum") || body.has("stateline"));
        assertNull(ShadowToast.getLatestToast());
    }
}
