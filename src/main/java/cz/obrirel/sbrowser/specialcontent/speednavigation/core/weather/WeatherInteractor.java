/*
 * Contract for getting weather for a coordinate as a data flow.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather;

import unnamed.DataFlow;

public interface WeatherInteractor {

    DataFlow getWeather(double lat, double lon);
}
