/*
 * Reports one push lifecycle event or a token registration to a server as a persisted jobqueue
 * job, so it survives restarts and waits for a network. The type string picks the branch in onRun.
 * Two branches post a JSON body to a path under the selected endpoint, and two build a Bundle for
 * GcmSendTask. The last posts a registration at most every 30 minutes, based on a stored send
 * time. Requests are started through PushHelper.executeAsync and no result is read back. A retry
 * with exponential backoff follows only from an exception thrown out of onRun.
 */
package app.push.jobs;

import android.content.Context;
import android.os.Bundle;

import app.push.data.PushPreferences;
import app.push.PushHelper;
import app.push.gcm.ApiRequest;
import app.push.gcm.EndPointConfig;
import app.push.gcm.GcmSendTask;
import app.push.gcm.ListenerResponseHandler;
import app.push.gcm.PushManager;
import app.util.AppVersion;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import org.json.JSONObject;

import me.cheshmak.android.sdk.core.Cheshmak;

/**
 * Sends push related events, chosen by the given type:
 * <ul>
 *  <li>cheshmak_delivery</li>
 *  <li>cheshmak_click</li>
 *  <li>google_delivery</li>
 *  <li>google_click</li>
 *  <li>fcm_register</li>
 * </ul>
 */

public class PushEventJob extends Job {
    /**
     * These fields are persisted with the job. type selects the branch, and pushId doubles as the
     * registration id in the register branch.
     */
    public final String type;
    public final String pushId;
    public final String hash;

    public PushEventJob(String type, String pushId,String hash) {
        super(createJobConfig());
        this.type = type;
        this.pushId = pushId;
        this.hash = hash;
    }

    private static Params createJobConfig() {
        // Priority 1. requireNetwork holds the job until a connection is available, and persist
        // keeps it across process restarts.
        Params jobParams = new Params(1);
        jobParams.requireNetwork();
        jobParams.persist();
        return jobParams;
    }

    @Override
    public void onRun() {
        // A null type throws from the String switch. An unknown type matches no case, and the job
        // finishes without doing anything.
        switch (type) {
            case "cheshmak_delivery": {
                PushManager pushManager = PushManager.getInstance();
                try {
                    String url = EndPointConfig.getInstance().selectEndPoint() + "push/delivery";
                    long currentTimeMillis = System.currentTimeMillis();
                    JSONObject json = new JSONObject();
                    json.put("pushId", pushId);
                    json.put("hash", hash);
                    json.put("time", currentTimeMillis);
                    String body = json.toString();
                    // Only the delivery request gets a response handler bound to PushManager; the
                    // click request passes null.
                    ListenerResponseHandler handler = new ListenerResponseHandler(pushManager);
                    PushHelper.executeAsync(new ApiRequest(null, body, url, null, 0, handler, "sendCheshmakPushDeliveredEvent"), new Void[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
                break;
            }
            case "cheshmak_click": {
                PushManager.getInstance();
                try {
                    String url = EndPointConfig.getInstance().selectEndPoint() + "push/click";
                    long currentTimeMillis = System.currentTimeMillis();
                    JSONObject json = new JSONObject();
                    json.put("pushId", pushId);
                    json.put("hash", hash);
                    json.put("time", currentTimeMillis);
                    String body = json.toString();
                    PushHelper.executeAsync(new ApiRequest(null, body, url, null, 0, null, "sendCheshmakPushClickedEvent"), new Void[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "google_delivery": {
                PushManager.getInstance();
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    Bundle bundle = new Bundle();
                    bundle.putString("pushId", pushId);
                    bundle.putString("hash", hash);
                    bundle.putString("type", "delivery");
                    bundle.putString("deviceId", PushPreferences.instance.getDeviceId());
                    bundle.putString("appKey", PushPreferences.instance.getAppKey());
                    bundle.putInt("sdkVersionNumber", 94);
                    // pv is left out when the version reads as "0", and pvn is left out when the
                    // version number is 0.
                    if (!AppVersion.getVersion().equals("0")) {
                        bundle.putString("pv", AppVersion.getVersion());
                    }
                    if (AppVersion.getVersionNumber() != 0) {
                        bundle.putInt("pvn", AppVersion.getVersionNumber());
                    }
                    bundle.putLong("time", currentTimeMillis);
                    Context applicationContext = Cheshmak.applicationContext;
                    PushHelper.executeAsync(new GcmSendTask(bundle, applicationContext), new Void[0]);
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            }
            // Unlike google_delivery, this branch has no try, so an exception here leaves onRun()
            // instead of being caught.
            case "google_click": {
                // Because of that, an exception here goes to shouldReRunOnThrowable and the job is
                // retried with backoff. The same failure in the delivery branch ends the job
                // instead.
                PushManager.getInstance();
                long currentTimeMillis = System.currentTimeMillis();
                Bundle bundle = new Bundle();
                bundle.putString("pushId", pushId);
                bundle.putString("hash", hash);
                bundle.putString("type", "click");
                bundle.putString("deviceId", PushPreferences.instance.getDeviceId());
                bundle.putString("appKey", PushPreferences.instance.getAppKey());
                bundle.putInt("sdkVersionNumber", 94);
                if (!AppVersion.getVersion().equals("0")) {
                    bundle.putString("pv", AppVersion.getVersion());
                }
                if (AppVersion.getVersionNumber() != 0) {
                    bundle.putInt("pvn", AppVersion.getVersionNumber());
                }
                bundle.putLong("time", currentTimeMillis);
                Context applicationContext = Cheshmak.applicationContext;
                PushHelper.executeAsync(new GcmSendTask(bundle, applicationContext), new Void[0]);
                break;
            }
            case "fcm_register": {
                PushManager.getInstance();
                long currentTimeMillis = System.currentTimeMillis();
                PushPreferences prefs = PushPreferences.instance;
                long lastSendTime;
                synchronized (prefs) {
                    lastSendTime = prefs.sharedPreferences.getLong("LAST_REGID_SEND_TIME", 0L);
                }
                // sent at most once every 30 minutes
                if (currentTimeMillis - lastSendTime >= 1800000L) {
                    try {
                        String url = EndPointConfig.getInstance().selectEndPoint() + "gcm/regId";
                        JSONObject json = new JSONObject();
                        JSONObject fcm = new JSONObject();
                        PushPreferences projectPrefs = PushPreferences.instance;
                        long projectId;
                        synchronized (projectPrefs) {
                            projectId = projectPrefs.sharedPreferences.getLong("FCM_PROJECT_ID", 0L);
                        }
                        // The stored project id is sent as a decimal string, "0" when none was
                        // stored.
                        fcm.put("senderId", String.valueOf(projectId));
                        PushPreferences payloadPrefs = PushPreferences.instance;
                        String payload;
                        synchronized (payloadPrefs) {
                            payload = payloadPrefs.sharedPreferences.getString("PAYLOAD", "");
                        }
                        fcm.put("payload", payload);
                        json.put("regId", pushId);
                        json.put("hash", hash);
                        json.put("time", System.currentTimeMillis());
                        json.put("fcm", fcm);
                        String body = json.toString();
                        PushHelper.executeAsync(new ApiRequest(null, body, url, null, 0, null,
                                "sendFCMRegistrationIDGeneratedAndSetEvent"), new Void[0]);
                        // The send time is stored once the request has been started, not when a
                        // response arrives. The next 30-minute window therefore counts from this
                        // point whether or not the request succeeds.
                        PushPreferences sendTimePrefs = PushPreferences.instance;
                        synchronized (PushPreferences.instance) {
                            sendTimePrefs.editor.putLong("LAST_REGID_SEND_TIME",
                                    System.currentTimeMillis()).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onAdded() {
        // Do nothing
    }

    @Override
    public void onCancel(int cancelReason, Throwable throwable) {
        //Do Nothing
    }

    @Override
    public RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Retries on every throwable, with a delay that grows exponentially with runCount from a
        // 20,000 ms base; maxRunCount is not used here.
        return RetryConstraint.createExponentialBackoff(runCount, 20000L);
    }

}
