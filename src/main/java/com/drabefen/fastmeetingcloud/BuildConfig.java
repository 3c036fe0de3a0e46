package com.drabefen.fastmeetingcloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hnjx.cloudmeeting";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "henanjx";
  public static final int VERSION_CODE = 31800500;
  public static final String VERSION_NAME = "3.18.5.0";
  public static final boolean NEUTRAL = true;
}
