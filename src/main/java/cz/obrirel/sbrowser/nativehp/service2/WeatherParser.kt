/*
 * Adapts Parser.weatherParser into a function value from an InputStream to a nullable
 * WeatherResponse, returning its result unchanged.
 */
package cz.obrirel.sbrowser.nativehp.service2

import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.nativehp.model.WeatherResponse
import java.io.InputStream

private class WeatherParser : Function1<InputStream, WeatherResponse?> {

    override fun invoke(input: InputStream): WeatherResponse? {
        return Parser.weatherParser(input)
    }
}
