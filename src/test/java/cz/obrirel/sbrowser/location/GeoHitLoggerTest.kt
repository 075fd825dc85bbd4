/*
 * Checks GeoHitLogger against a local GeoHitServer whose URL replaces the logger's API address. A
 * first log call made without location permission must send nothing. After coarse location is
 * granted and the shadow LocationManager is given a network fix, a second call must send exactly
 * one hit. That hit's lat and lon match the fix to within 0.1. Its http_headers and ids fields are
 * JSON strings holding the page as referer and an empty login object.
 */
package cz.obrirel.sbrowser.location

import android.Manifest
import android.location.Location
import android.location.LocationManager
import cz.obrirel.sbrowser.Application
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Location logging: a page stored in history is reported with the device's coarse location to the geo hit collector, and with no location nothing is sent. */
@RunWith(RobolectricTestRunner::class)
class GeoHitLoggerTest {

    @Test
    fun aVisitIsReportedWithTheNetworkLocationOnlyWhenThereIsOne() {
        val app = Application.getAppContext() as android.app.Application
        GeoHitServer().use { server ->
            GeoHitLogger.URL_GEO_HIT_API = server.url()
            // runBlocking returns only when log has finished, so the hit count below is read after
            // any send.
            runBlocking { GeoHitLogger().log("https://page.example/") }
            assertEquals(0, server.hits().size)

            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            val location = Location(LocationManager.NETWORK_PROVIDER).apply {
                latitude = 50.0875
                longitude = 14.4213
                accuracy = 30f
            }
            shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location)
            runBlocking { GeoHitLogger().log("https://page.example/") }

            val hit = server.hits().single()
            assertEquals(50.0, hit["lat"]!!.toDouble(), 0.1)
            assertEquals(14.4, hit["lon"]!!.toDouble(), 0.1)
            assertEquals("krasty", hit["src"])
            assertEquals("https://page.example/", JSONObject(hit["http_headers"]!!).getString("referer"))
            assertEquals(0, JSONObject(hit["ids"]!!).getJSONObject("login").length()) // no one is signed in
        }
    }
}
