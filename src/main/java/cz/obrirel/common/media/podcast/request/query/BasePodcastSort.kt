/*
 * Names the two sort direction strings, equal to BasePodcastInput's ASC and DESC.
 */
package cz.obrirel.common.media.podcast.request.query

@Retention(AnnotationRetention.SOURCE)
annotation class BasePodcastSort {

    companion object {
        const val ASC = "asc"
        const val DESC = "desc"
    }
}
