package roomdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * reset_timeout is in seconds; 0 lets the layer use its default.
 */
@Entity(tableName = "playlist")
public class Playlist {
    @PrimaryKey
    public long id;
    public String name;
    public boolean manual_control;
    public boolean shuffle_play;
    public boolean is_screen_saver;
    public int reset_timeout;

    public String getName() {
        return name;
    }
}
