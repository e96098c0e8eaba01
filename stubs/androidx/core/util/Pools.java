// Stand-in for androidx.core.util.Pools (androidx.core), which no registry here serves as a jar:
// the pool interface and its thread-safe fixed-size pool, the only members this project calls.
package androidx.core.util;

/**
 * Acquire hands back the most recently released object, or null when none is pooled; unlike
 * androidx, releasing an object already pooled stores it a second time instead of throwing
 * IllegalStateException.
 */
public final class Pools {

    public interface Pool<T> {
        T acquire();

        boolean release(T instance);
    }

    public static class SynchronizedPool<T> implements Pool<T> {
        private final Object[] pool;
        private int size;

        public SynchronizedPool(int maxSize) {
            pool = new Object[maxSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size == 0) {
                return null;
            }
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        @Override
        public synchronized boolean release(T instance) {
            if (size == pool.length) {
                return false;
            }
            pool[size++] = instance;
            return true;
        }
    }

    private Pools() {
    }
}
