// Thin name for com.birbit.android.jobqueue.persistentQueue.sqlite.Where (shortened in the shipped
// build).
package app.db.statement;

import com.birbit.android.jobqueue.persistentQueue.sqlite.Where;

public class e_2 extends Where {
    public e_2(long cacheKey, String query, String[] args) {
        super(cacheKey, query, args);
    }
}
