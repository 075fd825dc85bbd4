package cz.obrirel.androidnativekit;

public final class R {
  private R() {}
}
