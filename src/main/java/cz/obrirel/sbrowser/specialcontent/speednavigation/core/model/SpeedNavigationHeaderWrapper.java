/*
 * Header entry of the speed navigation list: wraps the weather item together with the device's
 * tablet and portrait flags, and reports an id taken from a constant string so every header
 * instance shares it.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model;

public class SpeedNavigationHeaderWrapper implements SpeedItem {

    public final SpeedNavigationWeatherItem speedNavigationWeatherItem;
    public final boolean isTablet;
    public final boolean isPortrait;
    /**
     * Only non-final field, so whether the tablet header is shown can be changed after
     * construction; the three-argument constructor sets it to true.
     */
    public boolean showTabletHeader;

    public SpeedNavigationHeaderWrapper(SpeedNavigationWeatherItem speedNavigationWeatherItem, boolean isTablet, boolean isPortrait) {
       this(speedNavigationWeatherItem, isTablet, isPortrait, true);
    }

    @Override
    public long getId() {
        return "header".hashCode();
    }

    public SpeedNavigationHeaderWrapper(SpeedNavigationWeatherItem speedNavigationWeatherItem, boolean isTablet, boolean isPortrait, boolean showTabletHeader) {
        this.speedNavigationWeatherItem = speedNavigationWeatherItem;
        this.isTablet = isTablet;
        this.isPortrait = isPortrait;
        this.showTabletHeader = showTabletHeader;
    }
}
