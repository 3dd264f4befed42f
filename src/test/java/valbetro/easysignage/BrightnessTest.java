/*
 * Robolectric tests of screen brightness on a 960x540 dp landscape screen. External displays are
 * dimmed by a plain View laid over mainLayout whose background alpha encodes the level, found by
 * overlay and read by alpha; internal displays set the window brightness and run a shell command
 * instead. The tests cover the default level, a schedule slot that takes over after a minute, a
 * slot that wraps past midnight, and the Room DAO's upsert, lookup and delete.
 */
package valbetro.easysignage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valbetro.easysignage.PlayerFixture.idleFor;
import static valbetro.easysignage.PlayerFixture.inBackground;
import static valbetro.easysignage.PlayerFixture.waitFor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import objects.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import roomdb.BrightnessManagement;
import roomdb.BrightnessManagementDao;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BrightnessTest {
    @Rule
    public PlayerFixture fixture = new PlayerFixture();

    // Brightness's alpha, (int) ((1 - level / 100f) * 255), for levels 60 and 30
    static final int DIM_60 = 101;
    static final int DIM_30 = 178;

    static Player player(boolean internal) {
        Player player = PlayerFixture.player();
        player.defaultBrightness = 60;
        player.isInternal = internal;
        return player;
    }

    static BrightnessManagement day(int id, String always, String start, String end, int value) {
        // Only the id, the "always" or "schedule" mode and the first start, end and value are set;
        // every other argument is false, null or 0.
        return new BrightnessManagement(id, always, start, end, value, false, null, null, 0, false, null, null, 0);
    }

    /** The dim overlay: the last plain View Brightness put into the content view after mainLayout. */
    static View overlay(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View overlay = null;
        // The search starts just after mainLayout and keeps the last child whose class is exactly
        // View, so layouts and other View subclasses are skipped.
        for (int i = content.indexOfChild(activity.mainLayout) + 1; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getClass() == View.class) {
                overlay = content.getChildAt(i);
            }
        }
        assertTrue("no overlay after mainLayout", overlay != null);
        return overlay;
    }

    /** The overlay's background alpha, -1 when it has no colour. */
    static int alpha(MainActivity activity) {
        // A background that is not a ColorDrawable yields -1, which matches neither dim constant.
        return overlay(activity).getBackground() instanceof ColorDrawable
                ? Color.alpha(((ColorDrawable) overlay(activity).getBackground()).getColor()) : -1;
    }

    @Test
    public void externalDisplayIsDimmedByOverlayAtOnceAndAgainAfterRestartWithoutCms() throws Exception {
        // The player is served by the fixture's CMS and that URL is stored as cms_url before the
        // activity is built, so the first launch fetches it.
        fixture.serve(player(false));
        String url = "http://localhost:" + fixture.cms.getPort() + "/player";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cms_url", url).commit();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The overlay is checked only once the player has arrived.
        waitFor(() -> first.get().player != null);
        assertEquals(DIM_60, alpha(first.get()));

        first.destroy();
        // With the CMS stopped, the second launch has only stored state and must still apply level
        // 60 at once.
        fixture.cms.stop();
        MainActivity second = PlayerFixture.launch(url);
        assertEquals(DIM_60, alpha(second));
    }

    @Test
    public void scheduleSlotTakesOverFromDefaultAfterAMinute() throws Exception {
        Player player = player(false);
        player.brightnessManagement = true;
        Calendar now = Calendar.getInstance();
        // Calendar counts Sunday as 1, so subtracting 1 makes today's index match the list, which
        // starts at Sunday.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = now.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // The slot runs from an hour before now to an hour after, held at 00:00 and 23:59 so it
        // stays within the day; at 14:20 it runs 13:20 to 15:20.
        String start = hour == 0 ? "00:00" : hhmm.format(now.getTimeInMillis() - 3_600_000);
        String end = hour == 23 ? "23:59" : hhmm.format(now.getTimeInMillis() + 3_600_000);
        for (int d = 0; d < 7; d++) {
            player.brightnessManagementSched.add(d == today
                    ? day(0, "schedule", start, end, 30) : day(0, "always", null, null, 0));
        }

        MainActivity activity = fixture.start(player);
        // The default level 60 applies first; the slot's 30 must replace it once 61 s have passed.
        assertEquals(DIM_60, alpha(activity));
        // no poll in flight when the test ends, to reach into the next one
        fixture.cms.stop();
        idleFor(61_000);
        waitFor(() -> alpha(activity) == DIM_30);
    }

    @Test
    public void aSlotThatRunsOverMidnightApplies() throws Exception {
        Player player = player(false);
        player.brightnessManagement = true;
        Calendar now = Calendar.getInstance();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // from an hour ago to a minute before that, the next day
        String start = hhmm.format(now.getTimeInMillis() - 3_600_000);
        // At 14:20 this gives start 13:20 and end 13:19, so the slot spans 23 h 59 min and
        // contains now.
        String end = hhmm.format(now.getTimeInMillis() - 3_660_000);
        for (int d = 0; d < 7; d++) {
            player.brightnessManagementSched.add(day(d, "schedule", start, end, 30));
        }

        MainActivity activity = fixture.start(player);
        fixture.cms.stop();
        idleFor(61_000);
        waitFor(() -> alpha(activity) == DIM_30);
    }

    @Test
    public void internalDisplaySetsWindowBrightnessInManualMode() throws Exception {
        MainActivity activity = fixture.start(player(true));
        // Level 60 becomes window screenBrightness 0.6, the shell log must show brightness mode 0,
        // and the overlay's alpha stays 0.
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(PlayerFixture.shellLog().contains("settings put system screen_brightness_mode 0"));
        assertEquals(0, alpha(activity));
    }

    @Test
    public void daoUpsertsByIdDeletesAllAndHasNoMissingDay() throws Exception {
        MainActivity activity = fixture.start(PlayerFixture.player());
        BrightnessManagementDao dao = activity.mRepository.db.brightnessManagementDao();
        inBackground(() -> dao.insert(day(3, "schedule", "08:00", "18:00", 30)));
        // A second insert with id 3 must leave one row holding its values, so insert replaces on a
        // matching id.
        inBackground(() -> dao.insert(day(3, "schedule", "09:00", "17:00", 70)));
        List<BrightnessManagement> rows = inBackground(dao::getBrightnessManagement);
        assertEquals(1, rows.size());
        assertEquals("09:00", rows.get(0).getStart1());
        assertEquals(70, rows.get(0).getValue1());
        // Day 4 was never inserted, so its lookup must return null.
        assertNull(inBackground(() -> dao.getBrightnessManagementByDay(4)));

        // delete returns nothing, so the block returns null to give inBackground a value.
        inBackground(() -> {
            dao.delete();
            return null;
        });
        assertTrue(inBackground(dao::getBrightnessManagement).isEmpty());
    }
}
