package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.talrobex.battery.business.powerusage.PowerInfoPerApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The installed apps, by package name, loaded once.
 */
public class AppPowerCache {
    public static volatile boolean loaded;
    public static final Map<String, PowerInfoPerApp> appMap = new HashMap<>();

    public static PowerInfoPerApp createApp(PackageInfo info, String label) {
        PowerInfoPerApp app = new PowerInfoPerApp();
        app.packageName = info.packageName;
        app.appName = label;
        app.type = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                ? PowerInfoPerApp.AppType.SYSTEM_APP : PowerInfoPerApp.AppType.USER_APP;
        return app;
    }
}
