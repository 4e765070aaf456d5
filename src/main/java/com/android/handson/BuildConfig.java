package com.android.handson;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.handson.android";
  public static final String BUILD_TYPE = "product";
  public static final String FLAVOR = "user";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "1.34";
}
