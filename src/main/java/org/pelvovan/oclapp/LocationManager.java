package org.pelvovan.oclapp;

import android.content.Context;
import android.location.Location;

import java.util.Locale;

/**
 * Distances between the user and restaurants.
 */
public class LocationManager {

    /** Metres between two points; null when the second point has no coordinates. */
    public static Double getDistance(double lat1, double lng1, Double lat2, Double lng2) {
        if (lat2 == null || lng2 == null) {
            return null;
        }
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return (double) results[0];
    }

    /** "350公尺" below a kilometre, "1.2公里" from there on; null for an unknown distance. */
    public static String getDisplayDistance(Context context, Double metres) {
        if (metres == null) {
            return null;
        }
        long rounded = Math.round(metres);
        if (rounded < 1000) {
            return String.format(Locale.TAIWAN, "%d公尺", rounded);
        }
        return String.format(Locale.TAIWAN, "%.1f公里", metres / 1000);
    }
}
