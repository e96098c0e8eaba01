package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adnetwork.StandInAd;

/**
 * Creates the ad of a strategy item's type from the first ad network that fills it.
 */
public class DirectAdCreator {
    private final Map<String, Integer> sequences = new HashMap<>();

    public AdInfo create(String type, Context context) {
        AdInfo ad;
        switch (type) {
            case "feed":
            case "small_feed":
                ad = new FeedAd();
                break;
            case "interstitial":
            case "full_screen_interstitial":
                ad = new InterstitialAdImpl();
                break;
            case "full_screen_video_ad":
                ad = new FullScreenVideoAdImpl();
                break;
            case "reward_video":
                ad = new RewardVideoAdImpl();
                break;
            case "splash":
                ad = new SplashAdImpl();
                break;
            default:
                return null;
        }
        List<AdSource> sources = AdSdk.Holder.INSTANCE.delegate.getPlacementSources(type);
        for (int i = 0; i < sources.size(); i++) {
            StandInAd networkAd = new StandInAd(sources.get(i).id);
            if (networkAd.isFilled()) {
                ad.adKey = type;
                ad.adId = type;
                ad.adSlot = networkAd.codeId;
                ad.platform = sources.get(i).platform;
                ad.index = i;
                ad.sequence = nextSequence(type);
                ad.direct = true;
                ad.networkAd = networkAd;
                return ad;
            }
        }
        return null;
    }

    private synchronized int nextSequence(String adKey) {
        Integer last = sequences.get(adKey);
        int sequence = last == null ? 1 : last + 1;
        sequences.put(adKey, sequence);
        return sequence;
    }

    public static class Holder {
        public static final DirectAdCreator INSTANCE = new DirectAdCreator();
    }
}
