/*
 * Inclusive numeric interval tagged with a distance state; calculators scan ordered lists of these
 * and take the value of the first interval that contains the reading.
 */
package org.altbeacon.beacon.syreno;

class DistanceRange {
    public int getValue() {
        return value;
    }

    private int value;
    private double min;
    private double max;

    public DistanceRange(double min, double max, int value) {
        this.min = min;
        this.max = max;
        this.value = value;
    }

    /**
     * Both ends are inclusive, so neighbouring ranges overlap at their shared endpoint and list
     * order decides which one wins.
     */
    public boolean contains(double rssi) {
        return rssi >= min && rssi <= max;
    }

    @Override
    public String toString() {
        return "From " + Double.toString(min) + " to " + Double.toString(max) + " is " + Integer.toString(value);
    }
}
