package unnamed;

/**
 * One ad network's code id for a placement.
 */
public class AdSource {
    public final int platform;
    public final String id;

    public AdSource(int platform, String id) {
        this.platform = platform;
        this.id = id;
    }
}
