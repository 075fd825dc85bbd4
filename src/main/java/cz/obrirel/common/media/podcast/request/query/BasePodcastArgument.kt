package cz.obrirel.common.media.podcast.request.query

/**
 * This should be used on properties of [BasePodcastInput] to define name of particular argument.
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class BasePodcastArgument(val key: String)
