// Stands in for R8 outline helpers of the shipped build (no library): o = a one-entry header map,
// e = string concatenation.
package c.b.a.a;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    private a_2() {
    }

    public static Map<String, String> o(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static String e(String first, String second) {
        return first + second;
    }
}
