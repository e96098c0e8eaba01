package com.talrobex.battery.business.clean.cooling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The background of the cooling monitor screen.
 */
public class LauncherMonitorBackgroundRelativeLayout extends RelativeLayout {
    public LauncherMonitorBackgroundRelativeLayout(Context context) {
        super(context);
    }

    public LauncherMonitorBackgroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherMonitorBackgroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
