// Thin name for org.json.JSONException (shortened in the shipped build).
package h.a;

import org.json.JSONException;

public class b_2 extends JSONException {
    public b_2(JSONException cause) {
        super(cause.getMessage(), cause);
    }

    /** A JSON call whose JSONException the app's code catches as a b_2. */
    interface Call<T> {
        T run() throws JSONException;
    }

    static <T> T rethrown(Call<T> call) throws b_2 {
        try {
            return call.run();
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }
}
