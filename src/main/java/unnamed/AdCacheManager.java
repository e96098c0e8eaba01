package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ads loaded ahead of time, by key, for the loaders to take.
 */
public class AdCacheManager {
    private final Map<String, AdInfo> cachedAds = new ConcurrentHashMap<>();

    public static class CacheConfig {
    }

    public static boolean canCache(String adKey) {
        return !AdSdk.Holder.INSTANCE.delegate.getPlacementSources(adKey).isEmpty();
    }

    public AdInfo getCachedAd(CacheConfig config, String key) {
        return cachedAds.get(key);
    }

    public void removeCachedAd(CacheConfig config, String key) {
        cachedAds.remove(key);
    }

    public void cacheAd(AdInfo ad, String key) {
        cachedAds.put(key, ad);
    }

    /**
     * Preloads an ad for each item type that has none cached, then takes out the first item's.
     */
    public AdInfo loadAd(CacheConfig config, AdStrategy strategy, Context context) {
        for (AdStrategy.AdItem item : strategy.getItems()) {
            if (getCachedAd(config, item.getType()) == null) {
                AdInfo ad = DirectAdCreator.Holder.INSTANCE.create(item.getType(), context);
                if (ad != null) {
                    ad.direct = false;
                    cacheAd(ad, item.getType());
                }
            }
        }
        AdStrategy.AdItem first = strategy.firstItem();
        if (first == null) {
            return null;
        }
        AdInfo ad = getCachedAd(config, first.getType());
        removeCachedAd(config, first.getType());
        return ad;
    }

    public static class Holder {
        public static final AdCacheManager INSTANCE = new AdCacheManager();
    }
}
