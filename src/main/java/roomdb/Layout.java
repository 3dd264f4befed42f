package roomdb;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import geolocation.GeoFence;

@Entity(tableName = "layout")
public class Layout {
    @PrimaryKey
    public long id;
    public String name;
    @Embedded
    public GeoFence geoFence;
    /** Filled by Repository.getLayouts() from the layer table. */
    @Ignore
    public List<Layer> layers = new ArrayList<>();

    public GeoFence getGeoFence() {
        return geoFence;
    }
}
