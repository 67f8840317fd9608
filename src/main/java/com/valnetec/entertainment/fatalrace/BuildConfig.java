package com.valnetec.entertainment.fatalrace;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.luckydice.imracer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "en_clothes";
  public static final int VERSION_CODE = 420;
  public static final String VERSION_NAME = "4.2000";
}
