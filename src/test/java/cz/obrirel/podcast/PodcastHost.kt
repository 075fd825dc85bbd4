package cz.obrirel.podcast

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.obrirel.auth.SignInFlow
import cz.obrirel.common.media.podcast.request.BasePodcastRequest
import cz.obrirel.common.media.service.MediaService
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.view.SPodcastFragment
import cz.obrirel.sbrowser.analytics.Analytics
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The host app's screen for the podcast module: a media-service screen showing [SPodcastFragment]. */
class PodcastHostActivity : MediaServiceHandlingScreen() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.ThemePodcasts)
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, SPodcastFragment()).commitNow()
        }
    }
}

/** What a test of the podcast module sets up beside the app's start: the podcast API of this machine and the app's media service. */
object PodcastHost {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The app's media service that the screens are bound to (the app's test host creates it at the first bind). */
    val mediaService: MediaService
        get() {
            var binder: IBinder? = null
            app.bindService(Intent(app, MediaService::class.java), object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) { binder = service }
                override fun onServiceDisconnected(name: ComponentName?) {}
            }, Context.BIND_AUTO_CREATE)
            runUntil { binder != null }
            return (binder as MediaService.MediaBinder).getMediaService()!!
        }

    fun prepare(api: PodcastApiServer) {
        SignInFlow.prepare()
        // the podcast screens draw frames as the clock moves
        ShadowChoreographer.setPaused(false)
        BaseAuthRequest.scope = "identity"
        BaseAuthRequest.fullAuth = null
        BaseAuthRequest.destroyAuthClient()
        BasePodcastRequest.podcastBackend = api.url()
        // the app's start joins its parts' statistics (StatUtil.with), off the main thread
        runUntil { Analytics.initialized }
    }

    fun runUntil(state: () -> Any? = { null }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; ${state()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** The texts of the shown text views under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
