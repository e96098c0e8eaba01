package unnamed;

import android.app.Activity;

public class FullScreenVideoAdImpl extends AdInfo implements FullScreenVideoAd {
    public FullScreenVideoShowListener showListener;

    @Override
    public void show(Activity activity) {
        showFullScreen(activity, showListener);
    }
}
