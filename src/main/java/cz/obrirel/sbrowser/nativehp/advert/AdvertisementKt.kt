/*
 * Extension that gathers each cached ad's cid into a deduplicated list; null cids collapse into a
 * single null entry.
 */
@file:JvmName("AdvertisementKt")

package cz.obrirel.sbrowser.nativehp.advert

import android.util.SparseArray

import cz.obrirel.ads.model.Ad

fun SparseArray<Ad>.toIds() = buildSet {
    for (idx in 0 until size()) {
        add(get(keyAt(idx))?.bidIds?.cid)
    }
}.toList()
