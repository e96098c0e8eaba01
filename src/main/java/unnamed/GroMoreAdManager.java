package unnamed;

/**
 * The GroMore mediation's manager.
 */
public class GroMoreAdManager {
    public static class Holder {
        public static final GroMoreAdManager INSTANCE = new GroMoreAdManager();
    }
}
