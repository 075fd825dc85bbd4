package cz.obrirel.podcast;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "cz.obrirel.podcast";
  public static final String ENDPOINT = "https://api.podcasts.example/graphql";
  public static final String REFERER = "https://www.podcasts.example";
  public static final String LIKE_ORIGIN = "https://likes.example";
  public static final String PODCAST_ENDPOINT = "https://api.podcasts.example/graphql";
}
