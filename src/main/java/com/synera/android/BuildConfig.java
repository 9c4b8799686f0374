package com.synera.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.synera.android.gemstones";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gemStones";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "0.52.2";
}
