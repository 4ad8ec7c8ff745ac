/*
 * Nanosecond clock fixed to wall-clock time at construction and advanced only by System.nanoTime,
 * so readings keep rising even if the system clock changes later. waitOn blocks on a monitor until
 * a deadline on this clock.
 */
package app.util.timer;

import com.birbit.android.jobqueue.log.JqLog;

import java.util.concurrent.TimeUnit;

public class SystemClock
{
    public final long baseNanos;
    public final long epochNanos;
    
    public SystemClock() {
        JqLog.d("creating system timer");
        this.epochNanos = TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis());
        this.baseNanos = System.nanoTime();
    }
    
    public long elapsedNanos() {
        // For a clock created at 1000 ms, epochNanos is 1,000,000,000, and 5 ms later this returns
        // 1,005,000,000.
        return System.nanoTime() - this.baseNanos + this.epochNanos;
    }
    
    public void waitOn(final Object o, final long timeout) {
        try {
            final long elapsedNanos = this.elapsedNanos();
            if (elapsedNanos > timeout) {
                o.wait(1L);
            }
            else {
                // A deadline equal to now gives 0 here, which timedWait treats as no wait, while a
                // deadline already passed waits 1 ms; either way the caller must hold o's monitor.
                TimeUnit.NANOSECONDS.timedWait(o, timeout - elapsedNanos);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
