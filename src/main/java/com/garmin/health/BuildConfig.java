package com.garmin.health;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garmin.health";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_NAME = "standardRegular";

  public static final String PRODUCT_FLAVOR = "standard";
  public static final String VARIANT_FLAVOR = "regular";
  public static final String VERSION_NAME = "3.5.4";
}
