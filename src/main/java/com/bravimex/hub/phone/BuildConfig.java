package com.bravimex.hub.phone;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bravimex.hub.phone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pd";
  public static final int VERSION_CODE = 79;
  public static final String VERSION_NAME = "3.76.1";
}
