/*
 * Holds custom permission name strings as constants, so code can refer to them without repeating
 * the literal text.
 */
package com.calranor.pelvovan.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "org.pelvovan.taichung.permission.C2D_MESSAGE";
    public static final String GET_ALL_TYPE_BEACONS = "org.pelvovan.taichung.permission.GET_ALL_TYPE_BEACONS";
  }
}
