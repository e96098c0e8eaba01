package unnamed;

import android.app.Activity;

public class InterstitialAdImpl extends AdInfo implements InterstitialAd {
    public InterstitialShowListener showListener;

    @Override
    public void show(Activity activity) {
        showFullScreen(activity, showListener);
    }
}
