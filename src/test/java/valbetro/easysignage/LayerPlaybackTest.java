/*
 * Robolectric tests that build a player description, serve it through PlayerFixture, start
 * MainActivity and check how the layers of a layout are sized, placed and stepped through their
 * media, and how geofences switch layouts. Each test fills the Player's data (layouts, layers,
 * playlists, media) before calling play, because fixture.start writes it out once as player.json.
 * Simulated time moves only through idleFor and waitFor on the main looper. The tests expect a
 * media duration of N to take N × 1000 ms of that time.
 */
package valbetro.easysignage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valbetro.easysignage.PlayerFixture.idleFor;
import static valbetro.easysignage.PlayerFixture.inBackground;
import static valbetro.easysignage.PlayerFixture.layout;
import static valbetro.easysignage.PlayerFixture.media;
import static valbetro.easysignage.PlayerFixture.waitFor;

import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.warnyul.android.widget.FastVideoView;

import datetime.DateTimeView;
import geolocation.GeoFence;
import objects.Player;
import roomdb.Layer;
import roomdb.Media;
import weather.SimpleWeatherView;

/**
 * The qualifiers give a 960x540 dp landscape screen at mdpi, where one dp is one pixel. Layers
 * given for 1920x1080 are therefore expected at half size: width 1920 becomes 960, and top 960
 * becomes 480.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LayerPlaybackTest {
    /**
     * A new fixture per test gives each test its own temp folder and server. As a JUnit rule, its
     * before() runs ahead of setUp, so fixture.cms already has a port there.
     */
    @Rule
    public PlayerFixture fixture = new PlayerFixture();
    /**
     * Base URL of this test's server, used as the prefix of media URLs the player must fetch.
     */
    String cmsUrl;

    @Before
    public void setUp() {
        cmsUrl = "http://localhost:" + fixture.cms.getPort();
    }

    /**
     * Starts the activity and blocks until the expected number of LayerViews exist and the first
     * has a pager adapter, which the tests take as playback having begun. waitFor fails the test
     * if that never happens.
     */
    private MainActivity play(Player player, int layers) throws Exception {
        MainActivity activity = fixture.start(player);
        waitFor(() -> activity.layerViews.size() == layers && activity.layerViews.get(0).pagerAdapter != null);
        return activity;
    }

    @Test
    public void twoLayersArePlacedScaledAndPlayTheirItemsInTurn() throws Exception {
        Player player = PlayerFixture.player();
        player.settings.proof_of_play = true;
        player.settings.ga_enabled = true;
        // Per PlayerFixture.layout, layout 1 gets layer 0 (1920x960 at the top) with playlist 10
        // and layer 1 (1920x120 at top 960) with playlist 11.
        layout(player.data, 1, new long[]{1920, 960, 0, 0}, new long[]{1920, 120, 0, 960});
        // Media ids count up across all playlists in creation order, so this image is id 1, the
        // web page id 2 and the ticker id 3. The final assertion relies on that.
        Media image = media(player.data, 10, "image", "", 5);
        image.fullPath = cmsUrl + "/poster.png";
        image.enable_proof_of_play = true;
        Media web = media(player.data, 10, "web_url", "", 8);
        web.src = cmsUrl + "/page.html";
        media(player.data, 11, "apps", "custom_ticker", 30).src = "Welcome";
        // Puts the poster into the served folder so that cmsUrl/poster.png resolves. The path is
        // relative to the working directory of the test run.
        Files.copy(Path.of("stubs/cms/media/poster.png"), fixture.folder.resolve("poster.png"));

        MainActivity activity = play(player, 2);
        LayerView slides = activity.layerViews.get(0);
        LayerView ticker = activity.layerViews.get(1);
        // Expected scaling at one half: width 1920→960 and height 960→480 for the slides; height
        // 120→60 and top 960→480 for the ticker.
        assertEquals(960, slides.getLayoutParams().width);
        assertEquals(480, slides.getLayoutParams().height);
        assertEquals(60, ticker.getLayoutParams().height);
        assertEquals(480f, ticker.getY(), 0);
        // Once playback has started, the test expects a JavaScript call beginning with
        // addMediaPlayEvent in the activity's web view.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().startsWith("addMediaPlayEvent('"));

        // Pages are found by the tag "pager" plus their position, and the image only counts as
        // shown once its drawable is loaded.
        ImageView imageView = slides.findViewWithTag("pager0").findViewById(R.id.imageView);
        waitFor(() -> imageView.getDrawable() != null);
        assertEquals(0, slides.getCurrentItem());
        // 5000 ms is exactly the image's duration of 5, so the pager is expected to have moved to
        // item 1.
        idleFor(5000);
        assertEquals(1, slides.getCurrentItem());
        WebView page = slides.findViewWithTag("pager1").findViewById(R.id.webView);
        assertEquals(web.src, shadowOf(page).getLastLoadedUrl());
        // a layer update without an immediate rebuild is taken in when the cycle returns to item 0
        Layer faded = slides.layer.copy();
        faded.transition = "Fade";
        slides.updateAdapter(faded, false);
        // 8000 ms matches the web page's duration of 8, which takes the cycle from item 1 back
        // round to item 0.
        idleFor(8000);
        assertEquals(0, slides.getCurrentItem());
        assertEquals("Fade", slides.layer.getTransition());
        // only the image asks for proof of play
        assertEquals("[1]", inBackground(() -> {
            List<Long> ids = new ArrayList<>();
            try (Cursor c = activity.mRepository.db.query("SELECT DISTINCT media_id FROM mediastat", null)) {
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                }
            }
            return ids.toString();
        }));
    }

    @Test
    public void expiredItemsAreSkippedAndAllExpiredShowsContentExpired() throws Exception {
        Player player = PlayerFixture.player();
        // Two half-height layers: layer 0 at top 0 on playlist 10, and layer 1 at top 540 on
        // playlist 11.
        layout(player.data, 1, new long[]{1920, 540, 0, 0}, new long[]{1920, 540, 0, 540});
        media(player.data, 10, "image", "", 5);
        // Playlist 10 holds items 0, 1 and 2. Only the middle one has an end date in the past.
        media(player.data, 10, "image", "", 5).end_date = "2020-01-01 00:00:00";
        media(player.data, 10, "image", "", 5);
        // Playlist 11's only item is expired, so that layer has nothing left to play.
        media(player.data, 11, "image", "", 5).end_date = "2020-01-01 00:00:00";

        MainActivity activity = play(player, 2);
        LayerView layer = activity.layerViews.get(0);
        assertEquals(0, layer.getCurrentItem());
        // A little over item 0's 5 s should land on index 2, since index 1 is expected to be
        // skipped as expired.
        idleFor(5300);
        assertEquals(2, layer.getCurrentItem());
        waitFor(() -> activity.layerViews.get(1).txtNoContent.getVisibility() == View.VISIBLE);
        assertEquals("Content expired", activity.layerViews.get(1).txtNoContent.getText().toString());
        assertEquals(View.INVISIBLE, layer.txtNoContent.getVisibility());
        // the overlay sits over its own layer, not at the top left
        assertEquals(0f, activity.layerViews.get(1).txtNoContent.getX(), 0);
        // The second layer's top of 540 scales to 270, so the overlay is expected at x 0 and y
        // 270.
        assertEquals(270f, activity.layerViews.get(1).txtNoContent.getY(), 0);
    }

    @Test
    public void audioAndCountdownItemsPlayOnTheirPages() throws Exception {
        Player player = PlayerFixture.player();
        layout(player.data, 1, new long[]{1920, 1080, 0, 0});
        // A "video" item with data type urlAudio, whose path points at an mp3 on the test server.
        Media audio = media(player.data, 10, "video", "urlAudio", 5);
        audio.fullPath = cmsUrl + "/jingle.mp3";
        media(player.data, 10, "datetime_apps", "countdown", 5).src = "2099-01-01 00:00:00";

        MainActivity activity = play(player, 1);
        LayerView layer = activity.layerViews.get(0);
        FastVideoView video = layer.findViewWithTag("pager0").findViewById(R.id.videoView);
        // The audio item is expected on a FastVideoView with the audio URL as its path, but at
        // alpha 0, so nothing of it is visible.
        assertEquals(audio.fullPath, shadowOf(video).getVideoPath());
        assertEquals(0f, video.getAlpha(), 0);
        DateTimeView countdown = layer.findViewWithTag("pager1");
        // The countdown on page 1 is not expected to start until the pager reaches it after item
        // 0's 5 s.
        assertFalse(shadowOf(countdown.countDownTimerWidget).hasStarted());
        idleFor(5000);
        assertTrue(shadowOf(countdown.countDownTimerWidget).hasStarted());
    }

    @Test
    public void manualControlShowsArrowsAndReturnsToTheFirstItem() throws Exception {
        Player player = PlayerFixture.player();
        layout(player.data, 1, new long[]{1920, 1080, 0, 0});
        // Navigation arrows are turned on for the layer. Manual control and a reset_timeout of 3
        // are set on playlist 10, the layer's playlist.
        player.data.layers.get(0).showNav = true;
        player.data.playlists.get(0).manual_control = true;
        player.data.playlists.get(0).reset_timeout = 3;
        for (int i = 0; i < 3; i++) {
            media(player.data, 10, "image", "", 5).fullPath = cmsUrl + "/poster.png";
        }
        Files.copy(Path.of("stubs/cms/media/poster.png"), fixture.folder.resolve("poster.png"));

        MainActivity activity = play(player, 1);
        LayerView layer = activity.layerViews.get(0);
        // The arrows appear some time after playback starts, so the test waits for them before
        // using them.
        waitFor(() -> layer.rightNav != null);
        ImageView first = layer.findViewWithTag("pager0").findViewById(R.id.imageView);
        waitFor(() -> first.getDrawable() != null);
        assertEquals(View.INVISIBLE, layer.leftNav.getVisibility());
        assertEquals(View.VISIBLE, layer.rightNav.getVisibility());
        // 10000 ms covers two image durations of 5, yet the item is expected to stay at 0 because
        // manual control stops automatic advancing.
        idleFor(10000);
        assertEquals(0, layer.getCurrentItem());

        // A click on the right arrow should move to item 1 and make the left arrow visible.
        layer.rightNav.performClick();
        idleFor(1000);
        assertEquals(1, layer.getCurrentItem());
        assertEquals(View.VISIBLE, layer.leftNav.getVisibility());
        // 3.5 s after the click in all (1000 + 2500 ms), past the reset_timeout of 3, the layer is
        // expected back on item 0.
        idleFor(2500);
        assertEquals(0, layer.getCurrentItem());
    }

    @Test
    public void aFencedLayoutWinsWhereTheDeviceIsInsideItsFence() throws Exception {
        Player player = PlayerFixture.player();
        layout(player.data, 1, new long[]{1920, 1080, 0, 0});
        // Layout 2's fence is a rectangle of [latitude, longitude] points from 52.50 to 52.55
        // north and 13.35 to 13.45 east. Its layer plays playlist 20.
        layout(player.data, 2, new long[]{1920, 1080, 0, 0}).geoFence = new GeoFence();
        player.data.layouts.get(1).geoFence.path = "[[52.50,13.35],[52.50,13.45],[52.55,13.45],[52.55,13.35]]";
        media(player.data, 10, "image", "", 5);
        media(player.data, 20, "image", "", 5);

        MainActivity activity = play(player, 1);
        // With no location handed in yet, the unfenced layout 1 is expected to play.
        assertEquals(1, activity.layerViews.get(0).layer.getLayout_id());
        // scheduleLayouts is called directly and asserted on at once, so the switch is expected to
        // happen within the call. (52.52, 13.40) lies inside layout 2's rectangle.
        activity.geoFenceHandler.scheduleLayouts(location(52.52, 13.40));
        assertEquals(2, activity.layerViews.get(0).layer.getLayout_id());
        // (48.1, 11.6) lies outside layout 2's fence, so play is expected back on layout 1.
        activity.geoFenceHandler.scheduleLayouts(location(48.1, 11.6));
        assertEquals(1, activity.layerViews.get(0).layer.getLayout_id());
    }

    @Test
    public void withEveryLayoutFencedTheFirstShowsOutsideAndTheFencedOneOnReturn() throws Exception {
        Player player = PlayerFixture.player();
        layout(player.data, 1, new long[]{1920, 1080, 0, 0}).geoFence = new GeoFence();
        // Layout 1's fence covers 48.10 to 48.20 north and 11.50 to 11.65 east, apart from layout
        // 2's fence.
        player.data.layouts.get(0).geoFence.path = "[[48.10,11.50],[48.10,11.65],[48.20,11.65],[48.20,11.50]]";
        layout(player.data, 2, new long[]{1920, 1080, 0, 0}).geoFence = new GeoFence();
        player.data.layouts.get(1).geoFence.path = "[[52.50,13.35],[52.50,13.45],[52.55,13.45],[52.55,13.35]]";
        media(player.data, 10, "image", "", 5);
        media(player.data, 20, "image", "", 5);

        MainActivity activity = play(player, 1);
        activity.geoFenceHandler.scheduleLayouts(location(52.52, 13.40));
        assertEquals(2, activity.layerViews.get(0).layer.getLayout_id());
        // (53.55, 9.99) is inside neither fence, and the first layout is expected to show.
        activity.geoFenceHandler.scheduleLayouts(location(53.55, 9.99));
        assertEquals(1, activity.layerViews.get(0).layer.getLayout_id());
        activity.geoFenceHandler.scheduleLayouts(location(52.52, 13.40));
        assertEquals(2, activity.layerViews.get(0).layer.getLayout_id());
    }

    @Test
    public void itemsWithoutTransitionOrDataTypePlayInTurn() throws Exception {
        Player player = PlayerFixture.player();
        layout(player.data, 1, new long[]{1920, 1080, 0, 0});
        // A null transition on the layer and null data types on the media are sent as explicit
        // JSON nulls, because serve uses serializeNulls.
        player.data.layers.get(0).transition = null;
        media(player.data, 10, "image", null, 5);
        media(player.data, 10, "image", null, 5);

        MainActivity activity = play(player, 1);
        LayerView layer = activity.layerViews.get(0);
        assertEquals(0, layer.getCurrentItem());
        idleFor(5000);
        assertEquals(1, layer.getCurrentItem());
    }

    /**
     * Builds a Location with the provider name "gps" and only latitude and longitude set, which is
     * what the fence checks above read.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void aRainyWeatherItemGetsTheRainBackgroundAndAlternatesItsPanels() throws Exception {
        Player player = PlayerFixture.player();
        layout(player.data, 1, new long[]{1920, 1080, 0, 0});
        // The weather app's src is JSON with the city, today's icon "rain", temperature, time
        // zone, and a one-day forecast.
        media(player.data, 10, "apps", "weather_simple", 60).src = "{\"City\":\"Berlin\",\"Today\":{\"icon\":\"rain\",\"temp\":\"12\","
                + "\"timezone\":\"Europe/Berlin\"},\"Forecast\":[{\"day\":\"Fri\",\"icon\":\"clear\",\"min\":\"4\",\"max\":\"9\"}]}";

        MainActivity activity = play(player, 1);
        SimpleWeatherView weather = activity.layerViews.get(0).findViewWithTag("pager0");
        // The view's background is expected to come from R.drawable.rain_bg, matching today's rain
        // icon.
        assertEquals(R.drawable.rain_bg, shadowOf(weather.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, weather.layoutToAnimate1.getVisibility());
        // Panel 1 shows first. Once switcher reaches 1, the two panels are expected to have
        // swapped visibility.
        waitFor(() -> weather.switcher == 1);
        assertEquals(View.INVISIBLE, weather.layoutToAnimate1.getVisibility());
        assertEquals(View.VISIBLE, weather.layoutToAnimate2.getVisibility());
    }
}
