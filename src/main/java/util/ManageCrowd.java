/*
 * Watches another app through a heartbeat file and restarts it when the heartbeat is stale.
 * scheduleCrowdAppChecker starts a Timer that fires at once and then every 60 seconds, and each
 * tick posts its check to the Handler's thread. There crowdIsRunning reads the last-seen timestamp
 * through a root shell, and restartCrowdApp kills and relaunches the app. pauseMain is set true
 * when a restart is issued and cleared at the next tick, for other code to read.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ManageCrowd {

    /**
     * Bound to the Looper of the thread that constructs this object, so it must be built on a
     * thread that has one. Checks and restarts run on that thread.
     */
    private final Handler handler = new Handler();
    private final Context context;
    private Timer timer;
    public boolean pauseMain = false;

    public ManageCrowd(Context context) {
        this.context = context;
    }

    public void scheduleCrowdAppChecker() {
        // Cancels any earlier timer first, so repeated calls never leave two checkers running.
        stopCountdownTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    // Cleared on every tick. After a restart, pauseMain stays true for about one
                    // 60 s period, and it is set again at once if the app still counts as not
                    // running.
                    pauseMain = false;
                    if (!crowdIsRunning()) {
                        restartCrowdApp();
                    }
                });
            }
        }, 0, 60000);
    }


    private void restartCrowdApp() {
        pauseMain = true;
        try {
            // The process is killed through a root shell before the launch. If the launch fails,
            // the error is only logged and the next tick tries again.
            Shell.execRoot("pkill valbetro.crowd");
            Intent intent = new Intent();
            intent.setClassName("valbetro.crowd", "valbetro.crowd.MainActivity");
            intent.putExtra("started_from_boot", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ManageCrowd", "Activity not found: " + e.getMessage());
        } catch (Exception e) {
            Log.e("ManageCrowd", "Error restarting app: " + e.getMessage());
        }
    }

    public boolean crowdIsRunning() {
        try {
            // Expects content of the form "Last Seen: yyyy-MM-dd HH:mm:ss". Anything else,
            // including an empty result, counts as not running.
            String result = Shell.execRoot("cat /storage/emulated/0/Documents/AppLastSeen.txt");
            if (result.startsWith("Last Seen: ")) {
                String lastSeen = result.replace("Last Seen: ", "").trim();
                Log.d("ManageCrowd", "Last seen time: " + lastSeen);

                // Parsed in the device's default time zone, so the comparison is correct only if
                // the timestamp was written in that zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date lastSeenDate = formatter.parse(lastSeen);

                if (lastSeenDate != null) {
                    long lastSeenTime = lastSeenDate.getTime();
                    long currentTime = System.currentTimeMillis();
                    long differenceInMillis = currentTime - lastSeenTime;

                    // A heartbeat older than 45 s counts as stale: a difference of 30000 ms
                    // returns true and 50000 ms returns false. A timestamp in the future gives a
                    // negative difference and also returns true.
                    return differenceInMillis < 45000;
                }
            }
            return false;
        } catch (ParseException e) {
            Log.e("ManageCrowd", "Date parsing error: " + e.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("ManageCrowd", "Error checking app status: " + e.getMessage());
            return false;
        }
    }

    public void stopCountdownTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // schedule call creates a new Timer.
            timer.cancel();
            timer = null;
        }
    }
}
