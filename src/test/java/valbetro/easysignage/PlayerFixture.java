/*
 * JUnit rule that gives each test a temp folder served by a CmsStandIn server on a free port, plus
 * static helpers to build a Player, serve it as player.json, launch MainActivity against the
 * server and drive the Robolectric main looper. A test builds its Player with player, layout and
 * media, then calls start, which writes the JSON before the activity is launched. waitFor and
 * idleFor both move the main looper's clock, so waiting also moves playback time forward.
 */
package valbetro.easysignage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import objects.Data;
import objects.Player;
import objects.Settings;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import roomdb.Layer;
import roomdb.Layout;
import roomdb.Media;
import roomdb.Playlist;
import standins.CmsStandIn;

/** The CMS stand-in on a free port serving the player a test builds, and the player against it. */
public class PlayerFixture extends ExternalResource {
    /**
     * The served root. Tests copy the files they need (poster.png, app.apk) here.
     */
    public Path folder;
    public CmsStandIn cms;

    @Override
    protected void before() throws Exception {
        folder = Files.createTempDirectory("cms");
        // Port 0 lets the system pick a free port. getPort then gives the real one.
        cms = CmsStandIn.start(0, folder);
        // Clears the shell log so shellLog sees only this test's commands. Path.of needs
        // DEVICE_ROOT set in the environment; without it a NullPointerException is thrown.
        Files.deleteIfExists(shellLogFile());
    }

    @Override
    protected void after() {
        cms.stop();
    }

    public void serve(Player player) throws Exception {
        // serializeNulls writes null fields, such as a null transition or data type, as explicit
        // JSON nulls instead of leaving them out.
        Files.writeString(folder.resolve("player.json"), new GsonBuilder().serializeNulls().create().toJson(player));
    }

    /** Serves the player, starts MainActivity as Android would and waits for the first status. */
    public MainActivity start(Player player) throws Exception {
        serve(player);
        MainActivity activity = launch("http://localhost:" + cms.getPort() + "/player");
        waitFor(() -> activity.player != null);
        return activity;
    }

    public static MainActivity launch(String cmsUrl) {
        // commit writes synchronously, so cms_url is stored before setup creates the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cms_url", cmsUrl).commit();
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static Player player() {
        Player player = new Player();
        player.settings = new Settings();
        // The helpers below add to Data's lists right away, so a new Data already has them in
        // place.
        player.data = new Data();
        return player;
    }

    /** A layout with one layer per playlist, each layer given as {width, height, left, top}. */
    public static Layout layout(Data data, long id, long[]... layers) {
        Layout layout = new Layout();
        layout.id = id;
        data.layouts.add(layout);
        for (int i = 0; i < layers.length; i++) {
            Layer layer = new Layer();
            // Layer and playlist ids are the layout id times ten plus the index. Layout 1 gives 10
            // and 11, and layout 2 gives 20, which stay apart while a layout has fewer than ten
            // layers.
            layer.id = id * 10 + i;
            layer.layout_id = id;
            layer.playlist_id = id * 10 + i;
            layer.width = layers[i][0];
            layer.height = layers[i][1];
            layer.left_pos = layers[i][2];
            layer.top_pos = layers[i][3];
            data.layers.add(layer);
            Playlist playlist = new Playlist();
            playlist.id = layer.playlist_id;
            playlist.name = "playlist " + playlist.id;
            data.playlists.add(playlist);
        }
        return layout;
    }

    public static Media media(Data data, long playlistId, String type, String dataType, long duration) {
        Media media = new Media();
        // Ids count 1, 2, 3 … across all playlists in creation order. sort equals id, so each
        // playlist keeps its creation order.
        media.id = data.media.size() + 1;
        media.sort = media.id;
        media.playlist_id = playlistId;
        media.type = type;
        media.dataType = dataType;
        media.duration = duration;
        data.media.add(media);
        return media;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Runs at most 1000 rounds, each advancing the looper 10 ms and sleeping 10 ms of real
        // time so that background threads can progress. That is about 10 s of looper time before
        // the final assertion fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Advances the main looper's clock, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs a database read off the main thread, as Room wants. */
    public static <T> T inBackground(Callable<T> call) throws Exception {
        // get blocks until the call finishes and rethrows any failure wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    public static Path shellLogFile() {
        return Path.of(System.getenv("DEVICE_ROOT"), "shell.log");
    }

    public static String shellLog() {
        try {
            // Gives "" before any command has been logged, so contains checks come out false
            // instead of throwing.
            return Files.exists(shellLogFile()) ? Files.readString(shellLogFile()) : "";
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
