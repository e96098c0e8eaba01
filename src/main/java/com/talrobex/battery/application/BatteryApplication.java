package com.talrobex.battery.application;

import android.app.Application;

import unnamed.AdConfigProvider;
import unnamed.AdSdk;
import unnamed.AppContextHolder;
import unnamed.SpUtil;

public class BatteryApplication extends Application {
    private static volatile boolean ready;

    public static boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = this;
        if (SpUtil.getLong("indtalled_time", -1L) == -1L) {
            SpUtil.putLong("indtalled_time", System.currentTimeMillis());
        }
        AdSdk.Holder.INSTANCE.delegate = new AdConfigProvider();
        ready = true;
    }
}
