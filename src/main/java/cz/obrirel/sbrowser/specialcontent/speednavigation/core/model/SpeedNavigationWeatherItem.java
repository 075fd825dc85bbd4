/*
 * Weather entry of the speed navigation list, holding a link, a place name and three forecast
 * entries (current, next, after next); its id comes from a constant string so every instance
 * shares it.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.model;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherItem;

/**
 * Data item with all information about weather
 **/
public class SpeedNavigationWeatherItem implements SpeedItem {
    public String url;
    public String place;
    /**
     * All fields are public and mutable, so the three forecast slots can be replaced after
     * construction.
     */
    public WeatherItem current;
    public WeatherItem next;
    public WeatherItem afterNext;

    public SpeedNavigationWeatherItem(String url, String place, WeatherItem current, WeatherItem next, WeatherItem afterNext) {
        this.url = url;
        this.place = place;
        this.current = current;
        this.next = next;
        this.afterNext = afterNext;
    }

    @Override
    public long getId() {
        return "weather".hashCode();
    }
}
