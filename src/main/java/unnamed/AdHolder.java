/*
 * Holds an AdBridgeLoader and an AdInfo together as two public, mutable fields.
 */
package unnamed;

import com.talrobex.ad.cache.AdBridgeLoader;

public class AdHolder {
    public AdBridgeLoader loader;

    public AdInfo ad;
}
