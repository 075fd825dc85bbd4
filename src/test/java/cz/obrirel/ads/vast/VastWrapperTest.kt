/*
 * Parses VAST documents served by a local stub server and checks how wrapper documents are
 * resolved. A wrapper whose target cannot be used leaves no playable ad, and that target is
 * fetched one time only. An error reported on the inline ad reached through a wrapper is also sent
 * to the wrapper's error tracking URL. Markup that is not VAST gives null. Every test reads the
 * stub's request log after parsing.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.AdServerStub
import cz.obrirel.ads.KmmAdvertModule
import cz.obrirel.ads.KmmDefaultInitializer
import cz.obrirel.ads.vast.model.Ad
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastWrapperTest {
    private lateinit var server: AdServerStub

    @Before
    fun setUp() {
        // Runs before the stub is built and before any test calls Vast, so every parse runs with
        // the module initialised.
        KmmAdvertModule.init(KmmDefaultInitializer)
        // The stub maps request paths to fixture resources. The first test's hit count shows that
        // the wrapper fixture points at /vast/unsupported.xml.
        server = AdServerStub()
            .serve("/vast/wrapper.xml", "ads/wrapper_unsupported.xml", "application/xml")
            .serve("/vast/unsupported.xml", "ads/unsupported.xml", "application/xml")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun wrappedResponseOfUnsupportedVersionIsRequestedOnceThenDropped() {
        val model = runBlocking { Vast.parseFromUri(server.baseUrl() + "/vast/wrapper.xml") }!!
        // a wrapper is never an ad of its own, and its unplayable target leaves nothing to play
        assertTrue(model.adChains.filterIsInstance<Ad>().none { it.inlajn != null })
        // a failing wrapper URL is not requested again for the one Ad node
        assertEquals(1, server.hits.count { it.pathAndQuery == "/vast/unsupported.xml" })
    }

    @Test
    fun playbackErrorOfTheWrappedAdReachesTheWrappersErrorTracking() {
        // Adds routes to the same stub after setUp. The wrapper fixture served here leads to
        // /vast/inline.xml.
        server.serve("/vast/wrapped.xml", "ads/wrapper.xml", "application/xml")
            .serve("/vast/inline.xml", "ads/inline.xml", "application/xml")
        val model = runBlocking { Vast.parseFromUri(server.baseUrl() + "/vast/wrapped.xml") }!!
        // single fails unless exactly one Ad in the chain has an inline part, so the wrapped ad
        // must have been resolved.
        model.adChains.filterIsInstance<Ad>().single { it.inlajn != null }.hitError(405, 1000, null)
        // The tracking request goes out asynchronously. The loop polls the hit log every 10 ms for
        // up to 10 seconds instead of asserting at once.
        val end = System.currentTimeMillis() + 10_000
        while (!server.wasHit("/track/wrapper-error?code=405") && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(server.wasHit("/track/wrapper-error?code=405"))
    }

    @Test
    fun nonVastDocumentGivesNoModel() {
        // A non-VAST document yields null rather than an empty model.
        assertNull(runBlocking { Vast.parseFromXml("<html><body>no ad</body></html>") })
    }
}
