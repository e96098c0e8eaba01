/*
 * Supplies the ad layer with fixed placement tables, local timing statistics and report keys,
 * while several hooks only return null or false. recordAdShowTime appends show durations per ad id
 * and caps each list at 1000. computeLocalAdTime later trims and averages a list from that same
 * store. recordTime keeps one load time per key, which getFirstRecordTime reads back.
 * getPlacementStrategies maps each slot to item names, and getPlacementSources turns each of those
 * names into an ordered list of sources. Show and click reports build one formatted string and
 * hand it to saveKeyValue under the key hierarchy.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talrobex.ad.launchapp.LaunchAppManager;
import com.talrobex.battery.application.BatteryApplication;
import com.talrobex.function.msa.OaidHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AdConfigProvider implements AdConfigSource {

    @Override
    public void onAdReady(AdInfo adInfo) {
    }

    @Override
    public JSONObject getStrategyJson() {
        return null;
    }

    @Override
    public JSONObject getConfigJson() {
        return null;
    }

    @Override
    public void recordTime(String key, long time) {
        // Load times go into the loadStatistics store that getFirstRecordTime reads. An existing
        // list is cleared rather than replaced, so the map keeps holding the same list object.
        AdTimeStatistics.TimeRecords loadStatistics = AdTimeStatistics.Holder.INSTANCE.loadStatistics;
        LinkedList<Long> records = loadStatistics.records.get(key);
        if (records == null) {
            records = new LinkedList<>();
            loadStatistics.records.put(key, records);
        } else {
            records.clear();
        }
        // 只保留最近一次的时间
        records.addLast(time);
        loadStatistics.save(key, records);
    }

    @Override
    public void checkRepeatInstall(boolean showWhenInstall) {
        // The launch task is queued on the manager's executor separately from the install checks
        // below, and only when the caller asks for it and launching is enabled.
        if (showWhenInstall) {
            LaunchAppManager launchAppManager = LaunchAppManager.Holder.INSTANCE;
            if (launchAppManager.launchEnabled) {
                launchAppManager.executor.execute(launchAppManager.launchTask);
            }
        }
        RepeatInstallManager manager = RepeatInstallManager.Holder.INSTANCE;
        // A missing install time reads as -1, so the elapsed time becomes roughly the whole
        // current epoch value and the new-user shield check passes.
        long installedTime = SpUtil.getLong("indtalled_time", -1L);
        boolean canInstall = false;
        // The checks run in order, and the first one that fails logs its reason and skips the
        // rest. tryInstall runs only when the switch is on, the shield time has passed, today's
        // count is positive and the interval since the last install has passed.
        if (!manager.enabled) {
            Logger.log("app_repeat_install", "\u5f00\u5173\u6ca1\u6253\u5f00");
        } else if (System.currentTimeMillis() - installedTime < manager.newUserShieldDuration) {
            Logger.log("app_repeat_install", "\u8fd8\u5728\u65b0\u7528\u6237\u5c4f\u853d\u65f6\u95f4\u5185");
        } else if (manager.remainingTodayCount <= 0) {
            Logger.log("app_repeat_install", "\u4eca\u65e5\u5b89\u88c5\u6b21\u6570\u7528\u5b8c\u4e86");
        } else if (System.currentTimeMillis() - manager.lastInstallTime < manager.installInterval) {
            Logger.log("app_repeat_install", "\u8fd8\u5728\u95f4\u9694\u65f6\u95f4\u5185");
        } else {
            canInstall = true;
        }
        if (canInstall) {
            manager.tryInstall(true);
        }
    }

    @Override
    public void saveKeyValue(String key, String value) {
        StatisticsManager.getInstance().putString(key, value);
    }

    @Override
    public JSONObject getPreloadJson() {
        return null;
    }

    @Override
    public long computeLocalAdTime(String slotKey, int delta) {
        AdTimeStatistics statistics = AdTimeStatistics.Holder.INSTANCE;
        long result = -1L;
        if (!TextUtils.isEmpty(slotKey) && delta > 0) {
            LinkedList<Long> records = statistics.showDurations.records.get(slotKey);
            if (records != null && !records.isEmpty()) {
                // delta is capped at 1000, the same limit recordAdShowTime keeps on each list.
                if (delta > 1000) {
                    delta = 1000;
                }
                // A sorted copy is made so the stored list keeps its insertion order.
                ArrayList<Long> sorted = new ArrayList<>(records);
                Collections.sort(sorted);
                int size = sorted.size();
                // 两端各去掉相同数量的记录，只保留中间部分
                int trim = Math.max(size - delta * 2, 0) / 2;
                if (trim > 0) {
                    ArrayList<Long> middle = new ArrayList<>();
                    for (int i = trim; i < size - trim; i++) {
                        middle.add(sorted.get(i));
                    }
                    sorted = middle;
                }
                // resultSize is at least 1: an untrimmed list is non-empty, and a trimmed one
                // still has at least 2×delta records. The reducer total is divided by this count
                // and passed to Math.exp, and the cast truncates, so 199.9 becomes 199.
                int resultSize = sorted.size();
                Logger.log("statist_guide_ad", "local ad origin size:" + size, "result size:" + resultSize,
                        "count:" + delta);
                // 几何平均值，由对数之和求出，以免乘积溢出
                result = (long) Math.exp(
                        AppContextHolder.reduce(sorted, 0.0, new LogSumReducer())
                        / resultSize);
                // The kept values are joined into the log after the result, showing exactly which
                // records the mean used.
                Logger.log("statist_guide_ad", "local ad result", "time=" + result,
                        AppContextHolder.reduce(sorted, "", new JoinReducer()));
            } else {
                Logger.log("statist_guide_ad", "local time fail no records");
            }
        } else {
            Logger.log("statist_guide_ad", "local time fail", slotKey, delta);
        }
        return result;
    }

    @Override
    public void recordAdShowTime(AdInfo info) {
        // The show mark is read from the slotKey entry while the duration is filed under adId.
        // With no mark or no TIME_AD_SHOW entry, the method returns without recording anything.
        AdShowTimeRecorder recorder = AdShowTimeRecorder.getInstance();
        AdShowTimeRecorder.TimeMarks marks = recorder.adMarks.get(info.slotKey);
        Long showTime;
        long showAt;
        if (marks != null && (showTime = marks.times.get("TIME_AD_SHOW")) != null) {
            showAt = showTime;
        } else {
            showAt = -1L;
        }
        if (showAt == -1L) {
            return;
        }
        AdTimeStatistics statistics = AdTimeStatistics.Holder.INSTANCE;
        String adId = info.adId;
        // The mark is subtracted from elapsedRealtime, so it must come from the same boot-relative
        // clock for the duration to mean anything.
        long duration = SystemClock.elapsedRealtime() - showAt;
        AdTimeStatistics.TimeRecords showDurations = statistics.showDurations;
        LinkedList<Long> records = showDurations.records.get(adId);
        if (records == null) {
            records = new LinkedList<>();
            records.addLast(duration);
            showDurations.records.put(adId, records);
        } else {
            records.addLast(duration);
            // Each list holds at most 1000 durations: the 1001st addition drops the oldest,
            // keeping a sliding window of recent shows.
            if (records.size() > 1000) {
                records.pollFirst();
            }
        }
        showDurations.save(adId, records);
    }

    @Override
    public JSONObject getReportJson() {
        return null;
    }

    @Override
    public Map<String, AdStrategy> getPlacementStrategies() {
        // The map is built once into the shared static field and reused on later calls. Each slot
        // gets AdStrategy(1, items, 0), whose item names are placement ids that
        // getPlacementSources resolves.
        Map<String, AdStrategy> strategies = AdStrategyHelper.slotToStrategy;
        if (strategies == null) {
            AdStrategyHelper.slotToStrategy = new HashMap<>();
            String[] feedSlots = {"lock_screen_banner", "result_banner", "scan_banner", "general_banner_ad",
                    "complete_animate_page_banner"};
            String[] smallFeedSlots = {"tools_box_banner"};
            String[] fullScreenSlots = {"trash_clean_result_back_ad", "phone_boost_result_back_ad",
                    "cooling_result_back_ad", "wx_clean_result_back_ad", "notification_clean_result_back_ad",
                    "power_saving_result_back_ad", "apk_clean_result_back_ad", "deep_clean_result_back_ad",
                    "trash_clean_complete_front_ad", "cooling_complete_front_ad", "phone_boost_complete_front_ad",
                    "wx_clean_complete_front_ad", "notification_clean_complete_front_ad",
                    "apk_clean_complete_front_ad", "deep_clean_complete_front_ad", "power_saving_complete_front_ad",
                    "trash_clean_complete_behind_ad", "cooling_complete_behind_ad",
                    "phone_boost_complete_behind_ad", "wx_clean_complete_behind_ad",
                    "notification_clean_complete_behind_ad", "apk_clean_complete_behind_ad",
                    "deep_clean_complete_behind_ad", "power_saving_complete_behind_ad", "general_post_ad"};
            String[] interstitialSlots = {"home_pop_chaping"};
            String[] splashSlots = {"app_start_splash"};
            for (String slot : feedSlots) {
                ArrayList<AdStrategy.AdItem> items = new ArrayList<>();
                items.add(new AdStrategy.AdItem("feed", 1));
                AdStrategyHelper.slotToStrategy.put(slot, new AdStrategy(1, items, 0));
            }
            for (String slot : smallFeedSlots) {
                ArrayList<AdStrategy.AdItem> items = new ArrayList<>();
                items.add(new AdStrategy.AdItem("small_feed", 1));
                AdStrategyHelper.slotToStrategy.put(slot, new AdStrategy(1, items, 0));
            }
            // Full-screen slots list two items in order, video first and then interstitial. Every
            // other group has exactly one item.
            for (String slot : fullScreenSlots) {
                ArrayList<AdStrategy.AdItem> items = new ArrayList<>();
                items.add(new AdStrategy.AdItem("full_screen_video_ad", 1));
                items.add(new AdStrategy.AdItem("full_screen_interstitial", 1));
                AdStrategyHelper.slotToStrategy.put(slot, new AdStrategy(1, items, 0));
            }
            for (String slot : splashSlots) {
                ArrayList<AdStrategy.AdItem> items = new ArrayList<>();
                items.add(new AdStrategy.AdItem("splash", 1));
                AdStrategyHelper.slotToStrategy.put(slot, new AdStrategy(1, items, 0));
            }
            for (String slot : interstitialSlots) {
                ArrayList<AdStrategy.AdItem> items = new ArrayList<>();
                items.add(new AdStrategy.AdItem("interstitial", 1));
                AdStrategyHelper.slotToStrategy.put(slot, new AdStrategy(1, items, 0));
            }
            strategies = AdStrategyHelper.slotToStrategy;
        }
        return strategies;
    }

    @Override
    public List<AdSource> getPlacementSources(String placementId) {
        // A new list is returned on each call, empty for an empty id or for any id not listed
        // below. Within each case, sources are added in ascending order of their first argument.
        List<AdSource> sources = new ArrayList<>();

        if (TextUtils.isEmpty(placementId)) {
            return sources;
        }

        // 根据scene获取对应广告位的配置
        switch (placementId) {
            case "small_feed": // 工具箱
                sources.add(new AdSource(1, "YOUR_SMALL_FEED_AD_ID_1"));
                sources.add(new AdSource(2, "YOUR_SMALL_FEED_AD_ID_2"));
                sources.add(new AdSource(4, "YOUR_SMALL_FEED_AD_ID_4"));
                break;
            case "feed":
                sources.add(new AdSource(1, "YOUR_FEED_AD_ID_1"));
                sources.add(new AdSource(2, "YOUR_FEED_AD_ID_2"));
                sources.add(new AdSource(4, "YOUR_FEED_AD_ID_4"));
                break;
            case "full_screen_interstitial":
                sources.add(new AdSource(1, "YOUR_FULL_SCREEN_INTERSTITIAL_AD_ID_1"));
                sources.add(new AdSource(2, "YOUR_FULL_SCREEN_INTERSTITIAL_AD_ID_2"));
                sources.add(new AdSource(4, ""));
                break;
            case "interstitial":
                sources.add(new AdSource(1, "YOUR_INTERSTITIAL_AD_ID_1"));
                sources.add(new AdSource(2, "YOUR_INTERSTITIAL_AD_ID_2"));
                sources.add(new AdSource(4, "YOUR_INTERSTITIAL_AD_ID_4"));
                break;
            case "full_screen_video_ad":
                sources.add(new AdSource(1, "YOUR_FULL_SCREEN_VIDEO_AD_ID_1"));
                sources.add(new AdSource(4, "YOUR_FULL_SCREEN_VIDEO_AD_ID_4"));
                break;
            case "reward_video":
                sources.add(new AdSource(1, "YOUR_REWARD_VIDEO_AD_ID_1"));
                sources.add(new AdSource(2, "YOUR_REWARD_VIDEO_AD_ID_2"));
                sources.add(new AdSource(4, "YOUR_REWARD_VIDEO_AD_ID_4"));
                break;
            case "splash": // 启动页开屏
                sources.add(new AdSource(1, "YOUR_SPLASH_AD_ID_1"));
                sources.add(new AdSource(2, "YOUR_SPLASH_AD_ID_2"));
                sources.add(new AdSource(4, "YOUR_SPLASH_AD_ID_4"));
                break;
            default:
                break;
        }

        return sources;
    }

    @Override
    public long getFirstRecordTime(String slotKey) {
        LinkedList<Long> list = AdTimeStatistics.Holder.INSTANCE.loadStatistics.records.get(slotKey);
        if (list != null && !list.isEmpty()) {
            // Because recordTime clears each list before adding to it, this first element is the
            // only, and latest, recorded load time. -1 means nothing is recorded.
            return list.get(0);
        }
        return -1L;
    }

    @Override
    public boolean supportsAdRemoval() {
        return false;
    }

    @Override
    public boolean isBatteryReady() {
        return BatteryApplication.isReady();
    }

    @Override
    public String getOAID() {
        return OaidHelper.getInstance().getOaid();
    }

    @Override
    public boolean isOuterSlot(String id) {
        // Only these four exact ids match; null or any other id gives false.
        return TextUtils.equals(id, "general_banner_ad")
                || TextUtils.equals(id, "general_banner_ad_1")
                || TextUtils.equals(id, "general_post_ad")
                || TextUtils.equals(id, "general_pos_ad");
    }

    @Override
    public long getInstallTime() {
        // Reads the same preference as the shield check in checkRepeatInstall, with -1 when
        // nothing is stored.
        return SpUtil.getLong("indtalled_time", -1L);
    }

    @Override
    public boolean isAdRemoved(String placementId) {
        return false;
    }

    @Override
    public boolean isLockScreenBanner(String id) {
        return TextUtils.equals("lock_screen_banner", id);
    }

    @Override
    public void reportShow(AdInfo info) {
        // A null info is ignored. The key depends first on direct versus cached display, then on
        // platform 100, bidding or neither, checked in that order, so platform 100 wins even when
        // bidding is set.
        if (info == null) {
            return;
        }

        if (info.direct) {
            if (info.platform == 100) {
                // %d is formatted with the default locale, so the index digits follow the device's
                // locale settings.
                String key = String.format(Locale.getDefault(), "%s_%s_%d_direct_show_gm", info.adId, AdPlatformNameUtil.platformNameWithIndex(info.platform, 0),
                        info.index);
                saveKeyValue("hierarchy", key);
            } else if (info.bidding) {
                String key = String.format(Locale.getDefault(), "%s_%s_%d_direct_show_bidding", info.adId, AdPlatformNameUtil.platformName(info.platform),
                        info.index);
                saveKeyValue("hierarchy", key);
            } else {
                // Only the plain non-bidding case includes adSlot. With adId a1, platform name X,
                // slot s and index 2, the key is a1_X_s_2_direct_show.
                String key = String.format(Locale.getDefault(), "%s_%s_%s_%d_direct_show", info.adId, AdPlatformNameUtil.platformName(info.platform),
                        info.adSlot, info.index);
                saveKeyValue("hierarchy", key);
            }
        } else {
            if (info.platform == 100) {
                String key = String.format(Locale.getDefault(), "%s_%s_%d_cache_show_gm", info.adId, AdPlatformNameUtil.platformNameWithIndex(info.platform, 0),
                        info.index);
                saveKeyValue("hierarchy", key);
            } else if (info.bidding) {
                String key = String.format(Locale.getDefault(), "%s_%s_%d_cache_show_bidding", info.adId, AdPlatformNameUtil.platformName(info.platform),
                        info.index);
                saveKeyValue("hierarchy", key);
            } else {
                String key = String.format(Locale.getDefault(), "%s_%s_%s_%d_cache_show", info.adId, AdPlatformNameUtil.platformName(info.platform),
                        info.adSlot, info.index);
                saveKeyValue("hierarchy", key);
            }
        }
    }

    @Override
    public void reportClick(AdInfo info) {
        if (info == null) {
            return;
        }

        // Clicks use the same three-way choice as reportShow but have no direct/cache split, so
        // keys end in _click_gm, _click_bidding or _click.
        if (info.platform == 100) {
            String key = String.format(Locale.getDefault(), "%s_%s_%d_click_gm", info.adId, AdPlatformNameUtil.platformNameWithIndex(info.platform, 0),
                    info.index);
            saveKeyValue("hierarchy", key);
        } else if (info.bidding) {
            String key = String
                    .format(Locale.getDefault(), "%s_%s_%d_click_bidding", info.adId, AdPlatformNameUtil.platformName(info.platform), info.index);
            saveKeyValue("hierarchy", key);
        } else {
            String key = String
                    .format(Locale.getDefault(), "%s_%s_%s_%d_click", info.adId, AdPlatformNameUtil.platformName(info.platform), info.adSlot,
                            info.index);
            saveKeyValue("hierarchy", key);
        }
    }

    @Override
    public JSONObject getExtraJson() {
        return null;
    }
}
