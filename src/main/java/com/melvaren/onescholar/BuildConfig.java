package com.melvaren.onescholar;

/** 自动生成 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencentopen";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "4.0.0";
}
