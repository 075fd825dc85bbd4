/*
 * Drives offline downloads end to end on a screen hosting the podcast module. One test completes
 * an episode's download, sees it on the downloads screen, then deletes all downloads and checks
 * that both the store and the cache are empty. The other test deletes one selected playlist
 * episode and checks that the other episode keeps its place and its download. The app starts its
 * download service through intents that Robolectric only records, so deliverDownloadIntents feeds
 * them to one service controller. Every wait that depends on download progress calls it on each
 * poll.
 */
package cz.obrirel.podcast

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest
import androidx.media3.exoplayer.offline.Download
import cz.obrirel.exo2.DownloadServiceExo2
import cz.obrirel.exo2.SznExo2Downloader
import cz.obrirel.exo2.deviceOnline
import cz.obrirel.exo2.freshDownloadSingletons
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.view.DownloadedFragment
import cz.obrirel.podcast.view.PlaylistFragment
import cz.obrirel.podcast.viewmodel.playlist.PlaylistViewModel
import kotlinx.coroutines.flow.toList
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

/** Offline downloads: a downloaded episode is listed on the downloads screen until all downloads are deleted; deleting some playlist episodes keeps the others. */
@RunWith(RobolectricTestRunner::class)
class OfflineDownloadsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var api: PodcastApiServer
    private val screen = Robolectric.buildActivity(PodcastHostActivity::class.java)
    /**
     * Null until the first intent aimed at the download service arrives. After that the same
     * controller is reused, so later intents reach the same service instance.
     */
    private var downloadService: ServiceController<DownloadServiceExo2>? = null

    @Before
    fun setUp() {
        // Download singletons are rebuilt before each test, ahead of the screen and the server
        // that would use them.
        freshDownloadSingletons()
        api = PodcastApiServer().apply {
            addCategory("1", "Science")
            addChannel("41", "Space Hour", "Jana Nova", "1")
            // Both episodes last 3 seconds, so their downloads finish well within the polling
            // limit.
            addEpisode("101", "41", "Stars tonight", 3, "2026-11-02T08:00:00.000", 1)
            addEpisode("102", "41", "Moon rising", 3, "2026-11-01T08:00:00.000", 2)
        }
        PodcastHost.prepare(api)
        deviceOnline()
    }

    @After
    fun tearDown() {
        screen.pause().stop().destroy()
        api.stop()
    }

    /** Hands the download service each intent the app sent it, as the system does. */
    private fun deliverDownloadIntents() {
        // nextStartedService takes one recorded intent at a time, and the loop ends once none are
        // left. Intents for other services are taken and ignored.
        var intent: Intent? = shadowOf(app).nextStartedService
        while (intent != null) {
            if (intent.component?.className == DownloadServiceExo2::class.java.name) {
                // Every delivered intent uses flags 0 and start id 1.
                downloadService = (downloadService ?: Robolectric.buildService(DownloadServiceExo2::class.java).create())
                    .withIntent(intent).startCommand(0, 1)
            }
            intent = shadowOf(app).nextStartedService
        }
    }

    @Test
    fun downloadedEpisodeIsListedUntilAllDownloadsAreDeleted() {
        val host = screen.setup().get()
        PodcastHost.runUntil { host.mediaPlaybackManager != null }
        val episode = runBlocking { PodcastEpisodeDetailRequest(app, "101").call().toList().single() }
        val downloads = MediaDownloadsManager.getInstance(app)

        // what an episode's download button does: the store keeps the episode with its download's id
        host.mediaPlaybackManager!!.downloadMedia(episode)
        val downloadManager = SznExo2Downloader.DownloadUtils.downloaderLazy(app)
        // Done only when the store has an identifier for episode 101 and the download index
        // reports that identifier as completed. Intents are delivered on every poll because the
        // service may be asked to start at any point.
        PodcastHost.runUntil({ runBlocking { downloads.getDownloaded() }.map { it.downloadState } }) {
            deliverDownloadIntents()
            val id = runBlocking { downloads.getDownloadIdentifierForMedia("101") }
            id != null && downloadManager.downloadIndex.getDownload(id)?.state == Download.STATE_COMPLETED
        }

        // the module's downloads screen lists the episode
        val navHost = host.supportFragmentManager.fragments.first().childFragmentManager.fragments.first()
        // Opens the downloads screen from the view of the screen currently shown.
        DownloadedFragment.startFragment(navHost.childFragmentManager.primaryNavigationFragment!!.requireView())
        val shown = { navHost.childFragmentManager.primaryNavigationFragment }
        PodcastHost.runUntil({ shown() }) {
            shown() is DownloadedFragment && "Stars tonight" in PodcastHost.texts(shown()!!.requireView())
        }

        // deleting all downloads removes the file and empties the screen
        SznPodcastModule.deleteAllDownloads(host)
        // Deletion also reaches the service through intents, so they are delivered on each poll
        // until the title leaves the visible texts.
        PodcastHost.runUntil({ PodcastHost.texts(shown()!!.requireView()) }) {
            deliverDownloadIntents()
            "Stars tonight" !in PodcastHost.texts(shown()!!.requireView())
        }
        assertTrue(runBlocking { downloads.getDownloaded() }.isEmpty())
        val cache = SznExo2Downloader.DownloadUtils.cacheLazy(app)
        // An empty cache shows that the downloaded data itself was removed, not only the store's
        // record of it.
        assertTrue(cache.keys.isEmpty())
    }

    @Test
    fun deletingSelectedPlaylistEpisodesKeepsTheOthers() {
        val host = screen.setup().get()
        PodcastHost.runUntil { host.mediaPlaybackManager != null }
        val manager = host.mediaPlaybackManager!!
        // Destructured in request order: episode 101 becomes stars and episode 102 becomes moon.
        val (stars, moon) = listOf("101", "102").map { runBlocking { PodcastEpisodeDetailRequest(app, it).call().toList().single() } }
        // two episodes in the playlist, one of them downloaded
        manager.addToPlaylist(stars)
        manager.addToPlaylist(moon)
        manager.downloadMedia(stars)
        // Playlist additions and the download start may finish asynchronously. The screen is
        // opened only after two playlist entries and one download exist.
        PodcastHost.runUntil({ manager.userPlaylist to manager.downloadsList }) {
            deliverDownloadIntents()
            manager.userPlaylist.size == 2 && manager.downloadsList.size == 1
        }

        // the playlist screen: edit, select the episode that is not downloaded (as its row does), delete it
        val navHost = host.supportFragmentManager.fragments.first().childFragmentManager.fragments.first()
        PlaylistFragment.startFragment(navHost.childFragmentManager.primaryNavigationFragment!!.requireView())
        val shown = { navHost.childFragmentManager.primaryNavigationFragment as? PlaylistFragment }
        PodcastHost.runUntil({ shown() }) { shown()?.view != null }
        val playlist = shown()!!
        playlist.requireView().findViewById<View>(R.id.playlist_edit).performClick()
        // The selection is set directly on the fragment's view model after edit mode is entered.
        // ViewModelProvider with the fragment as owner returns the instance the fragment holds for
        // that class.
        ViewModelProvider(playlist)[PlaylistViewModel::class.java].selected = arrayListOf(moon)
        PodcastHost.runUntil({ playlist.actionMode }) { playlist.actionMode != null }
        // Fires the delete action as a menu tap would. The confirmation dialog it raises is then
        // accepted through its delete button.
        playlist.actionMode!!.menu.performIdentifierAction(R.id.action_delete, 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete).performClick()

        // only the selected episode leaves the playlist; the other one keeps its place and its download
        PodcastHost.runUntil({ manager.userPlaylist.map { it.mediaId } }) { manager.userPlaylist.size < 2 }
        assertEquals(listOf("101"), manager.userPlaylist.map { it.mediaId })
        assertEquals(listOf("101"), manager.downloadsList.map { it.media.mediaId })
    }
}
