// Thin name for androidx.collection.LruCache (shortened in the shipped build).
package b.e;

import androidx.collection.LruCache;

public class f_2<K, V> extends LruCache<K, V> {
    public f_2(int maxSize) {
        super(maxSize);
    }

    /** entryRemoved(boolean, K, V, V); subclasses override it. */
    public void b(boolean evicted, K key, V oldValue, V newValue) {
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        b(evicted, key, oldValue, newValue);
    }
}
