/*
 * Applies a brightness level given as text such as "brightness_50". On the internal display it
 * sets the app window's brightness; otherwise it darkens a full-screen black overlay. The
 * constructor adds that overlay to the content root of shared.main, so shared.main must be set
 * before construction. setBrightnessFromString turns the level into a fraction from 0 to 1, and
 * detectDisplays picks the path from the isInternalDisplay flag.
 */
package util;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import valbetro.easysignage.shared;

public class Brightness {

    private View dimView;

    public Brightness() {
        if (dimView == null) {
            // The overlay starts with no background, so it stays invisible until addDimOverlay
            // first colors it. It is added after the children already in the content layout, so it
            // draws over them.
            dimView = new View(shared.main);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            FrameLayout root = shared.main.findViewById(android.R.id.content);
            root.addView(dimView, layoutParams);
        }
    }

    public void setBrightnessFromString(boolean isInternalDisplay, String brightness) {
        if(shared.main == null) return;

        try {
            // Strips the prefix and parses the rest, so "brightness_75" gives 75. Text without a
            // valid number falls into the NumberFormatException catch and changes nothing.
            int brightnessValue = Integer.parseInt(brightness.replace("brightness_", ""));

            if (brightnessValue <= 0) {
                // Non-positive values leave the brightness unchanged
                return;
            }

            if (brightnessValue > 100) {
                brightnessValue = 100; // Cap the value at 100
            }

            // For example, 75 becomes 0.75f, and the cap turns 150 into 1.0f.
            detectDisplays(isInternalDisplay, brightnessValue / 100f);

        } catch (NumberFormatException e) {
            // Handle the case where the brightness string cannot be parsed, such as invalid input
        }
    }

    private void adjustInternalBrightness(float brightnessValue) {
        Log.e("-------", "-------internal " + brightnessValue);
        Shell.exec("settings put system screen_brightness_mode 0");
        // Get the window attributes and set the screen brightness
        WindowManager.LayoutParams lp = shared.main.getWindow().getAttributes();
        // This window-level value takes effect only while this window is shown.
        lp.screenBrightness = brightnessValue;  // Brightness range is from 0.0 to 1.0
        shared.main.getWindow().setAttributes(lp);
    }

    private void addDimOverlay(float brightnessValue) {
        Log.e("-------", "------- dim " + brightnessValue);
        if(dimView != null) {
            // Alpha is the inverse of the level: 0.75 gives (int)(0.25 * 255) = 63, and 1.0 gives
            // 0, a fully clear overlay.
            int alpha = (int) ((1 - brightnessValue) * 255);
            dimView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        }
    }

    private void detectDisplays(boolean isInternalDisplay, float brightness) {
        if (isInternalDisplay) {
            adjustInternalBrightness(brightness);
        } else {
            addDimOverlay(brightness);
        }
    }

    public void clean() {
        // Only drops the reference. The view stays in the layout with its last color, and later
        // external-display calls skip it because of the null check.
        dimView = null;
    }

}
