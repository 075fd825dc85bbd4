/*
 * Declares one callback that receives toast text and a duration for showing it.
 */
package cz.obrirel.podcast.util

interface IPodcastToastProvider {
    fun onToastShow(text: String, duration: Int)
}
