/*
 * Supplies extra HSTS entries that Hsts.preparePreloaded loads before the built-in list, so a
 * built-in entry for the same domain replaces one here.
 */
package cz.obrirel.sbrowser.hsts;

class HstsPreloadedCustom {

    public static final HstsPreloaded[] LIST = {
            new HstsPreloaded("portal.example", false),
            new HstsPreloaded("www.portal.example", false),
            new HstsPreloaded("login.sso.example", false),
            new HstsPreloaded("email.portal.example", false),
            new HstsPreloaded("m.email.portal.example", false)
    };

    public HstsPreloadedCustom() {
    }
}
