package com.evtaro.znqsy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.evtaro.znqsy";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.evtaro.znqsy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appgoogleplay";
  public static final int VERSION_CODE = 78;
  public static final String VERSION_NAME = "1.7.8";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final boolean LOG_DEBUG = false;
  public static final String MEMBER_KEY = "com.evtaro.googleplay.module.main.member.GooglePlayMemberActivity";
  public static final boolean USE_CANARY = false;
  public static final String URL = "http://server.example/";
}
