package cz.obrirel.ads.ui.recycler

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.ui.IAdvertAdapter
import cz.obrirel.ads.ui.holder.IBaseAdvertViewHolder
import cz.obrirel.ads.ui.media.AdvertPlayerManager
import cz.obrirel.ads.ui.media.player.AdvertPlayerInitializer
import cz.obrirel.ads.ui.media.player.IBaseAdvertVideoViewHolder
import java.lang.ref.WeakReference

interface IAdvertVideoAdapter : IAdvertAdapter {

    companion object {

        /**
         * Sets up a RecyclerView with an IAdvertVideoAdapter, handling video advertisements.
         *
         * This function prepares the RecyclerView to manage video ads, including setting up
         * the player manager, the visibility scroll listener and the holder maps.
         *
         * @param advertAdapter An instance of IAdvertVideoAdapter for managing video ads
         * @param advertPlayerManagerLifecycle Lifecycle of the container, used to manage ad playback
         * @param initializer AdvertPlayerInitializer for ad playback setup
         * @param viewCacheExtension Optional custom cache extension
         */
        fun RecyclerView.setUpAdvertVideoAdapter(
            advertAdapter: IAdvertVideoAdapter,
            advertPlayerManagerLifecycle: Lifecycle,
            initializer: AdvertPlayerInitializer = AdvertPlayerInitializer(),
            viewCacheExtension: RecyclerView.ViewCacheExtension? = null,
        ) {
            val advertPlayerManager = AdvertPlayerManager(context, initializer, advertPlayerManagerLifecycle)
            // The manager is held only through a WeakReference, so this config does not keep it
            // alive. Calling this again replaces the whole config, including both holder maps.
            advertAdapter.advertVideoAdapterProperties = IAdvertVideoAdapter.AdvertVideoAdapterConfig(
                playerManager = WeakReference(advertPlayerManager),
                recycledViewPool = recycledViewPool,
                playerHolders = hashMapOf(),
                reusableHolders = hashMapOf(),
            )
            advertAdapter.advertVisibilityScrollListener?.let { addOnScrollListener(it) }
            viewCacheExtension?.let { this.setViewCacheExtension(it) }
        }
    }

    var advertVideoAdapterProperties: AdvertVideoAdapterConfig?

    data class AdvertVideoAdapterConfig(
        val playerManager: WeakReference<AdvertPlayerManager>?,
        val recycledViewPool: RecyclerView.RecycledViewPool?,
        val playerHolders: HashMap<Any, RecyclerView.ViewHolder>,
        val reusableHolders: HashMap<Any, RecyclerView.ViewHolder>,
    )

    /**
     * Only the holder maps are emptied; the player manager and pool references stay in the config.
     */
    fun clear() {
        advertVideoAdapterProperties?.playerHolders?.clear()
        advertVideoAdapterProperties?.reusableHolders?.clear()
    }

    /**
     * Each video holder becomes a one-element list and any other holder an empty list. The result
     * is an empty map when no config is set.
     */
    fun getAdvertPlayersHolders(): Map<Any, List<IBaseAdvertVideoViewHolder>> {
        return advertVideoAdapterProperties?.playerHolders?.mapValues { entry ->
            if (entry.value is IBaseAdvertVideoViewHolder) listOf(entry.value as IBaseAdvertVideoViewHolder) else listOf()
        } ?: mapOf()
    }

    override fun onAdvertBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The dataset item is the map key, so rebinding the same (or an equal) item replaces its
        // holder instead of adding one.
        val adSwapItem = advertAdapterDataset()[position]
        if (holder is IAdvertReusableViewHolder) {
            advertVideoAdapterProperties?.reusableHolders?.set(adSwapItem, holder)
            if (holder is IBaseAdvertVideoViewHolder) {
                advertVideoAdapterProperties?.playerHolders?.set(adSwapItem, holder)
                // get() returns null once the manager has been collected, and the holder then gets
                // no manager.
                holder.advertPlayerManager = advertVideoAdapterProperties?.playerManager?.get()

                // Video holders are never put back into the recycled pool
                advertVideoAdapterProperties?.recycledViewPool?.setMaxRecycledViews((holder as IBaseAdvertViewHolder).layout, 0)
            }
        }
    }

    /**
     * This does nothing unless the holder is a video holder with both media and a player manager.
     */
    fun onAdvertNonRecyclableViewReused(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as? IBaseAdvertVideoViewHolder)?.let { videoHolder ->
            videoHolder.media?.let { media ->
                videoHolder.advertPlayerManager?.let { playerManager ->
                    val cachedPosition = playerManager.getCachedPlaybackPositionForMedia(media)
                    // Only a view whose player is not the active one is moved to the cached
                    // position, so the active player keeps its own playback position.
                    if (!playerManager.isActivePlayer(videoHolder)) videoHolder.exoAdvertPlayerView?.setViewPlaybackPosition(cachedPosition)
                }
            }
        }
    }

    override fun onAdvertViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onAdvertViewAttachedToWindow(holder)
    }

    override fun onAdvertViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onAdvertViewDetachedFromWindow(holder)
    }

    fun removeHolder(holder: RecyclerView.ViewHolder) {
        // The maps are keyed by dataset item, so entries are matched by their holder
        advertVideoAdapterProperties?.playerHolders?.values?.removeAll { it == holder }
        advertVideoAdapterProperties?.reusableHolders?.values?.removeAll { it == holder }
    }

}
