/*
 * Robolectric tests of MainActivity on the whole: what start-up builds, how settings from the
 * served player are applied, how player.cmd values are carried out and how a software update is
 * fetched and installed. Shell commands are checked through PlayerFixture.shellLog. The fixture
 * clears that log before each test, so it holds only commands from the current test.
 */
package valbetro.easysignage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valbetro.easysignage.PlayerFixture.layout;
import static valbetro.easysignage.PlayerFixture.media;
import static valbetro.easysignage.PlayerFixture.shellLog;
import static valbetro.easysignage.PlayerFixture.waitFor;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import objects.Player;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainActivityTest {
    @Rule
    public PlayerFixture fixture = new PlayerFixture();

    @Test
    public void startSetsUpTheScreenAndThePlayer() {
        // launch, unlike fixture.start, does not wait for player data, so only state set up while
        // the activity is created is checked.
        MainActivity activity = PlayerFixture.launch("http://localhost:1/player");
        assertSame(activity, shared.main);
        assertSame(activity.mainLayout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity, shadowOf(activity.webView).getJavascriptInterface("Android"));
        assertTrue(activity.isGooglePlay());
        // The width and height come from the 960x540 dp mdpi qualifiers, where one dp is one
        // pixel.
        assertEquals(960, activity.width);
        assertEquals(540, activity.height);
        assertNotNull(activity.mRepository);
        assertNotNull(activity.brightness);
        assertNotNull(activity.notification);
        assertNull(activity.vestel);
        assertNull(activity.amino);
    }

    @Test
    public void settingsAndContentFromTheCmsReachThePlayer() throws Exception {
        Player player = PlayerFixture.player();
        player.settings.timezone = "Europe/Berlin";
        player.settings.proof_of_play = true;
        layout(player.data, 1, new long[]{1920, 1080, 0, 0});
        media(player.data, 10, "image", "", 5);
        MainActivity activity = fixture.start(player);

        assertTrue(activity.loadedSettings.proof_of_play);
        // The served time zone is expected to reach the device shell as a setprop of
        // persist.sys.timezone.
        assertTrue(shellLog().contains("setprop persist.sys.timezone Europe/Berlin"));
        waitFor(() -> activity.layerViews.size() == 1);
        assertEquals(1, activity.currentLayouts.size());

        // a time zone that is not one word is never handed to the shell
        activity.loadedSettings.timezone = "Europe/Berlin reboot";
        // applyPlayerSettings is re-run directly with the edited value. The assertion expects no
        // part after the space, here "reboot", to reach the shell.
        activity.applyPlayerSettings();
        assertFalse(shellLog().contains("reboot"));
    }

    @Test
    public void powerOffAndOtherCommandsGoToTheDeviceShell() throws Exception {
        Player player = PlayerFixture.player();
        // A served cmd of power_off is expected to become a KEYCODE_SLEEP key event in the shell.
        player.cmd = "power_off";
        MainActivity activity = fixture.start(player);
        waitFor(() -> shellLog().contains("input keyevent KEYCODE_SLEEP"));

        // A cmd that is not a known keyword is expected to go to the shell as it stands.
        activity.player.cmd = "settings put global stay_on_while_plugged_in 3";
        activity.executeCmd();
        waitFor(() -> shellLog().contains("settings put global stay_on_while_plugged_in 3"));
    }

    @Test
    public void updateSoftwareDownloadsTheApkAndStartsTheInstall() throws Exception {
        // The served app.apk holds "new version", so the downloaded new.apk can be matched against
        // it byte for byte.
        Files.writeString(fixture.folder.resolve("app.apk"), "new version");
        MainActivity activity = fixture.start(PlayerFixture.player());
        ShadowActivity shadow = shadowOf(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        File apk = new File(activity.getExternalFilesDir(null), "new.apk");
        String url = "http://localhost:" + fixture.cms.getPort() + "/app.apk";

        // The cmd has the form update_software||url||number. With 203 the test expects no overlay
        // ImageView on top of the content and no activity started.
        activity.player.cmd = "update_software||" + url + "||203";
        activity.executeCmd();
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        assertNull(shadow.peekNextStartedActivity());

        // With 204 an ImageView is expected on top of the content while new.apk downloads. Then an
        // install intent is expected through the app's file provider, and the overlay is gone by
        // the end.
        activity.player.cmd = "update_software||" + url + "||204";
        activity.executeCmd();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("digitalsignage.app.hexa.provider", install.getData().getAuthority());
        assertEquals("new version", Files.readString(apk.toPath()));
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
    }
}
