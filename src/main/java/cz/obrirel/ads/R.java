package cz.obrirel.ads;

public final class R {
    private R() {}

}
