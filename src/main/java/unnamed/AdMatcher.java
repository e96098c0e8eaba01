package unnamed;

/**
 * Whether ads are matched to a range, and the range check's result, both as config sets them.
 */
public class AdMatcher {
    public static boolean enabled;
    public static boolean inRange;

    public static boolean matches() {
        return inRange;
    }
}
