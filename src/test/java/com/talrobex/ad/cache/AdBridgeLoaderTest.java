package com.talrobex.ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AdCacheManager;
import unnamed.AdConfigManager;
import unnamed.AdConfigProvider;
import unnamed.AdInfo;
import unnamed.AdLoadCallback;
import unnamed.AdLoadMode;
import unnamed.AdMatcher;
import unnamed.AdPlayConfigManager;
import unnamed.AdSdk;
import unnamed.AdStrategy;
import unnamed.CheatingDetector;
import unnamed.DirectAdCreator;
import unnamed.FeedAd;
import unnamed.FullScreenVideoAdImpl;
import unnamed.InterstitialAdImpl;
import unnamed.SplashAdImpl;
import unnamed.ThreadUtil;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeLoaderTest {
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    private AdInfo loaded;
    private String failure;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        AdConfigManager config = AdConfigManager.Holder.INSTANCE;
        config.lockMatchEnabled = config.outerMatchEnabled = config.innerMatchEnabled = config.replaceEnabled = false;
        AdMatcher.enabled = false;
        CheatingDetector.getInstance().cheating = false;
        AdLoadMode.cacheLoading = false;
        AdPlayConfigManager.Holder.INSTANCE.configs.clear();
        for (String key : new String[]{"feed", "full_screen_interstitial", "cached"}) {
            AdCacheManager.Holder.INSTANCE.removeCachedAd(null, key);
        }
    }

    private AdBridgeLoader loader(String slot) {
        AdBridgeLoader loader = new AdBridgeLoader();
        loader.adSlotId = slot;
        loader.context = activity;
        loader.activity = activity;
        loader.adContainer = container;
        loader.reportKey = "report";
        loader.loadCallback = new AdLoadCallback<AdInfo>() {
            @Override
            public void onSuccess(AdInfo ad) {
                loaded = ad;
            }

            @Override
            public void onFail(int code, String msg) {
                failure = code + ":" + msg;
            }
        };
        loader.viewListener = new AdBridgeLoader.AdViewListener() {
            @Override
            public void onAdShow(AdInfo adInfo) {
                events.add("show");
            }

            @Override
            public void onAdRendered(AdInfo adInfo, View realAdView) {
                events.add("rendered");
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                events.add("click");
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                events.add("close");
            }

            @Override
            public void onAdComplete(AdInfo adInfo) {
                events.add("complete");
            }
        };
        return loader;
    }

    private static void flush() throws Exception {
        for (int i = 0; i < 2; i++) {
            ThreadUtil.worker.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AdBridgeLoader load(String slot) throws Exception {
        AdBridgeLoader loader = loader(slot);
        ThreadUtil.runOnWorker(loader);
        flush();
        return loader;
    }

    private String stat(String key) {
        return activity.getSharedPreferences("statistics", 0).getString(key, null);
    }

    private static void press(View adView, int child) throws Exception {
        ((ViewGroup) adView).getChildAt(child).performClick();
        flush();
    }

    @Test
    public void feedShowsInContainerAndClickReplacesIt() throws Exception {
        AdPlayConfigManager.PlayConfig play = new AdPlayConfigManager.PlayConfig();
        play.enabledValue = 3;
        play.disabledValue = 7;
        AdPlayConfigManager.Holder.INSTANCE.configs.put("feed", play);
        AdBridgeLoader loader = loader("result_banner");
        loader.keySuffix = "_2";
        loader.defaultSound = false;
        ThreadUtil.runOnWorker(loader);
        flush();

        FeedAd first = (FeedAd) loaded;
        assertEquals("result_banner_2", first.slotKey);
        assertEquals(7, first.playConfig);
        assertSame(first.networkAd.view, container.getChildAt(0));
        assertEquals("YOUR_FEED_AD_ID_1", ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText());
        assertEquals(Arrays.asList("rendered", "show"), events);
        assertEquals("feed_csj_YOUR_FEED_AD_ID_1_0_direct_show", stat("hierarchy"));

        press(container.getChildAt(0), 0);
        assertEquals("feed_csj_YOUR_FEED_AD_ID_1_0_click", stat("hierarchy"));
        assertSame(first, loaded);

        AdConfigManager.Holder.INSTANCE.replaceEnabled = true;
        press(container.getChildAt(0), 0);
        assertNotSame(first, loaded);
        assertEquals(1, container.getChildCount());
        assertSame(loaded.networkAd.view, container.getChildAt(0));
        assertNull(first.networkAd.view.getParent());
    }

    @Test
    public void missingDisabledOrSkippedStrategyFails() throws Exception {
        load("no_such_slot");
        assertEquals("-1:", failure);
        List<AdStrategy.AdItem> feed = Collections.singletonList(new AdStrategy.AdItem("feed", 1));
        AdSdk.Holder.INSTANCE.delegate.getPlacementStrategies().put("off_slot", new AdStrategy(0, feed, 0));
        AdSdk.Holder.INSTANCE.delegate.getPlacementStrategies().put("empty_slot",
                new AdStrategy(1, new ArrayList<AdStrategy.AdItem>(), 0));
        for (String slot : new String[]{"off_slot", "empty_slot"}) {
            failure = null;
            load(slot);
            assertEquals("-1:", failure);
        }
        assertNull(loaded);
    }

    @Test
    public void cachedAdsComeFirstAndCacheLoadingPreloads() throws Exception {
        AdInfo cached = DirectAdCreator.Holder.INSTANCE.create("feed", activity);
        AdCacheManager.Holder.INSTANCE.cacheAd(cached, "cached");
        AdBridgeLoader loader = loader("result_banner");
        loader.cacheKeys = new String[]{"missing", "cached"};
        ThreadUtil.runOnWorker(loader);
        flush();
        assertSame(cached, loaded);
        assertNull(AdCacheManager.Holder.INSTANCE.getCachedAd(null, "cached"));

        AdLoadMode.cacheLoading = true;
        load("trash_clean_result_back_ad");
        assertTrue(loaded instanceof FullScreenVideoAdImpl);
        assertFalse(loaded.direct);
        AdInfo preloaded = AdCacheManager.Holder.INSTANCE.getCachedAd(null, "full_screen_interstitial");
        assertTrue(preloaded instanceof InterstitialAdImpl);
        assertEquals("YOUR_FULL_SCREEN_INTERSTITIAL_AD_ID_1", preloaded.adSlot);
        assertFalse(preloaded.direct);
    }

    @Test
    public void cheatingAndFailedMatchFailTheLoad() throws Exception {
        CheatingDetector.getInstance().cheating = true;
        AdBridgeLoader cheated = load("result_banner");
        assertNull(loaded);
        assertEquals("-1:", failure);
        assertTrue(cheated.canLoad);
        failure = null;
        CheatingDetector.getInstance().cheating = false;

        AdMatcher.enabled = true;
        AdConfigManager.Holder.INSTANCE.innerMatchEnabled = true;
        load("result_banner");
        assertEquals("-1:", failure);
        // a lock slot follows the lock switch alone
        load("lock_screen_banner");
        assertEquals("lock_screen_banner", loaded.slotKey);
        failure = null;
        AdConfigManager.Holder.INSTANCE.outerMatchEnabled = true;
        load("general_banner_ad");
        assertEquals("-1:", failure);
    }

    @Test
    public void fullScreenAdsShowInDialogsAndCloseAllowsNextLoad() throws Exception {
        AdBridgeLoader loader = load("home_pop_chaping");
        assertTrue(loaded instanceof InterstitialAdImpl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(loader.canLoad);
        press(loaded.networkAd.view, 1);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "close"), events);
        AdInfo first = loaded;
        ThreadUtil.runOnWorker(loader);
        flush();
        assertNotSame(first, loaded);

        events.clear();
        loader = loader("general_post_ad");
        for (String type : new String[]{"full_screen_video_ad", "reward_video"}) {
            AdInfo video = DirectAdCreator.Holder.INSTANCE.create(type, activity);
            loader.showAd(video);
            flush();
            press(video.networkAd.view, 1);
        }
        assertEquals(Arrays.asList("show", "complete", "close", "show", "complete", "close"), events);

        events.clear();
        load("app_start_splash");
        assertTrue(loaded instanceof SplashAdImpl);
        assertSame(loaded.networkAd.view, container.getChildAt(0));
        assertEquals(Collections.singletonList("show"), events);
    }

    @Test
    public void resumeRefreshesAndDestroyReleasesTheAd() throws Exception {
        AdBridgeLoader loader = loader("scan_banner");
        loader.onCreate();
        loader.onResume();
        flush();
        assertEquals(1, container.getChildCount());

        loader.onDestroy();
        assertEquals(0, container.getChildCount());
        assertNull(loader.currentAd);

        AdInfo late = DirectAdCreator.Holder.INSTANCE.create("feed", activity);
        late.platform = 100;
        late.inUse = true;
        loader.notifyLoadSuccess(late);
        flush();
        assertSame(late, AdCacheManager.Holder.INSTANCE.getCachedAd(null, "feed"));
        assertFalse(late.inUse);
    }

    @Test
    public void removeBroadcastClearsARemovedSlot() throws Exception {
        final boolean[] removed = {false};
        AdSdk.Holder.INSTANCE.delegate = new AdConfigProvider() {
            @Override
            public boolean supportsAdRemoval() {
                return true;
            }

            @Override
            public boolean isAdRemoved(String placementId) {
                return removed[0];
            }
        };
        AdSdk.Holder.INSTANCE.delegate.getPlacementStrategies().put("removable_slot",
                new AdStrategy(1, Collections.singletonList(new AdStrategy.AdItem("feed", 1)), 1));
        AdBridgeLoader loader = loader("removable_slot");
        loader.onCreate();
        ThreadUtil.runOnWorker(loader);
        flush();
        assertEquals(1, container.getChildCount());

        Intent remove = new Intent("ADBRIDGELOADER_ACTION_REMOVE_AD");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(remove);
        flush();
        assertEquals(1, container.getChildCount());
        removed[0] = true;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(remove);
        flush();
        assertEquals(0, container.getChildCount());
        loader.onDestroy();
        assertFalse(LocalBroadcastManager.getInstance(activity).sendBroadcast(remove));

        // the page may be destroyed before the main thread clears it
        container.addView(new View(activity));
        AdBridgeLoader late = loader("removable_slot");
        ThreadUtil.runOnWorker(late);
        ThreadUtil.worker.submit(() -> { }).get();
        late.onDestroy();
        flush();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void reportKeysReachStatistics() {
        AdBridgeLoader loader = loader("result_banner");
        loader.reportPrefix = "p";
        AdInfo ad = DirectAdCreator.Holder.INSTANCE.create("feed", activity);
        loader.reportShowKey(ad);
        assertEquals("p_feed_csj_show_0", stat("report"));
        loader.reportLoadKey(ad);
        assertEquals("p_feed_csj_0_load", stat("report"));
        ad.bidding = true;
        loader.reportCacheRenderFail(ad, 3);
        assertEquals("feed_csj_cache_render_fail_3_bidding", stat("report"));
        ad.platform = 100;
        loader.reportCacheRenderFail(ad, 3);
        assertEquals("feed_gromore_cache_render_fail_3_gm", stat("report"));
        loader.reportShowKey(ad);
        assertEquals("p_feed_gromore_show_0_gm", stat("report"));

        AdBridgeLoader.reportDownloadAd("p", ad);
        assertEquals("p_feed_ad_download_" + ad.sequence, stat("hierarchy"));
        AdBridgeLoader.reportRefreshAd("", ad);
        assertEquals("feed_ad_refresh_" + ad.sequence, stat("hierarchy"));
        loader.reportKey = null;
        loader.reportKeyHierarchy("ignored");
        assertEquals("p_feed_gromore_show_0_gm", stat("report"));
    }
}
