/*
 * Reconciles a freshly received category list with the stored one, keyed by Identity.
 * flattenToIdentityMap turns a category tree into one map of switch values, and merge applies it
 * to the stored list. Each incoming category and subcategory then takes its stored value if there
 * is one, else its own default. Along the way merge records which entries to report as changed and
 * which stored identities no longer appear, and returns both with the merged tree.
 */
package cz.obrirel.sbrowser.notification.model

/**
 * Categories without subcategories are typed CategoryFlat, the rest CategoryParent; if two entries
 * share an identity, the later value overwrites the earlier.
 */
fun List<Category>.flattenToIdentityMap(): Map<Identity, Boolean> {
    val map = mutableMapOf<Identity, Boolean>()
    for (cat in this) {
        val catType = if (cat.subcategories.isEmpty()) Type.CategoryFlat else Type.CategoryParent
        map[Identity(cat.key, cat.analyticKey, catType)] = cat.value

        for (sub in cat.subcategories) {
            map[Identity(sub.key, sub.analyticKey, Type.Subcategory)] = sub.value
        }
    }
    return map
}

fun List<Category>.merge(
    lastState: List<Category>?,
    forceChanges: Boolean,
): MergeResult {
    // Type is part of Identity, so a category that gains subcategories no longer matches its
    // stored flat entry: it is treated as new, and the old entry ends up in unused.
    val lastMap = lastState.orEmpty().flattenToIdentityMap()
    val changed = mutableSetOf<ResolvedState>()
    val usedLocal = mutableSetOf<Identity>()

    val mergedCategories = this.map { inCat ->
        val catType = if (inCat.subcategories.isEmpty()) Type.CategoryFlat else Type.CategoryParent
        val catIdentity = Identity(inCat.key,inCat.analyticKey,catType)
        val lastCategoryVal = lastMap[catIdentity]
        val finalCatVal = lastCategoryVal ?: inCat.value
        usedLocal.add(catIdentity)

        // Reported when the category is new, or when forceChanges is set and the stored value
        // differs from the default; for example, stored false with default true and force on
        // reports false.
        if ((forceChanges && lastCategoryVal != null && lastCategoryVal != inCat.value) || lastCategoryVal == null) {
            changed.add(ResolvedState(catIdentity, finalCatVal, name = inCat.title.cs))
        }

        val mergedSubs = inCat.subcategories.map { inSub ->
            val subIdentity = Identity(inSub.key, inSub.analyticKey, Type.Subcategory)
            val lastSubVal = lastMap[subIdentity]
            val finalSubVal = lastSubVal ?: inSub.value
            usedLocal.add(subIdentity)

            if (lastSubVal == null) {
                changed.add(
                    ResolvedState(
                        subIdentity,
                        finalCatVal,
                        category = inCat.title.cs,
                        name = inSub.title.cs
                    )
                )
            } else if (forceChanges) {
                // A null lastCategoryVal never equals the default, so a category with no stored
                // entry counts as changed here.
                val wasCategoryUnchanged = lastCategoryVal == inCat.value
                val wasSubUnchanged = lastSubVal == inSub.value

                when {
                    // Stored category value differs from the default and is ON: report an enabled subcategory as ON.
                    !wasCategoryUnchanged && finalCatVal && finalSubVal -> changed.add(
                        ResolvedState(subIdentity, true, category = inCat.title.cs, name = inSub.title.cs))

                    // Stored category value differs from the default and is OFF: report an enabled subcategory as OFF.
                    !wasCategoryUnchanged && !finalCatVal && finalSubVal -> changed.add(
                        ResolvedState(subIdentity, false, category = inCat.title.cs, name = inSub.title.cs))

                    // Category matches its default but the subcategory doesn't: report the stored subcategory value.
                    wasCategoryUnchanged && !wasSubUnchanged -> changed.add(
                        ResolvedState(subIdentity, finalSubVal, category = inCat.title.cs, name = inSub.title.cs))
                }
            }
            inSub.copy(value = finalSubVal)
        }
        inCat.copy(value = finalCatVal, subcategories = mergedSubs)
    }

    // Stored identities that no incoming entry used, reported with their stored values and no
    // labels.
    val unused = (lastMap.keys - usedLocal).map { orphanIdentity ->
        ResolvedState(orphanIdentity, lastMap.getValue(orphanIdentity))
    }

    return MergeResult(mergedStructure = mergedCategories, changed = changed, unused = unused.toSet())
}
