package unnamed;

import android.app.Activity;

public interface InterstitialAd {
    void show(Activity activity);
}
