package unnamed;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * What the ad SDK asks of the app: its strategies, sources, timing records and reports.
 * {@link AdSdk.Holder#INSTANCE} holds the app's one as its delegate.
 */
public interface AdConfigSource {
    void onAdReady(AdInfo adInfo);

    JSONObject getStrategyJson();

    JSONObject getConfigJson();

    void recordTime(String key, long time);

    void checkRepeatInstall(boolean showWhenInstall);

    void saveKeyValue(String key, String value);

    JSONObject getPreloadJson();

    long computeLocalAdTime(String slotKey, int delta);

    void recordAdShowTime(AdInfo info);

    JSONObject getReportJson();

    Map<String, AdStrategy> getPlacementStrategies();

    List<AdSource> getPlacementSources(String placementId);

    long getFirstRecordTime(String slotKey);

    boolean supportsAdRemoval();

    boolean isBatteryReady();

    String getOAID();

    boolean isOuterSlot(String id);

    long getInstallTime();

    boolean isAdRemoved(String placementId);

    boolean isLockScreenBanner(String id);

    void reportShow(AdInfo info);

    void reportClick(AdInfo info);

    JSONObject getExtraJson();
}
