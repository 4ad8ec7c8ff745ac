/*
 * Caches up to 15 Where objects by Long id and destroys each one when it leaves the cache; key is
 * the constructor's id in decimal, so 42 gives "42".
 */
package app.db.statement;

import androidx.collection.LruCache;

import com.birbit.android.jobqueue.persistentQueue.sqlite.Where;

public class StatementCache
{
    public final String key;
    public final LruCache<Long, Where> statements;
    
    public StatementCache(final long id) {
        // Evicted entries close their compiled statements
        this.statements = new LruCache<Long, Where>(15) {
            @Override
            public void entryRemoved(final boolean evicted, final Long cacheKey, final Where oldValue, final Where newValue) {
                // This runs on eviction, on remove and on replacement by put alike.
                oldValue.destroy();
            }
        };
        this.key = Long.toString(id);
    }
}
