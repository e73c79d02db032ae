/*
 * Checks how BeaconRelativeCalculator turns an RSSI into NEAR, MIDDLE, FAR or UNKNOWN from the
 * current state and the near and far levels. A first reading uses plain bounds: at or above near
 * is NEAR, down to the mean is MIDDLE, down to far is FAR. With a current state, each bound is
 * shifted by 3 % of its own value so that leaving the state takes a clearer change; at near -60
 * that gives -61.8 and -58.2. Levels closer together than their margins fall back to one threshold
 * at their mean, as does the call with no far level.
 */
package org.altbeacon.beacon.syreno;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.altbeacon.beacon.syreno.RelativeDistanceCalculator.DISTANCE_FAR;
import static org.altbeacon.beacon.syreno.RelativeDistanceCalculator.DISTANCE_FIRST;
import static org.altbeacon.beacon.syreno.RelativeDistanceCalculator.DISTANCE_MIDDLE;
import static org.altbeacon.beacon.syreno.RelativeDistanceCalculator.DISTANCE_NEAR;
import static org.altbeacon.beacon.syreno.RelativeDistanceCalculator.DISTANCE_UNKNOWN;
import static org.junit.Assert.assertEquals;

/**
 * RSSI to NEAR/MIDDLE/FAR/UNKNOWN as SyreNo.getRelativeDistance asks for it: near -60, far -80 (mean
 * -70), 3 % margin around the current state's band. Values sit just inside the float bounds.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconRelativeCalculatorTest {
    /**
     * One calculator for all calls; each call passes the state the result is measured from.
     */
    private final RelativeDistanceCalculator calculator = new BeaconRelativeCalculator();

    private int push(int now, double rssi) {
        // Near -60 and far -80, so the mean is -70.
        return calculator.pushDistance(now, -60, -80, rssi);
    }

    @Test
    public void firstReadingUsesPlainThresholds() {
        assertEquals(DISTANCE_NEAR, push(DISTANCE_FIRST, -50));
        // Inclusive bounds, earlier range wins: -60 is NEAR, -70 is MIDDLE.
        assertEquals(DISTANCE_NEAR, push(DISTANCE_FIRST, -60));
        // -70 is the mean, the lower end of MIDDLE.
        assertEquals(DISTANCE_MIDDLE, push(DISTANCE_FIRST, -70));
        // Between the mean -70 and far -80.
        assertEquals(DISTANCE_FAR, push(DISTANCE_FIRST, -75));
        // Below far -80, past every band.
        assertEquals(DISTANCE_UNKNOWN, push(DISTANCE_FIRST, -90));
    }

    @Test
    public void currentStateHoldsInsideItsWidenedBand() {
        // NEAR holds down to -61.8, where a first reading is already MIDDLE.
        assertEquals(DISTANCE_MIDDLE, push(DISTANCE_FIRST, -61.5));
        // -60 × 1.03 = -61.8, and -61.5 is above it, so NEAR holds.
        assertEquals(DISTANCE_NEAR, push(DISTANCE_NEAR, -61.5));
        assertEquals(DISTANCE_MIDDLE, push(DISTANCE_NEAR, -62));
        // Below -80 × 1.03 = -82.4, FAR's widened bound, so the reading skips MIDDLE and FAR.
        assertEquals(DISTANCE_UNKNOWN, push(DISTANCE_NEAR, -83));
        // MIDDLE needs -58.2 to become NEAR and holds down to -72.1.
        assertEquals(DISTANCE_MIDDLE, push(DISTANCE_MIDDLE, -58.5));
        // -60 × 0.97 = -58.2; -58 is above it, -58.5 was not.
        assertEquals(DISTANCE_NEAR, push(DISTANCE_MIDDLE, -58));
        assertEquals(DISTANCE_MIDDLE, push(DISTANCE_MIDDLE, -72));
        // Below -70 × 1.03 = -72.1.
        assertEquals(DISTANCE_FAR, push(DISTANCE_MIDDLE, -72.5));
        // FAR needs -67.9 to become MIDDLE.
        assertEquals(DISTANCE_FAR, push(DISTANCE_FAR, -68.5));
        // -70 × 0.97 = -67.9; -67.5 is above it, -68.5 was not.
        assertEquals(DISTANCE_MIDDLE, push(DISTANCE_FAR, -67.5));
        // UNKNOWN needs -77.6 to become FAR.
        assertEquals(DISTANCE_UNKNOWN, push(DISTANCE_UNKNOWN, -78));
        // -80 × 0.97 = -77.6; -77.3 is above it, -78 was not.
        assertEquals(DISTANCE_FAR, push(DISTANCE_UNKNOWN, -77.3));
    }

    @Test
    public void closeThresholdsFallBackToOneThresholdAtTheirMean() {
        // near -70, far -73: 3 % of the mean -71.5 on each side is wider than the gap, so only
        // NEAR/UNKNOWN at -71.5 (two-threshold rules would give MIDDLE and FAR here).
        assertEquals(DISTANCE_NEAR, calculator.pushDistance(DISTANCE_FIRST, -70, -73, -71));
        // -72 is below the mean -71.5.
        assertEquals(DISTANCE_UNKNOWN, calculator.pushDistance(DISTANCE_FIRST, -70, -73, -72));
    }

    @Test
    public void singleThresholdWhenNoFarTx() {
        // The overload without a far level: one threshold at -70, and -69 is above it.
        assertEquals(DISTANCE_NEAR, calculator.pushDistance(DISTANCE_FIRST, -70, -69));
        assertEquals(DISTANCE_UNKNOWN, calculator.pushDistance(DISTANCE_FIRST, -70, -71));
        // NEAR holds down to -72.1; UNKNOWN needs -67.9.
        assertEquals(DISTANCE_NEAR, calculator.pushDistance(DISTANCE_NEAR, -70, -72));
        // Below -70 × 1.03 = -72.1.
        assertEquals(DISTANCE_UNKNOWN, calculator.pushDistance(DISTANCE_NEAR, -70, -72.5));
        assertEquals(DISTANCE_UNKNOWN, calculator.pushDistance(DISTANCE_UNKNOWN, -70, -68.5));
        // Above -70 × 0.97 = -67.9.
        assertEquals(DISTANCE_NEAR, calculator.pushDistance(DISTANCE_UNKNOWN, -70, -67.5));
        // MIDDLE and FAR (left from a two-threshold reading) use the plain threshold.
        assertEquals(DISTANCE_NEAR, calculator.pushDistance(DISTANCE_FAR, -70, -69));
    }
}
