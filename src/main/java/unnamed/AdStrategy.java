package unnamed;

import java.util.List;

/**
 * A slot's strategy: on when status is 1, and the ad types to load, in order.
 */
public class AdStrategy {
    public final int status;
    public final List<AdItem> items;
    public int removeMode;

    public AdStrategy(int status, List<AdItem> items, int removeMode) {
        this.status = status;
        this.items = items;
        this.removeMode = removeMode;
    }

    public boolean isEnabled() {
        return status == 1;
    }

    public boolean isSkipped() {
        return items == null || items.isEmpty();
    }

    public AdItem firstItem() {
        return isSkipped() ? null : items.get(0);
    }

    public List<AdItem> getItems() {
        return items;
    }

    public static class AdItem {
        public final String type;
        public final int weight;

        public AdItem(String type, int weight) {
            this.type = type;
            this.weight = weight;
        }

        public String getType() {
            return type;
        }
    }
}
