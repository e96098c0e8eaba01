package unnamed;

import androidx.annotation.NonNull;

/**
 * A resource of type Z with its class and size, recycled when no longer used.
 */
public interface ResourceWrapper<Z> {
    @NonNull
    Class<Z> getResourceClass();

    @NonNull
    Z get();

    int getSize();

    void recycle();
}
