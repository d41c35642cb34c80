package com.fennotix.vpn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fennotix.vpn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "online";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "1.0.24";
  public static final boolean DEBUG_OPEN = false;
  public static final String APP_PLATFORM = "Android Phone";
  public static final String APP_TYPE = "android";
  public static final boolean DEBUG_WRITE_FILE = false;
  public static final String PAY_URL = "index/pay";
  public static final boolean IS_ENABLE_SETING_SERVCE = false;
  public static final String OFFICAL_URL = "";
  public static final String PRIVACY_POLICY = "info/privacy_policy";
  public static final String QQ_NUMBER = "";
  public static final String SERVICE = "https://203.0.113.10/";
  public static final String SERVICE_URL = "203.0.113.10";
  public static final String UPDATA_SERVICE = "http://203.0.113.10:9011/";
  public static final String UPDATE_AREA = "default";
  public static final String USER_AGREEMENT = "info/user_agreement";
}
