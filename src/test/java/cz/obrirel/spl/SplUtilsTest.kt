/*
 * Feeds playlist-service answers to SplUtils.Model.create and stream links to
 * SplUtils.Request.create, each answer as a content type and a JSON body. It checks the links,
 * qualities, DRM servers and sprite data the models give. A superlink answer yields a redirect
 * whose link becomes a request. The request's splUrl is that link with a version segment appended,
 * and relative URLs in a playlist body are resolved against that splUrl.
 */
package cz.obrirel.spl

import cz.obrirel.spl.model.Spl4Model
import cz.obrirel.spl.model.Spl6Model
import cz.obrirel.spl.request.Spl4Request
import cz.obrirel.spl.request.SplVersion
import cz.obrirel.spl.template.Templates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplUtilsTest {
    private val splType = "application/vnd.seznam-cz.spl+json"

    @Test
    fun playlistRequestAndResponseGiveStreamLinks() {
        // A superlink answer redirects to the stream's own playlist.
        val redirect = SplUtils.Model.create(null, "application/vnd.seznam-cz.superlink+json",
            """{"Location":"//v.example.test/stream/abc/"}""")!!
        assertTrue(redirect.isSuccess && redirect.isRedirect)

        val request = SplUtils.Request.create(redirect.link!!)
        assertTrue(request is Spl4Request)
        // The protocol-relative link gets https, and with no version given the segment spl2,4 is
        // appended.
        assertEquals("https://v.example.test/stream/abc/spl2,4", request.splUrl.toString())

        val body = """{"v":4,
            "data":{"mp4":{"720p":{"url":"../mp4/720.mp4","bandwidth":2000000,"duration":90000},
                           "360p":{"url":"../mp4/360.mp4","bandwidth":600000,"duration":90000}}},
            "pls":{"hls":{"url":"../hls/master.m3u8","duration":90,"qualities":{"720p":2000000,"360p":600000}}}}"""
        val model = SplUtils.Model.create(request.splUrl, splType, body) as Spl4Model
        assertTrue(model.isSuccess)
        assertFalse(model.isRedirect)
        // "../hls/master.m3u8" resolves against .../stream/abc/spl2,4: its folder is /stream/abc/,
        // and ../ climbs to /stream/.
        assertEquals("https://v.example.test/stream/hls/master.m3u8", model.link)
        // The qualities come back 360p then 720p, the reverse of their order in the body.
        assertEquals(listOf("360p", "720p"), model.hlsQualities!!.map { it.label })
        assertEquals("https://v.example.test/stream/mp4/720.mp4", model.mp4s!!.last().link)
        assertEquals(90L, model.duration)

        // Any other content type is an error carrying the body.
        val error = SplUtils.Model.create(request.splUrl, "text/html", "Not found")!!
        // An unknown content type still gives a model, not null, so the caller reads the failure
        // from isSuccess.
        assertFalse(error.isSuccess)
    }

    @Test
    fun templatedPlaylistTakesOfferedModeAndBlanksTheRest() {
        val url = SplUtils.Request.create("https://v.example.test/stream/abc/", SplVersion.SPL_2_6).splUrl
        assertEquals("https://v.example.test/stream/abc/spl2,6", url.toString())
        val body = """{"v":6,"data":{"drm":{"key_servers":{"w":"https://license.example.test/w"}}},
            "pls":{"hls_fmp4":{"templated":{"modes":["SAV","SA"],
              "url":{"templ":"../{{HLS_MODE}}/{{DRM_MODE}}/pl.m3u8","desc":{"HLS_MODE":"[modes]"}}}}}}"""

        // With Templates.AUDIO the offered mode SA fills {{HLS_MODE}}. {{DRM_MODE}} has no entry
        // in desc and becomes empty, so "../SA//pl.m3u8" resolves to /stream/SA//pl.m3u8, doubled
        // slash included.
        val audio = SplUtils.Model.create(url, splType, body, Templates.AUDIO) as Spl6Model
        assertEquals("https://v.example.test/stream/SA//pl.m3u8", audio.link)
        // The Widevine license server is read from data.drm.key_servers.w.
        assertEquals("https://license.example.test/w", audio.drm!!.widevine)

        // Without a requested mode the first one the stream offers is used.
        val firstOffered = SplUtils.Model.create(url, splType, body) as Spl6Model
        assertEquals("https://v.example.test/stream/SAV//pl.m3u8", firstOffered.link)
    }

    @Test
    fun linkThatAlreadyEndsWithItsVersionIsRequestedAsItIs() {
        // A link already ending in its version segment, even with a suffix such as ,VOD, gets no
        // second segment.
        assertEquals("https://v.example.test/stream/abc/spl2,4",
            SplUtils.Request.create("https://v.example.test/stream/abc/spl2,4").splUrl.toString())
        assertEquals("https://v.example.test/stream/abc/spl2,6,VOD",
            SplUtils.Request.create("https://v.example.test/stream/abc/spl2,6,VOD").splUrl.toString())
    }

    @Test
    fun seekSpriteWithoutUrlTemplateKeepsThePlaylist() {
        val url = SplUtils.Request.create("https://v.example.test/stream/abc/", SplVersion.SPL_2_6).splUrl
        // The sprite entry has grid and timing fields but no URL template, and the playlist link
        // is still built from the template in pls.
        val body = """{"v":6,"data":{"seek_sprite":{"seek_sprite_v2":[{"columns":5,"rows":4,"frame_duration":10,
              "frame_width":160,"frame_height":90,"valid_from":0,"valid_to":100,"ts_modulo":60}]}},
            "pls":{"hls_fmp4":{"templated":{"modes":["SAV"],
              "url":{"templ":"../{{HLS_MODE}}/pl.m3u8","desc":{"HLS_MODE":"[modes]"}}}}}}"""

        val model = SplUtils.Model.create(url, splType, body) as Spl6Model
        assertEquals("https://v.example.test/stream/SAV/pl.m3u8", model.link)
        assertEquals(5, model.spriteSheet!!.single().columns)
    }
}
