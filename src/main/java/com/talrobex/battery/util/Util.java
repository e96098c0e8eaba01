package com.talrobex.battery.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.util.Calendar;

import unnamed.AppContextHolder;

public class Util {
    /**
     * The battery's capacity in mAh, from the system's power profile; 0 when it can't be read.
     */
    public static int getBatteryCapacity() {
        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(AppContextHolder.context);
            return (int) (double) (Double) powerProfile.getClass().getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isAppUsageStatePermittedAboveL(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Today's midnight, in milliseconds.
     */
    public static long getZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
