package unnamed;

import com.talrobex.ad.cache.AdBridgeLoader;

public class InterstitialShowListener extends AdShowListener {
    public InterstitialShowListener(AdBridgeLoader loader) {
        super(loader);
    }
}
