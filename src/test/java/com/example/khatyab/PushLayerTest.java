/*
 * Drives the push layer's static singletons directly against StandInServer. newProcess() stops and
 * clears PushHelper's SDK instance, the Cheshmak context, PushManager, EndPointConfig, EventStore
 * and the recorded upstream messages. start() then calls Cheshmak.start before every test, so
 * PushPreferences.instance exists for prefs(). Tests feed messages, jobs and replies to
 * PushHelper, PushEventJob, MessagesResponseHandler, EventStore and EndPointConfig. They poll
 * server.sdkCount and sdkLast with Wait.until, because most of this work runs on background
 * threads. PushServiceTest reuses the static helpers, server and app.
 */
package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.birbit.android.jobqueue.Job;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.events.dispatch.EventDispatcher;
import app.push.PushHelper;
import app.push.data.PushPreferences;
import app.push.db.EventStore;
import app.push.gcm.EndPointConfig;
import app.push.gcm.MessagesResponseHandler;
import app.push.gcm.PushManager;
import app.push.jobs.PushEventJob;
import app.push.jobs.ReportJob;
import me.cheshmak.android.sdk.advertise.DialogActivity;
import me.cheshmak.android.sdk.core.Cheshmak;
import me.cheshmak.android.sdk.core.StartProvider;
import standin.StandInServer;

/** N2-N4 and N6-N13: the push layer, started as the SDK starts it, against the stand-in SDK server. */
@RunWith(RobolectricTestRunner.class)
public class PushLayerTest {
    /**
     * Static so that PushServiceTest can call newProcess() and appStarts() and then reach the same
     * server and application.
     */
    static StandInServer server;
    static Application app;

    /** The push layer as in a new process (nothing started), and an empty stand-in SDK server. */
    static void newProcess() {
        server = StandInServer.start();
        server.reset();
        // The instance left by an earlier test is stopped before its reference is dropped, so it
        // does not keep running beside the next one.
        if (PushHelper.sdkInstance != null) {
            PushHelper.sdkInstance.stop();
        }
        PushHelper.sdkInstance = null;
        Cheshmak.applicationContext = null;
        if (PushPreferences.instance != null) {
            PushManager.instance = null; // (its class needs the layer's preferences to load)
        }
        EndPointConfig.instance = null;
        EventStore.helper = null;
        // Clearing the recorded upstream messages lets each test count its own sends from zero.
        FirebaseMessaging.sent.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The app's process starts as on Android: the manifest's provider first (Robolectric creates
     * none), whose device id the SDK server gives before the user reaches a screen.
     */
    static void appStarts() {
        newProcess();
        // Robolectric creates no content providers by itself, so StartProvider is set up here to
        // start the SDK as the manifest would.
        Robolectric.setupContentProvider(StartProvider.class);
        // The device id comes from an asynchronous server call, so the test polls until the
        // layer's preferences hold a non-empty one.
        Wait.until(() -> !PushPreferences.instance.getDeviceId().isEmpty());
    }

    static String sha256(String text) throws Exception {
        // Base64 of the SHA-256 digest of the text's UTF-8 bytes, the form the tests put in a
        // message's hash field.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Arguments are read as key, value pairs. An odd count makes the read of keysAndValues[i + 1]
     * go past the end and throw.
     */
    static Bundle data(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    static SharedPreferences prefs() {
        // These are the layer's own SharedPreferences, not the app's default ones. They exist only
        // after start() or appStarts() has created PushPreferences.instance.
        return PushPreferences.instance.sharedPreferences;
    }

    static void queue(Job job) {
        // The job runs on the SDK's background queue, so callers wait on server counts instead of
        // asserting right away.
        PushHelper.getSdkInstance(app).addJobInBackground(job);
    }

    @Before
    public void start() {
        newProcess();
        Cheshmak.start(app);
    }

    @Test
    public void messageFiltersCheckTheHashOfTheIdWithOrWithoutTheAppKeyOrOfAds() throws Exception {
        // With APP_KEY "key1", a hash of id plus key is accepted and so is a hash of the id alone.
        // A hash of another id is rejected, and so is a message with no id even when its hash is
        // of the empty string.
        prefs().edit().putString("APP_KEY", "key1").commit();
        assertTrue(PushHelper.verifyMessageHash(new RemoteMessage(data("id", "p1", "hash", sha256("p1key1")))));
        assertTrue(PushHelper.verifyMessageHash(new RemoteMessage(data("id", "p1", "hash", sha256("p1")))));
        assertFalse(PushHelper.verifyMessageHash(new RemoteMessage(data("id", "p1", "hash", sha256("p2")))));
        assertFalse(PushHelper.verifyMessageHash(new RemoteMessage(data("hash", sha256("")))));
        assertFalse(PushHelper.verifyMessageHash(new RemoteMessage(data("id", "p1", "hash", "MASTER_HASH_PLACEHOLDER"))));
        // A hash of "ads" marks an ads message; an ordinary push with an id and a matching hash is
        // not one.
        assertTrue(PushHelper.isAdsMessage(new RemoteMessage(data("hash", sha256("ads")))));
        assertFalse(PushHelper.isAdsMessage(new RemoteMessage(data("id", "p1", "hash", sha256("p1")))));
    }

    @Test
    public void notificationTypesShowANotificationOpenTheDialogOrTheAppOrDoNothing() throws Exception {
        // Type "7" posts a notification whose title comes from the "title" entry.
        PushHelper.handleNotification(app, "7", data("id", "p7", "title", "new lines", "message", "see them"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("new lines", shown.extras.getString(Notification.EXTRA_TITLE));

        // Type "8" starts no activity and adds no notification, so the count stays at one.
        PushHelper.handleNotification(app, "8", data("id", "p8"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // Type "10" with a url in customData opens DialogActivity carrying the push id, and its
        // WebView loads that url.
        PushHelper.handleNotification(app, "10", data("id", "p10", "customData", "{\"url\":\"https://www.example.org/offer\"}"));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("p10", dialog.getStringExtra("pushId"));
        DialogActivity shownDialog = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        // The dialog's WebView is read as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) shownDialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.org/offer", shadowOf(web).getLastLoadedUrl());

        // Type "6" opens startpage and reports a click, which reaches the server asynchronously.
        PushHelper.handleNotification(app, "6", data("id", "p6", "hash", "h6"));
        assertEquals(startpage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Wait.until(() -> server.sdkCount("push/click") == 1);
    }

    @Test
    public void dialogWithoutUrlShowsTheHtmlOfItsPushFromTheDialogServer() {
        server.setPushDialog("p9", "<b>50% off</b>");
        // With no url, the dialog's HTML is fetched from the server by push id, so the activity
        // starts later and the test polls for it.
        PushHelper.handleNotification(app, "10", data("id", "p9"));
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so it is kept in a one-element
        // array the lambda can write.
        Wait.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(DialogActivity.class.getName(), started[0].getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started[0]).setup().get();
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("<b>50% off</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void receiptsGoToTheSdkServerAndGoogleReceiptsUpstreamToTheProject() throws Exception {
        // The upstream message's address is built from this project id, 42.
        prefs().edit().putLong("FCM_PROJECT_ID", 42L).commit();
        // A "cheshmak_" event goes to the SDK server's push/click. A "google_" event goes upstream
        // through FirebaseMessaging with type "click" and the push id.
        queue(new PushEventJob("cheshmak_click", "p1", "h1"));
        queue(new PushEventJob("google_click", "p2", "h2"));
        Wait.until(() -> server.sdkCount("push/click") == 1 && FirebaseMessaging.sent.size() == 1);
        assertEquals("p1", new JSONObject(server.sdkLast("push/click")).getString("pushId"));
        RemoteMessage upstream = FirebaseMessaging.sent.get(0);
        assertEquals("42@gcm.googleapis.com", upstream.getTo());
        assertEquals("click", upstream.getData().get("type"));
        assertEquals("p2", upstream.getData().get("pushId"));
    }

    @Test
    public void regIdIsSentAtMostEvery30Minutes() {
        // onRun() runs on this thread. The second register comes within 30 minutes of the first
        // and is not sent, so only reg-1 arrives, while the click is sent.
        new PushEventJob("fcm_register", "reg-1", "u1").onRun();
        new PushEventJob("fcm_register", "reg-2", "u2").onRun();
        new PushEventJob("cheshmak_click", "p1", "h1").onRun();
        Wait.until(() -> server.sdkCount("gcm/regId") == 1 && server.sdkCount("push/click") == 1);
        assertTrue(server.sdkLast("gcm/regId").contains("reg-1"));

        // Moving the last send time back by 1800000 ms, which is 30 minutes, lets the next
        // register go out and raises the count to two.
        prefs().edit().putLong("LAST_REGID_SEND_TIME", System.currentTimeMillis() - 1800000L).commit();
        new PushEventJob("fcm_register", "reg-3", "u3").onRun();
        Wait.until(() -> server.sdkCount("gcm/regId") == 2);
    }

    @Test
    public void aChangedConfigIdFetchesTheConfigAndStoresItsUserConfig() {
        // The start's own replies name the first config, which the layer fetches before the change.
        Wait.until(() -> "config-1".equals(prefs().getString("CONFIG_HASH", null)));
        // After this change the server's replies name a new config id. The next delivery reply
        // therefore makes the layer fetch the config, store its user config and record "config-2".
        server.setUserConfig("{\"theme\":\"dark\"}");
        queue(new PushEventJob("cheshmak_delivery", "p1", "h1"));
        Wait.until(() -> "{\"theme\":\"dark\"}".equals(PushPreferences.instance.getUserConfig()));
        assertEquals("config-2", prefs().getString("CONFIG_HASH", null));
        // Later events carry the same config id, so the fetch count must stay at this value.
        int fetched = server.sdkCount("config");

        queue(new PushEventJob("cheshmak_delivery", "p2", "h2"));
        Wait.until(() -> server.sdkCount("push/delivery") == 2);
        queue(new PushEventJob("cheshmak_click", "p2", "h2"));
        Wait.until(() -> server.sdkCount("push/click") == 1);
        assertEquals(fetched, server.sdkCount("config"));
    }

    @Test
    public void serverTimeAndSkewThresholdAreStoredAndALargeSkewDropsTheEvents() {
        // Server time is in seconds, so the local clock is converted the same way.
        long now = System.currentTimeMillis() / 1000;
        MessagesResponseHandler handler = new MessagesResponseHandler(PushManager.getInstance(), new WeakReference<>(app));
        // The asserts show the handler reading the seventh entry of results as the skew threshold
        // (100) and the eighth as the server time.
        handler.onMessage("{\"results\":[0,0,0,0,0,0,100," + now + "]}");
        assertEquals(now, prefs().getLong("SERVER_TIME", 0));
        assertEquals(100, prefs().getLong("THRESHOLD_TIME", 0));

        // After one stored event, a reply whose server time is 1000 s behind the local clock
        // exceeds the 100 s threshold, and the stored events are dropped.
        EventStore.save("[1,3,18,\"home\",{},1]");
        handler.onMessage("{\"results\":[0,0,0,0,0,0,100," + (now - 1000) + "]}");
        assertEquals(0, EventStore.getEventCount());
    }

    @Test
    public void dialogAndNotificationEventsGoToTheEventServer() throws Exception {
        // A dialog event is posted to events/dialogEvents with its type and options. sendEvent
        // posts to events/click.
        PushHelper.trackDialogEvent("open", app, new JSONObject().put("button", "ok"));
        PushHelper.sendEvent(app, "dismiss", 5);
        Wait.until(() -> server.sdkCount("events/dialogEvents") == 1 && server.sdkCount("events/click") == 1);
        JSONObject dialogEvent = new JSONObject(server.sdkLast("events/dialogEvents"));
        assertEquals("open", dialogEvent.getString("eventType"));
        assertEquals("ok", dialogEvent.getJSONObject("options").getString("button"));
        assertEquals("dismiss", new JSONObject(server.sdkLast("events/click")).getString("eventType"));
    }

    @Test
    public void storedEventsAreUploadedByTheAlarmAndClearedOnSuccess() throws Exception {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("screen", "search");
        // The dispatcher stores the event in EventStore asynchronously. An alarm repeating every
        // 60000 ms uploads stored events.
        new EventDispatcher().sendMapEvent("home", attributes);
        Wait.until(() -> EventStore.getEventCount() == 1);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(60000L, alarm.getIntervalMs());
        // Firing the alarm's PendingIntent by hand runs one upload. A successful reply empties the
        // store.
        alarm.operation.send();
        Wait.until(() -> server.sdkCount("events") == 1 && EventStore.getEventCount() == 0);
        String event = server.sdkLast("events");
        assertTrue(event, event.contains("\"home\"") && event.contains("search"));
    }

    @Test
    public void endPointsArePickedInTurnOrAtRandomAndLogsGoToTheLogServer() {
        // Two of the three urls lack a trailing slash. selectEndPoint() returns each with one, and
        // in turn order it starts at the second entry and wraps to the first.
        prefs().edit().putString("CHESHMAK_END_POINTS", "[{\"url\":\"https://a.example\"},{\"url\":\"https://b.example\"},{\"url\":\"https://c.example/\"}]").commit();
        EndPointConfig inTurn = new EndPointConfig();
        assertEquals("https://b.example/", inTurn.selectEndPoint());
        assertEquals("https://c.example/", inTurn.selectEndPoint());
        assertEquals("https://a.example/", inTurn.selectEndPoint());

        // In random order, 30 picks that all came back the same would happen with chance 3 ×
        // (1/3)^30. So more than one distinct endpoint is expected, and every pick must come from
        // the list.
        prefs().edit().putString("CHESHMAK_ENDPOINT_ORDER", "random").commit();
        EndPointConfig random = new EndPointConfig();
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            picked.add(random.selectEndPoint());
        }
        assertTrue(picked.toString(), picked.size() > 1 && Set.of("https://a.example/", "https://b.example/", "https://c.example/").containsAll(picked));

        // A ReportJob sends one entry to the logs endpoint.
        queue(new ReportJob());
        Wait.until(() -> server.sdkCount("logs") == 1);
    }
}
