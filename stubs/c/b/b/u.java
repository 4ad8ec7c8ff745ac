// Thin name for com.android.volley.VolleyError (shortened in the shipped build).
package c.b.b;

import com.android.volley.VolleyError;

public class u extends VolleyError {
    private final VolleyError error;

    /** The error Volley delivered, typed u for the app's listeners. */
    public u(VolleyError error) {
        super(error.getMessage(), error);
        this.error = error;
    }

    @Override
    public String toString() {
        return error.toString();
    }
}
