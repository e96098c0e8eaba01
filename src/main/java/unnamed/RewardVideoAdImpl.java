package unnamed;

import android.app.Activity;

public class RewardVideoAdImpl extends AdInfo implements RewardVideoAd {
    public RewardVideoShowListener showListener;

    @Override
    public void show(Activity activity) {
        showFullScreen(activity, showListener);
    }
}
