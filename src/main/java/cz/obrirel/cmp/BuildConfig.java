package cz.obrirel.cmp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String LIBRARY_PACKAGE_NAME = "cz.obrirel.cmp";

  public static final String BUILD_TYPE = "release";

  public static final String CMP_VERSION = "2.3.1";

  public static final String CMP_URL = "https://consent.example/html/cmp-mobile.html";
}
