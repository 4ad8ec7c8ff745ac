/*
 * Queues a network-bound, persisted job that starts a log upload when the job queue runs it.
 */
package app.push.jobs;

import app.logs.LogUploadTask;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

/**
 * The only work is in onRun(), which starts a LogUploadTask with its context. The job config matches
 * PushEventJob.
 */
public class ReportJob extends Job {

    public ReportJob() {
        super(createJobConfig());
    }

    private static Params createJobConfig() {
        Params jobParams = new Params(1);
        jobParams.requireNetwork();
        jobParams.persist();
        return jobParams;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // onRun returns once execute() has been called. Only an exception thrown while creating or
        // starting the task reaches shouldReRunOnThrowable and its 20,000 ms backoff.
        new LogUploadTask(getApplicationContext()).execute(new Void[0]);

    }

    @Override
    public void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    public RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 20000L);
    }

}
