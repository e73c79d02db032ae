package com.calranor.pelvovan.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.pelvovan.taichung";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taichung";
  public static final int VERSION_CODE = 126;
  public static final String VERSION_NAME = "1.2.6";
  public static final String CHT_BEACON_KEY = "YOUR_CHT_BEACON_KEY";
  public static final String BeaconPushGroupId = "YOUR_BEACON_PUSH_GROUP_ID";
  public static final String CityCode = "txg";
  public static final String RES_DB_NAME = "Michelin.raw";
  public static final int RES_DB_VERSION = 20170410;
  public static final String MENU_DB_NAME = "taichungmenu.raw";
  public static final int MENU_DB_VERSION = 122;
  public static final boolean MULTI_LANG = false;
}
