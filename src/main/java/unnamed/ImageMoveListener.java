/*
 * Moves the image view to each point the animation produces, setting x and y on every frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.widget.ImageView;

import com.talrobex.battery.business.clean.cooling.view.LauncherMonitorBackgroundRelativeLayout;

/**
 * 让图片跟随动画的当前坐标移动
 */
public class ImageMoveListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageView imageView;


    public ImageMoveListener(LauncherMonitorBackgroundRelativeLayout relativeLayout, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce PointF values; any other value type makes this cast throw
        // ClassCastException.
        PointF point = (PointF) valueAnimator.getAnimatedValue();
        imageView.setX(point.x);
        imageView.setY(point.y);
    }

}
