package com.renbetix.planogram;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renbetix.planogram";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "logo";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.2.4";
}
