package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.animation.PointFEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.Looper;
import android.widget.ImageView;

import com.talrobex.battery.business.clean.cooling.view.LauncherMonitorBackgroundRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockedResourceTest {

    static class CountedResource implements ResourceWrapper<String> {
        int recycled;

        @Override
        public Class<String> getResourceClass() {
            return String.class;
        }

        @Override
        public String get() {
            return "resource";
        }

        @Override
        public int getSize() {
            return 1;
        }

        @Override
        public void recycle() {
            recycled++;
        }
    }

    @Test
    public void recycleWaitsForUnlockThenTheWrapperIsPooled() {
        CountedResource resource = new CountedResource();
        LockedResource<String> locked = LockedResource.obtain(resource);
        locked.recycle();
        assertEquals(0, resource.recycled);
        locked.unlock();
        assertEquals(1, resource.recycled);
        assertSame(locked, LockedResource.obtain(new CountedResource()));
    }

    @Test
    public void secondUnlockAndUseAfterReleaseThrow() {
        LockedResource<String> locked = LockedResource.obtain(new CountedResource());
        locked.unlock();
        assertThrows(IllegalStateException.class, locked::unlock);
        locked.recycle();
        assertThrows(IllegalStateException.class, locked::recycle);
    }

    @Test
    public void imageFollowsTheAnimatedPoint() {
        LauncherMonitorBackgroundRelativeLayout layout =
                new LauncherMonitorBackgroundRelativeLayout(RuntimeEnvironment.getApplication());
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        layout.addView(image);
        ValueAnimator animator = ValueAnimator.ofObject(new PointFEvaluator(), new PointF(0, 0), new PointF(100, 50));
        animator.setDuration(300);
        animator.addUpdateListener(new ImageMoveListener(layout, image));
        animator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100f, image.getX(), 0f);
        assertEquals(50f, image.getY(), 0f);
    }
}
