/*
 * Tests the home activity: list loading and paging, search validation and filtering with its
 * summary bar, the city and prefix pickers, the bottom bar and menu, the update prompt, the SMS
 * login dialog and back-to-exit. Static helpers here are reused by other tests. publish posts and
 * publishes an ad for SELLER, row lays a RecyclerView out at a fixed size so that its rows exist,
 * network switches Robolectric's active network, and alertWith and loginDialog pick out the latest
 * dialog of a given kind. Server calls are asynchronous, so tests wait with Wait.until and run
 * timers by idling the main looper.
 */
package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ui.AppState;
import io.socket.client.IO;
import io.socket.client.Socket;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Every ad that publish posts belongs to this mobile.
     */
    static final String SELLER = "09121234567";

    /** Posts a published ad of SELLER through the stand-in. */
    static void publish(StandInServer server, String operator, String prenum, String line, String price, String city) throws Exception {
        // signUp runs on every publish with the same mobile, and the ad is posted with whatever
        // token that call returns.
        String token = server.signUp(SELLER, "seller");
        JSONObject ad = new JSONObject().put("token", token).put("item", "newadv").put("typeoperator", operator)
                .put("numberline", line).put("price", price).put("prenum", prenum).put("typeline", "دائمی")
                .put("stateline", "صفر").put("description", "").put("typeround", "رند").put("province", city)
                .put("city", city).put("mobile", SELLER).put("typepayment", "نقد").put("chatable", "true");
        server.call("POST", "/api/newrequest", ad.toString());
        // publishAll publishes every posted ad, so each one shows in the home list right away.
        server.publishAll();
    }

    static home open() {
        return Robolectric.buildActivity(home.class).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static RecyclerView list(RecyclerView list, int height) {
        // Exact specs of 1000 wide and the given height: a tall list such as 6000 lays out every
        // row of these short lists, while 400 keeps the list short enough to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, height);
        return list;
    }

    static View row(RecyclerView recycler, int position) {
        // findViewByPosition returns null for a position that is not laid out, so the list is
        // first laid out 6000 tall.
        return list(recycler, 6000).getLayoutManager().findViewByPosition(position);
    }

    static boolean spinner(View row) {
        // True while a row shows its progress bar, as the last row does while the next page is
        // loading.
        return row.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Switches the network off (null) or back on (the info returned when it went off). */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The previous info is returned so that the caller can pass it back in later to restore
        // the network.
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** The latest AlertDialog once it shows the given button (progress dialogs show none). */
    static AlertDialog alertWith(int button) {
        // Progress dialogs are AlertDialogs too, but they show no buttons, so the wait lasts until
        // the latest one shows the requested button.
        Wait.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.getButton(button) != null && d.getButton(button).getVisibility() == View.VISIBLE;
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Dialog loginDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // A dialog with a smscode field is the login dialog; this tells it apart from the other
        // dialogs the screen opens.
        assertNotNull(d.findViewById(R.id.smscode));
        return d;
    }

    @Test
    public void offlineShowsNetworkDialogAndRefreshLoadsTheEmptyList() {
        StandInServer server = StandInServer.start();
        server.reset();
        // Goes offline before open so that setup shows the network dialog; wifi keeps the earlier
        // info for the restore.
        NetworkInfo wifi = network(null);
        home activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Behind the offline dialog, neither the empty view nor the unread mark is shown.
        assertFalse(shown(activity, R.id.emptytextlayout));
        assertFalse(shown(activity, R.id.unreadmsg));

        network(wifi);
        dialog.findViewById(R.id.refresh).performClick();
        assertFalse(dialog.isShowing());
        // The reset server has no ads, so the reloaded list ends up on the empty view.
        Wait.until(() -> shown(activity, R.id.emptytextlayout));
    }

    @Test
    public void storedSessionRegistersPushShowsUnreadOnRestartAndLogsOut() throws Exception {
        PushLayerTest.appStarts();
        StandInServer server = PushLayerTest.server;
        String mobile = "09351112233";
        String token = server.signUp(mobile, "Ali");
        String partnerToken = server.signUp("09129998877", "Reza");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The prefs hold what a finished login stores, and home restores the session from them
        // when it starts.
        prefs.edit().putString("token", token).putBoolean("loginuser", true).putString("mobile", mobile).putString("name", "Ali").commit();

        ActivityController<home> controller = Robolectric.buildActivity(home.class).setup();
        home activity = controller.get();
        // The status line shows the stored mobile in Persian digits, and the enter button turns
        // into logout.
        assertEquals("شما با شماره ۰۹۳۵۱۱۱۲۲۳۳ وارد حساب کاربری خود شده اید", text(activity, R.id.textstatus));
        assertEquals("خروج", text(activity, R.id.enter));
        // Right after start there is no unread mark, and the push token is registered for the
        // stored mobile.
        Wait.until(() -> !shown(activity, R.id.unreadmsg) && "device-1".equals(server.firebaseToken(mobile)));

        // A second socket.io client acts as the partner and sends a message to the stored mobile.
        Socket socket = IO.socket("https://www.rahnama.example");
        socket.connect();
        Wait.until(socket::connected);
        socket.emit("sendmessage", new JSONObject().put("mobilesender", "09129998877").put("mobilereciever", mobile)
                .put("numberline", "7654321").put("token", partnerToken).put("message", "salam"));
        // Waits until the server itself counts an unread message, before the screen is asked to
        // show it.
        Wait.until(() -> server.call("GET", "/api/countunreadmsg?mobileuser=" + mobile, null).contains("yes"));
        socket.close();
        // The unread mark is only expected after this full pause, stop, restart, start and resume
        // cycle.
        controller.pause().stop().restart().start().resume();
        Wait.until(() -> shown(activity, R.id.unreadmsg));

        // While logged in, the enter button logs out: it shows a toast, clears AppState.loggedIn
        // and the loginuser pref, and relabels itself.
        click(activity, R.id.enter);
        assertEquals("شما با موفقیت از حساب خود خارج شدید", ShadowToast.getTextOfLatestToast());
        assertEquals("ورود", text(activity, R.id.enter));
        assertFalse(AppState.loggedIn);
        assertFalse(prefs.getBoolean("loginuser", true));
        // Once logged out, the same button opens the login dialog.
        click(activity, R.id.enter);
        loginDialog();
    }

    @Test
    public void listPagesOnScrollInBothModesAndARowOpensTheAd() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        // 11 ads for the first operator plus one for the second gives 12 ads in all.
        for (int i = 0; i < 11; i++) {
            publish(server, "همراه اول", "0912", "76543" + (10 + i), "1,000,000", "تهران");
        }
        publish(server, "ایرانسل", "0935", "1111111", "2,000,000", "تهران");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger scrolls: no focus moves the list back
        home activity = open();
        RecyclerView homeList = activity.findViewById(R.id.homelist);
        Wait.until(() -> homeList.getAdapter() != null);
        RecyclerView.Adapter<?> adapter = homeList.getAdapter();
        // The first page reports 11 items, and row 10 shows the spinner while more load.
        assertEquals(11, adapter.getItemCount());
        assertTrue(spinner(row(homeList, 10)));
        // a recycled row: a holder that showed an instant, risen ad shows the next one without the marks
        AppState.adItems.get(0).instant = AppState.adItems.get(0).rise = "yes";
        // Creates and binds a holder by hand so that one holder is reused for two positions, the
        // way the list recycles rows.
        RecyclerView.ViewHolder holder = activity.homeAdapter.onCreateViewHolder(homeList, 0);
        activity.homeAdapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.instant).getVisibility());
        activity.homeAdapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.instant).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.rise).getVisibility());
        // In a 400 tall list, a large scroll reaches the last row and triggers the next page,
        // which brings the count to all 12 ads with no spinner left.
        list(homeList, 400).scrollBy(0, 20000);
        Wait.until(() -> adapter.getItemCount() == 12);
        assertFalse(spinner(row(homeList, 11)));

        View first = row(homeList, 0);
        String title = ((TextView) first.findViewById(R.id.namepdc)).getText().toString();
        first.performClick();
        // A row click copies its ad into AppState.editingAd before Detailproduct opens.
        assertEquals(title, AppState.editingAd.title);
        assertEquals(Detailproduct.class.getName(), next(activity).getComponent().getClassName());

        ((RadioButton) activity.findViewById(R.id.mci)).setChecked(true);
        // A search for the first operator's 11 ads starts again from the first page, with a
        // spinner on row 10 until it loads.
        click(activity, R.id.submitbtn);
        Wait.until(() -> homeList.getAdapter().getItemCount() == 11 && spinner(row(homeList, 10)));
        assertTrue(shown(activity, R.id.searchlayout));
        Wait.until(() -> !spinner(row(homeList, 10)));
        // The finished row 10 is one of that operator's 0912 ads.
        assertTrue(((TextView) row(homeList, 10).findViewById(R.id.namepdc)).getText().toString().startsWith("0912 "));
        // Scrolling down hides the summary bar and scrolling up shows it again; the 3 s idle lets
        // the smooth scroll and its animation finish.
        list(homeList, 400).smoothScrollBy(0, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(shown(activity, R.id.searchlayout));
        homeList.smoothScrollBy(0, -100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown(activity, R.id.searchlayout));
    }

    @Test
    public void updatePromptIsForcedOrOptionalAndOpensTheSite() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        publish(server, "همراه اول", "0912", "7654321", "1,000,000", "تهران");
        // The server announces version "2.0" with the forced flag set.
        server.setAndroidVersion("2.0", true);
        home activity = open();
        AlertDialog forced = alertWith(DialogInterface.BUTTON_POSITIVE);
        // A forced prompt can't be cancelled and hides its negative button.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the address the server sent for the forced prompt.
        assertEquals("http://www.appservice.example/?item=apps", next(activity).getDataString());

        // The same version without the forced flag gives the optional prompt, which has a negative
        // button and its own address.
        server.setAndroidVersion("2.0", false);
        home second = open();
        AlertDialog optional = alertWith(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("بعدا", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.appsite.example/?item=apps", next(second).getDataString());
    }

    @Test
    public void cityPickerListsProvincesThenCitiesAndSavesThePick() {
        StandInServer server = StandInServer.start();
        server.reset();
        home activity = open();
        // The provinces come from the server, and the picker only has rows once this list is
        // filled.
        Wait.until(() -> !activity.provinceList.isEmpty());
        click(activity, R.id.selectcity);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.dialoglist);
        // Row 0 of the province list is the "all cities" entry.
        assertEquals("همه شهرها", ((TextView) row(rows, 0).findViewById(R.id.catname)).getText().toString());
        // Picking a province keeps the dialog open, switches its header and fills it with that
        // province's cities.
        row(rows, 1).performClick();
        assertEquals("انتخاب شهر", ((TextView) picker.findViewById(R.id.headerdialog)).getText().toString());
        View city = row(rows, 1);
        assertEquals("شهریار", ((TextView) city.findViewById(R.id.catname)).getText().toString());
        city.performClick();
        assertFalse(picker.isShowing());
        assertEquals("شهریار", text(activity, R.id.selectedprovince));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Both the province and the picked city are saved to prefs, while the label shows only the
        // city.
        assertEquals("تهران", prefs.getString("provincecus", ""));
        assertEquals("شهریار", prefs.getString("citycus", ""));

        click(activity, R.id.selectcity);
        Dialog again = ShadowDialog.getLatestDialog();
        // Picking row 0 of the province list closes the picker and sets the label back to all
        // cities.
        row(again.findViewById(R.id.dialoglist), 0).performClick();
        assertFalse(again.isShowing());
        assertEquals("همه شهرها", text(activity, R.id.selectedprovince));
    }

    @Test
    public void prefixPickerNeedsAnOperatorAndFillsBothLabels() {
        StandInServer server = StandInServer.start();
        server.reset();
        home activity = open();
        click(activity, R.id.selectprenum);
        // Without an operator, the prefix picker sets an error on the first operator's radio and
        // stays closed.
        assertEquals("لطفا نوع اپراتور را انتخاب نمایید", ((RadioButton) activity.findViewById(R.id.mci)).getError().toString());
        assertFalse(shown(activity, R.id.recycleviewprenumlayout));

        ((RadioButton) activity.findViewById(R.id.irancell)).setChecked(true);
        click(activity, R.id.selectprenum);
        assertTrue(shown(activity, R.id.recycleviewprenumlayout));
        // While the prefix list is open, the menu button is hidden.
        assertFalse(shown(activity, R.id.menubtn));
        RecyclerView prefixes = activity.findViewById(R.id.recycleviewprenum);
        // The second operator offers 13 prefixes, and 0935 is at row 8.
        assertEquals(13, prefixes.getAdapter().getItemCount());
        View pick = row(prefixes, 8);
        assertEquals("0935", ((TextView) pick.findViewById(R.id.catname)).getText().toString());
        pick.performClick();
        // A picked prefix fills both prefix labels, closes the list and brings back the panels
        // that were hidden.
        assertEquals("0935", text(activity, R.id.prenumtext));
        assertEquals("0935", text(activity, R.id.prenumtext2));
        assertFalse(shown(activity, R.id.recycleviewprenumlayout));
        assertTrue(shown(activity, R.id.menubtn) && shown(activity, R.id.addnewline) && shown(activity, R.id.extralayout));
    }

    @Test
    public void digitBoxesMoveFocusAndPricesAreGrouped() {
        StandInServer server = StandInServer.start();
        server.reset();
        home activity = open();
        EditText digit1 = activity.findViewById(R.id.digit1);
        EditText digit2 = activity.findViewById(R.id.digit2);
        // A digit in one box moves focus to the next box, and clearing a box moves focus back.
        digit1.setText("5");
        assertTrue(digit2.hasFocus());
        digit2.setText("6");
        digit2.setText("");
        assertTrue(digit1.hasFocus());

        EditText from = activity.findViewById(R.id.pricefrom);
        from.performClick();
        from.setText("1234567");
        // Every edit regroups the digits by thousands: 1234567 shows as 1,234,567, and appending 8
        // gives the 8 digits 12345678, shown as 12,345,678.
        assertEquals("1,234,567", from.getText().toString());
        from.append("8");
        assertEquals("12,345,678", from.getText().toString());
        // a number pad: a Persian digit or a letter typed into a price box is dropped
        from.append("۹x");
        assertEquals("12,345,678", from.getText().toString());
        EditText to = activity.findViewById(R.id.priceto);
        // The dropped input leaves an empty price box empty.
        to.append("۹x");
        assertEquals("", to.getText().toString());
    }

    @Test
    public void searchValidatesThenFiltersTheListAndFillsTheSummaryBar() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        publish(server, "همراه اول", "0912", "7654321", "1,500,000", "تهران");
        publish(server, "همراه اول", "0912", "7654322", "3,000,000", "تهران");
        publish(server, "همراه اول", "0913", "7654323", "1,200,000", "تهران");
        publish(server, "ایرانسل", "0935", "7654324", "1,500,000", "تهران");
        home activity = open();
        RecyclerView homeList = activity.findViewById(R.id.homelist);
        Wait.until(() -> homeList.getAdapter() != null && homeList.getAdapter().getItemCount() == 4);
        // Submitting without an operator only sets the radio error, and the loaded list stays as
        // it is.
        click(activity, R.id.submitbtn);
        assertEquals("لطفا نوع اپراتور را انتخاب نمایید", ((RadioButton) activity.findViewById(R.id.mci)).getError().toString());
        assertEquals(4, homeList.getAdapter().getItemCount()); // a rejected search keeps the list
        ((RadioButton) activity.findViewById(R.id.mci)).setChecked(true);
        EditText from = activity.findViewById(R.id.pricefrom);
        EditText to = activity.findViewById(R.id.priceto);
        from.setText("2000000");
        to.setText("1000000");
        click(activity, R.id.searchtop);
        // A minimum of 2,000,000 above a maximum of 1,000,000 is rejected on the minimum field,
        // and no summary bar is shown.
        assertEquals("حداقل قیمت نباید بزرگتر از حداکثر قیمت باشد", from.getError().toString());
        assertFalse(shown(activity, R.id.searchlayout));

        from.setText("1000000");
        to.setText("2000000");
        click(activity, R.id.selectprenum);
        // Prefix row 3 is 0912, which the summary bar shows below as "0912/".
        row(activity.findViewById(R.id.recycleviewprenum), 3).performClick();
        ((CheckBox) activity.findViewById(R.id.cash)).setChecked(true);
        click(activity, R.id.submit);
        // The first operator, prefix 0912, a price of 1,000,000 to 2,000,000 and cash leave only
        // 7654321 at 1,500,000: 7654322 costs 3,000,000, 7654323 is on 0913 and 7654324 belongs to
        // the other operator.
        Wait.until(() -> homeList.getAdapter().getItemCount() == 1);
        assertEquals("0912 7654321", ((TextView) row(homeList, 0).findViewById(R.id.namepdc)).getText().toString());
        assertTrue(shown(activity, R.id.searchlayout) && shown(activity, R.id.homelayout));
        // After a search the home list and the summary bar show, and the search panel closes.
        assertFalse(shown(activity, R.id.searchlyout));
        assertEquals("همراه اول", text(activity, R.id.typeopratort));
        assertEquals("0912/", text(activity, R.id.prenumt));
        assertEquals("/نقد", text(activity, R.id.paymentt));
        // The summary bar shows the price bounds grouped by thousands.
        assertEquals("1,000,000", text(activity, R.id.pricefromt));
        assertEquals("2,000,000", text(activity, R.id.pricetot));

        // again with the prefix "همه" and a digit: the number in the summary bar has no prefix left
        click(activity, R.id.searchlayout);
        click(activity, R.id.selectprenum);
        // Row 0 is the "all prefixes" entry.
        row(activity.findViewById(R.id.recycleviewprenum), 0).performClick();
        ((EditText) activity.findViewById(R.id.digit1)).setText("7");
        click(activity, R.id.submit);
        // First digit 7 and any prefix give two matches, 7654321 and 7654323 (1,200,000); 7654322
        // is over the maximum price.
        Wait.until(() -> homeList.getAdapter().getItemCount() == 2);
        assertTrue(shown(activity, R.id.numberlinelayout));
        assertEquals("", text(activity, R.id.prenum2t));
        assertEquals("7", text(activity, R.id.digit1t));
    }

    @Test
    public void bottomBarAndSummaryBarSwitchPanels() {
        StandInServer server = StandInServer.start();
        server.reset();
        home activity = open();
        // Each bar button shows only its own panel and hides the other two.
        click(activity, R.id.searchbuttom);
        assertTrue(shown(activity, R.id.searchlyout));
        assertFalse(shown(activity, R.id.homelayout) || shown(activity, R.id.menulayout));
        click(activity, R.id.menuubtn);
        assertTrue(shown(activity, R.id.menulayout));
        assertFalse(shown(activity, R.id.homelayout) || shown(activity, R.id.searchlyout));
        click(activity, R.id.homebtn);
        assertTrue(shown(activity, R.id.homelayout));
        assertFalse(shown(activity, R.id.menulayout));
        // Tapping the summary bar opens the search panel again.
        click(activity, R.id.searchlayout);
        assertTrue(shown(activity, R.id.searchlyout));
        assertFalse(shown(activity, R.id.homelayout));
    }

    @Test
    public void menuOpensItsScreensAndAsksForLoginWhereNeeded() {
        StandInServer server = StandInServer.start();
        server.reset();
        home activity = open();
        // When logged out, myadvs opens the login dialog, stores "myadvs" in AppState.startPage
        // and starts nothing.
        click(activity, R.id.myadvs);
        loginDialog();
        assertEquals("myadvs", AppState.startPage);
        assertNull(next(activity));

        AppState.loggedIn = true;
        click(activity, R.id.myadvs);
        assertEquals(myadvs.class.getName(), next(activity).getComponent().getClassName());
        // All three menu items open the support screen and tell it apart by the "origin" extra.
        int[] ids = {R.id.getprice, R.id.addadv, R.id.support};
        String[] origins = {"getprice", "addadv", "support"};
        for (int i = 0; i < ids.length; i++) {
            click(activity, ids[i]);
            Intent support = next(activity);
            assertEquals(support.class.getName(), support.getComponent().getClassName());
            assertEquals(origins[i], support.getStringExtra("origin"));
        }
        click(activity, R.id.favorites);
        assertEquals(favorite.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.setting);
        // Settings also passes an "origin" extra.
        assertNotNull(next(activity).getStringExtra("origin"));
        click(activity, R.id.about);
        assertEquals(about.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.rules);
        assertEquals(rules.class.getName(), next(activity).getComponent().getClassName());
        AppState.mode = "edit";
        // Opening addnewline from home resets AppState.mode from "edit" to "".
        click(activity, R.id.addnewline);
        assertEquals(addnewline.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("", AppState.mode);
        click(activity, R.id.backpress);
        // One back press only shows the toast asking for a second press.
        assertEquals("برای خروج دکمه بازگشت را دوباره لمس کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatButtonAsksForLoginOrOpensChatOnAValidToken() {
        StandInServer server = StandInServer.start();
        server.reset();
        home activity = open();
        click(activity, R.id.chat);
        Dialog first = loginDialog();
        assertEquals("chat", AppState.startPage);
        // The first dialog is dismissed so that a later login dialog can be told apart from it.
        first.dismiss();

        AppState.loggedIn = true;
        // With a valid token, the chat button checks it with the server first and opens chat only
        // after the reply.
        AppState.token = server.signUp("09351112233", "Ali");
        click(activity, R.id.chat);
        Intent[] started = new Intent[1];
        Wait.until(() -> (started[0] = next(activity)) != null);
        assertEquals(chat.class.getName(), started[0].getComponent().getClassName());

        AppState.token = "stale";
        click(activity, R.id.chat);
        // A rejected token brings up a new login dialog instead of chat, and nothing is started.
        Wait.until(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.smscode) != null);
        assertNull(next(activity));
    }

    @Test
    public void smsLoginOfANewUserAsksForTheNameAndOpensTheRememberedScreen() {
        PushLayerTest.appStarts();
        StandInServer server = PushLayerTest.server;
        String mobile = "09351112233";
        home activity = open();
        click(activity, R.id.myadvs);
        Dialog dialog = loginDialog();
        // The rules link opens the rules screen, and the close button dismisses the dialog.
        dialog.findViewById(R.id.rules).performClick();
        assertEquals(rules.class.getName(), next(activity).getComponent().getClassName());
        dialog.findViewById(R.id.closebtn).performClick();
        assertFalse(dialog.isShowing());

        click(activity, R.id.myadvs);
        Dialog login = loginDialog();
        EditText mobileInput = login.findViewById(R.id.mobile);
        // Seven digits are too few, so the mobile field gets an error and no code is sent.
        mobileInput.setText("0935111");
        login.findViewById(R.id.submit).performClick();
        assertEquals("شماره موبایل را بدرستی وارد نمایید", mobileInput.getError().toString());
        // The full number in Persian digits is accepted and leads to the code step.
        mobileInput.setText("۰۹۳۵۱۱۱۲۲۳۳");
        login.findViewById(R.id.submit).performClick();
        Wait.until(() -> login.findViewById(R.id.smscodelayout).getVisibility() == View.VISIBLE);
        String code = server.lastSmsCode(mobile);
        EditText codeInput = login.findViewById(R.id.smscode);
        // Types a code that is sure to differ from the real one: "22222" if the real code is
        // "11111", otherwise "11111".
        codeInput.setText(code.equals("11111") ? "22222" : "11111");
        login.findViewById(R.id.submit).performClick();
        Wait.until(() -> "کد پیامک وارده اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        codeInput.setText(code);
        login.findViewById(R.id.submit).performClick();
        // This mobile has no account, so the correct code opens the emailayout step and hides the
        // code step.
        Wait.until(() -> login.findViewById(R.id.emailayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.smscodelayout).getVisibility());

        ((EditText) login.findViewById(R.id.email)).setText("Ali Rezaei");
        login.findViewById(R.id.submit).performClick();
        Wait.until(() -> !login.isShowing());
        assertEquals("ثبت نام شما با موفقیت انجام گردید", ShadowToast.getTextOfLatestToast());
        // After a successful registration, the screen remembered in startPage opens.
        assertEquals(myadvs.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("شما با شماره ۰۹۳۵۱۱۱۲۲۳۳ وارد حساب کاربری خود شده اید", text(activity, R.id.textstatus));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(server.tokenOf(mobile), prefs.getString("token", ""));
        assertEquals("Ali Rezaei", prefs.getString("name", ""));
        assertTrue(prefs.getBoolean("loginuser", false) && AppState.loggedIn);
        // The push token gets registered for the newly created account.
        Wait.until(() -> "device-1".equals(server.firebaseToken(mobile)));
    }

    @Test
    public void smsLoginOfARegisteredUserWithResendAndChangeNumber() {
        StandInServer server = StandInServer.start();
        server.reset();
        String mobile = "09351112233";
        server.signUp(mobile, "Ali");
        home activity = open();
        click(activity, R.id.addadv);
        Dialog login = loginDialog();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.submit).performClick();
        // Sending the code starts the countdown and hides the resend link.
        Wait.until(() -> login.findViewById(R.id.timerlayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.repeatsms).getVisibility());
        TextView seconds = login.findViewById(R.id.second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int before = Integer.parseInt(seconds.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The countdown ticks once per second, so 10 idle seconds lower the shown value by exactly
        // 10.
        assertEquals(before - 10, Integer.parseInt(seconds.getText().toString()));
        // After 65 s in total, the countdown is over: the timer hides and the resend link shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(View.VISIBLE, login.findViewById(R.id.repeatsms).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.timerlayout).getVisibility());

        // Resending restarts the countdown, and the server holds a code for this mobile.
        login.findViewById(R.id.repeatsms).performClick();
        Wait.until(() -> login.findViewById(R.id.timerlayout).getVisibility() == View.VISIBLE);
        assertNotNull(server.lastSmsCode(mobile));

        // mobilecode returns to the mobile step with the number still typed, so submit sends a new
        // code right away.
        login.findViewById(R.id.mobilecode).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.mobilelayout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.smscodelayout).getVisibility());
        login.findViewById(R.id.submit).performClick();
        Wait.until(() -> login.findViewById(R.id.smscodelayout).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.smscode)).setText(server.lastSmsCode(mobile));
        login.findViewById(R.id.submit).performClick();
        Wait.until(() -> !login.isShowing());
        // A known mobile gets the login toast instead of the registration one and skips the email
        // step.
        assertEquals("ورود شما با موفقیت انجام گردید", ShadowToast.getTextOfLatestToast());
        Intent support = next(activity);
        assertEquals(support.class.getName(), support.getComponent().getClassName());
        // The remembered addadv goes on to the support screen with origin "addadv".
        assertEquals("addadv", support.getStringExtra("origin"));
        assertEquals("خروج", text(activity, R.id.enter));
        // The name comes from the server account created by signUp.
        assertEquals("Ali", PreferenceManager.getDefaultSharedPreferences(activity).getString("name", ""));
        assertEquals(server.tokenOf(mobile), AppState.token);
    }

    @Test
    public void secondBackWithinTwoSecondsClosesTheApp() {
        StandInServer server = StandInServer.start();
        server.reset();
        home activity = open();
        // The first press shows the toast and opens a window for a second press.
        activity.onBackPressed();
        assertEquals("برای خروج دکمه بازگشت را دوباره لمس کنید", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the window has closed, so the next press only warns again without finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A press right after the warning falls inside the window and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
