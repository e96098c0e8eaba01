package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

public interface SplashAd {
    void show(Activity activity, ViewGroup container);
}
