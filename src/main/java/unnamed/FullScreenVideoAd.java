package unnamed;

import android.app.Activity;

public interface FullScreenVideoAd {
    void show(Activity activity);
}
