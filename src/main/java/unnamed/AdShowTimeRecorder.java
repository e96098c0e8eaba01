package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * When each slot's ad reached each mark, in elapsed real time.
 */
public class AdShowTimeRecorder {
    private static final AdShowTimeRecorder INSTANCE = new AdShowTimeRecorder();

    public final Map<String, TimeMarks> adMarks = new HashMap<>();

    public static AdShowTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void mark(String slotKey, String name) {
        TimeMarks marks = adMarks.get(slotKey);
        if (marks == null) {
            marks = new TimeMarks();
            adMarks.put(slotKey, marks);
        }
        marks.times.put(name, SystemClock.elapsedRealtime());
    }

    public static class TimeMarks {
        public final Map<String, Long> times = new HashMap<>();
    }
}
