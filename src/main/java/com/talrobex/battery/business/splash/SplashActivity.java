package com.talrobex.battery.business.splash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.talrobex.ad.cache.AdBridgeLoader;

import unnamed.AdInfo;

/**
 * The launcher screen: shows the start splash ad and finishes when it closes.
 */
public class SplashActivity extends Activity {
    public final AdBridgeLoader loader = new AdBridgeLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        loader.adSlotId = "app_start_splash";
        loader.context = this;
        loader.activity = this;
        loader.adContainer = container;
        loader.viewListener = new AdBridgeLoader.AdViewListener() {
            @Override
            public void onAdClose(AdInfo adInfo) {
                finish();
            }
        };
        loader.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loader.onResume();
    }

    @Override
    protected void onDestroy() {
        loader.onDestroy();
        super.onDestroy();
    }
}
