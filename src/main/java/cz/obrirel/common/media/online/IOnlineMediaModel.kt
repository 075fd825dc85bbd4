/*
 * Parcelable contract for an online media model built from parts, each ordered and marked finished
 * or not. Its default methods read the model's state and filter parts by their finished flag. The
 * update method merges a refreshed copy of the model into this one.
 */
package cz.obrirel.common.media.online

import android.os.Parcelable

interface IOnlineMediaModel : Parcelable {
    var id: String?
    var title: String?
    var startTime: Long
    var state: OnlineTtsMediaModelState
    var imageUrl: String?
    var dataset: MutableList<OnlineTtsMediaModelPart>

    fun getFirstUnfinished(): OnlineTtsMediaModelPart? = dataset.firstOrNull { !it.isFinished }

    fun getUnfinishedDataset(): List<OnlineTtsMediaModelPart> = dataset.filter { !it.isFinished }

    /**
     * Marks every part finished except the last one; with three parts, indices 0 and 1 become true
     * and index 2 false, and an empty list is left alone.
     */
    fun applyFinishedExceptLatest() = dataset.forEachIndexed { idx, item -> item.isFinished = idx < dataset.size - 1 }

    /**
     * Counts UPCOMING as active too, unlike OnlineTtsMediaModelState.isActive, which matches only
     * ACTIVE.
     */
    fun isActive(): Boolean = state == OnlineTtsMediaModelState.UPCOMING || state == OnlineTtsMediaModelState.ACTIVE

    fun isFinished(): Boolean = state == OnlineTtsMediaModelState.FINISHED

    fun isUnknown(): Boolean = state == OnlineTtsMediaModelState.UNKNOWN

    // Is TTS Part Finished and last
    fun isFinishedAndLastPart(ttsPart: OnlineTtsMediaModelPart): Boolean = isFinished() && dataset.lastOrNull() == ttsPart

    fun update(newModel: IOnlineMediaModel) {
        state = newModel.state

        // The ids are captured before the loop, so each incoming part is checked only against the
        // parts that existed before the merge. Parts already present are kept, along with their
        // isFinished flags.
        val partsIds = dataset.map { it.mediaId }

        newModel.dataset.forEach { part ->
            if (!partsIds.contains(part.mediaId))
                dataset.add(part)
        }

        // Assigns a newly sorted list instead of sorting in place, so any reference to the old
        // list stops seeing later changes; parts with equal order keep their insertion order.
        dataset = dataset.sortedBy { it.order }.toMutableList()
    }
}
