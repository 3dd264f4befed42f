package roomdb;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Layout.class, Layer.class, Playlist.class, Media.class, MediaStat.class, BrightnessManagement.class}, version = 1, exportSchema = false)
public abstract class FlexiDB extends RoomDatabase {
    public abstract ContentDao contentDao();

    public BrightnessManagementDao brightnessManagementDao() {
        return new BrightnessManagementDao_FlexiDB_Impl(this);
    }
}
