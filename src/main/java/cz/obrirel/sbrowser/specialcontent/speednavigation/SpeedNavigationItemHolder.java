/*
 * Mutable holder for one domain string, which starts empty rather than null.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation;

public class SpeedNavigationItemHolder {
    public String domain;

    public SpeedNavigationItemHolder() {
        this.domain = "";
    }
}
