/*
 * Wraps a resource taken from a pool created with size 20, so that recycling can wait until the
 * holder unlocks it. obtain hands out a locked wrapper. Calling recycle while it is locked only
 * sets the recycled flag, and the later unlock performs the real recycle. Once the wrapper is both
 * recycled and unlocked, the inner resource is recycled, the reference is cleared and the wrapper
 * goes back to the pool for reuse.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

/**
 * A pooled wrapper that defers recycling of the wrapped {@link ResourceWrapper} until {@link #unlock()}
 * has been called.
 *
 * @param <Z> The type of data returned by the wrapped {@link ResourceWrapper}.
 */
public final class LockedResource<Z> implements ResourceWrapper<Z>, PoolUtil.Poolable {

    @SuppressWarnings("rawtypes")
    public static final Pools.Pool<LockedResource<?>> POOL =
            PoolUtil.createPool(20, new PoolUtil.PoolObjectFactory<LockedResource<?>>() {
                @Override
                public LockedResource<?> create() {
                    return new LockedResource<>();
                }
            });

    public final StateVerifier verifier = new StateVerifier.DefaultStateVerifier();
    public ResourceWrapper<Z> wrapped;
    public boolean recycled;
    public boolean locked;

    @NonNull
    @SuppressWarnings("unchecked")
    public static <Z> LockedResource<Z> obtain(ResourceWrapper<Z> wrapped) {
        // Pooled instances carry state from their last use, so all three fields are reset before
        // the wrapper is handed out.
        LockedResource<Z> result = (LockedResource<Z>) POOL.acquire();
        Preconditions.checkNotNull(result, "Argument must not be null");
        result.recycled = false;
        result.locked = true;
        result.wrapped = wrapped;
        return result;
    }

    /**
     * Unlocking twice throws. If recycle was already requested, this is where the inner resource
     * is finally released.
     */
    public synchronized void unlock() {
        verifier.checkState();
        if (!locked) {
            throw new IllegalStateException("Already unlocked");
        }
        locked = false;
        if (recycled) {
            recycle();
        }
    }

    @NonNull
    @Override
    public Class<Z> getResourceClass() {
        return wrapped.getResourceClass();
    }

    @NonNull
    @Override
    public Z get() {
        return wrapped.get();
    }

    @Override
    public int getSize() {
        return wrapped.getSize();
    }

    @Override
    public synchronized void recycle() {
        verifier.checkState();
        recycled = true;
        if (!locked) {
            wrapped.recycle();
            wrapped = null;
            POOL.release(this);
        }
    }

    @NonNull
    @Override
    public StateVerifier getVerifier() {
        return verifier;
    }
}
