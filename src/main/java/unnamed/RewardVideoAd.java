package unnamed;

import android.app.Activity;

public interface RewardVideoAd {
    void show(Activity activity);
}
