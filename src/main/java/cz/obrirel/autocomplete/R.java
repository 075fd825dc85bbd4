package cz.obrirel.autocomplete;

public final class R {
  private R() {
  }
}
