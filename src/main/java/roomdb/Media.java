package roomdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One item of a playlist. type is the kind of page (image, video, videoImage, web_url,
 * datetime_apps, ...) and dataType its variant (urlAudio, videoApp, countdown, weather_simple,
 * custom_ticker, ...). src is the item's own data: the page URL, the ticker text, the weather JSON
 * or the countdown's end; fullPath is the file or URL of an image or video. duration is in
 * seconds. end_date ("yyyy-MM-dd HH:mm:ss", device time) is when the item expires; empty means
 * never.
 */
@Entity(tableName = "media")
public class Media {
    @PrimaryKey
    public long id;
    public long playlist_id;
    public long sort;
    public String media_name = "";
    public String tags = "";
    public String type = "";
    public String dataType = "";
    public String src = "";
    public String fullPath = "";
    public String javascript = "";
    public String attr_7 = "";
    public String end_date = "";
    public long duration;
    public boolean mute;
    public boolean stretchToFit;
    public boolean enable_proof_of_play;

    public long getId() {
        return id;
    }

    public long getPlaylist_id() {
        return playlist_id;
    }

    public long getSort() {
        return sort;
    }

    public String getMedia_name() {
        return media_name;
    }

    public String getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public String getDataType() {
        return dataType;
    }

    public String getSrc() {
        return src;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getJavascript() {
        return javascript;
    }

    public String getAttr_7() {
        return attr_7;
    }

    public String getEnd_date() {
        return end_date;
    }

    public long getDuration() {
        return duration;
    }

    public boolean getMute() {
        return mute;
    }

    public boolean getStretchToFit() {
        return stretchToFit;
    }

    public boolean isEnable_proof_of_play() {
        return enable_proof_of_play;
    }
}
