package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adnetwork.StandInAd;

/**
 * Base of every ad: where it comes from, how it is played and what its network shows.
 */
public class AdInfo {
    public String adKey;
    public String adId;
    public String adSlot;
    public String slotKey;
    public int sequence;
    public int platform;
    public int index;
    public boolean bidding;
    public boolean inUse;
    public boolean soundOn;
    public boolean direct;
    public int playConfig;

    /**
     * The ad network's ad; destroy removes what it shows.
     */
    public StandInAd networkAd;

    public void destroy() {
        if (networkAd != null) {
            networkAd.destroy();
        }
    }

    public void onResume() {
    }

    public boolean supportsClickReload() {
        return false;
    }

    /**
     * Renders the network's view, reporting its show, click and close to the listener.
     */
    protected View render(Context context, final AdShowListener listener) {
        return networkAd.render(context, new StandInAd.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow(AdInfo.this);
            }

            @Override
            public void onClick() {
                listener.onAdClick(AdInfo.this);
            }

            @Override
            public void onClose() {
                listener.onAdClose(AdInfo.this);
            }
        });
    }

    /**
     * Shows the network's view in a dialog over the activity.
     */
    protected void showFullScreen(Activity activity, AdShowListener listener) {
        networkAd.showDialog(activity, render(activity, listener));
    }
}
