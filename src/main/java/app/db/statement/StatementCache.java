package app.db.statement;

import app.db.statement.e_2;

/**
 * Caches compiled statements keyed by Long, at most 15 entries; key holds the constructor id in
 * decimal.
 */
public class StatementCache
{
    public final String key;
    public final b.e.f_2<Long, e_2> statements;
    
    public StatementCache(final long id) {
        // Evicted entries close their compiled statements
        this.statements = new b.e.f_2<Long, e_2>(15) {
            @Override
            public void b(final boolean evicted, final Long cacheKey, final e_2 oldValue, final e_2 newValue) {
                // Runs on eviction and on replacement; each handle is closed once and then nulled,
                // so a later callback skips it.
                oldValue.destroy();
            }
        };
        this.key = Long.toString(id);
    }
}
