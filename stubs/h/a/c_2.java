// Thin name for org.json.JSONObject (shortened in the shipped build).
package h.a;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class c_2 extends JSONObject {
    public c_2() {
    }

    /** JSONObject(Map) */
    public c_2(Map<String, ?> copyFrom) {
        super(copyFrom);
    }

    /** JSONObject(String) */
    public c_2(String json) throws b_2 {
        this(entries(b_2.rethrown(() -> new JSONObject(json))));
    }

    /** The same mappings typed c_2: Volley and socket.io hand out plain JSONObjects. */
    public static c_2 of(JSONObject object) {
        if (object == null || object instanceof c_2) {
            return (c_2) object;
        }
        return new c_2(entries(object));
    }

    private static Map<String, Object> entries(JSONObject object) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Iterator<String> names = object.keys(); names.hasNext(); ) {
            String name = names.next();
            copy.put(name, object.opt(name));
        }
        return copy;
    }

    /** get(String) */
    public Object a(String name) throws b_2 {
        return b_2.rethrown(() -> get(name));
    }

    /** getBoolean(String) */
    public boolean b(String name) throws b_2 {
        return b_2.rethrown(() -> getBoolean(name));
    }

    /** getInt(String) */
    public int d(String name) throws b_2 {
        return b_2.rethrown(() -> getInt(name));
    }

    /** getJSONArray(String) */
    public a_2 e(String name) throws b_2 {
        return b_2.rethrown(() -> a_2.of(getJSONArray(name)));
    }

    /** getJSONObject(String) */
    public c_2 f(String name) throws b_2 {
        return b_2.rethrown(() -> of(getJSONObject(name)));
    }

    /** getLong(String) */
    public long g(String name) throws b_2 {
        return b_2.rethrown(() -> getLong(name));
    }

    /** keys() */
    public Iterator<String> j() {
        return keys();
    }

    /** length() */
    public int k() {
        return length();
    }

    /** opt(String) */
    public Object m(String name) {
        return opt(name);
    }

    /** optBoolean(String, boolean) */
    public boolean n(String name, boolean fallback) {
        return optBoolean(name, fallback);
    }

    /** optString(String) */
    public String t(String name) {
        return optString(name);
    }

    /** put(String, long) */
    public c_2 x(String name, long value) throws b_2 {
        b_2.rethrown(() -> put(name, value));
        return this;
    }

    /** put(String, Object); text (e.g. an Editable) is stored as its String. */
    public c_2 y(String name, Object value) throws b_2 {
        b_2.rethrown(() -> put(name, value instanceof CharSequence ? value.toString() : value));
        return this;
    }
}
