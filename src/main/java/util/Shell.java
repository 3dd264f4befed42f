package util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs a command on the device and returns what it printed (empty when it could not run).
 */
public class Shell {
    private static final String TAG = "Shell";

    /** The command split on spaces, without a shell. */
    public static String exec(String command) {
        return run(command.split(" "));
    }

    /** Through sh -c, so pipes and quoting work. */
    public static String execSh(String command) {
        return run(new String[]{"sh", "-c", command});
    }

    /** Through su -c, as root. */
    public static String execRoot(String command) {
        return run(new String[]{"su", "-c", command});
    }

    private static String run(String[] command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            process.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(output);
            }
            process.waitFor();
            return output.toString();
        } catch (Exception e) {
            Log.e(TAG, "cannot run " + String.join(" ", command) + ": " + e.getMessage());
            return "";
        }
    }
}
