package cz.obrirel.okhttp.frpc;

public final class R {
    private R() {
    }
}
