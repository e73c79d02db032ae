/*
 * Marker type that extends DistanceCalculator and adds no methods of its own.
 */
package org.altbeacon.beacon.syreno;

import org.altbeacon.beacon.distance.DistanceCalculator;

public interface DistanceCalculatorWithFarMode extends DistanceCalculator{
}
