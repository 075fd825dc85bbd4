/*
 * Sealed base for ad nodes linked in a parent chain; by default a node takes its viewables from
 * the parent and is not a wrapper.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
sealed class AdWrap {

    var parent: AdWrap? = null
        /**
         * The parent can only be changed through setParent, which subclasses may override.
         */
        private set

    open fun setParent(wrap: AdWrap?) {
        parent = wrap
    }

    open val viewables: List<ViewableImpression>
        get() = parent?.viewables ?: listOf()

    abstract fun hitError(error: Int)
    abstract fun hitImpression()
    abstract fun hitViewable()

    open val wrapperUrl: String?
        get() = null

    open val isWrapper: Boolean
        get() = false

}
