package cn.zalradex.chuwo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.zalradex.chuwo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "0001.112";
  // Fields from build type: release
  public static final boolean log = false;
  public static final String HttpUrl = "https://cms.app.example";
  public static final String Version_app = "v1";
}
