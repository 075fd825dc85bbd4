/*
 * Checks how the shared JSON serializer handles the AdDsp enum. A known key decodes to its
 * constant, and the default's own key decodes to UNKNOWN without any report. An unknown key also
 * falls back to UNKNOWN, and exactly one exception naming that key is passed to the crash reporter
 * given to KmmAdvertModule.init. Encoding writes the constant back as a JSON string.
 */
package cz.obrirel.ads

import cz.obrirel.ads.config.IKmmAndroidBuildConfig
import cz.obrirel.ads.firebase.IFirebaseCrashlytics
import cz.obrirel.ads.model.AdDsp
import cz.obrirel.ads.serializers.JsonSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnumKeySerializerTest {
    @Test
    fun unknownKeyFallsBackToDefaultAndIsReportedThroughTheInitializer() {
        val reported = mutableListOf<Throwable>()
        // init has to run before the decodes so that any fallback reports into this test's list.
        KmmAdvertModule.init(object : IKmmAndroidAdvertInitializer {
            override val androidBuildConfig = object : IKmmAndroidBuildConfig {
                override val isDebug = false
            }
            override val firebaseCrashlytics = object : IFirebaseCrashlytics {
                override fun recordException(throwable: Throwable) { reported += throwable }
            }
        })
        val json = JsonSerializer.jsonSerializer

        assertEquals(AdDsp.SKLIK, json.decodeFromString(AdDsp.serializer(), "\"SKLIK\""))
        assertTrue(reported.isEmpty())
        // the default's own key is no fallback either
        assertEquals(AdDsp.UNKNOWN, json.decodeFromString(AdDsp.serializer(), "\"\""))
        assertTrue(reported.isEmpty())

        // One unknown key gives exactly one report, since the two decodes before it left the list
        // empty.
        assertEquals(AdDsp.UNKNOWN, json.decodeFromString(AdDsp.serializer(), "\"NEWDSP\""))
        assertEquals(1, reported.size)
        assertTrue(reported.single().message!!.contains("NEWDSP"))
        assertEquals("\"PUBMATIC\"", json.encodeToString(AdDsp.serializer(), AdDsp.PUBMATIC))
    }
}
