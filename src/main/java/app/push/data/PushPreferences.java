/*
 * Wraps one private SharedPreferences file with typed getters and setters for the push layer's
 * ids, sync counters and timestamps. A single Editor is created at construction and reused by
 * every setter. Each setter calls commit, so the value is written synchronously before the setter
 * returns. Getters read straight from sharedPreferences and fall back to fixed defaults for keys
 * never written.
 */
package app.push.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

/**
 * The push layer's settings, one SharedPreferences file ("cheshmak_push"). Callers lock on
 * instance; keys that only one caller needs are read there through sharedPreferences.
 */
public class PushPreferences {
  /**
   * Assigned outside this class; the code here locks on it and calls it without a null check, so
   * it must be set before any sync or event job runs.
   */
  public static PushPreferences instance;

  public SharedPreferences sharedPreferences;
  public SharedPreferences.Editor editor;
  // Reset to -1 when a new server time is stored.
  public long cachedTimeOffset = -1L;

  public PushPreferences(Context context) {
    this.sharedPreferences = context.getSharedPreferences("cheshmak_push", Context.MODE_PRIVATE);
    this.editor = sharedPreferences.edit();
  }

  public String getUserConfig() {
    // Defaults to the text of an empty JSON object, so the result always parses even before a
    // config is stored.
    return sharedPreferences.getString("USER_CONFIG_OBJECT", "{}");
  }

  public String getDeviceId() {
    // Returns an empty string, not null, when no device id has been stored.
    return sharedPreferences.getString("DEVICE_ID", "");
  }

  public void storeDeviceId(String deviceId) {
    editor.putString("DEVICE_ID", deviceId).commit();
  }

  public String getAppKey() {
    return sharedPreferences.getString("APP_KEY", "");
  }

  public String getRegId() {
    // Null default, unlike the device id and app key, so callers can tell a missing registration
    // id from an empty one.
    return sharedPreferences.getString("REG_ID", null);
  }

  public String getServerId() {
    return sharedPreferences.getString("SERVER_ID", null);
  }

  public void updateServerId(String serverId) {
    editor.putString("SERVER_ID", serverId).commit();
  }

  public long getLastFetchTime() {
    // 0 means no fetch has been recorded.
    return sharedPreferences.getLong("LAST_FETCH_TIME", 0L);
  }

  /** The ids of the rows in the current upload, comma-joined (read back as SQL "IN (...)"). */
  public void setSentEventIds(Set<?> ids) {
    // Example: ids {3, 4, 7} are stored as 3,4,7; an empty set stores an empty string.
    editor.putString("SENT_EVENT_IDS", TextUtils.join(",", ids)).commit();
  }

  public long getPendingCount() {
    return sharedPreferences.getLong("PENDING_COUNT", 0L);
  }

  public void setPendingCount(long count) {
    editor.putLong("PENDING_COUNT", count).commit();
  }

  public void setLastSyncTime(long seconds) {
    editor.putLong("LAST_SYNC_TIME", seconds).commit();
  }

  public void setSyncing(boolean syncing) {
    editor.putBoolean("SYNCING", syncing).commit();
  }

  public long getSessionId() {
    // Returns 1 when no session id has been stored, so the first session id read is never 0.
    return sharedPreferences.getLong("CURRENT_SESSION_ID", 1L);
  }

  public void setLastEventTime(long time) {
    editor.putLong("LAST_EVENT_TIME", time).commit();
  }

  /** The time setLastEventTime stored, -1 when none was. */
  public long getLastTimestamp() {
    return sharedPreferences.getLong("LAST_EVENT_TIME", -1L);
  }
}
