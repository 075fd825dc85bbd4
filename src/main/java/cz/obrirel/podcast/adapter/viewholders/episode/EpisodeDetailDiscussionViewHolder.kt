/*
 * Episode detail row with a like button and count, a discussion count, and two entry points into
 * the discussion. bind stores the data holder, wires the click handlers, sets the user avatar and
 * renders like and discussion state. updateUI and updateLike re-render later from a new or the
 * stored holder. A like click records a statistic, then either forwards the toggled vote to
 * likeClickListener for a logged-in user or shows the logged-out dialog. Discussion clicks open
 * the episode's formatted discussion URL in a bottom-sheet browser tab when the module's browser
 * provider returns one.
 */
package cz.obrirel.podcast.adapter.viewholders.episode

import android.view.View

import androidx.core.view.isGone

import cz.obrirel.common.discussion.DiscussionSummaryOutput
import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.like.model.Vote
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.databinding.ItemEpisodeDetailDiscussionBinding
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil

class EpisodeDetailDiscussionViewHolder(
    itemView: View,
    private val likeClickListener: ILikeClickListener?
) : BaseViewHolder<EpisodeDetailDiscussionViewHolder.EpisodeDetailDiscussionDataHolder>(
    itemView
) {

    private val binding = ItemEpisodeDetailDiscussionBinding.bind(itemView)
    private var item: EpisodeDetailDiscussionDataHolder? = null

    /**
     * A getter, so each access creates a new DelayedClickListener; bind reads it once per bind.
     */
    private val likeButtonClickListener get() = PodcastUtil.DelayedClickListener { handleLikeClick() }

    override fun getLayout() = R.layout.item_episode_detail_discussion

    private fun bindDiscussion(item: EpisodeDetailDiscussionDataHolder) {
        // Blank when there is no discussion or no count, which hides the count view below.
        val count = item.discussion?.count?.toString().orEmpty()

        // Without an episode both discussion controls are disabled.
        binding.discussionIcon.isEnabled = item.episode != null
        binding.discussionLayout.isEnabled = item.episode != null

        binding.discussionCount.text = count
        binding.discussionCount.isGone = count.isBlank()
    }

    private fun bindLike(item: EpisodeDetailDiscussionDataHolder) {
        val likeCount = item.like?.upvoteCount
        // The episode's own vote counts only when an episode exists and the user is logged in;
        // otherwise it is null and the loaded vote decides.
        val episodeVote = item.episode?.vote?.currentVote
            .takeIf { item.episode != null && SznUserProvider.getInstance(context).isLoggedIn() }

        val voteDiff = episodeVote ?: item.like?.currentVote
        // Adjust the loaded count by the user's vote when it differs from the one the count was loaded with
        val totalVote = when {
            // Example: loaded count 10 with vote NONE and episode vote UP shows 11. Loaded UP with
            // episode NONE shows 9. Any other pair, including a null episode vote, shows 10. A
            // null count gives an empty text that is hidden.
            item.like?.currentVote == CurrentVote.NONE && episodeVote == CurrentVote.UP -> likeCount?.plus(1)
            (item.like?.currentVote == CurrentVote.UP && episodeVote == CurrentVote.NONE) -> likeCount?.minus(1)
            else -> likeCount
        }?.toString().orEmpty()

        binding.likeLayout.isEnabled = item.episode != null
        // voteDiff already falls back to the loaded vote, so the icon is selected whenever the
        // effective vote is UP.
        binding.likeIcon.isSelected = (voteDiff ?: item.like?.currentVote) == CurrentVote.UP
        binding.likeCount.text = totalVote
        binding.likeCount.isGone = totalVote.isBlank()
    }

    private fun handleLikeClick() {
        val isLoggedIn = SznUserProvider.getInstance(context).isLoggedIn()
        // Without an episode the click does nothing, not even the statistic.
        val episode = item?.episode ?: return
        // The icon's selection is the current state, and the requested vote is its opposite:
        // selected sends NONE, unselected sends UP. The statistic receives the same new liked
        // state.
        val isSelected = binding.likeIcon.isSelected

        PodcastStatUtil.hitPodcastsLikeClick(episode, "episode-detail", !isSelected)

        if (isLoggedIn) {
            likeClickListener?.onLikeClick(episode, if (isSelected) CurrentVote.NONE else CurrentVote.UP)
        } else {
            (activity ?: return).also {
                PodcastUtil.dialogLoggedOutLike(it, episode)
            }
        }
    }

    fun updateLike() {
        // Re-renders only the like part from the holder stored by bind or updateUI.
        item?.let { bindLike(it) }
    }

    fun updateUI(item: EpisodeDetailDiscussionDataHolder?) {
        // A null argument keeps the previous holder and re-renders nothing.
        this.item = item ?: this.item

        item?.let { bindLike(it) }
        item?.let { bindDiscussion(it) }
    }

    override fun bind(item: EpisodeDetailDiscussionDataHolder) {
        this.item = item

        binding.likeLayout.setOnClickListener(likeButtonClickListener)

        // These lambdas capture the item given to bind, not this.item, so updateUI does not change
        // what they open until bind runs again.
        binding.discussionInput.setOnClickListener { openDiscussionFromInput(item, it) }

        binding.discussionLayout.setOnClickListener { openDiscussionFromLayout(item, it) }

        binding.userAvatar.setUser(SznUserProvider.getInstance(context).userProfileLD.value?.userInfo)

        bindLike(item)

        bindDiscussion(item)
    }

    data class EpisodeDetailDiscussionDataHolder(
        val episode: PodcastEpisodeModel?,
        val discussion: DiscussionSummaryOutput?,
        val like: Vote?
    )

    companion object {

        @JvmStatic
        private fun openDiscussionFromInput(
            item: EpisodeDetailDiscussionDataHolder,
            it: View
        ) {
            // The statistic is recorded before the URL check, so it is counted even when no
            // discussion URL exists.
            PodcastStatUtil.hitPodcastsSendClick(item.episode, "episode-detail")

            val urlFormatted = item.episode?.discussionUrlFormatted ?: return
            // Nothing opens when the provider yields no browser.
            SznPodcastModule.browserProvider.get()?.onOpenBottomSheetBrowserTab(urlFormatted)
        }

        @JvmStatic
        private fun openDiscussionFromLayout(
            item: EpisodeDetailDiscussionDataHolder,
            it: View
        ) {
            // Same flow as the input handler, differing only in the statistic recorded.
            PodcastStatUtil.hitPodcastsDiscussionClick(item.episode, "episode-detail")

            val url = item.episode?.discussionUrlFormatted ?: return
            SznPodcastModule.browserProvider.get()?.onOpenBottomSheetBrowserTab(url)
        }
    }

}
