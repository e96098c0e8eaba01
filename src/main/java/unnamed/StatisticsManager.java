package unnamed;

/**
 * Report keys and values, stored in SharedPreferences "statistics".
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void putString(String key, String value) {
        AppContextHolder.context.getSharedPreferences("statistics", 0).edit().putString(key, value).apply();
    }
}
