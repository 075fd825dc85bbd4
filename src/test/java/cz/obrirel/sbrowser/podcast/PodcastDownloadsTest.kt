package cz.obrirel.sbrowser.podcast

import android.app.Dialog
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.media.offline.IMediaDownloadState
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.exo2.DownloadServiceExo2
import cz.obrirel.exo2.deviceOnline
import cz.obrirel.podcast.R
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.podcast.view.HomepageFragment
import cz.obrirel.podcast.view.PlaylistFragment
import cz.obrirel.podcast.view.widget.MediaDownloadStateAnimatedButton
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.runUntil
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.texts
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.views
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Downloads from the app: a signed-in listener's episode downloads from its row, shows
 * offline in the playlist, and the playlist's edit menu deletes all downloads. Its own test process, as a
 * user signed in from the start works only in a process's first app.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastDownloadsTest {
    private val api = PodcastApiServer().apply {
        addCategory("1", "Science")
        addChannel("41", "Space Hour", "Jana Nova", "1")
        addEpisode("101", "41", "Stars tonight", 1200, "2026-11-02T08:00:00.000", 1)
    }

    @Before
    fun prepare() {
        SignInPanel.prepare()
        deviceOnline()
    }

    @After
    fun tearDown() {
        SignInPanel.signOut()
        api.stop()
    }

    private var downloadService: DownloadServiceExo2? = null
    private var startId = 0

    /** Hands the download service each intent the app sent to it, as the system does on a device (one running service). */
    private fun runDownloadService() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        generateSequence { app.nextStartedService }.filter { it.component?.className == DownloadServiceExo2::class.java.name }.forEach {
            val service = downloadService ?: Robolectric.buildService(DownloadServiceExo2::class.java, it).create().get().also { downloadService = it }
            service.onStartCommand(it, 0, ++startId)
        }
    }

    private fun shownDialog(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    private fun PodcastsRun.downloadButton(): MediaDownloadStateAnimatedButton? =
        shown?.view?.let { views(it) }?.filterIsInstance<MediaDownloadStateAnimatedButton>()?.firstOrNull { it.id == R.id.item_episode_download_button }

    @Test
    fun episodeDownloadedFromItsRowShowsOfflineInThePlaylistAndDeleteAllEmptiesIt() {
        SignInPanel.signInDirectly()
        val podcasts = PodcastsRun(api)
        runUntil({ podcasts.shown }) { podcasts.shown is HomepageFragment }
        podcasts.scrollTo("Space Hour")
        podcasts.click("Space Hour")
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) { podcasts.shows<ChannelDetailFragment>("Space Hour", "Stars tonight") }

        // signed in, the row's button adds the episode to the playlist, and the first time asks when to download
        podcasts.downloadButton()!!.performClick()
        runUntil({ ShadowDialog.getShownDialogs() }) { shownDialog(R.id.playlist_download_always) != null }
        shownDialog(R.id.playlist_download_always)!!.findViewById<View>(R.id.playlist_download_always).performClick()
        // the download service downloads it from the stand-in, and the row's button shows it offline
        runUntil({ podcasts.downloadButton()?.downloadState }) {
            runDownloadService()
            podcasts.downloadButton()?.downloadState == IMediaDownloadState.STATE_OFFLINE
        }

        // the podcasts' home lists the playlist, whose episode shows offline
        podcasts.activity.onBackPressed()
        runUntil({ podcasts.shown }) { podcasts.shown is HomepageFragment }
        val home = podcasts.shown!!.requireView().findViewById<RecyclerView>(R.id.homepageRecycler)
        var position = 0
        runUntil({ texts(home) }) {
            home.scrollToPosition(position++ % maxOf(1, home.adapter?.itemCount ?: 0))
            views(home).any { it.id == R.id.playlist_content_title && it.isShown }
        }
        var playlistItem: View? = views(home).first { it.id == R.id.playlist_content_title && it.isShown }
        while (!playlistItem!!.hasOnClickListeners()) playlistItem = playlistItem.parent as View
        playlistItem.performClick()
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) {
            podcasts.shows<PlaylistFragment>("Stars tonight") && podcasts.downloadButton()?.downloadState == IMediaDownloadState.STATE_OFFLINE
        }

        // the edit menu's delete, with nothing picked, deletes all: the playlist and every download
        val playlist = podcasts.shown as PlaylistFragment
        playlist.requireView().findViewById<View>(R.id.playlist_edit).performClick()
        runUntil({ playlist.actionMode }) { playlist.actionMode != null }
        val menu = playlist.actionMode!!.menu as MenuBuilder
        menu.performItemAction(menu.findItem(R.id.action_delete), 0)
        runUntil({ ShadowDialog.getShownDialogs() }) { shownDialog(R.id.delete) != null }
        shownDialog(R.id.delete)!!.findViewById<View>(R.id.delete).performClick()

        val context = podcasts.activity.applicationContext
        runUntil({ runBlocking { MediaDownloadsManager.getInstance(context).getDownloaded() } }) {
            runDownloadService()
            runBlocking { MediaDownloadsManager.getInstance(context).getDownloaded().isEmpty() }
        }
        runUntil({ texts(playlist.requireView()) }) { playlist.requireView().findViewById<RecyclerView>(R.id.recycler_playlist).adapter!!.itemCount == 0 }
        assertTrue(runBlocking { MediaPlaylistManager.getInstance(context).getCurrentUsersPlaylist() }.isEmpty())
        assertEquals(emptyList<Any>(), (podcasts.activity as MediaServiceHandlingScreen).mediaPlaybackManager!!.downloadsList)
    }
}
