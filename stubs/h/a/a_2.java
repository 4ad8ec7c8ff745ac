// Thin name for org.json.JSONArray (shortened in the shipped build).
package h.a;

import org.json.JSONArray;

public class a_2 extends JSONArray {
    public a_2() {
    }

    /** The same values typed a_2: Volley hands out plain JSONArrays. */
    public static a_2 of(JSONArray array) {
        if (array == null || array instanceof a_2) {
            return (a_2) array;
        }
        a_2 copy = new a_2();
        for (int i = 0; i < array.length(); i++) {
            copy.put(array.opt(i));
        }
        return copy;
    }

    /** length() */
    public int h() {
        return length();
    }

    /** get(int) */
    public Object a(int index) throws b_2 {
        return b_2.rethrown(() -> get(index));
    }

    /** getDouble(int) */
    public double c(int index) throws b_2 {
        return b_2.rethrown(() -> getDouble(index));
    }

    /** getInt(int) */
    public int d(int index) throws b_2 {
        return b_2.rethrown(() -> getInt(index));
    }

    /** getJSONObject(int) */
    public c_2 e(int index) throws b_2 {
        return b_2.rethrown(() -> c_2.of(getJSONObject(index)));
    }

    /** getString(int) */
    public String f(int index) throws b_2 {
        return b_2.rethrown(() -> getString(index));
    }

    /** put(long) */
    public a_2 m(long value) {
        put(value);
        return this;
    }
}
