/*
 * Shows a full-screen podcast player in a one-page ViewPager2 that holds the player fragment. When
 * the media manager becomes ready, it plays or resumes a model passed in the launching intent. The
 * companion launchers build that intent and start the activity for a result from an
 * AppCompatActivity. Ad clicks and show-detail requests go either to the base screen or to
 * SznPodcastModule as actions, and then the activity finishes.
 */
package cz.obrirel.podcast.media

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cz.obrirel.common.media.controls.IMediaMiniPlayerControl
import cz.obrirel.common.media.controls.MediaMiniPlayer
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.databinding.ActivityMediaBinding
import cz.obrirel.podcast.media.player.MediaPlayerFragment

class MediaActivity : MediaServiceHandlingScreen() {
    private lateinit var binding: ActivityMediaBinding

    /**
     * Created on first use, which may be the fragment attach listener that runs during
     * super.onCreate.
     */
    private val adapter: MediaPagerAdapter by lazy { MediaPagerAdapter(this) }

    /**
     * Read from the intent in onCreate and cleared once onMediaManagerReady has used it, so a
     * model is played at most once.
     */
    private var playModel: IBaseMediaModel? = null

    override fun applyMediaMiniPlayerMargin(bottomMargin: Int): Boolean = true

    /**
     * Returns the mini player control of the page now shown, which can only be index 0, when that
     * fragment implements IMediaMiniPlayerControl, and null otherwise. It reads binding, so it
     * must not run before onCreate has inflated it.
     */
    override fun getMiniPlayerControl(): MediaMiniPlayer? {
        return if (adapter.fragments[binding.viewPager.currentItem] is IMediaMiniPlayerControl) {
            (adapter.fragments[binding.viewPager.currentItem] as? IMediaMiniPlayerControl)?.getMiniPlayerControl()
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val pagerPosition = intent?.getIntExtra(PAGER_POSITION, MediaPagerAdapter.PLAYER_POSITION) ?: MediaPagerAdapter.PLAYER_POSITION
        playModel = intent?.getParcelableExtra(START_PLAYING_MODEL) as IBaseMediaModel?
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is MediaPlayerFragment) adapter.fragments[MediaPagerAdapter.PLAYER_POSITION] = fragment
        }
        // The attach listener is registered before this call because super.onCreate restores
        // fragments from saved state. A restored MediaPlayerFragment then replaces the fresh one
        // in the adapter's array, so both use the attached instance.
        super.onCreate(savedInstanceState)

        binding = ActivityMediaBinding.inflate(layoutInflater)
        binding.apply {
            setContentView(this.root)

            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)

            // Clearing translucency and drawing system bar backgrounds lets the status bar color
            // set below take effect.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = ContextCompat.getColor(this@MediaActivity, R.color.podcast_background_2)

            playerArrow.setOnClickListener { onBackPressed() }

            viewPager.adapter = adapter
            // Swiping is disabled, so pages change only through setCurrentItem.
            viewPager.isUserInputEnabled = false
            viewPager.offscreenPageLimit = 1
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The top bar is shown when the player page is selected and is never hidden
                    // here.
                    if (position == MediaPagerAdapter.PLAYER_POSITION) mediaPlayerTopBar.isVisible = true
                }
            })
            viewPager.setCurrentItem(pagerPosition, false)
        }
    }

    override fun onMediaManagerReady(mediaManager: IMediaPlaybackManager) {
        super.onMediaManagerReady(mediaManager)
        // If the manager already has this media playing or paused, playback resumes. Otherwise the
        // media starts as a one-item queue with the manager's playback context, or NONE when there
        // is none.
        playModel?.let { model ->
            mediaManager?.apply {
                if (isPlayingOrPaused(model.mediaId)) {
                    resume()
                } else {
                    play(model, listOf(model), playbackContext ?: MediaPlaybackContext.NONE, false)
                }
            }
        }
        // Cleared even when nothing was played, so a later ready callback does not start playback
        // again.
        playModel = null
    }
    override fun onResume() {
        super.onResume()
        // While this activity is in front, the volume keys control the music stream.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun finish() {
        super.finish()
        // The exit animation is set right after finishing, which is where
        // overridePendingTransition takes effect.
        getExitTransition()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Tells the launcher that the player was closed by back navigation.
        setResult(MEDIA_ACTIVITY_CLOSED)
        @Suppress("DEPRECATION")
        super.onBackPressed()
        getExitTransition()
    }

    private fun getExitTransition() {
        if (binding.viewPager.currentItem == MediaPagerAdapter.PLAYER_POSITION) {
            overridePendingTransition(R.anim.podcast_slide_from_top, R.anim.podcast_slide_out_bottom)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the activity on each configuration change delivered here, and the attach
        // listener then re-links the restored player fragment.
        recreate()
    }

    override fun onMediaAdClickPerformed(ad: IMediaAdModel) {
        // Let the module handle the ad click, if applicable
        if (SznPodcastModule.moduleHandlesAdvertClicks) {
            super.onMediaAdClickPerformed(ad)
        } else {
            // Do not handle ad click in the module, open ad with customized external action
            SznPodcastModule.setPodcastExternalAction(
                SznPodcastModule.PodcastExternalAction.OPEN_ADVERT_URL,
                Bundle().apply {
                    putString("advert_url", ad.adURL)
                }
            )
            // The player closes after posting the action that carries the ad address under
            // advert_url.
            finish()
        }
    }

    fun goToShowDetail(model: IBaseMediaModel) {
        // One bundle holding the channel id, channel title and episode id feeds both actions: the
        // internal action opens the channel detail and the external action shows the podcast
        // fragment.
        val bundle = Bundle().apply {
            putString("channel_id", model.originId)
            putString("channel_title", model.originTitle)
            putString("episode_id", model.mediaId)
        }
        SznPodcastModule.setPodcastInternalAction(
            SznPodcastModule.PodcastInternalAction.OPEN_CHANNEL_DETAIL,
            bundle
        )
        SznPodcastModule.setPodcastExternalAction(
            SznPodcastModule.PodcastExternalAction.SHOW_PODCAST_FRAGMENT,
            bundle
        )
        showMiniplayerIfPossible()
        finish()
    }

    fun onMediaMiniPlayerToggle() {
        //Ignore
    }

    class MediaPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

        companion object {
            const val PLAYER_POSITION = 0
        }

        /**
         * Index 0 starts as a fresh MediaPlayerFragment and may be replaced by the activity's
         * attach listener with a restored one.
         */
        val fragments = arrayOf<Fragment>(MediaPlayerFragment())

        override fun getItemCount(): Int = fragments.size

        /**
         * Returns the held instance for the player page rather than a new one, so the array and
         * the pager share it.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                MediaPagerAdapter.PLAYER_POSITION -> fragments[PLAYER_POSITION]
                else -> Fragment()
            }
        }
    }

    enum class StartingPoint {
        PLAYER
    }

    companion object {
        private const val PAGER_POSITION = "pager_position"
        private const val START_PLAYING_MODEL = "start_playing_model"

        @JvmStatic
        val MEDIA_PLAYER_CLOSED_DUE_LOGIN = 1801348238
        @JvmStatic
        val MEDIA_ACTIVITY_CLOSED = 142649921

        /**
         * The context must be an AppCompatActivity, or the cast throws. The activity starts for a
         * result with request code 0 and CLEAR_TOP, and it slides in unless skipTransition is set.
         */
        internal fun startActivity(context: Context, startingPoint: StartingPoint, skipTransition: Boolean = false) {
            when (startingPoint) {
                StartingPoint.PLAYER -> {
                    val intent = Intent(context, MediaActivity::class.java)
                    intent.putExtra(PAGER_POSITION, MediaPagerAdapter.PLAYER_POSITION)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    val activity = context as AppCompatActivity
                    activity.startActivityForResult(intent, 0, null)
                    if (!skipTransition) {
                        activity.overridePendingTransition(R.anim.podcast_slide_in_top, R.anim.podcast_slide_from_top)
                    }
                }
            }
        }

        /**
         * Works like startActivity, but also passes the model that onMediaManagerReady plays once
         * the manager is available.
         */
        internal fun startActivityWithPlayback(context: Context, playModel: IBaseMediaModel, skipTransition: Boolean = false) {
            val intent = Intent(context, MediaActivity::class.java)
            intent.putExtra(PAGER_POSITION, MediaPagerAdapter.PLAYER_POSITION)
            intent.putExtra(START_PLAYING_MODEL, playModel)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            val activity = context as AppCompatActivity
            activity.startActivityForResult(intent, 0, null)
            if (!skipTransition) {
                activity.overridePendingTransition(R.anim.podcast_slide_in_top, R.anim.podcast_slide_from_top)
            }
        }
    }
}
