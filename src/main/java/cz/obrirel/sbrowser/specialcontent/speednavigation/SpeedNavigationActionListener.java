/*
 * Callback interface receiving the speed navigation item reported as clicked.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

public interface SpeedNavigationActionListener
{
    void onSpeedNavClicked(SpeedNavigationItem item);
}
