package com.talrobex.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrobex.battery.application.BatteryApplication;
import com.talrobex.battery.business.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ThreadUtil;

/**
 * The start: the launcher activity shows the splash ad and finishes when it is closed.
 * Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashAdShowsAndCloseFinishes() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof BatteryApplication);

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ThreadUtil.worker.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = activity.loader.adContainer;
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        System.out.println("SplashActivity shows in its container:");
        print(container, "  ");
        assertEquals("YOUR_SPLASH_AD_ID_1", ((TextView) ad.getChildAt(0)).getText().toString());
        assertEquals("Close", ((TextView) ad.getChildAt(1)).getText().toString());

        ad.getChildAt(1).performClick();
        System.out.println("after Close: finishing = " + activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
