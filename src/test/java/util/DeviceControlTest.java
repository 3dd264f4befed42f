/*
 * Robolectric tests that drive the player's device-control paths against local servers and a shell
 * log: Amino power, screenshot, install, volume and scheduling; Vestel power and update; APK
 * auto-update with and without root; and the crowd app watchdog. Each test launches an activity
 * through PlayerFixture and uses waitFor to poll until an asynchronous callback, a server's state
 * or a shell log line shows the result. Callbacks write into one-element arrays so the lambdas
 * passed to waitFor can read the answer once it arrives.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valbetro.easysignage.PlayerFixture.shellLog;
import static valbetro.easysignage.PlayerFixture.shellLogFile;
import static valbetro.easysignage.PlayerFixture.waitFor;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import objects.Player;
import objects.Software;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import standins.AminoStandIn;
import standins.VestelStandIn;
import valbetro.easysignage.MainActivity;
import valbetro.easysignage.PlayerFixture;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    /**
     * A CMS address on port 1, which none of these tests serve.
     */
    static final String NO_CMS = "http://localhost:1/player";
    @Rule
    public PlayerFixture fixture = new PlayerFixture();

    /** A player that is not rooted (no su), as most Philips displays. */
    public static class UnrootedActivity extends MainActivity {
        @Override
        public boolean isRooted() {
            return false;
        }
    }


    /** Calls back into a one-element array, so waitFor can see the answer. */
    static AminoAPI.ApiCallback into(String[] out) {
        return new AminoAPI.ApiCallback() {
            // Errors are stored too, prefixed "failed: ", so waitFor also ends on failure and the
            // following assert shows the error text.
            public void onSuccess(String response) { out[0] = response; }
            public void onError(String error) { out[0] = "failed: " + error; }
        };
    }


    static Boolean power(Amino amino) {
        // null means no answer yet; waitFor spins until the callback stores true or false.
        Boolean[] status = {null};
        amino.getPowerStatus(active -> status[0] = active);
        waitFor(() -> status[0] != null);
        return status[0];
    }

    @Test
    public void aminoPowerScreenshotInstallVolumeAndScheduleReachTheBox() throws Exception {
        AminoStandIn box = AminoStandIn.start(8090);
        try {
            ShadowBuild.setManufacturer("Amino");
            Amino amino = PlayerFixture.launch(NO_CMS).amino;
            // Power is checked two ways: through the status callback and through the box's own
            // state, which must read "standby" after powerOff.
            amino.powerOff();
            assertFalse(power(amino));
            assertEquals("standby", box.getPowerStatus());
            amino.powerOn();
            assertTrue(power(amino));

            String[] shot = {null};
            amino.screenshot(new Amino.ScreenshotCallback() {
                public void onScreenshotSuccess(String base64) { shot[0] = base64; }
                public void onScreenshotError(String error) { shot[0] = error; }
            });
            waitFor(() -> shot[0] != null);
            // The callback must hand back exactly the Base64 of the last PNG the box made; the
            // error branch stores the message, so a failure shows in this assert.
            assertEquals(Base64.getEncoder().encodeToString(box.getLastScreenshotPng()), shot[0]);
            // the image endpoint answers with the PNG's bytes
            String[] image = {null};
            AminoAPI.getScreenshotImageById("0", into(image));
            waitFor(() -> image[0] != null);
            assertEquals(Base64.getEncoder().encodeToString(box.getLastScreenshotPng()), image[0]);

            // The query string must reach the box unchanged, since the wait matches the full URL.
            amino.updateApk("http://cms.example/app-204.apk?v=204&x=1");
            waitFor(() -> box.getInstalledUrls().contains("http://cms.example/app-204.apk?v=204&x=1"));

            String[] reply = {null};
            AminoAPI.volumeUp(into(reply));
            waitFor(() -> reply[0] != null);
            assertEquals(51, box.getVolume());
            // Each reply slot is cleared before the next call, so each waitFor waits for that
            // call's own answer.
            reply[0] = null;
            AminoAPI.setVolume("{\"volume\":30}", into(reply));
            waitFor(() -> reply[0] != null);
            assertEquals(30, box.getVolume());

            String schedule = "{\"command\":\"reboot\",\"time\":\"03:00\"}";
            reply[0] = null;
            AminoAPI.scheduleCommand(schedule, into(reply));
            waitFor(() -> reply[0] != null);
            // scheduleCommand answers with JSON holding the new schedule's id, and fetching by
            // that id must return the posted JSON unchanged.
            String id = JsonParser.parseString(reply[0]).getAsJsonObject().get("id").getAsString();
            reply[0] = null;
            AminoAPI.getScheduleById(id, into(reply));
            waitFor(() -> reply[0] != null);
            assertEquals(schedule, reply[0]);
        } finally {
            box.stop();
        }
    }

    /** The only Vestel-device activity: its Vestel binds port 1987 for the rest of the JVM. */
    @Test
    public void vestelPowerBlanksTheScreenAndUpdateReachesTheDisplay() throws Exception {
        VestelStandIn display = VestelStandIn.start(1986);
        try {
            ShadowBuild.setManufacturer("Vestel");
            MainActivity activity = PlayerFixture.launch(NO_CMS);
            Vestel vestel = activity.vestel;
            vestel.powerOff();
            // powerOff must hide mainLayout, and powerOn must make it visible again.
            waitFor(() -> !vestel.getPowerStatus());
            assertEquals(View.INVISIBLE, activity.mainLayout.getVisibility());
            vestel.powerOn();
            waitFor(() -> vestel.getPowerStatus());
            assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());

            vestel.updateApk("http://cms.example/app-204.apk");
            waitFor(() -> "http://cms.example/app-204.apk".equals(display.getLastUpgradeUrl()));
        } finally {
            display.stop();
        }
    }

    @Test
    public void autoUpdateInstallsWithRootElseThroughPhilips() throws Exception {
        // The APK is placed in fixture.folder and also read as bytes, so each downloaded file can
        // be compared with it byte for byte.
        Files.copy(Path.of("stubs/cms/media/app-204.apk"), fixture.folder.resolve("app-204.apk"));
        byte[] apk = Files.readAllBytes(Path.of("stubs/cms/media/app-204.apk"));
        Software software = new Software();
        software.url = "http://localhost:" + fixture.cms.getPort() + "/app-204.apk";
        // With version 203 the first check must find no update; the second check uses 204 and must
        // find one.
        software.version = 203;
        MainActivity activity = PlayerFixture.launch(NO_CMS);
        assertTrue(activity.isRooted());
        updater same = new updater();
        same.checkForUpdates(activity, software, true);
        assertFalse(same.hasUpdate);

        software.version = 204;
        String apkPath = activity.getExternalFilesDir(null) + "/new.apk";
        updater rooted = new updater();
        rooted.checkForUpdates(activity, software, true);
        assertTrue(rooted.hasUpdate);
        rooted.downloadAPK();
        waitFor(() -> shellLog().contains("pm install"));
        // With root the install is one shell line, "pm install -r -d -f" on the downloaded path;
        // the assert message prints the whole shell log when no line matches.
        assertTrue(shellLog(), shellLog().lines().anyMatch(("pm install -r -d -f " + apkPath)::equals));
        assertTrue(Arrays.equals(apk, Files.readAllBytes(Path.of(apkPath))));

        // The rooted download is deleted so the later byte comparison proves the unrooted run
        // wrote the file again.
        Files.delete(Path.of(apkPath));
        ShadowBuild.setManufacturer("TPV");
        // Building UnrootedActivity directly gives an activity whose isRooted returns false.
        MainActivity philips = Robolectric.buildActivity(UnrootedActivity.class).setup().get();
        updater unrooted = new updater();
        unrooted.checkForUpdates(philips, software, true);
        unrooted.downloadAPK();
        Intent[] install = {null};
        // Without root the install is requested by a broadcast with the UPDATE_APK action; the
        // wait keeps the first such intent so its filePath extra can be checked.
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "php.intent.action.UPDATE_APK".equals(i.getAction())).findFirst().orElse(null)) != null);
        String philipsPath = philips.getExternalFilesDir(null) + "/new.apk";
        assertEquals(philipsPath, install[0].getStringExtra("filePath"));
        assertTrue(Arrays.equals(apk, Files.readAllBytes(Path.of(philipsPath))));
    }

    @Test
    public void crowdWatchdogRestartsAStaleCrowdAppOnly() throws Exception {
        // The heartbeat file is placed under the DEVICE_ROOT environment path; a Last Seen time
        // sixty seconds old is treated as stale, ending in a kill and restart.
        Path heartbeat = Path.of(System.getenv("DEVICE_ROOT"), "sdcard/Documents/AppLastSeen.txt");
        Files.createDirectories(heartbeat.getParent());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Files.writeString(heartbeat, "Last Seen: " + format.format(new Date(System.currentTimeMillis() - 60000)) + "\n");
        Player player = PlayerFixture.player();
        player.hasCrowd = true;
        MainActivity activity = fixture.start(player);
        waitFor(() -> shellLog().contains("pkill valbetro.crowd"));
        // The timer is stopped before the started activity is checked, and the restart must target
        // the crowd package's MainActivity.
        activity.manageCrowd.stopCountdownTimer();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("valbetro.crowd", "valbetro.crowd.MainActivity"), started.getComponent());

        Files.writeString(heartbeat, "Last Seen: " + format.format(new Date()) + "\n");
        // Deleting the shell log leaves only the commands of the second checker for the asserts
        // below.
        Files.delete(shellLogFile());
        ManageCrowd crowd = new ManageCrowd(activity);
        crowd.scheduleCrowdAppChecker();
        // Waiting for the heartbeat read proves the checker ran before asserting that, with a
        // fresh time, it killed nothing and started nothing.
        waitFor(() -> shellLog().contains("su -c cat /storage/emulated/0/Documents/AppLastSeen.txt"));
        crowd.stopCountdownTimer();
        assertFalse(shellLog().contains("pkill"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
