/*
 * Turns a smoothed RSSI reading into a relative distance state (unknown, near, middle or far) and
 * adds hysteresis so the state does not flicker at a boundary. Each reading first goes through the
 * shared model (multiplier, power, intercept) and is clamped to [-127, 0]. The result is then
 * matched against ordered DistanceRange tables. Two-threshold beacons use
 * distanceModeEvalDistance, which drops to the single-threshold areaModeEvalDistance when the
 * thresholds are too close together. The table is chosen by the caller's current state, so each
 * call needs the state returned by the previous call.
 */
package org.altbeacon.beacon.syreno;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;

public class BeaconRelativeCalculator extends RelativeDistanceCalculator {
    /**
     * max is the near threshold and min is the far threshold, as passed by pushDistance. The
     * method returns the next state for now and leaves now unchanged when no range matches the
     * estimate.
     */
    private int distanceModeEvalDistance(double max, double min, int now, double rssi) {
        int distance;
        // Midpoint between the two thresholds, used as the middle/far boundary; for example, near
        // -60 and far -70 give -65.
        double ave = (max + min) * 0.5;

        // Maps the reading through the static model and clamps it into [-127, 0]. With the default
        // 1.0, 1.0, 0 the reading passes through unchanged.
        double estimate  = multiplier * pow(rssi, power) + intercept;
        estimate = max(estimate, -127.0);
        estimate = min(estimate, 0);

        // Falls back to a single threshold when the margin band around the midpoint is wider than
        // the gap between the thresholds. With the default margin of 3, near -60 and far -62 give
        // ave -61 and 0.03 * 61 * 2 = 3.66 > 2, so area mode runs. Near -60 and far -70 give 3.9 <
        // 10, so the tables below are used.
        if (abs(sideMargin * 0.01 * ave * 2.0) > abs(max - min)) {
            distance = areaModeEvalDistance(ave, now, estimate);
        } else {
            // While near, every boundary is scaled by 1 + margin, which makes a negative threshold
            // lower. The reading therefore has to fall further before the state leaves near: with
            // max -60 the near range becomes [-61.8, -1].
            List<DistanceRange> nearRules = new ArrayList<>();
            nearRules.add(new DistanceRange(-126, min * (1 + sideMargin * 0.01), DISTANCE_UNKNOWN));
            nearRules.add(new DistanceRange(max * (1 + sideMargin * 0.01), -1, DISTANCE_NEAR));
            nearRules.add(new DistanceRange(ave * (1 + sideMargin * 0.01), max * (1 + sideMargin * 0.01), DISTANCE_MIDDLE));
            nearRules.add(new DistanceRange(min * (1 + sideMargin * 0.01), ave * (1 + sideMargin * 0.01), DISTANCE_FAR));

            // While middle, the near boundary is scaled by 1 - margin, so reaching near needs a
            // stronger reading (max -60 gives -58.2), while the far side keeps the widened 1 +
            // margin boundary.
            List<DistanceRange> middleRules = new ArrayList<>();
            middleRules.add(new DistanceRange(-126, min * (1 + sideMargin * 0.01), DISTANCE_UNKNOWN));
            middleRules.add(new DistanceRange(max * (1 - sideMargin * 0.01), -1, DISTANCE_NEAR));
            middleRules.add(new DistanceRange(ave * (1 + sideMargin * 0.01), max * (1 - sideMargin * 0.01), DISTANCE_MIDDLE));
            middleRules.add(new DistanceRange(min * (1 + sideMargin * 0.01), ave * (1 + sideMargin * 0.01), DISTANCE_FAR));

            // While far, the boundaries toward near and middle are both scaled by 1 - margin, so
            // moving inward needs a clearly stronger reading than the plain thresholds.
            List<DistanceRange> farRules = new ArrayList<>();
            farRules.add(new DistanceRange(-126, min * (1 + sideMargin * 0.01), DISTANCE_UNKNOWN));
            farRules.add(new DistanceRange(max * (1 - sideMargin * 0.01), -1, DISTANCE_NEAR));
            farRules.add(new DistanceRange(ave * (1 - sideMargin * 0.01), max * (1 - sideMargin * 0.01), DISTANCE_MIDDLE));
            farRules.add(new DistanceRange(min * (1 + sideMargin * 0.01), ave * (1 - sideMargin * 0.01), DISTANCE_FAR));

            // The first rule catches readings in [-1, 0] as unknown. The rest use 1 - margin
            // boundaries, so leaving unknown needs a reading past each threshold by the margin.
            List<DistanceRange> unknownRules = new ArrayList<>();
            unknownRules.add(new DistanceRange(-1, 0, DISTANCE_UNKNOWN));
            unknownRules.add(new DistanceRange(-127, min * (1 - sideMargin * 0.01), DISTANCE_UNKNOWN));
            unknownRules.add(new DistanceRange(max * (1 - sideMargin * 0.01), -1, DISTANCE_NEAR));
            unknownRules.add(new DistanceRange(ave * (1 - sideMargin * 0.01), max * (1 - sideMargin * 0.01), DISTANCE_MIDDLE));
            unknownRules.add(new DistanceRange(min * (1 - sideMargin * 0.01), ave * (1 - sideMargin * 0.01), DISTANCE_FAR));

            // Margin-free thresholds for DISTANCE_FIRST and any other unrecognised state. Ranges
            // share their endpoints, so a reading exactly on a threshold takes the earlier rule.
            List<DistanceRange> defaultRules = new ArrayList<>();
            defaultRules.add(new DistanceRange(-126, min, DISTANCE_UNKNOWN));
            defaultRules.add(new DistanceRange(max, -1, DISTANCE_NEAR));
            defaultRules.add(new DistanceRange(ave, max, DISTANCE_MIDDLE));
            defaultRules.add(new DistanceRange(min, ave, DISTANCE_FAR));

            // Starts from the current state so a reading in no range (for example one in the gap
            // between -127 and -126) keeps it.
            distance = now;
            if (now == DISTANCE_NEAR) {
                for(DistanceRange rule : nearRules) {
                    if(rule.contains(estimate)) {
                        distance = rule.getValue();
                        break;
                    }
                }
            } else if (now == DISTANCE_MIDDLE){
                for(DistanceRange rule : middleRules) {
                    if(rule.contains(estimate)) {
                        distance = rule.getValue();
                        break;
                    }
                }
            } else if (now == DISTANCE_FAR){
                for(DistanceRange rule : farRules) {
                    if(rule.contains(estimate)) {
                        distance = rule.getValue();
                        break;
                    }
                }
            } else if (now == DISTANCE_UNKNOWN){
                for(DistanceRange rule : unknownRules) {
                    if(rule.contains(estimate)) {
                        distance = rule.getValue();
                        break;
                    }
                }
            } else {
                for(DistanceRange rule : defaultRules) {
                    if(rule.contains(estimate)) {
                        distance = rule.getValue();
                        break;
                    }
                }
            }
        }

        // Logs each evaluation, including ones where the state does not change.
        Log.i("Distance", "From "+Integer.toString(now)+" to "+Integer.toString(distance));
        return distance;
    }

    /**
     * Single-threshold variant: distance is the threshold, and the result is only unknown or near,
     * with the same margin hysteresis as the two-threshold tables.
     */
    private int areaModeEvalDistance(double distance, int now, double rssi) {
        List<DistanceRange> nearRules = new ArrayList<>();
        // While near, the state stays near down to threshold * (1 + margin): with -60 and margin
        // 3, readings from -61.8 up to -1 keep it near.
        nearRules.add(new DistanceRange(-126, distance * (1 + sideMargin * 0.01), DISTANCE_UNKNOWN));
        nearRules.add(new DistanceRange(distance * (1 + sideMargin * 0.01), -1, DISTANCE_NEAR));

        List<DistanceRange> defaultRules = new ArrayList<>();
        // Plain threshold for any state other than near or unknown. A reading exactly at the
        // threshold matches the unknown rule first, and readings above -1 are unknown.
        defaultRules.add(new DistanceRange(-127, distance, DISTANCE_UNKNOWN));
        defaultRules.add(new DistanceRange(distance, -1, DISTANCE_NEAR));
        defaultRules.add(new DistanceRange(-1, 0, DISTANCE_UNKNOWN));

        List<DistanceRange> unknownRules = new ArrayList<>();
        // From unknown, the reading must reach threshold * (1 - margin), which is -58.2 for -60,
        // before the state becomes near.
        unknownRules.add(new DistanceRange(-126, distance * (1 - sideMargin * 0.01), DISTANCE_UNKNOWN));
        unknownRules.add(new DistanceRange(distance * (1 - sideMargin * 0.01), -1, DISTANCE_NEAR));

        // Same model mapping and clamp as the two-threshold path, applied to the value passed in
        // as rssi.
        double estimate  = multiplier * pow(rssi, power) + intercept;
        estimate = max(estimate, -127.0);
        estimate = min(estimate, 0);

        int distanceNow;
        if (now == DISTANCE_NEAR){
            distanceNow = now;
            for(DistanceRange rule : nearRules) {
                if(rule.contains(estimate)) {
                    distanceNow = rule.getValue();
                    break;
                }
            }
        } else if (now == DISTANCE_UNKNOWN){
            distanceNow = now;
            for(DistanceRange rule : unknownRules) {
                if(rule.contains(estimate)) {
                    distanceNow = rule.getValue();
                    break;
                }
            }
        } else {
            distanceNow = now;
            for(DistanceRange rule : defaultRules) {
                if(rule.contains(estimate)) {
                    distanceNow = rule.getValue();
                    break;
                }
            }
        }

        Log.i("Distance", "From "+Integer.toString(now)+" to "+Integer.toString(distanceNow));
        return distanceNow;
    }

    /**
     * Two-threshold entry point: near becomes max and far becomes min in distanceModeEvalDistance.
     */
    @Override
    public int pushDistance(int now, int near, int far, double rssi){
        return distanceModeEvalDistance(near, far, now, rssi);
    }

    /**
     * Evaluating from DISTANCE_FIRST selects the margin-free default table.
     */
    private int calculateDistanceFirst(int near, int far, double rssi) {
        return distanceModeEvalDistance(near, far, DISTANCE_FIRST, rssi);
    }

    private int handleDistanceChange(int now, int near, int far, double rssi) {
        return distanceModeEvalDistance(near, far, now, rssi);
    }

    /**
     * Single-threshold counterpart; DISTANCE_FIRST selects the margin-free default rules.
     */
    private int calculateDistanceFirst(int near, double rssi) {
        return areaModeEvalDistance(near, DISTANCE_FIRST, rssi);
    }

    private int handleDistanceChange(int now, int near, double rssi) {
        return areaModeEvalDistance(near, now, rssi);
    }

    /**
     * Single-threshold entry point, which SyreNo uses when farTx is 0.
     */
    @Override
    public int pushDistance(int now, int near, double rssi){
        // Goes straight to area mode with nearTx as the only threshold.
        return areaModeEvalDistance(near, now, rssi);
    }
}
