/*
 * Chooses which of the activity's current layouts to show from the device position, and sends the
 * last known position to the page's script. Fixes reach the callback built in the constructor,
 * which hands the first one to scheduleLayouts; that method refills the two index lists through
 * getCurrentGeoLayouts and asks the activity to show the first match. locationArrayHashCode keeps
 * the hash of the last selection, so repeated fixes with the same result schedule nothing new.
 * startLocationUpdates starts the fixes and clean stops them.
 */
package geolocation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import valbetro.easysignage.CommonMainActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

import roomdb.Layout;

public class GeoFenceHandler {

    private static final String TAG = "Location";
    /**
     * Indexes into main.currentLayouts of layouts whose fence contains the latest position, in
     * list order.
     */
    public List<Integer> layoutsIndexesGeoLocation = new ArrayList<>();
    public List<Integer> layoutsIndexesDefault = new ArrayList<>();
    /**
     * Hash of the last scheduled layout selection; -1 means none yet, so the first call always
     * schedules.
     */
    private int locationArrayHashCode = -1;
    CommonMainActivity main;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    public GeoFenceHandler(CommonMainActivity main) {
        // Initialize the FusedLocationProviderClient
        this.main = main;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(main);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                if (locationResult == null) {
                    scheduleLayouts(null);
                } else {
                    // The loop breaks after one pass, so only the first location of a batch is
                    // used; an empty batch schedules nothing.
                    for (Location location : locationResult.getLocations()) {
                        scheduleLayouts(location);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Fenced layouts containing the position win, then unfenced ones, then index 0. With [A
     * fenced, B unfenced], a position inside A schedules index 0, and leaving A schedules index 1.
     */
    public void scheduleLayouts(Location location) {
        getCurrentGeoLayouts(location);
        if (layoutsIndexesGeoLocation.size() > 0) {
            // The hash covers every matching layout, not just the first index shown, so entering
            // an overlapping fence normally counts as a change even when the first index stays the
            // same.
            if (locationArrayHashCode != -1 && locationArrayHashCode == getArrayHashCode(layoutsIndexesGeoLocation))
                return;
            locationArrayHashCode = getArrayHashCode(layoutsIndexesGeoLocation);
            main.layoutScheduler(layoutsIndexesGeoLocation.get(0));
        } else if (layoutsIndexesDefault.size() > 0) {
            if (locationArrayHashCode != -1 && locationArrayHashCode == getArrayHashCode(layoutsIndexesDefault))
                return;
            locationArrayHashCode = getArrayHashCode(layoutsIndexesDefault);
            main.layoutScheduler(layoutsIndexesDefault.get(0));
        } else {
            // Nothing matched, for example when every layout has a fence and the position is null
            // or outside all of them. Layout 0 is shown, and the hash becomes that of the whole
            // list, which also leads to layout 0: a repeated update is ignored, and re-entering a
            // fence schedules its layout again.
            int allLayoutsHashCode = main.currentLayouts == null ? -1 : main.currentLayouts.hashCode();
            if (locationArrayHashCode != -1 && locationArrayHashCode == allLayoutsHashCode)
                return;
            locationArrayHashCode = allLayoutsHashCode;
            main.layoutScheduler(0);
        }
    }

    /**
     * Null entries are skipped, and a fenced layout lands in neither list when the position is
     * null or outside it. A null layout list leaves both lists empty.
     */
    public void getCurrentGeoLayouts(Location location) {
        layoutsIndexesGeoLocation.clear();
        layoutsIndexesDefault.clear();
        if (main.currentLayouts == null) return;
        for (int layoutIndex = 0; layoutIndex < main.currentLayouts.size(); layoutIndex++) {
            Layout layout = main.currentLayouts.get(layoutIndex);
            if (layout != null) {
                if (layout.getGeoFence() == null || layout.getGeoFence().getPath() == null) {
                    layoutsIndexesDefault.add(layoutIndex);
                } else if (location != null && GeoFenceHandler.isInsideGeofence(location, layout.getGeoFence())) {
                    layoutsIndexesGeoLocation.add(layoutIndex);
                }
            }
        }
    }

    /**
     * Hashes the layouts at the given indexes, in list order. It does not check
     * main.currentLayouts for null; scheduleLayouts calls it only with a non-empty index list,
     * which getCurrentGeoLayouts fills only when that list is set.
     */
    private int getArrayHashCode(List<Integer> layoutsIndexes) {
        List<Layout> layouts = new ArrayList<>();
        for (int i = 0; i < main.currentLayouts.size(); i++) {
            if (layoutsIndexes.contains(i))
                layouts.add(main.currentLayouts.get(i));
        }
        return layouts.hashCode();
    }

    /**
     * Returns false only when neither fine nor coarse permission is granted; true means the
     * request was made, not that a position came. The script gets longitude first: longitude 2.35
     * and latitude 48.85 give setDeviceLocation(2.35,48.85).
     */
    public boolean getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(main, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(main, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "enable location permissions");
            return false;
        }
        fusedLocationClient.getLastLocation().addOnSuccessListener(main, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if(location == null)
                    return;
                String geodata = location.getLongitude()+","+location.getLatitude();
                main.evaluateJS("if (typeof setDeviceLocation === 'function') setDeviceLocation("+geodata+");");
            }
        });
        return true;
    }

    public void startLocationUpdates() {
        // High-accuracy fixes about every 5 s, accepted as often as every 1 s and batched by up to
        // 3 s.
        LocationRequest locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 5000)
                .setWaitForAccurateLocation(false)
                .setMinUpdateIntervalMillis(1000)
                .setMaxUpdateDelayMillis(3000)
                .build();

        if (ActivityCompat.checkSelfPermission(main, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(main, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "enable location permissions");
            // No fixes will arrive, so scheduling runs once without a position. Fenced layouts are
            // excluded, and an unfenced layout, or layout 0, is shown.
            scheduleLayouts(null);
            return;
        }

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Any exception, including a missing location service, yields false.
     */
    public boolean hasGPS() {
        LocationManager service = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        try {
            return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    private void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * LatLng takes latitude first, unlike the string sent to the page; true makes PolyUtil treat
     * polygon edges as geodesic.
     */
    public static boolean isInsideGeofence(Location location, GeoFence geoFence) {
        return PolyUtil.containsLocation(new LatLng(location.getLatitude(), location.getLongitude()), geoFence.getPolygon(), true);
    }

    public void clean() {
        stopLocationUpdates();
    }
}
