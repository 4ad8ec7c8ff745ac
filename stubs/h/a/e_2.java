// Thin name for org.json.JSONTokener (shortened in the shipped build).
package h.a;

import org.json.JSONTokener;

public class e_2 extends JSONTokener {
    public e_2(String text) {
        super(text);
    }

    /** nextClean() */
    public char d() throws b_2 {
        return b_2.rethrown(() -> nextClean());
    }

    /** back() */
    public void a() {
        back();
    }

    /** nextValue() */
    public Object e() throws b_2 {
        return b_2.rethrown(() -> nextValue());
    }

    /** syntaxError(String) */
    public b_2 f(String message) {
        return new b_2(syntaxError(message));
    }
}
