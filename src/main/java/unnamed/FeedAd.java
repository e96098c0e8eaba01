package unnamed;

import android.app.Activity;

/**
 * A feed ad: its view is handed to the show listener, which places it.
 */
public class FeedAd extends AdInfo {
    public FeedShowListener showListener;

    public void setShowListener(FeedShowListener showListener) {
        this.showListener = showListener;
    }

    public void show(Activity activity) {
        showListener.onAdRendered(this, render(activity, showListener));
    }

    @Override
    public boolean supportsClickReload() {
        return true;
    }
}
