package unnamed;

import java.util.Map;

/**
 * The strategies by slot, built once by the config source.
 */
public class AdStrategyHelper {
    public static Map<String, AdStrategy> slotToStrategy;
}
