/*
 * Lets two models of the same class and id be combined: mergeSplittableModel checks
 * isSplittableModelMergePossible, then hands the other model to the implementer's
 * mergeOtherSplittableModel.
 */
package cz.obrirel.common.media.podcast.model

import kotlin.reflect.KClass

interface ISplittableModel<T : ISplittableModel<T>> {

    fun isSplittableModelMergePossible(other: ISplittableModel<*>): Boolean {
        // Two null ids compare equal, so id-less models of one class pass this check.
        return this.splittableModelClass == other.splittableModelClass
               && this.splittableModelId == other.splittableModelId
    }

    fun mergeSplittableModel(other: ISplittableModel<*>): ISplittableModel<T> {
        if (this.isSplittableModelMergePossible(other)) {
            //noinspection unchecked
            val value = this.mergeOtherSplittableModel(other as T)
            if (value != null) {
                return value
            }
        }

        // Reached when class or id differ, or the merge returned null.
        return this
    }

    fun mergeOtherSplittableModel(other: T): T?

    val splittableModelClass: KClass<*>?

    val splittableModelId: String?
}
