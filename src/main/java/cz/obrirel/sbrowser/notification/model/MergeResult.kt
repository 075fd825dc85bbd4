/*
 * Result of merge: the merged tree, plus changed and orphaned switch states.
 */
package cz.obrirel.sbrowser.notification.model

data class MergeResult(
    val mergedStructure: List<Category>,
    val changed: Set<ResolvedState>,
    val unused: Set<ResolvedState>
)
