package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAdImpl extends AdInfo implements SplashAd {
    public SplashShowListener showListener;

    @Override
    public void show(Activity activity, ViewGroup container) {
        container.addView(render(activity, showListener));
    }
}
