package cz.obrirel.emailclient;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APP_SERVER_URL = "https://mail.example";
  public static final Boolean PROD_ENVIRONMENT = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "cz.obrirel.emailclient";
}
