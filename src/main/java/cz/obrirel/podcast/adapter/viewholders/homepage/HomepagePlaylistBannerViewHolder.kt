/*
 * Shows a dismissible promo banner on the homepage that is switched off when the user closes it or
 * when their playlist has entries. bind wires the close button and observes the current user's
 * playlist on the hosting activity's lifecycle. Both paths end in onDeactivation, which disables
 * the banner in preferences and asks the HomepageAdapter to remove this row. The bound item itself
 * is never read.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.HomepageAdapter
import cz.obrirel.podcast.databinding.LayoutHomepagePlaylistBannerBinding
import cz.obrirel.podcast.util.PodcastPrefs
import cz.obrirel.podcast.util.PodcastStatUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData

class HomepagePlaylistBannerViewHolder(private val binding: LayoutHomepagePlaylistBannerBinding) :
    BaseViewHolder<Any>(binding.root) {

    /**
     * Starts as an empty placeholder so bind can call removeObservers before the real playlist
     * LiveData is assigned.
     */
    private var playlistLD: LiveData<List<MediaOfflineWrap>> = MutableLiveData()

    override fun bind(item: Any) {
        binding.playlistBannerClose.setOnClickListener(View.OnClickListener {
            PodcastStatUtil.hitPodcastsPromoCloseClick()

            onDeactivation()
        })

        val observer = object : Observer<List<MediaOfflineWrap>> {
            override fun onChanged(value: List<MediaOfflineWrap>) {
                // An empty list keeps the banner. The first non-empty list detaches this observer
                // before deactivating, so that observer triggers removal only once.
                if (value.isNotEmpty()) {
                    playlistLD.removeObserver(this)
                    onDeactivation()
                }
            }

        }

        (itemView.getActivity() as? AppCompatActivity)?.let {
            // Drops this activity's observers on the previous LiveData before switching, so a
            // rebind does not leave older observers attached.
            playlistLD.removeObservers(it)
            playlistLD = MediaPlaylistManager.getInstance(context).getCurrentUserPlaylistObservable()

            // With the activity as owner, LiveData removes the observer once the activity is
            // destroyed.
            playlistLD.observe(it, observer)
        }
    }

    override fun getLayout(): Int = R.layout.layout_homepage_playlist_banner

    private fun onDeactivation() {
        PodcastPrefs.getInstance(context).disableHomepagePlaylistBanner()

        // The position is -1 (NO_POSITION) when the holder no longer has an adapter position, for
        // example after an earlier removal, and no removal is attempted then.
        bindingAdapterPosition.takeIf { it != -1 }?.let {
            (bindingAdapter as? HomepageAdapter)?.removeItem(it)
        }

    }
}
