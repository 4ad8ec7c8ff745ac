// Thin name for com.android.volley.RequestQueue (shortened in the shipped build): wraps the
// queue that Volley.newRequestQueue made (see a.a.a.a.a_2.Y).
package c.b.b;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class p {
    private final RequestQueue queue;

    public p(RequestQueue queue) {
        this.queue = queue;
    }

    /** add(Request) */
    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }

    /** start() */
    public void b() {
        queue.start();
    }
}
