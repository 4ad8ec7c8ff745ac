// Thin name for com.birbit.android.jobqueue.RetryConstraint (shortened in the shipped build).
package c.c.a.a;

import com.birbit.android.jobqueue.RetryConstraint;

public class y extends RetryConstraint {
    public y(boolean retry) {
        super(retry);
    }

    /** createExponentialBackoff(int, long) */
    public static y a(int runCount, long initialBackOffInMs) {
        RetryConstraint backoff = createExponentialBackoff(runCount, initialBackOffInMs);
        y constraint = new y(backoff.shouldRetry());
        constraint.setNewDelayInMs(backoff.getNewDelayInMs());
        return constraint;
    }
}
