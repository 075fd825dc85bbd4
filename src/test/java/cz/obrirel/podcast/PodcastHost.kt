package cz.obrirel.podcast

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.obrirel.auth.SignInFlow
import cz.obrirel.common.media.podcast.request.BasePodcastRequest
import cz.obrirel.common.media.service.MediaService
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.request.BaseRequestConfig
import cz.obrirel.common.stat.StatUtil
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.view.SPodcastFragment
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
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

/** What the host app sets up for the podcast module, with the podcast API and media service of this machine. */
object PodcastHost {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The app's media service, as the system runs it. */
    lateinit var mediaService: ServiceController<MediaService>

    fun prepare(api: PodcastApiServer) {
        SignInFlow.prepare()
        // the podcast screens draw frames as the clock moves
        ShadowChoreographer.setPaused(false)
        BaseRequest.config = BaseRequestConfig("http://127.0.0.1/", null)
        BaseAuthRequest.scope = "identity"
        BaseAuthRequest.fullAuth = null
        BaseAuthRequest.destroyAuthClient()
        BasePodcastRequest.podcastBackend = api.url()
        StatUtil.readAppMetadataConfig(app)
        // the system binds screens to the app's media service
        mediaService = Robolectric.buildService(MediaService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaService::class.java), mediaService.get().onBind(Intent())
        )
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
