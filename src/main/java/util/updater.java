/*
 * Downloads a new APK and installs it, either by hand through the system installer or
 * automatically on supported devices. checkForUpdates must run first: it stores the context and
 * Software record, sets the download path to new.apk in the app's external files directory and
 * marks hasUpdate. downloadAPK deletes any earlier file and starts DownloadFileFromURL, which
 * either hands the URL to the Vestel or Amino device handler or streams the file to disk while
 * publishing percent progress. When a file was saved, onPostExecute opens the installer or, for
 * auto updates, runs autoUpdateTask, which installs through a root shell or the Philips handler.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import valbetro.easysignage.shared;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import objects.Software;

public class updater {
    public boolean hasUpdate = false;
    String apkPath;
    int currentVersion;
    Context context;
    ProgressBar downloadBar;
    Software software;
    TextView downloadPercentage;
    boolean cancelUpdate = false;
    boolean isAutoUpdate = false;

    private Philips philips = new Philips();

    public void checkForUpdates(Context context, Software software, boolean isAutoUpdate) {
        this.context = context;
        this.software = software;
        this.isAutoUpdate = isAutoUpdate;
        this.apkPath = context.getExternalFilesDir(null) + "/new.apk";
        this.currentVersion = DeviceInfo.getVersionCode(context);
        // Any difference counts, so a server version lower than the installed one also sets
        // hasUpdate; nothing in this class sets it back to false.
        if (software.version != currentVersion)
            hasUpdate = true;
    }

    public void downloadAPK(ProgressBar pb, TextView downloadPercentage) {
        this.downloadBar = pb;
        this.downloadPercentage = downloadPercentage;
        deleteExistingAPK();
        new DownloadFileFromURL().execute();
    }

    /**
     * Variant without progress views: onProgressUpdate skips its updates while the view fields are
     * null, and the icon added here is removed again in onPostExecute.
     */
    public void downloadAPK() {
        shared.main.notification.addIconNotification("upgrade");
        deleteExistingAPK();
        new DownloadFileFromURL().execute();
    }

    private void deleteExistingAPK() {
        File apk = new File(apkPath);
        if (apk.exists()) {
            apk.delete();
        }
    }

    private void startUpdate() {
        File file = new File(apkPath);

        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(context, shared.main.getApplicationContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(apkUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            // Below API 24 a plain file URI is accepted, and FLAG_ACTIVITY_NEW_TASK lets
            // startActivity run from a context that is not an activity.
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private boolean startPhilipsAutoUpdate() {
        Log.e("startPhilipsAutoUpdate", apkPath);
        boolean success = false;
        try {
            // Philips is given the local file path, while Vestel and Amino are given the download
            // URL.
            philips.updateApk(apkPath);
            success = true;
        } catch (Exception e) {
            Log.e("ERROR UPDATER Philips", e.toString());
            success = false;
        }
        return success;
    }

    private boolean startVestelAutoUpdate() {
        boolean success = false;
        try {
            // Vestel.updateApk only starts a send on its own thread, so a failed connection there
            // does not reach this catch and the result is still true.
            shared.main.vestel.updateApk(software.url);
            success = true;
        } catch (Exception e) {
            Log.e("ERROR UPDATER Vestel", e.toString());
            success = false;
        }
        return success;
    }

    private boolean startAminoAutoUpdate() {
        boolean success = false;
        try {
            shared.main.amino.updateApk(software.url);
            success = true;
        } catch (Exception e) {
            Log.e("ERROR UPDATER Amino", e.toString());
            success = false;
        }
        return success;
    }

    private boolean startRootedAutoUpdate() {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            System.err.println("APK file not found: " + apkPath);
            return false;
        }

        try {
            Process process = Runtime.getRuntime().exec("su");

            // nohup and the trailing & keep the install running after this app is replaced; sleep
            // 1 delays it by a second, -r replaces the installed package, -d allows a lower
            // version code, and am start relaunches MainActivity once pm succeeds.
            String command = "nohup sh -c 'sleep 1 && pm install -r -d -f " + apkPath + " && am start -n "
                    + shared.main.getPackageName() + "/valbetro.easysignage.MainActivity' > /sdcard/null &";

            // Closing the writer ends the shell's input, so su exits after launching the command
            // and the reads below reach end of stream.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()))) {
                writer.write(command);
                writer.newLine();
                writer.flush();
            }

            // Capture stderr to check for failure messages
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            BufferedReader outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            boolean installFailed = false;
            // A line containing "Failure" marks the install as failed even when the exit code is
            // 0.
            while ((line = errorReader.readLine()) != null) {
                System.err.println("ERROR: " + line);
                if (line.contains("Failure")) {
                    installFailed = true;
                }
            }

            while ((line = outputReader.readLine()) != null) {
                System.out.println("OUTPUT: " + line);
            }

            int exitCode = process.waitFor();
            if (exitCode != 0 || installFailed) {
                System.err.println("Command failed with exit code: " + exitCode);
                return false;
            }

            return true; // Success
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    class DownloadFileFromURL extends AsyncTask<Void, Integer, Boolean> {
        int count;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Checked before any work, so a cancel set earlier skips both the device hand-off and
            // the download.
            if (cancelUpdate)
                return false;

            String manufactor = shared.main.getManufacturer();

            // For these manufacturers the result only reflects whether the handler call threw; no
            // download runs.
            if (manufactor.equals("Vestel"))
                return startVestelAutoUpdate();
            else if (manufactor.equals("Amino"))
                return startAminoAutoUpdate();

            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(software.url);
                URLConnection connection = url.openConnection();
                connection.connect();
                // This is -1 when the server sends no length; the size comes from this connection,
                // while url.openStream below opens a second one for the data.
                int lenghtOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(apkPath);
                byte data[] = new byte[1024];
                long total = 0;

                // Progress example: with a 2,000,000-byte file and 500,000 bytes read, total * 100
                // / length = 50, shown as "50 %". total is a long, so total * 100 stays in range
                // past about 21 MB, where an int product would overflow.
                while (!cancelUpdate && (count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    // without a length from the server no progress is shown
                    if (lenghtOfFile > 0)
                        publishProgress((int) (total * 100 / lenghtOfFile));
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (Exception closeException) {
                    // the download has failed already
                }
                return false;
            }
            // A cancel during the loop leaves a partial file, but the false result keeps
            // onPostExecute from installing it.
            if (cancelUpdate)
                return false;
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (downloadBar != null && downloadPercentage != null) {
                downloadBar.setProgress(progress[0]);
                downloadPercentage.setText(progress[0] + " %");
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            shared.main.notification.removeIconNotification("upgrade");
            // Vestel and Amino install from the URL themselves and leave no APK here to install
            if (success && new File(apkPath).exists())
                if (!isAutoUpdate)
                    startUpdate();
                else
                    new autoUpdateTask().execute();
        }
    }

    class autoUpdateTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            String manufactor = shared.main.getManufacturer();

            // Root is tried before the manufacturer check, so a rooted TPV device installs through
            // pm rather than the Philips handler; any other unrooted device gets false and nothing
            // is installed.
            if (shared.main.isRooted())
                return startRootedAutoUpdate();

            if (manufactor.equals("TPV"))
                return startPhilipsAutoUpdate();

            return false;
        }
    }
}
