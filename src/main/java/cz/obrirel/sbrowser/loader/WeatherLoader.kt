package cz.obrirel.sbrowser.loader

import android.location.Location
import cz.obrirel.okhttp.frpc.FrpcArray
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.model.widgets.Weather
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherItem
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherModel

/**
 * Loads the weather feed for a location (the param, or 0,0 when there is none) and stores it as
 * the alarm's Weather model: the first item is the current weather, the next ones the forecast.
 */
class WeatherLoader(alarm: Alarm) : NowAbstractLoader(alarm) {

    private var location: Location? = null

    override fun downloadData(): FrpcArray? {
        val builder = ContentParams.Builder()
        val location = location
        if (location == null || (location.longitude == 0.0 && location.latitude == 0.0)) {
            builder.addWeather("0", "0")
        } else {
            builder.addWeather(location.longitude.toString(), location.latitude.toString())
        }
        return parseAnucStruct(getItems(builder.build(ssid, 0L).params))
    }

    /**
     * Each item carries its link, period name, temperature and icon type (the icon it names); a null or empty array
     * stores nothing and gives null.
     */
    fun parseData(items: FrpcArray?): Weather? {
        if (items == null || items.length == 0) return null
        try {
            val forecast = (0 until items.length).map { i ->
                val struct = items.getStruct(i)
                val type = struct.getString("type").toInt()
                WeatherItem(null, type, WeatherModel.getIcon(type, null), isDay = null,
                    labelName = struct.getString("name"), temp = struct.getString("temp"))
            }
            val weather = Weather()
            weather.alarmId = alarm.id
            weather.url = items.getStruct(0).getString("link")
            weather.time = System.currentTimeMillis()
            weather.data = forecast[0].toJson()
            weather.dataActual = forecast[0].toJson()
            weather.dataNext = forecast.getOrNull(1)?.toJson()
            weather.dataAfterNext = forecast.getOrNull(2)?.toJson()
            weather.dataHourly = Application.getGson().toJson(forecast.drop(1))
            saveModelInstance(weather)
            return weather
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun doInBackground(vararg params: Any?): Any? {
        location = params.firstOrNull() as? Location
        return parseData(downloadData())
    }
}
