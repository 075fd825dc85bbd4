/*
 * Lets the episode discussion row pass a like tap, with the episode and its current vote, back to
 * the owning screen.
 */
package cz.obrirel.podcast.adapter.viewholders.episode

import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel

interface ILikeClickListener {
    fun onLikeClick(episode: PodcastEpisodeModel, currentVote: CurrentVote)
}
