package unnamed;

import com.talrobex.ad.cache.AdBridgeLoader;

/**
 * A video ad is complete when it closes.
 */
public class FullScreenVideoShowListener extends AdShowListener {
    public FullScreenVideoShowListener(AdBridgeLoader loader) {
        super(loader);
    }

    @Override
    public void onAdClose(AdInfo ad) {
        if (loader.viewListener != null) {
            loader.viewListener.onAdComplete(ad);
        }
        super.onAdClose(ad);
    }
}
