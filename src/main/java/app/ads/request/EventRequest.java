/*
 * A queued job that needs a network connection and is persisted. When it runs, it hands its stored
 * URL and JSON body to an ApiRequest, which PushHelper.executeAsync starts as a POST. The job
 * itself keeps no other state, so url and jsonBody are everything a persisted copy carries.
 */
package app.ads.request;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import app.push.PushHelper;
import app.push.gcm.ApiRequest;

/**
 * Posts a JSON body to a URL of the event server.
 */
public class EventRequest extends Job {
    public final String url;
    public final String jsonBody;

    public EventRequest(String url, String jsonBody) {
        // Priority 1; requireNetwork holds the job until a connection exists, and persist keeps it
        // across app restarts.
        super(new Params(1).requireNetwork().persist());
        this.url = url;
        this.jsonBody = jsonBody;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // Method 0 is POST and the callback is null, so ApiRequest reports neither the reply nor a
        // failure back to this job.
        PushHelper.executeAsync(new ApiRequest(null, jsonBody, url, null, 0, null, "sendEventRequest"), new Void[0]);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throwable leads to a retry with exponential backoff from a 20000 ms base, growing
        // with runCount.
        return RetryConstraint.createExponentialBackoff(runCount, 20000L);
    }
}
