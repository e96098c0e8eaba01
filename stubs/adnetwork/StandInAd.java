// Stand-in for the ad networks' SDKs (platforms 1, 2, 4 and GroMore, 100): no ad server can be had,
// so an ad is a plain view, a label with its code id and a "Close" button, shown in place or in a
// Dialog over the Activity. It reports show (on screen), click (label clicked) and close (Close
// pressed) to its listener. An empty code id is "no fill".
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the ad view on render and tears it down in destroy, which Close calls before onClose;
 * onShow fires on every attach to a window, so re-adding the same view reports a show again.
 */
public class StandInAd {

    public interface Listener {
        void onShow();

        void onClick();

        void onClose();
    }

    public final String codeId;
    public View view;
    public Dialog dialog;

    public StandInAd(String codeId) {
        this.codeId = codeId;
    }

    public boolean isFilled() {
        return !TextUtils.isEmpty(codeId);
    }

    public View render(Context context, final Listener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(255, 235, 59));
        TextView label = new TextView(context);
        label.setText(codeId);
        label.setTextColor(Color.BLACK);
        label.setOnClickListener(v -> listener.onClick());
        Button close = new Button(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.rgb(33, 33, 33));
        close.setOnClickListener(v -> {
            destroy();
            listener.onClose();
        });
        layout.addView(label);
        layout.addView(close);
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view = layout;
        return layout;
    }

    public void showDialog(Activity activity, View content) {
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.show();
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
