/*
 * Activity for this build that adds, on top of CommonMainActivity, a remote "update_software"
 * command, a shell timezone setting taken from loaded settings, and a JavaScript-visible Google
 * Play flag.
 */
package valbetro.easysignage;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.StringTokenizer;

import objects.Software;

import util.Shell;
import util.updater;

public class MainActivity extends CommonMainActivity {
    @Override
    public void init() {
        // Set before super.init so shared.main already points at this activity while the base
        // setup runs.
        shared.main = this;
        Log.e("xxxxx RESELLER BRANDED PLAY", "xxxxx RESELLER BRANDED PLAY");
        super.init();
    }

    @Override
    public void executeCmd() {
        if (player.cmd != null && !player.cmd.equals("") && player.cmd.startsWith("update_software")) {
            // StringTokenizer treats each '|' as a delimiter and merges runs of them, so
            // "update_software||URL||203" yields three tokens.
            StringTokenizer cmdTokenizer = new StringTokenizer(player.cmd, "||");
            Software software = new Software();
            // skip the command name
            cmdTokenizer.nextToken();
            software.url = cmdTokenizer.nextToken();

            // A missing or non-numeric version becomes 0.
            try {
                String versionString = cmdTokenizer.nextToken();
                software.version = Integer.valueOf(versionString);
            } catch (Exception e) {
                software.version = 0;
            }

            updater update = new updater();
            update.checkForUpdates(this, software, false);
            if (update.hasUpdate) {
                update.downloadAPK();
            }
        }

        // Runs for every command, update commands included.
        super.executeCmd();
    }

    @Override
    public void applyPlayerSettings() {
        super.applyPlayerSettings();
        // Only letters, digits, '_', '+', '-' and '/' pass, e.g. "Europe/Paris", before the value
        // goes into the shell command.
        if (loadedSettings.timezone != null && !loadedSettings.timezone.equals("")
                && loadedSettings.timezone.matches("[A-Za-z0-9_+\\-/]+")) {
            Shell.execSh("setprop persist.sys.timezone " + loadedSettings.timezone);
        }

    }

    @Override
    @JavascriptInterface
    public boolean isGooglePlay() {
        // Always true here; exposed to page JavaScript through @JavascriptInterface.
        return true;
    }
}
