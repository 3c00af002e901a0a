package com.qualelio.molenew;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qualelio.molenew";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2024042804;
  public static final String VERSION_NAME = "2.2.24042804S";
}
