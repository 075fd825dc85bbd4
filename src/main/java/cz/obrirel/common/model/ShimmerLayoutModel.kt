package cz.obrirel.common.model

/**
 * A model holding the layout resource of a shimmer placeholder item.
 */
class ShimmerLayoutModel(
    val layout: Int // A valid layout resource id for this model
)
