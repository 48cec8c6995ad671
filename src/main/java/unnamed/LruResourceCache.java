/*
 * Size-bounded cache that evicts least recently used entries. The LinkedHashMap keeps access
 * order, so get and put move a key to the end and iteration starts at the least recently used
 * entry. currentSize tracks the sum of getSize over the stored values. Subclasses override getSize
 * and onItemEvicted to measure and release items.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruResourceCache<T, Y> {
    public final Map<T, Y> cache = new LinkedHashMap<>(100, 0.75f, true);
    public long currentSize;
    public long maxSize;

    public LruResourceCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized long getMaxSize() {
        return this.maxSize;
    }

    /**
     * A default size of one per item makes maxSize a count of entries.
     */
    public int getSize(Y item) {
        return 1;
    }

    public void onItemEvicted(T key, Y item) {
    }

    public synchronized Y get(T key) {
        return this.cache.get(key);
    }

    public synchronized Y put(T key, Y item) {
        Y previous;
        long size = getSize(item);
        // An item at least as large as the whole cache is never stored. It is reported as evicted
        // at once, and null is returned.
        if (size >= this.maxSize) {
            onItemEvicted(key, item);
            previous = null;
        } else {
            if (item != null) {
                this.currentSize += size;
            }
            previous = this.cache.put(key, item);
            if (previous != null) {
                this.currentSize -= getSize(previous);
                // Re-putting an equal item does not report the old one as evicted.
                if (!previous.equals(item)) {
                    onItemEvicted(key, previous);
                }
            }
            trimToMaxSize();
        }
        return previous;
    }

    public synchronized Y remove(T key) {
        Y removed;
        removed = this.cache.remove(key);
        if (removed != null) {
            this.currentSize -= getSize(removed);
        }
        return removed;
    }

    public void clearMemory() {
        evictToSize(0L);
    }

    public final void trimToMaxSize() {
        evictToSize(this.maxSize);
    }

    // Evicts least recently used entries until the total size fits.
    public synchronized void evictToSize(long size) {
        Map.Entry<T, Y> entry;
        while (this.currentSize > size) {
            Iterator<Map.Entry<T, Y>> iterator = this.cache.entrySet().iterator();
            entry = iterator.next();
            Y value = entry.getValue();
            this.currentSize -= getSize(value);
            T key = entry.getKey();
            iterator.remove();
            onItemEvicted(key, value);
        }
    }
}
