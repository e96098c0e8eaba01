package com.talrobex.ad.cache;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

import unnamed.AdMatcher;
import unnamed.CheatingDetector;
import unnamed.DirectAdCreator;
import unnamed.AdStrategy;
import unnamed.AdSdk;
import unnamed.RewardVideoAdImpl;
import unnamed.FullScreenVideoShowListener;
import unnamed.RewardVideoShowListener;
import unnamed.AdConfigManager;
import unnamed.SplashShowListener;
import unnamed.AdInfo;
import unnamed.Logger;
import unnamed.FeedShowListener;
import unnamed.SplashAdImpl;
import unnamed.ThreadUtil;
import unnamed.InterstitialShowListener;
import unnamed.AdCacheManager;
import unnamed.AdLoadCallback;
import unnamed.AdPlatformNameUtil;
import unnamed.FeedAd;
import unnamed.FullScreenVideoAdImpl;
import unnamed.FullScreenVideoAd;
import unnamed.InterstitialAd;
import unnamed.AdPlayConfigManager;
import unnamed.RewardVideoAd;
import unnamed.AdLoadMode;
import unnamed.SplashAd;
import unnamed.InterstitialAdImpl;

/**
 * 新广告加载器
 *
 */
public class AdBridgeLoader implements LifecycleObserver, Runnable {
    private final static String TAG = "AdBridgeLoader";

    /**
     * 唯一ID
     */
    public final long uniqueId = System.currentTimeMillis() % 10000;

    public String adSlotId;
    @Nullable
    public Context context;
    public Activity activity;
    @Nullable
    public String[] cacheKeys;
    public AdCacheManager.CacheConfig cacheConfig;
    public ViewGroup adContainer;

    /**
     * 最终加载的广告及监听器
     */
    @Nullable
    public AdLoadCallback<AdInfo> loadCallback;
    /**
     * 当前广告
     */
    @Nullable
    public AdInfo currentAd;

    /**
     * 页面是否finish，不可再加载
     */
    public boolean destroyed = false;
    /**
     * 加载后立即展示
     */
    public boolean showOnLoad = true;
    /**
     * 是否开启恢复刷新
     */
    public boolean autoRefresh = true;
    @Nullable
    public String reportKey;
    /**
     * 上报时索引key的前缀
     */
    @Nullable
    public String reportPrefix;
    /**
     * 广告加载控制信号量，当前一次加载没结束终止二次广告加载。
     */
    public volatile boolean canLoad = true;
    /**
     * 是否替换广告
     */
    public boolean replacing;
    public float ecpm = -1f;

    /**
     * 上报key后面添加的参数
     */
    @Nullable
    public String keySuffix;

    public static void reportDownloadAd(String prefix, AdInfo info) {
        // For example, adKey "home", sequence 2 and prefix "p" give "p_home_ad_download_2".
        // With an empty prefix the result is just "home_ad_download_2".
        final String key = String.format(Locale.getDefault(), "%s_ad_download_%d", info.adKey, info.sequence);
        String hierarchy = prefix;
        if (!TextUtils.isEmpty(hierarchy)) {
            hierarchy = hierarchy + "_" + key;
        } else {
            hierarchy = key;
        }
        AdSdk.Holder.INSTANCE.delegate.saveKeyValue("hierarchy", hierarchy);
    }

    public static void reportRefreshAd(String prefix, AdInfo info) {
        // Same layout as the download key, with "refresh" in place of "download".
        final String key = String.format(Locale.getDefault(), "%s_ad_refresh_%d", info.adKey, info.sequence);
        String hierarchy = prefix;
        if (!TextUtils.isEmpty(hierarchy)) {
            hierarchy = hierarchy + "_" + key;
        } else {
            hierarchy = key;
        }
        AdSdk.Holder.INSTANCE.delegate.saveKeyValue("hierarchy", hierarchy);
    }

    public static class AdViewListener {
        public void onAdShow(AdInfo adInfo) {
        }

        public void onAdRendered(AdInfo adInfo, View realAdView) {

        }

        public void onAdClick(AdInfo adInfo) {
        }

        public void onAdClose(AdInfo adInfo) {
        }

        public void onAdComplete(AdInfo adInfo) {
        }

        public void onAdError(AdInfo adInfo) {
        }
    }

    public AdViewListener viewListener;

    /**
     * 是否因匹配失败丢弃本次加载
     */
    public final boolean shouldDropLoad() {
        if (!AdMatcher.enabled) {
            return false;
        }

        // Lock slots are checked first, so a slot that is both a lock slot and an outer slot
        // follows only the lock-slot switch.
        if (AdSdk.Holder.INSTANCE.delegate.isLockScreenBanner(adSlotId)) {
            if (AdConfigManager.Holder.INSTANCE.lockMatchEnabled) {
                // 范围检查，不在范围内的丢弃
                if (!AdMatcher.matches()) {
                    Logger.log(TAG, "drop load lock ad cause enable match ad but fail");
                    // The failure is posted to the main thread so the callback runs there.
                    // onLoadFail also sets canLoad back to true.
                    ThreadUtil.runOnMain(() -> onLoadFail(-1, ""));
                    return true;
                }
            } else {
                return false;
            }
        } else if (AdSdk.Holder.INSTANCE.delegate.isOuterSlot(adSlotId)) { // 记录了外部广告
            if (AdConfigManager.Holder.INSTANCE.outerMatchEnabled) {
                // 范围检查，不在范围内的丢弃
                if (!AdMatcher.matches()) {
                    Logger.log(TAG, "drop load outer ad cause enable match ad but fail");
                    ThreadUtil.runOnMain(() -> onLoadFail(-1, ""));
                    return true;
                }
            } else {
                return false;
            }
        } else {
            // 内部广告生效则检查是否在范围内，不在范围内的丢弃
            if (AdConfigManager.Holder.INSTANCE.innerMatchEnabled) {
                if (!AdMatcher.matches()) {
                    Logger.log(TAG, "drop load inner ad cause enable match ad but fail");
                    ThreadUtil.runOnMain(() -> onLoadFail(-1, ""));
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (AdBridgeLoader.class != obj.getClass()) {
            return false;
        }

        final AdBridgeLoader other = (AdBridgeLoader) obj;
        // Loaders are equal only when both uniqueId (0 to 9999) and adSlotId match, where two null
        // slot ids count as equal.
        if (this.uniqueId != other.uniqueId) {
            return false;
        }
        return adSlotId != null ? adSlotId.equals(other.adSlotId) : other.adSlotId == null;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal loaders always hash alike. uniqueId is
        // below 10000, so the int cast keeps its value.
        final int hash = (int) this.uniqueId * 31;
        return hash + (adSlotId != null ? adSlotId.hashCode() : 0);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (AdSdk.Holder.INSTANCE.delegate.supportsAdRemoval()) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(removeAdReceiver, new IntentFilter(ADBRIDGELOADER_ACTION_REMOVE_AD));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // 先注销广播，之后 context 会被清空
        if (AdSdk.Holder.INSTANCE.delegate.supportsAdRemoval()) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(removeAdReceiver);
        }

        destroyed = true;
        context = null;
        activity = null;
        adContainer = null;
        loadCallback = null;
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // 通知当前广告尝试刷新
        if (currentAd != null) {
            currentAd.onResume();
        }

        if (autoRefresh) {
            Logger.log(TAG, "auto refresh");
            // An automatic refresh is a plain load, not a replacement. If a load is still in
            // progress, the posted run returns at the canLoad check.
            replacing = false;
            ThreadUtil.runOnWorker(this);
        }
    }

    public boolean defaultSound = true;

    @Override
    public void run() {
        // 加锁，同一时刻只允许一次加载
        synchronized (this) {
            if (destroyed) {
                return;
            }

            // canLoad is set back to true only in onLoadFail in this class, and null results reach
            // onLoadFail through notifyLoadSuccess.
            if (!canLoad) {
                return;
            }

            // 为不同的 flavor 定制
            if (!TextUtils.equals("enable", "enable")) {
                ThreadUtil.runOnMain(() -> onLoadFail(-2, "this flavor no ad"));
                return;
            }

            // 检查开关是否开启
            if (shouldDropLoad()) {
                return;
            }

            final AdStrategy strategy = AdConfigManager.Holder.INSTANCE.getStrategy(adSlotId);

            if (strategy == null) {
                // 没有对应的广告策略
                notifyLoadSuccess(null);
                return;
            }


            // A disabled or skipped strategy is reported as a failed load, not as an error.
            if (!strategy.isEnabled() || strategy.isSkipped()) {
                notifyLoadSuccess(null);
                return;
            }

            // 广告位停止展示广告
            if (strategy.removeMode == 1 && AdSdk.Holder.INSTANCE.delegate.supportsAdRemoval() && AdSdk.Holder.INSTANCE.delegate.isAdRemoved(adSlotId)) {
                // 如果当前有广告页要移除
                final ViewGroup container = adContainer;
                if (container != null && container.getChildCount() > 0) {
                    ThreadUtil.runOnMain(() -> container.removeAllViews());
                }
                notifyLoadSuccess(null);

                return;
            }


            // 只要发起加载阻塞后续进行
            canLoad = false;

            AdInfo ad;

            // 1、尝试在缓存直接查找
            ad = takeCachedAd();
            if (ad != null) {
                notifyLoadSuccess(ad);
                return;
            }

            // 待复用的广告
            if (cachedAd != null) {
                notifyLoadSuccess(cachedAd);
                cachedAd = null;
                return;
            }

            // 2、发起请求
            if (AdLoadMode.isDirectLoad()) {
                if (CheatingDetector.getInstance().cheating) {
                    Logger.log("ad_cheating", "cheating skip ad load");
                    notifyLoadSuccess(null);
                    return;
                }
                AdStrategy.AdItem item = strategy.firstItem();
                if (null == item) {
                    notifyLoadSuccess(null);
                    return;
                }

                // The Activity is preferred over the plain context when both are set.
                Context showCtx = activity != null ? activity : context;
                ad = DirectAdCreator.Holder.INSTANCE.create(item.getType(), showCtx);

                notifyLoadSuccess(ad);
            } else {
                ad = AdCacheManager.Holder.INSTANCE.loadAd(cacheConfig, strategy, context);
                notifyLoadSuccess(ad);
            }
        }
    }

    public void reportShowKey(AdInfo adInfo) {
        String key = String.format(Locale.getDefault(),
                AdPlatformNameUtil.showKeyFormat(adInfo),
                adInfo.adKey,
                AdPlatformNameUtil.platformName(adInfo.platform),
                0);
        if (!TextUtils.isEmpty(reportPrefix)) {
            key = reportPrefix + "_" + key;
        }
        reportKeyHierarchy(key);
    }

    public void reportCacheRenderFail(AdInfo adInfo, int error) {
        String key;
        // GroMore ads take their platform name from resolvePlatform(0) rather than their own
        // platform, and end with "_gm". Other ads end with "_bidding" only when bidding is set.
        if (adInfo.platform == 100) {
            key = String.format(Locale.getDefault(), "%s_%s_cache_render_fail_%d_gm",
                    adInfo.adKey,
                    AdPlatformNameUtil.platformName(AdLoadMode.resolvePlatform(0)),
                    error);
        } else {
            key = String.format(Locale.getDefault(), adInfo.bidding ? "%s_%s_cache_render_fail_%d_bidding" : "%s_%s_cache_render_fail_%d", adInfo.adKey,
                    AdPlatformNameUtil.platformName(adInfo.platform),
                    error);
        }
        reportKeyHierarchy(key);
    }

    public void reportLoadKey(AdInfo adInfo) {
        String key = String.format(Locale.getDefault(), AdPlatformNameUtil.loadKeyFormat(adInfo),
                adInfo.adKey,
                AdPlatformNameUtil.platformNameWithIndex(adInfo.platform, 0));

        if (!TextUtils.isEmpty(reportPrefix)) {
            key = reportPrefix + "_" + key;
        }
        reportKeyHierarchy(key);
    }

    @Nullable
    public final AdInfo takeCachedAd() {
        if (null == cacheKeys || cacheKeys.length == 0) {
            return null;
        }
        // Keys are tried in array order and the first hit wins. The hit is removed from the cache
        // so it is not handed out twice.
        for (String key : cacheKeys) {
            AdInfo ad = AdCacheManager.Holder.INSTANCE.getCachedAd(cacheConfig, key);
            if (null != ad) {
                AdCacheManager.Holder.INSTANCE.removeCachedAd(cacheConfig, key);

                Logger.log("ad_cache", "direct use cache ad", key);
                return ad;
            }
        }

        return null;
    }

    public void onLoadFail(int code, @Nullable String msg) {
        canLoad = true;

        if (destroyed) {
            return;
        }

        if (loadCallback != null) {
            loadCallback.onFail(code, msg);
        }
    }

    /**
     * 广告加载成功
     *
     * @param ad 广告对象
     */
    public final void notifyLoadSuccess(@Nullable AdInfo ad) {
        // Always runs on the main thread. A null ad becomes a failure with code -1 and an empty
        // message.
        ThreadUtil.runOnMain(() -> {
            if (ad == null) {
                onLoadFail(-1, "");
                return;
            }

            loadAdSuccess(ad);
        });
    }

    private void loadAdSuccess(AdInfo ad) {
        Logger.log(TAG, "loadAdSuccess, isDestroyed?: " + this.destroyed);
        // A GroMore ad (platform 100) that finishes loading after the page is gone goes back into
        // the cache under its adKey, with inUse cleared, instead of being shown. Any other ad is
        // destroyed.
        if (this.destroyed) {
            // 页面已销毁时，可缓存的 gromore 广告留给下次使用
            if (null != ad && ad.platform == 100 && AdCacheManager.canCache(ad.adKey)) {
                String uniqueKey = ad.adKey;
                Logger.log("ad_cache", "gromore 缓存一个广告:" + uniqueKey);
                ad.inUse = false;
                AdCacheManager.Holder.INSTANCE.cacheAd(ad, uniqueKey);
            } else if (null != ad) {
                ad.destroy();
            }
            return;
        }

        if (canRemoveAd()) {
            Logger.log(TAG, "loadAdSuccess, but has call remove ad");
            return;
        }

        // soundOn must be set first, because it decides whether the enabled or the disabled play
        // config is used.
        ad.soundOn = defaultSound;
        final AdPlayConfigManager.PlayConfig config = AdPlayConfigManager.Holder.INSTANCE.configs.get(ad.adKey);
        if (config != null) {
            ad.playConfig = ad.soundOn ? config.enabledValue : config.disabledValue;
        }

        // 释放掉上一个广告
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }


        currentAd = ad;
        if (this.keySuffix != null) {
            // A null adSlotId counts as "". For example, slot "feed" with suffix "_2" gives
            // slotKey "feed_2".
            currentAd.slotKey = (adSlotId != null ? adSlotId : "") + keySuffix;
        } else {
            currentAd.slotKey = (adSlotId != null ? adSlotId : "");
        }

        if (loadCallback != null) {
            loadCallback.onSuccess(ad);
        }
        if (showOnLoad) {
            showAd(ad);
        }
    }

    /**
     * Registered in onCreate only when removal is supported. The container is cleared only if
     * canRemoveAd still holds when the broadcast arrives.
     */
    public final BroadcastReceiver removeAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(TAG, "try rm ad " + adSlotId);
            if (canRemoveAd()) {
                Logger.log(TAG, "suc try rm ad " + adSlotId);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
            }
        }
    };


    /**
     * Returns true only when removal is supported, the slot's strategy uses removeMode 1, and the
     * delegate reports the slot as removed.
     */
    public final boolean canRemoveAd() {
        if (!AdSdk.Holder.INSTANCE.delegate.supportsAdRemoval()) {
            return false;
        }

        final AdStrategy strategy = AdConfigManager.Holder.INSTANCE.getStrategy(adSlotId);
        if (strategy != null && strategy.removeMode == 1) {
            return AdSdk.Holder.INSTANCE.delegate.isAdRemoved(adSlotId);
        }

        return false;
    }

    private final static String ADBRIDGELOADER_ACTION_REMOVE_AD = "ADBRIDGELOADER_ACTION_REMOVE_AD";


    @MainThread
    public void showAd(final AdInfo ad) {
        if (destroyed) {
            return;
        }

        // Every type needs an Activity, and feed and splash ads also need a container. canLoad is
        // cleared before show so no refresh starts while an ad is on screen.
        if (ad instanceof FeedAd) {
            final ViewGroup adContainer = this.adContainer;
            if (adContainer == null) {
                return;
            }
            FeedAd feed = (FeedAd) ad;
            if (activity != null && adContainer != null) {
                Logger.log(TAG, "show feed ad");
                feed.setShowListener(new FeedShowListener(this));
                canLoad = false;
                Logger.log("dev_ad", "mAdShowed = false");
                feed.show(activity);
            }
        } else if (ad instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) ad;
            if (activity != null) {
                Logger.log(TAG, "show interstitial ad");
                ((InterstitialAdImpl) interstitialAd).showListener = new InterstitialShowListener(this);
                canLoad = false;
                interstitialAd.show(activity);
            }
        } else if (ad instanceof FullScreenVideoAd) {
            FullScreenVideoAd fullScreenVideoAd = (FullScreenVideoAd) ad;
            if (activity != null) {
                Logger.log(TAG, "show full_screen_video ad");
                ((FullScreenVideoAdImpl) fullScreenVideoAd).showListener = new FullScreenVideoShowListener(this);
                canLoad = false;
                fullScreenVideoAd.show(activity);
            }
        } else if (ad instanceof RewardVideoAd) {
            RewardVideoAd rewardedAd = (RewardVideoAd) ad;
            if (activity != null) {
                Logger.log(TAG, "show reward_video ad");
                ((RewardVideoAdImpl) rewardedAd).showListener = new RewardVideoShowListener(this);
                canLoad = false;
                rewardedAd.show(activity);
            }
        } else if (ad instanceof SplashAd) {
            SplashAd splashAd = (SplashAd) ad;
            if (adContainer != null && activity != null) {
                Logger.log(TAG, "show splash ad");
                ((SplashAdImpl) splashAd).showListener = new SplashShowListener(this);
                canLoad = false;
                splashAd.show(activity, this.adContainer);
            }
        }
    }

    /**
     * Nothing is reported unless both reportKey and key are non-empty.
     */
    public final void reportKeyHierarchy(String key) {
        if (TextUtils.isEmpty(reportKey) || TextUtils.isEmpty(key)) {
            return;
        }
        AdSdk.Holder.INSTANCE.delegate.saveKeyValue(reportKey, key);
    }


    /**
     * 待复用的广告
     */
    @Nullable
    public AdInfo cachedAd;

    /**
     * 重新加载广告
     */
    public void replaceAd(final AdInfo ad) {
        // Checks run in order: reload support, the global switch, the strategy, and whether the
        // page is gone. Any failing check returns before replacing is set.
        if (!ad.supportsClickReload()) {
            Logger.log("ad_log", "replace ad err current ad not support click reload");
            return;
        }

        if (!AdConfigManager.Holder.INSTANCE.replaceEnabled) {
            Logger.log("ad_log", "replace ad but not enable");
            return;
        }

        AdStrategy strategy = AdConfigManager.Holder.INSTANCE.getStrategy(adSlotId);
        if (null == strategy) {
            Logger.log("ad_log", "replace ad err current ad config");
            return;
        }

        if (!strategy.isEnabled()) {
            Logger.log("ad_log", "replace ad err current ad config");
            return;
        }

        if (this.destroyed) {
            Logger.log("ad_log", "replace ad err current ad page finish");
            return;
        }

        reportDownloadAd(this.reportPrefix, ad);

        replacing = true;

        // Unlike takeCachedAd, the lookup is keyed by each strategy item's type, in strategy
        // order. If nothing is cached, a normal worker load follows.
        for (AdStrategy.AdItem item : strategy.getItems()) {
            AdInfo cached = AdCacheManager.Holder.INSTANCE.getCachedAd(cacheConfig, item.getType());
            if (cached != null) {
                AdCacheManager.Holder.INSTANCE.removeCachedAd(cacheConfig, item.getType());
                Logger.log("ad_log", "replace ad ok find cached ad");
                notifyLoadSuccess(cached);
                return;
            }
        }

        Logger.log("ad_log", "replace ad ok load ad");
        ThreadUtil.runOnWorker(this);
    }
}
