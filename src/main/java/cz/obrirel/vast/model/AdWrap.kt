package cz.obrirel.vast.model

abstract class AdWrap {
    open val wrapperUrl: String? get() = null
    open val isWrapper: Boolean get() = false
    var parent: AdWrap? = null

    /**
     * Without a parent this is an empty list; otherwise the parent's viewables are inherited.
     */
    open val viewables: List<ViewableImpression>
    get() {
        return parent?.viewables ?: emptyList()
    }

    abstract fun hitImpression()

    abstract fun hitError(error: Int)
    /**
     * When advert is viewable using viewable impression - we hit additional viewableImpression
     */
    abstract fun hitViewable()
}
