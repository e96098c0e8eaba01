package unnamed;

/**
 * Names of the ad platforms, and the formats of the loader's report keys.
 */
public class AdPlatformNameUtil {
    public static String platformName(int platform) {
        switch (platform) {
            case 1:
                return "csj";
            case 2:
                return "gdt";
            case 4:
                return "ks";
            case 100:
                return "gromore";
            default:
                return "unknown";
        }
    }

    public static String platformNameWithIndex(int platform, int index) {
        return platformName(platform) + "_" + index;
    }

    /**
     * Takes the ad key, the platform name and a count.
     */
    public static String showKeyFormat(AdInfo ad) {
        return "%s_%s_show_%d" + ending(ad);
    }

    /**
     * Takes the ad key and the platform name with its index.
     */
    public static String loadKeyFormat(AdInfo ad) {
        return "%s_%s_load" + ending(ad);
    }

    private static String ending(AdInfo ad) {
        if (ad.platform == 100) {
            return "_gm";
        }
        return ad.bidding ? "_bidding" : "";
    }
}
