package valbetro.easysignage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static valbetro.easysignage.PlayerFixture.idleFor;
import static valbetro.easysignage.PlayerFixture.inBackground;
import static valbetro.easysignage.PlayerFixture.layout;
import static valbetro.easysignage.PlayerFixture.media;
import static valbetro.easysignage.PlayerFixture.waitFor;

import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import objects.Player;
import roomdb.Media;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LayerPlaybackTest {
    PlayerFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new PlayerFixture();
    }

    @After
    public void tearDown() {
        fixture.cms.stop();
    }

    @Test
    public void twoLayersArePlacedScaledAndPlayTheirItemsInTurn() throws Exception {
        Player player = PlayerFixture.player();
        player.settings.proof_of_play = true;
        layout(player.data, 1, new long[]{1920, 960, 0, 0}, new long[]{1920, 120, 0, 960});
        Media image = media(player.data, 10, "image", "", 5);
        image.fullPath = "http://localhost:" + fixture.cms.getPort() + "/poster.png";
        image.enable_proof_of_play = true;
        media(player.data, 10, "web_url", "", 8).src = "http://localhost:" + fixture.cms.getPort() + "/page.html";
        media(player.data, 11, "apps", "custom_ticker", 30).src = "Welcome";
        java.nio.file.Files.copy(java.nio.file.Path.of("stubs/cms/media/poster.png"), fixture.folder.resolve("poster.png"));

        MainActivity activity = fixture.start(player);
        waitFor(() -> activity.layerViews.size() == 2 && activity.layerViews.get(0).pagerAdapter != null);
        LayerView slides = activity.layerViews.get(0);
        LayerView ticker = activity.layerViews.get(1);
        assertEquals(960, slides.getLayoutParams().width);
        assertEquals(480, slides.getLayoutParams().height);
        assertEquals(60, ticker.getLayoutParams().height);
        assertEquals(480f, ticker.getY(), 0);

        ImageView imageView = slides.findViewWithTag("pager0").findViewById(R.id.imageView);
        waitFor(() -> imageView.getDrawable() != null);
        assertEquals(0, slides.getCurrentItem());
        idleFor(5000);
        assertEquals(1, slides.getCurrentItem());
        idleFor(8000);
        assertEquals(0, slides.getCurrentItem());
        assertEquals(Integer.valueOf(2), inBackground(() -> {
            android.database.Cursor c = activity.mRepository.db.query("SELECT COUNT(*) FROM mediastat", null);
            c.moveToFirst();
            return c.getInt(0);
        }));
    }
}
