// Thin name for io.socket.emitter.Emitter (shortened in the shipped build).
package c.e.b.b;

import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONObject;

public class a_2 extends Emitter {
    /**
     * Thin name for Emitter.Listener: a(args) = call(args). JSON payloads reach a(...) typed
     * h.a.c_2 / h.a.a_2, as the app's listeners cast them.
     */
    public interface a_3 extends Emitter.Listener {
        void a(Object... args);

        @Override
        default void call(Object... args) {
            Object[] typed = args.clone();
            for (int i = 0; i < typed.length; i++) {
                if (typed[i] instanceof JSONObject) {
                    typed[i] = h.a.c_2.of((JSONObject) typed[i]);
                } else if (typed[i] instanceof JSONArray) {
                    typed[i] = h.a.a_2.of((JSONArray) typed[i]);
                }
            }
            a(typed);
        }
    }
}
