package unnamed;

/**
 * Holds whether this device was found cheating, as config sets it.
 */
public class CheatingDetector {
    private static final CheatingDetector INSTANCE = new CheatingDetector();

    public volatile boolean cheating;

    public static CheatingDetector getInstance() {
        return INSTANCE;
    }
}
