package cz.obrirel.sbrowser.nativehp

/**
 * Passes all three arguments unchanged and in order to onLikeLink.
 */
private class OnLikeLinkFunction(
    private val receiver: NativeHpFragment
) : Function3<String, Int, String, Unit> {
    override fun invoke(
        p0: String,
        p1: Int,
        p2: String
    ): Unit = receiver.onLikeLink(p0, p1, p2)
}
