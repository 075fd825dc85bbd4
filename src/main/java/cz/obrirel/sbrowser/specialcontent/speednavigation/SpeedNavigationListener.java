/*
 * Callbacks from the speed navigation screen to its host: searches and item clicks carry an
 * animation type, URL loads and article clicks carry a URL, and text edits report the current
 * text.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

public interface SpeedNavigationListener {

    void speedNavSearch(String query, int animType);
    void speedNavLoadUrl(String url);
    void speedNavItemClicked(SpeedNavigationItem item, int animType);
    void onSpeedNavArticleClicked(String url);

    void onSpeedNavTextChanged(String text);

}
