package roomdb;

import android.content.Context;

import androidx.room.Room;

import java.util.List;

import objects.Data;

/**
 * The player's content, statistics and brightness schedule. Every call touches the database, so
 * call it off the main thread.
 */
public class Repository {
    public final FlexiDB db;
    private final ContentDao contentDao;
    private final BrightnessManagementDao brightnessManagementDao;

    public Repository(Context context) {
        db = Room.databaseBuilder(context.getApplicationContext(), FlexiDB.class, "flexidb").build();
        contentDao = db.contentDao();
        brightnessManagementDao = db.brightnessManagementDao();
    }

    /** Replaces the stored content with what the CMS sent. */
    public void saveContent(final Data data) {
        db.runInTransaction(() -> {
            contentDao.deleteLayouts();
            contentDao.deleteLayers();
            contentDao.deletePlaylists();
            contentDao.deleteMedia();
            contentDao.insertLayouts(data.layouts);
            contentDao.insertLayers(data.layers);
            contentDao.insertPlaylists(data.playlists);
            contentDao.insertMedia(data.media);
        });
    }

    /** The stored layouts, each with its layers. */
    public List<Layout> getLayouts() {
        List<Layout> layouts = contentDao.getLayouts();
        for (Layout layout : layouts) {
            layout.layers = contentDao.getLayers(layout.id);
        }
        return layouts;
    }

    public boolean getPlaylistHasManualControl(long layerId) {
        Playlist playlist = contentDao.getPlaylistOfLayer(layerId);
        return playlist != null && playlist.manual_control;
    }

    public boolean getPlaylistShufflePlay(long layerId) {
        Playlist playlist = contentDao.getPlaylistOfLayer(layerId);
        return playlist != null && playlist.shuffle_play;
    }

    public boolean getPlaylistIs_screen_saver(long layerId) {
        Playlist playlist = contentDao.getPlaylistOfLayer(layerId);
        return playlist != null && playlist.is_screen_saver;
    }

    public int getPlaylistReset_Timeout(long layerId) {
        Playlist playlist = contentDao.getPlaylistOfLayer(layerId);
        return playlist != null ? playlist.reset_timeout : 0;
    }

    /** A layer plays its playlist's items in sort order. */
    public List<Media> getMediabyLayer(long layerId, long layoutId, long playlistId) {
        return contentDao.getMediaByPlaylist(playlistId);
    }

    public Playlist getPlaylistById(long playlistId) {
        return contentDao.getPlaylistById(playlistId);
    }

    public void addStat(MediaStat mediaStat) {
        contentDao.insertStat(mediaStat);
    }

    public List<BrightnessManagement> getBrightnessManagement() {
        return brightnessManagementDao.getBrightnessManagement();
    }

    /** Replaces the schedule; each day's row gets its index as id (0 = Sunday). */
    public void saveBrightnessManagement(final List<BrightnessManagement> schedule) {
        for (int day = 0; day < schedule.size(); day++) {
            schedule.get(day).setId(day);
        }
        db.runInTransaction(() -> {
            brightnessManagementDao.delete();
            brightnessManagementDao.insert(schedule);
        });
    }
}
