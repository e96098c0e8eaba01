package unnamed;

/**
 * Fails the use of a pooled object once it is released.
 */
public abstract class StateVerifier {
    public abstract void checkState();

    abstract void setRecycled(boolean recycled);

    public static class DefaultStateVerifier extends StateVerifier {
        private volatile boolean recycled;

        @Override
        public void checkState() {
            if (recycled) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        void setRecycled(boolean recycled) {
            this.recycled = recycled;
        }
    }
}
