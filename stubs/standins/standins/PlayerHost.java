// The start command's Android host (stubs/start.sh): runs MainActivity under Robolectric, which
// stands in for the Android device here, against the stand-ins, for a set time. Not a test.
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import valbetro.easysignage.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerHost {
    @Test
    public void run() throws Exception {
        int seconds = Integer.getInteger("player.seconds", 60);
        String location = System.getProperty("player.location", "");
        int restartAt = Integer.getInteger("player.restart", 0);
        ShadowBuild.setManufacturer(System.getProperty("player.manufacturer", ""));
        ShadowLog.stream = System.out;
        Path shellLog = Path.of(System.getenv("DEVICE_ROOT"), "shell.log");
        Files.deleteIfExists(shellLog);
        // a stand-in started by hand keeps its port; the host starts the others
        CmsStandIn cms = isFree(8088) ? CmsStandIn.start(8088, Path.of("stubs/cms")) : null;
        AminoStandIn amino = isFree(8090) ? AminoStandIn.start(8090) : null;
        VestelStandIn vestel = isFree(1986) ? VestelStandIn.start(1986) : null;

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        long start = System.currentTimeMillis();
        long next = 10;
        long last = start;
        String[] fixes = location.isEmpty() ? new String[0] : location.split(";");
        int located = 0;
        while (System.currentTimeMillis() - start < seconds * 1000L) {
            Thread.sleep(50);
            // the looper's clock follows the wall clock, so timers fire in real time
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            long elapsed = (System.currentTimeMillis() - start) / 1000;
            // Play Services has no device here: each position goes to the handler as the device's
            // updates would, the first at 3 s and the next every 10 s
            if (located < fixes.length && activity.geoFenceHandler != null && elapsed >= 3 + 10 * located) {
                Location fix = new Location("gps");
                fix.setLatitude(Double.parseDouble(fixes[located].split(",")[0]));
                fix.setLongitude(Double.parseDouble(fixes[located].split(",")[1]));
                System.out.println("== position " + fixes[located] + " ==");
                activity.geoFenceHandler.scheduleLayouts(fix);
                located++;
            }
            // as after a reboot: the player starts again while the CMS is gone
            if (restartAt > 0 && elapsed >= restartAt) {
                restartAt = 0;
                if (cms != null) cms.stop();
                cms = null;
                controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(MainActivity.class).setup();
                activity = controller.get();
                System.out.println("== player restarted with the CMS stand-in stopped ==");
            }
            if (elapsed >= next) {
                screenshot(activity, "target/screen-" + next + ".png");
                next += 10;
            }
        }
        screenshot(activity, "target/screen.png");
        System.out.println("== device shell log (" + shellLog + ") ==");
        System.out.println(Files.exists(shellLog) ? Files.readString(shellLog) : "(empty)");
        System.out.println("== intents the app started or broadcast ==");
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println(intent + " " + intent.getExtras());
        }
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            System.out.println(intent + " " + intent.getExtras());
        }
        if (cms != null) cms.stop();
        if (amino != null) amino.stop();
        if (vestel != null) vestel.stop();
    }

    private static boolean isFree(int port) {
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void screenshot(MainActivity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + file + " ==");
    }
}
