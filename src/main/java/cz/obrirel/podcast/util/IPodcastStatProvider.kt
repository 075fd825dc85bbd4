/*
 * Declares one method that receives an action event to be recorded.
 */
package cz.obrirel.podcast.util

import cz.obrirel.stats.ActionEvent

interface IPodcastStatProvider {
    fun hit(event: ActionEvent)
}
