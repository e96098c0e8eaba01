package com.talrobex.battery.business.powerusage;

/**
 * One app's usage on the power screen; sorts by usagePercent, highest first.
 */
public class PowerInfoPerApp implements Comparable<PowerInfoPerApp> {
    public enum AppType {
        SYSTEM_APP,
        USER_APP
    }

    public String packageName;
    public String appName;
    public AppType type;
    public boolean active;
    public long usageTime;
    public double usagePercent;
    public boolean fromRunningProcess;

    public AppType getType() {
        return type;
    }

    @Override
    public int compareTo(PowerInfoPerApp other) {
        return Double.compare(other.usagePercent, usagePercent);
    }
}
