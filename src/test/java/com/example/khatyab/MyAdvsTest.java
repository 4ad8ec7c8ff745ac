/*
 * Robolectric tests for the myadvs screen that lists the signed-in user's own ads, each run
 * against a StandInServer that is reset and then seeded through its API. The static helpers post
 * and delete ads, toggle connectivity, wait for the list reply and force a layout so rows can be
 * read by title. Each test sets AppState.mobile before building the activity, then checks the
 * status badges, the reload on returning to the screen, the offline dialog, the empty view and
 * number search.
 */
package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppState;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyAdvsTest {
    /**
     * Shared with AddnewlineTest, so ads posted here belong to the same user those tests sign up.
     */
    static final String MOBILE = AddnewlineTest.MOBILE;

    /** Posts an ad of the token's user (prefix 0912, price 1,250,000) the way addnewline does; returns its id. */
    static String postAd(StandInServer server, String token, String number) throws Exception {
        JSONObject ad = new JSONObject().put("token", token).put("item", "newadv").put("typeoperator", "همراه اول")
                .put("numberline", number).put("price", "1,250,000").put("prenum", "0912").put("typeline", "دائمی")
                .put("stateline", "صفر").put("description", "").put("typeround", "رند").put("province", "تهران")
                .put("city", "تهران").put("mobile", MOBILE).put("typepayment", "نقد").put("chatable", "true");
        // server.call returns the reply body as a JSON string, and getString throws if that reply
        // has no "id".
        return new JSONObject(server.call("POST", "/api/newrequest", ad.toString())).getString("id");
    }

    static void deleteAd(StandInServer server, String token, String id) throws Exception {
        server.call("POST", "/api/deleteadv", new JSONObject().put("id", id).put("token", token).put("reason", "x").toString());
    }

    /**
     * Keys each attached row by its namepdc title, such as "0912 7654321". Rows that are not laid
     * out are absent, and a repeated title keeps only the last row.
     */
    private static Map<String, View> byTitle(RecyclerView list) {
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.put(text(list.getChildAt(i), R.id.namepdc), list.getChildAt(i));
        return rows;
    }

    static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Without a measure and layout the RecyclerView attaches no children, so getChildCount
        // stays 0. The 4000-pixel height leaves room for every row these tests load.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    static final String TOKEN_INVALID = "توکن شما معتبر نمی باشد";
    static final String BAD_TOKEN = "توکن نامعتبر است، دوباره وارد شوید"; // the stand-in's message / describe

    static String str(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String str(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static int vis(Dialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns null when nothing was started, otherwise the class name of the started component.
     */
    static String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The message of the latest AlertDialog, or "". */
    static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A missing dialog and a dialog without a message both yield "".
        CharSequence m = d == null ? null : shadowOf(d).getMessage();
        return m == null ? "" : m.toString();
    }

    static void setOnline(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null leaves no active network, which is the offline case the screen's dialog
        // reacts to.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Waits for the list reply, then lays the list out. */
    static RecyclerView loaded(Activity a, int listId, int rows) {
        RecyclerView list = a.findViewById(listId);
        // The condition needs both an adapter and at least rows items, so a list whose adapter is
        // not set yet keeps waiting.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        return laidOut(list);
    }

    @Test
    public void listsOwnAdsWithStatusBadgesOnEachVisitAndOpensTheTappedOne() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String token = server.signUp(MOBILE, "Ali");
        // The seeded ads cover four states. The first is never reviewed, the second is reviewed,
        // the third is posted after payment becomes required, and the fourth is deleted. The ad
        // posted for the second user must not appear, which is why exactly 4 rows are expected.
        postAd(server, token, "7654321");
        String published = postAd(server, token, "7654322");
        server.review(published);
        server.setNewAdsNeedPayment(true);
        postAd(server, token, "7654323");
        String deleted = postAd(server, token, "7654324");
        deleteAd(server, token, deleted);
        postAd(server, server.signUp("09350000000", "other"), "1111111");
        AppState.mobile = MOBILE;
        ActivityController<myadvs> controller = Robolectric.buildActivity(myadvs.class).setup();
        myadvs a = controller.get();

        RecyclerView list = loaded(a, R.id.mytenderlist, 4);
        assertEquals(4, list.getAdapter().getItemCount());
        Map<String, View> rows = byTitle(list);
        assertEquals("در صف انتشار", text(rows.get("0912 7654321"), R.id.statetext));
        assertEquals("منتشر گردید", text(rows.get("0912 7654322"), R.id.statetext));
        assertEquals("درانتظار پرداخت", text(rows.get("0912 7654323"), R.id.statetext));
        assertEquals("حذف شده", text(rows.get("0912 7654324"), R.id.statetext));

        // Cycling the lifecycle checks that the list is fetched again on each visit and not only
        // on the first creation.
        controller.pause().stop().restart().start().resume();
        list = loaded(a, R.id.mytenderlist, 4);
        assertEquals(4, list.getAdapter().getItemCount());

        // Tapping a row must both start detailmyadvs and hand the chosen ad over through
        // AppState.editingAd.
        byTitle(list).get("0912 7654322").performClick();
        assertEquals(detailmyadvs.class.getName(), nextStarted(a));
        assertEquals(published, AppState.editingAd.id);
        assertEquals("published", AppState.editingAd.state);
    }

    @Test
    public void offlineRefreshLoadsAndNoAdsShowsTheEmptyView() {
        StandInServer server = StandInServer.start();
        server.reset();
        AppState.mobile = MOBILE;
        setOnline(false);
        myadvs a = Robolectric.buildActivity(myadvs.class).setup().get();
        // This captures the dialog shown at launch while there is no network. Its refresh button
        // is the only way the load is retried here.
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();

        setOnline(true);
        offline.findViewById(R.id.refresh).performClick();
        assertFalse(offline.isShowing());
        // After a reset no ads exist, so the empty view appears and the search bar is hidden.
        Wait.until(() -> vis(a, R.id.emptytextlayout) == View.VISIBLE);
        assertEquals(View.GONE, vis(a, R.id.searchlayout));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.mytenderlist)).getAdapter().getItemCount());
    }

    @Test
    public void findANumberMovesItToTheTop() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String token = server.signUp(MOBILE, "Ali");
        for (String n : new String[]{"7654321", "7654322", "7654323"}) postAd(server, token, n);
        AppState.mobile = MOBILE;
        myadvs a = Robolectric.buildActivity(myadvs.class).setup().get();
        String last = text(loaded(a, R.id.mytenderlist, 3).getChildAt(2), R.id.namepdc);
        StringBuilder persian = new StringBuilder();
        // The spaces are removed and each ASCII digit is shifted into the Persian digit block. For
        // example, "0912 7654323" becomes "09127654323", and '7' maps to '۷'. The search is
        // therefore expected to accept Persian digits without the space.
        for (char c : last.replace(" ", "").toCharArray()) persian.append((char) (c - '0' + '۰'));
        ((TextView) a.findViewById(R.id.autoCompleteTextView)).setText(persian);
        a.findViewById(R.id.searchbtn).performClick();
        assertEquals("شماره مورد نظر در ابتدای لیست قابل مشاهده است", ShadowToast.getTextOfLatestToast());
        // The list is laid out again because the reordered rows are only attached after a new
        // layout. The count stays 3, so the match is moved to the top rather than filtered out.
        RecyclerView list = laidOut(a.findViewById(R.id.mytenderlist));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(last, text(list.getChildAt(0), R.id.namepdc));

        ((TextView) a.findViewById(R.id.autoCompleteTextView)).setText("09120000000");
        a.findViewById(R.id.searchbtn).performClick();
        assertEquals("شماره مورد نظر یافت نشد", ShadowToast.getTextOfLatestToast());
    }
}
