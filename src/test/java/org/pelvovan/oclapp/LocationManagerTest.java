/*
 * Checks how LocationManager measures the distance in metres between two coordinate pairs and
 * turns it into text. Below 1000 m it shows whole metres, and from there kilometres with one
 * decimal. A restaurant with null coordinates gets no distance at all.
 */
package org.pelvovan.oclapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Test
    public void distanceIsShownInMetresBelowAKilometreAndInKilometresFromThere() {
        Context context = RuntimeEnvironment.getApplication();
        // 0.01 degree of latitude is about 1.1 km.
        Double distance = LocationManager.getDistance(24.14, 120.68, 24.15, 120.68);
        // The 5 m tolerance allows for the earth model the distance formula uses.
        assertEquals(1107, distance, 5);
        assertEquals("1.1公里", LocationManager.getDisplayDistance(context, distance));
        // 350.4 m is rounded to whole metres, giving 350.
        assertEquals("350公尺", LocationManager.getDisplayDistance(context, 350.4));
        // 999.6 m rounds to a whole kilometre, not to "1000公尺".
        assertEquals("1.0公里", LocationManager.getDisplayDistance(context, 999.6));
    }

    @Test
    public void restaurantWithoutCoordinatesHasNoDistanceToShow() {
        Double distance = LocationManager.getDistance(24.14, 120.68, null, null);
        assertNull(distance);
        // A null distance gives null text, not an empty string.
        assertNull(LocationManager.getDisplayDistance(RuntimeEnvironment.getApplication(), distance));
    }
}
