/*
 * Stand-in for the push SDK's servers (the app's push layer, src/main/java/app/push, talks to them
 * under https://sdk.example/, https://123.sdk.example/ and https://log.example/): the in-memory
 * state and the work of each path the layer calls. They cannot be had; this one makes a device id
 * per device, keeps what the layer sends (initiations, receipts, reg ids, events, logs, dialog
 * events) so that it can be counted, answers the config with an id that changes when the user
 * config is set, and serves the push dialogs' HTML under /pushdialog/<pushId>. It starts empty.
 * Replies have the form the layer's response handlers read: isSuccess, messages (messages[0] = the
 * result code), listeners ({name: "config", id}) and results (results[6] = the clock-skew threshold
 * and results[7] = the server time, in seconds).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers each SDK path in memory through handle, which trims the slashes off the path and serves
 * the dialog HTML for pushdialog/ paths. Every other known path records its body under a kind in
 * kept and returns the JSON built by reply(). count and last read those records, while
 * setUserConfig and setDialog change what config and pushdialog answer. reset returns all of it to
 * the empty start state. Every method except configId synchronizes on the instance, since server
 * threads and test code share it.
 */
final class SdkBackend {
    static final int RESULT_SUCCESS = 0;
    static final long SKEW_THRESHOLD_SECONDS = 86400;

    final Map<String, List<String>> kept = new LinkedHashMap<>(); // kind -> bodies, in order
    final Map<String, String> deviceIds = new HashMap<>();        // the device's ANDROID_ID -> its SDK id
    final Map<String, String> dialogs = new HashMap<>();          // push id -> dialog HTML
    String userConfig = "{}";
    int configVersion = 1;

    synchronized void reset() {
        kept.clear();
        deviceIds.clear();
        dialogs.clear();
        userConfig = "{}";
        configVersion = 1;
    }

    synchronized int count(String kind) {
        return kept.getOrDefault(kind, List.of()).size();
    }

    /** The last body kept of that kind, or null. */
    synchronized String last(String kind) {
        List<String> bodies = kept.get(kind);
        return bodies == null || bodies.isEmpty() ? null : bodies.get(bodies.size() - 1);
    }

    /** Sets the user config (a JSON object) and gives the config a new id. */
    synchronized void setUserConfig(String json) {
        userConfig = Backend.parse(json).toString();
        configVersion++;
    }

    synchronized void setDialog(String pushId, String html) {
        dialogs.put(pushId, html);
    }

    String configId() {
        return "config-" + configVersion;
    }

    /** One call: {status, content type, reply text}. */
    synchronized String[] handle(String path, Map<String, String> query, String body) {
        String p = path == null ? "" : path.replaceAll("^/+|/+$", "");
        if (p.startsWith("pushdialog/")) {
            String html = dialogs.get(p.substring("pushdialog/".length()));
            return html == null ? new String[]{"404", "text/plain; charset=utf-8", "no dialog"} : new String[]{"200", "text/html; charset=utf-8", html};
        }
        switch (p) {
            case "getCheshmakID": {
                JSONObject device = Backend.parse(body);
                String key = device == null ? body : device.optString("deviceId", body);
                String id = deviceIds.computeIfAbsent(key, k -> "device-" + (deviceIds.size() + 1));
                keep("getCheshmakID", body);
                return ok(Backend.put(reply(), "id", id));
            }
            case "config":
                keep("config", body);
                return ok(Backend.obj("isSuccess", true, "id", configId(), "data", Backend.obj("user", Backend.parse(userConfig))));
            case "initiate":
                keep("initiate", Backend.obj("id", body, "packageName", query.getOrDefault("packageName", "")).toString());
                return ok(reply());
            case "push/delivery": case "push/click": case "gcm/regId": case "availability": case "statistics":
                keep(p, body);
                return ok(reply());
            case "saveEvents": {
                JSONObject upload = Backend.parse(body);
                JSONArray events = upload == null ? null : upload.optJSONArray("events");
                for (int i = 0; events != null && i < events.length(); i++) keep("events", String.valueOf(events.opt(i)));
                keep("saveEvents", body);
                return ok(reply());
            }
            case "v1/log":
                keep("logs", body);
                return ok(reply());
            default:
                if (p.startsWith("events/")) {
                    keep(p, body);
                    return ok(reply());
                }
                return new String[]{"404", "application/json; charset=utf-8", Backend.obj("isSuccess", false, "messages", new JSONArray().put("no such path " + p)).toString()};
        }
    }

    private void keep(String kind, String body) {
        kept.computeIfAbsent(kind, k -> new ArrayList<>()).add(body == null ? "" : body);
    }

    /** The common reply: success, the config listener and the server time. */
    private JSONObject reply() {
        JSONArray results = new JSONArray();
        for (int i = 0; i < 6; i++) results.put(0);
        results.put(SKEW_THRESHOLD_SECONDS).put(System.currentTimeMillis() / 1000);
        return Backend.obj("isSuccess", true, "messages", new JSONArray().put(RESULT_SUCCESS),
                "listeners", new JSONArray().put(Backend.obj("name", "config", "id", configId())), "results", results);
    }

    private static String[] ok(JSONObject reply) {
        return new String[]{"200", "application/json; charset=utf-8", reply.toString()};
    }
}
