package unnamed;

/**
 * The slot strategies and the match and replace switches, off until config sets them.
 */
public class AdConfigManager {
    public boolean lockMatchEnabled;
    public boolean outerMatchEnabled;
    public boolean innerMatchEnabled;
    public boolean replaceEnabled;

    public AdStrategy getStrategy(String slotId) {
        return AdSdk.Holder.INSTANCE.delegate.getPlacementStrategies().get(slotId);
    }

    public static class Holder {
        public static final AdConfigManager INSTANCE = new AdConfigManager();
    }
}
