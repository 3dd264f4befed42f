/*
 * Wraps a few calls from AminoAPI into simpler device actions: reboot, power on and off, power
 * status, installing an APK from a URL, and taking a screenshot. Each method sends one
 * asynchronous request, or two chained ones for a screenshot, and returns at once. Results reach
 * callers only through PowerStatusCallback or ScreenshotCallback. Reboot and power changes drop
 * their outcome, and the APK install only logs it. The class holds no state, so any instance
 * behaves the same.
 */
package util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public class Amino {
    public interface ScreenshotCallback {
        void onScreenshotSuccess(String base64Image);
        void onScreenshotError(String errorMessage);
    }

    private static final  String TAG = "vvv Amino";
    /**
     * Both callbacks are empty, so the caller never learns whether the reboot request failed.
     */
    public void reboot() {
        AminoAPI.rebootSystem(new AminoAPI.ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }
            @Override
            public void onError(String e) {
            }
        });
    }

    public void getPowerStatus(PowerStatusCallback callback) {
        AminoAPI.getPowerStatus(new AminoAPI.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply is parsed as a generic JSON object. A body like {"status":"active"}
                // gives true. Any other status value or a missing "status" key gives false, so a
                // caller cannot tell a device in standby from one whose status is unknown.
                Map<String, Object> jsonMap = new Gson().fromJson(response, Map.class);
                String status = (String) jsonMap.get("status");
                if (status != null && status.equals("active")) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
            @Override
            public void onError(String errorMessage) {
                // A failed request is also reported as false rather than as a separate error.
                callback.onResult(false);
            }
        });
    }

    public void powerOn() {
        AminoAPI.activatePower(new AminoAPI.ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }
            @Override
            public void onError(String e) {
            }
        });
    }

    public void powerOff() {
        AminoAPI.setStandbyPower(new AminoAPI.ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }
            @Override
            public void onError(String e) {
            }
        });
    }

    public void updateApk(String apkURL) {
        // Build the body with Gson so the URL is escaped properly
        JsonObject body = new JsonObject();
        // For a given URL the body sent is {"url":"<that URL>"}, and the install result is only
        // written to the log.
        body.addProperty("url", apkURL);
        AminoAPI.installApplicationViaUrl(new Gson().toJson(body), new AminoAPI.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("xxxxxx","xxxxx" + response);
            }
            @Override
            public void onError(String e) {
                Log.e("xxxxxx","xxxxx" + e);
            }
        });
    }

    /**
     * The second request starts only inside the capture's success callback, so it never runs
     * before the capture has completed. A failure at either step reaches onScreenshotError with a
     * prefix naming the step that failed.
     */
    public void screenshot(final ScreenshotCallback callback) {
        AminoAPI.captureScreenshot(new AminoAPI.ApiCallback() {
            @Override
            public void onSuccess(String id) {
                AminoAPI.getScreenshotById("0", new AminoAPI.ApiCallback() {
                    @Override
                    public void onSuccess(String base64Image) {
                        callback.onScreenshotSuccess(base64Image);
                    }
                    @Override
                    public void onError(String error) {
                        callback.onScreenshotError("Error getting screenshot: " + error);
                    }
                });
            }
            @Override
            public void onError(String error) {
                callback.onScreenshotError("Error capturing screenshot: " + error);
            }
        });
    }

    /**
     * Package-private, unlike ScreenshotCallback, so code outside util cannot implement it.
     */
    interface PowerStatusCallback {
        void onResult(boolean isActive);
    }
}
