/*
 * Drives a real playback against a WAV served by a local AdServerStub. Media is built with the
 * builder, set and played, and each test waits on the player's own position and state. The cases
 * cover plain playback, playback while the player posts its own notification, and the preview
 * limit, which pauses a user who is not premium and lets a premium user play on. They also cover
 * the parcel round trip of analytics and a zero preview beside a preroll. Each test gets a fresh
 * playback and server; tearDown releases the playback before closing the server.
 */
package cz.obrirel.exo2

import android.content.Context
import android.os.Parcel
import cz.obrirel.ads.AdServerStub
import cz.obrirel.exo2.iface.Analytics
import cz.obrirel.exo2.iface.Initializer
import cz.obrirel.exo2.iface.NotificationConstruction
import cz.obrirel.exo2.iface.Playback
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.model.DefaultSznExo2Analytics
import cz.obrirel.exo2.model.DefaultSznExo2Media
import cz.obrirel.exo2.model.DefaultSznExo2MediaPreview.DefaultSznExo2MediaPreviewState
import cz.obrirel.exo2.model.DefaultSznExo2UserParameters
import cz.obrirel.exo2.model.ad.DefaultSznExo2AdvertPosition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SznExo2PlaybackTest {
    private lateinit var server: AdServerStub
    private lateinit var playback: Playback

    @Before
    fun setUp() {
        server = AdServerStub().serveBytes("/media/clip.wav", silentWav(8), "audio/wav")
        playback = SznExo2.createPlayback(testInitializer())
    }

    @After
    fun tearDown() {
        playback.release()
        server.close()
    }

    /**
     * Builds MP4-typed media with the audio SDN flag for the served clip; premium goes into the
     * user parameters, and previewMs sets the preview length, with null meaning no preview.
     */
    private fun media(premium: Boolean, previewMs: Long?) =
        DefaultSznExo2Media.Builder(server.baseUrl() + "/media/clip.wav")
            .setMediaType(SznExo2.Types.MEDIA_MP4)
            .setSdnFlags(SznExo2.Types.SDN_FLAG_AUDIO)
            .setUserParameters(DefaultSznExo2UserParameters(1L, premium, false, null, null, null))
            .setPreviewDurationMs(previewMs)
            .build()

    @Test
    fun playsAMediaFileServedOnThisMachine() {
        playback.setMedia(media(premium = false, previewMs = null))
        playback.play()

        // Waiting for a full second of position shows the stream was loaded and actually advanced,
        // not only that play was requested.
        runUntil { playback.isPlaying && playback.positionMs >= 1_000 }

        assertTrue(server.wasHit("/media/clip.wav"))
        // The clip made from silentWav(8) reports a duration of 8000 ms.
        assertEquals(8_000L, playback.durationMs)
    }

    @Test
    fun analyticsWithAPipStateGoThroughAParcel() {
        val analytics = DefaultSznExo2Analytics.Builder().setSectionName("hp").setService("sbrowser").setVideoId("1")
            .setVideoName("clip").setVideoType("").setPip { true }.build()
        val parcel = Parcel.obtain()
        parcel.writeParcelable(analytics, 0)
        // Writing leaves the data position at the end, so it is reset to 0 before reading the
        // object back.
        parcel.setDataPosition(0)
        // The class loader of Analytics is passed so the parcel can resolve the concrete class
        // that was written.
        val copy = parcel.readParcelable<Analytics>(Analytics::class.java.classLoader)!!
        assertTrue(copy.isPip)
        assertEquals("clip", copy.videoName)
    }

    @Test
    fun playsWithItsNotificationOnAChannelTheAppMakes() {
        // The playback from setUp is released first so that only one player exists; the
        // replacement is released by tearDown.
        playback.release()
        // the player shows its notification; the app makes the channel itself (no channel name)
        playback = SznExo2.createPlayback(object : Initializer {
            override fun getContext(): Context = RuntimeEnvironment.getApplication()
            override fun hasPlayerHandleNotification() = true
            override fun getNotificationConstruction() = object : NotificationConstruction {
                override fun getNotificationId() = 7
                override fun getChannelResId() = 0
                override fun getSmallIconResId() = cz.obrirel.sbrowser.R.drawable.media3_notification_small_icon
            }
        })
        playback.setMedia(media(premium = false, previewMs = null))
        playback.play()

        // Reaching one second of position with the player handling its notification shows that
        // posting the notification does not stop playback.
        runUntil { playback.isPlaying && playback.positionMs >= 1_000 }
    }

    @Test
    fun previewStopsAtItsLimitForAUserWhoIsNotPremium() {
        var paused = false
        playback.listenersHolder.registerListener(object : PlayerListener {
            override fun onPreviewPaused() {
                paused = true
            }
        })
        playback.setMedia(media(premium = false, previewMs = 2_000))
        playback.play()

        // With a 2000 ms preview and a user who is not premium, onPreviewPaused sets the flag
        // after about two seconds of play.
        runUntil { paused }

        // Once paused, play-when-ready is false, the position has reached at least the 2000 ms
        // limit, and the preview state is PAUSED.
        assertFalse(playback.playWhenReady)
        assertTrue(playback.positionMs >= 2_000)
        assertEquals(DefaultSznExo2MediaPreviewState.PAUSED, playback.preview?.state)
    }

    @Test
    fun previewPlaysOnForAPremiumUser() {
        playback.setMedia(media(premium = true, previewMs = 2_000))
        playback.play()

        // The premium user must get to 3000 ms, a full second past the 2000 ms preview, without
        // the preview pausing playback.
        runUntil { playback.positionMs >= 3_000 }

        assertTrue(playback.playWhenReady)
        assertNotEquals(DefaultSznExo2MediaPreviewState.PAUSED, playback.preview?.state)
    }

    @Test
    fun aZeroPreviewLeavesThePrerollInPlace() {
        // Its start of 0L is the value the later map over startAtMs reads, so this position plays
        // before the content.
        val preroll = DefaultSznExo2AdvertPosition(null, "video", null, 640, 360, 101L, 0L, "stub")

        val built = DefaultSznExo2Media.Builder(server.baseUrl() + "/media/clip.wav")
            .setMediaType(SznExo2.Types.MEDIA_MP4)
            .setPreviewDurationMs(0L)
            .addAdvertPosition(preroll)
            .build()

        // A preview length of 0 gives no preview object, and the advert list still holds the
        // single position with its start unchanged at 0 ms.
        assertNull(built.preview)
        assertEquals(listOf(0L), built.advertPositions?.map { it.startAtMs })
    }
}
