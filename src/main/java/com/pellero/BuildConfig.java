package com.pellero;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.procon.driversapp.fleetlocate";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fleetlocate";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.1.6";
  public static final String PLACES_KEY = "YOUR_PLACES_API_KEY";
}
