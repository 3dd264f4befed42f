package roomdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A region of a layout that plays one playlist. Sizes and positions are in the 1920x1080 design.
 */
@Entity(tableName = "layer")
public class Layer {
    @PrimaryKey
    public long id;
    public long layout_id;
    public long playlist_id;
    public long width;
    public long height;
    public long left_pos;
    public long top_pos;
    public boolean showNav;
    public String transition = "";

    public long getId() {
        return id;
    }

    public long getLayout_id() {
        return layout_id;
    }

    public long getPlaylist_id() {
        return playlist_id;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public long getLeft_pos() {
        return left_pos;
    }

    public long getTop_pos() {
        return top_pos;
    }

    public boolean getShowNav() {
        return showNav;
    }

    public String getTransition() {
        return transition;
    }

    public Layer copy() {
        Layer copy = new Layer();
        copy.id = id;
        copy.layout_id = layout_id;
        copy.playlist_id = playlist_id;
        copy.width = width;
        copy.height = height;
        copy.left_pos = left_pos;
        copy.top_pos = top_pos;
        copy.showNav = showNav;
        copy.transition = transition;
        return copy;
    }
}
