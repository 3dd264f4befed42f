package util;

import android.content.Intent;

import valbetro.easysignage.shared;

/**
 * Philips (TPV) displays install an APK that an app hands to the display's own installer through
 * a broadcast; the display then restarts this app.
 */
public class Philips {
    public void updateApk(String apkPath) {
        Intent intent = new Intent("php.intent.action.UPDATE_APK");
        intent.putExtra("filePath", apkPath);
        intent.putExtra("keep", false);
        intent.putExtra("packageName", shared.main.getPackageName());
        intent.putExtra("activityName", "valbetro.easysignage.MainActivity");
        shared.main.sendBroadcast(intent);
    }
}
