package unnamed;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class ProcessUtil {
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(ActivityManager am) {
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        return processes != null ? processes : new ArrayList<ActivityManager.RunningAppProcessInfo>();
    }
}
