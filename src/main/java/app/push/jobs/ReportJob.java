package app.push.jobs;

import app.logs.LogUploadTask;

import c.a.a.a.a.a.a_2;
import c.c.a.a.w;
import c.c.a.a.y;

/**
 * The only work is in d(), which starts a LogUploadTask with its context. The job config matches
 * PushEventJob.
 */
public class ReportJob extends a_2 {

    public ReportJob() {
        super(createJobConfig());
    }

    private static w createJobConfig() {
        w jobParams = new w(1);
        jobParams.a();
        jobParams.persist();
        return jobParams;
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
        new LogUploadTask(getApplicationContext()).execute(new Void[0]);

    }

    @Override
    public void b(int i, Throwable throwable) {

    }

    @Override
    public y a(Throwable throwable, int runCount, int maxRunCount) {
        return y.a(runCount, 20000L);
    }

}
