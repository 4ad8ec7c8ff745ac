// Thin name for com.birbit.android.jobqueue.Params (shortened in the shipped build).
package c.c.a.a;

import com.birbit.android.jobqueue.Params;

public class w extends Params {
    public w(int priority) {
        super(priority);
    }

    /** requireNetwork() */
    public w a() {
        requireNetwork();
        return this;
    }
}
