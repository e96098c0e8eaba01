package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Ad load times and show durations by key, kept in SharedPreferences.
 */
public class AdTimeStatistics {
    public final TimeRecords loadStatistics = new TimeRecords("ad_load_statistics");
    public final TimeRecords showDurations = new TimeRecords("ad_show_durations");

    public static class TimeRecords {
        private final String name;
        public final Map<String, LinkedList<Long>> records = new HashMap<>();

        public TimeRecords(String name) {
            this.name = name;
            for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
                LinkedList<Long> list = new LinkedList<>();
                for (String time : TextUtils.split(String.valueOf(entry.getValue()), ",")) {
                    list.add(Long.parseLong(time));
                }
                records.put(entry.getKey(), list);
            }
        }

        public void save(String key, LinkedList<Long> list) {
            preferences().edit().putString(key, TextUtils.join(",", list)).apply();
        }

        private SharedPreferences preferences() {
            return AppContextHolder.context.getSharedPreferences(name, 0);
        }
    }

    public static class Holder {
        public static final AdTimeStatistics INSTANCE = new AdTimeStatistics();
    }
}
