package cz.obrirel.sbrowser.hsts;

/**
 * A host that is loaded over https only (HSTS), and whether its subdomains are too. {@link #LIST}
 * is the browser's built-in preload list, which is not in the tree: it is empty, so the hosts of
 * {@link HstsPreloadedCustom} are the ones {@link Hsts} knows.
 */
class HstsPreloaded {

    public static final HstsPreloaded[] LIST = {};

    public final String domain;
    public final boolean includeSubdomains;

    HstsPreloaded(String domain, boolean includeSubdomains) {
        this.domain = domain;
        this.includeSubdomains = includeSubdomains;
    }
}
