package com.galvonex.beacon.notify;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.galvonex.beacon.notify";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "libR";
	public static final int VERSION_CODE = 3030201;
	public static final String VERSION_NAME = "3.03.02.01R";
}
