package cz.obrirel.podcast.config.layout.properties

import android.app.Application

/** What a configured screen item needs to build its view model: the application. */
open class BaseItemProperties(val application: Application)
