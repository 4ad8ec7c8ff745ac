// Thin name for org.json.JSONObject (shortened in the shipped build).
package h.a;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class c_2 extends JSONObject {
    public c_2() {
    }

    private c_2(Map<String, Object> copyFrom) {
        super(copyFrom);
    }

    /** The same mappings typed c_2: Volley and socket.io hand out plain JSONObjects. */
    public static c_2 of(JSONObject object) {
        if (object == null || object instanceof c_2) {
            return (c_2) object;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Iterator<String> names = object.keys(); names.hasNext(); ) {
            String name = names.next();
            copy.put(name, object.opt(name));
        }
        return new c_2(copy);
    }

    /** get(String) */
    public Object a(String name) throws b_2 {
        return b_2.rethrown(() -> get(name));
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

    /** length() */
    public int k() {
        return length();
    }

    /** put(String, Object); text (e.g. an Editable) is stored as its String. */
    public c_2 y(String name, Object value) throws b_2 {
        b_2.rethrown(() -> put(name, value instanceof CharSequence ? value.toString() : value));
        return this;
    }
}
