package com.talrobex.ad.launchapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.AppContextHolder;

/**
 * Opens the app that the user installed last, when config enables it.
 */
public class LaunchAppManager {
    public boolean launchEnabled;
    public Executor executor = Executors.newSingleThreadExecutor();

    public final Runnable launchTask = () -> {
        Context context = AppContextHolder.context;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo newest = null;
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            if (!info.packageName.equals(context.getPackageName())
                    && (newest == null || info.firstInstallTime > newest.firstInstallTime)) {
                newest = info;
            }
        }
        Intent intent = newest == null ? null : packageManager.getLaunchIntentForPackage(newest.packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    };

    public static class Holder {
        public static final LaunchAppManager INSTANCE = new LaunchAppManager();
    }
}
