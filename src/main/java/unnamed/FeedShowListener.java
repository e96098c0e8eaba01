package unnamed;

import android.view.View;

import com.talrobex.ad.cache.AdBridgeLoader;

public class FeedShowListener extends AdShowListener {
    public FeedShowListener(AdBridgeLoader loader) {
        super(loader);
    }

    /**
     * Puts the feed ad's view into the loader's container, where it shows.
     */
    public void onAdRendered(AdInfo ad, View view) {
        if (loader.viewListener != null) {
            loader.viewListener.onAdRendered(ad, view);
        }
        if (loader.adContainer != null) {
            loader.adContainer.removeAllViews();
            loader.adContainer.addView(view);
        }
    }
}
