package cz.obrirel.common.media.test

/**
 * This will alert reviewers that a code diff might need to be accompanied by a new or modified test.
 *
 * Apply it to reviewable entities that might change how the integration works for users:
 * - Any public or protected class method that changes code behavior as seen by the integration user
 * - Any method called by your code that changes its API or its behavior
 *
 * Add the impacted sections, types of content that should be updated because of the given change to the annotation.
 */
@Suppress("unused")
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.LOCAL_VARIABLE)
@Retention(AnnotationRetention.SOURCE)
annotation class RequiresTest(
    val sectionsToTest: Array<MediaDocsSection>
)
