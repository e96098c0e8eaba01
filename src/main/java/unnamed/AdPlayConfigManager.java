package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Play configs by ad key, with sound on and with sound off.
 */
public class AdPlayConfigManager {
    public final Map<String, PlayConfig> configs = new HashMap<>();

    public static class PlayConfig {
        public int enabledValue;
        public int disabledValue;
    }

    public static class Holder {
        public static final AdPlayConfigManager INSTANCE = new AdPlayConfigManager();
    }
}
