/*
 * Adds and removes small status icons over the activity's content view, one per name, each loaded
 * from the drawable resource of that name. Both methods post their work to the UI thread, so the
 * name-to-view map is only read or changed there, and adding a name that is already shown does
 * nothing.
 */
package valbetro.easysignage;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Small status icons in the screen's top right corner, one per name, drawn from the drawable of
 * that name (e.g. "upgrade" while a new version downloads).
 */
public class IconNotification {
    private final Activity activity;
    private final Map<String, ImageView> icons = new HashMap<>();

    public IconNotification(Activity activity) {
        this.activity = activity;
    }

    public void addIconNotification(final String name) {
        activity.runOnUiThread(() -> {
            if (icons.containsKey(name)) {
                return;
            }
            ImageView icon = new ImageView(activity);
            icon.setImageResource(activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
            // An icon's side is a twentieth of the screen height, e.g. 54 px on a 1080 px tall
            // screen.
            int size = activity.getResources().getDisplayMetrics().heightPixels / 20;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            // Each new icon is pushed left by one and a half icon sizes per icon already shown: on
            // that screen the third icon gets a right margin of 27 + 2*54*3/2 = 189 px.
            params.setMargins(0, size / 2, size / 2 + icons.size() * size * 3 / 2, 0);
            FrameLayout root = activity.findViewById(android.R.id.content);
            root.addView(icon, params);
            icons.put(name, icon);
        });
    }

    public void removeIconNotification(final String name) {
        activity.runOnUiThread(() -> {
            // remove returns null for a name that was never added, so removing an unknown name
            // changes nothing.
            ImageView icon = icons.remove(name);
            if (icon != null) {
                ((FrameLayout) activity.findViewById(android.R.id.content)).removeView(icon);
            }
        });
    }
}
