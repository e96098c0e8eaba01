package unnamed;

import com.talrobex.ad.cache.AdBridgeLoader;

public class SplashShowListener extends AdShowListener {
    public SplashShowListener(AdBridgeLoader loader) {
        super(loader);
    }
}
