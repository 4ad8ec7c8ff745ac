// Stand-in for the Cheshmak push SDK's entry class me.cheshmak.android.sdk.core.Cheshmak (not
// served by any registry). The app's one call into the SDK, getCheshmakID, starts the push layer
// (src/main/java/app/push) once per process, as the SDK's own start would.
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

    /** Starts the push layer once per process (also from the SDK's service and alarm). */
    public static synchronized void start(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            packageName = applicationContext.getPackageName();
            PushPreferences.instance = new PushPreferences(applicationContext);
            PushHelper.getSdkInstance(applicationContext);
            PushManager.getInstance().initiate(PushPreferences.instance.getDeviceId());
            PushHelper.scheduleSendAlarm(applicationContext);
        }
    }

    /**
     * Starts the push layer on the first call, then returns the device id that the SDK server gave
     * this install ("" until its answer is stored; each call asks again while none is kept).
     */
    public static synchronized String getCheshmakID(Context context) {
        start(context);
        String id = PushPreferences.instance.getDeviceId();
        if (id.isEmpty()) {
            PushHelper.executeAsync(new ApiRequest(null, PushHelper.buildRequestParams(applicationContext, "").toString(),
                    ApiEndpoints.sdkIdPath, null, 0, new IdResponseHandler(PushManager.getInstance(), null), "getCheshmakID"), new Void[0]);
        }
        return id;
    }
}
