package cz.obrirel.sbrowser.nativehp.recycler2

/**
 * DataClass for metadata of every adapter.
 *
 * @property adapterIndex index of loaded adapter
 * @property adapterFirstItemPosition position of first item of loaded adapter
 * @property adapterItemCount number of items in loaded adapter
 */
internal data class AdapterMetaData(
    val adapterIndex: Int = -1,
    val adapterFirstItemPosition: Int = -1,
    val adapterItemCount: Int = -1
)
