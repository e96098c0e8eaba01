/*
 * Gathers per-app usage for installed apps on a background AsyncTask and splits the apps into
 * system, user and foreground user lists. startLoad starts a task only when none is running. The
 * task fills the shared AppPowerCache map once, reads the battery capacity, runs collect and sorts
 * the system and user lists. collect resets every cached app, then uses usage statistics on
 * Android O and later, or per-process CPU ticks from /proc on older versions. When the task ends,
 * it sets finished and calls the callback on the main thread, so results should be read only after
 * that.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.talrobex.battery.business.powerusage.PowerInfoPerApp;
import com.talrobex.battery.util.Util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收集应用耗电数据，包括系统和用户
 */
public class PowerUsageCollector {

    public static PowerUsageCollector instance;

    public UsageLoadTask loadTask;
    public UsageLoadCallback callback;

    public long durationMs;
    public int batteryCapacity;

    public static PowerUsageCollector getInstance() {
        if (instance == null) {
            instance = new PowerUsageCollector();
        }
        return instance;
    }


    public void startLoad() {
        // A new task starts only if none exists or the previous one has finished, so calls made
        // during a running load are ignored rather than queued.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new UsageLoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * These lists persist across loads. The system and user lists are never cleared, only guarded
     * against duplicates, while foregroundUserApps is cleared in collect before it is refilled.
     */
    public ArrayList<PowerInfoPerApp> foregroundUserApps = new ArrayList<>();
    public ArrayList<PowerInfoPerApp> systemApps = new ArrayList<>();
    public ArrayList<PowerInfoPerApp> userApps = new ArrayList<>();


    /**
     * Set on the main thread after a load completes and never reset, so it stays true once any
     * load has finished.
     */
    public volatile boolean finished;

    public class UsageLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            long start = System.currentTimeMillis();
            // 加载应用信息
            if (!AppPowerCache.loaded) {
                Context context = AppContextHolder.context;
                PackageManager packageManager = context.getPackageManager();
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo info = installedPackages.get(i);
                    String label = info.applicationInfo.loadLabel(packageManager).toString();
                    // 跳过没有名称的应用和本应用
                    if (!info.packageName.equals(label) && !info.packageName.equals(context.getPackageName())
                            && !AppPowerCache.appMap.containsKey(info.packageName)) {
                        PowerInfoPerApp app = AppPowerCache.createApp(info, label);
                        AppPowerCache.appMap.put(info.packageName, app);
                    }
                }
                AppPowerCache.loaded = true;
            }

            // 加载电池容量
            batteryCapacity = Util.getBatteryCapacity();

            // 采集耗电数据
            collect();
            //排序
            Collections.sort(systemApps);
            Collections.sort(userApps);
            // durationMs covers the whole background run, including the one-time app scan when it
            // happens.
            durationMs = System.currentTimeMillis() - start;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            finished = true;
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }

    private void collect() {
        // 首先，全部重置
        for (PowerInfoPerApp value : AppPowerCache.appMap.values()) {
            value.active = false;
            value.usageTime = 0L;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without usage-access permission the method returns with every app inactive and at
            // zero time. The system and user lists keep their earlier contents, and percentages
            // are not recomputed.
            if (!Util.isAppUsageStatePermittedAboveL(AppContextHolder.context)) {
                // 如果没权限则统一都是不耗电
                return;
            }
            UsageStatsManager statsManager =
                    (UsageStatsManager) AppContextHolder.context.getSystemService(Context.USAGE_STATS_SERVICE);
            long benchMilliseconds = System.currentTimeMillis();
            long zeroMillisecond = Util.getZeroTime();
            long elapsedToday = benchMilliseconds - zeroMillisecond;
            // The query window covers the last 30 minutes, or starts at the zero time if less than
            // that has passed since it. With 40 minutes elapsed since the zero time, the window
            // starts 10 minutes after it; with 20 minutes elapsed, it starts at the zero time.
            long startMilliseconds = elapsedToday > 30 * 60 * 1000L ?
                    (elapsedToday - 30 * 60 * 1000L + zeroMillisecond) : zeroMillisecond;
            List<UsageStats> usageStats =
                    statsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startMilliseconds, benchMilliseconds);

            // 防止重复添加
            foregroundUserApps.clear();
            if (usageStats != null && !usageStats.isEmpty()) {
                for (UsageStats usageStat : usageStats) {
                    String packageName = usageStat.getPackageName();
                    // Packages missing from the cache, such as unnamed apps or this app, are
                    // ignored.
                    PowerInfoPerApp app = AppPowerCache.appMap.get(packageName);
                    if (app == null) {
                        continue;
                    }
                    app.active = true;
                    if (!foregroundUserApps.contains(app) && app.getType() == PowerInfoPerApp.AppType.USER_APP) {
                        foregroundUserApps.add(app);
                    }

                    long totalTimeInForeground = usageStat.getTotalTimeInForeground();
                    // Foreground time is stored in whole seconds, and anything up to one second
                    // counts as zero; 2500 ms becomes 2.
                    if (totalTimeInForeground > 1000L) {
                        app.usageTime = totalTimeInForeground / 1000L;
                    } else {
                        app.usageTime = 0L;
                    }
                }
            }
            // 组装使用数据
            for (PowerInfoPerApp app : AppPowerCache.appMap.values()) {
                // On this path the percent is the share of a full day in seconds, so 3600 s gives
                // about 4.17.
                app.usagePercent = (app.usageTime / 86400.0) * 100;
                switch (app.getType()) {
                    case SYSTEM_APP:
                        if (!systemApps.contains(app)) {
                            systemApps.add(app);
                            Logger.log("power_usage", app.appName + " 时长: " + app.usageTime);
                        }
                        break;
                    case USER_APP:
                        if (!userApps.contains(app)) {
                            userApps.add(app);
                            Logger.log("power_usage", app.appName + " 时长: " + app.usageTime);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            ActivityManager am = (ActivityManager) AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = ProcessUtil.getRunningProcesses(am);
            // 防止重复添加
            foregroundUserApps.clear();
            for (int i = 0; i < runningProcesses.size(); i++) {
                ActivityManager.RunningAppProcessInfo processInfo = runningProcesses.get(i);
                // Only the first package of each process is matched against the cache.
                String packageName = processInfo.pkgList[0];
                PowerInfoPerApp app = AppPowerCache.appMap.get(packageName);
                if (app == null) {
                    continue;
                }
                app.active = true;
                BufferedReader reader = null;
                try {
                    // Fields 14 and 15 of /proc/<pid>/stat (indexes 13 and 14) are user and system
                    // CPU time in clock ticks. Ticks from several processes of one package add up,
                    // because usage was reset at the start of collect.
                    reader = new BufferedReader(new FileReader("/proc/" + processInfo.pid + "/stat"));
                    String line = reader.readLine();
                    line = line.trim();
                    String[] strArray = line.split("\\s+");
                    long utime = Long.parseLong(strArray[13]);
                    long stime = Long.parseLong(strArray[14]);
                    app.usageTime += (utime + stime);
                } catch (FileNotFoundException e) {
                    // A missing file or read error skips that process's time, but the app stays
                    // marked active.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Only positive times are summed. Each app's percent is its share of this total: 300
            // and 100 ticks give 75 and 25. With no time at all every app gets 0.
            double total = 0;
            for (PowerInfoPerApp app : AppPowerCache.appMap.values()) {
                // Every active user app is added once to the foreground list and marked as coming
                // from a running process.
                if (app.active && app.getType() == PowerInfoPerApp.AppType.USER_APP) {
                    if (!foregroundUserApps.contains(app)) {
                        app.fromRunningProcess = true;
                        foregroundUserApps.add(app);
                    }
                }
                if (app.usageTime > 0) {
                    total += app.usageTime;
                }
            }
            // 组装
            for (PowerInfoPerApp app : AppPowerCache.appMap.values()) {
                app.usagePercent = total > 0 ? (app.usageTime / total) * 100 : 0;
                switch (app.getType()) {
                    case SYSTEM_APP:
                        if (!systemApps.contains(app)) {
                            systemApps.add(app);
                            Logger.log("power_usage", app.appName + " 时长: " + app.usageTime);
                        }
                        break;
                    case USER_APP:
                        if (!userApps.contains(app)) {
                            userApps.add(app);
                            Logger.log("power_usage", app.appName + " 时长: " + app.usageTime);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public interface UsageLoadCallback {
        void onLoaded();
    }
}
