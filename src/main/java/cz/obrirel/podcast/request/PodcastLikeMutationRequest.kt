/*
 * Passes the url and vote unchanged to LikeMutationRequest and overrides only getDomain, which
 * returns a fixed string.
 */
package cz.obrirel.podcast.request

import android.content.Context
import cz.obrirel.common.like.LikeMutationRequest
import cz.obrirel.common.like.model.CurrentVote

class PodcastLikeMutationRequest(context: Context, url: String, like: CurrentVote) : LikeMutationRequest(context, url, like) {

    override fun getDomain(): String = "https://counter.example"
}
