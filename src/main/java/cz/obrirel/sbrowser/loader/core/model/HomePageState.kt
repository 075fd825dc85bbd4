/*
 * Bundles the articles, weather and name day that the home page shows into one immutable value.
 */
package cz.obrirel.sbrowser.loader.core.model

import cz.obrirel.sbrowser.model.widgets.ContentArticle
import cz.obrirel.sbrowser.model.widgets.Nameday
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherModel

data class HomePageState(val articles: List<ContentArticle>, val weather: WeatherModel, val nameday: Nameday)
