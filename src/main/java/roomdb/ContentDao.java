package roomdb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ContentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLayouts(List<Layout> layouts);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLayers(List<Layer> layers);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPlaylists(List<Playlist> playlists);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMedia(List<Media> media);

    @Insert
    void insertStat(MediaStat stat);

    @Query("DELETE FROM layout")
    void deleteLayouts();

    @Query("DELETE FROM layer")
    void deleteLayers();

    @Query("DELETE FROM playlist")
    void deletePlaylists();

    @Query("DELETE FROM media")
    void deleteMedia();

    @Query("SELECT * FROM layout ORDER BY id")
    List<Layout> getLayouts();

    @Query("SELECT * FROM layer WHERE layout_id = :layoutId ORDER BY id")
    List<Layer> getLayers(long layoutId);

    @Query("SELECT * FROM playlist WHERE id = :id")
    Playlist getPlaylistById(long id);

    @Query("SELECT * FROM playlist WHERE id = (SELECT playlist_id FROM layer WHERE id = :layerId)")
    Playlist getPlaylistOfLayer(long layerId);

    @Query("SELECT * FROM media WHERE playlist_id = :playlistId ORDER BY sort")
    List<Media> getMediaByPlaylist(long playlistId);
}
