package unnamed;

import com.talrobex.ad.cache.AdBridgeLoader;

public class RewardVideoShowListener extends FullScreenVideoShowListener {
    public RewardVideoShowListener(AdBridgeLoader loader) {
        super(loader);
    }
}
