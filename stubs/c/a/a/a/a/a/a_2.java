// Thin name for com.birbit.android.jobqueue.Job (shortened in the shipped build): subclasses
// implement the job's steps under their shortened names.
package c.a.a.a.a.a;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.RetryConstraint;

import c.c.a.a.w;
import c.c.a.a.y;

public abstract class a_2 extends Job {
    protected a_2(w params) {
        super(params);
    }

    /** onAdded() */
    public abstract void c();

    /** onRun() */
    public abstract void d() throws Throwable;

    /** onCancel(int, Throwable) */
    protected abstract void b(int cancelReason, Throwable throwable);

    /** shouldReRunOnThrowable(Throwable, int, int) */
    protected abstract y a(Throwable throwable, int runCount, int maxRunCount);

    @Override
    public void onAdded() {
        c();
    }

    @Override
    public void onRun() throws Throwable {
        d();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        b(cancelReason, throwable);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return a(throwable, runCount, maxRunCount);
    }
}
