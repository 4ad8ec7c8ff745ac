/*
 * Holds the server address settings read once from shared preferences and picks the base URL that
 * requests go to. getInstance lazily builds one shared object with double-checked locking, so the
 * fields reflect the preferences at first use. selectEndPoint reuses the stored address while the
 * cache lifetime has not passed since the last fetch time. Otherwise it parses the JSON list of
 * end points, picks one in sequential or random order, and stores both the index and the address
 * for later calls. The returned URL always ends with a slash.
 */
package app.push.gcm;

import android.text.TextUtils;

import java.util.Random;

import org.json.JSONArray;
import app.push.data.PushPreferences;

public class EndPointConfig {
  public String endPoints;
  public String endPointOrder;
  public int requestTimeout;
  public int cacheLifetime;
  public long lastFetchTime;
  /**
   * Volatile, so a thread that sees a non-null value in the unlocked first check also sees the
   * fully built fields.
   */
  public static volatile EndPointConfig instance = null;

  public static EndPointConfig getInstance() {
    if(instance == null) {
      synchronized (EndPointConfig.class) {
        if(instance == null) {
          instance = new EndPointConfig();
        }
      }
    }

    return instance;
  }

  /**
   * Each read locks on the shared preferences holder. Defaults apply when a key was never written:
   * 30000 for the timeout, 360000 for the cache lifetime, and sequential order.
   */
  public EndPointConfig() {
    synchronized (PushPreferences.instance) {
      this.endPoints = PushPreferences.instance.sharedPreferences.getString("CHESHMAK_END_POINTS", "");
    }
    synchronized (PushPreferences.instance) {
      this.requestTimeout = PushPreferences.instance.sharedPreferences.getInt("CHESHMAK_REQUEST_TIMEOUT", 30000);
    }
    synchronized (PushPreferences.instance) {
      this.cacheLifetime = PushPreferences.instance.sharedPreferences.getInt("CHESHMAK_ENDPOINT_CACHE_LIFETIME", 360000);
    }
    synchronized (PushPreferences.instance) {
      this.endPointOrder = PushPreferences.instance.sharedPreferences.getString("CHESHMAK_ENDPOINT_ORDER", "sequential");
    }
    this.lastFetchTime =  PushPreferences.instance.getLastFetchTime();
    synchronized (PushPreferences.instance) {
      PushPreferences.instance.sharedPreferences.getString("LOG_SERVER_ADDRESS", "https://log.example/v1/log");
    }
  }

  public String selectEndPoint() {
    String url = null;
    try {

      final String endPoints = this.endPoints;
      final String endPointOrder = this.endPointOrder;
      // Pick a new address only after the cached one has expired.
      if((System.currentTimeMillis() - this.lastFetchTime) > this.cacheLifetime){

        if (!TextUtils.isEmpty(endPoints)) {
          // The list is expected as a JSON array of objects that each carry a url field. A
          // malformed entry throws, and the catch then returns the default address.
          JSONArray endPointArray = new JSONArray(endPoints);
          // An empty JSON array leaves this array empty, so the later index lookup (or nextInt(0))
          // throws and the catch supplies the default address.
          String[] addresses = new String[endPointArray.length()];

          // Stays 0 when the order is neither sequential nor random, so an unknown order picks the
          // first address.
          int lastSelectedAddressIndex = 0;
          for (int i = 0; i < endPointArray.length(); i++) {
            addresses[i] = endPointArray.getJSONObject(i).get("url").toString();
          }
          switch (endPointOrder) {
            case "sequential":
              int lastIndex;
              synchronized (PushPreferences.instance) {
                lastIndex = PushPreferences.instance.sharedPreferences.getInt("CHESHMAK_CONFIGURATION_LAST_SELECTED_INDEX_ADDRESS", 0);
              }
              int nextIndex = lastIndex + 1;
              // Wraps to the start. With three addresses and a stored index of 2, nextIndex is 3,
              // which exceeds 2, so index 0 is chosen. The stored index defaults to 0, so the
              // first sequential pick is index 1 when there are several addresses; with one
              // address it is always 0.
              lastSelectedAddressIndex = nextIndex > (addresses.length-1) ? 0 : nextIndex;
              break;
            case "random":
              Random random = new Random();
              lastSelectedAddressIndex = random.nextInt(addresses.length);
              break;
          }

          url = addresses[lastSelectedAddressIndex];

          synchronized (PushPreferences.instance) {
            PushPreferences.instance.editor.putInt("CHESHMAK_CONFIGURATION_LAST_SELECTED_INDEX_ADDRESS", lastSelectedAddressIndex).commit();
          }
        } else {
          // With no list configured, the built-in default is used, and the next step also stores
          // it as the last selected address.
          url = "https://sdk.example/";
        }

        // Stored so that calls made within the cache lifetime return this same address from the
        // else branch.
        synchronized (PushPreferences.instance) {
          PushPreferences.instance.editor.putString("CHESHMAK_CONFIGURATION_LAST_SELECTED_ADDRESS", url).commit();
        }
      }else{
        synchronized (PushPreferences.instance) {
          url = PushPreferences.instance.sharedPreferences.getString("CHESHMAK_CONFIGURATION_LAST_SELECTED_ADDRESS", "https://sdk.example/");
        }
      }

      // Appends a trailing slash so callers can add paths directly. An empty stored address makes
      // substring throw, and the catch supplies the default.
      if(!url.substring(url.length()-1).equals("/")) {
        url+="/";
      }

    } catch (Exception e) {
      url = "https://sdk.example/";
    }
    return url;
  }

  /**
   * Read from preferences on every call rather than kept in a field, so a newly written value
   * takes effect at once.
   */
  public String getLogServerAddress() {
    synchronized (PushPreferences.instance) {
      return PushPreferences.instance.sharedPreferences.getString("LOG_SERVER_ADDRESS", "https://log.example/v1/log");
    }
  }
}
