package unnamed;

/**
 * Entry of the ad SDK; the app sets its config source as the delegate when it starts.
 */
public class AdSdk {
    public AdConfigSource delegate;

    public static class Holder {
        public static final AdSdk INSTANCE = new AdSdk();
    }
}
