package cz.obrirel.common.media.test

/**
 * This will alert reviewers that a code diff might need to be accompanied by an update of the media documentation.
 *
 * Apply it to reviewable entities that might change how doc readers should use the integration.
 *
 * Add the impacted sections, types of content that should be updated because of the given change.
 */
@Suppress("unused")
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class RequiresDocUpdate(
    val sectionsToUpdate: Array<MediaDocsSection>
)
