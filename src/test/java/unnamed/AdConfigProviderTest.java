package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.ad.launchapp.LaunchAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConfigProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdConfigSource provider = AdSdk.Holder.INSTANCE.delegate;

    @Test
    public void loadTimesKeepTheLastAndOutliveARestart() {
        provider.recordTime("k", 5);
        provider.recordTime("k", 7);
        assertEquals(7, provider.getFirstRecordTime("k"));
        assertEquals(7L, (long) new AdTimeStatistics().loadStatistics.records.get("k").getFirst());
        assertEquals(-1, provider.getFirstRecordTime("never"));
    }

    @Test
    public void showDurationsGiveTheGeometricMeanOfTheMiddle() {
        AdShowListener listener = new InterstitialShowListener(new AdBridgeLoader());
        AdInfo ad = DirectAdCreator.Holder.INSTANCE.create("interstitial", app);
        ad.adId = "duration_test";
        ad.slotKey = "duration_slot";
        for (long duration : new long[]{50, 1, 9, 4}) {
            listener.onAdShow(ad);
            ShadowSystemClock.advanceBy(Duration.ofMillis(duration));
            listener.onAdClose(ad);
        }
        // sorted 1 4 9 50; one trimmed from each end leaves 4 and 9
        assertEquals(6, provider.computeLocalAdTime("duration_test", 1));
        assertEquals(-1, provider.computeLocalAdTime("duration_test", 0));
        assertEquals(-1, provider.computeLocalAdTime("", 1));
        assertEquals(-1, provider.computeLocalAdTime("no_records", 1));
        // ten durations of 3000 to 3900 ms, whose product is too large for a long
        LinkedList<Long> longShows = new LinkedList<>();
        for (long duration = 3000; duration < 4000; duration += 100) {
            longShows.add(duration);
        }
        AdTimeStatistics.Holder.INSTANCE.showDurations.records.put("long_shows", longShows);
        assertEquals(3437, provider.computeLocalAdTime("long_shows", 10));

        ad.slotKey = "never_shown";
        provider.recordAdShowTime(ad);
        assertEquals(4, AdTimeStatistics.Holder.INSTANCE.showDurations.records.get("duration_test").size());
    }

    @Test
    public void showAndClickReportsBuildTheirKeys() {
        AdInfo ad = DirectAdCreator.Holder.INSTANCE.create("feed", app);
        provider.reportShow(ad);
        assertEquals("feed_csj_YOUR_FEED_AD_ID_1_0_direct_show", hierarchy());
        ad.direct = false;
        ad.platform = 100;
        provider.reportShow(ad);
        assertEquals("feed_gromore_0_0_cache_show_gm", hierarchy());
        ad.platform = 1;
        ad.bidding = true;
        provider.reportClick(ad);
        assertEquals("feed_csj_0_click_bidding", hierarchy());
    }

    private String hierarchy() {
        return app.getSharedPreferences("statistics", 0).getString("hierarchy", null);
    }

    private long download(String name) {
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://downloads.test/" + name))
                .setDestinationUri(Uri.fromFile(new File("/sdcard/Download/" + name)));
        long id = downloads.enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return id;
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("app_repeat_install");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void repeatInstallOpensTheNewestApkBehindItsGatesInOrder() {
        download("old.apk");
        long newest = download("new.apk");
        download("notes.txt");
        RepeatInstallManager manager = RepeatInstallManager.Holder.INSTANCE;
        manager.enabled = false;
        manager.newUserShieldDuration = Long.MAX_VALUE;
        manager.remainingTodayCount = 0;
        manager.lastInstallTime = System.currentTimeMillis();
        manager.installInterval = Long.MAX_VALUE;
        provider.checkRepeatInstall(false);
        assertEquals("\u5f00\u5173\u6ca1\u6253\u5f00", lastLog());
        manager.enabled = true;
        provider.checkRepeatInstall(false);
        assertEquals("\u8fd8\u5728\u65b0\u7528\u6237\u5c4f\u853d\u65f6\u95f4\u5185", lastLog());
        manager.newUserShieldDuration = 0;
        provider.checkRepeatInstall(false);
        assertEquals("\u4eca\u65e5\u5b89\u88c5\u6b21\u6570\u7528\u5b8c\u4e86", lastLog());
        manager.remainingTodayCount = 2;
        provider.checkRepeatInstall(false);
        assertEquals("\u8fd8\u5728\u95f4\u9694\u65f6\u95f4\u5185", lastLog());
        assertNull(shadowOf(app).getNextStartedActivity());

        manager.lastInstallTime = 0;
        manager.installInterval = 0;
        provider.checkRepeatInstall(false);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://"));
        assertTrue(install.getData().toString().endsWith("/" + newest));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(1, manager.remainingTodayCount);
        assertTrue(manager.lastInstallTime > 0);
        manager.enabled = false;
    }

    @Test
    public void launchTaskOpensTheNewestOtherApp() {
        for (String name : new String[]{"com.example.old", "com.example.game"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.firstInstallTime = name.length();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(name, name + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        LaunchAppManager launcher = LaunchAppManager.Holder.INSTANCE;
        launcher.executor = Runnable::run;
        provider.checkRepeatInstall(true);
        assertNull(shadowOf(app).getNextStartedActivity());
        launcher.launchEnabled = true;
        provider.checkRepeatInstall(true);
        launcher.launchEnabled = false;
        assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void plainAnswers() {
        long installed = provider.getInstallTime();
        assertTrue(installed > 0 && installed <= System.currentTimeMillis());
        SpUtil.putLong("indtalled_time", 1234L);
        app.onCreate();
        assertEquals(1234L, provider.getInstallTime());
        assertTrue(provider.isBatteryReady());
        assertEquals("", provider.getOAID());
        assertTrue(provider.isOuterSlot("general_pos_ad"));
        assertFalse(provider.isOuterSlot("lock_screen_banner"));
        assertTrue(provider.isLockScreenBanner("lock_screen_banner"));
    }
}
