/*
 * Holds two static collections shared across the process: a public list of string keys, and a
 * private Hashtable from string to GSONBeacon.
 */
package com.galvonex.beacon.notify.Data;

import java.util.ArrayList;
import java.util.Hashtable;

public class DataRepository {
    private static final String TAG = DataRepository.class.getSimpleName();

    public static ArrayList<String> sKeys = new ArrayList<String>();
    private static Hashtable<String, GSONBeacon> syreNoData = new Hashtable<String, GSONBeacon>();
}
