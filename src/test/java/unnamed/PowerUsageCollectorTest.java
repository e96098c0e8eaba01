package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.talrobex.battery.business.powerusage.PowerInfoPerApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PowerUsageCollectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppPowerCache.loaded = false;
        AppPowerCache.appMap.clear();
        PowerUsageCollector.instance = null;
        install("com.example.a", "App A", 0);
        install("com.example.b", "App B", 0);
        install("com.example.sys", "System", ApplicationInfo.FLAG_SYSTEM);
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void allowUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private PowerUsageCollector load() throws InterruptedException {
        PowerUsageCollector collector = PowerUsageCollector.getInstance();
        final boolean[] loaded = {false};
        collector.callback = () -> loaded[0] = true;
        collector.startLoad();
        for (int i = 0; i < 1000 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);
        return collector;
    }

    private void addUsage(UsageStatsManager usage, String packageName, long foregroundMs) {
        long now = System.currentTimeMillis();
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(packageName).setFirstTimeStamp(now).setLastTimeStamp(now)
                .setTotalTimeInForeground(foregroundMs).build());
    }

    @Test
    public void usageStatsGiveEachAppItsShareOfTheDay() throws Exception {
        allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        addUsage(usage, "com.example.a", 1_800_000L);
        addUsage(usage, "com.example.b", 3_600_000L);
        PowerUsageCollector collector = load();

        assertTrue(collector.finished);
        assertEquals(2, collector.userApps.size());
        assertEquals("App B", collector.userApps.get(0).appName);
        assertEquals(4.17, collector.userApps.get(0).usagePercent, 0.01);
        assertEquals(2.08, collector.userApps.get(1).usagePercent, 0.01);
        assertEquals("com.example.sys", collector.systemApps.get(0).packageName);
        assertEquals(PowerInfoPerApp.AppType.SYSTEM_APP, collector.systemApps.get(0).getType());

        allowUsageAccess(AppOpsManager.MODE_IGNORED);
        load();
        for (PowerInfoPerApp app : AppPowerCache.appMap.values()) {
            assertFalse(app.active);
            assertEquals(0L, app.usageTime);
        }
    }

    private static long cpuTicks(long pid) throws Exception {
        String[] stat = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/stat"))).trim().split("\\s+");
        return Long.parseLong(stat[13]) + Long.parseLong(stat[14]);
    }

    @Test
    public void beforeOreoRunningProcessesGetTheirCpuShare() throws Exception {
        long pid = ProcessHandle.current().pid();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.example.a", (int) pid, new String[]{"com.example.a"})));
        long before = cpuTicks(pid);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            load();
            PowerInfoPerApp a = AppPowerCache.appMap.get("com.example.a");
            assertTrue(a.active && a.fromRunningProcess);
            assertTrue(a.usageTime >= before && a.usageTime <= cpuTicks(pid));
            assertEquals(100.0, a.usagePercent, 0.0);
            assertEquals(0.0, AppPowerCache.appMap.get("com.example.b").usagePercent, 0.0);
            assertEquals(Arrays.asList(a), PowerUsageCollector.getInstance().foregroundUserApps);

            // once the process is gone no app is listed and none has a share
            shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
            load();
            assertEquals(0.0, a.usagePercent, 0.0);
            assertTrue(PowerUsageCollector.getInstance().foregroundUserApps.isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
