/*
 * Gathers the static helpers of a push and event SDK. Incoming message data is turned into JSON
 * and a Bundle, checked against SHA-256 hashes, and handed to an action class chosen by a type
 * code. Device facts are read by key and packed into request payloads. Server config, user config
 * and time are written to the shared PushPreferences.instance under its own lock, with synchronous
 * commits. Events and requests go out either through a job queue kept in sdkInstance, which is
 * built on first use, or through AsyncTasks on the thread pool; repeating alarms are cancelled
 * before they are set again.
 */
package app.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.birbit.android.jobqueue.JobManager;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;

import me.cheshmak.android.sdk.core.Cheshmak;
import me.cheshmak.android.sdk.core.receivers.AlarmReceiver;

import app.ads.EventPaths;
import app.ads.request.EventRequest;
import app.push.core.action.BaseAction;
import app.push.core.action.ClickAction;
import app.push.core.action.DismissAction;
import app.push.core.action.NoOpAction;
import app.push.core.action.NotificationAction;
import app.push.core.action.OpenUrlAction;
import app.push.core.action.ShowDialogAction;
import app.push.gcm.ApiEndpoints;
import app.push.gcm.ApiRequest;
import app.push.gcm.ConfigListener;
import app.push.gcm.PushManager;
import app.push.jobs.EventJob;
import app.push.jobs.SyncJob;
import app.push.data.PushPreferences;
import app.push.db.EventStore;

public final class PushHelper {

    /**
     * Shared job queue, null until getSdkInstance or initSdkIfNeeded first builds it. Each of them
     * adds a SyncJob callback only on the call that builds the queue, so the callback is
     * registered once per built queue.
     */
    public static JobManager sdkInstance;

    public static boolean isAdsMessage(RemoteMessage remoteMessage) {
        // The data map goes through JSON into a Bundle of strings, the same conversion
        // verifyMessageHash uses, before the "hash" field is read.
        JSONObject messageJson = messageToJson(remoteMessage);
        Bundle messageBundle = toBundle(messageJson);
        try {
            String hash = messageBundle.getString("hash");
            if (!TextUtils.isEmpty(hash)) {
                // A message counts as an ad only when its hash equals the Base64 SHA-256 of the
                // text "ads". Because sha256Base64 gives "" on failure and the hash here is
                // non-empty, a hashing failure yields false.
                if (sha256Base64("ads").equals(hash)) {
                    return true;
                }
                return false;
            }
        } catch (Exception ignored) {
        }
        // Reached when the hash is missing or empty, or when reading it threw.
        return false;
    }

    public static long[] toLongArray(JSONArray jsonArray) {
        // A null array gives null rather than an empty array, so callers must check for null.
        if (jsonArray != null) {
            long[] values = new long[jsonArray.length()];
            for (int i = 0; i < values.length; i++) {
                try {
                    Object value = jsonArray.get(i);
                    // Numbers are truncated by longValue, so 2.9 becomes 2. Other values go
                    // through getDouble, so the string "7.5" becomes 7.
                    if (value instanceof Number) {
                        values[i] = ((Number) value).longValue();
                    } else {
                        values[i] = (long) jsonArray.getDouble(i);
                    }
                } catch (Exception ignored) {
                    // An element that is neither a number nor numeric text, such as "abc", JSON
                    // null or a nested object, makes getDouble throw and is stored as 0. The
                    // result therefore always has the array's length.
                    values[i] = 0;
                }
            }
            return values;
        }
        return null;
    }

    public static JobManager buildSdk(Context context) {
        try {
            // The application context is used so the long-lived queue holds no Activity or Service
            // context.
            Context applicationContext = context.getApplicationContext();
            // The queue keeps between one and three consumer threads. Idle consumers above the
            // minimum stay alive for 45 seconds before stopping; the library counts this setting
            // in seconds.
            return new JobManager(new com.birbit.android.jobqueue.config.Configuration.Builder(applicationContext).maxConsumerCount(3).minConsumerCount(1).consumerKeepAlive(45).build());
        } catch (Throwable ignored) {
            // Any failure, Errors included, gives null instead of throwing.
            return null;
        }
    }

    /**
     * Stores the user config of a server response and notifies the callback when it changed.
     */
    public static void applyUserConfig(JSONObject response) throws JSONException {
        // A missing "data" or "user" member leaves the stored config and the callback untouched. A
        // member that is present but is not an object makes getJSONObject throw JSONException to
        // the caller.
        if (response.has("data")) {
            JSONObject data = response.getJSONObject("data");
            if (data.has("user")) {
                JSONObject userConfig = data.getJSONObject("user");
                // The comparison uses serialized text, so the same members in a different key
                // order count as a change and cause a rewrite and a callback.
                if (!PushPreferences.instance.getUserConfig().equals(userConfig.toString())) {
                    PushPreferences preferences = PushPreferences.instance;
                    String userConfigText = userConfig.toString();
                    synchronized (PushPreferences.instance) {
                        // The write is made under the preferences lock, like the other writers in
                        // this class. commit is synchronous, so the new config is stored before
                        // the callback below runs.
                        preferences.editor.putString("USER_CONFIG_OBJECT", userConfigText).commit();
                    }
                    // The callback fires only when the text changed, never on an identical resend.
                    if (Cheshmak.getUserConfigCallback() != null) {
                        Cheshmak.getUserConfigCallback().onConfigReceived();
                    }
                }
            }
        }
    }

    /**
     * Returns the Java class of the given type, boxed if it is a primitive.
     */
    public static final <T> Class<T> toJavaClass(KClass<T> kClass) {
        // The cast needs a KClass that is backed by a Java class; any other implementation throws
        // ClassCastException. A primitive type such as Kotlin's Int yields int.class here, which
        // the switch below maps to Integer.class.
        Class javaObjectType = ((ClassBasedDeclarationContainer) kClass).getJClass();
        if (!javaObjectType.isPrimitive()) {
            return javaObjectType;
        }
        // The switch matches on the primitive's name. All nine primitive names, void included, are
        // listed, so a primitive class never falls through to default.
        switch (javaObjectType.getName()) {
            case "double":
                javaObjectType = Double.class;
                break;
            case "int":
                javaObjectType = Integer.class;
                break;
            case "byte":
                javaObjectType = Byte.class;
                break;
            case "char":
                javaObjectType = Character.class;
                break;
            case "long":
                javaObjectType = Long.class;
                break;
            case "void":
                javaObjectType = Void.class;
                break;
            case "boolean":
                javaObjectType = Boolean.class;
                break;
            case "float":
                javaObjectType = Float.class;
                break;
            case "short":
                javaObjectType = Short.class;
                break;
            default:
                break;
        }
        return javaObjectType;
    }

    public static final void setFieldValue(Field field, Object target, Object value) {
        try {
            // Only IllegalAccessException is swallowed, and the field is left unchanged. A target
            // of the wrong type or a value that cannot be assigned throws IllegalArgumentException
            // to the caller. A null target for an instance field throws NullPointerException.
            field.set(target, value);
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Returns one device fact by key. The result type depends on the key (String, Integer, Float
     * or null), so buildRequestParams prefixes most results with "" to get text.
     */
    public static Object getDeviceInfo(Context context, String info) {
        NetworkInfo netInfo;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        // A null key throws NullPointerException from the string switch.
        switch (info) {
            case "BOARD":
                return Build.BOARD;
            case "BRAND":
                return Build.BRAND;
            case "BOOTLDR":
                return Build.BOOTLOADER;
            case "CPU_ABI":
                return Build.CPU_ABI;
            case "CPU_ABI2":
                return Build.CPU_ABI2;
            case "DEVICE":
                return Build.DEVICE;
            case "DISPLAY":
                return Build.DISPLAY;
            case "FINGERPRINT":
                return Build.FINGERPRINT;
            case "HARDWARE":
                return Build.HARDWARE;
            case "HOST":
                return Build.HOST;
            case "ID":
                return Build.ID;
            case "MANUFACTURER":
                return Build.MANUFACTURER;
            case "MODEL":
                return Build.MODEL;
            case "PRODUCT":
                return Build.PRODUCT;
            case "RADIO":
                return Build.getRadioVersion();
            case "SERIAL":
                return Build.SERIAL;
            case "TAGS":
                return Build.TAGS;
            case "TIME":
                // Double.toString of the millisecond clock gives scientific notation, e.g.
                // 1234567890123 becomes "1.234567890123E12". TIME_ENGINEER_BUILD gives plain
                // digits instead.
                return Double.toString(System.currentTimeMillis());
            case "TIME_ENGINEER_BUILD":
                return String.valueOf(Build.TIME);
            case "TYPE":
                return Build.TYPE;
            case "USER":
                return Build.USER;
            case "ANDROID_ID":
                // The device id is read from PushPreferences, not from the system.
                return PushPreferences.instance.getDeviceId();
            case "ANDROID":
                // Returns the API level as an Integer, while ANDROID_VERSION gives the release
                // string.
                return Build.VERSION.SDK_INT;
            case "ANDROID_VERSION":
                return Build.VERSION.RELEASE;
            case "PACKAGE_NAME":
                return context.getPackageName();
            case "NETWORK_OPERATOR":
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            case "NETWORK_OPERATOR_NAME":
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            case "DATA_CONNECTIVITY":
                // Only DATA_CONNECTED gives "1"; the connecting, suspended and disconnected states
                // all give "0".
                if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDataState() == TelephonyManager.DATA_CONNECTED) {
                    return "1";
                }
                return "0";
            case "LANGUAGE":
                return Locale.getDefault().getLanguage();
            case "ADVERTISE_SDK_VERSION":
                return Integer.valueOf(1);
            case "LIBRARY_NAME":
                return "Android";
            case "DISPLAY_DENSITY":
                return Float.valueOf(displayMetrics.density);
            case "DISPLAY_HEIGHT_PIXELS":
                return Integer.valueOf(displayMetrics.heightPixels);
            case "DISPLAY_SCALED_DENSITY":
                return String.valueOf(displayMetrics.scaledDensity);
            case "DISPLAY_WIDTH_PIXELS":
                return Integer.valueOf(displayMetrics.widthPixels);
            case "DISPLAY_X_DPI":
                return String.valueOf(displayMetrics.xdpi);
            case "DISPLAY_Y_DPI":
                return String.valueOf(displayMetrics.ydpi);
            case "SCREEN_ORIENTATION":
                // Any orientation other than portrait, including undefined, reports "landscape".
                return configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
            case "TELEPHONY_CALL_STATE":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState());
            case "TELEPHONY_PHONE_TYPE":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType());
            case "TELEPHONY_COUNTRY_ISO":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso());
            case "TELEPHONY_SIM_OPERATOR":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
            case "TELEPHONY_SIM_OPERATOR_NAME":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName());
            case "TELEPHONY_SIM_SERIAL":
                // The SIM serial key and the software version key always give an empty string
                // without asking the system.
                return "";
            case "TELEPHONY_NETWORK_OPERATOR":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
            case "TELEPHONY_NETWORK_OPERATOR_NAME":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
            case "TELEPHONY_DEVICE_SOFTWARE_VERSION":
                return "";
            case "DPI":
            case "DISPLAY_DENSITY_DPI":
                return Integer.valueOf(displayMetrics.densityDpi);
            case "NETWORK_CLASS":
                // This is the only case that catches exceptions; an exception from any other
                // telephony lookup reaches the caller.
                String networkClass = "";
                try {
                    switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            // Unknown mobile network type: fall back to the active connection
                            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (connectivityManager != null) {
                                netInfo = connectivityManager.getActiveNetworkInfo();
                            } else {
                                netInfo = null;
                            }
                            // No active network, or one that is unavailable or disconnected, gives
                            // "not_connected".
                            if (netInfo == null || !netInfo.isAvailable() || !netInfo.isConnected()) {
                                networkClass = "not_connected";
                            } else {
                                switch (netInfo.getType()) {
                                    case ConnectivityManager.TYPE_WIFI:
                                        networkClass = "wifi";
                                        break;
                                    case ConnectivityManager.TYPE_WIMAX:
                                        networkClass = "wimax";
                                        break;
                                    default:
                                        // Any other connected type while the mobile type is
                                        // unknown, such as Ethernet, gives "unknown".
                                        networkClass = "unknown";
                                        break;
                                }
                            }
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkClass = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkClass = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkClass = "4G";
                            // Any network type not listed here leaves networkClass as "", and so
                            // does an exception.
                            break;
                    }
                } catch (Exception ignored) {
                }
                return networkClass;
            case "DEVICE_ID":
            case "TELEPHONY_CELL_LOCATION":
            // These two keys and any unknown key give null. buildRequestParams turns that null
            // into the text "null".
            default:
                return null;
        }
    }

    public static JSONObject buildRequestParams(Context context, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("params", data);
            // A null value here removes the key instead of storing it, because JSONObject.put
            // drops a mapping whose value is null. The fields below avoid this by prefixing "".
            jsonObject.put("deviceId", getDeviceInfo(context, "ANDROID_ID"));
            jsonObject.put("appKey", PushPreferences.instance.getAppKey());
            jsonObject.put("chesVersion", getDeviceInfo(context, "ADVERTISE_SDK_VERSION"));
            // Prefixing "" turns each value into text, so an Integer 1080 becomes "1080" and a
            // null becomes "null".
            jsonObject.put("deviceScreenWidth", "" + getDeviceInfo(context, "DISPLAY_WIDTH_PIXELS"));
            jsonObject.put("deviceScreenHeight", "" + getDeviceInfo(context, "DISPLAY_HEIGHT_PIXELS"));
            jsonObject.put("deviceDpi", "" + getDeviceInfo(context, "DPI"));
            jsonObject.put("deviceModel", "" + getDeviceInfo(context, "MODEL"));
            jsonObject.put("deviceAndroidSDKVersion", "" + getDeviceInfo(context, "ANDROID_VERSION"));
            jsonObject.put("deviceAndroidAPILevel", "" + getDeviceInfo(context, "ANDROID"));
            jsonObject.put("deviceLang", "" + getDeviceInfo(context, "LANGUAGE"));
            jsonObject.put("deviceOrientation", "" + getDeviceInfo(context, "SCREEN_ORIENTATION"));
            jsonObject.put("deviceNetwork", "" + getDeviceInfo(context, "NETWORK_CLASS"));
            jsonObject.put("devicePackage", "" + getDeviceInfo(context, "PACKAGE_NAME"));
            jsonObject.put("deviceDisplayDensity", "" + getDeviceInfo(context, "DISPLAY_DENSITY"));
            jsonObject.put("deviceBrand", "" + getDeviceInfo(context, "BRAND"));
            jsonObject.put("deviceOperator", "" + getDeviceInfo(context, "NETWORK_OPERATOR_NAME"));
            jsonObject.put("packageName", "" + context.getPackageName());
        } catch (Exception ignored) {
        }
        // If a put throws, the keys added before it stay and the rest are left out; the partial
        // object is still returned.
        return jsonObject;
    }

    /**
     * Builds the data map of the message once, leaving out the keys of the messaging service.
     */
    public static JSONObject messageToJson(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Each entry of the string-to-string map becomes a string member. A new object is built on
        // every call, and isAdsMessage and verifyMessageHash each call this separately.
        return new JSONObject(data);
    }

    public static void updateServerTime(long serverTime, long threshold) {
        // serverTime must be in seconds, like currentTimeSeconds. With serverTime 1000, a local
        // time of 1100 and a threshold of 60, the gap of 100 exceeds 60 and stored events are
        // cleared. A gap exactly equal to the threshold keeps them.
        if (Math.abs(serverTime - currentTimeSeconds()) > threshold) {
            try {
                // A failure to clear is ignored, so the new time is still stored.
                EventStore.clearEvents();
            } catch (Exception ignored) {
            }
        }
        PushPreferences preferences = PushPreferences.instance;
        synchronized (preferences) {
            // The cached offset is reset to -1 in the same locked block that writes the new server
            // time, so the two never change separately under this lock.
            preferences.editor.putLong("SERVER_TIME", serverTime).commit();
            preferences.cachedTimeOffset = -1L;
        }
        PushPreferences thresholdPreferences = PushPreferences.instance;
        synchronized (thresholdPreferences) {
            // The threshold is written in a second locked block after the time, so the two values
            // are not stored in one step.
            thresholdPreferences.editor.putLong("THRESHOLD_TIME", threshold).commit();
        }
    }

    public static void initSdkIfNeeded(Context context) {
        if (sdkInstance == null) {
            sdkInstance = buildSdk(context);
            sdkInstance.addCallback(new SyncJob());
        }
    }

    public static void scheduleRepeatingAlarm(Context context, Class<? extends BroadcastReceiver> receiverClass, int requestCode, Long interval) {
        try {
            // Intervals under 30000 ms are padded by 30000 rather than raised to it. For example,
            // 10000 becomes 40000 and 29999 becomes 59999, while 30000 stays as it is.
            if (interval.longValue() < 30000) {
                interval = Long.valueOf(30000 + interval.longValue());
            }
            // Cancelling first removes any alarm for the same receiver and request code, so
            // rescheduling replaces the alarm instead of adding one. A null interval throws at the
            // check above, before anything is cancelled, and all failures are swallowed.
            cancelAlarm(context, receiverClass, requestCode);
            Intent intent = new Intent(context, receiverClass);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // FLAG_UPDATE_CURRENT keeps one pending intent per receiver and request code.
            // FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The first alarm fires 20 seconds plus one interval from now, e.g. 80000 ms later for
            // a 60000 ms interval.
            long triggerAtMillis = (System.currentTimeMillis() + 20000) + interval.longValue();
            if (alarmManager != null) {
                // From KitKat on, setInexactRepeating lets the system batch the alarm, so firing
                // times can drift; older versions repeat exactly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, interval.longValue(), broadcast);
                } else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, interval.longValue(), broadcast);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void handleNotification(Context context, String type, Bundle bundle) {
        BaseAction baseAction;
        // Any Throwable from building, running or cleaning up the action is swallowed, so nothing
        // reaches the caller.
        try {
            // The type code selects the action. "7" and any unknown or null type both build
            // NotificationAction; they differ only in the flag, which is false for "7" and true
            // otherwise.
            if ("6".equals(type)) {
                baseAction = new ClickAction(context, bundle);
            } else if ("3".equals(type)) {
                baseAction = new OpenUrlAction(context, bundle);
            } else if ("4".equals(type)) {
                baseAction = new DismissAction(context, bundle);
            } else if ("7".equals(type)) {
                baseAction = new NotificationAction(context, bundle, false);
            } else if ("8".equals(type)) {
                baseAction = new NoOpAction(context, bundle);
            } else if ("10".equals(type)) {
                baseAction = new ShowDialogAction(context, bundle);
            } else {
                baseAction = new NotificationAction(context, bundle, true);
            }
            baseAction.execute();
            try {
                NotificationManager notificationManager = (NotificationManager) baseAction.context.getSystemService(Context.NOTIFICATION_SERVICE);
                // getInt reads 0 when notifId is missing or not stored as an int, so in that case
                // the notification with id 0 is cancelled.
                notificationManager.cancel(baseAction.bundle.getInt("notifId"));
                // The close-dialogs broadcast follows the cancel. Any failure in this block is
                // ignored, so the references below are still cleared.
                Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                baseAction.context.sendBroadcast(intent);
            } catch (Exception ignored) {
            }
            // Clearing the context and the bundle drops the action's references once it has run.
            baseAction.context = null;
            baseAction.bundle = null;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Synchronizing on the class makes concurrent calls compare the stored hash one at a time. The
     * request itself runs later on the thread pool, so this method does not update the stored
     * hash. configHash must be non-null, or equals throws NullPointerException.
     */
    public static synchronized void fetchConfigIfChanged(String configHash) {
        PushPreferences preferences = PushPreferences.instance;
        String storedHash;
        synchronized (preferences) {
            storedHash = preferences.sharedPreferences.getString("CONFIG_HASH", null);
        }
        // A missing stored hash (null) counts as a change, so a first call with no stored hash
        // always requests the config.
        if (!configHash.equals(storedHash)) {
            synchronized (PushManager.getInstance()) {
                String configPath = ApiEndpoints.configPath;
                // Starts the config request through executeAsync. The hash compared above is the
                // one that saveConfigHash writes under CONFIG_HASH.
                executeAsync(new ApiRequest(null, "", configPath, null, 1, new ConfigListener(), "getConfigRequest"), new Void[0]);
            }
        }
    }

    public static void trackDialogEvent(String eventType, Context context, JSONObject options) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", PushPreferences.instance.getAppKey());
            jsonObject.put("deviceId", PushPreferences.instance.getDeviceId());
            jsonObject.put("eventType", eventType);
            // A null options value removes the key instead of storing it.
            jsonObject.put("options", options);
        } catch (JSONException exception) {
            // A failed put is only printed; the event is still queued with the fields added so
            // far.
            exception.printStackTrace();
        }
        JobManager sdk = getSdkInstance(context);
        if (sdk != null) {
            // The event body is the JSON text, sent to the dialog-events URL from getEventUrl.
            // Nothing is queued when the queue is null.
            sdk.addJobInBackground(new EventRequest(getEventUrl("dialogEvents"), jsonObject.toString()));
        }
    }

    public static void saveConfigHash(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("id")) {
            // toString turns a numeric id such as 5 into "5". Without an "id" key the stored hash
            // is left as it is.
            String configHash = jsonObject.get("id").toString();
            PushPreferences preferences = PushPreferences.instance;
            synchronized (preferences) {
                preferences.editor.putString("CONFIG_HASH", configHash).commit();
            }
        }
    }

    /**
     * Accepts a message whose hash matches its id, with or without the app key.
     */
    public static boolean verifyMessageHash(RemoteMessage remoteMessage) {
        JSONObject messageJson = messageToJson(remoteMessage);
        Bundle messageBundle = toBundle(messageJson);
        try {
            String id = messageBundle.getString("id");
            String hash = messageBundle.getString("hash");
            // Both id and hash must be present and non-empty; otherwise the message is rejected.
            if (!(id == null || "".equals(id) || hash == null || "".equals(hash))) {
                // The keyed form is tried first. For id "42" and app key "k", the hash is compared
                // with sha256Base64("42k") and then with sha256Base64("42"). A null app key makes
                // the first text "42null".
                boolean equals = sha256Base64(id + PushPreferences.instance.getAppKey()).equals(hash);
                if (!equals) {
                    equals = sha256Base64(id).equals(hash);
                }
                if (equals) {
                    return true;
                }
                return false;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns whether the text parses as a JSON object or a JSON array.
     */
    public static boolean isValidJson(String text) {
        if (text == null) {
            return false;
        }
        // Object text is tried first; the text is scanned by hand as an array only when that parse
        // fails.
        try {
            new JSONObject(text);
        } catch (JSONException notAnObject) {
            try {
                JSONTokener tokener = new JSONTokener(text);
                ArrayList<Object> values = new ArrayList<>();
                // '(' is accepted as an opener as well as '[', and the matching closer is checked
                // at the end.
                char first = tokener.nextClean();
                char closing;
                if (first == '[') {
                    closing = ']';
                } else {
                    if (first != '(') {
                        throw tokener.syntaxError("A JSONArray text must start with '['");
                    }
                    closing = ')';
                }
                // An opener followed directly by ']' is accepted at once, so "[]" is valid.
                if (tokener.nextClean() != ']') {
                    while (true) {
                        tokener.back();
                        char next = tokener.nextClean();
                        tokener.back();
                        // Each value is read after stepping back one character. A bare ',' stands
                        // for an empty element, so "[1,,2]" is accepted.
                        values.add(next == ',' ? null : tokener.nextValue());
                        char separator = tokener.nextClean();
                        if (separator != ')') {
                            // ';' is accepted as a separator, like ','. A separator followed by
                            // ']' ends the scan as valid, so a trailing comma as in "[1,2,]"
                            // passes.
                            if (separator == ',' || separator == ';') {
                                if (tokener.nextClean() == ']') {
                                    break;
                                }
                                continue;
                            }
                            if (separator != ']') {
                                throw tokener.syntaxError("Expected a ',' or ']'");
                            }
                        }
                        // The closer must match the opener: "(1]" and "[1)" both fail here.
                        if (closing != separator) {
                            throw tokener.syntaxError("Expected a '" + closing + "'");
                        }
                        break;
                    }
                }
            } catch (JSONException notAnArray) {
                return false;
            }
        }
        // Text after the closing bracket is never examined, so "[1] x" is still reported valid.
        return true;
    }

    public static void scheduleSendAlarm(Context context) {
        try {
            PushPreferences preferences = PushPreferences.instance;
            long sendInterval;
            synchronized (preferences) {
                sendInterval = preferences.sharedPreferences.getLong("SEND_INTERVAL_MIN", 60000L);
            }
            // Without a stored interval the default of 60000 ms is used. It needs no padding, so
            // the first alarm fires 80000 ms after this call.
            scheduleRepeatingAlarm(context, AlarmReceiver.class, 231728925, Long.valueOf(sendInterval));
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the shared queue on first use and returns it; later calls return the same object.
     */
    public static JobManager getSdkInstance(Context context) {
        if (sdkInstance == null) {
            sdkInstance = buildSdk(context);
            sdkInstance.addCallback(new SyncJob());
        }
        return sdkInstance;
    }

    /**
     * Lists each stack frame as [file name, class name, method name, line number].
     */
    public static JSONArray toStackTraceArray(Throwable throwable) {
        JSONArray jsonArray = new JSONArray();
        if (throwable != null) {
            try {
                for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
                    if (stackTraceElement != null) {
                        JSONArray frame = new JSONArray();
                        // Missing names become "", so each frame always has four entries. The line
                        // number is kept as reported, including negative values such as -2 for
                        // native methods.
                        frame.put(stackTraceElement.getFileName() != null ? stackTraceElement.getFileName() : "");
                        frame.put(stackTraceElement.getClassName() != null ? stackTraceElement.getClassName() : "");
                        frame.put(stackTraceElement.getMethodName() != null ? stackTraceElement.getMethodName() : "");
                        frame.put(Integer.valueOf(stackTraceElement.getLineNumber()));
                        jsonArray.put(frame);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return jsonArray;
    }

    /**
     * Returns the text as a JSON object, or null when it is not one.
     */
    public static JSONObject parseJsonOrNull(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException notAnObject) {
            try {
                // Once the object parse has failed, every path of the scan below ends in null,
                // whether it returns or throws. A well-formed array such as "[1,2]" therefore also
                // gives null.
                JSONTokener tokener = new JSONTokener(text);
                ArrayList<Object> values = new ArrayList<>();
                char first = tokener.nextClean();
                char closing;
                if (first == '[') {
                    closing = ']';
                } else {
                    if (first != '(') {
                        throw tokener.syntaxError("A JSONArray text must start with '['");
                    }
                    closing = ')';
                }
                if (tokener.nextClean() != ']') {
                    char separator;
                    while (true) {
                        tokener.back();
                        char next = tokener.nextClean();
                        tokener.back();
                        values.add(next == ',' ? null : tokener.nextValue());
                        separator = tokener.nextClean();
                        if (separator == ')') {
                            break;
                        }
                        if (separator == ',' || separator == ';') {
                            if (tokener.nextClean() == ']') {
                                return null;
                            }
                            continue;
                        }
                        if (separator != ']') {
                            throw tokener.syntaxError("Expected a ',' or ']'");
                        }
                        break;
                    }
                    if (closing != separator) {
                        throw tokener.syntaxError("Expected a '" + closing + "'");
                    }
                    return null;
                }
                return null;
            } catch (JSONException notAnArray) {
                return null;
            }
        }
    }

    public static String sha256Base64(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the same
            // text hashes the same on every device.
            digest.update(text.getBytes());
            // NO_WRAP keeps the output on one line. The 32-byte digest always encodes to 44
            // characters ending in one '='.
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (Throwable ignored) {
            // A null text or an unavailable algorithm gives "", which never equals the non-empty
            // hashes compared by the callers above.
            return "";
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        if (packageName == null) {
            return false;
        }
        try {
            // Only whether the lookup throws matters. An absent package throws
            // NameNotFoundException, which gives false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isMutatingMethod(String method) {
        // Matching is case-sensitive, so "post" gives false; a null method throws
        // NullPointerException.
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE");
    }

    public static boolean isBodyMethod(String method) {
        // Accepts the same four methods as isMutatingMethod, by adding DELETE to isPostLikeMethod.
        return isPostLikeMethod(method) || method.equals("DELETE");
    }

    public static String getUrlPath(URL url) {
        String file = url.getFile();
        if (file == null) {
            return "/";
        }
        if (!file.startsWith("/")) {
            return "/" + file;
        } else {
            return file;
        }
    }

    public static boolean isPostLikeMethod(String method) {
        // Leaves out DELETE, unlike isBodyMethod.
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH");
    }

    /**
     * XORs the first bytes of data with the key, starting at the given key offset.
     */
    public static void xorBytes(byte[] data, long length, byte[] key, long keyOffset) {
        int keyLength = key.length;
        for (int i = 0; i < length; i++) {
            // The key index wraps with the modulus: with a 4-byte key and offset 6, the first
            // three bytes use key[2], key[3] and key[0]. Running this twice with the same key and
            // offset restores the data. An empty key throws ArithmeticException, and a length
            // beyond data.length throws ArrayIndexOutOfBoundsException.
            data[i] = (byte) (data[i] ^ key[(int) (keyOffset % keyLength)]);
            keyOffset++;
        }
    }

    public static long currentTimeSeconds() {
        // Integer division truncates, so 1999 ms reads as 1 second.
        return System.currentTimeMillis() / 1000;
    }

    public static long parseLongSafe(String text) {
        try {
            // parseLong throws NumberFormatException for null text and for out-of-range values.
            // Any bad input gives 0, the same result as the text "0".
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException ignored) {
            return 0;
        }
    }

    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeAsync(AsyncTask<Params, Progress, Result> asyncTask, Params... params) {
        // THREAD_POOL_EXECUTOR runs tasks in parallel instead of one at a time on the default
        // serial executor. A task runs only once, so passing one that has already started throws
        // IllegalStateException.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return asyncTask;
    }

    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text, so the number 5 is stored as "5" and a nested
            // object as its JSON text.
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }

    public static String generateUuid() {
        // Returns a random 36-character UUID string with hyphens.
        return UUID.randomUUID().toString();
    }

    /**
     * Cancels the alarm that broadcasts to the given receiver.
     * @param context Context to reach the alarm service
     * @param receiver Receiver class of the alarm
     * @param requestCode Request code of the alarm
     */
    public static void cancelAlarm(Context context, Class<? extends BroadcastReceiver> receiver, int requestCode) {
        try {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // FLAG_CANCEL_CURRENT cancels the matching pending intent itself as well. A match
            // needs the receiver class and request code used when scheduling; extras are not
            // compared.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, new Intent(context, receiver), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null)
                alarmManager.cancel(pendingIntent);
        } catch(Exception ignored) {
        }
    }

    /**
     * Queues an event job for a notification.
     * @param context Context used to reach the job queue
     * @param eventType Event type
     * @param notificationId Notification id
     */
    public static void sendEvent(Context context, String eventType, int notificationId) {
        JobManager sdk = getSdkInstance(context);
        // Nothing is queued when the queue is null. The job is added in the background, so this
        // method returns before the job is stored.
        if (sdk != null)
            sdk.addJobInBackground(new EventJob(eventType, notificationId));
    }

    /**
     * Has permission
     * @param context Context in which the permission is checked
     * @param permission Permission to check
     * @return boolean If permission is granted
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            // The check runs against this app's own package name, so it reports only this app's
            // grant.
            int hasPerm = pm.checkPermission(permission, context.getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Url for event
     * @param event Event type
     * @return URL to send the event to, or an empty string
     */
    public static String getEventUrl(String event) {
        // "click" maps to the event base path plus "click", and "dialogEvents" maps to its own
        // path. Any other event gives "", so callers must check the result before sending.
        if ("click".equals(event)) {
            return EventPaths.eventBasePath + "click";
        } else if ("dialogEvents".equals(event)) {
            return EventPaths.dialogEventsPath;
        }
        return "";
    }

    /**
     * Bundle to Json
     * @param bundle Bundle
     * @return Json of bundle
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // Each value is stored as text: 5 becomes "5", and a null value becomes the string
                // "null" rather than a JSON null.
                json.put(key, "" + bundle.get(key));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
