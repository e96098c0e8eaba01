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

    public AdStrategyItem firstItem() {
        return isSkipped() ? null : items.get(0);
    }

    public List<AdItem> getItems() {
        return items;
    }

    public static class AdStrategyItem {
        public final String type;

        public AdStrategyItem(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public static class AdItem extends AdStrategyItem {
        public final int weight;

        public AdItem(String type, int weight) {
            super(type);
            this.weight = weight;
        }
    }
}
