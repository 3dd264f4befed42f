package roomdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One proof-of-play record: an item shown at unix_time (ms) for duration seconds.
 */
@Entity(tableName = "mediastat")
public class MediaStat {
    @PrimaryKey(autoGenerate = true)
    public long stat_id;
    public long media_id;
    public String media_name;
    public String tags;
    public String type;
    public long unix_time;
    public long duration;
    public long playlist_id;
    public String playlist_name;
    public int count;

    public MediaStat(long media_id, String media_name, String tags, String type, long unix_time, long duration, long playlist_id, String playlist_name, int count) {
        this.media_id = media_id;
        this.media_name = media_name;
        this.tags = tags;
        this.type = type;
        this.unix_time = unix_time;
        this.duration = duration;
        this.playlist_id = playlist_id;
        this.playlist_name = playlist_name;
        this.count = count;
    }
}
