package unnamed;

import com.talrobex.ad.cache.AdBridgeLoader;

/**
 * Passes an ad's show, click and close on to its loader, the config source and the view listener.
 */
public class AdShowListener {
    public final AdBridgeLoader loader;

    public AdShowListener(AdBridgeLoader loader) {
        this.loader = loader;
    }

    public void onAdShow(AdInfo ad) {
        AdShowTimeRecorder.getInstance().mark(ad.slotKey, "TIME_AD_SHOW");
        loader.reportShowKey(ad);
        AdSdk.Holder.INSTANCE.delegate.reportShow(ad);
        if (loader.viewListener != null) {
            loader.viewListener.onAdShow(ad);
        }
    }

    public void onAdClick(AdInfo ad) {
        AdSdk.Holder.INSTANCE.delegate.reportClick(ad);
        if (loader.viewListener != null) {
            loader.viewListener.onAdClick(ad);
        }
        if (ad.supportsClickReload()) {
            loader.canLoad = true;
            loader.replaceAd(ad);
        }
    }

    public void onAdClose(AdInfo ad) {
        AdSdk.Holder.INSTANCE.delegate.recordAdShowTime(ad);
        loader.canLoad = true;
        if (loader.viewListener != null) {
            loader.viewListener.onAdClose(ad);
        }
    }
}
