// Stand-in for the Cheshmak push SDK's entry class me.cheshmak.android.sdk.core.Cheshmak (not
// served by any registry). StartProvider starts the push layer (src/main/java/app/push) when the
// app's process starts; the app's one call into the SDK, getCheshmakID, starts it if that hasn't
// happened.
package me.cheshmak.android.sdk.core;

import android.content.Context;

import app.push.PushHelper;
import app.push.data.PushPreferences;
import app.push.gcm.ApiEndpoints;
import app.push.gcm.ApiRequest;
import app.push.gcm.IdResponseHandler;
import app.push.gcm.PushManager;

public final class Cheshmak {
    public static Context applicationContext;
    public static String packageName;

    private Cheshmak() {
    }

    /** The app's callback for a changed user config; this app registers none. */
    public interface UserConfigCallback {
        void onConfigReceived();
    }

    public static UserConfigCallback getUserConfigCallback() {
        return null;
    }

    /**
     * Starts the push layer once per process (from StartProvider, the SDK's service and alarm) and,
     * while no device id is kept, asks the SDK server for one.
     */
    public static synchronized void start(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            packageName = applicationContext.getPackageName();
            PushPreferences.instance = new PushPreferences(applicationContext);
            PushHelper.getSdkInstance(applicationContext);
            PushManager.getInstance().initiate(PushPreferences.instance.getDeviceId());
            PushHelper.scheduleSendAlarm(applicationContext);
            if (PushPreferences.instance.getDeviceId().isEmpty()) {
                PushHelper.executeAsync(new ApiRequest(null, PushHelper.buildRequestParams(applicationContext, "").toString(),
                        ApiEndpoints.sdkIdPath, null, 0, new IdResponseHandler(PushManager.getInstance(), null), "getCheshmakID"), new Void[0]);
            }
        }
    }

    /**
     * Starts the push layer if that hasn't happened, then returns the device id that the SDK server
     * gave this install ("" until its answer is stored).
     */
    public static synchronized String getCheshmakID(Context context) {
        start(context);
        return PushPreferences.instance.getDeviceId();
    }
}
