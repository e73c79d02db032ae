/*
 * Base for relative-distance calculators: it defines the state codes, a per-instance hysteresis
 * margin and a reading model that all calculators share. Subclasses implement the two- and
 * single-threshold pushDistance, each taking the previous state and returning the next one.
 */
package org.altbeacon.beacon.syreno;

public abstract class RelativeDistanceCalculator {
    public static final int DISTANCE_UNKNOWN = 0;
    public static final int DISTANCE_NEAR = 1;
    public static final int DISTANCE_MIDDLE = 2;
    public static final int DISTANCE_FAR = 3;
    /**
     * Initial state before any evaluation; calculators treat it like any unrecognised state and
     * apply the margin-free thresholds.
     */
    public static final int DISTANCE_FIRST = -1;
    /**
     * Percentage, multiplied by 0.01 wherever it is used, so 3 widens or narrows a boundary by 3%.
     */
    protected double sideMargin = 3;

    public abstract int pushDistance(int now, int near, int far, double rssi);
    public abstract int pushDistance(int now, int near, double rssi);
    /**
     * Static, so setModelDependentVector changes the mapping for every calculator at once; the
     * defaults leave readings unchanged.
     */
    protected static double intercept = 0;
    protected static double multiplier = 1.0;
    protected static double power = 1.0;

    /**
     * Argument order is multiplier, power, intercept, which differs from the field order below.
     */
    public static void setModelDependentVector(double m, double p, double i) {
        intercept = i;
        power = p;
        multiplier = m;
    }
}
