package unnamed;

/**
 * How ads are loaded: directly, unless config switches to loading through the cache.
 */
public class AdLoadMode {
    public static boolean cacheLoading;

    public static boolean isDirectLoad() {
        return !cacheLoading;
    }

    /**
     * Platform 0 stands for the mediation that loads for the app, GroMore (100).
     */
    public static int resolvePlatform(int platform) {
        return platform == 0 ? 100 : platform;
    }
}
