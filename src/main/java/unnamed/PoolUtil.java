package unnamed;

import androidx.core.util.Pools;

/**
 * Pools whose objects are marked live when handed out and released when given back.
 */
public class PoolUtil {
    public interface Poolable {
        StateVerifier getVerifier();
    }

    public interface PoolObjectFactory<T> {
        T create();
    }

    public static <T extends Poolable> Pools.Pool<T> createPool(int size, final PoolObjectFactory<T> factory) {
        final Pools.Pool<T> pool = new Pools.SynchronizedPool<>(size);
        return new Pools.Pool<T>() {
            @Override
            public T acquire() {
                T instance = pool.acquire();
                if (instance == null) {
                    instance = factory.create();
                }
                instance.getVerifier().setRecycled(false);
                return instance;
            }

            @Override
            public boolean release(T instance) {
                instance.getVerifier().setRecycled(true);
                return pool.release(instance);
            }
        };
    }
}
