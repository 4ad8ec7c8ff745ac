// Thin name for com.birbit.android.jobqueue.JobManager (shortened in the shipped build).
package c.c.a.a;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;

public class s extends JobManager {
    public s(Configuration configuration) {
        super(configuration);
    }

    /** addJobInBackground(Job) */
    public void a(Job job) {
        addJobInBackground(job);
    }
}
