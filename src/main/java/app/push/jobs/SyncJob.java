/*
 * A JobManagerCallback with empty hooks for add, run, cancel, done and after-run, so registering
 * it leaves the handling of every job unchanged.
 */
package app.push.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallback;

/**
 * The callback that PushHelper adds to the JobManager; it reacts to no job event.
 */
public class SyncJob implements JobManagerCallback {

    @Override
    public void onJobAdded(Job job) {
    }

    @Override
    public void onJobRun(Job job, int resultCode) {
    }

    @Override
    public void onJobCancelled(Job job, boolean byCancelRequest, Throwable throwable) {
    }

    @Override
    public void onDone(Job job) {
    }

    @Override
    public void onAfterJobRun(Job job, int resultCode) {
    }
}
