package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.recycler2.compose.ComposeAdapter

/** The list diff that matches items by equals(): [ComposeAdapter.DiffCallback]. */
typealias ItemCallbackEquals<T> = ComposeAdapter.DiffCallback<T>
