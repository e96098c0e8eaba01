package unnamed;

import android.content.SharedPreferences;

/**
 * The app's own settings, in SharedPreferences.
 */
public class SpUtil {
    private static SharedPreferences preferences() {
        return AppContextHolder.context.getSharedPreferences("sp_util", 0);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
