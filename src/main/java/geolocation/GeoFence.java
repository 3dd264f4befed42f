package geolocation;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout's fence, stored with the layout. path is a JSON array of [latitude, longitude] pairs,
 * e.g. [[52.5,13.3],[52.6,13.3],[52.6,13.5]]; null means the layout has no fence.
 */
public class GeoFence {
    public String path;

    public String getPath() {
        return path;
    }

    public List<LatLng> getPolygon() {
        List<LatLng> polygon = new ArrayList<>();
        for (double[] point : new Gson().fromJson(path, double[][].class)) {
            polygon.add(new LatLng(point[0], point[1]));
        }
        return polygon;
    }
}
